/*
 * Draws rectangles clipped to a fixed width and height, and image regions. A filled rectangle
 * whose colour has 255 in its top byte goes to the solid fill, and any other alpha goes to the
 * translucent fill with that alpha; an outline ignores alpha.
 */
package unnamed;

public class Painter {
   private int width;
   private int height;

   public Painter(int width, int height) {
      this.width = width;
      this.height = height;
   }

   public void fillOrDrawRect(Graphics graphics, int x, int y, int rectWidth, int rectHeight, int color, boolean filled) {
      graphics.setColor(color);
      graphics.setClip(0, 0, this.width, this.height);
      if (filled) {
         // E.g. 0x80FF0000 gives an alpha of 128.
         int alpha = color >> 24 & 0xFF;
         if (alpha == 255) {
            GameCanvas.fillSolidRect(graphics, x, y, rectWidth, rectHeight);
         } else {
            GameCanvas.instance.fillTranslucentRect(graphics, x, y, rectWidth, rectHeight, alpha);
         }
      } else {
         graphics.drawRect(x, y, rectWidth, rectHeight);
      }
   }

   public void drawRegion(Graphics graphics, ImageHolder holder, int x, int y, int srcX, int srcY, int srcWidth, int srcHeight, int transform, int extra) {
      graphics.drawRegion(holder.image, srcX, srcY, srcWidth, srcHeight, transform, x, y, 20);
   }
}
