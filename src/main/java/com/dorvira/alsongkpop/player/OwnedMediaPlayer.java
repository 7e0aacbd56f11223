/*
 * A MediaPlayer that tracks its own lifecycle state and serves as its own completion, prepared and
 * error listener. Each callback runs under the owning StreamingPlayer's lock. It ignores the event
 * once RELEASED, releases the player if RELEASE_PENDING, and otherwise updates the state and
 * forwards to the owner. recycle lets StreamingPlayer.reset discard a player while a prepare is
 * still pending, putting the release off until that callback arrives.
 */
package com.dorvira.alsongkpop.player;

import android.media.MediaPlayer;

public final class OwnedMediaPlayer extends MediaPlayer implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    final StreamingPlayer owner;
    /**
     * PlayerState value checked by every callback before anything reaches the owner.
     */
    public int state;

    private OwnedMediaPlayer(StreamingPlayer streamingPlayer) {
        super();
        this.state = PlayerState.IDLE;
        this.owner = streamingPlayer;
    }

    OwnedMediaPlayer(StreamingPlayer streamingPlayer, byte unused) {
        this(streamingPlayer);
    }

    // A player still preparing is released once its pending callback arrives
    public final void recycle() {
        if(this.state == PlayerState.PREPARING) {
            this.state = PlayerState.RELEASE_PENDING;
        }
        else if(this.state == PlayerState.PREPARED || this.state == PlayerState.IDLE || this.state == PlayerState.ERROR) {
            this.release();
        }
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        synchronized(this.owner.lock) {
            if(this.state == PlayerState.RELEASED) {
                return;
            }

            if(this.state == PlayerState.RELEASE_PENDING) {
                this.release();
                return;
            }

            // Returns to PREPARED so the owner can seek and restart it when looping a range.
            this.state = PlayerState.PREPARED;
            this.owner.onCompletion(mediaPlayer);
        }
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        boolean handled = false;
        synchronized(this.owner.lock) {
            if(this.state == PlayerState.RELEASED) {
                return handled;
            }

            if(this.state == PlayerState.RELEASE_PENDING) {
                this.release();
                return handled;
            }

            this.state = PlayerState.ERROR;
            // Live errors go to StreamingPlayer.onError, which defers to its errorListener.
            handled = this.owner.onError(mediaPlayer, what, extra);
        }

        return handled;
    }

    @Override
    public final synchronized void onPrepared(MediaPlayer mediaPlayer) {
        synchronized(this.owner.lock) {
            if(this.state == PlayerState.RELEASED) {
                return;
            }

            if(this.state == PlayerState.RELEASE_PENDING) {
                this.release();
                return;
            }

            this.state = PlayerState.PREPARED;
            this.owner.onPrepared(mediaPlayer);
        }
    }

    @Override
    public final void release() {
        // The state is set before the real release, so any later callback returns early.
        this.state = PlayerState.RELEASED;
        super.release();
    }
}
