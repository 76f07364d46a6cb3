/*
 * Shows a collect-or-share dialog for a course or column and runs the chosen action once
 * Utils.toLogin allows it. setData stores the item's ids, type and title, then either shares at
 * once or opens the dialog. share asks the server for a share URL and passes it to ShareUtil's
 * one-key share with no WebView. collect toggles the collection and updates iscollect from the
 * reply message.
 */
package com.example.zhijing.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.utils.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtils {

    private Activity mActivity;
    private boolean iscollect;
    private Dialog dialog;
    /**
     * Last chosen action: 1 for collect, 2 for share, and -1 until one is chosen.
     */
    private int clickTag = -1;
    private String columnId;
    private String courseId = null;
    private String chapterId;
    private ShareUtil shareUtil;
    private   int type;
    private String title;

    public ShareUtils(Activity activity){
        mActivity = activity;
        shareUtil = new ShareUtil(activity);
    }

    public void setData(Boolean iscollect, String columnId,String courseId, String chapterId, int tag, int type, String title){
        this.iscollect = iscollect;
        this.columnId = columnId;
        this.courseId = courseId;
        this.chapterId = chapterId;
        this.type = type;
        this.title = title;
        // Tag -1 skips the dialog and shares directly. Any other tag is handed to
        // DialogUtil.shareDialog.
        if(tag == -1){
            clickTag = 2;
            if(Utils.toLogin(mActivity))
                share();
        }else{
            shareDialog(tag);
        }
    }

    public void shareDialog(int tag){
        dialog = DialogUtil.shareDialog(
                iscollect,
                tag,
                mActivity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()){
                            case R.id.dialog_collect:
                                clickTag = 1;

                                if(Utils.toLogin(mActivity))
                                    collect();

                                break;
                            case R.id.dialog_share:
                                clickTag = 2;
                                if(Utils.toLogin(mActivity))
                                    share();
                                break;
                            default:
                                break;
                        }
                        // The dialog is dismissed after any click, including when the login check
                        // blocks the action.
                        dialog.dismiss();
                    }
                });
        // Shown only when it is not already visible.
        if(dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    //分享
    public void share() {
        // Sends type, columnId and chapterId, but not courseId. A reply without "shareUrl" throws
        // JSONException, which is printed, and nothing is shared.
        ZhiApi.shareCourse(type, columnId, chapterId, new JsonResponseCallback<BizResult>() {
            @Override
            public void onSuccess(int statusCode, BizResult body) {
                try {
                    if (body != null && body.getState() == 1 && body.getExcuCode() == 1) {
                        JSONObject json = new JSONObject(body.getData());
                        String url = json.getString("shareUrl");
                        // The URL serves as both the title link and the share link. The empty
                        // image path makes ShareUtil fall back to the base share URL.
                        shareUtil.share(title, url, mActivity.getResources().getString(R.string.edit_share_context), "", url, "", "", "", null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }
    //收藏
    public void collect() {
        if (NetUtils.isConnected(mActivity)) {
            // Uses the logged-in user's id and courseId, and the server toggles the collection.
            ZhiApi.getCourseCollect(AppContext.getInstance().getUserInfo().getId(), courseId, new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int statusCode, BizResult body) {
                    // The new state is judged only from the exact message text. Any other message
                    // leaves iscollect unchanged and shows no toast.
                    if (body.getMessage().equals("取消收藏成功")) {
                        ToastUtils.showToast(mActivity, "已取消收藏");
                        iscollect = false;
                    } else if (body.getMessage().equals("添加收藏成功")) {
                        ToastUtils.showToast(mActivity, "收藏成功");
                        iscollect = true;
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                }
            });
        } else {
            ToastUtils.showToast(mActivity, "当前无网络，请检查手机设备");
        }
    }
}
