/*
 * Runs song loads one at a time: at most one SongLoaderThread is current, and a newer request
 * waits in pending. Every method is synchronized on the scheduler. A loader ends by calling
 * schedule(), which posts a tick to service.handler. That tick's advance() resets the player when
 * needed and starts the pending element.
 */
package com.dorvira.alsongkpop.service;

import android.os.Looper;

import com.dorvira.alsongkpop.wrapper.MusicElement;

final class PlaybackScheduler {
	final AlsongServiceKpop service;
	private Runnable tickRunnable;
	private MusicElement pending;
	private SongLoaderThread loader;
	private boolean replacePending;
	private boolean autoAdvance;
	
	private PlaybackScheduler(AlsongServiceKpop service) {
		this.service = service;
		this.replacePending = false;
		this.autoAdvance = true;
		this.tickRunnable = new SchedulerTickRunnable(this);
	}

	PlaybackScheduler(AlsongServiceKpop service, byte unused) {
		this(service);
	}

	public final synchronized void schedule() {
		service.handler.post(this.tickRunnable);
	}

	public final synchronized void schedule(MusicElement element) {
		if (loader == null) {
			loader = new SongLoaderThread(service, element);
			replacePending = false;
			autoAdvance = true;
			loader.start();
		} else {
			// Until the running loader calls disableAutoAdvance, a new request sets
			// replacePending, which makes that loader stop at its next check. After that call, the
			// loader finishes preparing and the new element only waits.
			if (autoAdvance) {
				if (loader != null) {
					replacePending = true;
				}
				if (pending != null) {
					pending = null;
				}
			}
			pending = element;
			// A finished loader will not post its own tick, so advance right away on the main thread
			if (loader.getState() == Thread.State.TERMINATED && Looper.myLooper() == Looper.getMainLooper()) {
				service.handler.removeCallbacks(tickRunnable);
				advance();
			}
		}
	}
	
	final synchronized void advance() {
		// The reset runs only after a replaced loader or one whose start() found no network; a
		// loader that prepared normally leaves the player as it is.
		if (replacePending || (loader != null && loader.finished)) {
			service.playState = 6;
			AlsongServiceKpop.releaseWifiLock(service);
			if (service.player != null) {
				service.player.resetSafely();
			}
		}
		
		loader = null;
		if (pending != null) {
			loader = new SongLoaderThread(service, pending);
			pending = null;
			replacePending = false;
			autoAdvance = true;
			loader.start();
		}
	}
	
	public final synchronized void disableAutoAdvance() {
		this.autoAdvance = false;
	}

	public final synchronized boolean hasPendingReplacement() {
		return this.replacePending;
	}

}
