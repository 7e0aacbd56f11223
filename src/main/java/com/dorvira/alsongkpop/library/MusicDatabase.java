/*
 * Reads the device's audio library through the MediaStore content provider and turns its rows into
 * MusicElement objects for song, artist, album, folder, search and playlist views. It also keeps a
 * local SQLite store, opened through TagDbHelper, for file hashes and streaming track entries.
 * Most song lists come from one shared reader, queryMusic, which limits rows to music, may apply
 * the folder filter saved in shared preferences, skips files no longer on disk and appends to a
 * list the caller passes in. Playlist loading merges MediaStore rows with a separate playlist
 * database and attaches that database to the local store to join streaming tracks. Each public
 * method that uses the local store opens the shared db field, uses it and closes it in a finally
 * block, so no connection is left open between calls.
 */
package com.dorvira.alsongkpop.library;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.db.PlaylistDatabase;
import com.dorvira.alsongkpop.ui.setting.LocalFolderFilterDialog;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.ArtistComparator;
import com.dorvira.alsongkpop.utils.ChosungComparator;
import com.dorvira.alsongkpop.utils.MusicElementComparator;
import com.dorvira.alsongkpop.utils.TitleComparator;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Singleton whose db field is replaced by each open and cleared by closeDb; the methods that use
 * it are synchronized on the one instance, so two of them never share a half-open connection.
 */
public final class MusicDatabase {

    /**
     * Created once in the constructor and reused for every readable or writable open.
     */
    private TagDbHelper helper = null;
    /**
     * Null between calls; set by openReadableDb or openWritableDb and reset to null by closeDb.
     */
    private SQLiteDatabase db = null;

    private final SharedPreferences prefs;
    private final Context context;

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static MusicDatabase instance;

    private static final String dataColumn = AlsongUtils.sortOrderOf(MediaStore.Audio.Media.DATA);
    private static final String titleColumn = AlsongUtils.sortOrderOf(MediaStore.Audio.Media.TITLE);
    private static final String trackColumn = AlsongUtils.sortOrderOf(MediaStore.Audio.Media.TRACK);
    public static final String artistColumn = AlsongUtils.sortOrderOf(MediaStore.Audio.Media.ARTIST);
    public static final String albumColumn = AlsongUtils.sortOrderOf(MediaStore.Audio.Media.ALBUM);
    /**
     * Names a column of the attached playlist_db schema, so a query that sorts by it only works
     * while that database is attached, as in loadPlaylistTracks.
     */
    public static final String playlistDetailsIdColumn = AlsongUtils.sortOrderOf("playlist_db.playlist_details._id");

    /**
     * Mixes tag_table columns with order_num from the attached playlist database, so any query
     * using it needs playlist_db attached first.
     */
    public static final String[] tagTableProjection = { "tag_table._id", "tag_table._data", "tag_table.album_art", "tag_table.duration",
            "tag_table.artist", "tag_table.album", "tag_table.title", "tag_table.mime_type", "tag_table.year",
            "tag_table.track", "playlist_db.playlist_details.order_num" };
    /**
     * Projection for the streaming join in loadPlaylistTracks; that method finds its columns by
     * name with getColumnIndexOrThrow, not by position.
     */
    public static final String[] streamingTableProjection = { "streaming_table._id", "streaming_table.track_id", "streaming_table.artist",
            "streaming_table.title", "streaming_table.image", "streaming_table.image", "streaming_table.duration",
            "playlist_db.playlist_details.order_num" };
    public static final String[] mediaProjection = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Albums.ALBUM_ART, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.TRACK };
    public static final String[] streamingColumns = { "_id", "track_id", "artist", "title" };
    public static final String[] artistProjection = new String[] {MediaStore.Audio.Artists.ARTIST, MediaStore.Audio.Media.DATA};
    public static final String[] albumProjection = new String[] { "album_art", "artist", "album_count", "album_year", "album", "_data" };
    public static final String[] idDataProjection = new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA};
    public static final String[] hashKeyProjection = { "_id", "_data", "hash", "timestamp" };

    /**
     * Readers depend on these positions: index 0 is read as the id, 2 as the path, 3 as album_id
     * and 11 as date_added, and col[1..9] are looked up from entries 2..10, so reordering this
     * array changes what every reader copies.
     */
    private static final String[] mediaStoreColumns = new String[] { "_id",
            "is_music", "_data", "album_id", "duration", "artist", "album", "title",
            "mime_type", "year", "track", "date_added" };

    /**
     * Synchronized so that two first calls cannot create two instances; the application context is
     * stored so the singleton does not keep a shorter-lived component alive.
     */
    public static synchronized MusicDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new MusicDatabase(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Only builds the helper; no database is opened until a method calls openReadableDb or
     * openWritableDb.
     */
    private MusicDatabase(Context context) {
        this.context = context;
        prefs = AlsongUtils.getPreferences(this.context);
        helper = new TagDbHelper(this, this.context.getApplicationContext());
    }

    // true only when a folder filter is set and the song's folder is not one of the checked folders
    private static boolean isAllowedFolder(String songPath, ArrayList<String> folderlist) {
        boolean allowed = false;

        // With no filter list the result stays false, and callers keep every song.
        if ( folderlist != null ) {
            File f = new File( songPath );
            String filename = f.getParent();

            // A path with no parent directory also gives false.
            if ( filename != null ) {
                allowed = true;
                // The loop does not stop at the first hit; any matching folder sets the result to
                // false. Example: list ["/sdcard/Music"], song "/sdcard/Music/a.mp3" gives false
                // and callers keep it, while "/sdcard/Other/b.mp3" gives true and callers drop it.
                for ( String folderpath : folderlist ) {
                    if ( filename.equals( folderpath ) ) {
                        allowed = false;
                    }
                }
            }
        }

        return allowed;
    }

    /**
     * Treats the literal text "null" in any letter case as a missing value, so "NULL" becomes
     * null; an empty string is returned unchanged.
     */
    private static String nullIfNullString(String  s) {
        if (s  == null) {
            return null;
        }

        if (s.toLowerCase().equals("null")) {
            return null;
        }

        return s;
    }

    /**
     * Returns null when the use_folder_filter preference is off, and a null list makes
     * isAllowedFolder false for every song, so nothing is filtered out.
     */
    private ArrayList<String> getFilterFolders() {
        ArrayList<String> folderlist = null;

        if ( prefs.getBoolean("use_folder_filter", false) ) {
            folderlist = LocalFolderFilterDialog.splitFolderList( prefs.getString( "filter_checked_folder_list", null ) );
        }

        return folderlist;
    }

    /**
     * Appends matching MediaStore rows to musicList. maxSize counts entries already in the list
     * before the call, and when sort is true TitleComparator re-sorts the whole list, earlier
     * entries included.
     */
    private void queryMusic(final ArrayList<MusicElement> musicList, String clause, String[] args, String sortOrder, boolean filterFolders, int maxSize, boolean sort) {
        Cursor musicCursor = null;
        Uri queryStringUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        // Every query is limited to IS_MUSIC = 1; a caller's clause is wrapped in parentheses so
        // its OR terms cannot escape that limit, e.g. "a OR b" becomes "is_music = 1 AND (a OR
        // b)".
        if (clause == null) {
            clause = String.format("%s = 1", MediaStore.Audio.AudioColumns.IS_MUSIC);
        } else {
            clause = String.format("%s = 1 AND (%s)", MediaStore.Audio.AudioColumns.IS_MUSIC, clause);
        }

        if (sortOrder == null) {
            // The default order ranks titles by their first character: those in the first BETWEEN
            // range get 1, A to Z and a to z get 2, all others 3, and ties are ordered by title
            // with the LOCALIZED collation.
            sortOrder = " (CASE WHEN substr(title,1, 1) BETWEEN '\u3131' AND '\ud7a3' THEN 1  WHEN substr(title, 1, 1) BETWEEN 'A' AND 'Z' THEN 2  WHEN substr(title, 1, 1) BETWEEN 'a' AND 'z' THEN 2  ELSE 3  END), title COLLATE LOCALIZED ASC";
        }

        // Read once per call, before the query runs.
        ArrayList<String> filterlist = getFilterFolders();

        try {
            ContentResolver resolver = context.getContentResolver();
            // These early returns leave musicList untouched, and the finally block still runs.
            if ( resolver == null ) { return; }
            musicCursor = resolver.query( queryStringUri, mediaStoreColumns, clause, args, sortOrder );

            if ( musicCursor == null ) { return; }

            // col[0] is never filled; the id is read straight from position 0 instead.
            int col[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            // i = 1 looks up mediaStoreColumns[2] and i = 9 looks up mediaStoreColumns[10], so
            // col[i] pairs each field number given to setFieldAt with its cursor column.
            for (int i = 1; i <= 9; i++) {
                col[i] = musicCursor.getColumnIndex(mediaStoreColumns[i + 1]);
            }

            // The size test runs after moveToNext, so reading stops as soon as the list holds
            // maxSize entries. For example, loadRecentlyAdded passes 500 and stops after the 500th
            // kept song.
            while ((musicCursor.moveToNext()) && (musicList.size() < maxSize)) {
                String songPath = musicCursor.getString(2); // DATA
                File file = new File(songPath);

                // When filterFolders is false the folder check is skipped entirely; otherwise a
                // row is kept only when isAllowedFolder returns false.
                if ((filterFolders == false) || (isAllowedFolder(songPath, filterlist) == false)) {
                    // MediaStore can still list files that have been deleted; those rows are
                    // skipped.
                    if (file.exists()) {

                        MusicElement mediaElement = new MusicElement();

                        mediaElement.trackId = musicCursor.getInt(0);

                        for (int i = 1; i <= 9; i++) {
                            // Only the artist gets the localized placeholder when it is empty or
                            // MediaStore's unknown marker; every other field is copied raw, null
                            // included.
                            if (i == TagColumn.ARTIST.code) {
                                String artistName = musicCursor.getString(col[i]);
                                if ((TextUtils.isEmpty(artistName) == true) || (MediaStore.UNKNOWN_STRING.equals(artistName))) {
                                    artistName = context.getResources().getString(R.string.msg_unknown);
                                }

                                mediaElement.setFieldAt(i, artistName);
                            } else {
                                mediaElement.setFieldAt(i, musicCursor.getString(col[i]));
                            }
                        }

                        mediaElement.albumId = musicCursor.getString(3);
                        // Column 11 is date_added, which is stored in lastPlayed.
                        mediaElement.lastPlayed = musicCursor.getLong(11); // TIME ADDED
                        musicList.add(mediaElement);
                    }
                }
            }

            if (sort == true) {
                // The in-memory sort replaces whatever order the SQL query produced.
                Collections.sort(musicList, new TitleComparator());
            }

        } catch (IllegalStateException ise) {

        } finally {
            if (musicCursor != null) {  //close cursor and release resources
                musicCursor.close();
            }
        }
    }

    /**
     * Appends the streaming tracks of a playlist group. It uses the db field as already opened by
     * its caller, attaches the alsong.db file as playlist_db so the join and the qualified
     * projection names resolve, and leaves closing db to the caller.
     */
    private void loadPlaylistTracks(ArrayList<Pair<Integer, MusicElement>> songs, int groupId) {
        Cursor cursor = null;

        try {
            String dbPath = context.getApplicationContext().getDatabasePath("alsong.db").getPath();
            // The database path is placed directly into the SQL text.
            db.execSQL("attach database '" + dbPath + "' as playlist_db");

            // The join keeps only playlist_details rows of this group whose path equals a
            // streaming track_id; groupId is an int, so only its digits go into the SQL text.
            cursor = db.query( "streaming_table INNER JOIN playlist_db.playlist_details on (" +
                                    "playlist_db.playlist_details.group_id = " + groupId + " AND " +
                                    "playlist_db.playlist_details.path = streaming_table.track_id)",
                                 streamingTableProjection, null, null, null, null, playlistDetailsIdColumn );

            // An empty result skips the loop and goes straight to the detach.
            if (cursor != null && cursor.moveToFirst()) {
                final int COL_ARTIST = cursor.getColumnIndexOrThrow("artist");
                final int COL_TRACK_ID = cursor.getColumnIndexOrThrow("track_id");
                final int COL_TITLE = cursor.getColumnIndexOrThrow("title");
                final int COL_IMAGE = cursor.getColumnIndexOrThrow("image");
                final int COL_DURATION = cursor.getColumnIndexOrThrow("duration");
                final int COL_ORDER_NUM = cursor.getColumnIndexOrThrow("order_num");

                MusicElement playlistMusic;
                do {
                    playlistMusic = new MusicElement();
                    playlistMusic.artist = nullIfNullString(cursor.getString(COL_ARTIST));
                    playlistMusic.sourceType = "streaming";
                    // track_id is read twice: as an int for trackId and as text for songId.
                    playlistMusic.trackId = cursor.getInt(COL_TRACK_ID);
                    playlistMusic.songId = nullIfNullString(cursor.getString(COL_TRACK_ID));
                    playlistMusic.title = nullIfNullString(cursor.getString(COL_TITLE));
                    playlistMusic.imageUrl = nullIfNullString(cursor.getString(COL_IMAGE));
                    playlistMusic.duration = nullIfNullString(cursor.getString(COL_DURATION));
                    // The pair's first value is order_num, which lets callers place streaming
                    // tracks among the local ones from loadPlaylist.
                    songs.add(Pair.create(cursor.getInt(COL_ORDER_NUM), playlistMusic));

                } while (cursor.moveToNext());
            }

            // Detaching frees the playlist_db alias on this connection for the next attach.
            db.execSQL( "detach playlist_db" );
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void openWritableDb() {
        // Replaces the shared db field; every caller pairs this with closeDb in a finally block.
        db = helper.getWritableDatabase();
    }

    private void openReadableDb() {
        // Replaces the shared db field; every caller pairs this with closeDb in a finally block.
        db = helper.getReadableDatabase();
    }

    /**
     * Counts MediaStore rows added after timestamp, with no music, folder or file-existence check.
     * timestamp is in milliseconds and DATE_ADDED in seconds, so 90,000 becomes the argument "90".
     * A null or empty cursor gives 0.
     */
    public final synchronized int countAddedSince(long timestamp) {
        String clause = MediaStore.Audio.Media.DATE_ADDED + " > ?";
        String[] args = new String[] { String.valueOf(timestamp / 1000) };

        Cursor musicCursor = null;
        Uri queryStringUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[] { "count(*)" };

        int count = 0;
        try {
            musicCursor = context.getContentResolver().query(queryStringUri, projection, clause, args, null);

            if ( musicCursor != null ) {
                if (musicCursor.moveToFirst()) {
                    count = musicCursor.getInt(0);
                }
            }

        } finally {
            if (musicCursor != null) {
                musicCursor.close();
            }
        }

        return count;
    }

    /**
     * Returns the stored hash for path only while the file is unchanged since saveHash recorded
     * it; otherwise it returns null.
     */
    public final synchronized String findHash(String path) {
        File file = new File(path);
        // A missing file returns null before any database work happens.
        if (file.exists() == false) { return null; }

        String hashKey = null;
        Cursor hashCursor = null;

        int col[] = { 0, 0 };

        try {
            openReadableDb();

            String clause = "_data = ?";
            hashCursor = db.query("hash_key_table", hashKeyProjection, clause, new String[] { path }, null, null, null);
            // Returning here still runs the finally block, which closes the cursor and the
            // database.
            if ((hashCursor == null) || (hashCursor.getCount() == 0) || (hashCursor.moveToFirst() == false)) { return null; }

            // col[0] receives the index of "hash" and col[1] that of "timestamp", entries 2 and 3
            // of hashKeyProjection.
            for (int i = 0; i < 2; i++) {
                col[i] = hashCursor.getColumnIndex(hashKeyProjection[i + 2]);
            }

            long timestamp = hashCursor.getLong(col[1]);
            // saveHash stored file.lastModified() as the timestamp, so an equal or older
            // modification time means the file is unchanged. Example: stored 5000, file now 6000,
            // so null is returned and the caller has to compute a new hash.
            if (file.lastModified() <= timestamp) {    // file is not modified
                hashKey = hashCursor.getString(col[0]);
            }
        } catch (Exception ignored) {
        } finally {
            if (hashCursor != null) {
                hashCursor.close();
            }

            closeDb();
        }

        return hashKey;
    }

    /**
     * Works when db is already null and always leaves it null, so the next open starts a new
     * connection.
     */
    public final void closeDb() {
        if (db != null) {
            db.close();
        }

        db = null;
    }

    /**
     * Stores the hash together with the file's current modification time, which findHash later
     * compares against; a null argument or a missing file stores nothing.
     */
    public final synchronized void saveHash(String path, String hashKey) {
        if ((path == null) || (hashKey == null)) {
            return;
        }

        File file = new File(path);
        if (file.exists() == false) { return; }

        ContentValues values = new ContentValues();

        values.put(MediaStore.Audio.AudioColumns.DATA, path);
        values.put("hash", hashKey);
        values.put("timestamp", file.lastModified());

        try {
            openWritableDb();
            // Failures are ignored here; SQLiteDatabase.insert itself reports errors by returning
            // -1, which is not checked.
            db.insert("hash_key_table", null, values);
        } catch (Exception ignored) {
        } finally {
            closeDb();
        }
    }

    /**
     * Removes the rows in tag_table and hash_key_table whose _data equals each track's songId, so
     * songId must hold the file path; all deletes run in one transaction.
     */
    public final synchronized void deleteTracks(ArrayList<MusicElement> tracks) {
        try {
            openWritableDb();
            db.beginTransaction();

            // One array is reused for every track; delete binds its value during each call.
            String[] arg = new String[1];

            for (MusicElement msc : tracks) {
                arg[0] = msc.songId;
                db.delete("tag_table", MediaStore.Audio.Media.DATA + " = ?",  arg);
                db.delete("hash_key_table", MediaStore.Audio.Media.DATA + " = ?",  arg);
            }

            // Marking success before endTransaction makes it commit; without that call
            // endTransaction rolls back every delete.
            db.setTransactionSuccessful();
            db.endTransaction();

        } finally {
            closeDb();
        }
    }

    /**
     * Fills playlist with (order_num, track) pairs for one group: first the local MediaStore
     * tracks whose path matches a playlist entry, then the streaming tracks from
     * loadPlaylistTracks. The pairs are added in query order and are not sorted by order_num here.
     */
    public final synchronized void loadPlaylist(ArrayList<Pair<Integer, MusicElement>> playlist, int groupId) {
        try {
            // The local store is opened here for loadPlaylistTracks; the local-file part below
            // reads MediaStore and PlaylistDatabase instead.
            openReadableDb();

            Cursor musicCursor = null;
            Cursor playlistDetailsCursor = null;
            Map<String, Integer> dataToIndexMap;
            Uri queryStringUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

            // leaving this block early still loads the streaming tracks below
            musicQuery:
            try {
                dataToIndexMap = new HashMap<>();
                ContentResolver resolver = context.getContentResolver();

                if (resolver == null) {
                    break musicQuery;
                }

                // Rows are ordered by path so that each position recorded in the map can be
                // revisited later with moveToPosition.
                musicCursor = resolver.query(queryStringUri, mediaStoreColumns,
                        MediaStore.Audio.Media.IS_MUSIC + " = 1", null,
                        MediaStore.Audio.Media.DATA);

                if (musicCursor == null) {
                    break musicQuery;
                }

                int index = 0;
                // Maps each path to its cursor position; if a path appears twice, the later
                // position wins.
                while (musicCursor.moveToNext()) {
                    dataToIndexMap.put(musicCursor.getString(2), index); // DATA
                    index++;
                }

                int col[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

                for (int i = 1; i <= 9; i++) {
                    col[i] = musicCursor.getColumnIndex(mediaStoreColumns[i + 1]);
                }

                // PlaylistDatabase is a separate store, opened here and closed after the matching
                // loop.
                PlaylistDatabase playlistDb = PlaylistDatabase.getInstance(context);
                playlistDb.openReadable();
                playlistDetailsCursor = playlistDb.queryMusicsByGroup(groupId);

                // If either cursor is empty no local tracks are added, but the streaming tracks
                // are still loaded afterwards.
                if ((musicCursor != null) && (playlistDetailsCursor != null) && (musicCursor.getCount() > 0) && (playlistDetailsCursor.getCount() > 0)) {
                    final int COL_ORDER = playlistDetailsCursor.getColumnIndex("order_num");
                    final int COL_PATH = playlistDetailsCursor.getColumnIndex("path");

                    int orderNum;
                    Integer idx;
                    while (playlistDetailsCursor.moveToNext()) {
                        orderNum = playlistDetailsCursor.getInt(COL_ORDER);
                        // Playlist entries with no matching MediaStore path, such as the streaming
                        // track IDs that loadPlaylistTracks joins on, are skipped here.
                        idx = dataToIndexMap.get(playlistDetailsCursor.getString(COL_PATH));
                        if (idx != null) {
                            // Unlike queryMusic, this path checks neither that the file exists nor
                            // the folder filter.
                            musicCursor.moveToPosition(idx);
                            MusicElement playlistMusic = new MusicElement();

                            playlistMusic.trackId = musicCursor.getInt(0); // ID

                            for (int i = 1; i <= 9; i++) {
                                if (i == TagColumn.ARTIST.code) {
                                    String artistName = musicCursor.getString(col[i]);
                                    if ((TextUtils.isEmpty(artistName) == true) || (MediaStore.UNKNOWN_STRING.equals(artistName))) {
                                        artistName = context.getResources().getString(R.string.msg_unknown);
                                    }

                                    playlistMusic.setFieldAt(i, artistName);
                                } else {
                                    playlistMusic.setFieldAt(i, musicCursor.getString(col[i]));
                                }
                            }

                            playlistMusic.albumId = musicCursor.getString(3); // album_id
                            playlistMusic.lastPlayed = musicCursor.getLong(11); // time added
                            playlist.add(new Pair<>(orderNum, playlistMusic));
                        }
                    }
                }

                playlistDb.close();
            } catch (IllegalStateException ignored) {

            } finally {
                if (musicCursor != null) {
                    musicCursor.close();
                }

                if (playlistDetailsCursor != null) {
                    playlistDetailsCursor.close();
                }
            }

            // Streaming pairs are appended after all local pairs.
            loadPlaylistTracks(playlist, groupId);
        } finally {
            // Closes the local store whether loadPlaylistTracks finished or threw.
            closeDb();
        }
    }

    /**
     * Converts fromTime from milliseconds to DATE_ADDED's seconds, leaves the folder filter off
     * and stops at 500 entries, counting any already in the list. With a null sortOrder the
     * default title ranking of queryMusic applies.
     */
    public final synchronized void loadRecentlyAdded(ArrayList<MusicElement> musicList, long fromTime, String sortOrder) {
        String clause = MediaStore.Audio.Media.DATE_ADDED + " > ?";
        String[] args = new String[] { String.valueOf(fromTime / 1000) };

        queryMusic(musicList, clause, args, sortOrder, false, 500, false);
    }

    public final synchronized void searchTracks(ArrayList<MusicElement> musicList, String key) {
        // A key made only of whitespace, such as "  ", returns without adding anything, while an
        // empty key "" falls through and loads the whole filtered library.
        if ((key.isEmpty() == false) && (key.trim().isEmpty() == true)) { return; }

        final String[] col = new String[] { MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.TITLE };

        // Splits on each single whitespace character; args holds three placeholders per word, one
        // for each searched column.
        String[] keys = key.split("\\s");
        String[] args = new String[keys.length * 3];

        int argsIndex = 0;

        // Example "foo bar": the clause becomes "( artist LIKE ? AND artist LIKE ? ) OR ( album
        // LIKE ? AND album LIKE ? ) OR ( title LIKE ? AND title LIKE ? )" with args %foo%, %bar%
        // repeated per column, so a song matches when one column contains every word.
        if ((key.length() > 0) && (keys.length > 0)) {
            StringBuffer colExpr = new StringBuffer(100);
            StringBuffer sqlExpr = new StringBuffer(100);

            for (int i = 0; i < 3; i++) {
                if (sqlExpr.length() > 0) {
                    sqlExpr.append(" OR ");
                }

                sqlExpr.append("( ");

                // Cleared for each column so that column's AND chain starts fresh.
                colExpr.delete(0, colExpr.length());

                for (int j = 0; j < keys.length; j++) {
                    if (colExpr.length() > 0) {
                        colExpr.append(" AND ");
                    }
                    colExpr.append(String.format("%s LIKE ?", col[i]));
                    // args is filled in the same order the placeholders appear in the clause.
                    args[argsIndex++] = "%" + keys[j] + "%";
                }

                sqlExpr.append(colExpr.toString());
                sqlExpr.append(" )");
            }

            // Search results are folder filtered and sorted by TitleComparator.
            queryMusic(musicList, sqlExpr.toString(), args, null, true, Integer.MAX_VALUE, true);

            return;
        }

        queryMusic(musicList, null, null, null, true, Integer.MAX_VALUE, true);
    }

    /**
     * Adds the tracks whose _id appears in ids, in the order of ids. It reads every MediaStore
     * audio row with no music or folder filter, keeps those whose file exists, indexes them by _id
     * and then looks each id up. Unknown ids are skipped, and a repeated id adds the same object
     * twice.
     */
    public final synchronized void loadTracksByIds(final ArrayList<MusicElement> musicList, int ids[]) {
        Uri queryStringUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Map<Integer, MusicElement> map = new HashMap<>();
        Cursor musicCursor = null;

        try {
            ContentResolver resolver = context.getContentResolver();

            if (resolver == null) {
                return;
            }

            musicCursor = resolver.query( queryStringUri, mediaStoreColumns, null, null, null );

            if (musicCursor == null) {
                return;
            }

            int col[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

            for (int i = 1; i <= 9; i++) {
                col[i] = musicCursor.getColumnIndex(mediaStoreColumns[i + 1]);
            }

            while (musicCursor.moveToNext()) {
                MusicElement mediaElement = new MusicElement();
                String songPath = musicCursor.getString(2); // DATA
                File file = new File(songPath);

                if (file.exists()) {
                    // The chained assignment sets trackId and keeps the same value as the map key.
                    int id = mediaElement.trackId = musicCursor.getInt(0);

                    for (int i = 1; i <= 9; i++) {
                        if (i == TagColumn.ARTIST.code) {
                            String artistName = musicCursor.getString(col[i]);
                            if ((TextUtils.isEmpty(artistName) == true) || (MediaStore.UNKNOWN_STRING.equals(artistName))) {
                                artistName = context.getResources().getString(R.string.msg_unknown);
                            }

                            mediaElement.setFieldAt(i, artistName);
                        } else {
                            mediaElement.setFieldAt(i, musicCursor.getString(col[i]));
                        }
                    }

                    mediaElement.albumId = musicCursor.getString(3);
                    mediaElement.lastPlayed = musicCursor.getLong(11); // time added
                    map.put(id, mediaElement);
                }
            }

            MusicElement track;
            for (int id : ids) {
                track = map.get(id);
                if (track != null) {
                    musicList.add(track);
                }
            }
        } catch (IllegalStateException ise) {

        } finally {
            if (musicCursor != null) {  //close cursor and release resources
                musicCursor.close();
            }
        }
    }

    /**
     * Deletes hash rows whose path is not in paths. Work happens only when paths is non-empty;
     * otherwise it returns true without touching the table. False comes back only when the query
     * gives no cursor.
     */
    public final synchronized boolean pruneHashes(Set<String> paths) {
        if ((paths != null) && (paths.size() != 0)) {
            Cursor cursor = null;
            final int COL_ID = 0;
            final int COL_PATH = 1;

            try {
                openReadableDb();

                // Only _id and _data are selected, so COL_ID 0 and COL_PATH 1 match their
                // positions.
                cursor = db.query("hash_key_table", new String[] { "_id", "_data" }, null, null, null, null, null);

                if (cursor == null) {
                    return false;
                }

                int id;
                String path;
                while (cursor.moveToNext()) {
                    path = cursor.getString(COL_PATH);
                    if (paths.contains(path) == false) {
                        id = cursor.getInt(COL_ID);
                        // Each stale row is deleted by its _id while the cursor is still walking
                        // the table.
                        db.delete("hash_key_table", "_id = ?",  new String[] { String.valueOf(id) });
                    }
                }

                // The return runs the finally block first, closing the cursor and then the
                // database.
                return true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

                closeDb();
            }
        }

        return true;
    }

    /**
     * Matches on ARTIST_ID, applies the folder filter and keeps the default title ranking with no
     * in-memory sort.
     */
    public final synchronized void loadArtistTracks(ArrayList<MusicElement> musicList, String artistId) {
        if (artistId == null) { return; }
        queryMusic(musicList, String.format("%s = ?", MediaStore.Audio.Media.ARTIST_ID), new String[] { artistId }, null, true, Integer.MAX_VALUE, false);
    }

    /**
     * Inserts the entries that pass AlsongUtils.isValidMusic in one transaction and skips the
     * others. It returns true whenever it returns normally; an exception propagates after finally
     * has closed the database.
     */
    public final synchronized boolean saveStreamingTracks(ArrayList<MusicElement> streamingList) {
        try {
            openWritableDb();
            db.beginTransaction();

            boolean validMusic = true;
            ContentValues values;

            for (MusicElement elm : streamingList) {
                validMusic = AlsongUtils.isValidMusic(elm);

                if (validMusic == true) {
                    values = new ContentValues();

                    // songId is stored as track_id, the column loadPlaylistTracks joins playlist
                    // paths on.
                    values.put("track_id", elm.songId);
                    values.put("artist", elm.artist);
                    values.put("title", elm.title);
                    values.put("image", elm.imageUrl);
                    values.put("duration", elm.duration);

                    // A failed insert returns -1 and does not stop the loop.
                    db.insert("streaming_table", null, values);
                }
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        } finally {
            closeDb();
        }

        return true;
    }

    /**
     * Loads all music rows, folder filtered, in the default title ranking.
     */
    public final synchronized void loadAllTracks(ArrayList<MusicElement> musicList) {
        queryMusic(musicList, null, null, null, true, Integer.MAX_VALUE, false);
    }

    public final synchronized void loadAlbumTracks(ArrayList<MusicElement> musicList, String albumId) {
        if (albumId == null) { return; }
        // Album tracks are ordered by the track column instead of the default title ranking.
        queryMusic(musicList, String.format("%s = ?", MediaStore.Audio.Media.ALBUM_ID), new String[] { albumId }, "track", true, Integer.MAX_VALUE, false);
    }

    /**
     * Builds one element per artist ID, and playOrder holds the number of kept songs by that
     * artist. Example: three kept songs with artist ID 7 give one element with artistId "7" and
     * playOrder 3. The name comes from the first kept row.
     */
    public final synchronized void loadArtists(ArrayList<MusicElement> artists) {
        Uri queryStringUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Map<Long, MusicElement> map = new HashMap<>();

        final String artistProjection[] = { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ARTIST };
        Cursor artistCursor = null;
        ArrayList<String> filterlist = getFilterFolders();

        try {
            ContentResolver resolver = context.getContentResolver();

            if (resolver == null) {
                return;
            }

            artistCursor = resolver.query( queryStringUri, artistProjection, MediaStore.Audio.Media.IS_MUSIC + " = 1", null,
                                           " (CASE WHEN substr(artist,1, 1) BETWEEN '\u3131' AND '\ud7a3' THEN 1  WHEN substr(artist, 1, 1) BETWEEN 'A' AND 'Z' THEN 2  WHEN substr(artist, 1, 1) BETWEEN 'a' AND 'z' THEN 2  ELSE 3  END), artist COLLATE LOCALIZED ASC" );

            if (artistCursor == null) {
                return;
            }

            while (artistCursor.moveToNext()) {
                String songPath = artistCursor.getString(0);
                long artistId = artistCursor.getLong(1);
                File file = new File(songPath);

                // The folder filter always applies here, together with the file-existence check.
                if ((isAllowedFolder(songPath, filterlist) == false) && (file.exists())) {
                    MusicElement element = map.get(artistId);

                    if (element == null) {
                        String artistName = artistCursor.getString(2);
                        if ((TextUtils.isEmpty(artistName) == true) || (MediaStore.UNKNOWN_STRING.equals(artistName))) {
                            artistName = context.getResources().getString(R.string.msg_unknown);
                        }

                        element = new MusicElement();
                        element.artistId = String.valueOf(artistId);
                        element.artist = artistName;
                        element.playOrder = 1;
                        map.put(artistId, element);
                        artists.add(element);
                    } else {
                        element.playOrder = element.playOrder + 1;
                    }
                }
            }

            // ChosungComparator sets the final order; the SQL ordering only decides the order in
            // which elements are created.
            Collections.sort(artists, new ChosungComparator());
        } catch (IllegalStateException e) {

        } finally {
            if (artistCursor != null) { //close cursor and release resources
                artistCursor.close();
            }
        }
    }

    /**
     * Loads only the songs placed directly in folderPath, not those in its subfolders.
     */
    public final synchronized void loadFolderTracks(ArrayList<MusicElement> musicList, String folderPath) {
        // "/" becomes "" so the patterns become "/%" and "/%/%" rather than starting with a
        // doubled separator.
        if ( "/".equals(folderPath) ) {
            folderPath = "";
        }
        String clause = String.format( "%s LIKE ? AND %s NOT LIKE ?", MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATA );
        // Example "/music": the args are "/music/%" and "/music/%/%"; "/music/a.mp3" matches only
        // the first and is kept, while "/music/sub/b.mp3" matches both and is excluded.
        String[] args = new String[]{ String.format("%s%s%%", folderPath, File.separator), String.format("%s%s%%%s%%", folderPath, File.separator, File.separator) };
        // Orders results by path, ignoring case.
        queryMusic(musicList, clause, args, MediaStore.Audio.Media.DATA + " COLLATE NOCASE", true, Integer.MAX_VALUE, false);
    }

    /**
     * Builds one element per album ID with playOrder counting its kept songs; imageUrl is set to
     * the album ID as text. The final order comes from ArtistComparator.
     */
    public final synchronized void loadAlbums(ArrayList<MusicElement> albums) {
        Uri queryStringUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Map<Long, MusicElement> map = new HashMap<>();
        final String[] albumProjection = new String[] { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID,
                                                        MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST,
                                                        MediaStore.Audio.Media.YEAR };

        Cursor albumCursor = null;
        ArrayList<String> filterlist = getFilterFolders();

        try {
            ContentResolver resolver = context.getContentResolver();

            if (resolver == null) {
                return;
            }

            albumCursor = resolver.query( queryStringUri, albumProjection, MediaStore.Audio.Media.IS_MUSIC + " = 1", null,
                                          " (CASE WHEN substr(album,1, 1) BETWEEN '\u3131' AND '\ud7a3' THEN 1  WHEN substr(album, 1, 1) BETWEEN 'A' AND 'Z' THEN 2  WHEN substr(album, 1, 1) BETWEEN 'a' AND 'z' THEN 2  ELSE 3  END), album COLLATE LOCALIZED ASC" );

            if (albumCursor == null) {
                return;
            }

            while (albumCursor.moveToNext()) {
                String songPath = albumCursor.getString(0);
                long albumId = albumCursor.getLong(1);
                File file = new File(songPath);

                if ((isAllowedFolder(songPath, filterlist) == false) && (file.exists())) {
                    MusicElement element = map.get(albumId);

                    if (element == null) {
                        String albumName = albumCursor.getString(2);
                        // A missing album name becomes an empty string, while a missing artist
                        // gets the localized placeholder.
                        if ( albumName == null ) {
                            albumName = "";
                        }
                        String artistName = albumCursor.getString(3);
                        if ((TextUtils.isEmpty(artistName) == true) || (MediaStore.UNKNOWN_STRING.equals(artistName))) {
                            artistName = context.getResources().getString(R.string.msg_unknown);
                        }

                        String year = albumCursor.getString(4);

                        element = new MusicElement();
                        element.imageUrl = String.valueOf(albumId);
                        element.albumId = String.valueOf(albumId);
                        element.album = albumName;
                        element.artist = artistName;
                        element.year = year;
                        element.playOrder = 1;
                        albums.add( element );
                        map.put(albumId, element);
                    } else {
                        element.playOrder = element.playOrder + 1;
                    }
                }
            }

            Collections.sort(albums, new ArtistComparator());
        } catch (IllegalStateException e) {

        } finally {
            if (albumCursor != null) { //close cursor and release resources
                albumCursor.close();
            }
        }
    }

    /**
     * Groups kept songs by parent directory: songId holds the full directory path, title its last
     * component and playOrder the song count. Example: "/sdcard/Music/a.mp3" and
     * "/sdcard/Music/b.mp3" give one element with songId "/sdcard/Music", title "Music" and
     * playOrder 2.
     */
    public final synchronized void loadFolders(ArrayList<MusicElement> folderElements) {
        Uri queryStringUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Map<String, MusicElement> map = new HashMap<>();
        final String[] folderProjection = new String[]{ MediaStore.Audio.Media.DATA };

        Cursor folderCursor = null;
        ArrayList<String> filterlist = getFilterFolders();

        try {
            ContentResolver resolver = context.getContentResolver();

            if (resolver == null) {
                return;
            }

            folderCursor = resolver.query(queryStringUri, folderProjection, MediaStore.Audio.Media.IS_MUSIC + " = 1", null, null);

            if (folderCursor == null) {
                return;
            }

            while (folderCursor.moveToNext()) {
                String songPath = folderCursor.getString(0);
                File f = new File(songPath);
                String filename = f.getParent();

                // Paths without a parent directory are skipped.
                if ((isAllowedFolder(songPath, filterlist) == false) && (f.exists())
                        && (filename != null)) {
                    MusicElement element = map.get(filename);

                    if (element == null) {
                        element = new MusicElement();
                        element.songId = filename;
                        element.playOrder = 1;

                        int last_slash_pos = filename.lastIndexOf(File.separatorChar);

                        // With no separator, or with a trailing one, the whole directory path is
                        // used as the title.
                        if ((last_slash_pos == -1)
                                || (last_slash_pos == filename.length() - 1)) {
                            element.title = filename;
                        } else {
                            element.title = filename.substring(last_slash_pos + 1);
                        }

                        folderElements.add( element );
                        map.put(filename, element);
                    } else {
                        element.playOrder = element.playOrder + 1;
                    }
                }
            }

            // MusicElementComparator sets the final order of the folder list.
            Collections.sort(folderElements, new MusicElementComparator());
        } catch (IllegalStateException e) {

        } finally {
            if (folderCursor != null) { //close cursor and release resources
                folderCursor.close();
            }
        }
    }
}
