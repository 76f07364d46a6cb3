/*
 * Builds 300 ms slide animations measured against the view's own height, one moving the view down
 * out of place and one moving it back up.
 */
package com.seldeno.mayi.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 控件上下滑动的动画
 */
public class AnimationUtil {

    /**
     * In milliseconds.
     */
    private static final long DURATION = 300;

    /**
     * 从原位置移到自身下方（滑出）
     */
    public static TranslateAnimation moveToViewBottom() {
        // Only Y moves, from 0 to 1.0 of the view's height, so it ends one full height below its
        // start. fillAfter is not set, so the view is drawn back in place afterwards unless the
        // caller hides it.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(DURATION);
        return animation;
    }

    /**
     * 从自身下方移回原位置（滑入）
     */
    public static TranslateAnimation moveToViewLocation() {
        // The reverse path: it starts one height below and ends at the view's laid-out place.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(DURATION);
        return animation;
    }
}
