/*
 * Starts a lyric search from the search page's title and artist fields after checking
 * connectivity. An enabled, connected network of type 1 or a connected network of type 7 counts as
 * a free link. Without one, the search needs both the mobile-data permission and an available
 * mobile network; otherwise a dialog reports what is missing. The raw input is cached per song
 * before it is encoded. The search runs as a LyricSearchTask only when at least one encoded field
 * is non-empty and the send dialog is not already showing.
 */
package com.dorvira.alsongkpop.menus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.NetworkState;

final class LyricSearchClickListener implements View.OnClickListener {
    final AlsongSearchLyricPage page;

    LyricSearchClickListener(AlsongSearchLyricPage page) {
        this.page = page;
    }

    public final synchronized void onClick(View view) {
        AlsongSearchLyricPage.hideKeyboard(page);
        Context context = page;
        // Stays false when the context is null, so the later checks treat the device as having no
        // free link.
        boolean hasWifi = false;
        if (context != null) {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
            boolean hasWlan = wifiManager != null && wifiManager.isWifiEnabled()
                    && wifiInfo.isConnected() && wifiInfo.isAvailable();
            NetworkInfo bt = null;
            // Network type 7 is queried only on API level 13 or later; below that bt stays null
            // and only hasWlan decides.
            if (Build.VERSION.SDK_INT >= 13) {
                bt = connectivityManager.getNetworkInfo(7);
            }
            if ((bt != null && bt.isConnected()) || hasWlan)
                hasWifi = true;
        }

        // Example: with mobile data not allowed and no free link, wifiDialog shows. With it
        // allowed but no mobile network, threeGDialog shows. Either case returns without
        // searching.
        if (!AlsongUtils.isMobileDataAllowed(page) && !hasWifi) {
            page.wifiDialog.show();
            return;
        }

        if (!hasWifi && !NetworkState.isMobileDataAvailable(page)) {
            page.threeGDialog.show();
            return;
        }

        page.pendingTitle = page.titleEdit.getText().toString();
        page.pendingArtist = page.artistEdit.getText().toString();
        // The unencoded text is cached under the song id before pendingTitle and pendingArtist are
        // overwritten with their encoded forms, which LyricSearchTask later reads.
        AlsongSearchLyricPage.songInfoCache.put(page.item.songId,
                new String[]{page.pendingTitle, page.pendingArtist});
        page.pendingTitle = AlsongSearchLyricPage.encodeQuery(page.pendingTitle);
        page.pendingArtist = AlsongSearchLyricPage.encodeQuery(page.pendingArtist);
        // If both fields are empty after encoding, only a toast appears. The isShowing check keeps
        // a second tap from starting another task while the send dialog from the first is still
        // up.
        if (page.pendingTitle.length() == 0 && page.pendingArtist.length() == 0)
            Toast.makeText(page, R.string.search_lyric_type_sth_toast, Toast.LENGTH_SHORT).show();
        else if (!page.sendDialog.isShowing() ){
            page.searchTask = new LyricSearchTask(page, (byte) 0);
            page.searchTask.execute();
        }
    }
}
