/*
 * Static helpers for session state. checkLogin asks the server whether the stored user id and
 * AppContext.token are still valid, and copies the returned status into AppContext.status.
 * showEdit shows a forced-logout dialog once, logs the user out, and on dismiss closes or pauses a
 * window view and resets the status. setWindow centres a dialog without background dimming and
 * optionally sizes it.
 */
package com.example.zhijing.app.ui.user;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.user.model.LoginModel;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.utils.NetUtils;

public class CheckLogin {
    /**
     * These fields are static, so one dialog and one flag are shared across every context that
     * calls showEdit.
     */
    private static Dialog editDialog;
    /**
     * True from showEdit until its dialog is dismissed, so repeated calls while it is showing do
     * nothing.
     */
    private static boolean dialogIsShow;
    public static void checkLogin(final Context context) {
        // The outer catch takes exceptions such as a non-numeric id or no stored user, and only
        // logs them.
        try {
            if (NetUtils.isConnected(context)) {
                // The id is stored as a string and must parse as an int; for example "123" becomes
                // 123.
                int userId = Integer.parseInt(AppContext.getInstance().getUserInfo().getId());
                ZhiApi.checkLogin(userId, AppContext.token, new JsonResponseCallback<BizResult>() {
                    @Override
                    public void onSuccess(int statusCode, BizResult body) {
                        try {
                            // The status is updated only when isState() is 1, the execution code
                            // is 1 and the data parses to a non-null LoginModel.
                            if (body != null&&body.isState()==1&&body.getExcuCode()==1) {
                                LoginModel loginModel=  JSON.parseObject(body.getData(),LoginModel.class);
                                if (loginModel!=null){
                                    AppContext.getInstance().status=loginModel.getStatus();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // Failures are ignored, so AppContext.status keeps its previous value.
                    @Override
                    public void onFailure(String errorMsg) {
                    }
                });
            } else {
                ToastUtils.showToast(context,"当前无网络，请检查手机设置");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void showEdit(final Context context) {
        if (!dialogIsShow) {
            dialogIsShow = true;
            editDialog = DialogUtil.editDialog(context,
                    context.getString(R.string.force_edit));
            if (editDialog != null) {
            }
            if (!editDialog.isShowing()) {
                editDialog.show();
            }
            // The user is logged out as soon as the dialog is shown, not when it is dismissed.
            AppContext.doLogout(context);
            AppContext.getInstance().getUserInfo().getId();
            editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogIsShow = false;
                    if (Utils.getWindowView(context) != null) {
                        // The simple class name decides whether the window view is closed or only
                        // paused, and FreeMusicDetailsActivity gets a pause.
                        if (!context.getClass().getSimpleName().equals("FreeMusicDetailsActivity")) {
                            Utils.getWindowView(context).windowclose();
                        } else {
                            Utils.getWindowView(context).pause();
                        }
                    }
                    // The status is reset to -1 when the dialog is dismissed.
                    AppContext.getInstance().status=-1;
                }
            });
            // statusFlag and readNum are set immediately, while the dialog is still showing.
            AppContext.getInstance().statusFlag=1;
            AppContext.getInstance().readNum=0;
        }
    }
    /**
     * 设置对话框宽高
     *
     * @param dialog
     * @param width  宽度  ps. -1 的时候 不进行设置
     * @param height 高度  ps. -1 的时候 不进行设置
     */
    public static void setWindow(Dialog dialog, int width, int height) {
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Background dimming is cleared. A width or height of -1 leaves that size unchanged, so
        // setWindow(d, 600, -1) sets only the width to 600.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialogWindow.setGravity(Gravity.CENTER);
        if (width != -1) {
            lp.width = width;
        }
        if (height != -1) {
            lp.height = height;
        }
        dialogWindow.setAttributes(lp);
    }
}
