/*
 * Mirrors the media scanner's start and finish broadcasts into the app's shared preferences and
 * re-sends them under the app's own actions; any other action is ignored.
 */
package com.dorvira.alsongkpop.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dorvira.alsongkpop.utils.AlsongUtils;

public class MediaScannerReceiver extends BroadcastReceiver {

    public MediaScannerReceiver() {
    }

	@Override
	public void onReceive(Context context, Intent intent) {
        SharedPreferences sp = AlsongUtils.getPreferences(context);

        if (intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
            // On finish, the running flag is cleared and the data is marked updated but not
            // merged. commit() writes these synchronously before both broadcasts go out, so their
            // receivers already read the new values.
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean("AlsongScannerRunning", false);
            edit.putBoolean("AlsongDataMerged", false);
            edit.putBoolean("AlsongDataUpdated", true);
            edit.commit();

            context.sendBroadcast(new Intent("com.dorvira.alsongkpop.ALSONG_MEDIA_DB_UPDATED_TO_RECENT_VERSION"));
            context.sendBroadcast(new Intent("com.dorvira.alsongkpop.ALSONG_MEDIA_SCAN_FINISHED"));
        } else if (intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
            // On start only the running flag is set, and it is likewise committed before the start
            // broadcast.
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean("AlsongScannerRunning", true);
            edit.commit();

            context.sendBroadcast(new Intent("com.dorvira.alsongkpop.ALSONG_MEDIA_SCAN_STARTED"));
        }

	}

}
