/*
 * Base of the game canvas, driving each frame. handleEvent starts or stops a self-reposting
 * Runnable on the main looper; each run ticks, paints, flushes and runs the media scheduler, then
 * reposts itself. Touches go straight to PointerInput, while the back key is latched into a bit
 * mask that pollKeys hands over. Text goes through a Font2 set with setFont, and save data lives
 * in files named "record" plus the id.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The canvas base: runs the frame loop on the main thread (tick, paint, flush at the current
 * scene's frame delay), turns the view's touches and keys into PointerInput events and key codes,
 * draws text in the image fonts, and keeps the saved records.
 */
public abstract class AppHost extends BufferedView implements Runnable {
   public static AppHost instance;
   /**
    * writeInt fills writeBuffer from writeOffset. The caller must allocate the buffer and set the
    * offset before writing.
    */
   public static int writeOffset;
   public static byte[] writeBuffer;
   /**
    * Holds the whole of the last record opened; nextByte reads it from readOffset onward.
    */
   private static byte[] readBuffer;
   private static int readOffset;
   public MediaScheduler scheduler;
   public boolean enabled = true;
   private final Handler handler = new Handler(Looper.getMainLooper());
   private final RectRenderer translucent = new AlphaRectPainter();
   private boolean looping;
   private boolean touchReady;
   /**
    * One bit per game key, set by keyPressed since the last pollKeys.
    */
   private long pendingKeys;
   private long keysDown;
   private Font2 font;

   protected AppHost(Config config) {
      super(true);
      instance = this;
   }

   public abstract void tick();

   public abstract void paint(Graphics graphics);

   /**
    * 0 shown: frames run, and touches start with the first frame the view has a size for; 1 hidden: frames stop; 2 shown again; 3 leave the
    * game: frames and sound stop and the activity finishes.
    */
   @Override
   public void handleEvent(int event) {
      if (event == 0 || event == 2) {
         if (!this.looping) {
            this.looping = true;
            this.handler.post(this);
         }
      } else if (event == 1 || event == 3) {
         this.looping = false;
         // removeCallbacks drops a frame already posted. Clearing looping first also stops a run
         // that is already executing from posting again.
         this.handler.removeCallbacks(this);
      }

      if (event == 3) {
         if (this.scheduler != null) {
            this.scheduler.shutdown();
         }

         MediaCache.clearCache();

         ActivityHost.getActivity().finish();
      }
   }

   /**
    * One frame, then the next is posted after the current scene's frame delay.
    */
   @Override
   public void run() {
      if (!this.looping) {
         return;
      }

      long start = System.currentTimeMillis();
      // Before layout the view reports 0 by 0. The frame is then skipped but the loop keeps
      // posting, so drawing starts as soon as the view has a size.
      if (this.getWidth() > 0 && this.getHeight() > 0) {
         if (!this.touchReady) {
            PointerInput.init();
            this.touchReady = true;
         }

         this.tick();
         this.paint(this.getGraphics());
         this.flush();
      }

      if (this.scheduler != null) {
         this.scheduler.run();
      }

      // Example: with a 50 ms delay and a frame taking 30 ms, the next run is posted 20 ms later.
      // A frame that takes over 50 ms still waits 1 ms before the next run.
      long delay = BaseScene.engine == null ? 50L : BaseScene.engine.getFrameDelay();
      if (this.looping) {
         this.handler.postDelayed(this, Math.max(1L, delay - (System.currentTimeMillis() - start)));
      }
   }

   @Override
   public void pointerEvent(int action, int x, int y) {
      PointerInput.dispatch((byte)0, x, y, (byte)action, System.currentTimeMillis());
   }

   /**
    * The device's back key is game key 15.
    */
   @Override
   public void keyPressed(int keyCode) {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         this.pendingKeys |= 1L << 15;
      }
   }

   public void pollKeys() {
      // Call once per frame before isKeyDown. Presses since the previous poll become visible and
      // the pending set restarts empty, so each press is seen by exactly one poll.
      this.keysDown = this.pendingKeys;
      this.pendingKeys = 0L;
   }

   public boolean isKeyDown(byte key) {
      // Example: after the back key, keysDown is 1 << 15, so isKeyDown(15) shifts bit 15 down to
      // bit 0 and returns true. key must be 0 to 63.
      return (this.keysDown >> key & 1L) != 0L;
   }

   public int getDisplayWidth() {
      return this.getWidth();
   }

   public int getDisplayHeight() {
      return this.getHeight();
   }

   public int getScreenWidth() {
      return this.getWidth();
   }

   public int getScreenHeight() {
      return this.getHeight();
   }

   public int getOffsetX() {
      return 0;
   }

   public int getOffsetY() {
      return 0;
   }

   /**
    * The activity's view is always full screen, which is the only mode GameCanvas asks for.
    */
   public void setDisplayMode(int mode) {
   }

   /**
    * 1 when the view's size starts changing, 2 once the layout has caught up with it.
    */
   public void notifyResize(int phase) {
      if (phase == 2) {
         PointerInput.refresh();
      }
   }

   /**
    * The string table is read whole when opened, so nothing of it needs to stay cached.
    */
   public void registerAsset(int id) {
   }

   public static boolean validate(byte[] data) {
      return data != null;
   }

   public void notifyChange(boolean changed) {
   }

   public static void fillSolidRect(Graphics graphics, int x, int y, int width, int height) {
      graphics.fillRect(x, y, width, height);
   }

   public void fillTranslucentRect(Graphics graphics, int x, int y, int width, int height, int alpha) {
      this.translucent.drawRect(graphics, x, y, width, height, alpha);
   }

   public void setFont(Font[] glyphs) {
      this.font = new Font2(glyphs);
   }

   public Font[] getDefaultFont() {
      return this.font == null ? null : this.font.getGlyphs();
   }

   public int getFontHeight() {
      return this.font.getHeight();
   }

   public int getStringWidth(String text) {
      return this.font.stringWidth(text, 0, text.length());
   }

   public void drawString(Graphics graphics, String text, int x, int y, int anchor) {
      this.font.drawSubstring(graphics, text, 0, text.length(), x, y, anchor);
   }

   public static void writeInt(int value) {
      for (int i = 0; i < 4; i++) {
         // Little-endian: for 0x01020304 the bytes written are 04, 03, 02, 01.
         writeBuffer[writeOffset++] = (byte)(value >> i * 8);
      }
   }

   public void saveRecord(int id, byte[] data) {
      // Mode 0 is Context.MODE_PRIVATE, so each save replaces the file. A failure is only printed,
      // and the caller is not told.
      try (FileOutputStream out = ActivityHost.getActivity().openFileOutput("record" + id, 0)) {
         out.write(data);
      } catch (Exception e) {
         System.out.println("record " + id + " not saved: " + e);
      }
   }

   /**
    * Makes record id the one nextByte reads; false when it was never saved.
    */
   public static boolean openRecord(int id) {
      try (InputStream in = ActivityHost.getActivity().openFileInput("record" + id)) {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         byte[] chunk = new byte[512];
         for (int n; (n = in.read(chunk)) > 0; ) {
            bytes.write(chunk, 0, n);
         }

         readBuffer = bytes.toByteArray();
         readOffset = 0;
         return true;
      } catch (Exception e) {
         // Any failure, including a record that was never saved, returns false and leaves the
         // previously opened buffer and offset untouched.
         return false;
      }
   }

   public static byte nextByte() {
      return readBuffer[readOffset++];
   }

   public static boolean nextBoolean() {
      return nextByte() != 0;
   }
}
