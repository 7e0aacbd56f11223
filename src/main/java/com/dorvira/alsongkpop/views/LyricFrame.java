package com.dorvira.alsongkpop.views;

/**
 * Up to six lyric lines shown at one playback position, each with its timeline and whether it is
 * a pronunciation line. nextTimeline is -1 after the last line.
 */
public final class LyricFrame {
    public long playedTime;
    public long nextTimeline;
    public long timeline1;
    public long timeline2;
    public long timeline3;
    public long timeline4;
    public long timeline5;
    public long timeline6;
    public String lyric1;
    public String lyric2;
    public String lyric3;
    public String lyric4;
    public String lyric5;
    public String lyric6;
    public boolean pronunc1;
    public boolean pronunc2;
    public boolean pronunc3;
    public boolean pronunc4;
    public boolean pronunc5;
    public boolean pronunc6;

    public final void setLyric1(String lyric) {
        lyric1 = lyric;
    }

    public final void setLyric2(String lyric) {
        lyric2 = lyric;
    }

    public final void setLyric3(String lyric) {
        lyric3 = lyric;
    }

    public final void setLyric4(String lyric) {
        lyric4 = lyric;
    }

    public final void setLyric5(String lyric) {
        lyric5 = lyric;
    }

    public final void setLyric6(String lyric) {
        lyric6 = lyric;
    }
}
