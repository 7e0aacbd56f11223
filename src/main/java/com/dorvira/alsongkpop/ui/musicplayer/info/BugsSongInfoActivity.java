/*
 * Tabbed info screen for a streaming song passed as the "item" extra. Its tabs are built only
 * after the service binds, in BugsSongInfoLoader.onConnected. That method reads song, so song must
 * be set before bindService is called. The binding is released in onDestroy.
 */
package com.dorvira.alsongkpop.ui.musicplayer.info;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.ui.ServiceConnector;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.views.FragmentTab;
import com.dorvira.alsongkpop.wrapper.MusicElement;

public class BugsSongInfoActivity extends FragmentTab {
    MusicElement song;

    /**
     * Built in the field initializer, with this activity as its Context, before onCreate runs.
     */
    private ServiceConnector loader = new BugsSongInfoLoader(this, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        song = this.getIntent().getParcelableExtra("item");
        // Only streaming songs get this screen; any other song closes it.
        if (!AlsongUtils.isStreaming(song)) {
            finish();
            return;
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.song_info_toolbar);
        toolbar.setTitle(R.string.tab_list_item_song_info);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(new BugsSongInfoBackListener(this));

        loader.bindService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        loader.unbindService();
    }
}
