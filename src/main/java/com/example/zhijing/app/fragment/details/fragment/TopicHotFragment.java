/*
 * Shows a paged list of comments for one topic. It fetches them with ZhiApi.topicCommentList using
 * topics_id, the current page, the page size, the literal 2 and the signed-in user's id or an
 * empty one. Loading depends on visibility: setUserVisibleHint records whether the fragment is
 * shown and calls refresh. The refresh override passes on to the base only when the fragment is
 * visible and the NewestAdapter exists. isNeedRefresh turns pull-to-refresh off, and onResume
 * reloads once when the adapter has set its isrefresh flag.
 */
package com.example.zhijing.app.fragment.details.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.details.fragmetn.adapter.NewestAdapter;
import com.example.zhijing.app.fragment.details.fragmetn.model.NewestList;
import com.example.zhijing.app.fragment.details.fragmetn.model.NewestModel;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.utils.ErrorUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.design.base.BaseRecycleViewFragment;
import com.seldeno.mayi.design.base.RecycleBaseAdapter;
import com.seldeno.mayi.design.base.SwipeRefreshViewControl;
import com.seldeno.mayi.design.widget.MySwipeRefreshLayout;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

public class TopicHotFragment extends BaseRecycleViewFragment<NewestModel> implements SwipeRefreshViewControl {

	/**
	 * False until setUserVisibleHint(true) is called, so refresh does nothing before then.
	 */
	public boolean isVisibleToUser;
	public NewestAdapter newestadapter;
	private LinearLayout mView;
	private String topics_id;
	private String userId;



	public void setView(LinearLayout mView) {
		super.setmView(mView);
	}
	@SuppressLint("ValidFragment")
	public TopicHotFragment(String topics_id) {
		this.topics_id = topics_id;
	}
	public TopicHotFragment() {

	}

	@Override
	protected void abnormal_login(int code) {
		super.abnormal_login(code);
		ErrorUtils.errorDispose(code);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			topics_id = savedInstanceState.getString("topics_id");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("topics_id", topics_id);
	}

	protected boolean useSingleState() {
		return true;
	}
	//列表分隔线
	protected boolean isNeedListDivider() {
		return false;
	}
	@Override
	protected boolean isNeedRefresh() {
		return false;
	}

	@Override
	public MySwipeRefreshLayout getSwipeRefreshView() {
		return mSwipeRefresh;
	}

	@Override
	protected void sendRequestData() {
		super.sendRequestData();
		if (NetUtils.isConnected(getActivity())) {
			if (newestadapter != null)
				newestadapter.setTag(0);
			if (AppContext.getInstance().getUserInfo() != null&&StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())) {
				userId = AppContext.getInstance().getUserInfo().getId();
			} else {
				userId = "";
			}
			// mCurrentPage and getPageSize come from the base class, so the same call serves the
			// first page and every later page.
			ZhiApi.topicCommentList(userId,topics_id,mCurrentPage,getPageSize(),2,mHandler);
		} else {
			ToastUtils.showToast(getActivity(), "当前无网络，请检测手机设备");

			// Offline: a null result goes to the base and the adapter gets state -1. The error
			// type is 1 on the first page and 4 on later pages; for example, mCurrentPage 3 ends
			// with type 4.
			executeOnLoadDataSuccess(null);
			mAdapter.setState(-1);
			mErrorLayout.setErrorType(1);
			if (mCurrentPage != 1) {
				mErrorLayout.setErrorType(4);
			}
			executeOnLoadFinish();
		}
	}

	@Override
	protected ListEntity<NewestModel> parseList(String s) throws Exception {
		NewestList entityList = JsonParseUtils.fromJson(s, NewestList.class);
		if (entityList == null) {
			entityList = null;
		}
		return entityList;
	}

	@Override
	protected RecycleBaseAdapter getListAdapter() {
		// Built with two literal zeros; refresh and onResume test this field for null before
		// acting.
		newestadapter = new NewestAdapter(getActivity(),0,0);
		return newestadapter;
	}

	@Override
	protected void onItemClick(View view, int position) {
		super.onItemClick(view, position);

	}

	@Override
	public View getContentView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {

		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared after one reload so later resumes do not reload again. It is cleared
		// even when refresh skips the load because the fragment is not visible.
		if (newestadapter != null && newestadapter.isrefresh) {
			refresh();
			newestadapter.isrefresh = false;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		// This can run before the adapter exists; refresh then does nothing because newestadapter
		// is still null.
		refresh();
	}

	@Override
	public void refresh() {
		// Example: visible but before getListAdapter has run, the call is dropped; not visible, it
		// is dropped whatever the adapter state.
		if (isVisibleToUser) {
			if (newestadapter != null) {
				super.refresh();
			}
		}
	}

}
