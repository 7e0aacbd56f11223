/*
 * Hides the ad view when clicked, drops the held native ad, saves the dismiss time and adds one to
 * a stored count of lyric ad dismissals.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import android.view.View;

import com.dorvira.alsongkpop.utils.AlsongUtils;

final class AdDismissClickListener implements View.OnClickListener {
    final MusicPlayerActivity activity;

    AdDismissClickListener(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.adView.setVisibility(View.GONE);
        activity.nativeAd = null;
        AlsongUtils.saveDismissTime(activity, "adLyricsViewDismissTime");
        // A missing count reads as 0, so the first dismissal stores 1; the read and the write each
        // call getPreferences separately.
        int dismissCount = AlsongUtils.getPreferences(activity).getInt("Lyrics_Ad_Dismiss_Count", 0);
        AlsongUtils.getPreferences(activity).edit().putInt("Lyrics_Ad_Dismiss_Count", dismissCount + 1).apply();
    }
}
