package com.dorvira.alsongkpop.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.g;
import com.afollestad.materialdialogs.h;
import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.db.PlaylistDatabase;
import com.dorvira.alsongkpop.image.AlbumArtCallback;
import com.dorvira.alsongkpop.image.AlbumArtRequest;
import com.dorvira.alsongkpop.image.MediaStoreAlbumArtRequest;
import com.dorvira.alsongkpop.image.UrlAlbumArtRequest;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.menus.SelectPlaylistForAdd;
import com.dorvira.alsongkpop.ui.musicplayer.info.BugsSongInfoActivity;
import com.dorvira.alsongkpop.ui.musicplayer.info.LocalSongInfoActivity;
import com.dorvira.alsongkpop.wrapper.MusicElement;
import com.dorvira.alsongkpop.wrapper.PlaylistElement;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

public final class AlsongUtils {

	/**
	 * How long a dismissed ad stays away: one day.
	 */
	private static final long AD_DISMISS_PERIOD = 86400000L;

	/**
	 * Bytes of audio the lyric key is computed over.
	 */
	private static final int LYRIC_KEY_LENGTH = 163840;

	/**
	 * One preference file for the whole app; the widgets open it as "Alsong" too.
	 */
	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("Alsong", Context.MODE_PRIVATE);
	}

	/**
	 * True when the ad under this key was never dismissed, or was dismissed more than a day ago.
	 */
	public static boolean isDismissExpired(Context context, String key) {
		return System.currentTimeMillis() - getPreferences(context).getLong(key, 0) > AD_DISMISS_PERIOD;
	}

	/**
	 * Records now as the time the ad under this key was dismissed.
	 */
	public static void saveDismissTime(Context context, String key) {
		getPreferences(context).edit().putLong(key, System.currentTimeMillis()).commit();
	}

	/**
	 * -1 until a language has been stored, so LocaleHelper falls back to the device locale.
	 */
	public static int getLanguageIndex(Context context) {
		return getPreferences(context).getInt("languageIndex", -1);
	}

	public static void setLanguageIndex(Context context, int index) {
		getPreferences(context).edit().putInt("languageIndex", index).commit();
	}

	/**
	 * Marks that the app language was changed (or reapplied after a system locale change).
	 */
	public static void setLocaleChanged(Context context, boolean changed) {
		getPreferences(context).edit().putBoolean("localeChanged", changed).commit();
	}

	/**
	 * After a language change the screens set their labels again from the resources.
	 */
	public static boolean isLabelsEnabled(Context context) {
		return getPreferences(context).getBoolean("localeChanged", false);
	}

	/**
	 * The lyric display type: 0 lyrics and pronunciation, 1 lyrics only, 2 pronunciation only.
	 */
	public static int getLyricMode(Context context) {
		return getPreferences(context).getInt("lyricDisplayType", 0);
	}

	public static void setLyricsDisplayMode(Context context, int mode) {
		getPreferences(context).edit().putInt("lyricDisplayType", mode).commit();
	}

	/**
	 * The script of the pronunciation lines: 0 romanization (English), 1 Indonesian.
	 */
	public static int getLanguageCode(Context context) {
		return getPreferences(context).getInt("scriptType", 0);
	}

	/**
	 * The settings check box key_network: streaming and lyric search over mobile data. Stored as
	 * "useController", the key NetworkStateReceiver reads: with it on, Wi-Fi coming up is announced
	 * so that what failed to load is tried again.
	 */
	public static boolean isMobileDataAllowed(Context context) {
		return getPreferences(context).getBoolean("useController", false);
	}

	public static void setMobileDataAllowed(Context context, boolean allowed) {
		getPreferences(context).edit().putBoolean("useController", allowed).commit();
	}

	/**
	 * ORDER BY term for a column.
	 */
	public static String sortOrderOf(String column) {
		return column + " ASC";
	}

	/**
	 * Streaming tracks carry a source type starting with "streaming", also after a failure
	 * ("streaming_networkError", "streaming_noPayment"...); local files have none.
	 */
	public static boolean isStreaming(MusicElement element) {
		return element != null && element.sourceType != null && element.sourceType.startsWith("streaming");
	}

	/**
	 * A streaming track can be stored only with its track id.
	 */
	public static boolean isValidMusic(MusicElement element) {
		return element != null && element.songId != null && element.songId.length() > 0;
	}

	/**
	 * Skin drawables go in as the view's background; a null drawable clears it.
	 */
	@SuppressWarnings("deprecation")
	public static void setBackground(View view, Drawable drawable) {
		if (view == null)
			return;
		if (Build.VERSION.SDK_INT >= 16)
			view.setBackground(drawable);
		else
			view.setBackgroundDrawable(drawable);
	}

	/**
	 * MediaStore's "<unknown>" and a missing artist show as "unknown", like a missing duration.
	 */
	public static String formatArtist(String artist) {
		if (TextUtils.isEmpty(artist) || MediaStore.UNKNOWN_STRING.equals(artist))
			return "unknown";
		return artist;
	}

	/**
	 * MediaStore's "<unknown>", formatArtist's "unknown", or the unknown text the library puts
	 * in place of a missing artist.
	 */
	public static boolean isUnknownArtist(String artist) {
		if (MediaStore.UNKNOWN_STRING.equals(artist) || "unknown".equalsIgnoreCase(artist))
			return true;
		Context context = AlsongAndroid.getAppContext();
		return context != null && context.getString(R.string.msg_unknown).equals(artist);
	}

	/**
	 * Bytes below 1 KB, then KB and MB with one decimal, e.g. 3670016 gives "3.5 MB".
	 */
	public static String formatFileSize(long size) {
		if (size < 1024)
			return size + " B";
		if (size < 1024 * 1024)
			return String.format(Locale.US, "%.1f KB", size / 1024f);
		return String.format(Locale.US, "%.1f MB", size / (1024f * 1024f));
	}

	/**
	 * UTF-8 form encoding, for a text put into a URL.
	 */
	public static String encodeForUrl(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/**
	 * versionName of the installed package; empty when the package cannot be read.
	 */
	public static String getVersionName() {
		Context context = AlsongAndroid.getAppContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * A message with OK and Cancel, no title. The buttons leave the dialog open: the callback
	 * dismisses it.
	 */
	public static c createConfirmDialog(Context context, String message, h callback) {
		return new g(context).a().b(message)
				.e(R.string.final_alert_pos).f(R.string.final_alert_neg)
				.a(callback).h();
	}

	/**
	 * A message without buttons, for waiting on work; the caller shows and dismisses it.
	 */
	public static c createProgressDialog(Context context, int messageRes) {
		return new g(context).c(messageRes).h();
	}

	/**
	 * The same wait dialog with a general message; cancelling it (Back) tells the listener.
	 */
	public static c createProgressDialog(Context context, DialogInterface.OnCancelListener cancelListener) {
		c dialog = new g(context).c(R.string.dialog_wait).h();
		dialog.setCancelable(true);
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}

	/**
	 * Title, message and buttons from resources; a value that is no resource id (-1) leaves that
	 * part out. The buttons leave the dialog open: the callback dismisses it. The caller shows it.
	 */
	public static c createDialog(Context context, int titleRes, int contentRes, int positiveRes, int negativeRes, h callback) {
		g builder = new g(context).a();
		if (titleRes > 0)
			builder.a(titleRes);
		if (contentRes > 0)
			builder.c(contentRes);
		if (positiveRes > 0)
			builder.e(positiveRes);
		if (negativeRes > 0)
			builder.f(negativeRes);
		return builder.a(callback).h();
	}

	/**
	 * Rows of the long-press menus: 0 a local song, 1 an artist or album, 3 a built-in playlist,
	 * 4 a song of a built-in playlist, 5 a song of a saved playlist, 6 a saved playlist. The
	 * order is the order the menus' click listeners count.
	 */
	public static ListAdapter createMenuAdapter(Context context, int type) {
		int arrayRes;
		switch (type) {
		case 1:
			arrayRes = R.array.menu_items_group;
			break;
		case 3:
			arrayRes = R.array.menu_items_builtin_playlist;
			break;
		case 4:
			arrayRes = R.array.menu_items_builtin_playlist_song;
			break;
		case 5:
			arrayRes = R.array.menu_items_playlist_song;
			break;
		case 6:
			arrayRes = R.array.menu_items_playlist;
			break;
		default:
			arrayRes = R.array.menu_items_song;
			break;
		}
		return new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1,
				context.getResources().getTextArray(arrayRes));
	}

	/**
	 * A network the app may use now: Wi-Fi (or Bluetooth), or mobile data when isMobileDataAllowed.
	 */
	public static boolean isNetworkConnected(Context context) {
		if (isWifiConnected(context))
			return true;
		return isMobileDataAllowed(context) && NetworkState.isMobileDataAvailable(context);
	}

	/**
	 * No connected network at all, as opposed to mobile data refused by the setting.
	 */
	public static boolean isNetworkError(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info == null || !info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null)
			return false;
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi != null && wifi.isConnected())
			return true;
		NetworkInfo bluetooth = manager.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
		return bluetooth != null && bluetooth.isConnected();
	}

	/**
	 * Opens this app's store page.
	 */
	public static void openUpdatePage(Activity activity) {
		Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens a mail to the support address; the subject names the app version, the text the
	 * device, so an answer can take both into account.
	 */
	public static void sendInquiry(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.inquiry_mail_address)));
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.inquiry_mail_subject, getVersionName()));
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.inquiry_mail_body, Build.MODEL, Build.VERSION.RELEASE));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lets the user pick a playlist for the songs; the songs go along as "songList".
	 */
	@SuppressWarnings("unchecked")
	public static void addToPlaylist(Activity activity, ArrayList songs) {
		Intent intent = new Intent(activity, SelectPlaylistForAdd.class);
		intent.putParcelableArrayListExtra("songList", songs);
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * The info screen of a song: the streaming one for streaming tracks, the file one otherwise.
	 * The song goes along as "item".
	 */
	public static void showSongInfo(Activity activity, MusicElement element) {
		Intent intent = new Intent(activity, isStreaming(element) ? BugsSongInfoActivity.class : LocalSongInfoActivity.class);
		intent.putExtra("item", (Parcelable) element);
		activity.startActivity(intent);
	}

	/**
	 * Deletes the songs' files and their media store and app database entries, off the UI thread.
	 */
	public static void deleteMusic(Context context, ArrayList songs) {
		new DeleteSongsTask(context, songs).execute();
	}

	/**
	 * Stores the new name of a saved playlist; its place in the list stays.
	 */
	public static void savePlaylistName(Context context, PlaylistElement playlist, String name) {
		PlaylistDatabase.getInstance(context).renamePlaylist(String.valueOf(playlist.id), name, playlist.version);
	}

	/**
	 * Reloads the songs of the list from the library in place: deleted files drop out, changed
	 * tags are read again.
	 */
	@SuppressWarnings("unchecked")
	public static void refreshMusicList(ArrayList songs) {
		int[] ids = new int[songs.size()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = ((MusicElement) songs.get(i)).trackId;
		songs.clear();
		MusicDatabase.getInstance(AlsongAndroid.getAppContext()).loadTracksByIds(songs, ids);
	}

	/**
	 * Adds the roots of the storages besides the primary external storage (SD cards, USB
	 * storage): those the system lists in SECONDARY_STORAGE, and, from API 19, the volumes the
	 * app has a files folder on.
	 */
	public static void collectStorageDirs(Set<File> roots) {
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (!TextUtils.isEmpty(secondary)) {
			for (String path : secondary.split(File.pathSeparator)) {
				File dir = new File(path);
				if (dir.isDirectory() && dir.canRead())
					roots.add(dir);
			}
		}
		Context context = AlsongAndroid.getAppContext();
		if (Build.VERSION.SDK_INT >= 19 && context != null) {
			File primary = Environment.getExternalStorageDirectory();
			for (File filesDir : context.getExternalFilesDirs(null)) {
				if (filesDir == null)
					continue;
				String path = filesDir.getAbsolutePath();
				int index = path.indexOf("/Android/");
				if (index <= 0)
					continue;
				File root = new File(path.substring(0, index));
				if (!root.equals(primary) && root.canRead())
					roots.add(root);
			}
		}
	}

	/**
	 * The key the lyric server and the lyric database know a file by: the MD5 (hex) of the first
	 * 160 KB of its audio. For MP3 the audio starts at the first frame after the ID3v2 tag, for
	 * other types at the start of the file. Null when the file cannot be read.
	 */
	public static String computeFileHash(File file, String ext) {
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "r");
			long start = 0;
			if ("mp3".equals(ext)) {
				byte[] header = new byte[10];
				if (raf.read(header) == 10 && header[0] == 'I' && header[1] == 'D' && header[2] == '3') {
					int tagSize = ((header[6] & 0x7f) << 21) | ((header[7] & 0x7f) << 14) | ((header[8] & 0x7f) << 7) | (header[9] & 0x7f);
					// a footer (flag 0x10) adds another 10 bytes
					start = 10L + tagSize + ((header[5] & 0x10) != 0 ? 10 : 0);
				}
				start = findFrameSync(raf, start);
			}
			raf.seek(start);
			byte[] audio = new byte[LYRIC_KEY_LENGTH];
			int length = 0;
			int read;
			while (length < audio.length && (read = raf.read(audio, length, audio.length - length)) > 0)
				length += read;
			if (length == 0)
				return null;
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(audio, 0, length);
			return encodeCipher(md5.digest());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (NoSuchAlgorithmException e) {
			return null;
		} finally {
			if (raf != null) try { raf.close(); } catch (IOException e) { }
		}
	}

	/**
	 * Offset of the first MPEG frame header (11 set sync bits) at or after from; from itself when
	 * none is found.
	 */
	private static long findFrameSync(RandomAccessFile raf, long from) throws IOException {
		byte[] block = new byte[8192];
		long position = from;
		while (position < raf.length()) {
			raf.seek(position);
			int length = raf.read(block);
			if (length < 2)
				break;
			for (int i = 0; i < length - 1; i++) {
				if ((block[i] & 0xff) == 0xff && (block[i + 1] & 0xe0) == 0xe0)
					return position + i;
			}
			position += length - 1;
		}
		return from;
	}

	/**
	 * A request that only carries the cache key of the element's art (its album for local
	 * files, its image URL for streaming tracks), for looking the art up in the caches. When the
	 * element has no art to look for, the key is null, and the caches find nothing for it.
	 */
	public static AlbumArtRequest getAlbumArtKey(MusicElement element) {
		AlbumArtRequest request = loadAlbumArt(null, element, -1, -1, false, NO_CALLBACK);
		return request != null ? request : new UrlAlbumArtRequest(null, null, NO_CALLBACK);
	}

	/**
	 * Unsized request: the art is decoded at the manager's maximum size and kept in its raw cache.
	 * The caller enqueues it.
	 */
	public static AlbumArtRequest loadAlbumArt(Context context, MusicElement element, AlbumArtCallback callback) {
		return loadAlbumArt(context, element, -1, -1, false, callback);
	}

	/**
	 * Request scaled down to width x height, decoded at the manager's maximum size.
	 */
	public static AlbumArtRequest loadAlbumArt(Context context, MusicElement element, int width, int height, AlbumArtCallback callback) {
		return loadAlbumArt(context, element, width, height, false, callback);
	}

	/**
	 * Streaming tracks load their image URL, local files the album art MediaStore holds for their
	 * album. Null for a streaming track without an image URL or a local file without an album id.
	 */
	public static AlbumArtRequest loadAlbumArt(Context context, MusicElement element, int width, int height, boolean exactSize, AlbumArtCallback callback) {
		if (element == null)
			return null;
		if (isStreaming(element)) {
			if (TextUtils.isEmpty(element.imageUrl))
				return null;
			return new UrlAlbumArtRequest(context, element.imageUrl, width, height, exactSize, callback);
		}
		int albumId;
		try {
			albumId = Integer.parseInt(element.albumId);
		} catch (NumberFormatException e) {
			return null;
		}
		return new MediaStoreAlbumArtRequest(context == null ? null : context.getContentResolver(), element.trackId, albumId, width, height, exactSize, callback);
	}

	private static final AlbumArtCallback NO_CALLBACK = new AlbumArtCallback() {
		@Override
		public void onAlbumArtLoaded(AlbumArtRequest request, Bitmap art) {
		}
	};

	/**
	 * Key bytes from the native library as lowercase hex text.
	 */
	public static String encodeCipher(byte[] key) {
		if (key == null)
			return null;
		StringBuilder builder = new StringBuilder(key.length * 2);
		for (byte b : key)
			builder.append(String.format("%02x", b & 0xff));
		return builder.toString();
	}

	/**
	 * Offset just past the id of an ID3v2 frame ("USLT"), where its size field starts; -1 when
	 * the file has no such frame. Only the ID3v2 tag at the head of the file is searched, unless
	 * wholeFile is set.
	 */
	public static int findFrameOffset(File file, String frameId, boolean wholeFile) {
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "r");
			byte[] header = new byte[10];
			long limit = raf.length();
			if (raf.read(header) == 10 && header[0] == 'I' && header[1] == 'D' && header[2] == '3') {
				int tagSize = ((header[6] & 0x7f) << 21) | ((header[7] & 0x7f) << 14) | ((header[8] & 0x7f) << 7) | (header[9] & 0x7f);
				if (!wholeFile)
					limit = Math.min(limit, 10L + tagSize);
			} else if (!wholeFile) {
				return -1;
			}
			int offset = indexOf(raf, frameId, 10, limit);
			return offset == -1 ? -1 : offset + frameId.length();
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (raf != null) try { raf.close(); } catch (IOException e) { }
		}
	}

	/**
	 * Offset of an MP4 atom (its size field, 4 bytes before the type) at or after from; -1 when
	 * there is none.
	 */
	public static int findOffset(File file, String atom, int from) {
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "r");
			int offset = indexOf(raf, atom, from + 4, raf.length());
			return offset == -1 ? -1 : offset - 4;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (raf != null) try { raf.close(); } catch (IOException e) { }
		}
	}

	/**
	 * Reads the file in blocks that overlap by the pattern's length, so a match across two
	 * blocks is still found.
	 */
	private static int indexOf(RandomAccessFile raf, String pattern, long from, long limit) throws IOException {
		BoyerMooreSearch search = new BoyerMooreSearch(pattern.toCharArray());
		byte[] block = new byte[65536];
		long position = Math.max(from, 0);
		while (position + pattern.length() <= limit) {
			raf.seek(position);
			int length = raf.read(block, 0, (int) Math.min(block.length, limit - position));
			if (length < pattern.length())
				return -1;
			int index = search.indexOf(block, 0, length);
			if (index != -1)
				return (int) (position + index);
			position += length - pattern.length() + 1;
		}
		return -1;
	}
}
