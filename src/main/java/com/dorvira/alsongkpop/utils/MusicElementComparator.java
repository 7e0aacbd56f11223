/*
 * Sorts MusicElement items by the part of songId after the last '/'. The first character of each
 * key, taken through FirstCharUtil, picks a group rank. Keys in different groups order by that
 * rank, and keys in the same group fall back to case-insensitive string order.
 */
package com.dorvira.alsongkpop.utils;

import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.Comparator;

public final class MusicElementComparator implements Comparator {
  /**
   * Ranks capital A–Z as 0–25, the listed Hangul initial consonants as 26–44 and '#' as 45; any
   * other character, lowercase letters included, gets 46 and sorts last.
   */
  private static int initialIndex(char korean) {
    switch (korean) {
    case 'A':
    	return 0;
    case 'B':
    	return 1;
    case 'C':
    	return 2;
    case 'D':
    	return 3;
    case 'E':
    	return 4;
    case 'F':
    	return 5;
    case 'G':
    	return 6;
    case 'H':
    	return 7;
    case 'I':
    	return 8;
    case 'J':
    	return 9;
    case 'K':
    	return 10;
    case 'L':
    	return 11;
    case 'M':
    	return 12;
    case 'N':
    	return 13;
    case 'O':
    	return 14;
    case 'P':
    	return 15;
    case 'Q':
    	return 16;
    case 'R':
    	return 17;
    case 'S':
    	return 18;
    case 'T':
    	return 19;
    case 'U':
    	return 20;
    case 'V':
    	return 21;
    case 'W':
    	return 22;
    case 'X':
    	return 23;
    case 'Y':
    	return 24;
    case 'Z':
    	return 25;
    case 'ㄱ':
    	return 26;
    case 'ㄲ':
    	return 27;
    case 'ㄴ':
    	return 28;
    case 'ㄷ':
    	return 29;
    case 'ㄸ':
    	return 30;
    case 'ㄹ':
    	return 31;
    case 'ㅁ':
    	return 32;
    case 'ㅂ':
    	return 33;
    case 'ㅃ':
    	return 34;
    case 'ㅅ':
    	return 35;
    case 'ㅆ':
    	return 36;
    case 'ㅇ':
    	return 37;
    case 'ㅈ':
    	return 38;
    case 'ㅉ':
    	return 39;
    case 'ㅊ':
    	return 40;
    case 'ㅋ':
    	return 41;
    case 'ㅌ':
    	return 42;
    case 'ㅍ':
    	return 43;
    case 'ㅎ':
    	return 44;
    case '#':
    	return 45;
    default :
    	return 46;
    }
  }
  
  @Override
  public final int compare(Object first, Object second) {
    // Non-MusicElement arguments fail at these casts with ClassCastException.
    MusicElement f = (MusicElement) first;
    MusicElement s = (MusicElement) second;
    String songIdFirst = StringUtils.substringAfterLast(f.songId, "/");
    String songIdSecond = StringUtils.substringAfterLast(s.songId, "/");
    // If either key is null, the pair counts as equal.
    if (songIdFirst != null && songIdSecond != null) {
      char firstChar = FirstCharUtil.getFirstChar(songIdFirst);
      char secondChar = FirstCharUtil.getFirstChar(songIdSecond);
      int firstInitialIndex = initialIndex(firstChar);
      int secondInitialIndex = initialIndex(secondChar);
      if (firstInitialIndex == secondInitialIndex) {
        return songIdFirst.compareToIgnoreCase(songIdSecond);
      }
      // Ranks stay within 0–46, so the difference cannot overflow; e.g. a key starting with 'ㅎ'
      // (44) against one starting with 'B' (1) gives 43, placing the Hangul key after.
      return firstInitialIndex - secondInitialIndex;
    }
    return 0;
  }
}
