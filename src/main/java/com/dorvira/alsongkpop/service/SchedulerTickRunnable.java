/*
 * Posted by PlaybackScheduler.schedule() so that advance() runs on the service handler's thread.
 */
package com.dorvira.alsongkpop.service;

final class SchedulerTickRunnable implements Runnable {
	final PlaybackScheduler scheduler;
	
	SchedulerTickRunnable(PlaybackScheduler scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public final void run() {
		scheduler.advance();
	}

}
