/*
 * Keeps scenes by id and one current scene. dispatchEvent only records the id; render performs the
 * switch through showScene at the start of the next frame, then counts and paints the frame.
 * showScene resets the entered scene's frame counter and flags and calls its hooks, and suspend
 * and resume reuse the same two hooks with true.
 */
package unnamed;

/**
 * Scene manager: holds the scenes by id, shows one at a time and hands it keys and frames. A
 * switch asked for during a frame takes effect before the next one.
 */
public class GameEngine {
   private final IntHashMap scenes = new IntHashMap(8);
   private BaseScene current;
   private int pendingScene = -1;

   public GameEngine() {
      // Stored in a static, so the engine built most recently is the one AppHost.run asks for the
      // frame delay.
      BaseScene.engine = this;
   }

   public void setSharedData(int key, Object data) {
      BaseScene.sharedData = data;
   }

   public void addScene(int id, BaseScene scene, Object extra) {
      this.scenes.put(id, scene);
   }

   public BaseScene getCurrentScene() {
      return this.current;
   }

   /**
    * The scene left releases its images (onFocusChanged(false)); the scene entered loads and sets
    * up its own (onVisibilityChanged(false)).
    */
   public void showScene(int id, boolean value) {
      BaseScene scene = (BaseScene)this.scenes.get(id);
      if (scene == null) {
         // An unknown id changes nothing, including any pending switch.
         return;
      }

      this.pendingScene = -1;
      if (this.current != null) {
         this.current.sceneVisible = false;
         this.current.onFocusChanged(false);
      }

      this.current = scene;
      scene.stateIndex = id;
      scene.frameCount = 0;
      scene.sceneVisible = true;
      scene.onShow();
      scene.onVisibilityChanged(false);
   }

   public void dispatchEvent(int id, boolean value) {
      this.pendingScene = id;
   }

   public void dispatchKeyPressed(int key) {
      if (this.current != null) {
         this.current.onKeyPressed(key);
      }
   }

   public void dispatchKeyAction(int key) {
      if (this.current != null) {
         this.current.onKeyAction(key);
      }
   }

   public void suspend() {
      if (this.current != null) {
         this.current.onFocusChanged(true);
      }
   }

   public void resume() {
      if (this.current != null) {
         this.current.onVisibilityChanged(true);
      }
   }

   public void render(Graphics graphics) {
      if (this.pendingScene >= 0) {
         this.showScene(this.pendingScene, true);
      }

      if (this.current != null) {
         this.current.frameCount++;
         // paintOverlay runs after paint, so overlays are drawn on top of the scene.
         this.current.paint(graphics);
         this.current.paintOverlay(graphics);
      }
   }

   /**
    * Milliseconds between frames, as the current scene's options ask.
    */
   public long getFrameDelay() {
      // Example: a scene whose options.timeout is 33 runs at about 30 frames a second.
      return this.current == null ? 50L : this.current.options.timeout;
   }
}
