package com.example.zhijing.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.SimpleBackPage;
import com.example.zhijing.app.ui.SimpleBackActivity;

public class UIHelper {

    /**
     * Opens SimpleBackActivity with the fragment of the given page.
     */
    public static void showSimpleBack(Context context, SimpleBackPage page) {
        Intent intent = new Intent(context, SimpleBackActivity.class);
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, page.getValue());
        context.startActivity(intent);
    }

    /**
     * Deletes the app's caches and tells the user.
     */
    public static void clearAppCache(Activity activity) {
        AppContext.getInstance().clearAppCache();
        ToastUtils.showToast(activity, "缓存清除成功");
    }
}
