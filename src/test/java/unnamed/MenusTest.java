/*
 * Walks the start-up sequence and every main-menu item through taps, the back key and activity
 * pauses. After each step it checks the splash state, menu mode, sound flags and dialog fields
 * that step leaves. Helpers reach the menu with a chosen sound answer and compute row positions
 * from the menu font, and field reads private fields by reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import main.GameMIDlet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start and the main menu's items, driven by taps and keys as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenusTest {

   /** Starts the game and answers the sound prompt: Yes on the left bar, No on the right. */
   static GameHarness toMainMenu(boolean sound) {
      GameHarness game = new GameHarness().startToPrompt();
      // The centre tap passes the title screen to the menu.
      game.tap(sound ? LevelsTest.OK_X : LevelsTest.NO_X, LevelsTest.BAR_Y).tap(240, 400);
      return game;
   }

   /** A tap on the middle of main-menu row (0-4) as it is drawn. */
   static void tapRow(GameHarness game, int row) {
      GameCanvas.instance.setFont(GameCanvas.fontMenu);
      int height = GameCanvas.instance.getFontHeight();
      // x sits buttonHeight to the right of the centre, and y is the middle of the row: with
      // margin 100, gap 10 and font height 20, row 2 is at 100 + 60 + 10 = 170.
      game.tap((GameHud.screenWidth >> 1) + GameHud.buttonHeight, GameHud.panelMargin + row * (GameHud.gap + height) + height / 2);
   }

   static Object field(Object owner, String name) throws Exception {
      // getDeclaredField looks only at the object's own class, so an inherited field throws
      // NoSuchFieldException.
      Field field = owner.getClass().getDeclaredField(name);
      field.setAccessible(true);
      return field.get(owner);
   }

   @Test
   public void startLoadsThenSplashThenPromptThenTitleThenMenu() {
      GameHarness game = new GameHarness();
      // The first frame, drawn while still loading, is opaque black, and loadStep is between 1 and
      // 5.
      assertEquals(0xFF000000, game.screen().getPixel(5, 5));
      assertTrue(GameHud.loadStep > 0 && GameHud.loadStep < 6);
      List<Integer> states = new ArrayList<>();
      SplashScreen.waitDuration = SplashScreen.showDuration = SplashScreen.splashDuration = 1;
      // Once a scene exists, records each state when it first appears, giving the order 4, 1, 0, 2
      // up to the prompt.
      for (int i = 0; i < 60 && SplashScreen.state != 2; i++) {
         game.frames(1);
         if (BaseScene.engine != null && BaseScene.engine.getCurrentScene() != null && (states.isEmpty() || states.get(states.size() - 1) != SplashScreen.state)) {
            states.add(SplashScreen.state);
         }
      }

      assertEquals(Arrays.asList(4, 1, 0, 2), states);
      // All three fonts are loaded by the time the prompt shows.
      assertTrue(GameCanvas.fontMenu.length > 0 && GameCanvas.fontSmall.length > 0 && GameCanvas.fontLarge.length > 0);
      // Yes turns sound on and moves to state 3; a centre tap then opens the menu in mode 0.
      game.tap(LevelsTest.OK_X, LevelsTest.BAR_Y);
      assertEquals(3, SplashScreen.state);
      assertTrue(SoundManager.enabled);
      game.tap(240, 400).frames(1);
      assertTrue(BaseScene.engine.getCurrentScene() instanceof MenuScreen);
      assertEquals(0, MenuScreen.mode);
   }

   @Test
   public void noOnThePromptTurnsSoundOffAndATapOnARowOpensIt() {
      GameHarness game = toMainMenu(false);
      assertFalse(SoundManager.enabled);
      // No leaves sound off and pending true, and row 2 then opens mode 3.
      assertTrue(GameHud.pending);
      tapRow(game, 2);
      game.frames(2);
      assertEquals(3, MenuScreen.mode);
   }

   @Test
   public void soundItemTogglesAndTheLabelFollowsEveryTime() {
      GameHarness game = toMainMenu(true);
      assertTrue(GameCanvas.instance.scheduler.isPlaying(0));
      // Odd taps turn sound and music slot 0 off, and even taps turn them back on. The dialog each
      // tap shows closes within 40 frames, and pending is true only after odd taps.
      for (int i = 1; i <= 3; i++) {
         tapRow(game, 1);
         assertEquals(i % 2 == 0, SoundManager.enabled);
         assertEquals(i % 2 == 0, GameCanvas.instance.scheduler.isPlaying(0));
         for (int n = 0; n < 40 && GameHud.hasDialog; n++) {
            game.frames(1);
         }

         assertFalse(GameHud.hasDialog);
         assertEquals(i % 2 == 1, GameHud.pending);
      }
   }

   @Test
   public void helpScrollsByHalvesAndBackReturns() throws Exception {
      GameHarness game = toMainMenu(true);
      tapRow(game, 2);
      game.frames(2);
      ScrollText dialog = GameCanvas.instance.dialog;
      // Help opens scrolled to the top, with the down arrow shown.
      assertTrue((Boolean)field(dialog, "showBottomArrow"));
      // A tap on the lower half scrolls down and shows the up arrow; a tap on the upper half
      // scrolls back to 0.
      game.tap(240, 600);
      assertTrue(dialog.scrollOffset < 0);
      assertTrue((Boolean)field(dialog, "showTopArrow"));
      game.tap(240, 200);
      assertEquals(0, dialog.scrollOffset);
      game.back();
      assertEquals(0, MenuScreen.mode);
   }

   @Test
   public void aboutShowsTheVersionAndBackReturns() throws Exception {
      GameHarness game = toMainMenu(true);
      tapRow(game, 3);
      game.frames(2);
      assertEquals(4, MenuScreen.mode);
      // The about text, read from the dialog's layout, must hold strings 67 and 69 and the version
      // line.
      String text = (String)field(field(GameCanvas.instance.dialog, "layout"), "text");
      assertTrue(text, text.contains(GameCanvas.strings.getString(67)) && text.contains("Game version: 1.0.0")
            && text.contains(GameCanvas.strings.getString(69)));
      game.back();
      assertEquals(0, MenuScreen.mode);
   }

   @Test
   public void exitAsksThenNoReturnsAndYesLeaves() {
      GameHarness game = toMainMenu(true);
      tapRow(game, 4);
      game.frames(2);
      assertEquals(5, MenuScreen.mode);
      // No on the exit question returns to mode 0; Yes finishes the activity.
      game.tap(LevelsTest.NO_X, LevelsTest.BAR_Y);
      assertEquals(0, MenuScreen.mode);
      tapRow(game, 4);
      game.frames(2);
      game.tap(LevelsTest.OK_X, LevelsTest.BAR_Y);
      assertTrue(game.activity.isFinishing());
   }

   @Test
   public void backOnTheSplashLeavesTheGame() {
      // Back during the splash, eight frames in, finishes the activity.
      GameHarness game = new GameHarness().frames(8);
      game.back();
      assertTrue(game.activity.isFinishing());
   }

   @Test
   public void backgroundSuspendsAndResumesAndHzSwapsTheLabels() {
      // With hz set to "true" before the first frame, GameHud.mirrored is set.
      GameHarness game = new GameHarness(() -> GameMIDlet.hz = "true").frames(8);
      assertTrue(GameHud.mirrored);
      // While the activity is paused, frames leave the scene's frameCount unchanged; after resume
      // it advances again.
      game.controller.pause();
      int frames = BaseScene.engine.getCurrentScene().frameCount;
      game.frames(5);
      assertEquals(frames, BaseScene.engine.getCurrentScene().frameCount);
      game.controller.resume();
      game.frames(5);
      assertTrue(BaseScene.engine.getCurrentScene().frameCount > frames);
   }
}
