/*
 * Shows the user's bought columns as a paged list on top of BaseListFragment. sendRequestData asks
 * ZhiApi for the current page and gives it the base class's mHandler. parseList turns the response
 * into a BoughtModelList and switches the empty panel through noDate, and onItemClick opens
 * ReadActivity for the tapped column. The request runs again on every onResume and on refresh. The
 * window view tied to mView gets setvisibility when the fragment shows and visibility when it
 * pauses or is hidden.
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
import com.example.zhijing.app.fragment.details.ReadActivity;
import com.example.zhijing.app.fragment.details.SubscribeColumnActivity;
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

public class BoughtFragment extends BaseListFragment<BoughtModel> {

	private BoughtAdapter adapter;
	private BoughtModelList entityList;
	private List<BoughtModel> boughtList;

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
		View view = inflater.inflate(R.layout.fragment_bought, container, false);
		nodate = (RelativeLayout) view.findViewById(R.id.bought_nodate_layout);
		loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
		tv_error_layout = (TextView) view.findViewById(R.id.tv_error_layout);
		btnNoDate = (Button) view
				.findViewById(R.id.btn_subscribe_nodate);
		// The empty-state button opens SubscribeColumnActivity.
		btnNoDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent subscribe = new Intent(getContext(),
						SubscribeColumnActivity.class);
				getActivity().startActivity(subscribe);
			}
		});
		return view;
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
	protected ListBaseAdapter<BoughtModel> getListAdapter() {
		adapter = new BoughtAdapter(getContext());
		return adapter;
	}

	@Override
	protected ListEntity<BoughtModel> parseList(String result) throws Exception {
		// A null parse result and an empty list both show the empty panel, and a non-empty list
		// hides it; the result, even null, is still returned to the base class.
		entityList = JsonParseUtils.fromJson(result, BoughtModelList.class);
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
		// Reads the adapter's loaded items; a tap at or past their end opens nothing.
		final ArrayList<BoughtModel> list = mAdapter.getData();
		if (position < list.size()) {
			Intent intent = new Intent(getContext(), ReadActivity.class);
			// String.valueOf turns a null id into the text "null" instead of throwing.
			intent.putExtra("columnId", String.valueOf(list.get(position).getId()));
			intent.putExtra("columnTitle", list.get(position).getColumnName());
			intent.putExtra("courseTitle", getResources().getString(R.string.all_course));
			intent.putExtra("type", 2);
			// SINGLE_TOP reuses a ReadActivity already on top of the task, handing it this intent
			// through onNewIntent instead of stacking a second copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			getContext().startActivity(intent);
		}
	}

	@Override
	protected void sendRequestData() {
		super.sendRequestData();
		if (NetUtils.isConnected(getActivity())) {
			// A user with an empty id is queried as "0"; either way the current page number and
			// page size go with the request.
			if (TextUtils.isEmpty(AppContext.getInstance().getUserInfo().getId())) {
				ZhiApi.getBoughtSubList("0", mCurrentPage, getPageSize(), mHandler);
			} else {
				ZhiApi.getBoughtSubList(AppContext.getInstance().getUserInfo().getId(),
						mCurrentPage, getPageSize(), mHandler);
			}
		} else {
			// With no network it hides the empty panel, ends the loading state, shows a fixed
			// toast and sets the error layout to type 1.
			noDate(true);
			executeOnLoadFinish();
			ToastUtils.showToast(getActivity(),
					"\u5f53\u524d\u65e0\u7f51\u7edc\uff0c\u8bf7\u68c0\u6d4b\u624b\u673a\u8bbe\u5907");
			mErrorLayout.setErrorType(1);
		}
	}

	/**
	 * true means data is present and only hides the empty panel; false also hides the loading view
	 * and error text so the empty panel shows alone.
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
		// Runs after the base handling, so the empty panel ends up visible.
		noDate(false);

	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isHidden()) {
			Utils.getWindowView(getContext()).setvisibility(mView);
		}
		// Reloads on every resume, so coming back to the screen refreshes the list.
		sendRequestData();
	}

	@Override
	public void onPause() {
		super.onPause();
		Utils.getWindowView(getContext()).visibility(mView);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Show and hide transactions do not call onPause or onResume, so the window view is
		// toggled here as well.
		if (hidden) {
			Utils.getWindowView(getContext()).visibility(mView);
		} else {
			Utils.getWindowView(getContext()).setvisibility(mView);
		}
	}

	/**
	 * Public entry for reloading the current page.
	 */
	public void refresh() {
		sendRequestData();
	}
}
