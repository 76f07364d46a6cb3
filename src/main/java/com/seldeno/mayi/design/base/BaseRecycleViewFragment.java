/*
 * Base fragment for a paged list shown in a RecyclerView, with optional pull-to-refresh, an
 * error/loading layout and load-more while scrolling. Subclasses supply the adapter, an optional
 * content view and sendRequestData, and pass mHandler to their HTTP call. mHandler parses the JSON
 * reply, calls parseList, then executeOnLoadDataSuccess and executeOnLoadFinish. mCurrentPage and
 * mState are shared across these steps: refresh resets the page to 1, loadMore increments it, and
 * executeOnLoadFinish returns mState to STATE_NONE so the next load can start. The error layout's
 * state and message are saved in onDestroyView and reapplied in initView.
 */
package com.seldeno.mayi.design.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.coobar.base.R;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.base.model.RespondBaseEntity;
import com.seldeno.mayi.design.utils.DividerItemDecoration;
import com.seldeno.mayi.design.widget.FixedRecyclerView;
import com.seldeno.mayi.design.widget.MySwipeRefreshLayout;
import com.seldeno.mayi.http.MyTextHttpResponseHandler;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.utils.AnimationUtil;
import com.seldeno.mayi.utils.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public abstract class BaseRecycleViewFragment<T extends Entity> extends BaseFragmentV4 implements RecycleBaseAdapter.OnItemClickListener, RecycleBaseAdapter.OnItemLongClickListener,RecycleBaseAdapter.OnSingleViewClickListener {

	/**
	 * Request progress; scroll-triggered paging starts only in STATE_NONE, and executeOnLoadFinish
	 * resets to it after each response.
	 */
	protected static final int STATE_NONE = 0;
	protected static final int STATE_REFRESH = 1;
	protected static final int STATE_LOADMORE = 2;
	protected int mState = STATE_NONE;

	protected FixedRecyclerView mRecycleView;

	protected RecycleBaseAdapter mAdapter;

	protected LinearLayoutManager mLayoutManager;

	protected LoadingLayout mErrorLayout;

	/**
	 * One-based page; while it is 1, the next result replaces the adapter contents instead of
	 * being appended.
	 */
	protected int mCurrentPage = 1;

	protected MySwipeRefreshLayout mSwipeRefresh;

	/**
	 * Optional view, set through setmView, that the scroll listener hides on downward scrolls and
	 * shows again on upward ones.
	 */
	private View mView;

	/**
	 * Error layout state and message captured in onDestroyView and reapplied in initView; -1 means
	 * nothing was saved.
	 */
	protected int mStoreEmptyState = -1;
	protected String mStoreEmptyMessage;

/**
 * When this returns true, loading and empty states go to the adapter (states 7 and 6) instead of
 * the error layout.
 */
protected boolean useSingleState()
{
	return false;
}

	private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// Bottom Animation
			if (mView != null) {
				if (dy < 0) {
					if (mView.getVisibility() == View.GONE) {
						mView.setVisibility(View.VISIBLE);
						mView.setAnimation(AnimationUtil.moveToViewLocation());
					}
				} else if (dy > 0) {
					if (mView.getVisibility() == View.VISIBLE) {
						mView.setVisibility(View.GONE);
						mView.setAnimation(AnimationUtil.moveToViewBottom());
					}
				}
			}
			// Loads more when scrolling down within four items of the end, e.g. 20 items with last
			// visible position 16 qualifies (16 >= 16). It also requires an idle state and a
			// non-empty adapter, so an empty first page never pages.
			int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
			int totalItemCount = mLayoutManager.getItemCount();
			if (lastVisibleItem >= totalItemCount - 4 && dy > 0) {
				if (mState == STATE_NONE && mAdapter != null && mAdapter.getDataSize() > 0) {
					loadMore();
				}
			}
		}
	};

	@Override
	public View setContentView(LayoutInflater inflater,
							   ViewGroup container, Bundle savedInstanceState) {
		// A non-null subclass view wins; otherwise the default swipe-refresh layout is inflated.
		return getContentView(inflater, container, savedInstanceState) != null ? getContentView(
				inflater, container, savedInstanceState) : inflater.inflate(
				R.layout.v2_fragment_swipe_refresh_recyclerview, container, false);
	}

	public abstract View getContentView(LayoutInflater inflater,
										ViewGroup container, Bundle savedInstanceState);

	@Override
	public void initView(View currentView) {
		mErrorLayout = (LoadingLayout) currentView
				.findViewById(R.id.error_layout);
		// Tapping the error layout restarts loading from page 1.
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mCurrentPage = 1;
				mState = STATE_REFRESH;
				mErrorLayout.setErrorType(2);
				requestData(true);
			}
		});
		// Picks one of two RecyclerViews in the layout; only this branch wires the refresh
		// listener, so mSwipeRefresh stays null otherwise unless set through setmSwipeRefresh.
		if (isNeedRefresh()) {
			mSwipeRefresh = (MySwipeRefreshLayout) currentView
					.findViewById(R.id.srl_refresh);
			mSwipeRefresh.setVisibility(View.VISIBLE);
			mSwipeRefresh.setColorSchemeResources(R.color.swiperefresh_color1,
					R.color.swiperefresh_color2, R.color.swiperefresh_color3,
					R.color.swiperefresh_color4);
			mSwipeRefresh
					.setOnRefreshListener(new MySwipeRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							refresh();
						}
					});
			mRecycleView = (FixedRecyclerView) currentView
					.findViewById(R.id.recycleView);
		} else {
			mRecycleView = (FixedRecyclerView) currentView
					.findViewById(R.id.fixrecycleView);
			mRecycleView.setVisibility(View.VISIBLE);
		}

		mRecycleView.setOnScrollListener(mScrollListener);
		if (isNeedListDivider()) {
			mRecycleView.addItemDecoration(new DividerItemDecoration(
					getActivity(), 1));
		}
		this.mLayoutManager = new LinearLayoutManager(getActivity());
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecycleView.setLayoutManager(mLayoutManager);
		mRecycleView.setHasFixedSize(true);
		// mAdapter outlives the view, so a recreated view reuses the loaded data without a new
		// request.
		if (mAdapter != null) {
			// 如果已经存在adapter，则配置已经存在
			mRecycleView.setAdapter(mAdapter);
			mErrorLayout.setErrorType(4);
		} else {
			// 初始化adapter
			mAdapter = getListAdapter();
			mAdapter.setOnItemClickListener(this);
			mAdapter.setOnItemLongClickListener(this);
			mAdapter.setOnSingleViewClickListener(this);
			mRecycleView.setAdapter(mAdapter);
			// First load: page 1 in refresh state, with the loading indicator shown on the adapter
			// or on the error layout.
			if (requestDataIfViewCreated()) {
				mCurrentPage = 1;
				mState = STATE_REFRESH;
				if(useSingleState())
				{
					mAdapter.setState(7);
				}
				else
				{
					mErrorLayout.setErrorType(2);
				}

				sendRequestData();
			} else {
				mErrorLayout.setErrorType(4);
			}

		}
		// Restores what onDestroyView saved; this runs after the branches above, so it overrides
		// the error type they set.
		if(!useSingleState()) {
			if (mStoreEmptyState != -1)
				mErrorLayout.setErrorType(mStoreEmptyState);

			if (!TextUtils.isEmpty(mStoreEmptyMessage))
				mErrorLayout.setErrorMessage(mStoreEmptyMessage);
		}

	}


	@Override
	public void initData() {
	}

	@Override
	public void initListener() {

	}

	protected boolean requestDataIfViewCreated() {
		return true;
	}

	protected boolean isNeedListDivider() {
		return true;
	}

	protected boolean isNeedRefresh() {
		return true;
	}

	protected void setmView(View mView) {
		this.mView = mView;
	}

	protected abstract RecycleBaseAdapter getListAdapter();

	public void setmSwipeRefresh(MySwipeRefreshLayout mSwipeRefresh) {
		this.mSwipeRefresh = mSwipeRefresh;
	}

	/**
	 * Turns the clicked child view into its position for the overload subclasses override.
	 */
	@Override
	public void onItemClick(View view) {
		onItemClick(view, mRecycleView.getChildPosition(view));
	}

	protected void onItemClick(View view, int position) {

	}

	@Override
	public boolean onItemLongClick(View view) {
		return onItemLongClick(view, mRecycleView.getChildPosition(view));
	}

	protected boolean onItemLongClick(View view, int position) {
		return false;
	}


	/**
	 * Retry from the adapter's own state view: back to page 1 with the adapter showing state 7
	 * while the request runs.
	 */
	@Override
	public void onSingleViewClick(View view) {
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		mAdapter.setState(7);
		mAdapter.notifyDataSetChanged();
		requestData(true);
	}


	public void refresh() {
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		requestData(true);
	}

	/**
	 * The page is incremented before the request so the handler sees the new page when it decides
	 * whether to append; this runs only when idle and the adapter state is 1 or 5.
	 */
	public void loadMore() {
		if (mState == STATE_NONE
				&& (mAdapter.getState() == 1 || mAdapter
				.getState() == 5)) {

            Log.e("TAG", "begin to load more data.");
			mCurrentPage++;
			mState = STATE_LOADMORE;
			requestData(false);
		}
	}

	/**
	 * The refresh flag is unused here; subclasses may override to use it.
	 */
	protected void requestData(boolean refresh) {
		sendRequestData();
	}

	/**
	 * A response with fewer items than this ends paging.
	 */
	protected int getPageSize() {
		return 20;
	}

	protected void sendRequestData() {

	}

	/**
	 * Shared response handler; a failure is treated as an empty result so the state still resets.
	 */
	protected MyTextHttpResponseHandler mHandler = new MyTextHttpResponseHandler() {
		@Override
		public void onFailure(int arg0, Header[] arg1, String responseString, Throwable arg3) {
			super.onFailure(arg0, arg1, responseString, arg3);
			Log.d("TAG", "请求失败：" + responseString);
			mAdapter.setState(0);
			executeOnLoadDataSuccess(null);
			executeOnLoadFinish();
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, String responseString) {
			super.onSuccess(arg0, arg1, responseString);
			Log.d("TAG", "请求成功：" + responseString);
			RespondBaseEntity re= JSON.parseObject(responseString,RespondBaseEntity.class);
			Log.i("sss",re.getState()+"==="+re.getExcuCode()+"----"+re.getMessage());
			// An error code other than 10001 goes to the abnormal_login hook and sets adapter
			// state -1 without touching the data.
			if(re.getErrorCode()!=10001){
				abnormal_login(re.getErrorCode());
				mErrorLayout.setErrorType(4);
				mAdapter.setState(-1);
				executeOnLoadFinish();
			}else {

				// Only state 1 with excuCode 1 carries a list; state 1 with excuCode 0 is handled
				// as an empty result, and other combinations make no further call.
				if(re.getState()==1&&re.getExcuCode()==1){

					try {
						ListEntity<?> list = parseList(responseString);
						if (list != null) {
							List<?> data = list.getList();
							// 第一页的时候如果返回的集合为空，则提示数据加载为空
							if (mCurrentPage == 1 && data.size() == 0) {
								executeOnLoadDataSuccess(data);
								executeOnLoadFinish();
							} else {
								executeOnLoadDataSuccess(data);
								executeOnLoadFinish();

                                // This overrides the state executeOnLoadDataSuccess just set, e.g.
                                // a refresh returning 5 items first gets 4 and then 2.
                                if (list.getList().size() < getPageSize()) {
                                    mAdapter.setState(2);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
						} else {
							mAdapter.setState(0);
							executeOnLoadDataSuccess(null);
							executeOnLoadFinish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						mAdapter.setState(0);
						executeOnLoadDataSuccess(null);
						executeOnLoadFinish();
					}

				} else if (re.getState()==1&&re.getExcuCode()==0) {
					mAdapter.setState(0);
					executeOnLoadDataSuccess(null);
					executeOnLoadFinish();
				}}

		}
	};

	protected void abnormal_login(int code) {
		
	}
	/**
	 * Parse hooks return null by default; mHandler calls only the String version, and a null
	 * result is treated as empty.
	 */
	protected ListEntity<T> parseList(InputStream is) throws Exception {
		return null;
	}

	protected ListEntity<?> parseList(String responseString) throws  Exception {
		return null;
	}

	/**
	 * A null list becomes empty; page 1 clears the adapter first. Then an empty page 1 shows the
	 * empty state, a short list sets 4 on refresh or 2 on load-more, and a full page sets 1, which
	 * lets loadMore run again. For example, page 2 with 20 items sets 1.
	 */
	protected void executeOnLoadDataSuccess(List<?> data) {
		if (data == null) {
			data = new ArrayList<Object>();
		}
		Logger.e("TAG", "=====" + data.size());
		Logger.e("TAG", "=====mCurrentPage" + mCurrentPage);
		Logger.e("TAG", "=====mState" + mState + "................"+ mAdapter.getDataSize());
		if (mAdapter != null && mCurrentPage == 1) {
			mAdapter.clear();
		}
		mAdapter.addData(data);
		mErrorLayout.setErrorType(4);
		if (data.size() == 0 && mCurrentPage == 1) {
			if(useSingleState())
			{
				mAdapter.setState(6);
				String tip=getEmptyTip();
				if (!TextUtils.isEmpty(tip))
						mAdapter.setEmptyText(tip);

			}
			else
			{
				mErrorLayout.setErrorType(3);
				String tip=getEmptyTip();
				if (!TextUtils.isEmpty(tip))
					mErrorLayout.setErrorMessage(tip);
			}
		} else if (data.size() < getPageSize()) {
			int newState = mState == STATE_REFRESH ? 4 : 2;
			mAdapter.setState(newState);
		} else {
			mAdapter.setState(1);
		}
	}

	/**
	 * Optional text for the empty state; null or empty keeps the default.
	 */
	protected String getEmptyTip()
	{
		return null;
	}


	/**
	 * Must follow every handled response, because loadMore and the scroll trigger both wait for
	 * STATE_NONE.
	 */
	protected void executeOnLoadFinish() {

		if (this.mSwipeRefresh != null)
			this.mSwipeRefresh.setRefreshing(false);
		mState = STATE_NONE;
	}



	@Override
	public void onDestroyView() {

		// Saved before super so initView can restore it when the view is rebuilt.
		mStoreEmptyState = mErrorLayout.getErrorState();
		mStoreEmptyMessage=mErrorLayout.getMessage();
		super.onDestroyView();
	}
}
