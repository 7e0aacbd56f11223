/*
 * Deletes a list of songs on an AsyncTask background thread. For each MusicElement it removes the
 * media store row and the file named by songId; after the loop it drops the whole list from
 * MusicDatabase and PlaylistDatabase.
 */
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

	public DeleteSongsTask(Context context, ArrayList songs)
	{
		this.context = context;
		this.songs = songs;
	}

	// Removes every song from the media store and the disk, then from the app's databases.
	private Void deleteSongs()
	{
		Iterator iterator = this.songs.iterator();
		while (true)
		{
			if (iterator.hasNext())
			{
				MusicElement song = (MusicElement)iterator.next();
				ContentResolver resolver = this.context.getContentResolver();
				if (resolver != null)
					try
					{
						// songId serves as the file path and is matched against the _data column.
						// An IllegalStateException is swallowed so that the file deletion and the
						// remaining songs still go ahead.
						resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[] { song.songId });
					}
					catch (IllegalStateException e)
					{
					}
				File file = new File(song.songId);
				if (file.exists())
					file.delete();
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
	protected final Object doInBackground(Object[] params)
	{
		return deleteSongs();
	}
}
