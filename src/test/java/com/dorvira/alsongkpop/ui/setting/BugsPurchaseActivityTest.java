package com.dorvira.alsongkpop.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.Singletons;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.ui.AlsongTabActivity;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;
import com.dorvira.alsongkpop.ui.webview.WebScriptInterface;
import com.dorvira.alsongkpop.utils.bugs.BugsLoginManager;
import com.dorvira.alsongkpop.utils.bugs.BugsSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.AndroidHost;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BugsPurchaseActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void theNoPaymentPopupAndTheStoreOpenThePurchaseWhoseEndReloadsTheRights() throws Exception {
		StandInServer.start();
		Singletons.reset(BugsSession.class);
		Singletons.reset(MusicDatabase.class);
		AndroidHost host = new AndroidHost();
		host.wifi(true);
		AlsongTabActivity shell = (AlsongTabActivity) host.launch(host.launcherIntent(), AlsongTabActivity.class, 10000, activity -> { });
		// Logging in before switching tabs means the store page and the purchase cookie already
		// see a session.
		BugsLoginManager.getInstance().login("listener", "word-of-pass");
		shell.getTabHost().setCurrentTab(2);
		host.settle(500);
		Activity storeTab = shell.getCurrentActivity();
		WebView store = (WebView) storeTab.findViewById(R.id.song_info_webview);
		// Cleared so the intent checks below see only the starts caused from here on.
		shadowOf(app).clearNextStartedActivities();

		// A streamed song without a pass: the player's popup offers the pass.
		((WebScriptInterface) shadowOf(store).getJavascriptInterface("webInterface")).getTrackByItem("0|||30001|Morning Walk|Sample Artist|null|0:19");
		MusicPlayerActivity player = host.startNext(MusicPlayerActivity.class, storeTab);
		host.settleUntil(() -> player.findViewById(R.id.InfoPopupView).isShown(), 5000);
		player.findViewById(R.id.lineInfoPopupText).performClick();
		// getNextStartedActivity consumes this intent, so the purchase opened from the popup is
		// never launched, and backTo returns to the shell before the store link is tried.
		assertEquals(BugsPurchaseActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		host.backTo(shell);

		// The store page's purchase link.
		assertTrue(shadowOf(store).getWebViewClient().shouldOverrideUrlLoading(store, "app://showPurchase"));
		assertEquals(BugsPurchaseActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
		BugsPurchaseActivity purchase = host.startNext(BugsPurchaseActivity.class, storeTab);
		WebView page = (WebView) purchase.findViewById(R.id.song_info_webview);
		assertEquals(BugsPurchaseWebViewFragment.PURCHASE_URL, shadowOf(page).getLastLoadedUrl());
		// The page's domain must carry a coninfo cookie equal to the session's value.
		assertTrue(CookieManager.getInstance().getCookie("http://music.example").contains("coninfo=" + BugsSession.getInstance().getConinfo()));

		// The page's end of a purchase: the app is told, and the store page goes back.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "add://appCompleteBuy");
		assertTrue(purchase.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(purchase).getResultCode());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("com.dorvira.alsongkpop.ALSONG_BUGS_PURCHASE_COMPLETED", sent.get(sent.size() - 1).getAction());
		host.returnResultToTab(purchase, storeTab);
		assertEquals("javascript:appReturnUrl()", shadowOf(store).getLastLoadedUrl());

		// The page asks for the rights again: they are fetched, and still hold no pass.
		BugsSession.getInstance().rightInfo = null;
		((WebScriptInterface) shadowOf(store).getJavascriptInterface("webInterface")).rightbugs();
		// The javascript:rightbugs() callback is loaded only after the fetch, so it serves as the
		// wait condition.
		host.settleUntil(() -> "javascript:rightbugs()".equals(shadowOf(store).getLastLoadedUrl()), 5000);
		assertFalse(BugsSession.getInstance().rightInfo.getStream().is_mobile_platform());
	}
}
