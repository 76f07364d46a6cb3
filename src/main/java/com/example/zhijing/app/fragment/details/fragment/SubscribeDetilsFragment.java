/*
 * Loads and shows one subscription column's details in a RecyclerView. The column id comes from
 * the fragment arguments. sendRequest fetches the detail through ZhiApi.getColumnDetail with the
 * signed-in user's id, or an empty id for a guest. On a valid reply the parsed
 * SubscribeDetialsModel goes into the adapter with state 0 and is also posted on EventBus. Missing
 * data, a failed call or no network set state 1. The request runs from initData, from onResume
 * while isRefresh is true, and again when the adapter reports a click on its single view.
 */
package com.example.zhijing.app.fragment.details.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.details.fragmetn.adapter.SubscibeDetialsAdapter;
import com.example.zhijing.app.fragment.details.fragmetn.model.SubscribeDetialsModel;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

import de.greenrobot.event.EventBus;

public class SubscribeDetilsFragment extends BaseFragmentV4 implements SubscibeDetialsAdapter.OnSingleViewClickListener {

	private RecyclerView mRecycleView;

	private SubscibeDetialsAdapter mAdapter;

	private String columnId;

	private String userId;

	/**
	 * Starts true; once setIsRefresh(false) is called, onResume stops re-fetching.
	 */
	private boolean isRefresh=true;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_detail, container, false);
	}

	@Override
	public void initView(View currentView) {
		// getArguments() must be non-null here, with the id stored as a String under key columnId.
		columnId=getArguments().getString("columnId");
		mRecycleView=(RecyclerView) currentView.findViewById(R.id.recycleView);
		// Tells RecyclerView that content changes do not resize the view itself, so it can skip
		// those layout passes.
		mRecycleView.setHasFixedSize(true);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecycleView.setLayoutManager(mLayoutManager);
		mAdapter=new SubscibeDetialsAdapter(getActivity(),this);
		mRecycleView.setAdapter(mAdapter);
	}


	@Override
	public void initData() {
		if(StringUtils.notBlank(columnId)){
			sendRequest(columnId);
		}else{
			// With no column id there is nothing to fetch, so the adapter goes straight to state
			// 1.
			mAdapter.setState(1);
		}
	}

	private void sendRequest(String columnId) {
		try{
			if(NetUtils.isConnected(getActivity())){
				// State 2 is set before the call and replaced by 0 or 1 when the callback arrives.
				mAdapter.setState(2);
				// A guest still gets a request, sent with an empty userId.
				if(AppContext.getInstance().getUserInfo()!=null&&StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())){
					userId=AppContext.getInstance().getUserInfo().getId();
				}else{
					userId="";
				}
				ZhiApi.getColumnDetail(userId, columnId, new JsonResponseCallback<BizResult>() {


					@Override
					public void onSuccess(int statusCode, BizResult body) {
						try{
							// Accepts the reply only when both isState() and getExcuCode() equal
							// 1; any other result, including a null body, ends in state 1.
							if(body!=null&&body.isState()==1&&body.getExcuCode()==1){

								SubscribeDetialsModel subscribeDetialsModel=JSON.parseObject(body.getData(),SubscribeDetialsModel.class);
								if(subscribeDetialsModel!=null){
									fillUI(subscribeDetialsModel);
									// Posted after the adapter is filled, so EventBus subscribers
									// to SubscribeDetialsModel get the same object the list shows.
									EventBus.getDefault().post(subscribeDetialsModel);
								}else{
									mAdapter.setState(1);
								}
							}else{
								mAdapter.setState(1);
							}
						}catch(Exception e){
							e.printStackTrace();
							// A parse error shows a toast and gives state 1.
							mAdapter.setState(1);
							ToastUtils.showToast(getActivity(), "数据错误");
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						mAdapter.setState(1);
					}
				});
			}else{
				mAdapter.setState(1);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void fillUI(SubscribeDetialsModel subscribeDetialsModel) {
		mAdapter.setsubscribeDetialsModel(subscribeDetialsModel);
		mAdapter.setState(0);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void onSingleViewClick(View v) {
		// Re-runs the request with the same columnId.
		sendRequest(columnId);
	}

	@Override
	public void onResume() {
		super.onResume();
		Utils.showLog("我先来的");
		// columnId stays null until initView runs, so a resume before that fetches nothing.
		if(columnId!=null&&isRefresh){
			sendRequest(columnId);
		}
	}

	public void setIsRefresh(boolean isRefresh){
		this.isRefresh=isRefresh;
	}
}
