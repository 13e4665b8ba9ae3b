/*
 * Implements J2ME drawing calls on an Android Canvas. Colour and alpha are kept apart and combined
 * into one shared Paint on each fill. The clip lives in a saved Canvas state that setClip restores
 * and saves again. drawRegion builds each transform as a Matrix around the region's centre, and
 * text uses the Paint of a Font3.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * J2ME-style drawing over an Android Canvas. Colours are RGB; the alpha set with setAlpha applies to
 * every later fill and image. Anchors: 1 HCENTER, 2 VCENTER, 4 LEFT, 8 RIGHT, 16 TOP, 32 BOTTOM, 64
 * BASELINE.
 */
public class Graphics {
   /** The rotation of each transform, after its mirror. */
   private static final int[] DEGREES = {0, 180, 0, 180, 270, 90, 270, 90};
   private final Canvas canvas;
   private final Paint paint = new Paint();
   private final Matrix matrix = new Matrix();
   private int color;
   private int alpha = 255;
   private Font3 font;
   private int clipX;
   private int clipY;
   private int clipWidth;
   private int clipHeight;

   public Graphics(Canvas canvas) {
      this.canvas = canvas;
      // This save is the base state that setClip restores to, so each new clip starts from the
      // whole canvas.
      this.canvas.save();
      this.clipWidth = canvas.getWidth();
      this.clipHeight = canvas.getHeight();
      this.paint.setFilterBitmap(false);
   }

   public void setColor(int rgb) {
      this.color = rgb & 0xFFFFFF;
   }

   public void setColor(int red, int green, int blue) {
      this.setColor(red << 16 | green << 8 | blue);
   }

   public void setGrayScale(int value) {
      this.setColor(value, value, value);
   }

   public int getAlpha() {
      return this.alpha;
   }

   public void setAlpha(int alpha) {
      this.alpha = alpha & 0xFF;
   }

   private Paint paint(Paint.Style style) {
      this.paint.setStyle(style);
      // Example: alpha 128 and colour 0xFF0000 give 0x80FF0000, half-transparent red.
      this.paint.setColor(this.alpha << 24 | this.color);
      return this.paint;
   }

   public void fillRect(int x, int y, int width, int height) {
      this.canvas.drawRect(x, y, x + width, y + height, this.paint(Paint.Style.FILL));
   }

   /**
    * As in J2ME, the outline covers width + 1 by height + 1 pixels.
    */
   public void drawRect(int x, int y, int width, int height) {
      Paint p = this.paint(Paint.Style.FILL);
      // Example: drawRect(0, 0, 10, 5) fills rows 0 and 5 from x 0 through 10, and columns 0 and
      // 10 from y 0 through 5.
      this.canvas.drawRect(x, y, x + width + 1, y + 1, p);
      this.canvas.drawRect(x, y + height, x + width + 1, y + height + 1, p);
      this.canvas.drawRect(x, y, x + 1, y + height + 1, p);
      this.canvas.drawRect(x + width, y, x + width + 1, y + height + 1, p);
   }

   public void setFont(Font3 font) {
      this.font = font;
   }

   public Font3 getFont() {
      return this.font == null ? Font3.getDefault() : this.font;
   }

   public void drawString(String text, int x, int y, int anchor) {
      Font3 f = this.getFont();
      Paint p = f.getPaint();
      p.setColor(this.alpha << 24 | this.color);
      if ((anchor & 1) != 0) {
         x -= (int)p.measureText(text) >> 1;
      } else if ((anchor & 8) != 0) {
         x -= (int)p.measureText(text);
      }

      // Without BOTTOM or BASELINE, y is taken as the top and moved down by the ascent, since
      // Canvas.drawText places text by its baseline.
      if ((anchor & 32) != 0) {
         y -= p.getFontMetricsInt().descent;
      } else if ((anchor & 64) == 0) {
         y += f.getAscent();
      }

      this.canvas.drawText(text, x, y, p);
   }

   /**
    * Replaces the clip, unlike J2ME's clipRect.
    */
   public void setClip(int x, int y, int width, int height) {
      // restore drops the previous clip back to the state saved in the constructor, and save keeps
      // one level on the stack for the next call.
      this.canvas.restore();
      this.canvas.save();
      this.canvas.clipRect(x, y, x + width, y + height);
      this.clipX = x;
      this.clipY = y;
      this.clipWidth = width;
      this.clipHeight = height;
   }

   public int getClipX() {
      return this.clipX;
   }

   public int getClipY() {
      return this.clipY;
   }

   public int getClipHeight() {
      return this.clipHeight;
   }

   /**
    * Transforms follow J2ME's Sprite: 0 none, 1 mirror rot180, 2 mirror, 3 rot180, 4 mirror
    * rot270, 5 rot90, 6 rot270, 7 mirror rot90.
    */
   public void drawRegion(Buffer image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
      if (image == null || width <= 0 || height <= 0) {
         return;
      }

      boolean swap = transform >= 4;
      // Example: a 10 by 20 region under transform 5 (rot90) covers 20 by 10 on screen, and the
      // anchors work on those turned sizes.
      int w = swap ? height : width;
      int h = swap ? width : height;
      if ((anchor & 1) != 0) {
         x -= w >> 1;
      } else if ((anchor & 8) != 0) {
         x -= w;
      }

      if ((anchor & 2) != 0) {
         y -= h >> 1;
      } else if ((anchor & 32) != 0) {
         y -= h;
      }

      this.matrix.reset();
      // The matrix moves the region's centre to the origin, mirrors and rotates it there, then
      // moves it to the centre of the target box, so every transform lands inside x, y, w, h.
      this.matrix.setTranslate(-srcX - width / 2f, -srcY - height / 2f);
      boolean mirror = transform == 1 || transform == 2 || transform == 4 || transform == 7;
      if (mirror) {
         this.matrix.postScale(-1, 1);
      }

      this.matrix.postRotate(DEGREES[transform & 7]);
      this.matrix.postTranslate(x + w / 2f, y + h / 2f);
      this.canvas.save();
      // The clip stops the rest of the source image, which the matrix also maps, from showing
      // outside the target box. The save and restore pair ends that clip with this call.
      this.canvas.clipRect(x, y, x + w, y + h);
      this.paint.setAlpha(this.alpha);
      this.canvas.drawBitmap(image.getBitmap(), this.matrix, this.paint);
      this.canvas.restore();
   }
}
