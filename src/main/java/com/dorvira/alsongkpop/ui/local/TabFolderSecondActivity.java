/*
 * Lists the tracks of one folder whose path arrives as the key extra of a folder_action intent, as
 * sent by FolderItemClickListener. loadItems looks up the views once, reads the path from the
 * current intent, shows it in the category bar and puts its last segment in the toolbar, then
 * requests a reload; getItems reads that folder's tracks. An empty header view sits at list
 * position 0, so the click handlers subtract one to reach an element index. onNewIntent swaps in
 * the new intent and sets needsRefresh for a different folder.
 */
package com.dorvira.alsongkpop.ui.local;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.adapter.FileNameTailAdapter;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.ui.listener.IndexListener;
import com.dorvira.alsongkpop.utils.AlsongUtils;

import java.util.ArrayList;

public class TabFolderSecondActivity extends AbstractLocalTabSecondActivity implements IndexListener {
    /**
     * These three views are looked up in loadItems and restyled from the skin on each resume.
     */
    ImageView folderNameDivider = null;
    ViewGroup categoryLayout = null;
    TextView defaultCategoryText = null;

    /**
     * Null until a folder_action intent is read; left unchanged when the intent has another
     * action.
     */
    private String folderPath = null;
    private MusicDatabase musicManager = null;

    //----------------------------------------------------------
    // For index changed listener of FileNameTailAdapter
    @Override
    public final void onIndexChanged(int index) {
        // The adapter's index is passed as is, while list clicks subtract the header first.
        showItemOptions(index);
    }

    @Override
    protected final void refreshView() {
        // The base refresh runs first, then the element count picks the list or the empty view.
        super.refreshView();

        if (elements.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            hideContent();
        } else {
            emptyView.setVisibility(View.GONE);
            showContent();
        }

        ArrayList  trackTemp= new ArrayList<>();
        MusicDatabase.getInstance(this).loadFolderTracks(trackTemp, folderPath);
    }


    @Override
    protected final void loadItems() {

        if (listView == null) {

            listView = (ListView) findViewById(R.id.TabListView);
            // The header takes position 0, which is why onItemClick and onItemLongClick shift
            // positions by one.
            listView.addHeaderView(new View(this));

            listAdapter = new FileNameTailAdapter(this, elements, this);
            listAdapter.tailImageVisible = false;
            currentPage = 10;
            listView.setFastScrollEnabled(true);
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);
            listView.setOnScrollListener(this);
            listView.setOnTouchListener(this);
        }

        if (categoryLayout == null) {

            categoryLayout = (ViewGroup) findViewById(R.id.categoryLayout);
        }

        if (defaultCategoryText == null) {

            defaultCategoryText = (TextView) findViewById(R.id.DefaultCategoryTextView);
        }

        if (folderNameDivider == null) {

            folderNameDivider = (ImageView) findViewById(R.id.FolderNameDivider);
        }

        if (musicManager == null) {

            musicManager = MusicDatabase.getInstance(getApplicationContext());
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

        Intent intent = getIntent();

        String lastPath = "";
        if (intent != null) {

            String action = intent.getAction();

            // Other actions leave folderPath and the category text as they were and give an empty
            // toolbar title.
            if ("folder_action".equals(action)) {

                String key = intent.getStringExtra("key");

                folderPath = key;
                defaultCategoryText.setText(folderPath);

                // 0x02F is '/'. For "/sdcard/Music/kpop" lPos points at the last slash and
                // lastPath becomes "kpop"; with a trailing slash such as "/sdcard/Music/" lPos + 1
                // equals the length, so lastPath stays empty; with no slash lPos is -1 and it also
                // stays empty.
                int lPos = folderPath.lastIndexOf(0x02F);
                if (lPos >= 0 && lPos + 1 < folderPath.length()) {
                    lastPath = folderPath.substring(lPos + 1);
                }
            }

        } else {

            defaultCategoryText.setText("경로를 알 수 없음");
        }
        setToolbarTitle(lastPath);

        emptyView.setVisibility(View.GONE);

        requestReload();
    }

    @Override
    protected final ArrayList getItems() {
        ArrayList resultList = new ArrayList<>();
        // No filter text applies here; every track MusicDatabase returns for the folder is listed.
        musicManager.loadFolderTracks(resultList, folderPath);

        return resultList;
    }

    //----------------------------------------------------------
    // Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Here the base onCreate runs before the layout is set, the reverse of the first-level
        // tabs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_folder_second);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Position 0 is the header view; position 3 maps to element 2.
        if (position <= 0) {
            return;
        }

        scrollToItem(position - 1);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (position <= 0) {
            return false;
        }

        // Any row past the header returns true, so the long press is consumed.
        showItemOptions(position - 1);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes getIntent in loadItems return the new folder path instead of the
        // launching one; needsRefresh marks that the screen must be refreshed for it.
        setIntent(intent);

        needsRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        SkinManager skinManager = SkinManager.getInstance();
        // Null checks skip views that loadItems has not looked up yet.
        if (categoryLayout != null) {
            AlsongUtils.setBackground(
                categoryLayout,
                skinManager.getDrawable(69)
            );
        }

        if (defaultCategoryText != null) {

            defaultCategoryText.setTextColor(skinManager.getColor(31));
            AlsongUtils.setBackground(
                defaultCategoryText,
                skinManager.getDrawable(69)
            );
        }

        if (folderNameDivider != null) {
            folderNameDivider.setBackgroundResource(skinManager.getResourceId(16));
        }
    }
}
