/*
 * Lists micro-course search results. The keyword comes from the constructor or updateDate and is
 * kept across recreation through the saved state. sendRequestData, driven by the base list
 * fragment, sends the keyword to ZhiApi.searchTripleCourse with the base mHandler, and parseList
 * turns the response into a MicroCourseList. Without network it sends nothing and puts the error
 * layout and adapter into their no-data states. A tap on a row opens MicroCourseDetailsActivity
 * with the course's eliteId and id as extras.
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

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.details.MicroCourseDetailsActivity;
import com.example.zhijing.app.fragment.details.fragmetn.adapter.MicroAdapter;
import com.example.zhijing.app.fragment.model.MicroCourseList;
import com.example.zhijing.app.fragment.model.MicroCourseModel;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.search.MySearchAdapter;
import com.example.zhijing.app.user.model.UserInfo;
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

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class MicroFragment extends BaseRecycleViewFragment<MicroCourseModel> implements SwipeRefreshViewControl {
    private LinearLayout mView;
    private ListView listview;
    private TextView text_clear;

    private MySearchAdapter adapter;
    private List<String> seleResList;
    private String name;
    private UserInfo mUserInfo = null;//用户信息
    HashMap<String, String> titleMap = new HashMap<String, String>();
    private String search_title;

    public MicroFragment() {
    }

    /**
     * The keyword and view live only in fields, not in arguments. An instance recreated through
     * the empty constructor gets the keyword back from its saved state, but not the view.
     */
    @SuppressLint("ValidFragment")
    public MicroFragment(String search_title, LinearLayout mView) {
        this.search_title = search_title;
        this.mView = mView;
        setmView(mView);
    }

    @Override
    protected void abnormal_login(int state) {
        super.abnormal_login(state);
        ErrorUtils.errorDispose(state);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserInfo = AppContext.getInstance().getUserInfo();
        if (savedInstanceState != null) {
            // Restores the keyword when the empty constructor recreated the fragment; without it
            // the search would run with a null title.
            search_title = savedInstanceState.getString("search_title");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("search_title", search_title);
    }

    @Override
    protected boolean useSingleState() {
        return true;
    }

    @Override
    protected boolean isNeedListDivider() {
        return false;
    }

    public void setView(View mView) {
        setmView(mView);
    }


    @Override
    public void initView(View currentView) {
        super.initView(currentView);
    }


    @Override
    public MySwipeRefreshLayout getSwipeRefreshView() {
        return mSwipeRefresh;
    }

    @Override
    protected void sendRequestData() {
        super.sendRequestData();
        if (NetUtils.isConnected(this.getActivity())) {//判断是否有网络连接
            // The result comes back through the base class's mHandler instead of a callback here.
            ZhiApi.searchTripleCourse(search_title, 2, mHandler);
        } else {
            ToastUtils.showToast(getActivity(), "当前无网络，请检测手机设备");
            // No request is sent: error type 1 and adapter state -1 are set, and the load is
            // closed at once.
            mErrorLayout.setErrorType(1);
            mAdapter.setState(-1);
            executeOnLoadFinish();
        }
    }

    @Override
    protected ListEntity<MicroCourseModel> parseList(String message) throws Exception {
        // A null parse result is returned as null.
        MicroCourseList entityList = JsonParseUtils.fromJson(message, MicroCourseList.class);

        if (entityList == null) {
            entityList = null;
        }
        return entityList;
    }

    @Override
    protected RecycleBaseAdapter getListAdapter() {
        return new MicroAdapter(this.getActivity());
    }

    @Override
    protected void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        try {
            // Any position at or past the end of the data list is ignored, so only real course
            // rows open details.
            if (position < mAdapter.getData().size()) {
                MicroCourseModel microCourseModel = (MicroCourseModel) mAdapter.getData().get(position);
                Intent intent = new Intent(getActivity(), MicroCourseDetailsActivity.class);
                // The extras are stored under the keys eliteId and courseId; the course id comes
                // from getId().
                intent.putExtra("eliteId", microCourseModel.getEliteId());
                intent.putExtra("courseId", microCourseModel.getId());//微课
                getActivity().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subscripe, container, false);
    }

    /**
     * Replaces the keyword and clears the old rows before refresh, so no rows from the previous
     * search remain while the new one loads.
     */
    public void updateDate(String search_title, LinearLayout mView) {
        this.search_title = search_title;
        this.mView = mView;
        if (null != mAdapter && mAdapter.getData().size() > 0) {
            mAdapter.getData().clear();
        }
        refresh();
    }
}
