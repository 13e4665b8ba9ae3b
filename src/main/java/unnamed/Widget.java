package unnamed;

/**
 * Plays sounds: loads a sound resource into a slot, plays a slot on a channel, stops channels, and
 * can be enabled, disabled or shut down.
 */
public interface Widget {
   void play(int channel, int slot);

   void load(int slot, int resourceId, int loopCount, int priority);

   void stop(int channel);

   boolean isLoaded(int slot);

   boolean isPlaying(int slot);

   void setEnabled(boolean enabled);

   void shutdown();
}
