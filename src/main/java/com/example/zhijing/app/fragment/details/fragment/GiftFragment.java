/*
 * Shows the logged-in user's gift courses as a paged list, requested with ZhiApi.giftCourseList
 * (status 2) and parsed into a GiftList for a GiftAdapter in mode 1. A tap opens
 * UserLessonsDetailActivity with gift=1, the course id and its type. While the fragment is
 * visible, it calls setvisibility on the shared floating window view; on pause or hide, it calls
 * visibility. Each resume also reloads when AppContext.statusFlag is 1.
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
import com.example.zhijing.app.fragment.details.adapter.GiftAdapter;
import com.example.zhijing.app.fragment.details.model.GiftList;
import com.example.zhijing.app.fragment.details.model.GiftModel;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.ui.UserLogin2Activity;
import com.example.zhijing.app.ui.user.UserLessonsDetailActivity;
import com.example.zhijing.app.utils.ErrorUtils;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseListFragment;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;

public class GiftFragment extends BaseListFragment<GiftModel> {
    private GiftAdapter readAdapter;
    /**
     * Captured in getContentView; the request, the adapter and the detail intent all read it, so
     * they rely on the view having been inflated first.
     */
    private Context mcontext;

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_infrom, container, false);
        mcontext = getContext();
        return view;
    }
    @Override
    public void initView(View currentView) {
        super.initView(currentView);
        // Calls setvisibility on the floating window view with mView as soon as the list view is
        // set up.
        Utils.getWindowView(getContext()).setvisibility(mView);
    }

    @Override
    protected void abnormal_login(int code) {
        // The base implementation is not called here; only ErrorUtils.errorDispose handles the
        // code.
        ErrorUtils.errorDispose(code);
    }
    @Override
    protected void sendRequestData() {
        super.sendRequestData();
        // Sets the static UserLogin2Activity.tag to 2 before every request.
        UserLogin2Activity.tag= 2;
        if (NetUtils.isConnected(mcontext)) {
            // Uses the user id from AppContext, status 2, the current page and the page size; the
            // reply goes to mHandler and then to parseList.
            ZhiApi.giftCourseList(AppContext.getInstance().getUserInfo().getId(), 2, mCurrentPage, getPageSize(), mHandler);
        }else{
            // When offline, loading ends and error type 1 is shown, with no toast.
            executeOnLoadFinish();
            mErrorLayout.setErrorType(1);
        }
    }
    @Override
    protected ListBaseAdapter<GiftModel> getListAdapter() {
        // Mode 1 of GiftAdapter; GiftNotFragment uses mode 0.
        readAdapter = new GiftAdapter(mcontext,1);
        return  readAdapter;
    }
    @Override
    protected ListEntity<GiftModel> parseList(String message) throws Exception {
        GiftList readList = JsonParseUtils.fromJson(message,GiftList .class);
        if (readList == null) {
            readList = null;
        }
        return readList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        super.onItemClick(parent, view, position, id);
        // Ignores positions past the loaded data, so rows beyond the adapter's items do nothing.
        if (position < readAdapter.getDataSize()) {
            GiftModel readModel = (GiftModel) readAdapter.getData().get(position);
            Intent intent = new Intent(mcontext, UserLessonsDetailActivity.class);
            // gift=1 marks this list in the detail screen; GiftNotFragment sends 0.
            intent.putExtra("gift",1);
            intent.putExtra("courseId", readModel.getId());
            intent.putExtra("type", readModel.getType());
                startActivity(intent);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            Utils.getWindowView(getContext()).setvisibility(mView);
        }
        // A statusFlag of 1 reloads the list on every resume, hidden or not.
        if (AppContext.getInstance().statusFlag==1){
            sendRequestData();
        }
    }
    /**
     * 隐藏实现了此暂停操作
     *
     */
    @Override
    public void onPause() {
        super.onPause();
        // On pause, calls visibility on the floating window view with mView.
        Utils.getWindowView(getContext()).visibility(mView);

    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding calls visibility and showing calls setvisibility on the floating window view, the
        // same pair used by onPause and onResume.
        if (hidden) {
            Utils.getWindowView(getContext()).visibility(mView);

        } else {
            Utils.getWindowView(getContext()).setvisibility(mView);
        }
    }

}
