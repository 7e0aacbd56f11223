package com.dorvira.alsongkpop.utils.hangul;

/**
 * Hangul is utility class
 */
public final class Hangul {
  /**
   * Covers the 11,172 precomposed syllables; standalone jamo such as 'ㄱ' fall outside.
   */
  public static boolean isHangulSyllable(char c) {
    return 0xAC00 <= c && c <= 0xD7A3;
  }
}
