/*
 * Shows one gift course: its picture, title, teacher, price and stock, and an optional list of
 * courses already received. On each onResume the extras are read again from the intent, and the
 * details are requested from the server when the device is online. A successful reply fills
 * lessonModel and the views. The button's text and action depend on the gift extra and on whether
 * the course has expired. Both click handlers check that lessonModel was loaded before using it,
 * because it stays null offline or when the reply is rejected.
 */
package com.example.zhijing.app.ui.user;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.zhijing.app.fragment.details.adapter.LessonAdapter;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.ui.UserLogin2Activity;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.user.model.LessonModel;
import com.example.zhijing.app.utils.ShareUtil;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.http.BaseUrlConfig;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.ui.widget.HeaderLayout.OnLeftClickListener;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

import java.util.List;

@ContentView(R.layout.activity_user_lessons_detail)
public class UserLessonsDetailActivity extends BaseActivity implements
		OnClickListener {
	@ViewInject(R.id.header)
	private HeaderLayout headerLayout;
	@ViewInject(R.id.btn_lesson)
	private Button btn_lesson;
	@ViewInject(R.id.tv_lesson_detail_count)
	private TextView tv_lesson_detail_count;
	@ViewInject(R.id.img_lesson_detail_head)
	private ImageView img_lesson_detail_head;
	@ViewInject(R.id.tv_lesson_detail_title)
	private TextView tv_lesson_detail_title;
	@ViewInject(R.id.tv_lesson_detail_username)
	private TextView tv_lesson_detail_username;
	@ViewInject(R.id.tv_lesson_detail_price)
	private TextView tv_lesson_detail_price;
	@ViewInject(R.id.lesson_list)
	private MyListView lesson_list;
	@ViewInject(R.id.rl_lin)
	private RelativeLayout rl_lin;
	@ViewInject(R.id.relative_course)
	private RelativeLayout relative_course;

	@ViewInject(R.id.scroll_view)
	private ScrollView scroll_view;
	private Utils utils;
	/**
	 * These fields are read again from the launching intent on every resume, and a missing extra
	 * gives 0.
	 */
	private int type;
	private int flag;
	private int courseId;
	// 1 领取过礼包,0未领取过礼包
	private int gift;
	LessonModel lessonModel;
	ShareUtil shareUtil;

	@Override
	public void initData() {
		utils = new Utils();

	}

	@Override
	public void initListener() {

		headerLayout
				.setOnLeftImageViewClickListener(new OnLeftClickListener() {

					@Override
					public void onClick() {
						finish();
					}
				});
	}

	@Override
	public void initIntent() {
		btn_lesson.setOnClickListener(this);
		relative_course.setOnClickListener(this);

		shareUtil = new ShareUtil(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		gift = getIntent().getIntExtra("gift", 0);
		type = getIntent().getIntExtra("type", 0);
		courseId = getIntent().getIntExtra("courseId", 0);
		flag = getIntent().getIntExtra("flag", 0);
		scroll_view.scrollTo(0, 0);
		// When offline no request is made, so lessonModel keeps its last value, which is null on
		// the first visit.
		if (NetUtils.isConnected(context)) {
			// The static tag is set only when flag is 1 and the device is online, before the
			// request goes out.
			if (flag == 1) {
				UserLogin2Activity.tag = 2;
			}
			ZhiApi.giftCourseDetail(String.valueOf(courseId),
					new JsonResponseCallback<BizResult>() {
						@Override
						public void onSuccess(int statusCode, BizResult body) {
							// Views are filled only when both codes are 1 and the data is not the
							// literal string "false"; any other reply, like onFailure, leaves the
							// screen unchanged.
							if (body.getState() == 1
									&& body.getExcuCode() == 1) {
								if (!body.getData().equals("false")) {
									lessonModel = JsonParseUtils.fromJson(
											body.getData(), LessonModel.class);
									List<LessonModel.HaveReceiveCourseListBean> lList = null;

									String data = body.getData();
									// The raw JSON is checked on its own so that lList is set only
									// when the haveReceiveCourseList array is present and not
									// empty; otherwise it stays null and the list section is
									// hidden further down.
									JSONObject object = JSONObject
											.parseObject(data);
									JSONArray jsonArray = object
											.getJSONArray("haveReceiveCourseList");
									if (jsonArray != null
											&& jsonArray.size() > 0) {
										lList = lessonModel
												.getHaveReceiveCourseList();
									}
									if (lessonModel != null) {
										img_lesson_detail_head
												.setScaleType(ImageView.ScaleType.FIT_XY);
										// There are three button states. An unclaimed gift that
										// has expired gets the failed text on the default shape
										// and shows the stock. A claimed gift (1) shows the used
										// stock. Any other case shows the stock. Example: gift 0
										// on a course that has not expired takes the last branch.
										if (gift == 0
												&& lessonModel
														.isHasExpire() == true) {
											btn_lesson
													.setBackground(context
															.getResources()
															.getDrawable(
																	R.drawable.shape_default));
											btn_lesson
													.setText(context
															.getResources()
															.getString(
																	R.string.coupon_fail));
											tv_lesson_detail_count.setText(lessonModel
													.getStock()
													+ context
															.getResources()
															.getString(
																	R.string.string_detail_lesson_count_default));
										} else if (gift == 1) {
											btn_lesson
													.setText(context
															.getResources()
															.getString(
																	R.string.string_detail_lesson_text));
											tv_lesson_detail_count
													.setText(lessonModel
															.getUsedStock()
															+ context
																	.getResources()
																	.getString(
																			R.string.string_detail_lesson_count));
										} else {
											btn_lesson
													.setText(context
															.getResources()
															.getString(
																	R.string.string_detail_lesson_text_no));
											tv_lesson_detail_count.setText(lessonModel
													.getStock()
													+ context
															.getResources()
															.getString(
																	R.string.string_detail_lesson_count_default));
										}

										// One placeholder image is used while loading, for an
										// empty URI and on failure; the picture is cached in
										// memory and on disk and drawn with corners rounded by 5.
										DisplayImageOptions options = new DisplayImageOptions.Builder()
												.showStubImage(
														R.drawable.dynamicdefault)
												.showImageForEmptyUri(
														R.drawable.dynamicdefault)
												.showImageOnFail(
														R.drawable.dynamicdefault)
												.cacheInMemory()
												.cacheOnDisc()
												.displayer(
														new RoundedBitmapDisplayer(
																5)).build();
										// The value from getPic is appended to Image_Url_Prefix to
										// build the full image address.
										ImageLoader.getInstance().displayImage(
												UrlConfig.Image_Url_Prefix
														+ lessonModel.getPic(),
												img_lesson_detail_head,
												options);
										tv_lesson_detail_title
												.setText(lessonModel
														.getTitle());
										tv_lesson_detail_username
												.setText(lessonModel
														.getRealname());
										tv_lesson_detail_price
												.setText(lessonModel
														.getPayPrice() + "元");
										// When received courses exist, the count line is
										// overwritten with the used stock, whatever the branch
										// above wrote.
										if (lList != null) {
											ViewUtils.setVisible(rl_lin);
											lesson_list.setAdapter(new LessonAdapter(
													UserLessonsDetailActivity.this,
													lList));
											// The scroll is reset again after the list is filled
											// so the screen opens at the top.
											scroll_view.scrollTo(0, 0);
											tv_lesson_detail_count
													.setText(lessonModel
															.getUsedStock()
															+ context
																	.getResources()
																	.getString(
																			R.string.string_detail_lesson_count));
										} else {
											ViewUtils.setGone(rl_lin);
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
		// The view is scrolled back to the top whether or not a request was sent.
		scroll_view.scrollTo(0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_course:
			courseToDetail();
			break;
		case R.id.btn_lesson:
			// A claimed gift opens the course. Otherwise the button shares the course, but only
			// once details are loaded, the course has not expired and a share URL exists; in any
			// other case the press does nothing.
			if (gift == 1) {
				courseToDetail();
			} else {
				if (lessonModel != null && lessonModel.isHasExpire() == false) {
					if (StringUtils.notBlank(lessonModel.getShareUrl())) {
						String imageurl = lessonModel.getPic();
						// Example: a pic of "a.jpg" becomes Image_Url_Prefix + "a.jpg", and an
						// empty pic falls back to BaseUrlConfig.baseShareUrl.
						if (TextUtils.isEmpty(imageurl)) {
							imageurl = BaseUrlConfig.baseShareUrl;
						} else {
							imageurl = UrlConfig.Image_Url_Prefix + imageurl;
						}
						// shareUtil is created in initIntent; the title and the share URL are each
						// passed twice.
						shareUtil.share(lessonModel.getTitle(),
								lessonModel.getShareUrl(),
								context.getResources().getString(
										R.string.share_text), imageurl,
								lessonModel.getShareUrl(),
								lessonModel.getTitle(), "", "", null, null);
					}
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Called from the course row and from the button when gift is 1; it opens the course page with
	 * the loaded course id and the fixed 0 argument.
	 */
	public void courseToDetail() {
		// the details may not have loaded yet (e.g. offline)
		if (lessonModel != null && StringUtils.notBlank(lessonModel.getCourseId())) {
			utils.toCourseDetails(context,
					String.valueOf(lessonModel.getCourseId()), 0);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the ShareUtil reference so the destroyed activity no longer holds it.
		if(shareUtil != null){
			shareUtil = null;
		}	
	}
}
