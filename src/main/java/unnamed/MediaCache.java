/*
 * Creates media players for sounds. Locators that name bundled raw resources become
 * resource-backed players, and file and network locators become path-backed players. Raw streams
 * are copied into numbered temporary files in a per-application cache directory, which initCache
 * sets up and empties. fileCounter gives each player a distinct id and file name until initCache
 * resets it.
 */
package unnamed;

import com.javaground.android.AndroidBridgeActivity;

import java.io.File;
import java.io.InputStream;

public class MediaCache {
   private static int fileCounter;
   private static File cacheDir;
   private static String[] mimeTypes = new String[]{"audio/x-ms-wma", "audio/amr", "audio/midi", "audio/x-wav", "audio/sp-midi", "audio/mpeg"};
   private static String[] schemes = new String[]{"apk", "file"};

   public static Player createPlayerFromStream(InputStream stream, String type) {
      // cacheDir is set only by initCache, so initCache must run before any stream is cached.
      if (!cacheDir.exists()) {
         cacheDir.mkdirs();
      }

      // Ids come from one shared counter, e.g. after ids 0 and 1 the next file is media2.tmp.
      int id = fileCounter++;
      File file = new File(cacheDir, "media" + id + ".tmp");

      // A write error is thrown on, and no player is returned for a missing or partial file.
      try {
         FileUtils.writeToFile(stream, file);
      } catch (Exception e) {
         throw new RuntimeException(e);
      }

      return new TempFileMediaPlayer(file.getPath(), type, id, true);
   }

   /**
    * Deletes the direct children and then the directory itself; nothing happens if the path is not
    * a directory.
    */
   private static void deleteRecursive(File dir) {
      if (dir.isDirectory()) {
         for (File child : dir.listFiles()) {
            child.delete();
         }

         dir.delete();
      }
   }

   public static void initCache(String name, String path) {
      fileCounter = 0;
      AndroidBridgeActivity activity = ActivityHost.getActivity();
      String subPath = "/" + FileUtils.sanitizeDefault(path) + "/media";
      cacheDir = new File(activity.getCacheDir() + subPath);
      deleteCacheDir();
   }

   public static void clearCache() {
      deleteCacheDir();
   }

   private static void deleteCacheDir() {
      deleteRecursive(cacheDir);
   }

   // Bundled resources resolve to raw resource ids; other locations are opened by path
   public static Player createPlayer(String locator) {
      // Only the first seven characters are lowercased, and only for the scheme test, so the rest
      // of the locator keeps its case.
      String prefix = locator.substring(0, Math.min(7, locator.length())).toLowerCase();
      String type = FileUtils.getExtension(locator);
      String path = null;
      TempFileMediaPlayer player = null;
      if (prefix.startsWith("file://")) {
         path = locator.substring("file://".length());
      } else if (!prefix.startsWith("http://") && !prefix.startsWith("rtsp://")) {
         String resourcePath;
         if (prefix.startsWith("apk://")) {
            resourcePath = locator.substring("apk://".length());
         } else {
            resourcePath = locator;
         }

         if (resourcePath.startsWith("/")) {
            resourcePath = resourcePath.substring(1);
         }

         if (resourcePath.startsWith("res/raw/")) {
            resourcePath = resourcePath.substring("res/raw/".length());
         }

         int dotIndex = resourcePath.indexOf(46);
         String resourceName = (dotIndex >= 0 ? resourcePath.substring(0, dotIndex) : resourcePath).toLowerCase();

         AndroidBridgeActivity activity = ActivityHost.getActivity();
         int resourceId = activity.getResources().getIdentifier(resourceName, "raw", activity.getPackageName());
         player = new TempFileMediaPlayer(resourceId, type, fileCounter++);
      } else {
         path = locator;
      }

      if (player == null) {
         player = new TempFileMediaPlayer(path, type, fileCounter++, false);
      }

      return player;
   }
}
