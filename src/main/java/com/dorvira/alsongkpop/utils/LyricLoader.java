/*
 * Background thread that finds lyrics for one MusicElement and reports back on the main thread
 * through posted notifier runnables. It tries an in-memory recent cache first. For non-streaming
 * elements it then resolves a hash and tries the stored cache, a sidecar LRC file, a network fetch
 * and finally lyrics embedded in the file. Each stage leaves a status code that ResultNotifier
 * hands to the listener along with the parsed result. The cancelled flag is checked between
 * stages, and cancel() marks the in-flight LyricRequest so its wait ends early.
 */
package com.dorvira.alsongkpop.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.io.File;

final class LyricLoader extends Thread {
    volatile MusicElement musicElement;
    volatile LyricsListener listener;
    volatile int status;
    volatile int resultType;
    /**
     * Read between stages; once seen, status becomes 4 and the result is delivered without further
     * work.
     */
    volatile boolean cancelled = false;
    private Handler handler;
    private volatile Context context;

    ServiceMessage serviceMessage;

    Object result = null;

    public LyricLoader(Context context, MusicElement element,
                       LyricsListener listener) {
        this.context = context;
        this.musicElement = element;
        this.listener = listener;
        this.status = 0;
        this.resultType = 0;

        // Bound to the main looper so every notifier runs on the UI thread, not on this loader
        // thread.
        handler = new Handler(this.context.getMainLooper());
    }

    /**
     * Action 0 posts a start notice and 1 a progress notice; other values are ignored, and nothing
     * is posted without a listener or after cancellation.
     */
    private void notifyListener(int action) {
        if (listener != null && !cancelled) {
            switch (action) {
                case 0:
                    handler.post(new StartNotifier(this));
                    break;
                case 1:
                    handler.post(new ProgressNotifier(this));
                    break;
            }
        }
    }

    /** The currently active lyrics query */
    private LyricRequest activeRequest = null;

    /**
     * Called before and after issuing an HTTP request so we can cancel a
     * request later on.
     */
    private synchronized void setRequest(LyricRequest request) {
        activeRequest = request;
    }

    /** Marshalls the result back onto the UI thread */
    private void deliverResult() {
        // Posted even after cancellation, so ResultNotifier still removes this loader from
        // LyricsManager.lyricLoaders.
        handler.post(new ResultNotifier(this));
    }

    /** Stop trying to download lyrics for music element. */
    synchronized final void cancel() {
        // Only a request in flight is affected; between requests activeRequest is null and this
        // does nothing.
        if (activeRequest != null) {
            activeRequest.cancelled = true;
        }
    }

    @Override
    public final void run() {
        result = null;

        MusicElement element = musicElement;
        Log.d("dbg", "LyricUtil : " + element.title);

        notifyListener(0);

        // A missing track id falls back to the hash stored in the database for the song.
        String hash = element.trackIdText;
        if (hash == null || hash.length() == 0) {
            MusicDatabase db = MusicDatabase.getInstance(context);
            hash = db.findHash(element.songId);
        }

        String lyrics = null;

        if (cancelled) {
            status = 4;
            deliverResult();
            return;
        }

        // A hit here skips every later lookup and leaves resultType at 0, so the text is parsed as
        // timed lines.
        lyrics = LyricsManager.getRecentLyric(hash);

        if (lyrics == null && !AlsongUtils.isStreaming(element)) {
            String transStr = null;

            // The hash is resolved again from the track id; if still missing it comes from the
            // database, then from computeHash on the song id, and is saved on the element so later
            // loads skip this.
            hash = element.trackIdText;
            String songIdStr = element.songId;

            if (hash == null || hash.length() == 0) {
                MusicDatabase db = MusicDatabase.getInstance(context);
                hash = db.findHash(songIdStr);
                if (hash == null) {
                    hash = LyricsManager.computeHash(songIdStr);
                }
                if (hash == null) {
                    status = 5;
                    transStr = null;
                } else {
                    element.trackIdText = hash;
                }
            }

            // No hash means no lookup at all
            if (hash != null) {
                transStr = LyricsManager.getCachedLyric(hash);

                if (transStr == null) {
                    transStr = LyricsManager.readSidecarLrc(songIdStr);

                    if (transStr == null) {
                        if (cancelled) {
                            status = 4;
                            transStr = null;
                        } else {
                            boolean wifiOrBlueTooth = NetworkState.isWifiOrBluetoothConnected(context);
                            // Example: mobile data disallowed and no Wi-Fi or Bluetooth gives 2;
                            // Wi-Fi connected gives -1; mobile allowed but unavailable gives 3;
                            // otherwise it stays 0. Any positive value becomes the status and
                            // skips the fetch.
                            int networkState = 0;

                            if (!AlsongUtils.isMobileDataAllowed(context)
                                    && !wifiOrBlueTooth) {
                                networkState = 2;
                            } else if (wifiOrBlueTooth) {
                                networkState = -1;
                            } else if (!NetworkState.isMobileDataAvailable(context)) {
                                networkState = 3;
                            }

                            if (networkState > 0) {
                                status = networkState;
                                transStr = null;
                            } else {
                                notifyListener(1);

                                // Passing true when Wi-Fi or Bluetooth is up selects the 30000 ms
                                // timeout instead of 60000 ms.
                                final LyricRequest request = new LyricRequest(networkState == -1);
                                // Registered before the blocking fetch so cancel() can end its
                                // wait.
                                setRequest(request);
                                String response = LyricsManager.fetchLyricXml(hash, request);

                                // No response gives status 3, unparseable XML also 3, and a failed
                                // header build gives 1; only a full success is stored in the
                                // recent and persistent caches.
                                if (response == null) {
                                    status = 3;
                                    transStr = null;
                                } else if (cancelled) {
                                    status = 4;
                                    transStr = null;
                                } else {
                                    String[] responseLines = LyricRequest.parseLyricLines(response);

                                    if (responseLines == null) {
                                        status = 3;
                                        transStr = null;
                                    } else {
                                        transStr = LyricsManager.buildLyricHeader(responseLines);

                                        if (transStr == null) {
                                            status = 1;
                                            transStr = null;
                                        } else {
                                            LyricsManager.rememberRecent(hash, transStr);
                                            LyricsManager.cacheLyric(context, transStr, hash, songIdStr);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Cleared so a later cancel() does not touch a finished request.
            setRequest(null);

            if (cancelled) {
                status = 4;
                deliverResult();
                return;
            }

            lyrics = transStr;

            if (lyrics == null) {
                // Status 3 triggers a check for a server notice; when one is found it is kept and
                // the status becomes 6.
                if (status == 3) {
                    final LyricRequest lyricRequest = new LyricRequest(true);
                    setRequest(lyricRequest);
                    serviceMessage = lyricRequest.checkServiceMessage();
                    setRequest(null);
                    if (serviceMessage != null) {
                        status = 6;
                    }
                }
                // The last resort reads lyrics embedded in the file at the song path; resultType 2
                // makes the result a plain string rather than parsed lines.
                File f = new File(element.songId);
                lyrics = LyricsManager.readEmbeddedLyrics(f);
                if (lyrics != null) {
                    resultType = 2;
                }
            }

        }

        if (cancelled) {
            status = 4;
            deliverResult();
            return;
        }

        if (lyrics != null && lyrics.length() > 0) {
            switch (resultType) {
                case 0:
                    try {
                        // Keeps only the text after the last newline; with no newline lastIndexOf
                        // gives -1, so the whole string is kept. Example: "a\nb" becomes "b".
                        lyrics = lyrics.substring(lyrics.lastIndexOf('\n') + 1);
                        result = LyricsManager.parseTimedLines(context, lyrics);
                    } catch (NumberFormatException e) {
                        // A parse failure sets status 1 and leaves result null, so the listener
                        // gets onError.
                        status = 1;
                    }
                    break;
                case 1:
                    try {
                        result = LyricsManager.parseSimpleLines(lyrics);
                    } catch (NumberFormatException e) {
                        status = 1;
                    }
                    break;
                case 2:
                    result = lyrics;
                    break;
            }
        }

        deliverResult();
    }
}
