/*
 * Runnable that StreamingPlayer.pause posts for five minutes after pausing; it calls the owner's
 * onRefresh if an owner exists.
 */
package com.dorvira.alsongkpop.player;

final class PrepareTask implements Runnable {
    final StreamingPlayer streamingPlayer;

    PrepareTask(StreamingPlayer streamingPlayer) {
        super();
        this.streamingPlayer = streamingPlayer;
    }

    @Override
    public final void run() {
        if(this.streamingPlayer.owner != null) {
            this.streamingPlayer.owner.onRefresh();
        }
    }
}
