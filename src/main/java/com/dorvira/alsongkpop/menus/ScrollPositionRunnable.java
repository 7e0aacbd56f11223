/*
 * Asks the viewer for the line that matches playback and schedules a scroll to it; a negative line
 * means no scroll.
 */
package com.dorvira.alsongkpop.menus;

final class ScrollPositionRunnable implements Runnable {

    final AlsongSearchLyricViewer owner;

    ScrollPositionRunnable(AlsongSearchLyricViewer owner){
        this.owner = owner;
    }

    @Override
    public final void run(){
        final int line = AlsongSearchLyricViewer.syncLyricPosition(owner);
        if (line >= 0){owner.scheduleScroll(line);}
    }

}
