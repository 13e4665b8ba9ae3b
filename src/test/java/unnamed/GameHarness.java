package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import main.GameMIDlet;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game as the launcher does, under Robolectric, and drives it as a user would: frames,
 * taps, the back key, and pictures of the screen.
 */
public class GameHarness {
   public final ActivityController<GameMIDlet> controller;
   public final GameMIDlet activity;

   public GameHarness() {
      this.controller = Robolectric.buildActivity(GameMIDlet.class).setup();
      this.activity = this.controller.get();
   }

   /** Runs n frames of the game's loop, each after a short real pause for its real-time timers. */
   public GameHarness frames(int n) {
      for (int i = 0; i < n; i++) {
         try {
            Thread.sleep(2);
         } catch (InterruptedException e) {
            throw new RuntimeException(e);
         }

         shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      }

      return this;
   }

   /** Runs frames until the splash has passed its loading steps and timed states. */
   public GameHarness startToPrompt() {
      SplashScreen.waitDuration = 1;
      SplashScreen.showDuration = 1;
      SplashScreen.splashDuration = 1;
      for (int i = 0; i < 100 && SplashScreen.state != 2; i++) {
         this.frames(1);
      }

      return this;
   }

   public GameHarness tap(int x, int y) {
      long now = SystemClock.uptimeMillis();
      this.activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
      this.frames(1);
      this.activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
      return this.frames(2);
   }

   public GameHarness back() {
      this.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      return this.frames(2);
   }

   /** What the screen shows: the game's back buffer, which Robolectric's surface never takes. */
   public Bitmap screen() {
      try {
         Field buffer = BufferedView.class.getDeclaredField("buffer");
         buffer.setAccessible(true);
         return ((Buffer)buffer.get(GameCanvas.instance)).getBitmap();
      } catch (ReflectiveOperationException e) {
         throw new RuntimeException(e);
      }
   }

   public void save(String path) throws Exception {
      try (FileOutputStream out = new FileOutputStream(path)) {
         this.screen().compress(Bitmap.CompressFormat.PNG, 100, out);
      }
   }
}
