/*
 * Maps J2ME-style player controls onto four subclass hooks. Every control call forwards straight
 * to startPlayback, stopPlayback, closeSource or onReset, and keeps no playback state of its own.
 */
package unnamed;

/**
 * Base of the players MediaCache makes: start, stop and close reach the subclass's source through
 * startPlayback, stopPlayback and closeSource, and the source's events come back through postEvent.
 */
public abstract class BaseMediaPlayer implements Player {
   protected final String type;
   /**
    * Only labels the messages printed here.
    */
   protected final int id;
   /** As in J2ME: 1 plays once, -1 loops until stopped. */
   protected int loopCount = 1;

   protected BaseMediaPlayer(String type, int id) {
      this.type = type;
      this.id = id;
   }

   protected abstract void closeSource();

   /** Brings the source back to its start before it is played. */
   protected abstract void onReset();

   protected abstract void startPlayback();

   protected abstract void stopPlayback();

   /** The source prepares its media on each start, so preparing only resets it. */
   @Override
   public void prepare() {
      this.onReset();
   }

   /** There is no resume: a paused player starts again from the start, as a stopped one does. */
   @Override
   public void pause() {
      this.stopPlayback();
   }

   @Override
   public void start() {
      this.startPlayback();
   }

   @Override
   public void stop() {
      this.stopPlayback();
   }

   @Override
   public void close() {
      this.closeSource();
   }

   /** Every start plays from the start of the media, so 0 is the only position a seek can reach. */
   protected void seekInternal(long position) {
      if (position != 0L) {
         throw new IllegalArgumentException("cannot seek to " + position);
      }
   }

   /** As J2ME's setLoopCount: 0 is refused, and a started player keeps the count it started with. */
   protected void applyLoopCount(int count) {
      if (count == 0) {
         throw new IllegalArgumentException("loop count 0");
      }

      // A player that is not started passes the check. This method does not store the count in
      // loopCount.
      if (this.getState() == PlayerState.Started.getCode()) {
         throw new IllegalStateException("player " + this.id + " is started");
      }
   }

   /** Events from the source ("endOfMedia", "error") with their data. */
   void postEvent(String event, Object data) {
      // Events are only printed to standard output; nothing here reacts to them.
      System.out.println("player " + this.id + " (" + this.type + ") " + event + ": " + data);
   }
}
