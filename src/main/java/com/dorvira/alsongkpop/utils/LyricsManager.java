/*
 * Static entry point for lyrics: it reads tag lyrics through EmbeddedLyrics and sidecar .lrc
 * files, hashes audio files, fetches lyric XML through a LyricRequest, stores results in
 * MusicDatabase and LyricDbHelper, and parses lyric text into LyricLineList entries. Running
 * LyricLoader threads are kept in lyricLoaders, keyed by MusicElement, so startLyricLoader and
 * cancelLyricLoader pair up across calls. recentLyrics is a 20-entry most-recently-used list of
 * key and lyric pairs, locked on itself by rememberRecent and getRecentLyric. Three getters expose
 * serviceMessage fields and return null while it is unset.
 */
package com.dorvira.alsongkpop.utils;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

import com.dorvira.alsongkpop.library.LyricDbHelper;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.utils.hangul.AddressNames;
import com.dorvira.alsongkpop.utils.hangul.IpaToIndonesian;
import com.dorvira.alsongkpop.utils.hangul.IpaToRoman;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class LyricsManager {

	/**
	 * Brand and ABI, then manufacturer and model, sent with every fetchLyricXml request.
	 */
	private static final String deviceKey = Build.BRAND + "_" + Build.CPU_ABI;
	private static final String modelKey = Build.MANUFACTURER + "_" + Build.MODEL;

	/**
	 * At most one loader per MusicElement key; Hashtable synchronizes each put and remove.
	 */
	static Map lyricLoaders = new Hashtable();
	static ServiceMessage serviceMessage = null;
	/**
	 * Oldest entry at index 0 and newest at the end; rememberRecent keeps it at 20 entries or
	 * fewer.
	 */
	private static ArrayList recentLyrics = new ArrayList(20);

	public static String getServiceMessage() {
		return serviceMessage != null ? serviceMessage.message : null;
	}

	public static String readEmbeddedLyrics(File file) {
		try {
			if(file.exists()) {
				String lyrics = EmbeddedLyrics.extractLyrics(file);
				// Results of 20 characters or fewer count as no lyrics, and an OutOfMemoryError
				// during extraction also gives null.
				return lyrics != null && lyrics.length() > 20 ? lyrics : null;
			}

			return null;

		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static String computeHash(String path) {
		if (path == null)
			return null;

		File file = null;
		String type = null;
		// The type is the lowercased text after the last dot, so "/music/A.MP3" gives "mp3"; a
		// path ending in a dot leaves it null, and a path with no dot passes the whole lowercased
		// path.
		int sep = path.lastIndexOf(".");
		if (sep + 1 < path.length())
			type = path.substring(sep + 1).toLowerCase();
		file = new File(path);

		return AlsongUtils.computeFileHash(file, type);
	}

	public static String fetchLyricXml(String key, LyricRequest request) {
		String lyric = null;
		try {
			// Any exception from the request is swallowed and shows as null.
			lyric = request.requestLyricXml(key, deviceKey, modelKey);
		} catch (Exception e) {
		}
		return lyric;
	}

	public static String buildLyricHeader(String[] lyricInfo) {
		StringBuffer buffer = new StringBuffer();
		String header = null;

		try {
			// Joins fields 4, 5, 3 and 8 with newlines only when field 8 exceeds 10 characters; an
			// array shorter than 9 or a null field throws inside the try and gives null.
			if (lyricInfo[8].length() > 10)
				header = buffer.append(lyricInfo[4]).append("\n")
						.append(lyricInfo[5]).append("\n").append(lyricInfo[3])
						.append("\n").append(lyricInfo[8]).toString();
		} catch (Exception e) {
		}

		return header;
	}

	/**
	 * Splits on <br> after upper-case <BR> is lowered; tokens of 10 characters or fewer are
	 * skipped, and longer ones hold one character, an mm:ss.xx stamp, one more character, then the
	 * line text.
	 */
	public static List parseTimedLines(Context context, String lyric) {
		String[] lrcTokens = lyric.replaceAll("<BR>", "<br>").split("<br>");
		String[] converted = new String[1];
		String[] indexes = new String[1];
		Vector indexIds = new Vector();
		String line;
		List lines = new ArrayList();
		LyricLineList lastLine = null;
		int langId = AlsongUtils.getLanguageCode(context);
		int displayMode = AlsongUtils.getLyricMode(context);
		int len, res, j;

		long time;
		String tt;
		for (String token : lrcTokens) {
			len = token.length();
			if (token.length() > 10) {
				tt = token.substring(1, 9);
				// Seconds and hundredths digits are joined before scaling: 01:23.45 gives 1 *
				// 60000 + 2345 * 10 = 83450 ms. A non-digit here throws NumberFormatException out
				// of the method.
				time = (Long.parseLong(tt.substring(0, 2)) * 60000 + Long
						.parseLong(tt.substring(3, 5) + tt.substring(6, 8)) * 10);

				line = token.substring(10);
				converted[0] = new String("");
				res = 0;

				indexes[0] = new String("");
				indexIds.clear();

				// The line's characters plus a trailing 0 for the encoder.
				char[] text = new char[len - 10 + 1];
				for (j = 0; j < len - 10; j++)
					text[j] = line.charAt(j);
				text[j] = 0;

				j = AddressNames.encodeToJamoCodes(text, indexes, indexIds);

				// Transliteration runs only when the encoder produced codes; langId 0 picks
				// IpaToRoman and any other value IpaToIndonesian, and res > 0 marks converted[0]
				// usable.
				if (j > 0) {
					text = new char[j + 1];
					int i;
					for (i = 0; i < j; i++)
						text[i] = indexes[0].charAt(i);
					text[i] = 0;

					if (langId == 0)
						res = IpaToRoman.transliterate(text, j, indexIds,
								converted);
					else
						res = IpaToIndonesian.transliterate(text, j,
								indexIds, converted);
				}

				// Same time as the previous entry adds to it, an earlier time attaches as sub
				// text, and a later time starts a new entry. Mode 1 shows the original, mode 2 the
				// converted line when there is one, and mode 0 both.
				if (lastLine != null && lastLine.time == time) {
					if (displayMode == 1) {
						lastLine.addLine(line, true, false);
						lastLine.addText(" ");
					} else if (displayMode == 2) {
						if (res > 0)
							lastLine.addLine(converted[0], true, true);
						else
							lastLine.addLine(line, true, false);
						// Mode 2 passes the original text to addText, where the other modes add a
						// space.
						lastLine.addText(line);
					} else if (displayMode == 0) {
						lastLine.addLine(line, true, false);
						lastLine.addText(" ");

						if (res > 0) {
							lastLine.addLine(converted[0], true, true);
							lastLine.addText(" ");
						}
					}

				} else if (lastLine != null && time < lastLine.time) {
					if (displayMode == 1) {
						lastLine.addSubText(line);
						lastLine.addText(" ");
					} else if (displayMode == 2) {
						if (res > 0)
							lastLine.addLine(converted[0], false, true);
						else
							lastLine.addSubText(line);
						lastLine.addText(line);
					} else if (displayMode == 0) {
						lastLine.addSubText(line);
						lastLine.addText(" ");

						if (res > 0) {
							lastLine.addLine(converted[0], false, true);
							lastLine.addText(" ");
						}
					}
				} else {
					lastLine = new LyricLineList();
					lastLine.time = time;

					if (displayMode == 1) {
						lastLine.addLine(line, true, false);
						lastLine.addText(" ");
					} else if (displayMode == 2) {
						if (res > 0)
							lastLine.addLine(converted[0], true, true);
						else
							lastLine.addLine(line, true, false);
						lastLine.addText(line);
					} else if (displayMode == 0) {
						lastLine.addLine(line, true, false);
						lastLine.addText(" ");

						if (res > 0) {
							lastLine.addLine(converted[0], true, true);
							lastLine.addText(" ");
						}
					}

					lines.add(lastLine);
				}
			}
		}

		return lines;
	}

	public static void startLyricLoader(Context context,
			MusicElement element, LyricsListener listener) {
		if (element == null)
			return;

		LyricLoader executor;
		executor = new LyricLoader(context, element, listener);

		// A loader already stored for this element is replaced in the map but not cancelled.
		lyricLoaders.put(element, executor);
		executor.cancelled = false;
		executor.start();
	}

	public static void cacheLyric(Context context, String lyric,
			String lyricKey, String filesig) {
		MusicDatabase db = MusicDatabase.getInstance(context);
		// File signature maps to lyric key, then lyric key maps to lyric text.
		db.saveHash(filesig, lyricKey);

		LyricDbHelper lyricsDb = LyricDbHelper.getInstance();
		lyricsDb.saveLyric(lyricKey, lyric);
	}

	public static void rememberRecent(String key, String lyric) {
		Pair p;

		if (key == null || key.length() == 0)
			return;

		synchronized (recentLyrics) {
			int len = recentLyrics.size(), i, found = -1;
			for (i = 0; i < len; i++) {
				if (((String) ((Pair) recentLyrics.get(i)).first).equals(key)) {
					found = i;
					break;
				}
			}

			// Removing a matching entry first moves a repeated key to the end instead of
			// duplicating it.
			if (found != -1)
				recentLyrics.remove(found);

			// With 20 keys stored, a new key evicts index 0 and lands at index 19.
			if (recentLyrics.size() == 20) {
				p = (Pair) recentLyrics.remove(0);
				if (((String) p.first).equals(key)) {
					recentLyrics.add(p);
					return;
				}
			}

			p = Pair.create(key, lyric);
			recentLyrics.add(p);
		}
	}

	public static boolean cancelLyricLoader(MusicElement element) {
		LyricLoader thread;
		boolean cancelled = false;

		// True only when a loader was registered and its thread was still alive; a registered
		// loader leaves the map either way.
		thread = (LyricLoader) lyricLoaders.remove(element);
		if (thread != null) {
			cancelled = thread.isAlive();
			thread.cancelled = true;
			thread.cancel();

			return cancelled;
		}

		return cancelled;
	}

	public static String getServiceStartTime() {
		return serviceMessage != null ? serviceMessage.startTime : null;
	}

	public static String getCachedLyric(String key) {
		LyricDbHelper lyricsDb = LyricDbHelper.getInstance();
		return lyricsDb.loadLyric(key, false);
	}

	public static String getServiceEndTime() {
		return serviceMessage != null ? serviceMessage.endTime : null;
	}

	public static String readSidecarLrc(String filename) {
		File file;
		int dotIdx = filename.lastIndexOf('.');
		// A missing dot, or a dot only at index 0, gives null; otherwise "/sdcard/a.mp3" looks for
		// "/sdcard/a.lrc".
		if (dotIdx <= 0)
			return null;

		filename = filename.substring(0, dotIdx) + ".lrc";

		file = new File(filename);
		if (file.exists())
			return LyricFileReader.readLyrics(file);

		return null;
	}
	
	public static List parseSimpleLines(String lyric) {
		// Records are split on the U+FF03 character, each as seconds|text with fractional seconds
		// allowed: "12.5|hi" starts at 12500 ms and "3|" gives an empty line at 3000 ms. Grouping
		// by time matches parseTimedLines, without transliteration.
		String[] lines = lyric.split("[\uff03]");
		List linesList = new ArrayList();
		LyricLineList line = null;
		
		for(String raw : lines) {
			String[] elements = raw.split("[|]");
			if(elements.length > 0) {
				long startTime = (long)(Double.parseDouble(elements[0]) * 1000);
				String text;
				
				if(elements.length == 1)
					text = "";
				else
					text = elements[1];

				if(line != null && line.time == startTime)
					line.addLine(text, true, false);
				else if(line != null && startTime < line.time)
					line.addSubText(text);
				else {
					line = new LyricLineList();
					line.time = startTime;
					line.addLine(text, true, false);
					linesList.add(line);
				}
			}
		}
		
		return linesList;
	}

	public static String getRecentLyric(String key) {
		int i, found = -1, len;
		Pair item;

		if (key == null || key.length() == 0)
			return null;

		synchronized (recentLyrics) {
			len = recentLyrics.size();
			for (i = 0; i < len; i++) {
				if (((String) ((Pair) recentLyrics.get(i)).first).equals(key)) {
					found = i;
					break;
				}
			}

			if (found == -1)
				return null;
			else {
				// A hit moves to the end, so reading a key also refreshes its place in the
				// eviction order.
				item = (Pair) recentLyrics.remove(found);
				if (item == null)
					return null;

				recentLyrics.add(item);
				return (String) item.second;
			}
		}
	}
}
