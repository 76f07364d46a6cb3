/*
 * Settings screen: it shows the cache size, the current app version and a look toggle, and sends
 * taps to the security screen, the version check, the about screen, cache clearing, and login or
 * logout. initData starts a background thread that adds up the cache directories. The result is
 * posted back to the UI thread through the shared cacheSize field. Both the label and the action
 * of the logout button depend on whether AppContext holds user info, which is checked again on
 * each resume and on each tap. Clearing the cache and logging out each go through a two-button
 * confirm dialog: the second button performs the action and the first only dismisses the dialog.
 */
package com.example.zhijing.app.ui.user;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.ui.MainActivity;
import com.example.zhijing.app.ui.UserLogin2Activity;
import com.example.zhijing.app.updata.UpdateManager;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.DialogUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.UIHelper;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.widget.ToggleButton;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.file.PathUtils;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.OnClick;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.FileUtils;
import com.seldeno.mayi.utils.MethodsCompat;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.Preference;

import java.io.File;

/**
 * 设置界面信息
 */
@ContentView(R.layout.activity_user_setting)
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.header)
    private HeaderLayout headerLayout;
    @ViewInject(R.id.window)
    private LinearLayout mView;
    @ViewInject(R.id.rl_clear_cacheSize)
    private RelativeLayout rl_clear_cacheSize;
    @ViewInject(R.id.rl_safe)
    private RelativeLayout rl_safe;
    @ViewInject(R.id.rel_about_us)
    private RelativeLayout rel_about_us;
    @ViewInject(R.id.tb_setting_look)
    private ToggleButton tb_setting_look;
    @ViewInject(R.id.tv_cache_size)
    private TextView tv_cache_size;
    @ViewInject(R.id.tv_current_number)
    private TextView tv_current_number;
    @ViewInject(R.id.relativeLayout_about)
    private RelativeLayout relativeLayout_about;
    @ViewInject(R.id.button_user_logout)
    private Button button_user_logout;
    private Dialog exitAccount = null;
    /**
     * Confirm dialog for clearing the cache, kept in a field so its own button listener can
     * dismiss it.
     */
    private Dialog clearDialog = null;
    /**
     * Text for the size label when the total is zero. It is written on the background thread in
     * caculateCacheSize and read on the UI thread.
     */
    String cacheSize = "0KB";
    /**
     * Filled by getCurrentVersion. If the package lookup fails it stays empty, and initData then
     * leaves the version label as the layout set it.
     */
    private String curVersionName ="";

    /**
     * Set to 1 on a confirmed logout. The field is static, so the value outlives this activity
     * instance, and nothing in this class sets it back.
     */
    public static int lgoinoutflag;
    /**
     * Logout confirm dialog, held in a field so its button listener can dismiss it.
     */
    private Dialog exitDialig=null;

    @Override
    public void initListener() {

        // The header's back arrow only closes this screen.
        headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        // Saves the toggle state under "setting_look" each time it flips. initData reads the same
        // key with default false, so the toggle starts off until the user turns it on.
        tb_setting_look.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

            @Override
            public void onToggle(boolean on) {
                Preference.saveBoolPreferences(context, "setting_look", on);
                Log.e("TAG", "setting_look" + Preference.getBoolPreferences(context, "setting_look", true));
            }
        });
        // Taps on these four views are all handled by onClick below.
        rl_safe.setOnClickListener(this);
        relativeLayout_about.setOnClickListener(this);
        button_user_logout.setOnClickListener(this);
        rel_about_us.setOnClickListener(this);
    }

    @Override
    public void initIntent() {
        Utils.getWindowView(this).setvisibility(mView);
        // Fills curVersionName, which initData shows as the version label with a "v" prefix.
        getCurrentVersion();
    }

    @Override
    public void initData() {
        // Directory sizes are added up off the main thread. The result reaches the label through
        // runOnUiThread inside caculateCacheSize.
        new Thread(new Runnable() {
            @Override
            public void run() {
                caculateCacheSize();
            }
        }).start();
        if (Preference.getBoolPreferences(context, "setting_look", false)) {
            tb_setting_look.setToggleOn();
        } else {
            tb_setting_look.setToggleOff();
        }
        if (!TextUtils.isEmpty(curVersionName)){
            tv_current_number.setText("v"+curVersionName);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user may log in or out on another screen, so the button label is worked out again on
        // every resume rather than once.
        Utils.getWindowView(this).setvisibility(mView);
        if (AppContext.getInstance().getUserInfo() == null) {
            button_user_logout.setText("重新登录");
        } else {
            button_user_logout.setText("退出登录");
        }
    }

    @Override
    @OnClick({R.id.rl_safe, R.id.relativeLayout_about, R.id.rl_clear_cacheSize, R.id.button_user_logout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_safe:
                Intent intent = new Intent(context, UserSafeActivity.class);
                startActivity(intent);
                break;
            case R.id.relativeLayout_about:
                checkAppVersionInfo();
                break;
            // With no user info, the about entry opens the login screen instead of the about
            // screen.
            case R.id.rel_about_us:
                if (AppContext.getInstance().getUserInfo() == null) {
                    Intent about_app_intent = new Intent(context, UserLogin2Activity.class);
                    startActivity(about_app_intent);
                } else {
                    Intent about_app1_intent = new Intent(context, AboutActivity.class);
                    startActivity(about_app1_intent);
                }
                break;
            case R.id.rl_clear_cacheSize:
                onClickClearCache();
                break;
            case R.id.button_user_logout:
                // Same user-info check as onResume. With no user it opens login; with a user it
                // shows a confirm dialog before logging out.
                if (AppContext.getInstance().getUserInfo() == null) {
                    Intent login_intent = new Intent(context, UserLogin2Activity.class);
                    startActivity(login_intent);
                } else {
                    exitDialig= DialogUtils.showDeleteDialog(context, getResources().getString(R.string.text_message_exit), getResources().getString(com.coobar.base.R.string.cancel), getResources().getString(R.string.sure
                            ), new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                // The first button, labelled with the cancel text, only closes the
                                // dialog.
                                case com.coobar.base.R.id.iknow_alert_dialog_button1:
                                    exitDialig.dismiss();
                                    break;
                                // The second button logs out in this order: close the window view
                                // if there is one, log out through AppContext, reset the unread
                                // count, set the flags, open MainActivity with index 4, then
                                // finish this screen.
                                case com.coobar.base.R.id.iknow_alert_dialog_button2:
                                    if (Utils.getWindowView(SettingActivity.this) != null) {
                                        Utils.getWindowView(SettingActivity.this).windowclose();
                                    }
                                    AppContext.doLogout(SettingActivity.this);
                                    AppContext.getInstance().readNum = 0;//退出后未读消息数 为0
                                    AppContext.getInstance().statusFlag = 1;
                                    lgoinoutflag = 1;
                                    Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                                    // The static index is set before startActivity, so the value
                                    // is already in place when MainActivity is launched.
                                    MainActivity.index = 4;
                                    startActivity(intent);
                                    finish();
                                    exitDialig.dismiss();
                                    break;
                            }
                        }
                    } );
                    exitDialig.show();
                }
                break;
        }
    }

    /**
     * 计算缓存的大小
     */
    private void caculateCacheSize() {
        // Adds the files and cache directory sizes, plus the external cache directory and the
        // PathUtils root path when isMethodsCompat allows FROYO. For example, 300 KB plus 200 KB
        // gives a 500 KB total before formatting.
        long fileSize = 0;

        try {
            File filesDir = AppContext.getInstance().getFilesDir();
            File cacheDir = AppContext.getInstance().getCacheDir();

            fileSize += FileUtils.getDirSize(filesDir);
            fileSize += FileUtils.getDirSize(cacheDir);
            // 2.2版本才有将应用缓存转移到sd卡的功能  sd卡缓存
            if (AppContext.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
                File externalCacheDir = MethodsCompat.getExternalCacheDir(context);
                fileSize += FileUtils.getDirSize(externalCacheDir);
                fileSize += FileUtils.getDirSize(new File(PathUtils
                        .getRootPath()));
            }
            // A total of zero keeps the "0KB" default instead of formatting 0.
            if (fileSize > 0)
                cacheSize = FileUtils.formatFileSize(fileSize);

            // Views may only be changed on the UI thread, so the label update is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_cache_size.setText(cacheSize);
                }
            });
        } catch (Exception e) {
            // Any failure while measuring the directories leaves the label unchanged.
            e.printStackTrace();
        }
    }

    /**
     * 清理缓存弹出的dialog
     */
    private void onClickClearCache() {

        // Button1 only dismisses. Button2 clears the cache through UIHelper and sets the label
        // straight to "0KB" without measuring the directories again.
        clearDialog= DialogUtils.showDeleteDialog(context, getString(R.string.clean_cache_mes), getResources().getString(com.coobar.base.R.string.cancel), getResources().getString(R.string.clear), new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case com.coobar.base.R.id.iknow_alert_dialog_button1:
                        clearDialog.dismiss();
                        break;
                    case com.coobar.base.R.id.iknow_alert_dialog_button2:
                        UIHelper.clearAppCache(SettingActivity.this);
                        tv_cache_size.setText("0KB");
                        clearDialog.dismiss();
                        break;
                }
            }
        } );
        clearDialog.show();

    }

    /**
     * 版本管理
     */
    private void checkAppVersionInfo() {
        // Offline, only a toast is shown and no progress dialog appears.
        boolean isConnected = NetUtils.isConnected(context);
        if (isConnected) {
            DialogUtil.showProgressDialogWithMessage(this, "正在检测版本");
            // Passes this activity, true and 1 to UpdateManager, which carries out the version
            // check.
            UpdateManager.getUpdateManager().checkAppVersionInfo(this, true, 1);
        } else {
            ToastUtils.showToast(context, "当前网络不可用");
        }
    }

    /**
     * 获得当前版本号
     */
    public void getCurrentVersion() {
        try {
            // Flag 0 asks only for the basic PackageInfo of this app's own package.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            curVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
    }

}
