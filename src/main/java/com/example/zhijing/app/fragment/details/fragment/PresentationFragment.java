/*
 * Loads one course's introduction and shows it in a vertical RecyclerView through
 * PersentationAdapter. initView reads courseId from the arguments and builds the list. initData
 * runs on resume and from the adapter's retry click; it checks the network and calls send, which
 * asks ZhiApi for the course and parses the reply into a CourseModel. The model is posted on
 * EventBus, and its content reaches the adapter through fillUI, which sets it only once. The
 * adapter gets state 2 before a load, 0 once content is set, 3 when a reply has no content, and 1
 * when the network fails or an exception occurs.
 */
package com.example.zhijing.app.fragment.details.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.details.adapter.PersentationAdapter;
import com.example.zhijing.app.fragment.details.model.CourseModel;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.utils.ToastUtils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * @class describe    文章简介fragment
 */
public class PresentationFragment extends BaseFragmentV4 implements PersentationAdapter.OnSingleViewClickListener {

    private RecyclerView mRecycleView;
    private PersentationAdapter mAdapter;


    private PersentationAdapter persentationAdapter;
    private String courseId,userId;
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail,container,false);
    }

    @Override
    public void initView(View currentView) {
        // getArguments() must be non-null. The courseId stored here is what initData later sends.
        courseId = getArguments().getString("courseId");
        mRecycleView = (RecyclerView) currentView.findViewById(R.id.recycleView);
        mRecycleView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(mLayoutManager);
        mAdapter = new PersentationAdapter(getActivity(),this);
        mRecycleView.setAdapter(mAdapter);

    }

    @Override
    public void initData() {
        if(NetUtils.isConnected(getActivity())){
            // Loading state 2 is shown only while no content has been set, so a refresh after
            // content appears keeps that content on screen.
            if (mAdapter.courseContent == null)
                mAdapter.setState(2);
            // userId becomes null for a signed-out user or a blank id, and the request is then
            // sent without a user.
            if(AppContext.getInstance().getUserInfo() != null && StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())){
                userId = AppContext.getInstance().getUserInfo().getId();
            }else{
                userId = null;
            }
            // A blank courseId sends nothing and leaves the adapter in its current state.
            if(StringUtils.notBlank(courseId))
                send(userId, courseId);
        }else{
            mAdapter.setState(1);
        }
    }

    @Override
    public void initListener() {

    }

    public void send(String userId,String courseId){
        ZhiApi.courseInformation(userId,courseId,3,"asc",1,20, new JsonResponseCallback<BizResult>() {
            @Override
            public void onSuccess(final int statusCode, BizResult body) {
                try {
                    if (body != null && body.isState() == 1 && body.getExcuCode() == 1) {
                        CourseModel courseModel = JSON.parseObject(body.getData(),CourseModel.class);
                        if(courseModel!=null){
                            // The model is posted before its content is checked, so subscribers
                            // receive it even when the introduction text is blank.
                            EventBus.getDefault().post(courseModel);
                            if(courseModel.getCourseContent()!=null && StringUtils.notBlank(courseModel.getCourseContent().getCourseContent())){
                                fillUI(courseModel.getCourseContent());
                            }else{
                                mAdapter.setState(3);
                            }
                        }else{
                            mAdapter.setState(3);
                        }

                    } else {
                        mAdapter.setState(3);
                    }
                } catch (Exception e) {
                    // Any exception while parsing or filling shows a toast and falls back to state
                    // 1, the same state that onFailure sets.
                    e.printStackTrace();
                    ToastUtils.showToast(PresentationFragment.this.getActivity(), "数据错误");
                    mAdapter.setState(1);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                mAdapter.setState(1);
            }
        });

    }
    private void fillUI(CourseModel.CourseContent courseContent) {
        // Only the first non-null content is kept. Later successful reloads do not replace it.
        if (mAdapter.courseContent == null) {
            mAdapter.setCourseContent(courseContent);
            mAdapter.setState(0);
        }
    }

    @Override
    public void onSingleViewClick(View v) {
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!isHidden()){
            initData();
        }
    }
}
