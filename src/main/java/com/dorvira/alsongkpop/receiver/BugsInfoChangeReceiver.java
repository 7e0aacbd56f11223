/*
 * Base for receivers of the LOGIN and LOGOUT actions, both built from REGISTER_NAME. The
 * constructor registers each new instance on the given context, so it must later be released
 * through unregister(), which uses that same stored context. Subclasses supply onReceive.
 */
package com.dorvira.alsongkpop.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public abstract class BugsInfoChangeReceiver extends BroadcastReceiver {
	
	public final static String REGISTER_NAME = "com.dorvira.alsongkpop.receiver.BugsInfoChangeReceiver";
	public final static String LOGIN = REGISTER_NAME + ".login";
	public final static String LOGOUT = REGISTER_NAME + ".logout";
	
	Context ctx;
	public BugsInfoChangeReceiver(Context c){
		ctx = c;
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(LOGIN);
		filter.addAction(LOGOUT);
		ctx.registerReceiver(this, filter);
	}
	
	public final void unregister(){
		ctx.unregisterReceiver(this);
	}
}
