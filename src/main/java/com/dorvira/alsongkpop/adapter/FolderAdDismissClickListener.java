package com.dorvira.alsongkpop.adapter;

import android.view.View;

import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.facebook.ads.NativeAd;

/**
 * Second step, fired from the no-show-again text. Hides the shared ad view, drops the native ad
 * and records the dismissal.
 */
final class FolderAdDismissClickListener implements View.OnClickListener {
    final FolderAdHideClickListener parent;

    FolderAdDismissClickListener(FolderAdHideClickListener hideListener) {
        this.parent = hideListener;
    }

    @Override
    public final void onClick(View view) {
        // hide the ad and count how often it was dismissed
        FolderListAdapter adapter = this.parent.adapter;
        adapter.adView.setVisibility(View.GONE);
        adapter.setNativeAd((NativeAd) null);
        // With the dismiss time saved, the FolderListAdapter constructor skips the ad for a day.
        AlsongUtils.saveDismissTime(adapter.context, "adFolderTabDismissTime");
        // The counter starts at 0 when absent, so a third dismiss stores 3. apply writes it in the
        // background.
        int count = AlsongUtils.getPreferences(adapter.context).getInt("Folder_Ad_Dismiss_Count", 0);
        AlsongUtils.getPreferences(adapter.context).edit().putInt("Folder_Ad_Dismiss_Count", count + 1).apply();
    }
}
