/*
 * Sets a view to visible, to invisible (still taking its space) or to gone (taking no space); a
 * null view throws.
 */
package com.seldeno.mayi.utils;

import android.view.View;

/**
 * 设置控件的可见状态
 */
public class ViewUtils {

    public static void setVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏，但保留所占的位置
     */
    public static void setInVisible(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * 隐藏，且不占位置
     */
    public static void setGone(View view) {
        view.setVisibility(View.GONE);
    }
}
