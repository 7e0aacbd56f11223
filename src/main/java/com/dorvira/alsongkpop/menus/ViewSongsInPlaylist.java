/*
 * Activity showing the current play queue with a bottom now-playing bar that holds the title,
 * artist, thumbnail and play/pause icons. It listens for song changes and media database updates.
 * Once the service is bound, and on each resume or database update while bound, refresh reads the
 * player state, updates the bar and starts a PlaylistLoadTask. onPause cancels a running load,
 * empties songs and resets the load flags, so each later refresh starts over. The skin id cached
 * in themeId lets onResume restyle the views only when the skin changes.
 */
package com.dorvira.alsongkpop.menus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.broadcastreceiver.AlsongMediaDBUpdatedListener;
import com.dorvira.alsongkpop.broadcastreceiver.AlsongSongChangedListener;
import com.dorvira.alsongkpop.broadcastreceiver.listener.MediaDbUpdatedListener;
import com.dorvira.alsongkpop.broadcastreceiver.listener.SongChangedListener;
import com.dorvira.alsongkpop.image.AlbumArtManager;
import com.dorvira.alsongkpop.image.AlbumArtRequest;
import com.dorvira.alsongkpop.adapter.NowPlayingAdapter;
import com.dorvira.alsongkpop.service.AlsongServiceKpop;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.ui.AlsongActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.ArrayList;

public class ViewSongsInPlaylist extends AlsongActivity
        implements SongChangedListener, MediaDbUpdatedListener {

    /**
     * Pending thumbnail request for the bar; it is replaced for each song and cleared by
     * clearThumbnailRequest.
     */
    AlbumArtRequest thumbnailRequest;

    /**
     * Both listeners are created once in onCreate with this as context and callback, and they are
     * unregistered in onDestroy.
     */
    private AlsongSongChangedListener songChangedListener = null;
    private AlsongMediaDBUpdatedListener mediaDbListener = null;

    /* View controls */
    ListView songListView = null;
    /**
     * Its visibility in onPause decides whether a running load task is cancelled.
     */
    RelativeLayout loadingView = null;


    /* Data */
    ArrayList songs = new ArrayList();

    /* Adapter */
    NowPlayingAdapter adapter = null;

    /* Background tasks */
    private PlaylistLoadTask updateTask = null;

    /* Player controls in bottom */
    private TextView statusText = null;
    private TextView titleText = null;
    private ImageView runningIcon = null;
    private ImageView pausedIcon = null;
    /**
     * The bottom now-playing bar, hidden and unclickable while no song with a songId is current.
     */
    ViewGroup playerStatusContainer = null;

    Toolbar toolbar = null;

    /* Flag for asynchronous control */
    boolean dirty = false;
    /**
     * Set by markPendingLoad and reset to false in onPause.
     */
    boolean pendingLoad = false;
    boolean active = false;

    ImageView albumArt = null;

    private View mainFrame = null;
    /**
     * The skin id last applied; onResume restyles the views only when SkinManager reports a
     * different id.
     */
    private int themeId = -1;

    /**
     * Attached to the bar only while a song is current.
     */
    View.OnClickListener playerStatusClickListener = new PlaylistPlayClickListener(this);

    /**
     * Shared by the running and paused icons.
     */
    private View.OnClickListener iconClickListener = new ControllerBroadcastClickListener(this);


    private View.OnTouchListener touchListener = new PressTouchListener(this);


    AdapterView.OnItemClickListener itemClickListener = new PlaylistItemClickListener2(this);



    /* Check playerstatus when it is updated */
    @SuppressWarnings("deprecation")
    private void refresh() {
        // This needs a bound service. It is called from markBound, and from onResume and
        // onMediaDbUpdated only when bound is set.
        boolean playerStatus = AlsongServiceKpop.isPaused(getService().service);
        // The bar, the icons and the list load all use the bound service's state at this moment.
        this.updatePlayerStatus(getService().service.getCurrentElement());
        this.setPlayerIcons(playerStatus);

        /* Call async task */
        updateTask = new PlaylistLoadTask(ViewSongsInPlaylist.this, (byte) 0);
        // A new task is made on every refresh, and its reference is kept so onPause can cancel it.
        updateTask.execute(true);
    }

    /* Update player memberVariables */

    @SuppressWarnings("deprecation")
    private void updatePlayerStatus(MusicElement currentSong) {
        MusicElement currentElement = currentSong;
        String title = "";
        String artist = "";

        // A null song, or one with a null songId, hides the bar; artist and title stay empty
        // strings and clear the text views below.
        if (currentElement == null || currentElement.songId == null) {
            this.playerStatusContainer.setOnClickListener(null);
            this.playerStatusContainer.setClickable(false);
            this.setPlayerStatusVisible(false);
        } else {
            title = currentElement.title;
            artist = currentElement.artist;
            this.playerStatusContainer.setOnClickListener(this.playerStatusClickListener);
            this.playerStatusContainer.setClickable(true);

            SkinManager skin = SkinManager.getInstance();
            AlbumArtManager aam = AlbumArtManager.instance;

            // Any earlier request is cancelled before the new song's thumbnail is looked up.
            if (thumbnailRequest != null && aam != null) {
                aam.cancel(thumbnailRequest);
                thumbnailRequest = null;
            }

            // A bitmap cached under the song's album-art key is shown at once; on a miss, a
            // request at the list thumbnail size is made with thumbCallback.
            Bitmap thumb = (aam != null) ? aam.getCachedBitmap(AlsongUtils.getAlbumArtKey(currentElement)) : null;
            if (thumb != null) {
                albumArt.setImageBitmap(thumb);
            } else {
                AlbumArtCallback thumbCallback = new AlbumArtCallback(this, skin);
                int width = this.getResources().getDimensionPixelSize(R.dimen.size_default_list_thumnail_width);
                int height = this.getResources().getDimensionPixelSize(R.dimen.size_default_list_thumnail_height);
                thumbnailRequest = AlsongUtils.loadAlbumArt(this, currentElement, width, height, true, thumbCallback);
                // Without a manager or a request, a skin drawable is shown and nothing is
                // enqueued.
                if (aam == null || thumbnailRequest == null) {
                    albumArt.setImageDrawable(skin.getDrawable(73));
                }
                else
                    aam.enqueue(thumbnailRequest);
            }
            this.setPlayerStatusVisible(true);
        }

        this.statusText.setText(artist);
        this.titleText.setText(title);
    }

    private void setPlayerStatusVisible(boolean visible) {
        // Visibility changes only on a real toggle, and the bar and the player_status_line view
        // switch together between VISIBLE and GONE.
        boolean wasVisible = (this.playerStatusContainer.getVisibility() == View.VISIBLE);
        if (visible != wasVisible) {
            View playerStatusLine = this.findViewById(R.id.player_status_line);
            if (visible) {
                this.playerStatusContainer.setVisibility(View.VISIBLE);
                playerStatusLine.setVisibility(View.VISIBLE);
            } else {
                this.playerStatusContainer.setVisibility(View.GONE);
                playerStatusLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets pendingLoad and always returns true; onPause resets the flag.
     */
    static boolean markPendingLoad(ViewSongsInPlaylist playlist) {
        playlist.pendingLoad = true;
        return true;
    }

    private void setPlayerIcons(boolean isRunning) {
        // true shows the paused icon and hides the running one, and false does the reverse;
        // INVISIBLE keeps the layout space of both icons.
        Log.v("ALSONG", "view songs Player state " + isRunning);
        if (isRunning) {
            this.runningIcon.setVisibility(View.INVISIBLE);
            this.pausedIcon.setVisibility(View.VISIBLE);
        } else {
            this.runningIcon.setVisibility(View.VISIBLE);
            this.pausedIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Drops the request without cancelling it; the return value is always null.
     */
    static AlbumArtRequest clearThumbnailRequest(ViewSongsInPlaylist playlist) {
        playlist.thumbnailRequest = null;
        return null;
    }

    @Override
    protected final void markBound() {
        super.markBound();
        this.refresh();
    }

    /* Implement interfaces */
    @Override
    public final void onStreamingError(int reason, String song) {}

    @Override
    public final void onSongChanged(MusicElement currentSong) {
        // A usable song updates the bar and is marked as now playing in the adapter before the
        // rows redraw.
        if (currentSong != null && currentSong.songId != null) {
            this.updatePlayerStatus(currentSong);
            if (adapter != null) {
                adapter.setNowPlaying(currentSong);
                adapter.notifyDataSetChanged();
            }
        }
        else {
            // A null song, or one without a songId, finishes the screen while holding the songs
            // lock that onPause also takes.
            synchronized (songs) {
                this.finish();
            }
        }
    }

    @Override
    public final void onStatusChanged(boolean playerStatus) {
        // Only the icons and rows redraw; no new load is started.
        this.setPlayerIcons(playerStatus);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public final void onMediaDbUpdated() {
        // Database changes before binding are ignored; markBound refreshes anyway.
        if (this.bound) {
            this.refresh();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_songs_in_playlist);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.status_bar));
        }

        // The null checks here and below make the listener, view and bar setup run once per
        // instance.
        if (this.songChangedListener == null) {
            this.songChangedListener = new AlsongSongChangedListener(this, this);
        }

        if (this.mediaDbListener == null) {
            this.mediaDbListener = new AlsongMediaDBUpdatedListener(this, this);
        }

        if (this.songListView == null) {
            /* Get controls */
            this.loadingView = (RelativeLayout) this.findViewById(R.id.TabLoadingView);
            this.songListView = (ListView) this.findViewById(R.id.SelectListView);
            this.songListView.setFastScrollEnabled(false);
        }

        toolbar = (Toolbar) this.findViewById(R.id.main_toolbar);
        toolbar.setTitle(R.string.menu_now_playlist);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(new FinishClickListener(this));
        toolbar.inflateMenu(R.menu.now_playlist_menu);
        toolbar.setOnMenuItemClickListener(new PlaylistMenuListener(this));

        if (this.playerStatusContainer == null) {
            /* Now playing status */
            this.playerStatusContainer = (ViewGroup) this.findViewById(R.id.TabPlayerStatusContainer);
            this.runningIcon = (ImageView) this.findViewById(R.id.TabPlayerStatusRunning);
            this.pausedIcon = (ImageView) this.findViewById(R.id.TabPlayerStatusPaused);
            this.runningIcon.setOnClickListener(this.iconClickListener);
            this.pausedIcon.setOnClickListener(this.iconClickListener);
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            this.statusText = (TextView) this.findViewById(R.id.TabPlayerStatusText);
            this.statusText.setText("");
            this.titleText = (TextView) this.findViewById(R.id.player_status_title);
            this.titleText.setText("");
            this.albumArt = (ImageView) this.findViewById(R.id.player_status_albumart);
            // The bar starts empty and unclickable until updatePlayerStatus finds a current song.
            this.playerStatusContainer.setOnClickListener(null);
            this.playerStatusContainer.setClickable(false);
        }

        // Widget for Android 5.0 material design
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.status_bar));
        }
        this.mainFrame = this.findViewById(R.id.main_frame);

    }

    @Override
    public void onDestroy() {
        // The adapter is detached and flagged released before super.onDestroy, and both listeners
        // are unregistered after it.
        if (this.songListView != null) {
            this.songListView.setAdapter(null);
            if (this.adapter != null) {
                this.adapter.released = true;
                this.adapter = null;
            }
        }

        super.onDestroy();

        if (this.songChangedListener != null) {
            this.songChangedListener.unregister(this);
            this.songChangedListener = null;
        }

        if (this.mediaDbListener != null) {
            this.mediaDbListener.unregister(this);
            this.mediaDbListener = null;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Menu toggles the toolbar overflow and Back finishes the screen; in both cases the event
        // still goes to super.onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (toolbar.isOverflowMenuShowing()) {
                toolbar.hideOverflowMenu();
            } else {
                toolbar.showOverflowMenu();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent.
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();

        this.active = true;
        // The load task is cancelled only when the loading view is absent or visible, and its
        // reference is then dropped.
        if ((this.loadingView == null || this.loadingView.getVisibility() == View.VISIBLE) && this.updateTask != null) {
            this.updateTask.cancel(true);
            this.updateTask = null;
        }

        // The list is emptied under the songs lock and the adapter is notified, so the next
        // refresh starts from an empty list.
        synchronized (this.songs) {
            this.songs.clear();
            if (this.adapter != null) this.adapter.notifyDataSetChanged();
        }

        // Call GC
        System.gc();

        // Both load flags start false for the next resume.
        this.pendingLoad = false;
        this.dirty = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.active = true;
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Restyling runs once per skin change; for example, themeId -1 with skinId 2 applies every
        // color and stores 2, and a later resume with skinId 2 skips it.
        SkinManager skin = SkinManager.getInstance();
        int topThemeId = skin.skinId;
        if (this.themeId != topThemeId) {
            this.themeId = topThemeId;
            AlsongUtils.setBackground(this.songListView, skin.getDrawable(0));
            // setSelector is applied only from API 11.
            if (android.os.Build.VERSION.SDK_INT >= 11) this.songListView.setSelector(skin.getDrawable(3));
            if (this.adapter != null) this.adapter.notifyDataSetChanged();
            this.playerStatusContainer.setBackgroundColor(skin.getColor(24));
            this.runningIcon.setImageDrawable(skin.getDrawable(36));
            this.pausedIcon.setImageDrawable(skin.getDrawable(35));
            this.statusText.setTextColor(skin.getColor(22));
            this.titleText.setTextColor(skin.getColor(23));
            this.mainFrame.setBackgroundColor(skin.getColor(60));
        }


        // Before binding, markBound does the refresh instead.
        if (this.bound)
            this.refresh();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus, the rows redraw from the current adapter data.
        if (hasFocus && this.adapter != null)
            this.adapter.notifyDataSetChanged();
    }

}
