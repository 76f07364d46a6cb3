package com.example.zhijing.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.adapter.CommunityAdapter;
import com.example.zhijing.app.fragment.details.CommunityDetilActivity;
import com.example.zhijing.app.fragment.model.CommunityList;
import com.example.zhijing.app.fragment.model.CommunityModel;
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

public class CommunityFragment extends BaseListFragment<CommunityModel> implements View.OnClickListener {
    private ImageView head_message;

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_community, container, false);
    }

    @Override
    protected void abnormal_login(int errorCode) {
        ErrorUtils.errorDispose(errorCode);
    }

    @Override
    public void initView(View currentView) {
        super.initView(currentView);
        Utils.getWindowView(getContext()).setvisibility(mView);
        head_message = (ImageView) currentView.findViewById(R.id.community_message);
    }

    @Override
    public void initData() {
        super.initData();
        message();
    }

    @Override
    public void initListener() {
        super.initListener();
        head_message.setOnClickListener(this);
    }

    @Override
    protected ListBaseAdapter<CommunityModel> getListAdapter() {
        return new CommunityAdapter(getContext());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void sendRequestData() {
        super.sendRequestData();
        if (NetUtils.isConnected(getActivity())) {
            ZhiApi.topicList(mCurrentPage, getPageSize(), mHandler);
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
    protected ListEntity<CommunityModel> parseList(String t) throws Exception {
        CommunityList list = JsonParseUtils.fromJson(t, CommunityList.class);
        return (list == null ? null : list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.community_message:
            if (Utils.toLogin(getActivity())) {
                startActivity(new Intent(getActivity(), UserMessageActivity.class));
            }
            break;
        default:
            break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        if (position < mAdapter.getDataSize()) {
            Intent intent = new Intent(getActivity(), CommunityDetilActivity.class);
            intent.putExtra("topic_id", ((CommunityModel) mAdapter.getData().get(position)).getTopicId());
            intent.putExtra("topics_title", ((CommunityModel) mAdapter.getData().get(position)).getTitle());
            startActivity(intent);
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
            message();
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
            message();
        }
    }

    public void message() {
        if (head_message != null) {
            int readNum = AppContext.getInstance().readNum;
            MainActivity.setTabWidget(AppContext.getInstance().readNum);
            if (readNum > 0) {
                head_message.setImageResource(R.drawable.faxian_mes_s);
            } else {
                head_message.setImageResource(R.drawable.faxian_mes);
            }
        }
    }
}
