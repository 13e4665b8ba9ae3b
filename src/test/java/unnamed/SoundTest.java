/*
 * Drives SoundManager against Robolectric's ShadowMediaPlayer. setUp installs a media-info
 * provider and a creation listener, registers a bridge activity with ActivityHost, points
 * MediaCache at a test folder and builds a SoundManager over an AppHost whose tick and paint do
 * nothing. Each test requests slots, runs the host's scheduler step and then checks
 * scheduler.isPlaying and the shadow players' states, idling the main looper where a completion or
 * an error must arrive. The last test drives MediaClip and PlayerCommand directly.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import com.javaground.android.AndroidBridgeActivity;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import main.GameMIDlet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** Sound ids reach Android's MediaPlayer (ShadowMediaPlayer) through the scheduler. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
   /**
    * Every MediaPlayer the shadow creates, in creation order, so a test can find which ones are
    * started or ended.
    */
   private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
   /**
    * Returned for every data source by the provider in setUp: a 5000 ms clip. Tests swap it for
    * null or for one with a scheduled error to make the next load fail.
    */
   private MediaInfo media = new MediaInfo(5000, 0);
   private AppHost host;
   private SoundManager sound;
   private File cache;

   @Before
   public void setUp() {
      ShadowMediaPlayer.setMediaInfoProvider(source -> this.media);
      ShadowMediaPlayer.setCreateListener((player, shadow) -> this.players.add(player));
      AndroidBridgeActivity activity = Robolectric.buildActivity(AndroidBridgeActivity.class).create().get();
      ActivityHost.setActivity(activity);
      MediaCache.initCache("media", "test");
      this.cache = new File(activity.getCacheDir(), "test/media");
      this.host = new AppHost(new Config()) {
         public void tick() {
         }

         public void paint(Graphics graphics) {
         }
      };
      // SoundManager keeps these as statics, so they are reset to keep one test's player and flags
      // from carrying into the next.
      SoundManager.soundPlayer = null;
      SoundManager.playing = false;
      SoundManager.enabled = true;
      this.sound = new SoundManager(this.host);
      this.sound.initSounds();
   }

   /** Plays slot n as the callers do, then runs the frame's scheduler step. */
   private void play(int slot) {
      this.sound.playSound(slot);
      // The assertions on isPlaying are made only after this step, which is where the request
      // takes effect.
      this.host.scheduler.run();
   }

   private List<MediaPlayer> started() {
      List<MediaPlayer> started = new ArrayList<MediaPlayer>();
      for (MediaPlayer player : this.players) {
         // A player counts as started only while its shadow reports STARTED, so stopped, completed
         // or released players drop out.
         if (shadowOf(player).getState() == State.STARTED) {
            started.add(player);
         }
      }

      return started;
   }

   @Test
   public void menuMusicLoopsStopsStartsAgainAndPauseMenuPlaysSlot5() {
      this.play(0);
      assertTrue(this.host.scheduler.isPlaying(0));
      assertEquals(1, this.started().size());
      assertTrue(this.started().get(0).isLooping());
      this.sound.stopSound();
      // An argument of -1 is used here to ask whether any slot is playing.
      assertFalse(this.host.scheduler.isPlaying(-1));
      assertEquals(0, this.started().size());
      this.play(0);
      assertTrue(this.host.scheduler.isPlaying(0));
      this.play(5);
      assertTrue(this.host.scheduler.isPlaying(5));
      assertFalse(this.host.scheduler.isPlaying(0));
      // Switching to slot 5 must also clear looping on the player that held slot 0.
      assertFalse(this.started().get(0).isLooping());
   }

   @Test
   public void levelMusicThenTimeUpThenWonGame() throws Exception {
      // the packs type the sounds' entries as wav (kind 1)
      assertEquals("audio/x-wav", this.host.scheduler.mimeTypeOf(ResourceReader.getKind(SoundIds.defaultSound)));
      this.play(3);
      assertTrue(this.host.scheduler.isPlaying(3));
      assertTrue(this.started().get(0).isLooping());
      this.play(8);
      assertTrue(this.host.scheduler.isPlaying(8));
      assertFalse(this.host.scheduler.isPlaying(3));
      this.play(6);
      assertTrue(this.host.scheduler.isPlaying(6));
      assertEquals(1, this.started().size());
      // slot 8 was the fifth sound initSounds loaded
      assertArrayEquals(ResourceReader.getBytes(SoundIds.defaultSound), Files.readAllBytes(new File(this.cache, "media4.tmp").toPath()));
      // a second start of a clip still reports its end
      this.play(6);
      // Six seconds passes the clip's 5000 ms length, so the completion callback fires and slot 6
      // is no longer reported as playing.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
      assertFalse(this.host.scheduler.isPlaying(6));
      // a slot loaded again closes the player it held
      this.play(3);
      // 11266 is 11 << 10 | 2, a different pack entry loaded into slot 3 while slot 3 is playing.
      this.host.scheduler.load(3, 11266, -1, 1);
      assertEquals(0, this.started().size());
   }

   @Test
   public void backgroundStopsTheSoundAndLeavingShutsDownAndDeletesTheTempFiles() {
      ActivityController<GameMIDlet> app = Robolectric.buildActivity(GameMIDlet.class).setup();
      // The idle lets handlers posted during setup run before the sound is requested.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
      AppHost game = GameCanvas.instance;
      SoundManager.soundPlayer = null;
      this.players.clear();
      new SoundManager(game).playSound(0);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
      assertTrue(game.scheduler.isPlaying(0));
      app.pause();
      assertFalse(game.scheduler.isPlaying(-1));
      assertEquals(0, this.started().size());
      File media = new File(app.get().getCacheDir(), app.get().getPackageName() + "/media");
      // Pausing stops playback but keeps the five temp files that initSounds wrote.
      assertEquals(5, media.list().length);
      // Event 3 must finish the activity, leave every player in the END state and remove the media
      // folder.
      game.handleEvent(3);
      assertTrue(app.get().isFinishing());
      for (MediaPlayer player : this.players) {
         assertEquals(State.END, shadowOf(player).getState());
      }

      assertFalse(media.exists());
   }

   @Test
   public void aSoundThatFailsLeavesTheOthersPlaying() {
      // With no media info, the slot 0 clip cannot play and slot 0 must not be reported as
      // playing.
      this.media = null;
      this.play(0);
      assertFalse(this.host.scheduler.isPlaying(0));
      this.media = new MediaInfo(5000, 0);
      // The error is scheduled 10 ms into playback, so the 20 ms idle lets it reach the listener
      // and slot 3 drops out.
      this.media.scheduleErrorAtOffset(10, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
      this.play(3);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      assertFalse(this.host.scheduler.isPlaying(3));
      // A fresh info without an error lets slot 3 load again, showing a failure does not block
      // later plays.
      this.media = new MediaInfo(5000, 0);
      this.play(3);
      assertTrue(this.host.scheduler.isPlaying(3));
   }

   @Test
   public void stateMachineFollowsPlayerCommandsLists() throws Exception {
      File file = File.createTempFile("clip", ".wav");
      TempFileMediaPlayer owner = new TempFileMediaPlayer(file.getPath(), "audio/x-wav", 99, true);
      MediaClip clip = new MediaClip(owner, "audio/x-wav", file.getPath());
      // Started is not reachable from Idle, so the state stays Idle and prepare cannot run yet.
      clip.enterState(PlayerState.Started);
      assertEquals(PlayerState.Idle, clip.state);
      assertFalse(PlayerCommand.prepare.canExecute(clip));
      clip.enterState(PlayerState.Error);
      clip.enterState(PlayerState.Idle);
      assertEquals(PlayerState.Error, clip.state);
      // any command's check resets a player in Error first
      assertTrue(PlayerCommand.setDataSource.canExecute(clip));
      assertEquals(PlayerState.Idle, clip.state);
      assertTrue(clip.start(false));
      // getState gives a number rather than a PlayerState: 400 while started, and 0 after close.
      assertEquals(400, clip.getState());
      clip.storeState(PlayerState.PlaybackCompleted);
      clip.stop();
      // stop leaves a clip that has completed in PlaybackCompleted.
      assertEquals(PlayerState.PlaybackCompleted, clip.state);
      clip.close();
      assertEquals(0, clip.getState());
      // After the clip is closed, seekTo on its owner returns 0.
      assertEquals(0, owner.seekTo(5L));
   }
}
