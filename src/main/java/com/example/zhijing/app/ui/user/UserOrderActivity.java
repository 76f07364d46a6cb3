/*
 * Shows the signed-in user's paged order list. sendRequestData sends the user id, or the "uId"
 * intent extra when that id is empty, to ZhiApi.getMyOrderList for page mCurrentPage, and
 * parseList converts the reply into an OrderModelList. A receiver for the refresh-notice action
 * reloads from page 1. The header's back button picks its target from the extras: orderReturn 1
 * opens MainActivity with index 4, a push value of 3 opens MainActivity, and anything else just
 * finishes.
 */
package com.example.zhijing.app.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.details.adapter.OrderAdapter;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.ui.MainActivity;
import com.example.zhijing.app.user.model.OrderModel;
import com.example.zhijing.app.user.model.OrderModelList;
import com.example.zhijing.app.utils.ErrorUtils;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseListActivity;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

import java.util.Set;

@ContentView(R.layout.activity_user_order)
public class UserOrderActivity extends BaseListActivity<OrderModel>{
	private OrderAdapter adapter;
	
	@ViewInject(R.id.header)
	private HeaderLayout headerLayout;
	
	/**
	 * Taken from the signed-in user and replaced by uIdPush when empty. sendRequestData reads it
	 * again on every load, falling back to the "uId" extra.
	 */
	private String uid;
	/**
	 * push and uIdPush come from the "push" and "uId" string extras read in onCreate.
	 */
	private String push;
	private String uIdPush;
	/**
	 * Read from the "orderReturn" int extra, which defaults to 0, and used only by the back
	 * button.
	 */
	private int orderReturn;
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("com.lyre.teacher.app.module.personal.ACTION_REFRESH_NOTICE_LIST")){
				// Resets to page 1 before reloading, so the list is rebuilt from the first page.
				mCurrentPage = 1;
				sendRequestData();
			}
		}
	};
	
	@Override
	protected void abnormal_login(int code) {
		super.abnormal_login(code);
		ErrorUtils.errorDispose(code);
	}
	
	@Override
	protected ListBaseAdapter<OrderModel> getListAdapter() {
		adapter = new OrderAdapter(context);
		
		return adapter;
	}
	
	@Override
	public void initIntent() {
		// The receiver registered here is unregistered in onDestroy.
		uid = AppContext.getInstance().getUserInfo().getId();
		if (StringUtils.isEmpty(uid)) {
			uid = uIdPush;
		}
		orderReturn = getIntent().getIntExtra("orderReturn", 0);
		IntentFilter mFilter = new IntentFilter("com.lyre.teacher.app.module.personal.ACTION_REFRESH_NOTICE_LIST");  //动作过滤器
		registerReceiver(mReceiver, mFilter); //注册广播
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls, such as the "uId" fallback in
		// sendRequestData, see the new extras. orderReturn, push and uIdPush are not re-read here.
		setIntent(intent);
	}
	
	@Override
	public void initListener() {
		super.initListener();
		Utils.getWindowView(this).setvisibility(mView);
		headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
			@Override
			public void onClick() {
				if(orderReturn == 1){
					Intent intent = new Intent(UserOrderActivity.this,MainActivity.class);
					MainActivity.index = 4; 
					startActivity(intent);
					finish();
				}else if(StringUtils.notBlank(push) && Integer.parseInt(push) == 3){
					Intent intent = new Intent(UserOrderActivity.this,MainActivity.class);
					startActivity(intent);
					finish();
				}else {
					finish();
				}
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bun = getIntent().getExtras();
		// With no extras, or an empty bundle, the loop body never runs, so push and uIdPush stay
		// null.
		if (bun != null) {
			Set<String> keySet = bun.keySet();
			for (String  key : keySet) {
				push = bun.getString("push");
				uIdPush = bun.getString("uId");
			}
		}
	}
	
	@Override
	protected void sendRequestData() {
		super.sendRequestData();
		// Offline, no request is sent. The load ends and error type 1 is shown instead. Otherwise
		// the reply goes to the base class's mHandler.
		if (NetUtils.isConnected(context)) {
			uid = AppContext.getInstance().getUserInfo().getId();
			if (StringUtils.isEmpty(uid)) {
				uid = getIntent().getStringExtra("uId");
			}
			ZhiApi.getMyOrderList(uid,mCurrentPage, getPageSize(), mHandler);
		} else {
			executeOnLoadFinish();
			mErrorLayout.setErrorType(1);
		}
	}

	@Override
	protected ListEntity<OrderModel> parseList(String message)
			throws Exception {
		OrderModelList entityList = JsonParseUtils.fromJson(message, OrderModelList.class);
		return entityList != null  ? entityList : null;
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		super.onItemClick(parent, view, position, id);
	}	
	
	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Utils.getWindowView(this).visibility(mView);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Utils.getWindowView(this).setvisibility(mView);
		// The list reloads on resume only when AppContext.statusFlag is 1; otherwise the loaded
		// data stays as it is.
		if (AppContext.getInstance().statusFlag == 1) {
			sendRequestData();
		}
	}
}
