/*
 * Parcelable creator that rebuilds MusicIDContainer objects from a Parcel with its two-argument
 * constructor and allocates arrays of that type.
 */
package com.dorvira.alsongkpop.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

final class MusicIDContainerCreator implements Parcelable.Creator {

	public final Object createFromParcel(Parcel parcel) {
		return new MusicIDContainer(parcel, (byte) 0);
	}

	public final Object[] newArray(int i) {
		return new MusicIDContainer[i];
	}
}
