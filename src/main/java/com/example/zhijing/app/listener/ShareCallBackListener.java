/*
 * Shows a short toast for each way a share can end: done, failed or cancelled.
 */
package com.example.zhijing.app.listener;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.utils.ToastUtils;

/**
 * Tells the user how a share through the app's own share panel ended.
 */
public class ShareCallBackListener implements PlatformActionListener {

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Uses the application-wide context from AppContext, so the toast needs no activity and
        // can still show after the share screen has closed.
        ToastUtils.showToast(AppContext.getInstance(), "分享成功");
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        ToastUtils.showToast(AppContext.getInstance(), "分享失败");
    }

    @Override
    public void onCancel(Platform platform, int action) {
        ToastUtils.showToast(AppContext.getInstance(), "取消分享");
    }
}
