/*
 * Parcelable creator that rebuilds PlaylistElement objects through its public Parcel constructor.
 */
package com.dorvira.alsongkpop.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

final class PlaylistElementCreator implements Parcelable.Creator {
	public Object createFromParcel(Parcel sourceParcel) {
		return new PlaylistElement(sourceParcel);
	}
	
	public Object[] newArray(int size) {
		return null;
	}
}
