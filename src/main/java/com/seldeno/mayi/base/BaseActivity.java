package com.seldeno.mayi.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.seldeno.mayi.ioc.InjectUtils;

/**
 * Base of the app's screens: onCreate sets the @ContentView layout, injects the @ViewInject views
 * and @OnClick listeners, then calls init(savedInstanceState), initIntent(), initListener() and
 * initData() in that order.
 * The activity stays in AppManager's list from onCreate to onDestroy.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        AppManager.getInstance().addActivity(this);
        InjectUtils.injectContentView(this);
        InjectUtils.injectViews(this);
        init(savedInstanceState);
        initIntent();
        initListener();
        initData();
    }

    /**
     * Runs once the views are injected, before initIntent().
     */
    protected void init(Bundle savedInstanceState) {
    }

    public abstract void initIntent();

    public abstract void initListener();

    public abstract void initData();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }
}
