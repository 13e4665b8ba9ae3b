/*
 * Holds one loaded image and its size, read from a resource id through ResourceReader. load clears
 * the previous image first and reports whether a new one was created.
 */
package unnamed;

public class ImageHolder {
   public Buffer image;
   public short width;
   public short height;

   public ImageHolder() {
      this.destroy();
   }

   public boolean load(int resourceId, Object context) {
      // Clearing first means a failed load leaves the holder empty, with width and height 0.
      this.destroy();
      byte[] data = ResourceReader.readBytes(resourceId);
      AppHost.validate(data);
      this.image = ResourceReader.createImage(resourceId, data);
      boolean loaded;
      if(this.image != null) {
         this.width = (short)this.image.getWidth();
         this.height = (short)this.image.getHeight();
         loaded = true;
      } else {
         loaded = false;
      }

      return loaded;
   }

   public void destroy() {
      this.image = null;
      this.width = 0;
      this.height = 0;
   }

   public int getHeight() {
      return this.height;
   }

   public int getWidth() {
      return this.width;
   }
}
