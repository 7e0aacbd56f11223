/*
 * Sort orders paired with the integer codes stored in preferences; fromValue maps an unknown code
 * such as 9 to NONE.
 */
package com.dorvira.alsongkpop.ui;

public enum SortType {
	NONE(0), ALPHABET(1), DATE(2), TRACK(3), PATH(4);

	public int value;

	SortType(int value) {
		this.value = value;
	}

	public static SortType fromValue(int value) {
		SortType[] sortTypes = values();
		for (SortType type : sortTypes) {
			if (type.value == value) {
				return type;
			}
		}
		return NONE;
	}
}
