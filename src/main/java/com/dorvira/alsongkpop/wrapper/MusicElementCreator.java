/*
 * Rebuilds MusicElement objects from a Parcel through its package-private constructor, and
 * allocates typed MusicElement arrays.
 */
package com.dorvira.alsongkpop.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

final class MusicElementCreator implements Parcelable.Creator {
	public Object createFromParcel(Parcel sourceParcel) {
		return new MusicElement(sourceParcel, (byte) 0);
	}

	public Object[] newArray(int size) {
		return new MusicElement[size];
	}
}
