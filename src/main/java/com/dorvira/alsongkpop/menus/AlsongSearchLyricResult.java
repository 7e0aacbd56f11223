/*
 * Runs a lyric search for the title and artist passed as extras and lists the matches. onCreate
 * finds and skins the loading, no-result and list views, reads the title, artist, count and item
 * extras, then calls startSearch before it builds the toolbar, whose title shows count.
 * startSearch either shows the no-result view with a toast when the network rules block a search,
 * or starts a SearchLyricTask kept in searchTask. Row clicks go to LyricResultItemClickListener
 * and clicks on the retry text go to LyricResultActionListener. A reply to request 113, or
 * playback with no song, finishes the activity with a result for the caller.
 */
package com.dorvira.alsongkpop.menus;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.broadcastreceiver.AlsongSongChangedListener;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.NetworkState;
import com.dorvira.alsongkpop.wrapper.MusicElement;

public class AlsongSearchLyricResult extends Activity implements com.dorvira.alsongkpop.broadcastreceiver.listener.SongChangedListener {
    private Toolbar toolbar;
    String title;
    String artist;
    MusicElement item;
    /**
     * Overwritten in onCreate by the "count" extra, which becomes 0 when the extra is missing.
     */
    int count = 1000000;
    ViewGroup layout;
    View loadingView;
    View noResultView;
    TextView noResultRetry;
    ListView resultList;
    TextView loadingText;
    TextView noResultText;
    com.dorvira.alsongkpop.skin.SkinManager themeManager;
    int pageIndex;
    SearchLyricTask searchTask;
    private SharedPreferences prefs;

    private AlsongSongChangedListener songChangedListener;

    public AlsongSearchLyricResult() {
        title = null;
        artist = null;
        item = null;

        layout = null;
        loadingView = null;
        noResultView = null;
        noResultRetry = null;
        resultList = null;
        loadingText = null;
        noResultText = null;
        themeManager = null;

        pageIndex = 1;
        searchTask = null;
        prefs = null;
        songChangedListener = null;
    }

    /**
     * With wifi or bluetooth the search always runs. Without them it runs only if
     * AlsongUtils.isMobileDataAllowed permits mobile data and NetworkState reports it available.
     * In every other case a toast gives the reason and the no-result view replaces the loading
     * view and the list.
     */
    final void startSearch() {
        boolean shouldNotify = true;
        boolean connectedUsingWifi;

        connectedUsingWifi = NetworkState.isWifiOrBluetoothConnected(this);
        // Mobile data is turned off for the app and there is no wifi, so the wifi toast is shown.
        if (!AlsongUtils.isMobileDataAllowed(this) && !connectedUsingWifi) {
            Toast.makeText(this, R.string.search_lyric_wifi_toast, Toast.LENGTH_SHORT).show();
            loadingView.setVisibility(View.GONE);
            resultList.setVisibility(View.GONE);
            noResultView.setVisibility(View.VISIBLE);
            shouldNotify = false;
        } else if (!connectedUsingWifi && !NetworkState.isMobileDataAvailable(this)) {
            Toast.makeText(this, R.string.search_lyric_3g_toast, Toast.LENGTH_SHORT).show();
            loadingView.setVisibility(View.GONE);
            resultList.setVisibility(View.GONE);
            noResultView.setVisibility(View.VISIBLE);
            shouldNotify = false;
        }

        if (shouldNotify) {
            // Each call makes a new task, because an AsyncTask instance can be executed only once
            // and a retry cannot reuse the old one.
            searchTask = new SearchLyricTask(this);
            searchTask.execute(new Void[0]);
        }
    }

    @Override
    protected void onActivityResult(int request_value, int result_value, Intent data) {
        super.onActivityResult(request_value, result_value, data);
        // Only a RESULT_OK (-1) reply to request 113 that carries data is handled, and its isOkay
        // flag is passed on unchanged.
        if (data != null && result_value == -1 && request_value == 113) {
            boolean isOkay = data.getBooleanExtra("isOkay", false);
            if (isOkay) {
                Intent intentOk = new Intent();
                intentOk.putExtra("isOkay", true);
                setResult(-1, intentOk);
                finish();
            } else {
                Intent intentNo = new Intent();
                intentNo.putExtra("isOkay", false);
                setResult(-1, intentNo);
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_lyric_result);
        themeManager = com.dorvira.alsongkpop.skin.SkinManager.getInstance();

        if (Build.VERSION.SDK_INT >= 21 ) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar));
        }

        if (songChangedListener == null) {
            songChangedListener = new AlsongSongChangedListener(this, this);
        }
        if (loadingText == null) {
            loadingText = (TextView) findViewById(R.id.DefaultCategoryTextView);
        }
        if (layout == null) {
            layout = (ViewGroup) findViewById(R.id.search_lyric_result_layout);
        }

        if (loadingView == null) {
            loadingView = findViewById(R.id.TabLoadingView);
            // Backgrounds, the selector and the divider come from the skin manager by index, so
            // the views follow the current skin.
            AlsongUtils.setBackground(loadingView, themeManager.getDrawable(0));
        }

        if (noResultView == null) {
            noResultView = findViewById(R.id.SearchResultNoResultView);
        }
        if (noResultText == null) {
            noResultText = (TextView) findViewById(R.id.SearchResultNoResultTop);
            noResultText.setTextColor(themeManager.getColor(49));
        }
        
        if (resultList == null) {
            resultList = (ListView) findViewById(R.id.SelectListView);
            // The skin's selector is applied only on API 11 or later.
            if (Build.VERSION.SDK_INT >= 11) {
                resultList.setSelector(themeManager.getDrawable(3));
            }
            AlsongUtils.setBackground(resultList, themeManager.getDrawable(0));
            resultList.setDivider(themeManager.getDrawable(22));
            resultList.setOnItemClickListener(new LyricResultItemClickListener(this));
        }
        if (prefs == null) {
            prefs = AlsongUtils.getPreferences(this);
        }
        // The retry text is a child of noResultView, so it can be looked up only once that view
        // has been found.
        if (noResultView != null && noResultRetry == null) {
            noResultRetry = (TextView) noResultView.findViewById(R.id.SearchResultNoResultBottom);
            noResultRetry.setTextColor(themeManager.getColor(49));
            noResultRetry.setBackgroundResource(themeManager.getResourceId(2));
            noResultRetry.setOnClickListener(new LyricResultActionListener(this));
        }
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        artist = intent.getStringExtra("artist");
        count = intent.getIntExtra("count", 0);
        item = (MusicElement) intent.getParcelableExtra("item");
        // The search starts before the toolbar exists; count is then placed into the header
        // string's format slot for the toolbar title.
        startSearch();
        
        toolbar = (Toolbar) findViewById(R.id.search_lyric_result_toolbar);
        toolbar.setTitle(String.format(getApplicationContext().getResources()
                .getString(R.string.search_lyric_result_category_header_for_toolbar), count));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha); 
        toolbar.setNavigationOnClickListener(new LyricResultCloseListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (songChangedListener != null) {
            songChangedListener.unregister(this);
            songChangedListener = null;
        }
        // The list drops its adapter before any running task is cancelled.
        resultList.setAdapter(null);
        // Cancelling may interrupt the task; any exception is ignored so that prefs is still
        // cleared.
        try {
            if (searchTask != null) {
                searchTask.cancel(true);
            }
        }
        catch (Exception e) {
        }
        prefs = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.dorvira.alsongkpop.skin.SkinManager manager = com.dorvira.alsongkpop.skin.SkinManager.getInstance();
        // Only the background color is reapplied on resume, while the other skin colors were set
        // once in onCreate.
        layout.setBackgroundColor(manager.getColor(46));
    }

    @Override
    protected void onStart() {
        super.onStart();
        AlsongAndroid application = (AlsongAndroid) this.getApplicationContext();
        application.onActivityStarted();
    }

    @Override
    public final void onSongChanged(MusicElement musicElement) {
        // Result 100 closes the list when playback has no song; a switch to another song leaves it
        // open.
        if (musicElement == null || musicElement.songId == null) {
            setResult(100, new Intent());
            finish();
        }
    }

    @Override
    public final void onStatusChanged(boolean flag) {
    }

    @Override
    public final void onStreamingError(int i, String s) {
    }

    @Override
    protected void onStop() {
        super.onStop();
        AlsongAndroid application = (AlsongAndroid) this.getApplicationContext();
        application.onActivityStopped();
    }
}
