/*
 * Wraps a replaceable OwnedMediaPlayer for streaming playback and reports its state through
 * broadcast intents and listener interfaces. OwnedMediaPlayer forwards completion, prepared and
 * error events here under the shared lock, while buffering updates arrive directly. reset swaps in
 * a fresh player that keeps the audio session and recycles the old one; most queries read the
 * player only once prepared is set. startPosition and endPosition form a loop range, with -2
 * meaning none. ProgressTask and syncPosition seek back to the start when playback leaves the
 * range, and onCompletion restarts from it. pause schedules a five-minute PrepareTask.
 */
package com.dorvira.alsongkpop.player;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.dorvira.alsongkpop.playlistui.ClearListener;
import com.dorvira.alsongkpop.playlistui.IndexListener;
import com.dorvira.alsongkpop.playlistui.PlaylistListener;
import com.dorvira.alsongkpop.playlistui.PositionListener;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.bugs.BugsApiClient;
import com.dorvira.alsongkpop.wrapper.MusicElement;

public final class StreamingPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    public ClearListener listener;
    /**
     * Last buffering percent, or -2 once the stream is fully buffered.
     */
    public int bufferPercent;
    /**
     * Compared with the prepared element's trackId to fill the "match" extra of the Prepare
     * broadcast.
     */
    public int expectedTrackId;
    public IndexListener progressListener;
    public MediaPlayer.OnErrorListener errorListener;
    /**
     * -1 at construction and -2 after reset; ProgressTask treats any negative value as no range.
     */
    public int startPosition;
    public int endPosition;
    public boolean prepared;
    public final Handler handler;
    public int lastProgress;
    /**
     * Set on the first successful prepare; reset leaves it set, and onCompletion uses it to pick
     * onClear over the prepare-failed broadcast.
     */
    public boolean ready;
    private MusicElement element;
    /**
     * Shared with OwnedMediaPlayer's callbacks, so player swaps under this lock cannot interleave
     * with them.
     */
    public Object lock;
    public int lastReported;
    public OwnedMediaPlayer player;
    public Runnable pauseTimeout;
    public Runnable progressTask;
    public PositionListener positionListener;
    private boolean bufferNotified;
    public Context context;
    public PlaylistListener owner;
    public BugsApiClient bugsClient;

    public StreamingPlayer(PlaylistListener owner, Context context) {
        super();
        this.expectedTrackId = -1;
        this.startPosition = -1;
        this.endPosition = -1;
        this.prepared = false;
        this.handler = new Handler();
        this.lastProgress = 0;
        this.ready = false;
        this.lock = new Object();
        this.lastReported = -1;
        this.player = null;
        this.pauseTimeout = new PrepareTask(this);
        this.progressTask = new ProgressTask(this);
        this.bufferNotified = false;
        this.owner = owner;
        this.context = context;
        this.bugsClient = new BugsApiClient();
        this.player = this.createPlayer();
    }

    // Keeps playback inside the start/end range; an end of -2 means no upper limit
    final void clampSeek(int position) {
        // E.g. start 30000, end 60000 and position 61000 seek back to 30000; an end of -2 checks
        // only the lower bound.
        if(this.player != null && this.prepared) {
            if(position < this.startPosition || this.endPosition != -2 && position > this.endPosition) {
                this.player.seekTo(this.startPosition);
            }
        }
    }

    private OwnedMediaPlayer createPlayer() {
        OwnedMediaPlayer mediaPlayer = new OwnedMediaPlayer(this, ((byte)0));
        // Completion, prepared and error go through the player's own state checks first; buffering
        // comes straight here.
        mediaPlayer.setOnCompletionListener(((MediaPlayer.OnCompletionListener)mediaPlayer));
        mediaPlayer.setOnPreparedListener(((MediaPlayer.OnPreparedListener)mediaPlayer));
        mediaPlayer.setOnBufferingUpdateListener(((MediaPlayer.OnBufferingUpdateListener)this));
        mediaPlayer.setOnErrorListener(((MediaPlayer.OnErrorListener)mediaPlayer));
        mediaPlayer.setAudioStreamType(3);
        mediaPlayer.setWakeMode(this.context.getApplicationContext(), 1);
        return mediaPlayer;
    }

    public final void setVolume(float volumeLevel) {
        // Values outside 0 to 1 are ignored. RuntimeExceptions from the player, which include
        // IllegalStateException, are printed rather than thrown.
        if(0f <= volumeLevel && volumeLevel <= 1f && this.player != null) {
            try {
                this.player.setVolume(volumeLevel, volumeLevel);
                return;
            }
            catch(RuntimeException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    public final void notifyProgress(int progress) {
        if(this.owner != null) {
            // The element is passed only while playing, otherwise null.
            if(this.isPlaying()) {
                this.owner.onMusicInserted(this.getElement(), progress);
                return;
            }

            this.owner.onMusicInserted(null, progress);
        }
    }

    public final synchronized void setElement(MusicElement element) {
        this.element = element;
    }

    public final void notifyPrepareFailed(boolean isIOError) {
        MusicElement element = this.getElement();
        // Setting prepared makes this broadcast fire once per load. It also lets the queries gated
        // on prepared reach the player afterwards.
        if(element != null && !this.prepared) {
            this.prepared = true;
            Log.i("ALSONG_PLAYER", "prepare failed " + element.title);
            Intent intent = new Intent("MusicPlayerStateReceiver_Kpop.Prepare_fail");
            intent.putExtra("isIOError", isIOError);
            this.context.sendBroadcast(intent);
        }
    }

    public final boolean isPrepared() {
        synchronized(this.lock) {
            return this.prepared;
        }
    }

    public final synchronized MusicElement getElement() {
        return this.element;
    }

    public final void setStartPosition(int startPosition) {
        if(this.player != null) {
            this.startPosition = startPosition;
            // The end becomes one second before the track end, e.g. 179000 for a 180000 ms track.
            this.endPosition = this.player.getDuration() - 1000;
        }
    }

    public final void cancelPauseTimeout() {
        this.owner.onRefresh();
        this.handler.removeCallbacks(this.pauseTimeout);
    }

    public final void setEndPosition(int endPosition) {
        synchronized(this.lock) {
            this.endPosition = endPosition;
            // Applies the new end at once, seeking to the start if the current position is already
            // past it.
            this.syncPosition();
        }
    }

    public final int getCurrentPosition() {
        synchronized(this.lock) {
            return this.player != null && this.prepared ? this.player.getCurrentPosition() : 0;
        }
    }

    public final boolean isPlaying() {
        synchronized(this.lock) {
            return this.player != null && this.prepared ? this.player.isPlaying() : false;
        }
    }

    /**
     * Takes the lock around the swap so a callback from the old player cannot run halfway through
     * it.
     */
    public final void resetSafely() {
        synchronized(this.lock) {
            this.reset();
        }
    }

    public final void reset() {
        this.prepared = false;
        this.handler.removeCallbacks(this.progressTask);
        OwnedMediaPlayer mediaPlayer = this.createPlayer();
        if(this.player != null) {
            // The new player reuses the old audio session, and the old player is recycled, so a
            // pending prepare releases it later.
            mediaPlayer.setAudioSessionId(this.player.getAudioSessionId());
            this.player.recycle();
        }

        this.player = mediaPlayer;
        this.startPosition = -2;
        this.endPosition = -2;
        this.bufferPercent = 0;
    }

    public final void pause() {
        synchronized(this.lock) {
            // From API 11 the owner hears onSelectionChanged(false). Older versions call onRefresh
            // through cancelPauseTimeout instead.
            if(Build.VERSION.SDK_INT >= 11) {
                if(this.player != null) {
                    this.player.pause();
                }

                this.owner.onSelectionChanged(false);
                this.handler.removeCallbacks(this.progressTask);
            }
            else {
                if(this.player != null) {
                    this.player.pause();
                }

                this.cancelPauseTimeout();
                this.handler.removeCallbacks(this.progressTask);
            }
        }

        this.handler.removeCallbacks(this.pauseTimeout);
        // Restarts a five-minute timer; cancelPauseTimeout removes it.
        this.handler.postDelayed(this.pauseTimeout, 5 * 60 * 1000);
    }

    public final void syncPosition() {
        if(this.player != null && this.prepared) {
            this.clampSeek(this.player.getCurrentPosition());
        }
    }

    public final int getBufferedPosition() {
        synchronized(this.lock) {
            // E.g. 25% of a 240000 ms track gives 60000. Once fully buffered, -2 is returned as
            // is.
            return this.player == null ? 0 : this.bufferPercent >= 0 ? this.bufferPercent * this.player.getDuration() / 100 : this.bufferPercent;
        }
    }

    public final int getAudioSessionId() {
        synchronized(this.lock) {
            return this.player != null ? this.player.getAudioSessionId() : 0;
        }
    }

    public final int getDuration() {
        synchronized(this.lock) {
            return this.player != null ? this.player.getDuration() : 0;
        }
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // Ignored once fully buffered, before prepare, for durations under 10 ms and for negative
        // percents.
        if(this.bufferPercent != -2 && this.isPrepared() && mediaPlayer.getDuration() >= 10 && percent >= 0) {
            // -2 marks the stream as fully buffered
            if(this.bufferPercent == 100 && percent == 100) {
                this.bufferPercent = -2;
            }

            // An unchanged percent returns without broadcasting; a changed one is stored and
            // clears bufferNotified.
            if(this.bufferPercent >= 0) {
                if(this.bufferPercent != percent) {
                    if(this.bufferNotified) {
                        this.bufferNotified = false;
                    }

                    this.bufferPercent = percent;
                }
                else {
                    if(mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration() + 1 <= percent) {
                        this.bufferNotified = true;
                    }
                    return;
                }
            }

            // E.g. a 200000 ms track at 40% broadcasts 80000.
            int bufferedPosition = mediaPlayer.getDuration() * percent / 100;
            Intent intent = new Intent("MusicPlayerStateReceiver_Kpop.streamingBufferUpdate");
            intent.putExtra("value", bufferedPosition);
            this.context.sendBroadcast(intent);
        }
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // Any start other than -2 loops: seek back, restart if still prepared, and restore full
        // volume.
        if(this.startPosition != -2) {
            mediaPlayer.seekTo(this.startPosition);
            synchronized(this.lock) {
                if(this.player != null && this.prepared) {
                    this.player.start();
                    this.syncPosition();
                }
            }

            this.setVolume(1f);
            return;
        }

        this.startPosition = -2;
        this.endPosition = -2;
        this.handler.removeCallbacks(this.progressTask);
        // Without a range, a player that once prepared reports onClear; otherwise the end counts
        // as a failed I/O prepare.
        if(this.ready) {
            this.listener.onClear();
            return;
        }

        this.notifyPrepareFailed(true);
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // With no errorListener the error is unhandled.
        return this.errorListener != null ? this.errorListener.onError(mediaPlayer, what, extra) : false;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        MusicElement element = this.getElement();
        // setElement must come before prepare, because element is dereferenced here.
        Log.i("ALSONG_PLAYER", "prepared " + element.title);
        mediaPlayer.setScreenOnWhilePlaying(false);
        Log.i("ALSONG_PLAYER", "started " + element.title);
        this.prepared = true;
        this.ready = true;
        Intent intent = new Intent("MusicPlayerStateReceiver_Kpop.Prepare");
        intent.putExtra("match", element.trackId == this.expectedTrackId);
        // The buffer extra is sent only for streaming elements over 10 ms long that already have a
        // positive buffer percent.
        if(AlsongUtils.isStreaming(element) && mediaPlayer.getDuration() > 10 && this.bufferPercent > 0) {
            intent.putExtra("buffer", this.bufferPercent * mediaPlayer.getDuration() / 100);
        }

        this.context.sendBroadcast(intent);
        if(this.progressListener != null) {
            // The index listener is given the audio session id of the prepared player.
            this.progressListener.onIndexChanged(mediaPlayer.getAudioSessionId());
        }
    }
}
