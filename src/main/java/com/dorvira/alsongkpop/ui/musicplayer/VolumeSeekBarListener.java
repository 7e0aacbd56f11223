/*
 * Keeps the volume button icon in step with the volume seek bar, writes user drags to the system
 * volume and sends at most one volume analytics event per 30-second window.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import android.widget.SeekBar;

import com.dorvira.alsongkpop.AlsongAndroid;

final class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * -1 means no change has been seen yet, which forces the icon to be set on the first call.
     */
    private int lastVolume;
    private long lastChangeTime;
    final MusicPlayerActivity activity;

    VolumeSeekBarListener(MusicPlayerActivity activity) {
        this.activity = activity;
        lastChangeTime = 0;
        lastVolume = -1;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int value, boolean menual) {
        // 30000 ms throttle; keyPressed is also only cleared when this window has passed.
        if (System.currentTimeMillis() - lastChangeTime > 30000) {
            AlsongAndroid application = (AlsongAndroid) activity.getApplicationContext();
            if (menual)
                application.sendEventWithLabel("Etc", "Etc_VolumeControl", "SoftwareControl");
			else {
				// Changes made from code are reported as hardware control only when the activity
				// has recorded a key press.
				if (activity.keyPressed)
					application.sendEventWithLabel("Etc", "Etc_VolumeControl", "HardwareControl");
				activity.keyPressed = false;
			}
            lastChangeTime = System.currentTimeMillis();
        }
        
		// On the first call the icon follows the value directly; after that it changes only when
		// crossing zero, e.g. 3 to 0 shows drawable 48, 0 to 2 shows 47, and 3 to 5 changes
		// nothing.
		if (lastVolume < 0) {
			if (value > 0)
				activity.volumeButton.setImageDrawable(activity.skinManager.getDrawable(47));
			else
				activity.volumeButton.setImageDrawable(activity.skinManager.getDrawable(48));
		} else if (lastVolume > 0 && value <= 0)
			activity.volumeButton.setImageDrawable(activity.skinManager.getDrawable(48));
		else if (lastVolume <= 0 && value > 0)
			activity.volumeButton.setImageDrawable(activity.skinManager.getDrawable(47));
		
		lastVolume = value;
        
		// Only user drags are written to the system volume; changes set from code update just the
		// icon and lastVolume.
		if (menual)
			activity.setSystemVolume(value);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    	// Do Nothing on Start Tracking
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    	// Do Nothing on Stop Tracking
    }
}
