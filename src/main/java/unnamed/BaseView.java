/*
 * Do-nothing defaults for the events the activity forwards. resume and suspend map onto event
 * codes 2 and 1, and the size is read from ActivityHost's view.
 */
package unnamed;

import android.view.View;

/**
 * A full-screen game view: the activity hands it its lifecycle events, touches and keys, and it
 * draws into the activity's view.
 */
public abstract class BaseView implements Displayable {

   /**
    * 0 shown, 1 hidden, 2 shown again, 3 leave the game, 5 focus back.
    */
   public void handleEvent(int event) {
   }

   public abstract void flush();

   /**
    * action: 1 press, 2 move, 3 release.
    */
   public void pointerEvent(int action, int x, int y) {
   }

   public void keyPressed(int keyCode) {
   }

   public void resume() {
      this.handleEvent(2);
   }

   public void suspend() {
      this.handleEvent(1);
   }

   public int getWidth() {
      // Before ActivityHost.setActivity, or before layout, this is 0, which AppHost.run treats as
      // not ready to draw.
      View view = ActivityHost.getView();
      return view == null ? 0 : view.getWidth();
   }

   public int getHeight() {
      View view = ActivityHost.getView();
      return view == null ? 0 : view.getHeight();
   }
}
