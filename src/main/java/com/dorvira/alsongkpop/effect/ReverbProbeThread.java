/*
 * Background thread that creates an environmental reverb on session 0, enables it and releases it
 * at once. Any exception is swallowed so a failure cannot end the app.
 */
package com.dorvira.alsongkpop.effect;

import android.media.audiofx.EnvironmentalReverb;

final class ReverbProbeThread extends Thread {
    final AndroidEffectManager effect;

    ReverbProbeThread(AndroidEffectManager effect) {
        super();
        this.effect = effect;
    }

    @Override
    public final void run() {
        try {
            EnvironmentalReverb reverb = new EnvironmentalReverb(0, 0);
            reverb.setEnabled(true);
            reverb.release();
        } catch (Exception e) {
        }
    }
}
