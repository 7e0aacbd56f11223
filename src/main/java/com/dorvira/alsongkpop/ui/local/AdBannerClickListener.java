/*
 * Swaps the ad image for a text message on click. That text then gets an AdBannerRevealListener,
 * so dismissing the ad takes two clicks: the first on the image, the second on the message.
 */
package com.dorvira.alsongkpop.ui.local;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;

final class AdBannerClickListener implements View.OnClickListener {
	final ImageView adImage;
	final TextView adText;
	final TabAlbumGridViewActivity activity;
	AdBannerClickListener(ImageView adImageFwd, TextView adTextFwd,
			TabAlbumGridViewActivity activityFwd) {
		adImage = adImageFwd;
		adText = adTextFwd;
		activity = activityFwd;
	}
	
	@Override
    public final void onClick(View v) {
        adImage.setVisibility(ImageView.GONE);
        adText.setVisibility(TextView.VISIBLE);
        adText.setText(R.string.no_show_ad_msg);
        // A new listener is installed on every image click, each one pointing back at this
        // listener's activity.
        adText.setOnClickListener(new AdBannerRevealListener(this));
    }
}
