/*
 * Lists salon entries 20 per page, fetched with ZhiApi.salon for the current user and parsed into
 * MicroCourseList; tapping an entry opens SalonDetailsActivity with that entry's salon and course
 * ids. BaseListActivity calls sendRequestData, parseList and onItemClick, so this class only
 * supplies the request, the parsing, the title, the page size and the back button.
 */
package com.example.zhijing.app.fragment.details;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.details.adapter.SalonListAdapter;
import com.example.zhijing.app.fragment.model.MicroCourseList;
import com.example.zhijing.app.fragment.model.MicroCourseModel;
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

@ContentView(R.layout.activity_salon)
public class SalonActivity extends BaseListActivity<MicroCourseModel> implements
		View.OnClickListener {
	@ViewInject(R.id.head_back)
	private ImageView head_back;
	@ViewInject(R.id.head_center_text)
	private TextView head_center_text;

	@Override
	protected void abnormal_login(int code) {
		super.abnormal_login(code);
		ErrorUtils.errorDispose(code);
	}

	@Override
	public void initIntent() {
		head_center_text.setText(getResources().getString(
				R.string.interactive_salon));
	}

	@Override
	protected int getPageSize() {
		// Each request asks for 20 entries, passed to ZhiApi.salon together with mCurrentPage.
		return 20;
	}

	@Override
	protected ListBaseAdapter<MicroCourseModel> getListAdapter() {
		return new SalonListAdapter(this);
	}

	@Override
	public void initListener() {
		super.initListener();
		// The shared window view's visibility is set with mView here and in onResume, and changed
		// again in onPause.
		Utils.getWindowView(this).setvisibility(mView);
		head_back.setOnClickListener(this);
	}

	@Override
	protected void sendRequestData() {
		super.sendRequestData();
		if (NetUtils.isConnected(this)) {
			// User info must be present here, since getId is called on it without a check.
			ZhiApi.salon(AppContext.getInstance().getUserInfo().getId(),
					mCurrentPage, getPageSize(), mHandler);
		} else {
			// With no network, error type 1 is shown and the load cycle is completed without a
			// request.
			mErrorLayout.setErrorType(1);
			executeOnLoadFinish();
		}
	}

	@Override
	protected ListEntity<MicroCourseModel> parseList(String message)
			throws Exception {
		MicroCourseList entityList = JsonParseUtils.fromJson(message,
				MicroCourseList.class);
		// A reply that fails to parse is returned as null.
		if (entityList == null) {
			entityList = null;
		}
		return entityList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		}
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
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Taps at or past the end of the loaded data are ignored.
		if (position < mAdapter.getDataSize()) {
			Intent intent = new Intent(context, SalonDetailsActivity.class);
			intent.putExtra("salonId", mAdapter.getData().get(position)
					.getSalonId());
			intent.putExtra("courseId", mAdapter.getData().get(position)
					.getId());
			context.startActivity(intent);

		}

	}
}
