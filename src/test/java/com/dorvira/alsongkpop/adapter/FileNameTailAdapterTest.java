/*
 * Robolectric tests for FileNameTailAdapter. The first test builds the adapter over four songs and
 * checks the row types it reports (header 1, song 0, ad 2), its section offset and index tables,
 * and how setting and clearing a native ad shifts every position by one. It also checks that a
 * tail-icon click reports the tapped position to the IndexListener. The second test calls the two
 * album-art callbacks directly with a finished request that brought no bitmap, against an
 * ImageView whose tag already names a different song.
 */
package com.dorvira.alsongkpop.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.image.AlbumArtManager;
import com.dorvira.alsongkpop.image.AlbumArtRequest;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.ui.listener.IndexListener;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;
import com.facebook.ads.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileNameTailAdapterTest {
	/**
	 * Holds the last index given to the IndexListener; it stays -1 until the listener fires.
	 */
	private int reported = -1;

	/**
	 * The path goes into songId; the adapter sections on the file name after the folder, as the
	 * "banana.mp3" first line below shows.
	 */
	private static MusicElement file(String path) {
		MusicElement element = new MusicElement();
		element.songId = path;
		return element;
	}

	/**
	 * Collects getItemViewType for every position, so the whole row layout can be compared in one
	 * assertion.
	 */
	private static int[] types(FileNameTailAdapter adapter) {
		int[] types = new int[adapter.getCount()];
		for (int i = 0; i < types.length; i++)
			types[i] = adapter.getItemViewType(i);
		return types;
	}

	@Test
	public void fileNamesAreSectionedByFirstCharacterBelowTheAdRow() {
		Application app = RuntimeEnvironment.getApplication();
		SkinManager.getInstance().setSkin(app, 0);
		// Set up by the application at start, as the rows load album art through it.
		AlbumArtManager.instance = new AlbumArtManager(480, 800);
		// Worked example: "Apple" and "avocado" share section A regardless of case, "banana" from
		// another folder is B, and "01" starts with a digit and goes to "#". That gives 7 rows:
		// header A, two songs, header B, banana, header #, 01.
		List<MusicElement> files = new ArrayList<MusicElement>();
		files.add(file("/music/Apple.mp3"));
		files.add(file("/music/avocado.mp3"));
		files.add(file("/b/banana.mp3"));
		files.add(file("/music/01.mp3"));
		FileNameTailAdapter adapter = new FileNameTailAdapter(app, files, new IndexListener() {
			public void onIndexChanged(int index) {
				reported = index;
			}
		});

		// Headers (1) go before each run of songs (0) sharing a first character of the file name.
		assertArrayEquals(new int[] { 1, 0, 0, 1, 0, 1, 0 }, types(adapter));
		// The offsets map a section label to its header position: A at 0, B at 3, after A's header
		// and two songs.
		assertEquals(Integer.valueOf(3), adapter.sectionOffsets.get("B"));
		// Each sectionIndex entry pairs a label with its header position; the third entry is "#"
		// at 5.
		assertEquals("#", adapter.sectionIndex.get(2)[0]);
		assertEquals(5, adapter.sectionIndex.get(2)[1]);
		// A header position holds no song, so getElementAt returns null there.
		assertNull(adapter.getElementAt(3));

		// The ad takes position 0 as type 2 and every header and song moves down one, so B's
		// header moves from 3 to 4.
		adapter.setNativeAd(new NativeAd(app, "placement"));
		assertArrayEquals(new int[] { 2, 1, 0, 0, 1, 0, 1, 0 }, types(adapter));
		assertEquals(Integer.valueOf(4), adapter.sectionOffsets.get("B"));

		// With the ad in place, position 5 is banana: ad, A header, two A songs, B header.
		View row = adapter.getView(5, null, new ListView(app));
		assertEquals("banana.mp3", ((TextView) row.findViewById(R.id.tvFirstLine)).getText().toString());
		row.findViewById(R.id.ivTail).performClick();
		// The listener gets the adapter position with the ad row counted (5), not banana's index
		// in the song list (2).
		assertEquals(5, reported);

		// Clearing the ad moves the offsets back, so A's header returns to 0.
		adapter.setNativeAd(null);
		assertEquals(Integer.valueOf(0), adapter.sectionOffsets.get("A"));
	}

	@Test
	public void aRecycledRowKeepsItsArtWhenItsOldRequestEndsWithoutArt() {
		Application app = RuntimeEnvironment.getApplication();
		SkinManager.getInstance().setSkin(app, 0);
		AlbumArtManager.instance = new AlbumArtManager(480, 800);
		FileNameTailAdapter adapter = new FileNameTailAdapter(app, new ArrayList<MusicElement>(), null);
		// This is the request for Apple, the song the recycled row showed before.
		AlbumArtRequest old = AlsongUtils.getAlbumArtKey(file("/music/Apple.mp3"));
		ImageView thumbnail = new ImageView(app);
		// The row now shows another song, whose art is already bound.
		thumbnail.setTag(AlsongUtils.getAlbumArtKey(file("/b/banana.mp3")));
		Bitmap art = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		thumbnail.setImageBitmap(art);

		// Both callbacks receive the stale Apple request with a null bitmap; the assertion then
		// requires banana's bitmap to still be the one in the view.
		new ImageViewArtCallback(adapter, thumbnail, SkinManager.getInstance()).onAlbumArtLoaded(old, null);
		new ThumbnailCallback(adapter, thumbnail, SkinManager.getInstance()).onAlbumArtLoaded(old, null);
		assertSame(art, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
	}
}
