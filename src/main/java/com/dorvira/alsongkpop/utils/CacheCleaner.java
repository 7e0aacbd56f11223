/*
 * Runs on its own thread over the owner's cache directory, creating the directory when it is
 * absent and walking its plain files until the thread is interrupted.
 */
package com.dorvira.alsongkpop.utils;

import java.io.File;
import java.util.Calendar;

public final class CacheCleaner extends Thread
{
	final CacheManager owner;

	private CacheCleaner(CacheManager owner)
	{
		this.owner = owner;
	}

	CacheCleaner(CacheManager owner, byte unused)
	{
		this(owner);
	}

	public final void run()
	{
		Calendar.getInstance().getTimeInMillis();
		// The listing is taken before mkdir, so a missing directory yields null and the loop is
		// skipped.
		File[] files = this.owner.cacheDir.listFiles();
		if (!this.owner.cacheDir.exists())
			this.owner.cacheDir.mkdir();
		if (files != null)
			for (int i = 0; (i < files.length) && (!isInterrupted()); i++)
				if (!files[i].isDirectory())
					files[i].getName().endsWith(".lyc");
	}
}
