/*
 * End-to-end Robolectric tests of the audio effect screen, reached from the settings tab, from the
 * player, or started directly. Effects are turned on with the checkbox, and the first equalizer
 * band and both strength knobs are moved with synthetic touch events. The tests check the values
 * stored in preferences and those held by the Equalizer, BassBoost and Virtualizer on the player's
 * audio session. They also use EQPresetActivity to pick a system or user preset, cancel a choice,
 * save a user preset to PresetStore through a naming dialog and delete it, checking the preset
 * label after each step.
 */
package com.dorvira.alsongkpop.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.SystemClock;
import android.preference.Preference;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.c;
import com.dorvira.alsongkpop.PlayFromList;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.Singletons;
import com.dorvira.alsongkpop.library.PresetStore;
import com.dorvira.alsongkpop.library.TagEntry;
import com.dorvira.alsongkpop.service.AlsongServiceKpopTest;
import com.dorvira.alsongkpop.ui.AlsongTabActivity;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;
import com.dorvira.alsongkpop.ui.setting.SettingFragment;
import com.dorvira.alsongkpop.ui.setting.SettingMainActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowToast;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class AudioEffectActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = AlsongUtils.getPreferences(app);
	private AndroidHost host;

	@Before
	public void setUp() throws Exception {
		host = AlsongServiceKpopTest.newHost();
		// The preset store is reset so that presets saved by one test do not show up in the next.
		Singletons.reset(PresetStore.class);
	}

	/**
	 * Robolectric does not create activities started by startActivity, so this takes the last
	 * started intent and builds, creates and resumes the matching activity.
	 */
	private static <T extends Activity> ActivityController<T> next(Class<T> type) {
		return Robolectric.buildActivity(type, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
	}

	/** A finger put down at (x0, y0), moved and lifted at (x1, y1). */
	private static void drag(View view, float x0, float y0, float x1, float y1) {
		// All three events share one down time; the move at +100 ms and the lift at +200 ms make a
		// single gesture, and the final 0 is the meta state.
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x0, y0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** Turns a round strength knob a quarter turn, from its left to its top. */
	private static void turnKnob(View knob) {
		// On a knob of width w and height h the finger goes from (0, h/2) to (w/2, 0); the tests
		// expect this turn to store a strength of 346.
		drag(knob, 0, knob.getHeight() / 2f, knob.getWidth() / 2f, 0);
	}

	/**
	 * Searches every effect Robolectric has recorded for one of the given class on the given
	 * session, and returns null when none matches, as the test expects once the effects are off.
	 */
	private static <T extends AudioEffect> T effectOn(Class<T> type, int session) {
		for (AudioEffect effect : ShadowAudioEffect.getAudioEffects())
			if (type.isInstance(effect) && ((ShadowAudioEffect) Shadow.extract(effect)).getAudioSession() == session)
				return type.cast(effect);
		return null;
	}

	private static String presetLabel(Activity eq) {
		return ((TextView) eq.findViewById(R.id.tvPreset)).getText().toString();
	}

	/**
	 * Dialog fragments are shown through posted transactions, so the looper is idled and pending
	 * transactions are run before the fragment is looked up by tag.
	 */
	private c dialog(FragmentActivity activity, String tag) {
		host.idle();
		activity.getSupportFragmentManager().executePendingTransactions();
		return (c) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	@Test
	public void fromSettingsTheEffectsAreTurnedOnAndSet() throws Exception {
		AlsongTabActivity shell = (AlsongTabActivity) host.launch(host.launcherIntent(), AlsongTabActivity.class, 10000, activity -> { });
		// Tab 3 must be the settings tab, since its current activity is cast to
		// SettingMainActivity.
		shell.getTabHost().setCurrentTab(3);
		host.settle(300);
		SettingMainActivity settings = (SettingMainActivity) shell.getLocalActivityManager().getCurrentActivity();
		ListView list = ((SettingFragment) settings.getSupportFragmentManager().findFragmentById(R.id.content)).h();
		// Clicking the row whose key is key_equalizer starts AudioEffectActivity, which next()
		// then brings up.
		for (int i = 0; i < list.getCount(); i++)
			if ("key_equalizer".equals(((Preference) list.getItemAtPosition(i)).getKey()))
				list.performItemClick(null, i, i);
		AudioEffectActivity eq = next(AudioEffectActivity.class).get();
		// The help text is checked while the effects are still off; it shows again once they are
		// turned off at the end of the next test.
		host.idle();
		assertTrue(AndroidHost.textsShown(eq).contains(eq.getString(R.string.audioeffect_help)));

		// One checkbox turns on all three effects, as the use_ flags checked below show.
		eq.findViewById(R.id.cbAudioSetting).performClick();
		host.idle();
		View band = eq.findViewById(R.id.sbEqSeekbar);
		// The five band columns fit on the screen.
		assertTrue(((View) band.getParent()).getWidth() * 5 < eq.getWindow().getDecorView().getWidth());
		// Dragging band 0 from the middle of its bar to the top stores 1500 for that band, while
		// the other four stay 0.
		drag(band, 5, band.getHeight() / 2f, 5, 0);
		turnKnob(eq.findViewById(R.id.csbBassboost));
		turnKnob(eq.findViewById(R.id.csbVirtualizer));

		// Any manual change makes the preset Custom, stored as key -1.
		assertEquals("Preset (Custom)", presetLabel(eq));
		assertEquals(-1, prefs.getInt("equalizer_preset_key", 0));
		assertTrue(prefs.getBoolean("use_equalizer", false) && prefs.getBoolean("use_bassboost", false) && prefs.getBoolean("use_virtualizer", false));
		assertEquals("1500,0,0,0,0", prefs.getString("equalizer_setting", null));
		assertEquals("346", prefs.getString("bassboost_setting", null));
		assertEquals("346", prefs.getString("virtualizer_setting", null));
	}

	@Test
	public void theSavedEffectsPlayWithTheSongAndFromThePlayerASystemPresetIsPickedResetAndTurnedOff() throws Exception {
		// As the effect screen left them in an earlier run.
		prefs.edit().putBoolean("use_equalizer", true).putBoolean("use_bassboost", true).putBoolean("use_virtualizer", true)
				.putString("equalizer_setting", "1500,0,0,0,0").putString("bassboost_setting", "346").putString("virtualizer_setting", "346")
				.putInt("equalizer_preset_key", -1).commit();
		// With these saved settings, the player's service puts enabled effects with these levels
		// on its audio session once the song plays.
		MusicPlayerActivity player = PlayFromList.play(host, "Morning Walk");
		int session = player.getService().service.player.getAudioSessionId();
		assertTrue(effectOn(Equalizer.class, session).getEnabled());
		assertEquals(1500, effectOn(Equalizer.class, session).getBandLevel((short) 0));
		assertEquals(346, effectOn(BassBoost.class, session).getRoundedStrength());
		assertEquals(346, effectOn(Virtualizer.class, session).getRoundedStrength());

		player.findViewById(R.id.btAudioEffect).performClick();
		ActivityController<AudioEffectActivity> screen = next(AudioEffectActivity.class);
		AudioEffectActivity eq = screen.get();
		host.idle();
		// The level label shows the band level divided by 100, so 1500 reads "15".
		assertEquals("15", ((TextView) eq.findViewById(R.id.tvEqLevel)).getText().toString());

		eq.findViewById(R.id.vgSelectPreset).performClick();
		// Robolectric does not move the effect screen through its lifecycle when another activity
		// starts, so it is paused here and resumed after Apply, in the real order.
		screen.pause();
		EQPresetActivity presets = next(EQPresetActivity.class).get();
		ListView systemPresets = (ListView) presets.getSupportFragmentManager().findFragmentById(R.id.fgEqPreset).getView();
		// Position 9 of the system list is Rock; applying it stores key 9, clears use_user_preset
		// and writes its five levels.
		assertEquals("Rock", systemPresets.getItemAtPosition(9).toString());
		systemPresets.performItemClick(null, 9, 9);
		presets.findViewById(R.id.btnApply).performClick();
		assertTrue(presets.isFinishing());
		screen.resume();

		assertEquals(9, prefs.getInt("equalizer_preset_key", -1));
		assertFalse(prefs.getBoolean("use_user_preset", true));
		// Rock's levels also reach the session's Equalizer: band 0 is now 500.
		assertEquals("500,300,-100,300,500", prefs.getString("equalizer_setting", null));
		assertEquals("Preset (Rock)", presetLabel(eq));
		assertEquals(500, effectOn(Equalizer.class, session).getBandLevel((short) 0));

		// Reset sets every band to 0 and returns the preset to Custom with key -1.
		eq.findViewById(R.id.btReset).performClick();
		assertEquals("0,0,0,0,0", prefs.getString("equalizer_setting", null));
		assertEquals(-1, prefs.getInt("equalizer_preset_key", 0));
		assertEquals("Preset (Custom)", presetLabel(eq));

		// Unchecking turns all three effects off and leaves no Equalizer on the session.
		eq.findViewById(R.id.cbAudioSetting).performClick();
		assertFalse(prefs.getBoolean("use_equalizer", true) || prefs.getBoolean("use_bassboost", true) || prefs.getBoolean("use_virtualizer", true));
		assertNull(effectOn(Equalizer.class, session));
		assertTrue(AndroidHost.textsShown(eq).contains(eq.getString(R.string.audioeffect_help)));
	}

	@Test
	public void userPresetsAreSavedUnderAGivenNamePickedAndDeleted() throws Exception {
		PlayFromList.play(host, "Morning Walk").findViewById(R.id.btAudioEffect).performClick();
		ActivityController<AudioEffectActivity> screen = next(AudioEffectActivity.class);
		AudioEffectActivity eq = screen.get();
		host.idle();
		eq.findViewById(R.id.cbAudioSetting).performClick();
		View band = eq.findViewById(R.id.sbEqSeekbar);
		drag(band, 5, band.getHeight() / 2f, 5, 0);

		// Save opens the naming dialog tagged make_eq_user_preset, prefilled with "Custom" because
		// no preset is saved yet.
		eq.findViewById(R.id.btSave).performClick();
		c save = dialog(eq, "make_eq_user_preset");
		EditText name = (EditText) save.b().findViewById(R.id.EQNameAddEdittext);
		assertEquals("Custom", name.getText().toString());
		// A name made only of spaces disables the positive button.
		name.setText("  ");
		assertFalse(save.a(DialogAction.POSITIVE).isEnabled());
		name.setText("Mine");
		save.a(DialogAction.POSITIVE).performClick();
		assertEquals(eq.getString(R.string.audioeffect_user_preset_msg_save_completed), ShadowToast.getTextOfLatestToast());
		// The new preset holds the current levels, and its order becomes the preset key with
		// use_user_preset set.
		TagEntry mine = PresetStore.getInstance(app).find("Mine");
		assertEquals("1500,0,0,0,0", mine.hash);
		assertEquals(mine.order, prefs.getInt("equalizer_preset_key", 0));
		assertTrue(prefs.getBoolean("use_user_preset", false));
		assertEquals("Preset (Mine)", presetLabel(eq));

		// Reset comes first, so that picking Mine afterwards shows its levels coming back as 1500
		// in band 0.
		eq.findViewById(R.id.btReset).performClick();
		eq.findViewById(R.id.vgSelectPreset).performClick();
		screen.pause();
		EQPresetActivity presets = next(EQPresetActivity.class).get();
		// On the user tab, row 0 is picked, its tail icon opens tag_option, and item 1 there leads
		// to the delete_preset confirmation.
		presets.findViewById(R.id.tabEqUserPreset).performClick();
		UserEqualizerPrestListFragment mineList = (UserEqualizerPrestListFragment) presets.getSupportFragmentManager().findFragmentById(R.id.fgEqUserPreset);
		ListView rows = (ListView) ((android.view.ViewGroup) mineList.getView()).getChildAt(0);
		rows.performItemClick(null, 0, 0);
		// getView builds a fresh view for row 0 only so its tail icon can be clicked.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.ivTail).performClick();
		dialog(presets, "tag_option").getListView().performItemClick(null, 1, 1);
		dialog(presets, "delete_preset").a(DialogAction.POSITIVE).performClick();
		assertEquals(0, PresetStore.getInstance(app).getCount());
		presets.findViewById(R.id.btnApply).performClick();
		screen.resume();

		// The picked preset's levels stay; its name went with it.
		assertEquals("1500,0,0,0,0", prefs.getString("equalizer_setting", null));
		assertEquals("Preset (Custom)", presetLabel(eq));
	}

	@Test
	public void presetRules() throws Exception {
		// One user preset named "Custom" is saved, and key 42 points to a system preset beyond the
		// device's list.
		PresetStore store = PresetStore.getInstance(app);
		store.add(new TagEntry(1L, "Custom", "0,0,0,0,0"));
		prefs.edit().putInt("equalizer_preset_key", 42).commit();
		ActivityController<AudioEffectActivity> screen = Robolectric.buildActivity(AudioEffectActivity.class).setup();
		AudioEffectActivity eq = screen.get();
		host.idle();
		eq.findViewById(R.id.cbAudioSetting).performClick();
		// A saved system preset past the device's list is its last one.
		assertEquals("Preset (Rock)", presetLabel(eq));

		// The name offered counts the saved presets; a name already taken is refused.
		eq.findViewById(R.id.btSave).performClick();
		c save = dialog(eq, "make_eq_user_preset");
		EditText name = (EditText) save.b().findViewById(R.id.EQNameAddEdittext);
		assertEquals("Custom 1", name.getText().toString());
		name.setText("Custom");
		// "Custom" matches the stored preset, so saving is refused with a toast and the store
		// still holds one entry.
		save.a(DialogAction.POSITIVE).performClick();
		assertEquals(eq.getString(R.string.audioeffect_user_preset_msg_duplicated_name), ShadowToast.getTextOfLatestToast());
		assertEquals(1, store.getCount());

		// Cancel on the preset list puts back the levels it was opened with, and keeps the choice.
		eq.findViewById(R.id.vgSelectPreset).performClick();
		screen.pause();
		EQPresetActivity presets = next(EQPresetActivity.class).get();
		((ListView) presets.getSupportFragmentManager().findFragmentById(R.id.fgEqPreset).getView()).performItemClick(null, 1, 1);
		// Picking row 1 applies its levels to the engine at once, before Apply or Cancel.
		assertEquals("500,300,-200,400,400", eq.engine.getBandLevels());
		presets.findViewById(R.id.btnCancel).performClick();
		// Cancel restores the zero levels the screen had, and the preset key stays 42.
		assertEquals("0,0,0,0,0", eq.engine.getBandLevels());
		assertEquals(42, prefs.getInt("equalizer_preset_key", 0));

		// A user preset no longer saved shows as Custom.
		prefs.edit().putInt("equalizer_preset_key", 7).putBoolean("use_user_preset", true).commit();
		// Resume rereads the preset from preferences; no saved preset has order 7.
		screen.resume();
		assertEquals("Preset (Custom)", presetLabel(eq));
	}
}
