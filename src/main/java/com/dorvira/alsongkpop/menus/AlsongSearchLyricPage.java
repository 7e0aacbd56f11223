/*
 * Shows a form where the user edits the title and artist of the song passed in the "item" extra
 * before a lyric search. onCreate builds three dialogs, finds the views and fills both fields from
 * songInfoCache, keyed by song id, or else from the item's own title and artist. The search button
 * hands its clicks to LyricSearchClickListener. onResume reapplies skin colors, onPause closes any
 * open dialog, and onDestroy unregisters the song listener and cancels a running searchTask. The
 * page finishes with a result for its caller when playback has no song or when a child started
 * with request 112 replies.
 */
package com.dorvira.alsongkpop.menus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.broadcastreceiver.AlsongSongChangedListener;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.net.URLEncoder;
import java.util.TreeMap;

public class AlsongSearchLyricPage extends Activity implements com.dorvira.alsongkpop.broadcastreceiver.listener.SongChangedListener {
    /**
     * Raw map whose values are read as String[] pairs of title then artist; being static, its
     * entries outlive this activity.
     */
    static TreeMap songInfoCache = new TreeMap();
    private Toolbar toolbar;
    String pendingTitle = null;
    String pendingArtist = null;
    MusicElement item = null;

    ViewGroup layout = null;
    TextView descriptionView = null;
    EditText titleEdit = null;
    EditText artistEdit = null;
    TextView searchButton = null;

    Dialog wifiDialog = null;
    Dialog threeGDialog = null;
    Dialog sendDialog = null;

    private SharedPreferences prefs = null;
    private AlsongSongChangedListener songChangedListener = null;
    LyricSearchTask searchTask = null;
    /**
     * Created with the field, before onCreate runs, so it already exists when the button is wired
     * up.
     */
    View.OnClickListener searchClickListener = new LyricSearchClickListener(this);

    // Trims and URL-encodes the text; null or blank text becomes an empty string
    static String encodeQuery(String text) {
        String encoded;
        if (text == null) {
            encoded = "";
        } else {
            String trimmed = text.trim();
            // Form encoding turns spaces into '+', so "  my song " becomes "my+song".
            encoded = trimmed.length() == 0 ? "" : URLEncoder.encode(trimmed);
        }
        return encoded;
    }

    /**
     * Hides the soft keyboard for both edit fields; it needs titleEdit and artistEdit to have been
     * found in onCreate.
     */
    static void hideKeyboard(AlsongSearchLyricPage page) {
        InputMethodManager inputMethodManager = (InputMethodManager) page.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(page.titleEdit.getApplicationWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(page.artistEdit.getApplicationWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int request_value, int result_value, Intent data) {
        super.onActivityResult(request_value, result_value, data);
        // Only a RESULT_OK (-1) reply to request 112 that carries data is handled; any other reply
        // leaves this page open.
        if (data != null && result_value == -1 && request_value == 112) {
            boolean isOkay = data.getBooleanExtra("isOkay", false);
            // Both branches send RESULT_OK with the child's isOkay value and close this page, so
            // the caller receives the same flag.
            if (isOkay) {
                Intent intentOk = new Intent();
                intentOk.putExtra("isOkay", true);
                setResult(-1, intentOk);
                finish();
            } else {
                Intent intentNo = new Intent();
                intentNo.putExtra("isOkay", false);
                setResult(-1, intentNo);
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_lyric_page);
        if (Build.VERSION.SDK_INT >= 21 ) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
        // Fields start null, so each of these checks creates its object once per activity
        // instance.
        if (songChangedListener == null) {
            songChangedListener = new AlsongSongChangedListener(this, this);
        }
        if (prefs == null) {
            prefs = AlsongUtils.getPreferences(this);
        }
        if (wifiDialog == null) {
            wifiDialog = AlsongUtils.createDialog(this, R.string.search_lyric_wifi_dialog_title, R.string.search_lyric_wifi_dialog_body, R.string.search_lyric_wifi_dialog_pos, R.string.search_lyric_wifi_dialog_neg, new LyricSearchDialogCallback(this));
        }
        if (threeGDialog == null) {
            threeGDialog = AlsongUtils.createDialog(this, R.string.search_lyric_3g_dialog_title, R.string.search_lyric_3g_dialog_body, R.string.search_lyric_3g_dialog_okay, -1, new LyricDialogDismissCallback(this));
        }
        if (sendDialog == null) {
            sendDialog = AlsongUtils.createProgressDialog(this, R.string.search_lyric_try_send);
        }
		if (layout == null) {
            layout = (ViewGroup)findViewById(R.id.search_lyric_page_layout);
        }
		if (descriptionView == null) {
            descriptionView = (TextView)findViewById(R.id.search_lyric_page_desc);
        }
		if (titleEdit == null) {
            titleEdit = (EditText)findViewById(R.id.SearchSongTitleEdittext);
        }
		if (artistEdit == null) {
            artistEdit = (EditText)findViewById(R.id.SearchSongArtistEdittext);
        }
		if (searchButton == null) {
            searchButton = (TextView)findViewById(R.id.SearchSongSearchButton);
			searchButton.setOnClickListener(searchClickListener);
			// The button takes focus so that neither edit field holds it when the page opens.
			searchButton.requestFocus();
        }
		item = (MusicElement)getIntent().getParcelableExtra("item");
		// finish() does not return, so the toolbar setup below still runs after it.
		if (item == null) {
            finish();
        } else {
            // A cached pair wins over the item's fields, and the item's title and artist are used
            // only when no pair is cached.
            Object songInfo = (String[])songInfoCache.get(item.songId);
            if (songInfo == null) {
                songInfo = (new String[] {
                        item.title, item.artist
                });
            }
            String title = ((String[]) (songInfo))[0];
            // An empty title or "<unknown>" leaves the field blank; otherwise the trimmed title is
            // shown with the cursor at its end.
            if (!TextUtils.isEmpty(title) && !"<unknown>".equals(title)) {
                String trimmed = title.trim();
                titleEdit.setText(trimmed);
                titleEdit.setSelection(trimmed.length());
            } else {
                titleEdit.setText("");
            }
            String trimmedAuthor = ((String []) songInfo)[1];

            // The artist follows the same rule, and AlsongUtils.isUnknownArtist decides which
            // artist names count as unknown.
            if (!TextUtils.isEmpty(trimmedAuthor) && !AlsongUtils.isUnknownArtist(trimmedAuthor)) {
                String artist = trimmedAuthor.trim();
                artistEdit.setText(artist);
                artistEdit.setSelection(artist.length());
            } else {
                artistEdit.setText("");
            }
        }
        
        toolbar = (Toolbar) findViewById(R.id.search_lyric_page_toolbar);
        toolbar.setTitle(R.string.search_sync_lyric_page_header);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha); 
        toolbar.setNavigationOnClickListener(new LyricSearchCancelListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (songChangedListener != null) {
            songChangedListener.unregister(this);
            songChangedListener = null;
        }
        // Cancelling may interrupt the task; any exception it throws is dropped so the rest of
        // teardown still runs.
        try {
            if (searchTask != null) {
                searchTask.cancel(true);
            }
        }
        catch (Exception e) {
        }
        // onPause comes before onDestroy in the activity lifecycle, so its dialog checks run while
        // these fields are still set.
        wifiDialog = null;
        threeGDialog = null;
        sendDialog = null;
        prefs = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Open dialogs are closed whenever the page leaves the foreground; they are built only in
        // onCreate, so the same objects are shown again later.
        if (wifiDialog.isShowing()) {
            wifiDialog.dismiss();
        }
        if (threeGDialog.isShowing()) {
            threeGDialog.dismiss();
        }
        if (sendDialog.isShowing()) {
            sendDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skin colors are read on every resume, so a skin changed elsewhere shows up when the user
        // comes back.
        com.dorvira.alsongkpop.skin.SkinManager manager = com.dorvira.alsongkpop.skin.SkinManager.getInstance();
        layout.setBackgroundColor(manager.getColor(40));
        descriptionView.setTextColor(manager.getColor(42));
        titleEdit.setTextColor(manager.getColor(43));
        artistEdit.setTextColor(manager.getColor(44));
        searchButton.setTextColor(manager.getColorStateList(45));
        AlsongUtils.setBackground(searchButton, manager.getDrawable(60));
        
        // Moves the cursor to the end of any text already in the field.
        if(titleEdit.length() > 0){   
            int s = titleEdit.getText().toString().length();
            titleEdit.setSelection(s);
        }
        
        if(artistEdit.length() > 0){   
            int s = artistEdit.getText().toString().length();
            artistEdit.setSelection(s);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tells the application each time this page becomes visible; onStop sends the matching
        // stopped call.
        AlsongAndroid application = (AlsongAndroid) this.getApplicationContext();
        application.onActivityStarted();
    }

    @Override
    public final void onSongChanged(MusicElement musicElement) {
        // Result 100 closes the page when playback has no song; a switch to another song leaves it
        // open.
        if (musicElement == null || musicElement.songId == null) {
            setResult(100, new Intent());
            finish();
        }
    }

    @Override
    public final void onStatusChanged(boolean flag) {
    }

    @Override
    public final void onStreamingError(int i, String s) {
    }

    @Override
    protected void onStop() {
        super.onStop();
        AlsongAndroid application = (AlsongAndroid) this.getApplicationContext();
        application.onActivityStopped();
    }
}
