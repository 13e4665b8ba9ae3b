/*
 * Plain mutable holder for one touch: position, action, pointer index and time.
 */
package unnamed;

/**
 * One slot of PointerInput's ring of touch events.
 */
public class PointerEvent {
   public short x;
   public short y;
   public byte action;
   public byte pointer;
   public int time;
}
