/*
 * Player backed by a MediaClip source, built either from a raw resource id or from a file path.
 * Start, stop and state queries go to the source. Closing closes the source once and, for players
 * made with deleteOnClose, deletes the file.
 */
package unnamed;

import java.io.File;

public class TempFileMediaPlayer extends BaseMediaPlayer {
   private final String filePath;
   private final boolean deleteOnClose;
   private final DataSource source;

   protected TempFileMediaPlayer(int resourceId, String type, int id) {
      super(type, id);
      this.filePath = null;
      this.deleteOnClose = false;
      this.source = new MediaClip(this, type, resourceId);
   }

   protected TempFileMediaPlayer(String filePath, String type, int id, boolean deleteOnClose) {
      super(type, id);
      this.filePath = filePath;
      this.deleteOnClose = deleteOnClose;
      this.source = new MediaClip(this, type, filePath);
   }

   @Override
   protected void closeSource() {
      boolean closed = false;
      // The source is closed only when it is not closed already. The file is removed only after
      // such a close, and only for players made with deleteOnClose.
      if (this.getState() != PlayerState.End.getCode()) {
         this.source.close();
         closed = true;
      }

      if (closed && this.deleteOnClose) {
         new File(this.filePath).delete();
      }
   }

   @Override
   protected void onReset() {
   }

   @Override
   protected void startPlayback() {
      if (this.getState() != PlayerState.Started.getCode()) {
         // A loop count of -1 starts the source looping; a player that has already started is not
         // restarted.
         this.source.start(this.loopCount == -1);
      }
   }

   @Override
   protected void stopPlayback() {
      this.source.stop();
   }

   @Override
   public long seekTo(long position) {
      try {
         seekInternal(position);
      } catch (IllegalArgumentException e) {
         e.printStackTrace();
         // If the seek rejects the position, 0 is returned instead of the requested value.
         position = 0L;
      }

      return position;
   }

   @Override
   public void setLoopCount(int count) {
      applyLoopCount(count);
      // loopCount is stored after applyLoopCount, and startPlayback reads it.
      this.loopCount = count;
   }

   @Override
   public int getState() {
      // Reports Idle while no source exists.
      return this.source != null ? this.source.getState() : PlayerState.Idle.getCode();
   }
}
