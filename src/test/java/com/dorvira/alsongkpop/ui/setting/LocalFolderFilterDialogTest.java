/*
 * Checks the folder filter from the settings tab through to the local song list.
 * SettingFragmentTest's helpers open the settings tab and tap the folder-scan preference, which
 * shows LocalFolderFilterDialog under the tag local_folder. Turning on the filter checkbox fills
 * the folder list asynchronously. The test then opens the media row, checks Other Artist and
 * clicks the dialog's POSITIVE action. Finally it reads the saved preferences and the first local
 * tab's list, where only the song from the checked folder remains.
 */
package com.dorvira.alsongkpop.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.c;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.ui.AlsongTabActivity;
import com.dorvira.alsongkpop.ui.local.AlsongLocalTabActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class LocalFolderFilterDialogTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The position of the folder list's row that shows the name. */
	private static int row(LocalFolderFilterDialog filter, String name) {
		// Rows are looked up by name through freshly inflated views, because the list holds
		// different rows after media is opened.
		ListAdapter rows = filter.listView.getAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			if (name.equals(((TextView) rows.getView(i, null, filter.listView).findViewById(R.id.tvFolderName)).getText().toString()))
				return i;
		// Failing here names the missing folder instead of letting a wrong index break a later
		// step.
		throw new AssertionError("no folder " + name);
	}

	@Test
	public void theFolderFilterKeepsTheCheckedFoldersInTheLocalLists() throws Exception {
		AndroidHost host = new AndroidHost();
		SettingFragment settings = SettingFragmentTest.openSettingsTab(host);
		SettingFragmentTest.tap(host, settings, "key_music_folder_scan");
		LocalFolderFilterDialog filter = (LocalFolderFilterDialog) settings.getFragmentManager().findFragmentByTag("local_folder");

		filter.filterCheckBox.performClick();
		// The adapter stays empty until the scan started by the checkbox fills it, and the wait
		// allows up to 15000 ms.
		host.settleUntil(() -> filter.listView.getAdapter().getCount() > 0, 15000);
		int media = row(filter, "media");
		// Clicking the media row opens it, after which the Other Artist row is searched for.
		filter.listView.performItemClick(null, media, media);
		ListView list = filter.listView;
		((CheckBox) list.getAdapter().getView(row(filter, "Other Artist"), null, list).findViewById(R.id.cbFiltering)).performClick();
		((c) filter.getDialog()).a(DialogAction.POSITIVE).performClick();
		host.idle();

		SharedPreferences prefs = AlsongUtils.getPreferences(app);
		assertTrue(prefs.getBoolean("use_folder_filter", false));
		// With only Other Artist checked, the stored value is exactly its absolute path under
		// stubs/media.
		assertEquals(new File("stubs/media/Other Artist").getAbsolutePath(), prefs.getString("filter_checked_folder_list", null));
		AlsongTabActivity shell = (AlsongTabActivity) settings.getActivity().getParent();
		shell.getTabHost().setCurrentTab(0);
		host.settle(500);
		// The local tab is itself a tab activity, so its current child is the one holding
		// TabListView.
		Activity first = ((AlsongLocalTabActivity) shell.getLocalActivityManager().getCurrentActivity()).getLocalActivityManager().getCurrentActivity();
		ListAdapter songs = ((ListView) first.findViewById(R.id.TabListView)).getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < songs.getCount(); i++)
			if (songs.getItem(i) != null)
				titles.add(((MusicElement) songs.getItem(i)).title);
		// Night Drive is expected as the only title left after filtering.
		assertEquals(Arrays.asList("Night Drive"), titles);
	}
}
