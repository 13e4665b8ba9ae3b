/*
 * Checks that progress outlives the activity. The first launch sets the grid's energy and time
 * left, lets three frames pass and taps the bar's OK point twice until the HUD shows level 1. It
 * then pauses, stops and destroys that activity. A fresh menu launch must report level 1 as saved,
 * and picking the first row and confirming resumes at level 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Saved progress across two launches of the app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressTest {

   @Test
   public void aLevelWonInOneLaunchIsContinuedInTheNext() {
      GameHarness first = LevelsTest.level();
      LevelsTest.grid().energy = 62;
      LevelsTest.grid().timeLeft = 1;
      first.frames(3).tap(LevelsTest.OK_X, LevelsTest.BAR_Y).tap(LevelsTest.OK_X, LevelsTest.BAR_Y);
      assertEquals(1, GameHud.level);
      first.controller.pause().stop().destroy();
      GameHarness game = LevelsTest.menu(null);
      assertEquals(1, GameHud.savedLevel);
      MenusTest.tapRow(game, 0);
      game.frames(2);
      assertEquals(8, MenuScreen.mode);
      game.tap(LevelsTest.OK_X, LevelsTest.BAR_Y).frames(2);
      assertEquals(1, GameHud.level);
   }
}
