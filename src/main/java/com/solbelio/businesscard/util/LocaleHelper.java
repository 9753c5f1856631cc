package com.solbelio.businesscard.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the language chosen in the language list in its own preferences file and applies it to a
 * context. onAttach changes the given context's resources and also returns a context built with the
 * language, for attachBaseContext.
 */
public class LocaleHelper {
    private static final String LOCALE_PREFERENCES = "localePreferences";
    private static final String SELECTED_LANGUAGE = "selectedLanguage";

    public static Context onAttach(Context context) {
        return onAttach(context, Locale.getDefault().getLanguage());
    }

    public static Context onAttach(Context context, String defaultLanguage) {
        String language = getPersistedLanguage(context, defaultLanguage);
        // The device's region is kept: a bare "en" would also match library resources made for
        // pseudo-locales such as en-rXC.
        Locale locale = new Locale(language, Resources.getSystem().getConfiguration().locale.getCountry());
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context.createConfigurationContext(config);
    }

    /**
     * The persisted code, or the default locale's language when none is stored.
     */
    public static String getLanguage(Context context) {
        return getPersistedLanguage(context, Locale.getDefault().getLanguage());
    }

    public static void persist(Context context, String language) {
        getPreferences(context).edit().putString(SELECTED_LANGUAGE, language).apply();
    }

    private static String getPersistedLanguage(Context context, String defaultLanguage) {
        return getPreferences(context).getString(SELECTED_LANGUAGE, defaultLanguage);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(LOCALE_PREFERENCES, Context.MODE_PRIVATE);
    }
}
