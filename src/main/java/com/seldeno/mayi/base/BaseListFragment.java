/*
 * Runs a paged ListView for subclass fragments. initView finds the list, the LoadingLayout and an
 * optional bottom window, attaches the adapter from getListAdapter and may start the first
 * request. Replies reach mHandler, which reads the response envelope, calls parseList for the page
 * and passes it to executeOnLoadFinish and executeOnLoadDataSuccess. mState and mCurrentPage are
 * shared by refresh, retry and scroll-to-end paging. A refresh or retry resets the page to 1,
 * reaching the footer increments it, and every reply returns mState to STATE_NONE.
 */
package com.seldeno.mayi.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.coobar.base.R;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.base.model.RespondBaseEntity;
import com.seldeno.mayi.http.MyTextHttpResponseHandler;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.utils.AnimationUtil;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * The fragment twin of BaseListActivity: the same paging, states and response handling, with the
 * list set up in initView from the fragment's own view (getContentView).
 */
public abstract class BaseListFragment<T extends Entity> extends BaseFragmentV4 implements
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {

    /**
     * mState keeps requests from overlapping. onRefresh starts one unless a refresh is running,
     * and paging starts one only from STATE_NONE. executeOnLoadFinish sets it back.
     */
    public final static int STATE_NONE = 0;
    public final static int STATE_REFRESH = 1;
    public final static int STATE_LOADMORE = 2;
    public final static int STATE_NOMORE = 3;
    public final static int STATE_PRESSNONE = 4;
    protected int mState = STATE_NONE;

    /**
     * The error-layout state saved in onDestroyView. -1 means nothing was saved, so initView keeps
     * the state it sets itself.
     */
    protected int mStoreEmptyState = -1;
    /**
     * Pages count from 1. A page-1 success clears the adapter first, and sendRequestData scrolls
     * back to the top for page 1.
     */
    protected int mCurrentPage = 1;
    protected int mCatalog = 1;
    /**
     * Chooses what is written to the shared static ListBaseAdapter.STATE_NO_MORE_SIGN: 1 writes 8
     * and 2 writes 9. Any other value leaves it as it is, except after a parsed page, which writes
     * 7.
     */
    protected int listFoot = 0;

    protected ListBaseAdapter<T> mAdapter;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected ListView mListView;
    protected LoadingLayout mErrorLayout;
    private int lastVisibleItem;
    protected LinearLayout mView;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        return getContentView(inflater, container, savedInstanceState);
    }

    public abstract View getContentView(LayoutInflater inflater, ViewGroup container,
                                        Bundle savedInstanceState);

    @Override
    public void initView(View currentView) {
        // The layout from getContentView needs views with the ids listview and loading_layout. If
        // window is absent, mView is null and onScroll skips the hide-and-show step.
        mListView = (ListView) currentView.findViewById(R.id.listview);
        mErrorLayout = (LoadingLayout) currentView.findViewById(R.id.loading_layout);
        mView = (LinearLayout) currentView.findViewById(R.id.window);
        // Without pull-to-refresh mSwipeRefreshLayout stays null.
        if (isNeedRefresh()) {
            // When isNeedRefresh returns true, the layout must also hold swiperefreshlayout,
            // because the result is used without a null check.
            mSwipeRefreshLayout = (SwipeRefreshLayout) currentView.findViewById(R.id.swiperefreshlayout);
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1,
                    R.color.swiperefresh_color2, R.color.swiperefresh_color3,
                    R.color.swiperefresh_color4);
        }
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the error layout retries from page 1 as a refresh and shows error type
                // 2 while the request runs.
                mCurrentPage = 1;
                mState = STATE_REFRESH;
                mErrorLayout.setErrorType(2);
                sendRequestData();
            }
        });
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);

        // When initView runs again on a fragment that already has an adapter, the adapter and its
        // rows are reused and no request is sent. Only the first pass builds the adapter and
        // loads.
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
            mErrorLayout.setErrorType(4);

        } else {
            mAdapter = getListAdapter();
            mListView.setAdapter(mAdapter);
            // 判断等于null的时候才进行访问网络获取数据
            if (requestDataIfViewCreated()) {
                // 获取服务器的数据
                mErrorLayout.setErrorType(2);
                mState = STATE_NONE;
                sendRequestData();
            } else {
                mErrorLayout.setErrorType(4);
            }
        }

        // A state saved by onDestroyView overrides the one just set, so an empty or error screen
        // survives the view being rebuilt.
        if (mStoreEmptyState != -1) {
            mErrorLayout.setErrorType(mStoreEmptyState);
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
    }

    /**
     * 创建适配器
     */
    protected abstract ListBaseAdapter<T> getListAdapter();

    /**
     * 异常处理
     */
    protected void abnormal_login(int errorCode) {
    }

    @Override
    public void onRefresh() {
        // While a refresh is running, another pull does nothing, so refreshes never overlap.
        if (mState == STATE_REFRESH) {
        } else {
            // 设置顶部正在加载的状态
            mListView.smoothScrollToPositionFromTop(0, 0);
            setSwipeRefreshLoadingState();
            mCurrentPage = 1;
            mState = STATE_REFRESH;
            sendRequestData();
            if (listFoot == 1) {
                ListBaseAdapter.STATE_NO_MORE_SIGN = 8;
            } else if (listFoot == 2) {
                ListBaseAdapter.STATE_NO_MORE_SIGN = 9;
            }
        }
    }

    /**
     * 获取网络数据
     */
    protected void sendRequestData() {
        // An override is where the request is sent. This part only scrolls back to the top when
        // page 1 is requested.
        if (mCurrentPage == 1) {
            mListView.smoothScrollToPositionFromTop(0, 0);
        }
    }

    protected boolean isNeedRefresh() {
        return true;
    }

    protected boolean requestDataIfViewCreated() {
        return true;
    }

    /**
     * Returns null here. mHandler calls getList on the result, so a fragment whose replies carry
     * rows must override this method. Otherwise the NullPointerException falls into the catch, and
     * the reply is handled as a failed parse.
     */
    protected ListEntity<T> parseList(String responseString) throws Exception {
        return null;
    }

    /**
     * 数据加载成功
     *
     * @param data 实体数据
     */
    protected void executeOnLoadDataSuccess(List<T> data) {
        if (data == null) {
            data = new ArrayList<T>();
        }
        Logger.e("TAG", "=====" + data.size());
        Logger.e("TAG", "=====" + mCurrentPage);
        mErrorLayout.setErrorType(4);
        // Page 1 clears the old rows before adding the new ones, so a refresh replaces the list
        // instead of appending to it.
        if (mCurrentPage == 1) {
            mAdapter.clear();
        }

        // 第二种情况 ==0 没有数据
        // 第三种情况 判断是否有下一页
        int adapterState = 0;
        // Example with page size 20: an empty page 1 gives adapter state 0. A page 2 with 20 items
        // gives 1, so reaching the footer loads page 3. A page 2 with 7 items gives 2, and
        // onScrollStateChanged stops asking for pages.
        if (mCurrentPage == 1 && data.size() == 0) {
            adapterState = 0;
        } else if (data.size() == 0 || data.size() < getPageSize()) {
            adapterState = 2;
            mAdapter.notifyDataSetChanged();
        } else {
            adapterState = 1;
        }

        mAdapter.setState(adapterState);

        mAdapter.addData(data);

        if (listFoot == 1) {
            ListBaseAdapter.STATE_NO_MORE_SIGN = 8;
        } else if (listFoot == 2) {
            ListBaseAdapter.STATE_NO_MORE_SIGN = 9;
        }

        // If the adapter's count is exactly 1 after adding, it shows error type 3. When
        // needShowEmptyNoData returns false, it resets the adapter to state 0 instead.
        if (mAdapter.getCount() == 1) {
            if (needShowEmptyNoData()) {
                mErrorLayout.setErrorType(3);
            } else {
                mAdapter.setState(0);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    protected boolean needShowEmptyNoData() {
        return true;
    }

    protected int getPageSize() {
        return 20;
    }

    /**
     * Each reply path in mHandler, failure included, calls this first. It stops the spinner,
     * re-enables the swipe, clears mState so that refresh and paging can run again, and shows
     * error type 4. Paths that need another layout state set that state after this call.
     */
    protected void executeOnLoadFinish() {
        setSwipeRefreshLoadedState();
        mState = STATE_NONE;
        mErrorLayout.setErrorType(4);
        if (listFoot == 1) {
            ListBaseAdapter.STATE_NO_MORE_SIGN = 8;
        } else if (listFoot == 2) {
            ListBaseAdapter.STATE_NO_MORE_SIGN = 9;
        }
    }

    /**
     * 设置顶部正在加载的状态
     */
    private void setSwipeRefreshLoadingState() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
            // 防止多次重复刷新
            mSwipeRefreshLayout.setEnabled(false);
            if (listFoot == 1) {
                ListBaseAdapter.STATE_NO_MORE_SIGN = 8;
            } else if (listFoot == 2) {
                ListBaseAdapter.STATE_NO_MORE_SIGN = 9;
            }
        }
    }

    /**
     * 设置顶部加载完毕的状态
     */
    private void setSwipeRefreshLoadedState() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
            if (listFoot == 1) {
                ListBaseAdapter.STATE_NO_MORE_SIGN = 8;
            } else if (listFoot == 2) {
                ListBaseAdapter.STATE_NO_MORE_SIGN = 9;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // No paging starts while the adapter is empty, nor while a refresh or a page load is in
        // flight.
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }

        if (mState == STATE_LOADMORE || mState == STATE_REFRESH) {
            return;
        }
        boolean scrollEnd = false;
        try {
            // The list counts as scrolled to the end when the adapter's footer view is the last
            // visible row. Any exception during the check counts as not at the end.
            if (view.getPositionForView(mAdapter.getFooterView()) == view
                    .getLastVisiblePosition())
                scrollEnd = true;
        } catch (Exception e) {
            scrollEnd = false;
        }
        if (listFoot == 1) {
            ListBaseAdapter.STATE_NO_MORE_SIGN = 8;
        } else if (listFoot == 2) {
            ListBaseAdapter.STATE_NO_MORE_SIGN = 9;
        }
        if (mState == STATE_NONE && scrollEnd) {
            // Only adapter states 1 and 5 allow another page. The page number goes up before
            // sendRequestData, so the request asks for the next page.
            if (mAdapter.getState() == 1
                    || mAdapter.getState() == 5) {
                mCurrentPage++;
                mState = STATE_LOADMORE;
                sendRequestData();
                mAdapter.setFooterViewLoading();
            }
        }
    }

    /**
     * 用于判断滑动方向 隐藏View
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (listFoot == 1) {
            ListBaseAdapter.STATE_NO_MORE_SIGN = 8;
        } else if (listFoot == 2) {
            ListBaseAdapter.STATE_NO_MORE_SIGN = 9;
        }

        if (mView == null) {
        } else {
            // The first visible row is compared with its value in the previous call. A larger
            // index hides the window and a smaller one shows it again. The visibility checks keep
            // each animation from restarting on every callback.
            if (firstVisibleItem > lastVisibleItem
                    && mView.getVisibility() == View.VISIBLE) {
                mView.setVisibility(View.GONE);
                mView.setAnimation(AnimationUtil.moveToViewBottom());
            } else if (firstVisibleItem < lastVisibleItem
                    && mView.getVisibility() == View.GONE) {
                mView.setVisibility(View.VISIBLE);
                mView.setAnimation(AnimationUtil.moveToViewLocation());
            }
            // Updated on every call, even when nothing toggles, so direction is always measured
            // between consecutive callbacks.
            lastVisibleItem = firstVisibleItem;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    protected MyTextHttpResponseHandler mHandler = new MyTextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            super.onFailure(i, headers, s, throwable);
            Log.d("TAG", "请求失败：" + s);

            // On a network failure the list is hidden, the layout shows type 3, and the title
            // bar's right view, if this fragment's view holds it, turns invisible.
            executeOnLoadFinish();
            ViewUtils.setGone(mListView);
            mErrorLayout.setErrorType(3);
            ImageView rightView = (ImageView) findViewInRoot(R.id.titleRightView);
            if (rightView != null) {
                ViewUtils.setInVisible(rightView);
                Logger.e("TAG", "暂无数据");
            }

        }

        @Override
        public void onSuccess(int i, Header[] headers, String responseString) {
            super.onSuccess(i, headers, responseString);
            Log.d("TAG", "请求成功：" + responseString);
            RespondBaseEntity entity = JSON.parseObject(responseString, RespondBaseEntity.class);
            // Codes other than 10000 and 10001 go to abnormal_login and then only end the load.
            // 10000 hides the list as a failure does. Only 10001 goes on to check state and
            // excuCode.
            if (entity.getErrorCode() != 10001 && entity.getErrorCode() != 10000) {
                abnormal_login(entity.getErrorCode());
                executeOnLoadFinish();
            } else {
                if (entity.getErrorCode() == 10000) {
                    executeOnLoadFinish();
                    ViewUtils.setGone(mListView);
                    mErrorLayout.setErrorType(3);
                } else {
                    if (entity.getState() == 1 && entity.getExcuCode() == 1) {
                        try {
                            ViewUtils.setVisible(mListView);
                            final String dataSting = entity.getData();
                            // A data field equal to "false", ignoring case, carries no rows. If
                            // the adapter is empty and this is page 1, the empty screen shows and
                            // boughtReceiver runs. Otherwise the adapter is set to state 2, which
                            // stops paging.
                            if (dataSting.equalsIgnoreCase("false")) {
                                executeOnLoadFinish();
                                // 第一种情况 请求成功 但是没有数据
                                if (mAdapter.getData().size() == 0 && mCurrentPage == 1) {
                                    mErrorLayout.setErrorType(3);
                                    Logger.e("TAG", "暂无数据");
                                    ImageView rightView = (ImageView) findViewInRoot(R.id.titleRightView);
                                    if (rightView != null) {
                                        ViewUtils.setInVisible(rightView);
                                        Logger.e("TAG", "暂无数据");
                                    }
                                    boughtReceiver();
                                } else {// 第二种情况 请求成功 但是没有更多数据
                                    Logger.e("TAG", "没有更多 mCurrentPage == 1");
                                    mAdapter.setState(2);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {// 第三种情况 取出数据
                                // parseList runs before executeOnLoadFinish. A parse exception
                                // therefore jumps to the catch, which makes its own
                                // executeOnLoadFinish call.
                                ListEntity<T> data = parseList(responseString);
                                executeOnLoadFinish();
                                executeOnLoadDataSuccess(data.getList());
                                if (listFoot == 1) {
                                    ListBaseAdapter.STATE_NO_MORE_SIGN = 8;
                                } else if (listFoot == 2) {
                                    ListBaseAdapter.STATE_NO_MORE_SIGN = 9;
                                } else {
                                    ListBaseAdapter.STATE_NO_MORE_SIGN = 7;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // 第四种情况 没有数据，解析出错
                            Logger.e("TAG", "Exception:暂无数据");

                            executeOnLoadFinish();
                            // A failed parse on page 1 hides the list and shows the empty screen.
                            // On later pages the rows already loaded stay, and state 2 stops
                            // paging.
                            if (mCurrentPage == 1) { // 抛出异常 可能没有数据
                                ViewUtils.setGone(mListView);
                                mErrorLayout.setErrorType(3);
                                ImageView rightView = (ImageView) findViewInRoot(R.id.titleRightView);
                                if (rightView != null) {
                                    ViewUtils.setInVisible(rightView);
                                    Logger.e("TAG", "暂无数据");
                                }
                                boughtReceiver();
                            } else {// 没提示下一页数据的时候 加入到listview底部
                                Logger.e("TAG", "没有更多 Exception");
                                mAdapter.setState(2);
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                    } else if (entity.getState() == 1 && entity.getExcuCode() == 0) {
                        Logger.e("TAG", "entity.getExcuCode()==0:暂无数据");
                        executeOnLoadFinish();
                        if (mCurrentPage == 1) {
                            ViewUtils.setGone(mListView);
                            mErrorLayout.setErrorType(3);
                            ImageView rightView = (ImageView) findViewInRoot(R.id.titleRightView);
                            if (rightView != null) {
                                ViewUtils.setInVisible(rightView);
                            }
                            boughtReceiver();
                        } else {// 没提示下一页数据的时候 加入到listview底部
                            Logger.e("TAG", "没有更多 entity.getExcuCode() == 0");
                            mAdapter.setState(2);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Any other state or excuCode only ends the load. The list and adapter
                        // stay as they were, and the layout shows type 4.
                        executeOnLoadFinish();
                    }
                }
            }

        }
    };

    /**
     * A hook that runs whenever the first page turns out empty. It does nothing here.
     */
    protected void boughtReceiver() {
    }

    private View findViewInRoot(int id) {
        // getView is null before onCreateView returns and after the view is destroyed. Lookups
        // then return null, and callers skip the title view.
        return getView() == null ? null : getView().findViewById(id);
    }

    @Override
    public void onDestroyView() {
        // The fragment keeps mAdapter when only its view goes; initView reapplies this state.
        mStoreEmptyState = mErrorLayout.getErrorState();
        super.onDestroyView();
    }
}
