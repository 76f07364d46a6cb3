package com.example.zhijing.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Device and app version data, as reported to the server and to web pages.
 */
public class SystemUtil {

    /** The Android release, such as "9". */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The phone model. */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /** The app's versionName, or "" when the package can't be read. */
    public static String getCurrentVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
