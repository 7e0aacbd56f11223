/*
 * Base activity that starts and binds VVaveService when created, and asks the service to save its
 * statistics on every resume and before unbinding on destroy. VVaveConnection sets actionService
 * and bound once the binding completes.
 */
package com.dorvira.vvave;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

public abstract class VVaveActivity extends Activity {
	protected IVVaveAction actionService = null;
	protected boolean bound = false;
	protected ServiceConnection connection = new VVaveConnection(this);

	/**
	 * Returns the service's result or a negative code: -2147479551 when not yet connected,
	 * -2147475455 on RemoteException, -2147475456 on any other exception.
	 */
	private int saveData() {
		int result;
		if (actionService == null) {
			result = -2147479551;
		} else {
			try {
				result = actionService.saveData();
				
				Log.d("VVave", "saveData");
			} catch (RemoteException remote) {
				result = -2147475455;
				Log.d("VVave", remote.toString());
			} catch (Exception unknown) {
				result = -2147475456;
				Log.d("VVave", unknown.toString());
			}
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// bind service
		if (!bound) {
			// Starting the service as well as binding it keeps the service alive after this
			// activity unbinds.
			Intent actionService = new Intent(this, VVaveService.class);
			this.startService(actionService);
			Log.d("VVave", "start VVaveService");
			this.bindService(actionService, connection, Context.BIND_AUTO_CREATE);
			Log.d("VVave", "bind IVVaveAction");
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unbind service
		if (bound) {
			saveData();
			this.unbindService(connection);
			Log.d("VVave", "unbind IVVaveAction");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Binding completes asynchronously, so the first resume can run before actionService is
		// set and then gets the not-connected code.
		saveData();
	}
}
