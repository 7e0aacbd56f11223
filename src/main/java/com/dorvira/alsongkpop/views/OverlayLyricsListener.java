/*
 * Handles lyric lookup callbacks by clearing all six lyric views and replacing the owner's
 * lyricSource. A successful line list becomes a TimelineLyricProvider. Errors and fallback results
 * become a TimedLyricLines holding a status message chosen by mode, or no source at all. The
 * polling thread reads whatever source is set here.
 */
package com.dorvira.alsongkpop.views;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.LyricsListener;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.List;

final class OverlayLyricsListener implements LyricsListener {
    final OverlayView owner;

    OverlayLyricsListener(OverlayView owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(MusicElement elem, List lines, int mode) {
        owner.lyricLine1.setText("");
        owner.lyricLine2.setText("");
        owner.lyricLine3.setText("");
        owner.lyricLine4.setText("");
        owner.lyricLine5.setText("");
        owner.lyricLine6.setText("");
        owner.lyricSource = new TimelineLyricProvider(owner, lines);
    }

    @Override
    public final void onError(MusicElement elem, int mode) {
        owner.lyricLine1.setText("");
        owner.lyricLine2.setText("");
        owner.lyricLine3.setText("");
        owner.lyricLine4.setText("");
        owner.lyricLine5.setText("");
        owner.lyricLine6.setText("");
        // Modes 2 and 3 give three-line messages. Mode 6 and any unlisted mode give a single line,
        // since passing "" for lines two and three makes TimedLyricLines show only the first.
        if (mode == 2) {
            owner.lyricSource = new TimedLyricLines(owner, owner.getResources().getString(R.string.overlay_disabled_network1), owner.getResources().getString(R.string.overlay_disabled_network2), owner.getResources().getString(R.string.overlay_disabled_network3));
        } else if (mode == 3) {
            owner.lyricSource = new TimedLyricLines(owner, owner.getResources().getString(R.string.overlay_network_problem1), owner.getResources().getString(R.string.overlay_network_problem2), owner.getResources().getString(R.string.overlay_network_problem3));
        } else if (mode == 5) {
            // With a null source the sync loop skips polling, so the cleared views stay blank.
            owner.lyricSource = null;
        } else if (mode == 6) {
            String s = owner.getResources().getString(R.string.overlay_service_pm);
            owner.lyricSource = new TimedLyricLines(owner, s, "", "");
        } else {
            String s = owner.getResources().getString(R.string.overlay_empty_sync_lyric);
            owner.lyricSource = new TimedLyricLines(owner, s, "", "");
        }
    }

    @Override
    public final void onResult(MusicElement elem, String fallbackMsg, int mode) {
        // fallbackMsg is ignored; the overlay shows the same message as onError for the mode.
        onError(elem, mode);
    }

    @Override
    public final void onProgress() {
    }

    @Override
    public final void onStart() {
        owner.lyricLine1.setText("");
        owner.lyricLine2.setText("");
        owner.lyricLine3.setText("");
        owner.lyricLine4.setText("");
        owner.lyricLine5.setText("");
        owner.lyricLine6.setText("");
    }
}
