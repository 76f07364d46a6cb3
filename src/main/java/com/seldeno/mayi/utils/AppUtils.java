/*
 * Reads the app's version name from the package manager and returns an empty string when it can't
 * be found.
 */
package com.seldeno.mayi.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppUtils {

    /**
     * 版本名称，取不到时为空串
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // A package may declare no versionName, and a null is turned into "" so callers never
            // get null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
