package com.dorvira.vvave.service;

import android.content.Context;

import com.dorvira.vvave.service.statistics.StatisticsStore;

/**
 * Service-side state of VVave: the context, the cached device label and the statistics store of
 * the one preset that started statistics.
 */
public class ActionDispatcher {
	public Context context;
	/* MD5 of ANDROID_ID, filled on first startStatistics */
	public String label = null;
	public StatisticsStore statistics = null;

	public ActionDispatcher(Context context) {
		this.context = context;
	}

	/**
	 * True only when statistics were started for this presetId.
	 */
	public boolean isMatchingId(int presetId) {
		return statistics != null && statistics.presetId == presetId;
	}

	/**
	 * Records one action in the store. Returns 0, or the same error code as the stub when
	 * statistics were not started for this presetId.
	 */
	public int request(int presetId, int localId, int actionId, int duration, int nRepeat, String location) {
		if (!isMatchingId(presetId)) {
			return -2147479295;
		}
		statistics.record(localId, actionId, duration, nRepeat, location);
		return 0;
	}
}
