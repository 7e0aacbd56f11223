/*
 * Tests the Korean pronunciation shown with lyrics. In the player, the lyric-mode radios and the
 * scriptType preference change what each lyric line shows. roman() runs
 * AddressNames.encodeToJamoCodes and then IpaToRoman.transliterate to turn a line into romanized
 * text.
 */
package com.dorvira.alsongkpop.utils.hangul;

import static com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivityTest.lyricLines;
import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.dorvira.alsongkpop.PlayFromList;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Vector;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class AddressNamesTest {
	@Test
	public void aKoreanLyricLineShowsItsPronunciationBesideItOrAlone() throws Exception {
		AndroidHost host = new AndroidHost();
		MusicPlayerActivity player = PlayFromList.play(host, "Morning Walk");
		host.settle(1500);
		SharedPreferences prefs = AlsongUtils.getPreferences(player);
		assertEquals(Arrays.asList("사랑해", "saranghae"), lyricLines(player, false).subList(2, 4));

		// the lyric-mode radios of the player
		player.findViewById(R.id.player_lyrics).performClick();
		// Pronunciation only is stored as lyricDisplayType 2 and drops the Korean lines.
		player.findViewById(R.id.MusicPlayerPronunciationOnly).performClick();
		host.settle(1000);
		assertEquals(2, prefs.getInt("lyricDisplayType", 0));
		assertEquals(Arrays.asList("joheun achim", "saranghae", "bogo sipeo", "annyeong"), lyricLines(player, false));
		player.findViewById(R.id.MusicPlayerLyricsOnly).performClick();
		host.settle(1000);
		assertEquals(Arrays.asList("좋은 아침", "사랑해", "보고 싶어", "안녕"), lyricLines(player, false));

		// the Indonesian script (Settings, key_setting_script)
		prefs.edit().putInt("scriptType", 1).commit();
		player.findViewById(R.id.MusicPlayerLyricsPronunciation).performClick();
		host.settle(1000);
		// Under scriptType 1 the same line reads saranghe instead of saranghae.
		assertEquals(Arrays.asList("사랑해", "saranghe"), lyricLines(player, false).subList(2, 4));
	}

	private static String roman(String line) {
		String[] ipa = new String[1];
		Vector<Integer> types = new Vector<Integer>();
		// The trailing \0 ends the input. encodeToJamoCodes returns the length to pass on and
		// fills ipa[0] and types, all three of which transliterate reads before writing into
		// roman[0].
		int length = AddressNames.encodeToJamoCodes((line + "\0").toCharArray(), ipa, types);
		String[] roman = { "" };
		IpaToRoman.transliterate(ipa[0].toCharArray(), length, types, roman);
		return roman[0];
	}

	@Test
	public void eachSyllableIsSpelledAsWrittenAndOtherTextIsKept() throws Exception {
		String[] ipa = new String[1];
		Vector<Integer> types = new Vector<Integer>();
		// an initial ㅇ and a missing final emit nothing
		AddressNames.encodeToJamoCodes("아 \0".toCharArray(), ipa, types);
		// 아 gives only the vowel's symbol and then the space, and their types are 2 and 1.
		assertEquals("\u0251 ", ipa[0].substring(0, 2));
		assertEquals(Arrays.asList(2, 1), types.subList(0, 2));

		// finals before another syllable pass through unchanged
		assertEquals("johahae sipeo", roman("좋아해 싶어"));
		assertEquals("annyeong my love", roman("안녕 my love"));
		// a rule the code itself applies: ㅈ, ㅉ and ㅊ take ㅓ for ㅕ
		assertEquals("gajeo", roman("가져"));
		// a final ㄹ is a lateral, and a flap before a vowel
		assertEquals("dal dari", roman("달 달이"));
	}
}
