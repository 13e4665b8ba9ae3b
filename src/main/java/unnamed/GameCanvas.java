/*
 * Hosts the game loop and a staged startup. While loading, paint draws a loading screen and runs
 * one init step per frame, which creates the HUD, engine, sound managers and scenes and loads
 * fonts and strings; after that, paint hands drawing to the engine. tick detects width changes,
 * polls keys and pointer events, and maps touches to key codes through the rectangular hotspot
 * tables that findHotspot searches. handleEvent turns host events into stopping sound, suspending
 * or resuming the engine, and restarting sound. Much of the state is static so scenes can read it
 * directly or through instance.
 */
package unnamed;

public class GameCanvas extends AppHost {
   public static TextLayout renderer;
   public static Font[] fontSmall;
   public static Font[] fontMenu;
   public static Font[] fontLarge;
   public static ResourceStream strings;
   public static int centerX;
   public static int centerY;
   /**
    * hotspotX, hotspotY, hotspotWidth, hotspotHeight and hotspotIds are parallel arrays indexed by
    * region; initHotspots sizes them all to maxRegions, and only the first regionCount entries are
    * searched.
    */
   public static int[] hotspotX;
   public static int[] hotspotY;
   public static int[] hotspotWidth;
   public static int[] hotspotHeight;
   public static GameCanvas instance;
   public static int[] hotspotIds;
   /**
    * hitRegion holds the id returned by the last findHotspot call, or -1; lastHitRegion holds an
    * array index, not an id.
    */
   public static int hitRegion;
   public static int lastHitRegion;
   public static int touchX;
   public static int touchY;
   public static int regionCount;
   public static int columnWidth;
   public static int maxRegions = 10;
   public static int rowHeight = 40;
   GameHud game;
   GameEngine engine;
   public boolean running;
   public SoundManager soundManager;
   public ScrollText dialog;
   private boolean resizing;
   private boolean layoutDirty;
   private boolean ready;
   private boolean loaded;
   private boolean needsInit;
   private boolean loading;

   public GameCanvas(Config config) {
      super(config);
      instance = this;

      this.needsInit = false;
      this.loading = true;
      // GameHud.loadStep selects the loading step in init(), so it must start at 0.
      GameHud.loadStep = 0;
   }

   /**
    * Starts or stops sounds to match the current mode and menu state; handleEvent calls it for
    * event 5 only while no resize is in progress.
    */
   private void updateSoundState() {
      if (GameHud.modeDefault == 2 || GameHud.modeDefault == 0) {
         if (SoundManager.enabled
            && !MenuScene.inSubmenu
            && MenuScreen.mode != 4
            && MenuScreen.mode != 5
            && MenuScreen.mode != 3
            && MenuScreen.mode != 8) {
            this.soundManager.playSound(0);
         } else {
            this.soundManager.stopSound();
         }
      }

      if (GameHud.modeDefault == 1) {
         if (MenuScene.sceneId == 3 && !MenuScene.inSubmenu) {
            this.soundManager.playSound(3);
         }

         if (MenuScene.sceneId == 2 && !MenuScene.inSubmenu) {
            this.soundManager.playSound(4);
         }
      }
   }

   @Override
   public void tick() {
      try {
         if (!this.running) {
            return;
         }

         // A width that differs from GameHud.screenWidth counts as a resize in progress;
         // notifyResize(1) fires only on its first frame, and notifyResize(2) only on the first
         // frame after the widths match again.
         int width = this.getWidth();
         if (GameHud.screenWidth != width) {
            if (!this.resizing) {
               this.layoutDirty = true;
               notifyResize(1);
            }

            this.resizing = true;
            this.layoutDirty = true;
         } else {
            if (this.resizing) {
               notifyResize(2);
            }

            this.resizing = false;
            this.layoutDirty = false;
         }

         if (!this.running) {
            return;
         }

         pollKeys();
         if (isKeyDown((byte)15)) {
            this.engine.dispatchKeyPressed(15);
         }

         // Action 1 is handled as a press and routed to a hotspot; actions 2 and 3 both go to
         // onTouchMissed.
         if (PointerInput.pollEvent()) {
            switch (PointerInput.getCurrentAction()) {
               case 1:
                  touchX = PointerInput.getCurrentX();
                  touchY = PointerInput.getCurrentY();
                  this.onTouchPressed();
                  break;
               case 2:
               case 3:
                  touchX = PointerInput.getCurrentX();
                  touchY = PointerInput.getCurrentY();
                  this.onTouchMissed();
            }
         }
      } catch (Exception e) {
         System.out.println(e.getMessage());
      }
   }

   public void showMenu() {
      this.handleEvent(3);
   }

   public void initHotspots() {
      hotspotX = new int[maxRegions];
      hotspotY = new int[maxRegions];
      hotspotWidth = new int[maxRegions];
      hotspotHeight = new int[maxRegions];
      hotspotIds = new int[maxRegions];
      // Bottom-row buttons are half the screen wide, e.g. a width of 480 gives a columnWidth of
      // 240.
      columnWidth = GameHud.screenWidth >> 1;
   }

   public void onTouchPressed() {
      // Presses are ignored until loading step 5 has cleared the loading flag.
      if (!this.loading) {
         hitRegion = this.findHotspot(touchX, touchY);
         if (hitRegion != -1) {
            this.engine.dispatchKeyPressed(hitRegion);
         }
      }
   }

   public void onTouchMissed() {
      try {
         hitRegion = this.findHotspot(touchX, touchY);
         // Only a point outside every hotspot is forwarded, so the value sent is always -1; any
         // exception here is swallowed.
         if (hitRegion == -1) {
            this.engine.dispatchKeyAction(hitRegion);
         }
      } catch (Exception e) {
      }
   }

   @Override
   public void handleEvent(int event) {
      try {
         // Events 3 and 1 silence the sound player, and event 0 switches the display mode and
         // re-reads the screen size; every event then reaches the superclass.
         if (event == 3) {
            if (SoundManager.soundPlayer != null) {
               SoundManager.soundPlayer.stop(-1);
               SoundManager.soundPlayer.setEnabled(false);
            }
         } else if (event == 0) {
            setDisplayMode(1);
            GameHud.screenWidth = this.getDisplayWidth();
            GameHud.screenHeight = this.getDisplayHeight();
         }

         if (event == 1) {
            if (SoundManager.soundPlayer != null) {
               SoundManager.soundPlayer.stop(-1);
               SoundManager.soundPlayer.setEnabled(false);
            }

            // The engine is suspended or resumed only after loading has finished, so a pause
            // during startup leaves the engine untouched.
            if (!this.loading) {
               this.engine.suspend();
            }
         }

         if (event == 2 && !this.loading) {
            this.engine.resume();
         }

         if (event == 5 && !this.layoutDirty) {
            if (SoundManager.soundPlayer != null) {
               SoundManager.soundPlayer.setEnabled(true);
            }

            this.updateSoundState();
         }

         super.handleEvent(event);
      } catch (Exception e) {
      }
   }

   // Staged loading: paint() runs one step per frame while the loading screen is shown
   public void init() {
      // Each call runs only the step chosen by GameHud.loadStep; paint advances the step after
      // every call, so steps 0 to 5 run in order, one per frame.
      switch (GameHud.loadStep) {
         case 0:
            GameHud.screenHeight = this.getDisplayHeight();
            GameHud.screenWidth = this.getDisplayWidth();
            this.loaded = false;
            this.ready = false;
            this.initHotspots();
            PointerInput.setEnabled(true);
            PointerInput.invert(false);
            this.game = new GameHud();
            this.engine = new GameEngine();
            break;
         case 1:
            centerX = GameHud.screenWidth >> 1;
            centerY = GameHud.screenHeight >> 1;
            this.dialog = new ScrollText(this);
            this.soundManager = new SoundManager(instance);
            break;
         case 2:
            // The HUD is registered before the scenes are built, because MenuScene's constructor
            // casts getSharedData() to GameHud and calls resetSlide on it.
            this.engine.setSharedData(3, this.game);
            this.engine.addScene(1, new MenuScene(), null);
            this.engine.addScene(2, new MenuScreen(), null);
            this.engine.addScene(0, new SplashScreen(), null);
            this.engine.showScene(0, true);
            GameHud.modeDefault = 0;
            break;
         case 3:
            this.game.initialize();
            this.game.loadProgress();
            renderer = new TextLayout(this);
            this.game.soundManager = new SoundManager(this);
            break;
         case 4:
            // Each font set is loaded only while it is still null, so running this step again does
            // not reload it.
            if (fontSmall == null) {
               fontSmall = ResourceReader.loadFramesById(1026);
            }

            if (fontMenu == null) {
               fontMenu = ResourceReader.loadFramesById(1024);
            }

            if (fontLarge == null) {
               fontLarge = ResourceReader.loadFramesById(1025);
            }
            break;
         case 5:
            // Step 5 ends loading: paint() switches to engine rendering, and loadStep goes back
            // to 0.
            strings = ResourceReader.openAsset(1032);
            registerAsset(1032);
            this.needsInit = false;
            this.running = true;
            this.loading = false;
            ResourceReader.clearCache();
            GameHud.loadStep = 0;
      }
   }

   // Returns the id of the touch region containing the point, or -1
   public int findHotspot(int x, int y) {
      // Scans regions in index order and returns the id of the first one that contains the point.
      // Edges are inclusive, so a region at x 0 with width 240 matches x from 0 to 240. A hit also
      // stores the index in lastHitRegion when MenuScreen.mode is 0, and moves
      // MenuScene.cursorIndex to it when subState is 0.
      int hotspotId = -1;
      int count = regionCount;

      for (int index = 0; index < count; index++) {
         if (x >= hotspotX[index]
            && x <= hotspotX[index] + hotspotWidth[index]
            && y >= hotspotY[index]
            && y <= hotspotY[index] + hotspotHeight[index]) {
            hotspotId = hotspotIds[index];
            if (MenuScreen.mode == 0) {
               lastHitRegion = index;
            }

            if (MenuScene.subState == 0) {
               MenuScene.cursorIndex = index;
            }
            break;
         }
      }

      return hotspotId;
   }

   @Override
   public void paint(Graphics graphics) {
      try {
         if (this.loading) {
            graphics.setColor(-16777216);
            graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            graphics.setColor(-1);
            graphics.drawString("Loading...", this.getWidth() >> 1, this.getHeight() >> 1, 17);
            // Setting running here lets tick poll input during loading, while presses are still
            // dropped because loading is true.
            this.running = true;
            this.init();
            // After step 5 resets loadStep to 0, this increment leaves it at 1; loading is false
            // by then, so init is not called again.
            if (GameHud.loadStep < 100) {
               GameHud.loadStep++;
            }
         }

         if (this.running && !this.loading) {
            // The frame timer advances only while MenuScene.sceneId is 2.
            if (MenuScene.sceneId == 2) {
               GameHud.frameTimer.update();
            }

            this.engine.render(graphics);
         }
      } catch (Exception e) {
      }
   }
}
