/*
 * Lists the items for one artist, chosen by the artist id in the launching intent, below a label
 * that names the artist. loadItems sets up the list with a blank header row, reads the intent,
 * sets the label and toolbar title, and requests a reload. getItems then loads the artist's
 * tracks, and refreshView swaps the list for the empty view when none come back.
 */
package com.dorvira.alsongkpop.ui.local;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.adapter.AlbumListAdapter;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.ui.listener.IndexListener;

import java.util.ArrayList;

public class TabArtistSecondActivity extends AbstractLocalTabSecondActivity implements IndexListener {
    TextView categoryTextView = null;
    /**
     * Artist id taken from the artist_id extra; getItems looks up tracks by it.
     */
    private String artist = null;
    private MusicDatabase mDBAdapter = null;

    @Override
    protected ArrayList getItems() {
        ArrayList result = new ArrayList();
        mDBAdapter.loadArtistTracks(result, artist);
        return result;
    }

    @Override
    protected void refreshView() {
        super.refreshView();

        // After the base refresh, exactly one of the empty view and the content is shown.
        if (elements.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            hideContent();
        } else {
            emptyView.setVisibility(View.GONE);
            showContent();
        }
    }

    @Override
    protected void loadItems() {

        if (listView == null) {
            listView = (ListView) findViewById(R.id.TabListView);
            // Add header view to the top of the list view.
            {
                // The blank header takes position 0 and shifts every list position by one, which
                // the click handlers undo with position - 1.
                View dummyView = new View(this);
                listView.addHeaderView(dummyView);
            }
            // Fast scroll is turned on, and thumbnails are turned off in the adapter below.
            listView.setFastScrollEnabled(true);

            listAdapter = new AlbumListAdapter(this, elements, this);
            listAdapter.showThumbnail = false;
            currentPage = 8;

            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);
            listView.setOnScrollListener(this);
            listView.setOnTouchListener(this);
        }
        if (categoryTextView == null) {
            categoryTextView = (TextView) findViewById(R.id.DefaultCategoryTextView);
        }

        if (mDBAdapter == null) {
            mDBAdapter = MusicDatabase.getInstance(getApplicationContext());
        }
        if (emptyView == null) {
            emptyView = (View) findViewById(R.id.TabNoResultView);
            emptyView.setVisibility(View.GONE);
            primaryTextView = (TextView) emptyView.findViewById(R.id.tvNoResultMain);
            secondaryTextView = (TextView) emptyView.findViewById(R.id.tvNoResultSub);
        }
        if (progressContainer == null) {
            progressContainer = (LinearLayout) findViewById(R.id.TabLoadingView);
        }
        if (floatingAddButton == null) {
            floatingAddButton = (ImageView) findViewById(R.id.btFloatingAdd);
            floatingAddButton.setClickable(true);
            floatingAddButton.setOnClickListener(clickListener);
        }
        String category = null;

        Intent intent = getIntent();
        if (intent != null) {
            // Only an artist_action intent changes the artist. A null intent sets the label to "NO
            // NAME", while any other action leaves the label as it is and category null, so the
            // toolbar title is set to null.
            if ("artist_action".equals(intent.getAction())) {
                artist = intent.getStringExtra("artist_id");
                category = intent.getStringExtra("artist");

                // The label is the local_tab_artist string, then " - ", then the name; for an
                // artist named "Blue Sky" it ends in " - Blue Sky".
                categoryTextView.setText(getString(R.string.local_tab_artist) + " - " + category);
            }
        } else {
            categoryTextView.setText("NO NAME");
        }
        // Toolbar 설정
        setToolbarTitle(category);

        requestReload();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the next loadItems read the new artist, and needsRefresh asks the base
        // class to refresh.
        setIntent(intent);
        needsRefresh = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_artist_second);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The header at position 0 is ignored; any other position scrolls to elements index
        // position - 1.
        if (position > 0) {
            scrollToItem(position - 1);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        if (position > 0) {
            // A long press on a track opens options for elements index position - 1; a long press
            // on the header returns false.
            showItemOptions(position - 1);
            return true;
        }

        return false;
    }

    @Override
    public void onIndexChanged(int index) {
        // The side index passes an elements index directly, with no header offset.
        showItemOptions(index);
    }
}
