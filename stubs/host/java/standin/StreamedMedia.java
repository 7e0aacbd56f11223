/*
 * Stand-in for the part of Android's media player that reads a network address: Robolectric's
 * MediaPlayer shadow knows only the sources it is told of, so a source with an http address is
 * fetched here, as the device's player would fetch it, and its length is read with jaudiotagger.
 * A source that cannot be fetched stays unknown to the shadow (its setDataSource fails). A file path
 * or a media-store address is opened by MediaStoreProvider.open.
 * AndroidHost puts it in place.
 */
package standin;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class StreamedMedia implements ShadowMediaPlayer.MediaInfoProvider {
	@Override
	public ShadowMediaPlayer.MediaInfo get(DataSource source) {
		String address = ReflectionHelpers.getField(source, "dataSource");
		if (!address.startsWith("http://"))
			return MediaStoreProvider.open(address);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
			if (connection.getResponseCode() != 200)
				return null;
			File file = File.createTempFile("stream", ".mp3");
			try (InputStream in = connection.getInputStream()) {
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			int length = MediaStoreProvider.length(file);
			file.delete();
			return new ShadowMediaPlayer.MediaInfo(length, 0);
		} catch (Exception e) {
			return null;
		}
	}
}
