/*
 * Shows the message list for one course chapter and lets users post messages, send teacher replies
 * as text or recorded audio, delete entries and play a teacher's audio reply. onResume reads the
 * purchase flag and calls sendRequestData, which fetches a page of messages; parseList turns that
 * JSON into a MessageList. List rows post MessageEvent objects over EventBus, and
 * onEventMainThread stores the row in position before routing to reply, delete or playback.
 * Dialogs, upload callbacks and the playback handler all read that shared position later. One
 * MediaPlayer field serves both reply playback and recording preview, and mhandl polls it once a
 * second so the row's play state resets when it stops.
 */
package com.example.zhijing.app.fragment.details.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jalletec.paas.IPaasApplication;
import cn.jalletec.paas.JsonDataListener;
import cn.jalletec.paas.resource.ResourceManagement;
import cn.jalletec.paas.resource.UpView;

import com.czt.mp3recorder.MP3Recorder;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.details.fragmetn.adapter.MessageAdapter;
import com.example.zhijing.app.fragment.details.fragmetn.model.MessageEvent;
import com.example.zhijing.app.fragment.details.fragmetn.model.MessageList;
import com.example.zhijing.app.fragment.details.fragmetn.model.MessageModel;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.user.model.UserInfo;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.ErrorUtils;
import com.example.zhijing.app.utils.MediaPlayUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.widget.AudioUtil;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseListFragment;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学员留言
 * 
 * @ClassName: MessageFragment
 * 
 */
@SuppressLint("ValidFragment")
public class MessageFragment extends BaseListFragment<MessageModel> implements
		View.OnClickListener {
	/** 课程ID */
	private String courseId;
	/** 教师ID */
	private String teachId;
	/** 章节ID */
	private String chapterId;
	/** 留言 */
	private TextView writer_message;
	private TextView mprogressText;
	/** 进度条 */
	private ProgressBar mprogressBar;
	/** adapter */
	private MessageAdapter messageAdapter;
	/** 留言对话框 */
	private Dialog reply = null, message = null, audio = null, delete = null,
			stopup = null;
	/** 语音用 */
	private AudioUtil audioUtil;
	/** 语音路径 */
	private String audiopath = null;
	/** 音频播放 */
	public MediaPlayer maudioMedia = null;
	/** 播放时间 */
	private String basetime;
	/** 状态 */
	private int tag, deteleTag = 2;
	/** 音频播放结束监听 */
	private MediaPlayer.OnCompletionListener completion;
	/** 位置 */
	private int position, people;
	/** 上一个 */
	private int lastindex;
	/**
	 * Purchase flag read from the arguments on every onResume; posting, deleting and playback do
	 * nothing useful without it.
	 */
	private boolean isBuy;
	private Context context;
	/**
	 * Only keeps the given context; the lint check on fragment constructors is suppressed at the
	 * class for this constructor.
	 */
	public MessageFragment(Context context) {
		this.context = context;
	}

	@Override
	protected void abnormal_login(int statuscode) {
		ErrorUtils.errorDispose(statuscode);
	}
	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_message, null);
	}

	@Override
	protected ListBaseAdapter<MessageModel> getListAdapter() {
		messageAdapter = new MessageAdapter(fatherActivity);
		return messageAdapter;
	}

	@Override
	protected boolean isNeedRefresh() {
		return false;
	}

	@Override
	public void initView(View currentView) {
		super.initView(currentView);
		// Registration must be paired with the unregister in onDestroyView, otherwise events from
		// adapter rows would still reach a fragment whose view is gone.
		EventBus.getDefault().register(this);
		audioUtil = new AudioUtil();
		iapp = (IPaasApplication) (fatherActivity.getApplication());
		resourceManagement = new ResourceManagement(iapp.GetApp());
		writer_message = (TextView) currentView
				.findViewById(R.id.writer_message);
	}

	@Override
	public void initListener() {
		super.initListener();
		writer_message.setOnClickListener(this);
		// Fires when recording preview finishes; the icon goes back to "play" only while the audio
		// dialog is still on screen.
		completion = new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (audio != null && audio.isShowing() && maudioMedia != null) {
					DialogUtil.record.setImageDrawable(getResources().getDrawable(
							R.drawable.auto_play));
				}
			}
		};
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	protected void sendRequestData() {
		super.sendRequestData();
		// Arguments are re-read on each request, so they must be set before the fragment resumes;
		// without a course and chapter ID nothing is fetched.
		courseId = getArguments().getString("courseId");
		chapterId = getArguments().getString("chapterId");
		teachId = getArguments().getString("teachId");
		UserInfo userInfo = AppContext.getInstance().getUserInfo();
		if (NetUtils.isConnected(fatherActivity)) {

			if (StringUtils.notBlank(courseId)
					&& StringUtils.notBlank(chapterId)) {
				ZhiApi.getMessageList(chapterId, courseId, userInfo.getId(),
						mCurrentPage, getPageSize(), mHandler);
			}
		} else {
			// With no network the base class error layout is switched to type 1 and loading is
			// ended so the list does not wait for a response.
			mErrorLayout.setErrorType(1);
			executeOnLoadFinish();
		}
	}

	@Override
	protected ListEntity<MessageModel> parseList(String data) throws Exception {
		// A null parse result is passed straight through as null to the base list code.
		MessageList list = JsonParseUtils.fromJson(data, MessageList.class);
		if (list == null) {
			return null;
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.writer_message:
			// Utils.toLogin gates every user action here; the dialog only opens when it returns
			// true.
			if (Utils.toLogin(getActivity())) {
				writeMessage();
			}
			break;

		}
	}

	/**
	 * 
	 * @约定eventbus 1:回复 2:删除 3:播放/暂停
	 */
	public void onEventMainThread(MessageEvent msg) {
		// position is overwritten before the tag is checked, so a later dialog or callback always
		// works on the most recently tapped row.
		position = msg.getPosition();
		switch (msg.getTag()) {
		case 1:
			if (Utils.toLogin(getActivity())) {
				reply();
			}
			break;
		case 2:
			people = msg.getPeople();
			if (Utils.toLogin(getActivity())) {
				deleteMessage();
			}
			break;
		case 3:
			mprogressBar = msg.getView();
			if (Utils.toLogin(getActivity())) {
				messstartaudio();
			}
			break;
		}
	}

	/** 删除 */
	public void deleteMessage() {
		// Nothing happens unless the course is bought; the two branches delete different messages.
		if (isBuy) {
			// For a top-level message the teacher (matched on teachId) or the message's author may
			// delete it, after a bounds check on position.
			if (people == 1) {
				// 群主 和自己的
				if (mAdapter.getData() != null
						&& mAdapter.getData().size() > position) {
					if (teachId.equals(AppContext.getInstance().getUserInfo()
							.getId())
							|| String
									.valueOf(
											mAdapter.getData().get(position)
													.getUserId()).equals(
											AppContext.getInstance()
													.getUserInfo().getId())) {

						deleteMsg(mAdapter.getData().get(position).getMsgId());
					}
				}
			} else if (teachId.equals(AppContext.getInstance().getUserInfo()
					.getId())
					&& mAdapter.getData() != null
					&& mAdapter.getData().size() > position
					&& mAdapter.getData().get(position).getRepeat() != null
					&& mAdapter.getData().get(position).getRepeat().size() > 0) {

				// Otherwise only the teacher may delete, and the target is the first reply of the
				// row, provided that row has at least one reply.
				deleteMsg(mAdapter.getData().get(position).getRepeat().get(0)
						.getMsgId());
			}

		}
	}

	/** 播放或暂停播放音频 */
	public void messstartaudio() {
		if (isBuy) {
			// Tapping the row that is already playing stops it and marks it state 1 (idle); any
			// other tap starts playback on the tapped row.
			if (lastindex == position && maudioMedia != null
					&& maudioMedia.isPlaying()) {
				maudioMedia.stop();
				mAdapter.getData().get(position).setAudiostate(1);
			} else {
				if (mAdapter.getData().size() > position) {
					// A different row still playing is stopped first and its state reset, using
					// lastindex, so at most one row shows state 2 (playing).
					if (maudioMedia != null && maudioMedia.isPlaying()) {
						maudioMedia.stop();
						mAdapter.getData().get(lastindex).setAudiostate(1);
					}
					mAdapter.getData().get(position).setAudiostate(2);
					if (mAdapter.getData().size() > 0) {
						// The audio source is the content of the row's first reply, which this
						// fragment treats as the teacher's audio reply.
						Uri localUri = Uri.parse(mAdapter.getData()
								.get(position).getRepeat().get(0).getContent());
						if (maudioMedia != null) {
							maudioMedia.release();
						}
						// The previous player is released before being replaced, so only one
						// native player is held at a time.
						maudioMedia = MediaPlayUtils.audioMedia(fatherActivity,
								localUri);
					}
					lastindex = position;
					// Starts the one-second polling in mhandl that resets the row's icon when
					// playback ends.
					mhandl.sendEmptyMessage(1);
				}
			}
			mAdapter.notifyDataSetChanged();
		} else {
			ToastUtils.showToast(fatherActivity, "购买后可收听讲师回复");
		}
	}

	/** 删除确认对话框 */
	public void deleteMsg(final int msgId) {
		// The dialog is built each time with the current deteleTag, and msgId is captured so the
		// confirm button deletes the message chosen when the dialog opened.
		delete = DialogUtil.deleteDialog(deteleTag, fatherActivity,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						// index1 confirms deletion through the server, index2 only retries an
						// upload when deteleTag is 1, and index3 just closes the dialog.
						case R.id.index1:
							delete(msgId);
							if (delete != null && delete.isShowing()) {
								delete.dismiss();
								delete = null;
							}
							break;
						case R.id.index2:
							// A retry needs the local file recorded earlier for this row; if it
							// was removed, the user is told to record again.
							if (deteleTag == 1) {
								File d = new File(mAdapter.getData()
										.get(position).getAudioPath());
								if (d.exists()) {
									uploadVideo(mAdapter.getData()
											.get(position).getAudioPath());
								} else {
									ToastUtils.showToast(fatherActivity,
											"文件不存在，请重新录制");
								}

							}
							if (delete != null && delete.isShowing()) {
								delete.dismiss();
								delete = null;
							}
							break;
						case R.id.index3:
							if (delete != null && delete.isShowing()) {
								delete.dismiss();
								delete = null;
							}
							break;
						}
					}
				});
		if (delete != null && !delete.isShowing()) {
			delete.show();
		}
	}

	/** 网络删除 */
	public void delete(final int msgId) {
		// Success needs both isState() == 1 and getExcuCode() == 1; only then is the list
		// refreshed. Failures are silently ignored.
		ZhiApi.deleteMsg(msgId, new JsonResponseCallback<BizResult>() {
			@Override
			public void onSuccess(int statusCode, BizResult body) {
				// An HTTP success with any other flag values does not refresh and shows no toast.
				if (body != null && body.isState() == 1
						&& body.getExcuCode() == 1) {
					onRefresh();
					ToastUtils.showToast(fatherActivity, "删除成功");
				}
			}
			@Override
			public void onFailure(String responseString) {
			}
		});
	}

	/** 留言 */
	public void writeMessage() {
		if (NetUtils.isConnected(getActivity())) {
			if (isBuy) {
				// Mode 0 opens the plain message dialog; it sends type 1 with parent id 0, meaning
				// a new top-level message rather than a reply.
				message = DialogUtil.writeMessage(fatherActivity, 0,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.write_send:
									pushMsg(1, DialogUtil.edit.getText()
											.toString(), 0, position);
									break;
								}
								if (message != null && message.isShowing()) {
									message.dismiss();
								}
							}
						});
				if (message != null && !message.isShowing()) {
					message.show();
				}
			} else {
				ToastUtils.showToast(fatherActivity, "购买后可留言");
			}
		} else {
			ToastUtils.showToast(getActivity(), "当前无网络，请检测手机设备");
		}
	}

	/** 回复 */
	public void reply() {
		// Only the teacher of this course can reply, judged by comparing the logged-in user's ID
		// with teachId; a blank user ID never qualifies.
		if (StringUtils.notBlank(AppContext.getInstance().getUserInfo()
				.getId())
				&& teachId.equals(AppContext.getInstance().getUserInfo()
						.getId())) {
			reply = DialogUtil.writeMessage(fatherActivity, 1,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.write_audio:
								audioreply();
								break;
							case R.id.write_send:
								// A text reply is posted with type 1 and the tapped row's msgId as
								// parent.
								pushMsg(1, DialogUtil.edit.getText().toString(),
										mAdapter.getData().get(position)
												.getMsgId(), position);
								break;
							}
							if (reply != null && reply.isShowing()) {
								reply.dismiss();
								reply = null;
							}
						}
					});
			if (reply != null && !reply.isShowing()) {
				reply.show();
			}
		}
	}

	/** 语音回复对话框 */
	public void audioreply() {
		// The audio dialog and the text reply dialog switch back and forth: write_text reopens
		// reply(), and write_audio in reply() opens this dialog.
		audio = DialogUtil.audioreply(fatherActivity, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.write_text:
					reply();
					break;
				case R.id.audio_cancel:
					// Cancel discards the recording by deleting its file; send uploads it, and the
					// upload callback posts it as an audio reply.
					isRecord = false;
					if (maudioMedia != null && maudioMedia.isPlaying()) {
						maudioMedia.stop();
					}
					if (audiopath != null) {
						File file = new File(audiopath);
						if (file.exists()) {
							file.delete();
						}
					}
					break;
				case R.id.audio_send:
					isRecord = false;
					if (maudioMedia != null && maudioMedia.isPlaying()) {
						maudioMedia.stop();
					}
					uploadVideo(audiopath);
					break;
				}
				if (audio != null && audio.isShowing()) {
					audio.dismiss();
					audio = null;
				}
			}
		}, new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// An invisible result area means no recording exists yet, so a press starts
					// recording; otherwise a press toggles preview playback of the recorded file.
					if (DialogUtil.result_linear.getVisibility() == View.INVISIBLE) {
						// Each recording press records to a new file named with the current
						// millisecond, so earlier recordings are not overwritten.
						audiopath = Environment.getExternalStorageDirectory()
								+ "/zhijing/Audio/" + System.currentTimeMillis()
								+ ".mp3";
						mRecorder = new MP3Recorder(new File(audiopath));
						if (maudioMedia != null && maudioMedia.isPlaying()) {
							maudioMedia.stop();
						}
						try {
							mRecorder.start();
							isRecord = true;
							DialogUtil.startTime();
						} catch (IOException e) {
							isRecord = false;
							e.printStackTrace();
						}
					} else {
						// Preview uses the same maudioMedia field as list playback, so it stops
						// any list playback and attaches the completion listener that restores the
						// play icon.
						isRecord = false;
						if (maudioMedia != null && maudioMedia.isPlaying()) {
							maudioMedia.stop();
							DialogUtil.record.setImageDrawable(getResources().getDrawable(
									R.drawable.auto_play));
						} else {
							if (maudioMedia != null) {
								maudioMedia.release();
							}
							maudioMedia = MediaPlayUtils.audioMedia(
									fatherActivity, Uri.parse(audiopath));
							maudioMedia.setOnCompletionListener(completion);
							DialogUtil.record.setImageDrawable(getResources().getDrawable(
									R.drawable.auto_pause));
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					// Releasing the press ends recording only if one actually started; a failed
					// recorder start leaves isRecord false.
					if (isRecord) {
						up();
					}
					break;
				}
				// Consuming every event is what lets this listener receive ACTION_UP after
				// ACTION_DOWN.
				return true;
			}
		});
		if (audio != null && !audio.isShowing()) {
			audio.show();
		}
	}

	/** 结束录音 */
	public void up() {
		// The timer text is read only after the timer stops, so the stored length matches the
		// recording; length and path are attached to the row at position for a later upload or
		// retry.
		DialogUtil.stopTime(fatherActivity);
		mRecorder.stop();
		DialogUtil.record.setImageDrawable(fatherActivity.getResources().getDrawable(
				R.drawable.audio_start));
		basetime = DialogUtil.timer.getText().toString();
		mAdapter.getData().get(position).setAudioLength(basetime);
		mAdapter.getData().get(position).setAudioPath(audiopath);
	}

	public void onResume() {
		super.onResume();
		// isBuy is refreshed on every resume, and the list is requested again each time the
		// fragment comes back.
		isBuy = getArguments().getBoolean("isBuy");
		sendRequestData();
	}

	/**
	 * 发送留言
	 * 
	 * @param data
	 */
	public void pushMsg(final int type, String data, int id, final int row) {
		// type 1 posts text with data as the message; type 2 posts an uploaded audio file, with
		// data holding the server FileID.
		ZhiApi.publishMsg(basetime, AppContext.getInstance().getUserInfo()
				.getId(), courseId, chapterId, data, type, id,
				new JsonResponseCallback<BizResult>() {
					@Override
					public void onSuccess(int statusCode, BizResult body) {
						if (body != null && body.isState() == 1
								&& body.getExcuCode() == 1) {
							ToastUtils.showToast(fatherActivity, "发布成功");
							// Row states for audio replies: 1 uploading, 2 posted, 3 failed; a
							// success also clears the retry mode of the delete dialog.
							deteleTag = 2;
							if (type == 2) {
								mAdapter.getData().get(row).setState(2);
							}
							onRefresh();
						}
					}
					@Override
					public void onFailure(String responseString) {
						// A failed audio post marks the row failed and switches the delete dialog
						// into retry mode; failed text posts change nothing.
						if (type == 2) {
							deteleTag = 1;
							mAdapter.getData().get(row).setState(3);
							mAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	private IPaasApplication iapp;
	private ResourceManagement resourceManagement;
	private UpView up;

	/** 上传语音到服务器 */
	private void uploadVideo(String path) {
		// position is copied because later taps can change it before the asynchronous upload
		// callbacks run.
		final int index = position;
		try {
			up = resourceManagement.Upload(path, new JsonDataListener() {
				@Override
				public void onReceiveData(JSONObject result) {
					try {
						JSONObject jsonObject = new JSONObject(result
								.getString("data"));
						long UploadLength = jsonObject.getLong("UploadLength");
						long FileLenth = jsonObject.getLong("TotalFileLenth");
						// Progress percent, e.g. 512000 of 1024000 bytes gives 0.5 × 100 = 50.0,
						// truncated to 50.
						double baifen = UploadLength * 1.0 / FileLenth * 1.0
								* 100.0;
						final int baifen1 = (int) baifen;

						// Row updates are posted to the UI thread because this callback may arrive
						// off it; each progress report marks the row as uploading.
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mAdapter.getData().get(index).setState(1);
								mAdapter.notifyDataSetChanged();
							}
						});

						// Only an exact 100 after truncation counts as finished; then the upload
						// is stopped and the returned FileID is posted as a type 2 reply.
						if (baifen1 == 100) {
							up.stop();
							final String fileID = jsonObject
									.getString("FileID");
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									pushMsg(2, fileID, mAdapter.getData()
											.get(index).getMsgId(), index);
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private MP3Recorder mRecorder;
	public boolean isRecord;

	/** 获取状态 */
	public void getState() {
		// One row still in state 1 (uploading) is enough to ask the user before leaving; out() is
		// shown once, at most.
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getDataSize(); i++) {
				if (mAdapter.getData().get(i).getState() == 1) {
					out();
					break;
				}
			}
		}
	}

	/** 退出确认 */
	public void out() {
		// Choosing leave stops the running upload and finishes the host activity; any other button
		// only closes the dialog.
		stopup = DialogUtil.stopUp(fatherActivity, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.leave:
					if (up != null) {
						up.stop();
					}
					fatherActivity.finish();
					break;
				}
				if (stopup != null && stopup.isShowing()) {
					stopup.dismiss();
					stopup = null;
				}
			}
		});
		if (stopup != null && !stopup.isShowing()) {
			stopup.show();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When hidden, playback is stopped, pending poll messages are removed and the player
		// reference dropped, so mhandl never polls a stale player.
		if (hidden) {
			getState();
			if (maudioMedia != null) {
				maudioMedia.stop();
				mhandl.removeMessages(0);
				mhandl.removeMessages(1);
				maudioMedia = null;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (maudioMedia != null) {
			maudioMedia.stop();
			mAdapter.getData().get(position).setAudiostate(1);
			mAdapter.notifyDataSetChanged();
			mhandl.removeMessages(0);
			mhandl.removeMessages(1);
			maudioMedia = null;
		}
		// A recording still in progress when the fragment pauses is stopped so the recorder does
		// not keep the microphone.
		if (mRecorder != null && mRecorder.isRecording()) {
			mRecorder.stop();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the register call in initView.
		EventBus.getDefault().unregister(this);
	}

	public void onDestroy() {
		super.onDestroy();
		if (maudioMedia != null) {
			maudioMedia.stop();
			mhandl.removeMessages(0);
			mhandl.removeMessages(1);
			maudioMedia = null;
			// The handler is set to null only after its messages are removed, and only when a
			// player existed.
			mhandl = null;
		}
		if (mRecorder != null && mRecorder.isRecording()) {
			mRecorder.stop();
		}
		reply = null;
		message = null;
		audio = null;
		delete = null;
		stopup = null;
	}

	/** 停止播放 */
	public void stopMessage() {
		// Stops list playback and marks the current row idle; nothing changes if no player is
		// playing.
		if (maudioMedia != null && maudioMedia.isPlaying()) {
			maudioMedia.stop();
			mAdapter.getData().get(position).setAudiostate(1);
			mAdapter.notifyDataSetChanged();
		}
	}

	// 轮询播放状态，播放结束后恢复默认状态
	Handler mhandl = new Handler() {
		// Any message triggers one check: while playing, it re-posts itself after 1000 ms; once
		// stopped, the row at position goes back to state 1.
		public void handleMessage(Message msg) {
			if (maudioMedia.isPlaying()) {
				sendEmptyMessageDelayed(1, 1000);
			} else {
				mAdapter.getData().get(position).setAudiostate(1);
				mAdapter.notifyDataSetChanged();
			}

		};
	};
}
