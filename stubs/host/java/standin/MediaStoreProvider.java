/*
 * Stand-in for the device's media store (the "media" content provider Android runs), which
 * Robolectric does not have. It answers the MediaStore.Audio.Media and MediaStore.Files queries the
 * app makes from one table, filled from a folder of audio files whose tags (title, artist, album,
 * track, year) and lengths are read with jaudiotagger. It also opens a file path or a media-store
 * address for Robolectric's MediaPlayer shadow when the player opens it (open): a file that is there
 * plays, with its length read from it then; one that is gone fails with an IOException, as on a
 * device. And it gives an album's art from the picture in its files' tags. A file the app asks
 * Android to scan (MediaScannerConnection.scanFile, which calls MediaStore.scanFile) is read and
 * added, as the device's scanner does; a scan of the whole storage (MediaStore.scanVolume, from
 * AndroidHost.mediaScan) also drops what is gone.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MediaStoreProvider extends ContentProvider {
	public static final String AUTHORITY = "media";
	/** The folder of audio files; the start command names it, the tests use stubs/media. */
	public static final String FOLDER_PROPERTY = "alsong.music";

	private static final Map<String, String> MIME_TYPES = new HashMap<>();
	static {
		MIME_TYPES.put("mp3", "audio/mpeg");
		MIME_TYPES.put("m4a", "audio/mp4");
		MIME_TYPES.put("ogg", "audio/ogg");
		MIME_TYPES.put("flac", "audio/flac");
		MIME_TYPES.put("wav", "audio/x-wav");
	}

	/** Held so that the level set on it stays: jaudiotagger logs every file it reads. */
	private static final Logger TAGGER_LOG = Logger.getLogger("org.jaudiotagger");

	private SQLiteDatabase db;
	private final Map<String, Long> artistIds = new HashMap<>();
	private final Map<String, Long> albumIds = new HashMap<>();

	@Override
	public boolean onCreate() {
		TAGGER_LOG.setLevel(Level.OFF);
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, title TEXT,"
				+ " artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER, album_art TEXT,"
				+ " duration INTEGER, mime_type TEXT, year INTEGER, track INTEGER, is_music INTEGER,"
				+ " date_added INTEGER, date_modified INTEGER)");
		addFolder(new File(System.getProperty(FOLDER_PROPERTY, "stubs/media")));
		return true;
	}

	/** Adds every audio file under the folder, in name order. */
	public void addFolder(File folder) {
		File[] files = folder.listFiles();
		if (files == null)
			return;
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory())
				addFolder(file);
			else if (MIME_TYPES.containsKey(extension(file)))
				addFile(file);
		}
	}

	/** Reads the file's tags into a row, as the scanner of a device would; returns the row id. */
	public long addFile(File file) {
		String title = file.getName().replaceFirst("\\.[^.]*$", "");
		String artist = "<unknown>", album = "<unknown>";
		int track = 0, year = 0;
		long duration = 0;
		try {
			AudioFile audio = AudioFileIO.read(file);
			duration = Math.round(audio.getAudioHeader().getPreciseTrackLength() * 1000);
			Tag tag = audio.getTag();
			if (tag != null) {
				title = orElse(tag.getFirst(FieldKey.TITLE), title);
				artist = orElse(tag.getFirst(FieldKey.ARTIST), artist);
				album = orElse(tag.getFirst(FieldKey.ALBUM), album);
				track = number(tag.getFirst(FieldKey.TRACK));
				year = number(tag.getFirst(FieldKey.YEAR));
			}
		} catch (Exception e) {
			// A file jaudiotagger cannot read is still listed, by its name, as a device lists it.
		}
		ContentValues values = new ContentValues();
		values.put("_data", file.getAbsolutePath());
		values.put("title", title);
		values.put("artist", artist);
		values.put("artist_id", idOf(artistIds, artist));
		values.put("album", album);
		values.put("album_id", idOf(albumIds, album));
		values.put("duration", duration);
		values.put("mime_type", MIME_TYPES.get(extension(file)));
		values.put("year", year);
		values.put("track", track);
		values.put("is_music", 1);
		values.put("date_added", System.currentTimeMillis() / 1000);
		values.put("date_modified", file.lastModified() / 1000);
		return db.insertWithOnConflict("audio", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The device's player opening a file path or a media-store address (the row's file): the file's
	 * length, read now; a file or row that is gone fails with an IOException. The shadow's
	 * MediaInfoProvider may not throw it, but the shadow's setDataSource, which calls it, declares it.
	 */
	static ShadowMediaPlayer.MediaInfo open(String address) {
		File file = new File(address);
		if (address.startsWith("content://" + AUTHORITY + "/"))
			try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse(address), new String[] { "_data" }, null, null, null)) {
				file = row != null && row.moveToFirst() ? new File(row.getString(0)) : null;
			}
		if (file == null || !file.isFile())
			return MediaStoreProvider.<RuntimeException>fail(new FileNotFoundException("cannot open " + address));
		try {
			return new ShadowMediaPlayer.MediaInfo(length(file), 0);
		} catch (Exception e) {
			return new ShadowMediaPlayer.MediaInfo(0, 0); // a file jaudiotagger cannot read, as addFile lists it
		}
	}

	/** The audio file's length in milliseconds, as jaudiotagger reads it. */
	static int length(File file) throws Exception {
		return (int) Math.round(AudioFileIO.read(file).getAudioHeader().getPreciseTrackLength() * 1000);
	}

	@SuppressWarnings("unchecked")
	private static <E extends Exception> ShadowMediaPlayer.MediaInfo fail(Exception e) throws E {
		throw (E) e;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("audio");
		if (!isAudio(uri))
			return null;
		if (isItem(uri))
			builder.appendWhere("_id = " + Long.parseLong(uri.getLastPathSegment()));
		return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (!isAudio(uri))
			return 0;
		if (isItem(uri)) {
			selection = "_id = ?";
			selectionArgs = new String[] { uri.getLastPathSegment() };
		}
		int count = db.delete("audio", selection, selectionArgs);
		if (count > 0)
			getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return isAudio(uri) ? db.update("audio", values, selection, selectionArgs) : 0;
	}

	/**
	 * MediaStore.scanFile: an audio file is read and added (a file scanned again is read anew), and
	 * its uri handed back under EXTRA_STREAM; anything else gives no uri, as on a device. And
	 * MediaStore.scanVolume.
	 */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (MediaStore.SCAN_VOLUME_CALL.equals(method))
			return scanVolume();
		if (!MediaStore.SCAN_FILE_CALL.equals(method))
			return null;
		Bundle out = new Bundle();
		File file = new File(arg);
		if (file.isFile() && MIME_TYPES.containsKey(extension(file))) {
			Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, addFile(file));
			getContext().getContentResolver().notifyChange(uri, null);
			out.putParcelable(Intent.EXTRA_STREAM, uri);
		}
		return out;
	}

	/**
	 * MediaStore.scanVolume, the system's scan of the whole storage: rows whose files are gone are
	 * dropped and the folder's files read again.
	 */
	private Bundle scanVolume() {
		try (Cursor rows = db.query("audio", new String[] { "_data" }, null, null, null, null, null)) {
			while (rows.moveToNext())
				if (!new File(rows.getString(0)).exists())
					db.delete("audio", "_data = ?", new String[] { rows.getString(0) });
		}
		addFolder(new File(System.getProperty(FOLDER_PROPERTY, "stubs/media")));
		getContext().getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * external/audio/albumart/ALBUM_ID: the album's art as a device's scanner keeps it, the picture
	 * in the tags of the album's first file that has one; none when no file of the album has one.
	 */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		List<String> segments = uri.getPathSegments();
		if (segments.size() == 4 && "albumart".equals(segments.get(2))) {
			try (Cursor cursor = db.query("audio", new String[] { "_data" }, "album_id = ?", new String[] { segments.get(3) }, null, null, "_data")) {
				while (cursor.moveToNext()) {
					try {
						Tag tag = AudioFileIO.read(new File(cursor.getString(0))).getTag();
						if (tag == null || tag.getFirstArtwork() == null)
							continue;
						File art = File.createTempFile("albumart", null, getContext().getCacheDir());
						art.deleteOnExit();
						Files.write(art.toPath(), tag.getFirstArtwork().getBinaryData());
						ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(art, ParcelFileDescriptor.MODE_READ_ONLY);
						// Robolectric's shadow closes the file; Android's own close would go on into
						// libcore's descriptor bookkeeping, which JDK 17 does not open to it.
						ReflectionHelpers.setField(descriptor, "mClosed", true);
						return descriptor;
					} catch (Exception e) {
						// A file whose tags cannot be read has no art for the album.
					}
				}
			}
		}
		throw new FileNotFoundException("no album art: " + uri);
	}

	/** external/audio/media[/id] and external/file[/id]: the audio rows. */
	private static boolean isAudio(Uri uri) {
		String path = uri.getPath();
		return path != null && (path.startsWith("/external/audio/media") || path.startsWith("/external/file"));
	}

	private static boolean isItem(Uri uri) {
		return uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+");
	}

	private static String extension(File file) {
		String name = file.getName();
		return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
	}

	private static long idOf(Map<String, Long> ids, String name) {
		Long id = ids.get(name);
		if (id == null)
			ids.put(name, id = (long) ids.size() + 1);
		return id;
	}

	private static String orElse(String value, String fallback) {
		return value == null || value.trim().isEmpty() ? fallback : value.trim();
	}

	private static int number(String value) {
		try {
			return Integer.parseInt(value.replaceFirst("/.*", "").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
