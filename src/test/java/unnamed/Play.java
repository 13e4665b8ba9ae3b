/*
 * Runs the game for a set time, with input scripted from system properties, keeping the looper
 * clock in step with the wall clock. Every tenth of a second it catches the looper up, fires any
 * tap or back key due at that time, and may save a picture. It stops early once the activity is
 * finishing.
 */
package unnamed;

import android.os.SystemClock;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Plays the game under Robolectric, its host here, at 480x800 portrait, in real time:
 * mvn test -Dtest=Play -Dplay.seconds=30 -Dplay.taps="15:50,790 17:240,400" -Dplay.back="22"
 * A tap is seconds:x,y; play.back lists the seconds at which the back key is pressed. A picture of
 * the screen goes to play.out (target/screens) every second and after each tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

   @Test
   public void play() throws Exception {
      File out = new File(System.getProperty("play.out", "target/screens"));
      out.mkdirs();
      int seconds = Integer.parseInt(System.getProperty("play.seconds", "20"));
      // An empty property splits into one empty entry, which matches no time label.
      String[] taps = System.getProperty("play.taps", "").trim().split("\\s+");
      String[] backs = System.getProperty("play.back", "").trim().split("\\s+");
      GameHarness game = new GameHarness();
      long start = System.currentTimeMillis();
      long clock = SystemClock.uptimeMillis();
      int shot = 0;
      // Runs tenths 0 to seconds*10 inclusive, so the last whole second is handled too.
      for (int tenth = 0; tenth <= seconds * 10; tenth++) {
         while (SystemClock.uptimeMillis() - clock < tenth * 100L) {
            // one 50 ms frame of the looper's clock per 50 ms of wall time, as on a device
            Thread.sleep(Math.max(0L, start + SystemClock.uptimeMillis() - clock + 50 - System.currentTimeMillis()));
            game.frames(1);
         }

         // The label for tenth 25 is 2.5 and for tenth 30 is 3, so scripts must write times this
         // way, never as 3.0.
         String at = tenth / 10 + (tenth % 10 == 0 ? "" : "." + tenth % 10);
         boolean acted = false;
         for (String tap : taps) {
            if (tap.startsWith(at + ":")) {
               String[] xy = tap.substring(at.length() + 1).split(",");
               game.tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
               acted = true;
            }
         }

         for (String back : backs) {
            if (back.equals(at)) {
               game.back();
               acted = true;
            }
         }

         // Saves a picture after one more frame each whole second and after any input, named like
         // screen-004-3s.png or screen-005-3.5s-input.png.
         if (acted || tenth % 10 == 0) {
            game.frames(1).save(new File(out, String.format("screen-%03d-%ss%s.png", shot++, at, acted ? "-input" : "")).getPath());
         }

         if (game.activity.isFinishing()) {
            System.out.println("The game has left at " + at + " s.");
            return;
         }
      }
   }
}
