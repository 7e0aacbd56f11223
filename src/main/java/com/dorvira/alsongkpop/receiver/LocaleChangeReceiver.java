/*
 * On any broadcast, compares the current configuration's language with the locale stored by
 * LocaleHelper. When no locale is stored or the languages differ, it applies the stored locale and
 * sets the locale-changed flag.
 */
package com.dorvira.alsongkpop.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.LocaleHelper;

import java.util.Locale;

public class LocaleChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        Configuration config = context.getResources().getConfiguration();
        Locale storedLoc = LocaleHelper.getStoredLocale(context);

        // Only the language part is compared, so en_US against a stored en_GB counts as equal and
        // nothing happens; a null stored locale is still passed to applyLocale.
        if (storedLoc == null || !config.locale.getLanguage().equals(storedLoc.getLanguage())) {
            LocaleHelper.applyLocale(context, storedLoc);
            AlsongUtils.setLocaleChanged(context, true);
        }
	}

}
