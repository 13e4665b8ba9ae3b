/*
 * Draws the game's menu overlays and keeps the layout numbers they share, most of them static
 * fields that GameCanvas, MenuScreen and other screens read and change. All drawing goes through
 * the Painter held in renderer. drawButtons lays out the main-menu button strip, and
 * drawDialogFrame and drawTextPanel draw framed boxes that both end by calling drawFooterBars for
 * the two bottom soft-key bars. drawTextPanel also drives the slide animation kept by updateSlide
 * and resetSlide, whose slideOffset shifts the panel on each frame. screenWidth and screenHeight
 * must be set before the constructor runs, because the Painter and buttonOffset take their sizes
 * from them, and initialize must run before the first slide.
 */
package unnamed;

import java.util.Random;

import main.GameMIDlet;

public class GameHud {
	/**
	 * Display size in pixels; the positions below are derived from these and are only right once
	 * they hold the real size.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static int panelWidth;
	public static int panelHeight;
	/**
	 * When true, the footer bars swap their labels so the left label is drawn in the right bar;
	 * initialize sets it.
	 */
	public static boolean mirrored;
	public static Painter renderer;
	public static FpsCounter frameTimer;
	public static boolean paused;
	public static byte introPage;
	public static int panelX;
	public static int panelY;
	public static byte level;
	/**
	 * Number of slide phases and the phase at which the panel holds still; resetSlide sets them to
	 * 5 and 2.
	 */
	public static int phaseCount;
	public static int midPhase;
	public static byte phaseNone = 0;
	public static byte phaseOpen = 1;
	public static byte phaseHold = 2;
	public static byte phaseClose = 3;
	/**
	 * When 1, drawFooterBars uses the light bar fill even in the menu modes that would otherwise
	 * get colorErrorFill.
	 */
	public static int modeDefault = 0;
	public static int spacing = 10;
	/**
	 * The constructor replaces this: 6 on screens at least 320 high, otherwise 5.
	 */
	public static int dialogLines = 4;
	public static Random random = new Random();
	public static int gameCount = 3;
	public static int loadStep = 0;
	public static int rowHeight = 25;
	public static int colorBorderLight = 0xFFBE9252;
	public static int colorErrorFill = 0xFFB64501;
	public static int buttonSize = 25;
	public static int gap = 5;
	public static int borderWidth = 4;
	public static int shadowWidth = 2;
	/**
	 * Border plus shadow, 6 pixels by default; drawTextPanel wraps the title to the screen width
	 * less twice this.
	 */
	public static int borderTotal = borderWidth + shadowWidth;
	public static int panelMargin = 90;
	public static int colorPanel = 0xFF4C3214;
	public static int colorInner = 0xFF4C3214;
	public static int colorHighlight = 0xFFFCA557;
	public static int headerX = 0;
	public static int headerY = 0;
	public static int menuTop = 0;
	public static int buttonHeight = 30;
	public static int textStep = 2;
	public static int speed = 1;
	public static int colorDim = 0xFF999999;
	public static int noneIndex = -1;
	public static int colorLabel = 0xFF380902;
	public static int colorMarker = 0xFFFFF600;
	public static boolean hasDialog = false;
	public static int scrollOffset = 0;
	public static int scrollStep = 10;
	public static int rightEdge = 0;
	public static int leftEdge = 0;
	public static int centerX = 0;
	/**
	 * Computed once at class load from the zero defaults, so it is 0 until drawButtons recomputes
	 * it as leftEdge plus scrollOffset.
	 */
	public static int contentEnd = leftEdge + scrollOffset;
	public static int lineWidth = 1;
	public static boolean locked = false;
	public static boolean compact = false;
	/**
	 * drawButtons clears this in compact dialog mode once contentEnd comes within 10 pixels of
	 * rightEdge.
	 */
	public static boolean pending = false;
	public static int iconSize = 27;
	public static int iconOffset = 20;
	public static int countTicks = 0;
	public static int phase = 0;
	/**
	 * Number of updateSlide calls without advance that the panel spends at the middle phase before
	 * it slides out.
	 */
	public static int holdTicks = 15;
	public static boolean finished = false;
	public static int fadeA = 0;
	public static int fadeB = 0;
	public static int savedLevel = 0;
	public static int bodyTextSize = 16;
	/**
	 * Columns of the {x, y, w, h} rows that GameScene cuts images with.
	 */
	public static int indexY = 1;
	public static int indexWidth = 2;
	public static int indexHeight = 3;

	/**
	 * Horizontal shift added to the text panel; resetSlide starts it at screenWidth, off the right
	 * edge.
	 */
	int slideOffset;
	public SoundManager soundManager;
	/**
	 * Origin of the five main-menu touch regions, each one button image high: where drawButtons
	 * draws the button image, from the first row's top less half the 15-pixel gap that
	 * drawMainMenu sets. MenuScreen moves it on screens over 900 high.
	 */
	public int buttonOffset = (screenWidth >> 1) - buttonHeight - 66;
	public int panelOffset = panelMargin - 7;
	public long startTime = 0;
	public int sizeOffset = 0;
	public int padding = 8;

	public int headerHeight = 40 + 3;

	public GameCanvas screen;
	/**
	 * True while the panel holds at the middle phase; while it is set, updateSlide does not move
	 * the offset.
	 */
	boolean sliding = false;

	/**
	 * Picks which half of the title image drawTextPanel shows; the blink fields below time the
	 * switching.
	 */
	public boolean blink = true;
	public int blinkCount = 0;
	public int blinkCycles = 0;
	public int blinkMax = 15;
	public int blinkDelay = 1;
	public int blinkTick = 0;

	/**
	 * The left inset and the total width taken off the dialog frame; 10 and 20 leave a 10-pixel
	 * margin on each side.
	 */
	int dialogInsetX = 10;
	int dialogInsetY = 20;
	public int textOffsetY = 60;
	public int secondaryOffset = 60;
	public int secondaryHeight = 86;

	/**
	 * Each construction replaces the static renderer and frameTimer, so all instances draw with
	 * the Painter of the newest GameHud.
	 */
	public GameHud() {
		renderer = new Painter(screenWidth, screenHeight);
		frameTimer = new FpsCounter();

		screen = GameCanvas.instance;

		if (screenHeight >= 320) {
			dialogLines = 6;
		} else {
			dialogLines = 5;
		}
	}

	/**
	 * Returns a value from min to max inclusive. The remainder of a random int by the range size
	 * lies between -(size-1) and size-1, and its absolute value is shifted up by min. With min 3
	 * and max 5 the size is 3, the remainder lies in -2..2 and the result in 3..5. If max + 1
	 * equals min, the size is zero and the modulo throws ArithmeticException.
	 */
	public static int randomInRange(int min, int max) {
		return Math.abs(nextRandomInt() % (max + 1 - min)) + min;
	}

	public static int nextRandomInt() {
		return random.nextInt();
	}

	/**
	 * A limit of zero makes the modulo throw ArithmeticException.
	 */
	public static int nextRandomBelow(int limit) {
		return Math.abs(random.nextInt()) % limit;
	}

	/**
	 * Stores one touch region in GameCanvas's parallel hotspot arrays at index regionCount. Only
	 * the last write increments regionCount, so all five values land in the same slot and the next
	 * call fills the next slot.
	 */
	public void enqueueQuad(int x, int y, int w, int h, int index) {
		GameCanvas.hotspotX[GameCanvas.regionCount] = x;
		GameCanvas.hotspotY[GameCanvas.regionCount] = y;
		GameCanvas.hotspotWidth[GameCanvas.regionCount] = w;
		GameCanvas.hotspotHeight[GameCanvas.regionCount] = h;
		GameCanvas.hotspotIds[GameCanvas.regionCount++] = index;
	}

	/**
	 * Draws the main-menu button image and the arrow image at positions tuned for each screen
	 * height; when fullWidth is set, it draws a one-line underline between the computed edges
	 * instead. The edges are stored in the shared statics leftEdge, rightEdge and centerX. When
	 * hasDialog is set, each call also advances scrollOffset by scrollStep, which grows a marker
	 * line across the strip in normal mode.
	 */
	public void drawButtons(Graphics g, int btnWidth, int btnY, boolean fullWidth) {
		int extraW = btnWidth - 10;

			// the first condition can never hold, so the offset is -5 unless the screen is very tall
			if (screenHeight < 569 && screenHeight > 570) {
				if (screenHeight == 427) {
					iconOffset = 5;
				}
			} else {
				iconOffset = -5;
			}
			// Arrows are drawn at btnY - iconOffset, so -5 puts them 5 pixels below btnY and 140
			// puts them 140 pixels above it.
			if (screenHeight >= 900) {
				iconOffset = 140;
			}

					// In normal mode the strip spans btnWidth on either side of the screen centre
					// and centerX equals leftEdge; with screenWidth 240 and btnWidth 60 that gives
					// leftEdge and centerX 60 and rightEdge 180. Compact mode keeps rightEdge,
					// moves leftEdge to 24 pixels short of it and leaves centerX as an earlier
					// call set it.
					if (!compact) {
						rightEdge = (screenWidth >> 1) + btnWidth;
						leftEdge = (screenWidth >> 1) - btnWidth;
						centerX = (screenWidth >> 1) - btnWidth;


					} else {
						rightEdge = (screenWidth >> 1) + btnWidth;
						leftEdge = (screenWidth >> 1) + btnWidth - 24;

					}


		if (!hasDialog) {
			// The images are loaded on first use and cached in MenuScreen's static fields, so
			// later calls reuse them; the 427-high screen takes its own cursor and arrow images.
			if (MenuScreen.buttonImage == null) {
				MenuScreen.buttonImage = new ImageHolder();
				MenuScreen.buttonImage.load(10241, null);
			}
			if (screenHeight == 427) {
				if(MenuScreen.cursorImage == null){
					MenuScreen.cursorImage = new ImageHolder();
					MenuScreen.cursorImage.load(18436, null);
				}
				if(MenuScreen.arrowImage == null){
					MenuScreen.arrowImage = new ImageHolder();
					MenuScreen.arrowImage.load(18434, null);
				}
	
			} else {
				if(MenuScreen.cursorImage == null){
					MenuScreen.cursorImage = new ImageHolder();
					MenuScreen.cursorImage.load(19456, null);
				}
				if(MenuScreen.arrowImage == null){
					MenuScreen.arrowImage = new ImageHolder();
					MenuScreen.arrowImage.load(18433, null);
				}
	
			}
			// Except on screens 900 or more high, the button image sits one image height below
			// btnY plus a small adjustment for each screen; on tall screens it is centred
			// horizontally, 33 pixels right of centre and 72 pixels above btnY.
			if (!fullWidth) {
				if(screenHeight == 533){
					renderer.drawRegion(g, MenuScreen.buttonImage, extraW - 55, MenuScreen.buttonImage.getHeight() + btnY + 18, 0, 0, MenuScreen.buttonImage.width,
							MenuScreen.buttonImage.height, 0, 0);
				}else if(screenHeight >= 569 && screenHeight <= 570){
					renderer.drawRegion(g, MenuScreen.buttonImage, extraW - 55, MenuScreen.buttonImage.getHeight() + btnY + 27, 0, 0, MenuScreen.buttonImage.width,
					MenuScreen.buttonImage.height, 0, 0);
				}else if(screenHeight == 427){
					renderer.drawRegion(g, MenuScreen.buttonImage, extraW - 55, MenuScreen.buttonImage.getHeight() + btnY - 5, 0, 0, MenuScreen.buttonImage.width,
							MenuScreen.buttonImage.height, 0, 0);
				}else if (screenHeight >= 900) {
					renderer.drawRegion(g, MenuScreen.buttonImage, (screenWidth - MenuScreen.buttonImage.getWidth())/2 + 33, btnY -72, 0, 0, MenuScreen.buttonImage.width,
							MenuScreen.buttonImage.height, 0, 0);
				}else{
					renderer.drawRegion(g, MenuScreen.buttonImage, extraW - 56, MenuScreen.buttonImage.getHeight() + btnY + 2, 0, 0, MenuScreen.buttonImage.width,
							MenuScreen.buttonImage.height, 0, 0);
				}
				if (screenWidth == 320 && screenHeight == 427) {
					renderer.drawRegion(g, MenuScreen.arrowImage, (screenWidth >> 4),  btnY - iconOffset + 15, 0, 0, MenuScreen.arrowImage.width,
							MenuScreen.arrowImage.height, 0, 0);
				} else if(screenHeight == 480){
					// screenWidth >> 10 is 0 for any width under 1024, so these arrows sit at the
					// left edge.
					renderer.drawRegion(g, MenuScreen.arrowImage, (screenWidth >> 10), btnY - iconOffset , 0, 0, MenuScreen.arrowImage.width,
							MenuScreen.arrowImage.height, 0, 0);
				} else if(screenHeight == 533){
					renderer.drawRegion(g, MenuScreen.arrowImage, (screenWidth >> 10), btnY - iconOffset+10 , 0, 0, MenuScreen.arrowImage.width,
							MenuScreen.arrowImage.height, 0, 0);
				}else if (screenHeight > 900) {
					renderer.drawRegion(g, MenuScreen.arrowImage, (screenWidth >> 3) - padding - 42, btnY - iconOffset, 0, 0, MenuScreen.arrowImage.width,
							MenuScreen.arrowImage.height, 0, 0);
				} else {
					renderer.drawRegion(g, MenuScreen.arrowImage, (screenWidth >> 10), btnY - iconOffset , 0, 0, MenuScreen.arrowImage.width,
							MenuScreen.arrowImage.height, 0, 0);
				}
			} else {
				// The underline sits half a font height plus lineWidth below btnY and spans
				// rightEdge - leftEdge, 120 pixels in the example above.
				renderer.fillOrDrawRect(g, centerX, btnY + screen.getFontHeight() / 2 + lineWidth, (rightEdge - leftEdge), lineWidth, colorLabel, true);
			}
		} else {

			if (!fullWidth) {
				if(screenHeight == 533){
					renderer.drawRegion(g, MenuScreen.buttonImage, extraW - 55, MenuScreen.buttonImage.getHeight() + btnY + 18, 0, 0, MenuScreen.buttonImage.width,
							MenuScreen.buttonImage.height, 0, 0);
				}else if(screenHeight >= 569 && screenHeight <= 570){
					renderer.drawRegion(g, MenuScreen.buttonImage, extraW - 55, MenuScreen.buttonImage.getHeight() + btnY + 27, 0, 0, MenuScreen.buttonImage.width,
					MenuScreen.buttonImage.height, 0, 0);
				}else if(screenHeight == 427){
					renderer.drawRegion(g, MenuScreen.buttonImage, extraW - 55, MenuScreen.buttonImage.getHeight() + btnY - 5, 0, 0, MenuScreen.buttonImage.width,
							MenuScreen.buttonImage.height, 0, 0);
				}else if (screenHeight >= 900) {
					renderer.drawRegion(g, MenuScreen.buttonImage, (screenWidth - MenuScreen.buttonImage.getWidth())/2 + 33, btnY -72, 0, 0, MenuScreen.buttonImage.width,
							MenuScreen.buttonImage.height, 0, 0);
				}else{
					renderer.drawRegion(g, MenuScreen.buttonImage, extraW - 56, MenuScreen.buttonImage.getHeight() + btnY + 2, 0, 0, MenuScreen.buttonImage.width,
							MenuScreen.buttonImage.height, 0, 0);
				}
				if (screenWidth == 320 && screenHeight == 427) {
					renderer.drawRegion(g, MenuScreen.arrowImage, (screenWidth >> 4),  btnY - iconOffset + 15, 0, 0, MenuScreen.arrowImage.width,
							MenuScreen.arrowImage.height, 0, 0);
				} else if(screenHeight == 480){
					renderer.drawRegion(g, MenuScreen.arrowImage, (screenWidth >> 10), btnY - iconOffset , 0, 0, MenuScreen.arrowImage.width,
							MenuScreen.arrowImage.height, 0, 0);
				} else if(screenHeight == 533){
					renderer.drawRegion(g, MenuScreen.arrowImage, (screenWidth >> 10), btnY - iconOffset+10 , 0, 0, MenuScreen.arrowImage.width,
							MenuScreen.arrowImage.height, 0, 0);
				}else if (screenHeight > 900) {
					renderer.drawRegion(g, MenuScreen.arrowImage, (screenWidth >> 3) - padding - 42, btnY - iconOffset, 0, 0, MenuScreen.arrowImage.width,
							MenuScreen.arrowImage.height, 0, 0);
				} else {
					renderer.drawRegion(g, MenuScreen.arrowImage, (screenWidth >> 10), btnY - iconOffset , 0, 0, MenuScreen.arrowImage.width,
							MenuScreen.arrowImage.height, 0, 0);
				}
			} else {
				// In the dialog branch the underline runs from centerX to rightEdge; in normal
				// mode centerX equals leftEdge, so the length is the same.
				renderer.fillOrDrawRect(g, centerX, btnY + screen.getFontHeight() / 2 + lineWidth, (rightEdge - centerX), lineWidth, colorLabel, true);
			}

			// The marker line starts at leftEdge, takes the current scrollOffset as its width and
			// grows by scrollStep, 10 pixels, per call; compact mode only advances the counters.
			// Nothing in this method resets scrollOffset.
			if (!compact) {
				renderer.fillOrDrawRect(g, leftEdge, btnY, scrollOffset, lineWidth, colorMarker, true);
				scrollOffset = scrollOffset + scrollStep;
				contentEnd = leftEdge + scrollOffset;
			} else {
				scrollOffset = scrollOffset + scrollStep;
				contentEnd = leftEdge + scrollOffset;
				if (contentEnd > rightEdge - 10) {
					pending = false;
				}
			}
		}
	}

	/**
	 * Centres a box of the given height vertically, fills it with colorBorderLight, then draws
	 * borderWidth outlines in colorPanel, each 1 pixel further in, for a 4-pixel frame. For height
	 * 100 on a 320-high screen the top is 110.
	 */
	public void drawDialogFrame(Graphics g, int height, String leftLabel, String rightLabel, ImageHolder icon) {
		int top = (screenHeight - height) >> 1;
		renderer.fillOrDrawRect(g, dialogInsetX, top, screenWidth - dialogInsetY, height, colorBorderLight, true);
		for (int i = 0; i < borderWidth; i++) {
			renderer.fillOrDrawRect(g, dialogInsetX + i, top + i, screenWidth - dialogInsetY - i * 2, height - i * 2, colorPanel, false);
		}
		drawFooterBars(g, leftLabel, rightLabel, icon);
	}

	/**
	 * Wraps title to the screen width less 12, sizes the panel as the wrapped line count times the
	 * font height plus 40, and centres it vertically, shifted sideways by slideOffset. The
	 * panelHeight argument is used as the fill colour and accentColor as the frame colour. After
	 * the title image and the text it draws the footer bars and steps the slide with updateSlide,
	 * so each call is one animation frame.
	 */
	public void drawTextPanel(Graphics g, String title, String leftLabel, String rightLabel, int panelHeight, int borderColor, int accentColor, boolean advance, ImageHolder icon) {
		screen.setFont(GameCanvas.fontMenu);

		GameCanvas.renderer.layoutDefault(title, (screenWidth - borderTotal * 2));
		int height = screen.getFontHeight() * GameCanvas.renderer.getLineCount() + 40;
		int top = (screenHeight - height) >> 1;
				
		renderer.fillOrDrawRect(g, 10 + slideOffset, top, screenWidth - 20, height, panelHeight, true);
		for (int i = 0; i < borderWidth; i++) {
			renderer.fillOrDrawRect(g, 10 + slideOffset + i, top + i, screenWidth - 20 - i * 2, height - i * 2, accentColor, false);
		}
		if (MenuScreen.titleImage == null) {
			MenuScreen.titleImage = new ImageHolder();
			MenuScreen.titleImage.load(9216, null);
		}
		// the title image holds two frames side by side; blink switches between them
		if (blink) {
			renderer.drawRegion(g, MenuScreen.titleImage, 
					((screenWidth - GameCanvas.renderer.getWidth()) >> 1) + slideOffset, 
					((screenHeight - screen.getFontHeight() * GameCanvas.renderer.getLineCount()) >> 1) - textOffsetY, 
					0, 0, MenuScreen.titleImage.width / 2, MenuScreen.titleImage.height, 0, 0);
		} else {
			renderer.drawRegion(g, MenuScreen.titleImage, 
					((screenWidth - GameCanvas.renderer.getWidth()) >> 1)  + slideOffset, 
					((screenHeight - screen.getFontHeight() * GameCanvas.renderer.getLineCount()) >> 1) - textOffsetY, 
					MenuScreen.titleImage.width / 2, 0, MenuScreen.titleImage.width / 2, MenuScreen.titleImage.height, 0, 0);
		}
		// With blinkDelay 1, blinkTick runs 0, 1, 2, so every third call ends a tick round and
		// flips the frame unless blinkCount is above zero. Once the rounds exceed blinkMax,
		// blinkCount is set to blinkMax and drops by one per call, which holds the flips for about
		// 15 calls.
		if (blinkCycles > blinkMax) {
			blinkCount = blinkMax;
			blinkCycles = 0;
		}
		if (blinkCount > 0) {
			blinkCount--;
		}else{
			blinkCount = 0;
		}
		if (blinkTick > blinkDelay) {
			if (blinkCount == 0) blink = !blink;
			blinkTick = 0;
			blinkCycles++;			
		} else {
			blinkTick++;
		}

		GameCanvas.renderer.draw(g, ((screenWidth - GameCanvas.renderer.getWidth()) >> 1) + slideOffset, ((screenHeight - screen.getFontHeight() * GameCanvas.renderer.getLineCount()) >> 1), 0x11);

		drawFooterBars(g, leftLabel, rightLabel, icon);
		updateSlide(advance);
	}

	/**
	 * Draws up to two soft-key bars in the bottom corners, both as wide as string 15 plus 4 pixels
	 * and one font height plus 4 pixels high; a label equal to string 14 leaves its bar out. The
	 * clip is reset to the full screen first so that clipping left by earlier drawing cannot cut
	 * the bars.
	 */
	public void drawFooterBars(Graphics g, String leftLabel, String rightLabel, ImageHolder leftIcon) {
		String rawLeft;
		String rawRight;
		if(mirrored){
			rawLeft = rightLabel;
			rawRight = leftLabel; 
		}else{
			rawLeft = leftLabel;
			rawRight = rightLabel; 
					}
		
		
		screen.setFont(GameCanvas.fontMenu);
		g.setClip(0, 0, screenWidth, screenHeight);
		int barWidth = screen.getStringWidth(GameCanvas.strings.getString(15)) + 4;
		int barHeight = screen.getFontHeight() + 4;
		// Menu modes 3, 4 and 8 and splash state 2 get colorErrorFill bars instead of
		// colorBorderLight, unless modeDefault is 1. Each bar is filled, outlined in colorInner
		// and labelled at its horizontal centre, 3 pixels below its top.
		if ((MenuScreen.mode != 4 && MenuScreen.mode != 3 && SplashScreen.state != 2 && MenuScreen.mode != 8) || modeDefault == 1) {
			if (!rawLeft.equals(GameCanvas.strings.getString(14))) {
				renderer.fillOrDrawRect(g, 0, screenHeight - barHeight - 1, barWidth, barHeight, colorBorderLight, true);
				renderer.fillOrDrawRect(g, 0, screenHeight - barHeight - 1, barWidth, barHeight, colorInner, false);
				GameCanvas.instance.drawString(g, rawLeft, barWidth >> 1, (screenHeight - barHeight) + 2, 17);
			}
			if (!rawRight.equals(GameCanvas.strings.getString(14))) {
				renderer.fillOrDrawRect(g, screenWidth - barWidth - 1, screenHeight - barHeight - 1, barWidth, barHeight, colorBorderLight, true);
				renderer.fillOrDrawRect(g, screenWidth - barWidth - 1, screenHeight - barHeight - 1, barWidth, barHeight, colorInner, false);
				GameCanvas.instance.drawString(g, rawRight, screenWidth - (barWidth >> 1), (screenHeight - barHeight) + 2, 17);
			}
		}else{
			if (!rawLeft.equals(GameCanvas.strings.getString(14))) {
				renderer.fillOrDrawRect(g, 0, screenHeight - barHeight - 1, barWidth, barHeight, colorErrorFill, true);
				renderer.fillOrDrawRect(g, 0, screenHeight - barHeight - 1, barWidth, barHeight, colorInner, false);
				GameCanvas.instance.drawString(g, rawLeft, barWidth >> 1, (screenHeight - barHeight) + 2, 17);
			}
			if (!rawRight.equals(GameCanvas.strings.getString(14))) {
				renderer.fillOrDrawRect(g, screenWidth - barWidth - 1, screenHeight - barHeight - 1, barWidth, barHeight, colorErrorFill, true);
				renderer.fillOrDrawRect(g, screenWidth - barWidth - 1, screenHeight - barHeight - 1, barWidth, barHeight, colorInner, false);
				GameCanvas.instance.drawString(g, rawRight, screenWidth - (barWidth >> 1), (screenHeight - barHeight) + 2, 17);
			}
		}
	}

	/**
	 * Draws the same bars as drawFooterBars, with the same label swap and the same string-14 skip,
	 * but always in colorBorderLight whatever the menu mode.
	 */
	public void drawLabelBars(Graphics g, String leftLabel, String rightLabel, ImageHolder leftIconORight, boolean swapIcons) {
		String rawLeft;
		String rawRight;
		if(mirrored){
			rawLeft = rightLabel;
			rawRight = leftLabel; 
		}else{
			rawLeft = leftLabel;
			rawRight = rightLabel; 
		}
		screen.setFont(GameCanvas.fontMenu);
		g.setClip(0, 0, screenWidth, screenHeight);
		int barWidth = screen.getStringWidth(GameCanvas.strings.getString(15)) + 4;
		int barHeight = screen.getFontHeight() + 4;
		if (!rawLeft.equals(GameCanvas.strings.getString(14))) {
			renderer.fillOrDrawRect(g, 0, screenHeight - barHeight - 1, barWidth, barHeight, colorBorderLight, true);
			renderer.fillOrDrawRect(g, 0, screenHeight - barHeight - 1, barWidth, barHeight, colorInner, false);
			GameCanvas.instance.drawString(g, rawLeft, barWidth >> 1, (screenHeight - barHeight) + 2, 17);
		}
		if (!rawRight.equals(GameCanvas.strings.getString(14))) {
			renderer.fillOrDrawRect(g, screenWidth - barWidth - 1, screenHeight - barHeight - 1, barWidth, barHeight, colorBorderLight, true);
			renderer.fillOrDrawRect(g, screenWidth - barWidth - 1, screenHeight - barHeight - 1, barWidth, barHeight, colorInner, false);
			GameCanvas.instance.drawString(g, rawRight, screenWidth - (barWidth >> 1), (screenHeight - barHeight) + 2, 17);
		}
	}

	/**
	 * Moves the panel through phaseCount phases. Before midPhase, each call shifts slideOffset
	 * left by two fifths of the screen width; at midPhase the offset snaps to 0 and holds; after
	 * it the shifts resume until resetSlide restarts the cycle. With screenWidth 240 the offset
	 * after each call runs 144, then 0 through the hold, then -96, and the next step, to -192,
	 * reaches phase 5, where resetSlide puts it back at 240.
	 */
	public void updateSlide(boolean advance) {
		finished = true;
		if (phase != midPhase && !sliding) {
			slideOffset -= (screenWidth / 5) * 2;
			phase++;
		}

		// While advance is true the hold never ends, because countTicks only counts calls made
		// without it; finished is cleared only on a call that finds the panel already held with
		// advance set.
		if (phase == midPhase) {
			if (finished && sliding && advance)
				finished = false;
			sliding = true;

			slideOffset = 0;
			if (!advance) {
				countTicks++;
				if (countTicks >= holdTicks) {
					sliding = false;
					++phase;
				}
			}
		}
		if (phase >= phaseCount)
			resetSlide();
	}

	/**
	 * Sets mirrored when GameMIDlet.hz is "true", "TRUE" or a single space, restarts the slide,
	 * and sizes the backdrop panel to the full width and half the height, centred; on a 320-high
	 * screen panelHeight is 160 and panelY is 80.
	 */
	public void initialize() {
		mirrored = false;
		if (GameMIDlet.hz.equals("true") || GameMIDlet.hz.equals("TRUE") || GameMIDlet.hz.equals(" ")) {
			mirrored = true;
		}
		resetSlide();
		panelWidth = screenWidth;
		panelHeight = screenHeight >> 1;
		panelX = (screenWidth - panelWidth) / 2;
		panelY = (screenHeight - panelHeight) / 2;
	}

	/**
	 * Puts the text panel off the right edge and back at phase 0, with 5 phases and midPhase 2 (5
	 * >> 1).
	 */
	public void resetSlide() {
		slideOffset = screenWidth;
		sliding = false;
		phaseCount = 5;
		midPhase = phaseCount >> 1;
		countTicks = 0;
		phase = 0;
		finished = false;

	}

	/**
	 * Builds a new 512-byte buffer holding two zero ints and then savedLevel, and stores it as
	 * record 1.
	 */
	public void saveProgress() {
		// writeOffset is reset together with the new buffer so that the three ints are written
		// from its first byte.
		GameCanvas.writeOffset = 0;
		GameCanvas.writeBuffer = new byte[512];
		GameCanvas.writeInt(0);
		GameCanvas.writeInt(0);
		GameCanvas.writeInt(savedLevel);
		screen.saveRecord(1, GameCanvas.writeBuffer);
		// These lines only print to standard output; the saved data is in the record.
		System.out.println("levelCompletedTrivia_sa" + "veeeeeeee" + 0);
		System.out.println("levelCompletedRacing_sa" + "eeeeeeeee" + 0);
	}

	/**
	 * Reads record 1 back as saveProgress wrote it. Without the record savedLevel stays as it is, so
	 * a first launch starts at level 1.
	 */
	public void loadProgress() {
		// AppHost serves the record's bytes in order to DataReader; the four shorts skipped are
		// the 8 bytes of the two zero ints.
		if (AppHost.openRecord(1)) {
			DataReader reader = new DataReader();
			for (int i = 0; i < 4; i++) {
				reader.readShort();
			}
			// Java evaluates the left operand first, so the low 16 bits come from the first short
			// read; the mask stops its sign extension from filling the upper half. A low half of
			// 0xFFFF with a high half of 0 thus gives 65535 rather than -1.
			savedLevel = reader.readShort() & 0xFFFF | reader.readShort() << 16;
		}
	}

	/**
	 * Draws the panel that initialize sized as three nested filled rectangles: colorPanel over the
	 * whole panel, colorInner inset by borderWidth (4 pixels), and colorBorderLight inset by
	 * borderWidth plus shadowWidth (6 pixels).
	 */
	public void drawBackdrop(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);

		renderer.fillOrDrawRect(g, panelX, panelY, panelWidth, panelHeight, colorPanel, true);

		renderer.fillOrDrawRect(g, (panelX + borderWidth), (panelY + borderWidth), (panelWidth - borderWidth * 2), (panelHeight - borderWidth * 2), colorInner, true);

		renderer.fillOrDrawRect(g, (panelX + borderWidth + shadowWidth), (panelY + borderWidth + shadowWidth), (panelWidth - (borderWidth + shadowWidth) * 2), (panelHeight - (borderWidth + shadowWidth) * 2),
				colorBorderLight, true);
		
	}


}
