/*
 * Shows one lyric, chosen by the "id" extra, in a LyricViewer and keeps its highlighted line in
 * step with the playing song. onCreate finds and skins the views, wires the seek and scroll-touch
 * listeners and the save menu, then calls loadLyrics, which either starts a LoadLyricTask or shows
 * the no-wifi or failed-network view. While the activity is resumed, scrollRunnable is scheduled
 * on handler, and syncLyricPosition reads the player position through the service to choose the
 * line. autoScroll picks the selection mode and is set true again after a seek.
 * ParcelableSyncLyricToken copies a LyricLineSource's lines into arrays that can travel in a
 * Parcel.
 */
package com.dorvira.alsongkpop.menus;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.broadcastreceiver.AlsongSongChangedListener;
import com.dorvira.alsongkpop.service.AlsongServiceBinder;
import com.dorvira.alsongkpop.ui.AlsongActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.LyricLineSource;
import com.dorvira.alsongkpop.utils.NetworkState;
import com.dorvira.alsongkpop.views.LyricViewer;
import com.dorvira.alsongkpop.wrapper.MusicElement;

public class AlsongSearchLyricViewer extends AlsongActivity implements com.dorvira.alsongkpop.broadcastreceiver.listener.SongChangedListener, com.dorvira.alsongkpop.views.callback.ProgressCallback {
    private Toolbar toolbar;
    LyricViewer lyricView;
    String lyricId;
    View scrollView;
    View failedNetworkView;
    TextView failedNetworkRetry;
    View noWifiView;
    View noWifiRetry;
    Dialog wifiDialog;
    MusicElement musicElement;
    LoadLyricTask lyricLoadTask;
    String title;
    String artist;
    private com.dorvira.alsongkpop.skin.SkinManager themeManager;
    private SharedPreferences prefs;
    private AlsongSongChangedListener songChangedListener;

    private Runnable scrollRunnable;
    /**
     * new Handler() binds to the looper of the thread that builds the activity, so scrollRunnable
     * runs on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Index of the last line that selectLine accepted; it starts at 0.
     */
    int currentLine;
    /**
     * Starts true; disableAutoScroll clears it and onProgress sets it again.
     */
    boolean autoScroll;

    public AlsongSearchLyricViewer() {
        lyricView = null;
        scrollView = null;
        failedNetworkView = null;
        failedNetworkRetry = null;
        noWifiView = null;
        noWifiRetry = null;
        wifiDialog = null;
        musicElement = null;
        lyricLoadTask = null;
        title = null;
        artist = null;
        themeManager = null;
        prefs = null;
        songChangedListener = null;
        scrollRunnable = new ScrollPositionRunnable(this);
        currentLine = 0;
        autoScroll = true;
    }

    /**
     * Always returns true, so every menu click counts as handled; only the save item, and only
     * when an artist is known, starts a SaveLyricThread.
     */
    static boolean handleToolbarMenuItem(AlsongSearchLyricViewer viewer, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_select_add_to_playlist:
                if (viewer.artist != null) {
                    new SaveLyricThread(viewer, viewer.artist).start();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Three outcomes: with no wifi and mobile data not allowed, the no-wifi view is shown; with
     * wifi, or with mobile data allowed and available, a LoadLyricTask runs; with mobile data
     * allowed but unavailable, the failed-network view is shown.
     */
    final void loadLyrics() {
        boolean wifiConnected;
        boolean mobileDataAllowed;
        boolean networkUsable;
        
        wifiConnected = NetworkState.isWifiOrBluetoothConnected(this);
        mobileDataAllowed = AlsongUtils.isMobileDataAllowed(this);
        networkUsable = mobileDataAllowed || wifiConnected;

        if (!networkUsable) {
            lyricView.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            noWifiView.setVisibility(View.VISIBLE);
            failedNetworkView.setVisibility(View.GONE);
            return;
        }

        if (wifiConnected || NetworkState.isMobileDataAvailable(this)) {
            // A new task is made on each call, because an AsyncTask instance can be executed only
            // once.
            lyricLoadTask = new LoadLyricTask(this);
            lyricLoadTask.execute(new Void[0]);
            return;
        } else {
            lyricView.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            noWifiView.setVisibility(View.GONE);
            failedNetworkView.setVisibility(View.VISIBLE);
            return;
        }
    }

    final void scheduleScroll(int delayMillis) {
        // Removing before posting leaves at most one pending run of scrollRunnable.
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, delayMillis);
    }

    /**
     * Clears autoScroll, so later syncs select lines in the non-scrolling mode, and always returns
     * false.
     */
    static boolean disableAutoScroll(AlsongSearchLyricViewer viewer) {
        viewer.autoScroll = false;
        return false;
    }

    // Highlights the lyric line for the current playback position; returns the delay until the next sync, or -1 near the end of the song
    static int syncLyricPosition(AlsongSearchLyricViewer viewer) {
        AlsongServiceBinder service = viewer.getService();
        // A missing service, a negative position or a zero duration all fall through to the
        // default 100 ms delay.
        if (service != null) {
            int position = service.service.player.getCurrentPosition();
            int duration = service.getDuration();
            if (position >= 0 && duration > 0) {
                int lineIndex = viewer.lyricView.findLineIndex(position);
                // currentLine changes only when selectLine reports success, so a failed selection
                // is tried again on the next sync; the mode argument is 1 while auto-scrolling and
                // 2 otherwise.
                if (lineIndex >= 0 && lineIndex != viewer.currentLine && viewer.lyricView.selectLine(lineIndex, viewer.autoScroll ? 1 : 2)) {
                    viewer.currentLine = lineIndex;
                }
                // With duration 180000 and position 179600, 180100 > 180000, so -1 is returned and
                // the caller stops rescheduling.
                if (position + 500 > duration) {
                    return -1;
                }
            }
        }
        return 100;
    }

    @Override
    public final void onProgress(int seekPosition) {
        AlsongServiceBinder service = getService();
        if (service != null) {
            // Retries seekTo up to 10 times, 10 ms apart (at most about 100 ms of sleep). It
            // then continues whether or not the call succeeded.
            for (int j = 0; j < 10 && !service.seekTo(seekPosition); j++) {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // The line is chosen from the position the player reports after seeking, not from
            // seekPosition.
            int position = service.service.player.getCurrentPosition();
            int lineIndex = lyricView.findLineIndex(position);
            if (lineIndex >= 0) {
                lyricView.selectLine(lineIndex, 1);
            }
            // A seek made from the lyric view turns auto-scroll back on.
            autoScroll = true;
        }
    }

    @Override
    public final void onSongChanged(MusicElement song) {
        if (song == null || song.songId == null) {
            setResult(100, new Intent());
            finish();
        } else {
            if (song.trackId == musicElement.trackId) {
                handler.post(scrollRunnable);
            } else {
                handler.removeCallbacks(scrollRunnable);
                lyricView.selectLine(0, 0);
                lyricView.synced = false;
            }
        }
    }

    @Override
    public final void onStatusChanged(boolean flag) {
    }

    @Override
    public final void onStreamingError(int i, String s) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_lyric_viewer);

        if (Build.VERSION.SDK_INT >= 21 ) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
        
        if (songChangedListener == null) {
            songChangedListener = new AlsongSongChangedListener(this, this);
        }
        
        // Title and artist start cleared on every create, so the save action needs artist to be
        // set later before it does anything.
        artist = null;
        title = null;
        themeManager = com.dorvira.alsongkpop.skin.SkinManager.getInstance();
        if (prefs == null) {
            prefs = AlsongUtils.getPreferences(this);
        }
        if (lyricView == null) {
            lyricView = (LyricViewer) findViewById(R.id.MusicPlayerLyricView);
            AlsongUtils.setBackground(lyricView, themeManager.getDrawable(0));
        }
        if (wifiDialog == null) {
            wifiDialog = AlsongUtils.createDialog(this, R.string.search_lyric_wifi_dialog_title, R.string.search_lyric_wifi_dialog_body, R.string.search_lyric_wifi_dialog_pos, R.string.search_lyric_wifi_dialog_neg, new SearchDialogCallback(this));
        }
        if (scrollView == null) {
            scrollView = findViewById(R.id.MusicPlayerLyricsScroll);
            AlsongUtils.setBackground(scrollView, themeManager.getDrawable(0));
        }
        if (failedNetworkView == null) {
            failedNetworkView = findViewById(R.id.SearchResultFailedNetworkView);
            AlsongUtils.setBackground(failedNetworkView, themeManager.getDrawable(0));
        }
        if (failedNetworkView != null && failedNetworkRetry == null) {
            failedNetworkRetry = (TextView) failedNetworkView.findViewById(R.id.SearchResultFailedNetworkBottom);
            failedNetworkRetry.setTextColor(themeManager.getColor(49));
            failedNetworkRetry.setOnClickListener(new HideClickListener(this));
        }
        if (noWifiView == null) {
            noWifiView = findViewById(R.id.SearchResultNoWifiView);
            AlsongUtils.setBackground(noWifiView, themeManager.getDrawable(0));
        }
        if (noWifiView != null && noWifiRetry == null) {
            noWifiRetry = noWifiView.findViewById(R.id.SearchResultNoWifiBottom);
            noWifiRetry.setOnClickListener(new ShowDialogClickListener(this));
        }
        // The viewer reports user seeks to this activity's onProgress.
        lyricView.setOnSeekListener(this);
        lyricView.setOnScrollViewTouchListener(new ScrollTouchListener(this));
        Intent intent = getIntent();
        lyricId = intent.getStringExtra("id");
        musicElement = (MusicElement) intent.getParcelableExtra("item");
        // Without a lyric id the activity closes with result 100 and skips the toolbar setup and
        // loadLyrics below.
        if (lyricId == null) {
            setResult(100, new Intent());
            finish();
            return;
        }

        toolbar = (Toolbar) findViewById(R.id.search_lyric_viewr_toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha); 
        toolbar.setNavigationOnClickListener(new FinishClickListener2(this));

        toolbar.inflateMenu(R.menu.toolbar_lyric_save_menu);
        // The first item of the inflated save menu is made visible explicitly.
        toolbar.getMenu().getItem(0).setVisible(true);
        toolbar.setOnMenuItemClickListener(new MenuItemClickListener(this));
        loadLyrics();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (songChangedListener != null) {
            songChangedListener.unregister(this);
            songChangedListener = null;
        }
        // Cancelling may interrupt the load; any exception is ignored so the remaining fields are
        // still cleared.
        try {
            if (lyricLoadTask != null) {
                lyricLoadTask.cancel(true);
            }
        } catch (Exception ignored) {
        }
        wifiDialog = null;
        prefs = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground closes the wifi dialog and stops line syncing; onResume schedules
        // syncing again after 100 ms.
        if (wifiDialog.isShowing()) {
            wifiDialog.dismiss();
        }
        handler.removeCallbacks(scrollRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // musicElement comes from the "item" extra; without it the viewer closes with result 100
        // before it touches the toolbar.
        if (musicElement == null) {
            setResult(100, new Intent());
            finish();
            return;
        }

        toolbar.setTitle(musicElement.title);
        toolbar.setSubtitle(musicElement.artist);
        scheduleScroll(100);
    }

    /**
     * Holds a copy of a LyricLineSource in plain arrays; each accessor indexes its array directly,
     * so n must lie between 0 and getCount() - 1.
     */
    public static class ParcelableSyncLyricToken implements Parcelable, LyricLineSource {
        public static final Parcelable.Creator CREATOR;
        int lineCount;
        String[] lines;
        String[] extras;
        boolean[] flags1;
        boolean[] flags2;
        long timestamp;

        static {
            CREATOR = new TokenCreator();
        }

        /**
         * Copies count lines, each with its text, sub text and two flags, plus the source's time;
         * a count of 0 gives empty arrays.
         */
        static ParcelableSyncLyricToken fromSource(final LyricLineSource lyricLineSource) {
            final ParcelableSyncLyricToken parcelableSyncLyricToken = new ParcelableSyncLyricToken();
            final int count = lyricLineSource.getCount();
            parcelableSyncLyricToken.lineCount = count;
            parcelableSyncLyricToken.lines = new String[count];
            parcelableSyncLyricToken.extras = new String[count];
            parcelableSyncLyricToken.flags1 = new boolean[count];
            parcelableSyncLyricToken.flags2 = new boolean[count];

            for (int i = 0; i < count; ++i) {
                parcelableSyncLyricToken.lines[i] = lyricLineSource.getText(i);
                parcelableSyncLyricToken.extras[i] = lyricLineSource.getSubText(i);
                parcelableSyncLyricToken.flags1[i] = lyricLineSource.isFirstLine(i);
                parcelableSyncLyricToken.flags2[i] = lyricLineSource.isHighlighted(i);
            }
            parcelableSyncLyricToken.timestamp = lyricLineSource.getTime();

            return parcelableSyncLyricToken;
        }

        @Override
        public final long getTime() {
            return this.timestamp;
        }

        @Override
        public final boolean isFirstLine(final int n) {
            return this.flags1[n];
        }

        @Override
        public final String getText(final int n) {
            return this.lines[n];
        }

        @Override
        public final boolean isHighlighted(final int n) {
            return this.flags2[n];
        }

        @Override
        public final String getSubText(final int n) {
            return this.extras[n];
        }

        @Override
        public final int getCount() {
            return this.lineCount;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel parcel, final int n) {
            // Writes count, extras, lines, both flag arrays and the timestamp; a Parcel is read
            // back in the order it was written, so reading must follow this same order.
            parcel.writeInt(this.lineCount);
            parcel.writeStringArray(this.extras);
            parcel.writeStringArray(this.lines);
            parcel.writeBooleanArray(this.flags1);
            parcel.writeBooleanArray(this.flags2);
            parcel.writeLong(this.timestamp);
        }
    }
}
