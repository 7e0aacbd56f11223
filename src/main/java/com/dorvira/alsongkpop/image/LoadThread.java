package com.dorvira.alsongkpop.image;

import android.graphics.Bitmap;
import android.util.Log;

final class LoadThread extends Thread{
	/* stopped = true means Load Thread will end */
	volatile boolean stopped;

	final AlbumArtManager manager;

	/* Constructor */
	LoadThread(AlbumArtManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		AlbumArtRequest request = null;
		Bitmap bitmap = null;
		
		Log.d("AlbumArtManager", "LoadThread start : " + Thread.currentThread().toString() );
		
		/* Lower the priority of the loading thread */
		android.os.Process.setThreadPriority(android.os.Process.myTid(),
				android.os.Process.THREAD_PRIORITY_BACKGROUND);

		while (!stopped) {
			try {
				// take blocks until a request arrives. An interrupt sets stopped and ends the
				// loop.
				request = (AlbumArtRequest) manager.requestQueue.take();
				if (request.isExactSize())
					bitmap = manager.getCachedBitmap(request);
				else 
					bitmap = manager.getUrlCachedBitmap(request);
				
				if (bitmap == null) {
					Bitmap decoded;
					if (request.isExactSize())
						decoded = request.decode(request.getWidth(), request.getHeight());
					else
						decoded = request.decode(manager.maxWidth, manager.maxHeight);
					
					if (decoded != null) {
						/* resize; the decoded bitmap itself goes to the cache */
						bitmap = AlbumArtManager.scaleBitmap(request, decoded);
						if (bitmap != null) {
							Object key = request.getKey();
							if (key != null) {
								if (request.isExactSize()) {
									synchronized (manager.memoryCache) {
										manager.memoryCache.put(key, decoded);
									}									
								} else {
									synchronized (manager.urlCache) {
										manager.urlCache.put(key, decoded);
									}
								}
							}
						}
					}
				} else {
					bitmap = AlbumArtManager.scaleBitmap(request, bitmap);
				}
				
				// A failed load is still posted, with a null bitmap.
				manager.handler.post(new DeliveryRunnable(manager, bitmap, request));
			} catch (InterruptedException e) {
				stopped = true;
			}
		}
		Log.d("AlbumArtManager", "LoadThread end : " + Thread.currentThread().toString() );
	}
}
