/*
 * Opens the full music player when the player bar is clicked, then sends an analytics event
 * labelled with where the tap came from. The source is found by matching the toolbar title against
 * the local-music and playlist tab names. If neither matches, the code checks whether the current
 * tab activity is the web page.
 */
package com.dorvira.alsongkpop.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.ui.bugs.BugsWebActivity;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;

final class PlayBarClickListener implements View.OnClickListener {
    final AlsongTabActivity activity;
    PlayBarClickListener(AlsongTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.activity, MusicPlayerActivity.class);
        this.activity.startActivity(intent);
        String str = (String) this.activity.mainToolbar.getTitle();
        this.activity.app = (AlsongAndroid) this.activity.getApplicationContext();
        if (str.equalsIgnoreCase(this.activity.getResources().getString(R.string.tab_local_music))) {
            this.activity.app.sendEventWithLabel("PlayActivity_Root", "PlayActivity_Root_MyMusic", "PlayBar_Touch");
        } else if (str.equalsIgnoreCase(this.activity.getResources().getString(R.string.tab_playlist))) {
            this.activity.app.sendEventWithLabel("PlayActivity_Root", "PlayActivity_Root_Playlist", "PlayBar_Touch");
        } else {
            // If the title matches neither tab name and the current activity is not the web page,
            // no event is sent.
            Activity tabHistory = this.activity.getCurrentActivity();
            if (tabHistory != null && (tabHistory instanceof BugsWebActivity)) {
                this.activity.app.sendEventWithLabel("PlayActivity_Root", "PlayActivity_Root_Bugs", "PlayBar_Touch");
            }
        }
    }
}
