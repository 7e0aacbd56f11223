/*
 * Lets the user check items of one local tab and add them to a playlist. The "add_type" extra
 * tells what the list holds: 0 songs (the "music_ids" int[] of the tab, or every song when it is
 * missing), 1 artists, 2 albums, 3 folders. LoadSongsTask fills the list; the toolbar action
 * keeps the checked items and starts SelectPlaylistForAdd in select-only mode, and
 * onActivityResult hands them with the chosen playlist to AddToPlaylistTask, which adds the songs
 * (every song of a checked artist, album or folder) and closes the screen.
 */
package com.dorvira.alsongkpop.menus;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.adapter.CheckSelectAdapter;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;
import com.dorvira.alsongkpop.wrapper.PlaylistElement;

import java.util.ArrayList;
import java.util.List;

public class SelectItemsForAdd extends Activity {
	/**
	 * Shows the loaded items; LoadSongsTask fills its items list, so row n is items.get(n).
	 */
	CheckSelectAdapter adapter;
	ListView listView;
	private Toolbar toolbar;

	int addType;
	/**
	 * Holds the checked items between starting the playlist picker and onActivityResult.
	 */
	ArrayList selectedItems = new ArrayList();

	/**
	 * Set in onDestroy, so a load that ends later leaves the released adapter alone.
	 */
	boolean cancelled = false;

	private int appliedTheme = -1;

	/**
	 * Rows of artists, albums and folders: the first line names the artist, the album or the folder,
	 * the second the album's artist or the folder's path.
	 */
	static final class GroupAdapter extends CheckSelectAdapter {
		private final int addType;

		GroupAdapter(Context context, List<MusicElement> items, int addType) {
			super(context, items);
			this.addType = addType;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			MusicElement element = getElementAt(position);
			TextView firstLine = (TextView) view.findViewById(R.id.tvFirstLine);
			TextView secondLine = (TextView) view.findViewById(R.id.tvSecondLine);
			switch (addType) {
				case 1:
					firstLine.setText(AlsongUtils.formatArtist(element.artist));
					secondLine.setText("");
					break;
				case 2:
					firstLine.setText(element.album);
					break;
				case 3:
					secondLine.setText(element.songId);
					break;
				default:
					break;
			}
			return view;
		}
	}

	/**
	 * Always returns true. With nothing checked only a toast is shown.
	 */
	static boolean onMenuItemSelected(SelectItemsForAdd activity, MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_select_add_to_playlist: {
				activity.selectedItems.clear();
				SparseBooleanArray checkedItemPositions = activity.listView.getCheckedItemPositions();
				if (checkedItemPositions != null) {
					for (int i = 0, n = checkedItemPositions.size(); i < n; i++) {
						if (checkedItemPositions.valueAt(i)) {
							activity.selectedItems.add(activity.adapter.items.get(checkedItemPositions.keyAt(i)));
						}
					}
				}
				if (activity.selectedItems.size() == 0) {
					Toast.makeText(activity, R.string.select_song_for_add_dialog_body, Toast.LENGTH_SHORT).show();
					break;
				}
				Intent intent = new Intent(activity, SelectPlaylistForAdd.class);
				intent.putExtra("just_select_playlist", true);
				activity.startActivityForResult(intent, 1);
				break;
			}
			default:
				break;
		}
		return true;
	}

	/**
	 * Runs when AddToPlaylistTask is done, after its progress dialog is gone.
	 */
	static void onTaskFinished(SelectItemsForAdd activity) {
		activity.setResult(RESULT_OK);
		Toast.makeText(activity, R.string.add_playlist_comit, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			PlaylistElement playlist = (PlaylistElement) data.getParcelableExtra("selected_playlist");
			new AddToPlaylistTask(this).execute(Integer.valueOf(addType), playlist, selectedItems);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_items_for_add);

		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar));
		}

		Intent intent = getIntent();
		addType = intent.getIntExtra("add_type", 0);
		int[] ids = intent.getIntArrayExtra("music_ids");

		listView = (ListView) findViewById(R.id.SelectListView);
		adapter = addType == 0 ? new CheckSelectAdapter(this, new ArrayList()) : new GroupAdapter(this, new ArrayList(), addType);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setFastScrollEnabled(true);
		listView.setAdapter(adapter);
		listView.setLongClickable(false);

		toolbar = (Toolbar) findViewById(R.id.select_items_add_toolbar);
		toolbar.setTitle(R.string.tab_list_item_add_playlist);
		toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		toolbar.setNavigationOnClickListener(new CloseClickListener(this));
		toolbar.inflateMenu(R.menu.toolbar_playlist_add_menu);
		toolbar.getMenu().getItem(0).setVisible(true);
		toolbar.getMenu().getItem(1).setVisible(false);
		toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(this));

		new LoadSongsTask(this).execute(Integer.valueOf(addType), ids);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelled = true;
		if (listView != null) {
			listView.setAdapter(null);
			adapter.released = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		SkinManager sm = SkinManager.getInstance();
		if (appliedTheme != sm.skinId) {
			appliedTheme = sm.skinId;
			AlsongUtils.setBackground(listView, sm.getDrawable(0));
			listView.setDivider(sm.getDrawable(22));
			listView.setSelector(sm.getDrawable(3));
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		((AlsongAndroid) getApplicationContext()).onActivityStarted();
	}

	@Override
	protected void onStop() {
		super.onStop();
		((AlsongAndroid) getApplicationContext()).onActivityStopped();
	}
}
