package com.dorvira.alsongkpop.menus;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvira.alsongkpop.utils.LyricLineSource;

/**
 * Snapshot of a LyricLineSource held in parallel arrays so it can be passed in a Parcel.
 */
class AlsongSearchLyricViewer$ParcelableSyncLyricToken implements Parcelable, LyricLineSource {
    public static final Parcelable.Creator CREATOR;
    int lineCount;
    String[] lines;
    String[] extras;
    boolean[] flags1;
    boolean[] flags2;
    long timestamp;
    
    static {
        CREATOR = new TokenCreator();
    }

    /**
     * Copies every line at once. All four arrays have length getCount(), and the getters index
     * them with no bounds checks of their own.
     */
    static AlsongSearchLyricViewer$ParcelableSyncLyricToken fromSource(final LyricLineSource lyricLineSource) {
        final AlsongSearchLyricViewer$ParcelableSyncLyricToken parcelableSyncLyricToken = new AlsongSearchLyricViewer$ParcelableSyncLyricToken();
        final int count = lyricLineSource.getCount();
        parcelableSyncLyricToken.lineCount = count;
        parcelableSyncLyricToken.lines = new String[count];
        parcelableSyncLyricToken.extras = new String[count];
        parcelableSyncLyricToken.flags1 = new boolean[count];
        parcelableSyncLyricToken.flags2 = new boolean[count];

        for (int i = 0; i < count; ++i) {
            parcelableSyncLyricToken.lines[i] = lyricLineSource.getText(i);
            parcelableSyncLyricToken.extras[i] = lyricLineSource.getSubText(i);
            parcelableSyncLyricToken.flags1[i] = lyricLineSource.isFirstLine(i);
            parcelableSyncLyricToken.flags2[i] = lyricLineSource.isHighlighted(i);
        }
        parcelableSyncLyricToken.timestamp = lyricLineSource.getTime();

        return parcelableSyncLyricToken;
    }

    @Override
    public final long getTime() {
        return this.timestamp;
    }

    @Override
    public final boolean isFirstLine(final int n) {
        return this.flags1[n];
    }

    @Override
    public final String getText(final int n) {
        return this.lines[n];
    }

    @Override
    public final boolean isHighlighted(final int n) {
        return this.flags2[n];
    }

    @Override
    public final String getSubText(final int n) {
        return this.extras[n];
    }

    @Override
    public final int getCount() {
        return this.lineCount;
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        // The write order is count, extras, lines, flags1, flags2, timestamp, with extras before
        // lines. Any reader must use the same order.
        parcel.writeInt(this.lineCount);
        parcel.writeStringArray(this.extras);
        parcel.writeStringArray(this.lines);
        parcel.writeBooleanArray(this.flags1);
        parcel.writeBooleanArray(this.flags2);
        parcel.writeLong(this.timestamp);
    }
}
