/*
 * Shows search results for salon micro-courses in a pull-to-refresh list built on
 * BaseRecycleViewFragment. The base class drives loading. sendRequestData asks
 * ZhiApi.searchTripleCourse for the current search_title with the literal 4 and the base mHandler.
 * parseList turns the JSON reply into a MicroCourseList for the MicroAdapter made in
 * getListAdapter. Tapping a row opens SalonDetailsActivity with that row's salon and course ids.
 * The fragment also hooks the shared music player's completion event so the list redraws when
 * playback ends, re-attaching that hook whenever it becomes visible again.
 */
package com.example.zhijing.app.fragment.details.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.details.SalonDetailsActivity;
import com.example.zhijing.app.fragment.details.fragmetn.adapter.MicroAdapter;
import com.example.zhijing.app.fragment.model.MicroCourseList;
import com.example.zhijing.app.fragment.model.MicroCourseModel;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.listener.MyCompletionListener;
import com.example.zhijing.app.utils.ErrorUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.WindowUtils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.design.base.BaseRecycleViewFragment;
import com.seldeno.mayi.design.base.RecycleBaseAdapter;
import com.seldeno.mayi.design.base.SwipeRefreshViewControl;
import com.seldeno.mayi.design.widget.MySwipeRefreshLayout;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

@SuppressLint("ValidFragment")
public class SearSalonFragment extends BaseRecycleViewFragment<MicroCourseModel> implements SwipeRefreshViewControl {


	/**
	 * Set each time getListAdapter builds a new adapter.
	 */
	private MicroAdapter freeAdapter;

	@Override
	protected void abnormal_login(int code) {
		super.abnormal_login(code);
		ErrorUtils.errorDispose(code);
	}

	/**
	 * Set in initView; onComplect reads its musicService, so onComplect must not run before
	 * initView.
	 */
	private WindowUtils windowUtils;

	private LinearLayout mView;
	HashMap<String,String> titleMap=new HashMap<>();

	private String search_title;

	public SearSalonFragment(){}

	/**
	 * Passes the search term and header view in directly. Only search_title survives a recreate,
	 * through onSaveInstanceState; the system rebuilds the fragment with the empty constructor, so
	 * mView is not restored.
	 */
	public SearSalonFragment(String search_title,LinearLayout mView){
		this.search_title=search_title;
		this.mView=mView;
		this.setmView(mView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a recreate the empty constructor leaves search_title null, so it is read back from
		// the key written in onSaveInstanceState.
		if (savedInstanceState != null) {
			search_title = savedInstanceState.getString("search_title");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("search_title", search_title);
	}

	@Override
	public void initView(View currentView) {
		super.initView(currentView);
		windowUtils=WindowUtils.getWindowUtils(getContext());
	}

	protected boolean useSingleState() {
		return true;
	}
	
	public void setView(View mView) {
		super.setmView(mView);
	}
	
	

	@Override
	protected boolean isNeedListDivider() {
		return false;
	}

	@Override
	public MySwipeRefreshLayout getSwipeRefreshView() {
		return mSwipeRefresh;
	}

	@Override
	protected void sendRequestData() {
		super.sendRequestData();
		// Offline path: shows a toast, sets error type 1 and adapter state -1, then calls
		// executeOnLoadFinish to close the load the base class started.
		if (NetUtils.isConnected(getActivity())) {
			ZhiApi.searchTripleCourse(search_title, 4, mHandler);
		} else {
			ToastUtils.showToast(getActivity(), "当前无网络，请检测手机设备");
			mErrorLayout.setErrorType(1);
			mAdapter.setState(-1);
			executeOnLoadFinish();
		}
	}

	@Override
	protected ListEntity<MicroCourseModel> parseList(String s) throws Exception {
		// A null from the parser is returned unchanged.
		MicroCourseList entityList = JsonParseUtils.fromJson(s, MicroCourseList.class);
		if (entityList == null) {
			entityList = null;
		}
		return entityList;
	}

	@Override
	protected RecycleBaseAdapter getListAdapter() {
		freeAdapter = new MicroAdapter(getActivity());
		return freeAdapter;
	}


	@Override
	protected void onItemClick(View view, int position) {
		super.onItemClick(view, position);

		MicroCourseModel FreeColumnModel = (MicroCourseModel) mAdapter.getData().get(position);
		try {
			if (position <= mAdapter.getData().size()) {
				Intent intent = new Intent(getContext(), SalonDetailsActivity.class);
				intent.putExtra("salonId", FreeColumnModel.getSalonId());
				intent.putExtra("courseId", FreeColumnModel.getId());
				// FLAG_ACTIVITY_SINGLE_TOP reuses the details activity if it is already on top
				// instead of stacking a second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				getContext().startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(getActivity());
	}

	@Override
	public View getContentView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_subscripe, container, false);
	}




	@Override
	public void onResume() {
		super.onResume();
		// Only while shown: redraws the rows, then re-attaches the player's completion listener.
		if(!isHidden()){
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();
				}
			});
			onComplect();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Show and hide switches do not trigger onResume, so the completion hook is attached again
		// here for the fragment now visible.
		if(!hidden) onComplect();
	}

	/**
	 * Replaces the player's completion listener and does nothing when the music service or its
	 * player is absent. MediaPlayer keeps a single completion listener, so whichever fragment
	 * called this last receives the event.
	 */
	public void onComplect(){
		if(windowUtils.musicService!=null&&windowUtils.musicService.player!=null){
			windowUtils.musicService.player.setOnCompletionListener(new MyCompletionListener(){
				@Override
				public void onCompletion(MediaPlayer mp) {
					super.onCompletion(mp);
					// The position reset always runs, even when the fragment is already detached.
					AppContext.getInstance().freeposition = -1;
					// getActivity() is null once detached, so only the redraw is skipped.
					if (getActivity() == null) {
						return;
					}
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mAdapter.notifyDataSetChanged();
						}
					});
				}
			});
		}
	}

	/**
	 * Stores the new term and drops rows already loaded so old results are not shown while refresh
	 * reloads. mView is stored but not passed to setmView here.
	 */
	public void updateDate(String search_title,LinearLayout mView) {
		this.search_title = search_title;
		this.mView=mView;
		if(mAdapter != null && mAdapter.getData().size() > 0) {
			mAdapter.getData().clear();
		}
		refresh();
	}
}
