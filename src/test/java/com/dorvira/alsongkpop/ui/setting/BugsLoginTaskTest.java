/*
 * Tests BugsLoginFragment on its own inside a bare FragmentActivity, with mobile data allowed so
 * no network question interrupts the tap. Before loginScreen builds the fragment, each test swaps
 * the AsyncTask executor through ShadowPausedAsyncTask. One test runs the login task inline so its
 * result reaches the main looper at once, and the other queues the task and never runs it. Both
 * tests check that the login button ends up enabled again.
 */
package com.dorvira.alsongkpop.ui.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.AlsongUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class BugsLoginTaskTest {
	/**
	 * Only visible TextViews are collected, so the list printed on a failure holds what the dialog
	 * actually shows.
	 */
	private static void texts(View view, List<String> out) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}

	/** The login screen, allowed mobile data, with an id typed in. */
	private static BugsLoginFragment loginScreen() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		AlsongUtils.setMobileDataAllowed(activity, true);
		BugsLoginFragment fragment = new BugsLoginFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		// Only the id is filled in, and the password stays empty unless a test sets it.
		fragment.idEdit.setText("someone");
		return fragment;
	}

	@Test
	public void anEmptyPasswordShowsTheMismatchDialogAndEnablesTheButtonAgain() {
		// Running each command inline makes the task finish inside performClick, which leaves only
		// its main-thread callbacks for idle() to drain.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable command) {
				command.run();
			}
		});
		BugsLoginFragment fragment = loginScreen();

		fragment.loginButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Dialog dialog = ShadowDialog.getLatestDialog();
		List<String> shown = new ArrayList<String>();
		texts(dialog.getWindow().getDecorView(), shown);
		assertTrue(dialog.isShowing());
		assertTrue(shown.toString(), shown.contains(fragment.getString(R.string.bugs_not_match)));
		assertTrue(fragment.loginButton.isEnabled());
	}

	@Test
	public void cancellingTheWaitWhileTheLoginRunsEnablesTheButtonAgain() {
		// While the task is held, cancelling the progress dialog is the only way the wait can end,
		// and doing so must also clear progressDialog.
		ShadowPausedAsyncTask.overrideExecutor(new ArrayList<Runnable>()::add); // the login never ends
		BugsLoginFragment fragment = loginScreen();
		fragment.passwordEdit.setText("word");

		fragment.loginButton.performClick();
		assertFalse(fragment.loginButton.isEnabled());
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(fragment.loginButton.isEnabled());
		assertNull(fragment.progressDialog);
	}
}
