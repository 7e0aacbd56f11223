/*
 * Runs the local music section as four tabs: all songs, artists, albums and folders. Each tab is a
 * child activity started through the local activity manager, and the last chosen tab is kept in
 * preferences. Restoring the tab at start, tab clicks and the reset in onComplete all go through
 * onClick, which clears the child stack and starts the chosen tab's first screen. Typing in the
 * toolbar's search view is debounced through a handler, and a pending search text is stored as the
 * application's screen name, which the album tab reads as its filter. filterTabCounts writes match
 * counts into the tab labels, and menu calls are forwarded to the current child.
 */
package com.dorvira.alsongkpop.ui.local;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.ui.AlsongTabActivity;
import com.dorvira.alsongkpop.ui.OnceTooltip;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.views.callback.CompletionCallback;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.ArrayList;

/**
 * As a CompletionCallback, onComplete rebuilds the section from the all-songs tab with plain tab
 * titles.
 */
public class AlsongLocalTabActivity extends AbstractNavigateGroup implements SearchView.OnQueryTextListener,
    View.OnClickListener, CompletionCallback {

    // 탭들의 부모
    View tabView;

    // 각각의 탭들, 순서는 탭1, 탭2, 탭3, 탭4 순으로
    ArrayList tabViews;

    // 각각의 탭 이름들 [모두, 가수, 앨범, 폴더]
    ArrayList tabTitles;

    // 현재 탭, default 는 탭1
    int currentTab = 0;

    private SharedPreferences prefs = null; // 설정

    /**
     * Nearest AlsongTabActivity ancestor, found in onCreate; updateTabSelection hides the tooltip
     * only when one was found.
     */
    AlsongTabActivity tabActivity = null;

    // 액션 바에서의 검색 창
    public SearchView searchView;

    // 보류된 검색어
    String pendingQuery;

    // 검색어 필터링 핸들러
    private Handler searchHandler;

    // 기기 내의 모든 음악 목록을 저장하고 있는 곳
    MusicDatabase musicRepository;

    // 탭별 갯수 계산을 위한 임시 목록
    ArrayList musicList;

    // 상단 액션바 제어
    Toolbar toolbar;

    /**
     * tabViews and tabTitles must be filled before onClick restores the saved tab, because onClick
     * indexes both. That restore starts a child even though prevTab equals currentTab, since no
     * child activity is running yet.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialize preferences
        prefs = AlsongUtils.getPreferences(this);

        // find tab views
        Activity mainActivity = getParent();
        tabViews = new ArrayList<>(4);
        tabView = mainActivity.findViewById(R.id.local_tab);
        tabView.setOnClickListener(this);
        tabViews.add((TextView) mainActivity.findViewById(R.id.local_tab_all));
        tabViews.add((TextView) mainActivity.findViewById(R.id.local_tab_artist));
        tabViews.add((TextView) mainActivity.findViewById(R.id.local_tab_album));
        tabViews.add((TextView) mainActivity.findViewById(R.id.local_tab_folder));
        for (Object tabView : tabViews) {
            ((TextView) tabView).setOnClickListener(this);
        }

        // set tab names
        tabTitles = new ArrayList<String>(4);
        tabTitles.add(getString(R.string.local_tab_show_all)); // 모두
        tabTitles.add(getString(R.string.local_tab_artist)); // 가수
        tabTitles.add(getString(R.string.local_tab_album)); // 앨범
        tabTitles.add(getString(R.string.local_tab_folder)); // 폴더

        // restore last selected tab
        currentTab = prefs.getInt("local_last_tab_position", currentTab);
        onClick((View)tabViews.get(currentTab));

        // 이 두개는 행간 필터링 갯수 확인용
        musicRepository = MusicDatabase.getInstance(this);
        musicList = new ArrayList<>();

        // find parent tab activity
        Activity parent = getParent();
        // Walks up the parent chain to the first AlsongTabActivity; if there is none, tabActivity
        // stays null.
        while ( parent != null ) {
            if(parent instanceof AlsongTabActivity) {
                tabActivity = (AlsongTabActivity)parent;
                break;
            }
            parent = parent.getParent();
        }

        // notify ads
        AlsongAndroid.getInstance().notifier.startTimer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Building the menu is left to the child screen on top, and its result decides whether the
        // menu shows.
        return getLocalActivityManager().getCurrentActivity().onCreateOptionsMenu(menu);
    }

    /**
     * Handles item selections
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return getLocalActivityManager().getCurrentActivity().onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The child's return value is ignored, so this group always reports the menu as ready to
        // show.
        getLocalActivityManager().getCurrentActivity().onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Detaches every click listener before the list is cleared; closeTimer pairs with the
        // startTimer call in onCreate.
        for (Object tabView : tabViews) {
            ((TextView) tabView).setOnClickListener(null);
        }
        tabViews.clear();
        tabView.setOnClickListener(null);

        // notify ads
        AlsongAndroid.getInstance().notifier.closeTimer();

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Example: clicking the artist view while tab 0 runs gives prevTab 0 and currentTab 1. The
        // keyboard is hidden, 1 is saved, any pending search is cancelled, all children are
        // removed, and TabArtistActivity starts under tabTitles index 1. A click on the strip
        // container matches no case, so it only restarts the current tab when no child is running.
        int prevTab = currentTab;
        switch (v.getId()) {
            case R.id.local_tab_all:
                currentTab = 0;
                break;
            case R.id.local_tab_artist:
                currentTab = 1;
                break;
            case R.id.local_tab_album:
                currentTab = 2;
                break;
            case R.id.local_tab_folder:
                currentTab = 3;
                break;
        }

        // 현재 탭이 null 이거나 과거의 탭이랑 현재의 탭과 다르면
        if (getLocalActivityManager().getCurrentActivity() == null || prevTab != currentTab) {

            // 키보드 내리기
            InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(v.getWindowToken(), 0);

            Intent intent = null;
            switch (currentTab) {
                case 0:
                    intent = new Intent(this, TabShowAllActivity.class).setAction("first_showall");
                    break;
                case 1:
                    intent = new Intent(this, TabArtistActivity.class).setAction("first_artist");
                    break;
                case 2:
                    intent = new Intent(this, TabAlbumGridViewActivity.class).setAction("first_album");
                    break;
                case 3:
                    intent = new Intent(this, TabFolderActivity.class).setAction("first_folder");
                    break;
            }

            // 현재 탭을 설정에 저장
            prefs.edit().putInt("local_last_tab_position", currentTab).apply();

            // 이전의 서치를 중단
            cancelPendingSearch();

            // remove all activities
            getLocalActivityManager().removeAllActivities();
            // navStack may be null before any child has started; clearing it keeps the group's
            // back stack in step with the emptied activity manager.
            if (navStack != null) {
                navStack.clear();
            }

            // 새로운 탭 세팅
            startChildActivity((String)tabTitles.get(currentTab), intent);

            // 현재의 탭을 설정
            updateTabSelection();
        }
    }

    /**
     * The toolbar and search view come from an ancestor's layout and menu, and they are kept once
     * found. While either is still null, the lookup is retried on each resume. The query listener
     * registered here is removed again in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // find toolbar
        if ( toolbar == null ) {
            Activity parent = getParent();
            // Climbs the ancestors until one of them has R.id.main_toolbar, or there are no more
            // parents.
            while (parent != null && toolbar == null) {
                toolbar = (Toolbar) parent.findViewById(R.id.main_toolbar);
                if (toolbar == null)
                    parent = parent.getParent();
            }
        }
        // set search view
        if ( searchView == null && toolbar != null && toolbar.getMenu() != null ) {
            MenuItem item = toolbar.getMenu().findItem(R.id.action_search);
            if ( item != null ) {
                searchView = (SearchView)MenuItemCompat.getActionView(item);
            }
        }
        if ( searchView != null )
            searchView.setOnQueryTextListener(this);
    }

    /**
     * Undoes onResume's listener, hides the keyboard and drops any debounced search still waiting;
     * cancelPendingSearch keeps its text as the screen name.
     */
    @Override
    public void onPause() {
        super.onPause();

        if ( searchView != null ) {
            searchView.setOnQueryTextListener(null);
            InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }

        cancelPendingSearch();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key opens the popup of the nearest AlsongTabActivity ancestor, and the
        // event is still passed on to super.
        if ( keyCode == KeyEvent.KEYCODE_MENU ) {
            Activity parent = getParent();
            while ( parent != null ) {
                if(parent instanceof AlsongTabActivity) {
                    ((AlsongTabActivity) parent).openPopupMenu();
                    break;
                }
                parent = parent.getParent();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView take its default action; filtering is driven only by
        // onQueryTextChange.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // The handler is created on first use and then reused for every later change.
        if ( searchHandler == null ) {
            searchHandler = new LocalTabHandler(this);
        }

        // 검색어가 없어졌을 때
        if (newText.isEmpty()) {
            // 검색하고있는 지우기 및 아래의 여러 탭중에서 검색어와 일치하는 부분 제거
            clearSearch();
        } else {
            pendingQuery = newText;
            // Example: typing "a", "ab" and "abc" 200 ms apart removes the queued message 1 each
            // time and queues a new one. Only "abc" is pending when the handler gets the message,
            // 750 ms after the last key.
            searchHandler.removeMessages(1);
            Message searchMessage = searchHandler.obtainMessage(1);
            searchHandler.sendMessageDelayed(searchMessage, 750L);	// # of ms
        }

        return false;
    }

    /**
     * The back arrow of the second toolbar: leaves the open screen for the one beneath. The root
     * stays.
     */
    public final void onActionClick() {
        finishCurrent();
    }

    // 첫 단계 화면일 때만 현재 액티비티를 반환
    final AbstractLocalTabFirstActivity getCurrentFirstActivity() {
        AbstractLocalTabFirstActivity activity = null;
        // Only at stack depth 1 is the top child a first-level tab screen. Deeper screens give
        // null, so clearSearch then skips the reload.
        int depth = getStackSize();
        switch ( depth ) {
            case 1:
                activity = (AbstractLocalTabFirstActivity) getLocalActivityManager().getCurrentActivity();
                break;
        }
        return activity;
    }

    /**
     * 현재 추가된 탭을 업데이트 함
     */
    private void updateTabSelection() {
        // Every selection is cleared first, so exactly the view at currentTab ends up selected.
        for (Object tabView : tabViews)
            ((TextView) tabView).setSelected(false);
        ((TextView) tabViews.get(currentTab)).setSelected(true);

        // hide tooltip on mainWindow
        if ( tabActivity != null )
            OnceTooltip.getInstance().hide();

    }

    /**
     * 지우기 버튼 누르면 일어날 일들
     */
    public final void clearSearch() {

        // clear query
        pendingQuery = null;
        ((AlsongAndroid)getApplication()).setScreenName(null);

        // update tab counts
        filterTabCounts(null);

        // 다시로드
        AbstractLocalTabFirstActivity firstActivity = getCurrentFirstActivity();
        // refreshPending is reset before reloading; the album tab uses this flag to choose between
        // its no-search-result and no-song messages.
        if ( firstActivity != null ) {
            firstActivity.refreshPending = false;
            firstActivity.requestReload();
        }
    }

    /**
     * 검색되고 있던 작업 중단
     */
    private void cancelPendingSearch() {
        // Drops queued message 1, then moves any pending query into the screen name, so the typed
        // text survives the cancelled debounce.
        if ( searchHandler != null )
            searchHandler.removeMessages(1);
        if ( pendingQuery != null ) {
            ((AlsongAndroid)getApplication()).setScreenName(pendingQuery);
            pendingQuery = null;
        }
    }

    /**
     * A non-null query is lowercased once, and each tab's title is written followed by its match
     * count in parentheses. A null query restores the plain titles. musicList is shared scratch
     * space: each count fills it, reads it and clears it, so the next count starts from an empty
     * list.
     */
    public final void filterTabCounts(String query) {
        if ( query != null ) {

            query = query.toLowerCase();

            // show all tab (song count)
            TextView textView = ((TextView) tabViews.get(0));
            String titleText = getString(R.string.local_tab_show_all);
            // The song count is simply how many entries searchTracks places in musicList for the
            // query.
            musicRepository.searchTracks(musicList, query);
            int songCounter = musicList.size();
            musicList.clear();
            textView.setText(titleText + "(" + songCounter + ")");

            // artist tab (artist count)
            ((TextView) tabViews.get(1)).setText(
                    getString(R.string.local_tab_artist) + "(" + countArtistMatches(query) + ")");

            // album tab (album count)
            ((TextView) tabViews.get(2)).setText(
                    getString(R.string.local_tab_album) + "(" + countAlbumMatches(query) + ")");

            // folder tab (folder count)
            ((TextView) tabViews.get(3)).setText(
                    getString(R.string.local_tab_folder) + "(" + countFolderMatches(query) + ")");
        } else { // 검색어가 제거 되었을 때
            ((TextView) tabViews.get(0)).setText(R.string.local_tab_show_all);
            ((TextView) tabViews.get(1)).setText(R.string.local_tab_artist);
            ((TextView) tabViews.get(2)).setText(R.string.local_tab_album);
            ((TextView) tabViews.get(3)).setText(R.string.local_tab_folder);
        }
    }

    /**
     * 검색어를 포함하는 폴더 수
     */
    private int countFolderMatches(String query) {
        // Counts folders whose title contains the trimmed query. An empty query counts every
        // folder with a title, because contains("") is true. A query of only spaces, such as "  ",
        // trims to "" while query is non-empty, so the test fails and 0 is returned.
        int matches = 0;
        String keyword = query.trim();
        if ( query.isEmpty() || !keyword.isEmpty() ) {
            musicRepository.loadFolders(musicList);
            for ( MusicElement element : ((ArrayList<MusicElement>)musicList) ) {
                String title = element.title;
                if ( title != null && title.toLowerCase().contains(keyword) ) {
                    ++matches;
                }
            }
            musicList.clear();
        }
        return matches;
    }

    /**
     * 가수 이름이나 앨범 이름에 검색어를 포함하는 앨범 수
     */
    private int countAlbumMatches(String query) {
        // An album is counted once even when both its artist and its album name match, because the
        // album test is an else-if.
        int matches = 0;
        String keyword = query.trim();
        // 검색어가 비었거나 공백만이 아니면 실행, 그게 아닐시 0 반환
        if ( query.isEmpty() || !keyword.isEmpty() ) {
            musicRepository.loadAlbums(musicList);
            for ( MusicElement element : ((ArrayList<MusicElement>)musicList) ) {
                String artist = element.artist;
                String album = element.album;
                // artist 는 가수 이름, album 는 앨범 이름
                if ( artist != null && artist.toLowerCase().contains(keyword) ) {
                    ++matches;
                } else if ( album != null && album.toLowerCase().contains(keyword) ) {
                    ++matches;
                }
            }
            musicList.clear();
        }
        return matches;
    }

    /**
     * 가수 이름에 검색어를 포함하는 가수 수
     */
    private int countArtistMatches(String query) {
        // Same whitespace rule as the folder count. filterTabCounts has already lowercased the
        // query, so only the artist name is lowercased here.
        int matches = 0;
        String keyword = query.trim();
        // 검색어가 공백만으로 되어 있으면 0 반환
        if ( query.isEmpty() || !keyword.isEmpty() ) {
            musicRepository.loadArtists(musicList);
            for ( MusicElement element : ((ArrayList<MusicElement>)musicList) ) {
                String artist = element.artist;

                // 만약 가수이름이 입력한 쿼리를 포함할 때
                if ( artist != null && artist.toLowerCase().contains(keyword) ) {
                    ++matches;
                }
            }
            musicList.clear();
        }
        return matches;
    }

    @Override
    public void onComplete() {
        // Drops every child screen and the stored search text, then resets all four labels to the
        // plain titles that filterTabCounts(null) would also write.
        getLocalActivityManager().removeAllActivities();
        ((AlsongAndroid)getApplication()).setScreenName(null);
        ((TextView) tabViews.get(0)).setText(R.string.local_tab_show_all);
        ((TextView) tabViews.get(1)).setText(R.string.local_tab_artist);
        ((TextView) tabViews.get(2)).setText(R.string.local_tab_album);
        ((TextView) tabViews.get(3)).setText(R.string.local_tab_folder);
        // removeAllActivities leaves getCurrentActivity() on the destroyed child, so no tab counts
        // as current and onClick starts tab 0 again even if it was already current.
        currentTab = -1;
        onClick((View)tabViews.get(0));
        onStart();
    }
}
