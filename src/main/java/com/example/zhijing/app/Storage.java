package com.example.zhijing.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

/**
 * Keeps objects such as the logged-in UserInfo across launches: each is stored as JSON under its
 * key in the "storage" preferences of the application.
 */
public class Storage {
    private static final String FILE_NAME = "storage";

    private static SharedPreferences getPreferences() {
        return AppContext.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveObject(String key, Object object) {
        getPreferences().edit().putString(key, JSON.toJSONString(object)).commit();
    }

    /**
     * Returns null when nothing is stored under key or the stored text can't be read as clazz.
     */
    public static Object getObject(String key, Class<?> clazz) {
        String json = getPreferences().getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void clearObject(String key) {
        getPreferences().edit().remove(key).commit();
    }

    /**
     * A length in seconds as mm:ss, or hh:mm:ss from one hour on: 75 gives "01:15".
     */
    public static String getTime(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds / 60) % 60;
        int secs = seconds % 60;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, secs)
                : String.format("%02d:%02d", minutes, secs);
    }
}
