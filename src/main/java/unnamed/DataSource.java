/*
 * Playback hooks a player drives, looping or not, with a state it can poll.
 */
package unnamed;

/**
 * The sound a player plays (MediaClip). start and stop return whether the command was issued;
 * getState is a J2ME Player state code (PlayerState.getCode).
 */
public interface DataSource {
   boolean start(boolean looping);

   boolean stop();

   int getState();

   void close();
}
