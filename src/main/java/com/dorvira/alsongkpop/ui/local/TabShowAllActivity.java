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
import com.dorvira.alsongkpop.ui.b.IndexListener;

import java.util.ArrayList;

/**
 * Tab listing every local track; searching is delegated to MusicDatabase.searchTracks.
 */
public class TabShowAllActivity extends AbstractLocalTabFirstActivity implements IndexListener {
    private MusicDatabase musicManager = null;

    //----------------------------------------------------------
    // For index changed listener of MixedListAdapter
    @Override
    public final void onIndexChanged(int index) {
        showItemMenuAt(index);
    }

    /**
     * A search with no hits also hides the floating add button. Counts and the base class update
     * run in both branches.
     */
    @Override
    protected final void updateEmptyView() {
        if (vvaveConnection.isEmpty()) { // This case means that no music exists.

            ImageView emptyStateImageView = (ImageView) secondToolbar.findViewById(R.id.ivNoResult);
            SkinManager skinManager = SkinManager.getInstance();
            if (searching) {

                noResultTitle.setText(R.string.list_search_no_song);
                drawerLeftLayout.setVisibility(View.GONE);
                if (mainToolbar != null) mainToolbar.setVisibility(View.GONE);

                //set the empty icon of the no result view
                emptyStateImageView.setImageDrawable(skinManager.getDrawable(72));
            } else {
                noResultTitle.setText(R.string.list_no_song);
                drawerLeftLayout.setVisibility(View.VISIBLE);

                //set the empty icon of the no result view
                emptyStateImageView.setImageDrawable(skinManager.getDrawable(31));
            }
            showEmptyState();
            secondToolbar.setVisibility(View.VISIBLE);
        } else {
            showList();
            secondToolbar.setVisibility(View.GONE);
        }

        updateCounts();
        super.updateEmptyView();
    }

    @Override
    protected final void initViews() {

        // Each view is looked up and wired only while its field is null, so repeated calls do not
        // add duplicate listeners.
        if (songChangeListener == null) {

            songChangeListener = (ListView) findViewById(R.id.TabListView);

            listAdapter = new MixedListAdapter(this, vvaveConnection, this, true);
            tagParsingView = 1;
            songChangeListener.setLongClickable(true);
            songChangeListener.setAdapter(listAdapter);
            songChangeListener.setOnItemClickListener(this);
            songChangeListener.setOnItemLongClickListener(this);
            songChangeListener.setOnScrollListener(this);
            songChangeListener.setOnTouchListener(this);
        }
        if (secondToolbar == null) {

            secondToolbar = findViewById(R.id.TabNoResultView);
            secondToolbar.setVisibility(View.GONE);

            noResultTitle = (TextView) secondToolbar.findViewById(R.id.tvNoResultMain);
            drawerLeftLayout = (TextView) secondToolbar.findViewById(R.id.tvNoResultSub);
        }


        if (tabCount == null) {
            tabCount = (LinearLayout) findViewById(R.id.TabLoadingView);
        }

        if (musicManager == null) {

            musicManager = MusicDatabase.getInstance(getApplicationContext());
        }

        if (mainToolbar == null) {

            mainToolbar = (ImageView) findViewById(R.id.btFloatingAdd);
            mainToolbar.setClickable(true);
            mainToolbar.setOnClickListener(app);
        }

        secondToolbar.setVisibility(View.GONE);

        finishViewSetup();
    }

    @Override
    protected final ArrayList getSearchResults() {
        // A null filter becomes "". The text is passed on untrimmed and in its original case,
        // unlike in the folder tab.
        String modifiedToken = "";
        String filterText = worker.getSearchText();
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
        // The layout is set before super.onCreate, so findViewById calls reached from the base
        // class's onCreate see this layout.
        setContentView(R.layout.local_music_tab_wrapper);

        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 and below never open a menu; other positions go to showItemMenuAt unchanged.
        if (position <= 0) {
            return false;
        }

        showItemMenuAt(position);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
