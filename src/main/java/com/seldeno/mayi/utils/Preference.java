/*
 * Reads and writes boolean and string values in the app's default SharedPreferences, looking that
 * store up again on every call.
 */
package com.seldeno.mayi.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 应用默认SharedPreferences的读写
 */
public class Preference {

    public static boolean getBoolPreferences(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void saveBoolPreferences(Context context, String key, boolean value) {
        // commit writes synchronously and holds the caller until the write is done; its boolean
        // result is dropped here.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static void saveStringPreferences(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }
}
