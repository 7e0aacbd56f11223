/*
 * Lets the user check songs from the music library and add them to a playlist. onCreate loads
 * either every track or the tracks whose ids arrived in the intent, and shows them in a
 * multiple-choice list. The toolbar action collects the checked songs; if the intent named a
 * target playlist they are added at once, otherwise SelectPlaylistForAdd is started with request
 * code 1 and onActivityResult adds the stored selectedSongs to the playlist it returns. A
 * media-database listener refreshes the songs and clears the checks when the library changes.
 */
package com.dorvira.alsongkpop.menus;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.broadcastreceiver.AlsongMediaDBUpdatedListener;
import com.dorvira.alsongkpop.broadcastreceiver.listener.MediaDbUpdatedListener;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.adapter.CheckSelectAdapter;
import com.dorvira.alsongkpop.db.PlaylistDatabase;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;
import com.dorvira.alsongkpop.wrapper.PlaylistElement;

import java.util.ArrayList;

public class SelectSongForAdd extends Activity implements MediaDbUpdatedListener {
	/** 전달되는 Intent로부터 선택된 플레이리스트를 가져옵니다.*/
	PlaylistElement selectedPlaylist;

	private Toolbar toolbar;

	private AlsongMediaDBUpdatedListener listener = null;

	ListView listView = null;

	/**
	 * Songs shown by the adapter, in row order; the checked list positions index straight into
	 * this list.
	 */
	ArrayList songs = new ArrayList();
	/**
	 * Holds the checked songs between starting the playlist picker and onActivityResult, which
	 * adds them.
	 */
	ArrayList selectedSongs = new ArrayList();

	CheckSelectAdapter songAdapter = null;

	private ViewGroup songInfoLayout = null;

	private ViewGroup selectAllLayout = null;

	private View addSeparator = null;
	private TextView actionText = null;
	private TextView countText = null;
	private TextView selectText = null;

	private Intent intent = null;

	ImageView checkAllImage = null;

	/**
	 * Updated only through setAllSelected, which also swaps the select-all image.
	 */
	boolean allSelected = false;

	/**
	 * Number of checked songs, as the list reports it after each tap or select-all.
	 */
	int selectedCount = 0;

	/**
	 * Passed on as the "elementFrom" extra when the playlist picker is started; onCreate remaps an
	 * incoming 10 before storing it.
	 */
	int elementFrom = 1;
	int songListType = 0;

	private int appliedTheme = -1 ;

    private View.OnClickListener selectAllClickListener = new SelectAllClickListener(this);

    private AdapterView.OnItemClickListener songItemClickListener = new SongItemClickListener(this);

	/**
	 * Stores the flag and sets the check-all image: a fixed checked drawable when on, the skin's
	 * unchecked drawable when off.
	 */
	static void setAllSelected(SelectSongForAdd add, boolean allSelected) {
		add.allSelected = allSelected;
		SkinManager sm = SkinManager.getInstance() ;
		if ( add.allSelected ) {
			AlsongUtils.setBackground(add.checkAllImage, add.getResources().getDrawable(R.drawable.btn_check_on));
		} else {
			AlsongUtils.setBackground(add.checkAllImage, sm.getDrawable(62));
		}
	}

	/**
	 * Always returns true, so the click counts as handled even when nothing is selected.
	 */
	static boolean onMenuItemClicked(SelectSongForAdd add, MenuItem item) {
		switch ( item.getItemId() ) {
			case R.id.action_select_add_to_playlist : {
				ArrayList list = new ArrayList();
				list.clear();
				// Only positions that were toggled are kept, and a position can map to false after
				// being unchecked: for positions {2: true, 5: false} only songs.get(2) is
				// collected.
				SparseBooleanArray checkedItemPositions = add.listView.getCheckedItemPositions();
				if ( checkedItemPositions != null ) {
					int size = checkedItemPositions.size();
					for ( int i = 0 ; i < size ; i++ ) {
						if ( checkedItemPositions.valueAt(i) ) {
							list.add(add.songs.get(checkedItemPositions.keyAt(i)));
						}
					}
				}
				// With nothing checked, a short toast is shown and the screen stays open.
				if ( list.size() == 0 ) {
					Toast.makeText(add, R.string.select_song_for_add_dialog_body, 0).show();
					break;
				}
				add.selectedSongs.clear();
				for ( MusicElement element : (ArrayList<MusicElement>) list ) {
					add.selectedSongs.add(element);
				}
				// Without a target playlist, the songs wait in selectedSongs while the picker runs
				// in select-only mode.
				if ( add.selectedPlaylist == null ) {
					Intent intent = new Intent(add, SelectPlaylistForAdd.class);
					intent.putExtra("just_select_playlist", true);
					intent.putExtra("elementFrom", add.elementFrom);
					add.startActivityForResult(intent, 1);
					break;
				}
				// With a known playlist the songs are added directly and RESULT_OK goes back to
				// the caller.
				PlaylistDatabase.getInstance(add).addMusics(add.selectedPlaylist, add.selectedSongs);
				add.setResult(RESULT_OK);
				add.finish();
				break;
			}
			default :
				break;
		}
		return true;
	}

    @Override
	public final void onMediaDbUpdated() {
		// Refreshes the song list in place, then clears the checks, because the checked positions
		// may no longer match the refreshed rows.
		AlsongUtils.refreshMusicList(songs) ;
		if ( songAdapter != null ) {
			listView.clearChoices();
			songAdapter.notifyDataSetChanged();
			selectedCount = 0;
			setAllSelected(this, false);
			updateSelectionCount(0);
		}
	}

    /**
     * A count of 0 shows "0", shows menu item 0 and hides item 1; a count of 3 formats
     * select_song_for_count with 3 and swaps the two items.
     */
    public final void updateSelectionCount(int count) {
        if (count == 0) {
            countText.setText("0");
            toolbar.getMenu().getItem(0).setVisible(true);
            toolbar.getMenu().getItem(1).setVisible(false);
        } else {
            countText.setText(String.format(getString(R.string.select_song_for_count), count));
            toolbar.getMenu().getItem(0).setVisible(false);
            toolbar.getMenu().getItem(1).setVisible(true);
        }
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch ( requestCode ) {
			case 1 :
				if ( resultCode == RESULT_OK ) {
					// Only request code 1 with RESULT_OK is handled; the returned playlist
					// receives selectedSongs, and this screen then closes with RESULT_OK.
					PlaylistElement pe = (PlaylistElement) data.getParcelableExtra("selected_playlist") ;

					PlaylistDatabase.getInstance(SelectSongForAdd.this).addMusics(pe, selectedSongs);
					setResult(RESULT_OK) ;
					Toast.makeText(SelectSongForAdd.this, R.string.add_playlist_comit, 0).show() ;
					finish();
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_song_for_add_lollipop);

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar));
        }

		if ( listener == null ) {
			// The listener calls onMediaDbUpdated on this activity, and onDestroy unregisters it.
			listener = new AlsongMediaDBUpdatedListener(this, this) ;
		}

		if ( listView == null ) {
			listView = (ListView) findViewById(R.id.SelectListView);
		}

		songInfoLayout = (ViewGroup)findViewById(R.id.select_song_info);

		selectAllLayout = (ViewGroup)findViewById(R.id.select_all_check_layout);
		selectAllLayout.setClickable(true);
        selectAllLayout.setOnClickListener(selectAllClickListener);
		checkAllImage = (ImageView)findViewById(R.id.select_check_all);
        checkAllImage.setClickable(true);
		checkAllImage.setOnClickListener(selectAllClickListener);
		actionText = (TextView)findViewById(R.id.SelectActionText);
		actionText.setOnClickListener(selectAllClickListener);
		countText = (TextView)findViewById(R.id.SelectCountText);
		selectText = (TextView)findViewById(R.id.SelectSelectText);
		addSeparator = findViewById(R.id.select_addbutton_seperator);

		selectedPlaylist = (PlaylistElement) getIntent().getParcelableExtra("playListElement");
		int [] songIds = getIntent().getIntArrayExtra("songList");
		ArrayList list = new ArrayList();
		// With no "songList" id array every track is loaded; otherwise only the tracks for the
		// given ids are loaded.
		if ( songIds == null ) {
			MusicDatabase.getInstance(this).loadAllTracks(list) ;
		} else {
			MusicDatabase.getInstance(this).loadTracksByIds(list, songIds) ;
		}
		elementFrom = getIntent().getIntExtra("elementFrom", 1);
		if ( elementFrom == 10 ) {
			elementFrom = 20;
		}
		// The songs are in place before the adapter is built, so position n in the list is
		// songs.get(n).
		songs.addAll(list) ;
		songAdapter = new CheckSelectAdapter(this, songs);
		// Multiple-choice mode is what lets getCheckedItemPositions return the checks that
		// onMenuItemClicked reads.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setFastScrollEnabled(true);
		listView.setAdapter(songAdapter);
		listView.setOnItemClickListener(songItemClickListener);
		listView.setLongClickable(false);

        toolbar = (Toolbar) findViewById(R.id.select_song_add_toolbar);
        toolbar.setTitle(R.string.tab_list_item_add_playlist);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(new SongCloseClickListener(this));
        toolbar.inflateMenu(R.menu.toolbar_playlist_add_menu);
        // The start state matches updateSelectionCount(0): item 0 visible, item 1 hidden.
        toolbar.getMenu().getItem(0).setVisible(true);
        toolbar.getMenu().getItem(1).setVisible(false);
        toolbar.setOnMenuItemClickListener(new SongMenuItemListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if ( listener != null ) {
			listener.unregister(this);
			listener = null;
		}
		if ( listView != null ) {
			listView.setAdapter(null);
			if ( songAdapter != null ) {
				// The adapter is marked as released after it has been detached from the list.
				songAdapter.released = true;
			}
		}
		System.gc() ;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		SkinManager sm =  SkinManager.getInstance() ;
		int skinId = sm.skinId ;
		// Skin colors and drawables are reapplied only after the skin id has changed since the
		// last resume.
		if ( appliedTheme != skinId ) {
			appliedTheme = skinId ;

			AlsongUtils.setBackground(listView, sm.getDrawable(0));
			listView.setDivider(sm.getDrawable(22)) ;
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
				listView.setSelector(sm.getDrawable(3)) ;
			}
			if ( songAdapter != null ) {
				songAdapter.notifyDataSetChanged();
			}
			actionText.setTextColor(sm.getColor(54));
			selectText.setTextColor(sm.getColor(54));
			songInfoLayout.setBackgroundColor(sm.getColor(15));
			addSeparator.setBackgroundResource(sm.getResourceId(16));
			AlsongUtils.setBackground(checkAllImage, sm.getDrawable(62));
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
}
