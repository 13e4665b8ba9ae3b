/*
 * A sprite copy that draws its source's image region with its own alpha, then puts the graphics
 * alpha back; it always reports itself visible and returns itself as its sprite.
 */
package unnamed;

class FadingSprite extends Font {
  private short alpha = 0xff;

  FadingSprite (Font sprite) {
    sprite.copyImageTo(this);
    sprite.copyRegionTo(this);
    sprite.copyOffsetsTo(this);
  }

  @Override
  public boolean isVisible () {
    return true;
  }

  @Override
  public Font getSprite () {
    return this;
  }

  @Override
  public void setAlpha (int alpha) {
    this.alpha = (short) alpha;
  }

  @Override
  public void draw (Graphics g, int posX, int posY, int transform) {
    // A fully transparent sprite is skipped without touching the graphics state.
    if (alpha == 0) {
      return;
    }
    posX += getOffsetX(transform);
    posY += getOffsetY(transform);
    int oldAlpha = g.getAlpha();

    // anchor 20: top-left
    if (oldAlpha != alpha) {
      // The alpha is set, the region drawn, then the old alpha restored, so later draws on g keep
      // their own alpha.
      g.setAlpha(alpha);
      g.drawRegion(image, srcX, srcY, width, height, transform, posX, posY, 20);
      g.setAlpha(oldAlpha);
    } else {
      g.drawRegion(image, srcX, srcY, width, height, transform, posX, posY, 20);
    }
  }
}
