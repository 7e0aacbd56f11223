/*
 * Caches a row's child views so that getView looks them up only when it inflates a new row.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class FolderViewHolder {

	ViewGroup rowLayout;
	ImageView folderIcon;
	TextView folderNameView;
	TextView audioCountView;
	CheckBox checkBox;

	FolderViewHolder() {}
}
