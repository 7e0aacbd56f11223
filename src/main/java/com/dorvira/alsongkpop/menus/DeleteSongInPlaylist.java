/*
 * Lets the user check songs of the now-playing list and remove them from it. Once the service is
 * bound, LoadPlaylistTask reads the service's list into musics and shows it checkable; the delete
 * button asks for confirmation, and DeleteConfirmCallback then removes the checked tracks from the
 * service and from the saved now-playing list before the screen closes.
 */
package com.dorvira.alsongkpop.menus;

import android.app.Dialog;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.adapter.CheckSelectAdapter;
import com.dorvira.alsongkpop.library.PlaylistDbHelper;
import com.dorvira.alsongkpop.service.AlsongServiceBinder;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.ui.AlsongActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;

import java.util.ArrayList;

public class DeleteSongInPlaylist extends AlsongActivity {
	/**
	 * The now-playing songs in row order; the checked list positions index straight into it.
	 */
	ArrayList musics = new ArrayList();
	CheckSelectAdapter adapter;
	ListView listView;
	View loadingView;
	/**
	 * The delete and select-all buttons act only while these are hidden. Both are the loading view,
	 * which covers the list until it is loaded.
	 */
	View bottomBar;
	View selectionBar;

	Dialog confirmDialog;
	Dialog progressDialog;

	ImageView checkAllImage;
	/**
	 * Changed only through setAllChecked, which also swaps the select-all image.
	 */
	boolean allSelected = false;

	AdapterView.OnItemClickListener itemClickListener = new SelectAllItemClickListener(this);

	private LoadPlaylistTask loadTask;
	private int appliedTheme = -1;

	static void setAllChecked(DeleteSongInPlaylist activity, boolean allSelected) {
		activity.allSelected = allSelected;
		if (allSelected) {
			AlsongUtils.setBackground(activity.checkAllImage, activity.getResources().getDrawable(R.drawable.btn_check_on));
		} else {
			AlsongUtils.setBackground(activity.checkAllImage, SkinManager.getInstance().getDrawable(62));
		}
	}

	/**
	 * Takes the tracks out of the service's now-playing list, which goes on playing the rest, and
	 * out of the saved copy of that list.
	 */
	static void deleteSelectedSongs(DeleteSongInPlaylist activity, ArrayList<Integer> trackIds) {
		int[] ids = new int[trackIds.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = trackIds.get(i);
		}
		AlsongServiceBinder binder = activity.getService();
		if (binder != null) {
			binder.service.removeElements(ids);
		}
		PlaylistDbHelper.getInstance().removeElements(ids);
	}

	/**
	 * The list is read from the service, so loading starts once it is bound.
	 */
	@Override
	protected void markBound() {
		super.markBound();
		if (loadTask == null) {
			loadTask = new LoadPlaylistTask(this, (byte) 0);
			loadTask.execute();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_song_in_playlist);

		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar));
		}

		listView = (ListView) findViewById(R.id.SelectListView);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		loadingView = findViewById(R.id.TabLoadingView);
		bottomBar = loadingView;
		selectionBar = loadingView;

		View.OnClickListener selectAllClickListener = new SelectAllClickListener2(this);
		findViewById(R.id.select_all_check_layout).setOnClickListener(selectAllClickListener);
		checkAllImage = (ImageView) findViewById(R.id.select_check_all);
		checkAllImage.setOnClickListener(selectAllClickListener);
		findViewById(R.id.delete_song_button).setOnClickListener(new DeleteButtonClickListener(this));

		Toolbar toolbar = (Toolbar) findViewById(R.id.delete_song_toolbar);
		toolbar.setTitle(R.string.delete_song_in_playlist_title_lollipop);
		toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		toolbar.setNavigationOnClickListener(new CloseButtonClickListener(this));

		progressDialog = AlsongUtils.createProgressDialog(this, R.string.select_playlist_for_delete_progress_body);
	}

	@Override
	public void onDestroy() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		listView.setAdapter(null);
		if (adapter != null) {
			adapter.released = true;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		SkinManager sm = SkinManager.getInstance();
		if (appliedTheme != sm.skinId) {
			appliedTheme = sm.skinId;
			AlsongUtils.setBackground(listView, sm.getDrawable(0));
			listView.setDivider(sm.getDrawable(22));
			listView.setSelector(sm.getDrawable(3));
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			findViewById(R.id.select_all_check_layout).setBackgroundColor(sm.getColor(15));
			((TextView) findViewById(R.id.SelectActionText)).setTextColor(sm.getColor(54));
			setAllChecked(this, allSelected);
		}
	}
}
