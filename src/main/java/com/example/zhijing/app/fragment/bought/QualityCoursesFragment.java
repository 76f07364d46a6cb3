/*
 * Shows the user's bought elite courses as a paged list on top of BaseListFragment, in the same
 * pattern as BoughtFragment. sendRequestData fetches the current page through
 * ZhiApi.getBoughtEliteList into mHandler. parseList turns the response into a
 * QualityCoursesModelList and uses noDate to show or hide the empty panel, and onItemClick opens
 * MicroCourseDetailsActivity. Every onResume and refresh runs the request again, and the window
 * view for mView follows the fragment's visibility.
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
import com.example.zhijing.app.fragment.details.MicroCourseActivity;
import com.example.zhijing.app.fragment.details.MicroCourseDetailsActivity;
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

public class QualityCoursesFragment extends BaseListFragment<QualityCoursesModel> {

	private QualityCoursesAdapter adapter;
	private QualityCoursesModelList entityList;
	private List<QualityCoursesModel> qualitycoursesList;

	/**
	 * Empty-state panel: noDate(false) shows it and noDate(true) hides it.
	 */
	private RelativeLayout nodate;
	private Button btnNoDate;
	private LoadingLayout loadingLayout;
	private TextView tv_error_layout;

	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_qualitycourses, container,
				false);
		tv_error_layout = (TextView) view.findViewById(R.id.tv_error_layout);
		nodate = (RelativeLayout) view
				.findViewById(R.id.qualitycourses_nodate_layout);
		btnNoDate = (Button) view.findViewById(R.id.btn_qualitycourses_nodate);
		loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
		// The empty-state button opens MicroCourseActivity to browse courses.
		btnNoDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent micro = new Intent(getContext(), MicroCourseActivity.class);
				getActivity().startActivity(micro);
			}
		});
		return view;
	}

	@Override
	protected void abnormal_login(int errorCode) {
		ErrorUtils.errorDispose(errorCode);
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
	protected ListEntity<QualityCoursesModel> parseList(String result)
			throws Exception {
		// A null result or an empty list shows the empty panel, and a non-empty list hides it; the
		// result is returned to the base class either way.
		entityList = JsonParseUtils.fromJson(result, QualityCoursesModelList.class);
		if (entityList != null) {
			if (entityList.getList().size() == 0) {
				noDate(false);
			} else {
				noDate(true);
			}
		} else {
			noDate(false);
		}

		return entityList;
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Taps at or past the end of the loaded items open nothing.
		final ArrayList<QualityCoursesModel> list = mAdapter.getData();
		if (position < list.size()) {
			Intent intent = new Intent(getContext(), MicroCourseDetailsActivity.class);
			// The item's eliteId and id travel as the eliteId and courseId extras.
			intent.putExtra("eliteId", list.get(position).getEliteId());
			intent.putExtra("courseId", list.get(position).getId());
			// SINGLE_TOP reuses a MicroCourseDetailsActivity already on top of the task instead of
			// starting a second one.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			getContext().startActivity(intent);
		}
	}

	@Override
	protected void sendRequestData() {
		super.sendRequestData();
		if (NetUtils.isConnected(getActivity())) {
			// A user with an empty id is queried as "0"; the current page number and page size go
			// with either request.
			if (TextUtils.isEmpty(AppContext.getInstance().getUserInfo().getId())) {
				ZhiApi.getBoughtEliteList("0", mCurrentPage, getPageSize(), mHandler);
			} else {
				ZhiApi.getBoughtEliteList(AppContext.getInstance().getUserInfo().getId(),
						mCurrentPage, getPageSize(), mHandler);
			}
		} else {
			// Offline: hide the empty panel, end loading, show a fixed toast and set the error
			// layout to type 1.
			noDate(true);
			executeOnLoadFinish();
			ToastUtils.showToast(getActivity(),
					"\u5f53\u524d\u65e0\u7f51\u7edc\uff0c\u8bf7\u68c0\u6d4b\u624b\u673a\u8bbe\u5907");
			mErrorLayout.setErrorType(1);
		}
	}

	/**
	 * true only hides the empty panel; false hides the loading view and error text too, leaving
	 * the empty panel alone on screen.
	 */
	private void noDate(boolean flag) {
		if (flag) {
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
		// Called after the base handling, so the empty panel is left showing.
		noDate(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isHidden()) {
			Utils.getWindowView(getContext()).setvisibility(mView);
		}
		// The list is fetched again each time the fragment resumes.
		sendRequestData();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with setvisibility in onResume and initView.
		Utils.getWindowView(getContext()).visibility(mView);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding or showing by fragment transaction skips onPause and onResume, so the window view
		// is switched here too.
		if (hidden) {
			Utils.getWindowView(getContext()).visibility(mView);
		} else {
			Utils.getWindowView(getContext()).setvisibility(mView);
		}
	}

	/**
	 * Public entry that reloads the current page.
	 */
	public void refresh() {
		sendRequestData();
	}
}
