package com.dorvira.vvave.service.statistics;

import android.content.Context;

import com.dorvira.vvave.service.ActionDispatcher;

/**
 * Records one statistics session start (location and device hash) and saves the store, off the
 * binder thread.
 */
public class ActionThread extends Thread {
	private Context context;
	private StatisticsStore statistics;
	private ActionDispatcher control;
	private String locationId;
	private String hashId;

	public ActionThread(Context context, StatisticsStore statistics, ActionDispatcher control, String locationId, String hashId) {
		this.context = context;
		this.statistics = statistics;
		this.control = control;
		this.locationId = locationId;
		this.hashId = hashId;
	}

	@Override
	public void run() {
		statistics.recordStart(locationId, hashId);
		statistics.save();
	}
}
