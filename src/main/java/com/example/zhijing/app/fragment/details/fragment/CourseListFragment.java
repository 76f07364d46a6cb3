/*
 * Shows a paged list of courses for a tag pair in the base class's refreshable list, and opens a
 * course's detail screen on tap. sendRequestData reads mainTag, secTag and TagFlag from the
 * arguments. When the device is online and mainTag is not blank, it calls requestData; when
 * offline, it shows error type 1 and finishes loading. The reply's data JSON is parsed into
 * CourseListModel, and its info list goes to the base through executeOnLoadDataSuccess. Every
 * failed or empty path sets adapter state 0 and passes null instead.
 */
package com.example.zhijing.app.fragment.details.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.example.zhijing.app.fragment.details.CourseDetailssActivity;
import com.example.zhijing.app.fragment.details.adapter.CourseListAdapter;
import com.example.zhijing.app.fragment.details.model.CourseListModel;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.utils.ErrorUtils;
import com.seldeno.mayi.design.base.BaseRecycleViewFragment;
import com.seldeno.mayi.design.base.RecycleBaseAdapter;
import com.seldeno.mayi.design.base.SwipeRefreshViewControl;
import com.seldeno.mayi.design.widget.MySwipeRefreshLayout;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

import java.util.List;

public class CourseListFragment extends BaseRecycleViewFragment<CourseListModel.Info> implements SwipeRefreshViewControl{
	private  CourseListAdapter courseListAdapter;
    private List<CourseListModel.Info>  courseInfo;
	private CourseListModel  courseListModel;
	private LinearLayout mView;
	private  String TagFlag;
	private String  mainTag;
	private String  secTag;
	public CourseListFragment() {
	}
	/**
	 * Only forwards to setmView in the base class.
	 */
	public void setView(LinearLayout mView) {
		setmView(mView);

	}

	@Override
	protected void abnormal_login(int code) {
		ErrorUtils.errorDispose(code);
	}

	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean useSingleState() {
		return true;
	}
	@Override
	protected boolean isNeedListDivider() {
		return false;
	}
	@Override
	public MySwipeRefreshLayout getSwipeRefreshView() {
		return this.mSwipeRefresh;
	}
	@Override
	protected boolean isNeedRefresh() {
		return true;
	}

	@Override
	protected RecycleBaseAdapter getListAdapter() {
		courseListAdapter = new CourseListAdapter(getActivity());
		return courseListAdapter;
	}

	@Override
	public void initView(View currentView) {
        super.initView(currentView);
    }

	@Override
	protected void sendRequestData() {
		super.sendRequestData();
		// getArguments() must be non-null here. TagFlag is read into the field that requestData
		// sends, so it has to be read before that call.
		mainTag = getArguments().getString("mainTag");
        TagFlag=getArguments().getString("TagFlag");
		secTag=getArguments().getString("secTag");
		if(NetUtils.isConnected(getActivity())){
			if (StringUtils.notBlank(mainTag)) {
				requestData(mainTag,secTag);
			}
		}else{
			mErrorLayout.setErrorType(1);
			executeOnLoadFinish();
		}

	}

	public void requestData(String mainTag, String secTag) {
      // Asks for page mCurrentPage with getPageSize() entries. isState() and getExcuCode() must
      // both equal 1 before the data is parsed.
      ZhiApi.courseListData(mainTag, secTag, mCurrentPage, getPageSize(), TagFlag, new JsonResponseCallback<BizResult>() {
		  @Override
		  public void onSuccess(int statusCode, BizResult body) {
			  if (body != null && body.isState() == 1 && body.getExcuCode() == 1) {
				  courseListModel = JSON.parseObject(body.getData(), CourseListModel.class);
				  // A null parse result is handled like an empty page.
				  if (courseListModel != null) {
					  courseInfo = courseListModel.getInfo();
					  if (courseInfo != null && courseInfo.size() > 0) {
						  executeOnLoadDataSuccess(courseInfo);
						  executeOnLoadFinish();
						  // A short page sets state 2. With a page size of 20, a reply of 13
						  // courses is shown, then state 2 is set and the list redrawn.
						  if (courseInfo.size() < getPageSize()) {
							  mAdapter.setState(2);
							  mAdapter.notifyDataSetChanged();
						  }
					  }else {
						  mAdapter.setState(0);
						  executeOnLoadDataSuccess(null);
						  executeOnLoadFinish();
					  }
				  } else {
					  mAdapter.setState(0);
					  executeOnLoadDataSuccess(null);
					  executeOnLoadFinish();
				  }

			  } else {
				  mAdapter.setState(0);
				  executeOnLoadDataSuccess(null);
				  executeOnLoadFinish();
			  }
		  }

		  @Override
		  public void onFailure(String errorMsg) {
			  mAdapter.setState(0);
			  executeOnLoadDataSuccess(null);
			  executeOnLoadFinish();
		  }
	  });
    }

	/*跳转到课程详情页面*/
	@Override
	protected void onItemClick(View view, int position) {
		super.onItemClick(view, position);
		// Positions at or past the data count are ignored, so only rows backed by a course open
		// the detail screen.
		if(mAdapter!=null&&position<mAdapter.getDataSize()) {
			Intent intent = new Intent(getActivity(), CourseDetailssActivity.class);
			intent.putExtra("courseId", ((CourseListModel.Info) mAdapter.getData().get(position)).getCourseId());
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}
}
