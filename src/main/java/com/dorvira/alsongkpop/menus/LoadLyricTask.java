/*
 * Fetches one lyric by the viewer's lyric id off the UI thread, then switches the viewer between
 * its lyric display and its network-failure panel. onPreExecute clears the owner's title and
 * artist and hides the result views, doInBackground stores the fetched text in title, and
 * onPostExecute shows either the lyric or the failure panel.
 */
package com.dorvira.alsongkpop.menus;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.dorvira.alsongkpop.utils.LyricFetcher;
import com.dorvira.alsongkpop.views.ScrollMode;

final class LoadLyricTask extends AsyncTask<Object, Object, Object> {

    final AlsongSearchLyricViewer owner;

    LoadLyricTask(AlsongSearchLyricViewer owner){
        this.owner= owner;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        final Object result = LyricFetcher.fetch(owner.getBaseContext(), 3, owner.lyricId, null, -1,
                20000);
        // A null or non-String result leaves title null from onPreExecute, so the task returns
        // null and the failure panel is shown.
        if (result != null && result instanceof String) {
            owner.title = (String) result;
        }
        // only the part after the last line break is shown
        return (owner.title != null) ? owner.title.substring(owner.title.lastIndexOf('\n') + 1) : null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        final String lyric = (String) result;
        // Cleared before either branch runs, so the owner no longer holds a reference to a
        // finished task.
        owner.lyricLoadTask = null;
        if(lyric != null){
            Log.e("ALSONG", "start showing");
            owner.artist = (String) lyric;
            owner.lyricView.setVisibility(View.VISIBLE);
            owner.lyricView.resetView();
            owner.lyricView.setType(ScrollMode.SEARCH_RESULT);
            owner.lyricView.setSyncedLyric(lyric);
            owner.scrollView.setVisibility(View.VISIBLE);
            owner.noWifiView.setVisibility(View.GONE);
            owner.failedNetworkView.setVisibility(View.GONE);
        }else{
            owner.lyricView.setVisibility(View.GONE);
            owner.scrollView.setVisibility(View.GONE);
            owner.noWifiView.setVisibility(View.GONE);
            owner.failedNetworkView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected final void onPreExecute() {
        owner.artist = null;
        owner.title = null;
        owner.scrollView.setVisibility(View.GONE);
        owner.noWifiView.setVisibility(View.GONE);
        owner.failedNetworkView.setVisibility(View.GONE);
        super.onPreExecute();
    }
}
