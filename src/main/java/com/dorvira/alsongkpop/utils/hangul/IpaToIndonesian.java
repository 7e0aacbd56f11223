/*
 * Romanizes an IPA character array into Indonesian spelling by greedy longest match against a
 * table of IPA-sequence and spelling pairs. The result is appended to the single String held in
 * the caller's array.
 */
package com.dorvira.alsongkpop.utils.hangul;

import android.util.Log;

import java.util.Vector;

public final class IpaToIndonesian {
	
	/**
	 * Rows are searched in order. Rows with an empty key never match, and where keys repeat, such
	 * as "n", only the earliest row can win, since a later match must be strictly longer.
	 */
	private static final String[][] ipaTable = {  
		// 초성 자음
		{ "\u0261" , "g" }, { "k\u2019" , "k" }, { "n" , "n" }, { "d" , "d" }, { "\u0288\u2019" , "t" },
		{ "\u027e" , "r" }, { "m" , "m" }, { "b" , "b" }, { "p\u2019" , "p" }, { "s" , "s" },
		{ "s\u2019" , "s" }, { "" , "" }, { "\u02a5" , "j" }, { "\u02a8\u2019" , "c" }, { "\u02a8\u02b0" , "c" },
		{ "k\u02b0" , "k" }, { "t\u02b0" , "t" }, { "p\u02b0" , "p" }, { "h" , "h" },
		// 중성 모음
		{ "\u0251" , "a" }, { "\u025b" , "e" }, { "j\u0251" , "ya" }, { "j\u025b" , "ye" }, 
		{ "\u0254" , "o" }, { "e" , "e" }, { "j\u0254" , "yo" }, { "je" , "ye" },
		{ "o" , "o" }, { "wa" , "wa" }, { "w\u025b" , "we" }, { "\u00f8" , "we" },
		{ "jo" , "yo" }, { "u" , "u" }, { "w\u0254" , "wo" }, { "we" , "we" },
		{ "\u026fi" , "wi" }, { "ju" , "yu" }, { "\u026f" , "eu" }, { "\u02aei" , "ui" },
		{ "i" , "i" },
		// 종성 자음
		{ "" , "" }, { "\u0261k\u02b0" , "gk" }, { "k\u02fak\u02b0" , "kk" }, { "\u0261s" , "gs" }, { "n" , "n" }, 
		{ "n\u02a5" , "nj" }, { "nh" , "nh" }, { "bt\u02b0" , "bt" }, { "\u027el" , "rl" },
		{ "l\u0261" , "lg" }, { "lm" , "lm" }, { "lb" , "lb" }, { "ls" , "ls" },
		{ "lt\u02b0" , "lt" }, { "lp\u02b0" , "lp" }, { "lh" , "lh" }, { "m" , "m" },
		{ "p\u02fap\u02b0" , "bp" }, { "p\u02fas" , "bs" }, { "t\u02fa" , "s" }, { "s\u2019" , "ss" },
		{ "\u014b" , "ng" }, { "t\u02fa" , "j" }, { "t\u02fa" , "c" }, { "k\u02fa" , "k" },
		{ "t\u02fa" , "t" }, { "p\u02fa" , "p" }, { "h" , "h" }, { "l" , "l" }
	};
	
	/**
	 * Converts IPA to Indonesian romanization
	 *
	 * @param ipa input IPA string
	 * @param thai output romanized string
	 * @return output length
	 */
	public static final int transliterate(char[] ipa, int ipa_len, Vector<Integer> ipaTypes, String []thai) {
		
		//If there is not any type, return.
		if (ipaTypes.size() == 0) {
			return 0;
		}
		
		int max_len = 0;
		int start_i;
		int max_word_i;
		
		// Input ends at ipa_len or the first NUL, whichever comes first. thai[0] must already hold
		// a non-null String, because the output is added to it.
		for (start_i = 0; start_i < ipa_len && ipa[start_i] != '\0'; start_i++) {
			
			max_len = 0;
			max_word_i = -1;
			
			// Only positions typed 2 are matched; any other position, or one past the end of
			// ipaTypes, is copied unchanged.
			if(ipaTypes.size()>start_i && 2 == ipaTypes.get(start_i)) {
				
				for (int ipaTable_i = 0; ipaTable_i < ipaTable.length; ipaTable_i++) {
					
					int table_i;

					// Compare ipa-string-set and IpaTable
					for (table_i = 0; table_i < ipaTable[ipaTable_i][0].length(); table_i++) {
						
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
					// Row 0 is the row whose output is g; e.g. output ending in "an" becomes
					// "an-g".
					if(thai[0].length() > 0 && max_word_i == 0 && 'n'==thai[0].charAt(thai[0].length()-1))
					{
						thai[0] += "-"; // keep a trailing n apart from a following g
					}
					thai[0] += ipaTable[max_word_i][1];     // run romanization
					// Skips the rest of the matched key, less one for the loop increment; a
					// 2-character match at index 3 resumes at 5.
					start_i += max_len - 1;
				} else {
					// An unmatched position adds nothing, and the scan moves on by one character.
					Log.w("IPA2Indonesian", "can't matching!!");
				}
			}
			else {
				thai[0] += ipa[start_i];
			}
		} // end for
		// The returned length covers all of thai[0], including text that was there before the
		// call.
		return thai[0].length();
	}
  
}
