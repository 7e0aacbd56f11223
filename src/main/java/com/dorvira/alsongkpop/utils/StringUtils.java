package com.dorvira.alsongkpop.utils;

public final class StringUtils
{
	// Returns the part after the last separator, skipping a single character;
	// the input is returned unchanged when the separator is absent.
	public static String substringAfterLast(String paramString1, String paramString2)
	{
		String str;
		if (paramString1 == null) {
			str = null;
		}
		else
		{
			int i = paramString1.lastIndexOf(paramString2);
			if (i != -1)
			{
				if (i + 1 >= paramString1.length()) {
					str = "";
				}
				else {
					str = paramString1.substring(i + 1);
				}
			}
			else
				str = paramString1;
		} return str;
	}
}
