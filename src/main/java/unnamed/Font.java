/*
 * A sprite frame: a source rectangle of a shared image plus an offset from its anchor point.
 * setFrameData fills in the numbers and loadGraphics attaches one image to a whole set. draw uses
 * getOffsetX and getOffsetY so the offset follows the frame through mirrors and rotations. The
 * copy methods let another frame take over parts of this one, and prepareForAlpha swaps plain
 * frames for FadingSprite wrappers.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * One sprite frame: a region of an image, drawn at an offset from the point it is placed at.
 * Transforms are those of Graphics.drawRegion.
 */
public class Font {
   Buffer image;
   short srcX;
   short srcY;
   short width;
   short height;
   private short offsetX;
   private short offsetY;

   /**
    * Values 0 to 5 as ResourceReader.readFrames reads them: offset x and y, then the region's x, y,
    * width and height in the image. Values 6 to 9 are not used.
    */
   public void setFrameData(short[] values) {
      this.offsetX = values[0];
      this.offsetY = values[1];
      this.srcX = values[2];
      this.srcY = values[3];
      this.width = values[4];
      this.height = values[5];
   }

   /**
    * The frames share one image, the entry key names; data is the palette to swap in, or null.
    */
   public static void loadGraphics(Font[] frames, char key, byte[] data, DataInputStream stream) {
      // The image is built once and shared by reference, so every frame in the array points at the
      // same Buffer. The stream argument is not read.
      Buffer image = ResourceReader.createImage(key, data);
      for (int i = 0; i < frames.length; i++) {
         frames[i].image = image;
      }
   }

   /**
    * Left edge of the transformed frame relative to the point it is drawn at.
    */
   public int getOffsetX(int transform) {
      // Example: offsetX -4 and width 10 under transform 2 (mirror) give -(-4 + 10) = -6.
      // Transforms 4 to 7 turn the frame, so their x comes from the vertical offset.
      switch (transform & 7) {
      case 2:
      case 3:
         return -(this.offsetX + this.width);
      case 4:
      case 6:
         return this.offsetY;
      case 5:
      case 7:
         return -(this.offsetY + this.height);
      default:
         return this.offsetX;
      }
   }

   /**
    * Top edge of the transformed frame relative to the point it is drawn at.
    */
   public int getOffsetY(int transform) {
      // Matches getOffsetX: 1 and 3 flip vertically, 4 and 5 take the horizontal offset as their
      // y, and 6 and 7 take its flipped form.
      switch (transform & 7) {
      case 1:
      case 3:
         return -(this.offsetY + this.height);
      case 4:
      case 5:
         return this.offsetX;
      case 6:
      case 7:
         return -(this.offsetX + this.width);
      default:
         return this.offsetY;
      }
   }

   public void draw(Graphics g, int x, int y, int transform) {
      // Anchor 20 is TOP | LEFT, so the adjusted x, y is exactly the drawn frame's top-left
      // corner.
      g.drawRegion(this.image, this.srcX, this.srcY, this.width, this.height, transform, x + this.getOffsetX(transform), y + this.getOffsetY(transform), 20);
   }

   /**
    * Draws the transformed frame with its top-left corner at x, y, leaving the offsets out.
    */
   public void drawFrame(Graphics g, int x, int y, int transform) {
      g.drawRegion(this.image, this.srcX, this.srcY, this.width, this.height, transform, x, y, 20);
   }

   public int getFrameWidth(int transform) {
      // Transforms 4 to 7 turn the frame by 90 or 270 degrees, so width and height swap.
      return transform >= 4 ? this.height : this.width;
   }

   public int getFrameHeight(int transform) {
      return transform >= 4 ? this.width : this.height;
   }

   public boolean isVisible() {
      return this.image != null;
   }

   /**
    * The frame that can fade, or null for a plain frame.
    */
   public Font getSprite() {
      return null;
   }

   /**
    * A plain frame cannot fade.
    */
   public void setAlpha(int alpha) {
   }

   public void copyImageTo(Font other) {
      other.image = this.image;
   }

   public void copyRegionTo(Font other) {
      other.srcX = this.srcX;
      other.srcY = this.srcY;
      other.width = this.width;
      other.height = this.height;
   }

   public void copyOffsetsTo(Font other) {
      other.offsetX = this.offsetX;
      other.offsetY = this.offsetY;
   }

   /**
    * Replaces each plain frame of the array with a FadingSprite of it.
    */
   public static void prepareForAlpha(Font[] frames) {
      for (int i = 0; i < frames.length; i++) {
         // Only frames whose getSprite returns null are wrapped, and the wrapper replaces that
         // entry in the caller's array.
         if (frames[i].getSprite() == null) {
            frames[i] = new FadingSprite(frames[i]);
         }
      }
   }
}
