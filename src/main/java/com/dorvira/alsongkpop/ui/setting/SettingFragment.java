/*
 * Builds and drives the app's settings screen: it loads the preference layout, fills each checkbox
 * from stored values, and routes every preference click through the key comparisons in
 * a(Preference). Toggles write straight to SharedPreferences with commit(), while list choices
 * open dialogs whose listener classes receive this fragment. The fragment binds to the player
 * service through remoteControlHolder and, from SDK level SettingMainActivity.defaultTimerValue
 * up, starts and binds a scanner service whose ScanBinder arrives in the service field. Media
 * scanning is tracked by the shared mediaScanning flag, which click handlers read to refuse a
 * second scan and which broadcast and scanner callbacks set and clear. Account rows are refreshed
 * on every resume.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.g;
import com.dorvira.alsongkpop.AlsongAndroid;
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
import com.dorvira.alsongkpop.ui.ServiceConnector;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.bugs.BugsSession;
import com.dorvira.alsongkpop.utils.bugs.json.BugsRightInfo;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Implements the broadcast-listener, scanner and folder-selection interfaces so the receivers and
 * dialogs created here can call back into this same instance.
 */
public final class SettingFragment extends com.github.a.a.a implements View.OnClickListener, MediaScanFinishedListener, MediaScanStartedListener, PurchaseCompletedListener, ScanListener, FolderSelectionListener {

    /**
     * The controller fields are never assigned in this class; the click handler null-checks each
     * one and simply does nothing for its row while it is null.
     */
    Resumable loginController;
    Releasable snsAccountController;
    Stoppable noticeController;
    SettingRefreshable versionInfoController;
    SettingMarker bugsController;
    /**
     * Loaded once in onCreate and then read by onCreateView, onResume and the click handler, so
     * those methods require onCreate to have run first.
     */
    SharedPreferences preferences;
    /**
     * Its service field holds the player binder; it stays null until the connection is made, so
     * every use below checks it first.
     */
    ServiceConnector remoteControlHolder;
    ProgressBar progressBar;

    View.OnClickListener clickListener = new PurchaseClickListener(this);
    private AlsongPurchaseCompleteReceiver purchaseCompleteReceiver;
    private AlsongMediaScanStartedListener mediaScanStartedListener;
    private AlsongMediaScanFinishedListener mediaScanFinishedListener;
    /**
     * Set to true at the end of the first onResume, so only that first resume can start a rights
     * download by itself; later resumes with no cached rights show the network-error text instead.
     */
    private boolean bugsLoaded = false;
    /**
     * Runs timerRunnable on the thread that created the fragment; onTimerStateChanged is the only
     * place that posts or cancels it here.
     */
    Handler uiHandler = new Handler();
    private Runnable timerRunnable = new PollServiceRunnable(this);
    /**
     * Scanner binder, still null until the scanner connection delivers it; onDestroy and
     * onFoldersSelected branch on null, while scanAllFolders uses it unchecked.
     */
    public ScanBinder service;
    private ScannerServiceConnection serviceBinder;
    /**
     * True from the moment a scan is requested until onMediaScanFinished; the scan click paths
     * read it to show a "scan in progress" toast instead of starting again.
     */
    boolean mediaScanning = false;
    AlsongAndroid app = null;
    BugsSession bugsManager = null;
    Handler delayHandler = new Handler();
    Runnable refreshRunnable = new ApplyBugsRightRunnable(this);
    /**
     * Posted three seconds after a scan finishes, through delayHandler.
     */
    private Runnable scanDelayRunnable = new RefreshSettingRunnable(this);

    /**
     * Builds the summary for the ticket row in three cases: a null ticket gives the network-error
     * string, a ticket with a null product gives the empty-rights string, and otherwise the
     * product name plus a newline, followed by the formatted end date and another newline when a
     * stream entry exists. For example, a product with a stream produces two lines, each ending in
     * "\n".
     */
    void showBugsTicket(BugsRightInfo.Result ticket) {
        try {
            StringBuffer sbStreamTicket = new StringBuffer();
            if (ticket == null || ticket.getProduct() == null) {
                if (ticket == null) {
                    sbStreamTicket.append(this.getResources().getString(R.string.bugs_use_checking_network_error));
                } else {
                    sbStreamTicket.append(this.getResources().getString(R.string.empty_right));
                }
            } else {
                BugsRightInfo.Result.Stream stream = ticket.getStream();

                sbStreamTicket.append(ticket.getProduct().getName());
                sbStreamTicket.append("\n");

                if (stream != null) {
                    String expiredDate = BugsSession.getExpireDateText(this.getActivity(), stream.getDate_end());
                    sbStreamTicket.append(expiredDate);
                    sbStreamTicket.append("\n");
                }
            }

            // When no category comes back for this key, the text is built but nothing is shown.
            PreferenceCategory bugsCategory = (PreferenceCategory) this.a("key_library_bugs_category");
            if (bugsCategory != null) {
                PreferenceScreen pref = (PreferenceScreen) bugsCategory.findPreference("key_setting_bugs_ticket");
                // The ticket row is created only on the first call and reused afterwards, so
                // repeated calls update one row instead of adding duplicates.
                if (pref == null) {
                    pref = this.h_3.createPreferenceScreen(this.getActivity());
                    pref.setKey("key_setting_bugs_ticket");
                    pref.setSummary(sbStreamTicket.toString());
                    bugsCategory.addPreference(pref);
                } else {
                    pref.setSummary(sbStreamTicket.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.bugsManager = BugsSession.getInstance();
        this.preferences = AlsongUtils.getPreferences(this.getActivity());
        this.purchaseCompleteReceiver = new AlsongPurchaseCompleteReceiver(this.getActivity(), this);
        this.mediaScanStartedListener = new AlsongMediaScanStartedListener(this.getActivity(), this);
        this.mediaScanFinishedListener = new AlsongMediaScanFinishedListener(this.getActivity(), this);
        this.remoteControlHolder = new TimerStateTask(this, this.getActivity().getApplicationContext());
        this.remoteControlHolder.bindService();
        // The scanner service is started before it is bound, so under standard Android rules it
        // keeps running after unbind until stop() is called, which is what lets onDestroy leave an
        // active scan alive.
        if (Build.VERSION.SDK_INT >= SettingMainActivity.defaultTimerValue) {
            this.serviceBinder = new PlayerServiceConnection(this);
            this.serviceBinder.start(this.getActivity().getApplicationContext());
            this.serviceBinder.bind(this.getActivity().getApplicationContext());
        }

        this.h_3.setSharedPreferencesName(getActivity().getString(R.string.shared_preference_name));
        if (this.h_3 == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        // 설정 화면을 불러와 적용하고, 바인딩을 요청한다.
        PreferenceScreen inflatedScreen = com.github.a.a.f.a(this.h_3, getActivity(), R.xml.setting, com.github.a.a.f.a(this.h_3));
        if (com.github.a.a.f.a(this.h_3, inflatedScreen) && inflatedScreen != null) {
            this.i = true;
            if (this.j && !this.k.hasMessages(1)) {
                this.k.obtainMessage(1).sendToTarget();
            }
        }
        // Only one of the two scanner rows survives: below the SDK threshold the broadcast-based
        // row key_library_media_scanner stays, otherwise the folder-dialog row
        // key_library_media_scanner_all stays, matching the branches in startMediaScan and
        // updateMediaScanSummary.
        PreferenceCategory category = (PreferenceCategory) a("key_library_media_scanner_category");
        if (Build.VERSION.SDK_INT < SettingMainActivity.defaultTimerValue) {
            category.removePreference(category.findPreference("key_library_media_scanner_all"));
        } else {
            category.removePreference(category.findPreference("key_library_media_scanner"));
        }
        PreferenceScreen preferenceScreen = (PreferenceScreen) a("preference_root");
        // The Bugs account category is taken off the root screen right after inflation.
        preferenceScreen.removePreference(this.a("key_library_bugs_category"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        CheckBoxPreference networkPref = (CheckBoxPreference) a("key_network");
        CheckBoxPreference bluetoothPref = (CheckBoxPreference) a("key_others_bluetooth");
        CheckBoxPreference plugInPlayPref = (CheckBoxPreference) a("key_others_pluginplay");
        CheckBoxPreference plugOffPausePref = (CheckBoxPreference) a("key_others_plugoffpause");
        CheckBoxPreference preventScreenOff = (CheckBoxPreference) a("key_others_preventScreen");
        CheckBoxPreference autoSeeTagLyric = (CheckBoxPreference) a("key_others_autoSeeTagLyric");
        CheckBoxPreference lockscreenUse = (CheckBoxPreference) a("key_lockscreen_use");
        CheckBoxPreference floatingPref = (CheckBoxPreference) a("key_floating");
        CheckBoxPreference remoteControlPref = (CheckBoxPreference) a("key_others_remotecontrol");
        (a("key_lockscreen_theme")).setEnabled(this.preferences.getBoolean("lockscreenUse", true));

        // Mobile-data permission comes from AlsongUtils rather than from this preferences object,
        // and is read again in onResume.
        networkPref.setChecked(AlsongUtils.isMobileDataAllowed(this.getActivity()));
        bluetoothPref.setChecked(this.preferences.getBoolean("useBluetoothKey", true));
        plugInPlayPref.setChecked(this.preferences.getBoolean("plugInPlay", false));
        plugOffPausePref.setChecked(this.preferences.getBoolean("plugOffPause", true));
        preventScreenOff.setChecked(this.preferences.getBoolean("preventScreenOffOption", true));
        autoSeeTagLyric.setChecked(this.preferences.getBoolean("autoSeeTagLyricOption", false));
        lockscreenUse.setChecked(this.preferences.getBoolean("lockscreenUse", true));
        floatingPref.setChecked(this.preferences.getBoolean("showFloatingOnPlaying", false));
        remoteControlPref.setChecked(this.preferences.getBoolean("use_remote_control_client", false));

        View view = super.onCreateView(inflater, container, bundle);
        // The base-class view gets the platform light background colour before it is returned.
        view.setBackgroundColor(this.getResources().getColor(android.R.color.background_light));
        return view;
    }

    public static void onSettingsUpdated() {
    }

    public static void onSettingsReset() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.purchaseCompleteReceiver.unregister();
        this.mediaScanStartedListener.unregister(this.getActivity());
        this.mediaScanFinishedListener.unregister(this.getActivity());
        this.remoteControlHolder.unbindService();
        if (Build.VERSION.SDK_INT >= SettingMainActivity.defaultTimerValue) {
            // With a scanner binder, the service is stopped only when no scan is running, so a
            // scan already started keeps going after this screen closes.
            if (this.service != null) {
                this.service.removeListener(this);
                this.serviceBinder.unbind();
                if (!this.service.isScanning()) {
                    this.serviceBinder.stop();
                }
            } else {
                // No scanner binder ever arrived, so there is no scan to preserve and the service
                // is unbound and stopped directly.
                this.serviceBinder.unbind();
                this.serviceBinder.stop();
            }
        }
    }

    @Override
    public void onClick(final View v) {
    }

    @Override
    public void onScanStart() {
    }

    @Override
    public void onScanStop() {
        Toast.makeText(this.getActivity(), R.string.setting_library_media_scanner_progressing,
            Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();

        this.app = (AlsongAndroid) this.getActivity().getApplicationContext();
        h().setPadding(30, 0, 30, 0);
        // Logged in: the row title becomes the user id, and the ticket row shows cached rights if
        // the session has them; otherwise rights are fetched on a background thread, but only on
        // the first resume and only with a network connection, and in any other case the
        // network-error text is shown.
        if (this.bugsManager.hasConinfo()) {
            PreferenceCategory bugsCategory = (PreferenceCategory) this.a("key_library_bugs_category");
            if (bugsCategory != null) {
                PreferenceScreen bugsLogin = (PreferenceScreen) bugsCategory.findPreference("key_setting_bugs_login");
                // String concatenation turns the id into text, so a null id would show as the word
                // "null".
                bugsLogin.setTitle("" + this.bugsManager.getUserId());
                if (this.bugsManager.rightInfo == null) {
                    if (!this.bugsLoaded && AlsongUtils.isNetworkConnected(this.getActivity())) {
                        this.startBugsLoading();
                    } else {
                        this.showBugsTicket(null);
                    }
                } else {
                    this.showBugsTicket(this.bugsManager.rightInfo);
                }
            }
        } else {
            // Logged out: the login row asks the user to log in or join and the ticket row is
            // removed if present.
            PreferenceCategory bugsCategory = (PreferenceCategory) this.a("key_library_bugs_category");
            if (bugsCategory != null) {
                PreferenceScreen bugsLogin = (PreferenceScreen) bugsCategory.findPreference("key_setting_bugs_login");
                bugsLogin.setTitle(R.string.setting_login_and_join);
                bugsLogin.setSummary("");
                // 로그인 하지 않은 경우에는 이용권 표시를 하지 않는다
                PreferenceScreen pref = (PreferenceScreen) bugsCategory.findPreference("key_setting_bugs_ticket");
                if (pref != null) {
                    bugsCategory.removePreference(pref);
                }
            }
        }

        PreferenceCategory tweetCategory = (PreferenceCategory) this.a("key_library_twit_category");
        PreferenceScreen twitterLogin = (PreferenceScreen) tweetCategory.findPreference("key_setting_sns_account");
        // The title shows the stored Twitter user name, or the "unknown" string when the name is
        // missing, only while isTwitterValid is true.
        final boolean twitterValid = this.preferences.getBoolean("isTwitterValid", false);
        if (twitterValid) {
            twitterLogin.setTitle("" + this.preferences.getString("twitterUsername", this.getResources().getString(R.string.msg_unknown)));
        } else {
            twitterLogin.setTitle(R.string.setting_login_twitter);
        }

        this.bugsLoaded = true;
        PreferenceCategory networkCategory = (PreferenceCategory) this.a("key_library_network_category");
        CheckBoxPreference networkPref = (CheckBoxPreference) networkCategory.findPreference("key_network");
        // Re-read on each resume because the mobile-data setting is stored through AlsongUtils and
        // can change outside this screen.
        networkPref.setChecked(AlsongUtils.isMobileDataAllowed(this.getActivity()));
    }

    /**
     * Each call starts a new thread; there is no check for a load already in progress.
     */
    private void startBugsLoading() {
        new Thread(new BugsRightLoader(this)).start();
    }
    @Override
    public void onPurchaseCompleted() {
        this.startBugsLoading();
    }

    @Override
    public boolean a(Preference preference) {
        String key = preference.getKey();
        if (key != null && key.compareTo(this.getActivity().getString(R.string.key_setting_bugs_login)) == 0) {
            if (this.loginController != null) {
                // The analytics login event is sent only when the session still has no connection
                // info after the login controller runs.
                this.loginController.resume();

                BugsSession session = BugsSession.getInstance();
                if(!session.hasConinfo()) {
                    app.sendEvent("Bugs_Login_Root", "Bugs_Login_Root_Setting_Login");
                }
            }
        } else if (key != null && key.compareTo(this.getActivity().getString(
                R.string.key_setting_bugs_ticket)) == 0) {
            // Opens the purchase screen with request code 0 and records the purchase-start event.
            Intent purchase = new Intent(this.getActivity(), BugsPurchaseActivity.class);
            this.startActivityForResult(purchase, 0);

            // 이용권 구매 시작
            app.sendEventWithLabel("RightToUse_Root", "RightToUse_Root_Setting", "RightToUse_Touch");
        } else if (key != null && key.compareTo(this.getActivity().getString(
                R.string.key_setting_sns_account)) == 0) {
            if (this.snsAccountController != null) {
                this.snsAccountController.release();
            }
        } else if (key != null && key.compareTo(this.getActivity().getString(
                R.string.key_others_remotecontrol)) == 0) {
            // This branch pushes the checkbox state to the player service only; nothing is written
            // to preferences here, and nothing happens while the player is not connected.
            final boolean isChecked = ((CheckBoxPreference) preference).isChecked();
            AlsongServiceBinder playerBinder = this.remoteControlHolder.service;
            if (playerBinder != null) {
                playerBinder.setRemoteControlEnabled(isChecked);
            }
        } else if (key != null && key.compareTo(this.getActivity().getString(
                R.string.key_others_skin)) == 0) {
            // The stored skin index, default 0, and a SkinSelectListener tied to this fragment are
            // handed to the dialog builder; the setting theme wrapper styles the dialog.
            int skin = this.preferences.getInt("skin", 0);
            ContextThemeWrapper wrapper = new ContextThemeWrapper(this.getActivity(), R.style.ThemeSetting);
            final c dialog = new g(wrapper).a(R.string.setting_others_skin_title).a().d(R.array.skin_array).g().a(skin, new SkinSelectListener(this)).h();
            ((ViewGroup.MarginLayoutParams) dialog.getListView().getLayoutParams()).setMargins(0, 0, 0, (int) this.getResources().getDimension(R.dimen.md_listitem_margin_bottom));
            dialog.show();
        } else if (key != null && key.compareTo(this.getActivity().getString(
                R.string.key_others_play_timer)) == 0) {
            this.showTimerDialog();
        } else if (key != null && key.compareTo(this.getActivity().getString(R.string.key_floating)) == 0) {
            // Saved under the same key onCreateView reads, so the checkbox and stored value stay
            // in step.
            final boolean checked = ((CheckBoxPreference) preference).isChecked();
            final SharedPreferences.Editor edit = this.preferences.edit();
            edit.putBoolean("showFloatingOnPlaying", checked);
            edit.commit();
        } else if (key != null && key.compareTo(this.getActivity().getString(
                R.string.key_lockscreen_theme)) == 0) {
            int lockscreenTheme = this.preferences.getInt("lockscreenTheme", 0);
            final c dialog = new g(this.getActivity()).a(R.string.setting_lockscreen_dialog_title).a().d(R.array.lockscreen_theme_array).g().a(lockscreenTheme, new LockscreenThemeListener(this)).h();
            ((ViewGroup.MarginLayoutParams) dialog.a().getLayoutParams()).setMargins(0, 0, 0, (int) this.getResources().getDimension(R.dimen.md_list_title_frame_margin_bottom));
            ((ViewGroup.MarginLayoutParams) dialog.getListView().getLayoutParams()).setMargins(0, 0, 0, (int) this.getResources().getDimension(R.dimen.md_listitem_margin_bottom));
            dialog.show();
        } else if (key != null && key.compareTo(this.getActivity().getString(
                R.string.key_lockscreen_use)) == 0) {
            // Stores the new value and enables or disables the theme row to match, the same rule
            // onCreateView applies at startup.
            final boolean checked = ((CheckBoxPreference) preference).isChecked();
            final SharedPreferences.Editor edit = this.preferences.edit();
            edit.putBoolean("lockscreenUse", checked);
            edit.commit();
            final PreferenceCategory preferenceCategory = (PreferenceCategory) this.a("key_lockscreen_category");
            preferenceCategory.findPreference("key_lockscreen_theme").setEnabled(checked);
        } else if (key != null && key.compareTo(this.getActivity().getString(
                R.string.key_equalizer)) == 0) {
            // The equalizer opens only when the player is connected and has a sound effect;
            // without an effect a toast explains it is unavailable, and without a connection the
            // click does nothing.
            final AlsongServiceBinder playerBinder = this.remoteControlHolder.service;
            if (playerBinder != null) {
                if (playerBinder.service.soundEffect == null) {
                    Toast.makeText(this.getActivity(), R.string.audioeffect_msg_audio_effect_unavailable, Toast.LENGTH_LONG).show();
                } else {
                    final Intent intent = new Intent(this.getActivity(), AudioEffectActivity.class);
                    this.startActivity(intent);

                    app.sendEventWithLabel("Equalizer_Root",
                        "Equalizer_Root_Setting", "EQSetting");
                }
            }
        } else if (key != null && key.compareTo(this.getActivity().getString(R.string.key_others_pluginplay)) == 0) {
            final boolean checked = ((CheckBoxPreference) preference).isChecked();
            final SharedPreferences.Editor edit = this.preferences.edit();
            edit.putBoolean("plugInPlay", checked);
            edit.commit();
        } else if (key != null && key.compareTo(this.getActivity().getString(
                R.string.key_others_plugoffpause)) == 0) {
            final boolean checked = ((CheckBoxPreference) preference).isChecked();
            final SharedPreferences.Editor edit = this.preferences.edit();
            edit.putBoolean("plugOffPause", checked);
            edit.commit();
        } else if (key != null && key.compareTo(this.getActivity().getString(
                R.string.key_others_bluetooth)) == 0) {
            final boolean checked = ((CheckBoxPreference) preference).isChecked();
            final AlsongServiceBinder playerBinder = this.remoteControlHolder.service;
            // The stored useBluetoothKey value always changes; the remote-control registration
            // changes only while the player service is connected.
            final SharedPreferences.Editor edit = this.preferences.edit();
            edit.putBoolean("useBluetoothKey", checked);
            edit.commit();
            if (playerBinder != null) {
                if (checked) {
                    playerBinder.registerRemoteControl();
                } else {
                    playerBinder.unregisterRemoteControl();
                }
            }
        } else if (key != null && key.compareTo(this.getActivity().getString(
                R.string.key_others_preventScreen)) == 0) {
            final boolean checked = ((CheckBoxPreference) preference).isChecked();
            final SharedPreferences.Editor edit = this.preferences.edit();
            edit.putBoolean("preventScreenOffOption", checked);
            edit.commit();
        } else if (key != null && key.compareTo(this.getActivity().getString(
                R.string.key_others_autoSeeTagLyric)) == 0) {
            final boolean checked = ((CheckBoxPreference) preference).isChecked();
            final SharedPreferences.Editor edit = this.preferences.edit();
            edit.putBoolean("autoSeeTagLyricOption", checked);
            edit.commit();
        } else if (key != null && key.compareTo(this.getActivity().getString(
                R.string.key_others_lyric_size)) == 0) {
            // The lyric size and folder filter dialogs are shown through the fragment manager
            // under fixed tags.
            new LyricSizeDialog().show(this.getFragmentManager(), "lyric_text_size");
        } else if (key != null && key.compareTo(this.getActivity().getString(
                R.string.key_music_folder_scan)) == 0) {
            new LocalFolderFilterDialog().show(this.getFragmentManager(), "local_folder");
        } else if (key != null && key.compareTo(this.getActivity().getString(
                R.string.key_library_media_scanner_all)) == 0) { // 노래 폴더 스캔 > 폴더 재스캔

            // A second scan request is refused with a toast while mediaScanning is set.
            if (mediaScanning) {
                Toast.makeText(this.getActivity(), R.string.setting_library_media_scanner_progress_toast,
                    Toast.LENGTH_SHORT).show();
            } else {
                final c dialog = new g(this.getActivity()).a(R.string.setting_library_media_scanner_title).a().d(R.array.music_folder_scan_array).g().a(new MediaScanChoiceCallback(this)).h();
                ((ViewGroup.MarginLayoutParams) dialog.a().getLayoutParams()).setMargins(0, 0, 0, (int) this.getResources().getDimension(R.dimen.md_list_title_frame_margin_bottom));
                ((ViewGroup.MarginLayoutParams) dialog.getListView().getLayoutParams()).setMargins(0, 0, 0, (int) this.getResources().getDimension(R.dimen.md_listitem_margin_bottom));
                dialog.show();
            }
        } else if (key != null && key.compareTo(this.getActivity().getString(
                R.string.key_library_media_scanner)) == 0) { // 노래 폴더 스캔 > 전체 스캔
            // On older SDK levels this row is the only scanner row kept by onCreate.
            this.startMediaScan();
        } else if (key != null && key.compareTo(this.getActivity().getString(R.string.key_network)) == 0) { // 스트리밍 사용 설정
            boolean checked = ((CheckBoxPreference) preference).isChecked();
            // Mobile-data permission is written through AlsongUtils, the same place onCreateView
            // and onResume read it from.
            AlsongUtils.setMobileDataAllowed(this.getActivity(), checked);

        } else if (key != null && key.compareTo(this.getActivity().getString(
                R.string.key_version_info)) == 0) { // 버전 정보
            if (this.versionInfoController != null) {
                this.versionInfoController.refresh();
            }
        } else if (key != null && key.compareTo(this.getActivity().getString(
                R.string.key_notice_title)) == 0) { // 공지사항
            if (this.noticeController != null) {
                this.noticeController.stop();
            }
        }
        else if (key != null && key.compareTo(this.getActivity().getString(
                R.string.key_ask_title)) == 0) {
            AlsongUtils.sendInquiry(this.getActivity());
        } else if (key != null && key.compareTo(this.getActivity().getString(
                R.string.key_setting_pronunciation)) == 0) {
            // The pronunciation and script choices are stored ints with default 0, and the current
            // value plus a listener bound to this fragment are passed to the builder.
            int lyricDisplayType = this.preferences.getInt("lyricDisplayType", 0);
            final c dialog = new g(this.getActivity()).a(R.string.setting_lyric_pronunciation).a().d(R.array.lyric_display_type_array).g().a(lyricDisplayType, new LyricDisplayListener(this)).h();
            ((ViewGroup.MarginLayoutParams) dialog.getListView().getLayoutParams()).setMargins(0, 0, 0, (int) this.getResources().getDimension(R.dimen.md_listitem_margin_bottom));
            dialog.show();
        } else if (key != null && key.compareTo(this.getActivity().getString(
                R.string.key_setting_script)) == 0) {
            int scriptType = this.preferences.getInt("scriptType", 0);
            final c dialog = new g(this.getActivity()).a(R.string.setting_script).a().d(R.array.script_type_array).g().a(scriptType, new ScriptTypeSaveCallback(this)).h();
            ((ViewGroup.MarginLayoutParams) dialog.getListView().getLayoutParams()).setMargins(0, 0, 0, (int) this.getResources().getDimension(R.dimen.md_listitem_margin_bottom));
            dialog.show();
        } else if (key != null && key.compareTo(this.getActivity().getString(R.string.key_setting_language)) == 0) {
            // The current language index is given both to the dialog builder and to the restart
            // callback.
            int languageType = AlsongUtils.getLanguageIndex(app);
            final c dialog = new g(this.getActivity()).a(R.string.setting_language).a().d(R.array.language_type_array).g().a(languageType, new RestartOnChangeCallback(this, languageType)).h();
            ((ViewGroup.MarginLayoutParams) dialog.getListView().getLayoutParams()).setMargins(0, 0, 0, (int) this.getResources().getDimension(R.dimen.md_listitem_margin_bottom));
            dialog.show();
        }
        return false;
    }

    /**
     * 서비스 연결 상태와 타이머 값에 따라 타이머 갱신 작업을 예약하거나 해제한다.
     */
    public void onTimerStateChanged(final boolean isConnected, final AlsongServiceBinder timerBinder) {
        // Connected with, say, 30 timer minutes left, the refresh runnable is posted to run 10
        // seconds later; with 0 minutes the stored TimerTime is removed and any pending run is
        // cancelled. On disconnect the pending run is cancelled.
        if (isConnected) {
            if (AlsongServiceKpop.getTimerMinutes(timerBinder.service) > 0) {
                this.uiHandler.postDelayed(this.timerRunnable, 10000);
            } else {
                final SharedPreferences.Editor edit = this.preferences.edit();
                edit.remove("TimerTime");
                edit.commit();
                this.uiHandler.removeCallbacks(this.timerRunnable);
            }
        } else {
            this.uiHandler.removeCallbacks(this.timerRunnable);
        }
    }

    /**
     * Maps the stored TimerTime value to its position in SettingMainActivity.sleepTimerMinutes by
     * linear search; for example, if entry 2 equals the stored value, index 2 is passed to the
     * dialog. A missing or unmatched value leaves the index at -1.
     */
    private void showTimerDialog() {
        final int timerTime = this.preferences.getInt("TimerTime", 0);
        int timerIndex = -1;
        for (int i = 0; i < SettingMainActivity.sleepTimerMinutes.length; ++i) {
            if (timerTime == SettingMainActivity.sleepTimerMinutes[i]) {
                timerIndex = i;
                break;
            }
        }
        final c dialog = new g(this.getActivity()).a(R.string.setting_others_play_timer_dialog_title).a().d(R.array.timer_array).g().a(timerIndex, new TimerSelectListener(this)).h();
        ((ViewGroup.MarginLayoutParams) dialog.a().getLayoutParams()).setMargins(0, 0, 0, (int) this.getResources().getDimension(R.dimen.md_list_title_frame_margin_bottom));
        ((ViewGroup.MarginLayoutParams) dialog.getListView().getLayoutParams()).setMargins(0, 0, 0, (int) this.getResources().getDimension(R.dimen.md_listitem_margin_bottom));
        dialog.show();
    }

    @Override
    public void onMediaScanStarted() {
        if (Build.VERSION.SDK_INT < SettingMainActivity.defaultTimerValue) {
            this.mediaScanning = true;
            this.updateMediaScanSummary();
            final SharedPreferences.Editor edit = this.preferences.edit();
            edit.putBoolean("user_pressed_media_scan_button", true);
            edit.commit();
        }
    }

    @Override
    public void onMediaScanFinished() {
        // Clears the flag on every SDK level, but the summary refresh is left to
        // scanDelayRunnable, posted three seconds later.
        this.mediaScanning = false;
        this.delayHandler.postDelayed(this.scanDelayRunnable,3000);
    }

    /**
     * Updates whichever scanner row onCreate kept for this SDK level, choosing between the
     * in-progress summary and the idle details text.
     */
    final void updateMediaScanSummary() {
        boolean isScanning = this.mediaScanning;
        PreferenceCategory category = (PreferenceCategory) a("key_library_media_scanner_category");
        if (Build.VERSION.SDK_INT < SettingMainActivity.defaultTimerValue) {
            PreferenceScreen preferenceScreen = (PreferenceScreen) category.findPreference("key_library_media_scanner");
            if (isScanning) {
                preferenceScreen.setSummary(R.string.setting_library_media_scanner_progress_summary);
            } else {
                preferenceScreen.setSummary(R.string.setting_library_media_scanner_details);
            }
        } else {
            PreferenceScreen preferenceScreen = (PreferenceScreen) category.findPreference("key_library_media_scanner_all");
            if (isScanning) {
                preferenceScreen.setSummary(R.string.setting_library_media_scanner_progress_summary);
            } else {
                preferenceScreen.setSummary(R.string.setting_library_media_scanner_details_folder);
            }
        }
    }

    /**
     * 전체 폴더를 스캔한다.
     */
    final void startMediaScan() {
        if (Build.VERSION.SDK_INT < SettingMainActivity.defaultTimerValue) {
            if (this.mediaScanning) {
                Toast.makeText(this.getActivity(), R.string.setting_library_media_scanner_progress_toast, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.getActivity(), R.string.media_scan_start, Toast.LENGTH_SHORT).show();
                final SharedPreferences.Editor edit = this.preferences.edit();
                edit.putBoolean("user_pressed_media_scan_button", true);
                edit.commit();
                // Called directly so the flag and summary change at once instead of waiting for
                // the started broadcast.
                this.onMediaScanStarted();
                Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                try {
                    this.getActivity().getApplicationContext().sendBroadcast(intent);
                } catch (SecurityException e) {
                    Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                    this.getActivity().getApplicationContext().sendBroadcast(scanIntent);
                }

                app.sendEventWithLabel("Setting", "Setting_MusicFileScan", "AllScan");
            }
        } else {
            if (this.mediaScanning) {
                Toast.makeText(this.getActivity(), R.string.setting_library_media_scanner_progress_toast, Toast.LENGTH_SHORT).show();
            } else {
                final MediaScanFolderDialog dialog = new MediaScanFolderDialog();
                dialog.selectionListener = this;
                dialog.show(this.getFragmentManager(), "media_scanner_list_folder");
            }
        }
    }

    /**
     * Collects every storage directory from AlsongUtils plus the external storage root as path
     * strings; the HashSet drops the root if it was already collected. The caller must have a
     * connected scanner binder, as service is dereferenced without a check.
     */
    static void scanAllFolders(final SettingFragment settingFragment) {
        final Set<String> folderPaths = new HashSet<String>();
        final Set<File> selectedFolders = new HashSet<File>();
        AlsongUtils.collectStorageDirs(selectedFolders);
        for (final File selectionFolder : selectedFolders) {
            folderPaths.add(selectionFolder.getPath());
        }
        final File externalStorageDirectory = Environment.getExternalStorageDirectory();
        if (externalStorageDirectory != null) {
            folderPaths.add(externalStorageDirectory.getPath());
        }
        settingFragment.service.startScan(folderPaths);
    }

    @Override
    public void onProgress(final int scanCount) {
    }

    @Override
    public void onResult(final ScanResult scanResult) {
        if (scanResult == ScanResult.SUCCESS) {
            final Activity activity = this.getActivity();
            if (activity != null) {
                final Intent intent = new Intent("com.dorvira.alsongkpop.ALSONG_MEDIA_SCAN_FINISHED");
                activity.sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onFoldersSelected(final Set selectedFolders) {
        if (this.service != null) {
            this.mediaScanning = true;
            this.updateMediaScanSummary();
            final SharedPreferences.Editor edit = this.preferences.edit();
            edit.putBoolean("user_pressed_media_scan_button", true);
            edit.commit();
            this.service.startScan(selectedFolders);
        }
    }

}
