/*
 * Shows the songs of one playlist inside parent activities. The playlist_type extra picks the
 * built-in recently added, recently played and most played lists (1, 2, 3), and any other value
 * means a saved playlist. onCreate builds the views, an AlbumTailListAdapter over the songs list
 * and a service binding. onResume starts a LoadPlaylistTask that fills songs. Item clicks play the
 * whole list from the tapped song, while long clicks and onIndexChanged open a per-song menu. Only
 * saved playlists get edit and add actions on the second toolbar, which is found in an ancestor
 * activity.
 */
package com.dorvira.alsongkpop.ui.playlist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.adapter.AlbumTailListAdapter;
import com.dorvira.alsongkpop.menus.SelectSongForAdd;
import com.dorvira.alsongkpop.recent.RecentMusicManager;
import com.dorvira.alsongkpop.service.AlsongServiceKpop;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.ui.SortManager;
import com.dorvira.alsongkpop.ui.SortType;
import com.dorvira.alsongkpop.ui.listener.IndexListener;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.NetworkState;
import com.dorvira.alsongkpop.wrapper.MusicElement;
import com.dorvira.alsongkpop.wrapper.PlaylistElement;

import java.util.ArrayList;

public class Playlist_Local_SecondActivity extends AbstractPlaylistActivity
	        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IndexListener {
	
	AlbumTailListAdapter adapter;
	Toolbar mainToolbar;
	Toolbar secondToolbar;
	
	/**
	 * The backing list handed to the adapter in onCreate. LoadPlaylistTask appends loaded songs to
	 * it, and item clicks pass it to playSongs as the queue.
	 */
	ArrayList songs;
	/**
	 * Filled by LoadPlaylistTask for saved playlists, sorted, then reduced to each pair's second
	 * member; it is reused and cleared on each load.
	 */
	ArrayList pairs;
	ListView listView;
	View noResultView;
	private TextView noResultMainText;
	private TextView noResultSubText;
	LinearLayout loadingView;
	/**
	 * Toolbar title set by LoadPlaylistTask.onPreExecute and reapplied in onResume; null is shown
	 * as empty text.
	 */
	String title;
	/**
	 * Passed unchanged as the nowPath extra when the edit activity is started.
	 */
	String nowPath;
	PlaylistElement playlistElement;
	/**
	 * Read from the playlist_type extra with default 0. The values 1, 2 and 3 select the built-in
	 * lists, and any other value selects the saved playlist in playlistElement.
	 */
	int playlistType;
	/**
	 * Zero until updateEmptyView first handles type 1. It then keeps the date read at that moment
	 * for the rest of the activity's life, while the stored preference moves on.
	 */
	private long lastDisplayedDate;
	/**
	 * Set by updateEmptyView: true only for saved playlists. It decides whether the second
	 * toolbar's menu is inflated, shown or hidden.
	 */
	private boolean editable;
	/**
	 * onResume loads only when this flag and serviceBound are both true, and otherwise sets the
	 * flag back to true. A false value therefore skips exactly one reload, as after playSongs. An
	 * edit result sets it true again.
	 */
	private boolean needsReload;
	/**
	 * True between onPause and the next onResume.
	 */
	boolean paused;
	private Dialog dialog;
	
	/**
	 * Set only through setServiceBound; it gates loading in onResume and triggers unbinding in
	 * onDestroy.
	 */
	boolean serviceBound;
	
	/**
	 * Holds what bindService returned. Either this or serviceBound makes onDestroy unbind, even
	 * before the connection reports in.
	 */
	private boolean bindRequested;
	
	/**
	 * Service connection for this View
	 */
	private SecondActivityServiceConnection serviceConnection;
	
	/**
	 * Task for loading playlist, cancelled in onPause
	 * if it is still running.
	 */
	LoadPlaylistTask loadTask;
	
	/**
	 * Database wrapper
	 */
	MusicDatabase playlistStore;
	
	/**
	 * Database accessor
	 */
	RecentMusicManager playlistDao;
	
	/**
	 * Popup menu related
	 */
	private Dialog popupDialog;
	
	public Playlist_Local_SecondActivity() {
		super();
		
		// Prepare some values to store various data used in this view
		playlistStore = null;
		loadTask = null;
		adapter = null;
		popupDialog = null;

		// Set flags initially
		needsReload = true;
		editable = false;
	}
	
	/**
	 * Popup menu itself
	 * 
	 * @param element
	 */
	private void showItemMenu(final int index, final MusicElement element) {
		// Builds the dialog only when this activity has a parent, and uses the grandparent as its
		// context. index goes to AlsongUtils.createMenuAdapter and the song goes to
		// SongMenuDialogCallback. After building, the title view is restyled to one line
		// ellipsized at the end, and bottom margins from dimension resources are applied before
		// show.
		final Activity parent = this.getParent();
		if (parent != null) {
	        final SkinManager skin = SkinManager.getInstance();
	        com.afollestad.materialdialogs.c materialDialog = new com.afollestad.materialdialogs.g(parent.getParent()).a(element.title).a().a(com.afollestad.materialdialogs.v.valueOf(getString(skin.getResourceId(3)))).h(skin.getColor(52)).g(skin.getResourceId(71)).a(AlsongUtils.createMenuAdapter(parent.getParent(), index)).i(skin.getColor(53)).a(new SongMenuDialogCallback(this, element)).h();
	        ((ViewGroup.MarginLayoutParams) materialDialog.a().getLayoutParams()).setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.md_list_title_frame_margin_bottom));
	        TextView tv = (TextView) materialDialog.a().findViewById(R.id.title);
	        tv.setTextColor(getResources().getColor(R.color.material_dialog_title));
	        tv.setSingleLine();
	        tv.setEllipsize(TextUtils.TruncateAt.END);
	        ((ViewGroup.MarginLayoutParams) materialDialog.getListView().getLayoutParams()).setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.md_listitem_margin_bottom));
	        materialDialog.show();
		}
	}

	/**
	 * Handles the items of the second toolbar menu.
	 */
	static boolean onToolbarMenuItemClick(Playlist_Local_SecondActivity activity, MenuItem item) {
		final AlsongAndroid application = (AlsongAndroid) activity.getApplicationContext();
		// Edit starts the edit activity with request code 0; onActivityResult handles only that
		// code. Add starts SelectSongForAdd with code 1 and sends an analytics event. Every item,
		// known or not, returns true, so each click counts as consumed.
		switch (item.getItemId()) {
		case R.id.action_edit_to_playlist: {
			final Intent intent = new Intent(activity, Playlist_Local_EditActivity.class);
			intent.putExtra("nowPath", activity.nowPath);
			intent.putExtra("playlist", activity.playlistElement);
			activity.startActivityForResult(intent, 0);
			break;
		}
		case R.id.action_add_to_playlist: {
			final Intent intent = new Intent(activity, SelectSongForAdd.class);
			intent.putExtra("playListElement", activity.playlistElement);
			activity.startActivityForResult(intent, 1);
			application.sendEventWithLabel("AddPlayList_Root", "AddPlaylist_Root_Playlist", "ListTouch_Plus_Select");
			break;
		}
		default:
			break;
		}
		return true;
	}

	/**
	 * Change views if playlist is empty.
	 */
	private void updateEmptyView() {
		// The no-result image is set only when there are no songs; the texts below are set for
		// every type.
		if (songs.isEmpty()) {
            final SkinManager skin = SkinManager.getInstance();
            ((ImageView) noResultView.findViewById(R.id.ivNoResult)).setImageDrawable(skin.getDrawable(31));
        }

		switch (playlistType) {
		case 1:
			// Prepare values
			editable = false;
			// For example, on a first visit the preference is missing, so getLong returns the
			// default T. Because it equals T, T is saved, and the field becomes T. The preference
			// is then overwritten with the current time on every call, so the next new activity
			// reads the time of this visit.
			if (this.lastDisplayedDate == 0L) {
				final long currentTimeMillis = System.currentTimeMillis();
				final long lastDisplayedDate = AlsongUtils.getPreferences(this).getLong("recent_playlist_last_displayed_date", currentTimeMillis);
				if (lastDisplayedDate == currentTimeMillis) {
					// This means that user has never click the menu yet
					// First time user, so store the time now
					RecentPlaylistPrefs.saveLastDisplayedDate(this, lastDisplayedDate);
				}
				this.lastDisplayedDate = lastDisplayedDate;
			}

			// Save time now
			RecentPlaylistPrefs.saveLastDisplayedDate(this, System.currentTimeMillis());

			noResultMainText.setText(R.string.list_no_songs_in_recent_added_list);
			noResultSubText.setText(R.string.list_no_songs_in_recent_added_help);
			break;
		case 2:
			editable = false;
			noResultMainText.setText(R.string.list_no_songs_in_recent_played_list);
			noResultSubText.setText(R.string.list_no_songs_in_recent_played_list_help);
			break;
		case 3:
			editable = false;
			noResultMainText.setText(R.string.list_no_songs_in_recent_many_played_list);
			noResultSubText.setText(R.string.list_no_songs_in_recent_many_played_list_help);
			break;
		default:
			editable = true;
			noResultMainText.setText(R.string.list_no_songs_in_playlist);
			noResultSubText.setText(R.string.list_no_songs_in_playlist_help);
			break;
		}
	}
	
	/**
	 * Set up buttons, etc
	 */
	private void updateToolbarMenu() {
		// The menu is inflated once, when it is still empty; later calls only show the first two
		// items that onPause hid. The click listener is set again on each call. Nothing changes
		// for non-editable lists.
		if (editable) {
			if (secondToolbar.getMenu().size() == 0) {
				secondToolbar.inflateMenu(R.menu.toolbar_playlist_second_view_menu);
			} else {
				if(secondToolbar.getMenu().size() > 0){
					secondToolbar.getMenu().getItem(0).setVisible(true);
					secondToolbar.getMenu().getItem(1).setVisible(true);
				}
				
			}
			secondToolbar.setOnMenuItemClickListener(new ToolbarMenuClickListener(this));
		}
	}

	/**
	 * Marks the service as bound.
	 */
	static boolean setServiceBound(Playlist_Local_SecondActivity activity) {
		activity.serviceBound = true;
		return true;
	}
	
	/**
	 * Check whether a usable network connection is available.
	 * Shows a toast if not.
	 * 
	 * @return true if it is available, false otherwise
	 */
	final boolean checkNetwork() {
		// With mobile data disallowed, only Wi-Fi or Bluetooth counts. Otherwise Wi-Fi, Bluetooth
		// or available mobile data is enough. For example, with mobile data allowed, no Wi-Fi and
		// mobile data available, it returns true; with mobile data disallowed and no Wi-Fi, it
		// shows the toast and returns false.
		boolean connected = false;
		boolean isConnected = NetworkState.isWifiOrBluetoothConnected(this);
		if (!AlsongUtils.isMobileDataAllowed(this) && !isConnected) {
			Toast.makeText(this, getString(R.string.toast_want_bugs_network_on), Toast.LENGTH_LONG).show();
		} else if (isConnected || NetworkState.isMobileDataAvailable(this)) {
			connected = true;
		} else {
			Toast.makeText(this, getString(R.string.toast_want_bugs_network_on), Toast.LENGTH_LONG).show();
		}
		
		return connected;
	}

	@Override
	public final void reload() {
		super.reload();
		
		this.loadTask = new LoadPlaylistTask(this);
		this.loadTask.execute();
	}

	/**
	 * Shows the song menu for the element at the given position.
	 */
	@Override
	public final void onIndexChanged(int index) {
		final AlbumTailListAdapter adapter = this.adapter;
		// Passes 5 to the menu adapter when playlistType is 0 and 4 for every other type, the same
		// rule onItemLongClick uses.
		showItemMenu(playlistType == 0 ? 5 : 4, adapter.getElementAt(index));
	}

	@Override
	protected final void showSortDialog() {
		String[] labels = { getString(R.string.sort_type_order), getString(R.string.sort_type_title) };
		final SortManager instance = SortManager.getInstance(this);
		SortType sort = instance.playlistMusicSort;
		// The dialog lists order then title, so ALPHABET preselects index 1 and any other sort
		// preselects 0. It is shown on the grandparent activity.
		int checkedItem = sort != SortType.ALPHABET ? 0 : 1;
		SortManager.showSortDialog(getParent().getParent(), labels, checkedItem, new SortOrderClickListener(this, instance)).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Only the edit activity's result is handled. On RESULT_OK its item extra replaces
		// playlistElement and forces a reload on the next resume; other request codes are ignored.
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				playlistElement = data.getParcelableExtra("item");
				needsReload = true;
			}
			break;
			
		default:
			break;
		}
	}

	/**
	 * Applys theme
	 * 
	 * @param skin
	 */
	@Override
	protected final void applyTheme(SkinManager skin) {
		super.applyTheme(skin);
		
		AlsongUtils.setBackground(this.listView, skin.getDrawable(0));

        final AlbumTailListAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        View noResultView = this.noResultView;
        if (noResultView != null) {
            AlsongUtils.setBackground(noResultView, skin.getDrawable(0));

            TextView tv = this.noResultMainText;
            if (tv != null) {
                tv.setTextColor(skin.getColor(11));
            }

            tv = this.noResultSubText;
            if(tv != null){
            	tv.setTextColor(skin.getColor(12));
            }
        }
	}

	@Override
	public final void playSongs(MusicElement element, ArrayList songs) {
		super.playSongs(element, songs);
		// Playing songs will make sure that the activity shouldn't load the playlist
		// again.
		// User didn't change playlist, but only played a song
		needsReload = false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.playlist_local_second);

		// Get datas from intent for second view, and set items as it needs
		final Intent intent = getIntent();
		// A missing extra gives 0, which is treated as a saved playlist.
		playlistType = intent.getIntExtra("playlist_type", 0);
		playlistElement = intent.getParcelableExtra("playlist_item");

		// Set wrapper
		playlistStore = MusicDatabase.getInstance(getApplicationContext());

		// Set id of some views and prepare instances for lazy assign
		listView = (ListView) findViewById(R.id.TabListView);
		noResultView = findViewById(R.id.TabNoResultView);
		noResultMainText = (TextView) noResultView.findViewById(R.id.tvNoResultMain);
		noResultSubText = (TextView) noResultView.findViewById(R.id.tvNoResultSub);
		loadingView = (LinearLayout) findViewById(R.id.TabLoadingView);
		// Prepare list for adapter
		songs = new ArrayList();

        // Prepare adapter here and set it now
		AlbumTailListAdapter adapter = new AlbumTailListAdapter(this, songs, this);
		this.adapter = adapter;
		listView.setFastScrollEnabled(true);
		listView.setAdapter(adapter);

		// Bind to the service
		serviceConnection = new SecondActivityServiceConnection(this);
		final Intent serviceIntent = new Intent(getApplicationContext(), AlsongServiceKpop.class);
		// Bound on the application context; onDestroy unbinds on the same context.
		bindRequested = getApplicationContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

		// Assign initial values to view
		updateEmptyView();
		
		// Find toolbars
		Activity parent = getParent();
		// updateEmptyView has already run, so editable is known when the loop decides whether to
		// inflate the menu. The loop climbs the ancestors until one holds main_toolbar and takes
		// second_toolbar from that same ancestor. If none holds it, both stay null and the loop
		// ends when parent becomes null.
		mainToolbar = null;
		secondToolbar = null;
		while (parent != null && mainToolbar == null) {
			this.mainToolbar = (Toolbar) parent.findViewById(R.id.main_toolbar);
			if (this.mainToolbar != null) {
				this.secondToolbar = (Toolbar) parent.findViewById(R.id.second_toolbar);
				if(editable){
					this.secondToolbar.inflateMenu(R.menu.toolbar_playlist_second_view_menu);
				}
			} else {
				parent = parent.getParent();
			}
		}
		
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		dialog = null;
		
		if (serviceBound || bindRequested) {
			getApplicationContext().unbindService(serviceConnection);
		}
		
		System.gc();
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Streaming songs need checkNetwork to pass, which shows a toast on failure; local songs
		// always play. Playback gets the whole songs list, starting at the tapped element.
		final MusicElement element = ((AlbumTailListAdapter) parent.getAdapter()).getElementAt(position);
		final AlsongAndroid application = (AlsongAndroid) getApplicationContext();
		if (AlsongUtils.isStreaming(element)) {
			if (checkNetwork()) {
				// Network is available, track streaming play event
				application.sendEventWithLabel("PlayActivity_Root", "PlayActivity_Root_Playlist", "StreamingMusicFile_Touch");
			} else {
				// User can't use stream at this time
				return;
			}
		} else {
			// Track play event, for local files
			application.sendEventWithLabel("PlayActivity_Root", "PlayActivity_Root_Playlist", "LocalMusicFile_Touch");
		}
		
		playSongs(element, songs);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		final AlbumTailListAdapter adapter = (AlbumTailListAdapter) parent.getAdapter();
		showItemMenu(playlistType == 0 ? 5 : 4, adapter.getElementAt(position));
		// Tell to system that callback is used, so user won't play
		// that item when onItemClick is called next
		return true;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// New view is going to be used, so load datas according to new intent
		this.playlistType = intent.getIntExtra("playlist_type", 0);
		playlistElement = intent.getParcelableExtra("playlist_item");
		// Repeats the onCreate setup for the new extras: editable and the empty-view texts follow
		// the new type, and the toolbar menu is refreshed.
		updateEmptyView();
		updateToolbarMenu();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		paused = true;
		
		
		if (this.popupDialog != null && this.popupDialog.isShowing()) {
			this.popupDialog.dismiss();
			this.popupDialog = null;
		}
		
		// A cancelled AsyncTask skips onPostExecute, so an interrupted load adds nothing to songs;
		// onResume decides whether to start a new one.
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
			loadTask = null;
		}
		

		// Hide toolbar menu items
		if(secondToolbar != null && editable && secondToolbar.getMenu().hasVisibleItems()){
			// updateToolbarMenu shows these same two items again on the next resume.
			secondToolbar.getMenu().getItem(0).setVisible(false);
			secondToolbar.getMenu().getItem(1).setVisible(false);
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, so for type 1 each return to this screen records the current time.
		updateEmptyView();

        final ListView listView = this.listView;

        paused = false;
        // Let listView know this class will handle item click events
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        // Apply theme
        final SkinManager skin = SkinManager.getInstance();
        applyTheme(skin);

        // Load contents of this playlist
		if (needsReload && serviceBound) {
			// A new task is created for each load, because an AsyncTask can execute only once.
			loadTask = new LoadPlaylistTask(this);
			loadTask.execute();
		} else {
			needsReload = true;
		}
		
		// Show toolbar
		if (mainToolbar != null) {
			// This screen hides the main toolbar and shows the second one with the stored title
			// and, for saved playlists, the edit and add menu.
			mainToolbar.setVisibility(View.GONE);
		}
		if (secondToolbar != null) {
			secondToolbar.setVisibility(View.VISIBLE);
			secondToolbar.setTitle(title != null ? title : "");
			updateToolbarMenu();
		}
		
	}
	
	
}
