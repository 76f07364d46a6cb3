/*
 * Wraps Context.getExternalCacheDir behind a TargetApi(8) mark, so callers must check the platform
 * level before calling it.
 */
package com.seldeno.mayi.utils;

import android.annotation.TargetApi;
import android.content.Context;

import java.io.File;

/**
 * 高版本API的调用（调用前先判断版本）
 */
public class MethodsCompat {

    /**
     * 应用在SD卡上的缓存目录，Android 2.2（API 8）起可用
     */
    @TargetApi(8)
    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }
}
