/*
 * Shows a lock-screen view of the current song: title and artist, album art requested through
 * AlsongUtils and queued on AlbumArtManager, a clock, and three or six lyric views depending on
 * lyricMode. onCreate picks the layout, binds the views and creates a SongChangeReceiver;
 * onCreate, onResume and the receiver call showSong and loadLyric, which reset the shared static
 * lyric state before new art and lyrics are requested with listener objects that hold this
 * activity. A Handler runs AlbumArtClockUpdater and LyricSyncRunnable, and onPause and onDestroy
 * remove both. A touch drag past 100 on either axis finishes the activity.
 */
package com.dorvira.alsongkpop.lockscreen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.broadcastreceiver.listener.SongChangedListener;
import com.dorvira.alsongkpop.image.AlbumArtManager;
import com.dorvira.alsongkpop.image.AlbumArtRequest;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.LyricLineSource;
import com.dorvira.alsongkpop.utils.LyricsManager;
import com.dorvira.alsongkpop.views.OverlayLyricTextView;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.List;

public class AlbumArtOfLockScreenActivity extends Activity implements
        View.OnClickListener, View.OnTouchListener, SongChangedListener {
    /**
     * Static, so shared by every instance; set back to -1 whenever a song or its lyrics are
     * reloaded.
     */
    static int currentLyricIndex = -1;
    /**
     * Also static; cleared in place rather than replaced, and while null findLyricIndex returns
     * -1.
     */
    static List<LyricLineSource> lyricLines;
    TextView clockText;
    TextView dateText;
    ImageView albumArtView;
    private TextView songTitleText;
    OverlayLyricTextView lyricText1;
    OverlayLyricTextView lyricText2;
    OverlayLyricTextView lyricText3;
    OverlayLyricTextView lyricText4;
    OverlayLyricTextView lyricText5;
    OverlayLyricTextView lyricText6;
    private ImageView prevButton;
    ImageView playPauseButton;
    private ImageView nextButton;
    private RelativeLayout lockIconLayout;
    private RelativeLayout controllerLayout;
    AlsongAndroid app;
    /**
     * The request showSong queued last; the next showSong cancels it on AlbumArtManager before
     * replacing it.
     */
    AlbumArtRequest currentTask;
    /**
     * True after onPause and after the receiver posts lyricUpdater, false only after onResume;
     * while true the receiver posts nothing.
     */
    boolean updateScheduled = false;
    /**
     * True from construction until onResume and again after onPause; SongChangeReceiver ignores
     * every broadcast while it is set.
     */
    boolean receiverPaused = true;
    /**
     * Read from the preventScreenOffOption preference with default true; the receiver also checks
     * it before adding window flag 128 again.
     */
    boolean keepScreenOn = true;
    private final int lyricLimit = 100;

    // broadcast
    private AlbumArtOfLockScreenActivity$SongChangeReceiver songChangeReceiver;

    Handler handler;

    // lock screen
    private float touchDownX;
    private float touchDownY;
    /**
     * Set true in onPause and onDestroy and false in onResume.
     */
    boolean activityStopped;

    // timer/clock
    private AlbumArtClockUpdater clockUpdater;
    LyricSyncRunnable lyricUpdater;

    // lyric style set
    int lyricMode; // 0 : layout with pronunciation, otherwise plain layout
    boolean showPronunciation; // a flag according to lyricMode

    /**
     * lyricMode starts at 1, the plain layout, until onCreate reads the setting.
     */
    public AlbumArtOfLockScreenActivity() {
        this.songChangeReceiver = null;
        this.handler = new Handler();
        this.touchDownX = 0.0f;
        this.touchDownY = 0.0f;
        this.activityStopped = false;
        this.clockUpdater = new AlbumArtClockUpdater(this);
        this.lyricUpdater = new LyricSyncRunnable(this);
        this.lyricMode = 1;
        this.showPronunciation = false;
    }

    // Index of the line before the first one starting at or after the given time;
    // the last line when no line starts that late, -1 when there are no lines.
    static int findLyricIndex(final long time) {
        // With line times 0, 1000 and 2000: time 1500 stops at index 2 and returns 1, time 0 stops
        // at index 0 and returns -1, and time 5000 runs off the end and returns 2.
        if (AlbumArtOfLockScreenActivity.lyricLines != null) {
            final int size = AlbumArtOfLockScreenActivity.lyricLines.size();
            int index = 0;
            int found;
            int beforeFirst;
            while (true) {
                if (index >= size) {
                    found = -1;
                    beforeFirst = 0;
                    break;
                }
                // Because of >=, a line starting exactly at the given time is not yet current:
                // time 1000 returns 0, not 1.
                if (((LyricLineSource) AlbumArtOfLockScreenActivity.lyricLines.get(index)).getTime() >= time) {
                    found = index - 1;
                    beforeFirst = found < 0 ? 1 : 0;
                    break;
                }
                index++;
            }
            // beforeFirst keeps the -1 of a first line that is already too late apart from a loop
            // that ran off the end; with an empty list size - 1 is -1 as well.
            if (beforeFirst == 0 && found < 0) {
                found = size - 1;
            }
            return found;
        }
        return -1;
    }

    /**
     * Looks up the clock and date views. Before the activity is attached (the clock updater is
     * built with the activity) nothing is looked up, and the updater finds the clock view when
     * it runs.
     */
    final void initClockViews() {
        if (this.getBaseContext() != null) {
            this.clockText = (TextView) this.findViewById(R.id.LockScreenAlbumArtDigitalClock);
            this.dateText = (TextView) this.findViewById(R.id.LockScreenAlbumArtDigitalDate);
        }
    }

    /**
     * Drops the previous song's image from the full-screen view before the new one is set.
     */
    final void freeBluredBitmap() {
        this.albumArtView.setImageDrawable(null);
    }

    /**
     * Does nothing for null. Otherwise blanks the lyric views, resets the indexes and the shared
     * list, then asks LyricsManager to load lyrics, with an AlbumArtLoadListener holding this
     * activity as the callback.
     */
    final void loadLyric(final MusicElement musicElement) {
        if (musicElement != null) {
            final StringBuilder sb = new StringBuilder();
            sb.append(this);
            sb.append("loadLyric : ");
            sb.append(musicElement);
            Log.d("ran", sb.toString());
            currentLyricIndex = -1;
            lyricText1.setText("");
            lyricText2.setText("");
            lyricText3.setText("");
            // Views 4 to 6 are touched only in the pronunciation layout.
            if (showPronunciation) {
                lyricText4.setText("");
                lyricText5.setText("");
                lyricText6.setText("");
            }
            // The constructor creates lyricUpdater; this only rebuilds it after it has been set to
            // null.
            if (this.lyricUpdater == null) {
                this.lyricUpdater = new LyricSyncRunnable(this);
            }
            // -2 differs from every value findLyricIndex can return, all of which are -1 or
            // greater.
            this.lyricUpdater.lastIndex = -2;
            if (AlbumArtOfLockScreenActivity.lyricLines != null) {
                // Emptied in place, so any other holder of the same list sees it empty too.
                AlbumArtOfLockScreenActivity.lyricLines.clear();
            }
            LyricsManager.startLyricLoader(getBaseContext(), musicElement, new AlbumArtLoadListener(this));
        }
    }

    /**
     * Does nothing for null; otherwise resets the play/pause image, lyric state and views, sets
     * the title line and swaps the album art request.
     */
    private void showSong(final MusicElement musicElement) {
        if (musicElement != null) {
            if (app.isPaused()) {
                playPauseButton.setBackgroundResource(R.drawable.lockscreen_btn_play_selector);
            } else {
                playPauseButton.setBackgroundResource(R.drawable.lockscreen_btn_pause_selector);
            }
            currentLyricIndex = -1;
            if (AlbumArtOfLockScreenActivity.lyricLines != null) {
                AlbumArtOfLockScreenActivity.lyricLines.clear();
            }
            // In the pronunciation layout views 4 to 6 are made visible again before being
            // blanked.
            if (showPronunciation) {
                lyricText4.setVisibility(View.VISIBLE);
                lyricText5.setVisibility(View.VISIBLE);
                lyricText6.setVisibility(View.VISIBLE);
                lyricText4.setText("");
                lyricText5.setText("");
                lyricText6.setText("");
            }
            lyricText1.setText("");
            lyricText2.setText("");
            lyricText3.setText("");
            // A null title blanks the line even when an artist is set; otherwise it reads "title -
            // artist", with the artist passed through formatArtistName.
            if (musicElement.title == null) {
                songTitleText.setText("");
            } else {
                final String format = String.format("%s - %s", musicElement.title,
                        AlsongUtils.formatArtist(musicElement.artist));
                songTitleText.setText(format);
            }
            final AlbumArtManager instance = AlbumArtManager.instance;
            // With no AlbumArtManager instance the old request is not cancelled and the new one is
            // built but never queued.
            if (this.currentTask != null && instance != null) {
                instance.cancel(this.currentTask);
            }
            this.currentTask = AlsongUtils.loadAlbumArt(this, musicElement,
                    new AlbumArtBitmapListener(this));
            // requestAlbumArt may return null, in which case nothing is queued.
            if (instance != null && this.currentTask != null) {
                instance.enqueue(this.currentTask);
            }
        }
    }

    @Override
    public final void onStreamingError(final int n, final String s) {
    }

    @Override
    public final void onSongChanged(final MusicElement musicElement) {
        this.showSong(musicElement);
    }

    @Override
    public final void onStatusChanged(final boolean b) {
    }

    @Override
    public synchronized void onClick(final View view) {
        switch (view.getId()) {

            case R.id.LockScreenAlbumArtPrevButton:
                // A position above 3000 passes true, anything up to 3000 passes false; at 2500 the
                // call gets false.
                if (this.app.getCurrentPosition() > 3000) {
                    this.app.playPrev(true);
                    return;
                }
                this.app.playPrev(false);
                return;
            case R.id.LockScreenAlbumArtPlayPauseButton:
                this.app.togglePlayPause();
                return;
            case R.id.LockScreenAlbumArtNextButton:
                this.app.playNext();
                return;
        }
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // These flags let the window show over the keyguard and dismiss it.
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        this.keepScreenOn = AlsongUtils.getPreferences(this).getBoolean("preventScreenOffOption", true);
        if (this.keepScreenOn) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        this.lyricMode = AlsongUtils.getLyricMode(this);
        if (this.lyricMode == 0) {
            // setContentView has to come before the findViewById calls below, which resolve
            // against the chosen layout.
            this.setContentView(R.layout.activity_albumart_lock_screen_with_pronuciation);
            this.showPronunciation = true;
        } else {
            this.setContentView(R.layout.activity_albumart_lock_screen);
            this.showPronunciation = false;
        }
        if (this.songChangeReceiver == null) {
            // Building the receiver registers it right away, but it ignores broadcasts until
            // onResume clears receiverPaused.
            this.songChangeReceiver = new AlbumArtOfLockScreenActivity$SongChangeReceiver(this, this);
        }
        this.clockText = (TextView) this.findViewById(R.id.LockScreenAlbumArtDigitalClock);
        this.dateText = (TextView) this.findViewById(R.id.LockScreenAlbumArtDigitalDate);
        this.albumArtView = (ImageView) this.findViewById(R.id.AlbumArtLockScreenFullImage);
        this.songTitleText = (TextView) this.findViewById(R.id.LockScreenAlbumArtSongTitle);
        this.lyricText1 = (OverlayLyricTextView) this.findViewById(R.id.LockScreenAlbumArtLyricText1);
        this.lyricText2 = (OverlayLyricTextView) this.findViewById(R.id.LockScreenAlbumArtLyricText2);
        this.lyricText3 = (OverlayLyricTextView) this.findViewById(R.id.LockScreenAlbumArtLyricText3);
        this.lyricText4 = (OverlayLyricTextView) this.findViewById(R.id.LockScreenAlbumArtLyricText4);
        this.lyricText5 = (OverlayLyricTextView) this.findViewById(R.id.LockScreenAlbumArtLyricText5);
        this.lyricText6 = (OverlayLyricTextView) this.findViewById(R.id.LockScreenAlbumArtLyricText6);
        this.prevButton = (ImageView) this.findViewById(R.id.LockScreenAlbumArtPrevButton);
        this.playPauseButton = (ImageView) this.findViewById(R.id.LockScreenAlbumArtPlayPauseButton);
        this.nextButton = (ImageView) this.findViewById(R.id.LockScreenAlbumArtNextButton);
        this.lockIconLayout = (RelativeLayout) this.findViewById(R.id.LockScreenAlbumArtLockIcon);
        this.controllerLayout = (RelativeLayout) this.findViewById(R.id.LockScreenAlbumArtMusicController);
        this.app = (AlsongAndroid) this.getApplicationContext();
        this.prevButton.setOnClickListener(this);
        this.playPauseButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        // onActivityStarted and setPlayerOption(true) are undone in onDestroy.
        this.app.onActivityStarted();
        this.app.setPlayerOption(true);
        // onResume runs showSong and loadLyric again, so on first start both run twice.
        this.showSong(this.app.getCurrentMusic());
        this.loadLyric(this.app.getCurrentMusic());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.activityStopped = true;
        if (this.songChangeReceiver != null) {
            // Nulled after unregistering so the null check above skips it if onDestroy runs again.
            this.unregisterReceiver(this.songChangeReceiver);
            this.songChangeReceiver=null;
        }
        // Pending clock and lyric runs are removed so they do not fire after destruction.
        this.handler.removeCallbacks(this.clockUpdater);
        this.handler.removeCallbacks(this.lyricUpdater);
        this.app.onActivityStopped();
        this.app.setPlayerOption(false);
    }

    @Override
    public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
        // Key code 4 is consumed and returns true; every other key goes to the default handling.
        switch (n) {
            default:
                return super.onKeyDown(n, keyEvent);
            case 4:
                return true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // After this the receiver ignores broadcasts and cannot post lyricUpdater until onResume
        // clears both flags.
        this.receiverPaused = true;
        this.updateScheduled = true;
        this.activityStopped = true;
        this.handler.removeCallbacks(this.clockUpdater);
        this.handler.removeCallbacks(this.lyricUpdater);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.receiverPaused = false;
        this.updateScheduled = false;
        this.activityStopped = false;
        // Reloads the current song and lyrics from the app, then runs clockUpdater once directly
        // on this thread.
        this.showSong(this.app.getCurrentMusic());
        this.loadLyric(this.app.getCurrentMusic());
        this.clockUpdater.run();
    }

    @Override
    public void onStart() {
        super.onStart();
        // app is set in onCreate; this only covers a null value.
        if (this.app == null) {
            this.app = (AlsongAndroid) this.getApplicationContext();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        // The deltas are measured from the last down point before the action is checked, so on a
        // down event they use the old point and are not read.
        final float x = motionEvent.getX();
        final float y = motionEvent.getY();
        float deltaX = this.touchDownX - x;
        float deltaY = this.touchDownY - y;
        if (deltaX < 0.0f) {
            deltaX = -deltaX;
        }
        if (deltaY < 0.0f) {
            deltaY = -deltaY;
        }
        switch (motionEvent.getAction()) {

            default:
                return true;
            // Case 0 records the start point and shows the touch icon.
            case 0:
                this.touchDownX = x;
                this.touchDownY = y;
                this.lockIconLayout.setVisibility(View.VISIBLE);
                this.lockIconLayout.setBackgroundResource(R.drawable.icon_lockscreen_touch);
                return true;
            case 1:
                this.lockIconLayout.setVisibility(View.INVISIBLE);
                // A move of more than 100 on either axis finishes the activity; a down at (50, 50)
                // and up at (60, 180) gives deltaY 130 and unlocks.
                if (deltaX > 100.0f || deltaY > 100.0f) {
                    this.finish();
                } else {
                    this.lockIconLayout.setVisibility(View.INVISIBLE);
                }
                return true;
            case 2:
                // While dragging, the icon switches to the unlock image once the same 100
                // threshold is passed and back to the touch image below it.
                if (deltaX > 100.0f || deltaY > 100.0f) {
                    this.lockIconLayout.setBackgroundResource(R.drawable.icon_lockscreen_unlock);
                    return true;
                }
                this.lockIconLayout.setBackgroundResource(R.drawable.icon_lockscreen_touch);
                return true;
        }
    }

    @Override
    public void onUserLeaveHint() {
        // Any user-leave hint finishes the activity.
        super.onUserInteraction();
        this.finish();
    }
}
