/*
 * Hosts a two-tab login screen, with UserLoginFragment and RegisterFragment titled 登录 and 注册 in a
 * CustomViewPager linked to an XTabLayout. The public static tag is read from the "TAG" extra
 * unless it already holds 2, is passed to the login fragment, and decides in finishDown whether
 * MainActivity is reopened. The close icon and the back key both go through finishDown, which
 * tells a waiting web page that login failed via callBackJson. The static object keeps the last
 * JSON sent to the page and is cleared in onDestroy.
 */
package com.example.zhijing.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.zhijing.app.detail.ZJJSWithNative;
import com.example.zhijing.app.ui.user.fragment.RegisterFragment;
import com.example.zhijing.app.ui.user.fragment.UserLoginFragment;
import com.example.zhijing.app.utils.JsonUtils;
import com.example.zhijing.app.weight.CustomViewPager;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xtablayout.XTabLayout;

@ContentView(R.layout.activity_user_login2)
public class UserLogin2Activity extends BaseActivity {

    @ViewInject(R.id.activity_login2_table)
    private XTabLayout tablayout;
    @ViewInject(R.id.activity_login2_vp)
    private CustomViewPager viewPager;
    @ViewInject(R.id.user_login2_close)
    private ImageView   user_login2_close;

    private FragmentAdapter
            adapter;

    private List<Fragment>  fragments;

    /**
     * Becomes -1 when the extra is absent; a value of 2 survives later openings until finishDown
     * sets it to 0.
     */
    public static int tag;
    private long exitTime = 0;
    public static JSONObject object;

    @Override
    public void initListener() {

    }

    @Override
    public void initIntent() {

    }

    @Override
    public void initData() {
        fragments = new ArrayList<>();
        if(tag!=2){
            tag = getIntent().getIntExtra("TAG",-1);
        }

        UserLoginFragment loginFragment = new UserLoginFragment();
        Bundle bundle = new Bundle();
        // The login fragment receives the value of tag as it stands after the check above.
        bundle.putInt("tag",tag);
        loginFragment.setArguments(bundle);
        fragments.add(loginFragment);
        fragments.add(new RegisterFragment());
        viewPager.setScanScroll(false);
        setVpAdapter();
        tablayout.setupWithViewPager(viewPager);
        user_login2_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishDown();
            }
        });
    }

    private void setVpAdapter(){
        // The adapter is built once and reused if setVpAdapter runs again.
        if(adapter== null){
            adapter=new FragmentAdapter(getSupportFragmentManager(),fragments,"登录","注册");
        }
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key calls finishDown; super.onKeyDown still runs
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            finishDown();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void finishDown(){
        if(tag == 2){
            Intent intent = new Intent(context, MainActivity.class);
            // NEW_TASK with CLEAR_TOP brings MainActivity forward and clears the activities above
            // it; MainActivity.index is set to 4 only after startActivity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            MainActivity.index=4;
        }
        // Resetting tag makes the next opening read the intent extra again. callBackJson(0)
        // reports "失败" to H5 on a plain close.
        tag = 0;
        callBackJson(0);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static JSON so it does not outlive this screen.
        if(object!=null){
            object=null;
        }
    }


    //通知H5页面登录状态
    public static void callBackJson(int resp) {
        // Runs only when the shared webView's tag names a JS function other than "WebViewUtils".
        // For a tag "f", this loads "javascript:f('{...}')". resp 1 (logged in) uses
        // getJsonObject(1); any other value uses getJsonObject(0).
        if (ZJJSWithNative.webView != null) {
            String fanc = (String) ZJJSWithNative.webView.getTag();
            if (!StringUtils.notBlank(fanc) ||
                    "WebViewUtils".equals(fanc)) {//如果WebView的Tag为空或者为“WebViewUtils”，即不返回值
                return;
            }
            // obj holds only the result text and is wrapped by JsonUtils; object is replaced with
            // whatever getJsonObject returns.
            JSONObject obj = new JSONObject();
            JsonUtils jsonUtils = new JsonUtils(obj);
            object = new JSONObject();
            try {
                if (resp == 1) {
                    obj.put("result", "成功");
                    object = jsonUtils.getJsonObject(1);
                } else {
                    obj.put("result", "失败");
                    object = jsonUtils.getJsonObject(0);
                }
                if (ZJJSWithNative.webView != null) {
                    Log.i("sss", "======javascript:" + fanc + "('" + object.toString() + "')");
                    // The JSON sits inside single quotes, so the page function receives it as one
                    // string argument.
                    ZJJSWithNative.webView.loadUrl("javascript:" + fanc + "('" + object.toString() + "')");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
