/*
 * Shows the paged list of messages for one course chapter and lets a logged-in user write text
 * messages, reply by text or recorded MP3 audio, delete entries and play audio replies. The base
 * list activity drives paging through sendRequestData and parseList, and onResume rereads the
 * purchase flag and reloads each time. Row actions arrive as EventBus MessageEvents whose tag
 * selects reply, delete or playback, and every event first stores its row index in position. The
 * dialogs, recording, upload callbacks, playback handler and pause code all read that index later.
 * A voice reply flows from recording (up) to uploadVideo to pushMsg with type 2, and per-row state
 * 1, 2 and 3 track upload in progress, success and failure.
 */
package com.example.zhijing.app.fragment.details;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.seldeno.mayi.base.BaseListActivity;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 留言详情
 */
@ContentView(R.layout.activity_message)
public class MessageActivity extends BaseListActivity<MessageModel> implements View.OnClickListener {

    @ViewInject(R.id.head_back)
    private ImageView head_back;

    @ViewInject(R.id.head_center_text)
    private TextView head_center_text;

    /**
     * Purchase flag read from the "isBuy" intent extra on each onResume. Writing, deleting and
     * playback check it; reply() checks the user id and the adapter flag instead.
     */
    private boolean isBuy;

    /**
     * 子题ID
     */
    private String chapterId;
    /**
     * Read from the "courseId" extra on each sendRequestData. The list request goes out only when
     * it and chapterId are both non-blank, and pushMsg sends both ids with every message.
     */
    private String courseId;
    @ViewInject(R.id.message_edit)
    private EditText writer_message;

    /**
     * 回复对话
     */
    private Dialog reply = null;

    /**
     * 文字留言对话框
     */
    private Dialog message = null;

    /**
     * 选择留言对话框
     */
    private Dialog audio = null;

    /**
     * 留言列表Adapter
     */
    private MessageAdapter messageAdapter;

    /**
     * 录音
     */
    private MP3Recorder mRecorder;

    private int tag;

    /**
     * Confirmation dialog built by deleteMsg. Each button handler dismisses it and sets it to
     * null, so the next call builds a fresh one.
     */
    private Dialog delete = null;

    /**
     * Leave-while-uploading dialog built by out().
     */
    private Dialog stopup = null;

    /**
     * Handle returned by resourceManagement.Upload. It is stopped once progress reaches 100, or
     * when the user leaves through out().
     */
    private UpView up;

    /**
     * 是否正在录制状态
     */
    public boolean isRecord;

    /**
     * 音频路径(本地录制)
     */
    private String audiopath = null;
    /**
     * One player is shared by list playback and the recording preview. The code releases the old
     * player before building a new one, and onPause and onDestroy release it and set it to null.
     */
    public MediaPlayer maudioMedia = null;

    /**
     * Set in initIntent from the application. Its GetApp() result builds resourceManagement, which
     * performs audio uploads.
     */
    private IPaasApplication iapp;
    private ResourceManagement resourceManagement;
    private AudioUtil audioUtil;

    /**
     * Row whose reply audio was last started in messstartaudio. It is compared with position to
     * decide whether a tap stops the current clip or switches rows.
     */
    private int lastindex;
    /**
     * Row index from the latest MessageEvent, shared by the dialogs, up(), uploadFailed, mhandl,
     * onPause and stopMessage.
     */
    private int position;

    /**
     * Progress bar of the tapped row, taken from the playback event. mhandl writes the player
     * position into it each second.
     */
    private ProgressBar mprogressBar;
    private TextView mprogressText;

    /**
     * Attached only to the recording-preview player. When playback ends while the audio dialog is
     * showing, it restores the play icon.
     */
    private MediaPlayer.OnCompletionListener completion;
    /**
     * Mode passed to DialogUtil.deleteDialog. A successful publish sets it to 2, and a failed
     * upload or failed audio publish sets it to 1; in mode 1 the dialog's second button retries
     * the upload from the row's stored audio path.
     */
    private int deteleTag = 2;

    /**
     * 音频时长
     */
    private String basetime;
    /**
     * Delete target from the event. A value of 1 deletes the row's own message; any other value
     * deletes the row's first reply.
     */
    private int people;

    /**
     * Keeps the adapter in messageAdapter as well, so its isIsreply flag can be read through the
     * concrete type; the base class receives it through this return value.
     */
    @Override
    protected ListBaseAdapter<MessageModel> getListAdapter() {
        messageAdapter = new MessageAdapter(this);
        return messageAdapter;
    }

    /**
     * Runs the base handling, then passes the type to ErrorUtils.errorDispose.
     */
    @Override
    protected void abnormal_login(int type) {
        super.abnormal_login(type);
        ErrorUtils.errorDispose(type);
    }

    /**
     * Registers with EventBus so onEventMainThread receives row events, and onDestroy unregisters.
     * It also sets the header title and builds the upload resource manager from the application.
     */
    @Override
    public void initIntent() {
        EventBus.getDefault().register(this);
        head_center_text.setText(getResources().getString(R.string.all_message));
        audioUtil = new AudioUtil();
        iapp = (IPaasApplication) getApplication();
        resourceManagement = new ResourceManagement(iapp.GetApp());
    }

    @Override
    public void initListener() {
        super.initListener();
        writer_message.setOnClickListener(this);
        head_back.setOnClickListener(this);
        completion = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (audio.isShowing()) {
                    if (maudioMedia != null) {
                        DialogUtil.record.setImageDrawable(getResources().getDrawable(R.drawable.auto_play));
                    }
                }
            }
        };
    }

    @Override
    public void initData() {
        super.initData();

    }

    /**
     * Rereads both ids from the intent on every call, then requests the current page for the
     * logged-in user; the response goes to mHandler and is parsed by parseList. When offline it
     * shows error type 1 and calls executeOnLoadFinish to close the load.
     */
    @Override
    protected void sendRequestData() {
        super.sendRequestData();
        courseId = getIntent().getStringExtra("courseId");
        chapterId = getIntent().getStringExtra("chapterId");
        UserInfo info = AppContext.getInstance().getUserInfo();
        if (NetUtils.isConnected(this)) {
            if (StringUtils.notBlank(courseId) && StringUtils.notBlank(chapterId)) {
                ZhiApi.getMessageList(chapterId, courseId, info.getId(), mCurrentPage, getPageSize(), mHandler);
            }
        } else {
            mErrorLayout.setErrorType(1);
            executeOnLoadFinish();
        }
    }

    /**
     * Parses the JSON response as a MessageList. A null parse result is returned as null.
     */
    @Override
    protected ListEntity<MessageModel> parseList(String res) throws Exception {
        MessageList entityList = JsonParseUtils.fromJson(res, MessageList.class);
        if (entityList == null) {
            entityList = null;
        }
        return entityList;
    }

    /**
     * Tapping the message box opens the write dialog only when Utils.toLogin passes. The back
     * arrow finishes the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_edit:
                Log.d("sss", "留言AAAA");
                if (Utils.toLogin(this)) {
                    writeMessage();
                }
                break;
            case R.id.head_back:
                finish();
                break;
        }
    }

    /**
     * EventBus delivers this on the main thread. Every event first overwrites position. Tag 1
     * opens the reply dialog, tag 2 stores people and tries a delete, and tag 3 stores the row's
     * progress bar and toggles playback, each only after the login check. Any other tag changes
     * only position.
     */
    public void onEventMainThread(MessageEvent event) {
        position = event.getPosition();
        switch (event.getTag()) {
            case 1:
                if (Utils.toLogin(this)) {
                    reply();
                }
                break;
            case 2:
                people = event.getPeople();
                if (Utils.toLogin(this)) {
                    deleteMessage();
                }
                break;
            case 3:
                mprogressBar = event.getView();
                if (Utils.toLogin(this)) {
                    messstartaudio();
                }
                break;
        }
    }


    /**
     * 显示留言删除对话框
     */
    public void deleteMessage() {

        // Only buyers go further. When people is 1 and position is in range, the row's own message
        // id goes to the confirmation dialog if the adapter's isIsreply flag is set; otherwise it
        // goes only if the row's user id, as a string, equals the logged-in id. Other people
        // values target the row's first reply and need the flag and a non-empty reply list.
        if (isBuy) {
            if (people == 1) {
                if (mAdapter.getData() != null && mAdapter.getData().size() > position) {
                    if(messageAdapter != null && messageAdapter.isIsreply()){
                        deleteMsg(mAdapter.getData().get(position).getMsgId());
                    }else {
                        if(String.valueOf(mAdapter.getData().get(position).getUserId()).equals(AppContext.getInstance().getUserInfo().getId())){
                            deleteMsg(mAdapter.getData().get(position).getMsgId());
                        }
                    }
                }
            }else {
                if(messageAdapter != null && messageAdapter.isIsreply() && mAdapter.getData() != null && mAdapter.getData().size() > position  && mAdapter.getData().get(position).getRepeat() != null  && mAdapter.getData().get(position).getRepeat().size()>0){
                    deleteMsg(mAdapter.getData().get(position).getRepeat().get(0).getMsgId());
                }
            }

        }
    }

    /**
     * Toggles playback of a row's first reply. Tapping the row that is already playing stops it
     * and sets its state to 1. Tapping another row stops the current clip, sets the old row to 1
     * and the new one to 2, and replaces the player. For example, with row 3 playing, a tap on row
     * 5 sets row 3 to 1 and row 5 to 2, and lastindex becomes 5.
     */
    public void messstartaudio() {
        if (isBuy) {
            if (lastindex == position && maudioMedia  != null && maudioMedia.isPlaying()) {
                maudioMedia .stop();
                mAdapter.getData().get(position).setAudiostate(1);
            } else {
                if (mAdapter.getData().size() > position) {
                    if (maudioMedia  != null && maudioMedia.isPlaying()) {
                        maudioMedia .stop();
                        mAdapter.getData().get(lastindex).setAudiostate(1);
                    }
                    mAdapter.getData().get(position).setAudiostate(2);

                    if (mAdapter.getData().size() > 0) {
                        // The clip URL is the content of the row's first reply, so this path needs
                        // at least one reply on the row.
                        Uri uri = Uri.parse(mAdapter.getData().get(position).getRepeat().get(0).getContent());
                        if (maudioMedia != null) {
                            // The old player is released before the new one is built, so only one
                            // player holds audio resources.
                            maudioMedia.release();
                        }
                        maudioMedia = MediaPlayUtils.audioMedia(MessageActivity.this,uri);
                    }
                    lastindex = position;
                    // Starts the progress poll; mhandl reposts itself every second while the
                    // player is playing.
                    mhandl.sendEmptyMessage(1);
                }
            }
            mAdapter.notifyDataSetChanged();
        }else {
            ToastUtils.showToast(MessageActivity.this,"购买后可收听讲师回复");
        }
    }


    /**
     * Builds the three-button dialog for msgId. index1 deletes the message on the server. index2
     * acts only when deteleTag is 1, re-uploading the row's saved recording if that file still
     * exists. index3 only closes. Every branch dismisses the dialog and sets it to null.
     */
    public void deleteMsg(final int msgId) {
        delete = DialogUtil.deleteDialog(deteleTag, this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.index1:
                        delete(msgId);
                        if (delete != null && delete.isShowing()) {
                            delete.dismiss();
                            delete = null;
                        }
                        break;
                    case R.id.index2:
                        if (deteleTag == 1) {
                            String audioPath = mAdapter.getData().get(position).getAudioPath();
                            if(audioPath != null && new File(audioPath).exists() ){
                                uploadVideo(mAdapter.getData().get(position).getAudioPath());
                            }else {
                                ToastUtils.showToast(MessageActivity.this,"文件不存在，请重新录制");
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

    public void delete(final int msgId) {
        // A response counts as success only when state is 1 and the execution code is 1; then
        // onRefresh reloads the list. Failures are ignored.
        ZhiApi.deleteMsg(msgId, new JsonResponseCallback<BizResult>() {
            @Override
            public void onSuccess(int i, BizResult bizResult) {
                if (bizResult != null && bizResult.isState() == 1 && bizResult.getExcuCode() == 1) {
                    ToastUtils.showToast(MessageActivity.this, "删除成功");
                    onRefresh();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });

    }

    public void writeMessage() {
        // Needs a network connection and a purchase; otherwise it shows a toast. Any click inside
        // the dialog dismisses it, but the reference is kept.
        if (NetUtils.isConnected(this)) {
            if (isBuy) {
                message = DialogUtil.writeMessage(MessageActivity.this, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.write_send:
                                // Posts a top-level text message with type 1 and parent 0. The row
                                // argument is used only for type 2.
                                pushMsg(1, DialogUtil.edit.getText().toString(), 0, position);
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
                ToastUtils.showToast(this, "购买后可留言");
            }
        } else {
            ToastUtils.showToast(this, "当前无网络，请检测手机设备");
        }
    }

    /**
     * 显示回复对话框
     */
    public void reply() {
        // Requires a non-blank user id and the adapter's isIsreply flag. Send posts the typed text
        // as a reply to the row's message, and the audio button switches to the recording dialog.
        // Either click dismisses this dialog and sets it to null.
        if(StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())) {
            if(messageAdapter != null && messageAdapter.isIsreply()){
                reply = DialogUtil.writeMessage(this, 1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.write_send:
                                pushMsg(1, DialogUtil.edit.getText().toString(), mAdapter.getData().get(position).getMsgId(), position);
                                break;
                            case R.id.write_audio:
                                audioreply();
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
    }

    /**
     * 语音回复
     */
    public void audioreply() {
        // Voice reply dialog. Holding the button records to a new MP3 file, and releasing it stops
        // the recording through up(). Send uploads the recording, cancel deletes the file, and
        // write_text returns to the text reply dialog.
        audio = DialogUtil.audioreply(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.write_text:
                        reply();
                        break;
                    case R.id.audio_send:
                        // Clearing isRecord first means a later ACTION_UP will not call up()
                        // again.
                        isRecord = false;

                        if (maudioMedia != null && maudioMedia.isPlaying()) {
                            maudioMedia.stop();
                        }

                        // Uploads the last recording; up() has already stored its path and length
                        // on the row.
                        uploadVideo(audiopath);
                        break;
                    case R.id.audio_cancel:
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
                }
                if (audio != null && audio.isShowing()) {
                    audio.dismiss();
                    audio = null;
                }
            }
        }, new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The visibility of DialogUtil.result_linear selects the mode. While it is
                        // invisible, a press starts a new recording; otherwise the press plays or
                        // stops the saved file.
                        if (DialogUtil.result_linear.getVisibility() == View.INVISIBLE) {
                            // Every recording press builds a fresh timestamped file name under
                            // external storage, so earlier recordings are never overwritten.
                            audiopath = Environment.getExternalStorageDirectory() + "/zhijing/Audio/" + System.currentTimeMillis() + ".mp3";
                            mRecorder = new MP3Recorder(new File(audiopath));
                            // Stops any clip that is playing, so playback and recording do not run
                            // at the same time.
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
                            isRecord = false;
                            if (maudioMedia != null && maudioMedia.isPlaying()) {
                                maudioMedia.stop();
                                DialogUtil.record.setImageDrawable(getResources().getDrawable(R.drawable.auto_play));

                            } else {
                                if (maudioMedia != null) {
                                    maudioMedia.release();
                                }
                                // The preview replaces the shared player with one for the local
                                // file and attaches completion, which restores the play icon when
                                // playback ends.
                                maudioMedia = MediaPlayUtils.audioMedia(MessageActivity.this, Uri.parse(audiopath));
                                maudioMedia.setOnCompletionListener(completion);
                                DialogUtil.record.setImageDrawable(getResources().getDrawable(R.drawable.auto_pause));
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release stops the recorder only while a recording is active.
                        if (isRecord) {
                            up();
                        }
                        break;
                }
                // Returning true consumes ACTION_DOWN, so the button also receives ACTION_UP for
                // the same press.
                return true;
            }
        });
        if (audio != null && !audio.isShowing()) {
            audio.show();
        }
    }

    /**
     * 停止录音并记录时长和路径
     */
    public void up() {
        // Stops the timer and the recorder, then copies the timer text into basetime and onto the
        // row along with the file path. pushMsg later sends basetime, and a deleteMsg retry reuses
        // the stored path.
        DialogUtil.stopTime(this);
        mRecorder.stop();
        DialogUtil.record.setImageDrawable(getResources().getDrawable(R.drawable.audio_start));

        basetime = DialogUtil.timer.getText().toString();
        mAdapter.getData().get(position).setAudioLength(basetime);
        mAdapter.getData().get(position).setAudioPath(audiopath);
    }

    @Override
    public void onResume() {
        // Runs on first show and on every return, so the purchase flag is rechecked and the list
        // reloaded each time.
        super.onResume();
        isBuy = getIntent().getBooleanExtra("isBuy", false);
        sendRequestData();
    }

    /**
     * Message 1 copies the player position into the row's progress bar and reposts after 1000 ms
     * while the player is playing. When playback has ended, it sets the row's state to 1 and
     * redraws. It reads maudioMedia and mprogressBar, which messstartaudio sets before sending.
     */
    Handler mhandl = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mprogressBar.setProgress(maudioMedia.getCurrentPosition());
            if (maudioMedia.isPlaying()) {
                sendEmptyMessageDelayed(1, 1000);
            } else {
                mAdapter.getData().get(position).setAudiostate(1);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * int type 留言类型 1文字 2音频
     */
    public void pushMsg(final int type, String content, int parentId, final int row) {
        // Sends the current basetime with every call. Type 1 is text; type 2 is audio, where
        // content is the uploaded file id. On success (state 1, code 1) it resets deteleTag to 2,
        // sets an audio row to 2 and reloads. If an audio publish fails, it sets deteleTag to 1
        // and the row to 3, so the delete dialog offers a retry.
        ZhiApi.publishMsg(basetime, AppContext.getInstance().getUserInfo().getId(), courseId, chapterId, content, type, parentId, new JsonResponseCallback<BizResult>() {
            @Override
            public void onSuccess(int i, BizResult bizResult) {
                if (bizResult != null && bizResult.isState() == 1 && bizResult.getExcuCode() == 1) {
                    ToastUtils.showToast(MessageActivity.this, "发布成功");
                    deteleTag = 2;
                    if (type == 2) {
                        mAdapter.getData().get(row).setState(2);
                    }
                    onRefresh();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (type == 2) {
                    deteleTag = 1;
                    mAdapter.getData().get(row).setState(3);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 上传音频
     */
    private void uploadVideo(String path) {
        // Captures position now, because later events can change the field before the upload
        // callbacks arrive.
        final int index = position;
        try {
            up = resourceManagement.Upload(path, new JsonDataListener() {
                @Override
                public void onReceiveData(JSONObject result) {
                    try {
                        JSONObject obj = new JSONObject(result.getString("data"));
                        long UploadLength = obj.getLong("UploadLength");
                        long FileLenth = obj.getLong("TotalFileLenth");
                        // Converts progress to an integer percent. For example, 512 of 2048 bytes
                        // gives 0.25 * 100 = 25. Only a value of exactly 100 triggers publishing.
                        int progress = (int) (((UploadLength * 1.0 / FileLenth * 1.0)) * 100);

                        // State 1 marks a row as uploading, and getState looks for it. pushMsg
                        // later sets 2 on success or 3 on failure.
                        // Adapter refreshes go through runOnUiThread, so the view update runs on
                        // the UI thread whichever thread delivers the upload data.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.getData().get(index).setState(1);
                                mAdapter.notifyDataSetChanged();

                            }
                        });

                        // At 100 the upload is stopped, and the returned FileID is published on
                        // the UI thread as a type 2 reply to the row's message.
                        if (progress == 100) {
                            up.stop();
                            final String fileID = obj.getString("FileID");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pushMsg(2, fileID, mAdapter.getData().get(index).getMsgId(), index);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A progress payload that cannot be parsed is treated like a thrown upload
                        // error.
                        uploadFailed();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            uploadFailed();
        }
    }


    /**
     * Sets the row at the current position to state 3 and deteleTag to 1, so the delete dialog's
     * second button retries the upload.
     */
    private void uploadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deteleTag = 1;
                mAdapter.getData().get(position).setState(3);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Scans the rows for state 1, meaning an upload in progress, and shows the leave confirmation
     * at most once.
     */
    public void getState() {
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getDataSize(); i++) {
                if (mAdapter.getData().get(i).getState() == 1) {
                    out();
                    break;
                }
            }
        }
    }


    public void out() {
        // The leave button stops any running upload and finishes the activity. Any click dismisses
        // the dialog.
        stopup = DialogUtil.stopUp(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.leave:
                        if (up != null) {
                            up.stop();
                        }
                        finish();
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
    public void onPause() {
        // Stops and releases the player, resets the current row to state 1, and removes pending
        // poll messages so mhandl does not touch a released player. It also stops an active
        // recording.
        super.onPause();
        if (maudioMedia != null) {
            maudioMedia.stop();
            mAdapter.getData().get(position).setAudiostate(1);
            mAdapter.notifyDataSetChanged();
            mhandl.removeMessages(0);
            mhandl.removeMessages(1);
            maudioMedia.release();
            maudioMedia = null;
        }
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.stop();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus. If a player exists, it stops and releases it, clears the poll
        // messages and drops the handler. It also stops an active recording and drops all dialog
        // references.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (maudioMedia != null) {
            maudioMedia.stop();
            mhandl.removeMessages(0);
            mhandl.removeMessages(1);
            maudioMedia.release();
            maudioMedia = null;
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

    /**
     * Stops list playback and resets the current row to state 1. Unlike onPause, it keeps the
     * player.
     */
    public void stopMessage(){
        if (maudioMedia  != null && maudioMedia.isPlaying()) {
            maudioMedia .stop();
            mAdapter.getData().get(position).setAudiostate(1);
            mAdapter.notifyDataSetChanged();
        }
    }
}
