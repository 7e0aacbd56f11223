package com.dorvira.vvave.notice;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The notice of the app's VVave preset, kept in a private preference file: the preset id, an
 * optional address template of its own (with a {TIMESTAMP} placeholder) and the time, in seconds,
 * the notice was last read. refresh reads them, markRead stores now as the read time.
 */
public class NoticeInfo {
	/* the preset the app starts its VVave statistics with */
	private static final int DEFAULT_PRESET_ID = 269;

	private final SharedPreferences preferences;
	private final NoticeCallback callback;

	public int presetId = DEFAULT_PRESET_ID;
	public boolean useCustomUrl = false;
	public String urlTemplate = null;
	public String timestamp = "0";

	public NoticeInfo(Context context, NoticeCallback callback) {
		this.preferences = context.getSharedPreferences("vvave_notice", Context.MODE_PRIVATE);
		this.callback = callback;
	}

	public void refresh() {
		presetId = preferences.getInt("presetId", DEFAULT_PRESET_ID);
		urlTemplate = preferences.getString("urlTemplate", null);
		useCustomUrl = urlTemplate != null && urlTemplate.length() > 0;
		timestamp = String.valueOf(preferences.getLong("timestamp", 0));
	}

	public void markRead() {
		long now = System.currentTimeMillis() / 1000;
		preferences.edit().putLong("timestamp", now).commit();
		timestamp = String.valueOf(now);
	}
}
