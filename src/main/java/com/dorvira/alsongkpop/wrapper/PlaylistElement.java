/*
 * Holds one playlist's id, name, count, order, status, version and next insert position, and
 * carries part of them across Android parcels.
 */
package com.dorvira.alsongkpop.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

// @brief Playlist Info를 관리한다..
public class PlaylistElement implements Parcelable {
	public static final Parcelable.Creator CREATOR = new PlaylistElementCreator();

	public int id;
	public String name;
	public int count;
	public int order;
	public int status = 0;
	public int version;
	/* the position the next song added to this playlist takes */
	public int nextPosition;

	public PlaylistElement() {
	};

	/**
	 * Reads id, name, count, status and version in the order writeToParcel writes them. order and
	 * nextPosition are not parcelled, so they come back as 0.
	 */
	public PlaylistElement(Parcel parcel) {
		if (parcel == null) {
			return;
		}
		id = parcel.readInt();
		name = parcel.readString();
		count = parcel.readInt();
		status = parcel.readInt();
		version = parcel.readInt();
	}

	/**
	 * Parcelable Implementation
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(id);
		parcel.writeString(name);
		parcel.writeInt(count);
		parcel.writeInt(status);
		parcel.writeInt(version);
	}
}
