/*
 * Lists the user's subscribed columns 20 per page through BaseListActivity, which calls
 * sendRequestData for each page and parseList on each response. Tapping a row opens
 * SubscribeDetilsActivity with that column's id and with the couponId passed unchanged from the
 * launching Intent.
 */
package com.example.zhijing.app.fragment.details;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.details.adapter.SubscribeAdapter;
import com.example.zhijing.app.fragment.model.SubscribeColumnList;
import com.example.zhijing.app.fragment.model.SubscribeColumnModel;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.utils.ErrorUtils;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseListActivity;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;

/**
 * @描述 展示课程订阅信息
 */
@ContentView(R.layout.activity_subscribe)
public class SubscribeColumnActivity extends BaseListActivity<SubscribeColumnModel> implements View.OnClickListener{

	@ViewInject(R.id.head_back)
	private ImageView head_back;
	@ViewInject(R.id.head_center_text)
	private TextView head_center_text;
	/**
	 * Read from the "couponId" extra, defaulting to 0 when it is absent, and forwarded to each
	 * detail screen opened from the list.
	 */
	private int couponId;

	@Override
	protected void abnormal_login(int action) {
		super.abnormal_login(action);
		// The base class handles the abnormal login first, and then ErrorUtils.errorDispose is
		// applied to the same action code.
		ErrorUtils.errorDispose(action);
	}

	@Override
	public void initIntent() {
		couponId = getIntent().getIntExtra("couponId", 0);
		head_center_text.setText(getResources().getString(R.string.subscribe_column));

	}
	
	@Override
	protected int getPageSize() {
		return 20;
	}

	@Override
	protected ListBaseAdapter<SubscribeColumnModel> getListAdapter() {
		return new SubscribeAdapter(this);
	}


	@Override
	public void initListener() {
	    super.initListener();
	    Utils.getWindowView(this).setvisibility(mView);
	    head_back.setOnClickListener(this);
	}

	@Override
	protected void sendRequestData() {
		super.sendRequestData();
		if (NetUtils.isConnected(SubscribeColumnActivity.this)) {

			// Requests page mCurrentPage with the page size for the current user and hands the
			// response to mHandler. It expects AppContext to already hold user info.
			ZhiApi.getSubjectColumn(
					AppContext.getInstance().getUserInfo().getId(), mCurrentPage,getPageSize(), mHandler);
		} else {
			// When offline, error type 1 is set and executeOnLoadFinish ends the current load
			// without a request.
			mErrorLayout.setErrorType(1);
			executeOnLoadFinish();
		}
	}

	@Override
	protected ListEntity<SubscribeColumnModel> parseList(String message)
			throws Exception {
		// A response that does not parse into a SubscribeColumnList is returned as null.
		SubscribeColumnList entityList = JsonParseUtils.fromJson(message,
				SubscribeColumnList.class);
		if ( entityList == null )
			entityList = null;
		return entityList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.head_back:
			finish();
			break;
		}
	}

	@Override
	protected  void onPause() {
		super.onPause();
	    Utils.getWindowView(this).visibility(mView);
	}
	
	@Override
	protected  void onResume() {
		super.onResume();
	    Utils.getWindowView(this).setvisibility(mView);

	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		super.onItemClick(parent, view, position, id);
		// Only positions inside the data are opened; with 20 loaded items, position 20, such as a
		// trailing footer row, is ignored.
		if(position < mAdapter.getDataSize()){
			Intent intent=new Intent(context, SubscribeDetilsActivity.class);
			intent.putExtra("couponId", couponId);
			// The column id is sent as a String extra, while couponId stays an int.
			intent.putExtra("columnId", String.valueOf(mAdapter.getData().get(position).getId()));
			context.startActivity(intent);
		}
		
	}
	
}
