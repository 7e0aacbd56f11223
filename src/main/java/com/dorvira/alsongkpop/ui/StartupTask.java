/*
 * Runs the start screen's startup work in the background and reaches the activity only through a
 * weak reference. doInBackground sets fixed settings flags, deletes old lyric and art cache rows,
 * and runs loadMusicData. On success it clears AlsongDataUpdated and sets AlsongDataMerged, and
 * then it closes the music database. onPostExecute opens AlsongTabActivity and finishes the start
 * screen. When the activity is gone, this work and the navigation are skipped.
 */
package com.dorvira.alsongkpop.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.util.Log;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.Settings2;
import com.dorvira.alsongkpop.library.BugsImageDbHelper;
import com.dorvira.alsongkpop.library.LyricDbHelper;

import java.lang.ref.WeakReference;

final class StartupTask extends AsyncTask {
    WeakReference activityRef;

    public StartupTask(AlsongStartActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    private Boolean runStartup()
    {
        boolean result = false;

        if (activityRef != null && activityRef.get() != null) {

            AlsongStartActivity activity = (AlsongStartActivity) activityRef.get();
            Settings2           settings = ((AlsongAndroid) activity.getApplicationContext()).settings;

            // These flags get the same values on every startup, replacing whatever the settings
            // held.
            settings.use3gWarning = true;
            settings.streamingAllowed = false;
            settings.noPayment = true;
            settings.musicLogin = true;
            settings.movieLogin = true;

            // A database error here is logged and ignored, so startup continues.
            try {
                LyricDbHelper.getInstance().deleteOldLyrics();
                BugsImageDbHelper.getInstance().deleteOldArt();
            } catch (SQLiteException e) {
                e.printStackTrace();
            }

            activity.dataLoaded = activity.loadMusicData();
            // The flags are committed only after a successful run, so a failed or skipped run
            // leaves AlsongDataUpdated as it was for the next start.
            if (activity.dataLoaded) {
                SharedPreferences.Editor editor = activity.preferences.edit();
                editor.putBoolean("AlsongDataUpdated", false);
                editor.putBoolean("AlsongDataMerged", true);
                editor.commit();
            }

            AlsongAndroid.getInstance().setScreenName("");
            try {
                // The database is closed after every run that reached the activity, whether data
                // loaded or not, and errors are only logged.
                activity.dataManager.closeDb();
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = activity.dataLoaded;
        }
        return result;
    }

    @Override protected final Object doInBackground(Object[] params)
    {
        return runStartup();
    }

    @Override protected final void onCancelled()
    {
        // On cancel the database is closed only while the activity is still reachable; onDestroy
        // empties the reference right after cancelling, so a cancel from there skips this.
        if (activityRef != null && activityRef.get() != null) {
            AlsongStartActivity activity = (AlsongStartActivity) activityRef.get();
            try {
                activity.dataManager.closeDb();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onCancelled();
        }
    }

    @Deprecated @Override protected final void onPostExecute(Object result)
    {
        if (activityRef != null && activityRef.get() != null) {
            AlsongStartActivity activity = (AlsongStartActivity) activityRef.get();
            Intent localIntent = new Intent(activity, AlsongTabActivity.class);
            // Opens the tab screen whatever the result; CLEAR_TOP and SINGLE_TOP reuse an existing
            // instance, and overridePendingTransition(0, 0) removes the switch animation.
            localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            localIntent.putExtra("show_vvave", true);

            activity.startActivity(localIntent);
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override protected final void onPreExecute()
    {
        Log.i("ALSONG", "start Alsong");
        super.onPreExecute();
    }
}
