/*
 * Models the media player's lifecycle as a transition table. Each constant carries the J2ME code
 * it reports. Once the static block has run, each constant also holds the states it may be entered
 * from. A move from s to t is allowed when t.allowedPrevious contains s. Several states share a
 * code, so getCode alone cannot tell Paused from Prepared, or Stopped from Initialized.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The states of an Android MediaPlayer as MediaClip follows them. allowedPrevious lists the states
 * each one may follow: the states PlayerCommand lists for the command that leads to it, plus the
 * player's own callbacks (prepared, completion, error). getCode() is the J2ME Player state the
 * players report: 100 unrealized, 200 realized, 300 prefetched, 400 started, 0 closed.
 */
public enum PlayerState {
   Idle(100),
   Initialized(200),
   Preparing(200),
   Prepared(300),
   Started(400),
   Paused(300),
   Stopped(200),
   PlaybackCompleted(300),
   Error(100),
   End(0);

   /**
    * Filled only in the static block, which runs after every constant exists; the list stays
    * mutable and package-visible.
    */
   final List<PlayerState> allowedPrevious = new ArrayList<PlayerState>();
   private final int code;

   PlayerState(int code) {
      this.code = code;
   }

   static {
      // newInstance and reset
      Idle.allowedPrevious.addAll(Arrays.asList(values()));
      // setDataSource
      Initialized.allowedPrevious.add(Idle);
      // prepareAsync
      Preparing.allowedPrevious.addAll(Arrays.asList(Initialized, Stopped));
      // prepare, or the prepared callback after prepareAsync
      Prepared.allowedPrevious.addAll(Arrays.asList(Initialized, Stopped, Preparing));
      // start
      Started.allowedPrevious.addAll(Arrays.asList(Prepared, Started, Paused, PlaybackCompleted));
      // pause
      Paused.allowedPrevious.addAll(Arrays.asList(Started, Paused));
      // stop
      Stopped.allowedPrevious.addAll(Arrays.asList(Prepared, Started, Stopped, Paused, PlaybackCompleted));
      // the completion callback
      PlaybackCompleted.allowedPrevious.add(Started);
      // the error callback, in any state
      Error.allowedPrevious.addAll(Arrays.asList(values()));
      // release
      End.allowedPrevious.addAll(Arrays.asList(values()));
   }

   public int getCode() {
      return this.code;
   }

   /**
    * values() returns a new array on each call, so a caller's changes to it do not affect the
    * enum.
    */
   public static PlayerState[] allStates() {
      return values();
   }
}
