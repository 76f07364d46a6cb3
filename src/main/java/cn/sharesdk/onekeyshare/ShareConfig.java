/*
 * Holds the share panel's title and builds its default icon list.
 */
package cn.sharesdk.onekeyshare;

import com.coobar.base.R;

import java.util.ArrayList;
import java.util.List;

public class ShareConfig {
    public static String title = "分享到";
    public static List<Integer> list = null;

    /**
     * Each call replaces the static list with a new list of the same four drawable ids, in fixed
     * order.
     */
    public static List<Integer> getSharePlat() {
        list = new ArrayList<>();
        //默认添加上
        list.add(R.drawable.ssdk_oks_classic_wechat);
        list.add(R.drawable.ssdk_oks_classic_wechatmoments);
        list.add(R.drawable.ssdk_oks_classic_sinaweibo);
        list.add(R.drawable.ssdk_oks_classic_qq);
        return list;
    }
}
