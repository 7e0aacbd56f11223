/*
 * Applies the app's chosen display language to a Context's resources. A language index stored
 * through AlsongUtils is mapped to a Locale. When the locale is null, the device locale is kept
 * and its matching index is saved instead. Indexes run from 0 to 7, and 0 means English.
 */
package com.dorvira.alsongkpop.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public final class LocaleHelper {

	public static void applyStoredLocale(Context context) {
		applyLocale(context, getStoredLocale(context));
	}

	public static void applyLocale(Context context, Locale locale) {
		Configuration configuration = context.getResources()
				.getConfiguration();

		// A null locale comes from getStoredLocale for an index outside 0 to 7. On a French device
		// no branch below matches, so index 0 is saved while French stays in effect for this call.
		// The next applyStoredLocale then maps 0 to English.
		if (locale == null) {
			/*
			 * No locale has been explicitly set, use the configuration locale
			 * and store the matching language index.
			 */
			locale = configuration.locale;

			Configuration config = context.getResources().getConfiguration();
			Locale language = config.locale;
			String deviceLanguage = language.getLanguage();
			String deviceCountry = language.getCountry();

			int langCode = 0;
			// Chinese must match on both language and country so that zh_CN and zh_TW get separate
			// indexes. The other languages match on language alone.
			if (deviceLanguage.equals(Locale.SIMPLIFIED_CHINESE
					.getLanguage())
					&& deviceCountry.equals(Locale.SIMPLIFIED_CHINESE
							.getCountry()))
				langCode = 1;
			else if (deviceLanguage
					.equals(Locale.TRADITIONAL_CHINESE.getLanguage())
					&& deviceCountry.equals(Locale.TRADITIONAL_CHINESE
							.getCountry()))
				langCode = 2;
			else if (deviceLanguage.equals(new Locale("in").getLanguage()))
				langCode = 3;
			else if (deviceLanguage.equals(new Locale("pt").getLanguage()))
				langCode = 4;
			else if (deviceLanguage.equals(Locale.KOREAN.getLanguage()))
				langCode = 5;
			else if (deviceLanguage.equals(Locale.JAPANESE.getLanguage()))
				langCode = 6;
			else if (deviceLanguage.equals(new Locale("es").getLanguage()))
				langCode = 7;
			else
				langCode = 0;
			
			AlsongUtils.setLanguageIndex(context, langCode);
		}

		configuration.locale = locale;
		context.getResources().updateConfiguration(configuration,
				context.getResources().getDisplayMetrics());
	}

	public static Locale getStoredLocale(Context context) {
		int storedLocale = AlsongUtils.getLanguageIndex(context);
		// Stays null for any index outside 0 to 7, which makes applyLocale fall back to the device
		// locale.
		Locale ret = null;
		if (storedLocale == 0)
			ret = Locale.ENGLISH;
		else if (storedLocale == 1)
			ret = Locale.SIMPLIFIED_CHINESE;
		else if (storedLocale == 2)
			ret = Locale.TRADITIONAL_CHINESE;
		else if (storedLocale == 3)
			ret = new Locale("in");
		else if (storedLocale == 4)
			ret = new Locale("pt");
		else if (storedLocale == 5)
			ret = Locale.KOREAN;
		else if (storedLocale == 6)
			ret = Locale.JAPANESE;
		else if (storedLocale == 7)
			ret = new Locale("es");
		
		return ret;
	}

}
