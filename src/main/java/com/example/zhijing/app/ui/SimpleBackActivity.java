package com.example.zhijing.app.ui;

import android.support.v4.app.Fragment;

import com.example.zhijing.app.SimpleBackPage;
import com.seldeno.mayi.base.BaseActivity;

/**
 * Hosts the fragment of one SimpleBackPage, named by the page value in the intent. The fragments
 * bring their own header with the back arrow.
 */
public class SimpleBackActivity extends BaseActivity {
    public static final String BUNDLE_KEY_PAGE = "BUNDLE_KEY_PAGE";

    @Override
    public void initIntent() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        SimpleBackPage page = SimpleBackPage.getPageByValue(getIntent().getIntExtra(BUNDLE_KEY_PAGE, 0));
        if (page == null) {
            finish();
            return;
        }
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            try {
                Fragment fragment = (Fragment) page.getClz().newInstance();
                fragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot create " + page.getClz(), e);
            }
        }
    }
}
