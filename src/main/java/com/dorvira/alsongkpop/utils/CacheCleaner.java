package com.dorvira.alsongkpop.utils;

import java.io.File;
import java.util.Calendar;

public final class CacheCleaner extends Thread
{
	final CacheManager owner;

	private CacheCleaner(CacheManager paramCacheManager)
	{
		this.owner = paramCacheManager;
	}

	CacheCleaner(CacheManager paramCacheManager, byte paramByte)
	{
		this(paramCacheManager);
	}

	public final void run()
	{
		Calendar.getInstance().getTimeInMillis();
		File[] arrayOfFile = this.owner.cacheDir.listFiles();
		if (!this.owner.cacheDir.exists())
			this.owner.cacheDir.mkdir();
		if (arrayOfFile != null)
			for (int i = 0; (i < arrayOfFile.length) && (!isInterrupted()); i++)
				if (!arrayOfFile[i].isDirectory())
					arrayOfFile[i].getName().endsWith(".lyc");
	}
}
