/*
 * Shows local music folders as the first-level folder tab, filtered by the text
 * app.getScreenName() returns and sorted by title. loadItems wires the list, empty view, progress
 * container and add button once, then requests a reload; getItems builds the folder list and
 * refreshView switches between the list and the empty state. Tapping a folder opens its tracks
 * through FolderItemClickListener, while a long press or an adapter index change opens a
 * FolderSongMenuListener menu for that folder.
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
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.adapter.FolderListAdapter;
import com.dorvira.alsongkpop.menus.SelectItemsForAdd;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.ui.listener.IndexListener;
import com.dorvira.alsongkpop.utils.TitleComparator;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.ArrayList;
import java.util.Collections;

public class TabFolderActivity extends AbstractLocalTabFirstActivity implements IndexListener {
    /**
     * Set in loadItems; getItems relies on that having run first.
     */
    private MusicDatabase localMusicManager = null;

    @Override
    public final void onIndexChanged(int index) {
        MusicElement music = getMusicElementAt(index);
        // Indexes with no element show no menu.
        if(music != null) {
            showMenuWithIcon(1, music.title, new FolderSongMenuListener(this, music.title, index, music));
        }
    }

    /**
     * In both branches the side index is refreshed and the base class runs last. A search with no
     * hits hides the subtitle; an empty library shows it.
     */
    @Override
    protected final void refreshView() {
        if (elements.isEmpty()) { // This case means that no music exists.

            ImageView emptyStateImageView = (ImageView) emptyView.findViewById(R.id.ivNoResult);
            SkinManager skinManager = SkinManager.getInstance();
            // refreshPending selects the search wording list_search_no_folder over the
            // empty-library wording.
            if (refreshPending) {

                primaryTextView.setText(R.string.list_search_no_folder);
                secondaryTextView.setVisibility(View.GONE);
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
        } else { // This case means that music exists.

            emptyView.setVisibility(View.GONE);
            showContent();
        }
        updateSideIndex();
        super.refreshView();
    }

    @Override
    protected final void loadItems() {
        // Created on every call, but attached only when the list view is first set up.
        final FolderItemClickListener itemClickListener = new FolderItemClickListener(this);

        // Each null check lets later calls reuse the views and listeners set the first time.
        if (listView == null) {

            listView = (ListView) findViewById(R.id.TabListView);
            listAdapter = new FolderListAdapter(this, elements, this, true);
            currentPage = 5;
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(itemClickListener);
            listView.setOnItemLongClickListener(this);
            listView.setOnScrollListener(this);
            listView.setOnTouchListener(this);
        }

        if (localMusicManager == null) {

            localMusicManager = MusicDatabase.getInstance(getApplicationContext());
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

        if (floatingAddButton == null) {

            floatingAddButton = (ImageView) findViewById(R.id.btFloatingAdd);
            floatingAddButton.setClickable(true);
            floatingAddButton.setOnClickListener(clickListener);
        }

        // The empty view stays hidden while the reload runs; refreshView is where it is shown
        // again.
        emptyView.setVisibility(View.GONE);

        requestReload();

    }

    @Override
    protected final ArrayList getItems() {
        String modifiedToken = null;
        // A null filter counts as no filter.
        String filterText = app.getScreenName();
        if (filterText == null) {
            modifiedToken = "";
        } else {
            modifiedToken = filterText.toLowerCase();
        }

        ArrayList resultList = new ArrayList<MusicElement>();

        String token = modifiedToken.trim();

        boolean isEmptyStr1 = modifiedToken.isEmpty();
        boolean isEmptyStr2 = token.isEmpty();

        // Whitespace-only text matches nothing: for "  " the lowercased text is non-empty but
        // trims to "", so an empty list returns without reading the database.
        if (!isEmptyStr1 && isEmptyStr2) {
            return resultList;
        }

        ArrayList<MusicElement> list = new ArrayList<>();
        localMusicManager.loadFolders(list);

        // With no token every folder is kept; otherwise a folder matches when its lowercased title
        // contains the trimmed token, so filter "Pop " gives "pop", which matches "K-Pop Hits". A
        // null title never matches.
        if (token == null ||
            token.length() == 0) {
            for (MusicElement el : list) {

                resultList.add(el);
            }
        } else {
            for (MusicElement el : list) {
                if (el.title != null &&
                    el.title.toLowerCase().contains(token)) {

                    resultList.add(el);
                }
            }
        }

        // Only the temporary list is cleared; the matched elements stay in resultList.
        list.clear();

        // Sorting runs after filtering, so only kept folders are compared.
        Collections.sort(resultList, new TitleComparator());

        return resultList;
    }

    @Override
    protected final void openAddToPlaylist() {
        Intent intent = new Intent(this, SelectItemsForAdd.class);
        // add_type 3 is the value this folder tab sends to SelectItemsForAdd.
        intent.putExtra("add_type", 3);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so view lookups made during the base onCreate
        // see this layout.
        setContentView(R.layout.local_music_tab_wrapper);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and below are left unhandled and the long press is not consumed.
        if (position <= 0) {
            return false;
        }

        // The position is used unshifted, since this list adds no header view.
        MusicElement music = getMusicElementAt(position);
        if (music != null) {

            showMenuWithIcon(1, music.title, new FolderSongMenuListener(this, music.title, position, music));
            return true;
        }

        // Returning false lets the press fall through when no element exists there.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
