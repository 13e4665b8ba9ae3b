/*
 * Boots the real activity under Robolectric and steps its main looper in fixed 50 ms increments.
 * Each constructor first restores the game's static fields to their first-launch values, so tests
 * that share a JVM start alike. The helpers return the harness so calls can be chained: frames
 * advances the loop, and tap and back inject input and then let frames run. screen reads the
 * game's own back buffer by reflection.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.time.Duration;
import main.GameMIDlet;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the game as the launcher does, under Robolectric, and drives it as a user would: frames,
 * taps, the back key, and pictures of the screen.
 */
public class GameHarness {
   /**
    * Snapshot of every static non-final field, filled on the first construction in this JVM and
    * reused by all later ones.
    */
   private static Map<Field, Object> initial;
   public final ActivityController<GameMIDlet> controller;
   public final GameMIDlet activity;

   public GameHarness() {
      this(null);
   }

   /** afterCreate runs once the activity is created, before its first frame. */
   public GameHarness(Runnable afterCreate) {
      freshProcess();
      // Every clip reports a 600000 ms duration and a preparation delay of 0.
      ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
      // Only create runs here, so afterCreate sees the created activity and can change statics
      // before start and the first frame.
      this.controller = Robolectric.buildActivity(GameMIDlet.class).create();
      if (afterCreate != null) {
         afterCreate.run();
      }

      // The rest of the launcher's lifecycle runs in order and ends with window focus.
      this.controller.start().postCreate(null).resume().visible().windowFocusChanged(true);
      this.activity = this.controller.get();
   }

   /**
    * A launch in a new process: the game's static fields get back the values they had before the
    * first launch in this JVM.
    */
   static void freshProcess() {
      try {
         if (initial == null) {
            initial = new HashMap<>();
            List<String> names = new ArrayList<>(Arrays.asList("main.GameMIDlet"));
            // Lists the class files in each unnamed directory on the class path, skipping the test
            // output, so only main classes plus GameMIDlet are snapshotted; nested classes keep
            // their $ names, which Class.forName accepts.
            for (URL url : Collections.list(GameHarness.class.getClassLoader().getResources("unnamed"))) {
               File dir = new File(url.toURI());
               for (String file : dir.getPath().contains("test-classes") ? new String[0] : dir.list()) {
                  names.add("unnamed." + file.replace(".class", ""));
               }
            }

            for (String name : names) {
               // Passing true runs each static initializer first, so the snapshot holds
               // initialized values.
               for (Field field : Class.forName(name, true, GameHarness.class.getClassLoader()).getDeclaredFields()) {
                  // Final statics are skipped because reflection cannot reset them.
                  if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                     field.setAccessible(true);
                     initial.put(field, field.get(null));
                  }
               }
            }
         } else {
            for (Map.Entry<Field, Object> entry : initial.entrySet()) {
               // The stored values are references, so only reassignments are undone, not changes
               // made inside an object a field still points to.
               entry.getKey().set(null, entry.getValue());
            }
         }
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   /** Runs n frames of the game's loop, each after a short real pause for its real-time timers. */
   public GameHarness frames(int n) {
      for (int i = 0; i < n; i++) {
         try {
            // The 2 ms real sleep lets timers that read the wall clock move; idleFor then moves
            // the looper clock 50 ms and runs whatever has fallen due.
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
      // Durations of one unit let each timed splash state pass within a frame; after 100 frames
      // the method returns without checking the state.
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
      // Sends a down, runs one frame, sends an up 50 ms later, then runs two frames so the game
      // handles the release.
      this.activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
      this.frames(1);
      this.activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
      return this.frames(2);
   }

   public GameHarness back() {
      // Goes straight to onKeyDown; no key-up event is sent.
      this.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      return this.frames(2);
   }

   /** What the screen shows: the game's back buffer, which Robolectric's surface never takes. */
   public Bitmap screen() {
      try {
         // Reads BufferedView's private buffer field from GameCanvas.instance, so a renamed field
         // fails here as a RuntimeException.
         Field buffer = BufferedView.class.getDeclaredField("buffer");
         buffer.setAccessible(true);
         return ((Buffer)buffer.get(GameCanvas.instance)).getBitmap();
      } catch (ReflectiveOperationException e) {
         throw new RuntimeException(e);
      }
   }

   public void save(String path) throws Exception {
      try (FileOutputStream out = new FileOutputStream(path)) {
         // PNG is lossless, so quality 100 has no effect.
         this.screen().compress(Bitmap.CompressFormat.PNG, 100, out);
      }
   }
}
