/*
 * Start screen that launches a StartupTask each time it resumes, to match stored playlists and
 * hash data against the music files the media store reports. loadMusicData does that matching, and
 * the task calls it off the main thread. It only acts when external storage is mounted and the
 * AlsongDataUpdated preference is set. onCreate prepares the MusicDatabase and preferences the
 * task reads, and onDestroy cancels the task and empties its activity reference.
 */
package com.dorvira.alsongkpop.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.WindowManager;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.db.PlaylistDatabase;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.LocaleHelper;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class AlsongStartActivity extends Activity {
    private Dialog                progressDialog    = null;
    SharedPreferences   preferences       = null;
    MusicDatabase dataManager       = null;
    private StartupTask startupTask     = null;
    /**
     * StartupTask overwrites this with the result of loadMusicData, so it is true only until the
     * first run finishes.
     */
    boolean             dataLoaded        = true;

    /**
     * Returns the _data paths of every media store audio row flagged as music, or null when the
     * resolver is missing, the query returns no cursor or no rows match; a non-empty set is the
     * only other result.
     */
    private Set collectLocalMusicPaths()
    {
        Set                result   = null;
        ContentResolver cr       = getContentResolver();
        Set             paths    = new HashSet();
        if (cr != null) {
            Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{ "_data" }, "is_music = 1", null, null);
            // An empty cursor is handled like a failed query: it is closed and no set is returned.
            if ((cursor != null) && (cursor.getCount() > 0)) {
                try {
                    while (cursor.moveToNext()) {
                        paths.add(cursor.getString(0));
                    }
                } finally {
                    cursor.close();
                }
                result = paths;
            } else if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Synchronized so that two calls never prune at the same time; returns true only when a path
     * set was found and both pruning steps ran.
     */
    public final synchronized boolean loadMusicData()
    {
        boolean result = false;

        boolean musicDataUpdated = preferences.getBoolean("AlsongDataUpdated", false);
        // Without mounted external storage or the update flag, nothing is pruned and false is
        // returned, so StartupTask leaves the preference flags unchanged.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && musicDataUpdated) {

            Set paths = collectLocalMusicPaths();
            if (paths != null) {
                // Deletes playlist entries and hashes whose paths are not in the current music
                // path set.
                PlaylistDatabase.getInstance(this).removeMusicsNotIn(paths);
                dataManager.pruneHashes(paths);

                result = true;
            }
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the start screen is loading.
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        LocaleHelper.applyStoredLocale(this);
        setContentView(R.layout.start_page);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar));
        }

        // StartupTask and loadMusicData read both fields, so they must be set here, before
        // onResume starts the task.
        if (dataManager == null) {
            dataManager = MusicDatabase.getInstance(getApplicationContext());
        }

        if (preferences == null) {
            preferences = AlsongUtils.getPreferences(this);
        }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Cancels the background run and empties its weak reference, so onCancelled and
        // onPostExecute find no activity and skip their work.
        if (startupTask != null) {
            startupTask.cancel(true);
            startupTask.activityRef = new WeakReference<>(null);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        try {
            // Any exception from dismissing is logged, and the field is cleared either way so no
            // stale dialog is kept.
            if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.progressDialog = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // A new task is created on every resume, so returning to this screen runs the startup work
        // again.
        startupTask = new StartupTask(this);
        // From API 11 the task runs on the application's executor with one false argument, and
        // older versions use execute with no arguments; doInBackground ignores the arguments in
        // both cases.
        if (Build.VERSION.SDK_INT >= 11) {
            startupTask.executeOnExecutor(((AlsongAndroid) getApplicationContext()).getExecutor(), new Boolean[]{false});
        } else {
            startupTask.execute(new Boolean[0]);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        ((AlsongAndroid) getApplicationContext()).onActivityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();

        ((AlsongAndroid) getApplicationContext()).onActivityStopped();
    }
}
