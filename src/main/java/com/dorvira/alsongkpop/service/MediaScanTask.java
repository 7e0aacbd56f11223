/*
 * Finds media files under the given directories that the media store lacks or holds with an older
 * modification time, and passes each one to the service's MediaScannerConnection. Progress is
 * reported to the service's listeners. The task is both the connection's client and the filter
 * used for directory listing. ScanBinder.startScan creates it, connects the connection and
 * executes it; doScan then waits on this object for onMediaScannerConnected before submitting
 * files. Progress runs from 10 to 30 during the directory walk and from 30 to 100 as scan
 * callbacks arrive, and reaching 100 schedules the success notice.
 */
package com.dorvira.alsongkpop.service;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

final class MediaScanTask extends AsyncTask implements MediaScannerConnection.MediaScannerConnectionClient, FileFilter {
    /**
     * Set by onMediaScannerConnected under this object's lock. doScan reads it under the same lock
     * before and after its timed wait.
     */
    private boolean ready;
    /**
     * Maps media store paths to modification times in milliseconds, and accept compares file dates
     * against it. Below API 11 it stays empty, so every file with a listed extension is accepted.
     */
    private Map mediaDates;
    /**
     * Files found by the walk. Being a TreeSet of File, it holds each path once, ordered by path.
     */
    private TreeSet pendingFiles;
    private int scannedCount;
    /**
     * Size of pendingFiles when submission starts, and the divisor for file-scan progress.
     */
    private int totalCount;
    final AlsongMediaScannerService service;

    MediaScanTask(AlsongMediaScannerService service) {
        this.service = service;
    }

    // 스캔 핵심 스레드.
    private ScanResult doScan(Set ... sets) {
        // Type 0 progress makes every listener's onScanStop run; type 1 carries a percentage.
        this.publishProgress(new Object[]{Integer.valueOf(0)});
        // Only the first set passed to execute is read.
        Set paths = sets[0];
        ScanResult result;
        String state = Environment.getExternalStorageState();
        // Any state other than mounted, including read-only, ends the scan with MEDIA_UNMOUNT
        // before listeners receive any percentage.
        if(!"mounted".equals(state)) {
            // 외부 저장소가 마운트되지 않음
            result = ScanResult.MEDIA_UNMOUNT;
        } else {
            ContentResolver resolver = this.service.getContentResolver();
            if(resolver == null) {
                result = ScanResult.MEDIA_UNMOUNT;
            } else {
                Map dates = new TreeMap();
                if(Build.VERSION.SDK_INT >= 11) {
                    Uri uri = AlsongMediaScannerService.FILES_URI;
                    String[] projection = new String[]{"_data", "date_modified"};
                    Cursor cursor = resolver.query(uri, projection, null, null, "_data");
                    if(cursor != null) {
                        while(cursor.moveToNext()) {
                            String path = cursor.getString(0);
                            int modified = cursor.getInt(1);
                            // The store's date_modified is in seconds and File.lastModified is in
                            // milliseconds, so a stored 1700 becomes 1700000.
                            long modifiedMillis = modified * 1000L;
                            dates.put(path, Long.valueOf(modifiedMillis));
                        }

                        cursor.close();
                    }
                }

                // This must be set before queuePaths, because accept reads it for every candidate
                // file.
                this.mediaDates = dates;
                this.publishProgress(new Object[]{Integer.valueOf(1), Integer.valueOf(10)});
                this.queuePaths(paths);

                this.publishProgress(new Object[]{Integer.valueOf(1), Integer.valueOf(30)});
                // With nothing to scan the connection is never used. Progress jumps straight to
                // 100, and that alone triggers the success notice.
                if(!this.pendingFiles.isEmpty()) {
                    synchronized(this) {
                        if(!this.ready) {
                            try {
                                // Waits up to 5 seconds for onMediaScannerConnected. An interrupt
                                // just ends the wait early, and the second check decides the
                                // result.
                                this.wait(5000L);
                            } catch (InterruptedException e) {
                                ;
                            }
                        }

                        if(!this.ready) {
                            result = ScanResult.MEDIA_SCANNER_SERVICE_UNAVAILABLE;
                            return result;
                        }
                    }

                    this.totalCount = this.pendingFiles.size();
                    // Resetting the service's scanCount gives onScanCompleted's duplicate check a
                    // fresh start for this run.
                    this.service.scanCount = 0;
                    Iterator iterator = this.pendingFiles.iterator();

                    while(iterator.hasNext()) {
                        File file = (File)iterator.next();
                        MediaScannerConnection connection = this.service.scannerConnection;
                        // scanFile only queues the request, and results arrive through
                        // onScanCompleted, so doScan can return SUCCESS before any file is done. A
                        // dropped connection stops submission with
                        // MEDIA_SCANNER_SERVICE_UNAVAILABLE.
                        if(connection.isConnected()) {
                            this.service.scannerConnection.scanFile(file.getPath(), (String)null);
                        } else {
                            result = ScanResult.MEDIA_SCANNER_SERVICE_UNAVAILABLE;
                            return result;
                        }
                    }
                } else {
                    this.publishProgress(new Object[]{Integer.valueOf(1), Integer.valueOf(100)});
                }

                result = ScanResult.SUCCESS;
            }
        }

        return result;
    }

    /**
     * Adds accepted files under directory to pendingFiles, recursing into accepted subdirectories.
     * listFiles filters through accept, so hidden and .nomedia entries are never entered. A null
     * listing adds nothing.
     */
    private void scanDirectory(File directory) {
        File[] files = directory.listFiles(this);
        if(files != null) {
            int count = files.length;

            for(int index = 0; index < count; ++index) {
                File file = files[index];
                if(file.isDirectory()) {
                    this.scanDirectory(file);
                } else {
                    this.pendingFiles.add(file);
                }
            }
        }

    }

    /**
     * Starts a fresh pendingFiles, walks each root path and publishes progress after each root.
     */
    private void queuePaths(Set paths) {
        this.pendingFiles = new TreeSet();
        int size = paths.size();
        int index = 0;
        Iterator iterator = paths.iterator();

        while(iterator.hasNext()) {
            String path = (String)iterator.next();
            this.scanDirectory(new File(path));
            // Progress after the i-th of n roots is 10 + 20 * i / n, so with 4 roots the values
            // are 15, 20, 25 and 30.
            Object[] progress = new Object[2];
            progress[0] = Integer.valueOf(1);
            ++index;
            // 디렉터리 탐색은 10%에서 30% 구간
            progress[1] = Integer.valueOf((int)(10.0 + 0.2 * index / size * 100.0));
            this.publishProgress(progress);
        }

    }

    /**
     * Rejects hidden entries and any name containing .nomedia. It accepts other directories so the
     * walk can descend into them. A readable file is accepted only when its extension is listed
     * and the media store has either no date for it or an older one.
     */
    @Override
    public final boolean accept(File file) {
        boolean accepted;
        if(file.isHidden()) {
            accepted = false;
        } else if(file.getName().contains(".nomedia")) {
            accepted = false;
        } else if(file.isDirectory()) {
            accepted = true;
        } else if(!file.canRead()) {
            accepted = false;
        } else {
            String name = file.getName();
            // 46 is the '.' character, and the extension is whatever follows the last dot.
            // "song.mp3" gives "mp3"; "song" (start 0) and "song." (start equal to the length) are
            // rejected.
            int extensionStart = name.lastIndexOf(46) + 1;
            if(extensionStart > 0 && extensionStart < name.length()) {
                String extension = name.substring(extensionStart);
                if(AlsongMediaScannerService.EXTENSIONS.contains(extension)) {
                    Long knownModified = (Long)this.mediaDates.get(file.getPath());
                    if(knownModified != null) {
                        // A file not modified since the store's record is skipped, and an equal
                        // time counts as unchanged.
                        if(file.lastModified() <= knownModified.longValue()) {
                            accepted = false;
                            return accepted;
                        }
                    }

                    accepted = true;
                    return accepted;
                }
            }

            accepted = false;
        }

        return accepted;
    }

    @Override
    protected final Object doInBackground(Object ... params) {
        return this.doScan((Set[])params);
    }

    /**
     * Called by the connection once it is connected. Being synchronized, the flag change and
     * notify pair with the wait in doScan.
     */
    @Override
    public final synchronized void onMediaScannerConnected() {
        this.ready = true;
        this.notify();
    }

    /**
     * Success is not reported here because files are still scanning after doScan returns; it comes
     * from the progress-100 path instead. Failures go straight to notifyScanFinished.
     */
    @Override
    protected final void onPostExecute(Object value) {
        ScanResult result = (ScanResult)value;
        if(result != ScanResult.SUCCESS) {
            this.service.notifyScanFinished(result);
        }

    }

    /**
     * Runs on the main thread before doInBackground and tells each registered listener that the
     * scan started.
     */
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        Iterator iterator = this.service.listeners.iterator();

        while(iterator.hasNext()) {
            ScanListener listener = (ScanListener)iterator.next();
            listener.onScanStart();
        }

    }

    @Override
    protected final void onProgressUpdate(Object ... values) {
        // values[0] selects the event. For type 1, values[1] is forwarded to every listener, and
        // 100 posts ScanCompleteRunnable 500 ms later on the service handler.
        int type = ((Integer)values[0]).intValue();
        switch(type) {
        case 0:
            Iterator stopIterator = this.service.listeners.iterator();

            while(stopIterator.hasNext()) {
                ScanListener listener = (ScanListener)stopIterator.next();
                listener.onScanStop();
            }
            break;
        case 1:
            int progress = ((Integer)values[1]).intValue();
            Iterator progressIterator = this.service.listeners.iterator();

            while(progressIterator.hasNext()) {
                ScanListener listener = (ScanListener)progressIterator.next();
                listener.onProgress(progress);
            }

            if(progress == 100) {
                this.service.handler.postDelayed(new ScanCompleteRunnable(this), 500L);
            }
            break;
        default:
            break;
        }

    }

    /**
     * Called once per finished file. With 10 files, the 5th callback gives 30 + 0.7 * 0.5 * 100 =
     * 65 and the 10th gives 100. A value equal to the last one published is dropped, so several
     * files that land on the same integer produce one update.
     */
    @Override
    public final void onScanCompleted(String path, Uri uri) {
        ++this.scannedCount;
        // 파일 스캔은 30%에서 100% 구간
        int progress = (int)(30.0 + 0.7 * ((double)this.scannedCount / this.totalCount) * 100.0);
        if(progress > 0 && this.service.scanCount != progress) {
            this.service.scanCount = progress;
            this.publishProgress(new Object[]{Integer.valueOf(1), Integer.valueOf(progress)});
        }

    }
}
