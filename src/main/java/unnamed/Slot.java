/*
 * Plain mutable record of a count, index, offset, muted flag and kind byte.
 */
package unnamed;

public class Slot {
   int count;
   int index;
   int offset;
   boolean muted;
   byte kind;
}
