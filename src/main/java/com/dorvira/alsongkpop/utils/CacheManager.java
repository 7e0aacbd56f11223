package com.dorvira.alsongkpop.utils;

import com.dorvira.alsongkpop.AlsongAndroid;

import java.io.File;

/**
 * The lyric cache folder of the app folder and the worker that sweeps it. The tab shell starts
 * the worker when it resumes and stops it, dropping the instance, when it is destroyed.
 */
public final class CacheManager {
	public static CacheManager instance;

	public File cacheDir;
	public Thread worker;

	private CacheManager() {
		cacheDir = new File(AlsongAndroid.getAppDir(), "lyricCache");
		worker = new CacheCleaner(this, (byte) 0);
	}

	public static CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}
}
