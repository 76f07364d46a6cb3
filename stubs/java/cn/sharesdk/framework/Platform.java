// Stand-in for ShareSDK's Platform (cn.sharesdk.framework): no share or third-party sign-in service is reached.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * One share/sign-in platform. Listeners are called on the main looper.
 * <p>
 * Setting for tries and tests: the System property {@code sharesdk.account.<NAME>} (NAME is
 * Wechat, WechatMoments, SinaWeibo or QQ) holds the account that signs in, as a JSON object,
 * for example {@code {"userID":"openid-1","nickname":"Tom","icon":"","gender":"m","unionid":"union-1"}}.
 * showUser completes with that account (getDb() reads userID, nickname, icon and gender;
 * exportData() gives the whole object); without the property it reports onError.
 * share(ShareParams) completes with the parameters it was given.
 */
public abstract class Platform {
    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;
    private PlatformDb db = new PlatformDb(new JSONObject());
    private boolean authValid;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return authValid;
    }

    public void removeAccount(boolean removeCookie) {
        authValid = false;
        db = new PlatformDb(new JSONObject());
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** No platform client is installed here, so there is no SSO to turn on or off. */
    public void SSOSetting(boolean disable) {
    }

    /** Signs in with the account of the setting above and hands it to the listener. */
    public void showUser(String account) {
        final PlatformActionListener l = listener;
        final String json = System.getProperty("sharesdk.account." + name);
        post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (json == null) {
                    l.onError(Platform.this, ACTION_USER_INFOR, new Throwable("no account set for " + name));
                    return;
                }
                try {
                    JSONObject data = new JSONObject(json);
                    db = new PlatformDb(data);
                    authValid = true;
                    HashMap<String, Object> res = new HashMap<String, Object>();
                    Iterator<String> keys = data.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        res.put(key, data.get(key));
                    }
                    l.onComplete(Platform.this, ACTION_USER_INFOR, res);
                } catch (JSONException e) {
                    l.onError(Platform.this, ACTION_USER_INFOR, e);
                }
            }
        });
    }

    /** Completes to the listener with the parameters it was given. */
    public void share(final ShareParams params) {
        final PlatformActionListener l = listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>(params.map));
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static class ShareParams {
        final HashMap<String, Object> map = new HashMap<String, Object>();

        public ShareParams() {
        }

        public ShareParams(HashMap<String, Object> values) {
            map.putAll(values);
        }

        public void setTitle(String title) {
            map.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            map.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            map.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            map.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            map.put("imagePath", imagePath);
        }

        public void setUrl(String url) {
            map.put("url", url);
        }

        public void setComment(String comment) {
            map.put("comment", comment);
        }

        public void setSite(String site) {
            map.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            map.put("siteUrl", siteUrl);
        }
    }
}
