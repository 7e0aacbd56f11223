/*
 * Keeps, for each folder path, the time that folder was last picked for a scan, plus the time of
 * the latest pick, in one process-wide instance. The data is read once from a private file when
 * the instance is created. It is written back in full after each recordFolders call. The folder
 * dialog reads getScanTime and lastScanTime to list, bold and pre-check folders.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MediaScanHistory {
    private static MediaScanHistory instance;

    /**
     * -1 until a history file is read, 0 after a damaged file was discarded, otherwise the
     * milliseconds of the latest recordFolders call.
     */
    long lastScanTime;

    /**
     * Maps a path to its Long time; it is a concurrent map because ScanFoldersTask reads it from
     * its background thread.
     */
    private Map scanTimes;

    {
        this.scanTimes = new ConcurrentHashMap();
        this.lastScanTime = -1L;
    }

    private MediaScanHistory(Context context) {
        this.loadHistory(context);
    }

    /**
     * The first caller's Context loads the file; later calls return the same instance and ignore
     * their argument.
     */
    public static synchronized MediaScanHistory getInstance(Context context) {
        if (instance == null) {
            instance = new MediaScanHistory(context);
        }

        return instance;
    }

    /**
     * File layout: an int format version, the lastScanTime long, an entry count long, then for
     * each entry a time long and a UTF path. Paths that no longer exist are skipped, so deleted
     * folders drop out on load.
     */
    private void loadHistory(Context activity) {
        DataInputStream in = null;

        try {
            in = new DataInputStream(activity.openFileInput("media_scanner_history.dat"));
            // format version
            in.readInt();
            this.lastScanTime = in.readLong();
            long count = in.readLong();

            for (int i = 0; (long)i < count; ++i) {
                long timestamp = in.readLong();
                File path = new File(in.readUTF());
                if (path.exists()) {
                    this.scanTimes.put(path.getPath(), Long.valueOf(timestamp));
                }
            }
        } catch (FileNotFoundException e) {
            // no history saved yet
        } catch (IOException e) {
            // unreadable history: start over
            this.scanTimes.clear();
            // A partial read may already have put entries in the map, so the map is cleared and
            // the file deleted to start again empty.
            this.lastScanTime = 0L;
            activity.deleteFile("media_scanner_history.dat");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    ;
                }
            }
        }
    }

    /**
     * Rewrites the whole file in the layout loadHistory expects, with version 1; write errors are
     * dropped and the in-memory map stays as it is.
     */
    private void saveHistory(Context context) {
        DataOutputStream dos = null;
        Set paths = this.scanTimes.keySet();

        try {
            // Mode 0 is private mode, which replaces the file rather than appending to it.
            dos = new DataOutputStream(context.openFileOutput("media_scanner_history.dat", 0));
            dos.writeInt(1);
            dos.writeLong(this.lastScanTime);
            dos.writeLong((long) paths.size());
            Iterator iterator = paths.iterator();

            while (iterator.hasNext()) {
                String path = (String) iterator.next();
                dos.writeLong(((Long) this.scanTimes.get(path)).longValue());
                dos.writeUTF(path);
            }

            return;
        } catch (FileNotFoundException e) {
            ;
        } catch (IOException e) {
            ;
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException ignored) {
                    ;
                }
            }

        }

    }

    /**
     * Returns -1 for paths never recorded, which callers treat as not scanned.
     */
    public final long getScanTime(String path) {
        Long time = (Long) this.scanTimes.get(path);
        return time != null ? time.longValue() : -1L;
    }

    /**
     * Stamps every given path with one shared time, so the dialog can tell which folders belong to
     * the latest scan by an exact match with lastScanTime.
     */
    public final void recordFolders(Context context, Set folders) {
        this.lastScanTime = System.currentTimeMillis();

        String path;
        for (Iterator iterator = folders.iterator(); iterator.hasNext(); this.scanTimes.put(path, Long.valueOf(this.lastScanTime))) {
            path = (String) iterator.next();
        }

        int size = this.scanTimes.size();
        // keep only the 1024 most recently scanned folders
        if ((long) size > 1024L) {

            // ScanHistoryEntry orders by time, oldest first, so each poll removes the oldest scan;
            // with 1030 paths, the 6 oldest are dropped.
            PriorityQueue queue = new PriorityQueue(size);
            Iterator keys = this.scanTimes.keySet().iterator();

            while (keys.hasNext()) {
                String path2 = (String) keys.next();
                long time = ((Long) this.scanTimes.get(path2)).longValue();

                ScanHistoryEntry entry = new ScanHistoryEntry();
                entry.time = time;
                entry.path = path2;
                queue.add(entry);
            }

            while ((long) queue.size() > 1024L) {
                ScanHistoryEntry old = (ScanHistoryEntry) queue.poll();
                this.scanTimes.remove(old.path);
            }
        }

        // Saved on every call, whether or not entries were trimmed.
        this.saveHistory(context);
    }
}
