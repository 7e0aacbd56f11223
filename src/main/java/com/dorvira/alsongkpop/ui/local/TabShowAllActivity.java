/*
 * Shows the local tracks that MusicDatabase.searchTracks returns for the text from
 * app.getScreenName(), in a MixedListAdapter list. loadItems sets up the list, empty view,
 * progress container, database and add button once and then requests a reload; getItems runs the
 * search and refreshView toggles between the list and an empty state whose wording depends on
 * refreshPending. A long press or an adapter index change opens the item options for that track.
 */
package com.dorvira.alsongkpop.ui.local;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.adapter.MixedListAdapter;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.ui.listener.IndexListener;

import java.util.ArrayList;

/**
 * Tab listing every local track; refreshPending is delegated to MusicDatabase.searchTracks.
 */
public class TabShowAllActivity extends AbstractLocalTabFirstActivity implements IndexListener {
    /**
     * Set in loadItems; getItems depends on that having run first.
     */
    private MusicDatabase musicManager = null;

    //----------------------------------------------------------
    // For index changed listener of MixedListAdapter
    @Override
    public final void onIndexChanged(int index) {
        // The index goes straight to showItemOptions, as does the long-press position.
        showItemOptions(index);
    }

    /**
     * A search with no hits also hides the floating add button. The side index and the base class
     * update run in both branches.
     */
    @Override
    protected final void refreshView() {
        if (elements.isEmpty()) { // This case means that no music exists.

            ImageView emptyStateImageView = (ImageView) emptyView.findViewById(R.id.ivNoResult);
            SkinManager skinManager = SkinManager.getInstance();
            // refreshPending picks the search wording list_search_no_song; otherwise the
            // empty-library wording list_no_song is shown.
            if (refreshPending) {

                primaryTextView.setText(R.string.list_search_no_song);
                secondaryTextView.setVisibility(View.GONE);
                // The null check covers a refresh that runs before loadItems has found the button.
                if (floatingAddButton != null) floatingAddButton.setVisibility(View.GONE);

                //set the empty icon of the no result view
                emptyStateImageView.setImageDrawable(skinManager.getDrawable(72));
            } else {
                primaryTextView.setText(R.string.list_no_song);
                secondaryTextView.setVisibility(View.VISIBLE);

                //set the empty icon of the no result view
                emptyStateImageView.setImageDrawable(skinManager.getDrawable(31));
            }
            hideContent();
            emptyView.setVisibility(View.VISIBLE);
        } else {
            showContent();
            emptyView.setVisibility(View.GONE);
        }

        updateSideIndex();
        super.refreshView();
    }

    @Override
    protected final void loadItems() {

        // Null checks let repeated loadItems calls reuse what the first call built.
        if (listView == null) {

            listView = (ListView) findViewById(R.id.TabListView);

            listAdapter = new MixedListAdapter(this, elements, this, true);
            currentPage = 1;
            // Long clicks are enabled explicitly so onItemLongClick receives them.
            listView.setLongClickable(true);
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);
            listView.setOnScrollListener(this);
            listView.setOnTouchListener(this);
        }
        if (emptyView == null) {

            emptyView = findViewById(R.id.TabNoResultView);
            emptyView.setVisibility(View.GONE);

            primaryTextView = (TextView) emptyView.findViewById(R.id.tvNoResultMain);
            secondaryTextView = (TextView) emptyView.findViewById(R.id.tvNoResultSub);
        }


        if (progressContainer == null) {
            progressContainer = (LinearLayout) findViewById(R.id.TabLoadingView);
        }

        if (musicManager == null) {

            musicManager = MusicDatabase.getInstance(getApplicationContext());
        }

        if (floatingAddButton == null) {

            floatingAddButton = (ImageView) findViewById(R.id.btFloatingAdd);
            floatingAddButton.setClickable(true);
            floatingAddButton.setOnClickListener(clickListener);
        }

        // Kept hidden until refreshView decides from the loaded elements.
        emptyView.setVisibility(View.GONE);

        requestReload();
    }

    @Override
    protected final ArrayList getItems() {
        // A null filter becomes an empty string; the text is passed without the lowercasing or
        // trimming the folder tab does, leaving matching rules to searchTracks.
        String modifiedToken = "";
        String filterText = app.getScreenName();
        if (filterText != null) {
            modifiedToken = filterText;
        }

        ArrayList resultList = new ArrayList<>();

        musicManager.searchTracks(resultList, modifiedToken);
        return resultList;
    }

    //----------------------------------------------------------
    // Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // As in the folder tab, the layout exists before the base onCreate runs.
        setContentView(R.layout.local_music_tab_wrapper);

        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 and below are not handled; higher positions are passed unshifted, since this
        // list adds no header view, and the press is consumed.
        if (position <= 0) {
            return false;
        }

        showItemOptions(position);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
