/*
 * Wraps a Bitmap that is either made empty, decoded from bytes, or drawn into through a Graphics.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

/**
 * An image over an Android Bitmap.
 */
public class Buffer {
   private final Bitmap bitmap;

   private Buffer(Bitmap bitmap) {
      this.bitmap = bitmap;
   }

   public static Buffer create(int width, int height, Bitmap.Config config) {
      return new Buffer(Bitmap.createBitmap(width, height, config));
   }

   /**
    * Decodes PNG bytes; returns null when they are not an image.
    */
   public static Buffer createImage(byte[] data, int offset, int length) {
      // offset and length pick the image out of a larger array.
      Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length);
      return bitmap == null ? null : new Buffer(bitmap);
   }

   public Bitmap getBitmap() {
      return this.bitmap;
   }

   public int getWidth() {
      return this.bitmap.getWidth();
   }

   public int getHeight() {
      return this.bitmap.getHeight();
   }

   public Graphics createGraphics() {
      // Each call makes a new Canvas and Graphics, so clip, colour and alpha start fresh.
      return new Graphics(new Canvas(this.bitmap));
   }
}
