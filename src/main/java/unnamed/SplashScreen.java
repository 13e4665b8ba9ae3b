/*
 * Runs a timed intro sequence from paint. Each call draws the screen for the static state; once
 * the time since stateStartTime passes that state's duration, it moves to the next state, restarts
 * the timer and calls loadStateImages for the new state. The timed chain ends at state 2, which
 * waits for a key; onKeyPressed then moves to state 3 with sound on or off and replaces the queued
 * touch regions. In state 3 a key sends event 2 while the hint image blinks. Images are created
 * lazily per state and released on focus loss or destroy.
 */
package unnamed;

public class SplashScreen extends BaseScene
{
    /**
     * Static, so every instance shares one state; its values run from 0 to 4.
     */
    public static int state;
    
    /**
     * Millisecond limits: splashDuration ends state 0, showDuration ends state 1 and waitDuration
     * ends state 4.
     */
    public static int splashDuration = 4500;
    public static int showDuration = 3500;
    public static int waitDuration = 3500;
    
    public long stateStartTime = 0;
    
    Font[] images;
    
    String text;
    
    ImageHolder titleImage;
    ImageHolder footerImage;
    ImageHolder subtitleImage;
    ImageHolder hintImage;
    ImageHolder loadingImage;
    ImageHolder splashImage;
    
    /**
     * Static counter stepped once per drawFooter call. With blinkPeriod 20 it runs 1..20 and then
     * 0, and the hint draws while it is at least 10, so on 11 of every 21 frames.
     */
    public static int blinkFrame = 0;
    public static int blinkPeriod = 20;
    
    /**
     * tick counts updateBlink calls in state 3, and blinkOn flips whenever tick is a multiple of
     * blinkSpeed * 2.
     */
    int tick = 0;
    boolean blinkOn = false;
    int blinkSpeed = 2;
    
    int textBaseline = 0;
    int spareA = 0;
    int spareB = 0;
    
    boolean showHint = true;
    int spareF = 0;
    int spareG = 0;
    int textX = 0;
    int textY = 0;
    int barY = 0;
    int barX = 0;
    
    GameHud hud;
    GameCanvas canvas;

    public SplashScreen()
    {
        this.options.visible = true;
        this.options.timeout = 50L;
        this.options.enabled = true;
        // The cast requires the shared data object to be the GameHud.
        this.hud = (GameHud)getSharedData();
        // The blank state 4 lasts waitDuration from here before state 1.
        state = 4;
        this.stateStartTime = System.currentTimeMillis();
        this.canvas = GameCanvas.instance;
    }
    
    /**
     * Only states 0, 1 and 3 have images, and each is created only if null, so repeat calls load
     * nothing new. Callers set the new state first, because the switch reads it.
     */
    public void loadStateImages() {
        switch (state) {
            case 0: {
                if (this.splashImage == null) {
                    this.splashImage = new ImageHolder();
                    this.splashImage.load(2050, null);
                    break;
                }
                break;
            }
            case 1: {
                if (this.loadingImage == null) {
                    this.loadingImage = new ImageHolder();
                    this.loadingImage.load(20482, null);
                    break;
                }
                break;
            }
            case 3: {
                if (this.titleImage == null) {
                    this.titleImage = new ImageHolder();
                    this.titleImage.load(3075, null);
                }
                if (this.subtitleImage == null) {
                    this.subtitleImage = new ImageHolder();
                    this.subtitleImage.load(13313, null);
                }
                if (this.hintImage == null) {
                    this.hintImage = new ImageHolder();
                    this.hintImage.load(1030, null);
                }
                if (this.footerImage == null) {
                    this.footerImage = new ImageHolder();
                    this.footerImage.load(3073, null);
                    break;
                }
                break;
            }
        }
    }
    
    // States run 4 (blank) -> 1 (loading) -> 0 (splash) -> 2 (title) -> 3 (main)
    @Override
    public void paint(final Graphics gdi) {
        switch (state) {
            case 0: {
                this.drawSplash(gdi);
                // State 2 has no timeout, so stateStartTime is not reset. The region list is
                // cleared and two bottom quads, in the left and right column, are queued with 27
                // and 29, the key codes that state 2 handles.
                if (System.currentTimeMillis() - this.stateStartTime > SplashScreen.splashDuration) {
                    SplashScreen.state = 2;
                    this.loadStateImages();
                    GameCanvas.regionCount = 0;
                    this.hud.enqueueQuad(0, GameHud.screenHeight - GameCanvas.rowHeight, GameCanvas.columnWidth, GameCanvas.rowHeight, 27);
                    this.hud.enqueueQuad(GameCanvas.columnWidth, GameHud.screenHeight - GameCanvas.rowHeight, GameCanvas.columnWidth, GameCanvas.rowHeight, 29);
                    break;
                }
                break;
            }
            case 1: {
                this.drawLoadingScreen(gdi);
                this.updateBlink(gdi);
                if (System.currentTimeMillis() - this.stateStartTime > SplashScreen.showDuration) {
                    SplashScreen.state = 0;
                    this.stateStartTime = System.currentTimeMillis();
                    // The loading image is released once state 1 is left. loadStateImages then
                    // creates the splash image for state 0.
                    this.loadingImage.destroy();
                    this.loadingImage = null;
                    this.loadStateImages();
                    break;
                }
                break;
            }
            case 2: {
                this.drawTitleScreen(gdi);
                break;
            }
            case 3: {
                this.drawFooter(gdi);
                this.updateBlink(gdi);
                break;
            }
            case 4: {
                this.drawBlankScreen(gdi);
                // Entry state set by the constructor; after waitDuration the loading state starts
                // its own timer.
                if (System.currentTimeMillis() - this.stateStartTime > SplashScreen.waitDuration) {
                    SplashScreen.state = 1;
                    this.stateStartTime = System.currentTimeMillis();
                    this.loadStateImages();
                    break;
                }
                break;
            }
        }
    }
    
    @Override
    public void onFocusChanged(final boolean hasFocus) {
        // Losing focus releases every image; loadStateImages can later recreate the ones the
        // current state needs.
        if (!hasFocus) {
            this.releaseImages();
        }
    }
    
    /**
     * Each image is destroyed and nulled, so a later loadStateImages recreates it; the null checks
     * let this run any number of times.
     */
    public void releaseImages() {
        if (this.titleImage != null) {
            this.titleImage.destroy();
            this.titleImage = null;
        }
        if (this.subtitleImage != null) {
            this.subtitleImage.destroy();
            this.subtitleImage = null;
        }
        if (this.hintImage != null) {
            this.hintImage.destroy();
            this.hintImage = null;
        }
        if (this.loadingImage != null) {
            this.loadingImage.destroy();
            this.loadingImage = null;
        }
        if (this.footerImage != null) {
            this.footerImage.destroy();
            this.footerImage = null;
        }
        if (this.splashImage != null) {
            this.splashImage.destroy();
            this.splashImage = null;
        }
    }
    
    public void updateBlink(final Graphics gdi) {
        switch (SplashScreen.state) {
            case 3: {
                ++this.tick;
                // tick runs 1..100, and 101 wraps to 0. With blinkSpeed 2 the flag flips every
                // fourth call, and at the wrap it flips on both 100 and 0.
                if (this.tick > 100) {
                    this.tick = 0;
                }
                if (this.tick % (this.blinkSpeed * 2) == 0) {
                    if (this.blinkOn) {
                        this.blinkOn = false;
                        break;
                    }
                    this.blinkOn = true;
                    break;
                }
                break;
            }
        }
    }
    
    @Override
    public void onVisibilityChanged(final boolean visible) {
        if (!visible) {
            // Creates only the images the current state still lacks.
            this.loadStateImages();
        }
    }
    
    public void drawSplash(final Graphics gdi) {
        gdi.setGrayScale(255);
        gdi.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
        // Shift binds looser than minus, so this centers the image: a 240-wide screen and a
        // 100-wide image give (240 - 100) >> 1 = 70. It needs splashImage, which is loaded on
        // entry to state 0.
        GameHud.renderer.drawRegion(gdi, this.splashImage, GameHud.screenWidth - this.splashImage.width >> 1, GameHud.screenHeight - this.splashImage.height >> 1, 0, 0, this.splashImage.width, this.splashImage.height, 0, 1);
    }
    
    public void drawBlankScreen(final Graphics gdi) {
        gdi.setColor(255, 255, 255);
        gdi.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
    }
    
    @Override
    public void destroy() {
        // Drops the frame array and releases every held image.
        this.images = null;
        this.releaseImages();
    }
    
    public void drawLoadingScreen(final Graphics gdi) {
        gdi.setGrayScale(255);
        gdi.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
        // Needs loadingImage, which is loaded on entry to state 1 from state 4.
        GameHud.renderer.drawRegion(gdi, this.loadingImage, GameHud.screenWidth - this.loadingImage.width >> 1, GameHud.screenHeight - this.loadingImage.height >> 1, 0, 0, this.loadingImage.width, this.loadingImage.height, 0, 1);
    }
    
    public void drawTitleScreen(final Graphics gdi) {
        gdi.setColor(GameHud.colorHighlight);
        gdi.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
        this.canvas.setFont(GameCanvas.fontMenu);
        // The vertical position (screenHeight - fontHeight) >> 1 centers one line of the menu
        // font.
        this.canvas.drawString(gdi, GameCanvas.strings.getString(26), GameHud.screenWidth >> 1, GameHud.screenHeight - this.canvas.getFontHeight() >> 1, 17);
        this.hud.drawFooterBars(gdi, GameCanvas.strings.getString(16), GameCanvas.strings.getString(19), null);
    }
    
    @Override
    public void onKeyPressed(final int keyCode) {
        // Key 15 leaves the game (event 3) from every state except 2, where it instead acts like
        // key 29 below.
        if (keyCode == 15 && SplashScreen.state != 2) {
            this.canvas.handleEvent(3);
        }
        switch (SplashScreen.state) {
            case 2: {
                // Key 27 enters state 3 with sound enabled and plays sound 0. The cleared region
                // list gets one full-screen quad tagged 8, which is one of the keys state 3
                // accepts.
                if (keyCode == 27) {
                    SplashScreen.state = 3;
                    GameCanvas.regionCount = 0;
                    this.hud.enqueueQuad(0, 0, GameHud.screenWidth, GameHud.screenHeight, 8);
                    this.loadStateImages();
                    this.canvas.soundManager.initSounds();
                    SoundManager.enabled = true;
                    this.hud.soundManager.playSound(0);
                }
                // Keys 29 and 15 enter the same state with sound disabled and set GameHud.pending
                // and locked.
                if (keyCode == 29 || keyCode == 15) {
                    SplashScreen.state = 3;
                    GameCanvas.regionCount = 0;
                    this.hud.enqueueQuad(0, 0, GameHud.screenWidth, GameHud.screenHeight, 8);
                    this.loadStateImages();
                    this.canvas.soundManager.initSounds();
                    GameHud.pending = true;
                    GameHud.locked = true;
                    SoundManager.enabled = false;
                    break;
                }
                break;
            }
            case 3: {
                // Keys 21 and 8 act only while showHint is set; they send event 2 and make 2 the
                // default mode.
                if (this.showHint && (keyCode == 21 || keyCode == 8)) {
                    this.sendEvent(2, true);
                    GameHud.modeDefault = 2;
                    break;
                }
                break;
            }
        }
    }
    
    public void drawFooter(final Graphics gdi) {
        // Positions are recomputed on every frame from the current image sizes and screen size.
        this.textBaseline = 17;
        GameHud.renderer.drawRegion(gdi, this.titleImage, GameHud.screenWidth - this.titleImage.width >> 1, 0, 0, 0, this.titleImage.width, this.titleImage.height, 0, 0);
        GameHud.renderer.drawRegion(gdi, this.subtitleImage, 0, 0, 0, 0, this.subtitleImage.width, this.subtitleImage.height, 0, 0);
        // Centers the footer image horizontally on the bottom edge.
        this.barX = GameHud.screenWidth - this.footerImage.width >> 1;
        this.barY = GameHud.screenHeight - this.footerImage.height;
        this.text = GameCanvas.strings.getString(104);
        this.textX = GameHud.screenWidth - this.text.length() >> 1;
        this.textY = GameHud.screenHeight - this.footerImage.height * 2 + 13;
        if (this.showHint) {
            // The clip is widened to the full screen so that earlier clips cannot cut off the
            // hint.
            gdi.setClip(0, 0, GameHud.screenWidth, GameHud.screenHeight);
            gdi.setFont(Font3.getFont(0, 1, 8));
            this.textY = GameHud.screenHeight - (this.footerImage.height + gdi.getFont().getHeight());
            if (this.blinkOn) {
                gdi.setColor(255, 255, 255);
            }
            else {
                gdi.setColor(0, 0, 0);
            }
            if (SplashScreen.blinkFrame < SplashScreen.blinkPeriod) {
                ++SplashScreen.blinkFrame;
            }
            else {
                SplashScreen.blinkFrame = 0;
            }
            // hint is shown for the second half of each blink period
            if (SplashScreen.blinkFrame >= SplashScreen.blinkPeriod >> 1) {
                GameHud.renderer.drawRegion(gdi, this.hintImage, GameHud.screenWidth - this.hintImage.width >> 1, GameHud.screenHeight - this.hintImage.height * 2, 0, 0, this.hintImage.width, this.hintImage.height, 0, 0);
            }
        }
        // Fills the full-width strip behind the footer image, covering the sides beside a narrower
        // image.
        gdi.setColor(-11785970);
        gdi.fillRect(0, this.barY, GameHud.screenWidth, this.footerImage.height);
        GameHud.renderer.drawRegion(gdi, this.footerImage, this.barX, this.barY, 0, 0, this.footerImage.width, this.footerImage.height, 0, 0);
    }
}
