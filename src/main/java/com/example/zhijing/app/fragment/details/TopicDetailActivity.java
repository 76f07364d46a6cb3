/*
 * Shows one topic with a paged list of its replies, and lets the viewer reply, like, open the
 * author's profile and, depending on who they are, pin, feature, edit or delete the topic or its
 * replies. The topic arrives as a serialized NewestModel in the launching intent, is refreshed by
 * commentDetail, and is handed to the adapter through setModel. A blank TopicDetailModel is kept
 * at index 0 of the reply data, ahead of the real replies. EventBus is registered in initIntent
 * and unregistered in onDestroy, and it delivers a tapped reply to onEventMainThread. Every
 * successful change ends in onRefresh, which reloads page 1 and sets isrefresh so that
 * executeOnLoadDataSuccess puts the index 0 entry back.
 */
package com.example.zhijing.app.fragment.details;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.SendTopicActivity;
import com.example.zhijing.app.fragment.details.adapter.TopicDetailAdapter;
import com.example.zhijing.app.fragment.details.fragmetn.model.NewestModel;
import com.example.zhijing.app.fragment.details.model.TopicDetailList;
import com.example.zhijing.app.fragment.details.model.TopicDetailModel;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.ErrorUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.view.NoDoubleClickListener;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseListActivity;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情
 */
@ContentView(R.layout.activity_topic_detail)
public class TopicDetailActivity extends BaseListActivity<TopicDetailModel>
		implements View.OnClickListener {

	@ViewInject(R.id.topic_head_center_text)
	private TextView head_center_text;
	@ViewInject(R.id.topic_head_right)
	private ImageView topic_head_right;
	private TextView head_back;
	private EditText message_edit;
	private NewestModel newestModel;
	/**
	 * Last parsed reply page, kept so parseList can test it for null.
	 */
	private TopicDetailList entityList;
	/**
	 * Seed data for an empty adapter: a single blank TopicDetailModel that occupies index 0.
	 */
	private ArrayList<TopicDetailModel> list;
	private TopicDetailAdapter topicDetailAdapter;
	/**
	 * Set by onRefresh and cleared by executeOnLoadDataSuccess once the index 0 entry is re-added
	 * to a reloaded page 1.
	 */
	private boolean isrefresh;
	/**
	 * Reply last delivered through EventBus; deleteword and the reply option in admin act on it.
	 */
	private TopicDetailModel topicDetailModel;
	private Dialog adminDialog, leave_message;
	/** 置顶 */
	private String top;
	/** 设为精华 */
	private String choiceness;
	/** 编辑 */
	private String edit;
	/** 回复 */
	private String replay;
	/** 个人id */
	private String userId;
	/** 回复或跳转 */
	private int tag, inttag;

	/**
	 * Scrolls the list to its first real reply, index 1, in two steps. Message 1 starts a smooth
	 * scroll over 100 ms, with an offset equal to the height of the first visible row, and queues
	 * message 2 after 100 ms. Message 2 then sets the selection to index 1, so the list lands
	 * there even if the smooth scroll falls short.
	 */
	Handler mhander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int height = mListView.getChildAt(0).getMeasuredHeight();
			if (msg.what == 1) {
				mListView.smoothScrollToPositionFromTop(1,
						height, 100);
				mhander.sendEmptyMessageDelayed(2, 100);
			} else {
				mListView.setSelection(1);
			}
		}
	};

	@Override
	protected void abnormal_login(int errocode) {
		super.abnormal_login(errocode);
		ErrorUtils.errorDispose(errocode);
	};

	@Override
	protected ListBaseAdapter<TopicDetailModel> getListAdapter() {
		topicDetailAdapter = new TopicDetailAdapter(this);
		topicDetailAdapter.setModel(newestModel);
		topicDetailAdapter.setClick(this);
		return topicDetailAdapter;
	}

	@Override
	public void initIntent() {
		EventBus.getDefault().register(this);
		newestModel = (NewestModel) getIntent().getSerializableExtra("model");
		inttag = getIntent().getIntExtra("tag", -1);
		head_center_text.setText(getResources().getString(R.string.detil));
		message_edit = (EditText) findViewById(R.id.message_edit);
		head_back = (TextView) findViewById(R.id.topic_head_back);

		list = new ArrayList<TopicDetailModel>();
		list.add(new TopicDetailModel());
		if (AppContext.getInstance().getUserInfo() != null
				&& StringUtils.notBlank(AppContext.getInstance().getUserInfo()
						.getId())) {
			if (AppContext.getInstance().getUserInfo().getId()
					.equals(newestModel.getAdminId())
					|| AppContext.getInstance().getUserInfo().getId()
							.equals(newestModel.getUserId())) {
				topic_head_right.setVisibility(View.VISIBLE);
			} else {
				topic_head_right.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		Utils.getWindowView(this).setvisibility(mView);
		head_back.setOnClickListener(this);
		message_edit.setOnClickListener(this);
		topic_head_right.setOnClickListener(this);
	}

	@Override
	protected void sendRequestData() {
		super.sendRequestData();
		if (NetUtils.isConnected(this)) {
			ZhiApi.replyList(newestModel.getCommentId(), mCurrentPage,
					getPageSize(), mHandler);
			commentDetail();
		} else {
			mErrorLayout.setErrorType(1);
			this.executeOnLoadFinish();
		}
		
		if (mAdapter.getData() == null || mAdapter.getDataSize() == 0) {
			mCurrentPage = 2;
			mState = 1;
			mErrorLayout.setErrorType(2);
			mAdapter.setData(list);
			ViewUtils.setVisible(mListView);
			sendRequestData();
		} else {
			if (mCurrentPage == 1
					&& mAdapter.getDataSize() == 1) {
				mCurrentPage = 2;
				ViewUtils.setVisible(mListView);
				sendRequestData();
			}
		}
	}

	/**
	 * Sends the user id, or an empty string when logged out, with the topic id. A data string of
	 * "false" leaves the current model in place; any other data replaces newestModel and is pushed
	 * to the adapter.
	 */
	public void commentDetail() {
		if (AppContext.getInstance().getUserInfo() != null
				&& StringUtils.notBlank(AppContext.getInstance().getUserInfo()
						.getId())) {
			userId = AppContext.getInstance().getUserInfo().getId();
		} else {
			userId = "";
		}
		ZhiApi.commentDetail(newestModel.getCommentId(), userId,
				new JsonResponseCallback<BizResult>() {
					@Override
					public void onSuccess(int statusCode, BizResult body) {
						if (body.isState() == 1 && body.getExcuCode() == 1) {
							if (!body.getData().equals("false")) {
								newestModel = JSON.parseObject(body.getData(),
										NewestModel.class);
								topicDetailAdapter.setModel(newestModel);
							}
						}
					}

					@Override
					public void onFailure(String errorMsg) {

					}
				});
	}

	@Override
	protected ListEntity<TopicDetailModel> parseList(String message)
			throws Exception {
		entityList = JsonParseUtils.fromJson(message, TopicDetailList.class);
		if (entityList != null) {
			if (inttag == 2 && newestModel != null
					&& !newestModel.getReplynum().equals("0")) {
				mListView.post(new Runnable() {
					@Override
					public void run() {
						mhander.sendEmptyMessage(1);
					}
				});
			}
			return entityList;
		} else {
			mCurrentPage = 1;
			return null;
		}
	}

	@Override
	protected void executeOnLoadDataSuccess(List<TopicDetailModel> data) {
		super.executeOnLoadDataSuccess(data);
		if (isrefresh && mCurrentPage == 1) {
			ArrayList<TopicDetailModel> listdata = mAdapter.getData();
			listdata.add(0, new TopicDetailModel());
			mAdapter.setData(listdata);
			isrefresh = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
	}

	/**
	 * Runs for each reply tapped, and only for a logged-in user. A topic author who also wrote or
	 * administers the reply gets the reply-and-delete menu, admin(2). Someone who only wrote or
	 * administers the reply gets delete only, admin(0). A topic author viewing another person's
	 * reply gets the reply dialog aimed at that reply. Everyone else gets nothing.
	 */
	@SuppressLint("NewApi")
	public void onEventMainThread(TopicDetailModel d) {
		topicDetailModel = d;
		if (Utils.toLogin(this)) {
			if ((AppContext.getInstance().getUserInfo().getId()
					.equals(topicDetailModel.getUserId()))
					&& AppContext.getInstance().getUserInfo().getId()
							.equals(newestModel.getUserId())
					|| (AppContext.getInstance().getUserInfo().getId()
							.equals(topicDetailModel.getAdminId()) && AppContext
							.getInstance().getUserInfo().getId()
							.equals(newestModel.getUserId()))) {
				admin(2);
			} else if (AppContext.getInstance().getUserInfo().getId()
					.equals(topicDetailModel.getUserId())
					|| AppContext.getInstance().getUserInfo().getId()
							.equals(topicDetailModel.getAdminId())) {
				admin(0);
			} else if (AppContext.getInstance().getUserInfo().getId()
					.equals(newestModel.getUserId())) {
				message(topicDetailModel.getId());
			}
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.topic_head_back:
			finish();
			break;
		// A parent id of "0" posts a reply to the topic itself rather than to a reply.
		case R.id.message_edit:
			if (Utils.toLogin(this)) {
				message("0");
			}
			break;
		case R.id.personal:
			if (newestModel != null) {
				Intent inten = new Intent(context, PersonalActivity.class);
				inten.putExtra("targetId", newestModel.getUserId());
				// SINGLE_TOP keeps an existing PersonalActivity at the top of the stack from being
				// stacked again.
				inten.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(inten);
			}
			break;
		case R.id.topic_praise:
			// A topic the user already likes ignores the tap before any login check.
			if (!newestModel.getIsLike()) {
				if (Utils.toLogin(this)) {
					praise();
				}
			}
			break;
		case R.id.topic_head_right:
			if (Utils.toLogin(this)) {
				admin(1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the four optional menu labels for the mode, passing null for options that mode does
	 * not offer. Delete and cancel are always passed. Mode 0 offers delete only, and mode 2 adds
	 * reply. In mode 1 a topic admin gets pin and feature labels that read cancel or set-as from
	 * the current flags, plus edit if they also wrote the topic. A plain author gets edit. In mode
	 * 1, when the user is neither, the labels keep their earlier values.
	 */
	public void admin(final int topictag) {
		if (topictag == 0) {
			choiceness = null;
			top = null;
			edit = null;
			replay = null;
		} else if (topictag == 2) {
			choiceness = null;
			top = null;
			edit = null;
			replay = getResources().getString(R.string.replay);
		} else if ((AppContext.getInstance().getUserInfo().getId()
				.equals(newestModel.getAdminId()) && AppContext.getInstance()
				.getUserInfo().getId().equals(newestModel.getUserId()))
				|| AppContext.getInstance().getUserInfo().getId()
						.equals(newestModel.getAdminId())) {
			replay = null;
			if (AppContext.getInstance().getUserInfo().getId()
					.equals(newestModel.getAdminId())
					&& AppContext.getInstance().getUserInfo().getId()
							.equals(newestModel.getUserId())) {
				edit = getResources().getString(R.string.editor);
			} else {
				edit = null;
			}
			if (newestModel.getElite() == 1) {
				choiceness = getResources().getString(com.coobar.base.R.string.cancel)
						+ getResources().getString(R.string.choiceness);
			} else {
				choiceness = getResources().getString(R.string.set_as)
						+ getResources().getString(R.string.choiceness);
			}
			if (newestModel.getTop() == 1) {
				top = getResources().getString(com.coobar.base.R.string.cancel)
						+ getResources().getString(R.string.top);
			} else {
				top = getResources().getString(R.string.set_as)
						+ getResources().getString(R.string.top);
			}
		} else if (AppContext.getInstance().getUserInfo().getId()
				.equals(newestModel.getUserId())) {
			choiceness = null;
			top = null;
			replay = null;
			edit = getResources().getString(R.string.editor);
		}
		// Each option closes the dialog after it runs. Index 5 deletes the tapped reply in modes 0
		// and 2 and deletes the whole topic in mode 1.
		adminDialog = DialogUtil.deleteDialog(0, this,
				new NoDoubleClickListener() {
					@Override
					public void NoDoubleClickListener(View view) {
						switch (view.getId()) {

						case R.id.index1:
							top();
							break;
						case R.id.index2:
							choiceness();
							break;
						case R.id.index3:
							Intent intent = new Intent(
									TopicDetailActivity.this,
									SendTopicActivity.class);
							intent.putExtra("topicId",
									newestModel.getTopicId());
							intent.putExtra("sendtype", 2);
							// The full model goes along so SendTopicActivity can edit the topic in
							// send type 2.
							intent.putExtra("image_list", newestModel);
							startActivity(intent);
							break;
						case R.id.index4:
							message(topicDetailModel.getId());
							break;
						case R.id.index5:
							if (topictag == 0 || topictag == 2) {
								deleteword();
							} else {
								deteleTopic();
							}
							break;
						}
						if (adminDialog != null && adminDialog.isShowing()) {
							adminDialog.dismiss();
						}
					}
				}, top, choiceness, edit, replay,
				getResources().getString(R.string.delete),
				getResources().getString(R.string.choose_photo_cancel));

		if (adminDialog != null && !adminDialog.isShowing()) {
			adminDialog.show();
		}
	}

	/**
	 * Flips the pin flag locally before the request, for example 1 to 0, and sends the new value.
	 * A success reloads the list. A rejected or failed call puts the old value back, and only a
	 * failure shows a toast.
	 */
	public void top() {
		final int oldTop = newestModel.getTop();
		if (newestModel.getTop() == 1) {
			newestModel.setTop(0);
		} else {
			newestModel.setTop(1);
		}
		ZhiApi.changeTop(newestModel.getCommentId(), newestModel.getTop(),
				new JsonResponseCallback<BizResult>() {
					@Override
					public void onSuccess(int statusCode, BizResult body) {
						if (body != null && body.getState() == 1
								&& body.getExcuCode() == 1) {
							onRefresh();
						} else {
							newestModel.setTop(oldTop);
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						newestModel.setTop(oldTop);
						ToastUtils.showToast(TopicDetailActivity.this, errorMsg);
					}
				});

	}

	/**
	 * Same optimistic flip-and-restore as top, applied to the featured flag.
	 */
	public void choiceness() {
		final int oldElite = newestModel.getElite();
		if (newestModel.getElite() == 1) {
			newestModel.setElite(0);
		} else {
			newestModel.setElite(1);
		}
		ZhiApi.changeElite(newestModel.getCommentId(), newestModel.getElite(),
				new JsonResponseCallback<BizResult>() {
					@Override
					public void onSuccess(int statusCode, BizResult body) {
						if (body != null && body.getState() == 1
								&& body.getExcuCode() == 1) {
							onRefresh();
						} else {
							newestModel.setElite(oldElite);
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						newestModel.setElite(oldElite);
						ToastUtils.showToast(TopicDetailActivity.this, errorMsg);
					}
				});
	}

	/**
	 * Closes the screen only after the server confirms the delete; a failed call leaves the screen
	 * open.
	 */
	public void deteleTopic() {
		ZhiApi.messageDelete(newestModel.getCommentId(),
				new JsonResponseCallback<BizResult>() {
					@Override
					public void onSuccess(int statusCode, BizResult body) {
						if (body != null && body.getState() == 1
								&& body.getExcuCode() == 1) {
							finish();
						}
					}

					@Override
					public void onFailure(String errorMsg) {
					}
				});
	}

	/**
	 * On success the reply count string is parsed and lowered by one, for example "3" becomes "2".
	 * When the list holds only the blank entry and one reply, size 2, that reply is removed
	 * locally before the reload.
	 */
	public void deleteword() {
		ZhiApi.wordsDelete(topicDetailModel.getId(),
				new JsonResponseCallback<BizResult>() {
					@Override
					public void onSuccess(int statusCode, BizResult body) {
						if (body != null && body.getState() == 1
								&& body.getExcuCode() == 1) {
							newestModel.setReplynum(String.valueOf(Integer
									.parseInt(newestModel.getReplynum()) - 1));
							topicDetailAdapter.setModel(newestModel);
							if (mAdapter.getDataSize() == 2) {
								mAdapter.getData().remove(1);
							}
							onRefresh();
						}
					}

					@Override
					public void onFailure(String errorMsg) {
					}
				});
	}

	/**
	 * The text comes from the shared DialogUtil.topic_edit field. Blank text shows a hint and
	 * keeps the dialog open. Otherwise the reply is posted with parentId, and the dialog closes
	 * straight away without waiting for the response. Only a confirmed post raises the count, for
	 * example "0" to "1", and reloads the list.
	 */
	public void message(final String parentId) {
		leave_message = DialogUtil.topicwritemessage(this,
				new NoDoubleClickListener() {
					@Override
					public void NoDoubleClickListener(View view) {
						if (StringUtils.notBlank(DialogUtil.topic_edit.getText()
								.toString())) {
							ZhiApi.publishReply(
									newestModel.getCommentId(),
									AppContext.getInstance().getUserInfo()
											.getId(), DialogUtil.topic_edit.getText()
											.toString(), parentId,
									new JsonResponseCallback<BizResult>() {
										@Override
										public void onSuccess(int statusCode,
												BizResult body) {
											if (body != null
													&& body.getState() == 1
													&& body.getExcuCode() == 1) {
												newestModel
														.setReplynum(String
																.valueOf(Integer
																		.parseInt(newestModel
																				.getReplynum()) + 1));
												topicDetailAdapter
														.setModel(newestModel);
												onRefresh();
											}
										}

										@Override
										public void onFailure(String errorMsg) {
										}
									});
							if (leave_message != null
									&& leave_message.isShowing())
								leave_message.dismiss();
						} else {
							ToastUtils
									.showToast(
											TopicDetailActivity.this,
											getResources()
													.getString(
															R.string.topicdetail_message_hint));
						}
					}
				});
		if (leave_message != null && !leave_message.isShowing()) {
			leave_message.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean boo = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the key-down event of Back closes the screen; the matching key-up goes to the
			// superclass.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				finish();
				boo = true;
			} else {
				boo = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			boo = super.onKeyDown(keyCode, event);
			break;
		}
		return boo;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Utils.getWindowView(this).visibility(mView);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.getWindowView(this).visibility(mView);
		// Reloads on every return to the screen, so edits made in SendTopicActivity or
		// PersonalActivity appear here.
		onRefresh();
	}

	/**
	 * A confirmed like shows the server's message and reloads, so the like state the praise click
	 * checks comes back from the server. A data string of "false" does neither.
	 */
	public void praise() {
		ZhiApi.topicLikeNum(newestModel.getCommentId(),
				AppContext.getInstance().getUserInfo().getId(),
				new JsonResponseCallback<BizResult>() {
					@Override
					public void onSuccess(int statusCode, BizResult body) {
						if (body.isState() == 1 && body.getExcuCode() == 1) {
							if (!body.getData().equals("false")) {
								ToastUtils.showToast(TopicDetailActivity.this,
										body.getMessage().toString());
								onRefresh();
							}
						}
					}

					@Override
					public void onFailure(String errorMsg) {

					}
				});
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Set after super.onRefresh so the next page 1 load gets the blank index 0 entry again.
		isrefresh=true;
	}
}
