/*
 * Posted to the viewer's handler so a status code is shown on the main thread; it does nothing
 * once the viewer has stopped.
 */
package com.dorvira.alsongkpop.views;

final class LyricLoadRunnable2 implements Runnable {
	final LyricViewer viewer;
	private int position;
	
	public LyricLoadRunnable2(LyricViewer viewer, int showErrorNumber) {
		this.viewer = viewer;
		this.position = showErrorNumber;
	}
	@Override
	public final void run() {
		if(viewer.stopped) {
			return;
		}
		viewer.showStatus(position);
	}
}
