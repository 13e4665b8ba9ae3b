/*
 * Wraps an Android MediaPlayer in a small state machine. Each operation first asks
 * PlayerCommand.canExecute whether the current state allows it, then calls the player and records
 * the command's target state through transition. The source is either a raw resource id, whose
 * player comes back already prepared, or a file path read through a FileInputStream. start runs
 * setDataSource, setLooping, prepare and start in that order, rebuilding the player on every start
 * after the first. Completion, seek and error callbacks go to a MediaListener, and state is read
 * and written under the object lock.
 */
package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.FileInputStream;

public class MediaClip implements DataSource
{
	private final MediaListener listener;
	private final String filePath;
	private final String type;
	private final int resourceId;
	final TempFileMediaPlayer context;
	private final boolean isMidi;
	MediaPlayer mediaPlayer;
	PlayerState state = PlayerState.Idle;
	Notifier seekOperation = new TrackingNotifier(this, "seekTo");

	public MediaClip(TempFileMediaPlayer context, String type, int resourceId)
	{
		this(context, type, null, resourceId);
	}

	public MediaClip(TempFileMediaPlayer context, String type, String filePath)
	{
		this(context, type, filePath, 0);
	}

	/**
	 * Listeners are attached only after recreatePlayer has built the player they go on.
	 */
	private MediaClip(TempFileMediaPlayer context, String type, String filePath, int resourceId)
	{
		ActivityHost.register(this);
		this.context = context;
		this.type = type;
		this.filePath = filePath;
		this.resourceId = resourceId;
		// True for any type containing "mid" anywhere, compared in lower case.
		this.isMidi = type.toLowerCase().contains("mid");
		listener = new MediaListener(this);
		recreatePlayer();
		configurePlayer();
	}


	/**
	 * Ignores a repeat of the current state, any move out of Error other than by reset, and a stop
	 * after PlaybackCompleted. Otherwise newState is accepted only if its allowedPrevious lists
	 * the current state.
	 */
	private synchronized void transition(PlayerState newState, PlayerCommand claimedAction)
	{
		if (state == newState) return;
		if(state == PlayerState.Error && claimedAction != PlayerCommand.reset) return;
		if(state == PlayerState.PlaybackCompleted && claimedAction == PlayerCommand.stop) return;
		if (newState.allowedPrevious.contains(state)) storeState(newState);
	}


	final String errorMessage(int what)
	{
		String whatdesc;
		switch (what)
		{
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				whatdesc = "Media server died.";
				break;
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			default:
				whatdesc = "Unspecified media player error.";
		}
		return whatdesc;
	}

	private void dispatchAction(PlayerCommand action)
	{
		transition(action.targetState, action);
	}
	final void flushSeek()
	{
		seekOperation.notifyWaiters();
	}
	/**
	 * The command's target state is recorded before the blocking prepare() call, and the result is
	 * true only if state is Prepared afterwards. Checked exceptions reach the caller unchanged
	 * through sneakyThrow.
	 */
	private boolean prepareSync()
	{
		try
		{
			boolean moveOn = false;
			if (PlayerCommand.prepare.canExecute(this))
			{
				dispatchAction(PlayerCommand.prepare);
				mediaPlayer.prepare();
				logEvent("prepare");
				moveOn = state == PlayerState.Prepared;
			}
			return moveOn;
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	/**
	 * close releases any old player first. MediaPlayer.create returns an already prepared player,
	 * so that path sets Prepared directly instead of going through transition.
	 */
	private void recreatePlayer()
	{
		close();
		if (filePath == null)
		{
			mediaPlayer = MediaPlayer.create(ActivityHost.getContext(), resourceId);
			state = PlayerState.Prepared;
		}
		else
		{
			mediaPlayer = new MediaPlayer();
			dispatchAction(PlayerCommand.newInstance);
		}
	}

	/**
	 * Returns true when state ends at Idle, whether or not the reset ran.
	 */
	final boolean reset()
	{
		if (PlayerCommand.reset.canExecute(this))
		{
			mediaPlayer.reset();
			configurePlayer();
			dispatchAction(PlayerCommand.reset);
		}
		return state == PlayerState.Idle;
	}

	private void configurePlayer()
	{
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(listener);
		mediaPlayer.setOnSeekCompleteListener(listener);
		mediaPlayer.setOnErrorListener(listener);
	}

	/**
	 * With no command, a move out of Error is always refused.
	 */
	final void enterState(PlayerState state)
	{
		transition(state, null);
	}

	final synchronized void storeState(PlayerState s)
	{
		state=s;
	}

	private void logDebug(String info)
	{
	}

	/**
	 * The stream is closed in finally once setDataSource has taken its descriptor; the result is
	 * true only if state reaches Initialized.
	 */
	private boolean loadSource(String fileName)
	{
		try
		{
			if (PlayerCommand.setDataSource.canExecute(this))
			{
				FileInputStream fis = new FileInputStream(fileName);
				try
				{
					mediaPlayer.setDataSource(fis.getFD());
				}
				finally
				{
					fis.close();
				}
				logEvent("setDataSource");
				dispatchAction(PlayerCommand.setDataSource);
			}
			return state == PlayerState.Initialized;
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	private boolean isPlaying()
	{
		return PlayerCommand.isPlaying.canExecute(this) && mediaPlayer.isPlaying();
	}

	private static void logEvent(String s)
	{
	}

	private void setLooping(boolean looping)
	{
		if (PlayerCommand.setLooping.canExecute(this)) mediaPlayer.setLooping(looping);
	}

	/**
	 * Spins with Thread.yield until isPlaying reports false before recording the stop.
	 */
	@Override
	public boolean stop()
	{
		boolean iStopped = false;
		if (PlayerCommand.stop.canExecute(this))
		{
			mediaPlayer.stop();
			logEvent("stop");
			while (isPlaying())
			{
				logDebug("isPlaying()=true, waiting until mediaPlayer stops...");
				Thread.yield();
			}
			logEvent("until isPlaying becomes false");
			dispatchAction(PlayerCommand.stop);
			iStopped = true;
		}
		return iStopped; //false signifies mediaplayer.stop() was NOT issued
	}

	@Override
	public int getState()
	{
		return state.getCode();
	}

	/**
	 * Nulling the player makes a second close do nothing.
	 */
	@Override
	public void close()
	{
		if (mediaPlayer != null && PlayerCommand.release.canExecute(this))
		{
			mediaPlayer.release();
			logEvent("release");
			mediaPlayer = null;
			dispatchAction(PlayerCommand.release);
		}
	}

	@Override
	public boolean start(boolean looping)
	{
		// The first start uses the player built by the constructor; every later start gets a fresh
		// player, set up as the constructor sets up the first.
		if (hasRun)
		{
			recreatePlayer();
			configurePlayer();
		}
		// Each step is skipped when its command is not allowed in the current state.
		loadSource(filePath);

		setLooping(looping);
		prepareSync();
		boolean moveOn = false;
		if (PlayerCommand.start.canExecute(this))
		{
			mediaPlayer.start();
			logEvent("start");
			dispatchAction(PlayerCommand.start);
			moveOn = state == PlayerState.Started;
		}
		// Set even when start fails, so every later call rebuilds the player.
		hasRun = true;
		return moveOn;
	}

	private boolean hasRun;

	@Override
	public String toString()
	{
		return "state: " + state + ", toString:" + mediaPlayer;
	}

	// Rethrows any throwable, checked ones included, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// T is erased, so the cast is never checked and the original throwable propagates; the
		// RuntimeException return type lets callers write throw sneakyThrow(t).
		throw (T) thrown;
	}

}
