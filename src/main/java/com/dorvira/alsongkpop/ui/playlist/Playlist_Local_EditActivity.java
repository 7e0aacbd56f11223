package com.dorvira.alsongkpop.ui.playlist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.adapter.CheckSelectAdapter;
import com.dorvira.alsongkpop.db.PlaylistDatabase;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.ui.SortManager;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;
import com.dorvira.alsongkpop.wrapper.PlaylistElement;

import java.util.ArrayList;

/**
 * Lets the user check songs of a stored playlist and delete them from it. The playlist comes in the
 * "playlist" extra; once songs are deleted, it goes back with its new song count in the "item"
 * extra of a RESULT_OK.
 */
public class Playlist_Local_EditActivity extends Activity {
	/**
	 * Songs in row order; the checked list positions index straight into this list.
	 */
	ArrayList songs = new ArrayList();
	ListView listView;
	CheckSelectAdapter adapter;

	Dialog progressDialog;
	/**
	 * The delete confirmation while it is open.
	 */
	Dialog deleteDialog;
	Context dialogContext;

	PlaylistDatabase playlistDatabase;
	PlaylistElement playlistElement;

	private Toolbar toolbar;

	/**
	 * The delete item asks for confirmation when at least one song is checked; DeleteConfirmCallback
	 * does the deletion.
	 */
	static boolean onToolbarMenuItemClick(Playlist_Local_EditActivity activity, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_delete_in_playlist: {
			boolean anyChecked = false;
			final SparseBooleanArray checkedItemPositions = activity.listView.getCheckedItemPositions();
			if (checkedItemPositions != null) {
				for (int i = 0, n = checkedItemPositions.size(); i < n; ++i) {
					if (checkedItemPositions.valueAt(i)) {
						anyChecked = true;
					}
				}
			}
			if (!anyChecked) {
				Toast.makeText(activity, R.string.select_playlist_for_delete_none_body, Toast.LENGTH_SHORT).show();
				return true;
			}
			activity.deleteDialog = new com.afollestad.materialdialogs.g(activity.dialogContext)
				.a(R.string.delete_song_in_playlist_title_lollipop).a()
				.c(R.string.delete_song_in_playlist_check_body_lollipop)
				.e(R.string.delete_song_in_playlist_check_okay).f(R.string.delete_song_in_playlist_check_cancel)
				.a(new DeleteConfirmCallback(activity)).h();
			activity.deleteDialog.show();
			return true;
		}
		default:
			return false;
		}
	}

	static void onDeleteDialogDismissed(Playlist_Local_EditActivity activity) {
		activity.deleteDialog = null;
	}

	/**
	 * Shows the current song count and hands the playlist back with it.
	 */
	void refreshViews() {
		playlistElement.count = songs.size();
		toolbar.setSubtitle(String.format(getString(R.string.PlaylistItemSongSize), playlistElement.count));

		final Intent result = new Intent();
		result.putExtra("item", playlistElement);
		setResult(RESULT_OK, result);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playlist_local_edit);

		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar));
		}

		dialogContext = this;
		playlistDatabase = PlaylistDatabase.getInstance(this);
		playlistElement = (PlaylistElement) getIntent().getParcelableExtra("playlist");

		// The songs are read in the order the playlist screen shows them.
		final ArrayList<Pair<Integer, MusicElement>> pairs = new ArrayList<Pair<Integer, MusicElement>>();
		MusicDatabase.getInstance(this).loadPlaylist(pairs, playlistElement.id);
		SortManager.sort(SortManager.getInstance(this).playlistMusicSort, pairs);
		for (Pair<Integer, MusicElement> pair : pairs) {
			songs.add(pair.second);
		}

		listView = (ListView) findViewById(R.id.playlist_edit_list);
		adapter = new CheckSelectAdapter(this, songs);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(adapter);
		listView.setLongClickable(false);

		final SkinManager skinManager = SkinManager.getInstance();
		AlsongUtils.setBackground(listView, skinManager.getDrawable(0));
		listView.setDivider(skinManager.getDrawable(22));

		toolbar = (Toolbar) findViewById(R.id.playlist_edit_toolbar);
		toolbar.setTitle(playlistElement.name);
		toolbar.setSubtitle(String.format(getString(R.string.PlaylistItemSongSize), songs.size()));
		toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		toolbar.setNavigationOnClickListener(new EditCloseClickListener(this));
		toolbar.inflateMenu(R.menu.toolbar_playlist_edit_menu);
		toolbar.setOnMenuItemClickListener(new EditMenuItemClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (deleteDialog != null && deleteDialog.isShowing()) {
			deleteDialog.dismiss();
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (listView != null) {
			listView.setAdapter(null);
			if (adapter != null) {
				adapter.released = true;
			}
		}
	}
}
