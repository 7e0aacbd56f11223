/*
 * Click listener that hides the first given image and shows the second; later clicks repeat the
 * same change and never swap back.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import android.view.View;
import android.widget.ImageView;

final class ImageSwapClickListener implements View.OnClickListener {
    final ImageView hiddenView;
    final ImageView shownView;

    ImageSwapClickListener(ImageView hidden, ImageView shown) {
        hiddenView = hidden;
        shownView = shown;
    }

    @Override
    public final void onClick(View view) {
        hiddenView.setVisibility(View.GONE);
        shownView.setVisibility(View.VISIBLE);
    }
}
