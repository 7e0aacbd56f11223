/*
 * Shows the user's playlists so songs can be added to one, or a new playlist created, with a
 * toolbar, a list, a loading view and an add button. onCreate wires the views, the databases and
 * the listeners once per instance. onResume applies the current skin and either starts
 * LoadPlaylistsTask through loadPlaylists or, once dataReady is set, only marks reloadPending for
 * runPendingReload to act on. loadRequestedSongs reads the songs from the launching intent on its
 * first successful call and then reads the playlists through PlaylistCursorCallback. onDestroy cancels
 * loading and empties the shared lists while holding the playlistManager monitor.
 */
package com.dorvira.alsongkpop.menus;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.db.PlaylistDatabase;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;
import com.dorvira.alsongkpop.wrapper.PlaylistElement;

import java.util.ArrayList;

public class SelectPlaylistForAdd extends ActionBarActivity {

    private Toolbar toolbar;

	////////////////////////////////////////////////////////////////////////////////
	// Variables
	////////////////////////////////////////////////////////////////////////////////
	private final int layoutRes = R.layout.playlistitem_first;
	/**
	 * Fetched lazily from the system by showKeyboard or hideKeyboard, whichever runs first, and
	 * reused after that.
	 */
	InputMethodManager inputMethodManager = null ;
	/**
	 * The view the soft keyboard was last shown for; showKeyboard sets it and a hide that runs
	 * resets it to null, so a second hide has nothing to do.
	 */
	View focusedView = null ;
    /**
     * Read from the "selected_playlist" serializable extra in onCreate; stays null when that extra
     * is absent.
     */
    private ArrayList selectedPlaylists;

    static String[] playlistColumns = { "_id", "list_name", "order_num", "cnt", "last_key" };
	/**
	 * Process-wide playlist store; onDestroy also uses it as the lock object while clearing
	 * playlists and songList.
	 */
	PlaylistDatabase playlistManager = null ;

	MaterialDialog addDialog = null;
	Dialog progressDialog = null;
	/**
	 * Set from the "just_select_playlist" extra; when true, loadRequestedSongs keeps the current
	 * songList instead of reading songs from the intent.
	 */
	boolean justSelectPlaylist;

	LoadPlaylistsTask loadTask = null ;

	ListView listView = null;
	LinearLayout loadingView = null;
	View emptyContainer = null;

	/**
	 * Songs to be added; starts as an empty list and is replaced from the intent in
	 * loadRequestedSongs unless justSelectPlaylist is set.
	 */
	ArrayList songList = new ArrayList();

	/**
	 * Backing list handed to PlaylistAdapter in onCreate, so changes to it show after
	 * notifyDataSetChanged.
	 */
	ArrayList playlists = new ArrayList();

	PlaylistAdapter adapter = null;

	PlaylistElement selectedPlaylist = null;
	Intent intent = null;

	int elementFrom = 1;

	LinearLayout addButton = null ;

	/**
	 * Makes loadRequestedSongs read the intent extras only once; it is cleared at the end of that
	 * block.
	 */
	boolean firstLaunch = true ;

	MusicDatabase songDb = null ;

	////////////////////////////////////////////////////////////////////////////////
	// Member variables
	////////////////////////////////////////////////////////////////////////////////
	boolean dataReady = false ;
	/**
	 * Set by onResume instead of reloading while dataReady is true; runPendingReload consumes it
	 * and reloads exactly once.
	 */
	boolean reloadPending = false ;

	/**
	 * True when the requested songs include a local song, or when they arrived through the
	 * "BugsSongList" extra.
	 */
	boolean hasLocalSong = false;

	/**
	 * Skin id last applied in onResume; -1 makes the first resume apply the skin unless skinId is
	 * also -1.
	 */
	private int appliedTheme = -1 ;

	private ViewGroup noResultLayout = null;
	private TextView noResultText;

	EditText playlistNameEdit;

	View okButton = null;

	private View.OnClickListener addClickListener = new ShowInputClickListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new PlaylistItemClickListener(this);

	Runnable reloadRunnable = new PlaylistReloadRunnable(this);

	Runnable addFileRunnable = new AddToPlaylistRunnable(this);

	/**
	 * order_num for the next new playlist; the cursor callbacks set it one past the last row's.
	 */
	int nextOrder = 0;

	/**
	 * Set when the songs to add could not be read from the intent; the load then ends in
	 * showLoadError.
	 */
	boolean failed = false;

	/**
	 * Static helper acting on the given activity: hides the keyboard for any previously tracked
	 * view first, then focuses the new view and asks for the soft keyboard on it.
	 */
	static void showKeyboard(SelectPlaylistForAdd add, View view) {
		if ( add.inputMethodManager == null ) {
			add.inputMethodManager = (InputMethodManager) add.getSystemService(
							Context.INPUT_METHOD_SERVICE);
		}
		if ( add.focusedView != null ) {
			// Non-forced hide, so the old view is cleared only when the hide actually runs.
			add.hideKeyboard(false) ;
		}
		add.focusedView = view ;
		view.requestFocus() ;
		add.inputMethodManager.showSoftInput(add.focusedView, InputMethodManager.SHOW_IMPLICIT) ;
	}

	final void hideKeyboard(final boolean force) {
		if ( inputMethodManager == null ) {
			inputMethodManager = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
		}
		if ( Build.VERSION_CODES.JELLY_BEAN <= Build.VERSION.SDK_INT ) {
			if ( focusedView != null ) {
				if ( force == true || inputMethodManager.isAcceptingText() == true ) {
					inputMethodManager.hideSoftInputFromWindow(
							focusedView.getApplicationWindowToken(), 0) ;
					focusedView = null ;
				}
			}
		} else if ( focusedView != null && force == true ) {
			inputMethodManager.hideSoftInputFromWindow(
					focusedView.getApplicationWindowToken(), 0) ;
			focusedView = null ;
		}
	}

	/**
	 * Builds the new-playlist dialog, stores it in addDialog, then caches its positive button in
	 * okButton and its name field in playlistNameEdit so PlaylistNameWatcher can enable the button
	 * as text changes.
	 */
	static void showAddPlaylistDialog(SelectPlaylistForAdd add) {
		SkinManager sm = SkinManager.getInstance() ;
		add.addDialog = new com.afollestad.materialdialogs.g(new ContextThemeWrapper(add, R.style.Theme_Light_Dialog))
				.a(R.string.playlist_add_title).a().h(sm.getColor(52))
				.a(Theme.valueOf(add.getString(sm.getResourceId(3)))).d().e()
				.a(R.layout.playlist_add_edittext_lollipop, true).e(R.string.select_song_for_add_dialog_okay)
				.f(R.string.playlist_add_neg).a(new AddPlaylistDialogCallback(add)).h();
		// Keeps an outside tap from dismissing the dialog while a name is being typed.
		add.addDialog.setCanceledOnTouchOutside(false);
		add.okButton = add.addDialog.a(DialogAction.POSITIVE);
		add.playlistNameEdit = (EditText) add.addDialog.b().findViewById(R.id.PlaylistAddEdittext);
		add.playlistNameEdit.setTextColor(sm.getColor(56));
		add.playlistNameEdit.setBackgroundResource(R.drawable.btn_dialog_edit_underline);
		add.playlistNameEdit.addTextChangedListener(new TitleTextWatcher(add));
		add.addDialog.show();
		// the OK button stays disabled until a name is entered
		add.okButton.setEnabled(false);
	}

	static void forceHideKeyboard(SelectPlaylistForAdd add) {
		add.hideKeyboard(true) ;
	}

	/**
	 * Clears the local-song flag and always returns false.
	 */
	static boolean clearLocalSong(SelectPlaylistForAdd add) {
		add.hasLocalSong = false ;
		return false ;
	}

	/**
	 * On the first launch, takes the songs from the intent, preferring "BugsSongList" over
	 * "songList", then always reads the playlists into playlists.
	 */
	static void loadRequestedSongs(SelectPlaylistForAdd add) {
		if ( add.firstLaunch ) {
			if ( add.intent.hasExtra("BugsSongList") ) {
				if ( !add.justSelectPlaylist ) {
					add.songList = add.intent.getParcelableArrayListExtra("BugsSongList");
				}
				// A missing "BugsSongList" list returns before the playlists are read and leaves
				// firstLaunch true, so the next call reads the intent again.
				if ( add.songList == null ) {
					add.failed = true ;
					return ;
				}
				add.hasLocalSong = true ;
			} else {
				if ( !add.justSelectPlaylist ) {
					add.songList = add.intent.getParcelableArrayListExtra("songList");
					if ( add.songList != null ) {
						// Any one streaming song is enough: for example, songs [local, stream, local]
						// set hasLocalSong to true.
						for ( MusicElement element : (ArrayList<MusicElement>) add.songList ) {
							if ( AlsongUtils.isStreaming(element) ) {
								add.hasLocalSong = true ;
							}
						}
					}
				}
				// Removing the extras means a later call, or a reused intent, doesn't take the
				// same songs again.
				add.intent.removeExtra("songList");
				add.intent.removeExtra("elementFrom");
			}
			add.firstLaunch = false ;
		}
		add.playlistManager.queryPlaylistNames(new PlaylistCursorCallback(add));
	}

	/**
	 * The flag is cleared before loading, so a pending reload runs once even if this is called
	 * repeatedly.
	 */
	static void runPendingReload(SelectPlaylistForAdd add) {
		if ( add.reloadPending ) {
			add.reloadPending = false ;
			add.loadPlaylists() ;
		}
	}

	/**
	 * Without songs to add there is nothing to do here, so the screen closes.
	 */
	static void showLoadError(SelectPlaylistForAdd add) {
		Toast.makeText(add, R.string.select_playlist_for_add_load_failed, Toast.LENGTH_SHORT).show() ;
		add.finish() ;
	}

    @Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_playlist_for_add_lollipop);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar));
        }

		firstLaunch = true;

		justSelectPlaylist = getIntent().getBooleanExtra("just_select_playlist", false);
        selectedPlaylists = (ArrayList) getIntent().getSerializableExtra("selected_playlist");


        emptyContainer = findViewById(R.id.playListEmptyContainer);
		// Each null check wires its view or object once, so a repeated onCreate on the same
		// instance doesn't add listeners twice or replace the adapter.
		if ( listView == null ) {
			listView = (ListView) findViewById(R.id.TabListView);
			// The list stays hidden and the loading view shows until the playlists have been
			// loaded.
			listView.setVisibility(View.GONE);
			loadingView = (LinearLayout) findViewById(R.id.TabLoadingView);
			loadingView.setVisibility(View.VISIBLE);
		}

		if ( playlistManager == null ) {
			playlistManager = PlaylistDatabase.getInstance(getApplicationContext());
			songDb = MusicDatabase.getInstance(getApplicationContext());
		}

		if (addButton == null) {
			addButton = (LinearLayout)findViewById(R.id.addButton);
			addButton.setOnClickListener(addClickListener);
		}

		if (progressDialog == null) {
			progressDialog = AlsongUtils.createProgressDialog(this, R.string.select_playlist_for_add_progress_body);
		}

		if ( adapter == null ) {
			// The adapter shares the playlists list itself, not a copy.
			adapter = new PlaylistAdapter(this, this, playlists);
			listView.setFastScrollEnabled(true);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(itemClickListener);
			listView.setLongClickable(false);
		}

		if (noResultLayout == null) {
            noResultLayout = (ViewGroup) findViewById(R.id.noResultLayout);
            if (noResultText == null) {
                noResultText = (TextView) noResultLayout.findViewById(R.id.tvNoResultView);
			}
        }
		// With no playlists yet, the no-result layout keeps its layout visibility.
		if ( !playlists.isEmpty() ) {
			noResultLayout.setVisibility(View.INVISIBLE);
		}

        toolbar = (Toolbar) findViewById(R.id.select_playlist_add_toolbar);
        toolbar.setTitle(R.string.tab_list_item_add_playlist);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(new PlaylistCloseClickListener(this));
	}

	@Override
	public void onDestroy() {
		// The progress dialog is dismissed before super.onDestroy so its window isn't left
		// attached to a destroyed activity.
		if ( progressDialog != null ) {
			if ( progressDialog.isShowing() ) {
				progressDialog.dismiss() ;
			}
		}

		super.onDestroy();

		// With a loading view, the task is cancelled only while loading is still visible; without
		// one, any task is cancelled.
		if ( loadingView != null ) {
			if ( loadingView.getVisibility() == View.VISIBLE ) {
				if ( loadTask != null ) {
					loadTask.cancel(true) ;
					loadTask = null ;
				}
			}
		} else {
			if ( loadTask != null ) {
				loadTask.cancel(true) ;
				loadTask = null ;
			}
		}

		// Holding the playlistManager monitor means code that synchronizes on the same instance
		// never sees the lists half cleared.
		synchronized ( playlistManager ) {
			if ( playlists != null ) {
				playlists.clear() ;
			}
			if ( songList != null ) {
				songList.clear();
			}

			if ( adapter != null ) {
				adapter.notifyDataSetChanged();
			}
		}

		if ( listView != null ) {
			// Detaching the adapter before dropping it stops the list from reading the now-emptied
			// data.
			listView.setAdapter(null);
			if ( adapter != null ) {
				adapter = null ;
			}
		}

		addDialog = null ;
		progressDialog = null ;
		System.gc() ;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest extras.
		setIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();

		try {
			// Hides the keyboard without forcing it and closes an open add dialog, so neither is
			// left showing once the activity leaves the foreground.
			hideKeyboard(false) ;

			if ( addDialog != null ) {
				if ( addDialog.isShowing() ) {
					addDialog.dismiss() ;
				}
			}
		} catch ( Exception ex ) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();

		SkinManager sm = SkinManager.getInstance() ;
		int skinId = sm.skinId ;

		// The skin drawables and colors are reapplied only when the skin id differs from the one
		// last applied.
		if ( appliedTheme != skinId ) {
			appliedTheme = skinId ;
			AlsongUtils.setBackground(listView, sm.getDrawable(0));
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
				listView.setSelector(sm.getDrawable(3)) ;
			}
			if ( adapter != null ) {
				adapter.notifyDataSetChanged() ;
			}
			if ( loadingView != null ) {
				AlsongUtils.setBackground(loadingView, sm.getDrawable(0)) ;
				((ImageView) loadingView.findViewById(R.id.iconLoading)).setImageDrawable(sm.getDrawable(17));
			}
			if( noResultLayout != null ) {
				AlsongUtils.setBackground(noResultLayout, sm.getDrawable(0)) ;
			}
			View emptyRoot = findViewById(R.id.playListEmptyContainer) ;
			AlsongUtils.setBackground(emptyRoot, sm.getDrawable(0)) ;
			((ImageView) emptyRoot.findViewById(R.id.ivBackgroundNoPlayList)).setImageDrawable(sm.getDrawable(19)) ;
			addButton.setBackgroundColor(sm.getColor(15));
			AlsongUtils.setBackground((ImageView)findViewById(R.id.iconAddButton), sm.getDrawable(32)) ;
			TextView tv = (TextView)findViewById(R.id.textAddButton);
			View v = findViewById(R.id.addbutton_seperator);
			tv.setTextColor(sm.getColorStateList(33));
			noResultText.setTextColor(sm.getColor(59));
			v.setBackgroundResource(sm.getResourceId(16));
			AlsongUtils.setBackground(listView, sm.getDrawable(0)) ;
		}

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// While data is ready a reload is only marked pending; otherwise the playlists load
		// immediately.
		if ( dataReady ) {
			reloadPending = true ;
		} else {
			loadPlaylists() ;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		((AlsongAndroid)getApplicationContext()).onActivityStarted();
	}

	@Override
	protected void onStop() {
		super.onStop();
		((AlsongAndroid)getApplicationContext()).onActivityStopped();
	}

	////////////////////////////////////////////////////////////////////////////////
	// Member functions
	////////////////////////////////////////////////////////////////////////////////
	final void loadPlaylists() {
		// Creates a new task on every call, because a task instance can be executed only once.
		loadTask = new LoadPlaylistsTask(this, (byte) 0) ;
		loadTask.execute(new Boolean[] {true}) ;
	}
}
