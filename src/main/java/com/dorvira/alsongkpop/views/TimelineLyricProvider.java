/*
 * Lyric source built from a list of timed LyricLineSource entries; its search relies on the times
 * being in ascending order. The constructor caches each entry's time. getLinesAt picks the current
 * entry and spreads it and the following entries over six display slots, one slot per sub-text. It
 * also reports when the next later timeline begins. currentIndex keeps the last picked entry
 * between calls.
 */
package com.dorvira.alsongkpop.views;

import com.dorvira.alsongkpop.utils.LyricLineSource;

import java.util.List;

public final class TimelineLyricProvider implements LyricsLineProvider {
    private List lyricList;
    private long[] timestamps;
    private int currentIndex;
    final OverlayView owner;

    public TimelineLyricProvider(OverlayView owner, List lines) {
        this.owner = owner;
        int size = lines.size();
        this.timestamps = new long[size];
        this.lyricList = lines;
        this.currentIndex = 0;
        // Null entries get time 0. The array is filled once, so it reflects the list's size at
        // construction.
        for (int i = 0; i < size; ++i) {
            LyricLineSource line = (LyricLineSource) this.lyricList.get(i);
            if (line == null) {
                this.timestamps[i] = 0L;
            } else {
                this.timestamps[i] = line.getTime();
            }
        }
    }

    @Override
    public final LyricFrame getLinesAt(long playedTime) {
        int foundIdx = -1;
        int len = this.timestamps.length;
        // Index 0 is never compared. Example with times 0, 1000, 2000, 3000: playedTime 1500 stops
        // at i 2 and picks entry 1, playedTime 500 picks entry 0, and playedTime 5000 finds
        // nothing and falls to the last entry.
        for (int i = 1; i < len; ++i) {
            if (this.timestamps[i] > playedTime) {
                foundIdx = i - 1;
                break;
            }
        }
        if (foundIdx == -1) {
            this.currentIndex = this.timestamps.length - 1;
        } else {
            this.currentIndex = foundIdx;
        }
        long[] timelines = new long[6];
        String[] texts = new String[6];
        boolean[] pron = new boolean[6];
        LyricFrame lo = new LyricFrame();
        int lineOffset = 0;
        // Fill up to six display slots; a lyric entry may contribute several sub-lines
        for (int i = 0; i < 6; ++i) {
            try {
                LyricLineSource line = (LyricLineSource) this.lyricList.get(this.currentIndex + lineOffset);
                // A null entry is stepped over but still uses up slot i, which stays empty.
                if (line == null) {
                    ++lineOffset;
                    continue;
                }
                int count = line.getCount();
                texts[i] = line.getSubText(0);
                timelines[i] = line.getTime();
                pron[i] = line.isHighlighted(0);
                // Each extra sub-text takes the next slot and shares the entry's time. lineOffset
                // advances after every entry except one with more than five sub-texts.
                if (count > 1) {
                    ++i;
                    texts[i] = line.getSubText(1);
                    timelines[i] = line.getTime();
                    pron[i] = line.isHighlighted(1);
                    if (count > 2) {
                        ++i;
                        texts[i] = line.getSubText(2);
                        timelines[i] = line.getTime();
                        pron[i] = line.isHighlighted(2);
                        if (count > 3) {
                            ++i;
                            texts[i] = line.getSubText(3);
                            timelines[i] = line.getTime();
                            pron[i] = line.isHighlighted(3);
                            if (count > 4) {
                                ++i;
                                texts[i] = line.getSubText(4);
                                timelines[i] = line.getTime();
                                pron[i] = line.isHighlighted(4);
                                if (count > 5) {
                                    ++i;
                                    texts[i] = line.getSubText(5);
                                    timelines[i] = line.getTime();
                                    pron[i] = line.isHighlighted(5);
                                } else {
                                    ++lineOffset;
                                }
                            } else {
                                ++lineOffset;
                            }
                        } else {
                            ++lineOffset;
                        }
                    } else {
                        ++lineOffset;
                    }
                } else {
                    ++lineOffset;
                }
            } catch (IndexOutOfBoundsException ignored) {
            }
        }
        lo.timeline1 = timelines[0];
        lo.setLyric1(texts[0]);
        lo.pronunc1 = pron[0];
        lo.timeline2 = timelines[1];
        lo.setLyric2(texts[1]);
        lo.pronunc2 = pron[1];
        lo.timeline3 = timelines[2];
        lo.setLyric3(texts[2]);
        lo.pronunc3 = pron[2];
        lo.timeline4 = timelines[3];
        lo.setLyric4(texts[3]);
        lo.pronunc4 = pron[3];
        lo.timeline5 = timelines[4];
        lo.setLyric5(texts[4]);
        lo.pronunc5 = pron[4];
        lo.timeline6 = timelines[5];
        lo.setLyric6(texts[5]);
        lo.pronunc6 = pron[5];
        // Skips entries that share slot 0's time. Example with times 0, 1000, 1000, 2000,
        // currentIndex 1 and timelines[0] 1000: idx moves to 2 and then 3, giving 2000; with no
        // later, larger time the result is -1.
        int idx = this.currentIndex;
        if (this.timestamps.length - 1 > idx) {
            while (idx < this.timestamps.length - 1 && this.timestamps[++idx] <= timelines[0]) {
            }
            lo.nextTimeline = this.timestamps[idx] > timelines[0] ? this.timestamps[idx] : -1L;
        } else {
            lo.nextTimeline = -1L;
        }
        lo.playedTime = playedTime;
        return lo;
    }
}
