/*
 * Service-side IVVaveAction that works on VVaveService's shared ActionDispatcher. startStatistics
 * caches a device label, creates and loads one StatisticsStore for the first preset id it sees,
 * and starts an ActionThread. suppressDays and saveData then use that store's laterDates map and
 * dirty flag, and saveData persists the store. startStatistics, recordStatistic and suppressDays
 * return -2147479295 for a negative preset id.
 */
package com.dorvira.vvave;

import android.provider.Settings;

import com.dorvira.vvave.service.ActionDispatcher;
import com.dorvira.vvave.service.statistics.ActionThread;
import com.dorvira.vvave.service.statistics.StatisticsStore;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

final class VVaveServiceStub extends VVaveActionStub {
	final VVaveService service;

	VVaveServiceStub(VVaveService service) {
		this.service = service;
	}

	@Override
	public final int startStatistics(int presetId, String locald) {
		ActionDispatcher control = service.serviceControl;
		int retValue = -2147479295;
		if (presetId >= 0) {
			// When splitting on spaces gives more than one part, only the first is used, e.g. "A12
			// extra" gives "A12". Otherwise the whole string is kept, trailing spaces included.
			String[] locationParts = locald.split(" ");
			String nextLocationId = locationParts.length > 1 ? locationParts[0] : locald;
			String M1HashId = null;
			// The label is computed once and cached on the dispatcher as the MD5 of ANDROID_ID in
			// 32 uppercase hex digits. If hashing fails it stays null, and the next call tries
			// again.
			if (control.label == null) {
				try {
					String android_id = Settings.Secure.getString(control.context.getContentResolver(), Settings.Secure.ANDROID_ID);
					MessageDigest digest = MessageDigest.getInstance("MD5");
					digest.update(android_id.getBytes("utf8"));
					byte[] hashedBytes = digest.digest();

					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < hashedBytes.length; ++i) {
						// Masking with 0xFF prints each byte as two unsigned hex digits instead of
						// a sign-extended value.
						sb.append(String.format("%02X", hashedBytes[i] & 0xFF));
					}
					control.label = sb.toString();
				} catch (NoSuchAlgorithmException e) {
					android.util.Log.d("VVaveStatistic", e.toString());
				} catch (Exception e) {
					android.util.Log.d("VVaveStatistic", e.toString());
				}
			}
			M1HashId = control.label;
			if (M1HashId == null) {
				retValue = -2147475451;
			} else {
				// The first successful call fixes the store's preset id. A later call with a
				// different id returns the failure code before any thread starts.
				if (control.statistics == null) {
					// create
					control.statistics = new StatisticsStore(control.context, presetId);
					// load
					control.statistics.load();
				} else {
					if (presetId != control.statistics.presetId) {
						android.util.Log.d("VVaveStatistic",  "StatisticControl ID Error: CTRL("+control.statistics.presetId+"), APP("+presetId+")");
						return retValue;
					}
				}
				// Every successful call starts a new ActionThread; returning 0 means the thread
				// was launched, not that its work has finished.
				new ActionThread(control.context, control.statistics, control, nextLocationId, M1HashId).start();
				retValue = 0;
			}
		}
		return retValue;
	}

	@Override
	public final int recordStatistic(int presetId, int localId, int actionId, int duration, int nRepeat, String location) {
		ActionDispatcher control = service.serviceControl;
		int result = -2147479295;

		if (presetId < 0) {
			return result;
		}

		// Non-negative ids go straight to the dispatcher, and its result is returned unchanged.
		return control.request(presetId, localId, actionId, duration, nRepeat, location);	
	}

	@Override
	public final int suppressDays(int presetId, int localId, int viewGroup, int showType, int nSuppress) {
		ActionDispatcher control = service.serviceControl;
		int result = -2147479295;

		if (presetId < 0 || false == control.isMatchingId(presetId)) {
			return result;
		}

		// Only showType 1 records a suppression: it stores for localId the moment nSuppress days
		// from now and marks the store dirty. E.g. nSuppress 3 suppresses until the same time
		// three days ahead. A repeated localId replaces its earlier date, and any other showType
		// returns 0 without changes.
		switch (showType) {
		case 1:
			control.statistics.dirty = true;
			Calendar tomorrow = Calendar.getInstance();
			tomorrow.add(Calendar.DAY_OF_MONTH, nSuppress); // days later
			control.statistics.laterDates.put(localId, new Date(tomorrow.getTimeInMillis()));
			break;
		default:
			break;
		}
		return 0;
	}

	@Override
	public final int saveData() {
		ActionDispatcher control = service.serviceControl;

		// Nothing is written unless a store exists and is dirty; the method returns 0 in every
		// case.
		if (null != control.statistics && control.statistics.dirty) {
			// trim suppress
			StatisticsStore stat = control.statistics;
			Set<Integer> ladiesOnly = stat.laterDates.keySet();
			Iterator<Integer> ladyKeys = ladiesOnly.iterator();
			Integer lady = null;
			// close outdated suppress-date
			while (ladyKeys.hasNext()) {
				lady = ladyKeys.next();
				// Entries whose date is now or already past are removed through the iterator,
				// which avoids ConcurrentModificationException while walking the key set.
				if (false == StatisticsStore.now().before(stat.laterDates.get(lady))) {
					// once it's removed, it can be open
					stat.dirty = true;
					ladyKeys.remove();
				}
			}
			// save
			stat.save();
		}
		return 0;
	}
}
