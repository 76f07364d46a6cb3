package com.seldeno.mayi.design.utils;

import android.content.res.Resources;

/**
 * Facts about the device's screen.
 */
public class TDevice {

    /**
     * Width of the screen in pixels.
     */
    public static float getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
