/*
 * Lets the user pick folders to scan from the top level of each storage root. onCreate sets up the
 * adapter, the shared history and the two synchronized lists. onActivityCreated then starts
 * ScanFoldersTask, which fills the lists on a background thread through collectFolders, sorts them
 * and hands them to FolderListAdapter. On execute, the checked paths are stamped into
 * MediaScanHistory and passed to selectionListener. The destroyed flag tells the task not to touch
 * the views once the dialog is gone.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.AlertBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class MediaScanFolderDialog extends DialogFragment implements View.OnClickListener {

    FolderListAdapter adapter;

    /**
     * Every readable folder found, sorted by name; it is filled off the main thread, hence the
     * synchronized list made in onCreate.
     */
    List allFolders;

    boolean destroyed;

    ListView folderList;

    ReadableFileFilter fileFilter;

    MediaScanHistory history;

    ProgressBar progressBar;
    /**
     * Folders that were scanned before or changed since the last scan, most recently scanned
     * first; each one also appears in allFolders.
     */
    List recentFolders;
    FolderSelectionListener selectionListener;

    /**
     * Kept so onActivityCreated does not start a second task while one runs, and so onDestroy can
     * cancel it.
     */
    private AsyncTask scanTask = null;

    /**
     * Picks one of four icons from the storage kind and whether the folder is new; for example, an
     * external folder changed since the last scan gets the external new-folder icon.
     */
    static int folderIcon(boolean external, boolean highlighted) {
        if (external) {
            if (highlighted) {
                return R.drawable.icon_media_external_new_folder;
            } else {
                return R.drawable.icon_media_external_old_folder;
            }
        } else {
            if (highlighted) {
                return R.drawable.icon_media_internal_new_folder;
            } else {
                return R.drawable.icon_media_internal_old_folder;
            }
        }
    }


    /**
     * Adds each readable, non-hidden child of root to allFolders, and also to recentFolders when
     * it has a scan time or was modified after lastUpdated. With lastUpdated at 1000, a child
     * modified at 1500 is highlighted and listed in both. A child modified at 900 with no history
     * goes only to allFolders. A lastUpdated of 0 or -1 highlights nothing.
     */
    final synchronized void collectFolders(File root, boolean external, long lastUpdated) {
        File[] files = root.listFiles(this.fileFilter);
        // listFiles returns null when root cannot be listed, and then nothing is added.
        if (files != null) {
            File[] children = files;
            for (File file : children) {
                boolean highlighted;
                if (lastUpdated > 0L && lastUpdated < file.lastModified()) {
                    highlighted = true;
                } else {
                    highlighted = false;
                }
                // getScanTime gives -1 for folders never scanned, so only recorded folders pass
                // the > 0 test.
                long path = this.history.getScanTime(file.getPath());
                if (path > 0L || highlighted) {
                    FolderEntry recent = new RecentFolderEntry(file, external, highlighted, path);
                    this.recentFolders.add(recent);
                }

                FolderEntry entry = new FolderEntry(file, external, highlighted);
                this.allFolders.add(entry);
            }
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the folder listing unless this fragment's task is still running.
        if ((this.scanTask == null)
                || (this.scanTask.getStatus() != AsyncTask.Status.RUNNING)) {
            this.scanTask = new ScanFoldersTask(this).execute();
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btCancel:
                dismiss();
                break;
            case R.id.btExecute:
                // Keys are list positions, and a value may be false for a row that was checked and
                // then cleared, so each one is tested.
                SparseBooleanArray checked = this.folderList.getCheckedItemPositions();
                int numChecked = checked.size();
                // A set, so a folder checked in both the recent and the all section is recorded
                // once.
                Set result = new HashSet();
                for (int i = 0; i < numChecked; i++) {
                    int key = checked.keyAt(i);
                    if (checked.get(key)) {
                        // Header rows are disabled in the adapter, so only folder rows are checked
                        // and the cast holds.
                        FolderEntry entry = (FolderEntry) this.adapter.getItem(key);
                        result.add(entry.file.getPath());
                    }

                }

                // With nothing checked, the dialog stays open and a short toast asks for a folder.
                if (result.isEmpty()) {
                    Toast.makeText(getActivity()
                            , R.string.setting_library_media_scanner_list_select_folder, 0).show();
                    break;
                }

                AlsongAndroid app = ((AlsongAndroid) this.getActivity().getApplicationContext());
                app.sendEventWithLabel("Setting", "Setting_MusicFileScan", "FolderScan");
                // The history is written before the listener runs, so the new lastScanTime is
                // already stored when the listener is called.
                this.history.recordFolders(this.getActivity(), result);
                if (this.selectionListener != null) {
                    this.selectionListener.onFoldersSelected(result);
                }

                dismiss();
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.adapter = new FolderListAdapter(this);
        this.history = MediaScanHistory.getInstance(this.getActivity());
        this.recentFolders = Collections.synchronizedList(new ArrayList());
        this.allFolders = Collections.synchronizedList(new ArrayList());
        this.fileFilter = new ReadableFileFilter(this);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = this.getActivity().getLayoutInflater().inflate(R.layout.setting_library_media, null);
        this.folderList = (ListView) view.findViewById(R.id.lvDirectories);
        this.progressBar = (ProgressBar) view.findViewById(R.id.pbLoading);
        view.findViewById(R.id.btCancel).setOnClickListener(this);
        view.findViewById(R.id.btExecute).setOnClickListener(this);
        this.folderList.setAdapter(this.adapter);
        // Mode 2 is multiple choice, so any number of folders can be checked.
        this.folderList.setChoiceMode(2);
        AlertBuilder builder = new AlertBuilder(this.getActivity());
        AlertBuilder titled = builder.setTitle(R.string.setting_library_media_scanner_list_title);
        // custom content view without any spacing around it
        titled.contentView = view;
        titled.paddingLeft = 0;
        titled.paddingTop = 0;
        titled.paddingRight = 0;
        titled.paddingBottom = 0;
        titled.hasContentPadding = true;
        return builder.create();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // ScanFoldersTask reads this flag before it updates the list and progress bar.
        this.destroyed = true;
        if (this.scanTask != null) {
            // Cancelling with true may interrupt the background listing, and a cancelled AsyncTask
            // does not reach onPostExecute.
            this.scanTask.cancel(true);
            this.scanTask = null;
        }

    }
}
