/*
 * Loads the follow-and-fans data for the "targetId" argument and shows only its fans list, through
 * a Fragment_FansAdapter built with mode 0. sendRequestData gives the target id to the adapter
 * and, when online, requesData calls ZhiApi.followAndFansList with the current user id. An empty
 * or failed reply hides the list and shows error type 3. onResume refetches whenever the fragment
 * is visible. The lifecycle hooks call setvisibility on the shared window view when the fragment
 * appears, and visibility when it pauses or is hidden.
 */
package com.example.zhijing.app.fragment.details.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.details.fragmetn.adapter.Fragment_FansAdapter;
import com.example.zhijing.app.fragment.details.fragmetn.model.FollowAndFansModel;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.utils.ErrorUtils;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseListFragment;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

public class FansFragment extends BaseListFragment<FollowAndFansModel> {

    /**
     * Set in getContentView; used by getListAdapter and the connectivity check.
     */
    private Context mcontext;
    private String targetId;
    private Fragment_FansAdapter adapter;
    private String userId;

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.fragment_fans, container, false);
        mcontext = getContext();
        return currentView;
    }
    @Override
    public void initView(View currentView) {
        super.initView(currentView);
        Utils.getWindowView(getContext()).setvisibility(mView);
    }

    @Override
    protected void abnormal_login(int errorCode) {
        ErrorUtils.errorDispose(errorCode);
    }

    @Override
    protected void sendRequestData() {
        super.sendRequestData();
        targetId = getArguments().getString("targetId");
        // The target id is read from the arguments again on every request and reaches the adapter
        // only once getListAdapter has created it.
        if (adapter != null) {
            adapter.setMtargetId(targetId);
        }
        if (NetUtils.isConnected(mcontext)) {
            requesData();
        } else {
            executeOnLoadFinish();
            // Offline: stops loading and shows error type 1 without calling the API.
            mErrorLayout.setErrorType(1);
        }
    }

    public void requesData() {
        if (AppContext.getInstance().getUserInfo() != null && StringUtils.notBlank(AppContext
                .getInstance().getUserInfo().getId())) {
            userId = AppContext.getInstance().getUserInfo().getId();
        } else {
            // A guest is sent as an empty user id, not null.
            userId = "";
        }
        ZhiApi.followAndFansList(targetId, userId, new JsonResponseCallback<BizResult>() {
            @Override
            public void onSuccess(int statusCode, BizResult body) {
                // Data is accepted only when isState() and getExcuCode() are both 1 and the
                // payload is not the literal text "false".
                if (body.isState() == 1 && body.getExcuCode() == 1 && !body.getData().equals("false")) {
                    FollowAndFansModel followAndfans = JSON.parseObject(body.getData(),
                            FollowAndFansModel.class);
                    if (followAndfans.getFansList() != null && followAndfans.getFansList().size() > 0) {
                        // Only the fans part of the reply is used; it goes to the adapter through
                        // setFanslist.
                        adapter.setFanslist(followAndfans.getFansList());
                        executeOnLoadFinish();
                    } else {
                        executeOnLoadFinish();
                        // An empty fans list is shown like a failed request: list hidden, error
                        // layout visible with type 3.
                        ViewUtils.setGone(mListView);
                        ViewUtils.setVisible(mErrorLayout);
                        mErrorLayout.setErrorType(3);
                    }
                } else {
                    executeOnLoadFinish();
                    ViewUtils.setGone(mListView);
                    ViewUtils.setVisible(mErrorLayout);
                    mErrorLayout.setErrorType(3);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                executeOnLoadFinish();
                ViewUtils.setGone(mListView);
                ViewUtils.setVisible(mErrorLayout);
                mErrorLayout.setErrorType(3);
            }
        });
    }

    @Override
    protected ListBaseAdapter<FollowAndFansModel> getListAdapter() {
        // This fragment passes mode 0; FollowFragment passes 1 to the same adapter class.
        adapter = new Fragment_FansAdapter(mcontext, 0);
        return adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            // Each resume while visible refetches the list.
            sendRequestData();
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
        // Hiding calls visibility and showing calls setvisibility on the window view, the same
        // pair used by onPause and onResume.
        if (hidden) {
            Utils.getWindowView(getContext()).visibility(mView);
        } else {
            Utils.getWindowView(getContext()).setvisibility(mView);
        }
    }
}
