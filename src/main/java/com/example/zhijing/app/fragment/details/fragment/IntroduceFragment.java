/*
 * Shows a course's introduction, lesson directory and a paged comment list in one recycler list,
 * loaded as a chain of requests. sendRequestData reads the course id from the arguments and
 * fetches course details. On success the model goes to the adapter and to EventBus, and handler
 * message 2 starts the directory request; that request's success sends message 3, which requests
 * comments through the base class's mHandler. The isinto flag lets message 3 send that request
 * only once until loadMore clears it. Directory clicks open free rows directly, while paid rows go
 * through the handler to a purchase check on isBuy.
 */
package com.example.zhijing.app.fragment.details.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.jalletec.paas.IPaasApplication;
import cn.jalletec.paas.resource.ResourceManagement;

import com.alibaba.fastjson.JSON;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.ClickClass;
import com.example.zhijing.app.fragment.details.fragmetn.adapter.IntroduceAdapter;
import com.example.zhijing.app.fragment.details.fragmetn.model.DirectoryModel;
import com.example.zhijing.app.fragment.details.fragmetn.model.IntroduceModel;
import com.example.zhijing.app.fragment.details.fragmetn.model.MessageList;
import com.example.zhijing.app.fragment.details.fragmetn.model.MessageModel;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.user.model.UserInfo;
import com.example.zhijing.app.utils.ErrorUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.design.base.BaseRecycleViewFragment;
import com.seldeno.mayi.design.base.RecycleBaseAdapter;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class IntroduceFragment extends BaseRecycleViewFragment<MessageModel> {
    private IntroduceAdapter introduceAdapter = null;//适配器
    private AdapterView.OnItemClickListener listListener;//列表监听
    /**
     * Filled by sendDirectory and null until that request succeeds, so listItemOnclick relies on
     * the directory having loaded first.
     */
    private List<DirectoryModel> directory;//课程目录集合
    /**
     * The last clicked row, its node and its R.id.load text view are kept in these fields so
     * directory() can open that same row after the handler round trip.
     */
    private DirectoryModel directoryModel;//单条子目录
    private DirectoryModel.ClassNode node;//子目录内容集合
    private ClickClass clickclass;//过滤点击类
    private TextView text;//课程状态
    /**
     * Set to 1 by a click on a paid row; message 0 runs the purchase check only when it is 1.
     */
    private int tag;//标签位
    private MessageModel messageModel;
    /**
     * True once comments were requested for the current chain; loadMore clears it.
     */
    private boolean isinto = false;
    private String courseId = null;//课程id
    private String userId;//用户id
    private IPaasApplication iapp;//IPaas
    private ResourceManagement resourceManagement;
    private IntroduceModel introduceModel;
    /**
     * Parsed with Boolean.valueOf, so only the text "true" in any letter case makes it true, and
     * any other value, including null, gives false.
     */
    private boolean isBuy;//是否购买
    private String teacherId;
    private String coursePic;

    /**
     * 设置界面
     */
    public void setView(View mView) {
        this.setmView(mView);
    }

    @Override
    protected void abnormal_login(int i) {
        super.abnormal_login(i);
        ErrorUtils.errorDispose(i);
    }

    public IntroduceFragment() {
        // Resolved once here because getListAdapter needs both the app and its resource manager to
        // build the adapter.
        iapp = AppContext.getInstance();
        resourceManagement = new ResourceManagement(iapp.GetApp());
    }


    @Override
    protected RecycleBaseAdapter getListAdapter() {
        introduceAdapter = new IntroduceAdapter(getContext(), iapp, resourceManagement);
        return introduceAdapter;
    }

    @Override
    protected boolean useSingleState() {
        return true;
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected boolean isNeedListDivider() {
        return false;
    }

    @Override
    protected boolean isNeedRefresh() {
        return false;
    }

    @Override
    public void initView(View currentView) {
        super.initView(currentView);
        executeOnLoadFinish();
    }

    @Override
    protected void sendRequestData() {
        super.sendRequestData();
        // getArguments() must hold a courseId. Reading it on every call, including from onResume,
        // picks up the current argument.
        courseId = getArguments().getString("courseId");
        //初始过滤类
        clickclass = new ClickClass(getContext());
        // If online with a blank id, nothing is requested. If offline, the adapter goes to state
        // 0, the error layout shows type 1 and loading is ended.
        if (NetUtils.isConnected(getActivity())) {
            if (StringUtils.notBlank(courseId))
                sendRequest(courseId);
        } else {
            mAdapter.setState(0);
            mErrorLayout.setErrorType(1);
            executeOnLoadFinish();
        }
    }

    @Override
    protected ListEntity<MessageModel> parseList(String message) throws Exception {
        // Returns null when fromJson gives null.
        MessageList entityList = JsonParseUtils.fromJson(message, MessageList.class);
        if (entityList == null) {
            entityList = null;
        }
        return entityList;
    }

    public void sendDirectory() {
        if (NetUtils.isConnected(getActivity())) {
            // A response counts as success only when isState() and getExcuCode() both equal 1.
            // Then the list is stored for clicks, given to the adapter, and message 3 asks for
            // comments. A failure, or no network, clears the adapter's directory list and requests
            // no comments.
            ZhiApi.getCourseDirectoryDetails(courseId, new JsonResponseCallback<BizResult>() {

                @Override
                public void onSuccess(int statusCode, BizResult body) {
                    if (body != null && body.isState() == 1 && body.getExcuCode() == 1) {
                        directory = JSON.parseArray(body.getData(), DirectoryModel.class);
                        introduceAdapter.setDirectoryList(directory);
                        handler.sendEmptyMessage(3);
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    introduceAdapter.setDirectoryList(null);
                }
            });
        } else
            introduceAdapter.setDirectoryList(null);
    }


    @Override
    public void initListener() {
        super.initListener();
        listListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listItemOnclick(view, position);
            }
        };
        // introduceAdapter must already exist here. Its directory row clicks are sent to
        // listItemOnclick.
        introduceAdapter.setListListener(listListener);
    }

    private void sendRequest(String id) {
        try {
            if (NetUtils.isConnected(getActivity())) {
                // A guest, or a user with a blank id, is sent as an empty user id.
                if (AppContext.getInstance().getUserInfo() != null && StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())) {
                    userId = AppContext.getInstance().getUserInfo().getId();
                } else {
                    userId = "";
                }
                ZhiApi.getCourseDetails(userId, id, new JsonResponseCallback<BizResult>() {

                    @Override
                    public void onSuccess(int statusCode, BizResult body) {
                        try {
                            if (body != null && body.isState() == 1 && body.getExcuCode() == 1) {
                                // On success this stores teacherId, coursePic (taken from the
                                // teacher picture) and isBuy, gives the model to the adapter,
                                // queues message 2 and posts the model on EventBus. Failures are
                                // ignored, so the chain stops here.
                                introduceModel = JSON.parseObject(body.getData(),IntroduceModel.class);
                                if (introduceModel != null) {
                                    teacherId = introduceModel.getTeacherId();
                                    coursePic = introduceModel.getTeacherPic();
                                    isBuy = Boolean.valueOf(introduceModel.getIsBuy());
                                    introduceAdapter.setIntroduceModel(introduceModel);
                                    handler.sendEmptyMessage(2);
                                    EventBus.getDefault().post(introduceModel);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onItemClick(View view, int position) {
        super.onItemClick(view, position);
    }

    /**
     * 列表视图点击事件，并判断点击内容
     */
    public void listItemOnclick(View view, int position) {
        text = (TextView) view.findViewById(R.id.load);
        // isFree is parsed as an integer, so a non-numeric value throws NumberFormatException. "1"
        // opens the row at once; "0" sets tag to 1 and posts message 0 so the purchase check runs
        // on the handler; any other number does nothing. Example: isFree "0" with isBuy false ends
        // in the subscribe toast.
        directoryModel = directory.get(position);
        node = directoryModel.getNode();
        //跳转到详情界面
        if (Integer.parseInt(directoryModel.getIsFree()) == 1) {
            intentData(directoryModel, node, text);
        }
        //判断是否需要购买
        else if (Integer.parseInt(directoryModel.getIsFree()) == 0) {
            Message msg = new Message();
            msg.arg1 = position;
            tag = 1;
            handler.sendEmptyMessage(0);
        }
    }

    public void directory() {
        // Runs from the handler after a paid row is clicked, using the fields saved by that click.
        // Without a purchase, a toast asks the user to buy a subscription to see all course
        // content.
        if (Boolean.valueOf(isBuy)) {
            intentData(directoryModel, node, text);
        } else {
            ToastUtils.showToast(getActivity(), "购买订阅后可查看全部课程内容");
        }
    }

    public void intentData(DirectoryModel directoryModel, DirectoryModel.ClassNode node, TextView text) {
    }

    /**
     * The no-argument constructor binds this handler to the looper of the thread that builds the
     * fragment. Message 0 runs the purchase check, 2 loads the directory and 3 loads a comment
     * page of 20.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                switch (tag) {
                    case 1:
                        directory();//判断是否需要购买
                        break;
                    default:
                        break;
                }
            } else if (msg.what == 2) {
                sendDirectory();
            } else if (msg.what == 3 && !isinto) {
                // Set before the request so a repeated message 3 does not fetch comments twice.
                isinto = true;
                UserInfo userInfo = AppContext.getInstance().getUserInfo();
                if (StringUtils.notBlank(courseId)) {//查询评论
                    // The request uses the base class's mCurrentPage and mHandler, so the response
                    // goes through the base list loading.
                    ZhiApi.getMessageList(null, courseId, userInfo != null ? userInfo.getId() : "", mCurrentPage, 20, mHandler);
                }
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The whole request chain runs again on each resume. State 2 is read before the reload and
        // put back after it. isinto stays true, so the chain ends after the directory unless
        // loadMore cleared the flag.
        if (introduceAdapter != null) {
            int state = introduceAdapter.getState();

            sendRequestData();
            introduceAdapter.notifyDataSetChanged();
            if (state == 2) {
                introduceAdapter.setState(2);
            }
        }
    }

    @Override
    public void loadMore() {
        // Unless the adapter is at state 2, clearing isinto lets the next message 3 request
        // another comment page.
        if (introduceAdapter != null && introduceAdapter.getState() != 2) {
            isinto = false;
        }
        super.loadMore();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This needs introduceAdapter to exist. Playing audio is stopped, the current message is
        // marked audio state 1, rows are refreshed, the player is dropped and pending what-1
        // messages are removed from the adapter's handler.
        if (introduceAdapter.audioMedia != null && introduceAdapter.audioMedia.isPlaying()) {
            introduceAdapter.audioMedia.stop();
            introduceAdapter.messageModel.setAudiostate(1);
            introduceAdapter.notifyDataSetChanged();
            introduceAdapter.audioMedia = null;
            introduceAdapter.handler.removeMessages(1);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Once hidden, the playing audio is only stopped and dropped.
        if (hidden && introduceAdapter.audioMedia != null && introduceAdapter.audioMedia.isPlaying()) {
            introduceAdapter.audioMedia.stop();
            introduceAdapter.audioMedia = null;
        }
    }
}
