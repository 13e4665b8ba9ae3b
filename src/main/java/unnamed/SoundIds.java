package unnamed;

/**
 * Sound resources without a slot constant of their own in SoundManager.
 */
public class SoundIds {
   /** Queued in slot 8, played when time is up; beside the sounds 11266-11269. */
   public static final int defaultSound = 11270;
}
