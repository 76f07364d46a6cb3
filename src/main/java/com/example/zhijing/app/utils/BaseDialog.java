/*
 * Builds a themed alert dialog with a title, a message and up to three buttons from a shared
 * layout. The one-argument constructor inflates the layout, binds the views and first routes all
 * three buttons to the dialog's own onClick. That onClick forwards to three DialogInterface
 * listeners with indexes 0, 1 and 2. The setButton methods replace this routing with a caller's
 * View.OnClickListener, and they hide a button, or the message, when given blank text. Factory
 * code therefore chooses the visible layout by which setters it calls and with what arguments.
 */
package com.example.zhijing.app.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coobar.base.R;
import com.seldeno.mayi.ui.widget.TweetTextView;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

@SuppressLint("InflateParams")
public class BaseDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    /**
     * Forwarding targets used while the dialog itself is the buttons' click listener; each is
     * null-checked before use.
     */
    private DialogInterface.OnClickListener mOnClickListener1;
    private DialogInterface.OnClickListener mOnClickListener2;
    private DialogInterface.OnClickListener mOnClickListener3;

    private Button iknow_alert_dialog_button1;
    private Button iknow_alert_dialog_button2;
    private Button iknow_alert_dialog_button3;
    private TextView iknow_alert_dialog_title_text;
    private TweetTextView iknow_alert_dialog_content_message;

    private LinearLayout title_top;

    private ImageView btn_group_line;

    /**
     * Views must be bound here before any setter runs, since every setter touches them; the dialog
     * closes on back press and on an outside touch.
     */
    public BaseDialog(Context context) {
        super(context, R.style.common_alert_dialog_theme);
        this.mContext = context;
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.common_alert_dialog_custom, null);
        setContentView(rootView);
        initViews(rootView);
        initEvents();

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Only applies the theme: no layout is inflated, no listeners are set, and all view fields
     * stay null.
     */
    public BaseDialog(Context context, int baseTheme) {
        super(context, baseTheme);
    }

    private void initViews(View rootView) {
        title_top = (LinearLayout) rootView.findViewById(R.id.iknow_alert_dialog_title_template);
        iknow_alert_dialog_title_text = (TextView) rootView.findViewById(R.id.iknow_alert_dialog_title_text);
        iknow_alert_dialog_content_message = (TweetTextView) rootView
                .findViewById(R.id.iknow_alert_dialog_content_message);
        btn_group_line = (ImageView) rootView.findViewById(R.id.btn_group_line);
        iknow_alert_dialog_button1 = (Button) rootView.findViewById(R.id.iknow_alert_dialog_button1);
        iknow_alert_dialog_button2 = (Button) rootView.findViewById(R.id.iknow_alert_dialog_button2);
        iknow_alert_dialog_button3 = (Button) rootView.findViewById(R.id.iknow_alert_dialog_button3);
    }

    private void initEvents() {
        iknow_alert_dialog_button1.setOnClickListener(this);
        iknow_alert_dialog_button2.setOnClickListener(this);
        iknow_alert_dialog_button3.setOnClickListener(this);

    }

    /**
     * 仅出现一个按钮 并且此按钮显示全部文字
     */
    public void setButton(String text, View.OnClickListener l) {
        // Blank text or a null listener leaves the dialog unchanged; otherwise button1 takes the
        // text and buttons 2 and 3 are hidden, leaving a single button.
        if (StringUtils.notBlank(text) && null != l) {
            iknow_alert_dialog_button1.setText(text);
            iknow_alert_dialog_button1.setOnClickListener(l);

            iknow_alert_dialog_button2.setVisibility(View.GONE);
            iknow_alert_dialog_button3.setVisibility(View.GONE);
        }
    }

    /**
     * 出现最左侧的的按钮
     */
    public void setButton1(String text, View.OnClickListener l) {
        // Anything short of nonblank text plus a listener hides button1 together with the divider
        // line between the buttons.
        if (StringUtils.notBlank(text) && null != l) {
            iknow_alert_dialog_button1.setText(text);
            iknow_alert_dialog_button1.setOnClickListener(l);
        } else {
            iknow_alert_dialog_button1.setVisibility(View.GONE);
            btn_group_line.setVisibility(View.GONE);
        }
    }

    /**
     * 出现中间的按钮
     */
    public void setButton2(String text, View.OnClickListener l) {
        // The background is applied even when the button ends up hidden.
        iknow_alert_dialog_button2.setBackgroundResource(R.drawable.common_alter_dialog_selector_rbt);
        if (StringUtils.notBlank(text) && null != l) {
            iknow_alert_dialog_button2.setText(text);
            iknow_alert_dialog_button2.setOnClickListener(l);
        } else {
            iknow_alert_dialog_button2.setVisibility(View.GONE);
        }
    }

    /**
     * 出现最右侧的按钮
     */
    public void setButton3(String text, View.OnClickListener l) {
        // Blank text or a null listener hides button3; unlike setButton1, this leaves the divider
        // in place.
        if (StringUtils.notBlank(text) && null != l) {
            iknow_alert_dialog_button3.setText(text);
            iknow_alert_dialog_button3.setOnClickListener(l);
        } else {
            iknow_alert_dialog_button3.setVisibility(View.GONE);
        }
    }

    public void setButtonColor2() {
        // Recolors button2 when it is bound; button3 is tried only when button2 is null.
        if (null != iknow_alert_dialog_button2) {
            iknow_alert_dialog_button2.setTextColor(Color.parseColor("#209eea"));
        } else if (null != iknow_alert_dialog_button3) {
            iknow_alert_dialog_button3.setTextColor(Color.parseColor("#209eea"));
        }
    }

    public void setButton3Vis() {
        // Leaves button3 as the only visible button without changing its text or listener.
        ViewUtils.setGone(iknow_alert_dialog_button1);
        ViewUtils.setGone(iknow_alert_dialog_button2);
        ViewUtils.setVisible(iknow_alert_dialog_button3);
    }

    /**
     * 设置dialog标题
     */
    public void setAlertDialogTitle(String message) {
        // A blank title leaves the layout's existing title text in place.
        if (StringUtils.notBlank(message)) {
            iknow_alert_dialog_title_text.setText(message);
        }
    }

    /**
     * 设置dialog中间提示内容文字
     */
    public void setAlertDialogMessage(String message) {
        // A blank message hides the message view rather than showing it empty.
        if (StringUtils.notBlank(message)) {
            iknow_alert_dialog_content_message.setText(message);
        } else {
            iknow_alert_dialog_content_message.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Reached only for buttons whose listener no setter has replaced; the which argument is 0,
        // 1 or 2 by button position.
        switch (v.getId()) {
            case R.id.iknow_alert_dialog_button1:
                if (mOnClickListener1 != null) {
                    mOnClickListener1.onClick(this, 0);
                }
                break;
            case R.id.iknow_alert_dialog_button2:
                if (mOnClickListener2 != null) {
                    mOnClickListener2.onClick(this, 1);
                }
                break;
            case R.id.iknow_alert_dialog_button3:
                    if (mOnClickListener3 != null) {
                        mOnClickListener3.onClick(this, 2);
                    }
                break;
        }

    }
}
