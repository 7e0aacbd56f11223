/*
 * Swaps the ad row's tail icon for a text button when the icon is tapped, so a first tap only
 * reveals the dismiss choice and a tap on that button removes the ad.
 */
package com.dorvira.alsongkpop.adapter;

import android.view.View;

import com.dorvira.alsongkpop.R;

final class AdDismissTailClickListener implements View.OnClickListener {

    final MixedListAdapter adapter;
    final AlbumTailViewHolder holder;

    AdDismissTailClickListener(MixedListAdapter adapter,
                               AlbumTailViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.tailIcon.setVisibility(View.GONE);
        holder.noShowAgain.setVisibility(View.VISIBLE);
        holder.noShowAgain.setText(adapter.context.getResources()
                .getString(R.string.no_show_ad_msg));
        // The new listener keeps this object so it can reach the same adapter and holder.
        holder.noShowAgain.setOnClickListener(new AdNoShowAgainClickListener(
                this));
    }

}
