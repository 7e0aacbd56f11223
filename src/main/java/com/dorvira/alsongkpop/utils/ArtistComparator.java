/*
 * Orders MusicElement objects by artist for sorting. compare sends elements with a null artist to
 * the end. It ranks every other artist by the bucket jamoIndex gives to the character
 * FirstCharUtil.getFirstChar returns, and breaks ties inside a bucket with a case-insensitive
 * string comparison.
 */
package com.dorvira.alsongkpop.utils;

import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.Comparator;

public final class ArtistComparator
implements Comparator
{
	// Latin letters sort first, then Hangul initial consonants, then '#', then everything else.
	private static int jamoIndex(char initial)
	{
		// Only uppercase A to Z get a Latin slot, so a lowercase letter or digit falls to the
		// default 46 unless getFirstChar has already mapped it. Each doubled consonant sits right
		// after its plain form, for example ㄲ at 27 after ㄱ at 26.
		int i;
		switch (initial)
		{
		default:
			i = 46;
			break;
		case '#':
			i = 45;
			break;
		case 'A':
			i = 0;
			break;
		case 'B':
			i = 1;
			break;
		case 'C':
			i = 2;
			break;
		case 'D':
			i = 3;
			break;
		case 'E':
			i = 4;
			break;
		case 'F':
			i = 5;
			break;
		case 'G':
			i = 6;
			break;
		case 'H':
			i = 7;
			break;
		case 'I':
			i = 8;
			break;
		case 'J':
			i = 9;
			break;
		case 'K':
			i = 10;
			break;
		case 'L':
			i = 11;
			break;
		case 'M':
			i = 12;
			break;
		case 'N':
			i = 13;
			break;
		case 'O':
			i = 14;
			break;
		case 'P':
			i = 15;
			break;
		case 'Q':
			i = 16;
			break;
		case 'R':
			i = 17;
			break;
		case 'S':
			i = 18;
			break;
		case 'T':
			i = 19;
			break;
		case 'U':
			i = 20;
			break;
		case 'V':
			i = 21;
			break;
		case 'W':
			i = 22;
			break;
		case 'X':
			i = 23;
			break;
		case 'Y':
			i = 24;
			break;
		case 'Z':
			i = 25;
			break;
		case 'ㄱ':
			i = 26;
			break;
		case 'ㄲ':
			i = 27;
			break;
		case 'ㄴ':
			i = 28;
			break;
		case 'ㄷ':
			i = 29;
			break;
		case 'ㄸ':
			i = 30;
			break;
		case 'ㄹ':
			i = 31;
			break;
		case 'ㅁ':
			i = 32;
			break;
		case 'ㅂ':
			i = 33;
			break;
		case 'ㅃ':
			i = 34;
			break;
		case 'ㅅ':
			i = 35;
			break;
		case 'ㅆ':
			i = 36;
			break;
		case 'ㅇ':
			i = 37;
			break;
		case 'ㅈ':
			i = 38;
			break;
		case 'ㅉ':
			i = 39;
			break;
		case 'ㅊ':
			i = 40;
			break;
		case 'ㅋ':
			i = 41;
			break;
		case 'ㅌ':
			i = 42;
			break;
		case 'ㅍ':
			i = 43;
			break;
		case 'ㅎ':
			i = 44;
		}
		return i;
	}

	@Override
	public final int compare(Object object1, Object object2)
	{
		MusicElement element1 = (MusicElement)object1;
		MusicElement element2 = (MusicElement)object2;
		int result;
		if ((element1.artist == null) || (element2.artist == null)) {
			// Subtracting the null flags puts null artists last: null against non-null gives 1 - 0
			// = 1, non-null against null gives -1, and two nulls compare equal.
			result = (element1.artist == null ? 1 : 0) - (element2.artist == null ? 1 : 0);
		}
		else
		{
			char firstChar1 = FirstCharUtil.getFirstChar(element1.artist);
			char firstChar2 = FirstCharUtil.getFirstChar(element2.artist);
			int index1 = jamoIndex(firstChar1);
			int index2 = jamoIndex(firstChar2);
			// Different buckets are ordered by index difference, so 'B' (1) against 'ㄱ' (26) gives
			// -25 and the Latin name comes first.
			if (index1 == index2)
				result = element1.artist.compareToIgnoreCase(element2.artist);
			else
				result = index1 - index2;
		}
		return result;
	}
}
