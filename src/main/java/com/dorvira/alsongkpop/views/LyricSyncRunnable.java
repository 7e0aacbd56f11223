/*
 * A polling loop that runs while the owner is shown. Every 500 ms it reads the service's playback
 * position, asks the current lyric source for the matching frame, and posts that frame to
 * lyricHandler as a Bundle. While paused, or while lyricSource is null, the poll is skipped but
 * the sleep still runs. The loop therefore keeps cycling until shown turns false.
 */
package com.dorvira.alsongkpop.views;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

public final class LyricSyncRunnable implements Runnable {
    final OverlayView owner;

    protected LyricSyncRunnable(OverlayView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        while (owner.shown) {
            if (!owner.paused && owner.lyricSource != null) {
                int position = owner.service.getCurrentPosition();
                try {
                    // A NullPointerException anywhere in building or sending the frame is
                    // swallowed. That tick then sends nothing, and the next poll retries after the
                    // sleep.
                    LyricFrame frame = owner.lyricSource.getLinesAt(position);
                    Message msg = owner.lyricHandler.obtainMessage();
                    Bundle data = new Bundle();
                    // These keys must match the ones LyricUpdateHandler reads back. The int
                    // position is widened to long for playedTime.
                    data.putLong("playedTime", position);
                    data.putLong("nextTimeline", frame.nextTimeline);
                    data.putLong("timeline1", frame.timeline1);
                    data.putLong("timeline2", frame.timeline2);
                    data.putLong("timeline3", frame.timeline3);
                    data.putLong("timeline4", frame.timeline4);
                    data.putLong("timeline5", frame.timeline5);
                    data.putLong("timeline6", frame.timeline6);
                    data.putString("lyric1", frame.lyric1);
                    data.putString("lyric2", frame.lyric2);
                    data.putString("lyric3", frame.lyric3);
                    data.putString("lyric4", frame.lyric4);
                    data.putString("lyric5", frame.lyric5);
                    data.putString("lyric6", frame.lyric6);
                    data.putBoolean("pronunc1", frame.pronunc1);
                    data.putBoolean("pronunc2", frame.pronunc2);
                    data.putBoolean("pronunc3", frame.pronunc3);
                    data.putBoolean("pronunc4", frame.pronunc4);
                    data.putBoolean("pronunc5", frame.pronunc5);
                    data.putBoolean("pronunc6", frame.pronunc6);
                    msg.setData(data);
                    owner.lyricHandler.sendMessage(msg);
                } catch (NullPointerException ignored) {
                }
            }
            try {
                // An interrupt is only logged and does not end the loop, which stops only when
                // shown becomes false.
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                Log.d("Overlay", "Error: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
