/*
 * Starts the game when the activity is created. It loads app.properties from the classpath and
 * copies two flags from it into static fields. It then registers the activity with ActivityHost,
 * points MediaCache at the media folder and hands a new GameCanvas to ScreenManager. The loaded
 * properties are kept for later lookups through getProperty.
 */
package main;

import android.os.Bundle;
import com.javaground.android.AndroidBridgeActivity;
import java.io.InputStream;
import java.util.Properties;
import unnamed.ActivityHost;
import unnamed.Config;
import unnamed.GameCanvas;
import unnamed.MediaCache;
import unnamed.ScreenManager;

/**
 * The start: the launcher activity. It reads the app's properties (app.properties), sets up the
 * activity host and the sound cache, and shows the game's canvas.
 */
public class GameMIDlet extends AndroidBridgeActivity {
   /**
    * Set at the start of onCreate, so code reached from the rest of onCreate can already use it.
    */
   public static GameMIDlet instance;
   /** "true", "TRUE" or " " mirrors the soft-key labels. */
   public static String hz = "false";
   /** "true", "TRUE" or " " lets key 24 skip a level. */
   public static String cheatMode = "false";
   private final Properties properties = new Properties();

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      instance = this;
      // If the file is missing, getResourceAsStream returns null and load throws. The catch then
      // leaves the properties empty, so both flags fall back to "false".
      try (InputStream in = GameMIDlet.class.getResourceAsStream("/app.properties")) {
         this.properties.load(in);
      } catch (Exception e) {
         System.out.println("app.properties not read: " + e);
      }

      hz = this.properties.getProperty("hz", "false");
      cheatMode = this.properties.getProperty("cheatMode", "false");
      // This creates the SurfaceView that BaseView.getWidth and getHeight read; until this runs,
      // they report 0.
      ActivityHost.setActivity(this);
      MediaCache.initCache("media", this.getPackageName());
      Config config = new Config();
      ScreenManager.getInstance(config).setScreen(new GameCanvas(config));
   }

   public String getProperty(String name) {
      return this.properties.getProperty(name);
   }
}
