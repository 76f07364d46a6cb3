/*
 * Shows search results for subscription columns in a pull-to-refresh list on
 * BaseRecycleViewFragment. sendRequestData asks ZhiApi.searchTripleCourse for the current
 * search_title with the literal 1 and the base mHandler. parseList turns the JSON reply into a
 * SubscribeColumnList for the SubscripeAdapter, which also gets the search term. Tapping a row
 * opens SubscribeDetilsActivity with that column's id. The search term survives recreation through
 * the saved-state bundle. updateDate swaps in a new term, clears the loaded rows and reloads.
 */
package com.example.zhijing.app.fragment.details.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhijing.app.fragment.details.SubscribeDetilsActivity;
import com.example.zhijing.app.fragment.details.fragmetn.adapter.SubscripeAdapter;
import com.example.zhijing.app.fragment.model.SubscribeColumnList;
import com.example.zhijing.app.fragment.model.SubscribeColumnModel;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.search.MySearchAdapter;
import com.example.zhijing.app.utils.ErrorUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.design.base.BaseRecycleViewFragment;
import com.seldeno.mayi.design.base.RecycleBaseAdapter;
import com.seldeno.mayi.design.base.SwipeRefreshViewControl;
import com.seldeno.mayi.design.widget.MySwipeRefreshLayout;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;

import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class SubscripeFragment extends BaseRecycleViewFragment<SubscribeColumnModel> implements SwipeRefreshViewControl {

	private SubscripeAdapter Subscripeadapter;

	@Override
	protected void abnormal_login(int code) {
		super.abnormal_login(code);
		ErrorUtils.errorDispose(code);
	}

	private List<String> seleResList;
	private MySearchAdapter adapter;
	private ListView listview;
	private TextView text_clear;
	private String name;
	private LinearLayout mView;
	HashMap<String,String> titleMap=new HashMap<>();

	private String search_title;

	public SubscripeFragment(){}

	/**
	 * Passes the term and header view in directly. Only search_title is saved; after a rebuild
	 * through the empty constructor, mView is not restored.
	 */
	public SubscripeFragment(String search_title,LinearLayout mView){
		this.search_title=search_title;
		this.mView=mView;
		this.setmView(mView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The empty constructor leaves search_title null, so it is read back from the key
			// saved in onSaveInstanceState.
			search_title = savedInstanceState.getString("search_title");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("search_title", search_title);
	}

	@Override
	public void initView(View currentView) {
		super.initView(currentView);
	}

	protected boolean useSingleState() {
		return true;
	}
	
	public void setView(View mView) {
		super.setmView(mView);
	}
	
	

	@Override
	protected boolean isNeedListDivider() {
		return false;
	}

	@Override
	public MySwipeRefreshLayout getSwipeRefreshView() {
		return mSwipeRefresh;
	}

	@Override
	protected void sendRequestData() {
		super.sendRequestData();
		// Offline path: toast, error type 1, adapter state -1, then executeOnLoadFinish closes the
		// load the base started.
		if (NetUtils.isConnected(getActivity())) {
			ZhiApi.searchTripleCourse(search_title, 1, mHandler);
		} else {
			ToastUtils.showToast(getActivity(), "当前无网络，请检测手机设备");
			mErrorLayout.setErrorType(1);
			mAdapter.setState(-1);
			executeOnLoadFinish();
		}
	}

	@Override
	protected ListEntity<SubscribeColumnModel> parseList(String s) throws Exception {
		// A null from the parser is returned as is.
		SubscribeColumnList entityList = JsonParseUtils.fromJson(s, SubscribeColumnList.class);
		if (entityList == null) {
			entityList = null;
		}
		return entityList;
	}

	@Override
	protected RecycleBaseAdapter getListAdapter() {
		// The adapter gets the search_title held at creation; since Strings are immutable, a later
		// reassignment in updateDate does not reach this instance unless a new adapter is built.
		Subscripeadapter = new SubscripeAdapter(getActivity(),search_title);
		return Subscripeadapter;
	}

	@Override
	protected void onItemClick(View view, int position) {
		super.onItemClick(view, position);

		try {
			// Inside the try, a bad position throws and is only logged, so the tap does nothing.
			SubscribeColumnModel subModel = (SubscribeColumnModel) mAdapter.getData().get(position);
			if (position <= mAdapter.getData().size()) {
				Intent intent = new Intent(getActivity(), SubscribeDetilsActivity.class);
				// Sent as a String, the same type SubscribeDetilsFragment reads for columnId.
				intent.putExtra("columnId", String.valueOf(subModel.getId()));
				getActivity().startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public View getContentView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_subscripe, container, false);
	}




	/**
	 * Stores the new term, empties any loaded rows so stale results vanish, then refresh reloads
	 * with the new search_title.
	 */
	public void updateDate(String search_title,LinearLayout mView) {
		this.search_title = search_title;
		this.mView=mView;
		if(mAdapter != null && mAdapter.getData().size() > 0) {
			mAdapter.getData().clear();
		}
		refresh();
	}
}
