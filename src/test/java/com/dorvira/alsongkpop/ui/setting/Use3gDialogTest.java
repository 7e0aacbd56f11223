/*
 * Checks that both buttons of the mobile data dialog finish the Use3gDialog screen and send the
 * use_net_dialog_close broadcast. Only the positive answer stores the permission, and it does so
 * before that broadcast. A receiver records isMobileDataAllowed at each broadcast, and answer
 * builds a fresh screen for each button.
 */
package com.dorvira.alsongkpop.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorvira.alsongkpop.utils.AlsongUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Use3gDialogTest {
	/**
	 * Filled by the receiver, one value per close broadcast, in order.
	 */
	private final List<Boolean> allowedAtClose = new ArrayList<Boolean>();

	/** Answers the dialog the screen shows and returns whether the screen finished. */
	private boolean answer(DialogAction button) {
		Use3gDialog screen = Robolectric.buildActivity(Use3gDialog.class).setup().get();
		((MaterialDialog) ShadowDialog.getLatestDialog()).a(button).performClick();
		// Idling the main looper delivers the broadcast to the receiver before the finishing
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		return screen.isFinishing();
	}

	@Test
	public void bothAnswersCloseButOnlyYesStoresTheAgreementFirst() {
		final Application app = RuntimeEnvironment.getApplication();
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				allowedAtClose.add(AlsongUtils.isMobileDataAllowed(app));
			}
		}, new IntentFilter("use_net_dialog_close"));

		assertTrue(answer(DialogAction.NEGATIVE));
		assertTrue(answer(DialogAction.POSITIVE));

		// The negative answer comes first, so "[false, true]" shows it stored nothing and the
		// positive answer stored its permission before broadcasting.
		assertEquals("[false, true]", allowedAtClose.toString());
	}
}
