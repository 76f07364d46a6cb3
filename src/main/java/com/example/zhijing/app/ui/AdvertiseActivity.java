/*
 * Shows a full-screen advertisement image with a skip label that counts down once per second and
 * then opens MainActivity. initIntent reads the advertise model from the intent and schedules the
 * first tick, and the handler then reschedules itself until the count reaches zero. Tapping the
 * image opens the target chosen by the advert's target code, stops the countdown through setEmpty
 * and sets isintent, so that when the user comes back, onResume opens MainActivity and closes this
 * screen. Tapping the label skips straight to MainActivity.
 */
package com.example.zhijing.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.zhijing.app.detail.JumpWebView;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.user.model.AdcertiseModel;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;

/**
 * Description : 广告页面
 */
@ContentView(R.layout.activity_advertise)
public class AdvertiseActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_advertise)
    private ImageView iv_advertise;
    @ViewInject(R.id.time_advertise)
    private TextView time_advertise;

    /**
     * Seconds left on the skip label: starting at 4, it reads 4s, then 3s, 2s, 1s and 0s at
     * one-second intervals, after which the handler opens MainActivity.
     */
    private int time = 4;
    /**
     * Read from the "advertise" extra in initIntent; initData dereferences it for the picture
     * path, while advertise_intent checks it for null.
     */
    private AdcertiseModel advertise;
    private Utils utils;
    /**
     * Set once an advert target has been launched; onResume checks it so that coming back from the
     * target lands on MainActivity and not on the advert.
     */
    private boolean isintent = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
    }

    @Override
    public void initListener() {
        iv_advertise.setOnClickListener(this);
        time_advertise.setOnClickListener(this);
    }

    @Override
    public void initIntent() {
        advertise = (AdcertiseModel) getIntent().getSerializableExtra("advertise");
        utils = new Utils();
        // First tick one second after start; each later tick is scheduled by the handler itself.
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void initData() {
        time_advertise.setText(context.getResources().getString(R.string.jump) + "\t\t" + time + "s");
        ImageLoader.getInstance().displayImage(UrlConfig.Image_Url_Prefix + advertise.getPicPath(), iv_advertise);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_advertise :
                advertise_intent();
                break;
            case R.id.time_advertise :
                // Skipping does not stop the handler here; the overridden finish calls setEmpty,
                // which removes any pending tick.
                startActivity(new Intent(context, MainActivity.class));
                finish();
                break;
        }
    }

    // 广告跳转
    public void advertise_intent() {
        if (advertise != null) {
            String parameterA, parameterC, parameterD, parameterList;
            JSONObject objectA, objectC, objectD, objectList;
            // Targets 6 to 9 parse getParameter as a JSON object and pass the named keys to the
            // matching Utils method, e.g. target 8 reads "courseId" and opens course details with
            // 0 as the third argument.
            switch (advertise.getTarget()) {
                case 1 :// 网页
                    isintent = true;
                    Intent intent = new Intent(context, JumpWebView.class);
                    intent.putExtra("title", advertise.getTitle());
                    intent.putExtra("jump", 1);
                    intent.putExtra("contact", advertise.getUrl());
                    intent.putExtra("sharePic", advertise.getSharePic());
                    intent.putExtra("shareTitle", advertise.getShareTitle());
                    intent.putExtra("shareDes", advertise.getShareDes());
                    context.startActivity(intent);
                    // Stops the countdown so it cannot open MainActivity while the advert target
                    // is showing.
                    setEmpty();
                    break;
                case 6 :// 课程申请
                    isintent = true;
                    parameterA = advertise.getParameter();
                    objectA = JSONObject.parseObject(parameterA);
                    utils.toCourseApply(context, objectA.getString("offLineId"));
                    setEmpty();
                    break;
                case 7 :// 话题
                    isintent = true;
                    parameterC = advertise.getParameter();
                    objectC = JSONObject.parseObject(parameterC);
                    utils.toCommunityDetil(context, objectC.getString("topic_id"),
                            objectC.getString("topics_title"));
                    setEmpty();
                    break;
                case 8 :// 课程详情
                    isintent = true;
                    parameterD = advertise.getParameter();
                    objectD = JSONObject.parseObject(parameterD);
                    utils.toCourseDetails(context, objectD.getString("courseId"), 0);
                    setEmpty();
                    break;
                case 9 :// 课程列表
                    isintent = true;
                    parameterList = advertise.getParameter();
                    objectList = JSONObject.parseObject(parameterList);
                    utils.toCourseList(context, objectList.getString("mainTag"),
                            objectList.getString("secTag"), objectList.getString("tagName"));
                    setEmpty();
                    break;
                // Unknown targets only show a toast; isintent stays false and the countdown keeps
                // running, so the advert still ends on its own.
                default :
                    ToastUtils.showToast(context, context.getResources().getString(R.string.text_jump_no));
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isintent) {
            startActivity(new Intent(context, MainActivity.class));
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Clears pending ticks however the activity finishes: skip, countdown or redirect.
        setEmpty();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // While time is positive it is decremented and redrawn; once it reaches 0, an
            // immediate message lands in the else branch and navigates.
            if (time > 0) {
                time--;
                time_advertise.setText(context.getResources().getString(R.string.jump) + "\t\t" + time + "s");
                if (time == 0) {
                    mHandler.sendEmptyMessage(0);
                } else {
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }
            } else {
                startActivity(new Intent(context, MainActivity.class));
                finish();
            }
        }
    };

    // 清除消息
    public void setEmpty() {
        if (mHandler != null) {
            // Messages are removed before the reference is dropped, so no queued tick can run
            // afterwards; a second call does nothing because of the null check.
            mHandler.removeMessages(0);
            mHandler = null;
        }
    }
}
