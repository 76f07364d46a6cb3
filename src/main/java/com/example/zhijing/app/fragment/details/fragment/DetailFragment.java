/*
 * Loads one teacher's details by the teacherId argument and shows them through DetailAdapter in a
 * vertical RecyclerView. initView must run first, because it reads the id and creates the adapter
 * that every request updates. sendRequest sets adapter state 2 and sends the logged-in user's id,
 * or an empty string, with the teacher id. A valid reply stores the parsed DetailsModel in the
 * adapter with state 0 and posts it on EventBus; any other outcome sets state 1. Requests start
 * from initData, from each onResume with a non-null id, and from the adapter's single-view click.
 */
package com.example.zhijing.app.fragment.details.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.details.fragmetn.adapter.DetailAdapter;
import com.example.zhijing.app.fragment.details.fragmetn.model.DetailsModel;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.utils.ToastUtils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

import de.greenrobot.event.EventBus;

@SuppressLint("ValidFragment")
public class DetailFragment extends BaseFragmentV4 implements DetailAdapter.OnSingleViewClickListener {
	private RecyclerView mRecycleView;
	private DetailAdapter mAdapter;
	private String teacherId;
	private String userId;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_detail,container,false);
	}

	@Override
	public void initView(View currentView) {
		teacherId = getArguments().getString("teacherId");
		mRecycleView = (RecyclerView) currentView.findViewById(R.id.recycleView);

		mRecycleView.setHasFixedSize(true);

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecycleView.setLayoutManager(mLayoutManager);
		mAdapter = new DetailAdapter(getActivity(),this);
		mRecycleView.setAdapter(mAdapter);
	}

	@Override
	public void initData() {
		// A blank id is never sent; the adapter goes straight to state 1.
		if(StringUtils.notBlank(teacherId)) {
			sendRequest(teacherId);
		}else{
			mAdapter.setState(1);
		}
	}

	@Override
	public void initListener() {

	}

	private void sendRequest(final String id) {
		try {
			if (NetUtils.isConnected(getActivity())) {
				// State 2 is set before the call. An exception inside onSuccess shows a toast
				// and sets state 1.
				mAdapter.setState(2);
				// Without a logged-in user or a non-blank user id, an empty string is sent as
				// userId.
				if (AppContext.getInstance().getUserInfo() != null && StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())) {
					userId = AppContext.getInstance().getUserInfo().getId();
				} else {
					userId = "";
				}
				ZhiApi.getTeacherDetails(userId, id, new JsonResponseCallback<BizResult>() {
					@Override
					public void onSuccess(int statusCode, BizResult body) {
						try {
							if (body != null && body.isState() == 1 && body.getExcuCode() == 1) {
								DetailsModel detailModel = JSON.parseObject(body.getData(), DetailsModel.class);
								if (detailModel != null) {
									fillUI(detailModel);
									// fillUI runs before the post, so the adapter already holds
									// the model when subscribers receive it.
									EventBus.getDefault().post(detailModel);
								} else {
									mAdapter.setState(1);
								}
							} else {
								mAdapter.setState(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.showToast(getActivity(), "数据错误");
							mAdapter.setState(1);
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						mAdapter.setState(1);
					}
				});
			} else {
				mAdapter.setState(1);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void fillUI(DetailsModel detailModel) {
		mAdapter.setDetailModel(detailModel);
		mAdapter.setState(0);
	}

	@Override
	public void onSingleViewClick(View v) {
		// Adapter callback that repeats the request for the same teacherId.
		sendRequest(teacherId);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume fetches the details again whenever an id is present, so returning to the
		// screen reloads them.
		if(teacherId!=null) {
		  sendRequest(teacherId);
		}
	}
}
