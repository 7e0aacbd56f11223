/*
 * Tracks lyric loading for the current MusicElement and passes each event to two callback sets.
 * Primary callbacks are skipped while paused, and secondary callbacks receive events either way.
 * setCurrentElement cancels any running loader, clears the results and, if anyone is listening,
 * starts a LyricsManager load. A PlaybackListener reports that load back by writing the public
 * state, lyrics and error fields. updatePosition turns a playback time into a lyric line index by
 * binary search. registerCallback either starts a pending load or replays the current state to a
 * callback that joins late.
 */
package com.dorvira.alsongkpop.lyrics;

import android.content.Context;
import android.util.Log;

import com.dorvira.alsongkpop.utils.LyricLineSource;
import com.dorvira.alsongkpop.utils.LyricsManager;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class PlaybackController {
    public String errorMessage;
    public int state = LoadState.IDLE;
    public int errorCode = 0;
    /**
     * Lyric lines as LyricLineSource entries; updatePosition's binary search needs them sorted by
     * ascending time.
     */
    public List lyrics;
    public MusicElement currentElement;
    /**
     * Last time passed to updatePosition, on the same scale as the line times; -1 after reset.
     */
    public long position;
    /**
     * While true, primary callbacks get no events; secondary callbacks still do.
     */
    public boolean paused;
    /**
     * Index of the last lyric line worked out, -1 after reset or when the position precedes the
     * first line.
     */
    private int progress;
    private Context context;
    Set<PlaybackCallback> callbacks;
    /**
     * Null whenever it would be empty, because unregisterCallback drops an emptied set;
     * hasCallbacks therefore treats non-null as having a listener.
     */
    Set<PlaybackCallback> secondaryCallbacks;

    public PlaybackController(Context context) {
        super();
        this.context = context;
        this.callbacks = new HashSet<PlaybackCallback>();
    }

    /**
     * The new index is stored even when fromUser is false, so callbacks hear only of changes that
     * arrive with fromUser set. A repeated index is not sent again.
     */
    private void notifyProgress(int position, boolean fromUser) {
        if(this.progress != position) {
            this.progress = position;
            if(fromUser) {
                MusicElement element = this.currentElement;
                if(!this.paused) {
                    Iterator<PlaybackCallback> iterator = this.callbacks.iterator();
                    while(iterator.hasNext()) {
                        iterator.next().onProgress(element, position);
                    }
                }

                if(this.secondaryCallbacks != null) {
                    Iterator<PlaybackCallback> secondaryIterator = this.secondaryCallbacks.iterator();
                    while(secondaryIterator.hasNext()) {
                        secondaryIterator.next().onProgress(element, position);
                    }
                }
            }
        }
    }

    /**
     * Starts a load, with a PlaybackListener feeding results back, when forced or when nothing has
     * started yet. A false return tells registerCallback to replay the existing state instead.
     */
    private boolean prepare(MusicElement element, boolean notify) {
        boolean prepared;
        if(notify || this.state == LoadState.IDLE) {
            this.state = LoadState.LOADING;
            LyricsManager.startLyricLoader(this.context, element, new PlaybackListener(this));
            prepared = true;
        }
        else {
            prepared = false;
        }

        return prepared;
    }

    /**
     * Paused primary callbacks do not count, but any secondary callback does.
     */
    private boolean hasCallbacks() {
        boolean result = false;
        if((!this.paused && !this.callbacks.isEmpty()) || this.secondaryCallbacks != null) {
            result = true;
        }

        return result;
    }

    /**
     * Reloads only if loading never started, or if it ended in FAILED or ERROR with error code 2,
     * 3 or 4; any other code leaves the result in place.
     */
    public final void resume() {
        boolean performUpdate = false;
        if(this.currentElement != null) {
            if(this.state == LoadState.IDLE) {
                performUpdate = true;
            }
            else if(this.state == LoadState.FAILED || this.state == LoadState.ERROR) {
                if(this.errorCode == 3 || this.errorCode == 4 || this.errorCode == 2) {
                    performUpdate = true;
                }
            }

            if(performUpdate) {
                this.setCurrentElement(this.currentElement);
            }
        }
    }

    public final void updatePosition(long position, boolean fromUser) {
        this.position = position;
        // Does nothing unless lyrics are loaded, non-empty and at least one callback would receive
        // the index.
        if(this.state == LoadState.LOADED) {
            if(!(this.lyrics == null || this.lyrics.isEmpty())) {
                if(!(!this.hasCallbacks())) {
                    // A position before the first line has no current line, so -1 is reported.
                    if(position < ((LyricLineSource) this.lyrics.get(0)).getTime()) {
                        this.notifyProgress(-1, fromUser);
                        return;
                    }

                    // Binary search for the last line whose time is not after the position
                    int progress = 0;
                    int length = this.lyrics.size();
                    while(true) {
                        if(progress == length) {
                            break;
                        }

                        int middle = (progress + length) / 2;
                        if(middle != progress) {
                            if(middle < 0) {
                                break;
                            }

                            long lyricTime = ((LyricLineSource) this.lyrics.get(middle)).getTime();
                            if(position > lyricTime) {
                                progress = middle;
                            }
                            else if(position < lyricTime) {
                                length = middle;
                            }
                            else {
                                // An exact time match reports that line directly.
                                this.notifyProgress(middle, fromUser);
                                return;
                            }

                            continue;
                        }

                        break;
                    }

                    this.notifyProgress(progress, fromUser);
                    return;
                }

                return;
            }

            return;
        }

        return;
    }

    public final void unregisterCallback(PlaybackCallback callback) {
        // The primary set is tried first; only a callback absent there is removed from the
        // secondary set, which is nulled once empty.
        if(!this.callbacks.remove(callback)) {
            if(this.secondaryCallbacks != null) {
                if(this.secondaryCallbacks.remove(callback)) {
                    if(this.secondaryCallbacks.isEmpty()) {
                        this.secondaryCallbacks = null;
                    }
                }
            }
        }
    }

    public final void registerCallback(PlaybackCallback callback, boolean secondary) {
        // Checked before adding. For the first listener, updatePosition recomputes the line index
        // from the stored position; with fromUser false, only the stored index changes.
        boolean wasEmpty = this.callbacks.isEmpty() && this.secondaryCallbacks == null ? true : false;
        if(!secondary) {
            this.callbacks.add(callback);
        }
        else {
            if(this.secondaryCallbacks == null) {
                this.secondaryCallbacks = new HashSet<PlaybackCallback>();
            }

            this.secondaryCallbacks.add(callback);
        }

        Log.d("cjw", "registerCallback");
        Log.d("cjw", new StringBuilder().append("registerCallback mPaused : ").append(this.paused).toString());
        if(wasEmpty) {
            this.updatePosition(this.position, false);
        }

        if(this.currentElement != null) {
            // In IDLE this starts the load, and the new callback hears of it through
            // PlaybackListener. Otherwise the state is replayed to this callback alone; e.g.
            // LOADED sends onLyrics, then onProgress with the stored index. A callback registered
            // twice is held once but hears the replay again.
            if(!this.prepare(this.currentElement, false)) {
                // Replay the current state to the new callback
                if(this.state == LoadState.LOADING) {
                    callback.onPrepared(this.currentElement);
                }
                else if(this.state == LoadState.STOPPED) {
                    callback.onStopped();
                }
                else if(this.state == LoadState.LOADED) {
                    callback.onLyrics(this.currentElement, this.lyrics);
                    callback.onProgress(this.currentElement, this.progress);
                }
                else if(this.state == LoadState.ERROR) {
                    callback.onError(this.currentElement, this.errorMessage, this.errorCode);
                }
                else if(this.state == LoadState.FAILED) {
                    // FAILED carries no message, matching PlaybackListener.onError.
                    callback.onError(this.currentElement, null, this.errorCode);
                }
            }

            return;
        }

        return;
    }

    /**
     * The new load starts only if someone listens. Otherwise the state stays IDLE until
     * registerCallback or resume starts it.
     */
    public final void setCurrentElement(MusicElement instance) {
        if(this.currentElement != null) {
            LyricsManager.cancelLyricLoader(this.currentElement);
        }

        this.reset();
        this.currentElement = instance;
        if(this.hasCallbacks()) {
            this.prepare(instance, true);
        }
    }

    /**
     * Restarts loading the current element whatever the state, unlike resume.
     */
    public final void play() {
        if(this.currentElement != null) {
            this.setCurrentElement(this.currentElement);
        }
    }

    /**
     * Back to IDLE with no lyrics, error or position; currentElement is kept.
     */
    public final void reset() {
        this.state = LoadState.IDLE;
        this.lyrics = null;
        this.errorMessage = null;
        this.errorCode = 0;
        this.progress = -1;
        this.position = -1;
    }
}
