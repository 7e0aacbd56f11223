/*
 * A click on the message text dismisses the ad through the activity held by the parent listener.
 */
package com.dorvira.alsongkpop.ui.local;

import android.view.View;

final class AdBannerRevealListener implements View.OnClickListener {
	final AdBannerClickListener parent;
	AdBannerRevealListener(AdBannerClickListener parentFwd) {
		parent = parentFwd;
	}
	
	@Override
	public final void onClick(View v) {
        parent.activity.dismissAd();
    }
}
