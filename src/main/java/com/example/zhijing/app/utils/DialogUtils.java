/*
 * Factory methods that configure BaseDialog, DeleteDialog, QuestionDialog and UpdateDialog
 * instances with titles, messages and button handlers, then return them without showing them, so
 * callers must call show(). Several methods first size the dialog window as a fraction of the
 * default display. Cancel-style buttons get a built-in handler that only dismisses, and the
 * caller's listener goes on the confirm button. Because BaseDialog hides a button whose text is
 * blank or whose listener is null, the arguments also decide which buttons appear.
 */
package com.example.zhijing.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalletec.student.phone.zhijing.R;

public class DialogUtils {

    /**
     * 创建退出对话框
     */
    public static BaseDialog showExitAccount(Context mContext, View.OnClickListener l) {
        final BaseDialog baseDialog = new BaseDialog(mContext);
        baseDialog.setAlertDialogTitle(mContext.getString((R.string.dialog_exit_sure_title)));
        baseDialog.setAlertDialogMessage(mContext.getString(R.string.dialog_exit_account_message));
        baseDialog.setButton1(mContext.getString(R.string.choose_photo_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
            }
        });
        // Button2 runs only the caller's listener and does not dismiss by itself; a null listener
        // hides it.
        baseDialog.setButton2(mContext.getString(R.string.dialog_btn_sure), l);
        return baseDialog;
    }

    /**
     * 创建提示对话框
     */
    public static BaseDialog showAlertDialog(Context mContext, String message, String btn2Text, View.OnClickListener l) {
        final BaseDialog baseDialog = new BaseDialog(mContext);
        baseDialog.setAlertDialogTitle(mContext.getString((R.string.dialog_alter_title)));
        baseDialog.setAlertDialogMessage(message);
        baseDialog.setButton1(mContext.getString(R.string.choose_photo_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
            }
        });
        // A blank btn2Text or a null listener hides the confirm button, leaving only cancel.
        baseDialog.setButton2(btn2Text, l);
        return baseDialog;
    }

    public static DeleteDialog showDeleteDialog(Context context, String message, String btnC, String btnS, View.OnClickListener l) {
        // The context is cast to Activity, so it must be one; for a finishing activity no dialog
        // is created and null is returned.
        if (context == null || ((Activity) context).isFinishing()) {
            return null;
        }
        final DeleteDialog deleteDialog = new DeleteDialog(context);
        Window dialogWindow = deleteDialog.getWindow();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Portrait uses a short, wide box: for example 1080x1920 gives 820 wide by 460 high.
        // Landscape uses 0.4 of each side, so 1920x1080 gives 768 by 432; the int casts truncate
        // toward zero.
        if (d.getHeight() > d.getWidth()) {
            p.height = (int) (d.getHeight() * 0.24); // 高度设置为屏幕的0.24
            p.width = (int) (d.getWidth() * 0.76); // 宽度设置为屏幕的0.76
        } else {
            // 横屏情况
            p.width = (int) (d.getWidth() * 0.4); // 宽度设置为屏幕的0.4
            p.height = (int) (d.getHeight() * 0.4); // 高度设置为屏幕的0.4

        }
        dialogWindow.setAttributes(p);

        deleteDialog.setAlertDialogMessage(message);
        deleteDialog.setButton1(btnC, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        // l receives the confirm button's clicks; UserMessageAdapter's handler branches on the
        // button id.
        deleteDialog.setButton2(btnS, l);
        return deleteDialog;
    }

    public static QuestionDialog showDeleteDialogqs(Context context, String message, String btnC, View.OnClickListener l) {
        final QuestionDialog deleteDialog = new QuestionDialog(context);
        Window dialogWindow = deleteDialog.getWindow();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Height follows the dialog width rather than the screen height, which keeps a fixed
        // shape: a display width of 1080 gives 702 wide by 428 high.
        p.height = (int) ((d.getWidth() * 0.65) * 0.61); // 高度设置为对话框宽度的0.61
        p.width = (int) (d.getWidth() * 0.65); // 宽度设置为屏幕的0.65
        dialogWindow.setAttributes(p);

        deleteDialog.setAlertDialogMessage(message);
        // Only the first button is configured here, and it dismisses the dialog.
        deleteDialog.setButton1(btnC, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        return deleteDialog;
    }

    /**
     * 创建消息提示对话框
     */
    public static BaseDialog showMessageDialog(Context mContext, String message, String btn2Text, View.OnClickListener l) {
        final BaseDialog baseDialog = new BaseDialog(mContext);
        baseDialog.setAlertDialogTitle(mContext.getString(R.string.dialog_alter_message_title));
        baseDialog.setAlertDialogMessage(message);
        baseDialog.setButton1(mContext.getString(R.string.choose_photo_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
            }
        });
        // With no listener the confirm button just dismisses, so it stays visible whenever
        // btn2Text is nonblank.
        if (null != l) {
            baseDialog.setButton2(btn2Text, l);
        } else {
            baseDialog.setButton2(btn2Text, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    baseDialog.dismiss();
                }
            });
        }

        return baseDialog;
    }

    /**
     * 创建消息删除对话框
     */
    public static BaseDialog showDeleteMessageDialog(Context mContext, String message, String btn2Text, View.OnClickListener l) {
        final BaseDialog baseDialog = new BaseDialog(mContext);
        baseDialog.setAlertDialogTitle(mContext.getString(R.string.dialog_alter_message_title));
        baseDialog.setAlertDialogMessage(message);
        baseDialog.setButton1(mContext.getString(R.string.choose_photo_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
            }
        });
        // Same shape as showAlertDialog except for the title resource.
        baseDialog.setButton2(btn2Text, l);
        return baseDialog;
    }

    /**
     * 创建版本更新对话框
     */
    public static UpdateDialog showVersionUpdate(Context mContext, String title, String message, int is_update, String btn2Text, View.OnClickListener l) {
        final UpdateDialog baseDialog = new UpdateDialog(mContext);

        Window dialogWindow = baseDialog.getWindow();
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        // Forced update: the title and message arguments are ignored in favor of string resources,
        // and only the update button gets l. Otherwise both buttons share l, so the listener must
        // tell them apart by view id.
        if (is_update == 1) {   //  强制更新
            baseDialog.setButton1(null, null);
            baseDialog.setAlertDialogTitle(mContext.getString(R.string.update_button_hint));
            baseDialog.setAlertDialogMessage(mContext.getString(R.string.update_button_message) + "\n ");
            baseDialog.setButton2Bag();
            baseDialog.setButton2(mContext.getString(R.string.update_button_new), l);
        } else {  //  非强制更新
            baseDialog.setAlertDialogTitle(title);
            baseDialog.setAlertDialogMessage(message);
            baseDialog.setButton1(mContext.getString(R.string.choose_photo_ignore), l);
            baseDialog.setButton2(btn2Text, l);
        }
        // For example, a 1080x1920 display gives a window 712 wide by 460 high.
        p.height = (int) (d.getHeight() * 0.24); // 高度设置为屏幕的0.24
        p.width = (int) (d.getWidth() * 0.66); // 宽度设置为屏幕的0.66
        dialogWindow.setAttributes(p);
        baseDialog.setButtonColor2(Color.parseColor("#ff6400"));
        // The back key cannot dismiss it, so closing depends on the button handlers.
        baseDialog.setCancelable(false);
        return baseDialog;
    }

    /**
     * 创建版本更新对话框
     */
    public static UpdateDialog showNewVersion(Context mContext, String title, String nt_message, View.OnClickListener l) {
        final UpdateDialog baseDialog = new UpdateDialog(mContext);
        Window dialogWindow = baseDialog.getWindow();
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Same sizing and non-cancelable setup as the forced update dialog, with a single
        // acknowledge button that uses l.
        baseDialog.setButton1(null, null);
        baseDialog.setAlertDialogMessage(nt_message);
        baseDialog.setAlertDialogTitle(title);
        baseDialog.setButton2Bag();
        baseDialog.setButton2(mContext.getString(R.string.choose_photo_know), l);

        p.height = (int) (d.getHeight() * 0.24); // 高度设置为屏幕的0.24
        p.width = (int) (d.getWidth() * 0.66); // 宽度设置为屏幕的0.66
        dialogWindow.setAttributes(p);
        baseDialog.setButtonColor2(Color.parseColor("#ff6400"));
        baseDialog.setCancelable(false);
        return baseDialog;
    }
}
