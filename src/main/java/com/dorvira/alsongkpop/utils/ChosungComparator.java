/*
 * Orders MusicElement objects by artist. FirstCharUtil supplies each artist's first character,
 * which is mapped to a bucket index, and buckets are compared numerically. Artists in the same
 * bucket fall back to case-insensitive string order, and elements with a null artist come last.
 */
package com.dorvira.alsongkpop.utils;

import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.Comparator;

/**
 * 가수명을 초성의 음운 순으로 정렬하기 위한 클래스
 * 
 * @see Comparator
 */
public final class ChosungComparator implements Comparator {	
	/**
	 * Buckets run A to Z as 0 to 25, then the Korean initial consonants as 26 to 44, with each
	 * double consonant right after its single form. '#' is 45, and any other character, lowercase
	 * Latin included, is 46.
	 */
	private static int consonantIndex(char charValue) {
	    switch (charValue) {
	    case '#': return 45;
	    
        case 'A': return 0;
        case 'B': return 1;
        case 'C': return 2;
        case 'D': return 3;
        case 'E': return 4;
        case 'F': return 5;
        case 'G': return 6;
        case 'H': return 7;
        case 'I': return 8;
        case 'J': return 9;
        case 'K': return 10;
        case 'L': return 11;
        case 'M': return 12;
        case 'N': return 13;
        case 'O': return 14;
        case 'P': return 15;
        case 'Q': return 16;
        case 'R': return 17;
        case 'S': return 18;
        case 'T': return 19;
        case 'U': return 20;
        case 'V': return 21;
        case 'W': return 22;
        case 'X': return 23;
        case 'Y': return 24;
        case 'Z': return 25;
	    
		case 'ㄱ': return 26;
		case 'ㄲ': return 27;
		case 'ㄴ': return 28;
		case 'ㄷ': return 29;
		case 'ㄸ': return 30;
		case 'ㄹ': return 31;
		case 'ㅁ': return 32;
		case 'ㅂ': return 33;
		case 'ㅃ': return 34;
		case 'ㅅ': return 35;
		case 'ㅆ': return 36;
		case 'ㅇ': return 37;
		case 'ㅈ': return 38;
		case 'ㅉ': return 39;
		case 'ㅊ': return 40;
		case 'ㅋ': return 41;
		case 'ㅌ': return 42;
		case 'ㅍ': return 43;
		case 'ㅎ': return 44;
	    }
	    
	    return 46;
	}

    @Override
	public final int compare(Object l, Object r) {
		MusicElement a = (MusicElement)l;
		MusicElement b = (MusicElement)r;
		
		// Songs without an artist sort after all others; two such songs are treated as equal.
		if( a.artist == null || b.artist == null )
			return (a.artist == null ? 1 : 0) - (b.artist == null ? 1 : 0);
		
		char firstCharA = FirstCharUtil.getFirstChar( a.artist );
		char firstCharB = FirstCharUtil.getFirstChar( b.artist );

		int indexA = consonantIndex(firstCharA);
		int indexB = consonantIndex(firstCharB);

		if (indexA == indexB) {
			return a.artist.compareToIgnoreCase(b.artist);
		}
		else {
			// Indices lie between 0 and 46, so the subtraction cannot overflow; for example 'B'
			// (1) against 'ㄱ' (26) gives -25, which places the B artist first.
			return indexA - indexB;
		}
	}
}
