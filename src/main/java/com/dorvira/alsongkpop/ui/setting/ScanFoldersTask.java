/*
 * Fills the folder dialog's lists off the main thread and then shows them. onPreExecute swaps the
 * list for a progress bar. doInBackground lists the primary storage root and each extra storage
 * root through collectFolders, then sorts both lists. onPostExecute refreshes the adapter,
 * pre-checks the folders of the latest scan and swaps the views back.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dorvira.alsongkpop.utils.AlsongUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

final class ScanFoldersTask extends AsyncTask {
    private MediaScanFolderDialog owner;

    public ScanFoldersTask(MediaScanFolderDialog owner) {
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // "mounted" is the storage state that allows reading; in any other state the lists stay
        // empty and the dialog shows an empty list.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            return null;
        } else if (this.owner == null) {
            return null;
        } else {
            Set extroots = new HashSet();
            File root = Environment.getExternalStorageDirectory();
            // Read once, so every root is compared against the same time.
            long lastScanTime = this.owner.history.lastScanTime;
            if (root != null) {
                // The primary root is listed as internal and the roots from collectStorageDirs as
                // external, which decides their icons.
                this.owner.collectFolders(root, false, lastScanTime);
            }

            AlsongUtils.collectStorageDirs(extroots);
            Iterator roots = extroots.iterator();

            while (roots.hasNext()) {
                File extroot = (File) roots.next();
                this.owner.collectFolders(extroot, true, lastScanTime);
            }

            Collections.sort(this.owner.recentFolders, new RecentTimeComparator());
            Collections.sort(this.owner.allFolders, new FileNameComparator());
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Void) result);
        if (this.owner != null && !this.owner.destroyed) {
            // Must run before recentHeaderPos is read, since the adapter computes header positions
            // only there.
            this.owner.adapter.notifyDataSetChanged();
            long lastScanTime = this.owner.history.lastScanTime;
            int startPos = this.owner.adapter.recentHeaderPos;

            // pre-check the folders chosen in the latest scan
            if (startPos >= 0) {
                // Recent rows start just after their header; with the header at 0 and 3 recent
                // folders, rows 1 to 3 are checked or cleared.
                startPos++;

                int endPos = startPos + this.owner.recentFolders.size();

                for (int folder = startPos; folder < endPos; folder++) {
                    FolderEntry i = (FolderEntry) this.owner.adapter.getItem(folder);
                    long path = this.owner.history.getScanTime(i.file.getPath());
                    // A folder is checked only when its stored time equals lastScanTime exactly,
                    // meaning it was part of the latest recordFolders call.
                    boolean checked = path > 0L && path == lastScanTime;
                    this.owner.folderList.setItemChecked(folder, checked);
                }
            }

            this.owner.progressBar.setVisibility(ProgressBar.INVISIBLE);
            this.owner.folderList.setVisibility(ListView.VISIBLE);
        }

    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        if (this.owner != null) {
            this.owner.progressBar.setVisibility(ProgressBar.VISIBLE);
            this.owner.folderList.setVisibility(ListView.INVISIBLE);
        }

    }
}
