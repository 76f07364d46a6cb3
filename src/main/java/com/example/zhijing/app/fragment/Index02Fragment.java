/*
 * Lists the current user's purchased courses through BaseListFragment, paging ZhiApi.purCourse by
 * mCurrentPage and getPageSize. It shows a "not bought" message when a response cannot be parsed
 * or when boughtReceiver fires. A row click opens that course's details. Lifecycle hooks apply the
 * floating window's setvisibility or visibility to this view and reload when AppContext.statusFlag
 * is 1.
 */
package com.example.zhijing.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.ui.user.adapter.CourseAdapter;
import com.example.zhijing.app.user.model.CollectionList;
import com.example.zhijing.app.user.model.CollectionModel;
import com.example.zhijing.app.utils.ErrorUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseListFragment;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;

public class Index02Fragment extends BaseListFragment<CollectionModel>{
	
	private CourseAdapter adapter;
	
	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_bought, container,false);
	}
	
	@Override
	public void initView(View currentView) {
		super.initView(currentView);
		Utils.getWindowView(getContext()).setvisibility(mView);
	}
	
	protected ListBaseAdapter<CollectionModel> getListAdapter() {
		adapter = new CourseAdapter(getContext());
		return adapter;
	}
	

	@Override
	protected void sendRequestData() {
		super.sendRequestData();
		if (NetUtils.isConnected(getActivity())) {			
			// The response goes through mHandler and then to parseList below.
			ZhiApi.purCourse(AppContext.getInstance().getUserInfo().getId(), mCurrentPage, getPageSize(), mHandler);
		} else {
			// When offline, existing rows are cleared with adapter state 6, then loading is
			// finished and error type 1 is shown.
			if (mAdapter.getDataSize() > 0) {
				mAdapter.setState(6);
				mAdapter.clear();
			}
			executeOnLoadFinish();
			ToastUtils.showToast(getActivity(), "当前无网络，请检测手机设备");
			mErrorLayout.setErrorType(1);
		}
	}
	
	@Override
	protected ListEntity<CollectionModel> parseList(String message) throws Exception {
		CollectionList readList = JsonParseUtils.fromJson(message, CollectionList.class);
		// A null parse fills the error layout with the not-bought text and returns null.
		if (readList==null) {
			Utils.noDate(mErrorLayout, getContext().getResources().getString(R.string.string_course_nota_bought));
			readList = null;
		}
		return readList;
	};
	
	@Override protected void abnormal_login(int code) {
		ErrorUtils.errorDispose(code);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Clicks at or past the data size are ignored, so only real course rows open details.
		if (position < adapter.getDataSize()) {
			Utils u= new Utils();
			// Opens the course details for this row's course id, with 0 as the last argument.
			u.toCourseDetails(getContext(), adapter.getData().get(position).getCourseId(),0);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// statusFlag 1 forces a reload and is reset to 0, so the reload runs once.
		if(AppContext.getInstance().statusFlag==1){
			sendRequestData();
			AppContext.getInstance().statusFlag=0;
		}
		
		if(!isHidden()){
			Utils.getWindowView(getContext()).setvisibility(mView);
		}
		
	}
	@Override
	protected void boughtReceiver() {
		super.boughtReceiver();
		// Shows the same not-bought text used for an empty parse.
		Utils.noDate(mErrorLayout, getContext().getResources().getString(R.string.string_course_nota_bought));
	}
	@Override
	public void onPause() {
		super.onPause();
		Utils.getWindowView(getContext()).visibility(mView);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			Utils.getWindowView(getContext()).visibility(mView);
		}else{  
			Utils.getWindowView(getContext()).setvisibility(mView);
			
		} 
	}
}
