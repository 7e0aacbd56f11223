/*
 * Polls the StreamingPlayer every 500 ms on its handler. It reports position changes to the
 * positionListener, tracks the furthest position in lastProgress, and keeps playback within the
 * start/end range. Removing the task before posting it again leaves only one pending copy.
 */
package com.dorvira.alsongkpop.player;

final class ProgressTask implements Runnable {
    final StreamingPlayer streamingPlayer;

    ProgressTask(StreamingPlayer streamingPlayer) {
        super();
        this.streamingPlayer = streamingPlayer;
    }

    @Override
    public final void run() {
        int currentPosition = this.streamingPlayer.getCurrentPosition();
        // lastReported starts at -1, so the first poll always reports when a listener is set.
        if(this.streamingPlayer.lastReported != currentPosition && this.streamingPlayer.positionListener != null) {
            this.streamingPlayer.positionListener.onPositionChanged(currentPosition);
            this.streamingPlayer.lastReported = currentPosition;
        }

        if(this.streamingPlayer.lastProgress < currentPosition) {
            this.streamingPlayer.lastProgress = currentPosition;
        }

        // A negative start disables the range by lifting the end limit.
        if(this.streamingPlayer.startPosition < 0) {
            this.streamingPlayer.endPosition = -2;
        }
        else {
            this.streamingPlayer.clampSeek(currentPosition);
        }

        this.streamingPlayer.handler.removeCallbacks(this.streamingPlayer.progressTask);
        this.streamingPlayer.handler.postDelayed(this.streamingPlayer.progressTask, 500);
    }
}
