/*
 * Shows a launch screen and, 2000 ms after initIntent, opens the login, the ad or the main screen.
 * initData stores the install code from OpenInstallUtil in the codeName preference, which
 * RegeditActivity reads back, makes sure AppContext holds a UserInfo and, when online, sets up the
 * paas App. initIntent starts the ad request and posts the routing Runnable. The ad reply is
 * asynchronous, so routing uses whatever advertise holds when the delay ends. The route depends on
 * the number of days between the TimeLogin time and the current time.
 */
package com.example.zhijing.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.jalletec.paas.App;
import cn.jalletec.paas.Config;
import cn.jalletec.paas.IPaasApplication;
import cn.jalletec.paas.JsonDataListener;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.WindowView;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.user.model.AdcertiseModel;
import com.example.zhijing.app.user.model.UserInfo;
import com.example.zhijing.app.utils.OpenInstallUtil;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.utils.WindowUtils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.http.BaseUrlConfig;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {
	private Handler mHandler = null;
	private App mApp;
    /**
     * Set by the ad callback; it stays or becomes null on failure or when the data is "false".
     */
    private AdcertiseModel advertise;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);

	}

	public WindowUtils windowUtils;
	public WindowView windowView;

	@Override
	public void initListener() {
	}

	@Override
	public void initIntent() {
        getadvertise();

		mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
                SimpleDateFormat CurrentTime = new SimpleDateFormat(
                        "yyyy/MM/dd HH:mm:ss");
                SharedPreferences preferences = getSharedPreferences(
                        "TimeLogin", MODE_PRIVATE);
                String end = getNowTime();

                String time = preferences.getString("time", "");
                if (!TextUtils.isEmpty(time)) {
                    try {
                        Date beginTime = CurrentTime.parse(time);
                        Date endTime = CurrentTime.parse(end);
                        // Whole days between the two parsed times, at 86 400 000 ms per day and
                        // truncated, so 29.9 days counts as 29 and stays below the 30-day limit.
                        long betweenDays = (endTime.getTime() - beginTime
                                .getTime()) / (1000 * 60 * 60 * 24);

                        if (betweenDays >= 30) {
                            // At 30 days or more the login is replaced by an empty UserInfo and
                            // the user goes to UserLogin2Activity, not the ad or the main screen.
                            AppContext.doLogin(context, new UserInfo());
                            startActivity(new Intent(context,
                                    UserLogin2Activity.class));
                        } else {
                            // If the ad reply has not arrived within the 2000 ms, advertise is
                            // still null and MainActivity opens. The model travels as an extra, so
                            // AdcertiseModel must be Serializable or Parcelable.
                            if(advertise==null){
                                startActivity(new Intent(context,
                                        MainActivity.class));
                            }else{
                                Intent intent= new Intent(context, AdvertiseActivity.class);
                            intent.putExtra("advertise", advertise);
                                startActivity(intent);
                            }

                        }


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // finish runs on every path, including after a ParseException.
                finish();
			}
		}, 2000);
	}

	@Override
	public void initData() {
        getCode();
		// Guarantees a non-null UserInfo so the getId call below has an object to work on.
		if (AppContext.getInstance().getUserInfo() == null) {
			AppContext.doLogin(context, new UserInfo());
		}
		// 网络是否已连接
		if (NetUtils.isConnected(context)) {
			mApp = ((IPaasApplication) getApplication()).GetApp();
			Config.ADDRESS_SERVER = BaseUrlConfig.basePAASUrl;
			Config.HTTP_PORT_SERVER = BaseUrlConfig.basePAASPort;
			mApp.License(new JsonDataListener() {
				@Override
				public void onReceiveData(JSONObject json) {
					// A null or blank reply is ignored; any other reply is only logged.
					if (json == null || !StringUtils.notBlank(json.toString())) {
					} else {
						Logger.e("TAG", "初始化Pass信息：" + json.toString());
					}
				}
			});
			// Statistics are sent only for a user that has an id.
			if (AppContext.getInstance().getUserInfo().getId() != null) {
				Utils.Statistics(AppContext.getInstance().getUserInfo(), context);
			}
		} else {
			ToastUtils.showToast(context, "当前无网络连接");
		}
	}

    private void getCode() {
        // putString with a null code removes the key, so a launch without a code also clears any
        // earlier codeShare.
        String  code=OpenInstallUtil.getIntentCode(getApplicationContext() , getIntent());
        SharedPreferences sharedPreferences = getSharedPreferences("codeName", Activity.MODE_PRIVATE);
        sharedPreferences.edit().putString("codeShare", code).commit();
    }

    public String getNowTime() {
        // The pattern ends with a space that the routing parser's pattern lacks;
        // SimpleDateFormat.parse(String) ignores the trailing text, so both still parse.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss ");
        Date curDate = new Date(System.currentTimeMillis());
        String nowTime = formatter.format(curDate);
        SharedPreferences preferences = getSharedPreferences(
                "TimeLogin", MODE_PRIVATE);
        // commit writes synchronously before returning, so the value is saved before the formatted
        // time is handed back.
        preferences.edit().putString("time",nowTime).commit();
        return nowTime;
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 在启动的时候获取动态唤醒的参数信息
        String  code=OpenInstallUtil.getIntentCode(getApplicationContext() , intent);
        SharedPreferences sharedPreferences = getSharedPreferences("codeName", Activity.MODE_PRIVATE);
        sharedPreferences.edit().putString("codeShare", code).commit();

    }
	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			// Dropping every callback discards the pending routing Runnable if the screen closes
			// within the 2000 ms.
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

    public void getadvertise() {
        // The MAC address is upper-cased before it is sent.
        ZhiApi.adList(Utils.getMacAddr().toUpperCase(),
                new JsonResponseCallback<BizResult>() {

                    @Override
                    public void onSuccess(int statusCode, BizResult body) {
                        if (body != null && body.isState() == 1 && body.getExcuCode() == 1&&!body.getData().equals("false")) {
                            advertise=JSON.parseObject(body.getData(), AdcertiseModel.class);
                        } else {
                            advertise=null;
                        }

                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        advertise=null;
                    }
                });
    }
}
