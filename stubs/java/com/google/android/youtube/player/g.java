// Stand-in for the YouTube Android Player API's obfuscated g, YouTubePlayer.PlayerStateChangeListener.
package com.google.android.youtube.player;

public interface g {
    // onVideoEnded
    void a();

    // onLoaded
    void b();
}
