/*
 * Bundles the state the character's renderer reads and changes from frame to frame.
 */
package unnamed;

/**
 * The character's drawing state: its animation, where it stands (origin, which is also the
 * target drawn at), the stage and step shown (stage 0 idle, 1 to 3 the jumps), and the jump asked
 * for.
 */
public class RenderContext {
   Animation animation;
   Coordinate target;
   FrameInfo frame;
   Coordinate origin = new Coordinate();
   int stageIndex;
   int stepIndex;
   boolean jumpPending;
   int jumpKind;
   boolean hitReady;

   public RenderContext(ViewController controller) {
      this.animation = new Animation();
      // target starts as the same object as origin, so moving origin moves target until target is
      // reassigned; controller is not kept.
      this.target = this.origin;
   }
}
