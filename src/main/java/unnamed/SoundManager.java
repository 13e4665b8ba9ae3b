/*
 * Plays sounds through one static MediaScheduler shared by all instances, created lazily with five
 * slots loaded. playSound does nothing unless the static enabled flag is set; otherwise it stops
 * any current sound, then plays the given id through slot 0. playSound and stopSound print
 * exceptions instead of throwing them.
 */
package unnamed;

public class SoundManager {

    public static Widget soundPlayer;
    public static boolean playing = false;
    public static boolean enabled = false;
    private AppHost host;

    /**
     * constructor
     */
    public SoundManager(AppHost parent) {
        host = parent;
    }

    /**
     * Starts playing the current sound
     */
    public void playSound(int id) {
        try {
            if (enabled) {
                if (playing) {
                    stopSound();
                }
                if (soundPlayer == null) {
                    initSounds();
                }
                // Plays only when slot 0 is idle; setEnabled(true) undoes the disable left by
                // stopSound.
                if (!soundPlayer.isPlaying(0)) {
                    System.out.println("inside media manager");
                    playing = true;
                    soundPlayer.setEnabled(true);
                    soundPlayer.play(0, id);
                }
            }
        } catch (Exception e) {
            System.out.println("error while playing the sound " + e);
        }

    }

    public void initSounds() {
        // An existing player is shut down but kept, because a new one is created only when the
        // field is null. Its slots are then reloaded only where not already loaded.
        if (soundPlayer != null) {
            soundPlayer.shutdown();
        }

        if (soundPlayer == null) {
            soundPlayer = new MediaScheduler(host, 10);
        }
        if (!soundPlayer.isLoaded(0)) {
            soundPlayer.load(0, 11267, -1, 1);
        }
        if (!soundPlayer.isLoaded(6)) {
            soundPlayer.load(6, 11269, 1, 1);
        }
        if (!soundPlayer.isLoaded(3)) {
            soundPlayer.load(3, 11266, -1, 1);
        }
        if (!soundPlayer.isLoaded(5)) {
            soundPlayer.load(5, 11268, 1, 1);
        }
        if (!soundPlayer.isLoaded(8)) {
            soundPlayer.load(8, SoundIds.defaultSound, 1, 1);
        }
        soundPlayer.setEnabled(true);
    }

    public void stopSound() {
        try {
            // Cleared first, so playing is false even if stop throws.
            playing = false;
            soundPlayer.stop(-1);
            soundPlayer.setEnabled(false);
        } catch (Exception e) {
            System.out.println("error while stopping the sound " + e);
        }
    }

}
