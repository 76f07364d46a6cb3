package com.example.zhijing.app.view;

import android.view.View;

/**
 * Click listener that drops a second click arriving within MIN_CLICK_DELAY_TIME ms of the last
 * one, so a button cannot submit twice.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            NoDoubleClickListener(v);
        }
    }

    public abstract void NoDoubleClickListener(View v);
}
