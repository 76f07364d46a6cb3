/*
 * Builds the home screen list on top of BaseListFragment, whose list items are banners, and adds
 * free column, subscribed column, elite course and salon sections to TeacherAdapter from separate
 * ZhiApi calls. sendRequestData starts every section request while online, and several successful
 * responses raise adapter.count. Free-list clicks either go to ClickClass or play the item's audio
 * in the floating WindowView, and AppContext.freeposition records which item id is playing.
 * Index1Event messages from EventBus open the detail screens or page through sections. A broadcast
 * receiver and a message-count request set the red_num badge, and the lifecycle hooks switch the
 * floating window and check for unread coupons.
 */
package com.example.zhijing.app.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.ClickClass;
import com.example.zhijing.app.WindowView;
import com.example.zhijing.app.banner.BannerModel;
import com.example.zhijing.app.fragment.adapter.TeacherAdapter;
import com.example.zhijing.app.fragment.details.FreeColumnActivity;
import com.example.zhijing.app.fragment.details.MicroCourseActivity;
import com.example.zhijing.app.fragment.details.SalonActivity;
import com.example.zhijing.app.fragment.details.SubscribeColumnActivity;
import com.example.zhijing.app.fragment.model.BannerList;
import com.example.zhijing.app.fragment.model.FreeColumnModel;
import com.example.zhijing.app.fragment.model.Index1Event;
import com.example.zhijing.app.fragment.model.MicroCourseModel;
import com.example.zhijing.app.fragment.model.SalonModel;
import com.example.zhijing.app.fragment.model.SubscribeColumnModel;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.listener.MyCompletionListener;
import com.example.zhijing.app.search.SearchReadActivity;
import com.example.zhijing.app.ui.user.UserMessageActivity;
import com.example.zhijing.app.user.model.CouponModel;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.ErrorUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.utils.WindowUtils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseListFragment;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class Index01Fragment extends BaseListFragment<BannerModel> implements
		View.OnClickListener{
	private ClickClass clickclass;
	private TeacherAdapter adapter;
	private ImageView search;
	private ImageView red_num;

	private List<FreeColumnModel> freelist;

	/**
	 * Holds the position last clicked in the free list, which event tag 1 passes to
	 * FreeColumnActivity as the "position" extra.
	 */
	private int posFlag;
	
	/**
	 * Created in initListener and handed to the adapter by initFreeList, so it must be set before
	 * a free-list response arrives or the adapter receives null.
	 */
	private AdapterView.OnItemClickListener itemclick;
	
	private WindowUtils windowUtils;
	
	private String lastUserId = "-1";

	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_teacher, container,false);
	}

	@Override
	protected void abnormal_login(int code) {
		ErrorUtils.errorDispose(code);
	}

	@Override
	protected ListBaseAdapter<BannerModel> getListAdapter() {
		adapter = new TeacherAdapter(getContext(), 0);
		return adapter;
	}

	@Override
	public void initView(View currentView) {
		super.initView(currentView);
		// Registration lets onEventMainThread receive Index1Event; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		
		// Applies the floating window's setvisibility to this fragment's view; onPause and hiding
		// call its visibility method instead.
		Utils.getWindowView(getContext()).setvisibility(mView);
		clickclass = new ClickClass(getActivity());
		search = (ImageView) currentView.findViewById(R.id.search);
		red_num = (ImageView) currentView.findViewById(R.id.red_num);
		initMessageView();
		
		windowUtils = WindowUtils.getWindowUtils(getContext());
	}
	public void initMessageView() {
		// Asks for the message count only when a username is present.
		if(!TextUtils.isEmpty(AppContext.getInstance().getUserInfo().getUsername())){
			ZhiApi.getMessageNum(AppContext.getInstance().getUserInfo().getUsername(), new JsonResponseCallback<BizResult>() {

				@Override
				public void onFailure(String errorMsg) {
					
				}

				@Override
				public void onSuccess(int statusCode, BizResult body) {
					// Updates the badge only when state and execution code are both 1; the failure
					// callback does nothing, so the icon stays as it is.
					if (body!=null) {
						if (body.getState() == 1) {
							if (body.getExcuCode() == 1) {
								String numStr = body.getData();
								// data must be a decimal integer string; it is stored globally so
								// setRed_numSign can pick the icon later.
								AppContext.getInstance().readNum = Integer.parseInt(numStr);
								// A positive count switches to the highlighted icon, while zero
								// leaves the current icon in place.
								if (Integer.parseInt(numStr)>0) {
									red_num.setImageResource(R.drawable.faxian_mes_s);
								}
							}
						}
					}
				}
			});
		}
		
		
	}

	@Override
	public void initData() {
		super.initData();

		/*
		 * 后台服务接受消息的通知
		 */
		IntentFilter mFilter = new IntentFilter(
				"com.lyre.teacher.app.module.ACTION_REFRESH_NOTICE_LIST");
		// Registered on the host activity and unregistered in onDestroy.
		getActivity().registerReceiver(mReceiver, mFilter);

	}

	private void initFreeList() {
		if (NetUtils.isConnected(getActivity())) {
			// Requests page mCurrentPage of the free list with a page size of 3.
			ZhiApi.getFreeList(mCurrentPage, 3,
					new JsonResponseCallback<BizResult>() {

						@Override
						public void onSuccess(int statusCode, BizResult body) {
							if (body.isState() == 1) {
								if (body.getExcuCode() == 1) {
									// The server sends the literal string "false" when there is no
									// data, so parsing is skipped in that case.
									if (!body.getData().equals("false")) {
										freelist = JSON.parseArray(
												body.getData(), FreeColumnModel.class);
										// The free section, unlike the subscribed, elite and salon
										// sections, does not raise adapter.count.
										adapter.setFreeList(freelist);
										adapter.setOnItem(itemclick);
									}
								}
							}
						}

						@Override
						public void onFailure(String errorMsg) {
						}
					});
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		search.setOnClickListener(this);
		red_num.setOnClickListener(this);
		
		itemclick = new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				posFlag = position;
				if(freelist != null){
					
					// When the floating window holds a course and chapter id, setMusicPlay is
					// called with mode 2 and those ids before the new click is handled.
					if(WindowUtils.getWindowUtils(AppContext.getInstance())!=null){
						
						WindowView windowView = Utils.getWindowView(getContext());
						if(windowView!=null){
							if(StringUtils.notBlank(windowView.courseId) && StringUtils.notBlank(windowView.chapterId)){
								String course = windowView.courseId;
								String chapter = windowView.chapterId;
								clickclass.setMusicPlay(2,course,chapter,WindowUtils.getWindowUtils(AppContext.getInstance()),null);
							}
						}
					}	
					
					// Icon type 0 passes the item's paths and fields to ClickClass, icon type 2
					// plays it in the floating window, and any other type does nothing.
					if(freelist.get(position).getIcontype() == 0){
						
						// getCourseSize must hold a numeric string, because Integer.parseInt
						// throws on anything else.
						clickclass.data(4, true, false, null, freelist.get(position).getCourseHighPath(), freelist.get(position).getCourseMediumPath(),freelist.get(position).getCourseLowPath(), freelist.get(position).getIcontype(),
								freelist.get(position).getCourseTitle(), null, freelist.get(position).getId(), freelist.get(position).getChapterId(),
								freelist.get(position).getDetailTitle(), freelist.get(position).getCourseTitle(), String.valueOf(freelist.get(position).getCourseTime()),
								freelist.get(position).getCoursePic(), true,String.valueOf(freelist.get(position).getTeacherId()),Integer.parseInt(freelist.get(position).getCourseSize()),
								false, freelist.get(position).getCourseTitle(), String.valueOf(freelist.get(position).getId()),null);
					}else if (freelist.get(position).getIcontype() == 2) {
						
						// A click on the item whose id is already playing returns at once, so
						// playback is not restarted.
						if(freelist.get(position).getId()==AppContext.getInstance().freeposition)
							return;
						
						// Saves the new playing id and redraws the list so the adapter can mark
						// that item.
						AppContext.getInstance().freeposition = freelist.get(position).getId();
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								adapter.notifyDataSetChanged();
							}
						});
						
						// Attaches the completion listener again so the playing mark clears when
						// this audio ends.
						onComplect();
						
						Utils.getWindowView(getContext()).setData(freelist.get(position).getHeadPic(), 4, freelist.get(position).getCourseTitle(), String.valueOf(freelist.get(position).getCourseTime()), Uri.parse(freelist.get(position).getUrl()), null,
								String.valueOf(freelist.get(position).getFileID()), String.valueOf(freelist.get(position).getId()),String.valueOf(freelist.get(position).getChapterId()), null, true, null, String.valueOf(freelist.get(position).getTeacherId()),
								freelist.get(position).getDetailTitle(), Integer.parseInt(freelist.get(position).getCourseSize()), true, null, freelist.get(position).getCourseTitle(), String.valueOf(freelist.get(position).getId()),
								false, null);
						
						Utils.getWindowView(getContext()).setvisibility(mView);
						// Without a music service, the window data is set but playback does not
						// start.
						if(windowUtils.musicService!=null){
							
							windowUtils.musicService.init(Uri.parse(freelist.get(position).getUrl()));
							Utils.getWindowView(getContext()).start();

						}
						
					}
					
				}
			}
		};

	}

	@Override
	protected void sendRequestData() {
		super.sendRequestData();
		if (NetUtils.isConnected(getActivity())) {
			// count restarts at 0 before the section requests. The subscribed and elite calls pass
			// isadd true, so if they and the salon call all succeed, count ends at 3.
			adapter.count = 0;
			initFreeList();
			getSubjectColumn(true);
			eliteCourseList(true);
			salon();
			// Banners go through the base class's mHandler instead of a callback in this class.
			ZhiApi.bannerFromV2_0(mHandler);
			
		} else {
			// When offline, existing rows are cleared with adapter state 6, loading is finished
			// and error type 1 is shown.
			if (mAdapter.getDataSize() > 0) {
				adapter.count = 0;
				mAdapter.setState(6);
				mAdapter.clear();
			}
			executeOnLoadFinish();
			ToastUtils.showToast(getActivity(), "当前无网络，请检测手机设备");
			mErrorLayout.setErrorType(1);
		}

	}
	
	public void onComplect(){
		
		// The completion listener can only be attached when both the service and its player exist.
		if(windowUtils.musicService!=null && windowUtils.musicService.player!=null){
			
			windowUtils.musicService.player.setOnCompletionListener(new MyCompletionListener(){

				@Override
				public void onCompletion(MediaPlayer mp) {
					super.onCompletion(mp);
					// Resetting to -1 clears the playing mark, so the check in the click handler
					// lets the same item start again.
					AppContext.getInstance().freeposition = -1;
					// The redraw is posted only while fatherActivity is set.
					if(fatherActivity!=null){
						fatherActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								adapter.notifyDataSetChanged();
							}
						});
					}
				}
				
			});
			
		
			
		}
		
	}

	/**
	 * 订阅栏目的获取方法
	 */
	public void getSubjectColumn(final boolean isadd) {
		// isadd is false when an Index1Event pages this section, so a later page does not raise
		// adapter.count again.
		ZhiApi.getSubjectColumn(AppContext.getInstance().getUserInfo().getId(),
				mCurrentPage, 3, new JsonResponseCallback<BizResult>() {

					@Override
					public void onSuccess(int statusCode, BizResult body) {
						if ((body.isState() == 1)) {
							if (body.getExcuCode() == 1) {
								if (!body.getData().equals("false")) {
									List<SubscribeColumnModel> subscribeColumnModel = JSON
											.parseArray(
													body.getData(),
													SubscribeColumnModel.class);
									if (isadd) {
										adapter.count++;
									}
									adapter.setSubscribeColumnModel(subscribeColumnModel);
								}
							}
						}
					}

					@Override
					public void onFailure(String errorMsg) {

					}
				});
	}

	/**
	 * 精品课程的获取方法
	 */
	public void eliteCourseList(final boolean isadd) {
		ZhiApi.eliteCourseList(AppContext.getInstance().getUserInfo().getId(),
				mCurrentPage, 3, new JsonResponseCallback<BizResult>() {

					@Override
					public void onSuccess(int statusCode, BizResult body) {
						if ((body.isState() == 1)) {
							if (body.getExcuCode() == 1) {
								if (!body.getData().equals("false")) {
									List<MicroCourseModel> microCourseModel = JSON
											.parseArray(body.getData(),
													MicroCourseModel.class);

									if (isadd) {
										adapter.count++;
									}
									adapter.setMicroCourseModel(microCourseModel);
								}
							}
						}
					}

					@Override
					public void onFailure(String errorMsg) {

					}
				});
	}

	/**
	 * 沙龙的获取方法
	 */
	public void salon() {
		ZhiApi.salon(AppContext.getInstance().getUserInfo().getId(),
				mCurrentPage, 3, new JsonResponseCallback<BizResult>() {

					@Override
					public void onSuccess(int statusCode, BizResult body) {
						if ((body.isState() == 1)) {
							if (body.getExcuCode() == 1) {
								if (!body.getData().equals("false")) {
									List<SalonModel> salonModel = JSON
											.parseArray(body.getData(),
													SalonModel.class);
									// The salon response raises count on every non-empty success,
									// because this method takes no isadd flag.
									adapter.count++;
									adapter.setSalonModel(salonModel);
								}
							}
						}
					}

					@Override
					public void onFailure(String errorMsg) {
					}
				});
	}

	@Override
	protected ListEntity<BannerModel> parseList(String message)
			throws Exception {
		// Returns the parsed BannerList; if parsing yields null, null is passed back to the base
		// class.
		BannerList entityList = JsonParseUtils.fromJson(message,
				BannerList.class);
		if (null == entityList)
			entityList = null;
		return entityList;
	}

	@SuppressLint("NewApi")
	public void onEventMainThread(Index1Event event) {
		// Tags 1, 2, 3 and 6 open a detail activity with FLAG_ACTIVITY_SINGLE_TOP, and tags 4 and
		// 5 page the subscribed and elite sections.
		switch (event.getTag()) {
		case 1:// 免费专区栏目
			Intent intent = new Intent(getContext(), FreeColumnActivity.class);
			intent.putExtra("position", posFlag);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			getActivity().startActivity(intent);
			break;
		case 2:// 订阅栏目
			Intent subscribe = new Intent(getContext(), SubscribeColumnActivity.class);
			subscribe.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			getActivity().startActivity(subscribe);
			break;
		case 3:// 微课堂
			Intent micro = new Intent(getContext(), MicroCourseActivity.class);
			micro.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			getActivity().startActivity(micro);
			break;
		case 4:// 刷新订阅的数据
			// -1 advances the page by one, so page 1 becomes 2, and any other value jumps straight
			// to that page. mCurrentPage is shared, so later section requests also use the new
			// value.
			if (event.getmCurrage() != -1) {
				mCurrentPage = event.getmCurrage();
			} else {
				mCurrentPage++;
			}
			getSubjectColumn(false);
			break;
		case 5:// 刷新精品课程的数据
			if (event.getmCurrage() != -1) {
				mCurrentPage = event.getmCurrage();
			} else {
				mCurrentPage++;
			}
			eliteCourseList(false);
			break;
		case 6:// 沙龙
			Intent microIntent = new Intent(getContext(), SalonActivity.class);
			microIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			getActivity().startActivity(microIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			startActivity(new Intent(getActivity(), SearchReadActivity.class));
			break;
		case R.id.red_num:
			// The messages screen opens only when Utils.toLogin returns true.
			if (Utils.toLogin(getActivity())) {
				startActivity(new Intent(getActivity(),
						UserMessageActivity.class));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// When visible, the fragment shows the window, redraws the list, attaches the completion
		// listener again and checks for coupons.
		if(!isHidden()){
			
			Utils.getWindowView(getContext()).setvisibility(mView);
			getActivity().runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
			onComplect();
			getCouponList();
		}
		// statusFlag 1 forces a reload and is then reset to 0. A hidden fragment also checks
		// coupons here, because the visible case already did so above.
		if(AppContext.getInstance().statusFlag==1){
			sendRequestData();
			if(isHidden()){
				getCouponList();
			}
			AppContext.getInstance().statusFlag=0;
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
		// Hiding applies visibility and refreshes the badge; showing applies setvisibility,
		// attaches the listener again, refreshes the badge and checks coupons.
		if (hidden) {
			Utils.getWindowView(getContext()).visibility(mView);
			setRed_numSign();
		}else{  
			Utils.getWindowView(getContext()).setvisibility(mView);
			onComplect();
			setRed_numSign();
			getCouponList();
		} 
	}

	public void setRed_numSign() {
		// Only a count of exactly 0 gives the plain icon, and every other value, negatives
		// included, gives the highlighted one.
		if (AppContext.getInstance().readNum == 0) {
			red_num.setImageResource(R.drawable.faxian_mes);
		} else {
			red_num.setImageResource(R.drawable.faxian_mes_s);
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reacts only to the refresh-notice action and skips the badge if red_num is not yet
			// set.
			if (intent.getAction().equalsIgnoreCase(
					"com.lyre.teacher.app.module.ACTION_REFRESH_NOTICE_LIST")) {
				if (red_num != null) {
					setRed_numSign();
				}
			}
		}
	};
	
	/**
	 * The argument is compared with item ids, not list indexes. The matching item gets isclick 1,
	 * every other item gets 0, and the list is pushed back to the adapter.
	 */
	public void clickchange(int position){
		
		AppContext.getInstance().freeposition = position;
		
		if(freelist != null){
			for (int i = 0; i < freelist.size(); i++) {
				if(freelist.get(i).getId() == position){
					freelist.get(i).setIsclick(1);
				}else{
					freelist.get(i).setIsclick(0);
				}
			}
			adapter.setFreeList(freelist);
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// mReceiver is assigned when the field is declared, so this check passes once the fragment
		// exists.
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
		}
		EventBus.getDefault().unregister(this);
	}
	
	
	public void getCouponList(){
		// Needs both the user info and its id before asking for unread coupons.
		if(AppContext.getInstance().getUserInfo()!=null&&AppContext.getInstance().getUserInfo().getId() != null){
			ZhiApi.unreadCoupons(AppContext.getInstance().getUserInfo().getId(), new JsonResponseCallback<BizResult>() {

				@Override
				public void onSuccess(int statusCode, BizResult body) {
					// Shows coupons only when both the execution code and the state equal 1 and
					// the data is not the string "false".
					if(body.getExcuCode()==1&&body.getState()==1){
						if(!body.getData().equals("false")){
							List<CouponModel> CouponModelList = JSON.parseArray(body.getData(), CouponModel.class);
							if(CouponModelList!=null){
								
								// DialogUtil may return null, and in that case nothing is shown.
								Dialog couponDialog = DialogUtil.couponDialog(getActivity(), CouponModelList);
								if(couponDialog!=null){
									couponDialog.show();
								}
								
							}
						}
					}
				}
				@Override
				public void onFailure(String errorMsg) {
					
				}
				
			});
		}
				
	}
	
	

}
