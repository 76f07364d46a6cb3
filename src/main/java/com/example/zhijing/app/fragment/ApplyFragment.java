package com.example.zhijing.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.adapter.ApplyListAdapter;
import com.example.zhijing.app.fragment.details.CourseApplyActivity;
import com.example.zhijing.app.fragment.details.fragmetn.model.ApplyList;
import com.example.zhijing.app.fragment.details.fragmetn.model.ApplyModel;
import com.example.zhijing.app.fragment.model.ApplyEntity;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.ui.MainActivity;
import com.example.zhijing.app.ui.user.UserMessageActivity;
import com.example.zhijing.app.utils.ErrorUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseListFragment;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class ApplyFragment extends BaseListFragment<ApplyModel> implements View.OnClickListener {

    private ApplyListAdapter adapter;

    private List<ApplyEntity> list;
    private View mBaseView;
    private ImageView apply_message;

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.activity_applay, null);
        return mBaseView;
    }

    @Override
    protected void abnormal_login(int errorCode) {
        ErrorUtils.errorDispose(errorCode);
    }

    @Override
    public void initView(View currentView) {
        super.initView(currentView);
        Utils.getWindowView(getContext()).setvisibility(mView);
        apply_message = (ImageView) currentView.findViewById(R.id.apply_message);
        int readNum = AppContext.getInstance().readNum;
        if (readNum > 0) {
            apply_message.setImageResource(R.drawable.faxian_mes_s);
        }
        apply_message.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        list = new ArrayList<ApplyEntity>();
        IntentFilter mFilter = new IntentFilter("com.lyre.teacher.app.module.ACTION_REFRESH_NOTICE_LIST");
        getActivity().registerReceiver(mReceiver, mFilter);
    }

    @Override
    protected ListBaseAdapter<ApplyModel> getListAdapter() {
        adapter = new ApplyListAdapter(getContext());
        return adapter;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void sendRequestData() {
        super.sendRequestData();
        if (NetUtils.isConnected(getActivity())) {
            ZhiApi.signUpZjData(mCurrentPage, getPageSize(), mHandler);
        } else {
            if (mAdapter.getDataSize() > 0) {
                mAdapter.setState(6);
                mAdapter.clear();
            }
            executeOnLoadFinish();
            ToastUtils.showToast(getActivity(), "当前无网络，请检测手机设备");
            mErrorLayout.setErrorType(1);
        }
    }

    @Override
    protected ListEntity<ApplyModel> parseList(String t) throws Exception {
        ApplyList list = JsonParseUtils.fromJson(t, ApplyList.class);
        return (list == null ? null : list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        if (position < adapter.getDataSize() && adapter.getData().get(position) != null) {
            ApplyModel model = (ApplyModel) adapter.getData().get(position);
            Intent intent = new Intent(getActivity(), CourseApplyActivity.class);
            intent.putExtra("id", model.getId());
            intent.putExtra("courseName", model.getCourseName());
            intent.putExtra("cover", model.getCover());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.apply_message:
            if (Utils.toLogin(getActivity())) {
                startActivity(new Intent(getActivity(), UserMessageActivity.class));
            }
            break;
        default:
            break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppContext.getInstance().statusFlag == 1) {
            sendRequestData();
            AppContext.getInstance().statusFlag = 0;
        }
        if (!isHidden()) {
            Utils.getWindowView(getContext()).setvisibility(mView);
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
        if (hidden) {
            Utils.getWindowView(getContext()).visibility(mView);
        } else {
            Utils.getWindowView(getContext()).setvisibility(mView);
            setRed_numSign();
        }
    }

    public void setRed_numSign() {
        MainActivity.setTabWidget(AppContext.getInstance().readNum);
        if (AppContext.getInstance().readNum == 0) {
            apply_message.setImageResource(R.drawable.faxian_mes);
        } else {
            apply_message.setImageResource(R.drawable.faxian_mes_s);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("com.lyre.teacher.app.module.ACTION_REFRESH_NOTICE_LIST")
                    && apply_message != null) {
                setRed_numSign();
            }
        }
    };
}
