/*
 * Process-wide application object. On creation it sets up crash reporting, locale, the external
 * app folder, skin, album-art sizing and cache, and starts and binds the player service. It also
 * sets up analytics trackers and an ad timer. Player-control methods forward to the bound service
 * binder, which the service connection fills in later and clears again. Until the binder arrives
 * they return fixed defaults. Counting started activities lets the app switch between an overlay
 * view and the ad timer when the app leaves or returns to the foreground.
 */
package com.dorvira.alsongkpop;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.dorvira.alsongkpop.image.AlbumArtFileCache;
import com.dorvira.alsongkpop.image.AlbumArtManager;
import com.dorvira.alsongkpop.service.AlsongServiceBinder;
import com.dorvira.alsongkpop.service.AlsongServiceKpop;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.ui.ad.FacebookAdTimer;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.LocaleHelper;
import com.dorvira.alsongkpop.utils.LogUtil;
import com.dorvira.alsongkpop.wrapper.MusicElement;
import com.google.android.gms.analytics.c;
import com.google.android.gms.analytics.h;
import com.google.android.gms.analytics.m;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * Crash reports hold only the listed fields and are announced to the user with the app_crashed
 * toast.
 */
@ReportsCrashes(formKey = "", mailTo = "crashreports@mail.example",
    customReportContent = { ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME,
        ReportField.TOTAL_MEM_SIZE, ReportField.AVAILABLE_MEM_SIZE, ReportField.ANDROID_VERSION,
        ReportField.PHONE_MODEL, ReportField.CUSTOM_DATA, ReportField.STACK_TRACE,
        ReportField.LOGCAT }, mode = ReportingInteractionMode.TOAST,
    resToastText = R.string.app_crashed)
public class AlsongAndroid extends Application {
  public boolean debuggable = false;

  public Settings2 settings;

  // Raised by onActivityStarted and lowered by onActivityStopped; callers must pair these calls.
  private int activityCount;
  public FacebookAdTimer notifier;
  private static File appDir = null;
  private static Context appContext = null;
  private static AlsongAndroid instance = null;
  private Executor executor;
  private Intent serviceIntent = null;
  private ServiceConnection serviceConnection = null;
  // Null until the asynchronous bind completes, and again after a disconnect.
  public AlsongServiceBinder playerService = null;
  // Guards screenName only.
  private Object lock = new Object();
  private String screenName = null;
  private boolean forceNewExecutor = false;
  // One cached tracker per TrackerType, filled by getTracker.
  private HashMap trackers = new HashMap();
  public boolean resumeEnabled;
  public boolean resumeOnStart;

  public static AlsongAndroid getInstance() {
    return instance;
  }

  private void dispatchEvent(m tracker, String category,
      String action, String label) {
    String interested = getResources().getString(R.string.setting_skin_ga_action);
    // Only events whose action equals the setting_skin_ga_action string are sent; all others are
    // dropped silently.
    boolean canDispatch = !TextUtils.isEmpty(action) && interested.equals(action);
    if (canDispatch) {
      h builder = new h(category, action);
      if (!TextUtils.isEmpty(label)) {
        builder.a(label);
      }
      tracker.a(builder.a());
    }
  }

  public static Context getAppContext() {
    return appContext;
  }

  public static File getAppDir() {
    // Covers calls made before onCreate has set the folder.
    if (appDir == null) {
      createDirectories();
    }
    // Recreates the folder if it was deleted while the app ran.
    if (!appDir.exists()) {
      appDir.mkdirs();
    }
    return appDir;
  }

  public static int getVersionCode() {
    // Stays 0 if the package lookup fails; appContext must already be set in onCreate.
    int versionCode = 0;
    try {
      versionCode = appContext.getPackageManager()
          .getPackageInfo(appContext.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
    }
    return versionCode;
  }

  // Creates the app folder, or removes empty cache folders if it already exists
  private static void createDirectories() {
    appDir = new File(Environment.getExternalStorageDirectory(), "ALSongKpop");
    if (!appDir.exists()) {
      appDir.mkdirs();
    } else {
      File lyricCacheDir = new File(appDir, "lyricCache");
      // list() can return null, so it is checked before reading its length; only an empty folder
      // is deleted.
      if ((lyricCacheDir.exists()) && (lyricCacheDir.list() != null) && (lyricCacheDir.list().length == 0)) {
        lyricCacheDir.delete();
      }
      File streamingDir = new File(appDir, "streaming");
      if ((streamingDir.exists()) && (streamingDir.list() != null) && (streamingDir.list().length == 0)) {
        streamingDir.delete();
      }
    }
  }

  private synchronized void bindPlayerService() {
    serviceIntent = new Intent(this, AlsongServiceKpop.class);
    serviceConnection = new AlsongServiceConnection(this);
    LogUtil.info("bind service");
    bindService(serviceIntent,
        serviceConnection,
        BIND_AUTO_CREATE);
  }

  private synchronized void startPlayerService() {
    serviceIntent = new Intent(this, AlsongServiceKpop.class);
    LogUtil.info("create a new service");
    // Starting before binding keeps the service running even after every client unbinds.
    startService(serviceIntent);
    bindPlayerService();
  }

  public final synchronized m getTracker(TrackerType trackerId) {
    // Synchronized, so concurrent first calls for one type create a single tracker.
    if (!trackers.containsKey(trackerId)) {

      c analytics = c.a(this);
      m tracker;
      if (trackerId == TrackerType.APP_TRACKER) {
        tracker = analytics.a("UA-XXXXXXXX-X");
      } else if (trackerId == TrackerType.GLOBAL_TRACKER) {
        tracker = analytics.a(R.xml.global_tracker);
      } else {
        tracker = analytics.a(R.xml.ecommerce_tracker);
      }
      trackers.put(trackerId, tracker);

    }
    return (m) trackers.get(trackerId);
  }

  public final void setScreenName(String screenName) {
    synchronized (lock) {
      this.screenName = screenName;
    }
  }

  public final void sendEvent(String category, String action) {
    // An empty label means no label is attached, and the action filter in dispatchEvent still
    // applies.
    dispatchEvent(getTracker(TrackerType.APP_TRACKER), category, action, "");
  }

  public final void sendEventWithValue(String category, String action, long value) {
    m t = getTracker(TrackerType.APP_TRACKER);

    Long value2 = Long.valueOf(value);

    h builder = new h(category, action);

    // A negative value means "no value": -1 sends the event bare, while 5 adds "&ev" = "5". Unlike
    // sendEvent, this path skips the action filter.
    if (0 <= value2) {
      builder.a("&ev", value2.toString());
    }

    t.a(builder.a());
  }

  public final void sendEventWithLabel(String category, String action, String label) {
    dispatchEvent(getTracker(TrackerType.APP_TRACKER), category, action, label);
  }

  public final void sendEventWithLabelAndValue(String category, String action, String label, Long value) {
    m t = getTracker(TrackerType.APP_TRACKER);

    h builder = new h(category, action);

    if (!TextUtils.isEmpty(label)) {
      builder.a(label);
    }

    // Same rule as sendEventWithValue: the value is attached only when it is zero or more, and no
    // action filter is applied.
    if (0 <= value) {
      builder.a("&ev", Long.toString(value));
    }

    t.a(builder.a());

  }

  public final boolean playPrev(boolean reload) {
    if (playerService == null) {
      return false;
    }
    return this.playerService.playPrevSong(reload);
  }

  public final void setPlayerOption(boolean option) {
    if (this.playerService != null) {
      this.playerService.service.playerOption = option;
    }
  }

  public final Executor getExecutor() {
    // Tasks share one background thread and run in submission order; a new executor is made
    // whenever forceNewExecutor is true.
    if ((forceNewExecutor) || (executor == null)) {
      executor = Executors.newSingleThreadExecutor();
    }
    return executor;
  }

  public final String getScreenName() {
    synchronized (lock) {
      return screenName;
    }
  }

  public final boolean hasScreenName() {
    return (screenName != null) && (screenName.length() != 0);
  }

  public final MusicElement getCurrentMusic() {
    if (this.playerService == null) {
      return null;
    }
    return this.playerService.service.getCurrentElement();
  }

  public final int getCurrentPosition() {
    if (this.playerService == null) {
      // -1 signals that no player is bound, here and in getDuration.
      return -1;
    }
    return this.playerService.service.getCurrentPosition();
  }

  public final int getDuration() {
    if (this.playerService == null) {
      return -1;
    }
    return this.playerService.getDuration();
  }

  public final boolean togglePlayPause() {
    if (this.playerService == null) {
      return false;
    }
    return this.playerService.service.togglePlayPause();
  }

  public final boolean isPaused() {
    if (this.playerService == null) {
      // With no player bound, playback is reported as paused.
      return true;
    }
    return AlsongServiceKpop.isPaused(this.playerService.service);
  }

  public final boolean playNext() {
    if (this.playerService == null) {
      return false;
    }
    return this.playerService.service.playNextSong();
  }

  public final void onActivityStarted() {
    // Post-increment makes this branch run only on the 0 to 1 change. With two activities, only
    // the first start enters it.
    if (activityCount++ == 0) {
      if (resumeEnabled) {
        // Recorded at foreground entry so onActivityStopped knows whether to show the overlay when
        // the app leaves.
        resumeOnStart = true;
        if (this.playerService != null) {
          notifier.startTimer();
          this.playerService.service.closeOverlay();
        }
      } else {
        resumeOnStart = false;
      }
    }
  }

  public final void onActivityStopped() {
    // Pre-decrement fires on the 1 to 0 change, when the last activity stops.
    if ((--activityCount == 0) && (resumeOnStart)) {
      if (this.playerService != null) {
        notifier.closeTimer();
        this.playerService.service.showOverlayView();
      }
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Initialized first so failures in the rest of setup are reported.
    ACRA.init(this);
    LocaleHelper.applyStoredLocale(this);
    appContext = this;
    // Set before the steps below, since getAppDir and getVersionCode read the static fields.
    instance = this;

    settings = new Settings2();

    createDirectories();

    try {
      PackageInfo pkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      // Stays false if the lookup throws.
      debuggable = ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) > 0);
    } catch (Exception ex) {
    }
    // Skin 0 is used when no skin has been saved.
    int skinId = AlsongUtils.getPreferences(this).getInt("skin", 0);
    SkinManager.getInstance().setSkin(this, skinId);

    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();

    int[] windowSize;
    int winWidth, winHeight;
    // Display.getSize exists from API 13; older devices use the width and height getters.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
      Point size = new Point();
      display.getSize(size);
      windowSize = new int[] { size.x, size.y };
    } else {
      windowSize = new int[] { display.getWidth(), display.getHeight() };
    }

    winWidth = windowSize[0];
    winHeight = windowSize[1];
    // Album art is sized against the full display dimensions.
    AlbumArtManager.instance = new AlbumArtManager(winWidth, winHeight);

    AlbumArtFileCache.getInstance();
    AlbumArtFileCache.clearOldFiles(this);

    // The binder arrives asynchronously, so player methods return defaults for a while after this.
    startPlayerService();

    c.a(this).f.a(0);

    m popular = getTracker(TrackerType.APP_TRACKER);
    popular.a(true);

    notifier = new FacebookAdTimer(this);
    if (notifier != null)
      notifier.startTimer();
  }

  public final boolean hasActivities() {
    return activityCount != 0;
  }
}
