/*
 * Shows the app's settings screen and keeps each control in step with stored preferences, the Bugs
 * account, the bound player service and the media scanner. onCreate must run before onCreateView
 * because it loads `preferences`, creates the broadcast listeners and binds the player connection,
 * and onCreateView reads `preferences` to set every switch. onResume then refreshes the account,
 * purchase, Twitter and sleep-timer rows, and onClick flips a switch, writes its preference key or
 * calls the player binder. Scanning takes one of two paths by API level: below `LEGACY_SCAN_SDK` a
 * system broadcast, and from that level on a scanner service whose callbacks (onScanStart,
 * onProgress, onResult) drive a progress region. onDestroy releases the listeners and connections
 * in reverse, and leaves the scanner service running while a scan is in progress.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.broadcastreceiver.AlsongMediaScanFinishedListener;
import com.dorvira.alsongkpop.broadcastreceiver.AlsongMediaScanStartedListener;
import com.dorvira.alsongkpop.broadcastreceiver.AlsongPurchaseCompleteReceiver;
import com.dorvira.alsongkpop.broadcastreceiver.listener.MediaScanFinishedListener;
import com.dorvira.alsongkpop.broadcastreceiver.listener.MediaScanStartedListener;
import com.dorvira.alsongkpop.broadcastreceiver.listener.PurchaseCompletedListener;
import com.dorvira.alsongkpop.dialog.LyricSizeDialog;
import com.dorvira.alsongkpop.effect.AudioEffectActivity;
import com.dorvira.alsongkpop.service.AlsongServiceBinder;
import com.dorvira.alsongkpop.service.AlsongServiceKpop;
import com.dorvira.alsongkpop.service.ScanBinder;
import com.dorvira.alsongkpop.service.ScanListener;
import com.dorvira.alsongkpop.service.ScanResult;
import com.dorvira.alsongkpop.service.ScannerServiceConnection;
import com.dorvira.alsongkpop.ui.AlsongTabActivity;
import com.dorvira.alsongkpop.ui.ServiceConnector;
import com.dorvira.alsongkpop.utils.AlertBuilder;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.bugs.BugsSession;
import com.dorvira.alsongkpop.utils.bugs.json.BugsRightInfo;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Implements the broadcast, scan and folder-selection callback interfaces, so the listener objects
 * built in onCreate and the folder dialog report straight back to this fragment.
 */
public final class SettingMenuFragment extends Fragment implements View.OnClickListener,
        MediaScanFinishedListener, MediaScanStartedListener,
        PurchaseCompletedListener,
        ScanListener,
        FolderSelectionListener {
    /**
     * API level that separates the two scan modes: below it a single broadcast-driven button that
     * is disabled while a scan runs; at or above it a scanner service, a folder picker and a
     * scan-all button.
     */
    private static int LEGACY_SCAN_SDK = 19;

    private ViewGroup bugsInfoLayout;
    private TextView bugsLoginText;
    private TextView bugsLoginIdText;

    private ViewGroup purchaseInfoLayout;
    private TextView purchaseTypeText;
    private TextView purchaseDateText;
    private ImageView purchaseArrowImage;

    private ViewGroup snsInfoLayout;
    private TextView twitterLoginText;
    private TextView twitterLoginIdText;

    /**
     * Scanner controls; their visibility is swapped by showScanProgressRegion and
     * hideScanProgressRegion, and on legacy devices the button's enabled state doubles as the
     * "scan running" flag.
     */
    private ImageButton networkButton;
    private TextView scannerButton;
    private TextView scannerAllButton;
    private TextView scannerDetailsText;
    private TextView localMusicButton;
    private View scannerProgressLayout;
    ProgressBar scannerProgressBar;

    private TextView lyricSizeButton;
    private ImageButton autoSeeTagButton;
    private ImageButton preventScreenButton;
    private ImageButton bluetoothButton;
    private ImageButton remoteControlButton;
    private ImageButton plugOffPauseButton;
    private ImageButton plugInPlayButton;

    private TextView equalizerButton;
    private ImageButton lockScreenButton;
    private TextView lockScreenThemeButton;
    private ImageButton floatingButton;

    /**
     * Only one of playTimerLayout and stopTimerLayout is visible at a time; updateStopTimerView
     * switches between them.
     */
    private ViewGroup playTimerLayout;
    private TextView playTimerButton;
    private ViewGroup stopTimerLayout;
    private TextView stopTimerDetails;
    private TextView stopTimerButton;
    private TextView skinButton;

    private ViewGroup noticeLayout;
    private ViewGroup askLayout;
    private ViewGroup appInfoLayout;
    private TextView appVersionText;

    /**
     * Loaded in onCreate and read throughout, including by onCreateView, so it must be set before
     * any view is built.
     */
    SharedPreferences preferences;

    /**
     * Shared session object from getInstance; its cached rightInfo decides whether onResume reuses
     * purchase data or triggers a reload.
     */
    BugsSession bugsManager;
    /**
     * Set to true at the end of every onResume, so only the first resume can start a purchase-info
     * reload when no rightInfo is cached; later resumes without cached data show the network-error
     * state.
     */
    private boolean bugsCheckDone;

    private Resumable bugsInfoListener;
    private Releasable snsInfoListener;
    private Stoppable noticeListener;
    private SettingRefreshable appInfoListener;
    /**
     * Format string with one placeholder for the minutes left on the sleep timer, loaded once in
     * onCreate.
     */
    private String stopTimerFormat;

    /**
     * Its service field stays null until the player binding completes, so every click handler that
     * needs the player checks it for null first.
     */
    ServiceConnector playerConnection;
    private AlsongMediaScanStartedListener mediaScanStartedListener;
    private AlsongMediaScanFinishedListener mediaScanFinishedListener;
    private AlsongPurchaseCompleteReceiver purchaseCompleteReceiver;

    /**
     * Null-checked before every use in this class; clicks that need it do nothing while it is
     * null.
     */
    ScanBinder mediaScanner;
    /**
     * Created only at or above LEGACY_SCAN_SDK; on older devices it stays null and is never
     * touched.
     */
    private ScannerServiceConnection serviceConnector;

    /**
     * Built in onCreateView; the play-timer click case declares a local variable with the same
     * name, so that case does not use this field.
     */
    Dialog timerDialog;
    /**
     * updateStopTimerView posts timerUpdateRunnable on this handler every ten seconds while timer
     * minutes remain, and removes it otherwise.
     */
    Handler handler;
    private Runnable timerUpdateRunnable;

    Handler uiHandler;
    Runnable handlerRunnable;

    /**
     * Sleep-timer choices in minutes, in list order; the stored "TimerTime" is matched against
     * them to find the preselected index, e.g. 90 gives index 5.
     */
    static final int[] TIMER_MINUTES = {0, 15, 30, 45, 60, 90, 120, 180, 240};

    /**
     * Attached to the purchase row only when purchase data arrived; with a network error the row
     * gets no listener.
     */
    View.OnClickListener purchaseClickListener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When container is null nothing is inflated, no view field is bound and null is returned.
        View layout = null;
        if (container != null) {
            layout = inflater.inflate(R.layout.setting_menu, null);

            bugsInfoLayout = (ViewGroup) layout.findViewById(R.id.vgBugsInfo);
            bugsLoginText = (TextView) bugsInfoLayout.findViewById(R.id.tvBugsLogin);
            bugsLoginIdText = (TextView) bugsInfoLayout.findViewById(R.id.tvBugsLoginId);

            purchaseInfoLayout = (ViewGroup) layout.findViewById(R.id.vgBugsPurchaseInfo);
            purchaseTypeText = (TextView) purchaseInfoLayout.findViewById(R.id.tvPurchaseType);
            purchaseDateText = (TextView) purchaseInfoLayout.findViewById(R.id.tvPurchaseToDate);
            purchaseArrowImage = (ImageView) purchaseInfoLayout.findViewById(R.id.ivPurchaseArrow);

            snsInfoLayout = (ViewGroup) layout.findViewById(R.id.vgSNSInfo);
            twitterLoginText = (TextView) snsInfoLayout.findViewById(R.id.tvTwitterLogin);
            twitterLoginIdText = (TextView) snsInfoLayout.findViewById(R.id.tvTwitterLoginId);

            networkButton = (ImageButton) layout.findViewById(R.id.ibNetworkOnOff);
            scannerButton = (TextView) layout.findViewById(R.id.scannerButton);
            scannerAllButton = (TextView) layout.findViewById(R.id.scannerAllButton);
            scannerDetailsText = (TextView) layout.findViewById(R.id.scannerDetails);
            localMusicButton = (TextView) layout.findViewById(R.id.LocalMusicButton);
            scannerProgressLayout = layout.findViewById(R.id.scannerProgressRegion);
            scannerProgressBar = (ProgressBar) scannerProgressLayout.findViewById(R.id.scannerProgress);

            lyricSizeButton = (TextView) layout.findViewById(R.id.lyricSizeButton);
            autoSeeTagButton = (ImageButton) layout.findViewById(R.id.autoSeeTagLyricOnOff);
            preventScreenButton = (ImageButton) layout.findViewById(R.id.preventScreenOnOff);
            bluetoothButton = (ImageButton) layout.findViewById(R.id.bluetoothOnOff);
            remoteControlButton = (ImageButton) layout.findViewById(R.id.remoteControlOnOff);
            plugOffPauseButton = (ImageButton) layout.findViewById(R.id.plugOffPauseOnOff);
            plugInPlayButton = (ImageButton) layout.findViewById(R.id.plugInPlayOnOff);

            equalizerButton = (TextView) layout.findViewById(R.id.equalizerButton);
            // The equalizer title and row are hidden below API level 9.
            if (Build.VERSION.SDK_INT < 9) {
                layout.findViewById(R.id.tvEqualizerTitle).setVisibility(View.GONE);
                layout.findViewById(R.id.vgEqualizer).setVisibility(View.GONE);
            }
            lockScreenButton = (ImageButton) layout.findViewById(R.id.ibUseLockScreen);
            lockScreenThemeButton = (TextView) layout.findViewById(R.id.lockScreenThemeButton);
            floatingButton = (ImageButton) layout.findViewById(R.id.ibShowFloatingOnPlaying);

            playTimerLayout = (ViewGroup) layout.findViewById(R.id.playTimerSetting);
            stopTimerLayout = (ViewGroup) layout.findViewById(R.id.stopTimerSetting);
            playTimerButton = (TextView) playTimerLayout.findViewById(R.id.playTimerButton);
            stopTimerButton = (TextView) stopTimerLayout.findViewById(R.id.stopTimerButton);
            stopTimerDetails = (TextView) stopTimerLayout.findViewById(R.id.stopTimerDetails);

            skinButton = (TextView) layout.findViewById(R.id.skinButton);

            noticeLayout = (ViewGroup) layout.findViewById(R.id.vgNotice);
            askLayout = (ViewGroup) layout.findViewById(R.id.vgAsk);
            appInfoLayout = (ViewGroup) layout.findViewById(R.id.vgAppInfo);
            appVersionText = (TextView) appInfoLayout.findViewById(R.id.tvAppVersion);

            bugsInfoLayout.setOnClickListener(this);
            snsInfoLayout.setOnClickListener(this);
            noticeLayout.setOnClickListener(this);
            askLayout.setOnClickListener(this);
            appInfoLayout.setOnClickListener(this);

            networkButton.setOnClickListener(this);
            scannerButton.setOnClickListener(this);
            scannerAllButton.setOnClickListener(this);

            // The progress region starts hidden; onScanStart shows it once the scanner service
            // reports a scan.
            scannerProgressLayout.setVisibility(View.GONE);
            // Legacy mode: the button is enabled only when hasMediaScanVolume finds no scan
            // running.
            if (Build.VERSION.SDK_INT < LEGACY_SCAN_SDK) {
                scannerDetailsText.setText(R.string.setting_library_media_scanner_details);
                scannerAllButton.setVisibility(View.GONE);

                scannerButton.setText(R.string.setting_library_media_scanner_button_scan);
                scannerButton.setEnabled(!hasMediaScanVolume());
                // The label is chosen after the enabled flag is set, so a scan already running
                // when the screen opens shows the progress text on a disabled button.
                scannerButton
                        .setText(scannerButton.isEnabled() ? R.string.setting_library_media_scanner_button_scan
                                : R.string.setting_library_media_scanner_button_progress);
            } else {
                // Service mode: the main button opens the folder picker and the scan-all button is
                // shown.
                scannerDetailsText.setText(R.string.setting_library_media_scanner_details_folder);
                scannerAllButton.setVisibility(View.VISIBLE);
                scannerButton.setText(R.string.setting_library_media_scanner_button_folder);
            }

            localMusicButton.setOnClickListener(this);

            timerDialog = AlsongUtils.createDialog(getActivity(), R.string.setting_others_play_timer_dialog_title,
                    DialogInterface.BUTTON_NEGATIVE, R.string.setting_others_play_timer_dialog_okay,
                    DialogInterface.BUTTON_POSITIVE, new MainDismissDialogCallback(this));
            // Each switch shows its preference value with its own default; for example
            // "useBluetoothKey" defaults to true and "plugInPlay" to false. onClick flips the view
            // and writes the new value back.
            bluetoothButton.setSelected(preferences.getBoolean("useBluetoothKey", true));
            bluetoothButton.setOnClickListener(this);

            // The click handler for this switch writes no preference; it passes the new state to
            // the player binder instead.
            remoteControlButton.setSelected(preferences.getBoolean("use_remote_control_client", false));
            remoteControlButton.setOnClickListener(this);

            plugInPlayButton.setSelected(preferences.getBoolean("plugInPlay", false));
            plugInPlayButton.setOnClickListener(this);

            plugOffPauseButton.setSelected(preferences.getBoolean("plugOffPause", true));
            plugOffPauseButton.setOnClickListener(this);

            preventScreenButton.setSelected(preferences.getBoolean("preventScreenOffOption", true));
            preventScreenButton.setOnClickListener(this);

            autoSeeTagButton.setSelected(preferences.getBoolean("autoSeeTagLyricOption", false));
            autoSeeTagButton.setOnClickListener(this);

            lyricSizeButton.setOnClickListener(this);
            skinButton.setOnClickListener(this);
            equalizerButton.setOnClickListener(this);

            lockScreenButton.setSelected(preferences.getBoolean("lockscreenUse", true));
            lockScreenButton.setOnClickListener(this);
            lockScreenThemeButton.setOnClickListener(this);
            floatingButton.setSelected(preferences.getBoolean("showFloatingOnPlaying", false));
            floatingButton.setOnClickListener(this);

            // Falls back to "unknown" when the package lookup fails.
            appVersionText.setText(getAppVersionName());
        }
        return layout;
    }

    /**
     * Requires a non-null binder when isTimerOn is true. With minutes left, it shows the stop row
     * and reschedules itself in 10 × 1000 = 10000 ms; with zero or fewer minutes, it treats the
     * timer as expired, deletes "TimerTime" and shows the play row again. Each call with time left
     * posts one more callback, and removeCallbacks clears every pending post of the runnable.
     */
    final void updateStopTimerView(boolean isTimerOn, final AlsongServiceBinder binder) {
        if (isTimerOn) {
            // The remaining minutes come from the running service, not from the stored
            // "TimerTime", so the label tracks the real countdown.
            int leftTime = AlsongServiceKpop.getTimerMinutes(binder.service);

            if (leftTime > 0) {
                stopTimerDetails.setText(String.format(stopTimerFormat, leftTime));
                handler.postDelayed(timerUpdateRunnable, DateUtils.SECOND_IN_MILLIS * 10);

                stopTimerLayout.setVisibility(View.VISIBLE);
                playTimerLayout.setVisibility(View.GONE);
            } else {
                // The stale key is removed so that the next onResume does not treat an expired
                // timer as active; commit writes synchronously.
                SharedPreferences.Editor edit = preferences.edit();
                edit.remove("TimerTime");
                edit.commit();

                handler.removeCallbacks(timerUpdateRunnable);

                playTimerLayout.setVisibility(View.VISIBLE);
                stopTimerLayout.setVisibility(View.GONE);
            }
        } else {
            handler.removeCallbacks(timerUpdateRunnable);

            playTimerLayout.setVisibility(View.VISIBLE);
            stopTimerLayout.setVisibility(View.GONE);
        }
    }

    // A volume reported by the media scanner means a scan is currently running.
    private boolean hasMediaScanVolume() {
        // Returns true only when the scanner URI yields a first row whose volume column is
        // non-null; a null resolver, a null or empty cursor, or an IllegalStateException all give
        // false. The cursor is closed in finally on every path.
        boolean enabled = false;
        Cursor cursor = null;

        try {
            ContentResolver contentResolver = getActivity().getContentResolver();
            if (contentResolver != null) {
                cursor = contentResolver.query(MediaStore.getMediaScannerUri(),
                        new String[]{MediaStore.MEDIA_SCANNER_VOLUME}, null, null, null);
            }

            if (cursor != null && cursor.moveToFirst()) {
                String volume = cursor.getString(cursor.getColumnIndex(MediaStore.MEDIA_SCANNER_VOLUME));
                enabled = (volume != null);
            }
        } catch (IllegalStateException ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return enabled;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Everything created here is released in onDestroy, in matching pairs.
        super.onCreate(savedInstanceState);

        bugsManager = BugsSession.getInstance();
        stopTimerFormat = getActivity().getString(R.string.setting_others_stop_timer_details);

        preferences = AlsongUtils.getPreferences(getActivity());

        // Each listener is constructed with this fragment as its callback and unregistered in
        // onDestroy.
        purchaseCompleteReceiver = new AlsongPurchaseCompleteReceiver(getActivity(), this);

        mediaScanStartedListener = new AlsongMediaScanStartedListener(getActivity(),this);
        mediaScanFinishedListener = new AlsongMediaScanFinishedListener(getActivity(), this);

        // Binding uses the application context, so the player connection is not bound through the
        // activity; unbindService in onDestroy releases it.
        playerConnection = new MainTimerStateTask(this, this.getActivity().getApplicationContext());
        playerConnection.bindService();

        // The scanner service is started before it is bound, so it keeps running after onDestroy
        // unbinds; onDestroy stops it only when no scan is in progress.
        if (Build.VERSION.SDK_INT >= LEGACY_SCAN_SDK) {
            serviceConnector = new MainServiceConnection(this);
            serviceConnector.start(getActivity().getApplicationContext());
            serviceConnector.bind(getActivity().getApplicationContext());
        }
    }

    /**
     * Three display states: null info shows the network-error text at 11 dip with no arrow and no
     * click; info without a product shows the empty-right text at 15 dip with an arrow and a click
     * listener; info with a product shows its name at 15 dip, no arrow, and the expiry date when a
     * stream is present. Any exception is printed and swallowed, so updates made before it stay on
     * screen.
     */
    private void updatePurchaseInfo(BugsRightInfo.Result info) {
        try {
            if (info == null || info.getProduct() == null) {
                if (info == null) {
                    purchaseTypeText.setText(R.string.bugs_use_checking_network_error);
                    purchaseArrowImage.setVisibility(View.GONE);
                    purchaseTypeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

                    purchaseInfoLayout.setOnClickListener(null);
                } else {
                    purchaseTypeText.setText(R.string.empty_right);
                    purchaseArrowImage.setVisibility(View.VISIBLE);
                    purchaseTypeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

                    purchaseInfoLayout.setOnClickListener(purchaseClickListener);
                }

                // Both no-product states leave the date line empty.
                purchaseDateText.setText("");
            } else {
                purchaseTypeText.setText(info.getProduct().getName());
                purchaseTypeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

                BugsRightInfo.Result.Stream stream = info.getStream();
                if (stream != null) {
                    // The expiry label is built by BugsSession from the stream's end-date value.
                    purchaseDateText.setText(BugsSession.getExpireDateText(getActivity(), stream.getDate_end()));
                } else {
                    purchaseDateText.setText(null);
                }

                purchaseArrowImage.setVisibility(View.GONE);

                purchaseInfoLayout.setOnClickListener(purchaseClickListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the checking text at once, then runs MainBugsRightLoader with this fragment on a new
     * thread so the network request stays off the UI thread.
     */
    private void refreshBugsLogin() {
        purchaseTypeText.setText(R.string.checking);
        purchaseDateText.setText("");

        new Thread(new MainBugsRightLoader(this)).start();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The mobile-data switch is read again from AlsongUtils on every resume rather than from
        // the value set at creation.
        networkButton.setSelected(AlsongUtils.isMobileDataAllowed(getActivity()));

        if (bugsManager.hasConinfo()) {
            String id = bugsManager.getUserId();
            bugsLoginText.setText(id);
            bugsLoginIdText.setVisibility(View.VISIBLE);
            bugsInfoLayout.setBackgroundResource(R.drawable.bg_logininput_top);
            purchaseInfoLayout.setVisibility(View.VISIBLE);

            // Example: on the first resume with no cached rightInfo and the network connected, a
            // reload starts; on a later resume with still no rightInfo, bugsCheckDone is true, so
            // the error state is shown instead.
            if (bugsManager.rightInfo == null) {
                if (bugsCheckDone || !AlsongUtils.isNetworkConnected(getActivity())) {
                    updatePurchaseInfo(null);
                } else {
                    refreshBugsLogin();
                }
            } else {
                updatePurchaseInfo(bugsManager.rightInfo);
            }
        } else {
            // Logged out: the row becomes a login prompt and the purchase row is hidden.
            bugsLoginText.setText(R.string.setting_login_and_join);
            bugsLoginIdText.setVisibility(View.GONE);
            bugsInfoLayout.setBackgroundResource(R.drawable.bg_setting);
            purchaseInfoLayout.setVisibility(View.GONE);
        }

        // Set whether or not the user is logged in, so even a later login relies on cached
        // rightInfo or shows the error state.
        bugsCheckDone = true;

        // Twitter state comes only from preferences; a valid login shows the stored username.
        if (preferences.getBoolean("isTwitterValid", false)) {
            twitterLoginText.setText(R.string.setting_login_twitter_info);
            twitterLoginIdText.setText(preferences.getString("twitterUsername", "unknow"));
            twitterLoginIdText.setVisibility(View.VISIBLE);
        } else {
            twitterLoginText.setText(R.string.setting_login_twitter);
            twitterLoginIdText.setText("");
            twitterLoginIdText.setVisibility(View.GONE);
        }

        // The timer row is updated only once the player is bound; otherwise it keeps its current
        // state. A positive "TimerTime" only triggers the check, and updateStopTimerView then asks
        // the service for the actual minutes.
        AlsongServiceBinder binder = playerConnection.service;
        if (binder != null) {
            int minutes = preferences.getInt("TimerTime", 0);
            if (minutes > 0) {
                updateStopTimerView(true, binder);
            } else {
                updateStopTimerView(false, binder);
            }
        }
    }

    private String getAppVersionName() {
        String versionName = "unknown";
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(
                    getActivity().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Only the legacy button needs re-enabling here; in service mode onResult restores the
     * buttons.
     */
    @Override
    public final void onMediaScanFinished() {
        if(Build.VERSION.SDK_INT <  LEGACY_SCAN_SDK) {
            scannerButton.setEnabled(true);
            scannerButton.setText(R.string.setting_library_media_scanner_button_scan);
        }
    }

    @Override
    public final void onProgress(int progress) {
        // Forwards the scanner service's progress value to the bar unchanged.
        scannerProgressBar.setProgress(progress);
    }

    @Override
    public final void onResult(ScanResult result) {
        // The progress region is hidden for every result, but only SUCCESS sends the scan-finished
        // broadcast.
        hideScanProgressRegion();
        if(result == ScanResult.SUCCESS) {
            Activity associatedActivity = getActivity();
            // getActivity() is null once the fragment is detached, and the broadcast is skipped in
            // that case.
            if (associatedActivity != null) {
                associatedActivity.sendBroadcast(new Intent("com.dorvira.alsongkpop.ALSONG_MEDIA_SCAN_FINISHED"));
            }
        }
    }

    @Override
    public final void onFoldersSelected(Set folders) {
        if (mediaScanner != null) {
            // Records that the user started a scan before the scan begins; the whole call is
            // ignored while the scanner service is not connected.
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("user_pressed_media_scan_button", true);
            edit.commit();

            mediaScanner.startScan(folders);
        }
    }

    // Scans every storage root known to the app together with the primary external storage.
    static void scanAllStorage(SettingMenuFragment fragment) {
        // Paths go into a HashSet, so a storage root that is also the primary external directory
        // is scanned once; e.g. collected {"/a", "/b"} plus external "/a" gives the two paths
        // {"/a", "/b"}.
        Set<String> paths = new HashSet<>();
        Set<File> storageDirs = new HashSet<>();
        AlsongUtils.collectStorageDirs(storageDirs);
        for (File storageDir : storageDirs) {
            paths.add(storageDir.getPath());
        }
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        if (externalStorageDirectory != null) {
            paths.add(externalStorageDirectory.getPath());
        }
        fragment.mediaScanner.startScan(paths);
    }

    @Override
    public final void onMediaScanStarted() {
        // Legacy only: the disabled button labelled as in progress marks a running scan until
        // onMediaScanFinished.
        if (Build.VERSION.SDK_INT < LEGACY_SCAN_SDK) {
            scannerButton.setEnabled(false);
            scannerButton.setText(R.string.setting_library_media_scanner_button_progress);
        }
    }

    @Override
    public final void onPurchaseCompleted() {
        // A finished purchase reloads the rights info, which resets the purchase row to the
        // checking text first.
        refreshBugsLogin();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Runs in reverse order of onCreate: broadcast listeners first, then the player
        // connection, then the scanner service.
        purchaseCompleteReceiver.unregister();
        mediaScanStartedListener.unregister(getActivity());
        mediaScanFinishedListener.unregister(getActivity());

        playerConnection.unbindService();

        if (Build.VERSION.SDK_INT >= LEGACY_SCAN_SDK) {
            if (mediaScanner != null) {
                // The listener is removed before unbinding so that scan callbacks stop reaching
                // this destroyed fragment.
                mediaScanner.removeListener(this);
                serviceConnector.unbind();

                // A scan in progress keeps the started service alive after this screen is gone.
                if (!mediaScanner.isScanning()) {
                    serviceConnector.stop();
                }
            }
        }
    }

    @Override
    public final void onScanStart() {
        // The bar is reset to zero so that a second scan does not start from the last scan's
        // value.
        scannerProgressBar.setProgress(0);
        Toast.makeText(getActivity(), R.string.setting_library_media_scanner_progressing, Toast.LENGTH_SHORT)
                .show();

        showScanProgressRegion();
    }

    @Override
    public final void onScanStop() {
    }

    public final void showScanProgressRegion() {
        // Hides both scan buttons while the bar is shown, so no new scan can be requested mid-scan
        // from this screen.
        scannerProgressLayout.setVisibility(View.VISIBLE);
        scannerAllButton.setVisibility(View.GONE);
        scannerButton.setVisibility(View.GONE);
    }

    public final void hideScanProgressRegion() {
        scannerProgressLayout.setVisibility(View.GONE);
        scannerAllButton.setVisibility(View.VISIBLE);
        scannerButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only for request code 0 with resultCode -1, which is Activity.RESULT_OK; it then
        // selects tab 2 when the host activity's parent is an AlsongTabActivity.
        if ((requestCode == 0) && (resultCode == -1)) {
            Activity parent = this.getActivity().getParent();
            if ((parent instanceof AlsongTabActivity)) {
                ((AlsongTabActivity) parent).selectTab(2);
            }
        }
    }

    /**
     * Dispatches every click by view id; the boolean switches share one pattern: read the current
     * selection, flip the view and store the negated value.
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.vgBugsInfo:
                if (bugsInfoListener != null) {
                    bugsInfoListener.resume();
                }
                break;

            case R.id.vgSNSInfo:
                if (snsInfoListener != null) {
                    snsInfoListener.release();
                }
                break;

            case R.id.ibNetworkOnOff: {
                // The new state is both shown and handed to AlsongUtils, which stores the
                // mobile-data permission.
                boolean selected = !v.isSelected();
                v.setSelected(selected);
                AlsongUtils.setMobileDataAllowed(getActivity(), selected);
                break;
            }

            case R.id.scannerButton:
                if (Build.VERSION.SDK_INT < LEGACY_SCAN_SDK) {
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putBoolean("user_pressed_media_scan_button", true);
                    edit.commit();

                    this.onMediaScanStarted();

                    Toast.makeText(getActivity(), R.string.setting_others_media_scanner_toast_body,
                            Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                            + Environment.getExternalStorageDirectory()));
                    try {
                        getActivity().getApplicationContext().sendBroadcast(intent);
                    } catch (SecurityException ignore) {
                        intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                                + Environment.getExternalStorageDirectory()));
                        getActivity().getApplicationContext().sendBroadcast(intent);
                    }
                } else {
                    // Service path: the folder dialog reports its choice to onFoldersSelected
                    // through selectionListener.
                    MediaScanFolderDialog dialog = new MediaScanFolderDialog();
                    dialog.selectionListener = this;

                    dialog.show(getFragmentManager(), "media_scanner_list_folder");
                }
                break;

            case R.id.scannerAllButton:
                // The scan-all confirmation is offered only while the scanner service is
                // connected; the positive button goes to MediaScanConfirmListener and the negative
                // button to DismissClickListener.
                if (mediaScanner != null) {
                    Activity activity = this.getActivity();
                    AlertBuilder builder = new AlertBuilder(activity);

                    View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_alert_scan_all,
                            null);
                    AlertBuilder titledBuilder = builder
                            .setTitle(R.string.setting_library_media_scanner_all_dialog_title);
                    titledBuilder.contentView = contentView;
                    MediaScanConfirmListener confirmListener = new MediaScanConfirmListener(this);
                    titledBuilder.positiveButtonText = (String) titledBuilder.context
                            .getText(R.string.setting_others_media_scanner_dialog_okay);
                    titledBuilder.positiveListener = confirmListener;
                    DismissClickListener dismissListener = new DismissClickListener(this);
                    titledBuilder.negativeButtonText = (String) titledBuilder.context
                            .getText(R.string.setting_others_media_scanner_dialog_cancel);
                    titledBuilder.negativeListener = dismissListener;
                    builder.create().show();
                }
                break;

            case R.id.lyricSizeButton:
                LyricSizeDialog dialog = new LyricSizeDialog();
                dialog.show(getFragmentManager(), "lyric_text_size");
                break;

            case R.id.autoSeeTagLyricOnOff: {
                // Example: a selected switch becomes unselected and "autoSeeTagLyricOption" is
                // stored as false.
                boolean selected = v.isSelected();
                v.setSelected(!selected);

                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("autoSeeTagLyricOption", !selected);
                editor.commit();
                break;
            }

            case R.id.preventScreenOnOff: {
                boolean selected = v.isSelected();
                v.setSelected(!selected);

                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("preventScreenOffOption", !selected);
                editor.commit();
                break;
            }

            case R.id.bluetoothOnOff: {
                // Ignored until the player is bound; when it is bound, the preference and the
                // player are changed together, with true registering the remote control and false
                // unregistering it.
                AlsongServiceBinder binder = playerConnection.service;
                if (binder != null) {
                    boolean selected = v.isSelected();
                    v.setSelected(!selected);

                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putBoolean("useBluetoothKey", !selected);
                    edit.commit();

                    if (!selected) {
                        binder.registerRemoteControl();
                    } else {
                        binder.unregisterRemoteControl();
                    }
                }
                break;
            }

            case R.id.plugOffPauseOnOff: {
                boolean selected = v.isSelected();
                v.setSelected(!selected);

                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("plugOffPause", !selected);
                editor.commit();
                break;
            }

            case R.id.plugInPlayOnOff: {
                boolean selected = v.isSelected();
                v.setSelected(!selected);

                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("plugInPlay", !selected);
                editor.commit();
                break;
            }

            case R.id.equalizerButton: {
                // Needs the bound player; when the service has no soundEffect, a toast is shown
                // instead of opening AudioEffectActivity.
                AlsongServiceBinder binder = playerConnection.service;
                if (binder != null) {
                    if (binder.service.soundEffect == null) {
                        Toast.makeText(getActivity(), R.string.audioeffect_msg_audio_effect_unavailable,
                                Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(getActivity(), AudioEffectActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            }

            case R.id.remoteControlOnOff: {
                // Ignored until bound; the new state goes only to setRemoteControlEnabled, not to
                // preferences.
                AlsongServiceBinder binder = playerConnection.service;
                if (binder != null) {
                    boolean selected = v.isSelected();
                    v.setSelected(!selected);

                    binder.setRemoteControlEnabled((!selected));
                }
                break;
            }

            case R.id.ibUseLockScreen: {
                boolean selected = v.isSelected();
                v.setSelected(!selected);

                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean("lockscreenUse", !selected);
                edit.commit();
                break;
            }

            case R.id.lockScreenThemeButton: {
                int checkedItem = preferences.getInt("lockscreenTheme", 0);

                // Built with MainLockscreenThemeListener handling the choice; the two blocks below
                // then override the bottom margins of the view from a() and of the list view from
                // dimension resources before show.
                MaterialDialog lockDialog = new MaterialDialog.Builder(getActivity())
                        .a(R.string.setting_lockscreen_dialog_title)
                        .d(R.array.lockscreen_theme_array)
                        .a(new MainLockscreenThemeListener(this))
                        .e(R.string.setting_others_play_timer_dialog_okay).h();

                ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) lockDialog
                        .a().getLayoutParams();
                titleParams.setMargins(0, 0, 0, (int) (getResources().getDimension(
                        R.dimen.md_list_title_frame_margin_bottom)));

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lockDialog
                        .getListView().getLayoutParams();
                params.setMargins(0, 0, 0,
                        (int) (getResources().getDimension(R.dimen.md_listitem_margin_bottom)));
                lockDialog.show();
                break;
            }

            case R.id.ibShowFloatingOnPlaying: {
                boolean selected = v.isSelected();
                v.setSelected(!selected);

                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean("showFloatingOnPlaying", !selected);
                edit.commit();
                break;
            }

            case R.id.playTimerButton: {
                // Finds where the stored minutes sit in TIMER_MINUTES; e.g. 45 gives index 3,
                // while a value not in the table leaves -1. The index is passed along with
                // MainTimerSelectListener.
                int recentMinute = preferences.getInt("TimerTime", 0);
                int recentIndex = -1;
                for (int i = 0; i < TIMER_MINUTES.length; ++i) {
                    if (recentMinute == TIMER_MINUTES[i]) {
                        recentIndex = i;
                        break;
                    }
                }

                MaterialDialog timerDialog = new MaterialDialog.Builder(getActivity())
                        .a(R.string.setting_others_play_timer_dialog_title)
                        .d(R.array.timer_array)
                        .a(recentIndex, new MainTimerSelectListener(this))
                        .e(R.string.setting_others_play_timer_dialog_okay).h();

                ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) timerDialog
                        .a().getLayoutParams();
                titleParams.setMargins(0, 0, 0, (int) (getResources().getDimension(
                        R.dimen.md_list_title_frame_margin_bottom)));

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) timerDialog
                        .getListView().getLayoutParams();
                params.setMargins(0, 0, 0,
                        (int) (getResources().getDimension(R.dimen.md_listitem_margin_bottom)));
                timerDialog.show();
                break;
            }

            case R.id.stopTimerButton: {
                AlsongServiceBinder binder = playerConnection.service;
                // Cancel acts only when the player is bound and binder.setSleepTimer(0) is true.
                // It clears "TimerTime", then switches the row back to the play-timer button.
                if (binder != null && binder.setSleepTimer(0)) {
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.remove("TimerTime");
                    edit.commit();

                    updateStopTimerView(false, binder);
                }
                break;
            }

            case R.id.skinButton: {
                int currentSkin = preferences.getInt("skin", 0);

                // Built like the lock-screen dialog, with MainSkinSelectListener handling the
                // choice and the same margin overrides before show.
                MaterialDialog skinDialog = new MaterialDialog.Builder(getActivity())
                        .a(R.string.setting_others_skin_title)
                        .d(R.array.skin_array)
                        .a(new MainSkinSelectListener(this))
                        .e(R.string.setting_others_play_timer_dialog_okay).h();

                ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) skinDialog
                        .a().getLayoutParams();
                titleParams.setMargins(0, 0, 0, (int) (getResources().getDimension(
                        R.dimen.md_list_title_frame_margin_bottom)));

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) skinDialog
                        .getListView().getLayoutParams();
                params.setMargins(0, 0, 0,
                        (int) (getResources().getDimension(R.dimen.md_listitem_margin_bottom)));
                skinDialog.show();
                break;
            }

            case R.id.vgNotice:
                if (noticeListener != null) {
                    noticeListener.stop();
                }
                break;

            case R.id.vgAsk:
                // The inquiry is handled entirely by AlsongUtils.sendInquiry.
                AlsongUtils.sendInquiry(getActivity());
                break;

            case R.id.vgAppInfo:
                if (appInfoListener != null) {
                    appInfoListener.refresh();
                }
                break;

            default:
                break;
        }
    }
}
