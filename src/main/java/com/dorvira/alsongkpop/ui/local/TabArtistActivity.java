/*
 * Lists artists from the music database, narrowed by a search string, and opens a per-artist menu
 * on a long press or a side-index pick. loadItems wires up the list and views once and then
 * requests a reload. getItems builds the filtered list, and refreshView switches between the list
 * and an empty-state view that tells a search with no match apart from an empty library.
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
import com.dorvira.alsongkpop.adapter.ArtistListAdapter;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.menus.SelectItemsForAdd;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.ui.listener.IndexListener;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.ArrayList;
import java.util.Iterator;

public class TabArtistActivity extends AbstractLocalTabFirstActivity implements IndexListener {
    private MusicDatabase mDBAdapter = null;

    @Override
    protected ArrayList getItems() {
        // The filter comes from app.getScreenName(); null is treated as no filter, and matching
        // ignores case.
        String filter = app.getScreenName();
        if (null == filter) {
            filter = "";
        }

        filter = filter.toLowerCase();

        ArrayList result = new ArrayList();
        String trimmed = filter.trim();

        // A filter made only of whitespace matches nothing
        if (!(filter.isEmpty() || !trimmed.isEmpty())) {
            return result;
        }

        ArrayList albums = new ArrayList();
        // loadArtists fills a temporary list, which is copied into result and then cleared.
        mDBAdapter.loadArtists(albums);

        if (trimmed == null || trimmed.length() == 0) {
            Iterator<MusicElement> element = albums.iterator();
            while (element.hasNext()) {
                MusicElement e = element.next();
                result.add(e);
            }

        } else {
            // Substring match on the lowercased artist name: " Sky " becomes "sky" and matches
            // "Blue Sky". Entries with a null artist are skipped.
            Iterator<MusicElement> element = albums.iterator();
            while (element.hasNext()) {
                MusicElement e = element.next();
                if (e.artist != null) {
                    if (e.artist.toLowerCase().contains(trimmed)) {
                        result.add(e);
                    }
                }
            }
        }
        albums.clear();
        return result;
    }

    @Override
    protected void refreshView() {
        if (elements.isEmpty()) {
            ImageView imageView = (ImageView) emptyView.findViewById(R.id.ivNoResult);
            SkinManager skinManager = SkinManager.getInstance();

            // The search case also hides the floating add button, while the other case shows the
            // secondary line again.
            if (refreshPending) {
                // When user searches...
                primaryTextView.setText(R.string.list_search_no_artist);
                secondaryTextView.setVisibility(View.GONE);

                if (floatingAddButton != null) {
                    floatingAddButton.setVisibility(View.GONE);
                }

                imageView.setImageDrawable(skinManager.getDrawable(72));
            } else {
                primaryTextView.setText(R.string.list_no_song);
                secondaryTextView.setVisibility(View.VISIBLE);

                imageView.setImageDrawable(skinManager.getDrawable(31));
            }
            emptyView.setVisibility(View.VISIBLE);

            hideContent();
        } else {
            emptyView.setVisibility(View.GONE);
            showContent();
        }

        // The side index is updated before the base refreshView in both branches.
        updateSideIndex();
        super.refreshView();
    }

    @Override
    protected void loadItems() {
        // A new click listener is built on every call but is attached only when the list is first
        // created.
        ArtistItemClickListener listener = new ArtistItemClickListener(this);

        if (listView == null) {
            listView = (ListView) findViewById(R.id.TabListView);

            listAdapter = new ArtistListAdapter(this, elements, this, true);
            currentPage = 3;

            listView.setAdapter(listAdapter);

            listView.setOnItemClickListener(listener);
            listView.setOnItemLongClickListener(this);
            listView.setOnScrollListener(this);
            listView.setOnTouchListener(this);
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

        // The empty view is hidden before each reload, and refreshView decides again whether to
        // show it.
        emptyView.setVisibility(View.GONE);
        requestReload();
    }

    @Override
    protected void openAddToPlaylist() {
        Intent intent = new Intent(this, SelectItemsForAdd.class);
        intent.putExtra("add_type", 1);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate runs, which is the reverse of the other screens
        // here.
        setContentView(R.layout.local_music_tab_wrapper);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {

        // Position 0 is not handled; any other position is passed unchanged to getMusicElementAt and to
        // the menu listener.
        if (position > 0) {
            MusicElement element = getMusicElementAt(position);
            if (element != null) {
                showMenuWithIcon(
                    1,
                    element.artist,
                    new ArtistSongMenuListener(
                        this,
                        element.artist,
                        position,
                        element
                    )
                );
                return true;
            }
        }

        return false;
    }

    @Override
    public void onIndexChanged(int index) {
        // The side index passes its index without any offset; if no element is found, no menu is
        // shown.
        MusicElement element = getMusicElementAt(index);
        if (element != null) {
            showMenuWithIcon(
                1,
                element.artist,
                new ArtistSongMenuListener(
                    this,
                    element.artist,
                    index,
                    element
                )
            );
        }
    }

}
