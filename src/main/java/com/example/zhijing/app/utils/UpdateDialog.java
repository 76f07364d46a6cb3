/*
 * A dialog with a title, a message and up to three buttons, all inflated from one layout by the
 * one-argument constructor. That constructor finds the views and then makes the dialog itself the
 * click listener of every button, and onClick forwards a click to the matching DialogInterface
 * listener field when that field is non-null. The public setters then restyle the buttons, or
 * replace a button's text and listener with the caller's, or hide it. Once a setter has replaced a
 * button's listener, clicks on that button go straight to the caller and no longer reach onClick.
 */
package com.example.zhijing.app.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.coobar.base.R;
import com.seldeno.mayi.ui.widget.TweetTextView;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

/**
 * Silences the lint warning about inflating with a null root, which the constructor does because a
 * dialog has no parent view to pass.
 */
@SuppressLint("InflateParams")
public class UpdateDialog extends Dialog implements View.OnClickListener {

	// Context
	private Context mContext;
	// 定义3个按钮。根据需求为每个按钮添加点击事件。
	private DialogInterface.OnClickListener mOnClickListener1, mOnClickListener2,mOnClickListener3;
	/**
	 * Set by initViews. Each setButton method either fills a button with a label and a caller
	 * listener or hides it.
	 */
	private Button iknow_alert_dialog_button1, iknow_alert_dialog_button2,iknow_alert_dialog_button3;
	private TextView iknow_alert_dialog_title_text;
	private TweetTextView iknow_alert_dialog_content_message;
	/**
	 * Divider image that setButton1 hides along with button 1 when the label is blank or the
	 * listener is null.
	 */
	private ImageView btn_group_line;

	/**
	 * initViews must run before initEvents, because initEvents dereferences the buttons that
	 * initViews looks up.
	 */
	public UpdateDialog(Context context) {
		super(context, R.style.common_alert_dialog_theme);
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(
				com.jalletec.student.phone.zhijing.R.layout.common_alert_dialog, null);
		setContentView(view);
		initViews(view);
		initEvents();
		setCancelable(true);// 点击屏幕或物理返回键，dialog消失
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Applies only the theme. Nothing is inflated and no view field is set, so the setters here
	 * need the one-argument constructor.
	 */
	public UpdateDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 初始化控件
	 */
	private void initViews(View view) {

		iknow_alert_dialog_title_text = (TextView) view
				.findViewById(R.id.iknow_alert_dialog_title_text);
		iknow_alert_dialog_content_message = (TweetTextView) view
				.findViewById(R.id.iknow_alert_dialog_content_message);
		btn_group_line = (ImageView) view.findViewById(R.id.btn_group_line);
		iknow_alert_dialog_button1 = (Button) view
				.findViewById(R.id.iknow_alert_dialog_button1);
		iknow_alert_dialog_button2 = (Button) view
				.findViewById(R.id.iknow_alert_dialog_button2);
		iknow_alert_dialog_button3 = (Button) view
				.findViewById(R.id.iknow_alert_dialog_button3);
	}

	/**
	 * 添加点击事件。
	 */
	private void initEvents() {
		iknow_alert_dialog_button1.setOnClickListener(this);
		iknow_alert_dialog_button2.setOnClickListener(this);
		iknow_alert_dialog_button3.setOnClickListener(this);
	}

	/**
	 * Single-button mode. With a non-blank label and a listener, button 1 takes them and buttons 2
	 * and 3 are hidden. Otherwise nothing changes.
	 */
	public void setButton(final String button1,
			View.OnClickListener onClickListener1) {
		if (StringUtils.notBlank(button1) && onClickListener1 != null) {
			iknow_alert_dialog_button1.setText(button1);
			iknow_alert_dialog_button1.setOnClickListener(onClickListener1);
			iknow_alert_dialog_button2.setVisibility(View.GONE);
			iknow_alert_dialog_button3.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike setButton, the other buttons keep their state. A blank label or a null listener hides
	 * button 1 together with the divider.
	 */
	public void setButton1(final String button1,
			View.OnClickListener onClickListener1) {
		if (StringUtils.notBlank(button1) && onClickListener1 != null) {
			iknow_alert_dialog_button1.setText(button1);
			iknow_alert_dialog_button1.setOnClickListener(onClickListener1);
		} else {
			iknow_alert_dialog_button1.setVisibility(View.GONE);
			btn_group_line.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Replaces button 2's background with the filled box shape. setButton2 resets that background,
	 * so call this after setButton2.
	 */
	public void setButton2Bag(){
		iknow_alert_dialog_button2.setBackground(mContext.getResources().getDrawable(R.drawable.common_alert_dialog_shape_fill_box));
	}
	public void setButton3Bag(){
		iknow_alert_dialog_button3.setBackground(mContext.getResources().getDrawable(R.drawable.common_alert_dialog_shape_fill_box));
	}

	/**
	 * The selector background is applied first, even when the button ends up hidden. This
	 * overwrites any earlier setButton2Bag.
	 */
	public void setButton2(final String button1,
			View.OnClickListener onClickListener1) {
		iknow_alert_dialog_button2.setBackgroundResource(R.drawable.common_alter_dialog_selector_rbt);
		if (StringUtils.notBlank(button1) && onClickListener1 != null) {
			iknow_alert_dialog_button2.setText(button1);
			iknow_alert_dialog_button2.setOnClickListener(onClickListener1);
		} else {
			iknow_alert_dialog_button2.setVisibility(View.GONE);
		}
	}

	/**
	 * Same rule as setButton2, but the background is left alone.
	 */
	public void setButton3(final String button1,
			View.OnClickListener onClickListener1) {
		if (StringUtils.notBlank(button1) && onClickListener1 != null) {
			iknow_alert_dialog_button3.setText(button1);
			iknow_alert_dialog_button3.setOnClickListener(onClickListener1);
		} else {
			iknow_alert_dialog_button3.setVisibility(View.GONE);
		}
	}

	/**
	 * Button 2 is looked up in initViews, so whenever that lookup found it, only button 2 is
	 * recolored. Button 3 is reached only when the button 2 field is null.
	 */
	public void setButtonColor2(){
		if(iknow_alert_dialog_button2 != null) {
			iknow_alert_dialog_button2.setTextColor(Color.parseColor("#209eea"));
		} else if(iknow_alert_dialog_button3 != null) {
			iknow_alert_dialog_button3.setTextColor(Color.parseColor("#209eea"));
		}
	}

	/**
	 * Besides recoloring button 2, this branch sets fixed colors and sp sizes for the title, the
	 * message and button 1.
	 */
	public void setButtonColor2(int color){
		if(iknow_alert_dialog_button2 != null) {
			iknow_alert_dialog_title_text.setTextColor(Color.parseColor("#000000"));
			iknow_alert_dialog_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			iknow_alert_dialog_button1.setTextColor(Color.parseColor("#999999"));
			iknow_alert_dialog_button2.setTextColor(color);
			iknow_alert_dialog_content_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			iknow_alert_dialog_button1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			iknow_alert_dialog_button2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

		} else if(iknow_alert_dialog_button3 != null) {
			iknow_alert_dialog_button3.setTextColor(color);
		}
	}

	/**
	 * Leaves button 3 as the only visible button. Its label and listener come from setButton3.
	 */
	public void setButton3Vis() {
		ViewUtils.setGone(iknow_alert_dialog_button1);
		ViewUtils.setGone(iknow_alert_dialog_button2);
		ViewUtils.setVisible(iknow_alert_dialog_button3);
	}

	/**
	 * 设置标题
	 */
	public void setAlertDialogTitle(String title) {
		// A blank title becomes invisible but keeps its space, whereas a blank message in
		// setAlertDialogMessage is removed from the layout with GONE.
		if (StringUtils.notBlank(title))
			iknow_alert_dialog_title_text.setText(title);
		else
			ViewUtils.setInVisible(iknow_alert_dialog_title_text);

	}

	/**
	 * 设置内容
	 */
	public void setAlertDialogMessage(String message) {
		if (StringUtils.notBlank(message))
			iknow_alert_dialog_content_message.setText(message);
		else
			iknow_alert_dialog_content_message.setVisibility(View.GONE);
	}

	/**
	 * 按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		// Dispatches on the view id and passes 0, 1 or 2 as the "which" argument. It only runs for
		// buttons whose listener is still this dialog.
		switch (v.getId()) {
		case R.id.iknow_alert_dialog_button1:
			if (mOnClickListener1 != null)
				mOnClickListener1.onClick(this, 0);
			break;
		case R.id.iknow_alert_dialog_button2:
			if (mOnClickListener2 != null)
				mOnClickListener2.onClick(this, 1);
			break;
		case R.id.iknow_alert_dialog_button3:
			if (mOnClickListener3 != null)
				mOnClickListener3.onClick(this, 2);
			break;
		default:
			break;
		}

	}

}
