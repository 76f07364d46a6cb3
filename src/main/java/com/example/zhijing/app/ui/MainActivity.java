package com.example.zhijing.app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.WindowView;
import com.example.zhijing.app.fragment.ApplyFragment;
import com.example.zhijing.app.fragment.CommunityFragment;
import com.example.zhijing.app.fragment.FindFragment;
import com.example.zhijing.app.fragment.Index01Fragment;
import com.example.zhijing.app.fragment.Index02Fragment;
import com.example.zhijing.app.fragment.Index03Fragment;
import com.example.zhijing.app.fragment.model.MainTabEvent;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.updata.UpdateManager;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.utils.WindowUtils;
import com.example.zhijing.app.widget.TabWidget;
import com.jalletec.student.phone.zhijing.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.seldeno.mayi.base.AppManager;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.ioc.annotation.ContentView;

import de.greenrobot.event.EventBus;

/**
 * Main host screen with five tabs. Each tab's fragment is created on first selection and only
 * shown or hidden afterwards.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements TabWidget.OnTabSelectedListener {
    /**
     * Tab constants 0 to 4 serve both as TabWidget positions and as the cases in onTabSelected.
     */
    public static final int index_1 = 0;
    public static final int index_2 = 1;
    public static final int index_3 = 2;
    public static final int index_4 = 3;
    public static final int index_5 = 4;
    /**
     * Static, so the last selected tab carries over to a new instance of this activity. initView
     * opens it again.
     */
    public static int index = 0; // 当前显示的Fragment
    public static int flag = 0;
    /**
     * Static so that the static initMessageView and setTabWidget can reach it. It is usable only
     * after initView has run.
     */
    public static TabWidget mTabWidget;//底部TabWidget
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;

    private PushAgent mPushAgent;
    private Dialog updateDialog = null;

    private Index01Fragment index01Fragment;
    private ApplyFragment applyFragment;
    private CommunityFragment communityFragment;
    private Index02Fragment index02Fragment;
    private Index03Fragment index03Fragment;
    private FindFragment findFragment;

    private long exitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mPushAgent = PushAgent.getInstance(this); //友盟
        mPushAgent.onAppStart();
        //注册Activity进列表
        AppManager.getInstance().addActivity(this);
        UpdateManager.getUpdateManager().checkAppVersionInfo(this, false, 2);

        // Registered here and unregistered in onDestroy; keep the two calls paired.
        EventBus.getDefault().register(this);

        initView();


        //初始化统计sdk
        StatService.setDebugOn(true);
        //调用此方法进行统计配置和开启统计服务
        StatService.start(this);

        StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 14);

        initMessageView();

        // A value of 5 matches no tab case, so initView's onTabSelected(5) only hid fragments.
        // This line opens the fourth tab instead, which resets index to 3.
        if (index == 5) {
            onTabSelected(index_4);
            mTabWidget.setTabsDisplay(this, index_4);
        }

    }

    /**
     * 消息的红点 全局统一处理
     */
    public static void initMessageView() {
        // The unread count is fetched only when a username exists. The reply arrives
        // asynchronously.
        if (!TextUtils.isEmpty(AppContext.getInstance().getUserInfo().getUsername())) {

            ZhiApi.getMessageNum(AppContext.getInstance().getUserInfo().getUsername(), new JsonResponseCallback<BizResult>() {
                @Override
                public void onFailure(String errorMsg) {

                }

                @Override
                public void onSuccess(int statusCode, BizResult body) {
                    if ((body != null && body.getState() == 1 && body.getExcuCode() == 1)) {
                            String numStr = body.getData();
                            // Integer.parseInt throws on null or non-numeric data. For example,
                            // "3" becomes 3 and turns the red dot on.
                            int parseInt = Integer.parseInt(numStr);
                            AppContext.getInstance().readNum = parseInt;
                            setTabWidget(parseInt);
                    } else if (body != null && body.getState() == 1 && body.getExcuCode() == 0) {
                        setTabWidget(0);
                    }
                }
            });
        }
    }

    public static void setTabWidget(int readNum) {
        // Only exactly 0 hides the dot. Any other value, including a negative one, shows it.
        if (readNum == 0) {
            mTabWidget.setRedMindGone();
        } else {
            mTabWidget.setRedMind();
        }
    }

    private void initView() {
        mTabWidget = (TabWidget) findViewById(R.id.t_w);
        mTabWidget.setOnTabSelectedListener(this);
        fragmentManager = getSupportFragmentManager();
        // Reopens the tab stored in the static index, so a recreated activity returns to the last
        // tab.
        onTabSelected(index);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // index is static and may have changed while this activity was paused, so the widget
        // highlight is resynced on every resume.
        mTabWidget.setTabsDisplay(this, index);
        MobclickAgent.onResume(this);        //友盟计数
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        setProgress();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initIntent() {

    }

    @Override
    public void initData() {

    }

    /**
     * 悬浮窗存在时调用其音乐播放处理
     */
    public void setProgress() {
        WindowUtils windowUtils = WindowUtils.getWindowUtils(this);
        WindowView windowView = Utils.getWindowView(this);
        // Playback is handled only when both the window helper and the floating view exist.
        if (windowUtils != null && windowView != null) {
            windowView.setMusicPlay();
        }
    }

    /**
     * 选择哪一个Tab
     *
     * @param index
     */
    @Override
    public void onTabSelected(int index) {
        transaction = fragmentManager.beginTransaction();
        // Every existing fragment is hidden first, so only the selected one is visible after the
        // commit.
        hideFragments(transaction);
        switch (index) {
            case index_1:
                // On first selection the fragment is added and the unread count is refreshed.
                // Later selections only show it.
                if (findFragment == null) {
                    findFragment = new FindFragment();
                    // Only this fragment is added with a tag.
                    transaction.add(R.id.center_layout, findFragment, "indexfragment");
                    initMessageView();
                } else {
                    transaction.show(findFragment);
                }
                break;
            case index_2:
                if (applyFragment == null) {
                    applyFragment = new ApplyFragment();
                    transaction.add(R.id.center_layout, applyFragment);
                    initMessageView();
                } else {
                    transaction.show(applyFragment);
                }
                break;
            case index_3:
                if (communityFragment == null) {
                    communityFragment = new CommunityFragment();
                    transaction.add(R.id.center_layout, communityFragment);
                    initMessageView();
                } else {
                    transaction.show(communityFragment);
                }
                break;
            case index_4:
                if (index02Fragment == null) {
                    index02Fragment = new Index02Fragment();
                    transaction.add(R.id.center_layout, index02Fragment);
                    initMessageView();
                } else {
                    transaction.show(index02Fragment);
                }
                break;
            case index_5:
                if (index03Fragment == null) {
                    index03Fragment = new Index03Fragment();
                    transaction.add(R.id.center_layout, index03Fragment);
                    initMessageView();
                } else {
                    transaction.show(index03Fragment);
                }
                break;
        }

        // The static index is updated even when the value matched no case above.
        MainActivity.index = index;

        // This does not throw if called after state has been saved, but the change can be lost if
        // the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏所有的Fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (findFragment != null) {
            transaction.hide(findFragment);
        }
        if (applyFragment != null) {
            transaction.hide(applyFragment);
        }
        if (communityFragment != null) {
            transaction.hide(communityFragment);
        }
        if (index02Fragment != null) {
            transaction.hide(index02Fragment);
        }
        if (index03Fragment != null) {
            transaction.hide(index03Fragment);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("index", index);//保存选中的页面
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, so the restored value reaches onResume's widget highlight, but
        // onCreate has already selected a tab from the static index.
        index = savedInstanceState.getInt("index");
    }

    /**
     * 系统的返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // exitTime starts at 0, so the first press always shows the hint. A second press
            // within 2000 ms exits the app.
            if ((System.currentTimeMillis() - exitTime) > 2000) {

                ToastUtils.showToast(this, getString(R.string.app_exit_hint));
                exitTime = System.currentTimeMillis();
                setProgress();

            } else {

                setProgress();
                finish();

                AppManager.getInstance().appExit(this);
            }

            // The back press is consumed here, so the default back handling never runs for this
            // key.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        AppManager.getInstance().finishActivity(this);
        setProgress();
    }

    /**
     * EventBus事件订阅者方法
     *
     * @param mainTabEvent
     */
    public void onEventMainThread(MainTabEvent mainTabEvent) {
        // Tags 0 to 4 all switch to the index carried by the event. Any other tag is ignored.
        switch (mainTabEvent.getTag()) {
            case 0:
                index = mainTabEvent.getIndex();
                onTabSelected(index);
                mTabWidget.setTabsDisplay(this, index);
                break;
            case 1:
                index = mainTabEvent.getIndex();
                onTabSelected(index);
                mTabWidget.setTabsDisplay(this, index);
                break;
            case 2:
                index = mainTabEvent.getIndex();
                onTabSelected(index);
                mTabWidget.setTabsDisplay(this, index);
                break;
            case 3:
                index = mainTabEvent.getIndex();
                onTabSelected(index);
                mTabWidget.setTabsDisplay(this, index);
                break;

            case 4:
                index = mainTabEvent.getIndex();
                onTabSelected(index);
                mTabWidget.setTabsDisplay(this, index);
                break;
        }
    }
}
