package com.example.zhijing.app.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Shows msg briefly; a null context or a blank message shows nothing.
     */
    public static void showToast(Context context, String msg) {
        if (context == null || msg == null || msg.trim().length() == 0) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
