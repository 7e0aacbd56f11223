/*
 * Keeps a play history of songs in memory, keyed by songId in a TreeMap and filled from rm.dat in
 * the external cache folder when the manager is built. addRecentByTime and addMostPlayed copy
 * songs from that map into a caller's list through a priority queue ordered by TimeComparator or
 * CountComparator. clear empties both the map and the file.
 */
package com.dorvira.alsongkpop.recent;

import android.content.Context;
import android.util.Log;

import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.TreeMap;

public final class RecentMusicManager {
	public Context context;
	public Map recentMap;

	public RecentMusicManager(Context context) {
		this.context = context;

		recentMap = new TreeMap();
		loadFromFile();
	}

	private void loadFromFile() {
		synchronized (recentMap) {
			Map map = recentMap;
			{
				java.io.ObjectInputStream objectinputstream = null;
				boolean flag = false;
				long now = System.currentTimeMillis();
				try {
					File file = context.getExternalCacheDir();
					// With no external cache folder nothing is read and the flag stays false, so
					// the map is left empty and nothing is deleted.
					if (file == null) {
						objectinputstream = null;
					} else {
						String path = (new StringBuilder()).append(file).append(File.separator).append("rm.dat").toString();
						// The file lies in shared storage, so only songs are read back from it: any
						// other class is refused before it is made, and the history is reset.
						objectinputstream = new ObjectInputStream(new FileInputStream(path)) {
							@Override
							protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
								if (!MusicElement.class.getName().equals(desc.getName()))
									throw new InvalidClassException(desc.getName());
								return super.resolveClass(desc);
							}
						};
						// File layout: an int version, used only in the log line, an int count,
						// then that many records, each made of a long time, an int count and a
						// serialized MusicElement.
						int version = objectinputstream.readInt();
						int size = objectinputstream.readInt();
						Log.d("RecentMusicFileManager", (new StringBuilder("File structure version : ")).append(version).append(", count : ").append(size).toString());
						for (int k = 0; k < size; k++) {
							long time = objectinputstream.readLong();
							int count = objectinputstream.readInt();
							MusicElement musicelement = (MusicElement) objectinputstream.readObject();
							// entries older than 15 days are skipped
							if (time >= now - 1296000000L) {
								RecentMusic recentmusic = new RecentMusic(time, count, musicelement);
								// A later record with the same songId replaces an earlier one.
								map.put(musicelement.songId, recentmusic);
							}
						}
					}
				} catch (FileNotFoundException filenotfoundexception) {
					// Any of these failures sets the flag, and when clear runs it also discards
					// the entries already put into the map before the error.
					flag = true;
				} catch (IOException ioexception) {
					flag = true;
				} catch (ClassNotFoundException classnotfoundexception) {
					flag = true;
				} finally {
					if (objectinputstream != null) {
						try {
							objectinputstream.close();
						} catch (IOException ioexception1) {
						}
					}
				}
				// a missing or unreadable file resets the history
				if (flag) {
					clear();
				}
				return;
			}
		}
	}

	/**
	 * Empties the map and deletes rm.dat, under the same lock that loadFromFile uses.
	 */
	public void clear() {
		synchronized (recentMap) {
			recentMap.clear();
			// rm.dat lives in the external cache folder, where it is read and written
			File dir = context.getExternalCacheDir();
			if (dir != null)
				new File(dir, "rm.dat").delete();
			return;
		}
	}

	/**
	 * Appends songs to arraylist newest first until it holds 500 items, counting any it already
	 * held, or until an entry falls at or before the same cutoff loadFromFile uses; because the
	 * queue is newest first, every entry after that one is older.
	 */
	public void addRecentByTime(ArrayList arraylist) {
		final Map map = recentMap;
		java.util.Comparator comparator = new TimeComparator(this);
		if (map.isEmpty()) {
			return;
		} else {
			PriorityQueue priorityqueue = new PriorityQueue(map.size(), comparator);
			for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); priorityqueue.add(((java.util.Map.Entry) iterator.next()).getValue()))
			{
			}
			long l = System.currentTimeMillis();
			while (!priorityqueue.isEmpty() && arraylist.size() < 500) {
				RecentMusic recentmusic = (RecentMusic) priorityqueue.poll();
				if (l - 1296000000L >= recentmusic.time) {
					break;
				}
				arraylist.add(recentmusic.music);
			}
			return;
		}
	}

	/**
	 * Appends songs played at least 3 times, highest count first, until arraylist holds 100 items;
	 * entries below 3 are polled and dropped, and an empty map adds nothing.
	 */
	public void addMostPlayed(ArrayList arraylist) {
		final Map map = recentMap;
		java.util.Comparator comparator = new CountComparator(this);
		if (map.isEmpty()) {
			return;
		} else {
			PriorityQueue priorityqueue = new PriorityQueue(map.size(), comparator);
			for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); priorityqueue.add(((java.util.Map.Entry) iterator.next()).getValue()))
			{
			}
			do {
				if (priorityqueue.isEmpty()) {
					break;
				}
				if (arraylist.size() >= 100) {
					break;
				}
				RecentMusic recentmusic = (RecentMusic) priorityqueue.poll();
				if (recentmusic.count >= 3) {
					arraylist.add(recentmusic.music);
				}
			} while (true);
			return;
		}
	}
}
