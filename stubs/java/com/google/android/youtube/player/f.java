// Stand-in for the YouTube Android Player API's obfuscated f, YouTubePlayer.OnInitializedListener.
package com.google.android.youtube.player;

public interface f {
    // onInitializationSuccess(player, wasRestored)
    void a(d player, boolean wasRestored);
}
