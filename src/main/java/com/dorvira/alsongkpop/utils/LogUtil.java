/*
 * Wraps android.util.Log under the tag AlsongLog and writes only when the application instance's
 * debuggable flag is set. A null message passed to debug or error logs the caller's class, method
 * and line instead.
 */
package com.dorvira.alsongkpop.utils;

import android.util.Log;

import com.dorvira.alsongkpop.AlsongAndroid;

public final class LogUtil
{
	// Class, method and line of the code that called the logging method.
	private static String getCallerInfo()
	{
		// Index 2 skips getCallerInfo itself and the debug or error frame, landing on their
		// caller.
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		return caller.getClassName() + "  " + caller.getMethodName() + "  " + caller.getLineNumber();
	}

	public static void debug(String message)
	{
		if (AlsongAndroid.getInstance().debuggable)
		{
			if (message == null)
				Log.d("AlsongLog", getCallerInfo());
			else
				Log.d("AlsongLog", message);
		}
	}

	public static void error(String message)
	{
		if (AlsongAndroid.getInstance().debuggable)
		{
			if (message == null)
				Log.e("AlsongLog", getCallerInfo());
			else
				Log.e("AlsongLog", message);
		}
	}

	public static void info(String message)
	{
		if (AlsongAndroid.getInstance().debuggable)
			Log.i("AlsongLog", message);
	}
}
