/*
 * Unpacks one lyric frame from a message Bundle, decides how many lines to show, colors the six
 * lyric views, and hands the rebuilt frame to showLyrics. The line count comes from settings. When
 * that is 0, it is the number of leading lines that share the first line's timeline and have text.
 * Base colors come from the per-line pronunc flags. Then, only for a TimelineLyricProvider source,
 * lines whose time has been reached are recolored with the sync color.
 */
package com.dorvira.alsongkpop.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.AlsongUtils;

final class LyricUpdateHandler implements Handler.Callback {
    final OverlayView owner;

    LyricUpdateHandler(OverlayView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        Bundle data = msg.getData();
        long playedTime = data.getLong("playedTime");
        long nextTimeline = data.getLong("nextTimeline");
        long timeline1 = data.getLong("timeline1");
        long timeline2 = data.getLong("timeline2");
        long timeline3 = data.getLong("timeline3");
        long timeline4 = data.getLong("timeline4");
        long timeline5 = data.getLong("timeline5");
        long timeline6 = data.getLong("timeline6");
        String lyric1 = data.getString("lyric1");
        String lyric2 = data.getString("lyric2");
        String lyric3 = data.getString("lyric3");
        String lyric4 = data.getString("lyric4");
        String lyric5 = data.getString("lyric5");
        String lyric6 = data.getString("lyric6");
        boolean pronunc1 = data.getBoolean("pronunc1");
        boolean pronunc2 = data.getBoolean("pronunc2");
        boolean pronunc3 = data.getBoolean("pronunc3");
        boolean pronunc4 = data.getBoolean("pronunc4");
        boolean pronunc5 = data.getBoolean("pronunc5");
        boolean pronunc6 = data.getBoolean("pronunc6");
        // The pronunc flags are not copied into this frame; they are used only below, to set text
        // colors directly on the views.
        LyricFrame frame = new LyricFrame();
        frame.playedTime = playedTime;
        frame.nextTimeline = nextTimeline;
        frame.timeline1 = timeline1;
        frame.timeline2 = timeline2;
        frame.timeline3 = timeline3;
        frame.timeline4 = timeline4;
        frame.timeline5 = timeline5;
        frame.timeline6 = timeline6;
        frame.setLyric1(lyric1);
        frame.setLyric2(lyric2);
        frame.setLyric3(lyric3);
        frame.setLyric4(lyric4);
        frame.setLyric5(lyric5);
        frame.setLyric6(lyric6);
        int lineCount = owner.settings.lineCount;
        // Automatic line count: count the following lines that share the first line's timeline
        if (lineCount == 0) {
            // Lyric mode 0 allows up to six matching lines; any other mode allows up to three.
            // Example: timelines 5000, 5000, 5000, 7000 with non-empty lyric2 and lyric3 give a
            // count of 3 in either mode. An empty lyric2 stops the count at 1 even when its
            // timeline matches.
            if (AlsongUtils.getLyricMode(owner.getContext()) == 0) {
                ++lineCount;
                if (timeline1 == timeline2 && lyric2 != null && !"".equals(lyric2)) {
                    ++lineCount;
                    if (timeline1 == timeline3 && lyric3 != null && !"".equals(lyric3)) {
                        ++lineCount;
                        if (timeline1 == timeline4 && lyric4 != null && !"".equals(lyric4)) {
                            ++lineCount;
                            if (timeline1 == timeline5 && lyric5 != null && !"".equals(lyric5)) {
                                ++lineCount;
                                if (timeline1 == timeline6 && lyric6 != null && !"".equals(lyric6)) {
                                    ++lineCount;
                                }
                            }
                        }
                    }
                }
            } else {
                ++lineCount;
                if (timeline1 == timeline2 && lyric2 != null && !"".equals(lyric2)) {
                    ++lineCount;
                    if (timeline1 == timeline3 && lyric3 != null && !"".equals(lyric3)) {
                        ++lineCount;
                    }
                }
            }
        }
        // Flagged lines are drawn in opaque white and the others in light grey. This pass must run
        // before the sync-color pass so that the sync color wins on reached lines.
        if (pronunc1) {
            owner.lyricLine1.setTextColor(0xffffffff);
        } else {
            owner.lyricLine1.setTextColor(0xffcccccc);
        }
        if (pronunc2) {
            owner.lyricLine2.setTextColor(0xffffffff);
        } else {
            owner.lyricLine2.setTextColor(0xffcccccc);
        }
        if (pronunc3) {
            owner.lyricLine3.setTextColor(0xffffffff);
        } else {
            owner.lyricLine3.setTextColor(0xffcccccc);
        }
        if (pronunc4) {
            owner.lyricLine4.setTextColor(0xffffffff);
        } else {
            owner.lyricLine4.setTextColor(0xffcccccc);
        }
        if (pronunc5) {
            owner.lyricLine5.setTextColor(0xffffffff);
        } else {
            owner.lyricLine5.setTextColor(0xffcccccc);
        }
        if (pronunc6) {
            owner.lyricLine6.setTextColor(0xffffffff);
        } else {
            owner.lyricLine6.setTextColor(0xffcccccc);
        }
        if (owner.lyricSource instanceof TimelineLyricProvider) {
            if (playedTime >= timeline1) {
                owner.lyricLine1.setTextColor(owner.getResources().getColor(R.color.widget_text_lyric_sync));
            }
            if (lyric2 != null && !"".equals(lyric2) && playedTime >= timeline2) {
                owner.lyricLine2.setTextColor(owner.getResources().getColor(R.color.widget_text_lyric_sync));
            }
            if (lyric3 != null && !"".equals(lyric3) && playedTime >= timeline3) {
                owner.lyricLine3.setTextColor(owner.getResources().getColor(R.color.widget_text_lyric_sync));
            }
            if (lyric4 != null && !"".equals(lyric4) && playedTime >= timeline4) {
                owner.lyricLine4.setTextColor(owner.getResources().getColor(R.color.widget_text_lyric_sync));
            }
            if (lyric5 != null && !"".equals(lyric5) && playedTime >= timeline5) {
                owner.lyricLine5.setTextColor(owner.getResources().getColor(R.color.widget_text_lyric_sync));
            }
            if (lyric6 != null && !"".equals(lyric6) && playedTime >= timeline6) {
                owner.lyricLine6.setTextColor(owner.getResources().getColor(R.color.widget_text_lyric_sync));
            }
        }
        // Colors are set even when the overlay is hidden; only the showLyrics call is skipped.
        if (owner.isOverlayShown()) {
            owner.showLyrics(lineCount, frame);
        }
        return false;
    }
}
