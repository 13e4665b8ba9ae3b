/*
 * Static holder for the current activity, the SurfaceView made for it, and a list of objects
 * registered for the activity's lifetime. setActivity must run first: until then every getter
 * returns null.
 */
package unnamed;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import com.javaground.android.AndroidBridgeActivity;
import java.util.Vector;

/**
 * The activity the game runs in, the view that shows it, and the objects that live as long as it.
 */
public final class ActivityHost {
   private static AndroidBridgeActivity activity;
   private static SurfaceView view;
   private static final Vector registered = new Vector();

   private ActivityHost() {
   }

   /**
    * Each call makes a fresh SurfaceView and empties the registered list, so objects registered
    * under an earlier activity are dropped.
    */
   public static void setActivity(AndroidBridgeActivity host) {
      activity = host;
      view = new SurfaceView(host);
      registered.removeAllElements();
   }

   public static AndroidBridgeActivity getActivity() {
      return activity;
   }

   public static Context getContext() {
      return activity;
   }

   public static View getView() {
      return view;
   }

   public static SurfaceHolder getSurfaceHolder() {
      return view == null ? null : view.getHolder();
   }

   public static void register(Object object) {
      registered.addElement(object);
   }
}
