package com.dorvira.vvave.service.statistics;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Statistics of one preset, kept in a private file: the sessions started, the recorded actions
 * and the dates until which each local item is suppressed.
 */
public class StatisticsStore {
	private Context context;
	public int presetId;
	/* true when something changed since the last save */
	public boolean dirty = false;
	/* localId -> date until which it is suppressed */
	public Map<Integer, Date> laterDates = new HashMap<Integer, Date>();

	int startCount = 0;
	String locationId = null;
	String hashId = null;
	/* "localId:actionId:location" -> {count, total duration} */
	Map<String, long[]> actions = new HashMap<String, long[]>();

	public StatisticsStore(Context context, int presetId) {
		this.context = context;
		this.presetId = presetId;
	}

	public static Date now() {
		return new Date();
	}

	private String fileName() {
		return "vvave_statistics_" + presetId + ".dat";
	}

	public synchronized void record(int localId, int actionId, int duration, int nRepeat, String location) {
		String key = localId + ":" + actionId + ":" + (location == null ? "" : location);
		long[] value = actions.get(key);
		if (value == null) {
			value = new long[2];
			actions.put(key, value);
		}
		value[0] += nRepeat;
		value[1] += duration;
		dirty = true;
	}

	synchronized void recordStart(String locationId, String hashId) {
		startCount++;
		this.locationId = locationId;
		this.hashId = hashId;
		dirty = true;
	}

	/**
	 * Layout: int format, int startCount, two UTF strings (empty for none), int count of
	 * suppressions with (int localId, long time), int count of actions with (UTF key, long count,
	 * long duration). A missing file keeps the empty store.
	 */
	public synchronized void load() {
		DataInputStream in = null;
		try {
			in = new DataInputStream(context.openFileInput(fileName()));
			in.readInt();
			startCount = in.readInt();
			locationId = in.readUTF();
			hashId = in.readUTF();
			int count = in.readInt();
			for (int i = 0; i < count; ++i) {
				int localId = in.readInt();
				laterDates.put(localId, new Date(in.readLong()));
			}
			count = in.readInt();
			for (int i = 0; i < count; ++i) {
				String key = in.readUTF();
				actions.put(key, new long[] { in.readLong(), in.readLong() });
			}
			dirty = false;
		} catch (FileNotFoundException e) {
			// nothing saved yet
		} catch (IOException e) {
			// unreadable: start over
			startCount = 0;
			laterDates.clear();
			actions.clear();
			context.deleteFile(fileName());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public synchronized void save() {
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(context.openFileOutput(fileName(), Context.MODE_PRIVATE));
			out.writeInt(1);
			out.writeInt(startCount);
			out.writeUTF(locationId == null ? "" : locationId);
			out.writeUTF(hashId == null ? "" : hashId);
			out.writeInt(laterDates.size());
			Iterator<Map.Entry<Integer, Date>> dates = laterDates.entrySet().iterator();
			while (dates.hasNext()) {
				Map.Entry<Integer, Date> entry = dates.next();
				out.writeInt(entry.getKey());
				out.writeLong(entry.getValue().getTime());
			}
			out.writeInt(actions.size());
			Iterator<Map.Entry<String, long[]>> records = actions.entrySet().iterator();
			while (records.hasNext()) {
				Map.Entry<String, long[]> entry = records.next();
				out.writeUTF(entry.getKey());
				out.writeLong(entry.getValue()[0]);
				out.writeLong(entry.getValue()[1]);
			}
			dirty = false;
		} catch (IOException e) {
			android.util.Log.d("VVaveStatistic", e.toString());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
