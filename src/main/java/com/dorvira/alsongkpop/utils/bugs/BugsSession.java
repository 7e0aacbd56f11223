package com.dorvira.alsongkpop.utils.bugs;

import android.content.Context;

import com.dorvira.alsongkpop.utils.bugs.json.BugsRightInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The streaming service login of this process: the session key (coninfo) from the last
 * successful login, the user id, and the last rights answer.
 */
public final class BugsSession {
	private static BugsSession instance;

	private String coninfo;
	private String userId;
	/* last rights answer; null until fetched, cleared on login and logout */
	public BugsRightInfo.Result rightInfo;

	private BugsSession() {
	}

	public static synchronized BugsSession getInstance() {
		if (instance == null) {
			instance = new BugsSession();
		}
		return instance;
	}

	public synchronized boolean hasConinfo() {
		return coninfo != null && coninfo.length() > 0;
	}

	public synchronized String getConinfo() {
		return coninfo;
	}

	public synchronized String getUserId() {
		return userId;
	}

	synchronized void login(String userId, String coninfo) {
		this.userId = userId;
		this.coninfo = coninfo;
		this.rightInfo = null;
	}

	synchronized void logout() {
		this.userId = null;
		this.coninfo = null;
		this.rightInfo = null;
	}

	/**
	 * The pass end date as the service sends it (yyyyMMdd, optionally followed by a time), shown
	 * in the device's date format. Text that does not parse is shown as it is.
	 */
	public static String getExpireDateText(Context context, String dateEnd) {
		if (dateEnd == null || dateEnd.length() < 8) {
			return dateEnd == null ? "" : dateEnd;
		}
		try {
			Date date = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(dateEnd.substring(0, 8));
			return DateFormat.getDateInstance(DateFormat.LONG).format(date);
		} catch (ParseException e) {
			return dateEnd;
		}
	}
}
