/*
 * Shows the signed-in user's paged notice list, with an edit mode for deleting several notices and
 * a button that marks every notice read. The base swipe-list class handles paging: sendRequestData
 * asks ZhiApi.getNoticeInfo for page mCurrentPage, and parseList turns the reply into a
 * MessageModelList. The header's right button toggles isShowDelete, which swaps the mark-all-read
 * button for the bottom select/delete bar. The adapter reports selection changes through
 * invaidate, which posts to deHandler so the bar's labels are updated. getMessageNum fetches the
 * unread count, stores it in AppContext.readNum and, using signNum and signShow, decides whether
 * the mark-all-read button is shown.
 */
package com.example.zhijing.app.ui.user;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.in.ViewInvalidateListener;
import com.example.zhijing.app.user.model.MessageModel;
import com.example.zhijing.app.user.model.MessageModelList;
import com.example.zhijing.app.user.model.UserMessageAdapter;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.DialogUtils;
import com.example.zhijing.app.utils.ErrorUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseSwipeListActivity;
import com.seldeno.mayi.base.adapter.BaseSwipeAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_user_message)
public class UserMessageActivity extends BaseSwipeListActivity<MessageModel> implements
        ViewInvalidateListener, View.OnClickListener {

    @ViewInject(R.id.header)
    private HeaderLayout headerLayout;

    @ViewInject(R.id.wode_btn_message)
    private Button btn_message;

    /**
     * Holds the most recently parsed page and is overwritten on every parseList call.
     */
    private MessageModelList entityList;
    @ViewInject(R.id.ll_btn)
    private LinearLayout mBottomLayout;
    @ViewInject(R.id.btn_all_check)
    private Button mLeftLayout;
    @ViewInject(R.id.btn_delete)
    private Button mRightLayout;
    private Dialog clearDialog = null;

    private UserMessageAdapter mAdapter;
    /**
     * Captured from the adapter by deleteVideoItem, so that the success callback can remove the
     * deleted keys from the same map.
     */
    private Map<Integer, Boolean> delMap;
    /**
     * True while edit mode is on. It is read by the receiver, by the header toggle and by
     * onItemClick, which ignores taps while it is true.
     */
    private boolean isShowDelete;
    /**
     * Set to 1 by the first item tap. From then on getMessageNum takes its signShow-aware branch.
     */
    private int onclick;
    private Integer m;
    /**
     * Set to 1 whenever an unread count above zero is seen and never reset in this class, so
     * leaving edit mode re-shows the mark-all-read button after any earlier positive count.
     */
    private int signNum;
    /**
     * Stays 0 until edit mode is first used, is 1 while edit mode is on and 2 after it is turned
     * off; getMessageNum reads it to pick the button's visibility.
     */
    private int signShow;
    private int flagOnRight;

    /**
     * Handles the refresh-notice action registered in initIntent. It reloads from page 1 and then
     * re-applies the layout for the current edit state, the same way the header toggle does, but
     * without flipping isShowDelete.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase("com.lyre.teacher.app.module.personal.ACTION_REFRESH_NOTICE_LIST")){
                mCurrentPage = 1;
                onRefresh();
            }

            if (isShowDelete) {
                signShow = 1;
                ViewUtils.setGone(btn_message);
                setBottomMenuVisiable(View.VISIBLE);
            } else {
                signShow = 2;
                if (signNum == 1) {
                    ViewUtils.setVisible(btn_message);
                }
                setBottomMenuVisiable(View.GONE);
                mAdapter.setShowCheckBox(false);
            }
        }
    };

    /**
     * After the base handling, the code is passed on to ErrorUtils.errorDispose.
     */
    @Override
    protected void abnormal_login(int code) {
        super.abnormal_login(code);
        ErrorUtils.errorDispose(code);
    }

    /**
     * Keeps the adapter in mAdapter for later calls and registers this activity as its
     * ViewInvalidateListener, so that checkbox changes reach invaidate.
     */
    @Override
    protected BaseSwipeAdapter<MessageModel> getListAdapter() {
        mAdapter = new UserMessageAdapter(context);
        mAdapter.setViewInvalidateListener(UserMessageActivity.this);
        return mAdapter;
    }

    @Override
    protected ListEntity<MessageModel> parseList(String message) throws Exception {
        entityList = JsonParseUtils.fromJson(message, MessageModelList.class);
        return entityList != null ? entityList : null;

    }

    /**
     * Select-all and delete go to mClickListener, while the mark-all-read button goes to onClick.
     * The receiver registered here is unregistered in onDestroy.
     */
    @Override
    public void initIntent() {
        mLeftLayout.setOnClickListener(mClickListener);
        mRightLayout.setOnClickListener(mClickListener);
        btn_message.setOnClickListener(this);
        IntentFilter mFilter = new IntentFilter("com.lyre.teacher.app.module.personal.ACTION_REFRESH_NOTICE_LIST");  //动作过滤器
        registerReceiver(mReceiver, mFilter); //注册广播

        headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        headerLayout
                .setOnRightImageViewClickListener(new HeaderLayout.OnRightClickListener() {

                    @Override
                    public void onClick() {
                        // The label shows what the next tap will do: "取消" while editing and "编辑"
                        // otherwise. It is set before the flag flips.
                        if (!isShowDelete) {
                            headerLayout.setRightText("取消");
                        } else {
                            headerLayout.setRightText("编辑");
                        }
                        isShowDelete = !isShowDelete;
                        if (isShowDelete) {
                            signShow = 1;
                            ViewUtils.setGone(btn_message);
                            setBottomMenuVisiable(View.VISIBLE);
                        } else {
                            signShow = 2;
                            // When edit mode ends, the mark-all-read button returns only if an
                            // unread count above zero has been seen.
                            if (signNum == 1) {
                                ViewUtils.setVisible(btn_message);
                            }
                            setBottomMenuVisiable(View.GONE);
                            mAdapter.setShowCheckBox(false);
                        }
                    }
                });
    }

    @Override
    public void initListener() {
        super.initListener();
        // The same call is repeated in onResume, and its counterpart visibility(mView) runs in
        // onPause.
        Utils.getWindowView(this).setvisibility(mView);
    }

    @Override
    protected void sendRequestData() {
        super.sendRequestData();
        // With no connection, no request is sent. The load state is ended and error type 1 is
        // shown instead. Otherwise the reply goes to the base class's mHandler.
        if (NetUtils.isConnected(context)) {
            ZhiApi.getNoticeInfo(AppContext.getInstance().getUserInfo().getUsername(), mCurrentPage, getPageSize(), mHandler);
        } else {
            executeOnLoadFinish();
            mErrorLayout.setErrorType(1);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the mark-all-read button is handled here. It calls changeReadAll with the user id
        // and 1. When state and excuCode are both 1, the button is hidden, the list reloads and
        // AppContext.readNum drops to 0.
        switch (v.getId()) {
            case R.id.wode_btn_message:
                ZhiApi.changeReadAll(AppContext.getInstance().getUserInfo().getId(),1, new JsonResponseCallback<BizResult>() {

                    @Override
                    public void onSuccess(int statusCode, BizResult body) {
                        if (body != null && body.isState() == 1
                                && body.getExcuCode() == 1) {
                            ViewUtils.setGone(btn_message);
                            onRefresh();
                            mAdapter.notifyDataSetChanged();
                            AppContext.getInstance().readNum = 0;

                        } else if (body != null && body.isState() == 1
                                && body.getExcuCode() == 0) {
                        }
                        // Sent after every success callback whatever the body holds, but not on
                        // failure.
                        context.sendBroadcast(new Intent("com.lyre.teacher.app.module.ACTION_REFRESH_NOTICE_LIST"));
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                    }
                });
                break;
        }

    }

    /**
     * 底部删除状态
     *
     * @param visibility
     */
    public void setBottomMenuVisiable(int visibility) {
        // Callers that hide the bar also call setShowCheckBox(false) themselves, so this call
        // alone is not relied on to clear the checkboxes.
        mBottomLayout.setVisibility(visibility);
        mAdapter.setShowCheckbox();
    }

    /**
     * 监听界面刷新的操作
     * <p/>
     * 1.计算已经选择的数量 2.计算界面上一共多少项------排除头的一项 3.改变已选数量的显示
     */
    Handler deHandler = new Handler() {
        // msg.obj carries the selected count. For 0 the button reads "删除" in the plain delete
        // colour; for 3 it reads "删除(3)" in red. An arg1 of 1 means everything is selected, so the
        // left button offers "取消全选".
        @Override
        public void handleMessage(Message msg) {
            int count = (int) msg.obj;
            if (count == 0) {
                mRightLayout.setText("删除");
                mRightLayout.setTextColor(ContextCompat.getColor(UserMessageActivity.this, R.color.video_delete_text));
            } else {
                mRightLayout.setText("删除(" + count + ")");
                mRightLayout.setTextColor(ContextCompat.getColor(UserMessageActivity.this, com.coobar.base.R.color.red_delete));
            }
            if (msg.arg1 == 1) {
                mLeftLayout.setText("取消全选");
            } else {
                mLeftLayout.setText("全选");
            }

        }

        ;
    };

    @Override
    public void invaidate() {
        // "All selected" means selectCount equals getCount() - 1. For example, with getCount 6 and
        // 5 selected, arg1 becomes 1; with 4 selected, arg1 stays 0 and the left button reads
        // "全选".
        Message msg = new Message();
        if (mAdapter.selectCount() < (mAdapter.getCount() - 1)) {
            msg.what = 0;
        } else if (mAdapter.selectCount() == (mAdapter.getCount() - 1)) {
            msg.arg1 = 1;
        }
        msg.obj = mAdapter.selectCount();
        deHandler.sendMessage(msg);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_all_check:

                    boolean check = false;
                    /**
                     * 取消全选，或全选
                     */
                    if (mAdapter.selectCount() == (mAdapter.getCount() - 1)) {
                        check = true;
                    }
                    mAdapter.setChecked(!check);
                    break;
                case R.id.btn_delete:
                    Map<Integer, Boolean> delMap = mAdapter.getDelMap();
                    // The dialog opens whenever the map has any entry, even if every entry is
                    // false; deleteVideoItem filters again for true values.
                    if (delMap.size() > 0) {
                        onClickDeleteAlert();
                    } else {
                        ToastUtils.showToast(context, "未选择删除项");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void onClickDeleteAlert() {
        // Kept in clearDialog because the confirm listener must dismiss the same dialog after
        // starting the deletion.
        clearDialog = DialogUtils.showDeleteDialog(context, getString(R.string.delete_video_mes),
                getString(com.coobar.base.R.string.cancel), getString(R.string.sure), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The progress dialog is dismissed when the delete request completes, or
                        // at once when nothing checked is left to delete.
                        DialogUtil.showProgressDialogWithMessage(context, "正在删除");
                        deleteVideoItem();
                        clearDialog.dismiss();
                    }
                });
        clearDialog.show();
    }

    /**
     * 根据选择的选项，删除指定的项
     */
    private void deleteVideoItem() {
        // Only keys mapped to true are sent. When none are left, the progress dialog opened by the
        // confirm button is closed and no request is made.
        delMap = mAdapter.getDelMap();
        if (delMap.size() > 0) {
            final List<Integer> tmpList = new ArrayList<Integer>();
            // Every checked key is collected first, and one request is sent with the whole list.
            for (Integer key : delMap.keySet()) {
                if (delMap.get(key)) {
                    tmpList.add(key);
                    // m holds the last checked key.
                    m = key;
                }
            }
            if (tmpList.isEmpty()) {
                DialogUtil.dismiss();
                return;
            }
            ZhiApi.deleteNotice(tmpList, new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int statusCode, BizResult body) {
                    // On success, the deleted keys leave delMap, edit mode ends, the current page
                    // reloads, the unread count is refetched and the header label and delete
                    // colour are reset. Any other body only closes the progress dialog, while a
                    // failure also shows the error text.
                    if (body != null && body.getState() == 1 && body.getExcuCode() == 1) {
                        ToastUtils.showToast(context, body.getMessage());
                        delMap.keySet().removeAll(tmpList);
                        isShowDelete = false;
                        sendRequestData();
                        DialogUtil.dismiss();
                        getMessageNum();
                        mAdapter.notifyDataSetChanged();
                        setBottomMenuVisiable(View.GONE);
                        mAdapter.setShowCheckBox(false);
                        sendBroadcast(new Intent("com.lyre.teacher.app.module.personal_Action_Gone_Delete_Item"));
                        headerLayout.setRightText("编辑");
                        mRightLayout.setTextColor(ContextCompat.getColor(context,R.color.video_delete_text));
                    } else {
                        DialogUtil.dismiss();
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    ToastUtils.showToast(context, errorMsg);
                    DialogUtil.dismiss();
                }
            });
        }
    }

    /**
     * Both branches store the count in AppContext.readNum, or 0 when the reply is not a success,
     * and broadcast a refresh after any success callback. Before any item tap, a count above zero
     * shows the button and anything else hides it. After a tap, a positive count hides the button
     * in edit mode (signShow 1) and shows it otherwise, while a zero count hides it only when
     * signShow is still 0.
     */
    public void getMessageNum() {
        if (onclick == 1) {
            ZhiApi.getMessageNum(AppContext.getInstance().getUserInfo().getUsername(),
                    new JsonResponseCallback<BizResult>() {

                        @Override
                        public void onSuccess(int statusCode, BizResult body) {
                            if (body != null && body.getState() == 1 && body.getExcuCode() == 1) {
                                // getData must hold an integer string, because Integer.parseInt
                                // throws NumberFormatException for anything else.
                                if (Integer.parseInt(body.getData()) > 0) {
                                    signNum = 1;
                                    if (signShow == 1) {
                                        ViewUtils.setGone(btn_message);
                                    } else if (signShow == 2) {
                                        ViewUtils.setVisible(btn_message);
                                    } else if (signShow == 0) {
                                        ViewUtils.setVisible(btn_message);
                                    }

                                } else if (Integer.parseInt(body.getData()) == 0) {
                                    if (signShow == 0) {
                                        ViewUtils.setGone(btn_message);
                                    }
                                }
                                AppContext.getInstance().readNum = Integer.parseInt(body.getData());

                            } else {
                                AppContext.getInstance().readNum = 0;
                                ViewUtils.setGone(btn_message);
                            }
                            context.sendBroadcast(new Intent("com.lyre.teacher.app.module.ACTION_REFRESH_NOTICE_LIST"));
                        }

                        @Override
                        public void onFailure(String errorMsg) {

                        }
                    });
        } else {

            ZhiApi.getMessageNum(AppContext.getInstance().getUserInfo().getUsername(),
                    new JsonResponseCallback<BizResult>() {

                        @Override
                        public void onSuccess(int statusCode, BizResult body) {
                            if (body != null && body.getState() == 1 && body.getExcuCode() == 1) {
                                if (Integer.parseInt(body.getData()) > 0) {
                                    signNum = 1;
                                    ViewUtils.setVisible(btn_message);
                                } else {
                                    ViewUtils.setGone(btn_message);
                                }
                                AppContext.getInstance().readNum = Integer.parseInt(body.getData());

                            } else {
                                AppContext.getInstance().readNum = 0;
                                ViewUtils.setGone(btn_message);
                            }
                            context.sendBroadcast(new Intent("com.lyre.teacher.app.module.ACTION_REFRESH_NOTICE_LIST"));

                        }

                        @Override
                        public void onFailure(String errorMsg) {
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        // Each return to the foreground reloads the current page and refetches the unread count.
        super.onResume();
        Utils.getWindowView(this).setvisibility(mView);
        sendRequestData();
        getMessageNum();
    }

    @Override
    public void onDestroy() {
        // The receiver registered in initIntent is removed first; the unread count is then
        // requested once more after the base teardown.
        unregisterReceiver(mReceiver);
        super.onDestroy();
        getMessageNum();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Marks that an item was tapped, so that later getMessageNum calls take signShow into
        // account.
        onclick = 1;
        if (!isShowDelete) {
            try {
                if (position > mAdapter.getData().size()) {
                    return;
                }
                MessageModel messageModel = mAdapter.getData().get(position);
                if (messageModel != null) {
                    int type = messageModel.getType();
                    // Type 18 opens the order list and type 19 the coupon list; any other type
                    // opens nothing but can still be marked read below.
                    switch (type) {
                        case 18:
                            //跳转
                            startActivity(new Intent(this, UserOrderActivity.class));

                            break;
                        case 19:
                            startActivity(new Intent(this, UserCouponActivity.class));
                            break;
                    }
                    // Only unread items (isRead 0) trigger a request. Any exception from the
                    // lookup is caught and printed, so a tap never crashes the screen.
                    if (messageModel.getIsRead() == 0) {
                        changeRead(position, messageModel.getId());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void changeRead(final int position, final String id) {
        // Offline taps are dropped silently. On success, the item at the position captured at tap
        // time is marked read, so that position must still refer to the same item when the reply
        // arrives.
        if (NetUtils.isConnected(context)) {
            ZhiApi.changeRead(id, new JsonResponseCallback<BizResult>() {

                @Override
                public void onSuccess(int statusCode, BizResult body) {
                    if (body != null && body.isState() == 1
                            && body.getExcuCode() == 1) {
                        mAdapter.getData().get(position).setIsRead(1);
                        mAdapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onFailure(String errorMsg) {

                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Counterpart of the setvisibility(mView) calls made in initListener and onResume.
        Utils.getWindowView(this).visibility(mView);
    }

}
