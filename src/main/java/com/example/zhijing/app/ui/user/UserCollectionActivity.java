/*
 * Shell screen that inflates the collection layout but leaves its listener, intent, data and click
 * hooks empty, so it shows only the layout.
 */
package com.example.zhijing.app.ui.user;

import android.view.View;

import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.ioc.annotation.ContentView;

@ContentView(R.layout.activity_user_collection)
public class UserCollectionActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void initListener() {

    }

    @Override
    public void initIntent() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {

    }
}
