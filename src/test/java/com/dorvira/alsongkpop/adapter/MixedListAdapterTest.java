/*
 * Starts the whole app with Wi-Fi off, lets the ad timer's first native ad load while the start
 * screen is up, and then reaches the local tab's song list to test its ad row. Tapping the ad's
 * tail icon shows a "no show again" button. Tapping that button hides the row, removes it from the
 * adapter count, counts the dismissal and stores its time in preferences. New adapters built
 * afterwards leave the ad row out or put it back, depending on how long ago that stored time is.
 */
package com.dorvira.alsongkpop.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.ui.AlsongStartActivity;
import com.dorvira.alsongkpop.ui.AlsongTabActivity;
import com.dorvira.alsongkpop.ui.ad.FacebookAdTimer;
import com.dorvira.alsongkpop.ui.local.AlsongLocalTabActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class MixedListAdapterTest {
	/**
	 * The test application is cast to AlsongAndroid to reach its notifier field.
	 */
	private final AlsongAndroid app = (AlsongAndroid) RuntimeEnvironment.getApplication();

	/** Starts the app, the ad network answering its first ad request with an ad while the splash is up. */
	private AlsongTabActivity startWithAnAd(AndroidHost host) throws Exception {
		// The timer is read from the application before launch, so the callback polls the same
		// object the app uses.
		FacebookAdTimer ads = app.notifier;
		return (AlsongTabActivity) host.launch(host.launcherIntent(), AlsongTabActivity.class, 10000, activity -> {
			try {
				// nativeAd stays null until the app has asked for an ad, so the wait of up to 5
				// seconds comes before it is used.
				if (activity instanceof AlsongStartActivity) {
					host.settleUntil(() -> ads.nativeAd != null, 5000);
					ads.nativeAd.d.a(ads.nativeAd);
				}
			} catch (InterruptedException e) {
				// An interrupt while waiting fails the test instead of being swallowed.
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void theSongListsAdRowGoesAfterTwoTapsAndStaysAwayForADay() throws Exception {
		AndroidHost host = new AndroidHost();
		host.wifi(false);
		AlsongTabActivity shell = startWithAnAd(host);
		host.settle(1000);
		// The tab shell hosts the local tab activity, which in turn hosts the list activity, so
		// the current activity is read through two nested LocalActivityManagers.
		Activity list = ((AlsongLocalTabActivity) shell.getLocalActivityManager().getCurrentActivity()).getLocalActivityManager().getCurrentActivity();
		ListView songs = (ListView) list.findViewById(R.id.TabListView);
		MixedListAdapter adapter = (MixedListAdapter) songs.getAdapter();
		// This count includes the ad row, so dismissing the ad must lower it by one.
		int rows = adapter.getCount();
		assertEquals(2, adapter.getItemViewType(0));

		View ad = adapter.getView(0, null, songs);
		TextView noShowAgain = (TextView) ad.findViewById(R.id.btNoShowAgain);
		ad.findViewById(R.id.ivTail).performClick();
		assertEquals(View.VISIBLE, noShowAgain.getVisibility());
		assertEquals(app.getString(R.string.no_show_ad_msg), noShowAgain.getText().toString());
		// The time is taken before the tap, so the stored dismiss time can be checked as not
		// earlier than it.
		long tapped = System.currentTimeMillis();
		noShowAgain.performClick();
		assertEquals(View.GONE, ad.getVisibility());
		assertEquals(rows - 1, adapter.getCount());
		assertEquals(0, adapter.getItemViewType(1));
		SharedPreferences prefs = AlsongUtils.getPreferences(app);
		assertEquals(1, prefs.getInt("Title_Ad_Dismiss_Count", 0));
		assertTrue(prefs.getLong("adTitleTabDismissTime", 0) >= tapped);

		// A list built within the day has no ad row; one built a day after the tap has it again.
		assertEquals(rows - 1, new MixedListAdapter(list, adapter.items, null, true).getCount());
		// Worked numbers: 86400001 ms is one day plus 1 ms, so the dismiss time moves to just over
		// a day before the tap, and a new adapter built with true as its last argument again has
		// rows entries.
		prefs.edit().putLong("adTitleTabDismissTime", tapped - 86400001L).commit();
		assertEquals(rows, new MixedListAdapter(list, adapter.items, null, true).getCount());
	}
}
