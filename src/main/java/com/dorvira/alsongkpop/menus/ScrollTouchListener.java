/*
 * Turns off the viewer's automatic lyric scrolling when the user presses, lifts, or a touch is
 * cancelled or lands outside.
 */
package com.dorvira.alsongkpop.menus;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

final class ScrollTouchListener implements View.OnTouchListener {

    final AlsongSearchLyricViewer owner;

    ScrollTouchListener(AlsongSearchLyricViewer owner){
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Returning false in every case leaves the event unconsumed, so the scroll view still
        // handles the drag itself.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                String TAG2 = "ALSONG_SCROLLVIEW";
                Log.v(TAG2, "SCROLLVIEW ACTION_DOWN");
                AlsongSearchLyricViewer.disableAutoScroll(owner);
            }
            break;

            case MotionEvent.ACTION_UP: {
                String TAG2 = "ALSONG_SCROLLVIEW";
                Log.v(TAG2, "SCROLLVIEW ACTION_UP");
                AlsongSearchLyricViewer.disableAutoScroll(owner);
            }
            break;

            // Outside and cancel events share one branch; as the last case it needs no break.
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
                String TAG2 = "ALSONG_SCROLLVIEW";
                Log.v(TAG2, "SCROLLVIEW ACTION_UP");
                AlsongSearchLyricViewer.disableAutoScroll(owner);
        }
        return false;
    }
}
