package com.dorvira.alsongkpop.service;

/**
 * What the posted notification controller shows, kept in AlsongServiceKpop's notifiedMode.
 */
final class ControllerMode {
    static final int NONE = 0;
    static final int PAUSED = 1;
    static final int PLAYING = 2;

    private ControllerMode() {
    }
}
