/*
 * Runs the in-game scene and its submenu. paint initialises the scene once, advances the grid game
 * unless updates are paused, then draws the grid, the submenu when inSubmenu is set, or the help
 * panel while the game is paused; key presses are routed in the same order. The submenu is a state
 * machine in subState: 0 is the five-row list, 4 the scrolling help text, and 6 and 7 are text
 * panels. Each state rebuilds the touch hotspots it needs through enqueueQuad. Most state is
 * static so GameCanvas and MenuScreen can read and set it.
 */
package unnamed;

public class MenuScene extends BaseScene {
   /**
    * sceneId selects the live content; only 3 updates, draws and passes keys to the grid, and the
    * constructor starts it at 1.
    */
   public static int sceneId;
   public static int modeId;
   /**
    * subState is the submenu state that handleKey drives; cursorIndex is the highlighted row, 0 to
    * 4, while subState is 0, and findHotspot also sets it on a touch.
    */
   public static int subState;
   public static int cursorIndex = 0;
   public static boolean inSubmenu = false;
   /**
    * updatesPaused stops update from advancing the grid and makes a focus gain return early.
    */
   static boolean updatesPaused = false;
   String message;
   int messageId;
   public boolean drawn;
   /**
    * messageShown keeps the help text and its hotspots from being rebuilt on later selects in
    * state 4; the back key clears it.
    */
   boolean messageShown = false;
   int textX = 0;
   int textY = 0;
   boolean initialized = false;
   public boolean headerDrawn = false;
   public boolean textDrawn = false;
   int textHeight = 0;
   GameHud game;
   GameCanvas canvas;
   public GameScene grid;
   ItemMenu helpPanel;

   /**
    * The shared data must already hold the GameHud, because the constructor casts it and calls
    * resetSlide at once.
    */
   public MenuScene() {
      this.options.visible = true;
      this.options.timeout = 50L;
      this.options.enabled = true;
      this.game = (GameHud)this.getSharedData();
      this.canvas = GameCanvas.instance;

      sceneId = 1;
      this.grid = new GameScene(this);
      this.helpPanel = new ItemMenu(this);
      this.game.resetSlide();
   }

   @Override
   public void paint(Graphics graphics) {
      // onInit runs once, on the first paint rather than at construction.
      if (!this.initialized) {
         this.onInit();
         this.initialized = true;
      }

      this.update();
      this.drawScene(graphics);
   }

   /**
    * Draws the text centred at GameHud.panelY + offsetY and records its horizontal extent, padded
    * by 5 on each side, in leftEdge and rightEdge; e.g. a 100-pixel string on a 480-wide screen
    * gives 185 to 295.
    */
   public void drawMessage(Graphics graphics, String text, int offsetY) {
      this.textHeight = this.canvas.getFontHeight() + 4;
      int halfWidth = this.canvas.getStringWidth(text);
      halfWidth = halfWidth / 2 + 5;
      // headerX is reused here as the centre x of the message.
      GameHud.headerX = GameHud.screenWidth >> 1;
      GameHud.rightEdge = (GameHud.screenWidth >> 1) + halfWidth;
      GameHud.leftEdge = (GameHud.screenWidth >> 1) - halfWidth;
      this.canvas.setFont(GameCanvas.fontMenu);
      this.canvas.drawString(graphics, text, GameHud.headerX, GameHud.panelY + offsetY, 17);
   }

   @Override
   public void onFocusChanged(boolean focused) {
      // Gaining focus stops the sound, unless a submenu is open or updates are paused, in which
      // case the grid is not told either; losing focus calls onEnter. In both cases the grid then
      // follows the focus state.
      if (focused) {
         if (inSubmenu || updatesPaused) {
            return;
         }

         this.game.soundManager.stopSound();
      } else {
         this.onEnter();
      }

      switch (sceneId) {
         case 3:
            this.grid.setActive(focused);
      }
   }

   public void onEnter() {
   }

   public void onExit() {
   }

   public void onInit() {
   }

   @Override
   public void onKeyAction(int key) {
      if (!inSubmenu && !GameHud.paused) {
         switch (sceneId) {
            case 0:
            case 1:
            case 3:
         }
      }
   }

   public void handleKey(int key) {
      // Key 15 is treated as key 29, the back key of the submenu states.
      if (key == 15) {
         key = 29;
      }

      if (!GameHud.finished) {
         switch (key) {
            case 1:
            case 18:
               // Keys 1 and 18 move the cursor back, wrapping from 0 to 4; in state 4 they scroll
               // the dialog with scroll(true) instead.
               switch (subState) {
                  case 0:
                     --cursorIndex;
                     if (cursorIndex < 0) {
                        cursorIndex = 4;
                     }
                  case 1:
                  case 2:
                  case 3:
                  default:
                     break;
                  case 4:
                     this.canvas.dialog.scroll(true);
               }
               break;
            case 6:
            case 24:
               // Keys 6 and 24 move the cursor forward, wrapping from 4 to 0, or scroll with
               // scroll(false) in state 4.
               switch (subState) {
                  case 0:
                     cursorIndex++;
                     if (cursorIndex >= 5) {
                        cursorIndex = 0;
                     }
                  case 1:
                  case 2:
                  case 3:
                  default:
                     break;
                  case 4:
                     this.canvas.dialog.scroll(false);
               }
               break;
            case 8:
            case 21:
            case 27:
               // Keys 8, 21 and 27 select. Row 2 toggles GameHud.pending, GameHud.locked and sound
               // in place and leaves subState at 0. Any other row moves to state cursorIndex + 1,
               // which the switch below handles in the same call: row 0 runs state 1, row 1 state
               // 2, row 3 state 4 and row 4 state 5.
               if (subState == 0) {
                  if (cursorIndex == 2 && !GameHud.pending) {
                     GameHud.pending = true;
                     GameHud.locked = true;
                     this.game.soundManager.stopSound();
                     SoundManager.enabled = false;
                     break;
                  }

                  if (cursorIndex == 2 && GameHud.pending) {
                     GameHud.pending = false;
                     GameHud.locked = false;
                     SoundManager.enabled = true;
                     if (SoundManager.enabled) {
                        this.game.soundManager.playSound(5);
                     }
                     break;
                  }

                  if (cursorIndex != 2) {
                     subState = cursorIndex + 1;
                  }
               }
               switch (subState) {
                  case 0:
                     SoundManager.enabled = !SoundManager.enabled;
                     if (SoundManager.enabled) {
                        this.game.soundManager.playSound(5);
                     } else {
                        this.game.soundManager.stopSound();
                     }
                     break;
                  case 1:
                     GameHud.frameTimer.reset();
                     // With modeId 3, state 1 switches to the grid and rebuilds the hotspots: one
                     // bottom-left button with id 27, then one cell per grid position, row by row,
                     // with ids starting at 17. E.g. with width 480, height 800, bottomMargin 40
                     // and three columns, cells are 160 by 380, and row 1, column 2 sits at 320,
                     // 380 with id 22.
                     switch (modeId) {
                        case 3:
                           sceneId = modeId;
                           this.game.soundManager.playSound(3);
                           this.grid.onResume(true);
                           inSubmenu = false;
                           updatesPaused = false;
                           GameCanvas.regionCount = 0;
                           this.game.enqueueQuad(
                              0, GameHud.screenHeight - GameCanvas.rowHeight, GameCanvas.columnWidth, GameCanvas.rowHeight, 27
                           );
                           int index = 0;

                           for (int row = 0; row < this.grid.gridRows; row++) {
                              for (int col = 0; col < this.grid.gridColumns; col++) {
                                 this.game
                                    .enqueueQuad(
                                       GameHud.screenWidth / 3 * col,
                                       (GameHud.screenHeight - this.grid.bottomMargin >> 1) * row,
                                       GameHud.screenWidth / 3,
                                       GameHud.screenHeight - this.grid.bottomMargin >> 1,
                                       index + 17
                                    );
                                 index++;
                              }
                           }
                     }

                     // Every select in state 1 also resets the slide, cursor, dialog and help
                     // layout, even when modeId is not 3.
                     this.game.resetSlide();
                     cursorIndex = 0;
                     this.canvas.dialog.reset();
                     this.helpPanel.updateLayout();
                     break;
                  case 2:
                     // State 2 moves straight to state 7 and adds a left button (27) and a right
                     // button (29) across the bottom row.
                     subState = 7;
                     GameCanvas.regionCount = 0;
                     this.game
                        .enqueueQuad(
                           0, GameHud.screenHeight - GameCanvas.rowHeight, GameCanvas.columnWidth, GameCanvas.rowHeight, 27
                        );
                     this.game.enqueueQuad(
                        GameCanvas.columnWidth,
                        GameHud.screenHeight - GameCanvas.rowHeight,
                        GameCanvas.columnWidth,
                        GameCanvas.rowHeight,
                        29
                     );
                     break;
                  case 4:
                     // Line count: 10 for heights of exactly 533 or 569, 16 for 900 and above, and
                     // 7 otherwise.
                     if (GameHud.screenHeight != 533 && GameHud.screenHeight != 569) {
                        if (GameHud.screenHeight >= 900) {
                           GameHud.dialogLines = 16;
                        } else {
                           GameHud.dialogLines = 7;
                        }
                     } else {
                        GameHud.dialogLines = 10;
                     }

                     // Hotspots and text are built only on the first select in state 4: a
                     // bottom-right back button (29) and two half-height areas over the panel that
                     // send keys 1 and 6, which scroll the dialog in this state. Later selects
                     // only recompute dialogLines.
                     if (!this.messageShown) {
                        GameCanvas.regionCount = 0;
                        this.game
                           .enqueueQuad(
                              GameCanvas.columnWidth,
                              GameHud.screenHeight - GameCanvas.rowHeight,
                              GameCanvas.columnWidth,
                              GameCanvas.rowHeight,
                              29
                           );
                        this.game.enqueueQuad(GameHud.screenWidth >> 2, GameHud.panelY, GameHud.screenWidth >> 1, GameHud.panelHeight >> 1, 1);
                        this.game
                           .enqueueQuad(
                              GameHud.screenWidth >> 2,
                              GameHud.panelY + GameHud.panelHeight - (GameHud.panelHeight >> 1),
                              GameHud.screenWidth >> 1,
                              GameHud.panelHeight >> 1,
                              6
                           );
                        switch (modeId) {
                           case 3:
                              // Only modeId 3 sets the text, which comes from GameCanvas.strings,
                              // so this needs loading step 5 to have run.
                              this.message = GameCanvas.strings.getString(105);
                              this.canvas.dialog.scrollOffset = 0;
                              this.canvas.dialog.setText(this.message, GameHud.dialogLines);
                              this.messageId = 74;
                              this.messageShown = true;
                        }
                     }
                     break;
                  case 5:
                     // State 5 leads straight to state 6 and adds the same two bottom buttons as
                     // state 2.
                     subState = 6;
                     GameCanvas.regionCount = 0;
                     this.game.enqueueQuad(
                        0, GameHud.screenHeight - GameCanvas.rowHeight, GameCanvas.columnWidth, GameCanvas.rowHeight, 27
                     );
                     this.game.enqueueQuad(
                        GameCanvas.columnWidth,
                        GameHud.screenHeight - GameCanvas.rowHeight,
                        GameCanvas.columnWidth,
                        GameCanvas.rowHeight,
                        29
                     );
                     break;
                  case 6:
                     // In states 6 and 7 only key 27, the left button, confirms; keys 8 and 21 do
                     // nothing there.
                     if (key != 8 && key != 21) {
                        this.game.resetSlide();
                        cursorIndex = 0;
                        if (MenuScreen.menuItems.length == 1) {
                           // Confirming state 6 sets MenuScreen.mode to 0, sends event 2, sets
                           // modeDefault to 2, starts sound 0 and closes the submenu.
                           MenuScreen.mode = 0;
                           this.sendEvent(2, true);
                           GameHud.modeDefault = 2;
                        } else {
                           MenuScreen.mode = 0;
                           this.sendEvent(2, true);
                           GameHud.modeDefault = 2;
                        }

                        this.game.soundManager.playSound(0);
                        inSubmenu = false;
                        updatesPaused = false;
                     }
                     break;
                  case 7:
                     // Confirming state 7 with modeId 3 restarts the grid game, closes the submenu
                     // and plays sound 3.
                     if (key != 8 && key != 21) {
                        GameHud.frameTimer.reset();
                        switch (modeId) {
                           case 3:
                              sceneId = modeId;
                              inSubmenu = false;
                              cursorIndex = 0;
                              this.grid.restartGame();
                              this.game.soundManager.playSound(3);
                        }

                        this.game.resetSlide();
                     }
               }
               break;
            // Key 29 backs out. States 4, 6 and 7 return to the list, with the cursor on row 3,
            // row 4 or left unchanged, and state 5 moves to 6. Clearing drawn makes the list
            // rebuild its hotspots on the next paint.
            case 29:
               switch (subState) {
                  case 4:
                     subState = 0;
                     this.game.soundManager.stopSound();
                     cursorIndex = 3;
                     this.messageShown = false;
                     this.drawn = false;
                     break;
                  case 5:
                     subState = 6;
                     this.drawn = false;
                     break;
                  case 6:
                     this.game.resetSlide();
                     subState = 0;
                     this.game.soundManager.stopSound();
                     cursorIndex = 4;
                     this.drawn = false;
                     break;
                  case 7:
                     this.game.resetSlide();
                     subState = 0;
                     this.game.soundManager.stopSound();
                     this.drawn = false;
               }
         }
      }
   }

   @Override
   public void onVisibilityChanged(boolean visible) {
      // Hiding the scene pauses the grid and starts the help panel menu, while showing it only
      // resumes the grid; the frame timer is reset in both cases.
      GameHud.frameTimer.reset();
      if (!visible) {
         this.onExit();
         switch (sceneId) {
            case 3:
               this.grid.onResume(false);
         }

         this.helpPanel.startMenu();
      } else {
         switch (sceneId) {
            case 3:
               this.grid.onResume(true);
         }
      }
   }

   @Override
   public void onKeyPressed(int key) {
      // Keys go to the submenu first, then to the help panel while paused, and to the grid only
      // when neither is open.
      if (inSubmenu) {
         this.handleKey(key);
      } else if (GameHud.paused) {
         this.helpPanel.onKey(key);
      } else {
         switch (sceneId) {
            case 3:
               this.grid.keyPressed(key);
         }
      }
   }

   public void drawScene(Graphics graphics) {
      switch (sceneId) {
         case 3:
            this.grid.paint(graphics);
      }

      if (inSubmenu) {
         this.drawSubmenu(graphics);
      }

      // The help panel is drawn only while paused with no submenu open, which matches the key
      // routing.
      if (GameHud.paused && !inSubmenu) {
         this.helpPanel.paint(graphics);
      }
   }

   public void drawSubmenu(Graphics graphics) {
      switch (subState) {
         case 0:
            // Hotspots are cleared and re-added only on the first paint of the list; drawn then
            // stays true until a back key clears it.
            if (!this.drawn) {
               GameCanvas.regionCount = 0;
            }

            this.grid.drawBackground(graphics);
            this.grid.drawCharacter(graphics);
            this.grid.drawHud(graphics);
            this.headerDrawn = true;
            this.game.drawBackdrop(graphics);
            // gap is set to 3 only on screens 320 wide and at most 225 high.
            if (GameHud.screenHeight <= 225 && GameHud.screenWidth == 320) {
               GameHud.gap = 3;
            }

            this.canvas.setFont(GameCanvas.fontMenu);
            // The five rows are centred vertically, e.g. height 800, font height 20 and gap 10
            // give top = (800 - 150) / 2 = 325, with rows at 325, 355, 385, 415 and 445.
            int top = GameHud.screenHeight - (this.canvas.getFontHeight() + GameHud.gap) * 5 >> 1;
            int lineY = top;

            for (int item = 0; item < 5; item++) {
               // A row whose string reads Sound On is replaced by string 3, or by string 101 while
               // pending is set.
               if (GameCanvas.strings.getString(46 + item).equalsIgnoreCase("Sound On")) {
                  if (!GameHud.pending) {
                     this.canvas.drawString(graphics, GameCanvas.strings.getString(3), GameHud.screenWidth >> 1, lineY, 17);
                  } else {
                     this.canvas.drawString(graphics, GameCanvas.strings.getString(101), GameHud.screenWidth >> 1, lineY, 17);
                  }
               } else {
                  this.canvas.drawString(graphics, GameCanvas.strings.getString(46 + item), GameHud.screenWidth >> 1, lineY, 17);
               }

               if (!this.drawn) {
                  // Each row gets a full-width hotspot with id 27, the select key; findHotspot
                  // also moves cursorIndex to the hit index while subState is 0.
                  this.game.enqueueQuad(0, lineY - GameHud.gap, GameHud.screenWidth, GameHud.gap + this.canvas.getFontHeight(), 27);
               }

               lineY = lineY + GameHud.gap + this.canvas.getFontHeight();
            }

            this.drawn = true;
            int halfWidth = this.canvas.getStringWidth(GameCanvas.strings.getString(46 + cursorIndex));
            halfWidth = halfWidth / 2 + 5;
            // cursorY is the vertical middle of the highlighted row minus GameHud.lineWidth, and
            // halfWidth is half of its text width plus 5.
            int cursorY = top + cursorIndex * (GameHud.gap + this.canvas.getFontHeight()) + this.canvas.getFontHeight() / 2 - GameHud.lineWidth;
            // textX and textY point at row 2, near the end of string 48, less the width of "on ".
            this.textX = (GameHud.screenWidth >> 1) + this.canvas.getStringWidth(GameCanvas.strings.getString(48)) / 2 - this.canvas.getStringWidth("on ");
            this.textY = top + (GameHud.gap + this.canvas.getFontHeight()) * 2 + this.canvas.getFontHeight() / 2 - GameHud.speed;
            this.textDrawn = true;
            this.game.drawButtons(graphics, halfWidth, cursorY, this.textDrawn);
            this.game
               .drawFooterBars(graphics, GameCanvas.strings.getString(14), GameCanvas.strings.getString(14), null);
            break;
         case 1:
         case 2:
         case 3:
         case 5:
         default:
            break;
         case 4:
            this.grid.drawBackground(graphics);
            this.grid.drawCharacter(graphics);
            this.grid.drawHud(graphics);
            this.game.drawBackdrop(graphics);
            this.drawMessage(graphics, GameCanvas.strings.getString(this.messageId), 10);
            this.canvas.dialog.draw(graphics, GameHud.panelY + 20);
            graphics.setClip(0, 0, GameHud.screenWidth, GameHud.screenHeight);
            this.game
               .drawFooterBars(graphics, GameCanvas.strings.getString(14), GameCanvas.strings.getString(20), null);
            break;
         case 6:
         case 7:
            this.grid.drawBackground(graphics);
            this.grid.drawCharacter(graphics);
            this.grid.drawHud(graphics);
            // State 6 shows string 51 and state 7 shows string 53, both with the same labels, 16
            // and 19.
            if (subState == 6) {
               this.game
                  .drawTextPanel(
                     graphics,
                     GameCanvas.strings.getString(51),
                     GameCanvas.strings.getString(16),
                     GameCanvas.strings.getString(19),
                     GameHud.colorBorderLight,
                     GameHud.colorInner,
                     GameHud.colorPanel,
                     true,
                     null
                  );
            } else {
               this.game
                  .drawTextPanel(
                     graphics,
                     GameCanvas.strings.getString(53),
                     GameCanvas.strings.getString(16),
                     GameCanvas.strings.getString(19),
                     GameHud.colorBorderLight,
                     GameHud.colorInner,
                     GameHud.colorPanel,
                     true,
                     null
                  );
            }
      }
   }

   public void update() {
      if (!updatesPaused) {
         switch (sceneId) {
            case 3:
               this.grid.update();
         }
      }
   }
}
