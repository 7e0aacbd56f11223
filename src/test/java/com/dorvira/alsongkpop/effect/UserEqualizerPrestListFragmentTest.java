/*
 * Tests the user preset list fragment over a fresh PresetStore. Names must stay unique both when a
 * preset is added to the store and when one is renamed from the list. Deleting a preset from the
 * list removes it from the store and from the fragment's presets, while the rest stay reachable by
 * their order. Each action goes through a row's tail icon, the tag_option dialog and then a named
 * dialog (edit_preset_name or delete_preset), each found by tag after running the main looper and
 * pending fragment transactions.
 */
package com.dorvira.alsongkpop.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.c;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.Singletons;
import com.dorvira.alsongkpop.library.PresetStore;
import com.dorvira.alsongkpop.library.TagEntry;
import com.dorvira.alsongkpop.skin.SkinManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class UserEqualizerPrestListFragmentTest {
	private FragmentActivity activity;
	private PresetStore store;
	private UserEqualizerPrestListFragment fragment;

	@Before
	public void setUp() throws Exception {
		// Without this reset, a store left by an earlier test would bring its presets into this
		// one.
		Singletons.reset(PresetStore.class);
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SkinManager.getInstance().setSkin(activity, 0);
		store = PresetStore.getInstance(activity);
	}

	private void showPresets() {
		fragment = new UserEqualizerPrestListFragment();
		// commitNow attaches the fragment under the activity's content view and builds its list at
		// once, so getView works right after.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
	}

	private c dialog(String tag) {
		shadowOf(Looper.getMainLooper()).idle();
		activity.getSupportFragmentManager().executePendingTransactions();
		return (c) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	/** Renames the row's preset the way the user does: tail icon, "Edit name", new text, OK. */
	private void rename(int row, String name) {
		// The fragment's root view is a ViewGroup whose first child is the ListView.
		ListView list = (ListView) ((ViewGroup) fragment.getView()).getChildAt(0);
		fragment.adapter.getView(row, null, list).findViewById(R.id.ivTail).performClick();
		// Item 0 of the option list opens the name dialog; item 1, used in the delete test, opens
		// the delete confirmation.
		dialog("tag_option").getListView().performItemClick(null, 0, 0);
		c nameDialog = dialog("edit_preset_name");
		((EditText) nameDialog.b().findViewById(R.id.EQNameAddEdittext)).setText(name);
		nameDialog.a(DialogAction.POSITIVE).performClick();
	}

	@Test
	public void presetNamesStayUniqueOnAddAndRename() {
		// The first "Rock" is accepted and add returns true.
		assertTrue(store.add(new TagEntry(1L, "Rock", "300,0,0,0,0")));
		// A second "Rock" is refused even though its id and levels differ.
		assertFalse(store.add(new TagEntry(2L, "Rock", "0,0,0,0,0")));
		TagEntry jazz = new TagEntry(3L, "Jazz", "0,100,0,0,0");
		assertTrue(store.add(jazz));
		showPresets();

		// Row 1 is Jazz (Rock is row 0), so renaming it to "Rock" collides: a toast reports the
		// duplicate and both the store and the fragment's list keep "Jazz".
		rename(1, "Rock");
		assertEquals(activity.getString(R.string.audioeffect_user_preset_msg_duplicated_name), ShadowToast.getTextOfLatestToast());
		assertEquals("Jazz", store.get(jazz.order).name);
		assertEquals("Jazz", ((TagEntry) fragment.presets.get(1)).name);

		// A free name is accepted, and the count stays at 2, so the rename replaced the name
		// rather than adding a preset.
		rename(1, "Blues");
		assertEquals(activity.getString(R.string.audioeffect_user_preset_msg_edit_name_completed), ShadowToast.getTextOfLatestToast());
		assertEquals("Blues", store.get(jazz.order).name);
		assertEquals(2, store.getCount());
	}

	@Test
	public void deletedPresetsLeaveTheOthersFoundByTheirOrder() {
		TagEntry first = new TagEntry(1L, "First", "100,0,0,0,0");
		TagEntry second = new TagEntry(2L, "Second", "200,0,0,0,0");
		TagEntry third = new TagEntry(3L, "Third", "300,0,0,0,0");
		store.add(first);
		store.add(second);
		store.add(third);
		showPresets();

		ListView list = (ListView) ((ViewGroup) fragment.getView()).getChildAt(0);
		// Row 0 is First, and it is the one deleted.
		fragment.adapter.getView(0, null, list).findViewById(R.id.ivTail).performClick();
		dialog("tag_option").getListView().performItemClick(null, 1, 1);
		dialog("delete_preset").a(DialogAction.POSITIVE).performClick();

		// First is gone from the store, while Second is still found under its own order.
		assertNull(store.get(first.order));
		assertEquals("Second", store.get(second.order).name);
		assertEquals(2, fragment.presets.size());
		assertEquals(activity.getString(R.string.audioeffect_user_preset_msg_delete_completed), ShadowToast.getTextOfLatestToast());

		// The selected preset is given by its order, and its row is checked; the search over the
		// two rows left looks at Third first.
		fragment.setSelectedIndex(second.order);
		// Second is at row 0 once First's row is gone, so row 0 is checked.
		assertEquals(0, list.getCheckedItemPosition());
		fragment.setSelectedIndex(first.order);
		// An order no longer in the list leaves no row checked.
		assertEquals(ListView.INVALID_POSITION, list.getCheckedItemPosition());
	}
}
