/*
 * An activity whose layout comes from the ContentView annotation. Its three hook overrides do
 * nothing.
 */
package com.example.zhijing.app.video;

import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.ioc.annotation.ContentView;

@ContentView(R.layout.activity_common_video)
public class VideoActivity extends BaseActivity {

    @Override
    public void initIntent() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }
}
