/*
 * Shows a lock screen over the keyguard with the current song's title, album art, a clock and
 * synced lyric lines, plus previous, play/pause and next buttons and a swipe to dismiss. onCreate
 * picks a layout from the lyric mode, looks up the views and creates a SongChangeReceiver.
 * onCreate and onResume both show the current song and start its lyric load. The receiver ignores
 * broadcasts while inactive is true, which is from construction until onResume and again after
 * onPause. The activity owns the album art and background bitmaps and recycles them when they are
 * replaced, but not while the background bitmap task still holds the album art. onStop releases
 * both bitmaps and cancels that task.
 */
package com.dorvira.alsongkpop.lockscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

public class LockScreenActivity extends Activity implements 
		View.OnClickListener
		, View.OnTouchListener
		, SongChangedListener {

    ImageView albumArt;
    ImageView albumArtFullBg;
    Bitmap fullBgBitmap;
    Bitmap albumArtBitmap;
    private TextView songTitle;
    private ImageView prevButton;
    ImageView playPauseButton;
    private ImageView nextButton;
    private RelativeLayout lockIcon;
    private RelativeLayout musicContents;
    private ImageView centerImageIcon = null;
    private ImageView centerIcon = null;
    private ViewGroup playerBackground = null;
    AlsongAndroid app = null;
    boolean paused = false;
    /**
     * Starts true, so the receiver drops every broadcast until the first onResume; onPause sets it
     * back to true.
     */
    boolean inactive = true;      
    /**
     * Read from preferences with a default of true; the receiver also checks it before putting the
     * keep-screen-on flag back when playback resumes.
     */
    boolean preventScreenOff = true;
    private final int interval = 100;
    
    
    TextView digitalClock;
    TextView digitalDate;
    private SongChangeReceiver songChangeReceiver = null;
    /**
     * Created when the activity is constructed; progressUpdater and lyricUpdater are posted to it
     * and removed from it in onPause and onDestroy.
     */
    Handler handler = new Handler();
    /**
     * Touch-down position; onTouchEvent measures the swipe distance from it.
     */
    private float startX = 0, startY = 0;

    /**
     * Album art request for the song on screen; showSong cancels it before it queues the next one,
     * so a slow old request can't finish later.
     */
    AlbumArtRequest lyricSession;

    OverlayLyricTextView lyricText1, lyricText2, lyricText3;
    OverlayLyricTextView lyricText4, lyricText5, lyricText6;
    /**
     * Static, so every instance shares it; -1 means no line is current, and it is reset to -1 on
     * each song.
     */
    static int currentLyricIndex = -1;
    /**
     * Static raw list shared by every instance; findLyricIndex reads its elements as
     * LyricLineSource, and showSong and loadLyric clear it before each new song.
     */
    static List lyricLines;
    /**
     * Despite the name, onPause sets it as well as onDestroy, and onResume clears it.
     */
    boolean destroyed = false;
    
    private LockScreenClockUpdater progressUpdater = new LockScreenClockUpdater(this);
    LyricSyncTask lyricUpdater = new LyricSyncTask(this);
    /**
     * 0 selects the layout with pronunciation lines and turns on pronunciationMode; any other
     * value selects the plain layout.
     */
    int lyricMode = 1;
    /**
     * When true, lyricText4 to lyricText6 are cleared and scrolled along with the first three
     * lines.
     */
    boolean pronunciationMode = false;
    /**
     * At most one task at a time; startBitmapTask won't start a second while this is set, and
     * onStop cancels it and sets it to null.
     */
    LockScreenBitmapTask bitmapTask = null;
    
    public LockScreenActivity() {}

    // index of the last lyric line starting before the given time
    static int findLyricIndex(long time) {
        // The loop stops at the first line whose time is at or after the given time and takes the
        // line before it. With lines at 1000, 5000 and 9000: 6000 gives 1, 5000 gives 0 (a line
        // starting exactly at the time is not counted), 500 gives -1, and 10000 finds no stop and
        // gives the last index, 2. An empty list gives size - 1 = -1.
        if (lyricLines != null) {
            int size = lyricLines.size();
            int index = -1;
            boolean beforeFirstLine = false;
            for (int pos = 0; pos < size; pos++) {
                if (((LyricLineSource) lyricLines.get(pos)).getTime() >= time) {
                    index = pos - 1;
                    beforeFirstLine = index < 0;
                    break;
                }
            }
            if (!beforeFirstLine && index < 0) {
                index = size - 1;
            }
            return index;
        }
        return -1;
    }
    
    /**
     * Passing null clears the view and releases the old bitmap, which is how onStop uses it.
     */
    void setFullBgBitmap(Bitmap wallpaper) {        
        // release old bitmap
        if (albumArtFullBg != null) {
            // The view gets the new bitmap before the old one is recycled, so it never draws a
            // recycled bitmap.
            albumArtFullBg.setImageBitmap(wallpaper);
        }
        if (fullBgBitmap != null) {        
            fullBgBitmap.recycle();
            fullBgBitmap = null;
        }
        fullBgBitmap = wallpaper;
    }
    
    /**
     * Follows the same order as setFullBgBitmap: the view is switched first, then the old bitmap
     * is released.
     */
    void setAlbumArt(Bitmap wallpaper) {        
        // release old bitmap
        if (albumArt != null) {
            albumArt.setImageBitmap(wallpaper);
        }
        if (albumArtBitmap != null) {        
            // do not recycle the bitmap still used by the background task
            if (bitmapTask == null || bitmapTask.wallpaper != albumArtBitmap) {
                albumArtBitmap.recycle();                
            }
            albumArtBitmap = null;
        }
        albumArtBitmap = wallpaper;
    }

    /**
     * The task receives the album art as it is now, and that reference is why setAlbumArt and
     * showDefaultAlbumArt skip recycling that bitmap.
     */
    void startBitmapTask() {
        if (bitmapTask == null) {
            bitmapTask = new LockScreenBitmapTask(this, albumArtBitmap);
            bitmapTask.execute(new Void[0]);
        }
    }

    /**
     * Puts the packaged background image in place before recycling the bitmap that was on screen.
     */
    void showDefaultBackground() {
        if (albumArtFullBg != null) {
            albumArtFullBg.setImageResource(R.drawable.lockscreen_bg);
        }
        if (fullBgBitmap != null) {
            fullBgBitmap.recycle();
            fullBgBitmap = null;
        }
    }

    /**
     * Uses the same rule as setAlbumArt: a bitmap still held by bitmapTask is dropped but not
     * recycled.
     */
    void showDefaultAlbumArt() {
        if (albumArt != null) {
            albumArt.setImageResource(R.drawable.lockscreen_basic_album);
        }
        if (albumArtBitmap != null) {
            if (bitmapTask == null || bitmapTask.wallpaper != albumArtBitmap) {
                albumArtBitmap.recycle();
            }
            albumArtBitmap = null;
        }
    }

    /**
     * Looks up the clock and date views. Before the activity is attached (the clock updater is
     * built with the activity) nothing is looked up, and the updater finds the clock view when
     * it runs.
     */
    void initClockViews() {
        if (getBaseContext() != null) {
            digitalClock = (TextView) findViewById(R.id.LockScreenDigitalClock);
            digitalDate = (TextView) findViewById(R.id.LockScreenDigitalDate);
        }
    }
    
    /**
     * Nothing happens when music is null. Otherwise the shared lyric state and the visible lines
     * are reset before the loader starts, so lines of the previous song are not shown while the
     * new ones load.
     */
    private void loadLyric(MusicElement music) {
        if (music != null) {
            Log.d("ran", this + "loadLyric : " + music);
            
            currentLyricIndex = -1;
            
            // reset the lyric views
            lyricText1.resetLayout();
            lyricText2.resetLayout();
            lyricText3.resetLayout();
            lyricText1.setText("");
            lyricText2.setText("");
            lyricText3.setText("");
            
            if (pronunciationMode) {
                lyricText4.setText("");
                lyricText5.setText("");
                lyricText6.setText("");
            }
            
            if (lyricUpdater == null) {
                lyricUpdater = new LyricSyncTask(this);
            }
            
            // findLyricIndex never returns less than -1, so -2 can't equal any index found for the
            // new song.
            lyricUpdater.lastLineIndex = -2;
            
            if (lyricLines != null) {
                // The list is static, so clearing it here also removes the old song's lines for
                // any other instance.
                lyricLines.clear();
            }
            
            LyricsManager.startLyricLoader(getBaseContext(), music, new LockScreenLoadListener(LockScreenActivity.this));
        }
        
    }

    /**
     * Nothing happens when music is null. The play/pause icon follows the app's paused state: a
     * play icon while paused, a pause icon while playing.
     */
    private void showSong(MusicElement music) {
        if (music != null) {
            if (app.isPaused()) {
                playPauseButton.setBackgroundResource(R.drawable.lockscreen_btn_play_selector);
            }
            else {
                playPauseButton.setBackgroundResource(R.drawable.lockscreen_btn_pause_selector);
            }
            
            currentLyricIndex = -1;
            
            if (lyricLines != null) {
                lyricLines.clear();
            }
            
            if (this.pronunciationMode) {
                // show all lines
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
            
            if (music.title == null) {
                songTitle.setText("");                
            }
            else {
                // Shows the song as "title - artist", with the artist passed through
                // AlsongUtils.formatArtist; a song with no title shows an empty title.
                String title = String.format("%s - %s", music.title, AlsongUtils.formatArtist(music.artist));
                songTitle.setText(title);
            }
            
            AlbumArtManager myManager = AlbumArtManager.instance;
            if (lyricSession != null) {
                if (myManager != null) {
                    myManager.cancel(lyricSession);
                }
            }
            
            LockScreenBitmapListener listener = new LockScreenBitmapListener(LockScreenActivity.this);
            
            // Streaming songs show the center icons and get a right margin only. Other songs hide the
            // icons and get the margin on both sides.
            if (AlsongUtils.isStreaming(music)) {
                centerIcon.setVisibility(View.VISIBLE);
                centerImageIcon.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)songTitle.getLayoutParams();
                marginParams.setMargins(0, 0, (int)getResources().getDimension(R.dimen.lockscreen_title_margin), 0);
            } 
            else {
                centerIcon.setVisibility(View.GONE);
                centerImageIcon.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)songTitle.getLayoutParams();
                marginParams.setMargins((int)getResources().getDimension(R.dimen.lockscreen_title_margin), 0, (int)getResources().getDimension(R.dimen.lockscreen_title_margin), 0);
            }            
            
            // load image
            lyricSession = AlsongUtils.loadAlbumArt(this, music, listener);
            if (myManager != null && lyricSession != null) {
                myManager.enqueue(lyricSession);
            }            
        }
    }

    @Override
    public final void onStreamingError(int error, String streamName) {
    }

    @Override
    public final void onSongChanged(MusicElement music) {
        showSong(music);
    }

    @Override
    public final void onStatusChanged(boolean statusChanged) {
    }    
    
    @Override
    public synchronized void onClick(View v) {        

        switch (v.getId()) {
            case R.id.LockScreenPlayPauseButton: {
                app.togglePlayPause();

                break;
            }
            case R.id.LockScreenPrevButton: {
                // Passes true to playPrev when the current position is over 3000 and false
                // otherwise: at 5000 it passes true, at exactly 3000 false.
                if (app.getCurrentPosition() > 3000) {
                	app.playPrev(true);
                }
                else {
                	app.playPrev(false);
                }

                break;
            }
            case R.id.LockScreenNextButton: {
                app.playNext();
                
                break;
            }
        }
    }    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);     

        // These flags let the activity appear over the keyguard and dismiss it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        
        preventScreenOff = AlsongUtils.getPreferences(this).getBoolean("preventScreenOffOption", true); 
        if (preventScreenOff) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The layout must be set before any findViewById below; the two layouts differ in whether
        // they carry the pronunciation views.
        lyricMode = AlsongUtils.getLyricMode(this);
        if (lyricMode == 0) {
            setContentView(R.layout.activity_lock_screen_with_pronunciation);
            pronunciationMode = true;
        }
        else {
            setContentView(R.layout.activity_lock_screen);
            pronunciationMode = false;
        }

        if (songChangeReceiver == null) {
            // The receiver registers itself with this activity in its constructor; onDestroy
            // unregisters it.
            songChangeReceiver = new SongChangeReceiver(this, this);
        }

        digitalClock = (TextView)findViewById(R.id.LockScreenDigitalClock);
        digitalDate = (TextView)findViewById(R.id.LockScreenDigitalDate);
        albumArt = (ImageView) findViewById(R.id.LockScreenAlbumArt);
        centerImageIcon = (ImageView) findViewById(R.id.lockscreen_center_image_icon);
        centerIcon = (ImageView) findViewById(R.id.lockscreen_center_icon);
        albumArtFullBg = (ImageView) findViewById(R.id.LockScreenAlbumArtFullBG);

        songTitle = (TextView) findViewById(R.id.LockScreenSongTitle);
        lyricText1 = (OverlayLyricTextView) findViewById(R.id.LockScreenLyricText1);
        lyricText2 = (OverlayLyricTextView) findViewById(R.id.LockScreenLyricText2);
        lyricText3 = (OverlayLyricTextView) findViewById(R.id.LockScreenLyricText3);
        lyricText4 = (OverlayLyricTextView) findViewById(R.id.LockScreenLyricText4);
        lyricText5 = (OverlayLyricTextView) findViewById(R.id.LockScreenLyricText5);
        lyricText6 = (OverlayLyricTextView) findViewById(R.id.LockScreenLyricText6);

        prevButton = (ImageView)findViewById(R.id.LockScreenPrevButton);
        playPauseButton = (ImageView)findViewById(R.id.LockScreenPlayPauseButton);
        nextButton = (ImageView)findViewById(R.id.LockScreenNextButton);
        lockIcon = (RelativeLayout)findViewById(R.id.LockScreenLockIcon);
        playerBackground = (ViewGroup)findViewById(R.id.lockscreen_player_background);        
        musicContents = (RelativeLayout) findViewById(R.id.LockScreenMusicContents);
        
        app = (AlsongAndroid)getApplicationContext();
        
        prevButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);        
        
        // Paired with onActivityStopped and setPlayerOption(false) in onDestroy.
        app.onActivityStarted();
        app.setPlayerOption(true);
        
        showSong(app.getCurrentMusic());
        loadLyric(app.getCurrentMusic());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        destroyed = true;
        
        if (songChangeReceiver != null) {
            // Unregistered here, and the field cleared, so the receiver is unregistered at most
            // once.
            unregisterReceiver(songChangeReceiver);
            songChangeReceiver = null;
        }
        handler.removeCallbacks(progressUpdater);
        handler.removeCallbacks(lyricUpdater);
        
        app.onActivityStopped();
        app.setPlayerOption(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        switch (keyCode) {
            // Returning true consumes Back, so it doesn't close the lock screen; the user has to
            // swipe, or a lock-screen-off broadcast has to arrive.
            case KeyEvent.KEYCODE_BACK: {
                return true;
            }
            default: {
                return super.onKeyDown(keyCode, msg);
            }
        }
    }

    @Override
    public void onUserLeaveHint() {
        // close the lock screen when the user leaves it
        super.onUserInteraction();

        finish();
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // With inactive true the receiver drops broadcasts until onResume, and removing both
        // callbacks stops the clock and lyric updates while the activity is not in front.
        inactive = true;
        paused = true;
        destroyed = true;
        
        handler.removeCallbacks(progressUpdater);
        handler.removeCallbacks(lyricUpdater);
    }

    @Override
    protected void onResume() {
        super.onResume();

        inactive = false;
        paused = false;
        destroyed = false;

        // The song may have changed while paused, so it is shown again and its lyrics reloaded.
        showSong(app.getCurrentMusic());
        loadLyric(app.getCurrentMusic());
        
        // Runs the clock updater once, right away, on the main thread rather than posting it.
        progressUpdater.run();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        
        float x = event.getX();
        float y = event.getY();
        
        // The distance is taken from the last touch-down before the switch, so on ACTION_DOWN it
        // refers to the previous gesture and is not used.
        float dx = startX - x;
        float dy = startY - y;
        
        if (dx < 0)
            dx *= -1;
        
        if (dy < 0)
            dy *= -1;
        
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {                
                startX = x;
                startY = y;

                lockIcon.setVisibility(View.VISIBLE);
                lockIcon.setBackgroundResource(R.drawable.icon_lockscreen_touch);
                break;
            }
            case MotionEvent.ACTION_UP: {                
                lockIcon.setVisibility(View.INVISIBLE);
                // A release more than 100 pixels from the down point on either axis dismisses the
                // screen. For example, down at (50, 400) and up at (60, 520) gives dy 120 and
                // calls finish; up at (90, 450) gives 40 and 50 and keeps the screen.
                if (dx > 100 || dy > 100) {
                    finish();
                }
                else {
                    lockIcon.setVisibility(View.INVISIBLE);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {                
                // While moving, the icon shows the unlock image once the same 100-pixel limit is
                // passed, as a hint that releasing will dismiss.
                if (dx > 100 || dy > 100) {
                    lockIcon.setBackgroundResource(R.drawable.icon_lockscreen_unlock);
                }
                else {
                    lockIcon.setBackgroundResource(R.drawable.icon_lockscreen_touch);
                }
                break;
            }                
        }
        
        // Returning true keeps the activity receiving the move and up events of the gesture.
        return true;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
        // Gets the application object again if it isn't set.
        if (app == null) {
            app = (AlsongAndroid)getApplicationContext();
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
        
        // The album art is released while bitmapTask is still set, so a bitmap the task holds is
        // dropped and not recycled; the task is cancelled after that.
        setFullBgBitmap(null);
        setAlbumArt(null);
        if (bitmapTask != null) {
            // Passing false lets work already running finish without being interrupted.
            bitmapTask.cancel(false);
            bitmapTask = null;
        }
    }

    /**
     * Static nested class holding the activity explicitly; it turns four app broadcasts into
     * updates of the activity.
     */
    public static class SongChangeReceiver extends BroadcastReceiver {
        
        Context context;
        final LockScreenActivity activity;
        
        public SongChangeReceiver(LockScreenActivity activity, Context context) {
            super();

            this.activity = activity;
            this.context = context;
            
            IntentFilter f = new IntentFilter();
            f.addAction("com.dorvira.alsongkpop.ALSONG_SONG_CHANGED_WITH_ITEM");
            f.addAction("com.dorvira.alsongkpop.STATUS_CHANGED");
            f.addAction("MusicPlayerStateReceiver_Kpop.MUSIC_LOAD_COMPLETE");
            f.addAction("com.dorvira.alsongkpop.ALSONG_LOCK_SCREEN_OFF");        
            
            // Registers in the constructor with the given context, which is the activity itself in
            // onCreate.
            this.context.registerReceiver(this, f);
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the activity is paused or not yet resumed are dropped,
            // not queued.
            if (activity.inactive == true) {
                return;
            }
            
            String action = intent.getAction();
            Log.d("ran", this + "onReceive : " + action);
            
            if (action.equals("com.dorvira.alsongkpop.ALSONG_SONG_CHANGED_WITH_ITEM")) {            
                MusicElement music 
                    = (MusicElement)intent.getParcelableExtra("com.dorvira.alsongkpop.ALSONG_PLAY_ITEM");
                
                activity.onSongChanged(music);
            }
            else if (action.equals("com.dorvira.alsongkpop.STATUS_CHANGED")) {
                boolean stateChanged 
                    = intent.getBooleanExtra("com.dorvira.alsongkpop.ALSONG_STATE_CHANGED", true);
                
                if (stateChanged == true) {
                    activity.playPauseButton.setBackgroundResource(R.drawable.lockscreen_btn_play_selector);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    
                    activity.lyricText1.pauseScroll();
                    activity.lyricText2.pauseScroll();
                    activity.lyricText3.pauseScroll();
                    if (activity.pronunciationMode) {
                        activity.lyricText4.pauseScroll();
                        activity.lyricText5.pauseScroll();
                        activity.lyricText6.pauseScroll();
                    }
                }
                else {
                    activity.playPauseButton.setBackgroundResource(R.drawable.lockscreen_btn_pause_selector);
                    // The keep-screen-on flag comes back on resume only when the preference asked
                    // for it in onCreate.
                    if (activity.preventScreenOff) {
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    
                    activity.lyricText1.resumeScroll();
                    activity.lyricText2.resumeScroll();
                    activity.lyricText3.resumeScroll();
                    if (activity.pronunciationMode) {
                        activity.lyricText4.resumeScroll();
                        activity.lyricText5.resumeScroll();
                        activity.lyricText6.resumeScroll();
                    }
                }
                
                // Here paused works as a one-time flag: only the first status broadcast after
                // onResume posts the lyric updater. Removing the callback first prevents a second
                // pending copy.
                if (!activity.paused) {
                    activity.paused = true;
                    activity.handler.removeCallbacks(activity.lyricUpdater);
                    activity.handler.postDelayed(activity.lyricUpdater, 0);
                }
            }
            else if (action.equals("MusicPlayerStateReceiver_Kpop.MUSIC_LOAD_COMPLETE")) {
                MusicElement item 
                    = (MusicElement)intent.getParcelableExtra("com.dorvira.alsongkpop.ALSONG_PLAY_ITEM");
                
                // Reloads the lyrics for the item carried in the broadcast; a missing item gives
                // null, and loadLyric then does nothing.
                activity.loadLyric(item);
            }
            else if (action.equals("com.dorvira.alsongkpop.ALSONG_LOCK_SCREEN_OFF")) {
                activity.finish();
            }
        }
    }
}
