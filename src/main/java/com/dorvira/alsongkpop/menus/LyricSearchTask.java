/*
 * Runs the lyric fetch off the UI thread with the page's pending title and artist, showing the
 * page's send dialog while it runs. A positive result count opens the results screen under request
 * code 112, carrying the encoded query, the song item and the count. A zero count or a non-Integer
 * result shows a no-result toast instead.
 */
package com.dorvira.alsongkpop.menus;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.widget.Toast;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.LyricFetcher;

final class LyricSearchTask extends AsyncTask {
    final AlsongSearchLyricPage page;
    private int resultCount = 0;

    private LyricSearchTask(AlsongSearchLyricPage page) {
        this.page = page;
    }

    protected final Object doInBackground(Object[] params) {
        // Blocks on the worker thread; the last argument, 20000, is passed to the fetcher as
        // given.
        return LyricFetcher.fetch(page.getBaseContext(), 1, page.pendingTitle,
                page.pendingArtist, -1, 20000);
    }

    protected final void onPostExecute(Object result) {
        // The page's reference is cleared before any UI work, whatever the result.
        page.searchTask = null;
        // A null or non-Integer result leaves resultCount at the 0 set in onPreExecute, so it
        // counts as no result.
        if (result != null && result instanceof Integer) {
            resultCount = ((Integer) result).intValue();
        }

        if (page.sendDialog != null) {
            page.sendDialog.dismiss();
        }

        if (resultCount > 0) {
            Intent intent = new Intent(page, AlsongSearchLyricResult.class);
            intent.putExtra("title", page.pendingTitle);
            intent.putExtra("artist", page.pendingArtist);
            intent.putExtra("item", (Parcelable) page.item);
            intent.putExtra("count", resultCount);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            page.startActivityForResult(intent, 112);
        } else {
            Toast.makeText(page, R.string.search_lyric_no_result_toast,
                    Toast.LENGTH_SHORT).show();
        }
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        resultCount = 0;
        page.sendDialog.show();
    }

    /**
     * The byte argument only selects this constructor; the search listener passes 0.
     */
    LyricSearchTask(AlsongSearchLyricPage page, byte unused) {
        this(page);
    }
}
