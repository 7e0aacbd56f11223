package com.dorvira.alsongkpop.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.db.PlaylistDatabase;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

final class DeleteSongsTask extends AsyncTask
{
	private Context context;
	private ArrayList songs;

	public DeleteSongsTask(Context paramContext, ArrayList paramArrayList)
	{
		this.context = paramContext;
		this.songs = paramArrayList;
	}

	// Removes every song from the media store and the disk, then from the app's databases.
	private Void deleteSongs()
	{
		Iterator localIterator = this.songs.iterator();
		while (true)
		{
			if (localIterator.hasNext())
			{
				MusicElement localMusicElement = (MusicElement)localIterator.next();
				ContentResolver localContentResolver = this.context.getContentResolver();
				if (localContentResolver != null)
					try
					{
						localContentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[] { localMusicElement.songId });
					}
					catch (IllegalStateException localIllegalStateException)
					{
					}
				File localFile = new File(localMusicElement.songId);
				if (localFile.exists())
					localFile.delete();
			}
			else
			{
				MusicDatabase.getInstance(this.context).deleteTracks(this.songs);
				PlaylistDatabase.getInstance(this.context).removeMusics(this.songs);
				return null;
			}
		}
	}

	@Override
	protected final Object doInBackground(Object[] paramArrayOfObject)
	{
		return deleteSongs();
	}
}
