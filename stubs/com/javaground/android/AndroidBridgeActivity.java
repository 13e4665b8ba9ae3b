/*
 * Stand-in for the outside Android bridge library's activity, which no package registry serves:
 * an Activity that shows one game view and hands it the activity's lifecycle, touches and keys.
 */
package com.javaground.android;

import android.app.Activity;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import unnamed.BaseView;

public class AndroidBridgeActivity extends Activity {
   private BaseView view;
   private boolean paused;

   /**
    * Attaches the game view; it is told it is shown once the activity's view is set.
    */
   public void a(final BaseView gameView) {
      this.view = gameView;
      new Handler(this.getMainLooper()).post(new Runnable() {
         public void run() {
            gameView.handleEvent(0);
         }
      });
   }

   @Override
   protected void onPause() {
      super.onPause();
      this.paused = true;
      if (this.view != null) {
         this.view.handleEvent(1);
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      if (this.paused && this.view != null) {
         this.view.handleEvent(2);
      }

      this.paused = false;
   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      if (hasFocus && this.view != null) {
         this.view.handleEvent(5);
      }
   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent event) {
      if (this.view == null) {
         return super.dispatchTouchEvent(event);
      }

      int action;
      switch (event.getActionMasked()) {
         case MotionEvent.ACTION_DOWN:
            action = 1;
            break;
         case MotionEvent.ACTION_MOVE:
            action = 2;
            break;
         case MotionEvent.ACTION_UP:
         case MotionEvent.ACTION_CANCEL:
            action = 3;
            break;
         default:
            return true;
      }

      this.view.pointerEvent(action, (int)event.getX(), (int)event.getY());
      return true;
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      if (this.view != null) {
         this.view.keyPressed(keyCode);
      }

      return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
   }
}
