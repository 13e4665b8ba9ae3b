/*
 * Holds one RenderContext and reads or updates animation frame data through it: offsets are looked
 * up as animation.sequences[type].frameInfos[frame], and target positions give where to draw.
 * reset builds a fresh context and loads the animation and sprites into it after releasing the old
 * animation; release unloads and destroys the animation and leaves the context without one.
 */
package unnamed;

public class ViewController {

  RenderContext context;

  public int getFrameOffsetX (final byte type,
      final int frame) {
    // A type or frame outside the arrays throws ArrayIndexOutOfBoundsException, and after release
    // this throws NullPointerException because animation is null.
    return context.animation.sequences[type].frameInfos[frame].offsetX;
  }

  /**
   * Replaces the whole context, releasing the animation the old one still holds. The null check
   * covers a context created without an animation.
   */
  public void reset (final int animationId, final int[] spriteIds) {
    if (context != null) {
      release();
    }
    context = new RenderContext(this);
    if (context.animation != null) {
      context.animation.load(animationId);
      context.animation.loadSprite(spriteIds);
    }
  }

  public void clearTemp (final RenderContext context) {
    // Clears the target and frame of the context passed in, which need not be this.context.
    if (context.target != null) {
      context.target = null;
    }
    if (context.frame != null) {
      context.frame = null;
    }
  }

  /**
   * Position, stage and step come from the given context, but drawing uses this.context's
   * animation.
   */
  public void render (final Graphics g, final int transform,
      final RenderContext context) {

    final int x = getTargetX(context);
    final int y = getTargetY(context);
    this.context.animation.draw(g, GameHud.renderer,
        false, context.stageIndex, context.stepIndex,
        x, y, transform);
  }

  public void release () {
    if (context.animation != null) {
      // Unloads before destroying, then clears the field so a later release or reset skips this
      // step.
      context.animation.unload();
      context.animation.destroy();
      context.animation = null;
    }
  }

  public int getFrameOffsetY (final byte type,
      final int frame) {
    return context.animation.sequences[type].frameInfos[frame].offsetY;
  }

  public void updateTarget (final RenderContext context) {
    context.frame = context.animation.frameAt(context.stageIndex, context.stepIndex);
  }

  public int getTargetX (final RenderContext context) {
    return context.target.x;
  }

  public int getTargetY (final RenderContext context) {
    return context.target.y;
  }

  public void syncOffsets (final RenderContext context) {
    // stageIndex picks the sequence and stepIndex the frame; the offsets come from this.context's
    // animation, while the target belongs to the context passed in.
    context.target.originX =
        this.context.animation.sequences[context.stageIndex].frameInfos[context.stepIndex].offsetX;
    context.target.originY =
        this.context.animation.sequences[context.stageIndex].frameInfos[context.stepIndex].offsetY;
  }
}
