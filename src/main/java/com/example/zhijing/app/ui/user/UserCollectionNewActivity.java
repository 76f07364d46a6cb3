/*
 * Paged list of the courses the user has collected, built on BaseListActivity. sendRequestData
 * asks ZhiApi for one page by user id, page size and mCurrentPage and hands the response to
 * mHandler. parseList turns the JSON into a CollectionList that CourseAdapter displays. The
 * request is sent again on each resume, so coming back to the screen reloads the list. When
 * offline or when parsing yields null, mErrorLayout is shown instead of items, and tapping an item
 * opens that course's details.
 */
package com.example.zhijing.app.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.ui.user.adapter.CourseAdapter;
import com.example.zhijing.app.user.model.CollectionList;
import com.example.zhijing.app.user.model.CollectionModel;
import com.example.zhijing.app.utils.ErrorUtils;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseListActivity;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;

@ContentView(R.layout.activity_user_collection)
public class UserCollectionNewActivity extends BaseListActivity<CollectionModel> {
    @ViewInject(R.id.header)
    private HeaderLayout headerLayout;

    @Override
    protected void abnormal_login(int code) {
        // Runs the base handling first, then passes the same code to ErrorUtils.errorDispose.
        super.abnormal_login(code);
        ErrorUtils.errorDispose(code);
    }

    @Override
    protected ListBaseAdapter<CollectionModel> getListAdapter() {
        return new CourseAdapter(context);
    }

    @Override
    public void initListener() {
        super.initListener();
        Utils.getWindowView(this).setvisibility(mView);

        headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

    }

    @Override
    public void initIntent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void sendRequestData() {
        super.sendRequestData();

        boolean isConnected = NetUtils.isConnected(context);
        // Offline, the load is ended at once with executeOnLoadFinish and the error layout is set
        // to type 1, so no request is made.
        if (isConnected) {
            //按用户id和分页获取收藏列表
            ZhiApi.getCollectionList(AppContext.getInstance().getUserInfo().getId(), getPageSize(), mCurrentPage, mHandler);
        } else {
            executeOnLoadFinish();
            mErrorLayout.setErrorType(1);
        }

    }

    //解析数据
    @Override
    protected ListEntity<CollectionModel> parseList(String message) throws Exception {
        CollectionList entityList = JsonParseUtils.fromJson(message, CollectionList.class);
        // A null parse result shows the empty-state text and background, and null is returned to
        // the base class.
        if (entityList == null) {
            //显示数据为空，同时显示背景图片
            Utils.noDate(mErrorLayout, context.getResources().getString(R.string.string_course_nota));
            entityList = null;
        }
        return entityList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Bounds check: with 3 items, positions 0 to 2 open course details and any higher position
        // does nothing.
        if (position <= mAdapter.getData().size() - 1) {
            //点击指定位置的item，跳转对应的课程详情界面
            Utils utils=new Utils();
            utils.toCourseDetails(this,mAdapter.getData().get(position).getCourseId(),0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.getWindowView(this).visibility(mView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including the first one after onCreate, sends a new request for the
        // current page.
        Utils.getWindowView(this).setvisibility(mView);
        //重新刷新数据
        sendRequestData();
    }

    @Override
    protected void boughtReceiver() {
        // After the base handling, the empty-state text and background are shown.
        super.boughtReceiver();
        //显示数据为空，同时显示背景图片
        Utils.noDate(mErrorLayout, context.getResources().getString(R.string.string_course_nota));
    }
}
