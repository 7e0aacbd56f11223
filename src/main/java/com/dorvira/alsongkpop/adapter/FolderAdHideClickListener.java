/*
 * First step of dismissing the folder list's ad row: a click on the tail icon swaps it for the
 * noShowAgain message, and a click on that message runs FolderAdDismissClickListener to remove the
 * ad. A getView rebind before then shows the icon again.
 */
package com.dorvira.alsongkpop.adapter;

import android.view.View;

import com.dorvira.alsongkpop.R;

final class FolderAdHideClickListener implements View.OnClickListener {
    final FolderListAdapter adapter;
    final FolderAdViewHolder holder;

    FolderAdHideClickListener(FolderListAdapter folderListAdapter, FolderAdViewHolder folderAdViewHolder) {
        this.adapter = folderListAdapter;
        this.holder = folderAdViewHolder;
    }

    @Override
    public final void onClick(View view) {
        this.holder.tailIcon.setVisibility(View.GONE);
        this.holder.noShowAgain.setVisibility(View.VISIBLE);
        this.holder.noShowAgain.setText(this.adapter.context.getResources().getString(R.string.no_show_ad_msg));
        this.holder.noShowAgain.setOnClickListener(new FolderAdDismissClickListener(this));
    }
}
