package com.dorvira.alsongkpop.image;

import android.graphics.Bitmap;
import android.os.Handler;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Decodes album art on one background thread; both caches recycle evicted bitmaps, so callers only
 * get copies.
 */
public final class AlbumArtManager {
	/*
	 * thread for album art bitmap load, process bitmap resizing, caching
	 */
	private LoadThread loadThread; 
	
	/* cache decoded bitmaps of requests without exact size, data format is raw(no resize) */
	BitmapLruCache urlCache;
	
	/* cache of exact size requests */
	AlbumArtCache memoryCache;
	
	/* queue of requests wating to be processed */
	LinkedBlockingQueue requestQueue;
	
	public int maxWidth;
	public int maxHeight;

	/* post album art callbacks to the handler's thread */
	Handler handler;

	public static AlbumArtManager instance;

	/* callbacks are processed on the creating thread's looper */
	public AlbumArtManager(int maxWidth, int maxHeight) {
		// Must run on a thread with a Looper; callbacks are posted to that thread.
		this(maxWidth, maxHeight, new Handler());
	}

	/* Constructor */
	private AlbumArtManager(int maxWidth, int maxHeight, Handler handler) {
		// Room for about one full-size ARGB_8888 image: 500x500 gives 1,000,000 bytes.
		urlCache = new BitmapLruCache(maxWidth * maxHeight * 4); /* RGB_565=2, ARGB_8888=4 */
		// A 64 MB heap gives a 4 MB cache.
		memoryCache = new AlbumArtCache( (int) (Runtime.getRuntime().maxMemory() >> 4)); /* set to 1/16 of VM */
		requestQueue = new LinkedBlockingQueue();
		this.handler = handler;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}

	/**
	 * Smallest whole factor that fits both sides. 1000x600 into 300x300 needs 2 for height and 4
	 * for width, so 4.
	 */
	static int computeSampleSize(int width, int height, int maxWidth, int maxHeight) {
		int scale = 1;

		if (height > maxHeight || width > maxWidth) {			
			scale = (int) Math.ceil((double) height / maxHeight);
			int scaleWidth = (int) Math.ceil((double) width / maxWidth);
			if (scale < scaleWidth) { scale = scaleWidth; }
		}
		
		return scale;
	}
	
	private static Bitmap copyToRgb565(Bitmap original) {
		Bitmap bitmap = null;
		try {
			bitmap = original.copy(android.graphics.Bitmap.Config.RGB_565, false);
		} catch (OutOfMemoryError oome) {
			// could not allocate memory; return null
		} catch (IllegalStateException ise) {
			// ignore
		} catch (Exception e) {
			// ignore
		}
		return bitmap;
	}
	
	/**
	 * Keeps aspect ratio. An unscaled result is copied to RGB_565, so the argument itself is never
	 * returned. Null if allocation fails.
	 */
	static Bitmap scaleBitmap(AlbumArtRequest request, Bitmap original) {
		boolean copy = true;
		Bitmap resized = null;
		int reqWidth = request.getWidth();
		int reqHeight = request.getHeight();
		int width = original.getWidth();
		int height = original.getHeight();

		if ((reqWidth <= 0 || reqHeight <= 0) ||  /* do not resize */
			(reqWidth >= width && reqHeight >= height)) {
			resized = original;
		} else {
			float reqRatio = (float)reqHeight / (float)reqWidth;
			float ratio = (float)height / (float)width;
			

			 // 400x200 asked as 100x100: reqRatio 1.0 > 0.5, so height becomes 100*200/400 = 50.
			 if (reqRatio > ratio) {
				reqHeight = (reqWidth * height) / width;
			} else if (reqRatio < ratio) {
				reqWidth = (reqHeight * width) / height;
			}

			try {
				resized = Bitmap.createScaledBitmap(original, reqWidth, reqHeight, true);		    	
			} catch (OutOfMemoryError oome) {
				// could not allocate memory
			} catch (IllegalStateException ise) {
				// ignore
			} catch (Exception e) {
				// ignore
			}
			// Same size makes createScaledBitmap return the source, which falls through to the
			// copy below.
			if (resized != original) {
				copy = false;
			} else {
				resized = original;
			}
		}

		if (copy && resized != null) {
			resized = copyToRgb565(resized);
		}
		return resized;		
	}
	
	
	/**
	 * Misses in the memory cache are scaled from the url cache and stored back under the same key.
	 */
	public final Bitmap getCachedBitmap(AlbumArtRequest request) {
		Bitmap bitmap = null;
		Object key = request.getKey();
		if (key == null)
			return null;
		
		/* 1. check bitmap in memory cache */
		synchronized(memoryCache) { /* synchronize */
			bitmap = (Bitmap) memoryCache.get(key);
		}
		
		if (bitmap == null) {
			/* 2. check bitmap in url cache */
			synchronized(urlCache) { /* synchronize */
				bitmap = (Bitmap) urlCache.get(key);
			}
			/* 3. resize bitmap if needed */
			if (bitmap != null) {
				bitmap = scaleBitmap(request, bitmap);
				if (bitmap != null) {
					memoryCache.put(key, bitmap); /* update memory cache */
					bitmap = copyToRgb565(bitmap);
				}
			}
		} else {
			bitmap = copyToRgb565(bitmap);
		}
		
		return bitmap;
	}

	/* get a copy of the bitmap in memory cache with key */
	public final Bitmap peekMemoryCache(Object key) { 
		Bitmap bitmap = null;
		synchronized(memoryCache) {
			bitmap = (Bitmap) memoryCache.get(key);
		}
		
		if (bitmap == null)
			return null;
		
		// The copy stays valid if the cached bitmap is later evicted and recycled.
		bitmap = copyToRgb565(bitmap);
		return bitmap;
	}
	
	public final Bitmap getUrlCachedBitmap(AlbumArtRequest request) {
		Bitmap bitmap = null;
		Object key = request.getKey();
		if (key == null)
			return null;
		
		/* 1. check bitmap in url cache */
		synchronized(urlCache) { /* synchronize */
			bitmap = (Bitmap) urlCache.get(key);
		}
		if (bitmap != null)
			bitmap = copyToRgb565(bitmap);

		return bitmap;
	}
	
	/* get raw bitmap from cache(not resized) */
	public final Bitmap peekUrlCache(Object key) { 
		Bitmap bitmap = null;
		synchronized(urlCache) {
			bitmap = (Bitmap) urlCache.get(key);
		}
		
		if (bitmap == null)
			return null;
		
		bitmap = copyToRgb565(bitmap);
		return bitmap;
	}
	
	public final void enqueue(AlbumArtRequest request) {
		/* 0. Add request to queue */
		try {
			/* put request to queue */
				requestQueue.put(request);
		} catch (InterruptedException e) {
			
		}
		// Locked so concurrent callers start at most one thread.
		synchronized (this) {
			/* 1. Start load thread */
			if (loadThread == null || loadThread.stopped || loadThread.getState() == Thread.State.TERMINATED) {
				loadThread = new LoadThread(this);
				loadThread.setName("AlbumArtThread");
				loadThread.start();
			}
		}			
	}
	
	/**
	 * A request the load thread has already taken is still delivered.
	 */
	public final void cancel(AlbumArtRequest request) {
		requestQueue.remove(request);
	}
}
