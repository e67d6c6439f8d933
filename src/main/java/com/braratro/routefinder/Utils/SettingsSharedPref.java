package com.braratro.routefinder.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept in SharedPreferences.
 */
public class SettingsSharedPref {
    private static final String PREF_NAME = "settings";
    private static final String KEY_REMOVE_ADS = "remove_ads";
    private final SharedPreferences preferences;

    public SettingsSharedPref(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // True once the remove-ads product is owned; false until then.
    public boolean getRemoveAdsDialog() {
        return preferences.getBoolean(KEY_REMOVE_ADS, false);
    }

    public void setRemoveAdsDialog(boolean removeAds) {
        preferences.edit().putBoolean(KEY_REMOVE_ADS, removeAds).apply();
    }
}
