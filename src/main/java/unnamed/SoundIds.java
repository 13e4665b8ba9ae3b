package unnamed;

/**
 * Sound resource ids.
 */
public class SoundIds {
   /** Queued in slot 8, played when time is up; a sound of its own beside 11266-11269. */
   public static final int defaultSound = 11270;
}
