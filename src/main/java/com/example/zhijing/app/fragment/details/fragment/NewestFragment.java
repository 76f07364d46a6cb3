/*
 * Shows a paged comment list in one of two modes, chosen by which id is set. With topics_id it
 * requests topic comments through ZhiApi.topicCommentList and the base mHandler and parseList
 * path. With only targetId, requestdata loads a user's public page, posts the PersonalModel on the
 * EventBus and passes its comments to the base list methods. The ids and intenttag come from the
 * constructor and are kept in the saved state. setUserVisibleHint gates loading, and onResume
 * reloads when the adapter's isrefresh flag or the app-wide statusFlag asks for it.
 */
package com.example.zhijing.app.fragment.details.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.details.fragmetn.adapter.NewestAdapter;
import com.example.zhijing.app.fragment.details.fragmetn.model.NewestList;
import com.example.zhijing.app.fragment.details.fragmetn.model.NewestModel;
import com.example.zhijing.app.fragment.details.model.PersonalModel;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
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

import de.greenrobot.event.EventBus;

/*
 *话题及个人主页的最新评论列表
 *
 */
public class NewestFragment extends BaseRecycleViewFragment<NewestModel> implements SwipeRefreshViewControl {

    /**
     * Created by getListAdapter and null until then; refresh does nothing while it is null.
     */
    public NewestAdapter newestadapter;
    private String topics_id;
    private String userId;
    private LinearLayout mView;
    private String targetId;
    /**
     * Passed to NewestAdapter when the adapter is created.
     */
    private int intenttag;

    public void setView(LinearLayout mView) {
        setmView(mView);
    }

    public NewestFragment() {
    }

    @SuppressLint("ValidFragment")
    public NewestFragment(String topics_id, String targetId, int intenttag) {
        this.topics_id = topics_id;
        this.targetId = targetId;
        this.intenttag = intenttag;
    }

    @Override
    protected void abnormal_login(int state) {
        super.abnormal_login(state);
        ErrorUtils.errorDispose(state);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the three constructor values after the empty constructor recreated the
        // fragment.
        if (savedInstanceState != null) {
            topics_id = savedInstanceState.getString("topics_id");
            targetId = savedInstanceState.getString("targetId");
            intenttag = savedInstanceState.getInt("intenttag");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("topics_id", topics_id);
        outState.putString("targetId", targetId);
        outState.putInt("intenttag", intenttag);
    }

    @Override
    protected boolean useSingleState() {
        return true;
    }

    @Override
    protected boolean isNeedListDivider() {
        return false;
    }

    @Override
    protected boolean isNeedRefresh() {
        // With no pull-to-refresh, reloads come only from visibility changes and onResume.
        return false;
    }//不需要下拉刷新

    /**
     * Defaults to false, so refresh does nothing until setUserVisibleHint reports the fragment
     * visible.
     */
    public boolean isVisibleToUser;

    @Override
    public MySwipeRefreshLayout getSwipeRefreshView() {
        return mSwipeRefresh;
    }

    @Override
    protected void sendRequestData() {//问答话题以及个人主页的评论列表
        super.sendRequestData();
        if (NetUtils.isConnected(this.getActivity())) {
            // topics_id takes priority when both ids are set; when neither is set no request is
            // sent.
            if (StringUtils.notBlank(topics_id)) {
                if (newestadapter != null) {
                    // The source tag is set only when the adapter already exists.
                    newestadapter.setTag(1);//问答进入的数据源
                }
                if (AppContext.getInstance().getUserInfo() != null && StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())) {
                    userId = AppContext.getInstance().getUserInfo().getId();
                } else {
                    userId = "";
                }
                // This call takes mCurrentPage before the page size, while userPublicPage takes
                // them in the opposite order.
                ZhiApi.topicCommentList(userId, topics_id, mCurrentPage, getPageSize(), 1, mHandler);

            } else if (StringUtils.notBlank(targetId)) {
                requestdata();//个人主页的最新评论列表
            }
        } else {
            ToastUtils.showToast(getActivity(), "当前无网络，请检测手机设备");
            // An empty success is followed by adapter state -1. After the first page the error
            // type is overwritten with 4, so page 3 ends with 4 and page 1 with 1.
            executeOnLoadDataSuccess(null);
            mAdapter.setState(-1);
            mErrorLayout.setErrorType(1);
            if (mCurrentPage != 1) {
                mErrorLayout.setErrorType(4);
            }
            executeOnLoadFinish();
        }
    }

    public void requestdata() {
        if (AppContext.getInstance().getUserInfo() != null && StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())) {
            userId = AppContext.getInstance().getUserInfo().getId();
        } else {
            userId = "";
        }
        ZhiApi.userPublicPage(targetId, userId, getPageSize(), mCurrentPage, new JsonResponseCallback<BizResult>() {
            @Override
            public void onSuccess(int statusCode, BizResult body) {
                if (body != null && body.getState() == 1 && body.getExcuCode() == 1) {
                    PersonalModel personal = JSON.parseObject(body.getData(), PersonalModel.class);
                    EventBus.getDefault().post(personal);
                    if (null != personal.getComments() && personal.getComments().size() > 0) {
                        // The comments go through the same base success method as the mHandler
                        // path, so paging and display stay shared.
                        executeOnLoadDataSuccess(personal.getComments());
                        executeOnLoadFinish();
                        //判断在正确加载情况下，是否要显示尾部加载结束控件
                        if (personal.getComments().size() < getPageSize()){//说明，没有更多数据了。不需要继续加载
                            mAdapter.setState(2);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty comment list, like a rejected body, sets state 0 and reports no
                        // data.
                        mAdapter.setState(0);
                        executeOnLoadDataSuccess(null);
                    }
                } else {
                    mAdapter.setState(0);
                    executeOnLoadDataSuccess(null);
                }
                // Closes the load for every accepted response, whether it had comments or not.
                executeOnLoadFinish();
            }

            @Override
            public void onFailure(String errorMsg) {
                mAdapter.setState(0);
                executeOnLoadDataSuccess(null);
                executeOnLoadFinish();
            }
        });
    }

    @Override
    protected ListEntity<NewestModel> parseList(String message) throws Exception {
        NewestList entityList = JsonParseUtils.fromJson(message, NewestList.class);

        if (entityList == null) {
            entityList = null;
        }
        return entityList;
    }

    @Override
    protected RecycleBaseAdapter getListAdapter() {
        // Kept in a field so that sendRequestData can set its tag and onResume can read its
        // isrefresh flag.
        newestadapter = new NewestAdapter(getActivity(), 1,intenttag);
        return newestadapter;
    }


    @Override
    protected void onItemClick(View view, int position) {
        super.onItemClick(view, position);
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after the call, so it triggers one reload, even when refresh skips
        // loading because the fragment is not visible.
        if (newestadapter !=null&&newestadapter.isrefresh) {//适配器标记需要刷新时重新加载
            refresh();
            newestadapter.isrefresh=false;
        }
        // statusFlag is app-wide and reset to 0 after use, so only one resume reloads. This calls
        // sendRequestData directly, bypassing the visibility check in refresh.
        if (AppContext.getInstance().statusFlag==1){
            sendRequestData();
            AppContext.getInstance().statusFlag=0;
        }
    }

    //可见状态变化时记录并刷新
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        //首先让父类执行setUserVisibleHint
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Called for both true and false; when the fragment becomes hidden, refresh returns
        // without loading.
        refresh();
    }

    @Override
    public void refresh() {//仅在可见且适配器已创建时刷新
        if (isVisibleToUser) {
            if (newestadapter != null) {
                super.refresh();
            }

        }
    }
}
