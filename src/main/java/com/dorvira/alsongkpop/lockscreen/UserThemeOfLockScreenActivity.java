/*
 * Lock-screen activity that shows the system wallpaper, a clock, the current song title, up to six
 * lyric lines and prev/play/next buttons over the keyguard, and finishes on a long swipe. Song and
 * playback broadcasts reach it through SongChangeReceiver, which drops everything while paused is
 * true, that is before onResume and after onPause. loadLyric fetches lyrics through LyricsManager,
 * whose UserThemeLoadListener writes the static lyricLines and currentLyricIndex and posts
 * lyricLoader on handler. onPause removes the clock and lyric runnables from handler, and onResume
 * reloads the song, lyrics and clock.
 */
package com.dorvira.alsongkpop.lockscreen;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.LyricLineSource;
import com.dorvira.alsongkpop.utils.LyricsManager;
import com.dorvira.alsongkpop.views.OverlayLyricTextView;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.List;

public class UserThemeOfLockScreenActivity extends Activity implements View.OnClickListener, View.OnTouchListener, SongChangedListener {
    AlsongAndroid app;

    //실시간 가사 싱크 갱신 및 실행 타이밍 결정을 위한 변수들
    boolean lyricUpdatePending = false;
    /**
     * Starts true so that SongChangeReceiver ignores broadcasts until onResume has run; onPause
     * sets it back to true.
     */
    boolean paused = true;

    TextView digitalClock; //시계 텍스트 뷰
    TextView digitalDate; //날짜 텍스트 뷰

    private ImageView prevButton; //이전곡 바로가기 버튼 이미지뷰
    ImageView playPauseButton; //재생/일시중지 버튼 이미지뷰
    private ImageView nextButton; //다음곡 바로가기 버튼 이미지뷰

    OverlayLyricTextView lyricText1; //가사 표시용 텍스트 뷰 1
    OverlayLyricTextView lyricText2; //가사 표시용 텍스트 뷰 2
    OverlayLyricTextView lyricText3; //가사 표시용 텍스트 뷰 3
    OverlayLyricTextView lyricText4; //가사 표시용 텍스트 뷰 4
    OverlayLyricTextView lyricText5; //가사 표시용 텍스트 뷰 5
    OverlayLyricTextView lyricText6; //가사 표시용 텍스트 뷰 6

    /**
     * Loaded in onCreate from the preventScreenOffOption preference, default true; the receiver
     * re-adds FLAG_KEEP_SCREEN_ON on play only while this is true, but clears the flag on pause
     * regardless.
     */
    boolean preventScreenOff = true; //화면 sleep 방지 옵션

    /**
     * Distance in MotionEvent coordinate units that a drag must exceed on either axis for the
     * release to finish the activity.
     */
    private final int touchThreshold = 100; //터치 반응 감응 수준을 결정하기 위한 변수

    private RelativeLayout lockIcon; //잠금해제 아이콘 이미지

    private float touchStartX = 0;
    private float touchStartY = 0;

    /**
     * Timed lyric lines shared by every instance, set from UserThemeLoadListener and read by
     * findLyricIndex, which casts each element to LyricLineSource.
     */
    static List lyricLines;

    /**
     * Shared like lyricLines; -1 means no line yet, and both loadLyric and updateSongInfo reset it
     * to -1.
     */
    static int currentLyricIndex = -1;

    private TextView songTitle;

    //현재 전면에 나온(resumed) 액티비티가 자신인지 확인
    boolean suspended = false;

    //곡 정보 변경 수신을 위한 브로드캐스트리시버객체 생성
    private SongChangeReceiver songChangeReceiver = null;

    //핸들러 생성
    Handler handler = new Handler();

    //시계와 날짜 정보의 갱신을 위한 runnable 멤버변수 생성
    private DigitalClockUpdater clockUpdater = new DigitalClockUpdater(this);

    //가사 정보의 갱신을 위한 runnable 멤버변수 생성
    LyricSyncRunnable2 lyricLoader = new LyricSyncRunnable2(this);


    /**
     * Lyric layout read through AlsongUtils.getLyricMode in onCreate; only mode 0 makes
     * updateSongInfo show lyric views 4 to 6.
     */
    int lyricMode = 1; //가사 표시 모드 저장 변수

    private ImageView fullImage; //전체화면용 이미지뷰


    /**
     * Registers itself in its constructor for the song-changed, status-changed, load-complete and
     * lock-screen-off actions, and stays registered until onDestroy unregisters it.
     */
    static class SongChangeReceiver extends BroadcastReceiver {
        final UserThemeOfLockScreenActivity activity;
        Context context;

        SongChangeReceiver(UserThemeOfLockScreenActivity act, Context cont) {
            activity = act;
            context = cont;
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dorvira.alsongkpop.ALSONG_SONG_CHANGED_WITH_ITEM");
            filter.addAction("com.dorvira.alsongkpop.STATUS_CHANGED");
            filter.addAction("MusicPlayerStateReceiver_Kpop.MUSIC_LOAD_COMPLETE");
            filter.addAction("com.dorvira.alsongkpop.ALSONG_LOCK_SCREEN_OFF");
            context.registerReceiver(this, filter);
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while paused are dropped, not queued; onResume then reloads
            // the song info and lyrics from app on its own.
            if (!activity.paused) {
                String action = intent.getAction();
                Log.d("ran", this + "onReceive : " + action);
                if (action.equals("MusicPlayerStateReceiver_Kpop.MUSIC_LOAD_COMPLETE")) {
                    MusicElement element = intent.getParcelableExtra("com.dorvira.alsongkpop.ALSONG_PLAY_ITEM");
                    activity.loadLyric(element);
                } else if (action.equals("com.dorvira.alsongkpop.ALSONG_SONG_CHANGED_WITH_ITEM")) {
                    MusicElement element = intent.getParcelableExtra("com.dorvira.alsongkpop.ALSONG_PLAY_ITEM");
                    activity.onSongChanged(element);
                }
                // 재생 상태가 바뀌면 화면 업데이트
                else if (action.equals("com.dorvira.alsongkpop.STATUS_CHANGED")) {
                    // A missing extra defaults to true and is handled as a pause.
                    if (intent.getBooleanExtra("com.dorvira.alsongkpop.ALSONG_STATE_CHANGED", true)) {
                        // pause
                        activity.playPauseButton.setBackgroundResource(R.drawable.lockscreen_btn_play_selector);
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        activity.lyricText1.pauseScroll();
                        activity.lyricText2.pauseScroll();
                        activity.lyricText3.pauseScroll();
                        activity.lyricText4.pauseScroll();
                        activity.lyricText5.pauseScroll();
                        activity.lyricText6.pauseScroll();
                    } else {
                        // play
                        activity.playPauseButton.setBackgroundResource(R.drawable.lockscreen_btn_pause_selector);
                        if (activity.preventScreenOff) {
                            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                        activity.lyricText1.resumeScroll();
                        activity.lyricText2.resumeScroll();
                        activity.lyricText3.resumeScroll();
                        activity.lyricText4.resumeScroll();
                        activity.lyricText5.resumeScroll();
                        activity.lyricText6.resumeScroll();
                    }

                    // A status change reposts lyricLoader at once unless a post is already
                    // pending, so the lyric views follow the new play state.
                    if (!activity.lyricUpdatePending) {
                        activity.lyricUpdatePending = true;
                        activity.handler.removeCallbacks(activity.lyricLoader);
                        // 가사 갱신 예약
                        activity.handler.postDelayed(activity.lyricLoader, 0);
                    }
                } else if (action.equals("com.dorvira.alsongkpop.ALSONG_LOCK_SCREEN_OFF")) {
                    // A lock-screen-off broadcast closes this activity.
                    activity.finish();
                }


            }
        }
    }

    // 재생 시간 time에 표시할 가사 줄의 인덱스를 구함 (첫 줄 이전이면 -1)
    static int findLyricIndex(long time) {
        if (lyricLines == null) {
            return -1;
        }
        int size = lyricLines.size();
        // Example with line times 0, 5000 and 9000 ms: time 6000 stops at index 2 (9000 >= 6000)
        // and returns 1; time 0 stops at index 0 and returns -1; time 10000 passes every line and
        // returns 2. An empty list also returns -1.
        for (int index = 0; index < size; index++) {
            if (((LyricLineSource) lyricLines.get(index)).getTime() >= time) {
                return index - 1;
            }
        }
        return size - 1;
    }

    // Looks up the clock and date views; nothing before the activity is attached, when the
    // clock updater is built with the activity.
    static void prepareDigitalClock(UserThemeOfLockScreenActivity activity) {
        if (activity.getBaseContext() != null) {
            activity.digitalClock = (TextView) activity.findViewById(R.id.LockScreenUserThemeDigitalClock);
            activity.digitalDate = (TextView) activity.findViewById(R.id.LockScreenUserThemeDigitalDate);
        }
    }

    /**
     * For the new song, resets the play/pause icon, the lyric index, the lyric list and all six
     * lyric views, then writes the title line. A null element leaves the screen unchanged.
     */
    private void updateSongInfo(MusicElement element) {
        if (element != null) {
            if (app.isPaused()) {
                playPauseButton.setBackgroundResource(R.drawable.lockscreen_btn_play_selector);
            } else {
                playPauseButton.setBackgroundResource(R.drawable.lockscreen_btn_pause_selector);
            }

            currentLyricIndex = -1;

            if (lyricLines != null) {
                lyricLines.clear();
            }

            // Only mode 0 re-shows views 4 to 6; other modes leave their visibility as it already
            // is.
            if (lyricMode == 0) {
                lyricText4.setVisibility(View.VISIBLE);
                lyricText5.setVisibility(View.VISIBLE);
                lyricText6.setVisibility(View.VISIBLE);
            }
            lyricText1.setText("");
            lyricText2.setText("");
            lyricText3.setText("");
            lyricText4.setText("");
            lyricText5.setText("");
            lyricText6.setText("");

            if (element.title == null) {
                songTitle.setText("");

            } else {
                // The artist goes through AlsongUtils.formatArtist; a null title blanks the whole
                // line even when the artist is known.
                String text = String.format("%s - %s", element.title, AlsongUtils.formatArtist(element.artist));
                songTitle.setText(text);
            }
        }
    }

    /**
     * Clears the shown lyrics and starts an asynchronous load for element. Results arrive later
     * through a new UserThemeLoadListener, which sets the static lyric state and posts
     * lyricLoader. A null element does nothing.
     */
    final void loadLyric(MusicElement element) {
        if (element != null) {
            Log.d("ran", this + "loadLyric : " + element);
            currentLyricIndex = -1;
            lyricText1.setText("");
            lyricText2.setText("");
            lyricText3.setText("");
            lyricText4.setText("");
            lyricText5.setText("");
            lyricText6.setText("");

            if (lyricLoader == null) {
                lyricLoader = new LyricSyncRunnable2(this);
            }
            // -2 is below every value findLyricIndex can return, whose lowest is -1.
            lyricLoader.lastIndex = -2;

            if (lyricLines != null) {
                lyricLines.clear();
            }

            // getBaseContext is passed to the loader, while the listener gets the activity itself.
            LyricsManager.startLyricLoader(getBaseContext(), element, new UserThemeLoadListener(this));

        }
    }

    @Override
    public final void onSongChanged(MusicElement element) {
        // 화면에 곡 정보를 업데이트
        updateSongInfo(element);
    }

    @Override
    public final void onStatusChanged(boolean isPause) {

    }

    @Override
    public final void onStreamingError(int what, String msg) {

    }

    @Override
    public synchronized void onClick(View v) {
        switch (v.getId()) {
            // 이전 곡 듣기 버튼을 눌렀을 때의 동작
            case R.id.LockScreenUserThemePrevButton:
                // 현재 곡의 재생시간이 3초를 넘겼으면
                if (app.getCurrentPosition() > 3000) {
                    // Past 3000 ms of playback playPrev gets true; otherwise it gets false.
                    app.playPrev(true);
                }
                // 현재 곡의 재생시간이 3초를 넘기지 않았으면
                else {
                    app.playPrev(false);
                }
                break;

            case R.id.LockScreenUserThemePlayPauseButton:
                app.togglePlayPause();
                break;

            case R.id.LockScreenUserThemeNextButton:
                app.playNext();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /** 잠금화면 위에 표시하고 키가드를 해제하는 플래그 설정 */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);


        /** 옵션창에서 설정한 화면 꺼짐 방지 값을 SharedPreference에서 가져와 플래그 적용 */
        preventScreenOff = AlsongUtils.getPreferences(this).getBoolean("preventScreenOffOption", true);
        if (preventScreenOff) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        setContentView(R.layout.activity_user_theme_lock_screen);

        // The receiver is registered before the views are looked up; its onReceive does nothing
        // yet because paused is still true until onResume.
        if (songChangeReceiver == null) {
            songChangeReceiver = new SongChangeReceiver(this, this);
        }

        lyricMode = AlsongUtils.getLyricMode(this);

        digitalClock = (TextView) findViewById(R.id.LockScreenUserThemeDigitalClock);
        digitalDate = (TextView) findViewById(R.id.LockScreenUserThemeDigitalDate);
        songTitle = (TextView) findViewById(R.id.LockScreenUserThemeSongTitle);

        lyricText1 = (OverlayLyricTextView) findViewById(R.id.LockScreenUserThemeLyricText1);
        lyricText2 = (OverlayLyricTextView) findViewById(R.id.LockScreenUserThemeLyricText2);
        lyricText3 = (OverlayLyricTextView) findViewById(R.id.LockScreenUserThemeLyricText3);
        lyricText4 = (OverlayLyricTextView) findViewById(R.id.LockScreenUserThemeLyricText4);
        lyricText5 = (OverlayLyricTextView) findViewById(R.id.LockScreenUserThemeLyricText5);
        lyricText6 = (OverlayLyricTextView) findViewById(R.id.LockScreenUserThemeLyricText6);

        prevButton = (ImageView) findViewById(R.id.LockScreenUserThemePrevButton);
        playPauseButton = (ImageView) findViewById(R.id.LockScreenUserThemePlayPauseButton);
        nextButton = (ImageView) findViewById(R.id.LockScreenUserThemeNextButton);

        lockIcon = (RelativeLayout) findViewById(R.id.LockScreenUserThemeLockIcon);
        fullImage = (ImageView) findViewById(R.id.UserThemeLockScreenFullImage);
        app = (AlsongAndroid) getApplicationContext();

        prevButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        fullImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        fullImage.setImageDrawable(WallpaperManager.getInstance(this).getDrawable());
        // Paired with onActivityStopped and setPlayerOption(false) in onDestroy.
        app.onActivityStarted();
        app.setPlayerOption(true);
        // onResume repeats these two calls with the then-current music.
        updateSongInfo(app.getCurrentMusic());
        loadLyric(app.getCurrentMusic());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        suspended = true;

        // Unregisters the receiver registered in onCreate; the null check and the reset keep a
        // second call from unregistering it twice.
        if (songChangeReceiver != null) {
            unregisterReceiver(songChangeReceiver);
            songChangeReceiver = null;
        }

        // Clears any pending clock and lyric posts so that neither runs on the destroyed activity.
        handler.removeCallbacks(clockUpdater);
        handler.removeCallbacks(lyricLoader);

        app.onActivityStopped();
        app.setPlayerOption(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            // Back is consumed and ignored, so it cannot close the lock screen; every other key
            // goes to the default handling.
            case KeyEvent.KEYCODE_BACK:
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        // lyricUpdatePending is set true so that late callbacks from UserThemeLoadListener do not
        // post lyricLoader while paused.
        paused = true;
        lyricUpdatePending = true;
        suspended = true;

        // Removes pending posts so the clock and lyric updates stop until onResume.
        handler.removeCallbacks(clockUpdater);
        handler.removeCallbacks(lyricLoader);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flags are cleared first so that the receiver, and the lyric callbacks started by
        // loadLyric below, act again.
        paused = false;
        lyricUpdatePending = false;
        suspended = false;
        updateSongInfo(app.getCurrentMusic());
        loadLyric(app.getCurrentMusic());
        // Runs the clock update at once rather than waiting for a post.
        clockUpdater.run();
    }

    @Override
    public void onStart() {
        super.onStart();
        // app is normally set in onCreate; this only fills it in when it is missing.
        if (app == null) {
            app = (AlsongAndroid) getApplicationContext();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Distances from the ACTION_DOWN point are computed before the switch; on ACTION_DOWN
        // itself they go unused, since a new start point is recorded.
        float curX = event.getX();
        float curY = event.getY();
        float tmpX = touchStartX - curX;

        if (tmpX < 0) {
            tmpX = -tmpX;
        }
        float tmpY = touchStartY - curY;
        if (tmpY < 0) {
            tmpY = -tmpY;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = curX;
                touchStartY = curY;
                lockIcon.setVisibility(View.VISIBLE);
                lockIcon.setBackgroundResource(R.drawable.icon_lockscreen_touch);
                break;
            case MotionEvent.ACTION_MOVE:
                // Going past touchThreshold on either axis swaps in the unlock image; moving back
                // inside restores the touch image.
                if (tmpX > touchThreshold || tmpY > touchThreshold) {
                    lockIcon.setBackgroundResource(R.drawable.icon_lockscreen_unlock);
                } else {
                    lockIcon.setBackgroundResource(R.drawable.icon_lockscreen_touch);
                }
                break;
            case MotionEvent.ACTION_UP:
                lockIcon.setVisibility(View.INVISIBLE);
                // Example: a drag of 150 units horizontally and 20 vertically finishes the
                // activity, while a drag of 90 by 90 only hides the icon.
                if (tmpX > touchThreshold || tmpY > touchThreshold) {
                    finish();
                } else {
                    lockIcon.setVisibility(View.INVISIBLE);
                }
                break;
        }
        return true;
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserInteraction();

        // Leaving the activity, for example by pressing Home, also closes the lock screen.
        finish();
    }
}
