/*
 * Drives third-party sharing and QQ or WeChat sign-in through ShareSDK. The one-key path builds an
 * OnekeyShare, picks an image URL, and reports success or failure to a WebView by calling a page
 * function named by the WebView's tag. The panel path fills a ShareBean and hands it to a custom
 * share panel. Sign-in runs authorize, which keeps preference editors and the signed-in id, name
 * and platform code in static fields, asks the server to validate the openid, and then either
 * calls loadUserInfo or opens the binding screen. loadUserInfo reads those statics, so it relies
 * on authorize having run first.
 */
package com.example.zhijing.app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.MyShareUi.MyShareUtils;
import cn.sharesdk.onekeyshare.MyShareUi.ShareBean;
import cn.sharesdk.onekeyshare.MyShareUi.SharePannelItemClick;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareConfig;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.listener.ShareCallBackListener;
import com.example.zhijing.app.ui.BangDingActivity;
import com.example.zhijing.app.ui.MainActivity;
import com.example.zhijing.app.ui.UserLogin2Activity;
import com.example.zhijing.app.ui.user.SettingActivity;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.user.model.ShareModel;
import com.example.zhijing.app.user.model.UserInfo;
import com.example.zhijing.app.user.model.UserInfoModel;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.mob.tools.utils.ResHelper;
import com.seldeno.mayi.base.AppManager;
import com.seldeno.mayi.http.BaseUrlConfig;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多分享，微信QQ登录工具类
 */

public class ShareUtil {

    private Activity activity;
    /**
     * Editor for the "platfrom" preferences. It is assigned in authorize and used later by
     * loadUserInfo to store the openid per platform, so it stays null until authorize has run.
     */
    private static SharedPreferences.Editor  edit;
    public static int shareFlag=0;
    private static  String userId;
    private static  String userName;
    /**
     * Platform code sent to the server, 2 for WeChat and 1 for QQ. It is set in authorize's
     * onComplete and read again in loadUserInfo.
     */
    static  int flag=0;
    private static SharedPreferences preferences;
    /**
     * Editor for the "loginId" preferences, where the device MAC address is stored.
     */
    private static SharedPreferences.Editor  editLogin;
    public ShareUtil(Activity activity){
        this.activity=activity;
    }

    //一键分享
    public void share(String title, String titleUel, String text,String imagePath,String url,String comment,String site,String siteUrl,final WebView webview){
       // The panel title is a static config value, so it is set before the share panel is built.
       ShareConfig.title="分享到";
        goShare(title, titleUel, text, imagePath, url,comment,site,siteUrl,webview);
    }

    //通过自定义分享面板分享
    public void share(final String title, String titleUel, final String text, String imagePath, String url, String comment, String site, String siteUrl, final WebView webview,String sharePanelTitle){

        // The bean is filled once with every field, and each panel click only adds the platform
        // name before sharing.
        final ShareBean shareBean=new ShareBean();

        shareBean.setText(text);
        shareBean.setComment(comment);
        shareBean.setImagePath(imagePath);
        shareBean.setSite(site);
        shareBean.setSiteUrl(siteUrl);
        shareBean.setTitle(title);
        shareBean.setTitleUrl(titleUel);
        shareBean.setUrl(url);

        shareBean.setListener(new ShareCallBackListener());
        MyShareUtils.showSharePanel(activity, new SharePannelItemClick() {
            @Override
            public void itemClick(int position) {
                // Positions 0 to 3 map to WeChat, WeChat Moments, Sina Weibo and QQ. Any other
                // position shares the bean with no platform name set.
                switch (position){
                    case 0:
                        shareBean.setPlatName(Wechat.NAME);

                        break;
                    case 1:
                        shareBean.setPlatName(WechatMoments.NAME);

                        break;
                    case 2:
                        shareBean.setPlatName(SinaWeibo.NAME);
                        // Weibo gets the title as its text, matching the one-key path below.
                        shareBean.setText(title);
                        break;
                    case 3:
                        shareBean.setPlatName(QQ.NAME);

                        break;
                }
                MyShareUtils.share(shareBean);
            }
        }, null
        );

    }

    private void goShare(final String title, String titleUel, String text,String imagePath,String url,String comment,String site,String siteUrl,final WebView webview) {
        final OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle(title);// title标题，微信、QQ和QQ空间等平台使用
        oks.setTitleUrl(titleUel);// titleUrl QQ和QQ空间跳转链接
        oks.setText(text);// text是分享文本，所有平台都需要这个字段


        Utils.showLog("imagePath..........:"+imagePath);
        if(com.seldeno.mayi.utils.StringUtils.notBlank(imagePath)){
            if(imagePath.contains("http://")||imagePath.contains("https://")){
                oks.setImageUrl(imagePath);
            }else{
                oks.setImageUrl(UrlConfig.Image_Url_Prefix + imagePath);
            }
        }else{
            oks.setImageUrl(BaseUrlConfig.baseShareUrl);
        }

        oks.setUrl(url);// url仅在微信（包括好友和朋友圈）中使用
        oks.setComment(comment);// comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setSite(site);// site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSiteUrl(siteUrl);// siteUrl是分享此内容的网站地址，仅在QQ空间使用

        // Only Sina Weibo is changed here, with its text replaced by the title. The other branches
        // leave the parameters as they are.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("Wechat".equals(platform.getName())) {
                }
                if ("WechatMoments".equals(platform.getName())) {
                }
                if ("SinaWeibo".equals(platform.getName())) {
                    // 微博分享文本改为标题
                    paramsToShare.setText(title);
                }
                if ("QQ".equals(platform.getName())) {
				}
            }
        });

        // Error and cancel both report 0 to the page and completion reports 1. With a null WebView
        // nothing is reported.
        oks.setCallback(new PlatformActionListener() {
            @Override
            @SuppressLint("NewApi")
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                share(0, webview);
            }

            @Override
            @SuppressLint("NewApi")
            public void onComplete(Platform arg0, int arg1,
                                   HashMap<String, Object> arg2) {
                share(1, webview);
            }

            @Override
            @SuppressLint("NewApi")
            public void onCancel(Platform arg0, int arg1) {
                share(0, webview);
            }
        });

        // Clearing the cache may throw, and the failure is only printed so the panel still opens.
        try {
            //清掉分享结果的缓存
            ResHelper.clearCache(activity);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        oks.show(activity);
    }

    /**
     * 将分享结果回调给网页
     * @param num
     * 1是成功
     * 0是失败
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void share(int num,WebView webview){
        // Without a WebView, as when called from ShareUtils, the result is dropped.
        if(webview!=null){

            // The "result" text goes into obj, the object handed to JsonUtils. The string sent to
            // the page is whatever getJsonObject returns for code 1 or 0.
            JSONObject obj =new JSONObject();
            JsonUtils jsonUtils=new JsonUtils(obj);

            JSONObject object=new JSONObject();

            try {
                if(num==1){
                    obj.put("result","成功");
                    object=jsonUtils.getJsonObject(1);
                }else{
                    obj.put("result","失败");
                    object=jsonUtils.getJsonObject(0);
                }
                // The script is "javascript:" + tag + "('" + json + "')", so the WebView's tag
                // must name a page function taking one string. With tag "onShare" the page runs
                // onShare('{...}'), the JSON placed inside single quotes unchanged.
                // evaluateJavascript needs API 19, hence the annotation, and its return value is
                // ignored.
                webview.evaluateJavascript("javascript:" + webview.getTag() + "('" + object.toString() + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static  SharedPreferences sharedPreferences;
    public  static void qqWxLogin(int flag,final Context context) {

        // Here 1 selects WeChat and 2 selects QQ, the reverse of the static flag set later, and
        // any other value does nothing.
        switch (flag){
            case 1:
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                authorize(wechat,context);
                break;
            case 2:
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                authorize(qq,context);
                break;
        }
    }

    private static void authorize(Platform plat,final Context context){
        if (plat == null) {
            return;
        }
        // The editors are kept in static fields so the async callbacks below and loadUserInfo can
        // reach them.
        sharedPreferences = context.getSharedPreferences("platfrom", Context.MODE_PRIVATE);
        edit = sharedPreferences.edit();

        preferences = context.getSharedPreferences("loginId", Context.MODE_PRIVATE);
        editLogin = preferences.edit();

      final  String mac = Utils.getMacAddr();
        // An existing valid authorization is removed first, so each login goes through the
        // platform again.
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
        plat.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
            }
            @Override
            public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
                final String platName = platform.getName();
                // userId starts as the platform user id. For WeChat it is replaced by the unionid
                // parsed from the exported platform data.
                userId = platform.getDb().getUserId();
                userName = platform.getDb().getUserName();
                String userIcon = platform.getDb().getUserIcon();
                String userGender = platform.getDb().getUserGender();

                String InfoJson = platform.getDb().exportData();
                Gson gson = new Gson();
                ShareModel weiXinBean = gson.fromJson(InfoJson, ShareModel.class);

                Utils.showLog("plat平台====="+platName+"   opneId====="+userId+"    userName======"+userName+"     userIcon======"+userIcon+"      userGender======"+userGender);
                // Only WeChat and QQ set the flag and store the display name, under WxName or
                // QQName. Any other platform leaves the flag from an earlier login.
                if(platName.equals("Wechat")){
                    flag=2;
                    userId = weiXinBean.getUnionid();
                    edit.putString("WxName",userName).commit();
                }else if(platName.equals("QQ")){
                    flag=1;
                    edit.putString("QQName",userName).commit();
                }

                ((Activity)context).runOnUiThread(new Runnable() {
                    private int safe;

                    @Override
                    public void run() {
                        DialogUtil.showProgressDialogWithMessage(context, "");
                        if(com.seldeno.mayi.utils.StringUtils.notBlank(mac)){
                            editLogin.putString("mac", mac).commit();
                        }
                        // "safe" is read from the "platfrom" preferences with 0 as the default. It
                        // is passed on to loadUserInfo or to the binding screen.
                        safe = sharedPreferences.getInt("safe", 0);
                        ZhiApi.validateOpenid(userId, flag, mac,new JsonResponseCallback<BizResult>() {
                            @Override
                            public void onSuccess(int statusCode, BizResult body) {
                                // State 1 with code 1 means the openid is already linked, so the
                                // token is stored and user info is loaded, and loadUserInfo later
                                // dismisses the dialog. Code 0 opens the binding screen with the
                                // openid, platform code, name and safe value. Anything else shows
                                // the server message.
                                if(body.getState()==1&&body.getExcuCode()==1){
                                    UserInfoModel infoModel                           = JSON.parseObject(body.getData(), UserInfoModel.class);
                                    String uid=String.valueOf(infoModel.getUserId());
                                    AppContext.token                                  = infoModel.getToken();
                                    ShareUtil.loadUserInfo(context, 2,uid,safe);
                                }else if(body.getState()==1&&body.getExcuCode()==0){
                                    Intent intent = new Intent(context, BangDingActivity.class);
                                    intent.putExtra("openid", userId);
                                    intent.putExtra("from", flag);
                                    intent.putExtra("userName", userName);
                                    intent.putExtra("safe", safe);
                                    context.startActivity(intent);
                                    DialogUtil.dismiss();
                                }else{
                                    ToastUtils.showToast(context, body.getMessage());
                                    DialogUtil.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                DialogUtil.dismiss();
                            }
                        });
                    }
                });
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
            }
        });
        plat.SSOSetting(false);
        // Requesting the user's info starts the platform authorization, whose result arrives in
        // the listener set above.
        plat.showUser(null);
    }


    /**
     * 加载用户信息
     */
    public static void loadUserInfo(final Context context, final int userType, String uid, final int flagSign) {
        // With no network only a toast is shown and the progress dialog is dismissed.
        if (NetUtils.isConnected(context)) {
            ZhiApi.getUserInfo(uid, new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int statusCode, BizResult body) {
                    Logger.e("TAG", "获取个人信息："+ JSON.toJSONString(body));
                    if (body!=null&&body.isState() == 1 && body.getExcuCode() == 1) {
                        UserInfo userInfo = JSON.parseObject(body.getData(), UserInfo.class);
                        AppContext appContext = AppContext.getInstance();
                        AppContext.doLogin(context, userInfo);
                        // The static flag and userId from the last authorize are used, not the
                        // parameters. WeChat stores fromW and openidW, QQ stores fromQ and
                        // openidQ, both through the static editor.
                        if(flag==2){
                            edit.putInt("fromW",2);
                            edit.putString("openidW",userId);
                        }else if(flag==1){
                            edit.putInt("fromQ",1);
                            edit.putString("openidQ",userId);
                        }
                        edit.commit();

                        appContext.status = -1;
                        // tag 1 just closes the login screen (and the binding screen it opened).
                        // Any other tag restarts MainActivity, as the phone log-in does.
                        if (UserLogin2Activity.tag == 1) {
                            ((Activity) context).finish();
                            // The login activity is looked up through AppManager and finished as
                            // well. The result is used without a null check, so it must still be
                            // open.
                            AppManager.getInstance().getActivity(UserLogin2Activity.class).finish();
                        } else {
                            SettingActivity.lgoinoutflag = 0;
                            Intent intent = new Intent(context, MainActivity.class);
                            // NEW_TASK together with CLEAR_TASK empties the back stack, so
                            // MainActivity becomes the only screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                        }
                        // The tag is reset after either branch, so the next login starts from the
                        // default path.
                        UserLogin2Activity.tag = 0;

                        //上报设备和版本信息
                        String systemVersion = SystemUtil.getSystemVersion();
                        String systemModel = SystemUtil.getSystemModel();
                        String currentVersion = SystemUtil.getCurrentVersion(context);
                        // Each device report uses a fresh random UUID, and its response is
                        // ignored.
                        String UUID1 = UUID.randomUUID().toString();
                        ZhiApi.setUserRelease(UUID1, userInfo.getPhone(), currentVersion, systemVersion, systemModel, new TextHttpResponseHandler() {
                            @Override
                            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                            }

                            @Override
                            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                            }

                        });
                    } else if (body != null) {
                        ToastUtils.showToast(context, body.getMessage());
                    }
                    // Runs after both the success and the server-error branches, so the dialog
                    // closes either way.
                    DialogUtil.dismiss();
                }
                @Override
                public void onFailure(String errorMsg) {
                    ToastUtils.showToast(context, "加载用户信息失败！");
                    DialogUtil.dismiss();
                }
            });
        } else {
            ToastUtils.showToast(context, "当前无网络连接");
            DialogUtil.dismiss();
        }
    }
}
