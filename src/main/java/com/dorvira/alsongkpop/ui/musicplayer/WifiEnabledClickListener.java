/*
 * Saves mobile data as allowed, hides the no-3G banner, shows the lyric loading view and sends the
 * same ALSONG_WIFI_ENABLED_FROM_NOW broadcast as WifiBannerClickListener.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import android.content.Intent;
import android.view.View;

import com.dorvira.alsongkpop.utils.AlsongUtils;

final class WifiEnabledClickListener implements View.OnClickListener {
    final MusicPlayerActivity activity;

    WifiEnabledClickListener(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AlsongUtils.setMobileDataAllowed(activity, true);
        activity.noThreeGView.setVisibility(View.GONE);
        activity.loadingLyricView.setVisibility(View.VISIBLE);
        Intent intent = new Intent("com.dorvira.alsongkpop.ALSONG_WIFI_ENABLED_FROM_NOW");
        activity.sendBroadcast(intent);
    }
}
