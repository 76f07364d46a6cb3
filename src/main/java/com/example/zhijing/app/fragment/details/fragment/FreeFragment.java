/*
 * Shows a recycler list of free course items matching a search title, loading them with
 * ZhiApi.searchTripleCourse (type 3) and parsing each reply into a FreeColumnList. A tap on an
 * icontype 0 item passes its fields to ClickClass. A tap on an icontype 2 item stores its id in
 * AppContext.freeposition, fills the shared floating window view and starts playback through the
 * music service. onComplect sets a completion listener that resets freeposition to -1 and redraws
 * the list; it is set again on resume, when the fragment is shown and after each new icontype 2
 * tap.
 */
package com.example.zhijing.app.fragment.details.fragment;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.ClickClass;
import com.example.zhijing.app.fragment.details.fragmetn.adapter.FreeAdapter;
import com.example.zhijing.app.fragment.model.FreeColumnList;
import com.example.zhijing.app.fragment.model.FreeColumnModel;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.listener.MyCompletionListener;
import com.example.zhijing.app.utils.ErrorUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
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

/**
 * The lint suppression is needed because the class has a constructor with arguments; after the
 * system recreates the fragment, only search_title comes back, from the saved bundle.
 */
@SuppressLint("ValidFragment")
public class FreeFragment extends BaseRecycleViewFragment<FreeColumnModel> implements SwipeRefreshViewControl{
	HashMap<String, String> titleMap = new HashMap<String, String>();
	private FreeAdapter freeAdapter;
	/**
	 * The query sent with every request; it is saved and restored under the "search_title" key.
	 */
	private String search_title;
	private ClickClass clickclass;
	/**
	 * Kept here and also passed to setmView by the two-argument constructor; onItemClick hands it
	 * to the floating window view.
	 */
	private LinearLayout mView;//播放控件的view
	private WindowUtils windowUtils;
    /**
     * Used when the system recreates the fragment; in that case mView stays null and search_title
     * is read back in onCreate.
     */
    public FreeFragment() {
	}
	public FreeFragment(String search_title, LinearLayout mView) {
		this.search_title = search_title;
		this.mView =mView;
		setmView(mView);
	}
	@Override
    protected void abnormal_login(int code) {
    	super.abnormal_login(code);
    	ErrorUtils.errorDispose(code);
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bundle is null on first creation, so the title from the constructor is kept.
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
		// onItemClick uses clickclass, and onItemClick and onComplect dereference windowUtils
		// without a null check, so both need initView to have run first.
		clickclass = new ClickClass(getActivity());
		windowUtils = WindowUtils.getWindowUtils(getContext());
	}

	@Override
	protected boolean useSingleState() {
		return true;
	}

	public void setView(View mView) {
		setmView(mView);
	}

	@Override
	protected boolean isNeedListDivider() {
		return false;
	}



	@Override
	public MySwipeRefreshLayout getSwipeRefreshView() {
		return mSwipeRefresh;
	}

	/**
	 * 发送请求数据
	 */
	@Override
	protected void sendRequestData() {
		super.sendRequestData();
		// When offline, no request is made: a toast is shown, error type 1 and adapter state -1
		// are set, and executeOnLoadFinish ends the loading state.
		if (NetUtils.isConnected(getActivity())) {
			// The reply goes to mHandler, and parseList below turns its JSON into the list entity.
			ZhiApi.searchTripleCourse(search_title, 3, mHandler);
		} else {
			ToastUtils.showToast(getActivity(), "当前无网络，请检测手机设备");
			mErrorLayout.setErrorType(1);
			mAdapter.setState(-1);
			executeOnLoadFinish();
		}
	}

	/**
	 * 解析数据
	 */
	@Override
	protected ListEntity<FreeColumnModel> parseList(String message) throws Exception {
		// Returns the parsed FreeColumnList as the ListEntity; a null result is passed through
		// unchanged.
		FreeColumnList entityList = JsonParseUtils.fromJson(message, FreeColumnList.class);
		if (entityList == null) {
			entityList = null;
		}
		return entityList;
	}

	/**
	 * adapter
	 */

	@Override
	protected RecycleBaseAdapter getListAdapter() {
		freeAdapter = new FreeAdapter(getActivity());
		return freeAdapter;
	}

	@Override
	protected void onItemClick(View view, int position) {
		super.onItemClick(view, position);
		FreeColumnModel freeColumnModel = (FreeColumnModel) mAdapter.getData().get(position);
		// Any exception in this block is printed and the tap is dropped, for example a
		// NumberFormatException when getCourseSize is not a number.
		try {
			if (position > mAdapter.getData().size()) {
				return;
			} else {
				if (freeColumnModel == null) {
					return;
				}
				// For icontype 0, the item's three quality paths, ids, titles, time, picture,
				// teacher id and size go to ClickClass.data; the course title fills three slots.
				if (freeColumnModel.getIcontype() == 0) {//跳转视频播放
					//CoursePic 课程图片 HeadPic 老师图片  infoID  课程id  chapteID 章节id
					clickclass.data(4, true,false, null,freeColumnModel.getCourseHighPath(),
							freeColumnModel.getCourseMediumPath(),
							freeColumnModel.getCourseLowPath(),
							freeColumnModel.getIcontype(),
							freeColumnModel.getCourseTitle(),
							null,
							freeColumnModel.getId(),
							freeColumnModel.getChapterId(),
							freeColumnModel.getDetailTitle(),//章节属于第几课
							freeColumnModel.getCourseTitle(),//课程标题，属于那节课，那个那个课
							String.valueOf(freeColumnModel.getCourseTime()),
							freeColumnModel.getCoursePic(),
							true,
							String.valueOf(freeColumnModel.getTeacherId()),
							Integer.parseInt(freeColumnModel.getCourseSize()),
							false,
							freeColumnModel.getCourseTitle(),//学习里的课程包名
							String.valueOf(freeColumnModel.getId()),
							null);
				}else if(freeColumnModel.getIcontype() == 2&&freeColumnModel.getId()!=AppContext.getInstance().freeposition){
					// Only icontype 2 items whose id differs from AppContext.freeposition reach
					// here, so a second tap on the playing item does nothing. Example: with
					// freeposition 12, tapping id 12 is ignored, while tapping id 15 sets
					// freeposition to 15.
					int courseSize = Integer.parseInt(freeColumnModel.getCourseSize());
					// This shared id is the value the completion listener resets to -1.
					AppContext.getInstance().freeposition= freeColumnModel.getId();
					// Redraws the list on the UI thread after the playing id changes.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mAdapter.notifyDataSetChanged();  // 主线程
						}
					});
					// Sets the completion listener again so that the end of this track clears
					// freeposition.
					onComplect();
					// Fills the shared floating window with the teacher picture, title, time, the
					// parsed URL, file, course, chapter and teacher ids, lesson title and size.
					Utils.getWindowView(getContext()).setData(freeColumnModel.getHeadPic(),4,
							freeColumnModel.getCourseTitle(),String.valueOf(freeColumnModel.getCourseTime()),
							Uri.parse(freeColumnModel.getUrl()),null,String.valueOf(freeColumnModel.getFileID()),
							String.valueOf(freeColumnModel.getId()), String.valueOf(freeColumnModel.getChapterId()),
							null,true,null,
							String.valueOf(freeColumnModel.getTeacherId()),//teacherID
							freeColumnModel.getDetailTitle(),//第几课

							courseSize,true,null,
							freeColumnModel.getCourseTitle(),//课程包名
							String.valueOf(freeColumnModel.getId()),false,null);
					Utils.getWindowView(getContext()).setvisibility(mView);
					// Without a music service, the window is filled and shown, but nothing is
					// played, and freeposition stays set.
					if(windowUtils.musicService!=null) {
					Log.d("sss", "悬浮窗"+Uri.parse(freeColumnModel.getUrl()));
							// The URL is given to the service first, and then the window view is
							// started.
							windowUtils.musicService.init(Uri.parse(freeColumnModel.getUrl()));
							Utils.getWindowView(getContext()).start();
					}
				}
			}
		}catch (Exception e5){
			e5.printStackTrace();
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		/**
		 * 注销eventbus
		 */
		EventBus.getDefault().unregister(getActivity());
	}
	@Override
	public void onResume() {
		super.onResume();
		// The list is redrawn and the listener set again only while the fragment is visible.
		if (!isHidden()) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();  // 主线程
				}
			});
			onComplect();
		}
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing the fragment sets the listener again; hiding it does nothing here.
		if (!hidden) {
			onComplect();
		}
	}

	/**
	 * Runs only when both the service and its player exist; setOnCompletionListener replaces any
	 * earlier listener, so the last call wins.
	 */
	public void onComplect(){
		if(windowUtils.musicService!=null&&windowUtils.musicService.player !=null){
			windowUtils.musicService.player.setOnCompletionListener(new MyCompletionListener(){
				@Override
				public void onCompletion(MediaPlayer mp) {
					super.onCompletion(mp);
					// Cleared before the activity check, so the playing id is reset even after the
					// fragment is detached.
					AppContext.getInstance().freeposition = -1;
					// getActivity returns null once the fragment is detached, so the redraw is
					// skipped.
					if (getActivity() == null) {
						return;
					}
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mAdapter.notifyDataSetChanged();  // 主线程
						}
					});

				}
			});
		}
	}


	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_subscripe, container, false);
	}

	/**
	 * Replaces the query and the mView field, empties any loaded rows so that old results do not
	 * stay on screen, then reloads through refresh.
	 */
	public void updateDate(String search_title, LinearLayout mView) {
		this.search_title=search_title;
		this.mView= mView;
		if (mAdapter!=null&&mAdapter.getData().size()>0){
			mAdapter.getData().clear();
		}
		refresh();
	}


}
