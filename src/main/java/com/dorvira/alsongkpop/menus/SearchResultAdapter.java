/*
 * Overrides PagedListAdapter's hooks: getView builds the pending row, hasMore fetches the next
 * page into pendingItems, and appendPage adds those items to the wrapped ArrayAdapter. Both use
 * the owner's pageIndex and total count.
 */
package com.dorvira.alsongkpop.menus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.LyricFetcher;
import com.dorvira.alsongkpop.utils.PagedListAdapter;

import java.util.ArrayList;

final class SearchResultAdapter extends PagedListAdapter {

    final AlsongSearchLyricResult owner;
    /**
     * Page fetched by hasMore and waiting for appendPage; null after a failed fetch.
     */
    private ArrayList<Object> pendingItems = null;
    SearchResultAdapter(AlsongSearchLyricResult owner, ArrayList<Object> objects){
        super (owner, new ArrayAdapter<Object>(owner, R.layout.search_lyric_result_row, R.id.SearchResultRowText, objects));
        this.owner = owner;
    }

    @Override
    protected final View getView(ViewGroup parent){
        View v = owner.getLayoutInflater().inflate(R.layout.search_lyric_result_row, null);
        // The result row layout is reused with its normal part hidden and its pending part shown
        // in the theme color.
        v.findViewById(R.id.SearchResultRow).setVisibility(View.GONE);
        v.findViewById(R.id.SearchResultPending).setVisibility(View.VISIBLE);
        ((TextView)v.findViewById(R.id.SearchResultPendingText)).setTextColor(owner.themeManager.getColor(49));

        return v;
    }

    @Override
    protected final boolean hasMore() {
        // Fetches the next page as a side effect, advancing pageIndex only on success; the return
        // depends only on row count, e.g. 20 shown of 35 gives true even if the fetch failed.
        Object result = LyricFetcher.fetch(context, 2, owner.title, owner.artist, owner.pageIndex,
                20000);
        if (result == null || !(result instanceof ArrayList) ) {
            pendingItems = null;
        } else {
            pendingItems = (ArrayList<Object>) result;
            owner.pageIndex++;
        }
        return adapter.getCount() < owner.count;
    }

    @Override
    protected final void appendPage() {
        if (adapter.getCount() < owner.count && pendingItems != null) {
            ArrayAdapter<Object> resultAdapter = ((ArrayAdapter<Object>)adapter);
            for (int i = 0, N = pendingItems.size(); i < N; i++) {
                resultAdapter.add(pendingItems.get(i));
            }
        }
    }

}
