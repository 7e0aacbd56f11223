/*
 * Keeps the user's sort choices for local music and playlists, read once from preferences into a
 * lazily created singleton, and offers static helpers for the sort dialog and for sorting. sort
 * works on Pair lists with integer keys and MusicElement values, and sortPlaylists works on
 * PlaylistElement lists. Both act only on ALPHABET and DATE and leave the list untouched for any
 * other type or for null.
 */
package com.dorvira.alsongkpop.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.utils.AlsongUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class SortManager
{
	public SharedPreferences preferences;
	public SortType playlistSort;
	public SortType playlistMusicSort;

	private SortType localAllSort;
	private SortType localArtistSort;
	private SortType localAlbumSort;
	private SortType localFolderSort;
	private static SortManager instance;

	/**
	 * Each missing key falls back to its own default: alphabet for all songs and artists, track
	 * for albums, path for folders, and date for playlists and their songs; an unknown stored
	 * number becomes NONE.
	 */
	private SortManager(Context context)
	{
		this.preferences = AlsongUtils.getPreferences(context);
		this.localAllSort = SortType.fromValue(this.preferences.getInt("sort_local_all", SortType.ALPHABET.value));

		this.localArtistSort = SortType.fromValue(this.preferences.getInt("sort_local_artist", SortType.ALPHABET.value));

		this.localAlbumSort = SortType.fromValue(this.preferences.getInt("sort_local_album", SortType.TRACK.value));

		this.localFolderSort = SortType.fromValue(this.preferences.getInt("sort_local_folder", SortType.PATH.value));

		this.playlistSort = SortType.fromValue(this.preferences.getInt("sort_playlists", SortType.DATE.value));

		this.playlistMusicSort =
			SortType.fromValue(this.preferences.getInt("sort_musics_in_playlist", SortType.DATE.value));
	}

	/**
	 * Builds a single-choice list dialog titled with the sort label, colored from the current
	 * skin, with position preselected. A choice reaches listener as if a ListView row had been
	 * clicked. The bottom margins of the title and list are then set from dimension resources.
	 */
	public static com.afollestad.materialdialogs.c showSortDialog(Activity activity, String[] items, int position,
			AdapterView.OnItemClickListener listener)
	{
		SkinManager skinManager = SkinManager.getInstance();
		com.afollestad.materialdialogs.c dialog = new com.afollestad.materialdialogs.g(activity)
			.a(R.string.tab_list_item_sort).a()
			.a(com.afollestad.materialdialogs.v.valueOf(activity.getString(skinManager.getResourceId(3))))
			.h(skinManager.getColor(52)).a(items)
			.i(skinManager.getColor(53))
			.a(position, new MaterialItemClickListener(listener)).h();
		ViewGroup.MarginLayoutParams titleLayout = (ViewGroup.MarginLayoutParams) dialog.a().getLayoutParams();
		titleLayout.setMargins(0, 0, 0,
			(int) activity.getResources().getDimension(R.dimen.md_list_title_frame_margin_bottom));

		ViewGroup.MarginLayoutParams contentLayout = (ViewGroup.MarginLayoutParams) dialog.getListView().getLayoutParams();
		contentLayout.setMargins(0, 0, 0,
				(int) activity.getResources().getDimension(R.dimen.md_listitem_margin_bottom));

		return dialog;
	}

	/**
	 * Only the context of the first call is used to read preferences; contexts passed in later
	 * calls are ignored.
	 */
	public static synchronized SortManager getInstance(Context context)
	{
		if (instance == null) {
			instance = new SortManager(context);
		}
		return instance;
	}

	/**
	 * DATE here orders by the Integer first element of each Pair, ascending, not by a stored date.
	 */
	public static void sort(SortType sortType, List list)
	{
		Comparator comparator = null;
		if (sortType != null) {
			switch (sortType) {
			case ALPHABET:
				comparator = new MusicTitleComparator();
				break;
			case DATE:
				comparator = new IntegerKeyComparator();
			}
		}
		if (comparator != null) {
			Collections.sort(list, comparator);
		}
	}

	public static void sortPlaylists(SortType sortType, List list)
	{
		Comparator comparator = null;
		if (sortType != null) {
			switch (sortType) {
			case ALPHABET:
				comparator = new PlaylistNameComparator();
				break;
			case DATE:
				comparator = new PlaylistDateComparator();
			}
		}
		if (comparator != null) {
			Collections.sort(list, comparator);
		}
	}

}
