/*
 * Shows the user's bought salon courses as a paged list on top of BaseListFragment.
 * sendRequestData asks ZhiApi for the current page, passing mHandler, and parseList turns a JSON
 * message into a QualityCoursesModelList while switching the empty-state placeholder through
 * noDate. Tapping a row opens SalonDetailsActivity, and the placeholder's button opens
 * SalonActivity. onResume and refresh both re-send the request, and the lifecycle and hidden-state
 * callbacks call setvisibility or visibility on Utils.getWindowView with mView.
 */
package com.example.zhijing.app.fragment.bought;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.details.SalonActivity;
import com.example.zhijing.app.fragment.details.SalonDetailsActivity;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.utils.ErrorUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseListFragment;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class SalongCoursesFragment extends BaseListFragment<QualityCoursesModel> {

    private QualityCoursesAdapter adapter;
    private TextView tv_error_layout;
    private QualityCoursesModelList entityList;
    private RelativeLayout nodate;
    private Button btnNoDate;
    private List<QualityCoursesModel> qualitycoursesList;
    private LoadingLayout loadingLayout;

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_salongcourses, container, false);
        // These views are only found here, so noDate relies on getContentView having run first;
        // before that the fields are null.
        tv_error_layout = (TextView) view.findViewById(R.id.tv_error_layout);
        nodate = (RelativeLayout) view.findViewById(R.id.qualitycourses_nodate_layout);
        btnNoDate = (Button) view.findViewById(R.id.btn_qualitycourses_nodate);
        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);

        btnNoDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 创建意图
                Intent microIntent = new Intent(getContext(), SalonActivity.class);
                // With SINGLE_TOP, an existing SalonActivity at the top of the task is reused
                // instead of stacking a second copy.
                microIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getActivity().startActivity(microIntent);
            }
        });

        return view;
    }

    @Override
    protected void abnormal_login(int code) {
        // Login error codes are handed straight to ErrorUtils.errorDispose with no handling of
        // their own.
        ErrorUtils.errorDispose(code);
    }

    @Override
    public void initView(View currentView) {
        super.initView(currentView);
        Utils.getWindowView(getContext()).setvisibility(mView);
    }



    @Override
    protected ListBaseAdapter<QualityCoursesModel> getListAdapter() {
        adapter = new QualityCoursesAdapter(getContext());
        return adapter;
    }

    @Override
    protected ListEntity<QualityCoursesModel> parseList(String message) throws Exception {
        entityList = JsonParseUtils.fromJson(message, QualityCoursesModelList.class);
        if (entityList != null) {
            // An empty list shows the placeholder and any non-empty list hides it; the entity is
            // returned either way.
            if(entityList.getList().size() == 0){
                noDate(false);
            }else {
                noDate(true);
            }
            return entityList;
        } else {
            // A message that parses to null also shows the placeholder, and null is returned to
            // the base list.
            noDate(false);
            return null;
        }
    }
    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        ArrayList<QualityCoursesModel> data = mAdapter.getData();
        // Only positions inside the adapter data open details: with 5 items, position 5 is
        // ignored.
        if (position < data.size()) {
            Intent intent = new Intent(getContext(), SalonDetailsActivity.class);
            // The detail screen gets both the salon id and the course id of the tapped row.
            intent.putExtra("salonId", data.get(position).getSalonId());
            intent.putExtra("courseId", data.get(position).getId());
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getContext().startActivity(intent);
        }
    }

    @Override
    protected void sendRequestData() {
        super.sendRequestData();
        if (NetUtils.isConnected(getActivity())) {
            // An empty or null user id is sent as "0" instead of being skipped.
            if (TextUtils.isEmpty(AppContext.getInstance().getUserInfo().getId())) {
                ZhiApi.getBoughtSalonList("0", mCurrentPage, getPageSize(), mHandler);
            } else {
                ZhiApi.getBoughtSalonList(AppContext.getInstance().getUserInfo().getId(), mCurrentPage, getPageSize(), mHandler);
            }
        } else {
            // 提示无网络连接
            noDate(true);
            executeOnLoadFinish();
            ToastUtils.showToast(getActivity(), "当前无网络，请检测手机设备");
            // 将原来的视图隐藏占位图显示
            mErrorLayout.setErrorType(1);
        }
    }

    /**
     * Here have being true means data exists and only hides the placeholder; false also hides the
     * loading layout and the error text before showing the placeholder.
     */
    private void noDate(boolean have) {
        if (have) {
            nodate.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            tv_error_layout.setVisibility(View.GONE);
            nodate.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void boughtReceiver() {
        super.boughtReceiver();
        // Each time boughtReceiver runs, the placeholder is shown after the base handling.
        noDate(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // setvisibility only runs when the fragment is visible, but the request on the next line
        // is sent on every resume, hidden or not.
        if (!isHidden()) {
            Utils.getWindowView(getContext()).setvisibility(mView);
        }
        sendRequestData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing calls visibility, the same call made when the fragment becomes hidden.
        Utils.getWindowView(getContext()).visibility(mView);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            Utils.getWindowView(getContext()).visibility(mView);
        } else {
            Utils.getWindowView(getContext()).setvisibility(mView);
        }
    }

    /**
     * Re-runs the same request for the current mCurrentPage; it does not reset paging.
     */
    public void refresh() {
        sendRequestData();
    }

}
