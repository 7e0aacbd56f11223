package com.dorvira.alsongkpop.utils;

import com.dorvira.alsongkpop.utils.hangul.Hangul;

/**
 * The character a name is grouped under when sorting: a Hangul syllable gives its initial
 * consonant, a Latin letter its capital, and anything else '#'.
 */
public final class FirstCharUtil {
	private static final char[] INITIALS = { 'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ',
		'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ' };

	public static char getFirstChar(String text) {
		if (text == null || text.length() == 0)
			return '#';
		char c = text.charAt(0);
		if (Hangul.isHangulSyllable(c))
			return INITIALS[(c - 0xAC00) / (21 * 28)];
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
			return Character.toUpperCase(c);
		if (c >= 'ㄱ' && c <= 'ㅎ')
			return c;
		return '#';
	}
}
