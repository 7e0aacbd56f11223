/*
 * Shows a dialog where the user turns a folder filter on or off and browses music folders to
 * choose which ones it covers. A FolderScanTask started from onResume or onMediaScanFinished fills
 * allFolders. refreshList then rebuilds displayedItems from currentFolder for the
 * FolderFilterAdapter, which is built around this fragment. Checked folder paths are kept in
 * checkedFolders and saved to shared preferences as one semicolon-joined string, together with the
 * filter switch. Dismissing the dialog stores the folder that was last shown.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.broadcastreceiver.AlsongMediaScanFinishedListener;
import com.dorvira.alsongkpop.broadcastreceiver.listener.MediaScanFinishedListener;
import com.dorvira.alsongkpop.utils.AlsongUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.PriorityQueue;
import java.util.StringTokenizer;

public final class LocalFolderFilterDialog
        extends DialogFragment
        implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, MediaScanFinishedListener
{
    /**
     * Set in onDestroy and never reset on this instance.
     */
    boolean destroyed;

    /**
     * Set when a media scan finishes while a folder scan is still running; onStop and
     * resetLoadPending clear it.
     */
    boolean loadPending = false;

    /**
     * Top-level folder nodes, listed as they are when currentFolder is null.
     */
    ArrayList allFolders;
    /**
     * Rows backing the list; each refreshList call rebuilds it from scratch.
     */
    ArrayList displayedItems;

    /**
     * Holds folder paths as strings; joinCheckedFolders casts each element to String.
     */
    HashSet checkedFolders;
    CheckBox filterCheckBox;
    private TextView pathView;
    ListView listView;
    ProgressBar progressBar;

    /**
     * Non-null while a folder scan is in flight. refreshList sets it back to null, which lets the
     * next onResume or onMediaScanFinished start another scan.
     */
    FolderScanTask loadTask;
    SharedPreferences prefs;
    private AlsongMediaScanFinishedListener mediaScanListener;
    /**
     * Folder being browsed; null means the top level.
     */
    FolderNode currentFolder;

    private ViewGroup filterContent;
    private FolderFilterAdapter adapter;

    /**
     * Queries the external audio table for rows flagged as music and turns each stored path into a
     * File, dropping paths with no parent directory. Returns null when there is no content
     * resolver, when the query yields no cursor, or when the cursor throws IllegalStateException.
     * The finally block closes the cursor on every path.
     */
    public static ArrayList findMusicFiles(Context context) {
        String[] selectClause = {"_data", "is_music"};
        String queryClause = "is_music = 1";
        Uri mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor musicCursor = null;

        try {
            if (context.getContentResolver() != null) {
                musicCursor = context.getContentResolver().query(mediaUri, selectClause, queryClause, null, null);
            }
            if (musicCursor != null) {
                ArrayList musicFileList = new ArrayList();
                while (musicCursor.moveToNext()) {
                    File musicFile = new File(musicCursor.getString(0));
                    if (musicFile.getParent() != null) {
                        musicFileList.add(musicFile);
                    }
                }
                ArrayList resultList = musicFileList;
                return resultList;
            }
        } catch (IllegalStateException e) {
            return null;

        } finally {
            if (musicCursor != null) {
                musicCursor.close();
            }
        }
        return null;
    }

    /**
     * Splits on semicolons. StringTokenizer drops empty tokens, so "/a;;/b" gives ["/a", "/b"] and
     * "" gives an empty list. It reverses joinCheckedFolders.
     */
    public static ArrayList splitFolderList(String folders) {
        ArrayList folderList = new ArrayList();
        StringTokenizer tokenizer = new StringTokenizer(folders, ";");
        while (tokenizer.hasMoreElements()) {
            folderList.add((String) tokenizer.nextElement());
        }
        return folderList;
    }

    private void updatePathText() {
        if (this.currentFolder != null) {
            this.pathView.setText(this.currentFolder.file.getPath());
        } else {
            this.pathView.setText(getString(R.string.setting_library_local_library_default_path));
        }
    }

    /**
     * The loop runs at most twice. If the current folder has vanished from disk, it falls back to
     * the top level and repeats the reset, and the second pass breaks because currentFolder is
     * then null.
     */
    final void refreshList() {
        while (true) {
            int count = 0;
            // 0 is View.VISIBLE and the 8 on the next line is View.GONE, so the list replaces the
            // spinner.
            this.listView.setVisibility(count);
            this.progressBar.setVisibility(8);
            // Marks the scan as finished, so a later media-scan event starts a fresh scan instead
            // of only setting loadPending.
            this.loadTask = null;
            this.displayedItems.clear();

            if (this.currentFolder != null && (this.currentFolder.file == null || !this.currentFolder.file.exists())) {
                this.currentFolder = null;
                continue;
            }
            break;
        }
        if (this.currentFolder == null) {
            this.displayedItems.addAll(this.allFolders);
        } else {
            // A node with no file acts as the "up" entry; onItemClick treats a null file as a move
            // to the parent.
            FolderNode folderNode = new FolderNode();
            this.displayedItems.add(folderNode);
            for (FolderNode childNode : (PriorityQueue<FolderNode>) this.currentFolder.children) {
                this.displayedItems.add(childNode);
            }
        }

        // Order comes from FolderNode's own comparison, so the up entry's place in the list
        // depends on it as well.
        Collections.sort(this.displayedItems);
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
            // Jumps back to the top after each navigation; skipped when the list is empty.
            if (this.adapter.getCount() > 0) {
                this.listView.setSelection(0);
            }
        }
        // pathView is still null if this runs before onCreateDialog has looked up the layout's
        // views.
        if (this.pathView != null) {
            updatePathText();
        }
    }

    /**
     * Clears loadPending on the given dialog; the result is always false.
     */
    static boolean resetLoadPending(LocalFolderFilterDialog dialog) {
        dialog.loadPending = false;
        return false;
    }

    @Override
    public final void onMediaScanFinished() {
        // Only one scan runs at a time; an event that arrives during a scan is recorded in
        // loadPending instead.
        if (this.loadTask == null) {
            this.loadTask = new FolderScanTask(this);
            this.loadTask.execute(new Void[0]);
        } else {
            this.loadPending = true;
        }
    }

    /**
     * commit writes synchronously. When saveFilterState is true, it also saves the switch state
     * and sets AlsongDataUpdated to true and AlsongDataMerged to false.
     */
    final void saveFolderFilter(String checkedFolderList, boolean saveFilterState) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("filter_checked_folder_list", checkedFolderList);
        if (saveFilterState) {
            editor.putBoolean("use_folder_filter", this.filterCheckBox.isChecked());
            editor.putBoolean("AlsongDataUpdated", true);
            editor.putBoolean("AlsongDataMerged", false);
        }
        editor.commit();
    }

    /**
     * Joins with ";" in the set's iteration order, which HashSet leaves unspecified: {"/a", "/b"}
     * may give "/a;/b" or "/b;/a".
     */
    final String joinCheckedFolders() {
        Iterator iterator = this.checkedFolders.iterator();
        StringBuffer buffer = new StringBuffer();
        while (iterator.hasNext()) {
            String path = (String) iterator.next();
            if (buffer.length() > 0) {
                buffer.append(";");
            }
            buffer.append(path);
        }
        return buffer.toString();
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch gates the list: while it is off, rows cannot be clicked, and the adapter's
        // folderMode flag follows it.
        this.listView.setEnabled(isChecked);
        // Needs the adapter, so onCreateDialog must create it before any call can reach here.
        FolderFilterAdapter folderAdapter = this.adapter;
        folderAdapter.folderMode = isChecked;
        folderAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.prefs = AlsongUtils.getPreferences(getActivity());
        // Paired with the unregister call in onDestroy.
        this.mediaScanListener = new AlsongMediaScanFinishedListener(getActivity(), this);
        this.allFolders = new ArrayList();
        this.displayedItems = new ArrayList();
        this.checkedFolders = new HashSet();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog alertDialog = new MaterialDialog.Builder(getActivity())
                .a(R.string.setting_library_local_library_dialog_title)
                .a()
                .d()
                .e()
                .a(R.layout.setting_library_filter_lollipop, false)
                .e(R.string.select_song_for_add_dialog_okay)
                .f(R.string.playlist_add_neg)
                .a(new FolderFilterDialogCallback(this))
                .h();
        View contentView = alertDialog.b();

        this.filterCheckBox = (CheckBox) contentView.findViewById(R.id.cbFolderFilter);
        this.pathView = (TextView) contentView.findViewById(R.id.tvFilterPath);
        this.listView = (ListView) contentView.findViewById(R.id.lvFilterList);
        this.progressBar = (ProgressBar) contentView.findViewById(R.id.pbLoading);
        this.filterContent = (ViewGroup) contentView.findViewById(R.id.filterContent);

        this.listView.setEnabled(true);
        this.listView.setOnItemClickListener(this);
        updatePathText();
        // The listener is attached before the adapter exists. setChecked must therefore stay after
        // the adapter is created below, or a saved true value would reach onCheckedChanged with a
        // null adapter.
        this.filterCheckBox.setOnCheckedChangeListener(this);
        this.adapter = new FolderFilterAdapter(this);

        boolean filterAllowed = this.prefs.getBoolean("use_folder_filter", false);
        this.filterCheckBox.setChecked(filterAllowed);
        this.listView.setAdapter(this.adapter);

        // setChecked fires the listener only on an actual change, so this call syncs the list and
        // the adapter when the saved value is false.
        onCheckedChanged(this.filterCheckBox, this.filterCheckBox.isChecked());
        return alertDialog;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
        this.mediaScanListener.unregister(getActivity());
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        String lastFolder = null;
        // At the top level a null path is stored, and putString with null removes the key.
        if ((this.currentFolder != null) && (this.currentFolder.file != null)) {
            lastFolder = this.currentFolder.file.getPath();
        }

        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("last_shown_folder", lastFolder);
        editor.commit();
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        FolderNode clickedNode = (FolderNode) this.displayedItems.get(position);
        // the entry without a file is the "up" item
        if (clickedNode.file == null) {
            // The up entry is only added when currentFolder is non-null, so this dereference has a
            // folder to work on. A null parent takes the view back to the top level.
            this.currentFolder = this.currentFolder.parent;
        } else {
            this.currentFolder = clickedNode;
        }
        refreshList();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Starts the first scan; the check stops a resume during a running scan from starting a
        // second one.
        if (this.loadTask == null) {
            this.loadTask = new FolderScanTask(this);
            this.loadTask.execute(new Void[0]);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Drops a pending rescan request once the dialog stops.
        this.loadPending = false;
    }
}
