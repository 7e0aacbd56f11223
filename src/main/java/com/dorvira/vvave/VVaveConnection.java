/*
 * Copies the IVVaveAction interface and the bound flag onto the owning VVaveActivity when the
 * service connects, and clears both on disconnect. The activity then skips its service calls.
 */
package com.dorvira.vvave;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class VVaveConnection implements ServiceConnection {
	final VVaveActivity activity;

	VVaveConnection(VVaveActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
		activity.actionService = VVaveActionStub.asInterface(ibinder);
		activity.bound = true;
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentname) {
		activity.bound = false;
		activity.actionService = null;
	}
}
