/*
 * Shows the signed-in user's collected micro courses as a paged list and opens the course details
 * screen when a row is tapped. sendRequestData asks ZhiApi for one page and hands the reply to the
 * inherited mHandler. parseList reads the JSON into a MicroCourseList, and onItemClick reads its
 * row from the adapter that getListAdapter builds. The lifecycle callbacks reload the list on
 * resume and call setvisibility or visibility on the floating window view with mView as the
 * fragment shows or hides.
 */
package com.example.zhijing.app.fragment.details.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.details.MicroCourseDetailsActivity;
import com.example.zhijing.app.fragment.details.adapter.MicroCourseCollectAdapter;
import com.example.zhijing.app.fragment.model.MicroCourseList;
import com.example.zhijing.app.fragment.model.MicroCourseModel;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.utils.ErrorUtils;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseListFragment;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;

/**
 * @class describe　课堂收藏个人中心
 */
public class PingLunFragment extends BaseListFragment<MicroCourseModel>{
    private MicroCourseCollectAdapter collectAdapter;
    /**
     * Set in getContentView and used afterwards for the network check, the adapter and navigation.
     */
    private Context mcontext;
    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_infrom, container, false);
        mcontext = getContext();
        return view;
    }

    @Override
    protected void sendRequestData() {
        // The base request runs first. The page index mCurrentPage and getPageSize come from
        // BaseListFragment. getUserInfo() is dereferenced directly, so user info must be present
        // here.
        super.sendRequestData();
        if(NetUtils.isConnected(mcontext)){
            ZhiApi.getMicroCollection(AppContext.getInstance().getUserInfo().getId(), mCurrentPage, getPageSize(), mHandler);
        }else{
            // With no network, the load state is finished before error type 1 is shown, so the
            // list does not remain in its loading state.
            executeOnLoadFinish();
            mErrorLayout.setErrorType(1);
        }
    }
    @Override
    protected void abnormal_login(int code) {
        ErrorUtils.errorDispose(code);
    }
    @Override
    public void initView(View currentView) {
        super.initView(currentView);
        // setvisibility runs whenever the fragment comes on screen (view setup, resume, unhide),
        // and visibility runs on pause and hide, so the two calls stay paired with visibility.
        Utils.getWindowView(getContext()).setvisibility(mView);
    }

    @Override
    protected ListBaseAdapter<MicroCourseModel> getListAdapter() {
        collectAdapter = new MicroCourseCollectAdapter(mcontext);
        return collectAdapter;
    }

    @Override
    protected ListEntity<MicroCourseModel> parseList(String message) throws Exception {
        MicroCourseList microCourseList = JsonParseUtils.fromJson(message, MicroCourseList.class);
        return microCourseList == null ? null : microCourseList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Taps outside the loaded rows are ignored: with 10 items, position 10 or higher opens
        // nothing.
        if (position<collectAdapter.getData().size()) {
            MicroCourseModel microCourseModel = collectAdapter.getData().get(position);
            if (microCourseModel != null) {
                Intent intent = new Intent(mcontext, MicroCourseDetailsActivity.class);
                intent.putExtra("eliteId",microCourseModel.getEliteId());
                intent.putExtra("courseId",microCourseModel.getCourseId());
                mcontext.startActivity(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            sendRequestData();
            Utils.getWindowView(getContext()).setvisibility(mView);
        }
        // A statusFlag of 1 in AppContext forces a reload even while the fragment is hidden. If
        // the fragment is also visible, sendRequestData runs twice.
        if(AppContext.getInstance().statusFlag == 1){
            sendRequestData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.getWindowView(getContext()).visibility(mView);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            Utils.getWindowView(getContext()).visibility(mView);
        }else{
            Utils.getWindowView(getContext()).setvisibility(mView);
        }
    }
}
