/*
 * Passes MediaPlayer completion, error and seek-complete callbacks to the owning MediaClip, acting
 * only when the reporting player is the clip's current mediaPlayer. Completion records
 * PlaybackCompleted and posts "endOfMedia" with -1. An error enters the Error state, flushes any
 * pending seek and posts "error" with the message for the error code.
 */
package unnamed;

import android.media.MediaPlayer;

class MediaListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener
{
    final MediaClip owner;
    
    MediaListener(final MediaClip owner) {
        this.owner = owner;
    }
    
    @Override
    public void onCompletion(final MediaPlayer mediaPlayer) {
        if (mediaPlayer == this.owner.mediaPlayer) {
            this.owner.storeState(PlayerState.PlaybackCompleted);
            this.owner.context.postEvent("endOfMedia", Long.valueOf(-1L));
        }
    }
    
    @Override
    public boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
        // A callback from a player other than owner.mediaPlayer is left unhandled and returns
        // false. Android's MediaPlayer then calls onCompletion, where the same check ignores it.
        boolean handled = false;
        if (mediaPlayer == this.owner.mediaPlayer) {
            this.owner.enterState(PlayerState.Error);
            this.owner.flushSeek();
            final String errMsg = this.owner.errorMessage(what);
            this.owner.context.postEvent("error", errMsg);
            handled = true;
        }
        return handled;
    }
    
    @Override
    public void onSeekComplete(final MediaPlayer mediaPlayer) {
        if (mediaPlayer == this.owner.mediaPlayer) {
            this.owner.seekOperation.finish();
        }
    }
}
