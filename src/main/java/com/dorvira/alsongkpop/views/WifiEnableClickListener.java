/*
 * On click, replaces LyricViewer's no-network layout with the loading layout and clears its synced
 * flag. It then broadcasts the Wi-Fi-enabled action through the application context so that
 * receivers elsewhere can react.
 */
package com.dorvira.alsongkpop.views;

import android.content.Intent;
import android.view.View;

final class WifiEnableClickListener implements View.OnClickListener {
    final LyricViewer lyricViewer;

    WifiEnableClickListener(LyricViewer lyricViewer) {
        this.lyricViewer = lyricViewer;
    }

    @Override
    public final void onClick(View view) {
        lyricViewer.noNetworkLayout.setVisibility(View.GONE);
        lyricViewer.loadingLayout.setVisibility(View.VISIBLE);
        lyricViewer.synced = false;

        Intent intent = new Intent("com.dorvira.alsongkpop.ALSONG_WIFI_ENABLED_FROM_NOW");
        lyricViewer.context.getApplicationContext().sendBroadcast(intent);
    }
}
