package com.dorvira.alsongkpop.utils;

/**
 * byte array를 탐색하기 위한 Boyer-More 클래스<br>
 * 텍스트가 <code>byte[]</code>형태로 인코딩 된 경우의 문자열 탐색을 위한 클래스이다.<br>
 * 
 * 문자 단위의 Boyer-More 알고리즘을 그대로 차용하여 쉬프트 테이블만 바이트 단위로 변경하였다.
 *
 */
public final class BoyerMooreSearch {
	/**
	 * One entry per byte value, 0–255.
	 */
	private int shiftTable[] = new int[256];	// 쉬프트 테이블
	private char[] pattern = null;				// 검색하고자 하는 문자열
	
	/**
	 * 검색하고자 하는 문자열을 매개변수로 받는 생성자.<br>
	 * 이때 쉬프트 테이블이 생성된다.
	 * 
	 * @param pattern 검색하고자 하는 문자열
	 */
	public BoyerMooreSearch(char[] pattern) {
		this.pattern = pattern;
		buildShiftTable();
	}
	
	/** 쉬프트 테이블 생성 */
   private void buildShiftTable() {
	   int count = pattern.length;
	   int aSize = 256;
	   
	   for( int index = 0; index < aSize; index++ )
		   shiftTable[index] = count;
	   
	   // The last pattern character is left out so every shift is at least 1. Later occurrences
	   // overwrite earlier ones. For "abcb": a=3, b=2, c=1, all other bytes 4.
	   for( int index = 0; index < pattern.length - 1; index++ )
		   shiftTable[ pattern[index] & 0xff ] = pattern.length - index - 1;
   }
   
   /**
    * byte[] 데이터의 특정 구간을 탐색하여 검색하고자 하는 문자열을 찾는다.
    * @param target 탐색을 할 타겟 스트링
    * @param offset 검색을 시작할 위치
    * @param length 검색할 길이
    * @return 찾지 못했을 경우 -1을. 찾았을 경우 해당 문자열 pattern의 초기 위치값을 리턴
    */
   public final int indexOf(byte[] target, int offset, int length) {
	   // A range shorter than the pattern returns -1 at once.
	   if( pattern.length <= length ) {   
			int idx, j;
	
			// idx points at the candidate's last byte. The returned index is absolute within
			// target, not relative to offset.
			for( idx = ( offset ) + ( pattern.length - 1 ); idx < ( offset ) + length; idx += shiftTable[target[idx] & 0xFF] ) {
				int ii = idx;
	            for( j = pattern.length - 1; j >= 0 && (target[ii] & 0xFF) == pattern[j]; j--, ii-- ) { }
				if( j == -1 ) return ii + 1;
	        }
			return -1;
	   }
	   return -1;
   }
}
