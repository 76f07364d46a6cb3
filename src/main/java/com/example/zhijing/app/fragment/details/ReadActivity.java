/*
 * Shows a paged list of courses for one column named by the launching intent, fetched with
 * ZhiApi.getCourseList and parsed into ReadList through the hooks of BaseListActivity. The base
 * class drives the flow: sendRequestData sends the current page, page size and sort order,
 * parseList turns the JSON reply into entries, and a tap goes through onItemClick to directory.
 * The sort field flips between 1 and 2 from the sort button, and issort tells the next onRefresh
 * to update that button's label. The shared window view's visibility is set with mView in
 * initListener and onResume, and changed again in onPause.
 */
package com.example.zhijing.app.fragment.details;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.ClickClass;
import com.example.zhijing.app.WindowView;
import com.example.zhijing.app.fragment.details.adapter.ReadAdapter;
import com.example.zhijing.app.fragment.details.model.ReadList;
import com.example.zhijing.app.fragment.details.model.ReadModel;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.utils.ErrorUtils;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.utils.WindowUtils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.AppManager;
import com.seldeno.mayi.base.BaseListActivity;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

@ContentView(R.layout.activity_read)
public class ReadActivity extends BaseListActivity<ReadModel> implements
		View.OnClickListener {

	private ReadAdapter readAdapter;
	@ViewInject(R.id.head_back)
	private ImageView head_back;
	@ViewInject(R.id.head_center_text)
	private TextView head_center_text;
	@ViewInject(R.id.sort)
	private TextView readsort;
	@ViewInject(R.id.rl_sort)
	private RelativeLayout rl_sort;
	@ViewInject(R.id.update)
	private TextView update;
	private String columnId;
	private String columnTitle;
	private String courseTitle;
	/**
	 * Sort order sent with each request; it starts at 2, and onClick flips it between 1 and 2.
	 */
	private int sort = 2;
	private String userId;
	/**
	 * Set by the sort button and cleared in onRefresh, so the sort label only changes on refreshes
	 * started by sorting.
	 */
	private boolean issort;
	private ClickClass clickclass;
	private int type;
	int posItem;//记录已点击的试听条目
	@Override
	protected void abnormal_login(int code) {
		super.abnormal_login(code);
		ErrorUtils.errorDispose(code);
	}

	@Override
	protected ListBaseAdapter<ReadModel> getListAdapter() {
		// The adapter gets the update TextView, so that view's state is handled inside
		// ReadAdapter.
		readAdapter = new ReadAdapter(this, 1, 0);
		readAdapter.setUpdate(update);
		return readAdapter;
	}

	@Override
	public void initIntent() {
		clickclass = new ClickClass(this);
		columnId = getIntent().getStringExtra("columnId");
		columnTitle = getIntent().getStringExtra("columnTitle");
		courseTitle = getIntent().getStringExtra("courseTitle");
		// Defaults to -1 when the extra is absent, and is passed unchanged to getCourseList.
		type = getIntent().getIntExtra("type", -1);
		head_center_text.setText(courseTitle);
	}

	@Override
	public void initListener() {
		super.initListener();
		Utils.getWindowView(this).setvisibility(mView);
		head_back.setOnClickListener(this);
		readsort.setOnClickListener(this);
	}

	@Override
	protected void sendRequestData() {
		super.sendRequestData();
		if (NetUtils.isConnected(this)) {
			// userId falls back to an empty string when there is no user info or its id is blank,
			// so the request is still sent.
			if (AppContext.getInstance().getUserInfo() != null
					&& StringUtils.notBlank(AppContext.getInstance()
							.getUserInfo().getId())) {
				userId = AppContext.getInstance().getUserInfo().getId();
			} else {
				userId = "";
			}
			mErrorLayout.setNoDataContent(getResources().getString(
					R.string.error_view_no_course));
			ZhiApi.getCourseList(userId, type, columnId, sort,
					mCurrentPage, getPageSize(), mHandler);
		} else {
			// With no network, error type 1 is shown and the load cycle is completed without a
			// request.
			mErrorLayout.setErrorType(1);
			executeOnLoadFinish();
		}
	}

	@Override
	protected ListEntity<ReadModel> parseList(String message) throws Exception {
		ReadList entityList = JsonParseUtils.fromJson(message,
				ReadList.class);
		// The sort bar is only revealed once a reply parses to a list, and a null result is
		// returned as is.
		if (entityList != null) {
			rl_sort.setVisibility(View.VISIBLE);
		} else {
			entityList = null;
		}
		return entityList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Any open CourseDetailsActivity is finished before the tap is handled.
		if (AppManager.getInstance().getActivity(CourseDetailsActivity.class) != null) {
			AppManager.getInstance().getActivity(CourseDetailsActivity.class)
					.finish();
		}
		posItem=position;
		// Taps at or past the end of the loaded data are ignored.
		if (position < mAdapter.getDataSize()) {
			// Entries not marked as trial need Utils.toLogin to return true before they open,
			// while trial entries open at once.
			if (!mAdapter.getData().get(position).isTryLearn()) {
				if (Utils.toLogin(this)) {
					directory(posItem);
				}
			}else{
				directory(position);
			}
		}
	}

	/**
	 * Opens the entry at position. If a WindowUtils instance exists and the window view holds both
	 * a course id and a chapter id, setMusicPlay is first called with 2 for that course and
	 * chapter. Then icontype 0 passes the entry's fields to clickclass.data, icontype 2 starts
	 * FreeMusicDetailsActivity, and any other icontype does nothing.
	 */
	public void directory(int position) {
		if (position < mAdapter.getDataSize()) {
			if (WindowUtils.getWindowUtils(AppContext.getInstance()) != null) {
				WindowView windowView = Utils.getWindowView(context);
				if (windowView != null
						&& StringUtils.notBlank(windowView.courseId)
						&& StringUtils.notBlank(windowView.chapterId)) {
					String course = windowView.courseId;
					String chapter = windowView.chapterId;
					clickclass.setMusicPlay(2, course, chapter,
							WindowUtils.getWindowUtils(AppContext
									.getInstance()), null);
				}
			}
			if (mAdapter.getData().get(position).getIcontype() == 0) {
				// The entry's id and chapterId must be decimal integer strings, because
				// Integer.parseInt throws on anything else.
				clickclass.data(
						1,
						false,
						false,
						null,
						mAdapter.getData().get(position).getCourseHighPath(),
						mAdapter.getData().get(position)
								.getCourseMediumPath(),
						mAdapter.getData().get(position).getCourseLowPath(),
						mAdapter.getData().get(position).getIcontype(),
						mAdapter.getData().get(position).getThisTitle(),
						null,
						Integer.parseInt(mAdapter.getData().get(position)
								.getId()),
						Integer.parseInt(mAdapter.getData().get(position)
								.getChapterId()),
						mAdapter.getData().get(position).getDetailTitle(),
						mAdapter.getData().get(position).getThisTitle(),
						mAdapter.getData().get(position).getCourseTime() + "",
						mAdapter.getData().get(position).getCoursePic(),
						mAdapter.getData().get(position).isBuy(),
						mAdapter.getData().get(position).getTeacherId() + "",
						mAdapter.getData().get(position).getCourseSize(),
						mAdapter.getData().get(position).getIsCollect(),
						columnTitle, columnId,mAdapter.getData().get(position).getListCover());

			} else if (mAdapter.getData().get(position).getIcontype() == 2) {
				// The share extras carry the column id and title, and coursePic is filled from the
				// head picture rather than the course picture.
				Intent intent = new Intent(this, FreeMusicDetailsActivity.class);
				intent.putExtra("courseId", mAdapter.getData().get(position)
						.getId());
				intent.putExtra("courseTitle", mAdapter.getData().get(position)
						.getThisTitle());
				intent.putExtra("fileSize", mAdapter.getData().get(position)
						.getCourseSize());
				intent.putExtra("chapterId", mAdapter.getData().get(position)
						.getChapterId());
				intent.putExtra("lowPath", mAdapter.getData().get(position)
						.getCourseLowPath());
				intent.putExtra("courseLength", mAdapter.getData()
						.get(position).getCourseTime());
				intent.putExtra("detailTitle", mAdapter.getData()
						.get(position).getDetailTitle());
				intent.putExtra("teachId", mAdapter.getData().get(position)
						.getTeacherId());
				intent.putExtra("shareId", columnId);
				intent.putExtra("shareTitle", columnTitle);
				intent.putExtra("isshowdirectory", false);
				intent.putExtra("isCollect", mAdapter.getData().get(position)
						.getIsCollect());
				intent.putExtra("isBuy", mAdapter.getData().get(position)
						.isBuy());
				intent.putExtra("coursePic", mAdapter.getData().get(position)
						.getHeadPic());
				intent.putExtra("onlyshare", false);
				intent.putExtra("type", 1);
				intent.putExtra("listCover", mAdapter.getData().get(position).getListCover());
				startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.sort:
			// Flips the order, for example 2 to 1 on the first tap and back to 2 on the next.
			if (sort == 1) {
				sort = 2;
			} else {
				sort = 1;
			}
			issort = true;
			// Reloads from the first page; because issort is now true, onRefresh also updates the
			// button.
			onRefresh();
			break;
		case R.id.head_back:
			finish();
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key press finishes the screen and consumes the event, so the base handling never
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Utils.getWindowView(this).visibility(mView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.getWindowView(this).setvisibility(mView);
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Order 1 marks the button selected with the inverted_order text, and order 2 clears it
		// with positive_sequence.
		if (issort) {
			if (sort == 1) {
				readsort.setSelected(true);
				readsort.setText(getResources().getString(
						R.string.inverted_order));
			} else {
				readsort.setSelected(false);
				readsort.setText(getResources().getString(
						R.string.positive_sequence));
			}
			issort = false;
		}
	}

}
