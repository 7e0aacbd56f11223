/*
 * Checks how AndroidEffectManager reads the comma-separated band levels saved under
 * equalizer_setting, keeps a changed level across a new audio session, and writes the levels back
 * in the same format.
 */
package com.dorvira.alsongkpop.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.dorvira.alsongkpop.utils.AlsongUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidEffectManagerTest {
	@Test
	public void savedBandLevelsComeBackInBandOrderAndAreSavedAgain() {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = AlsongUtils.getPreferences(app);
		// An empty token is skipped, so -200 goes to band 1.
		prefs.edit().putString("equalizer_setting", "300,,-200,50,0,10").commit();
		AndroidEffectManager effects = new AndroidEffectManager(app);

		assertTrue(effects.initialize());
		// Six tokens with one empty give five levels, and the string is rebuilt without the empty
		// one.
		assertEquals("300,-200,50,0,10", effects.getBandLevels());

		// Band index 2 is the third value, 50, which becomes 100.
		effects.setBandLevel((short) 2, (short) 100);
		// A new session rebuilds the effects with the levels set before.
		effects.setAudioSession(7);
		assertTrue(effects.initialize());
		// saveSettings writes the current levels: band 2 is changed and the others stay as loaded.
		effects.saveSettings();
		assertEquals("300,-200,100,0,10", prefs.getString("equalizer_setting", null));
	}
}
