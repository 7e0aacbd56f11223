/*
 * Screen for writing and posting a song-info text to Twitter. onCreate wires up the text field,
 * the toolbar and a set of dialogs that are built once. onResume fills an empty field either from
 * sharedText through TweetTextUpdater or by starting a loader thread running TweetTextLoader
 * behind a loading dialog. trySendTweet checks the 140-character limit, the saved account flag and
 * the network. On failure it sets failureType and runs ResultDialogRunnable; on success it starts
 * a send thread running TwitterPostRunnable. onPause interrupts any live thread and dismisses the
 * dialogs.
 */
package com.dorvira.alsongkpop.menus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextWatcher;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.ui.setting.SettingMainActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.NetworkState;
import com.dorvira.alsongkpop.wrapper.MusicElement;

/**
 * The fields are package-private and are shared with the static helpers below, which take the page
 * as an argument.
 */
public class TwitSongInfoPage extends Activity {

    /**
     * Loaded in onCreate; trySendTweet reads the isTwitterValid flag from it, which defaults to
     * false.
     */
    SharedPreferences prefs = null;
    /**
     * Holds the launching intent; onCreate reads the currentSong extra from it once.
     */
    private Intent intent = null;

    /*Model related members*/
    MusicElement song = null;

    /* View related members */
    EditText twitterTextInput = null;
    TextView lengthCounter = null;
    /**
     * Shown by trySendTweet before the send thread starts, and dismissed in onPause while that
     * thread is alive.
     */
    com.afollestad.materialdialogs.c sendingDialog = null;
    /**
     * Shown in onResume while the loader thread fills the empty text field.
     */
    com.afollestad.materialdialogs.c loadingDialog = null;

    /* Asynchronous proc flags */
    int failureType = -1;
    /**
     * Starts empty; onResume runs sharedTextRunnable only when this holds text and the input is
     * empty, and otherwise starts the loader thread.
     */
    String sharedText = "";
    /**
     * Set to true in onDestroy.
     */
    boolean destroyed;

    /* External resources */
    Thread shortcutThread = null;
    /**
     * A new thread is created for each send; onPause interrupts it if it is still alive.
     */
    Thread sendThread = null;

    /* Dialogs */
    Dialog lengthFailedDialog = null;
    Dialog wifiDialog = null;
    Dialog mobileDataDialog = null;
    Dialog successDialog = null;
    Dialog networkFailedDialog = null;
    Dialog accountFailedDialog = null;
    Dialog updateLimitDialog = null;
    Dialog rateLimitDialog = null;
    Dialog otherFailedDialog = null;

    /**
     * Runs on shortcutThread, which onResume creates each time the field needs loading.
     */
    private Runnable shortcutRunnable = new TweetTextLoader(this);
    /**
     * Runs directly on the calling thread from onResume.
     */
    Runnable sharedTextRunnable = new TweetTextUpdater(this);

    /**
     * A single callback instance shared by six dialogs: length, network, update-limit, rate-limit,
     * other-failure and mobile-data.
     */
    private com.afollestad.materialdialogs.h dialogCallback = new DismissDialogCallback(this);
    /**
     * Body of sendThread, started only after every check in trySendTweet passes.
     */
    Runnable sendRunnable = new TwitterPostRunnable(this);
    /**
     * Run synchronously by trySendTweet right after it sets failureType to 2, 32 or 64.
     */
    Runnable failureRunnable = new ResultDialogRunnable(this);

    TextWatcher textWatcher = new TweetTextWatcher(this);

    /* Checks length, account and network state, then posts the text on a background thread */
    static void trySendTweet(TwitSongInfoPage page) {
        // The length is the char count of the field, so 1 to 140 passes; an empty text or, for
        // example, 141 chars shows lengthFailedDialog instead.
        int length = page.twitterTextInput.getText().length();
        if (length <= 140 && length != 0) {
            // Computed once and reused by both network checks below.
            boolean wifiConnected = NetworkState.isWifiOrBluetoothConnected(page);
            // Checked first, so a missing or false isTwitterValid gives type 2 even when no
            // network is up.
            if (!page.prefs.getBoolean("isTwitterValid", false)) {
                page.failureType = 2;
                page.failureRunnable.run();
            } else if (!AlsongUtils.isMobileDataAllowed(page) && !wifiConnected) {
                page.failureType = 32;
                page.failureRunnable.run();
            } else if (!wifiConnected && !NetworkState.isMobileDataAvailable(page)) {
                page.failureType = 64;
                page.failureRunnable.run();
            } else {
                // The dialog is shown before the thread starts so it stays up while the post runs.
                page.sendingDialog.show();
                page.sendThread = new Thread(null, page.sendRunnable, "TrySendTwitter");
                // Priority 4 is one step below Thread.NORM_PRIORITY (5).
                page.sendThread.setPriority(4);
                page.sendThread.start();
            }
        } else {
            page.lengthFailedDialog.show();
        }
    }

    /**
     * Passes goFragment 3 to SettingMainActivity, the same extra TwitSongInfoSwitch uses when no
     * account is valid.
     */
    static void openTwitterSettings(TwitSongInfoPage page) {
        Intent intent = new Intent(page, SettingMainActivity.class);
        intent.putExtra("goFragment", 3);
        page.startActivity(intent);
    }

    /**
     * Shows, for example, 141 / 140 in red; exactly 140 keeps the basic color, matching the <= 140
     * rule in trySendTweet.
     */
    static void updateLengthCounter(TwitSongInfoPage page) {
        int length = page.twitterTextInput.getText().length();
        page.lengthCounter.setText(String.format("%d / 140", Integer.valueOf(length)));
        if (length > 140) {
            page.lengthCounter.setTextColor(page.getResources().getColor(R.color.red));
        } else {
            page.lengthCounter.setTextColor(page.getResources().getColor(R.color.twitter_counter_basic));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twit_song_info_page);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.status_bar));
        }
        prefs = AlsongUtils.getPreferences(this);
        twitterTextInput = (EditText) findViewById(R.id.TwitterTextContents);
        lengthCounter = (TextView) findViewById(R.id.TwitterTextLengthCounter);
        // Editor actions go to SongInfoEditorActionListener, and each text change goes to
        // textWatcher.
        twitterTextInput.setOnEditorActionListener(new SongInfoEditorActionListener(this));
        twitterTextInput.addTextChangedListener(textWatcher);

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        toolbar.setTitle(R.string.tab_list_item_share_twitter);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(new CloseClickListener2(this));
        toolbar.inflateMenu(R.menu.share_menu);
        toolbar.setOnMenuItemClickListener(new ToolbarMenuListener2(this));


        intent = getIntent();

        // getParcelableExtra returns null when currentSong is absent, so song can be null.
        song = intent.getParcelableExtra("currentSong");

        // Each dialog is built only while its field is null, so one instance serves the activity
        // until onDestroy clears the references.
        if (sendingDialog == null) {
            sendingDialog = AlsongUtils.createProgressDialog(this, R.string.twit_song_info_try_send);
        }

        if (loadingDialog == null) {
            loadingDialog = AlsongUtils.createProgressDialog(this, R.string.twit_song_info_make_view);
        }

        if (lengthFailedDialog == null) {
            lengthFailedDialog = AlsongUtils.createDialog(this,
                    R.string.twit_song_info_failed_title, R.string.twit_song_info_failed_length_body,
                    R.string.twit_song_info_failed_okay, -1, dialogCallback);
        }

        if (successDialog == null) {
            successDialog = AlsongUtils.createDialog(this,
                    R.string.twit_song_info_success_title, R.string.twit_song_info_success_body,
                    R.string.twit_song_info_success_okay, -1, new FinishDialogCallback(this));
        }

        if (networkFailedDialog == null) {
            networkFailedDialog = AlsongUtils.createDialog(this,
                    R.string.twit_song_info_failed_title, R.string.twit_song_info_failed_network_body,
                    R.string.twit_song_info_failed_okay, -1, dialogCallback);
        }

        // The only failure dialog with a second button; ConfirmDialogCallback handles the choice.
        if (accountFailedDialog == null) {
            accountFailedDialog = AlsongUtils.createDialog(this,
                    R.string.twit_song_info_failed_title, R.string.twit_song_info_failed_account_body,
                    R.string.twit_song_info_failed_account_okay, R.string.twit_song_info_failed_account_cancel,
                    new ConfirmDialogCallback(this));
        }

        if (updateLimitDialog == null) {
            updateLimitDialog = AlsongUtils.createDialog(this,
                    R.string.twit_song_info_failed_title, R.string.twit_song_info_failed_update_limit_body,
                    R.string.twit_song_info_failed_okay, -1, dialogCallback);
        }

        if (rateLimitDialog == null) {
            rateLimitDialog = AlsongUtils.createDialog(this,
                    R.string.twit_song_info_failed_title, R.string.twit_song_info_failed_rate_limit_body,
                    R.string.twit_song_info_failed_okay, -1, dialogCallback);
        }

        if (otherFailedDialog == null) {
            otherFailedDialog = AlsongUtils.createDialog(this,
                    R.string.twit_song_info_failed_title, R.string.twit_song_info_failed_other_body,
                    R.string.twit_song_info_failed_okay, -1, dialogCallback);
        }

        if (wifiDialog == null) {

            wifiDialog = AlsongUtils.createDialog(this,
                    R.string.setting_twitter_wifi_title, R.string.setting_twitter_wifi_body,
                    R.string.setting_twitter_wifi_pos, R.string.setting_twitter_wifi_neg,
                    new ShareConfirmCallback(this));
        }

        if (mobileDataDialog == null) {
            mobileDataDialog = AlsongUtils.createDialog(this,
                    R.string.setting_twitter_3g_title, R.string.setting_twitter_3g_body,
                    R.string.setting_twitter_3g_okay, -1, dialogCallback);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The page is marked destroyed before the dialog references are dropped.
        destroyed = true;
        sendingDialog = null;
        lengthFailedDialog = null;
        wifiDialog = null;
        mobileDataDialog = null;
        successDialog = null;
        networkFailedDialog = null;
        accountFailedDialog = null;
        updateLimitDialog = null;
        rateLimitDialog = null;
        otherFailedDialog = null;
        // System.gc only requests a collection.
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Any showing dialog is dismissed so none stays attached to the paused window; these calls
        // rely on onCreate having built every dialog.
        if(lengthFailedDialog.isShowing())
            lengthFailedDialog.dismiss();
        if(wifiDialog.isShowing())
            wifiDialog.dismiss();
        if(mobileDataDialog.isShowing())
            mobileDataDialog.dismiss();
        if(successDialog.isShowing())
            successDialog.dismiss();
        if(networkFailedDialog.isShowing())
            networkFailedDialog.dismiss();
        if(accountFailedDialog.isShowing())
            accountFailedDialog.dismiss();
        if(updateLimitDialog.isShowing())
            updateLimitDialog.dismiss();
        if(rateLimitDialog.isShowing())
            rateLimitDialog.dismiss();
        if(otherFailedDialog.isShowing())
            otherFailedDialog.dismiss();

        // interrupt only sets the thread's flag, so loading stops only if the runnable reacts to
        // it; the dialog is closed either way.
        if (shortcutThread != null && shortcutThread.isAlive()) {
            shortcutThread.interrupt();
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        if (sendThread != null && sendThread.isAlive()) {
            sendThread.interrupt();
            if (sendingDialog != null && sendingDialog.isShowing()) {
                sendingDialog.dismiss();
            }
        }

        // A second pass dismisses both progress dialogs whatever the threads did, and the try
        // keeps a failing dismiss from escaping onPause.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (sendingDialog != null && sendingDialog.isShowing()) {
                sendingDialog.dismiss();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Only an empty field is refilled, so text typed before a pause is kept.
        if (twitterTextInput.getText().length() == 0) {
            if (sharedText.length() != 0) {
                sharedTextRunnable.run();
            } else {
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                // A new Thread is needed each time because a Thread that has run cannot be started
                // again.
                shortcutThread = new Thread(null, shortcutRunnable, "shortcut Thread");
                shortcutThread.start();
            }
        }
    }

    @Override
    protected void onStart() {
        // Tells the AlsongAndroid application that this activity started; onStop sends the
        // matching stop.
        super.onStart();
        ((AlsongAndroid)this.getApplicationContext()).onActivityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((AlsongAndroid)this.getApplicationContext()).onActivityStopped();

    }
}
