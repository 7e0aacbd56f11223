/*
 * Lets the user drag the songs of the now-playing list into a new order. Once the service is
 * bound, LoadPlaylistTask2 reads the service's list into elements; each drop moves one element,
 * and the toolbar's save action runs SaveOrderTask, which stores the order and hands it to the
 * service, so playback goes on in the new order.
 */
package com.dorvira.alsongkpop.menus;

import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.adapter.DragZoneAdapter;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.ui.AlsongActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.views.DnDListView;
import com.dorvira.alsongkpop.views.OnPositionChangeListener;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.ArrayList;

public class ChangeOrderInPlaylist extends AlsongActivity implements OnPositionChangeListener {
	/**
	 * The now-playing songs in the order shown; also the lock the load and the close share.
	 */
	ArrayList<MusicElement> elements = new ArrayList<MusicElement>();
	DragZoneAdapter dragAdapter;
	DnDListView listView;
	View loadingView;

	private LoadPlaylistTask2 loadTask;
	private SaveOrderTask saveTask;
	private int appliedTheme = -1;

	/**
	 * The save item stores the order once; a second tap while saving does nothing.
	 */
	static boolean handleMenuItem(ChangeOrderInPlaylist activity, MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_save_play_order:
				if (activity.saveTask == null && activity.dragAdapter != null) {
					activity.saveTask = new SaveOrderTask(activity);
					activity.saveTask.execute();
				}
				return true;
			default:
				return false;
		}
	}

	/**
	 * A drop from the list: the element dragged from row from now sits at row to.
	 */
	@Override
	public final void onOffsetChanged(int from, int to) {
		if (from != to) {
			synchronized (elements) {
				MusicElement element = elements.remove(from);
				elements.add(to, element);
			}
			dragAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The list is read from the service, so loading starts once it is bound.
	 */
	@Override
	protected void markBound() {
		super.markBound();
		if (loadTask == null) {
			loadTask = new LoadPlaylistTask2(this);
			loadTask.execute();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_order_in_playlist);

		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar));
		}

		listView = (DnDListView) findViewById(R.id.SelectListView);
		listView.setDropListener(this);
		loadingView = findViewById(R.id.TabLoadingView);

		Toolbar toolbar = (Toolbar) findViewById(R.id.change_order_toolbar);
		toolbar.setTitle(R.string.change_order_in_playlist_title);
		toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		toolbar.setNavigationOnClickListener(new CancelClickListener(this));
		toolbar.inflateMenu(R.menu.toolbar_change_order_menu);
		toolbar.setOnMenuItemClickListener(new PlaylistMenuItemClickListener(this));
	}

	@Override
	public void onDestroy() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		listView.setAdapter(null);
		if (dragAdapter != null) {
			dragAdapter.released = true;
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
			if (dragAdapter != null) {
				dragAdapter.notifyDataSetChanged();
			}
		}
	}
}
