/*
 * Starts AlsongServiceKpop for any broadcast it receives; onReceive never reads the intent's
 * action or extras.
 */
package com.dorvira.alsongkpop.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvira.alsongkpop.service.AlsongServiceKpop;

public class BootCompleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, AlsongServiceKpop.class));
	}
	
}
