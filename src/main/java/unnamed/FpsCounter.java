/*
 * Measures frame timing: each update call records the milliseconds since the previous call, and
 * once more than windowMs has passed since the window began, it turns the frames counted in that
 * window into fps and starts a new window.
 */
package unnamed;

public class FpsCounter {
   private int frameCounter;
   private float fps;
   private long windowStart;
   private long lastTime;
   private int frameTime;
   private float deltaSeconds;
   private int windowMs;

   public FpsCounter() {
      this.windowMs = 1000;
      this.reset();
   }

   public int getFrameTime() {
      return this.frameTime;
   }

   public void reset() {
      this.frameCounter = 0;
      this.fps = 0.0F;
      this.windowStart = this.lastTime = System.currentTimeMillis();
      this.frameTime = 0;
      this.deltaSeconds = 0.0F;
   }

   public void update() {
      long now = System.currentTimeMillis();
      this.frameTime = (int)(now - this.lastTime);
      this.deltaSeconds = this.frameTime * 0.001F;
      this.lastTime = now;
      this.frameCounter++;
      if (now - this.windowStart > this.windowMs) {
         long elapsed = now - this.windowStart;
         if (elapsed > 0L) {
            // E.g. 61 frames over 1016 ms gives 61 * 1000 / 1016, about 60.04 fps.
            this.fps = this.frameCounter * 1000.0F / elapsed;
         }

         this.frameCounter = 0;
         this.windowStart = now;
      }
   }
}
