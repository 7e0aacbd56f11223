package com.dorvira.alsongkpop.views;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

/**
 * Polls the player every 500 ms while the overlay is shown and posts each snapshot to lyricHandler
 * as a Bundle.
 */
public final class LyricSyncRunnable implements Runnable {
    final OverlayView owner;

    protected LyricSyncRunnable(OverlayView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Only shown going false ends the loop; an interrupt just logs and keeps polling.
        while (owner.shown) {
            if (!owner.paused && owner.lyricSource != null) {
                int position = owner.service.getCurrentPosition();
                try {
                    // lyricSource is read again here and can be cleared in between, for example by
                    // showStatus mode 5. The resulting NullPointerException just skips this tick.
                    LyricFrame lo = owner.lyricSource.getLinesAt(position);
                    Message msg = owner.lyricHandler.obtainMessage();
                    Bundle b = new Bundle();
                    // The int position is widened to long so it can be compared with the long
                    // timelines.
                    b.putLong("playedTime", position);
                    b.putLong("nextTimeline", lo.nextTimeline);
                    b.putLong("timeline1", lo.timeline1);
                    b.putLong("timeline2", lo.timeline2);
                    b.putLong("timeline3", lo.timeline3);
                    b.putLong("timeline4", lo.timeline4);
                    b.putLong("timeline5", lo.timeline5);
                    b.putLong("timeline6", lo.timeline6);
                    b.putString("lyric1", lo.lyric1);
                    b.putString("lyric2", lo.lyric2);
                    b.putString("lyric3", lo.lyric3);
                    b.putString("lyric4", lo.lyric4);
                    b.putString("lyric5", lo.lyric5);
                    b.putString("lyric6", lo.lyric6);
                    b.putBoolean("pronunc1", lo.pronunc1);
                    b.putBoolean("pronunc2", lo.pronunc2);
                    b.putBoolean("pronunc3", lo.pronunc3);
                    b.putBoolean("pronunc4", lo.pronunc4);
                    b.putBoolean("pronunc5", lo.pronunc5);
                    b.putBoolean("pronunc6", lo.pronunc6);
                    msg.setData(b);
                    owner.lyricHandler.sendMessage(msg);
                } catch (NullPointerException ignored) {
                }
            }
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                Log.d("Overlay", "Error: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
