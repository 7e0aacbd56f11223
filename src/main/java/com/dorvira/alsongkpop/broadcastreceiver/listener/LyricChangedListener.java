package com.dorvira.alsongkpop.broadcastreceiver.listener;

import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.List;

/**
 * This interface listener was made for getting changed lyric
 */
public interface LyricChangedListener {

    /**
     * aSyncLyricList holds LyricLineSource items. aMusicElement is null when the broadcast carried
     * none.
     */
    public void onLyricChanged(MusicElement aMusicElement, List aSyncLyricList);
}
