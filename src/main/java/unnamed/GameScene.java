/*
 * Runs one level of a six-slot reaction game: each round an item of a random kind appears in one
 * of six grid slots, the player picks a slot with keys 17 to 22, and a matching pick changes
 * energy, lives or the level clock. The static phase value drives everything. update advances it:
 * 0 starts a round, 1 counts down and plays the character animation, and 2 scores the pick and
 * decides whether the level ended. keyPressed reacts according to phase. paint draws according to
 * phase and then clears the one-frame input flags. Per-level numbers come from the PlaybackTables
 * arrays indexed by GameHud.level, and textures must be loaded by loadTextures and createOverlay
 * before paint runs.
 */
package unnamed;

import main.GameMIDlet;

public class GameScene implements PlaybackTables {
  /**
   * Shared by every instance and read by paint, update and keyPressed. 0 starts a new round, 1 is
   * a running round, 2 resolves the pick, 3 is the level end (subState 1 time up, 2 won), 4 is the
   * pre-play screen shown for level 0, and 5 is the finale after the last level.
   */
  public static byte phase;
  ImageHolder centerTexture;
  ImageHolder titleTexture;
  public ImageHolder charTexture;
  public ImageHolder energyTexture;
  public ImageHolder actionTexture;
  public ImageHolder hitTexture;
  public ImageHolder fxTexture;
  public ImageHolder bonusTexture;
  public ImageHolder barTexture;
  ImageHolder glowTexture;
  int spawnRoll;
  int hitCounter;
  /**
   * Counts only kind-2 picks that matched the slot, and each one costs 50 points in drawScore.
   */
  int missCount;
  int perfectCount;
  int scoreTotal;
  int fxStep;
  ImageHolder hudFrame;
  ImageHolder levelIcon;
  ImageHolder cornerTexture;
  int slot;
  int kind;
  /**
   * Milliseconds left in the current round, drawn from roundTimeRanges. When it reaches 0 without
   * a combo running, the round moves to phase 2.
   */
  long timeLeft;
  /**
   * Milliseconds left for the whole level. It starts at levelTimes for the level, kind 4 and 5
   * picks move it by 5000, and at 0 the level is lost.
   */
  long totalTime;
  /**
   * Kept between 0 and 52. Reaching 52 wins the level, and drawHud scales it to a bar up to 130
   * pixels wide.
   */
  int energy;
  int lastKey;
  /**
   * Set once an armed slot key has been counted during a round. While it is true, new slot keys
   * are ignored and the character animation and hit effect run. drawHitEffect clears it when the
   * effect ends.
   */
  boolean comboReady;
  /**
   * Set by a slot key and cleared by paint through clearInputs. It therefore lasts one
   * update/paint cycle, so updateTimers only sees a key pressed since the last paint.
   */
  boolean inputArmed;
  boolean inputLocked;
  /**
   * Ensures only one key press per round takes a life in updateTimers. Reset in phase 0 before
   * startRound.
   */
  boolean beatUsed;
  /**
   * Between 0 and 6. Slot keys are ignored at 0, one life returns every livesReturnDelays
   * milliseconds, and a kind-3 pick restores all six.
   */
  int lives;
  byte subState;
  int frameRow;
  int frameCol;
  /**
   * Touch layout for the six slot regions: 2 rows by 3 columns, placed above a strip of
   * bottomMargin pixels that holds the soft-key regions.
   */
  public int gridRows = 2;
  public int gridColumns = 3;
  public int bottomMargin = 80;
  int iconGap = 5;
  int iconShift = 6;
  int fxX = GameHud.screenWidth >> 1;
  int fxY = GameHud.screenHeight;
  int centerX = GameHud.screenWidth >> 1;
  /**
   * (screenWidth - 800) >> 1 shifts the slot grid so an 800-pixel span is centered. On an 800-wide
   * screen it is 0, so the first slot's x is 130.
   */
  int gridLeft = GameHud.screenWidth - 800 >> 1;
  /**
   * One {x, y, w, h} rectangle per slot, read through GameHud.indexY, indexWidth and indexHeight.
   * Slots 0 to 2 are the top row and 3 to 5 the bottom row, which is why the drawing code tests
   * slot > 2. Slot i answers key i + 17.
   */
  int[][] slotRects = new int[][] { { gridLeft + 130, ( GameHud.screenHeight - 585 >> 1 ) + 1, 88, 108 }, { gridLeft + 310, ( GameHud.screenHeight - 585 >> 1 ) + 1, 88, 108 }, { gridLeft + 500, ( GameHud.screenHeight - 585 >> 1 ) + 1, 88, 108 }, { gridLeft + 130, ( GameHud.screenHeight - 585 >> 1 ) + 260, 88, 108 }, { gridLeft + 330, ( GameHud.screenHeight - 585 >> 1 ) + 260, 88, 108 }, { gridLeft + 520, ( GameHud.screenHeight - 585 >> 1 ) + 260, 88, 108 } };
  int titleOffset = -40;
  int kindOffsetX = 10;
  int kindOffsetY = 15;
  int buttonTop = GameHud.screenHeight - 16 - 39;
  int buttonLeft = GameHud.screenWidth - 40;
  int[][] buttonPoints = new int[][] { { buttonLeft + 11, buttonTop }, { buttonLeft + 2, buttonTop + 13 }, { buttonLeft + 20, buttonTop + 13 }, { buttonLeft + 11 - 18, buttonTop + 26 }, { buttonLeft + 11, buttonTop + 26 }, { buttonLeft + 11 + 18, buttonTop + 26 } };
  int iconOffsetA = -5;
  int iconOffsetB = -10;
  int iconOffsetC = -30;
  public final int maxTime;
  public final int maxEnergy;
  public boolean flip = true;
  public int frameDelay = 60;
  /**
   * Blink state for the two-frame picture in drawGameOver. flip chooses the half of the image that
   * is drawn, blinkTick spaces the toggles, blinkCount counts them, and blinkTimer holds the
   * picture still for blinkLimit calls.
   */
  public int blinkTimer = 0;
  public int blinkCount = 0;
  public int blinkLimit = 15;
  public int blinkStep = 1;
  public int blinkTick = 0;
  int textX = 10;
  int textY = 20;
  MenuScene host;
  EffectPos effectPos;
  ViewController view;
  GameHud hud;

  /**
   * Only wires up helpers. No textures are loaded here, so loadTextures and createOverlay must run
   * before the first paint.
   */
  public GameScene( MenuScene host ) {
    maxTime = 30;
    maxEnergy = 30;
    this.host = host;
    effectPos = new EffectPos( this );
    view = new ViewController();
    hud = new GameHud();
  }

  /**
   * Draws cornerTexture flush with the bottom-right screen corner, then sets white and the large
   * font for any text drawn after it.
   */
  public void drawFooter( Graphics graphics ) {
    GameHud.renderer.drawRegion( graphics, cornerTexture, GameHud.screenWidth - cornerTexture.width, GameHud.screenHeight - cornerTexture.height, 0, 0, cornerTexture.width, cornerTexture.height, 0, 1 );
    graphics.setColor( -1 );
    GameCanvas.instance.setFont( GameCanvas.fontLarge );
  }

  /**
   * Draws a running round: the background, the character animation, the spawned item at its slot,
   * and the item's extra sprite. The item is placed relative to the slot's left edge plus 50 and
   * the slot's top.
   */
  public void drawCharacter( Graphics g ) {
    int baseX = slotRects[slot][0] + 50;
    int baseY = slotRects[slot][GameHud.indexY];
    // draw screen center
    drawCenter( g );
    view.render( g, 1, view.context );
    // While a kind-1 hit effect is playing (fxStep > 0), the kind-1 item is drawn from the
    // alternate region kindRegions[6] instead of its normal one.
    if ( kind == 1 && fxStep > 0 ) {
      GameHud.renderer.drawRegion( g, charTexture, baseX, baseY, kindRegions[6][0], kindRegions[6][GameHud.indexY], kindRegions[6][GameHud.indexWidth], kindRegions[6][GameHud.indexHeight], 0, 1 );
    } else {
      if ( kind == 2 ) {
        // Kind 2 uses the top half of a different texture for each row: actionTexture for the
        // bottom row and hitTexture for the top row. It is not taken from charTexture.
        if ( slot > 2 ) {
          GameHud.renderer.drawRegion( g, actionTexture, baseX - 40, baseY + iconOffsetB, 0, 0, actionTexture.getWidth(), actionTexture.getHeight() >> 1, 0, 1 );
        } else {
          GameHud.renderer.drawRegion( g, hitTexture, baseX - 10, baseY + iconOffsetA, 0, 0, hitTexture.getWidth(), hitTexture.getHeight() >> 1, 0, 1 );
        }
      } else {
        GameHud.renderer.drawRegion( g, charTexture, baseX + kindOffsetX, baseY - kindOffsetY, kindRegions[kind][0], kindRegions[kind][GameHud.indexY], kindRegions[kind][GameHud.indexWidth], kindRegions[kind][GameHud.indexHeight], 0, 1 );
      }
    }
    // Kind 0's extra sprite is one of four columns in the top half of its sheet, chosen by
    // frameRow (0 to 3), which pickSpawn rolls once per round.
    if ( kind == 0 ) {
      if ( slot > 2 ) {
        GameHud.renderer.drawRegion( g, energyTexture, baseX - 50, baseY, frameRow * ( energyTexture.getWidth() >> 2 ), 0, energyTexture.getWidth() >> 2, energyTexture.getHeight() >> 1, 0, 1 );
      } else {
        GameHud.renderer.drawRegion( g, bonusTexture, baseX - 20, baseY, frameRow * ( bonusTexture.getWidth() >> 2 ), 0, bonusTexture.getWidth() >> 2, bonusTexture.getHeight() >> 1, 0, 1 );
      }
    }
    // Kind 1's extra sprite is one of three columns, chosen by frameCol (0 to 2).
    if ( kind == 1 ) {
      if ( slot > 2 ) {
        GameHud.renderer.drawRegion( g, barTexture, baseX - 30, baseY, barTexture.getWidth() / 3 * frameCol, 0, barTexture.getWidth() / 3, energyTexture.getHeight() >> 1, 0, 1 );
      } else {
        GameHud.renderer.drawRegion( g, fxTexture, iconShift * 2 + baseX - 5, baseY + 2, fxTexture.getWidth() / 3 * frameCol, 0, fxTexture.getWidth() / 3, bonusTexture.getHeight() >> 1, 0, 1 );
      }
    }
    drawFooter( g );
  }

  /**
   * When called with true during phases 0 to 2, it opens the in-game submenu and pauses updates,
   * and with true in any phase it stops the sound. When called with false, it frees every texture,
   * so loadTextures and createOverlay must run again before the next paint.
   */
  public void setActive( boolean pause ) {
    if ( pause ) {
      if ( phase == 0 || phase == 1 || phase == 2 ) {
        MenuScene.inSubmenu = true;
        MenuScene.updatesPaused = true;
        MenuScene.subState = 0;
        host.drawn = false;
      }
      host.game.soundManager.stopSound();
    } else {
      releaseTextures();
    }
  }

  public void releaseOverlay() {
    if ( centerTexture != null ) {
      centerTexture.destroy();
      centerTexture = null;
    }
  }

  /**
   * Loads the background only if none is held. Levels 4 to 7 reuse the backgrounds of levels 0 to
   * 3, and any other level leaves an empty holder.
   */
  public void createOverlay() {
    if ( centerTexture == null ) {
      centerTexture = new ImageHolder();
      // the background depends on the level
      if ( GameHud.level == 0 || GameHud.level == 4 ) {
        centerTexture.load( 12288, null );
      } else if ( GameHud.level == 1 || GameHud.level == 5 ) {
        centerTexture.load( 7169, null );
      } else if ( GameHud.level == 2 || GameHud.level == 6 ) {
        centerTexture.load( 4096, null );
      } else if ( GameHud.level == 3 || GameHud.level == 7 ) {
        centerTexture.load( 3074, null );
      }
    }
  }

  /**
   * Destroys each texture that is present and nulls it, so calling it twice is harmless. It also
   * drops the view's animation context, which loadTextures rebuilds only when
   * MenuScreen.subSelected is 0.
   */
  public void releaseTextures() {
    if ( centerTexture != null ) {
      centerTexture.destroy();
      centerTexture = null;
    }
    if ( charTexture != null ) {
      charTexture.destroy();
      charTexture = null;
    }
    if ( energyTexture != null ) {
      energyTexture.destroy();
      energyTexture = null;
    }
    if ( fxTexture != null ) {
      fxTexture.destroy();
      fxTexture = null;
    }
    if ( glowTexture != null ) {
      glowTexture.destroy();
      glowTexture = null;
    }
    if ( cornerTexture != null ) {
      cornerTexture.destroy();
      cornerTexture = null;
    }
    if ( hudFrame != null ) {
      hudFrame.destroy();
      hudFrame = null;
    }
    if ( titleTexture != null ) {
      titleTexture.destroy();
      titleTexture = null;
    }
    if ( actionTexture != null ) {
      actionTexture.destroy();
      actionTexture = null;
    }
    if ( hitTexture != null ) {
      hitTexture.destroy();
      hitTexture = null;
    }
    if ( bonusTexture != null ) {
      bonusTexture.destroy();
      bonusTexture = null;
    }
    if ( barTexture != null ) {
      barTexture.destroy();
      barTexture = null;
    }
    if ( levelIcon != null ) {
      levelIcon.destroy();
      levelIcon = null;
    }
    // After this, view.context is null, and advanceAnimation, resetLevel and the rest of update
    // dereference it, so a context must be set up again before the next round.
    view.release();
    view.clearTemp( view.context );
    view.context = null;
  }

  /**
   * Loads each missing texture. Holders already present are kept, so a repeated call only fills
   * gaps. It then places the character animation at the bottom center of the screen.
   */
  public void loadTextures() {
    System.out.println( "in load action" + centerTexture );
    if ( charTexture == null ) {
      charTexture = new ImageHolder();
      charTexture.load( 1029, null );
    }
    if ( energyTexture == null ) {
      energyTexture = new ImageHolder();
      energyTexture.load( 5121, null );
    }
    if ( titleTexture == null ) {
      titleTexture = new ImageHolder();
      titleTexture.load( 18437, null );
    }
    if ( actionTexture == null ) {
      actionTexture = new ImageHolder();
      actionTexture.load( 17408, null );
    }
    if ( hitTexture == null ) {
      hitTexture = new ImageHolder();
      hitTexture.load( 11265, null );
    }
    if ( fxTexture == null ) {
      fxTexture = new ImageHolder();
      fxTexture.load( 13312, null );
    }
    if ( bonusTexture == null ) {
      bonusTexture = new ImageHolder();
      bonusTexture.load( 7168, null );
    }
    if ( barTexture == null ) {
      barTexture = new ImageHolder();
      barTexture.load( 5120, null );
    }
    if ( glowTexture == null ) {
      glowTexture = new ImageHolder();
      glowTexture.load( 10242, null );
    }
    if ( hudFrame == null ) {
      hudFrame = new ImageHolder();
      hudFrame.load( 10240, null );
    }
    if ( levelIcon == null ) {
      levelIcon = new ImageHolder();
      levelIcon.load( 18432, null );
    }
    if ( cornerTexture == null ) {
      cornerTexture = new ImageHolder();
      cornerTexture.load( 10243, null );
    }
    // The animation context is rebuilt only on this branch. On any other selection the existing
    // view.context must already exist, or the origin writes below fail.
    if ( MenuScreen.subSelected == 0 ) {
      int[] sprites = { 11264 };
      view.reset( 20480, sprites );
    }
    // The shift applies to the difference, (screenWidth - frameOffsetX) >> 1, which centers the
    // frame horizontally.
    view.context.origin.x = GameHud.screenWidth - view.getFrameOffsetX( (byte) 1, 0 ) >> 1;
    // Checks whether the frame's top, measured with step-3 offsets, would sit below the middle of
    // a kind-1 item in bottom-row slot 4. If so, the character sits 6 pixels above the bottom.
    // Otherwise it is pushed a further quarter of its height down so it overlaps the slot less.
    if ( GameHud.screenHeight - view.getFrameOffsetY( (byte) 1, 3 ) > slotRects[4][GameHud.indexY] + slotRects[4][GameHud.indexHeight] - ( kindRegions[1][GameHud.indexHeight] >> 1 ) ) {
      view.context.origin.y = GameHud.screenHeight - view.getFrameOffsetY( (byte) 1, 0 ) + 6;
    } else {
      view.context.origin.y = GameHud.screenHeight - view.getFrameOffsetY( (byte) 1, 0 ) + 3 + ( view.getFrameOffsetY( (byte) 1, 0 ) >> 2 );
    }
  }

  /**
   * Steps the character animation once per update while a combo runs. Stage 0 is the idle loop,
   * and stages 1 to 3 play once and then return to idle.
   */
  public void advanceAnimation() {
    // a pending jump starts only from the first step of the idle stage
    if ( view.context.jumpPending && view.context.stageIndex == 0 && view.context.stepIndex == 0 ) {
      view.context.jumpPending = false;
      view.context.stageIndex = view.context.jumpKind;
    }
    // The stage and step chosen here feed update's phase-1 checks, which treat step 3 of stages 1
    // to 3 as the moment the hit effect starts.
    switch ( view.context.stageIndex ) {
      case 0:
        view.context.stepIndex++;
        if ( view.context.stepIndex >= view.context.animation.sequences[view.context.stageIndex].frameInfos.length ) {
          view.context.stepIndex = 0;
          view.context.stageIndex = 0;
        }
        break;
      case 1:
      case 2:
      case 3:
        view.context.stepIndex++;
        if ( view.context.stepIndex >= view.context.animation.sequences[view.context.stageIndex].frameInfos.length ) {
          // Returning to idle at step 1 rather than 0 means a jump queued during the attack starts
          // only after the idle loop wraps around to step 0 again.
          view.context.stepIndex = 1;
          view.context.stageIndex = 0;
        }
        break;
      default:
        break;
    }
    view.updateTarget( view.context );
  }

  public void clearInputs() {
    inputArmed = false;
    inputLocked = false;
  }

  /**
   * Fills the round timer, lives, level clock and energy from the current level's tables first,
   * and only then sets GameHud.level to 0. Reversing the order would load level 0's values.
   */
  public void resetLevel() {
    timeLeft = GameHud.randomInRange( roundTimeRanges[GameHud.level][0], roundTimeRanges[GameHud.level][1] );
    lives = 6;
    totalTime = levelTimes[GameHud.level];
    energy = startEnergy[GameHud.level];
    view.context.hitReady = false;
    lastKey = -1;
    view.context.stageIndex = 0;
    GameHud.level = 0;
    comboReady = false;
    hitCounter = 0;
  }

  /**
   * Resets the per-level meters for the current level without touching the round timer, the slot,
   * or GameHud.level.
   */
  public void resetState() {
    lives = 6;
    totalTime = levelTimes[GameHud.level];
    energy = startEnergy[GameHud.level];
    view.context.hitReady = false;
    comboReady = false;
    hitCounter = 0;
  }

  /**
   * Starts a round: it rolls a new round time, picks one of the six slots at random, forgets the
   * last key, resets the animation to idle, and chooses the item kind. Setting phase 1 makes the
   * next update begin the countdown.
   */
  public void startRound() {
    timeLeft = GameHud.randomInRange( roundTimeRanges[GameHud.level][0], roundTimeRanges[GameHud.level][1] );
    slot = GameHud.nextRandomBelow( slotRects.length );
    phase = 1;
    lastKey = -1;
    view.context.stageIndex = 0;
    view.context.hitReady = false;
    pickSpawn();
  }

  /**
   * Maps a roll from 1 to 100 onto six bands whose widths are the level's weights for each kind,
   * in the order 1, 0, 3, 2, 4, 5. For example, weights of 10 and 40 for the first two bands make
   * group2 50, so a roll of 35 gives kind 0.
   */
  public void pickSpawn() {
    int weightRoll = GameHud.randomInRange( 1, 100 );
    // cumulative weights of the spawn kinds for this level
    byte group1 = energyLossWeights[GameHud.level];
    int group2 = targetWeights[GameHud.level] + group1;
    int group3 = livesWeights[GameHud.level] + group2;
    int group4 = missWeights[GameHud.level] + group3;
    int group5 = timeLossWeights[GameHud.level] + group4;
    int group6 = timeGainWeights[GameHud.level] + group5;
    // A roll above group6, which is only possible when the weights sum to less than 100, matches
    // no branch, so kind keeps its value from the previous round.
    if ( weightRoll <= group1 ) {
      kind = 1;
    } else if ( weightRoll > group1 && weightRoll <= group2 ) {
      kind = 0;
    } else if ( weightRoll > group2 && weightRoll <= group3 ) {
      kind = 3;
    } else if ( weightRoll > group3 && weightRoll <= group4 ) {
      kind = 2;
    } else if ( weightRoll > group4 && weightRoll <= group5 ) {
      kind = 4;
    } else if ( weightRoll > group5 && weightRoll <= group6 ) {
      kind = 5;
    }
    // Per-round visual rolls: frameRow picks one of four sprite columns and frameCol one of three.
    spawnRoll = GameHud.randomInRange( 0, 1 );
    frameRow = GameHud.randomInRange( 0, 3 );
    frameCol = GameHud.randomInRange( 0, 2 );
  }

  /**
   * Returns to phase 0 with a fresh background for the current level, full lives, no pending
   * input, and the level's starting meters. It does not change the level.
   */
  public void resetGame() {
    missCount = 0;
    releaseOverlay();
    createOverlay();
    lives = 6;
    subState = 0;
    phase = 0;
    clearInputs();
    resetState();
  }

  /**
   * For level 0 it stops in phase 4 and registers only the key-27 touch region. Other levels start
   * at phase 0 with the regions that were already registered.
   */
  public void restartGame() {
    host.helpPanel.reset();
    GameHud.paused = true;
    resetGame();
    if ( GameHud.level == 0 ) {
      phase = 4;
      GameCanvas.regionCount = 0;
      hud.enqueueQuad( 0, GameHud.screenHeight - GameCanvas.rowHeight, GameCanvas.columnWidth, GameCanvas.rowHeight, 27 );
    }
  }

  /**
   * Subtracts the last frame's duration from the level clock. A value that goes negative is set to
   * 0 on the next call.
   */
  public void decreaseTime() {
    if ( totalTime > 0L ) {
      totalTime -= GameHud.frameTimer.getFrameTime();
    } else {
      totalTime = 0L;
    }
  }

  /**
   * Counts down the round and applies the current frame's key press. A valid slot key (17 to 22)
   * with lives left and the round still running starts the combo. The first armed press of a round
   * costs a life, whether or not it started the combo.
   */
  public void updateTimers() {
    if ( timeLeft > 0L ) {
      timeLeft -= GameHud.frameTimer.getFrameTime();
      if ( timeLeft < 0L ) {
        timeLeft = 0L;
      }
      if ( inputArmed && lives > 0 && timeLeft > 0L && !beatUsed && lastKey != -1 && lastKey >= 17 && lastKey <= 22 ) {
        comboReady = true;
      }
      // beatUsed is set on every armed frame, so later presses in the same round never cost
      // another life.
      if ( inputArmed ) {
        if ( !beatUsed ) {
          lives--;
          if ( lives < 0 ) {
            lives = 1;
          }
        }
        beatUsed = true;
      }
    }
  }

  /**
   * Drains energy once per 2-second boundary of the level clock. The remainder falls below the
   * frame time only on the frame that crosses a multiple of 2000. For example, with 50 ms frames,
   * 30010 % 2000 = 10 is below 50, so energy drains on that frame.
   */
  public void drainEnergy() {
    if ( totalTime % 2000L < GameHud.frameTimer.getFrameTime() ) {
      energy -= energyDrains[GameHud.level];
      if ( energy < 0 ) {
        energy = 0;
      }
    }
  }

  /**
   * Adds frame time to hitCounter. Once it passes the level's livesReturnDelays, it restores one
   * life (capped at 6) and starts counting again from 0.
   */
  public void increaseCounter() {
    hitCounter += GameHud.frameTimer.getFrameTime();
    if ( hitCounter > livesReturnDelays[GameHud.level] ) {
      hitCounter = 0;
      lives++;
      if ( lives > 6 ) {
        lives = 6;
      }
    }
  }

  /**
   * Runs after a pick is scored. Time running out takes priority over a full energy bar. Otherwise
   * the game returns to phase 0, where startRound draws a new round anyway.
   */
  public void checkEnd() {
    if ( totalTime <= 0L ) {
      // time is up
      phase = 3;
      subState = 1;
      host.game.soundManager.playSound( 8 );
      GameHud.modeDefault = GameHud.spacing;
      GameHud.finished = true;
      GameCanvas.regionCount = 0;
      hud.enqueueQuad( 0, GameHud.screenHeight - GameCanvas.rowHeight, GameCanvas.columnWidth, GameCanvas.rowHeight, 27 );
      hud.enqueueQuad( GameCanvas.columnWidth, GameHud.screenHeight - GameCanvas.rowHeight, GameCanvas.columnWidth, GameCanvas.rowHeight, 29 );
    } else if ( energy >= 52 ) {
      // energy bar full: level won
      if ( GameHud.introPage != 0 ) {
        GameHud.paused = true;
        MenuScene.updatesPaused = true;
      }
      phase = 3;
      subState = 2;
      GameCanvas.regionCount = 0;
      hud.enqueueQuad( 0, GameHud.screenHeight - GameCanvas.rowHeight, GameCanvas.columnWidth, GameCanvas.rowHeight, 27 );
    } else {
      // Out of lives is not a loss: the round restarts, and slot keys stay ignored until
      // increaseCounter returns a life.
      if ( lives <= 0 ) {
        phase = 0;
      } else {
        timeLeft = GameHud.randomInRange( roundTimeRanges[GameHud.level][0], roundTimeRanges[GameHud.level][1] );
        // next round
        phase = 0;
      }
    }
  }

  /**
   * Moves the effect by a fixed fraction of the whole start-to-target distance each call, a fifth
   * for the top row and a third for the bottom. It does not use the remaining distance, so the
   * effect keeps going past the target. For example, from x 100 to 150 the top row adds 10 per
   * call, and integer division drops remainders.
   */
  public void moveEffect( int current, int startX, int startY, int targetX, int targetY ) {
    int dx = targetX - startX;
    int dy = targetY - startY;
    try {
      if ( slot <= 2 ) {
        effectPos.posX += dx / 5;
        effectPos.posY += dy / 5;
      } else {
        effectPos.posX += dx / 3;
        effectPos.posY += dy / 3;
      }
    } catch ( Exception e ) {
      System.out.println( e.getMessage() );
    }
  }

  /**
   * Runs only when called with false. It restores the saved level, reloads textures, resets the
   * level and plays the start sound, then either shows the level-0 screen (phase 4) or starts play
   * with only the key-27 region registered.
   */
  public void onResume( boolean paused ) {
    if ( !paused ) {
      GameHud.level = (byte) GameHud.savedLevel;
      MenuScene.updatesPaused = true;
      GameHud.paused = true;
      GameHud.introPage = 0;
      loadTextures();
      resetGame();
      host.game.soundManager.playSound( 3 );
      if ( GameHud.level == 0 ) {
        phase = 4;
        GameCanvas.regionCount = 0;
        hud.enqueueQuad( 0, GameHud.screenHeight - GameCanvas.rowHeight, GameCanvas.columnWidth, GameCanvas.rowHeight, 27 );
      } else {
        GameCanvas.regionCount = 0;
        hud.enqueueQuad( 0, GameHud.screenHeight - GameCanvas.rowHeight, GameCanvas.columnWidth, GameCanvas.rowHeight, 27 );
        phase = 0;
      }
    }
  }

  /**
   * Key 15 is handled as key 29. Keys 8, 21 and 27 act on the current phase. Key 21 is also the
   * slot-4 key, so after its phase handling it still runs the slot logic. Keys 17 to 22 select
   * slots 0 to 5.
   */
  public void keyPressed( int key ) {
    if ( key == 15 ) {
      key = 29;
    }
    switch ( key ) {
      case 8:
      case 21:
      case 27:
        switch ( phase ) {
          case 1:
            // pause
            if ( key == 27 ) {
              MenuScene.subState = 0;
              host.game.soundManager.stopSound();
              MenuScene.inSubmenu = true;
              MenuScene.updatesPaused = true;
              GameHud.finished = false;
              host.drawn = false;
            }
            break;
          case 3:
            switch ( subState ) {
              case 1:
                // retry the level
                if ( key == 27 ) {
                  GameHud.frameTimer.reset();
                  host.game.resetSlide();
                  resetGame();
                  host.helpPanel.reset();
                  host.game.soundManager.playSound( 3 );
                  GameHud.modeDefault = 1;
                  GameCanvas.regionCount = 0;
                  hud.enqueueQuad( 0, GameHud.screenHeight - GameCanvas.rowHeight, GameCanvas.columnWidth, GameCanvas.rowHeight, 27 );
                  // one touch region per slot, keys 17..22
                  for ( int i = 0, k = 0; k < gridRows; k++ ) {
                    for ( int j = 0; j < gridColumns; j++ ) {
                      // For example, on a 240x320 screen with bottomMargin 80, each region is 80
                      // by 120 pixels, and slot 4 (k = 1, j = 1) covers x 80 and y 120, answering
                      // key 21.
                      hud.enqueueQuad( GameHud.screenWidth / 3 * j, ( GameHud.screenHeight - bottomMargin >> 1 ) * k, GameHud.screenWidth / 3, GameHud.screenHeight - bottomMargin >> 1, i + 17 );
                      i++;
                    }
                  }
                }
                break;
              case 2:
                // next level, or the finale after the last one
                if ( GameHud.level < 7 ) {
                  // The new level is saved before the reset so the progress stored by saveProgress
                  // matches the level that reset prepares.
                  GameHud.level++;
                  GameHud.savedLevel = GameHud.level;
                  host.game.saveProgress();
                  resetGame();
                  host.helpPanel.reset();
                  MenuScene.updatesPaused = true;
                  GameHud.paused = true;
                  GameHud.introPage = 0;
                  break;
                }
                // After level 7 the saved progress returns to the first level and the finale
                // (phase 5) is shown.
                GameHud.savedLevel = 0;
                host.game.saveProgress();
                host.game.soundManager.playSound( 6 );
                GameHud.modeDefault = GameHud.spacing;
                phase = 5;
                GameHud.finished = true;
                GameHud.modeDefault = GameHud.spacing;
                break;
              default:
                break;
            }
            break;
          case 4:
            // Leaving the level-0 screen starts play, but only levels above 0 register the slot
            // regions here, through host.game rather than hud. The frame timer is reset so the
            // time spent on this screen is not charged to the clock.
            phase = 0;
            if ( GameHud.level > 0 ) {
              GameCanvas.regionCount = 0;
              host.game.enqueueQuad( 0, GameHud.screenHeight - GameCanvas.rowHeight, GameCanvas.columnWidth, GameCanvas.rowHeight, 27 );
              for ( int i = 0, k = 0; k < gridRows; k++ ) {
                for ( int j = 0; j < gridColumns; j++ ) {
                  host.game.enqueueQuad( GameHud.screenWidth / 3 * j, ( GameHud.screenHeight - bottomMargin >> 1 ) * k, GameHud.screenWidth / 3, GameHud.screenHeight - bottomMargin >> 1, i + 17 );
                  i++;
                }
              }
            }
            GameHud.frameTimer.reset();
            break;
          case 5:
            // Leaves the finale for the menu. resetLevel then reads level 7's tables before
            // setting the level to 0.
            GameHud.level = 7;
            GameHud.savedLevel = 0;
            if ( MenuScreen.menuItems.length == 1 ) {
              MenuScreen.mode = 0;
              host.sendEvent( 2, true );
              GameHud.modeDefault = 2;
            } else {
              MenuScreen.mode = 6;
              host.sendEvent( 2, true );
              GameHud.modeDefault = 2;
            }
            resetLevel();
            host.game.soundManager.stopSound();
            host.game.soundManager.playSound( 0 );
            break;
          default:
            break;
        }
        // Key 21 counts as the slot-4 key only while no combo runs and lives remain. It queues
        // stage 1 of the animation and arms input for this frame.
        if ( key == 21 && !comboReady && lives > 0 ) {
          lastKey = 21;
          view.context.jumpKind = 1;
          view.context.jumpPending = true;
          inputArmed = true;
        }
        break;
      // Each slot key records itself in lastKey, queues one of animation stages 1 to 3 through
      // jumpKind and jumpPending, and arms input. It does nothing while a combo runs or with no
      // lives.
      case 17:
        if ( !comboReady && lives > 0 ) {
          lastKey = 17;
          view.context.jumpKind = 2;
          view.context.jumpPending = true;
          inputArmed = true;
        }
        break;
      case 18:
        if ( !comboReady && lives > 0 ) {
          lastKey = 18;
          view.context.jumpKind = 1;
          view.context.jumpPending = true;
          inputArmed = true;
        }
        break;
      case 19:
        if ( !comboReady && lives > 0 ) {
          lastKey = 19;
          view.context.jumpKind = 3;
          view.context.jumpPending = true;
          inputArmed = true;
        }
        break;
      case 20:
        if ( !comboReady && lives > 0 ) {
          lastKey = 20;
          view.context.jumpKind = 2;
          view.context.jumpPending = true;
          inputArmed = true;
        }
        break;
      case 22:
        if ( !comboReady && lives > 0 ) {
          lastKey = 22;
          view.context.jumpKind = 3;
          view.context.jumpPending = true;
          inputArmed = true;
        }
        break;
      case 24:
        // cheat: fill the energy bar and skip the level when enabled
        if ( !GameMIDlet.cheatMode.equals( "true" ) && !GameMIDlet.cheatMode.equals( "TRUE" ) && !GameMIDlet.cheatMode.equals( " " ) ) {
          break;
        }
        // Energy is set straight to 52 even on level 7, where no level change follows. The next
        // scoring pass in checkEnd then counts the level as won.
        energy = 52;
        if ( GameHud.level < 7 ) {
          GameHud.level++;
          GameHud.savedLevel = GameHud.level;
          host.game.saveProgress();
          resetGame();
          host.helpPanel.reset();
          MenuScene.updatesPaused = true;
          GameHud.paused = true;
          GameHud.introPage = 0;
        }
        break;
      // Key 29 acts only on the level-end screens. Time-up returns to the menu, and the won screen
      // only resets the help panel. The method returns in every case.
      case 29:
        switch ( phase ) {
          case 3:
            switch ( subState ) {
              case 1:
                // back to the menu
                host.helpPanel.reset();
                host.game.resetSlide();
                if ( MenuScreen.menuItems.length == 1 ) {
                  MenuScreen.mode = 0;
                  host.sendEvent( 2, true );
                  GameHud.modeDefault = 2;
                } else {
                  MenuScreen.mode = 6;
                  host.sendEvent( 2, true );
                  GameHud.modeDefault = 2;
                }
                host.game.soundManager.stopSound();
                host.game.soundManager.playSound( 0 );
                return;
              case 2:
                host.helpPanel.reset();
                return;
              default:
                return;
            }
          default:
            return;
        }
      default:
        break;
    }
  }

  /**
   * Draws the current phase. clearInputs runs after every paint, so a slot key is seen by exactly
   * one update. An update that runs after the paint misses it.
   */
  public void paint( Graphics g ) {
    switch ( phase ) {
      case 0:
        drawBackground( g );
        drawHud( g );
        if ( !MenuScene.inSubmenu ) {
          host.game.drawFooterBars( g, GameCanvas.strings.getString( 12 ), GameCanvas.strings.getString( 14 ), null );
        }
        break;
      case 1:
        drawCharacter( g );
        if ( comboReady && view.context.hitReady ) {
          drawHitEffect( g );
        }
        drawHud( g );
        if ( !MenuScene.inSubmenu ) {
          host.game.drawFooterBars( g, GameCanvas.strings.getString( 12 ), GameCanvas.strings.getString( 14 ), null );
        }
        break;
      case 3:
        drawBackground( g );
        drawHud( g );
        if ( !GameHud.paused ) {
          drawStatus( g );
        }
        break;
      case 4:
        drawBackground( g );
        drawHud( g );
        if ( !GameHud.paused ) {
          drawGameOver( g );
        }
        break;
      case 5:
        drawBackground( g );
        drawHud( g );
        drawResult( g );
        break;
      default:
        break;
    }
    clearInputs();
  }

  /**
   * Draws the HUD frame, the level badge, the energy and time bars, and the 1-based level number.
   */
  public void drawHud( Graphics g ) {
    // For example, energy 26 gives 26 * 130 / 52 = 65 pixels, half the full 130.
    int energyWidth = energy * 130 / 52;
    // Works in whole seconds. For example, 15000 ms left of 30000 gives 15 * 136 / 30 = 68 pixels.
    // levelTimes entries must be at least 1000, or the divisor becomes 0.
    int timeWidth = (int) ( totalTime / 1000L * 136L / ( levelTimes[GameHud.level] / 1000L ) );
    GameHud.renderer.drawRegion( g, hudFrame, 0, 0, 0, 0, hudFrame.width, hudFrame.height, 0, 1 );
    GameHud.renderer.drawRegion( g, levelIcon, GameHud.screenWidth - levelIcon.getWidth(), 0, 0, 0, levelIcon.width, levelIcon.height, 0, 1 );
    // energy
    GameHud.renderer.fillOrDrawRect( g, hudFrame.getWidth() / 3 + 10, 28, energyWidth, 11, 0xFF02FF14, true );
    // time
    g.setColor( 0xFFFFB041 );
    GameHud.renderer.fillOrDrawRect( g, GameHud.screenWidth - ( levelIcon.getWidth() - 55 ), 31, timeWidth, 11, 0xFFFF0202, true );
    GameCanvas.instance.drawString( g, "L " + ( GameHud.level + 1 ), GameHud.screenWidth - levelIcon.getWidth() + 10, ( levelIcon.getHeight() >> 1 ) - 3, 20 );
  }

  public void drawResult( Graphics g ) {
    GameHud.renderer.drawRegion( g, titleTexture, GameHud.screenWidth - titleTexture.width >> 1, GameHud.screenHeight - titleTexture.height >> 1, 0, 0, titleTexture.width, titleTexture.height, 0, 0 );
    host.game.drawLabelBars( g, GameCanvas.strings.getString( 11 ), GameCanvas.strings.getString( 14 ), null, true );
  }

  /**
   * Lays out string 107 inside a dialog sized to its line count plus 40, centers the text in the
   * dialog, and on most screens draws a two-frame picture under it that alternates through the
   * blink fields below.
   */
  public void drawGameOver( Graphics g ) {
    drawBackground( g );
    drawHud( g );
    GameCanvas.instance.setFont( GameCanvas.fontMenu );
    String string = GameCanvas.strings.getString( 107 );
    GameCanvas.renderer.layoutDefault( string, GameHud.screenWidth - 40 );
    int blockHeight = GameCanvas.instance.getFontHeight() * GameCanvas.renderer.getLineCount() + 40;
    host.game.drawDialogFrame( g, blockHeight, GameCanvas.strings.getString( 11 ), GameCanvas.strings.getString( 14 ), null );
    GameCanvas.renderer.draw( g, GameHud.screenWidth - GameCanvas.renderer.getWidth() >> 1, ( GameHud.screenHeight - blockHeight >> 1 ) + ( blockHeight - GameCanvas.renderer.getLineCount() * GameCanvas.instance.getFontHeight() >> 1 ), 20 );
    if ( MenuScreen.titleImage == null ) {
      MenuScreen.titleImage = new ImageHolder();
      MenuScreen.titleImage.load( 9216, null );
    }
    if ( GameHud.screenWidth != 320 || GameHud.screenHeight > 220 ) {
      // the image holds two frames side by side
      if ( flip )
        GameHud.renderer.drawRegion( g, MenuScreen.titleImage, textX, ( GameHud.screenHeight - blockHeight >> 1 ) + blockHeight - ( MenuScreen.titleImage.height >> 2 ), 0, 0, MenuScreen.titleImage.width / 2, MenuScreen.titleImage.height, 0, 0 );
      else
        GameHud.renderer.drawRegion( g, MenuScreen.titleImage, textX, ( GameHud.screenHeight - blockHeight >> 1 ) + blockHeight - ( MenuScreen.titleImage.height >> 2 ), MenuScreen.titleImage.width / 2, 0, MenuScreen.titleImage.width / 2, MenuScreen.titleImage.height, 0, 0 );
    }
    // After more than blinkLimit toggle checks, blinkTimer holds the current frame for blinkLimit
    // calls before blinking resumes.
    if ( blinkCount > blinkLimit ) {
      blinkTimer = blinkLimit;
      blinkCount = 0;
    }
    if ( blinkTimer > 0 )
      blinkTimer--;
    else
      blinkTimer = 0;

    // With blinkStep 1, blinkTick reaches 2 on every third call, so the frame flips every third
    // call while blinkTimer is 0.
    if ( blinkTick > blinkStep ) {
      if ( blinkTimer == 0 ) {
        flip = !flip;
      }
      blinkTick = 0;
      blinkCount++;
    } else
      blinkTick++;
  }

  /**
   * Does nothing while updates are paused. While a combo is running, the animation advances in
   * every phase before the phase logic below.
   */
  public void update() {
    if ( !MenuScene.updatesPaused ) {
      if ( comboReady ) {
        advanceAnimation();
        view.syncOffsets( view.context );
      }

      switch ( phase ) {
        case 0:
          beatUsed = false;
          startRound();
          break;
        case 1:
          // The frame timer advances here, so every per-frame amount in this phase (the clock,
          // drains and life return) uses the same frame duration.
          GameHud.frameTimer.update();
          decreaseTime();
          drainEnergy();
          updateTimers();
          increaseCounter();
          // The round ends only when its timer is out and no combo effect is still playing, so a
          // pick in progress finishes before it is scored.
          if ( timeLeft <= 0L && !comboReady ) {
            timeLeft = 0L;
            phase = 2;
          }
          if ( energy > 52 ) {
            energy = 52;
          }
          // The level clock ran out during play. This switches to the time-up screen directly,
          // without waiting for phase 2 and checkEnd.
          if ( totalTime <= 0L ) {
            host.game.soundManager.playSound( 6 );
            phase = 3;
            subState = 1;
            host.game.soundManager.playSound( 8 );
            GameHud.modeDefault = GameHud.spacing;
            GameHud.finished = true;
            GameCanvas.regionCount = 0;
            hud.enqueueQuad( 0, GameHud.screenHeight - GameCanvas.rowHeight, GameCanvas.columnWidth, GameCanvas.rowHeight, 27 );
            hud.enqueueQuad( GameCanvas.columnWidth, GameHud.screenHeight - GameCanvas.rowHeight, GameCanvas.columnWidth, GameCanvas.rowHeight, 29 );
          }

          // on the hit step of each attack stage the effect starts from that step's offset
          if ( view.context.stageIndex == 3 && view.context.stepIndex == 3 ) {
            // On step 3 of stage 3 the hit effect starts at the frame's offset from the character
            // origin. This stage, like stage 1, adds 30 to x once for fxX and again for the effect
            // position.
            view.context.hitReady = true;
            fxX = view.context.origin.x + ( view.context.animation.sequences[view.context.stageIndex].frameInfos[view.context.stepIndex].offsetX + 30 );
            fxY = view.context.origin.y + view.context.animation.sequences[view.context.stageIndex].frameInfos[view.context.stepIndex].offsetY;
            effectPos.posX = fxX + 30;
            effectPos.posY = fxY;
          }
          if ( view.context.stageIndex == 2 && view.context.stepIndex == 3 ) {
            view.context.hitReady = true;
            fxX = view.context.origin.x + view.context.animation.sequences[view.context.stageIndex].frameInfos[view.context.stepIndex].offsetX;
            fxY = view.context.origin.y + view.context.animation.sequences[view.context.stageIndex].frameInfos[view.context.stepIndex].offsetY;
            effectPos.posX = fxX;
            effectPos.posY = fxY;
          }
          if ( view.context.stageIndex == 1 && view.context.stepIndex == 3 ) {
            view.context.hitReady = true;
            fxX = view.context.origin.x + ( view.context.animation.sequences[view.context.stageIndex].frameInfos[view.context.stepIndex].offsetX + 30 );
            fxY = view.context.origin.y + view.context.animation.sequences[view.context.stageIndex].frameInfos[view.context.stepIndex].offsetY;
            effectPos.posX = fxX + 30;
            effectPos.posY = fxY;
          }
          break;

        // Applies the pick to the spawned kind only when the chosen key's slot matches the item's
        // slot, then always calls checkEnd to decide the next phase.
        case 2:
          switch ( subState ) {
            case 0:
              // With no key this round, lastKey is -1 and the comparison is never true, so the
              // round counts as a miss.
              if ( slot == lastKey - 17 ) {
                switch ( kind ) {
                  case 0:
                    // Kind 0 adds the level's energyGains. A level may then reach 52 in checkEnd
                    // and win. Kinds 1 and 2 cost 5 energy, and kind 2 also counts a miss.
                    energy += energyGains[GameHud.level];
                    break;
                  case 1:
                    energy -= 5;
                    if ( energy < 0 ) {
                      energy = 0;
                    }
                    break;
                  case 2:
                    energy -= 5;
                    if ( energy < 0 ) {
                      energy = 0;
                    }
                    missCount++;
                    break;
                  case 3:
                    perfectCount++;
                    lives = 6;
                    break;
                  case 4:
                    // Kind 4 can push the clock below 0. The next checkEnd call sees that as time
                    // up.
                    totalTime -= 5000L;
                    break;
                  case 5:
                    // + time
                    totalTime += 5000L;
                    if ( totalTime > levelTimes[GameHud.level] ) {
                      totalTime = levelTimes[GameHud.level];
                    }
                    break;
                  default:
                    break;
                }
              } else {
                phase = 0;
              }
              // Any phase set before this line is replaced by checkEnd.
              checkEnd();
            case 1:
              break;
          }
          break;
        default:
          break;
      }
    }
  }

  /**
   * Score is whole seconds left times 10, minus 50 per miss. For example, 12800 ms left with 2
   * misses gives 120 - 100 = 20. The three values are drawn as rows under a heading.
   */
  public void drawScore( Graphics g ) {
    int timeScaled = (int) ( totalTime / 1000L ) * 10;
    int missCounterPenalty = -( missCount * 50 );
    scoreTotal = timeScaled + missCounterPenalty;
    host.canvas.setFont( GameCanvas.fontSmall );
    int textHeight = host.canvas.getFontHeight() * 5 + 40;
    int blockHeight = textHeight + 30;
    // Top of the text block: the dialog is centered vertically, then moved down by
    // GameHud.borderTotal plus 10.
    int scaled = ( GameHud.screenHeight - blockHeight >> 1 ) + GameHud.borderTotal + 10;
    host.game.drawDialogFrame( g, blockHeight, GameCanvas.strings.getString( 11 ), GameCanvas.strings.getString( 14 ), null );
    host.canvas.drawString( g, GameCanvas.strings.getString( 55 ), GameHud.screenWidth + GameCanvas.strings.getString( 55 ).length() + 10 >> 1, scaled, 17 );
    GameHud.renderer.fillOrDrawRect( g, GameHud.screenWidth - host.canvas.getStringWidth( GameCanvas.strings.getString( 55 ) ) >> 1, scaled + host.canvas.getFontHeight(), host.canvas.getStringWidth( GameCanvas.strings.getString( 55 ) ) + 20, 2, 0xFF000000, true );
    host.canvas.drawString( g, GameCanvas.strings.getString( 56 ), GameHud.borderTotal + 120, scaled + ( 2 * host.canvas.getFontHeight() ), 20 );
    host.canvas.drawString( g, ":  " + timeScaled, ( GameHud.screenWidth >> 3 ) + ( GameHud.screenWidth >> 1 ), scaled + ( 2 * host.canvas.getFontHeight() ), 20 );
    host.canvas.drawString( g, GameCanvas.strings.getString( 57 ), GameHud.borderTotal + 125, scaled + ( 3 * host.canvas.getFontHeight() ), 20 );
    host.canvas.drawString( g, ":  " + missCounterPenalty, ( GameHud.screenWidth >> 3 ) + ( GameHud.screenWidth >> 1 ), scaled + ( 3 * host.canvas.getFontHeight() ), 20 );
    host.canvas.drawString( g, GameCanvas.strings.getString( 59 ), GameHud.borderTotal + 120, scaled + ( 4 * host.canvas.getFontHeight() ), 20 );
    host.canvas.drawString( g, ":  " + scoreTotal, ( GameHud.screenWidth >> 3 ) + ( GameHud.screenWidth >> 1 ), scaled + ( 4 * host.canvas.getFontHeight() ), 20 );
  }

  /**
   * Level-end overlay: subState 1 shows the time-up panel, and subState 2 shows the score sheet.
   */
  public void drawStatus( Graphics g ) {
    switch ( subState ) {
      case 1:
        host.game.drawTextPanel( g, GameCanvas.strings.getString( 36 ), GameCanvas.strings.getString( 14 ), GameCanvas.strings.getString( 14 ), GameHud.colorBorderLight, GameHud.colorInner, GameHud.colorPanel, true, null );
        host.game.drawLabelBars( g, GameCanvas.strings.getString( 16 ), GameCanvas.strings.getString( 19 ), null, true );
        break;
      // score
      case 2:
        drawScore( g );
        break;
      default:
        break;
    }
  }

  /**
   * Plays the hit effect for the chosen slot over up to five frames (fxStep 0 to 4) while the glow
   * sprite travels from the character toward the slot. When it finishes, the combo ends and the
   * round can be scored.
   */
  public void drawHitEffect( Graphics g ) {
    // Relies on lastKey being 17 to 22, which holds whenever a combo runs, because only those keys
    // set comboReady.
    int i = lastKey - 17;
    int x = slotRects[i][0];
    int y = slotRects[i][GameHud.indexY];
    int cachedX = slotRects[i][0] + 20;
    int cachedY = slotRects[i][GameHud.indexY] + 10;
    // Frames advance only when the traveling effect is above the slot's anchor point. That snaps
    // the effect to the anchor, and moveEffect must carry it upward again before the next frame.
    if ( !MenuScene.updatesPaused && effectPos.posY < cachedY ) {
      effectPos.posY = cachedY;
      effectPos.posX = cachedX;
      int srcX = 0;
      int srcY = 0;
      int srcW = 0;
      int srcH = 0;
      int drawX = 0;
      int drawY = 0;
      if ( slot == lastKey - 17 ) {
        // pick the hit frame of the spawned kind
        switch ( kind ) {
          case 0:
            srcW = targetHitRegion[GameHud.indexWidth];
            srcH = targetHitRegion[GameHud.indexHeight];
            drawX = x + 10 + ( kindRegions[kind][GameHud.indexWidth] - srcW >> 1 );
            // Each step raises the sprite by 5 pixels, so step 3 is drawn 15 pixels above its
            // centered spot.
            drawY = y + 10 + ( kindRegions[kind][GameHud.indexHeight] - srcH >> 1 ) - fxStep * 5;
            srcX = targetHitRegion[0];
            srcY = targetHitRegion[GameHud.indexY];
            break;
          case 1:
            if ( fxStep < energyLossHitFrames.length ) {
              srcW = energyLossHitFrames[fxStep][GameHud.indexWidth];
              srcH = energyLossHitFrames[fxStep][GameHud.indexHeight];
              drawX = x + 10 + ( kindRegions[kind][GameHud.indexWidth] - srcW >> 1 );
              drawY = y + 10 + ( kindRegions[kind][GameHud.indexHeight] - srcH >> 1 ) - fxStep * 5;
              srcX = energyLossHitFrames[fxStep][0];
              srcY = energyLossHitFrames[fxStep][GameHud.indexY];
            }
            break;
          case 2:
            if ( fxStep < missHitFrames.length ) {
              srcW = missHitFrames[fxStep][GameHud.indexWidth];
              srcH = missHitFrames[fxStep][GameHud.indexHeight];
              drawX = x + ( kindRegions[kind][GameHud.indexWidth] - srcW >> 1 );
              drawY = y + ( kindRegions[kind][GameHud.indexHeight] - srcH >> 1 ) - fxStep * 5;
              srcX = missHitFrames[fxStep][0];
              srcY = missHitFrames[fxStep][GameHud.indexY];
            }
            break;
          case 3:
            srcW = livesHitRegion[GameHud.indexWidth];
            srcH = livesHitRegion[GameHud.indexHeight];
            drawX = x + ( kindRegions[kind][GameHud.indexWidth] - srcW >> 1 );
            drawY = y + ( kindRegions[kind][GameHud.indexHeight] - srcH >> 1 ) - fxStep * 5;
            srcX = livesHitRegion[0];
            srcY = livesHitRegion[GameHud.indexY];
            break;
          case 4:
            srcW = timeLossHitRegion[GameHud.indexWidth];
            srcH = timeLossHitRegion[GameHud.indexHeight];
            drawX = x + ( kindRegions[kind][GameHud.indexWidth] - srcW >> 1 );
            drawY = y + ( kindRegions[kind][GameHud.indexHeight] - srcH >> 1 ) - fxStep * 5;
            srcX = timeLossHitRegion[0];
            srcY = timeLossHitRegion[GameHud.indexY];
            break;
          case 5:
            srcW = timeGainHitRegion[GameHud.indexWidth];
            srcH = timeGainHitRegion[GameHud.indexHeight];
            drawX = x + ( kindRegions[kind][GameHud.indexWidth] - srcW >> 1 );
            drawY = y + ( kindRegions[kind][GameHud.indexHeight] - srcH >> 1 ) - fxStep * 5;
            srcX = timeGainHitRegion[0];
            srcY = timeGainHitRegion[GameHud.indexY];
            break;
          default:
            break;
        }
      } else {
        // missed slot: end the effect on this frame
        fxStep = 4;
      }
      if ( slot == lastKey - 17 ) {
        GameHud.renderer.drawRegion( g, charTexture, drawX, drawY, srcX, srcY, srcW, srcH, 0, 1 );
      }
      // After step 4 the effect resets and the combo ends, which lets phase 1 move to scoring once
      // the round timer has run out.
      fxStep++;
      if ( fxStep > 4 ) {
        fxStep = 0;
        comboReady = false;
      }
    }
    // The glow is drawn only before the first hit frame, while the effect is still traveling.
    if ( comboReady && fxStep == 0 ) {
      GameHud.renderer.drawRegion( g, glowTexture, effectPos.posX, effectPos.posY, 0, 0, glowTexture.width, glowTexture.height, 0, 1 );
    }
    if ( !MenuScene.updatesPaused ) {
      moveEffect( effectPos.posX, fxX, fxY, cachedX, cachedY );
    }
  }

  /**
   * Draws the level background centered on the screen. createOverlay must have run, or
   * centerTexture is null.
   */
  public void drawCenter( Graphics g ) {
    GameHud.renderer.drawRegion( g, centerTexture, GameHud.screenWidth - centerTexture.width >> 1, GameHud.screenHeight - centerTexture.height >> 1, 0, 0, centerTexture.width, centerTexture.height, 0, 0 );
  }

  /**
   * Used by the non-playing phases. It clamps energy to 52 before drawing the background,
   * character and corner art.
   */
  public void drawBackground( Graphics g ) {
    if ( energy > 52 ) {
      energy = 52;
    }
    drawCenter( g );
    view.render( g, 1, view.context );
    drawFooter( g );
  }
}
