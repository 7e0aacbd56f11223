/*
 * Android service that exposes IVVaveAction through VVaveServiceStub. It lazily creates one
 * ActionDispatcher, which the stub reaches through serviceControl.
 */
package com.dorvira.vvave;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dorvira.vvave.service.ActionDispatcher;

public class VVaveService extends Service {
	protected ActionDispatcher serviceControl;
	/* Backend Service */
	VVaveActionStub binder = new VVaveServiceStub(this);

	/**
	 * Called from onCreate, onBind and onStartCommand, so serviceControl exists whichever runs
	 * first; the stub dereferences it without a null check.
	 */
	private void ensureControl() {
		if (null == this.serviceControl) {
			this.serviceControl = new ActionDispatcher(this);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d("VVave", "Bind VVaveService");
		ensureControl();
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("VVave", "Create VVaveService");
		ensureControl();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("VVave", "Destroy VVaveService");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		Log.d("VVave", "Start VVaveService");
		ensureControl();
		// The system restarts a START_STICKY service after killing it, with a null intent.
		return START_STICKY;
	}

}
