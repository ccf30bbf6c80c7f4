/*
 * Application subclass that registers itself as a process-wide singleton and lazily creates the
 * shared MyPreferenceManager. It also holds static flags that other screens set and read: whether
 * the API needs regeneration, whether the devices need a refresh, and whether the map activity is
 * in the foreground. onLanguageChanged saves a new language or country through LanguageHelper.
 */
package com.aldevio.android.utils;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import hugo.weaving.DebugLog;

public class MainApplication extends MultiDexApplication {

    private static final String TAG = MainApplication.class.getSimpleName();
    /**
     * Set in onCreate and null before it, so code that calls get() from field initializers relies
     * on the Application having been created first.
     */
    private static MainApplication mInstance;
    /**
     * These static flags live only in memory and start as false in every new process.
     */
    private static boolean sMapActivityVisible;
    private MyPreferenceManager pref;

    public static boolean sApiRegenerationNeeded = false;

    public static boolean isDevicesRefreshNeeded() {
        return sDevicesRefreshNeeded;
    }

    public static boolean sDevicesRefreshNeeded = false;

    public static void setDevicesRefreshNeeded(boolean devicesRefreshNeeded) {
        sDevicesRefreshNeeded = devicesRefreshNeeded;
    }

    @DebugLog
    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        MultiDex.install(this);
    }

    public MyPreferenceManager getPrefManager() {
        // Created on first use and then reused, so every caller of getPrefManager shares one
        // instance.
        if (pref == null) {
            pref = new MyPreferenceManager(this);
        }

        return pref;
    }

    public static synchronized MainApplication get() {
        return mInstance;
    }

    public static boolean isApiRegenerationNeeded() {
        return sApiRegenerationNeeded;
    }

    public static void setApiRegenerationNeeded(boolean apiRegenerationNeeded) {
        sApiRegenerationNeeded = apiRegenerationNeeded;
    }

    public static boolean isMapActivityVisible() {
        return sMapActivityVisible;
    }

    public static void mapActivityResumed() {
        sMapActivityVisible = true;
    }

    public static void mapActivityPaused() {
        sMapActivityVisible = false;
    }

    //Stores the newly chosen language and country when they differ from the saved ones.
    @DebugLog
    public void onLanguageChanged(Context context, String language, String country) {
        // "-" counts as "no choice" and is never stored, and an unchanged value is not rewritten.
        // Language and country are checked independently, so passing country "-" keeps the stored
        // country.
        if (!language.equals("-") && !language.equals(LanguageHelper.getUserLanguage(this))) {
            LanguageHelper.storeUserLanguage(this, language);
        }
        if (!country.equals("-") && !country.equals(LanguageHelper.getUserCountry(this))) {
            LanguageHelper.storeUserCountry(this, country);
        }
    }
}
