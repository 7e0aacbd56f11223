/*
 * Binds FolderNode items from owner.displayedItems to rows of the folder filter list. getView
 * reuses rows through a FolderViewHolder kept in the view tag. Each row shows the name, and folder
 * rows also get song and folder counts and a three-state checkbox wired to a FolderCheckedListener
 * for that position. isEnabled makes a row clickable only while the filter checkbox is on and the
 * row is a folder.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;

final class FolderFilterAdapter extends BaseAdapter {

	/**
	 * When false, getView hides every checkbox; the icon and padding depend on the row kind alone.
	 */
	boolean folderMode;
	final LocalFolderFilterDialog owner;

	FolderFilterAdapter(final LocalFolderFilterDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final int getCount() {
		return owner.displayedItems.size();
	}

	@Override
	public final Object getItem(int position) {
		return owner.displayedItems.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View view, ViewGroup parent) {
		FolderViewHolder holder;

		if (view == null) {
			holder = new FolderViewHolder();
			view = owner.getActivity().getLayoutInflater().inflate(R.layout.setting_library_filter_list_item, null);
			holder.rowLayout = (ViewGroup) view.findViewById(R.id.filterItemLayout);
			holder.folderIcon = (ImageView) view.findViewById(R.id.ivMusicFolder);
			holder.folderNameView = (TextView) view.findViewById(R.id.tvFolderName);
			holder.audioCountView = (TextView) view.findViewById(R.id.tvAudioCount);
			holder.checkBox = (CheckBox) view.findViewById(R.id.cbFiltering);
			view.setTag(holder);
		} else
			holder = (FolderViewHolder) view.getTag();

		final FolderNode node = (FolderNode) owner.displayedItems.get(position);
		boolean folder;

		// A node without a file is drawn as the "..." row with no count or checkbox and is treated
		// as a folder, matching FolderNode.isFolder.
		if (node.file == null) {
			holder.folderNameView.setText("...");
			holder.audioCountView.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.GONE);
			folder = true;
		} else {
			holder.folderNameView.setText(node.file.getName());

			if (node.isFolder()) {
				// With songCount 12 and folderCount 3 this reads "12 " plus the songs string, then
				// ", 3 " plus the folders string.
				holder.audioCountView.setText(node.songCount + " " + owner.getString(R.string.setting_library_media_local_songs)
						+ ", " + node.folderCount + " " + owner.getString(R.string.setting_library_media_local_folders));
				holder.audioCountView.setVisibility(View.VISIBLE);
				// The old listener is removed first because setChecked fires
				// OnCheckedChangeListener. Otherwise a recycled row would run the previous
				// position's listener and rewrite the check tree while it is only being redrawn.
				holder.checkBox.setOnCheckedChangeListener(null);

				// State 3 (partial) is drawn as checked plus selected, state 2 as checked, and
				// anything else, including an unset 0, as unchecked.
				switch (node.checkState) {

					case 2:
						holder.checkBox.setSelected(false);
						holder.checkBox.setChecked(true);
						break;

					case 3:
						holder.checkBox.setSelected(true);
						holder.checkBox.setChecked(true);
						break;

					default:
						holder.checkBox.setSelected(false);
						holder.checkBox.setChecked(false);
						break;
				}

				holder.checkBox.setOnCheckedChangeListener(new FolderCheckedListener(owner, position));
				holder.checkBox.setVisibility(View.VISIBLE);
				folder = true;
			} else {
				holder.audioCountView.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.GONE);
				folder = false;
			}
		}

		Resources resources = owner.getResources();
		// getDimension returns pixels as a float, and the casts truncate toward zero.
		final int verticalPaddingFolder = (int) resources.getDimension(R.dimen.folder_filter_folder_padding);
		final int verticalPaddingSong = (int) resources.getDimension(R.dimen.folder_filter_song_padding);
		final int songGap = (int) resources.getDimension(R.dimen.folder_filter_songicon_left_padding);

		// Folder rows get the folder icon with no inset and folder padding; file rows get the song
		// icon shifted right by songGap and the song padding.
		if (folderMode) {
			if (folder) {
				holder.folderIcon.setImageResource(R.drawable.ico_folder);
				holder.folderIcon.setPadding(0, 0, 0, 0);
				holder.rowLayout.setPadding(0, verticalPaddingFolder, 0, verticalPaddingFolder);
			} else {
				holder.folderIcon.setImageResource(R.drawable.ico_newsong);
				holder.folderIcon.setPadding(songGap, 0, 0, 0);
				holder.rowLayout.setPadding(0, verticalPaddingSong, 0, verticalPaddingSong);
			}
		} else {
			if (folder) {
				holder.folderIcon.setImageResource(R.drawable.ico_folder);
				holder.folderIcon.setPadding(0, 0, 0, 0);
				holder.rowLayout.setPadding(0, verticalPaddingFolder, 0, verticalPaddingFolder);
			} else {
				holder.folderIcon.setImageResource(R.drawable.ico_newsong);
				holder.folderIcon.setPadding(songGap, 0, 0, 0);
				holder.rowLayout.setPadding(0, verticalPaddingSong, 0, verticalPaddingSong);
			}

			holder.checkBox.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public final boolean isEnabled(final int position) {
		return owner.filterCheckBox.isChecked() && ((FolderNode) owner.displayedItems.get(position)).isFolder();
	}
}
