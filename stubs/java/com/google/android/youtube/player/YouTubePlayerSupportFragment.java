// Stand-in for the YouTube Android Player API's com.google.android.youtube.player.YouTubePlayerSupportFragment.
// There is no player here: initialize never reports a player to the listener.
package com.google.android.youtube.player;

import android.support.v4.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements h {
    @Override
    public void a(String key, f listener) {
    }
}
