/*
 * Wraps Glide.with behind a static GlideApp.with(Context) call; the private constructor prevents
 * instances.
 */
package com.seldeno.mayi.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Glide的入口（代替注解处理器生成的GlideApp）
 */
public final class GlideApp {

    private GlideApp() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
