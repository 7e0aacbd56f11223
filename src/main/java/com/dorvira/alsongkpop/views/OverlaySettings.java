/*
 * Holds the overlay display settings and writes each one to SharedPreferences as soon as it is
 * set. The constructor computes density-based default positions, reads each stored value with the
 * field default as fallback, and passes it through its setter, so out-of-range stored values are
 * corrected and written back. setLineCount's range depends on defaultDisplayType, which still
 * holds the lyric-mode value at that point because setDisplayType runs last.
 */
package com.dorvira.alsongkpop.views;

import android.content.SharedPreferences;
import com.dorvira.alsongkpop.utils.AlsongUtils;

public final class OverlaySettings {
    final OverlayView overlayView;

    public OverlaySettings(OverlayView overlayView, SharedPreferences preferences) {
        this.overlayView = overlayView;
        // 100 density-independent units in pixels; e.g. density 2.0 gives 200. A stored value
        // overrides it.
        positionLong = (int) (100 * overlayView.density);
        positionShort = (int) (100 * overlayView.density);
        defaultDisplayType = AlsongUtils.getLyricMode(overlayView.getContext());
        // Must be assigned before the setters below, since each of them writes through
        // preferences.
        this.preferences = preferences;

        // Field initializers have already run, so a missing key falls back to the defaults, e.g.
        // fontSize 16 and opacity 6.
        setFontSize(preferences.getInt(fontSizeKey, fontSize));
        setOpacity(preferences.getInt(opacityKey, opacity));
        setPositionLong(preferences.getInt(positionLongKey, positionLong));
        setPositionShort(preferences.getInt(positionShortKey, positionShort));
        setLineCount(preferences.getInt(lineKey, lineCount));
        setDisplayType(preferences.getInt(displayTypeKey, defaultDisplayType));
    }

    int fontSize = 16;
    int opacity = 6;
    // in pixels
    int positionLong;
    int positionShort;
    /**
     * Neither read from nor written to preferences.
     */
    long displayDuration = 1500;
    int lineCount = 2;

    private final String fontSizeKey = "com.dorvira.alsongkpop.Overlay_FontSize";
    private final String opacityKey = "com.dorvira.alsongkpop.Overlay_Opacity";
    private final String positionLongKey = "com.dorvira.alsongkpop.Overlay_Position_Long";
    private final String positionShortKey = "com.dorvira.alsongkpop.Overlay_Position_Short";
    private final String lineKey = "com.dorvira.alsongkpop.Overlay_Line";
    private final String displayTypeKey = "lyricDisplayType";

    SharedPreferences preferences;

    private int defaultDisplayType;

    /**
     * Every setter updates its field and then calls commit, which writes synchronously and blocks
     * the calling thread until the write is done.
     */
    public final void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(fontSizeKey, this.fontSize);
        editor.commit();
    }

    public final void setOpacity(int opacity) {
        this.opacity = opacity;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(opacityKey, this.opacity);
        editor.commit();
    }

    public final void setPositionLong(int y) {
        positionLong = y;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(positionLongKey, positionLong);
        editor.commit();
    }

    public final void setPositionShort(int y) {
        positionShort = y;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(positionShortKey, positionShort);
        editor.commit();
    }

    /**
     * Display type 0 allows 0 to 6 lines and replaces invalid values with 4; other types allow 0
     * to 3 and use 2. E.g. 5 under type 1 becomes 2.
     */
    public final void setLineCount(int lineCount) {
        if (defaultDisplayType == 0) {
            if (lineCount < 0 || lineCount > 6) {
                lineCount = 4;
            }
        } else {
            if (lineCount < 0 || lineCount > 3) {
                lineCount = 2;
            }
        }
        this.lineCount = lineCount;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(lineKey, this.lineCount);
        editor.commit();
    }

    /**
     * Values outside 0 to 2 become 1. Changing the type does not re-check the stored lineCount.
     */
    public final void setDisplayType(int displayType) {
        if (displayType < 0 || displayType > 2) {
            displayType = 1;
        }
        defaultDisplayType = displayType;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(displayTypeKey, defaultDisplayType);
        editor.commit();
    }
}
