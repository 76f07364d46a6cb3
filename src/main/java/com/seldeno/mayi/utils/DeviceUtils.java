/*
 * Answers two device questions: whether a camera exists, and how many pixels a dp length takes.
 */
package com.seldeno.mayi.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 设备信息
 */
public class DeviceUtils {

    /**
     * 设备是否有摄像头
     */
    public static boolean isHasCamera(Context context) {
        PackageManager pm = context.getPackageManager();
        // Either feature is enough, so a device with only a front camera counts.
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5 gives
        // 5 px.
        return (int) (dp * density + 0.5f);
    }
}
