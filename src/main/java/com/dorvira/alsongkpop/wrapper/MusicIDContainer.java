package com.dorvira.alsongkpop.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries the MediaStore ids of a list of songs through an Intent or a Bundle.
 */
public final class MusicIDContainer implements Parcelable {
	public static final Parcelable.Creator CREATOR = new MusicIDContainerCreator();

	public int[] ids;

	private MusicIDContainer(Parcel parcel) {
		ids = parcel.createIntArray();
	}

	MusicIDContainer(Parcel parcel, byte unused) {
		this(parcel);
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeIntArray(ids);
	}
}
