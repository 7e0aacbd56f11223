package com.dorvira.alsongkpop.player;

/**
 * Lifecycle states of an OwnedMediaPlayer, kept in its int field state.
 */
public final class PlayerState {
    public static final int IDLE = 0;
    public static final int INITIALIZED = 1;
    public static final int PREPARING = 2;
    public static final int PREPARED = 3;
    public static final int RELEASE_PENDING = 4;
    public static final int ERROR = 5;
    public static final int RELEASED = 6;

    private PlayerState() {
    }
}
