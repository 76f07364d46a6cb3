/*
 * Shows a paged list of micro courses and opens a detail screen for the tapped row. Each request
 * asks for the current user's elite course list, using the base list's current page number and a
 * fixed page size of 20. The base handler mHandler is passed as the response target. Response text
 * is parsed into a MicroCourseList and returned as the list entity. A window view is made visible
 * when listeners are set up and on resume, and visibility is called on it on pause. Without a
 * network no request is sent, and the error layout is shown instead.
 */
package com.example.zhijing.app.fragment.details;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.details.adapter.MicroAdapter;
import com.example.zhijing.app.fragment.model.MicroCourseList;
import com.example.zhijing.app.fragment.model.MicroCourseModel;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.utils.ErrorUtils;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseListActivity;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;

@ContentView(R.layout.activity_micro_course)
public class MicroCourseActivity extends BaseListActivity<MicroCourseModel> implements View.OnClickListener {

    @ViewInject(R.id.head_back)
    private ImageView head_back;

    @ViewInject(R.id.head_center_text)
    private TextView head_center_text;

    @Override
    public void initIntent() {
        head_center_text.setText(getResources().getString(R.string.small_class));
    }


    @Override
    protected int getPageSize() {
        // Rows per request; the same value is sent as the page size in sendRequestData.
        return 20;
    }

    @Override
    protected void abnormal_login(int errorCode) {
        super.abnormal_login(errorCode);
        ErrorUtils.errorDispose(errorCode);
    }

    @Override
    protected ListBaseAdapter<MicroCourseModel> getListAdapter() {
        return new MicroAdapter(this);
    }

    @Override
    public void initListener() {
        super.initListener();
        Utils.getWindowView(this).setvisibility(mView);
        head_back.setOnClickListener(this);
        mListView.setDividerHeight(0);
    }

    @Override
    protected void sendRequestData() {
        super.sendRequestData();
        boolean isNetConnected = NetUtils.isConnected(this);
        if (isNetConnected) {
            // The request carries the logged-in user's id, mCurrentPage and the page size of 20.
            ZhiApi.eliteCourseList(AppContext.getInstance().getUserInfo().getId(), mCurrentPage, getPageSize(), mHandler);
        } else {
            // Offline path: no request is made, the error layout is set to type 1, and the
            // load-finish step still runs.
            mErrorLayout.setErrorType(1);
            executeOnLoadFinish();
        }
    }

    @Override
    protected ListEntity<MicroCourseModel> parseList(String t) throws Exception {
        MicroCourseList list = JsonParseUtils.fromJson(t, MicroCourseList.class);
        // The parsed MicroCourseList is returned as the ListEntity, and null stays null.
        return list == null ? null : list;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.getWindowView(this).visibility(mView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.getWindowView(this).setvisibility(mView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Taps at or past mAdapter.getDataSize() are ignored, so get(position) below stays in
        // range.
        if (position < mAdapter.getDataSize()) {
            Intent intent = new Intent(context, MicroCourseDetailsActivity.class);
            // The extra keys "eliteId" and "courseId" must match the ones
            // MicroCourseDetailsActivity.init reads.
            intent.putExtra("eliteId", mAdapter.getData().get(position).getEliteId());
            intent.putExtra("courseId", mAdapter.getData().get(position).getId());
            context.startActivity(intent);
        }
    }
}
