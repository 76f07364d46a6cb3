/*
 * A dialog that inflates a question layout under the common alert theme, shows an optional message
 * and wires up one button. The constructor inflates the layout and looks up the views, so the
 * setters below can be called right after construction. The button first sends clicks to this
 * class's onClick, which passes them on to a stored DialogInterface listener when one is set.
 */
package com.example.zhijing.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.coobar.base.R;
import com.seldeno.mayi.ui.widget.TweetTextView;

public class QuestionDialog  extends Dialog implements View.OnClickListener {
    /** 显示内容 */
    private TweetTextView content_message;
    /** 确认 */
    private Button buttonCan;
    /** 取消 */
    private Button buttonSur;
    /** 按钮1点击监听 */
    private DialogInterface.OnClickListener mOnClickListener1;
    /** 上下文 */
    private Context mContext;

    public QuestionDialog(Context context) {
        super(context,R.style.common_alert_dialog_theme);
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(com.jalletec.student.phone.zhijing.R.layout.common_question_dialog, null);
        setContentView(view);
        initViews(view);
    }


    /**
     * Only the message view and the first button are looked up here, and the button starts with
     * this dialog as its click listener.
     */
    private void initViews(View view) {
        content_message = (TweetTextView) view.findViewById(R.id.iknow_alert_dialog_content_message);
        buttonCan = (Button) view.findViewById(R.id.iknow_alert_dialog_button1);
        buttonCan.setOnClickListener(this);
    }

    /**
     * A blank or null message hides the message view instead of showing empty text. A later
     * non-blank call sets the text but does not make the view visible again.
     */
    public void setAlertDialogMessage(String string){
        if(com.seldeno.mayi.utils.StringUtils.notBlank(string)){
            content_message.setText(string);
        } else {
            content_message.setVisibility(View.GONE);
        }
    }

    /**为按钮设置文字和点击事件*/
    public void setButton1(String text, View.OnClickListener listener) {
        // Both a non-blank text and a non-null listener are required, or the button keeps its
        // current text and listener. A listener set here replaces this dialog as the button's
        // handler, so onClick below is no longer reached for that button.
        if (com.seldeno.mayi.utils.StringUtils.notBlank(text) && listener != null) {
            buttonCan.setText(text);
            buttonCan.setOnClickListener(listener);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Forwards to the stored listener with this dialog as the DialogInterface and 0 as the
            // button index.
            case R.id.iknow_alert_dialog_button1:
                if (mOnClickListener1 != null)
                    mOnClickListener1.onClick(QuestionDialog.this, 0);
                break;
        }
    }
}
