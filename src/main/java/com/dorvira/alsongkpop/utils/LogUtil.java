package com.dorvira.alsongkpop.utils;

import android.util.Log;

import com.dorvira.alsongkpop.AlsongAndroid;

public final class LogUtil
{
	// Class, method and line of the code that called the logging method.
	private static String getCallerInfo()
	{
		StackTraceElement localStackTraceElement = new Throwable().getStackTrace()[2];
		return localStackTraceElement.getClassName() + "  " + localStackTraceElement.getMethodName() + "  " + localStackTraceElement.getLineNumber();
	}

	public static void debug(String paramString)
	{
		if (AlsongAndroid.getInstance().debuggable)
		{
			if (paramString == null)
				Log.d("AlsongLog", getCallerInfo());
			else
				Log.d("AlsongLog", paramString);
		}
	}

	public static void error(String paramString)
	{
		if (AlsongAndroid.getInstance().debuggable)
		{
			if (paramString == null)
				Log.e("AlsongLog", getCallerInfo());
			else
				Log.e("AlsongLog", paramString);
		}
	}

	public static void info(String paramString)
	{
		if (AlsongAndroid.getInstance().debuggable)
			Log.i("AlsongLog", paramString);
	}
}
