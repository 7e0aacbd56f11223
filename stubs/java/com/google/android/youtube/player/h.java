// Stand-in for the YouTube Android Player API's obfuscated h, YouTubePlayer.Provider.
package com.google.android.youtube.player;

public interface h {
    // initialize(developerKey, listener)
    void a(String key, f listener);
}
