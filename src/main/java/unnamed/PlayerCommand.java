/*
 * Table of player operations, each pairing the state it moves the player to (null when it leaves
 * the state unchanged) with the states from which it may be called. canExecute checks a
 * MediaClip's current state against that list, and first calls reset on a player in Error for
 * every command except reset. targetState is not read in this file, so applying it is up to the
 * code that runs the command.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public enum PlayerCommand {
    /**
     * A null target means the command never changes state; Error, Preparing and End are not in
     * this list.
     */
    setVolume (
            null,
            Arrays.asList(
                    PlayerState.Idle,
                    PlayerState.Initialized,
                    PlayerState.Stopped,
                    PlayerState.Prepared,
                    PlayerState.Started,
                    PlayerState.Paused,
                    PlayerState.PlaybackCompleted)),
    /**
     * start on a player that is already Started is accepted and keeps it Started.
     */
    start (
            PlayerState.Started,
            Arrays.asList(
                    PlayerState.Prepared,
                    PlayerState.Started,
                    PlayerState.Paused,
                    PlayerState.PlaybackCompleted)),
    /**
     * stop on an already Stopped player is accepted; from Idle or Initialized it is not.
     */
    stop (
            PlayerState.Stopped,
            Arrays.asList(
                    PlayerState.Prepared,
                    PlayerState.Started,
                    PlayerState.Stopped,
                    PlayerState.Paused,
                    PlayerState.PlaybackCompleted)),
    setLooping (
            null,
            Arrays.asList(
                    PlayerState.Idle,
                    PlayerState.Initialized,
                    PlayerState.Stopped,
                    PlayerState.Prepared,
                    PlayerState.Started,
                    PlayerState.Paused,
                    PlayerState.PlaybackCompleted)),
    /**
     * Only an Idle player takes a data source; after that it has to go through reset to reach Idle
     * again.
     */
    setDataSource (
            PlayerState.Initialized,
            Arrays.asList(
                    PlayerState.Idle)),
    setAudioStreamType (
            null,
            Arrays.asList(
                    PlayerState.Idle,
                    PlayerState.Initialized,
                    PlayerState.Stopped,
                    PlayerState.Prepared,
                    PlayerState.Started,
                    PlayerState.Paused,
                    PlayerState.PlaybackCompleted)),
    /**
     * seekTo needs a prepared stream and leaves the state as it is.
     */
    seekTo (
            null,
            Arrays.asList(
                    PlayerState.Prepared,
                    PlayerState.Started,
                    PlayerState.Paused,
                    PlayerState.PlaybackCompleted)),
    /**
     * reset lists Error itself, so a player in Error passes canExecute for reset without the
     * automatic reset first.
     */
    reset (
            PlayerState.Idle,
            Arrays.asList(
                    PlayerState.Idle,
                    PlayerState.Initialized,
                    PlayerState.Prepared,
                    PlayerState.Started,
                    PlayerState.Paused,
                    PlayerState.Stopped,
                    PlayerState.PlaybackCompleted,
                    PlayerState.Error
            )),
    /**
     * The synchronous prepare goes straight to Prepared; prepareAsync below starts from the same
     * two states but moves to Preparing.
     */
    prepare (
            PlayerState.Prepared,
            Arrays.asList(
                    PlayerState.Initialized,
                    PlayerState.Stopped)),
    prepareAsync (
            PlayerState.Preparing,
            Arrays.asList(
                    PlayerState.Initialized,
                    PlayerState.Stopped)),
    /**
     * pause on a paused player is accepted and stays Paused.
     */
    pause (
            PlayerState.Paused,
            Arrays.asList(
                    PlayerState.Started,
                    PlayerState.Paused)),
    /**
     * getCurrentPosition is also accepted in Idle and Initialized, unlike getDuration, which needs
     * the player prepared.
     */
    getCurrentPosition (
            null,
            Arrays.asList(
                    PlayerState.Idle,
                    PlayerState.Initialized,
                    PlayerState.Prepared,
                    PlayerState.Started,
                    PlayerState.Paused,
                    PlayerState.Stopped,
                    PlayerState.PlaybackCompleted)),
    getDuration (
            null,
            Arrays.asList(
                    PlayerState.Prepared,
                    PlayerState.Started,
                    PlayerState.Paused,
                    PlayerState.Stopped,
                    PlayerState.PlaybackCompleted)),
    isPlaying (
            null,
            Arrays.asList(
                    PlayerState.Idle,
                    PlayerState.Initialized,
                    PlayerState.Prepared,
                    PlayerState.Started,
                    PlayerState.Paused,
                    PlayerState.Stopped,
                    PlayerState.PlaybackCompleted)),
    /**
     * No list in this enum names End explicitly; only release and newInstance, which take
     * PlayerState.allStates(), can accept whatever that returns.
     */
    release (
            PlayerState.End,
            Arrays.asList(
                    PlayerState.allStates())),
    newInstance (
            PlayerState.Idle,
            Arrays.asList(
                    PlayerState.allStates()));

    /**
     * Raw List of PlayerState values; contains compares by equals, which for enum constants is
     * identity.
     */
    private final List validStates;
    final PlayerState targetState;

    PlayerCommand (PlayerState targetState, List validStates) {
        this.targetState = targetState;
        this.validStates = validStates;
    }

    private boolean isValidState (PlayerState currentPlayerState) {
        return validStates.contains (currentPlayerState);
    }

    /**
     * This has a side effect: a player in Error is reset first (except by reset's own check, which
     * would call itself), and the check then uses the state after the reset. targetState is not
     * applied here.
     */
    public boolean canExecute (MediaClip player) {
        // Example: seekTo on a player in Error first calls player.reset(); if that leaves the
        // player Idle, seekTo is then refused, since Idle is not in its list.
        if (player.state == PlayerState.Error && this != reset) {
            player.reset();
        }
        return isValidState(player.state);
    }
}
