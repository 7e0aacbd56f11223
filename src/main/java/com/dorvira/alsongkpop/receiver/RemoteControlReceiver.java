/*
 * Forwards each received intent, with its action and extras, to AlsongServiceKpop by retargeting
 * that same intent object and starting the service.
 */
package com.dorvira.alsongkpop.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvira.alsongkpop.service.AlsongServiceKpop;

public class RemoteControlReceiver extends BroadcastReceiver {
	@Override
	public synchronized void onReceive(Context context, Intent intent) {
		Intent i = intent;
		i.setClass(context, AlsongServiceKpop.class);
		context.startService(i);
	}
}
