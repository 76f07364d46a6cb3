// Stand-in for ShareSDK's ShareSDK (cn.sharesdk.framework): hands out the stand-in platforms by name.
package cn.sharesdk.framework;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

    /** One instance per name, so a sign-in stays valid until removeAccount; null for an unknown name. */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments();
            } else if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo();
            } else if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }
}
