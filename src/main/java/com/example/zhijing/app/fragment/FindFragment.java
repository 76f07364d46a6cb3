package com.example.zhijing.app.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.banner.BannerModel;
import com.example.zhijing.app.fragment.adapter.findfragmentadapter.FindFragmentRvAdapter;
import com.example.zhijing.app.fragment.details.CourseDetailssActivity;
import com.example.zhijing.app.fragment.details.CourseListActivity;
import com.example.zhijing.app.fragment.model.ClassifyBean;
import com.example.zhijing.app.fragment.model.CourseListBean;
import com.example.zhijing.app.fragment.model.CouseModel;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.search.SearchReadActivity;
import com.example.zhijing.app.ui.MainActivity;
import com.example.zhijing.app.ui.user.UserMessageActivity;
import com.example.zhijing.app.user.model.CouponModel;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.utils.WindowUtils;
import com.example.zhijing.app.widget.CommonRecyclerView;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragmentV4 {


    private SwipeRefreshLayout swipeRefreshLayout;
    private CommonRecyclerView recyclerView;
    private FindFragmentRvAdapter adapter;
    private LoadingLayout loadingLayout;
    private WindowUtils windowUtils;
    private LinearLayout layout_musicWindow;
    List<BannerModel> list;
    private boolean isPrepare = false;
    private boolean isVisible = false;
    private boolean bannerState = false;
    private boolean courseListState = false;
    private List<ClassifyBean> classifyBeanList;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find, null, false);
    }

    @SuppressLint("CutPasteId")
    @Override
    public void initView(View currentView) {
        loadingLayout = (LoadingLayout) currentView.findViewById(R.id.fragment_find_loading);
        layout_musicWindow = (LinearLayout) currentView.findViewById(R.id.fragment_find_musicWindow);
        swipeRefreshLayout = (SwipeRefreshLayout) currentView.findViewById(R.id.fragment_find_refreshlayout);
        Utils.setSwipeRefreshColor(swipeRefreshLayout);

        Utils.getWindowView(getContext()).setvisibility(layout_musicWindow);

        recyclerView = (CommonRecyclerView) currentView.findViewById(R.id.fragment_find_recyclerview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1, 1, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setView(layout_musicWindow);


    }

    @Override
    public void initData() {
        adapter = new FindFragmentRvAdapter(getContext());
        recyclerView.setAdapter(adapter);
        requestHeadClassifyData();

        requestBannerData();
        requestData();
        initMessageView();

        isPrepare = true;
    }
    private void requestCouponList() {
        if (AppContext.getInstance().getUserInfo() == null || AppContext.getInstance().getUserInfo().getId() == null) {
            return;
        }
        ZhiApi.unreadCoupons(AppContext.getInstance().getUserInfo().getId(),
                new JsonResponseCallback<BizResult>() {
                    @Override
                    public void onSuccess(int statusCode, BizResult body) {
                        if (body.getExcuCode() != 1 || body.getState() != 1 || body.getData().equals("false")) {
                            return;
                        }
                        final List<CouponModel> CouponModelList = JSON.parseArray(body.getData(), CouponModel.class);
                        if (CouponModelList == null) {
                            return;
                        }
                        Dialog couponDialog = DialogUtil.couponDialog(getActivity(), CouponModelList);
                        if (couponDialog != null) {
                            couponDialog.show();
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }
                });
    }
    private void requestBannerData() {
        ZhiApi.bannerFromV2_4(new JsonResponseCallback<BizResult>() {
            @Override
            public void onSuccess(int statusCode, BizResult body) {
                bannerState = true;
                if (body.getExcuCode() == 1 && body.getState() == 1 && body.getErrorCode() == 10001) {
                    if (body.getData() != null) {
                        list = JSON.parseArray(body.getData(), BannerModel.class);
                        adapter.setHeadClassifyData(classifyBeanList, list);
                    }
                }
                stopRefresh();
            }

            @Override
            public void onFailure(String errorMsg) {
                bannerState = true;
                stopRefresh();
            }
        });
    }
    private void requestHeadClassifyData(){
        classifyBeanList=new ArrayList<>();
        classifyBeanList.add(new ClassifyBean(getResources().getString(R.string.qinzijiaoyu), R.drawable.qinzijiaoyu, 1));//亲子教育
        classifyBeanList.add(new ClassifyBean(getResources().getString(R.string.qingganzhuanqu), R.drawable.qingganzhuanqu, 4));//情感专区
        classifyBeanList.add(new ClassifyBean(getResources().getString(R.string.zoujinmingxiao), R.drawable.zoujinmingxiao, 3));//走进名校
        classifyBeanList.add(new ClassifyBean(getResources().getString(R.string.xinzhixueyuan), R.drawable.xinzhixueyuan, 2));//心智学院
        classifyBeanList.add(new ClassifyBean(getResources().getString(R.string.qita), R.drawable.qita, 5));//其他
    }

    private void refreshData() {
        if (!NetUtils.isConnected(getActivity())) {
            bannerState = true;
            courseListState = true;
            stopRefresh();
        } else {
            bannerState = false;
            courseListState = false;
            requestBannerData();
            requestData();
        }
    }
    @Override
    public void initListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        loadingLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.setErrorType(2);
                refreshData();
            }
        });
        adapter.setItemClickLitener(new FindFragmentRvAdapter.RecycerViewItemOnClickListener() {
            @Override
            public void onItemClick(int position, int viewType) {

                switch (viewType) {
                    //	某课程子类列表
                    case 1:
                        CourseListBean courseListBean = (CourseListBean) adapter.getList().get(position);
                        String groupName = courseListBean.getGroupName();
                        int tagId = courseListBean.getChildTagId();
                        Intent intent = new Intent(getContext(), CourseListActivity.class);
                        intent.putExtra("mainTag", "" + tagId);
                        intent.putExtra("TagName", groupName);
                        getContext().startActivity(intent);

                        break;
                    //	推荐课程
                    case 3:
                        CourseListBean courseListBean1 = (CourseListBean) adapter.getList().get(position);
                        int courseId = courseListBean1.getCourseId();
                        Intent intentCourse = new Intent(getContext(), CourseDetailssActivity.class);
                        intentCourse.putExtra("courseId", "" + courseId);
                        intentCourse.putExtra("flag", 0);
                        getContext().startActivity(intentCourse);
                        break;
                    //	热卖专区
                    case 4:
                        CourseListBean courseListBean2 = (CourseListBean) adapter.getHotList().get(position);
                        int courseId1 = courseListBean2.getCourseId();
                        Utils.showLog("courseId:" + courseId1);
                        Intent intentDetailss = new Intent(getContext(), CourseDetailssActivity.class);
                        intentDetailss.putExtra("courseId", "" + courseId1);
                        intentDetailss.putExtra("flag", 0);
                        getContext().startActivity(intentDetailss);
                        break;
                    //	各个栏目
                    case 5:
                        ClassifyBean classifyBean = classifyBeanList.get(position);
                        Intent intent1 = new Intent(getContext(), CourseListActivity.class);
                        intent1.putExtra("mainTag", "" + classifyBean.getTagId());
                        intent1.putExtra("TagName", classifyBean.getClassifyName());
                        getContext().startActivity(intent1);
                        break;
                    //	搜索
                    case 6:
                        getContext().startActivity(new Intent(getContext(), SearchReadActivity.class));
                        break;
                    //	查看消息
                    case 7: // 通知
                        if (Utils.toLogin(getActivity())) {
                            startActivity(new Intent(getActivity(), UserMessageActivity.class));
                        }
                        break;
                    default:
                        break;
                }


            }
        });
    }

    //发现页
    private void stopRefresh() {
        if (swipeRefreshLayout.isRefreshing() && bannerState && courseListState) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (!NetUtils.isConnected(getActivity())) {
            if (adapter.getItemCount() == 0) {
                loadingLayout.setVisibility(View.VISIBLE);
                loadingLayout.setErrorType(1);
            } else {
                loadingLayout.setVisibility(View.GONE);
            }
        } else {
            loadingLayout.setVisibility(View.GONE);
        }

    }

    public void initMessageView() {
        if (!TextUtils.isEmpty(AppContext.getInstance().getUserInfo().getUsername())) {
            ZhiApi.getMessageNum(AppContext.getInstance().getUserInfo().getUsername(), new JsonResponseCallback<BizResult>() {
                @Override
                public void onFailure(String errorMsg) {

                }
                @Override
                public void onSuccess(int statusCode, BizResult body) {
                    if (body != null) {
                        if (body.getState() == 1 && body.getExcuCode() == 1) {
                            String numStr = body.getData();
                            AppContext.getInstance().readNum = Integer.parseInt(numStr);
                            setRed_numSign();
                            MainActivity.setTabWidget(AppContext.getInstance().readNum);
                        }
                    }
                }
            });
        }
    }

    private void setRed_numSign() {
        if (AppContext.getInstance().readNum == 0) {
            adapter.setRed_numSign(R.drawable.mes_s);
        } else {
            adapter.setRed_numSign(R.drawable.mes);
        }
    }

    private void requestData() {
        ZhiApi.getFindCourseList(new JsonResponseCallback<BizResult>() {
            @Override
            public void onSuccess(int statusCode, BizResult body) {
                courseListState = true;
                if (body.getExcuCode() == 1 && body.getState() == 1 && body.getErrorCode() == 10001) {
                    if (body.getData() != null) {
                        List<CouseModel> couseModelList = JSON.parseArray(body.getData(), CouseModel.class);
                        adapter.setList(couseModelList);
                    }
                }
                stopRefresh();
            }

            @Override
            public void onFailure(String errorMsg) {
                courseListState = true;
                stopRefresh();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            Utils.getWindowView(getContext()).setvisibility(layout_musicWindow);
            setRed_numSign();
            requestCouponList();
        }
        if (AppContext.getInstance().statusFlag == 1) {
            requestHeadClassifyData();
            requestBannerData();
            requestData();
            initMessageView();
            AppContext.getInstance().statusFlag = 0;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.getWindowView(getContext()).visibility(layout_musicWindow);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);


        if (hidden == false && isPrepare) {
            requestCouponList();
            setRed_numSign();
            Utils.getWindowView(getContext()).setvisibility(layout_musicWindow);
        } else {
            Utils.getWindowView(getContext()).visibility(layout_musicWindow);
        }
    }
}
