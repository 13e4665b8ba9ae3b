/*
 * Base class for scenes: subclasses override the empty hooks for painting, keys, focus and
 * visibility, and every scene shares one static engine and one static data object. sendEvent
 * forwards to the engine only once one has been set.
 */
package unnamed;

public abstract class BaseScene {
   static GameEngine engine;
   public static Object sharedData;
   int stateIndex = 0;
   int pendingIndex = -1;
   boolean sceneVisible = true;
   int frameCount = 0;
   protected Options options = new Options();

   protected void onShow() {
   }

   protected Object getSharedData() {
      return sharedData;
   }

   public void sendEvent(int id, boolean value) {
      if (engine != null) {
         engine.dispatchEvent(id, value);
      }
   }

   protected void paint(Graphics graphics) {
   }

   protected void onFocusChanged(boolean focused) {
   }

   protected void onKeyAction(int key) {
   }

   protected void onVisibilityChanged(boolean visible) {
   }

   public void destroy() {
   }

   protected void onKeyPressed(int key) {
   }

   protected void paintOverlay(Graphics graphics) {
   }
}
