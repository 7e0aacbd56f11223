/*
 * Runs a lyric search for the result screen's title and artist at its current page off the UI
 * thread, then shows either the result list or a no-result panel. onPreExecute shows the loading
 * view, doInBackground fetches, and onPostExecute clears the owner's searchTask and swaps the
 * views.
 */
package com.dorvira.alsongkpop.menus;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.dorvira.alsongkpop.utils.LyricFetcher;

import java.util.ArrayList;

final class SearchLyricTask extends AsyncTask<Object, Object, Object> {

    final AlsongSearchLyricResult owner;

    SearchLyricTask(AlsongSearchLyricResult owner){this.owner = owner;}


    @Override
    protected final Object doInBackground(Object... params) {
        // Any result that is not an ArrayList, including null, is treated as no result in
        // onPostExecute.
        return LyricFetcher.fetch(owner.getBaseContext(), 2, owner.title, owner.artist, owner.pageIndex, 20000);
    }

    @Override
    protected final void onPostExecute(Object result) {
        owner.searchTask = null;
        if (result == null || !(result instanceof ArrayList) ) {
            owner.loadingView.setVisibility(View.GONE);
            owner.resultList.setVisibility(View.GONE);
            owner.noResultView.setVisibility(View.VISIBLE);
            owner.noResultText.setTextColor(owner.themeManager.getColor(43));
            owner.noResultRetry.setTextColor(owner.themeManager.getColor(44));

        } else {
            Log.e("ALSONG", "start showing");
            ArrayList<Object> list = (ArrayList<Object>) result;
            // pageIndex advances only on success, e.g. a first load at page 1 leaves 2 for
            // SearchResultAdapter's next fetch.
            owner.pageIndex++;
            Log.e("ALSONG", "set adpater");

            owner.resultList.setAdapter(new SearchResultAdapter(owner, list));
            owner.resultList.setFastScrollEnabled(false);
            owner.loadingView.setVisibility(View.GONE);
            owner.resultList.setVisibility(View.VISIBLE);
            owner.noResultView.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void onPreExecute() {
        owner.loadingView.setVisibility(View.VISIBLE);
        owner.resultList.setVisibility(View.GONE);
        owner.noResultView.setVisibility(View.GONE);
        super.onPreExecute();
    }
}
