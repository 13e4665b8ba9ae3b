/*
 * Runs the game's front-end menu: each paint first acts on anything queued by key presses, then
 * rebuilds the game list, then draws the screen chosen by the static mode. In the main menu a
 * select key only sets GameHud.hasDialog, toggling sound at once for item 2, and updateState
 * performs the action on the next paint by switching mode, loading dialog text and registering
 * touch regions. Touch regions are enqueued on the hud with the key code they send, and
 * GameCanvas.lastHitRegion is mapped back into selectedItem on the next key. Modes 0, 3, 4, 5, 6
 * and 8 cover the main menu, the game list and descriptions, the about text, a confirmation panel,
 * a game pick and a continue prompt. Starting a game sets the scene ids in MenuScene before
 * sendEvent(1, true).
 */
package unnamed;

import main.GameMIDlet;

public class MenuScreen extends BaseScene {
	
	/**
	 * One-based index of the highlighted entry; the main menu wraps it within 1..5 and the game
	 * lists within 1..gameCount or 1..menuItems.length.
	 */
	public static int selectedItem = 1;
	/**
	 * Cycled through 0..2 by the left and right keys, and only in mode 6.
	 */
	public static int subSelected = 0;
	/**
	 * Rebuilt on every paint by initMenuItems, so a change made elsewhere lasts only until the
	 * next frame.
	 */
	public static String[] menuItems;
	/**
	 * Shared by all instances, loaded lazily by loadImages and set back to null by releaseImages.
	 */
	public static ImageHolder titleImage, loadingBackground, panelImage, cursorImage, arrowImage, buttonImage;
	private ImageHolder logoImage;
	GameHud hud;
	ViewController animator;
	int textX = 0, textY = 0, titleY = 0, layoutX = 0, layoutY = 0, layoutStep = 0, verticalOffset = 0;
	String pendingText;
	boolean regionsAdded;
	boolean visible = true;
	/**
	 * Screen selector read by drawByMode, onKeyPressed and updateState: 0 main menu, 3 game list
	 * or description, 4 about text, 5 confirmation panel, 6 game pick, 8 continue prompt.
	 */
	public static int mode;
	/**
	 * Within mode 3: 0 shows the list of games, and 1 to 3 show one game's description text in the
	 * dialog.
	 */
	int subMode;
	int pendingTextId;
	boolean selectionHandled = true;
	int textOffset = 0;
	ViewController timer = new ViewController();
	GameCanvas ui = GameCanvas.instance;
	MenuScene scene;
	

	public MenuScreen() {
		this.options.visible = true;
		this.options.timeout = 50L;
		this.options.enabled = true;
		// The shared data must be a GameHud; any other object makes this cast throw
		// ClassCastException.
		this.hud = (GameHud) this.getSharedData();
		this.scene = new MenuScene();
		this.animator = new ViewController();
		
	}

	@Override
	public void paint(Graphics g) {
		// Order matters: updateState may switch mode and set dialog text, so initMenuItems and
		// drawByMode then draw the new mode in the same frame.
		this.updateState();
		this.initMenuItems();
		this.drawByMode(g);
	}
	
	/**
	 * Sets GameHud.leftEdge and rightEdge to the screen centre minus and plus half the title width
	 * plus 5; a 60 pixel title on a 240 pixel screen gives 85 and 155. A title equal to "menu", in
	 * any case, is laid out but not drawn.
	 */
	public void drawHeader(Graphics g, String title) {
    	// textOffset is read by drawMainMenu for menuTop; verticalOffset is 0 until drawScreen
    	// sets it to 4.
    	textOffset = ui.getFontHeight() + verticalOffset;
    	int headerHalfWidth = ui.getStringWidth(title)/2 + 5;
    	GameHud.headerX = GameHud.screenWidth >> 1;
    	// Later layout in drawMainMenu and drawSubMenu reads headerY, so the header must be
    	// laid out first even when its title is not drawn.
    	GameHud.headerY = GameHud.borderWidth + GameHud.shadowWidth + GameHud.buttonSize;
    	GameHud.rightEdge = (GameHud.screenWidth >> 1) + headerHalfWidth;
	    GameHud.leftEdge = (GameHud.screenWidth >> 1) - headerHalfWidth;
    	if (!title.equalsIgnoreCase("menu")) {
    		ui.setFont(GameCanvas.fontMenu);
			ui.drawString(g, title, GameHud.headerX, GameHud.headerY, 17);
    		}
	}
	
	/**
	 * Same layout as the two-argument form, but the title sits at half the header band height
	 * minus 5, over the band drawn by drawSubMenu and drawAbout.
	 */
	public void drawHeader(Graphics g, String title, boolean background) {
    	textOffset = ui.getFontHeight() + verticalOffset;
    	int headerHalfWidth = ui.getStringWidth(title)/2 + 5;
    	GameHud.headerX = GameHud.screenWidth >> 1;
    	GameHud.headerY = hud.headerHeight >> 1;
    	GameHud.headerY -=5;
    	GameHud.rightEdge = (GameHud.screenWidth >> 1) + headerHalfWidth;
	    GameHud.leftEdge = (GameHud.screenWidth >> 1) - headerHalfWidth;
    	if (!title.equalsIgnoreCase("menu")) {
    		ui.setFont(GameCanvas.fontMenu);
			ui.drawString(g, title, GameHud.headerX, GameHud.headerY, 17);
    		}
	}

	@Override
	public void onFocusChanged(boolean hasFocus) {
		// Losing focus frees the images; loadImages recreates them only when the visibility
		// callback reports false.
		if (!hasFocus) releaseImages();
	}

	/**
	 * Fills the background, centres the logo and lays out the header, so logoImage must already be
	 * loaded.
	 */
	public void drawScreen(Graphics g, String title) {		
    	g.setColor(2326980);// Menu background color
    	g.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
    	this.titleY = (GameHud.screenHeight >> 1) + 10 - 16;
    	GameHud.renderer.drawRegion(g, this.logoImage, GameHud.screenWidth - this.logoImage.width >> 1,  GameHud.screenHeight - this.logoImage.height >> 1,  0, 0, this.logoImage.width, this.logoImage.height, 0, 0);
    	verticalOffset=4;
    	this.drawHeader(g, title);
    }
	
	
	@Override
	public void onVisibilityChanged(boolean visible) {
		// Visibility false resets the highlight to the first item, loads any missing images and
		// makes drawByMode register the main menu touch regions again.
		if (!visible) {
			selectedItem = 1;
			this.loadImages();
			this.regionsAdded = false;
		}
	}

	@Override
	public void onKeyPressed(int key) {
		// key 15 is handled like key 29 (back)
		if (key == 15) key = 29;
		// Every key first takes the highlight from the last touched region. Regions are enqueued
		// in item order, so touching the third main menu button gives lastHitRegion 2 and
		// selectedItem 3, and arrow keys then move from that value.
		selectedItem = GameCanvas.lastHitRegion + 1;		
		// While a queued action waits for updateState, or once the game has finished, keys are
		// ignored, though selectedItem has already been updated.
		if (GameHud.hasDialog || GameHud.finished) return;
		// Key codes: 1 and 18 move up, 2 and 20 left, 5 and 22 right, 6 and 24 down, 8, 21 and 27
		// select, 29 goes back.
		switch (key) {
			case 1:
			case 18:
				switch (mode) {
					case 0:
						--selectedItem;
						if (selectedItem <= 0) {
							// Wraps from the first of the five main menu items to the last.
							selectedItem = 5;
						}
						break;
					case 3:
						switch (this.subMode) {
							case 0:
								--selectedItem;
								if (selectedItem <= 0) {
									selectedItem = GameHud.gameCount;
								}
								break;
							case 1:
							case 2:
							case 3:
								// In a description, up scrolls the dialog text instead of moving
								// the highlight.
								this.ui.dialog.scroll(true);
								break;
						}
						break;
					case 4:
						this.ui.dialog.scroll(true);
						break;
					case 6:
						--selectedItem;
						if (selectedItem <= 0) {
							selectedItem = menuItems.length;
						}
						break;
				}
				break;
			case 2:
			case 20:
				switch (mode) {
					case 6:
						if (subSelected > 0) {
							subSelected--;
						} else {
							// Left and right wrap within 0..2.
							subSelected = 2;
						}
						break;
				}
				break;
			case 5:
			case 22:
				switch (mode) {
					case 6:
						if (subSelected < 2) {
							subSelected++;
						} else {
							subSelected = 0;
						}
				}
				break;
			case 6:
			case 24:
				switch (mode) {
					case 0:
						++selectedItem;
						if (selectedItem > 5) {
							selectedItem = 1;
						}
						break;
					case 3:
						switch (this.subMode) {
							case 0:
								++selectedItem;
								if (selectedItem > GameHud.gameCount) {
									selectedItem = 1;
								}
								break;
							case 1:
							case 2:
							case 3:
								this.ui.dialog.scroll(false);
								break;
						}
						break;
					case 4:
						this.ui.dialog.scroll(false);
						break;
					case 6:
						++selectedItem;
						if (selectedItem > menuItems.length) {
							selectedItem = 1;
						}
						break;
				}
				break;
			case 8:
			case 21:
			case 27:
				switch (mode) {
					case 0:
						// Main menu items only queue their action through hasDialog, and
						// updateState performs it on the next paint. Item 2 also toggles sound at
						// once and sets compact.
						switch (selectedItem) {
							case 2:
								GameHud.hasDialog = true;
								GameHud.compact = true;
								SoundManager.enabled = !SoundManager.enabled;
								if (SoundManager.enabled) {
									this.hud.soundManager.playSound(0);
									break;
								}
								this.hud.soundManager.stopSound();
								break;
							case 1:
							case 3:
							case 4:
							case 5:
							case 111:
								GameHud.hasDialog = true;
								break;
						}
						break;
					case 3:
						// A select only acts after back has cleared selectionHandled; the subMode
						// 0 branch sets it again and picks the game whose text is loaded below.
						if (this.selectionHandled) break;
						if (this.subMode == 0) {
							// Names are compared exactly; a name that matches none leaves subMode
							// at 0, and the check below then ends the select.
							if (menuItems[selectedItem - 1].equals("C.I.T")) {
								this.subMode = 3;
							} else if (menuItems[selectedItem - 1].equals("Rancho Run")) {
								this.subMode = 1;
							}
							if (menuItems[selectedItem - 1].equals("Love Phool")) {
								this.subMode = 2;
							}
							
							this.selectionHandled = true;
						}
						if (this.subMode == 0) break;
						switch (this.subMode) {
							case 1:
								this.pendingText = GameCanvas.strings.getString(65);
								this.ui.dialog.scrollOffset = 0;
								this.ui.dialog.setText(this.pendingText, GameHud.dialogLines);
								this.pendingTextId = 73;
								break;
							case 2:
								this.pendingText = GameCanvas.strings.getString(105);
								this.ui.dialog.scrollOffset = 0;
								this.ui.dialog.setText(this.pendingText, GameHud.dialogLines);
								this.pendingTextId = 74;
								break;
							case 3:
								this.pendingText = GameCanvas.strings.getString(64);
								this.ui.dialog.scrollOffset = 0;
								this.ui.dialog.setText(this.pendingText, GameHud.dialogLines);
								this.pendingTextId = 72;
								break;
						}
						this.selectionHandled = true;
						break;
					case 5:
						// Only key 27, the code sent by this panel's touch region, confirms it;
						// keys 8 and 21 are ignored here.
						if (key == 8 || key == 21) break;
						mode = 0;
						this.ui.showMenu();
						break;
					case 6:
						// The highlighted game name selects the scene id, MenuScene.modeId copies
						// it, and sendEvent(1, true) is then sent.
						if (menuItems[selectedItem - 1].equals("C.I.T")) {
							MenuScene.sceneId = 1;
							MenuScene.modeId = MenuScene.sceneId;
							this.hud.soundManager.stopSound();
							sendEvent(1, true);
							GameHud.modeDefault = 1;
						} else if (menuItems[selectedItem - 1].equals("Rancho Run")) {
							MenuScene.sceneId = 2;
							MenuScene.modeId = MenuScene.sceneId;
							this.hud.soundManager.stopSound();
							sendEvent(1, true);
							GameHud.modeDefault = 1;
						} else if (menuItems[selectedItem - 1].equals("Love Phool")) {
							MenuScene.sceneId = 3;
							MenuScene.modeId = MenuScene.sceneId;
							this.hud.soundManager.stopSound();
							sendEvent(1, true);
							GameHud.modeDefault = 1;
						}
						break;
					case 8:
						// As in mode 5, only key 27 acts here; it starts the game and keeps the
						// save.
						if (key == 8 || key == 21) break;
						this.hud.soundManager.stopSound();
						sendEvent(1, true);
						GameHud.modeDefault = 1;
						break;
				}
				break;
			case 29:
				switch (mode) {
					case 3:
						switch (this.subMode) {
							case 0:
								// mode is still 3 here, so the highlight returns to main menu item
								// 3, the item that opened this screen.
								selectedItem = mode;
								if (SoundManager.enabled) {
									this.hud.soundManager.playSound(0);
								} else {
									this.hud.soundManager.stopSound();
								}
								mode = 0;
								this.regionsAdded = false;
								break;
							case 1:
							case 2:
							case 3:
								// With a single game there is no list to go back to, so back goes
								// straight to the main menu. Otherwise it returns to the list and
								// clears selectionHandled so the next select is accepted.
								if (menuItems.length == 1) {
									selectedItem = mode;
									if (SoundManager.enabled) {
										this.hud.soundManager.playSound(0);
									} else {
										this.hud.soundManager.stopSound();
									}
									mode = 0;
								} else {
									this.subMode = 0;
									this.selectionHandled = false;
								}
								this.regionsAdded = false;
								break;
						}
						break;
					case 4:
						// Sets selectedItem to 4, the About item, before returning to the main
						// menu.
						selectedItem = mode;
						if (SoundManager.enabled) {
							this.hud.soundManager.playSound(0);
						} else {
							this.hud.soundManager.stopSound();
						}
						mode = 0;
						this.regionsAdded = false;
						break;
					case 5:
						mode = 0;
						if (SoundManager.enabled) {
							this.hud.soundManager.playSound(0);
						}
						this.hud.resetSlide();
						this.regionsAdded = false;
						break;
					case 6:
						selectedItem = 1;
						mode = 0;
						this.regionsAdded = false;
						break;
					case 8:
						// Back in the continue prompt clears the saved value for the current scene
						// and saves it. Only scene 3 then also starts the game, so play begins
						// fresh.
						switch(MenuScene.sceneId) {
							case 1:
								this.hud.soundManager.stopSound();
								GameHud.fadeA = 0;
								this.hud.saveProgress();
								break;
							case 2:
								this.hud.soundManager.stopSound();
								GameHud.fadeB = 0;
								this.hud.saveProgress();
								break;
							case 3:
								this.hud.soundManager.stopSound();
								GameHud.savedLevel = 0;
								this.hud.saveProgress();
								this.hud.soundManager.stopSound();
								sendEvent(1, true);
								GameHud.modeDefault = 1;
								break;
						}
						break;
				}
				break;
		}
	}

	/**
	 * Draws the screen for the current mode; any other value draws nothing. Mode 5 draws the main
	 * menu beneath its text panel.
	 */
	public void drawByMode(Graphics g) {
		switch (mode) {
			case 3: {
				this.drawSubMenu(g);
				break;
			}
			case 0: {
				// On screens taller than 900 pixels, the button column is placed relative to the
				// centred logo, overriding the hud offsets.
				if (GameHud.screenHeight > 900) {
					this.hud.buttonOffset = 242 + (GameHud.screenWidth - this.logoImage.width >> 1);
					this.hud.panelOffset = 507 + (GameHud.screenHeight - this.logoImage.height >> 1);
				}
				// Five touch regions, one per button, are enqueued once and each sends 27;
				// regionCount is cleared first so that older regions are replaced. With a button
				// height of 40, the third region starts 80 pixels below panelOffset.
				if (!this.regionsAdded) {
					int i = 0;
					GameCanvas.regionCount = 0;
					while (i < 5) {
						this.hud.enqueueQuad(this.hud.buttonOffset, this.hud.panelOffset + buttonImage.getHeight() * i, buttonImage.getWidth(), buttonImage.getHeight(), 27);
						++i;
					}
					this.regionsAdded = true;
				}
				this.drawMainMenu(g);
				break;
			}
			case 4: {
				this.drawAbout(g);
				break;
			}
			case 5: {
				this.drawMainMenu(g);
				this.hud.drawTextPanel(g, GameCanvas.strings.getString(52),
						GameCanvas.strings.getString(16),
						GameCanvas.strings.getString(19), GameHud.colorBorderLight,
						GameHud.colorInner, GameHud.colorPanel, true, null);
				break;

			}
			case 6: {
				this.drawFooter(g);
				break;
			}
			case 8: {
				this.drawContinuePrompt(g);
				break;
			}
		}
	}

	/**
	 * Full-screen fill followed by the text panel; its touch regions are enqueued by updateState
	 * when mode 8 is entered.
	 */
	public void drawContinuePrompt(Graphics g) {
		g.setColor(GameHud.colorHighlight);
		g.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
		this.hud.drawTextPanel(g, GameCanvas.strings.getString(102),
				GameCanvas.strings.getString(16), GameCanvas.strings.getString(19),
				GameHud.colorBorderLight, GameHud.colorInner,
				GameHud.colorPanel, true, null);
	}

	/**
	 * Mode 6 draws only the two footer labels, with no list or background.
	 */
	public void drawFooter(Graphics g) {
		this.hud.drawFooterBars(g, GameCanvas.strings.getString(15),
				GameCanvas.strings.getString(20), null);
	}

	/**
	 * Draws the background, logo and header, then the panel, the cursor column, the highlight
	 * buttons and the five labels, and finally stores textX and textY. panelMargin keeps its
	 * earlier value unless the screen is at least 900 pixels tall.
	 */
	public void drawMainMenu(Graphics g) {
		GameHud.gap = 15;
		if (GameHud.screenHeight >= 900) {
			GameHud.panelMargin = (GameHud.screenHeight - this.logoImage.height >> 1);
			GameHud.panelMargin += 532;
			GameHud.gap = 34;
		}
		int i = 0, l = 0;
		this.scene.headerDrawn = false;
		this.drawScreen(g, GameCanvas.strings.getString(0));
		this.ui.setFont(GameCanvas.fontMenu);
		// menuTop is kept in GameHud and reused by the game list in drawSubMenu.
		GameHud.menuTop = GameHud.headerY + textOffset + 20;
		// k only feeds textY at the end, and the shift applies to the whole sum.
		int k = (GameHud.screenHeight >> 1) + GameHud.menuTop - (this.ui.getFontHeight() + GameHud.gap) * 5 >> 1;
		l = GameHud.panelMargin;
		i = (GameHud.screenWidth >> 1) - GameHud.buttonHeight;
		// Rows are gap plus font height apart and start two font heights below panelMargin; margin
		// 100, gap 15, font 20 and item 3 give 100 + 70 + 40 = 210.
		int cursorY = GameHud.panelMargin + (selectedItem - 1) * (GameHud.gap + this.ui.getFontHeight()) + this.ui.getFontHeight() * 2;
		// The panel is anchored to the bottom, left of centre; 480 pixel screens push it 13 pixels
		// lower and screens over 900 raise it by a quarter of its height.
		if (GameHud.screenHeight == 480) {
			GameHud.renderer.drawRegion(g, panelImage, (GameHud.screenWidth >> 1) - panelImage.getWidth(),
					GameHud.screenHeight - panelImage.getHeight() + 13, 0, 0, panelImage.getWidth(), panelImage.getHeight(), 0, 0);
		} else if (GameHud.screenHeight > 900) {
			GameHud.renderer.drawRegion(g, panelImage, (GameHud.screenWidth >> 1) - panelImage.getWidth(),
					GameHud.screenHeight - (panelImage.getHeight() / 4 + panelImage.getHeight()), 0, 0, panelImage.getWidth(),
					panelImage.getHeight(), 0, 0);
		} else {
			GameHud.renderer.drawRegion(g, panelImage,
					(GameHud.screenWidth >> 1) - panelImage.getWidth(),
					GameHud.screenHeight - panelImage.getHeight(), 0, 0,
					panelImage.getWidth(), panelImage.getHeight(), 0, 0);
		}
		// The cursor image is tiled down from the top, selectedItem + N + 1 times, where N depends
		// on the exact height. On a 427 pixel screen with item 2 that is 8 tiles, so the column
		// grows as the highlight moves down. Only the 427 and default branches skip the extra 10
		// pixel shift left.
		if (GameHud.screenHeight == 427) {
			for (int i2 = 0; i2 <= selectedItem + 5; ++i2) {
				GameHud.renderer.drawRegion(g, cursorImage,
						(GameHud.screenWidth >> 3) - (cursorImage.getWidth() + this.hud.padding),
						cursorImage.getHeight() * i2, 0, 0, cursorImage.getWidth(), cursorImage.getHeight(), 0, 0);
			}
		} else if (GameHud.screenHeight == 569) {
			for (int i2 = 0; i2 <= selectedItem + 7; ++i2) {
				GameHud.renderer.drawRegion(g, cursorImage,
						(GameHud.screenWidth >> 3) - (cursorImage.getWidth() + this.hud.padding) - 10 ,
						cursorImage.getHeight() * i2, 0, 0, cursorImage.getWidth(), cursorImage.getHeight(), 0, 0);
			}
		} else if (GameHud.screenHeight == 533 ) {
			for (int i2 = 0; i2 <= selectedItem + 7; ++i2) {
				GameHud.renderer.drawRegion(g, cursorImage,
						(GameHud.screenWidth >> 3) - (cursorImage.getWidth() + this.hud.padding) - 10 ,
						cursorImage.getHeight() * i2, 0, 0, cursorImage.getWidth(), cursorImage.getHeight(), 0, 0);
			}
		} else if (GameHud.screenHeight > 1200) {
			for (int i2 = 0; i2 <= selectedItem + 9; ++i2) {
				GameHud.renderer.drawRegion(g, cursorImage,
						(GameHud.screenWidth >> 3) - (cursorImage.getWidth() + this.hud.padding) - 10 ,
						cursorImage.getHeight() * i2, 0, 0, cursorImage.getWidth(), cursorImage.getHeight(), 0, 0);
			}
		} else if (GameHud.screenHeight > 900) {
			for (int i2 = 0; i2 <= selectedItem + 6; ++i2) {
				GameHud.renderer.drawRegion(g, cursorImage,
						(GameHud.screenWidth >> 3) - (cursorImage.getWidth() + this.hud.padding) - 10 ,
						cursorImage.getHeight() * i2, 0, 0, cursorImage.getWidth(), cursorImage.getHeight(), 0, 0);
			}
		} else if (GameHud.screenHeight == 480) {
			for (int i2 = 0; i2 <= selectedItem + 5; ++i2) {
				GameHud.renderer.drawRegion(g, cursorImage,
						(GameHud.screenWidth >> 3) - (cursorImage.getWidth() + this.hud.padding) - 10 ,
						cursorImage.getHeight() * i2, 0, 0, cursorImage.getWidth(), cursorImage.getHeight(), 0, 0);
			}
		} else {
			for (int i2 = 0; i2 <= selectedItem + 7; ++i2) {
				GameHud.renderer.drawRegion(g, cursorImage,
						(GameHud.screenWidth >> 3) - (cursorImage.getWidth() + this.hud.padding),
						cursorImage.getHeight() * i2, 0, 0, cursorImage.getWidth(), cursorImage.getHeight(), 0, 0);
			}
		}
		this.hud.drawButtons(g, i, cursorY, false);
		for (int j = 0; j < 5; ++j) {
			String string2;
			// Labels come from strings 2 to 6; the one reading "Sound On" is replaced by string 3
			// or, once pending is set, by string 101.
			if (GameCanvas.strings.getString(j + 2).equals("Sound On")) {
				if (!GameHud.pending) {
					string2 = GameCanvas.strings.getString(3);
					this.ui.drawString(g, string2, GameHud.buttonHeight + (GameHud.screenWidth >> 1), l, 17);
				} else {
					string2 = GameCanvas.strings.getString(101);
					this.ui.drawString(g, string2, GameHud.buttonHeight + (GameHud.screenWidth >> 1), l, 17);
				}
			} else {
				string2 = GameCanvas.strings.getString(j + 2);
				this.ui.drawString(g, string2, GameHud.buttonHeight + (GameHud.screenWidth >> 1), l, 17);
			}
			// 176 by 220 screens add one extra pixel per row.
			if (GameHud.screenHeight == 220 && GameHud.screenWidth == 176) {
				l += GameHud.gap + this.ui.getFontHeight() + 1;
				continue;
			}
			l += GameHud.gap + this.ui.getFontHeight();
		}
		// textX is the screen centre plus half the width of string 3, minus the width of "on ";
		// textX and textY are only stored here.
		this.textX = (GameHud.screenWidth >> 1)
				+ this.ui.getStringWidth(GameCanvas.strings.getString(3)) / 2
				- this.ui.getStringWidth("on ");
		this.textY = GameHud.gap + this.ui.getFontHeight() + k + this.ui.getFontHeight() / 2 - GameHud.speed;
	}
	
	/**
	 * subMode 0 draws the list of games with a highlight. Values 1 to 3 draw the loaded
	 * description in the dialog under a header band, and all three draw the same elements.
	 */
	public void drawSubMenu(Graphics g) {
		switch (this.subMode) {
			case 0:
				g.setColor(GameHud.colorHighlight);
				g.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
				this.drawHeader(g, GameCanvas.strings.getString(4));
				ui.setFont(GameCanvas.fontMenu);
				// The shift applies to the whole sum. Example: half height 160, menuTop 60, one
				// item, font 20 and gap 15 give (160 + 60 - 35) >> 1 = 92. menuTop keeps the
				// value from the last main menu frame.
				int startY = (GameHud.screenHeight >> 1) + GameHud.menuTop
						- GameHud.gameCount
						* (ui.getFontHeight() + GameHud.gap) >> 1;
				int i = startY;
				for (int j = 0; j < menuItems.length; ++j) {
					ui.drawString(g, menuItems[j], GameHud.screenWidth >> 1,
							i, 17);
					i += GameHud.gap + ui.getFontHeight();
				}
				// n is half the highlighted name's width plus 5, and n2 is its row's vertical
				// middle minus lineWidth; both go to drawButtons. selectedItem must lie within
				// 1..menuItems.length or the index throws.
				int n = 5 + ui.getStringWidth(menuItems[selectedItem - 1]) / 2;
				int n2 = startY + (selectedItem - 1)
						* (GameHud.gap + ui.getFontHeight())
						+ ui.getFontHeight() / 2 - GameHud.lineWidth;
				this.hud.drawButtons(g, n, n2, false);
				this.hud.drawFooterBars(g,
						GameCanvas.strings.getString(15),
						GameCanvas.strings.getString(20), null);
				break;
			case 3:
				g.setColor(GameHud.colorHighlight);
				g.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
				GameHud.renderer.fillOrDrawRect(g, 0, 0, GameHud.screenWidth, hud.headerHeight, GameHud.colorErrorFill, true);
				drawHeader(g, GameCanvas.strings.getString(4),true);
				// The dialog draws the text set by updateState or onKeyPressed; the clip is then
				// reset to the full screen so the footer bars are drawn whatever clip the dialog
				// left.
				ui.dialog.draw(g, 40);
				g.setClip(0, 0, GameHud.screenWidth, GameHud.screenHeight);
				this.hud.drawFooterBars(g,
						GameCanvas.strings.getString(14),
						GameCanvas.strings.getString(20), null);
				break;
			case 1:
			case 2:
				g.setColor(GameHud.colorHighlight);
				g.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
				GameHud.renderer.fillOrDrawRect(g, 0, 0, GameHud.screenWidth, hud.headerHeight, GameHud.colorErrorFill, true);
				drawHeader(g, GameCanvas.strings.getString(4),true);
				ui.dialog.draw(g, 40);
				g.setClip(0, 0, GameHud.screenWidth, GameHud.screenHeight);
				this.hud.drawFooterBars(g,
						GameCanvas.strings.getString(14),
						GameCanvas.strings.getString(20), null);
				break;
		}
	}

	/**
	 * Same layout as a game description, titled with string 5 and showing the text built in
	 * updateState for item 4.
	 */
	public void drawAbout(Graphics g) {
		g.setColor(GameHud.colorHighlight);
		g.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
		GameHud.renderer.fillOrDrawRect(g, 0, 0, GameHud.screenWidth, hud.headerHeight, GameHud.colorErrorFill, true);
		drawHeader(g, GameCanvas.strings.getString(5),true);
		ui.dialog.draw(g, 40);
		g.setClip(0, 0, GameHud.screenWidth, GameHud.screenHeight);
		this.hud.drawFooterBars(g, GameCanvas.strings.getString(14),
				GameCanvas.strings.getString(20), null);
	}

	/**
	 * Runs on every paint. With the single value here, a nonzero parse gives count 1, menuItems
	 * {"Love Phool"} and gameCount 1, so the main menu's game items go straight to that game.
	 */
	public void initMenuItems() {
		// Entries whose value is 0 are left out of the list; gameCount is set to the number kept.
		int[] values = { NumberParser.parseInt("1", 0) };
		String[] items = { "Love Phool" };
		int count = 0;
		for (int i = 0; i < values.length; ++i) {
			if (values[i] != 0) {
				++count;
			}
		}
		// The first pass only counts, so the array is sized exactly and the second pass fills it
		// in order without gaps.
		MenuScreen.menuItems = new String[count];
		GameHud.gameCount = count;
		int idx = 0;
		for (int j = 0; j < values.length; ++j) {
			if (values[j] != 0) {
				MenuScreen.menuItems[idx] = items[j];
				++idx;
			}
		}
		// If nothing was kept, the list falls back to a single entry, but gameCount stays 0.
		if (MenuScreen.menuItems.length == 0) {
			String[] fallback = { "Love Phool" };
			MenuScreen.menuItems = new String[fallback.length];
			for (int k = 0; k < fallback.length; ++k) {
				MenuScreen.menuItems[k] = fallback[k];
			}
		}
	}

	/**
	 * Each image is loaded only while its field is null, so repeated calls reuse what is already
	 * loaded. A 320 by 427 screen uses its own panel, cursor and arrow resources.
	 */
	public void loadImages() {
		this.hud.resetSlide();
		if (titleImage == null) {
			(titleImage = new ImageHolder()).load(9216, null);
		}
		if (loadingBackground == null) {
			(loadingBackground = new ImageHolder()).load(7170, null);
		}
		if (buttonImage == null) {
			(buttonImage = new ImageHolder()).load(10241, null);
		}
		if (GameHud.screenWidth == 320 && GameHud.screenHeight == 427) {
			if (panelImage == null) {
				(panelImage = new ImageHolder()).load(18435, null);
			}
			if (cursorImage == null) {
				(cursorImage = new ImageHolder()).load(18436, null);
			}
			if (arrowImage == null) {
				(arrowImage = new ImageHolder()).load(18434, null);
			}
		} else {
			if (panelImage == null) {
				(panelImage = new ImageHolder()).load(17409, null);
			}
			if (cursorImage == null) {
				(cursorImage = new ImageHolder()).load(19456, null);
			}
			if (arrowImage == null) {
				(arrowImage = new ImageHolder()).load(18433, null);
			}
		}
		if (this.logoImage == null) {
			(this.logoImage = new ImageHolder()).load(3072, null);
		}
	}

	/**
	 * The title and loading background references are only dropped, while the other images are
	 * destroyed first. Because the fields are static, this clears them for every instance.
	 */
	public void releaseImages() {
		if (titleImage != null) {
			titleImage = null;
		}
		if (loadingBackground != null) {
			loadingBackground = null;
		}
		if (this.logoImage != null) {
			this.logoImage.destroy();
			this.logoImage = null;
		}
		if (buttonImage != null) {
			buttonImage.destroy();
			buttonImage = null;
		}
		if (panelImage != null) {
			panelImage.destroy();
			panelImage = null;
		}
		if (arrowImage != null) {
			arrowImage.destroy();
			arrowImage = null;
		}
		if (cursorImage != null) {
			cursorImage.destroy();
			cursorImage = null;
		}
	}

	/**
	 * After setting the dialog line count, acts on a main menu action queued through hasDialog;
	 * most branches clear hasDialog so the action runs once.
	 */
	public void updateState() {
		// The line count depends on exact screen heights and is passed to the dialog when its text is
		// set.
		if (GameHud.screenHeight == 569) {
			GameHud.dialogLines = 22;
		} else if (GameHud.screenHeight == 427) {
			GameHud.dialogLines = 16;
		} else if (GameHud.screenHeight == 480) {
			GameHud.dialogLines = 18;
		} else if (GameHud.screenHeight >= 960) {
			GameHud.dialogLines = 60;
		} else {
			GameHud.dialogLines = 20;
		}
		if (GameHud.hasDialog) {
			switch (mode) {
				case 0:
					switch (selectedItem) {
						case 3:
							this.hud.soundManager.stopSound();
							mode = 3;
							this.regionsAdded = false;
							GameCanvas.regionCount = 0;
							// The game list gets three touch regions: the bottom right cell sends
							// back (29), the top half of the middle column sends up (1) and its
							// bottom half sends down (6).
							this.hud.enqueueQuad(
									GameHud.screenWidth
											- GameCanvas.columnWidth,
									GameHud.screenHeight - GameCanvas.rowHeight,
									GameCanvas.columnWidth,
									GameCanvas.rowHeight, 29);
							this.hud.enqueueQuad(
									GameHud.screenWidth >> 2, 0,
									GameHud.screenWidth >> 1,
									GameHud.screenHeight >> 1, 1);
							this.hud.enqueueQuad(
									GameHud.screenWidth >> 2,
									GameHud.screenHeight >> 1,
									GameHud.screenWidth >> 1,
									GameHud.screenHeight >> 1, 6);
							selectedItem = 1;
							// A single game skips the list and opens its description directly.
							if (MenuScreen.menuItems.length == 1) {
								if (MenuScreen.menuItems[0].equals("Rancho Run")) {
									this.subMode = 1;
									this.pendingText = GameCanvas.strings.getString(65);
									this.ui.dialog.scrollOffset = 0;
									this.ui.dialog.setText(this.pendingText,
											GameHud.dialogLines);
									this.pendingTextId = 73;
								}
								if (MenuScreen.menuItems[0].equals("Love Phool")) {
									this.subMode = 2;
									this.pendingText = GameCanvas.strings.getString(105);
									this.ui.dialog.scrollOffset = 0;
									this.ui.dialog.setText(this.pendingText,
											GameHud.dialogLines);
									this.pendingTextId = 74;
								}
								if (MenuScreen.menuItems[0].equals("C.I.T")) {
									this.subMode = 3;
									this.pendingText = GameCanvas.strings.getString(64);
									this.ui.dialog.scrollOffset = 0;
									this.ui.dialog.setText(this.pendingText,
											GameHud.dialogLines);
									this.pendingTextId = 72;
								}
							} else {
								this.subMode = 0;
							}
							GameHud.hasDialog = false;
							GameHud.scrollOffset = 0;
							GameHud.contentEnd = 0;
							break;
						case 1:
							// A single game starts at once; with more games, the game pick screen,
							// mode 6, is shown instead.
							if (MenuScreen.menuItems.length == 1) {
								if (MenuScreen.menuItems[selectedItem - 1].equals("C.I.T")) {
									MenuScene.sceneId = 1;
									MenuScene.modeId = MenuScene.sceneId;
									sendEvent(1, true);
									GameHud.modeDefault = 1;
								} else if (MenuScreen.menuItems[selectedItem - 1].equals("Rancho Run")) {
									MenuScene.sceneId = 2;
									MenuScene.modeId = MenuScene.sceneId;
									sendEvent(1, true);
									GameHud.modeDefault = 1;
								} else if (MenuScreen.menuItems[selectedItem - 1].equals("Love Phool")) {
									MenuScene.sceneId = 3;
									MenuScene.modeId = MenuScene.sceneId;
									
									// A Love Phool save with savedLevel above 0 opens the mode 8
									// prompt instead of starting.
									if( GameHud.savedLevel > 0){									
										this.hud.soundManager.stopSound();										
										mode = 8;
									}else{	
										this.hud.soundManager.stopSound();
										sendEvent(1, true);
										GameHud.modeDefault = 1;
										}
								}
								// The continue prompt gets two bottom cells: select (27) on the
								// left and back (29) beside it.
								if (mode == 8) {
									GameCanvas.regionCount = 0;
									this.hud.enqueueQuad(0,
											GameHud.screenHeight
													- GameCanvas.rowHeight,
											GameCanvas.columnWidth,
											GameCanvas.rowHeight, 27);
									this.hud.enqueueQuad(
											GameCanvas.columnWidth, GameHud.screenHeight - GameCanvas.rowHeight, GameCanvas.columnWidth, GameCanvas.rowHeight, 29);
								}
							} else {
								mode = 6;
								selectedItem = 1;
							}
							GameHud.hasDialog = false;
							GameHud.scrollOffset = 0;
							GameHud.contentEnd = 0;
							this.regionsAdded = false;
							break;
						case 2:
							// Item 2 waits until contentEnd passes rightEdge before clearing its
							// queued state. An unlocked completion also sets pending and locked,
							// which switches the sound label to string 101; a locked one only
							// unlocks.
							if (GameHud.locked) {
								if (GameHud.contentEnd > GameHud.rightEdge) {
									GameHud.locked = false;
									GameHud.hasDialog = false;
									GameHud.scrollOffset = 0;
									GameHud.contentEnd = 0;
									GameHud.compact = false;
								}
							} else if (GameHud.contentEnd > GameHud.rightEdge) {
								GameHud.pending = true;

								GameHud.locked = true;
								GameHud.hasDialog = false;
								GameHud.scrollOffset = 0;
								GameHud.contentEnd = 0;
								GameHud.compact = false;
							}
							break;
						// Code 111 is matched here and in onKeyPressed, and it sends the start
						// event without choosing a scene.
						case 111:
							sendEvent(1, true);
							GameHud.modeDefault = 1;

							GameHud.hasDialog = false;
							GameHud.scrollOffset = 0;
							break;
						case 4: {
							hud.soundManager.stopSound();
							// The about text joins strings 67, 68 and 69 with the MIDlet-Version
							// property from the application descriptor.
							final String string = GameCanvas.strings.getString(67) + "\n"
									+ "Game version: "
									+ GameMIDlet.instance.getProperty("MIDlet-Version")
									+ "\n" + GameCanvas.strings.getString(68) + "\n"
									+ GameCanvas.strings.getString(69);
							this.ui.dialog.scrollOffset = 0;
							this.ui.dialog.setText(string, GameHud.dialogLines);
							mode = 4;
							GameHud.hasDialog = false;
							GameHud.scrollOffset = 0;
							GameHud.contentEnd = 0;
							this.regionsAdded = false;
							GameCanvas.regionCount = 0;
							// Only a back region is registered here, so scrolling comes from the
							// up and down keys.
							this.hud
									.enqueueQuad(GameHud.screenWidth
											- GameCanvas.columnWidth,
											GameHud.screenHeight
													- GameCanvas.rowHeight,
											GameCanvas.columnWidth,
											GameCanvas.rowHeight, 29);
							break;
						}
						case 5:
							hud.soundManager.stopSound();
							mode = 5;
							GameHud.hasDialog = false;
							GameHud.scrollOffset = 0;
							GameHud.contentEnd = 0;
							this.regionsAdded = false;
							GameCanvas.regionCount = 0;
							// Two bottom cells: select (27) on the left and back (29) beside it.
							this.hud.enqueueQuad(0,
									GameHud.screenHeight - GameCanvas.rowHeight,
									GameCanvas.columnWidth,
									GameCanvas.rowHeight, 27);
							this.hud.enqueueQuad(GameCanvas.columnWidth,
									GameHud.screenHeight - GameCanvas.rowHeight,
									GameCanvas.columnWidth,
									GameCanvas.rowHeight, 29);
							break;
					}
					break;
			}
		}
	}
}
