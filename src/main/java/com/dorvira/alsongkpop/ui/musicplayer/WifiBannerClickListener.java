/*
 * Hides the no-network banner, shows the lyric loading view and broadcasts the
 * ALSONG_WIFI_ENABLED_FROM_NOW action without changing the mobile-data setting.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import android.content.Intent;
import android.view.View;

final class WifiBannerClickListener implements View.OnClickListener {
    final MusicPlayerActivity activity;

    WifiBannerClickListener(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.noNetworkView.setVisibility(View.GONE);
        activity.loadingLyricView.setVisibility(View.VISIBLE);
        Intent intent = new Intent("com.dorvira.alsongkpop.ALSONG_WIFI_ENABLED_FROM_NOW");
        activity.sendBroadcast(intent);
    }
}
