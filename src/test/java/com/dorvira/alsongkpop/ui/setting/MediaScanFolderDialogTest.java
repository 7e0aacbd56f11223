/*
 * Runs the media-scan flow end to end under Robolectric. musicOnTheDevice first copies the sample
 * songs into the device's Music folder, and the test then adds one more song with a new title. The
 * settings row opens a list dialog, then the folder dialog, where the Music folder is chosen
 * before the scan starts. The assertions check the scanner's idle state, the completion toast, the
 * stored button flag and that the new title reaches the local song list. The files on external
 * storage and the system property set here are the state the scan reads from.
 */
package com.dorvira.alsongkpop.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.ui.AlsongTabActivity;
import com.dorvira.alsongkpop.ui.local.AlsongLocalTabActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class MediaScanFolderDialogTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** A copy of the sample songs in the device's Music folder, which the media store is filled from. */
	private static File musicOnTheDevice() throws Exception {
		File music = new File(Environment.getExternalStorageDirectory(), "Music");
		// Each subfolder of stubs/media becomes a folder of the same name under Music, holding
		// copies of its songs. Files.copy refuses an existing target, so a second copy of the same
		// sample into the same storage would throw.
		for (File folder : new File("stubs/media").listFiles()) {
			new File(music, folder.getName()).mkdirs();
			for (File song : folder.listFiles())
				Files.copy(song.toPath(), new File(music, folder.getName() + "/" + song.getName()).toPath());
		}
		// Publishes the folder's path under the property alsong.music for code that reads it; it
		// is set before the settings tab is opened.
		System.setProperty("alsong.music", music.getPath());
		return music;
	}

	/**
	 * The shell's local tab is itself a host of activities, so two getCurrentActivity steps are
	 * needed to reach the activity that owns the song list.
	 */
	private static List<String> titlesListed(AlsongTabActivity shell) {
		Activity list = ((AlsongLocalTabActivity) shell.getLocalActivityManager().getCurrentActivity()).getLocalActivityManager().getCurrentActivity();
		ListAdapter songs = ((ListView) list.findViewById(R.id.TabListView)).getAdapter();
		List<String> titles = new ArrayList<String>();
		// Rows whose item is null are skipped, so the result holds only the titles of MusicElement
		// rows.
		for (int i = 0; i < songs.getCount(); i++)
			if (songs.getItem(i) != null)
				titles.add(((MusicElement) songs.getItem(i)).title);
		return titles;
	}

	@Test
	public void aScanOfAChosenFolderBringsItsNewSongIntoTheLocalLists() throws Exception {
		File music = musicOnTheDevice();
		AndroidHost host = new AndroidHost();
		SettingFragment settings = SettingFragmentTest.openSettingsTab(host);
		AlsongTabActivity shell = (AlsongTabActivity) settings.getActivity().getParent();
		// The new song is a copy of an existing sample whose title tag is rewritten and committed
		// to the file, so only a scan can make "Harbor Lights" known to the lists.
		File added = new File(music, "Other Artist/04 Harbor Lights.mp3");
		Files.copy(new File(music, "Other Artist/03 Night Drive.mp3").toPath(), added.toPath());
		AudioFile tagged = AudioFileIO.read(added);
		tagged.getTag().setField(FieldKey.TITLE, "Harbor Lights");
		tagged.commit();

		SettingFragmentTest.tap(host, settings, "key_library_media_scanner_all");
		SettingFragmentTest.pick(host, 1); // the folders to scan
		MediaScanFolderDialog dialog = (MediaScanFolderDialog) settings.getFragmentManager().findFragmentByTag("media_scanner_list_folder");
		// The folder rows fill in after the dialog opens, so this waits up to 15000 ms for a first
		// row.
		host.settleUntil(() -> dialog.adapter.getCount() > 0, 15000);
		// Only rows of view type 0 are cast to FolderEntry; clicking the row whose file equals the
		// Music folder selects that folder before Execute is pressed.
		for (int i = 0; i < dialog.adapter.getCount(); i++)
			if (dialog.adapter.getItemViewType(i) == 0 && ((FolderEntry) dialog.adapter.getItem(i)).file.equals(music))
				dialog.folderList.performItemClick(dialog.adapter.getView(i, null, dialog.folderList), i, i);
		dialog.getDialog().findViewById(R.id.btExecute).performClick();
		// Waits up to 15000 ms for the service's scanCount to reach 100, then lets the main looper
		// run 500 ms more so the posted completion work, such as the toast, is done before the
		// checks.
		host.settleUntil(() -> settings.service.service.scanCount == 100, 15000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		assertFalse(settings.service.isScanning());
		assertTrue(ShadowToast.showedToast(app.getString(R.string.media_scan_completed)));
		// The default passed here is true, so reading false proves the flag was written.
		assertFalse(AlsongUtils.getPreferences(app).getBoolean("user_pressed_media_scan_button", true));
		// Tab 0 is the local lists; the settle gives them time to reload before the titles are
		// read.
		shell.getTabHost().setCurrentTab(0);
		host.settle(500);
		assertTrue(titlesListed(shell).contains("Harbor Lights"));

		// Settings opened again from the menu while the scanner service is still up
		((Toolbar) shell.findViewById(R.id.main_toolbar)).getMenu().performIdentifierAction(R.id.Setting, 0);
		host.startNext(SettingMainActivity.class, shell);
		host.idle();
	}
}
