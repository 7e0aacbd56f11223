/*
 * ImageView that plays the music_play_animation frame animation as its background while playback
 * is flagged. The animation starts either when setmIsPlayed(true) arrives while attached, or in
 * onAttachedToWindow if the flag was set before attachment. The attached and isPlayed fields carry
 * that state between the two entry points.
 */
package com.dorvira.alsongkpop.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorvira.alsongkpop.R;

public class PlayAnimationView extends ImageView {
    boolean isPlayed = false;
    boolean attached = false;

    public PlayAnimationView(Context context) {
        super(context);
    }

    public PlayAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Applies a play flag that arrived while the view was detached.
        if (isPlayed) startAnimation();
    }

    public void setmIsPlayed(boolean isPlayed) {
        // When not yet attached, only the flag below is stored, and onAttachedToWindow starts the
        // animation later.
        if (isPlayed && attached) startAnimation();

        this.isPlayed = isPlayed;
    }

    private void startAnimation() {
        this.setBackgroundResource(R.drawable.music_play_animation);
        this.setVisibility(VISIBLE);
        // The cast requires the background resource to be an animation drawable; start() then runs
        // its frames.
        AnimationDrawable ad = (AnimationDrawable)this.getBackground();
        ad.start();
    }
}
