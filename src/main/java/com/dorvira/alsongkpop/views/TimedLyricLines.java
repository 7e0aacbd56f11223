/*
 * Lyric source for fixed status messages of one to three lines. When the configured line count is
 * too small to show every line, it cycles through them in 3000 ms steps driven by the time passed
 * in. lastSwitchTime marks the start of the current cycle and is the only state that changes after
 * construction. Every frame returned has timeline1 set to 0.
 */
package com.dorvira.alsongkpop.views;

public final class TimedLyricLines implements LyricsLineProvider {
    protected String firstLine;
    protected String secondLine;
    protected String thirdLine;
    protected long lastSwitchTime;
    final OverlayView owner;

    public TimedLyricLines(OverlayView owner, String line1, String line2, String line3) {
        this.owner = owner;
        this.firstLine = "";
        this.secondLine = "";
        this.thirdLine = "";
        this.lastSwitchTime = 0L;
        this.firstLine = line1;
        this.secondLine = line2;
        this.thirdLine = line3;
    }

    // Rotates the message lines every 3 seconds when fewer lines are shown than available
    @Override
    public final LyricFrame getLinesAt(long timeMs) {
        LyricFrame frame = new LyricFrame();
        frame.timeline1 = 0L;
        // A lone first line (second and third exactly "") is shown by itself whatever the line
        // count.
        if (("".equals(this.secondLine)) && ("".equals(this.thirdLine))) {
            frame.setLyric1(this.firstLine);
            return frame;
        }
        if ("".equals(this.thirdLine)) {
            if (this.owner.settings.lineCount == 1) {
                // Two lines in one slot form a 6000 ms cycle. Example with lastSwitchTime 10000:
                // at 12000 it shows line one, at 14000 line two, and at 16500 the cycle restarts
                // with line one.
                if (this.lastSwitchTime + 0x1770L < timeMs) {
                    this.lastSwitchTime = timeMs;
                    frame.setLyric1(this.firstLine);
                } else if (this.lastSwitchTime + 0xbb8L < timeMs) {
                    frame.setLyric1(this.secondLine);
                } else {
                    frame.setLyric1(this.firstLine);
                }
            } else {
                frame.setLyric1(this.firstLine);
                frame.setLyric2(this.secondLine);
            }
        } else {
            if (this.owner.settings.lineCount == 1) {
                // Three lines in one slot form a 9000 ms cycle of first, second and third, each
                // shown for about 3000 ms.
                if (this.lastSwitchTime + 0x2328L < timeMs) {
                    this.lastSwitchTime = timeMs;
                    frame.setLyric1(this.firstLine);
                    return frame;
                }
                if (this.lastSwitchTime + 0x1770L < timeMs) {
                    frame.setLyric1(this.thirdLine);
                    return frame;
                }
                if (this.lastSwitchTime + 0xbb8L < timeMs) {
                    frame.setLyric1(this.secondLine);
                    return frame;
                }
                frame.setLyric1(this.firstLine);
                return frame;
            }
            if (this.owner.settings.lineCount == 2) {
                // In two slots, the first two lines show together for 3000 ms, then the third
                // shows alone, in a 6000 ms cycle.
                if (this.lastSwitchTime + 0x1770L < timeMs) {
                    this.lastSwitchTime = timeMs;
                    frame.setLyric1(this.firstLine);
                    frame.setLyric2(this.secondLine);
                    return frame;
                }
                if (this.lastSwitchTime + 0xbb8L < timeMs) {
                    frame.setLyric1(this.thirdLine);
                    return frame;
                }
                frame.setLyric1(this.firstLine);
                frame.setLyric2(this.secondLine);
                return frame;
            }
            // Any other line count, including 0, shows all three lines.
            frame.setLyric1(this.firstLine);
            frame.setLyric2(this.secondLine);
            frame.setLyric3(this.thirdLine);
            return frame;
        }
        return frame;
    }
}
