/*
 * Shows the user's collected live salons as a paged list and opens a salon's detail screen on tap.
 * sendRequestData requests one page of the salon collection into the inherited mHandler. parseList
 * reads the reply as a MicroCourseList, and onItemClick takes its row from the SalonListAdapter
 * built in getListAdapter. The resume, pause and hide callbacks reload the list and switch between
 * the floating window view's setvisibility and visibility calls with mView.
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
import com.example.zhijing.app.fragment.details.SalonDetailsActivity;
import com.example.zhijing.app.fragment.details.adapter.SalonListAdapter;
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
 * @class describe　收藏直播课堂
 *
 */
public class SalongCFragment extends BaseListFragment<MicroCourseModel> {
    private SalonListAdapter collectAdapter;
    /**
     * Set when the content view is inflated and used for the network check and the adapter.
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
        super.sendRequestData();
        if (NetUtils.isConnected(mcontext)) {
            // getId is called without a null check, so user info must be present. The paging
            // values come from BaseListFragment.
            ZhiApi.getSalonCollection(AppContext.getInstance().getUserInfo().getId(), mCurrentPage, getPageSize(), mHandler);
        } else {
            // With no network, loading is finished first and then error type 1 is shown.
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
        Utils.getWindowView(getContext()).setvisibility(mView);
    }

    @Override
    protected ListBaseAdapter<MicroCourseModel> getListAdapter() {
        collectAdapter = new SalonListAdapter(mcontext);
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
        // Positions past the loaded rows are ignored: with 5 rows, position 5 opens nothing.
        if (position < collectAdapter.getData().size()) {
            MicroCourseModel microCourseModel = collectAdapter.getData().get(position);
            if (microCourseModel != null) {
                Intent intent = new Intent(getContext(), SalonDetailsActivity.class);
                intent.putExtra("salonId",microCourseModel.getSalonId());
                intent.putExtra("courseId",microCourseModel.getCourseId());
                // FLAG_ACTIVITY_SINGLE_TOP reuses a SalonDetailsActivity already at the top of the
                // task instead of stacking another, and that instance receives these extras
                // through onNewIntent.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getContext().startActivity(intent);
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
        // A statusFlag of 1 reloads the list even while hidden. If the fragment is also visible,
        // two requests go out.
        if (AppContext.getInstance().statusFlag == 1) {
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
        // Hiding calls visibility and showing calls setvisibility, matching the calls in onPause
        // and onResume.
        if (hidden) {
            Utils.getWindowView(getContext()).visibility(mView);
        } else {
            Utils.getWindowView(getContext()).setvisibility(mView);
        }
    }
}
