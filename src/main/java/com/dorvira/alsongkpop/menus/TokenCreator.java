/*
 * Rebuilds a ParcelableSyncLyricToken from a parcel: reads the line count, sizes all four arrays
 * to it, then reads them and the timestamp.
 */
package com.dorvira.alsongkpop.menus;

import android.os.Parcel;
import android.os.Parcelable;

final class TokenCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(final Parcel source) {
        AlsongSearchLyricViewer.ParcelableSyncLyricToken token = new AlsongSearchLyricViewer.ParcelableSyncLyricToken();
        token.lineCount = source.readInt();
        // Arrays are pre-sized to the count because readStringArray and readBooleanArray fill an
        // existing array of the written length; reads must follow the write order.
        token.lines = new String[token.lineCount];
        token.extras = new String[token.lineCount];
        token.flags1 = new boolean[token.lineCount];
        token.flags2 = new boolean[token.lineCount];
        source.readStringArray(token.extras);
        source.readStringArray(token.lines);
        source.readBooleanArray(token.flags1);
        source.readBooleanArray(token.flags2);
        token.timestamp = source.readLong();
        return token;
    }

    @Override
    public final Object[] newArray(final int size) {
        return new AlsongSearchLyricViewer.ParcelableSyncLyricToken[size];
    }

}
