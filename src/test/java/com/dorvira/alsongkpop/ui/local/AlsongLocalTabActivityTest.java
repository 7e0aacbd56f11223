/*
 * Checks what the local library sub-tabs show and how they react: the artist, folder and album
 * lists built from the media store and the screens a tap opens, the sub-tab kept in preferences
 * for the next start, the folder filter and a media rescan, album art in thumbnails, and a search
 * that waits for a pause in typing. start() resets the music database and launches the app with
 * wifi off; shown() and subTab() reach the sub-tab on screen through the shell and its local
 * container. Tests that change files call copyOfTheSamples() before start(), and the @After hook
 * clears the alsong.music property it sets.
 */
package com.dorvira.alsongkpop.ui.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.Singletons;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.ui.AlsongTabActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlsongLocalTabActivityTest {
	/**
	 * Set by start(), which every test calls first.
	 */
	private AndroidHost host;

	@After
	public void useTheSamples() {
		// Clears the folder copyOfTheSamples sets, so later tests do not see a copy changed by
		// this one.
		System.clearProperty("alsong.music");
	}

	private AlsongTabActivity start() throws Exception {
		Singletons.reset(MusicDatabase.class); // a new process: the last test's settings are gone
		host = new AndroidHost();
		host.wifi(false); // no update check
		return (AlsongTabActivity) host.launch(host.launcherIntent(), AlsongTabActivity.class, 10000, activity -> { });
	}

	private static AlsongLocalTabActivity local(AlsongTabActivity shell) {
		// The shell's current activity is the local tab container, which has a
		// LocalActivityManager of its own.
		return (AlsongLocalTabActivity) shell.getLocalActivityManager().getCurrentActivity();
	}

	private static AbstractTabActivity shown(AlsongTabActivity shell) {
		return (AbstractTabActivity) local(shell).getLocalActivityManager().getCurrentActivity();
	}

	private AbstractTabActivity subTab(AlsongTabActivity shell, int id) throws Exception {
		// Clicks the sub-tab's view by id and settles for 500 ms, so shown() returns the sub-tab
		// just opened.
		shell.findViewById(id).performClick();
		host.settle(500);
		return shown(shell);
	}

	/** A field of each element the list shows: title, artist, album or folder name. */
	private static List<String> rows(AbstractTabActivity tab, Function<MusicElement, String> field) {
		// Every element is cast to MusicElement; any other kind of element would throw
		// ClassCastException.
		List<String> names = new ArrayList<String>();
		for (Object element : tab.elements)
			names.add(field.apply((MusicElement) element));
		return names;
	}

	private static List<String> tabTitles(Activity shell) {
		List<String> titles = new ArrayList<String>();
		// Always in the order all, artist, album, folder, so the lists the tests compare line up
		// with the tabs.
		for (int id : new int[] { R.id.local_tab_all, R.id.local_tab_artist, R.id.local_tab_album, R.id.local_tab_folder })
			titles.add(((TextView) shell.findViewById(id)).getText().toString());
		return titles;
	}

	private static void tap(AdapterView<?> list, int position) {
		// The position is passed as the row id as well.
		list.performItemClick(null, position, position);
	}

	/** A copy of the sample songs, which the media store is filled from. */
	public static Path copyOfTheSamples() throws Exception {
		// Keeps the artist subfolders of stubs/media in a new temporary folder and points
		// alsong.music at it; it must run before start() so the app reads the copies, which a test
		// can change without touching the samples.
		Path folder = Files.createTempDirectory("media");
		for (String name : new String[] { "Sample Artist/01 Morning Walk.mp3", "Sample Artist/02 River Song.mp3", "Other Artist/03 Night Drive.mp3" }) {
			Files.createDirectories(folder.resolve(name).getParent());
			Files.copy(new File("stubs/media", name).toPath(), folder.resolve(name));
		}
		System.setProperty("alsong.music", folder.toString());
		return folder;
	}

	@Test
	public void theSubTabsListTheMediaStoreAndOpenWhatIsTapped() throws Exception {
		AlsongTabActivity shell = start();
		host.settle(500);

		TabArtistActivity artists = (TabArtistActivity) subTab(shell, R.id.local_tab_artist);
		// Artists come sorted, Other Artist before Sample Artist.
		assertEquals(Arrays.asList("Other Artist", "Sample Artist"), rows(artists, e -> e.artist));
		tap(artists.listView, 3); // under the section heads O and S
		host.settle(500);
		// The artist's songs open inside the tab, so shown() now returns the second-level list.
		TabArtistSecondActivity artist = (TabArtistSecondActivity) shown(shell);
		assertEquals(Arrays.asList("Morning Walk", "River Song"), rows(artist, e -> e.title));
		// The heading is "Artist - " followed by the artist's name.
		assertEquals("Artist - Sample Artist", ((TextView) artist.findViewById(R.id.DefaultCategoryTextView)).getText().toString());

		TabFolderActivity folders = (TabFolderActivity) subTab(shell, R.id.local_tab_folder);
		assertEquals(Arrays.asList("Other Artist", "Sample Artist"), rows(folders, e -> e.title));
		// Position 1 opens the folder Other Artist, whose only song is Night Drive.
		tap(folders.listView, 1);
		host.settle(500);
		TabFolderSecondActivity folder = (TabFolderSecondActivity) shown(shell);
		assertEquals(Arrays.asList("Night Drive"), rows(folder, e -> e.title));
		// Without a copy, the folder heading is the absolute path of stubs/media/Other Artist.
		assertEquals(new File("stubs/media/Other Artist").getAbsolutePath(), ((TextView) folder.findViewById(R.id.DefaultCategoryTextView)).getText().toString());

		TabAlbumGridViewActivity albums = (TabAlbumGridViewActivity) subTab(shell, R.id.local_tab_album);
		assertEquals(Arrays.asList("More Samples", "Samples"), rows(albums, e -> e.album));
		tap(albums.gridView, 3); // the second album, after the grid's header row of two cells
		// The album screen is started by an intent rather than inside the tab, so it is built from
		// that intent.
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		TabAlbumSecondFlexibleSpaceActivity album = Robolectric.buildActivity(TabAlbumSecondFlexibleSpaceActivity.class, open).setup().get();
		host.settle(500);
		Toolbar bar = (Toolbar) album.findViewById(R.id.toolbar);
		// The toolbar shows the album as its title and the artist as its subtitle.
		assertEquals("Samples / Sample Artist", bar.getTitle() + " / " + bar.getSubtitle());
		assertEquals(Arrays.asList("Morning Walk", "River Song"), rows(album, e -> e.title));

		// The next start opens the sub-tab last shown.
		assertEquals(2, AlsongUtils.getPreferences(shell).getInt("local_last_tab_position", -1));
		// A new shell built from a plain intent reads that preference and opens the album grid.
		AlsongTabActivity again = Robolectric.buildActivity(AlsongTabActivity.class, new Intent(shell, AlsongTabActivity.class)).setup().get();
		host.settle(500);
		assertTrue(shown(again) instanceof TabAlbumGridViewActivity);
	}

	@Test
	public void theFolderFilterHidesUncheckedFoldersAndTheListsFollowTheMediaStore() throws Exception {
		Path media = copyOfTheSamples();
		AlsongTabActivity shell = start();
		host.settle(500);
		TabShowAllActivity songs = (TabShowAllActivity) shown(shell);
		assertEquals(Arrays.asList("Morning Walk", "Night Drive", "River Song"), rows(songs, e -> e.title));

		// Settings' folder filter keeps only the checked folder, and marks the data as not merged.
		AlsongUtils.getPreferences(shell).edit().putBoolean("use_folder_filter", true)
				.putString("filter_checked_folder_list", media.resolve("Sample Artist") + ";").putBoolean("AlsongDataMerged", false).commit();
		// Switching away and back makes the local tab load its lists again with the new settings.
		shell.getTabHost().setCurrentTab(1);
		shell.getTabHost().setCurrentTab(0);
		host.settle(500);
		// Night Drive drops out, since it lies in Other Artist, which is not checked.
		assertEquals(Arrays.asList("Morning Walk", "River Song"), rows(songs, e -> e.title));

		// A new file in a checked folder: the device's scanner adds it, then tells the apps.
		Path added = media.resolve("Sample Artist/04 Evening.mp3");
		// The new file is a copy of River Song with the same tags, so it is listed under the title
		// River Song a second time.
		Files.copy(media.resolve("Sample Artist/02 River Song.mp3"), added);
		// scanFile adds the new file to the media store; the list only changes once the scanner's
		// broadcast is received.
		MediaStore.scanFile(shell.getContentResolver(), added.toFile());
		host.receive(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.fromFile(media.toFile())));
		host.settle(500);
		assertEquals(Arrays.asList("Morning Walk", "River Song", "River Song"), rows(songs, e -> e.title));
	}

	@Test
	public void aThumbnailShowsTheArtInTheFilesTagsElseThePlaceholder() throws Exception {
		Path media = copyOfTheSamples();
		// Builds a 4x4 bitmap filled with opaque red and encodes it as PNG, so one known pixel can
		// be checked later.
		Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xffff0000);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		AudioFile file = AudioFileIO.read(media.resolve("Other Artist/03 Night Drive.mp3").toFile());
		Artwork art = ArtworkFactory.getNew();
		art.setBinaryData(png.toByteArray());
		art.setMimeType("image/png");
		file.getTagOrCreateAndSetDefault().setField(art);
		// Writes the artwork into the tag of Night Drive's copy; the shared samples stay without
		// art.
		file.commit();

		AlsongTabActivity shell = start();
		// A longer settle gives the thumbnails time to load.
		host.settle(1000);
		TabShowAllActivity songs = (TabShowAllActivity) shown(shell);
		// Child positions count section head rows: Night Drive is child 3 after heads M and N, and
		// Morning Walk is child 1.
		ImageView withArt = (ImageView) songs.listView.getChildAt(3).findViewById(R.id.ivAlbumArt); // Night Drive
		ImageView without = (ImageView) songs.listView.getChildAt(1).findViewById(R.id.ivAlbumArt); // Morning Walk
		assertEquals(0xffff0000, ((BitmapDrawable) withArt.getDrawable()).getBitmap().getPixel(0, 0));
		// A song without art shows the default_album_thumbnail resource.
		assertEquals(R.drawable.default_album_thumbnail, shadowOf(without.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void searchFiltersTheShownListAfterATypingPause() throws Exception {
		AlsongTabActivity shell = start();
		host.settle(500);
		TabShowAllActivity songs = (TabShowAllActivity) shown(shell);
		// The SearchView is the action view of the search item in the shell's toolbar menu.
		SearchView search = (SearchView) MenuItemCompat.getActionView(((Toolbar) shell.findViewById(R.id.main_toolbar)).getMenu().findItem(R.id.action_search));
		// Expands the search field, as a tap on the icon would.
		search.setIconified(false);

		search.setQuery("other", false);
		// Setting the query alone leaves the list as it was.
		assertEquals(3, songs.elements.size()); // still typing
		// The filter runs only once the main looper has been moved on; 750 ms is enough here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
		host.settle(500);
		assertEquals(Arrays.asList("Night Drive"), rows(songs, e -> e.title)); // by its artist
		// While a query is active, each tab's title carries its count of matches.
		assertEquals(Arrays.asList("All(1)", "Artist(1)", "Album(1)", "Folders(1)"), tabTitles(shell));

		search.setQuery("zzz", false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
		host.settle(500);
		// With no match the empty view replaces the list, and primaryTextView shows
		// list_search_no_song.
		assertEquals(View.VISIBLE, songs.emptyView.getVisibility());
		assertEquals(View.GONE, songs.listView.getVisibility());
		assertEquals(shell.getString(R.string.list_search_no_song), songs.primaryTextView.getText().toString());

		search.setQuery("  ", false); // spaces alone match nothing
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
		host.settle(500);
		assertEquals(View.VISIBLE, songs.emptyView.getVisibility());
		// The counts drop to 0 in every tab.
		assertEquals(Arrays.asList("All(0)", "Artist(0)", "Album(0)", "Folders(0)"), tabTitles(shell));

		search.setQuery("", false);
		// Clearing the query brings the full list back after a settle, with no typing pause, and
		// the titles lose their counts.
		host.settle(500);
		assertEquals(Arrays.asList("Morning Walk", "Night Drive", "River Song"), rows(songs, e -> e.title));
		assertEquals(View.VISIBLE, songs.listView.getVisibility());
		assertEquals(Arrays.asList("All", "Artist", "Album", "Folders"), tabTitles(shell));
	}
}
