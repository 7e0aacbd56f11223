/*
 * Hosts the app's main tabbed screen: four tabs (local music, playlist, the Bugs web page and
 * settings), a toolbar with a side drawer, and a player bar that shows the current song.
 * tabController holds the player binder in its service field, which may be null. The player bar,
 * overflow menu and destroy logic read that binder. toolbarMode and the current tab position
 * together decide the drawer icon, the title, the menu items and which views are visible.
 * Lifecycle methods register and unregister the song-change listener, start and stop the cache
 * worker thread, and run a once-a-day version check whose result comes back through onItemChecked.
 * Counters kept in preferences are sent as analytics events and then reset.
 */
package com.dorvira.alsongkpop.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.TrackerType;
import com.dorvira.alsongkpop.broadcastreceiver.AlsongMediaScanFinishedListener;
import com.dorvira.alsongkpop.broadcastreceiver.AlsongSongChangedListener;
import com.dorvira.alsongkpop.broadcastreceiver.listener.MediaScanFinishedListener;
import com.dorvira.alsongkpop.broadcastreceiver.listener.SongChangedListener;
import com.dorvira.alsongkpop.image.AlbumArtManager;
import com.dorvira.alsongkpop.image.AlbumArtRequest;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.menus.ViewSongsInPlaylist;
import com.dorvira.alsongkpop.service.AlsongServiceBinder;
import com.dorvira.alsongkpop.service.AlsongServiceKpop;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.ui.bugs.BugsWebActivity;
import com.dorvira.alsongkpop.ui.local.AlsongLocalTabActivity;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;
import com.dorvira.alsongkpop.ui.playlist.NavigatePlaylistGroup;
import com.dorvira.alsongkpop.ui.setting.SettingMainActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.CacheManager;
import com.dorvira.alsongkpop.utils.NetworkState;
import com.dorvira.alsongkpop.utils.TimeoutTask;
import com.dorvira.alsongkpop.utils.bugs.BugsLoginManager;
import com.dorvira.alsongkpop.utils.callbacks.ItemCheckListener;
import com.dorvira.alsongkpop.views.TagParsingInProgressView;
import com.dorvira.alsongkpop.views.callback.CompletionCallback;
import com.dorvira.alsongkpop.wrapper.MusicElement;
import com.dorvira.vvave.IVVaveAction;
import com.dorvira.vvave.VVaveService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The activity is the touch listener for every tab indicator, the song-change target, the receiver
 * of version check results and the media scan target, so all of these callbacks act on the fields
 * below.
 */
public class AlsongTabActivity extends TabActivity implements View.OnTouchListener, SongChangedListener,
        ItemCheckListener, MediaScanFinishedListener {

    /**
     *  CONSTANTS
     */
    static int tabCount = 0;  // 이 탭들의 총 갯수.
    /**
     * selectTab opens SettingMainActivity instead of switching tabs when the position equals
     * this index.
     */
    public static int settingTabIndex = 3;    // 설정의 탭 인덱스.

    /**
     * INSTANCE VARIABLES
     */
    Thread worker = null;
    DrawerLayout drawerLayout;
    ImageView toolbarLogo;
    Toolbar mainToolbar;
    Toolbar secondToolbar;
    /**
     * Created once in onCreate. setTabState enables its drawer indicator only in NORMAL mode, so
     * the other modes show the back arrow set as the home-as-up indicator.
     */
    private ActionBarDrawerToggle drawerToggle;
    private ViewGroup drawerLeftLayout;
    private ListView leftDrawerList;

    /**
     * Created in onCreate, and unregistered and set to null in onDestroy.
     */
    private AlsongMediaScanFinishedListener mAlsongMediaScanListener;
    /**
     * Created in onResume, and unregistered and set to null in onPause, so song-change callbacks
     * reach this activity only while it is in the foreground.
     */
    private AlsongSongChangedListener songChangeListener = null;
    /**
     * saveVVaveData and unbindService(vvaveConnection) run only when this is true and showVVave is
     * also set.
     */
    protected boolean vvaveBound = false;

    /**
     * Null until onCreate fills it. The tab positions 0 to 3 set up there drive the menu, title,
     * player bar and toolbar choices throughout this class.
     */
    public TabHost tabHost = null;
    private TextView playerStatusText = null;
    private TextView playerStatusTitle = null;
    private ImageView playerRunningIcon = null;
    private ImageView playerPausedIcon = null;
    /**
     * onCreate also treats this as the marker for whether the player bar views have already been
     * looked up.
     */
    ViewGroup playerStatusContainer = null;   //player와 그 아래 상태바 view
    private LinearLayout firstOnceTooltip = null;
    private TagParsingInProgressView tagParsingView = null;
    SharedPreferences prefs = null;   //preference 저장.
    /**
     * When true, the next onResume sets it back to false and switches to tab 0.
     */
    private boolean resetTabOnResume = false;
    /**
     * If this dialog is still showing when onPause runs, it is dismissed and the activity
     * finishes.
     */
    Dialog activeDialog = null;

    /**
     * Holds the update prompt built in onItemChecked. onPause dismisses it if it is still showing.
     */
    Dialog updateDialog = null;

    AlsongAndroid app = null;

    /**
     * True from onResume until onPause. onItemChecked shows the update dialog only while this is
     * true.
     */
    boolean resumed = false;
    /**
     * Its service field is the player binder. Every reader checks it for null, because it is not
     * set until the service connects.
     */
    TabActionHandler tabController;

    /**
     * When false, onTouch returns true for every tab touch and does nothing else.
     */
    private boolean touchEnabled = true;
    /**
     * Holds the tag of the last tab touched, or -1 for none. A second touch on the same tab calls
     * onComplete on the current activity.
     */
    int lastTouchedTab = -1;
    /**
     * Holds TabState.NORMAL, ACTION or BUGS. updateTabState, updateTitle, setTabState and
     * openPopupMenu all branch on it.
     */
    public int toolbarMode = TabState.NORMAL;

    ImageView playerAlbumArt = null;
    /**
     * Holds the album art load in flight for the player bar. It is cancelled when a newer song
     * arrives and cleared by clearAlbumArtState.
     */
    AlbumArtRequest currentBitmapRequest;
    boolean albumArtPending = false;
    MusicDatabase musicDatabase = null;

    /**
     * Posted 1500 ms after the first touch on a tab, and removed from that tab's view on every
     * later touch down.
     */
    private Runnable hideTooltipRunnable = new TabActivityRunnable(this);

    /**
     * Set on the player bar only for a current song whose sourceType is not Dummy.
     */
    View.OnClickListener playerClickListener = new PlayBarClickListener(this);

    /**
     * One listener shared by the running and paused icons.
     */
    private View.OnClickListener playerIconClickListener = new ControllerButtonListener(this);

    private View.OnTouchListener playerTouchListener = new PressTouchListener(this);

    // Stream 서비스를 이용하기 위해 필요한 부분
    protected IVVaveAction vvaveAction = null;

    /**
     * Used only when the launching intent carried show_vvave set to true.
     */
    protected ServiceConnection vvaveConnection = new VvaveServiceConnection(this);

    /**
     * Supplies the colors and drawables applied in onResume, and the fallback album art in
     * updatePlayerStatus.
     */
    SkinManager themeManager;

    /**
     * Read once in onCreate. onNewIntent replaces the intent but does not read this extra again.
     */
    private boolean showVVave = false;

    /**
     * Builds the views, toolbar, drawer, player controller, the four tabs and, optionally, the
     * stream service binding. Most steps sit behind null checks, so parts that already exist are
     * kept rather than rebuilt.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.alsongTheme);
        setContentView(R.layout.main_tab);

        // Status bar coloring needs API 21. Older versions keep the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar));
        }

        themeManager = SkinManager.getInstance();

        // 메인 Service를 이용하지 않고 Activity와 연결된 Streaming Service 이용을 위해 필요한 부분
        Intent serviceIntent = getIntent();
        // The stream service is started and bound below only when this extra is true; it defaults
        // to false.
        showVVave = serviceIntent.getBooleanExtra("show_vvave", false);

        if (prefs == null)
            prefs = AlsongUtils.getPreferences((Context) this);

        if (tagParsingView == null)
            tagParsingView = (TagParsingInProgressView) findViewById(R.id.TabListHoverPopup);

        // Passes this activity both as the Context and as the MediaScanFinishedListener that
        // receives onMediaScanFinished.
        if (mAlsongMediaScanListener == null)
            mAlsongMediaScanListener = new AlsongMediaScanFinishedListener(this, this);

        if (playerStatusContainer == null) {
            playerStatusContainer = (ViewGroup) findViewById(R.id.TabPlayerStatusContainer);
            firstOnceTooltip = (LinearLayout) this.findViewById(R.id.FirstOnceTooltip);
            playerRunningIcon = (ImageView) findViewById(R.id.TabPlayerStatusRunning);
            playerPausedIcon = (ImageView) findViewById(R.id.TabPlayerStatusPaused);

            firstOnceTooltip.setOnClickListener(new RefreshClickListener(this));
            playerRunningIcon.setOnClickListener(playerIconClickListener);
            playerPausedIcon.setOnClickListener(playerIconClickListener);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            playerStatusText = (TextView) findViewById(R.id.TabPlayerStatusText);
            playerStatusText.setText("");

            playerStatusTitle = (TextView) findViewById(R.id.player_status_title);
            playerStatusTitle.setText("");

            playerAlbumArt = (ImageView) findViewById(R.id.player_status_albumart);

            // The bar starts with empty text and no click action. updatePlayerStatus attaches the
            // click listener once a playable song is known.
            playerStatusContainer.setOnClickListener(null);
            playerStatusContainer.setClickable(false);

            // The tooltip appears only on first launch: the once_tooltip flag is committed
            // immediately, and a RefreshRunnable is posted to run 5000 ms later.
            if (!prefs.getBoolean("once_tooltip", false)) {
                firstOnceTooltip.setVisibility(View.VISIBLE);
                OnceTooltip.getInstance().setOnceTooltipView(firstOnceTooltip);

                SharedPreferences.Editor e = prefs.edit();
                e.putBoolean("once_tooltip", true);
                e.commit();

                new Handler().postDelayed(new RefreshRunnable(this), 5000);
            } else {
                firstOnceTooltip.setVisibility(View.GONE);
            }
        }

        if (mainToolbar == null) {
            mainToolbar = (Toolbar) findViewById(R.id.main_toolbar);
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            toolbarLogo = (ImageView) findViewById(R.id.toolbar_logo);

            // The toggle draws the drawer icon in NORMAL mode. In other modes it shows the back
            // arrow, and a click on it goes to TabActionClickListener instead of opening the
            // drawer.
            if (drawerToggle == null) {
                drawerToggle = new DrawerToggle(this, this, drawerLayout, mainToolbar);
                drawerToggle.setToolbarNavigationClickListener(new TabActionClickListener(this));
                drawerToggle.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
                drawerToggle.setDrawerIndicatorEnabled(true);
                drawerLayout.setDrawerListener(drawerToggle);

                // The second toolbar always shows a back arrow, handled by
                // ActionButtonClickListener.
                secondToolbar = (Toolbar) findViewById(R.id.second_toolbar);
                secondToolbar.setTitleTextAppearance(this, R.style.DefaultToolbarTitle);
                secondToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
                secondToolbar.setNavigationOnClickListener(new ActionButtonClickListener(this));
            }

            // Menu item clicks on the main toolbar are routed through MenuItemClickListener.
            mainToolbar.setOnMenuItemClickListener(new MenuItemClickListener(this));
            mainToolbar.setTitleTextAppearance(this, R.style.DefaultToolbarTitle);

            drawerLeftLayout = (ViewGroup) findViewById(R.id.drawer_left_layout);

            if (leftDrawerList == null)
                leftDrawerList = (ListView) findViewById(R.id.left_drawer);

            leftDrawerList.setDivider(null);

            // Item clicks in the left drawer list go to DrawerItemClickListener.
            leftDrawerList.setOnItemClickListener(new DrawerItemClickListener(this, (byte) 0));
        }

        // The controller must exist before the tabs are set up, because setCurrentTab fires the
        // tab change listener and updateTabState reads tabController.service.
        tabController = new TabActionHandler(this, this);

        // The binder may not be available right away. Code that reads tabController.service checks
        // it for null instead of assuming this call has finished connecting.
        tabController.bindService();
        if (tabHost == null) {
            // The order of addTab calls fixes the positions used elsewhere: 0 local music, 1
            // playlist, 2 the Bugs store, 3 settings.
            tabHost = getTabHost();

            //TabHost 모양 만들기
            //로컬 곡
            Intent localIntent = new Intent(this, AlsongLocalTabActivity.class);
            addTab(this.getString(R.string.tab_local_music), localIntent);

            //재생목록
            Intent playlistIntent = new Intent(this, NavigatePlaylistGroup.class);
            addTab(this.getString(R.string.tab_playlist), playlistIntent);

            //벅스 뮤직
            Intent bugsIntent = new Intent(this, BugsWebActivity.class);
            addTab(this.getString(R.string.tab_bugs_music), bugsIntent);

            //설정
            Intent settingIntent = new Intent(this, SettingMainActivity.class);
            addTab(this.getString(R.string.tab_setting), settingIntent);

            // The change listener is attached only after all four tabs exist, so building the tabs
            // does not fire it.
            tabHost.setOnTabChangedListener(new TabChangeListener(this));

            // 마지막으로 사용하던 탭
            final int tabPosition = prefs.getInt("global_last_tab_position", 0);
            // 같은 탭이면 탭 변경 리스너가 호출되지 않으므로 직접 메뉴를 갱신
            if (tabPosition == tabHost.getCurrentTab())
                updateMenu();
            // For example, a stored 2 switches to the Bugs tab and fires the change listener. A
            // stored 0 matches the initial tab, fires nothing, and so relies on the updateMenu
            // call above.
            tabHost.setCurrentTab(tabPosition);
        }

        // Stream 서비스 Bind 하기
        if (showVVave) {
            // Starting the service before binding keeps it running after onDestroy unbinds,
            // because unbinding does not stop a started service.
            Intent serviceInte = new Intent(this, VVaveService.class);
            startService(serviceInte);
            bindService(serviceInte, vvaveConnection, Context.BIND_AUTO_CREATE);
            Log.d("VVave", "bind IVVaveAction");
        }

        // Google Analytic Tracker 설정
        app = (AlsongAndroid) getApplicationContext();
        com.google.android.gms.analytics.m t = app.getTracker(TrackerType.APP_TRACKER);

        // getEnclosingClass returns null for this top-level class, so its own name is used. A
        // nested subclass would report its outer class name instead.
        Class c = getClass().getEnclosingClass();
        if(c != null)
            t.a("&cd" , c.getName());
        else
            t.a("&cd" , getClass().getName());
        t.a(new com.google.android.gms.analytics.g().a());
    }

    /**
     * Picks the indicator icon and a numeric tag by matching the tab name against the four tab
     * strings. For example, the playlist name gets its selector and tag 5002, while a name that
     * matches none keeps the app icon and tag 0. onTouch compares these tags to detect a repeated
     * touch on the same tab.
     */
    private void addTab(String name, Intent intent) {
        int drawableId = R.drawable.icon;
        int num = 0;
        if (name.equals(this.getString(R.string.tab_local_music))) {
            drawableId = R.drawable.main_tab_local_icon_selector;
            num = 5001;
        } else if (name.equals(this.getString(R.string.tab_playlist))) {
            drawableId = R.drawable.main_tab_playlist_icon_selector;
            num = 5002;
        } else if (name.equals(this.getString(R.string.tab_bugs_music))) {
            drawableId = R.drawable.main_tab_bugs_icon_selector;
            num = 5003;
        } else if (name.equals(this.getString(R.string.tab_setting))) {
            drawableId = R.drawable.main_tab_setting_icon_selector;
            num = 5004;
        }
        // Below API 21, FullscreenTheme is applied to the tab host's context before the Bugs
        // indicator is inflated.
        Context context = tabHost.getContext();
        // LOLLIPOP 미만에서는 버그스 탭에 전체화면 테마 적용
        if(Build.VERSION.SDK_INT < 21){
            if (drawableId == R.drawable.main_tab_bugs_icon_selector) {
                context.setTheme(R.style.FullscreenTheme);
            }
        }
        View tabBackground = LayoutInflater.from(context).inflate(R.layout.main_tab_background, null);
        tabBackground.setBackgroundResource(drawableId);
        tabBackground.setTag(num);
        // Every indicator shares this activity as its touch listener, and the tag tells the tabs
        // apart.
        tabBackground.setOnTouchListener(this);
        TabHost.TabSpec spec = tabHost.newTabSpec(name).setIndicator(tabBackground).setContent(intent);
        tabHost.addTab(spec);
        // tabCount is static, so it keeps counting across instances of this activity. selectTab
        // checks positions against it.
        tabCount++;
    }

    // 툴바 메뉴 항목 클릭 처리
    boolean onToolbarMenuItemClick(MenuItem item) {
        // Returns true for every item, so the toolbar treats each click as handled.
        switch (item.getItemId()) {
            // Opening the overflow refreshes its items first. The now-playing entries are enabled
            // only when there is a current song with a songId, and the Bugs entry is titled logout
            // or login depending on the login state.
            case R.id.action_popup_menu: {
                OnceTooltip.getInstance().hide();
                // The binder is null until the player service connects, and in that case the
                // now-playing entries are disabled.
                AlsongServiceBinder binder = tabController.service;
                MusicElement element;
                // 재생 중인 곡이 있을 때만 재생 관련 메뉴를 활성화
                boolean hasCurrentSong = binder != null && (element = binder.service.getCurrentElement()) != null
                        && element.songId != null;
                Menu subMenu = item.getSubMenu();
                for (int i = 0; i < subMenu.size(); i++) {
                    MenuItem subItem = subMenu.getItem(i);
                    // A null item stops the loop, leaving any later items unchanged.
                    if (subItem == null) {
                        break;
                    }
                    switch (subItem.getItemId()) {
                        case R.id.NowPlayingMusic:
                        case R.id.NowPlaylist:
                            subItem.setEnabled(hasCurrentSong);
                            break;
                        case R.id.BugsLogin:
                            if (BugsLoginManager.getInstance().isLoggedIn()) {
                                subItem.setTitle(R.string.menu_bugs_logout_setting);
                            } else {
                                subItem.setTitle(R.string.menu_bugs_login_setting);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            // Opens the player only if the app holds a player service. The analytics label depends
            // on the toolbar title: in NORMAL mode updateTitle sets an empty title, so neither tab
            // name matches and an event is sent only when the current activity is BugsWebActivity.
            case R.id.NowPlayingMusic:
                if (((AlsongAndroid) getApplicationContext()).playerService != null) {
                    Intent intent = new Intent(this, MusicPlayerActivity.class);
                    intent.putExtra("isFromAlsongHome", true);
                    startActivity(intent);
                    String title = (String) mainToolbar.getTitle();
                    if (title.equalsIgnoreCase(getResources().getString(R.string.tab_local_music))) {
                        app.sendEventWithLabel("PlayActivity_Root", "PlayActivity_Root_MyMusic", "ActionBarMenu_PlayActivity");
                    } else if (title.equalsIgnoreCase(getResources().getString(R.string.tab_playlist))) {
                        app.sendEventWithLabel("PlayActivity_Root", "PlayActivity_Root_Playlist", "ActionBarMenu_PlayActivity");
                    } else {
                        Activity currentActivity = getCurrentActivity();
                        if (currentActivity != null && currentActivity instanceof BugsWebActivity) {
                            app.sendEventWithLabel("PlayActivity_Root", "PlayActivity_Root_Bugs", "ActionBarMenu_PlayActivity");
                        }
                    }
                }
                break;
            // A missing service counts as an empty playlist, so the list screen opens only when
            // there is a service and at least one song in the playlist.
            case R.id.NowPlaylist: {
                AlsongAndroid applicationContext = (AlsongAndroid) getApplicationContext();
                boolean hasService = applicationContext.playerService != null;
                boolean hasPlaylist = !(applicationContext.playerService == null ? new ArrayList<>()
                        : applicationContext.playerService.service.getPlaylist()).isEmpty();
                if (hasService && hasPlaylist) {
                    startActivity(new Intent(this, ViewSongsInPlaylist.class));
                    app.sendEventWithLabel("NowPlaying_Root", "NowPlaying_Root_ActionBarMenu", "ActionBarMenu_NowPlaying");
                }
                break;
            }
            // Acts only when the Bugs page is the current activity. An open drawer is closed first
            // so the home page is visible.
            case R.id.BugsHomePage: {
                Activity currentActivity = getCurrentActivity();
                if (currentActivity instanceof BugsWebActivity) {
                    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        drawerLayout.closeDrawer(GravityCompat.START);
                    }
                    ((BugsWebActivity) currentActivity).goHome();
                }
                break;
            }
            // Opens settings with the goFragment extra. The login event is sent only if the user
            // was logged out at the moment of the click.
            case R.id.BugsLogin: {
                Intent intent = new Intent(this, SettingMainActivity.class);
                intent.putExtra("goFragment", 4);
                startActivity(intent);
                if (!BugsLoginManager.getInstance().isLoggedIn()) {
                    app.sendEventWithLabel("Bugs_Login_Root", "Bugs_Login_Root_ActionBarMenu", "ActionBarMenu_Login");
                }
                break;
            }
            // settingTabIndex makes selectTab start SettingMainActivity rather than switch tabs.
            case R.id.Setting:
                selectTab(settingTabIndex);
                break;
            case R.id.Sort:
                // The sort request is sent as a broadcast rather than a direct call into the
                // playlist tab.
                sendBroadcast(new Intent("com.dorvira.alsongkpop.ui.playlist.AbstractPlaylistActivity.SORT"));
                break;
            default:
                break;
        }
        return true;
    }

    // 탭이 바뀌었을 때 툴바, 플레이어 상태 영역, 메뉴를 갱신
    void updateTabState() {
        // ACTION mode is dropped when the current tab is not 0, and BUGS mode when it is not 2.
        // The method then sets the player bar, the local sub-tab row, the toolbars and the menu
        // for the new position.
        int position = tabHost.getCurrentTab();
        if (toolbarMode == TabState.ACTION) {
            if (position != 0) {
                setTabState(TabState.NORMAL);
            }
        } else if (toolbarMode == TabState.BUGS && position != 2) {
            setTabState(TabState.NORMAL);
        }
        AlsongServiceBinder binder;
        boolean hasCurrentSong;
        // The player bar shows only on tabs 0 to 2, and only when the binder's current element has
        // a songId. On tab 3, or with no binder yet, it is hidden.
        if ((position == 0 || position == 1 || position == 2) && (binder = tabController.service) != null) {
            MusicElement element = binder.service.getCurrentElement();
            hasCurrentSong = element != null && element.songId != null;
        } else {
            hasCurrentSong = false;
        }
        setPlayerStatusVisible(hasCurrentSong);
        setLocalTabVisible(position == 0);
        // On the Bugs tab the main toolbar is forced visible and the second toolbar hidden. The
        // page is told it was selected only while the drawer is closed, and the cast expects tab
        // 2's activity to be a BugsWebActivity.
        if (position == 2) {
            if (mainToolbar != null) {
                mainToolbar.setVisibility(View.VISIBLE);
            }
            if (secondToolbar != null) {
                secondToolbar.setVisibility(View.GONE);
            }
            if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                Activity currentActivity = getCurrentActivity();
                if (currentActivity != null) {
                    ((BugsWebActivity) currentActivity).onTabSelected();
                }
            }
        }
        updateMenu();
    }

    // 누적된 가사 표시 옵션 변경 및 광고 닫기 횟수를 전송하고 초기화
    void sendOptionChangeEvents() {
        // Each stored counter is sent with its count and then reset to 0, and a zero or missing
        // counter sends nothing. For example, Both_to_Lyrics at 3 sends one event with value 3 and
        // stores 0. apply writes the reset without waiting for the disk.
        int bothToPronunc = prefs.getInt("Both_to_Pronunc", 0);
        if (bothToPronunc > 0) {
            app.sendEventWithLabelAndValue("PronuncLyrics_Options", "OptionChanged", "Both_to_Pronunc", Long.valueOf(bothToPronunc));
            prefs.edit().putInt("Both_to_Pronunc", 0).apply();
        }
        int bothToLyrics = prefs.getInt("Both_to_Lyrics", 0);
        if (bothToLyrics > 0) {
            app.sendEventWithLabelAndValue("PronuncLyrics_Options", "OptionChanged", "Both_to_Lyrics", Long.valueOf(bothToLyrics));
            prefs.edit().putInt("Both_to_Lyrics", 0).apply();
        }
        int pronuncToBoth = prefs.getInt("Pronunc_to_Both", 0);
        if (pronuncToBoth > 0) {
            app.sendEventWithLabelAndValue("PronuncLyrics_Options", "OptionChanged", "Pronunc_to_Both", Long.valueOf(pronuncToBoth));
            prefs.edit().putInt("Pronunc_to_Both", 0).apply();
        }
        int pronuncToLyrics = prefs.getInt("Pronunc_to_Lyrics", 0);
        if (pronuncToLyrics > 0) {
            app.sendEventWithLabelAndValue("PronuncLyrics_Options", "OptionChanged", "Pronunc_to_Lyrics", Long.valueOf(pronuncToLyrics));
            prefs.edit().putInt("Pronunc_to_Lyrics", 0).apply();
        }
        int lyricsToBoth = prefs.getInt("Lyrics_to_Both", 0);
        if (lyricsToBoth > 0) {
            app.sendEventWithLabelAndValue("PronuncLyrics_Options", "OptionChanged", "Lyrics_to_Both", Long.valueOf(lyricsToBoth));
            prefs.edit().putInt("Lyrics_to_Both", 0).apply();
        }
        int lyricsToPronunc = prefs.getInt("Lyrics_to_Pronunc", 0);
        if (lyricsToPronunc > 0) {
            app.sendEventWithLabelAndValue("PronuncLyrics_Options", "OptionChanged", "Lyrics_to_Pronunc", Long.valueOf(lyricsToPronunc));
            prefs.edit().putInt("Lyrics_to_Pronunc", 0).apply();
        }
        // The translate counter and the five ad-dismiss counters use sendEventWithValue, with the
        // category and action only and no label.
        int translateCount = prefs.getInt("translateCallCount", 0);
        if (translateCount > 0) {
            app.sendEventWithValue("Translate", "Trans_Run", translateCount);
            prefs.edit().putInt("translateCallCount", 0).apply();
        }
        int titleAdDismissCount = prefs.getInt("Title_Ad_Dismiss_Count", 0);
        if (titleAdDismissCount > 0) {
            app.sendEventWithValue("Ad_Performance", "Title_Tab", titleAdDismissCount);
            prefs.edit().putInt("Title_Ad_Dismiss_Count", 0).apply();
        }
        int artistAdDismissCount = prefs.getInt("Artist_Ad_Dismiss_Count", 0);
        if (artistAdDismissCount > 0) {
            app.sendEventWithValue("Ad_Performance", "Artist_Tab", artistAdDismissCount);
            prefs.edit().putInt("Artist_Ad_Dismiss_Count", 0).apply();
        }
        int albumAdDismissCount = prefs.getInt("Album_Ad_Dismiss_Count", 0);
        if (albumAdDismissCount > 0) {
            app.sendEventWithValue("Ad_Performance", "Album_Tab", albumAdDismissCount);
            prefs.edit().putInt("Album_Ad_Dismiss_Count", 0).apply();
        }
        int folderAdDismissCount = prefs.getInt("Folder_Ad_Dismiss_Count", 0);
        if (folderAdDismissCount > 0) {
            app.sendEventWithValue("Ad_Performance", "Folder_Tab", folderAdDismissCount);
            prefs.edit().putInt("Folder_Ad_Dismiss_Count", 0).apply();
        }
        int lyricsAdDismissCount = prefs.getInt("Lyrics_Ad_Dismiss_Count", 0);
        if (lyricsAdDismissCount > 0) {
            app.sendEventWithValue("Ad_Performance", "Lyrics_View", lyricsAdDismissCount);
            prefs.edit().putInt("Lyrics_Ad_Dismiss_Count", 0).apply();
        }
    }

    // 하루에 한 번 가사 표시 옵션과 언어 설정 횟수를 전송
    void sendDailySettingEvents() {
        // Runs only when more than 86400000 ms (24 hours) have passed since the stored time, and a
        // missing time of 0 makes the first call send. For example, a last send at 10:00 checked
        // again at 09:00 the next day is 23 hours, so nothing happens.
        long lastSentTime = prefs.getLong("gaSettingsSendTimeOfOneDay", 0L);
        if (System.currentTimeMillis() - lastSentTime > 86400000L) {
            int bothCount = prefs.getInt("Both_Count", 0);
            if (bothCount > 0) {
                app.sendEventWithLabelAndValue("PronuncLyrics_Options", "OptionSet", "Both", Long.valueOf(bothCount));
                prefs.edit().putInt("Both_Count", 0).apply();
            }
            int lyricsCount = prefs.getInt("Lyrics_Count", 0);
            if (lyricsCount > 0) {
                app.sendEventWithLabelAndValue("PronuncLyrics_Options", "OptionSet", "Lyrics", Long.valueOf(lyricsCount));
                prefs.edit().putInt("Lyrics_Count", 0).apply();
            }
            int pronunciationCount = prefs.getInt("Pronunciation_Count", 0);
            if (pronunciationCount > 0) {
                app.sendEventWithLabelAndValue("PronuncLyrics_Options", "OptionSet", "Pronunc", Long.valueOf(pronunciationCount));
                prefs.edit().putInt("Pronunciation_Count", 0).apply();
            }
            int romanizationCount = prefs.getInt("Romanization_Count", 0);
            if (romanizationCount > 0) {
                app.sendEventWithValue("Language", "Romanization", romanizationCount);
                prefs.edit().putInt("Romanization_Count", 0).apply();
            }
            int indonesianCount = prefs.getInt("Indonesian_Count", 0);
            if (indonesianCount > 0) {
                app.sendEventWithValue("Language", "Indonesian", indonesianCount);
                prefs.edit().putInt("Indonesian_Count", 0).apply();
            }
            // The new time is committed even when every counter was zero, so the next attempt
            // waits another full day.
            long currentTimeMillis = System.currentTimeMillis();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("gaSettingsSendTimeOfOneDay", currentTimeMillis);
            editor.commit();
        }
    }

    // 금요일에 스킨 설정을 전송
    void sendWeeklySkinEvent() {
        // Sends only on a Friday in the device's default calendar, and only if more than 24 hours
        // have passed since the last send. A second call on the same Friday sends nothing, while
        // the next Friday, seven days later, qualifies.
        boolean shouldSend;
        if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            long lastSentTime = prefs.getLong("gaSettingSendtimeOnceWeekKey", 0L);
            shouldSend = System.currentTimeMillis() - lastSentTime > 86400000L;
        } else {
            shouldSend = false;
        }
        if (shouldSend) {
            // A stored skin of 1 reports Black. Any other value, including a missing one (0),
            // reports White.
            if (prefs.getInt("skin", 0) == 1) {
                app.sendEventWithLabel("Setting", "Skin_Setting", "Black");
            } else {
                app.sendEventWithLabel("Setting", "Skin_Setting", "White");
            }
            long currentTimeMillis = System.currentTimeMillis();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("gaSettingSendtimeOnceWeekKey", currentTimeMillis);
            editor.commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Syncing after the restore step makes the drawer icon match a drawer that was restored
        // open or closed.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (drawerToggle != null)
            drawerToggle.syncState();
    }

    @Override
    public void onResume() {
        super.onResume();

        setTheme(R.style.alsongTheme);
        // Volume 버튼으로 곡의 음량을 바꿀 수 있도록 함
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Set before the version check below, because onItemChecked shows its dialog only while
        // this is true.
        resumed = true;

        // A search left open on the local tab is cleared each time the screen returns.
        Activity activity = getCurrentActivity();
        if (activity instanceof AlsongLocalTabActivity) {
            ((AlsongLocalTabActivity) activity).clearSearch();
        }
        updateMenu();

        if (songChangeListener == null)
            songChangeListener = new AlsongSongChangedListener(this, this);

        prefs.getBoolean("AlsongScannerRunning", false);
        // The tag parsing popup is always hidden on resume.
        tagParsingView.setVisibility(View.GONE);
        // The one-time reset switches to tab 0, which fires the tab change listener if the tab
        // actually changes.
        if (resetTabOnResume) {
            resetTabOnResume = false;
            tabHost.setCurrentTab(0);
        }

        // 스트리밍 서비스 재생 데이터 강제 저장
        if (showVVave && vvaveBound) {
            saveVVaveData();
        }

        getApplicationContext();
        CacheManager cacheManager = CacheManager.getInstance();

        // 스레드의 상태가 신규 생성일 때만 스레드를 실행 한다.
        if (cacheManager.worker != null && cacheManager.worker.getState() == Thread.State.NEW) {
            cacheManager.worker.start();
        }

        refreshPlayerStatus();

        // Runs at most once per day number (milliseconds since the epoch divided by 86400000), and
        // only on Wi-Fi or Bluetooth. If a stored market version is above this build's
        // version_code, onItemChecked runs directly as an offline result; otherwise a TimeoutTask
        // runs with this build's code. For example, build 50 with stored 52 calls
        // onItemChecked(52, false).
        if (NetworkState.isWifiOrBluetoothConnected(this)) {
            long prev = prefs.getLong("updateVersionCheckedDate", 0);

            long date = System.currentTimeMillis() / 86400000;
            int c = getApplicationContext().getResources().getInteger(R.integer.version_code);
            // With nothing stored, this defaults to this build's own code, which sends control to
            // the TimeoutTask branch.
            int minUpdateVersion = prefs.getInt("marketVersionCode", c);

            if (prev != date) {
                if (minUpdateVersion > c) {
                    onItemChecked(minUpdateVersion, false);
                } else {
                    new TimeoutTask(this, c).execute();
                }
            }
        }

        // Skin colors and drawables are applied again on every resume, so a skin changed elsewhere
        // shows when the user comes back.
        playerStatusContainer.setBackgroundColor(themeManager.getColor(24));
        playerRunningIcon.setImageDrawable(themeManager.getDrawable(36));
        playerPausedIcon.setImageDrawable(themeManager.getDrawable(35));
        playerStatusText.setTextColor(themeManager.getColor(22));
        playerStatusTitle.setTextColor(themeManager.getColor(23));

        // The drawer background and a new adapter are set on every resume, so the drawer picks up
        // the current skin.
        AlsongUtils.setBackground(drawerLeftLayout, themeManager.getDrawable(55));
        AlsongUtils.setBackground(leftDrawerList, themeManager.getDrawable(55));

        // drawer layout adapter
        leftDrawerList.setAdapter(new DrawerMenuAdapter(this, (byte) 0));

        // DelayedInitRunnable runs on its own background thread, created anew on each resume.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new DelayedInitRunnable(this));

        ((TextView) findViewById(R.id.local_tab_all)).setText(getResources().getText(R.string.local_tab_show_all));
        ((TextView) findViewById(R.id.local_tab_artist)).setText(getResources().getText(R.string.local_tab_artist));
        ((TextView) findViewById(R.id.local_tab_album)).setText(getResources().getText(R.string.local_tab_album));
        ((TextView) findViewById(R.id.local_tab_folder)).setText(getResources().getText(R.string.local_tab_folder));

    }

    @Override
    public void onPause() {
        super.onPause();
        OnceTooltip.getInstance().hide();

        // Cleared here so that a version result arriving while paused only saves preferences and
        // shows no dialog.
        resumed = false;

        // Unregistering and setting to null lets onResume register a fresh listener.
        if ( songChangeListener != null) {//unRegister까지
            songChangeListener.unregister(this);
            songChangeListener = null;
        }

        // Pause될 때 스레드 종료.
        getApplicationContext();
        final CacheManager cacheManager = CacheManager.getInstance();

        // The shared instance field is cleared, while the local reference keeps this manager for
        // the worker shutdown below.
        CacheManager.instance = null;

        // thread가 살아있을 때만 interrupt 한다.
        if (cacheManager.worker != null && cacheManager.worker.getState() == Thread.State.NEW)
            cacheManager.worker = null;
        else if(cacheManager.worker != null && cacheManager.worker.isAlive()) {
            // A running worker is interrupted and then joined, so onPause waits on the main thread
            // until the worker exits. A worker that was never started is simply dropped.
            cacheManager.worker.interrupt();

            try {
                cacheManager.worker.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        cacheManager.worker = null;

        try {
            // If activeDialog is showing, the activity finishes and returns at once, skipping
            // clearSearch and the collection hint below.
            if (activeDialog != null && activeDialog.isShowing()) {
                activeDialog.dismiss();
                activeDialog = null;
                finish();
                return;
            }
            if (updateDialog != null && updateDialog.isShowing()) {
                updateDialog.dismiss();
                updateDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        activeDialog = null;
        // Collapses any open search in the toolbar so the next resume starts with it closed.
        clearSearch();

        System.gc();
    }

    @Override
    public void onDestroy() {
        // The stream data save and the media scan unregister both run after super.onDestroy.
        super.onDestroy();

        // VVave 재생 데이터 저장 및 unbind 해주기
        if (showVVave && vvaveBound) {
            saveVVaveData();
        }
        if (mAlsongMediaScanListener != null) {
            mAlsongMediaScanListener.unregister(this);
            mAlsongMediaScanListener = null;
        }

        // Playback and its timer are stopped if the song is paused when this activity is
        // destroyed, before the controller is released.
        final AlsongServiceBinder binder = tabController.service;

        if (binder != null) {
            // Only a paused player is stopped and its timer cancelled. A song that is playing
            // keeps playing after this screen is destroyed.
            if (AlsongServiceKpop.isPaused(binder.service)) {
                binder.service.stopPlayer();
                AlsongServiceKpop.cancelTimer(binder.service);
            }
        }

        // The controller unbinds after the binder above has been used for the last time.
        tabController.unbindService();

        if (showVVave) {
            // 서비스가 실제 바운드 된 상태에서만 unbind 한다.
            if (vvaveBound) {
                unbindService(vvaveConnection);
                Log.d("VVave", "unbind IVVaveAction");
            }
        }
    }

    private Runnable unbindRunnable = new LocalMusicCounter(this);


     /*
    Properties
     */

    final void setLocalTabVisible(boolean visible) {
        // Shows the local sub-tab row and its divider line together, and updateTabState passes
        // true only for tab 0.
        if (visible) {
            findViewById(R.id.local_tab).setVisibility(View.VISIBLE);
            findViewById(R.id.local_tab_line).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.local_tab).setVisibility(View.GONE);
            findViewById(R.id.local_tab_line).setVisibility(View.GONE);
        }
    }

    /**
     * true shows the paused icon and hides the running icon, and false does the opposite.
     * INVISIBLE keeps the hidden icon's space, so the layout does not shift.
     */
    private void setPlayerStateIcon(boolean isPlaying) {
        Log.v("ALSONG", "Player state view on tab" + isPlaying);
        if (isPlaying) {
            playerRunningIcon.setVisibility(View.INVISIBLE);
            playerPausedIcon.setVisibility(View.VISIBLE);
        } else {
            playerRunningIcon.setVisibility(View.VISIBLE);
            playerPausedIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Acts only when the requested state differs from the current one, so repeated calls do
     * nothing. The divider line under the bar always follows the container.
     */
    final void setPlayerStatusVisible(boolean visible) {

        if(visible != (playerStatusContainer.getVisibility() == View.VISIBLE)) {
            View v = findViewById(R.id.player_status_line);
            if (visible) {
                playerStatusContainer.setVisibility(View.VISIBLE);
                v.setVisibility(View.VISIBLE);
            } else {
                playerStatusContainer.setVisibility(View.GONE);
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets an expanded search view to an empty query and the iconified state. A null menu, a
     * missing search item or a view that is already iconified is left as it is.
     */
    final void clearSearch() {
        if (mainToolbar.getMenu() != null) {
            MenuItem searchMenuItem = mainToolbar.getMenu().findItem(R.id.action_search);
            if (searchMenuItem != null) {
                SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
                if (searchView != null && !searchView.isIconified()) {
                    searchView.setQuery("", false);
                    searchView.setIconified(true);
                }
            }
        }
    }

    /**
     * Returns null when the current menu has no search item, which includes tab 3, for which
     * updateMenu inflates no menu.
     */
    final SearchView getSearchView() {
        MenuItem searchMenuItem = mainToolbar.getMenu().findItem(R.id.action_search);
        return searchMenuItem != null ? (SearchView) MenuItemCompat.getActionView(searchMenuItem) : null;
    }

    /**
     * NORMAL clears the title. ACTION keeps whatever title is set. BUGS titles by position, where
     * 2 gives the Bugs title, 3 the settings title and other positions an empty title.
     */
    final void updateTitle() {
        // In BUGS mode, positions 0 and 1 also get the local music and playlist titles, and any
        // position outside 0 to 3 gets an empty title.
        final int position = tabHost.getCurrentTab();
        Integer resId = null;
        switch (toolbarMode) {
            case TabState.NORMAL:
                mainToolbar.setTitle("");
                break;
            case TabState.ACTION:
                break;
            case TabState.BUGS:
                switch (position) {
                    case 0:
                        resId = R.string.tab_local_music;
                        break;
                    case 1:
                        resId = R.string.tab_playlist;
                        break;
                    case 2:
                        resId = R.string.tab_bugs_music;
                        break;
                    case 3:
                        resId = R.string.tab_setting;
                        break;
                }

                if (resId != null) {
                    mainToolbar.setTitle(resId);
                } else {
                    mainToolbar.setTitle("");
                }
                break;
            default:
                break;
        }
    }

    final void updateMenu() {
        // The title is updated first, then the menu is cleared and rebuilt: tab 0 gets the common
        // menu, tab 1 the sort menu, tab 2 the Bugs menu and tab 3 none. Clearing before inflating
        // keeps items from piling up across tab switches.
        updateTitle();
        final int position = tabHost.getCurrentTab();
        Integer resId = null;
        switch (position) {
            case 0:
                resId = R.menu.common_menu;
                break;
            case 1:
                resId = R.menu.common_sort_menu;
                break;
            case 2:
                resId = R.menu.bugs_menu;
                break;
        }
        if(mainToolbar.getMenu() != null)
            mainToolbar.getMenu().clear();
        if (resId != null) {
            mainToolbar.inflateMenu(resId);
            // Any search view in the new menu is linked to this activity's searchable
            // configuration and starts collapsed.
            SearchView searchView = getSearchView();
            if (searchView != null) {
                SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
                searchView.setSearchableInfo(searchManager
                        .getSearchableInfo(getComponentName()));
                searchView.setIconifiedByDefault(true);
                searchView.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                // Only tab 0 gets search open and close listeners. When the app has a screen name,
                // the local tab's search is also cleared, and that cast expects tab 0's activity
                // to be an AlsongLocalTabActivity.
                if (position == 0) {
                    searchView.setOnSearchClickListener(new SearchClickListener(this, searchView));
                    searchView.setOnCloseListener(new SearchCloseListener(this));

                    if (((AlsongAndroid) getApplicationContext()).hasScreenName()) {
                        ((AlsongLocalTabActivity) getCurrentActivity()).clearSearch();
                    }
                }
            }
        }
    }

    final void refreshPlayerStatus() {
        // Does nothing while the binder is null. Any exception from the service is printed, and
        // the bar keeps its previous state.
        final AlsongServiceBinder binder = tabController.service;
        if (binder != null) {
            try {
                MusicElement element = binder.service.getCurrentElement();
                updatePlayerStatus(element);
                setPlayerStateIcon(AlsongServiceKpop.isPaused(binder.service));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ends the pending album art load, so a later result is dropped.
     */
    static void clearAlbumArtState(AlsongTabActivity activity) {
        activity.albumArtPending = false;
        activity.currentBitmapRequest = null;
    }

    /**
     * Returns saveData's result, or one of two fixed negative codes: one for a RemoteException and
     * one for any other exception. The second one also covers vvaveAction still being null.
     */
    private int saveVVaveData() {
        int retValue;
        try {
            retValue = vvaveAction.saveData();
            Log.d("VVave", "saveData");
        } catch (RemoteException e) {
            retValue = -2147475455;
            Log.d("VVave", e.toString());
        } catch (Exception e) {
            retValue = -2147475456;
            Log.d("VVave", e.toString());
        }
        return retValue;
    }

    /**
     * Follows the same result pattern as saveVVaveData and passes the username through to
     * startStatistics.
     */
    protected final int bindApp(String username) {
        int retValue;
        try {
            retValue = vvaveAction.startStatistics(269, username);
            Log.d("VVave", "bindApp");
        } catch (RemoteException e) {
            retValue = -2147475455;
            Log.d("VVave", e.toString());
        } catch (Exception e) {
            retValue = -2147475456;
            Log.d("VVave", e.toString());
        }
        return retValue;
    }

    /**
     * Opens the overflow only outside ACTION mode, with the toolbar visible, a menu that has
     * visible items and the overflow not already showing. On tab 3 there is no menu, so nothing
     * happens.
     */
    public final void openPopupMenu() {
        if (toolbarMode != TabState.ACTION && mainToolbar.getVisibility() == View.VISIBLE && mainToolbar.getMenu() != null && mainToolbar.getMenu().hasVisibleItems() && !mainToolbar.isOverflowMenuShowing())
            mainToolbar.getMenu().performIdentifierAction(R.id.action_popup_menu, 0);
    }

    public final void setTabState(int mode) {
        // The drawer icon appears only in NORMAL mode. On tab 0, ACTION mode hides every item
        // except search and the other modes show them again; other tabs keep their items. The
        // title is recomputed last.
        toolbarMode = mode;
        drawerToggle.setDrawerIndicatorEnabled(toolbarMode == TabState.NORMAL);
        if (tabHost.getCurrentTab() == 0) {
            Menu menu = mainToolbar.getMenu();
            boolean showMenu = toolbarMode != TabState.ACTION;
            if (menu != null) {
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    if (item.getItemId() != R.id.action_search) {
                        item.setVisible(showMenu);
                    }
                }
            }
        }
        updateTitle();
    }

    private void updatePlayerStatus(MusicElement ele) {
        String artist = "";
        String title = "";

        // A null element, a null songId or the songId "-1" all count as no song, which takes the
        // else branch that hides the bar.
        if (ele != null && ele.songId != null && ele.songId.compareTo("-1") != 0) {
            title = ele.title;
            artist = AlsongUtils.formatArtist(ele.artist);

            String sourceType = ele.sourceType;
            // A Dummy source keeps the bar visible but not clickable. A null sourceType counts as
            // playable.
            boolean playable = !(sourceType != null && sourceType.equals("Dummy"));
            if (playable) {
                playerStatusContainer.setOnClickListener(playerClickListener);
                playerStatusContainer.setClickable(true);
            } else {
                playerStatusContainer.setClickable(false);
            }

            //albumArt
            themeManager = SkinManager.getInstance();
            final AlbumArtManager albumArtManager = AlbumArtManager.instance;
            // The earlier request is cancelled so art for an older song cannot arrive after this
            // one.
            if (currentBitmapRequest != null && albumArtManager != null) {
                albumArtManager.cancel(currentBitmapRequest);
                currentBitmapRequest = null;
            }

            final AlbumArtRequest request = AlsongUtils.getAlbumArtKey(ele);
            // A cached bitmap is shown immediately, and no new request is queued.
            Bitmap bitmap = albumArtManager != null ? albumArtManager.getCachedBitmap(request) : null;

            if (bitmap != null) {
                playerAlbumArt.setImageBitmap(bitmap);
            } else {
                AlbumArtCallback runnable = new AlbumArtCallback(this);

                currentBitmapRequest = AlsongUtils.loadAlbumArt(this, ele,
                        getResources().getDimensionPixelSize(R.dimen.size_default_list_thumnail_width),
                        getResources().getDimensionPixelSize(R.dimen.size_default_list_thumnail_height)
                        , true, runnable);
                // Without a manager or a request, the skin's default art is shown. Otherwise the
                // request is queued and albumArtPending stays true until clearAlbumArtState runs.
                if (albumArtManager == null || currentBitmapRequest == null)
                    playerAlbumArt.setImageDrawable(themeManager.getDrawable(73));
                else {
                    albumArtPending = true;
                    albumArtManager.enqueue(currentBitmapRequest);
                }
            }

            int position = tabHost.getCurrentTab();

            // The bar is shown on tabs 0 to 2, so a song change seen on the settings position
            // keeps it hidden.
            setPlayerStatusVisible(position == 0 || position == 1 || position == 2);
        } else {
            playerStatusContainer.setOnClickListener(null);
            playerStatusContainer.setClickable(false);

            setPlayerStatusVisible(false);
        }

        // Both branches end here, so with no song the artist and title become empty strings.
        playerStatusText.setText(artist);
        playerStatusTitle.setText(title);
    }

    public final void selectTab(int position) {
        // Positions at or above tabCount are ignored entirely, and the drawer stays as it is.
        // Position 3 opens settings as a separate activity while the current tab stays. Selecting
        // the tab that is already current only closes the drawer.
        if (position < tabCount) {
            if (position == settingTabIndex) {
                startActivity(new Intent(this, SettingMainActivity.class));
            } else {
                if (tabHost.getCurrentTab() != position) {
                    // LOLLIPOP 미만에서는 버그스 탭에 전체화면 테마 적용
                    if(Build.VERSION.SDK_INT<21) {
                        // Below API 21 the activity theme is set before switching: FullscreenTheme
                        // for the Bugs tab and the normal theme for the others.
                        if (position == 2) {
                            setTheme(R.style.FullscreenTheme);
                        } else {
                            setTheme(R.style.alsongTheme);
                        }
                    }
                    tabHost.setCurrentTab(position);
                }
            }

            if(drawerLayout.isDrawerOpen(GravityCompat.START)){
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and only a second press reaches the default behavior.
        if(drawerLayout.isDrawerOpen(GravityCompat.START)){
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        else super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens the overflow, and the key is still passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) openPopupMenu();
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replacing the intent makes later getIntent calls see the newest one. Nothing else in
        // this class reads it again.
        setIntent(intent);
    }

    @Override
    public final void onItemChecked(int minVersion, boolean online) {
        // A minVersion of 0 returns before any preference is touched.
        if (minVersion == 0) return;

        long date = System.currentTimeMillis() / 86400000;    // 일(day) 단위 날짜
        long lastOnline = prefs.getLong("onlineVersionCheckedDate", 0);

        SharedPreferences.Editor editor = prefs.edit();
        // An online result stores its day and version. An offline result clears both to 0 when the
        // last online day is more than 3 days old, and otherwise stores the given version. For
        // example, lastOnline 100 with date 104 clears them, while date 103 keeps the version.
        if(online) {
            editor.putLong("onlineVersionCheckedDate", date);
            editor.putInt("marketVersionCode", minVersion);
        } else {
            if(lastOnline + 3 < date) {
                editor.putLong("onlineVersionCheckedDate", 0);
                editor.putInt("marketVersionCode", 0);
            } else {
                editor.putInt("marketVersionCode", minVersion);
            }
        }
        editor.commit();

        // The preferences above are saved even while paused, and only the dialog part needs the
        // activity resumed.
        if (resumed == false) return;

        int c = getApplicationContext().getResources().getInteger(R.integer.version_code);

        // When this build is current, today's day number is stored, so onResume skips the check
        // until the next day.
        if (c >= minVersion) {    // 최신버전 사용시
            Log.v("VERSIONMODULE", "VERSION CHECKED~!");
            editor = prefs.edit();
            editor.putLong("updateVersionCheckedDate", date);
            editor.commit();
            return;
        }

        updateDialog = AlsongUtils.createDialog(
                this, -1,
                R.string.update_available_body,
                R.string.update_available_okay,
                R.string.update_available_cancel,
                new RateDialogCallback(this));

        // The prompt cannot be dismissed with back, so the user must pick one of its two buttons.
        updateDialog.setCancelable(false);

        if (resumed) {
            try {
                updateDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Today's day number is stored after showing, so onResume will not prompt again until
            // the next day.
            editor = prefs.edit();
            editor.putLong("updateVersionCheckedDate", date);
            editor.commit();
        } else {
            updateDialog = null;
            editor = prefs.edit();
            editor.putLong("updateVersionCheckedDate", date-1);
            editor.commit();
        }

        Log.v("VERSIONMODULE", "NEW VERSION~!");
    }

    /*
    Override
     */
    @Override
    public void onSongChanged(MusicElement ele) {
        // Called through the song-change listener registered in onResume, so it runs only while
        // the activity is in the foreground.
        updatePlayerStatus(ele);
    }

    @Override
    public void onStatusChanged(boolean isPlaying) {
        setPlayerStateIcon(isPlaying);
    }

    @Override
    public final void onStreamingError(int errorCode, String message) {
        // A null or empty message shows no toast, and the error code is not used here.
        if(message != null && message.length() > 0)
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onMediaScanFinished() {
        // A toast appears only for a scan the user started with the scan button. The flag is then
        // reset, so later scans finish silently.
        if(prefs.getBoolean("user_pressed_media_scan_button", false)){
            Toast.makeText(this, R.string.media_scan_completed, Toast.LENGTH_SHORT).show();

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("user_pressed_media_scan_button", false);
            editor.commit();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Enabled touches return false so the tab still handles the press. For example, touching
        // the playlist tab (tag 5002) twice in a row calls onComplete on the second touch and
        // resets to -1; the cast expects the current activity to implement CompletionCallback.
        if (touchEnabled == false) return true;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.removeCallbacks(hideTooltipRunnable);
            if (lastTouchedTab == (Integer) v.getTag()) {
                ((CompletionCallback) getCurrentActivity()).onComplete();
                lastTouchedTab = -1;
            } else {
                lastTouchedTab = (Integer) v.getTag();
                v.postDelayed(hideTooltipRunnable, 1500);
            }
        }
        return false;
    }

    @Override
    protected void onStart() {
        // Tells the application that an activity started. onStop makes the matching
        // onActivityStopped call.
        super.onStart();
        // Google Analytic 추가 부분
        ((AlsongAndroid) getApplicationContext()).onActivityStarted();

        com.google.android.gms.analytics.c.a((Context) this).a(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((AlsongAndroid) getApplicationContext()).onActivityStopped();

        com.google.android.gms.analytics.c.a((Context) this).b();
    }

}
