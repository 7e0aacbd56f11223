package com.dorvira.alsongkpop.utils;

public final class StringUtils
{
	// Returns the part after the last separator, skipping a single character;
	// the input is returned unchanged when the separator is absent.
	public static String substringAfterLast(String text, String separator)
	{
		String result;
		if (text == null) {
			result = null;
		}
		else
		{
			int index = text.lastIndexOf(separator);
			if (index != -1)
			{
				if (index + 1 >= text.length()) {
					result = "";
				}
				else {
					result = text.substring(index + 1);
				}
			}
			else
				result = text;
		} return result;
	}
}
