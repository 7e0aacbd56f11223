/*
 * Bound service that reports the end of a media scan. Each bind returns a new ScanBinder on this
 * service. notifyScanFinished drops the scanner connection and task, broadcasts the finished
 * action, and then either hands the result to each registered ScanListener or, with no listeners,
 * stops the service.
 */
package com.dorvira.alsongkpop.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class AlsongMediaScannerService extends Service {
	static final Uri FILES_URI = MediaStore.Files.getContentUri("external");
	/**
	 * Ordered by CaseInsensitiveComparator, so contains("mp3") matches "MP3", and adding "mp3"
	 * again would not grow the set.
	 */
	static final TreeSet EXTENSIONS = new TreeSet(new CaseInsensitiveComparator());

	MediaScannerConnection scannerConnection;
	Handler handler;
	MediaScanTask scanTask;
	public int scanCount;
	Set listeners;

    static {
        EXTENSIONS.add("MP3");
        EXTENSIONS.add("MPGA");
        EXTENSIONS.add("M4A");
        EXTENSIONS.add("WAV");
        EXTENSIONS.add("AMR");
        EXTENSIONS.add("AWB");
        EXTENSIONS.add("WMA");
        EXTENSIONS.add("OGG");
        EXTENSIONS.add("AAC");
        EXTENSIONS.add("MKA");
        EXTENSIONS.add("MID");
        EXTENSIONS.add("MIDI");
        EXTENSIONS.add("XMF");
        EXTENSIONS.add("RTTTL");
        EXTENSIONS.add("SMF");
        EXTENSIONS.add("IMY");
        EXTENSIONS.add("RTX");
        EXTENSIONS.add("OTA");
        EXTENSIONS.add("MXMF");

        EXTENSIONS.add("MPEG");
        EXTENSIONS.add("MPG");
        EXTENSIONS.add("MP4");
        EXTENSIONS.add("M4V");
        EXTENSIONS.add("3GP");
        EXTENSIONS.add("3GPP");
        EXTENSIONS.add("3G2");
        EXTENSIONS.add("3GPP2");
        EXTENSIONS.add("MKV");
        EXTENSIONS.add("WEBM");
        EXTENSIONS.add("TS");
        EXTENSIONS.add("AVI");
        EXTENSIONS.add("WMV");
        EXTENSIONS.add("ASF");
        
        EXTENSIONS.add("M3U");
        EXTENSIONS.add("M3U8");
        EXTENSIONS.add("FLAC");
        EXTENSIONS.add("MQS");

    }

	@Override
	public void onCreate() {
		super.onCreate();

		// listeners and handler exist only after onCreate, so notifyScanFinished must not run
		// before it.
		listeners = new HashSet();
		// new Handler() binds to the looper of the thread running onCreate, which is the service's
		// main thread.
		handler = new Handler();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Expects scannerConnection to be set. It is disconnected and cleared together with scanTask
	 * before anything is reported, so the next scan starts from empty fields.
	 */
	final void notifyScanFinished(ScanResult result) {
		scannerConnection.disconnect();
		scannerConnection = null;
		scanTask = null;

		sendBroadcast(new Intent("com.dorvira.alsongkpop.ALSONG_MEDIA_SCAN_FINISHED"));

		Iterator iterator;
		// Without bound clients the service has no further work
		if (listeners.isEmpty()) stopSelf();
		else {
			// listeners is a HashSet, so listeners are called in no fixed order.
			iterator = listeners.iterator();
			while(iterator.hasNext()) {
				ScanListener listener = (ScanListener)iterator.next();
				listener.onResult(result);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ScanBinder(this);
	}

}
