package com.dorvira.alsongkpop.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.g;
import com.afollestad.materialdialogs.h;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.image.AlbumArtCallback;
import com.dorvira.alsongkpop.image.AlbumArtRequest;
import com.dorvira.alsongkpop.image.MediaStoreAlbumArtRequest;
import com.dorvira.alsongkpop.image.UrlAlbumArtRequest;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

public final class AlsongUtils {

	/**
	 * One preference file for the whole app; the widgets open it as "Alsong" too.
	 */
	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("Alsong", Context.MODE_PRIVATE);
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
	 * The settings check box key_network: streaming and lyric search over mobile data.
	 */
	public static boolean isMobileDataAllowed(Context context) {
		return getPreferences(context).getBoolean("key_network", false);
	}

	public static void setMobileDataAllowed(Context context, boolean allowed) {
		getPreferences(context).edit().putBoolean("key_network", allowed).commit();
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
	 * Title, message and buttons from resources; a button text of -1 leaves that button out. The
	 * buttons leave the dialog open: the callback dismisses it.
	 */
	public static c createDialog(Context context, int titleRes, int contentRes, int positiveRes, int negativeRes, h callback) {
		g builder = new g(context).a(titleRes).a().c(contentRes);
		if (positiveRes != -1)
			builder.e(positiveRes);
		if (negativeRes != -1)
			builder.f(negativeRes);
		return builder.a(callback).h();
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
	 * Marks that the app language was changed (or reapplied after a system locale change).
	 */
	public static void setLocaleChanged(Context context, boolean changed) {
		getPreferences(context).edit().putBoolean("localeChanged", changed).commit();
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
	 * A request that only carries the cache key of the element's art (its album for local
	 * files, its image URL for streaming tracks), for looking the art up in the caches. When the
	 * element has no art to look for, the key is null, and the caches find nothing for it.
	 */
	public static AlbumArtRequest getAlbumArtKey(MusicElement element) {
		AlbumArtRequest request = createAlbumArtRequest(null, element, -1, -1, false, NO_CALLBACK);
		return request != null ? request : new UrlAlbumArtRequest(null, null, NO_CALLBACK);
	}

	/**
	 * Unsized request: the art is decoded at the manager's maximum size and kept in its raw cache.
	 */
	public static AlbumArtRequest createAlbumArtRequest(Context context, MusicElement element, AlbumArtCallback callback) {
		return createAlbumArtRequest(context, element, -1, -1, false, callback);
	}

	/**
	 * Streaming tracks load their image URL, local files the album art MediaStore holds for their
	 * album. Null for a streaming track without an image URL or a local file without an album id.
	 */
	public static AlbumArtRequest createAlbumArtRequest(Context context, MusicElement element, int width, int height, boolean exactSize, AlbumArtCallback callback) {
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
