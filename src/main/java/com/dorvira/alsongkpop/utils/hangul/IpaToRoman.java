package com.dorvira.alsongkpop.utils.hangul;

import android.util.Log;

import java.util.Vector;

/**
 * Change IPA characters to romanized characters
 */
public final class IpaToRoman {
	
	private static final String[][] ipaTable = {
	
		// 초성 자음
		{ "\u0261" , "g" }, { "k\u2019" , "kk" }, { "n" , "n" }, { "d" , "d" }, { "\u0288\u2019" , "tt" },
		{ "\u027e" , "r" }, { "m" , "m" }, { "b" , "b" }, { "p\u2019" , "pp" }, { "s" , "s" },
		{ "s\u2019" , "ss" }, { "" , "" }, { "\u02a5" , "j" }, { "\u02a8\u2019" , "jj" }, { "\u02a8\u02b0" , "ch" },
		{ "k\u02b0" , "k" }, { "t\u02b0" , "t" }, { "p\u02b0" , "p" }, { "h" , "h" },
		// 중성 모음
		{ "\u0251" , "a" }, { "\u025b" , "ae" }, { "j\u0251" , "ya" }, { "j\u025b" , "yae" }, 
		{ "\u0254" , "eo" }, { "e" , "e" }, { "j\u0254" , "yeo" }, { "je" , "ye" },
		{ "o" , "o" }, { "wa" , "wa" }, { "w\u025b" , "wae" }, { "\u00f8" , "oe" },
		{ "jo" , "yo" }, { "u" , "u" }, { "w\u0254" , "wo" }, { "we" , "we" },
		{ "\u026fi" , "wi" }, { "ju" , "yu" }, { "\u026f" , "eu" }, { "\u02aei" , "ui" },
		{ "i" , "i" },
		// 종성 자음
		{ "" , "" }, { "\u0261k\u02b0" , "gk" }, { "k\u02fak\u02b0" , "kk" }, { "\u0261s" , "gs" }, { "n" , "n" }, 
		{ "n\u02a5" , "nj" }, { "nh" , "nh" }, { "bt\u02b0" , "bt" }, { "\u027el" , "rl" },
		{ "l\u0261" , "lg" }, { "lm" , "lm" }, { "lb" , "lb" }, { "ls" , "ls" },
		{ "lt\u02b0" , "lt" }, { "lp\u02b0" , "lp" }, { "lh" , "lh" }, { "m" , "m" },
		{ "p\u02fap\u02b0" , "bp" }, { "p\u02fas" , "bs" }, { "t\u02fa" , "s" }, { "s\u2019" , "ss" },
		{ "\u014b" , "ng" }, { "t\u02fa" , "j" }, { "t\u02fa" , "ch" }, { "k\u02fa" , "k" },
		{ "t\u02fa" , "t" }, { "p\u02fa" , "p" }, { "h" , "h" }, { "l" , "l" }
	};
	
	/**
	 * Converts IPA to romanization
	 *
	 * @param ipa input IPA string
	 * @param roman output Roman string
	 * @return Roman length
	 */
	public static int transliterate(char[] ipa, int ipa_len, Vector<Integer> ipaTypes, String []roman) {
		
		//If there is not any type, return.
		if (ipaTypes.size() == 0) {
			// roman[0] is left untouched here. Otherwise roman[0] must be non-null, and output is
			// appended to its current text.
			return 0;
		}
		
		int max_len = 0;
		int start_i;
		int max_word_i;
		
		for (start_i = 0; start_i < ipa_len; start_i++) {
			// Unlike the Indonesian variant, '\0' is skipped rather than ending the scan, so
			// ipa_len alone bounds it.
			if (ipa[start_i] == '\0') {
				continue;
			}
			max_len = 0;
			max_word_i = -1;
			// Only type 2 positions are looked up; ipaTypes is indexed in step with ipa, and other
			// positions are copied as they are.
			if(ipaTypes.size()>start_i && 2 == ipaTypes.get(start_i)) {
				for (int ipaTable_i = 0; ipaTable_i < ipaTable.length; ipaTable_i++) {
					
					int table_i;

					// Compare ipa-string-set and IpaTable
					for (table_i = 0; table_i < ipaTable[ipaTable_i][0].length(); table_i++) {
						
						// A key matches only if all of it fits before ipa_len.
						if (ipa_len <= (start_i + table_i) || ipaTable[ipaTable_i][0].charAt(table_i) != ipa[start_i + table_i])
							break;
					
					}
					// IPA-String-Set has same continueous value of main IpaTable.
					if (table_i >= ipaTable[ipaTable_i][0].length() && table_i > max_len) {
						max_word_i = ipaTable_i;
						max_len = table_i;
					}
				}
				if (max_word_i >= 0) {
					if(roman[0].length() > 0 && max_word_i == 0 && 'n'==roman[0].charAt(roman[0].length()-1) )
					{
						roman[0] += "-"; // keep a trailing n apart from a following g
					}
					roman[0] += ipaTable[max_word_i][1];     // run romanization
					// Skips the rest of the match; minus one because the loop increments, e.g. 3
					// chars at 4 resumes at 7.
					start_i += max_len - 1;
				} else {
					// The character is dropped from the output and the scan moves one position on.
					Log.w("IPA2Rome", "can't matching!!");
				}
			}
			else {
				roman[0] += ipa[start_i];
			}
		} // end for
		// Length of all of roman[0], not only the text added in this call.
		return roman[0].length();
	
	} // end transliterate
}
