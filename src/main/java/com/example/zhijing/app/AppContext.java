/*
 * Application object that sets up third-party SDKs when the process starts, restores the logged-in
 * user from storage, pins the display language and, in the main process only, builds the floating
 * playback window. User state flows through init(), which reads the stored UserInfo and derives
 * the inherited uid and token. doLogin and doLogout rewrite that storage and then rerun init(), so
 * the two stay in step.
 */
package com.example.zhijing.app;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;

import cn.jalletec.paas.App;
import cn.jalletec.paas.Config;
import cn.jalletec.paas.JsonDataListener;

import com.baidu.frontia.FrontiaApplication;
import com.example.zhijing.app.err.CrashHandler;
import com.example.zhijing.app.user.model.UserInfo;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.utils.WindowUtils;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.seldeno.mayi.base.BaseApplication;
import com.seldeno.mayi.file.PathUtils;
import com.seldeno.mayi.file.cache.DataCleanManager;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.http.BaseUrlConfig;
import com.seldeno.mayi.utils.FileUtils;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.MethodsCompat;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.Preference;
import com.seldeno.mayi.utils.StringUtils;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;

public class AppContext extends BaseApplication {
    private DisplayMetrics dm;
    private Resources resources;
    private Configuration config;
    /**
     * These are static, so the whole process shares them and they are lost when it ends.
     */
    public static String couponCode;
    public static String orderType;
    public static String orderId;
    public static String couponId;
    public static String productId;
    public static String loginId;
    public static int netType = 0;
    public static boolean isGive = false;
    private static AppContext appContext;
    public WindowUtils windowUtils;
    private UserInfo userInfo = null;
    public int status = -1;
    public int statusFlag = -1;
    private PushAgent mPushAgent;
    private App mApp;
    public WindowView windowView;
    public static AppContext getInstance() {
        return appContext == null ? new AppContext() : appContext;
    }
    public int readNum = 0;

    public void onCreate() {
        super.onCreate();
        FrontiaApplication.initFrontiaApplication(getApplicationContext());
        // Set before the SDK and user setup, so later getInstance() calls return this object.
        appContext = this;
        mApp = GetApp();
        init();
        // The license request needs the network, so it is skipped when offline. initPassLicense
        // checks again for callers outside onCreate.
        if (NetUtils.isConnected(this)) {
            initPassLicense();
        }
        setlanguage();
        initSuspension();
        initUm();
        MobSDK.init(appContext, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        if (!BaseUrlConfig.isDebug){
            CrashHandler crashHandler=CrashHandler.getInstance();
            crashHandler.init(getApplicationContext());
        }
    }
    public int freeposition = -1;

    /**
     * 初始化悬浮窗
     */
    public void initSuspension() {
        //如果是主进程
        if (Utils.isMainProcess(this)) {
            // Application onCreate runs in every process of the app, so this check keeps the
            // floating window from being built in secondary processes.
            WindowUtils.getWindowUtils(this);
            Utils.getWindowView(this);
        }
    }

    /**
     * Only the language part is compared: zh pins simplified Chinese and en pins US English, so a
     * zh_TW device still gets SIMPLIFIED_CHINESE. Any other language leaves the configuration
     * untouched.
     */
    public void setlanguage() {
        String able = getResources().getConfiguration().locale.getLanguage();
        resources = getResources();
        config = resources.getConfiguration();
        dm = resources.getDisplayMetrics();
        if (able.equals("zh")) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
            resources.updateConfiguration(config, dm);
        } else if (able.equals("en")) {
            config.locale = Locale.US;
            resources.updateConfiguration(config, dm);
        }
    }

    /**
     * 初始化
     */
    private void init() {
        // A missing stored object, or one with a blank id, gives a null uid.
        userInfo = (UserInfo) Storage.getObject(AppConfig.USER_INFO, UserInfo.class);
        Logger.e("BB", "用户信息：" + (userInfo != null ? userInfo.getId() : null));
        if (userInfo != null) {
            if (StringUtils.notBlank(userInfo.getId())) {
                uid = userInfo.getId();
            } else {
                uid = null;
            }

            // A non-blank stored token wins. With no token but a non-blank id, the token becomes
            // Utils.getMacAddr(). With neither, it is null. For example, id "42" with an empty
            // token gets the Utils.getMacAddr() value.
            if (StringUtils.notBlank(userInfo.getToken())) {
                token = userInfo.getToken();
            } else {

                if (!StringUtils.notBlank(userInfo.getToken()) && StringUtils.notBlank(userInfo.getId())) {
                    token = Utils.getMacAddr();
                } else {
                    token = null;
                }
            }
        } else {
            uid = null;
            token = null;
        }
    }

    /**
     * Sets the client's server address and port 13232 before requesting a license. The reply is
     * only logged, and offline callers get a toast instead.
     */
    public void initPassLicense() {
        if (NetUtils.isConnected(this)) {
            Config.ADDRESS_SERVER = BaseUrlConfig.basePAASUrl;
            Config.HTTP_PORT_SERVER = 13232;
            mApp.License(new JsonDataListener() {

                @Override
                public void onReceiveData(JSONObject json) {
                    if (json != null && StringUtils.notBlank(json.toString())) {
                        Logger.e("TAG", "初始化Pass信息：" + json.toString());
                    }

                }
            });
        } else {
            ToastUtils.showToast(this, "当前网络链接错误！");
        }
    }

    /**
     * 当前用户信息
     *
     * @return
     */
    public UserInfo getUserInfo() {
        // Reloads from storage when nothing is cached, so this returns null only when storage
        // holds no user.
        if (userInfo==null){
            init();
        }
        return userInfo;
    }

    /**
     * 保存用户信息，置于文件中
     *
     * @param user
     */
    public static void doLogin(Context context, UserInfo user) {
        // The current static token is copied into the user before it is saved. init() then reloads
        // that user and recomputes uid and token.
        user.setToken(token);
        Storage.saveObject(AppConfig.USER_INFO, user);
        Preference.saveStringPreferences(context, AppConfig.USER_ID, user.getId());
        getInstance().init();
    }

    /**
     * 用户注销
     */
    public static void doLogout(Context context) {
        // Clears two preference files and the stored user, nulls the token, and then stores a
        // fresh UserInfo through doLogin. init() is rerun on that empty object.
        context.getSharedPreferences("TimeLogin", 0).edit().clear().commit();
        context.getSharedPreferences("platfrom", 0).edit().clear().commit();
        Storage.clearObject(AppConfig.USER_INFO);
        getInstance().init();
        token = null;
        doLogin(context, new UserInfo());
    }

    /**
     * 是否高于android api版本
     *
     * @param VersionCode
     * @return
     */
    public static boolean isMethodsCompat(int VersionCode) {
        // For example, on level 21, FROYO (8) gives true.
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        return currentVersion >= VersionCode;
    }

    //以下是清除缓存功能涉及的代码
    public void clearAppCache() {
        // Deletes, in order, the app root directory, both image loaders' caches, the external
        // cache dir and a folder on external storage. The first exception skips the remaining
        // steps and is only printed.
        try {
            FileUtils.deleteDir(new File(PathUtils.getRootPath()));
            Imageloader.getInstance(this).clearCache();
            ImageLoader.getInstance().clearDiskCache();
            if (isMethodsCompat(Build.VERSION_CODES.FROYO)) {
                DataCleanManager.cleanCustomCache(MethodsCompat.getExternalCacheDir(this));
            }
            Utils.deleteAllFiles(new File(Environment.getExternalStorageDirectory() + "/LiangziApp/"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Starts the push agent and registers with callbacks that ignore both outcomes. Push intents
     * are routed to YouMengPushIntentService.
     */
    public void initUm() {
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {

            }

            @Override
            public void onFailure(String s, String s1) {


            }
        });
        mPushAgent.setPushIntentServiceClass(YouMengPushIntentService.class);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs MultiDex before onCreate, so classes in secondary dex files can load on
        // platforms without native multidex.
        MultiDex.install(this);
    }
}
