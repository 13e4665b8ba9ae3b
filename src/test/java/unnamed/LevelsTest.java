/*
 * Plays levels end to end through taps on the bar and on the screen, then checks the game's static
 * and per-scene fields and sample pixels. Shared helpers set up a repeatable main menu and reach
 * the rounds past the intro pages. They also turn slot and pause-row numbers into screen
 * coordinates using the same arithmetic the game uses to lay them out. Several tests set fields
 * such as energy or time directly, to force a win, a time out or a hit within a few frames.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import main.GameMIDlet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The levels: intro pages, rounds, score, time out, pause menu, saved level and cheat, by taps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelsTest {
   /**
    * The left and right bar taps fall at x 50 and 430 across the 480 px width, and y 790 is near
    * the bottom of the 800 px height.
    */
   static final int OK_X = 50, NO_X = 430, BAR_Y = 790;

   /** The main menu with a seeded random and a frame time fixed at the loop's 50 ms. */
   static GameHarness menu(Runnable afterCreate) {
      // After the splash, the left bar answers Yes to the sound prompt and the centre tap passes
      // the title.
      GameHarness game = new GameHarness(afterCreate).startToPrompt();
      game.tap(OK_X, BAR_Y).tap(240, 400);
      // Set once the menu is showing, so every test's spawns start from the same seed.
      GameHud.random = new Random(7);
      // Fixed at 50 ms to match the 50 ms each frames step moves the looper clock, so time-based
      // fields change by whole frames.
      GameHud.frameTimer = new FpsCounter() {
         @Override
         public int getFrameTime() {
            return 50;
         }
      };
      return game;
   }

   static Object field(Object owner, String name) {
      try {
         // Reuses MenusTest's reflective read and rethrows its checked exceptions unchecked.
         return MenusTest.field(owner, name);
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   static GameScene grid() {
      // Works only while a level's MenuScene is current; anywhere else the cast throws
      // ClassCastException.
      return ((MenuScene)BaseScene.engine.getCurrentScene()).grid;
   }

   /** Taps the left bar through the intro pages until the rounds run. */
   static GameHarness toRounds(GameHarness game) {
      // Taps at most six times, stopping once the game is neither paused nor in a phase above 1;
      // the assert then catches an intro that needed more.
      for (int i = 0; i < 6 && (GameHud.paused || GameScene.phase > 1); i++) {
         game.tap(OK_X, BAR_Y);
      }

      assertTrue(GameScene.phase <= 1 && !MenuScene.inSubmenu);
      return game.frames(2);
   }

   static GameHarness level() {
      GameHarness game = menu(null);
      // Row 0 of the main menu starts play.
      MenusTest.tapRow(game, 0);
      return toRounds(game.frames(2));
   }

   static void tapSlot(GameHarness game, int slot) {
      // Slots form three columns of width/3 and two rows of half the height above bottomMargin,
      // each tapped 100 px into its cell; with width 480, slot 4 is column 1, row 1, so x = 160 +
      // 100 = 260 and y = (height - bottomMargin)/2 + 100.
      game.tap(slot % 3 * (GameHud.screenWidth / 3) + 100, slot / 3 * (GameHud.screenHeight - grid().bottomMargin >> 1) + 100);
   }

   /** A tap on pause-menu row (0-4) as MenuScene lays it out. */
   static void tapPauseRow(GameHarness game, int row) {
      GameCanvas.instance.setFont(GameCanvas.fontMenu);
      // Five rows of font height plus gap are centred vertically; with height 800 and a 30 px
      // line, row 2 is tapped at (800 - 150)/2 + 60 + 5 = 390.
      int line = GameCanvas.instance.getFontHeight() + GameHud.gap;
      game.tap(240, (GameHud.screenHeight - line * 5 >> 1) + row * line + 5);
   }

   static void waitFor(GameHarness game, java.util.function.BooleanSupplier done) {
      // Polls once per frame for up to 200 frames, then asserts, so a condition that is never met
      // fails the test.
      for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
         game.frames(1);
      }

      assertTrue(done.getAsBoolean());
   }

   @Test
   public void playShowsTheIntroPagesThenString107ThenATapStartsTheRounds() {
      GameHarness game = menu(null);
      MenusTest.tapRow(game, 0);
      game.frames(2);
      ItemMenu intro = ((MenuScene)BaseScene.engine.getCurrentScene()).helpPanel;
      // Choosing Play pauses the game on the first intro page.
      assertTrue(GameHud.paused);
      assertEquals(84, intro.items[GameHud.introPage].textId);
      // Each left-bar tap turns one intro page.
      game.tap(OK_X, BAR_Y);
      assertEquals(85, intro.items[GameHud.introPage].textId);
      // The second tap leaves the pages: the game unpauses into phase 4, with string 107 on the
      // renderer.
      game.tap(OK_X, BAR_Y);
      assertFalse(GameHud.paused);
      assertEquals(4, GameScene.phase);
      assertEquals(7, GameCanvas.regionCount);
      // Only the first seven entries of hotspotIds are compared, matching regionCount.
      assertEquals("[27, 17, 18, 19, 20, 21, 22]", java.util.Arrays.toString(java.util.Arrays.copyOf(GameCanvas.hotspotIds, 7)));
      assertEquals(GameCanvas.strings.getString(107), field(GameCanvas.renderer, "text"));
      // One more tap starts the rounds in phase 1, with sound 3 playing.
      game.tap(OK_X, BAR_Y).frames(1);
      assertEquals(1, GameScene.phase);
      assertTrue(GameCanvas.instance.scheduler.isPlaying(3));
      RenderContext context = grid().view.context;
      // A pixel 30 px right of the character's origin differs from one 100 px to its left, so
      // something is drawn there.
      assertNotEquals(game.screen().getPixel(context.origin.x - 100, context.origin.y + 50), game.screen().getPixel(context.origin.x + 30, context.origin.y + 50));
      // Resetting the view with new resource ids drops the current animation.
      grid().view.reset(20480, new int[] {11264});
      assertNull(context.animation);
   }

   @Test
   public void aTapOnTheTargetSlotAppliesItsKindJumpsAndHitsAnotherSlotMisses() {
      GameHarness game = level();
      GameScene grid = grid();
      // Makes slot 1 the target, with kind 0 and a known energy, so the effect of a hit can be
      // checked.
      grid.slot = 1;
      grid.kind = 0;
      grid.energy = 10;
      grid.totalTime = 101999;
      // The tap point is 50 px right and 20 px down from slot 1's rectangle corner, and the
      // reference pixel is 30 px left of it.
      int x = grid.slotRects[1][0] + 50, y = grid.slotRects[1][1] + 20;
      int beside = game.frames(1).screen().getPixel(x - 30, y);
      assertNotEquals(beside, game.screen().getPixel(x, y));
      game.tap(x, y);
      // A hit on slot 1 records key 17 + 1 = 18, arms the combo and starts jump stage 1; lives
      // read 5.
      assertEquals(18, grid.lastKey);
      assertTrue(grid.comboReady);
      assertEquals(1, grid.view.context.stageIndex);
      assertEquals(5, grid.lives);
      // Once the hit lands and its effect is drawn, the pixel beside the slot changes.
      waitFor(game, () -> grid.view.context.hitReady && grid.fxStep > 0);
      assertNotEquals(beside, game.screen().getPixel(x - 30, y));
      // Running out the round's time makes the game start the next round, recognized by phase 1,
      // no combo and timeLeft refilled above 1000.
      grid.timeLeft = 1;
      waitFor(game, () -> GameScene.phase == 1 && !grid.comboReady && grid.timeLeft > 1000);
      // Energy has grown by exactly energyGains[0] from the one kind 0 hit.
      assertEquals(10 + PlaybackTables.energyGains[0], grid.energy);
      grid.slot = 4;
      grid.kind = 0;
      grid.totalTime = 101999;
      // With slot 4 as the target, a tap on slot 3 misses, and the character makes jump kind 2.
      tapSlot(game, 3);
      assertEquals(2, grid.view.context.jumpKind);
      grid.timeLeft = 1;
      waitFor(game, () -> GameScene.phase == 1 && !grid.comboReady && grid.timeLeft > 1000);
      // The miss leaves energy unchanged.
      assertEquals(10 + PlaybackTables.energyGains[0], grid.energy);
   }

   @Test
   public void fullEnergyShowsTheScoreThenTheNextTapGoesToTheNextLevelAndSavesIt() {
      GameHarness game = level();
      GameScene grid = grid();
      grid.energy = 62;
      // Energy 62 with the round's time nearly gone leads, within three frames, to phase 3 with
      // subState 2, the score.
      grid.timeLeft = 1;
      game.frames(3);
      assertEquals(3, GameScene.phase);
      assertEquals(2, grid.subState);
      game.tap(OK_X, BAR_Y);
      assertFalse(GameHud.paused);
      // The score is whole seconds left times 10, minus 50 per miss: 95400 ms with 2 misses gives
      // 950 - 100 = 850.
      assertEquals((int)(grid.totalTime / 1000L) * 10 - grid.missCount * 50, grid.scoreTotal);
      game.tap(OK_X, BAR_Y);
      // The next tap advances to level 1, whose first intro page is text 87, and refills the time
      // from levelTimes[1].
      assertEquals(1, GameHud.level);
      assertEquals(87, ((MenuScene)BaseScene.engine.getCurrentScene()).helpPanel.items[GameHud.introPage].textId);
      assertEquals(PlaybackTables.levelTimes[1], grid.totalTime);
      // Clearing savedLevel and then reloading shows that level 1 was written to storage, not just
      // kept in memory.
      GameHud.savedLevel = 0;
      GameCanvas.instance.game.loadProgress();
      assertEquals(1, GameHud.savedLevel);
   }

   @Test
   public void savedLastLevelAsksYesContinuesThereAndItsWinEndsInTheFinaleThenTheMenu() {
      GameHarness first = menu(null);
      // Saves level 7 and closes the first activity; the next harness restores the statics, so 7
      // can only come back from storage.
      GameHud.savedLevel = 7;
      GameCanvas.instance.game.saveProgress();
      first.controller.pause().stop().destroy();
      GameHarness game = menu(null);
      assertEquals(7, GameHud.savedLevel);
      MenusTest.tapRow(game, 0);
      game.frames(2);
      // With a saved level, Play first asks in mode 8, and Yes resumes at that level.
      assertEquals(8, MenuScreen.mode);
      game.tap(OK_X, BAR_Y).frames(2);
      assertEquals(7, GameHud.level);
      toRounds(game);
      grid().energy = 62;
      grid().timeLeft = 1;
      game.frames(3).tap(OK_X, BAR_Y).tap(OK_X, BAR_Y);
      // Two taps past the score of level 7, the last of levels 0 to 7, lead to phase 5, with the
      // saved level reset to 0 and sound 6 playing.
      assertEquals(5, GameScene.phase);
      assertEquals(0, GameHud.savedLevel);
      assertTrue(GameCanvas.instance.scheduler.isPlaying(6));
      // A tap on the finale returns to the main menu.
      game.tap(OK_X, BAR_Y).frames(2);
      assertTrue(BaseScene.engine.getCurrentScene() instanceof MenuScreen);
      assertEquals(0, MenuScreen.mode);
   }

   @Test
   public void savedLevelAsksAndNoStartsAgainFromLevelOne() {
      GameHarness first = menu(null);
      GameHud.savedLevel = 3;
      GameCanvas.instance.game.saveProgress();
      first.controller.pause().stop().destroy();
      GameHarness game = menu(null);
      MenusTest.tapRow(game, 0);
      // No on the question starts level 0's intro.
      game.frames(2).tap(NO_X, BAR_Y).frames(2);
      assertEquals(0, GameHud.level);
      assertEquals(4, GameScene.phase);
      // Setting 9 and then loading shows that No also wrote 0 to storage.
      GameHud.savedLevel = 9;
      GameCanvas.instance.game.loadProgress();
      assertEquals(0, GameHud.savedLevel);
   }

   @Test
   public void timeOutAsksYesReplaysTheLevelNoGoesToTheMenu() {
      GameHarness game = level();
      // A totalTime of 1 runs the level clock out within two frames: phase 3 with subState 1, and
      // sound 8 playing.
      grid().totalTime = 1;
      game.frames(2);
      assertEquals(3, GameScene.phase);
      assertEquals(1, grid().subState);
      assertTrue(GameCanvas.instance.scheduler.isPlaying(8));
      // Yes replays the level, with totalTime refilled to nearly levelTimes[0], less the
      // under-a-second of frames already run.
      game.tap(OK_X, BAR_Y);
      assertTrue(GameScene.phase <= 1);
      assertTrue(grid().totalTime > PlaybackTables.levelTimes[0] - 1000);
      grid().totalTime = 1;
      // On a second time out, No leaves for the main menu.
      game.frames(2).tap(NO_X, BAR_Y).frames(2);
      assertTrue(BaseScene.engine.getCurrentScene() instanceof MenuScreen);
   }

   @Test
   public void pauseMenuTogglesSoundShowsHelpRestartsResumesAndQuits() {
      GameHarness game = level();
      // The left bar during the rounds opens the pause menu and stops updates.
      game.tap(OK_X, BAR_Y);
      assertTrue(MenuScene.inSubmenu && MenuScene.updatesPaused);
      // Row 2 turns sound off; a second tap turns it back on and sound 5 plays.
      tapPauseRow(game, 2);
      assertFalse(SoundManager.enabled);
      tapPauseRow(game, 2);
      assertTrue(GameCanvas.instance.scheduler.isPlaying(5));
      // Row 3 shows help (subState 4, text 105); a tap near the panel's bottom scrolls it down,
      // and back returns to the pause menu.
      tapPauseRow(game, 3);
      assertEquals(4, MenuScene.subState);
      assertEquals(GameCanvas.strings.getString(105), ((MenuScene)BaseScene.engine.getCurrentScene()).message);
      game.tap(240, GameHud.panelY + GameHud.panelHeight - 10);
      assertTrue(GameCanvas.instance.dialog.scrollOffset < 0);
      game.back();
      assertEquals(0, MenuScene.subState);
      // Row 1 asks to restart (subState 7); Yes returns to the intro in phase 4, with energy reset
      // from 30 to 0.
      tapPauseRow(game, 1);
      assertEquals(7, MenuScene.subState);
      grid().energy = 30;
      game.tap(OK_X, BAR_Y);
      assertEquals(4, GameScene.phase);
      assertEquals(0, grid().energy);
      toRounds(game).tap(OK_X, BAR_Y);
      // Row 0 resumes: the submenu and the update pause clear, and the seven tap regions are back.
      tapPauseRow(game, 0);
      assertFalse(MenuScene.inSubmenu || MenuScene.updatesPaused);
      assertEquals(7, GameCanvas.regionCount);
      game.tap(OK_X, BAR_Y);
      // Row 4 asks to quit (subState 6); Yes goes to the main menu in mode 0.
      tapPauseRow(game, 4);
      assertEquals(6, MenuScene.subState);
      game.tap(OK_X, BAR_Y).frames(2);
      assertTrue(BaseScene.engine.getCurrentScene() instanceof MenuScreen);
      assertEquals(0, MenuScreen.mode);
   }

   @Test
   public void key24SkipsTheLevelOnlyInCheatMode() {
      GameHarness game = level();
      // Key 24 does nothing while cheatMode is unset.
      BaseScene.engine.dispatchKeyPressed(24);
      game.frames(1);
      assertEquals(0, GameHud.level);
      // cheatMode is a string flag; with "true", the same key finishes the level, saves level 1
      // and pauses on the next intro.
      GameMIDlet.cheatMode = "true";
      BaseScene.engine.dispatchKeyPressed(24);
      game.frames(1);
      assertEquals(1, GameHud.level);
      assertEquals(1, GameHud.savedLevel);
      assertTrue(GameHud.paused);
   }

   @Test
   public void kindsFollowTheLevelsCumulativeWeights() {
      level();
      // A one-element array lets the anonymous Random return whatever value the loop sets.
      int[] roll = new int[1];
      GameHud.random = new Random() {
         @Override
         public int nextInt() {
            return roll[0];
         }
      };
      for (byte level = 0; level < 8; level++) {
         GameHud.level = level;
         int[] counts = new int[7];
         for (roll[0] = 0; roll[0] < 100; roll[0]++) {
            // kind is reset to 6 before each pick, and counts has a slot for 6, so a roll that
            // leaves kind unchanged is counted apart from the six weighted kinds.
            grid().kind = 6;
            grid().pickSpawn();
            counts[grid().kind]++;
         }

         // The weights are in kind order 0 to 5, and a kind's weight equals how many of the rolls
         // 0 to 99 pick it on that level.
         int[] weights = {PlaybackTables.targetWeights[level], PlaybackTables.energyLossWeights[level], PlaybackTables.missWeights[level],
               PlaybackTables.livesWeights[level], PlaybackTables.timeLossWeights[level], PlaybackTables.timeGainWeights[level]};
         for (int kind = 0; kind < 6; kind++) {
            assertEquals("level " + level + " kind " + kind, weights[kind], counts[kind]);
         }
      }
   }

   @Test
   public void hitsKeepEnergyAndTimeInBoundsWhileEnergyDrainsAndLivesReturn() {
      level();
      GameScene grid = grid();
      // Each row is kind, energy before, time before, energy after, time after, with kinds in the
      // weight table's order. Kind 1 takes energy 3 down to 0, kind 5 leaves 135000 ms unchanged,
      // and kind 4 takes 5000 ms. Kind 0 adds 10 to 51, and reaching 52 or more moves the game to
      // phase 3.
      int[][] hits = {{1, 3, 135000, 0, 135000}, {5, 3, 135000, 3, 135000}, {4, 3, 135000, 3, 130000}, {0, 51, 100000, 61, 100000}};
      for (int[] hit : hits) {
         GameScene.phase = 2;
         grid.subState = 0;
         // lastKey 17 + slot marks the current target slot as the one tapped, so a single update
         // applies the hit.
         grid.lastKey = 17 + grid.slot;
         grid.kind = hit[0];
         grid.energy = hit[1];
         grid.totalTime = hit[2];
         grid.update();
         assertEquals(hit[3], grid.energy);
         assertEquals(hit[4], grid.totalTime);
         assertEquals(hit[3] >= 52 ? 3 : 0, GameScene.phase);
      }

      // Runs the rounds with updates on, plenty of round time, and a totalTime small enough to
      // watch.
      GameScene.phase = 1;
      MenuScene.updatesPaused = false;
      grid.energy = 60;
      grid.timeLeft = 100000;
      grid.totalTime = 4049;
      grid.lives = 3;
      grid.hitCounter = 0;
      for (int i = 0; i < 11; i++) {
         grid.update();
      }

      // After 11 updates, energy has drained from 60 to 52 and lives have grown from 3 to 4.
      assertEquals(52, grid.energy);
      assertEquals(4, grid.lives);
      for (int i = 0; i < 40; i++) {
         grid.update();
      }

      // After 51 updates, energy is 50, lives are 6, and totalTime has lost 50 ms per update: 4049
      // - 2550 = 1499.
      assertEquals(50, grid.energy);
      assertEquals(6, grid.lives);
      assertEquals(4049 - 51 * 50, grid.totalTime);
   }
}
