/*
 * Stores the user's chosen language and country in a private SharedPreferences file and derives
 * locale strings, a flag drawable and a localized Context from them. "-" is the sentinel for "not
 * set": both stored values default to it, and getUserSelectedLocale and getDeviceLocale return it
 * when no language is known. getLocale prefers the user's choice over the device locale, while
 * getCountryFlagResourceId and changeLang use only the user's choice. Values written by
 * storeUserLanguage and storeUserCountry are seen by the other methods on their next call.
 */
package com.aldevio.android.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.os.ConfigurationCompat;
import android.util.Log;

import com.aldevio.android.R;

import hugo.weaving.DebugLog;

import java.util.Locale;

public class LanguageHelper {
    /**
     * One preferences file holds both keys for every reader and writer here; renaming the file or
     * the keys loses choices saved earlier.
     */
    private static final String GENERAL_STORAGE = "GENERAL_STORAGE";
    private static final String KEY_USER_LANGUAGE = "KEY_USER_LANGUAGE";
    private static final String KEY_USER_COUNTRY = "KEY_USER_COUNTRY";
    private static final String TAG = LanguageHelper.class.getSimpleName();

    @DebugLog
    private static String getUserSelectedLocale(Context context) {
        // Builds "language_country" or just "language": language "pt" with country "BR" gives
        // "pt_BR", and language "de" with country "-" or "" gives "de". With no stored language
        // the result is "-" even if a country is stored.
        String locale = "-";
        String language = getUserLanguage(context);
        String country = getUserCountry(context);
        if (!language.equals("-")) {
            if (!country.equals("-") && !country.equals("")) {
                locale = language + "_" + country;
            } else
                locale = language;
        }
        return locale;
    }

    //Locale in use on the smartphone
    @DebugLog
    public static String getDeviceLocale() {
        String locale = "-";
        // Reads the first entry of the system configuration's locale list, so it reflects the
        // device setting rather than any app-level override made by changeLang.
        Locale deviceLocale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        String language = deviceLocale.getLanguage();
        String country = deviceLocale.getCountry();
        // An empty language, as in Locale.ROOT, leaves the result at "-".
        if (!language.equals("") && !language.equals("-")) {
            if (!country.equals("-") && !country.equals("")) {
                locale = language + "_" + country;
            } else
                locale = language;
        }
        return locale;
    }


    @DebugLog
    public static void storeUserLanguage(Context context, String language) {
        SharedPreferences prefs = context.getSharedPreferences(GENERAL_STORAGE, Context.MODE_PRIVATE);

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after already sees the new value.
        prefs.edit()
                .putString(KEY_USER_LANGUAGE, language)
                .apply();
    }

    @DebugLog
    public static String getUserLanguage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(GENERAL_STORAGE, Context.MODE_PRIVATE);
        return prefs.getString(KEY_USER_LANGUAGE, "-");
    }

    @DebugLog
    public static String getDeviceLanguage(Context context) {
        String language = "-";
        Locale deviceLocale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        // Returns only the language part, for example "de" on a de_AT device, or "-" when the
        // device language is empty.
        if (!deviceLocale.getLanguage().equals("")) {
            language = deviceLocale.getLanguage();
        }
        return language;
    }

    @DebugLog
    public static void storeUserCountry(Context context, String country) {
        SharedPreferences prefs = context.getSharedPreferences(GENERAL_STORAGE, Context.MODE_PRIVATE);

        prefs.edit()
                .putString(KEY_USER_COUNTRY, country)
                .apply();
    }

    @DebugLog
    public static String getUserCountry(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(GENERAL_STORAGE, Context.MODE_PRIVATE);
        return prefs.getString(KEY_USER_COUNTRY, "-");
    }

    @DebugLog
    public static int getCountryFlagResourceId(Context context) {
        // Stays -1 only when no user language is stored; the device locale is never consulted
        // here.
        int resourceId = -1;
        String userLocale = getUserSelectedLocale(context);

        if (!userLocale.equals("-")) {
            switch (userLocale) {
                case ("ar"):
                    resourceId = R.drawable.ic_flag_nations_arabic;
                    break;
                case ("fa"):
                    resourceId = R.drawable.ic_flag_nation_iran;
                    break;
                case ("de"):
                // A bare language code and its main-country form share one flag, so "de" and
                // "de_DE" both give Germany.
                case ("de_DE"):
                    resourceId = R.drawable.ic_flag_nation_germany;
                    break;
                case ("de_AT"):
                    resourceId = R.drawable.ic_flag_nation_austria;
                    break;
                case ("en_GB"):
                    resourceId = R.drawable.ic_flag_nation_united_kingdom;
                    break;
                case ("en_US"):
                    resourceId = R.drawable.ic_flag_nation_united_states;
                    break;
                case ("en_NZ"):
                    resourceId = R.drawable.ic_flag_nation_new_zealand;
                    break;
                case ("fr_FR"):
                    resourceId = R.drawable.ic_flag_nation_france;
                    break;
                case ("pt"):
                case ("pt_PT"):
                    resourceId = R.drawable.ic_flag_nation_portugal;
                    break;
                case ("pt_BR"):
                    resourceId = R.drawable.ic_flag_nation_brazil;
                    break;
                case ("es"):
                case ("es_ES"):
                    resourceId = R.drawable.ic_flag_nation_spain;
                    break;
                case ("es_MX"):
                    resourceId = R.drawable.ic_flag_nation_mexico;
                    break;
                case ("es_DO"):
                    resourceId = R.drawable.ic_flag_nation_dominica;
                    break;
                case ("es_US"):
                    resourceId = R.drawable.ic_flag_nation_united_states;
                    break;
                case ("az_AZ"):
                    resourceId = R.drawable.ic_flag_nation_azerbaijan;
                    break;
                // Any stored locale not listed, such as "en" alone or "fr" without a country, gets
                // the UK flag.
                default:
                    resourceId = R.drawable.ic_flag_nation_united_kingdom;
                    break;
            }
        }
        return resourceId;
    }

    @DebugLog
    public static String getLocale(Context context) {
        String locale;
        String userLocale = getUserSelectedLocale(context);

        // With nothing stored, a pt_BR device gives "pt_BR"; with stored "es" and "MX" the result
        // is "es_MX" whatever the device uses.
        if (userLocale.equals("-")) {
            locale = getDeviceLocale();
        } else
            locale = userLocale;
        return locale;
    }

    public static String getLanguage(Context context) {
        String language;
        // For stored country "BR" this returns "br" (the lowercased country) instead of the
        // language. Otherwise it returns the stored language, which is "-" when none was chosen,
        // never the device language.
        if (getUserCountry(context).equals("BR"))
            language = getUserCountry(context).toLowerCase();
        else
            language = getUserLanguage(context);
        return language;
    }

    // applies the user selected locale (or en_GB when none is stored) to the given context
    public static ContextWrapper changeLang(Context context) {
        Resources rs = context.getResources();
        Configuration conf = rs.getConfiguration();
        Locale locale;

        // The decision rests on getUserSelectedLocale, so only a stored language counts; a stored
        // country without a language still takes the fallback branch.
        String userLocale = getUserSelectedLocale(context);
        if (!userLocale.equals("-")) {
            String language = getUserLanguage(context);
            String country = getUserCountry(context);
            if (!country.equals("-") && !country.equals("")) {
                Log.d(TAG, "updateLanguage: new Locale(language, country)");
                locale = new Locale(language, country);
            } else {
                Log.d(TAG, "updateLanguage: new Locale(language)");
                locale = new Locale(language);
            }
        } else {
            Log.d(TAG, "changeLang: userLocale || deviceLocale == null");
            locale = new Locale("en", "GB");
        }
        // Locale.setDefault changes the JVM-wide default, so default-locale formatting anywhere in
        // the process follows this choice, not only the returned context.
        Locale.setDefault(locale);
        // From API 24 (N) on, setLocale is used because the configuration carries a locale list
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            conf.setLocale(locale);
        else
            conf.locale = locale;

        // From API 17 a new configuration context is created and the passed context keeps its old
        // configuration; on older versions the existing Resources object is updated in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            context = context.createConfigurationContext(conf);
        } else {
            context.getResources().updateConfiguration(conf, context.getResources().getDisplayMetrics());
        }
        // Callers must use the returned context, for example as a base context, for resources to
        // follow the locale on API 17 and later.
        return new ContextWrapper(context);
    }
}
