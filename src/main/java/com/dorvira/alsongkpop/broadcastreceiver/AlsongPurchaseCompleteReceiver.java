/*
 * Registers for the app's purchase-completed broadcast and calls the listener's callback each time
 * it arrives. The construction context is stored so that unregister needs no argument, but
 * unregister leaves the listener in place.
 */
package com.dorvira.alsongkpop.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.dorvira.alsongkpop.broadcastreceiver.listener.PurchaseCompletedListener;

public class AlsongPurchaseCompleteReceiver extends BroadcastReceiver {

	/**
	 * Kept only so unregister can detach the receiver from the same context it was registered
	 * with.
	 */
	private Context context;
	private PurchaseCompletedListener listener;

	public AlsongPurchaseCompleteReceiver(Context context, PurchaseCompletedListener listener) {

		this.context = context;
		this.listener = listener;

		// register broadcast receiver
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorvira.alsongkpop.ALSONG_BUGS_PURCHASE_COMPLETED");
		// Android 13 and later take an explicit flag, and not exported confines delivery to the
		// app itself.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(this, filter);
		}
	}

	public final void unregister() {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context arg0, Intent arg1) {

		if (listener != null) {
			// The broadcast's contents are not read; only its arrival is reported.
			listener.onPurchaseCompleted();
		}
	}
}
