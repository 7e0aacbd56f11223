// Stand-in for the YouTube Android Player API's obfuscated d, the YouTubePlayer.
package com.google.android.youtube.player;

public interface d {
    // called first on a new player
    void b();

    // getFullscreenControlFlags
    int c();

    // setFullscreenControlFlags
    void a(int flags);

    // loadVideo
    void a(String videoId);

    // setPlayerStateChangeListener
    void a(g listener);

    // play
    void a();
}
