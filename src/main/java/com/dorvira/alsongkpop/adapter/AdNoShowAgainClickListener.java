/*
 * Removes the native ad row when its dismiss button is tapped: it hides the ad view, clears the
 * adapter's ad, records the dismiss time and increments a stored dismiss counter.
 */
package com.dorvira.alsongkpop.adapter;

import android.view.View;

import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.facebook.ads.NativeAd;

final class AdNoShowAgainClickListener implements View.OnClickListener {

    final AdDismissTailClickListener parent;

    AdNoShowAgainClickListener(AdDismissTailClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        MixedListAdapter adapter = parent.adapter;

        adapter.adView.setVisibility(View.GONE);
        adapter.setNativeAd((NativeAd) null);
        AlsongUtils.saveDismissTime(adapter.context,
                "adTitleTabDismissTime");
        // Reads the counter and writes back count + 1; a missing key starts from 0, so the first
        // dismiss stores 1.
        int count = AlsongUtils.getPreferences(adapter.context).getInt(
                "Title_Ad_Dismiss_Count", 0);
        AlsongUtils.getPreferences(adapter.context)
                .edit()
                .putInt("Title_Ad_Dismiss_Count",
                        count + 1).apply();
    }

}
