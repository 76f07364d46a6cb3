// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare): a plain platform list; the share completes to the callback with what it was given.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * show() lists the platforms in the order of ShareConfig.getSharePlat() under ShareConfig.title.
 * Picking one passes the parameters through the customize callback and shares them on that
 * platform (Platform.share), which completes to the callback on the main looper.
 */
public class OnekeyShare {
    private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME, QQ.NAME};
    private static final String[] LABELS = {"微信", "微信朋友圈", "新浪微博", "QQ"};

    private final HashMap<String, Object> params = new HashMap<String, Object>();
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    /** Sign-in is not rebuilt here, so there is no SSO to turn off. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(ShareConfig.title)
                .setItems(LABELS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(ShareSDK.getPlatform(PLATFORMS[which]));
                    }
                })
                .show();
    }

    private void share(Platform platform) {
        Platform.ShareParams shareParams = new Platform.ShareParams(params);
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, shareParams);
        }
        platform.setPlatformActionListener(callback);
        platform.share(shareParams);
    }
}
