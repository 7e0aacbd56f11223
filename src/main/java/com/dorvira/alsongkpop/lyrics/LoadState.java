package com.dorvira.alsongkpop.lyrics;

/**
 * Lyric load states held in PlaybackController.state. The values start at 1.
 */
public final class LoadState {
    public static final int IDLE = 1;
    public static final int LOADING = 2;
    public static final int LOADED = 3;
    public static final int STOPPED = 4;
    public static final int ERROR = 5;
    public static final int FAILED = 6;
}
