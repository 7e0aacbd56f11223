/*
 * Feeds the folder dialog's list with up to two sections, the recent folders and then all folders,
 * each led by a header row. Header positions are worked out only in notifyDataSetChanged from the
 * owner's two lists, and getCount, getItem and getItemViewType all read them. The lists must
 * therefore be filled and notifyDataSetChanged called before rows are shown. Header rows are type
 * 1 and are disabled; folder rows are type 0 and carry a checkbox.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.views.CheckableLinearLayout;

import java.io.File;

final class FolderListAdapter extends BaseAdapter {
    final MediaScanFolderDialog owner;
    /**
     * Position of the recent section's header, or -1 when that section is empty; ScanFoldersTask
     * reads it to find the recent rows.
     */
    int recentHeaderPos = -1;
    private int allHeaderPos = -1;

    public FolderListAdapter(MediaScanFolderDialog owner) {
        this.owner = owner;
    }

    private boolean isHeaderPosition(int pos) {
        return pos == this.recentHeaderPos || pos == this.allHeaderPos;
    }

    @Override
    public final int getCount() {
        // Each non-empty section adds its folders plus one header row; for example, 3 recent and 5
        // other folders give 4 + 6 = 10 rows.
        int count = 0;
        if (recentHeaderPos >= 0) {
            count += owner.recentFolders.size() + 1;
        }
        if (allHeaderPos >= 0) {
            count += owner.allFolders.size() + 1;
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        Object o = null;
        // The all section comes after the recent one, so it is tested first. With headers at 0 and
        // 4, position 4 yields the all header text and position 6 yields allFolders index 1.
        if (allHeaderPos >= 0 && position >= allHeaderPos) {
            int sectionPos = position - (allHeaderPos + 1);
            if (sectionPos >= 0) {
                o = owner.allFolders.get(sectionPos);
            } else {
                o = owner.getString(
                        R.string.setting_library_media_scanner_list_section_all);
            }
        } else if (recentHeaderPos >= 0 && position >= recentHeaderPos) {
            int sectionPos = position - (recentHeaderPos + 1);
            if (sectionPos >= 0) {
                o = owner.recentFolders.get(sectionPos);
            } else {
                o = owner.getString(
                        R.string.setting_library_media_scanner_list_section_history_and_new);
            }
        }
        // Null when both sections are empty or the position falls before the first header.
        return o;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        return this.isHeaderPosition(position) ? 1 : 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        boolean bold;
        bold = false;
        // The list reuses a row only for a position of the same view type, which is why
        // getViewTypeCount reports two kinds.
        switch (this.getItemViewType(position)) {
        case 0: {
            View itemView;
            ImageView icon;
            TextView name;
            if (convertView == null) {
                // A new row is told which child is its checkbox, so the list's checked state can
                // show in the row.
                itemView = owner.getActivity().getLayoutInflater().inflate(R.layout.setting_library_media_list_item, null);
                ((CheckableLinearLayout) itemView).setCheckableId(R.id.cbFiltering);
            } else {
                itemView = convertView;
            }

            icon = (ImageView) itemView.findViewById(R.id.ivMusicFolder);
            name = (TextView) itemView.findViewById(R.id.tvFolderName);
            CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.cbFiltering);
            FolderEntry entry = (FolderEntry) this.getItem(position);
            File folder = entry.file;
            icon.setImageResource(MediaScanFolderDialog.folderIcon(entry.external, entry.isNew));
            name.setText(folder.getName());
            checkBox.setVisibility(View.VISIBLE);
            // The typeface is set on every branch because a reused row may still be bold from the
            // entry it showed before.
            if (entry instanceof RecentFolderEntry) {
                RecentFolderEntry recent = (RecentFolderEntry) entry;
                // The lastScanTime > 0 test keeps an absent history (-1) or a reset one (0) from
                // matching entries.
                long lastScanTime = owner.history.lastScanTime;
                // folders picked in the latest scan are shown in bold
                if (lastScanTime > 0L && recent.lastScanned == lastScanTime) {
                    bold = true;
                }

                if (bold) {
                    name.setTypeface(Typeface.DEFAULT, 1);
                } else {
                    name.setTypeface(Typeface.DEFAULT, 0);
                }
            } else {
                name.setTypeface(Typeface.DEFAULT, 0);
            }

            convertView = itemView;
            break;
        }
        case 1:
            if (convertView == null) {
                convertView = this.owner.getActivity().getLayoutInflater().inflate(R.layout.setting_library_media_section_header, null);
            }

            CharSequence header = (CharSequence) this.getItem(position);
            ((TextView) convertView.findViewById(R.id.tvHeader)).setText(header);
        }

        return convertView;

    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final boolean isEnabled(int position) {
        return !this.isHeaderPosition(position);
    }

    @Override
    public final void notifyDataSetChanged() {
        // Recomputes the header positions from the current list sizes before notifying the list.
        // With 3 recent folders, the recent header lands at 0, its rows at 1 to 3, and the all
        // header at 4. An empty section gets -1 and takes no rows.
        int pos = 0;
        if (owner.recentFolders.size() > 0) {
            recentHeaderPos = pos++;
            pos += owner.recentFolders.size();
        } else {
            recentHeaderPos = -1;
        }
        if (owner.allFolders.size() > 0) {
            allHeaderPos = pos++;
        } else {
            allHeaderPos = -1;
        }
        super.notifyDataSetChanged();
    }
}
