/*
 * Finds the on-disk album art folder under the app's external cache directory and deletes stale
 * files from it. UrlAlbumArtRequest reads and writes PNG files in that folder. The singleton
 * instance holds no state, and both helpers are static.
 */
package com.dorvira.alsongkpop.image;

import android.content.Context;

import java.io.File;

public final class AlbumArtFileCache {
	private static AlbumArtFileCache instance;
	
	public static AlbumArtFileCache getInstance() {
		if (instance == null) {
			instance = new AlbumArtFileCache();
		}
		return instance;
	}
	
	/* get file-chache folder(check external cache dir before), continue creating folder if needed */
	static File getCacheDir(Context context, boolean createOnNoFolder) {
		File folder = null;
		try {
            File cacheDir = context.getExternalCacheDir();
            // A null result means external storage is unavailable, and callers then skip disk
            // caching.
            if (cacheDir == null) return null;
            
            boolean exist = false;
        	folder = new File(cacheDir + File.separator + "bugs_albumart");
        	exist = folder.exists();

        	if (exist) {
        		return folder;
        	} else {
        		if (createOnNoFolder) {
        			// mkdir creates only the last folder, so a failure falls through and returns
        			// null.
        			if (folder.mkdir())
        				return folder;
        		}
        	}     		
		} catch (Exception e) {
			
		}
		return null;
	}
	
	/* delete files that elapsed more than 15 days from now */
	public static void clearOldFiles(Context context) {
		File dirCache = getCacheDir(context, false);
		if (dirCache != null) {
			File[] files = dirCache.listFiles();
			long now = System.currentTimeMillis();
			for (File file: files) {
				// 15 days is 1,296,000,000 ms, which still fits in an int. A file is deleted when
				// it was last modified before now minus that span, and FileCache refreshes that
				// time on each hit.
				if (now - (60 * 60 * 24 * 15 * 1000 /* 15days */) > file.lastModified()) {
					file.delete();
				}
			}
		}
	}
}
