package cn.sharesdk.onekeyshare.MyShareUi;

import android.app.Activity;
import android.app.Dialog;

import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.ShareConfig;

/**
 * The app's own share panel: shows the platform icons and shares a ShareBean to the chosen one.
 */
public class MyShareUtils {

    /**
     * Shows the panel with the icons of list, or of ShareConfig.getSharePlat() when list is null.
     */
    public static Dialog showSharePanel(Activity context, SharePannelItemClick itemClick, List<Integer> list) {
        return ShareShowUi.showSharePanel(context, itemClick, list == null ? ShareConfig.getSharePlat() : list);
    }

    /**
     * Shares the bean's content to its platform; the bean's listener hears the outcome.
     */
    public static void share(ShareBean bean) {
        Platform platform = ShareSDK.getPlatform(bean.getPlatName());
        if (platform == null) {
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(bean.getTitle());
        params.setTitleUrl(bean.getTitleUrl());
        params.setText(bean.getText());
        String image = bean.getImagePath();
        if (image != null && image.startsWith("http")) {
            params.setImageUrl(image);
        } else if (image != null && image.length() > 0) {
            params.setImagePath(image);
        }
        params.setUrl(bean.getUrl());
        params.setComment(bean.getComment());
        params.setSite(bean.getSite());
        params.setSiteUrl(bean.getSiteUrl());
        platform.setPlatformActionListener(bean.getListener());
        platform.share(params);
    }
}
