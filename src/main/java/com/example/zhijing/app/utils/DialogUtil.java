/*
 * Builds the app's dialogs and either returns them for the caller to show or shows them at once:
 * loading, course payment, tipping, payment result, login prompt, text and audio replies, bottom
 * menus, coupon list, share, save, photo source, video definition and notices. Nearly every
 * builder stores its result in the shared static field dialog, so dismiss() and several in-dialog
 * close buttons act on whichever dialog was assigned there last. The payment flow keeps static
 * state: showPayDialog saves the price, coupon list and its own views, and mReceiver, registered
 * only while that dialog is showing, reads CouponAdapter.selMap to rewrite the coupon label, the
 * pay button and the weixin choice through setWeixin. audioreply saves its chronometer and images
 * in static fields, which startTime and stopTime then drive, so it must run before them. Many
 * builders return null when the context is null, finishing or lacks window focus, so callers must
 * check the result.
 */
package com.example.zhijing.app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.details.adapter.CouponAdapter;
import com.example.zhijing.app.fragment.details.adapter.CouponDialogAdapter;
import com.example.zhijing.app.listener.CallBackListener;
import com.example.zhijing.app.ui.UserLogin2Activity;
import com.example.zhijing.app.ui.user.UserCouponActivity;
import com.example.zhijing.app.user.model.CouponModel;
import com.example.zhijing.app.user.model.CouponPayModel;
import com.example.zhijing.app.video.VideoPlayModel;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.utils.DeviceUtils;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds only static members, so there is one set of payment views and one set of audio views at a
 * time; building a second payment or audio dialog replaces the views that the receiver and timer
 * methods write to.
 */
public class DialogUtil {
	/**
	 * Reassigned by most builders; handlers that call dialog.dismiss() read this field when
	 * clicked, so they close the dialog assigned most recently, which may not be the one that
	 * holds the button.
	 */
	public static Dialog dialog = null;
	/**
	 * record, timer and result_linear are filled by audioreply and read by startTime and stopTime;
	 * before audioreply has run they are null.
	 */
	public static ImageView record;
	public static Chronometer timer;// 计时器
	public static LinearLayout result_linear;
	/**
	 * Label that startTime hides once the chronometer takes its place.
	 */
	private static TextView time;

	/**
	 * Both images are set by audioreply and made visible only when recording starts.
	 */
	private static ImageView imageleft;
	private static ImageView imageright;

	/**
	 * The four values below are saved by showPayDialog and read when the coupon row is tapped, so
	 * they always hold the data of the latest showPayDialog call; cn also decides whether that row
	 * reacts at all.
	 */
	private static int cindex;// 便于选中时候的position
	private static String cn;// 便于选中时候的现金券
	private static String cId;// 便于选中的课程id
	private static int cTy;// 便于选中的课程类型

	/**
	 * Set by shareDialog; tapping it dismisses the static dialog.
	 */
	private static LinearLayout line_cancel;

	/**
	 * Set by topicwritemessage so the caller's send listener can read the typed text.
	 */
	public static EditText topic_edit;

	/**
	 * Set by writeMessage for the same purpose; each call replaces it.
	 */
	public static EditText edit;

	/**
	 * The weixin option of the current payment dialog; setWeixin dereferences it, so it needs
	 * showPayDialog to have run first.
	 */
	private static RadioButton weixin;

	/**
	 * Undiscounted order price from showPayDialog; mReceiver compares coupon thresholds with it,
	 * subtracts from it and shows it when no coupon is selected.
	 */
	private static float payprice;

	/**
	 * group, pay_price_coupon and pay are the payment dialog views that mReceiver and setWeixin
	 * rewrite after showPayDialog returns.
	 */
	private static RadioGroup group;
	private static TextView pay_price_coupon;
	private static Button pay;
	/**
	 * Coupons offered in the payment dialog; mReceiver indexes this list with the keys of
	 * CouponAdapter.selMap, so those keys must be valid positions in it.
	 */
	private static List<CouponPayModel> couponPayModels;
	static Activity contextm;
	/**
	 * Position of the coupon mReceiver handled last; the coupon row resets it to 0 before opening
	 * the coupon screen, and a value of -1 makes mReceiver skip applying a coupon.
	 */
	public static int selKey;

	/**
	 * Starts at one unit price and is recomputed as count times price on each plus or minus press
	 * in the tipping dialog.
	 */
	private static float totalPrice;//总打赏金额
	private static float orderprice;
	/**
	 * 显示进度条提示框(通用)
	 */
	public static Dialog showProgressDialogWithMessage(Context mContext,
			String message) {

		// Stays null unless the context is an Activity; a null context also fails the instanceof
		// test and yields null.
		Dialog mProgressDialog = null;
		if (mContext instanceof Activity) {
			dialog = new Dialog(mContext,
					R.style.Theme_Light_FullScreenDialogAct);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View mView = LayoutInflater.from(mContext).inflate(
					R.layout.app_loading_message_layout, null);
			TextView hint = (TextView) mView
					.findViewById(R.id.app_progressbar_hint);
			hint.setText(message);
			dialog.setContentView(mView);
			dialog.setCanceledOnTouchOutside(false);
			// A dialog that was never shown is unaffected by dismiss, so isShowing is false when
			// the check below runs.
			dialog.dismiss();

			Utils.showLog("...context.." + mContext + "....."
					+ ((Activity) mContext).hasWindowFocus());
			// Shows only while the Activity has window focus; without focus the dialog is still
			// returned but hidden, and the caller must show it itself.
			if (!dialog.isShowing() && mContext != null
					&& ((Activity) mContext).hasWindowFocus()) {
				dialog.show();
			}
			// The returned dialog is the same object as the static field, so dismiss() closes it
			// too.
			mProgressDialog = dialog;
		}
		return mProgressDialog;
	}

	/**
	 * 显示支付dialog
	 * 
	 * @param content 课程说明
	 * @param orderprice 原价
	 * @param coupon 优惠金额
	 * @param listener
	 *            点击监听器
	 * @param checkListener 支付方式监听器
	 * @return
	 */
	public static Dialog showPayDialog(Activity context,String content, float orderprice,
			 String coupon, String columnId, final int coursetype,final List<CouponPayModel> couponModel,final String discountPrice,
			int couponindex,
			
			int status,
			View.OnClickListener listener,
			RadioGroup.OnCheckedChangeListener checkListener)
	{
		// Copies this call's coupon data into static fields so the row click and mReceiver, which
		// run after this method returns, see it; every new call overwrites the data of the
		// previous payment dialog.
		couponPayModels = couponModel;
		cId = columnId;
		cTy = coursetype;
		cn = coupon;
		cindex = couponindex;
		contextm = context;

		View mView = LayoutInflater.from(context).inflate(
				R.layout.dialog_pay, null);

		RelativeLayout layout = (RelativeLayout) mView
				.findViewById(R.id.pay_rela);
		pay = (Button) mView.findViewById(R.id.pay);
		TextView pay_price = (TextView) mView.findViewById(R.id.pay_price);
		pay_price_coupon = (TextView) mView.findViewById(R.id.pay_price_coupon);
		TextView pay_content = (TextView) mView.findViewById(R.id.pay_content);
		group = (RadioGroup) mView.findViewById(R.id.pay_group);
		weixin = (RadioButton) mView.findViewById(R.id.pay_weixin);

		// Only a discountPrice of exactly "0" unchecks weixin here; null, blank or any other text,
		// including "0.00", checks it, whereas setWeixin also treats "0.0" and "0.00" as zero.
		if (StringUtils.notBlank(discountPrice)&&(discountPrice.equals("0"))) {
			weixin.setChecked(false);
		}else{
			weixin.setFocusable(true);
			group.check(0);
			weixin.setChecked(true);
		}
		RelativeLayout rel_select_coupon = (RelativeLayout) mView
				.findViewById(R.id.rel_select_coupon);
		// mReceiver reacts only to broadcasts with this exact action, and only while this dialog
		// is showing.
		final IntentFilter mFilter = new IntentFilter(
				"com.lyre.teacher.app.module.personal.ACTION_REFRESH_NOTICE_LIST");

		// The show listener below registers the single static mReceiver on this Activity and the
		// dismiss listener unregisters it, so the dialog must be dismissed before the Activity goes
		// away, and registrations stay paired one to one with dismissals.
		rel_select_coupon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// When cn holds the placeholder 暂无可用 the tap does nothing; for any other value it
				// opens the coupon screen.
				if (!cn.equals("暂无可用")) {

					// Reset before the coupon screen opens so mReceiver starts from position 0 for
					// the new choice.
					DialogUtil.selKey = 0;
					Intent intent = new Intent(context,
							UserCouponActivity.class);
					// The extras are read from the static fields at tap time, so they describe the
					// latest showPayDialog call.
					intent.putExtra("couponSele", 1);
					intent.putExtra("courseId", cId);
					intent.putExtra("courseType", cTy);
					intent.putExtra("couponindex", cindex);

					context.startActivity(intent);
				}
			}
		});

		// Saved so mReceiver can recompute labels from the undiscounted price.
		payprice = orderprice;
		// The same formatted price fills the price label and the pay button, so the button shows
		// the full amount until a coupon or discountPrice replaces it.
		String s = Utils.setDoublePoint(orderprice);
		Log.i("sss", "支付" + s);
		pay_price.setText("¥" + s + "元");
		pay.setText("支付¥" + s + "元");

		// With no usable coupon the label shows the placeholder in gray; otherwise it shows the
		// saving, e.g. coupon "5" and discountPrice "95" give "-¥5元" and a pay button of "支付¥95元".
		if (coupon.equals("暂无可用")) {

			pay_price_coupon.setTextColor(context.getResources().getColor(
					com.coobar.base.R.color.gray));
			pay_price_coupon.setText(coupon);
		} else {
			pay_price_coupon.setText("-¥" + coupon + "元");
			// A blank discountPrice leaves the button at the full formatted price set above.
			if (StringUtils.notBlank(discountPrice)) {
				Log.i("sss", "支付AAAAA" + discountPrice);
				pay.setText("支付¥" + discountPrice + "元");
			}
		}
		if (StringUtils.notBlank(content)) {
			pay_content.setText(content);
		}
		// The pay button and payment-method group report straight to the caller's listeners; this
		// method only lays out the values.
		pay.setOnClickListener(listener);
		group.setOnCheckedChangeListener(checkListener);

		// Stored in the static field, which replaces any previous dialog reference there.
		dialog = new Dialog(context, R.style.Theme_Light_FullScreenDialogAct);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(mView, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);

		WindowManager.LayoutParams wl = window.getAttributes();
		// Full display width with bottom gravity makes the dialog a sheet along the bottom edge.
		wl.width = context.getWindowManager().getDefaultDisplay().getWidth();
		wl.height = LayoutParams.WRAP_CONTENT;
		wl.gravity = Gravity.BOTTOM;
		// Applies the changed width, height and gravity to the window.
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		// The new dialog is not showing yet, so this call in effect only clears
		// CouponAdapter.selMap, dropping a coupon choice left from an earlier dialog.
		dismissDialog(context, dialog);
		// Backing out or tapping outside also clears the coupon selection so the next dialog
		// starts with none.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (CouponAdapter.selMap.size() > 0
						|| CouponAdapter.selMap != null) {
					CouponAdapter.selMap.clear();
				}
				
			}
		});
		// Registering on show and unregistering on dismiss keeps mReceiver active only while the
		// dialog is on screen.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialogInterface) {
				context.registerReceiver(mReceiver, mFilter);
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				context.unregisterReceiver(mReceiver);
			}
		});

		return dialog;

	}

	/**
	 * 显示打赏dialog
	 */
	public static Dialog showGivePayDialog(Activity context, String title, final float price,
								  final CallBackListener callBackListener, RadioGroup.OnCheckedChangeListener onCheckedChangeListener) {
		// The amount starts at one unit; the label below shows it before any button press.
		totalPrice = price;

		View mView = LayoutInflater.from(context).inflate(R.layout.dialog_pay_give, null);

		TextView tv_title = mView.findViewById(R.id.dialog_payGive_tvTitle);
		tv_title.setText(title);
		final TextView tv_money = mView.findViewById(R.id.dialog_payGive_tvMoney);
		ImageView iv_reduce = mView.findViewById(R.id.dialog_payGive_ivReduce);
		ImageView iv_add = mView.findViewById(R.id.dialog_payGive_ivAdd);
		final EditText et_count = mView.findViewById(R.id.dialog_payGive_etCount);
		RadioButton button = mView.findViewById(R.id.dialog_payGive_rbWx);
		RadioButton button1 = mView.findViewById(R.id.dialog_payGive_rbAliPay);
		RadioGroup radioGroup = mView.findViewById(R.id.dialog_payGive_rg);
		Button bt_pay = mView.findViewById(R.id.dialog_payGive_btPay);

		// The float is appended as is, e.g. 6.6 gives the money symbol followed by "6.6元".
		tv_money.setText(context.getResources().getString(R.string.string_money_symbol) + totalPrice + "元");

		View.OnClickListener clickListener = new View.OnClickListener() {
			@SuppressLint("SetTextI18n")
			@Override
			public void onClick(View v) {
				// The count field must hold an integer whenever any of the three buttons is
				// pressed; with empty or non-numeric text the press does nothing.
				// The minus and plus buttons keep the count within 1 to 99.
				int count;
				try {
					count = Integer.parseInt(et_count.getText().toString().trim());
				} catch (NumberFormatException e) {
					return;
				}
				switch (v.getId()) {
					case R.id.dialog_payGive_ivReduce:
						if (count > 1) {
							count--;
							// Count and price are multiplied as decimals built from their strings
							// and turned into a float only at the end, e.g. count 2 and price 6.6
							// give 13.2.
							BigDecimal b1 = new BigDecimal(Integer.toString(count));
							BigDecimal b2 = new BigDecimal(Float.toString(price));
							totalPrice = b1.multiply(b2).floatValue();
							// The field is the only place the count is kept; the next press parses
							// it again.
							et_count.setText(count + "");
							tv_money.setText(context.getResources().getString(R.string.string_money_symbol) + totalPrice + "元");
						}
						break;
					case R.id.dialog_payGive_ivAdd:
						if (count < 99) {
							count++;
							BigDecimal b1 = new BigDecimal(Integer.toString(count));
							BigDecimal b2 = new BigDecimal(Float.toString(price));
							totalPrice = b1.multiply(b2).floatValue();
							et_count.setText(count + "");
							tv_money.setText(context.getResources().getString(R.string.string_money_symbol) + totalPrice + "元");
						}
						break;
					case R.id.dialog_payGive_btPay:
						// Reports the parsed count, not the amount; the dialog stays open.
						callBackListener.onSuccess(count);
						break;
				}
			}
		};
		iv_reduce.setOnClickListener(clickListener);
		iv_add.setOnClickListener(clickListener);
		bt_pay.setOnClickListener(clickListener);
		// The caller's listener handles the choice of payment method.
		radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);

		dialog = new Dialog(context, R.style.Theme_Light_FullScreenDialogAct);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(mView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = context.getWindowManager().getDefaultDisplay().getWidth();
		wl.height = LayoutParams.WRAP_CONTENT;
		wl.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);

		// Returned without being shown.
		return dialog;
	}

	/**
	 * 取消支付dialog
	 * 
	 * @param showdialog
	 */
	public static void dismissDialog(Activity context, Dialog showdialog) {

		// Dismissing only a showing dialog keeps dismiss from running on one that never appeared.
		if (showdialog != null && showdialog.isShowing()) {
			showdialog.dismiss();
		}
		// Inside this null check the inner condition is always true, so the coupon selection is
		// cleared whenever the map exists, whether or not a dialog was dismissed.
		if (CouponAdapter.selMap != null) {
			if (CouponAdapter.selMap.size() > 0
					|| CouponAdapter.selMap != null) {
				CouponAdapter.selMap.clear();
				Log.i("sss", "关闭dialog");
			}
		}

	}

	/**
	 * 返回未登录dialog
	 */
	public static Dialog editDialog(final Context context, String text) {
		// Returns null for a null context; otherwise the dialog is built but left hidden for the
		// caller to show.
		Dialog mProgressDialog = null;
		if (context != null) {
			dialog = new Dialog(context,
					R.style.Theme_Light_FullScreenDialogAct);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View mView = LayoutInflater.from(context).inflate(
					R.layout.dialog_edit, null);
			Button edit = (Button) mView.findViewById(R.id.edit);
			TextView edit_text = (TextView) mView
					.findViewById(R.id.edit_text);
			edit_text.setText(text);
			edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the login screen with TAG 1, then dismisses whatever the static dialog
					// field holds at click time.
					Intent intent = new Intent(context,
							UserLogin2Activity.class);
					intent.putExtra("TAG", 1);
					context.startActivity(intent);
					dialog.dismiss();

				}
			});

			dialog.setContentView(mView);
			dialog.setCanceledOnTouchOutside(false);
			dialog.dismiss();

			mProgressDialog = dialog;
		}
		return mProgressDialog;
	}

	private static boolean mReceiverTag = false;

	/**
	 * Turns the coupon choice in CouponAdapter.selMap into updated labels on the payment dialog;
	 * it uses the static views, so it only works after showPayDialog.
	 */
	private static BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Map<Integer, Boolean> map = CouponAdapter.selMap;
			// For each entry: a true flag applies the coupons at the map's keys, a false flag
			// resets to no coupon; with several entries each pass overwrites the labels, so the
			// last one processed wins.
			for (Boolean flag : map.values()) {
				if (flag) {
					// Every key is applied in turn, so with selMap {2=true} selKey becomes 2 and
					// couponPayModels.get(2) fills the labels.
					for (Integer pos : map.keySet()) {
						selKey = pos;
						// Skips applying when the map or the coupon list is empty or selKey is -1.
						if (!(CouponAdapter.selMap == null || CouponAdapter.selMap
								.size() <= 0 || couponPayModels.size() <= 0 || DialogUtil.selKey == -1)) {
							CouponPayModel couponPayModel = couponPayModels
									.get(selKey);
							// The chosen coupon's id and code are kept on the app object for use
							// outside this dialog.
							AppContext.getInstance().couponId = couponPayModel
									.getId();
							AppContext.getInstance().couponCode = couponPayModel
									.getCouponCode();
							// Type 2 has a threshold in getTotal: price 80 with total "100" shows
							// 暂无可用 in gray, while price 120 with total "100" and reduce "20" shows
							// the formatted 20 as the saving.
							if (couponPayModel.getType() == 2) {
								String reduce = couponPayModel.getTotal();

								// getTotal must be numeric text; parseFloat throws
								// NumberFormatException otherwise, and so do the other parseFloat
								// calls below.
								if (payprice < Float.parseFloat(reduce)) {
									pay_price_coupon.setTextColor(context
											.getResources().getColor(
													com.coobar.base.R.color.gray));

									pay_price_coupon.setText("暂无可用");

								} else {
									String s = couponPayModels.get(selKey)
											.getReduce();

									pay_price_coupon.setTextColor(context
											.getResources().getColor(
													R.color.orange));
									float f = Float.parseFloat(s);
									String y = Utils.setDoublePoint(f);

									pay_price_coupon.setText("-¥" + y + "元");
									Log.i("sss", "支付bbbbbb"
											+ couponPayModels.get(selKey)
													.getDiscountPrice());
									// The pay button shows the coupon's discount price as given,
									// without formatting.
									pay.setText("支付¥"
											+ couponPayModels.get(selKey)
													.getDiscountPrice() + "元");
									setWeixin(couponPayModels.get(selKey)
											.getDiscountPrice());
								}

							} else if (couponPayModel.getType() == 0) {
								String s = couponPayModels.get(selKey)
										.getTotal();
								pay_price_coupon.setTextColor(context
										.getResources().getColor(
												R.color.orange));

								float f = Float.parseFloat(s);
								String y = Utils.setDoublePoint(f);
								pay_price_coupon.setText("-¥" + y + "元");

								Log.i("sss", "支付cccc"
										+ couponPayModels.get(selKey)
												.getDiscountPrice());
								pay.setText("支付¥"
										+ couponPayModels.get(selKey)
												.getDiscountPrice() + "元");
								setWeixin(couponPayModels.get(selKey)
										.getDiscountPrice());
							} else {
								String price = couponPayModels.get(selKey)
										.getDiscountPrice();
								float f = payprice - Float.parseFloat(price);
								String y = Utils.setDoublePoint(f);

								pay_price_coupon.setTextColor(context
										.getResources().getColor(
												R.color.orange));
								pay_price_coupon.setText("-¥" + y + "元");
								Log.i("sss", "支付ddddd" + price);
								pay.setText("支付¥" + price + "元");
								setWeixin(price);

							}

						}
					}
				} else {
					// With no selected coupon every key resets the dialog to the full price and
					// clears the saved coupon id and code.
					for (Integer pos : map.keySet()) {
						selKey = pos;
						pay_price_coupon.setTextColor(context.getResources()
								.getColor(R.color.orange));
						pay_price_coupon.setText("未使用");
						AppContext.getInstance().couponId = null;
						AppContext.getInstance().couponCode = null;
						Log.i("sss", "支付eeee" + payprice);
						// The raw float is appended, e.g. 99f shows "支付¥99.0元", and setWeixin gets
						// "99.0"; a price of 0 gives "0.0", which unchecks weixin.
						pay.setText("支付¥" + payprice + "元");
						setWeixin(payprice + "");

					}

				}

			}

		}
	};

	public static Dialog showGivePayError(Activity context, CallBackListener callBackListener) {
		// Builds without a null or focus check and returns the dialog unshown.
		View mView = LayoutInflater.from(context).inflate(R.layout.dialog_give_error, null);

		Button bt_lok = mView.findViewById(R.id.dialog_giveError_btLook);
		ImageView iv_close = mView.findViewById(R.id.dialog_giveError_ivClose);

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons dismiss the static dialog; only the look button also reports to the
				// caller.
				switch (v.getId()) {
					case R.id.dialog_giveError_btLook :
						if (dialog != null) {
							dialog.dismiss();
						}
						// onError is called with null as its argument, after the dialog is
						// dismissed.
						callBackListener.onError(null);
						break;
					case R.id.dialog_giveError_ivClose:
						if (dialog != null) {
							dialog.dismiss();
						}
						break;
				}
			}
		};
		bt_lok.setOnClickListener(clickListener);
		iv_close.setOnClickListener(clickListener);

		dialog = new Dialog(context, R.style.Theme_Light_FullScreenDialogAct);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The content view is one third of the display height, e.g. 640 px on a 1920 px tall
		// display.
		int heigt = context.getWindowManager().getDefaultDisplay().getHeight();
		dialog.setContentView(mView, new LayoutParams(LayoutParams.FILL_PARENT, heigt / 3));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = context.getWindowManager().getDefaultDisplay().getWidth();
		wl.height = LayoutParams.WRAP_CONTENT;
		// Centered, unlike the bottom sheets built elsewhere here.
		wl.gravity = Gravity.CENTER;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * 会员课程支付
	 */
	public static Dialog payVipDialog(Activity context,

			float orderprice, View.OnClickListener listener) {
		// Null when the Activity is null or finishing; otherwise a hidden bottom sheet for the
		// caller to show.
		Dialog mProgressDialog = null;

		if (context != null && !context.isFinishing()) {
			dialog = new Dialog(context,
					R.style.Theme_Light_FullScreenDialogAct);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View mView = LayoutInflater.from(context).inflate(
					R.layout.dialog_vip_pay, null);
			TextView pay_price = (TextView) mView.findViewById(R.id.pay_price);
			Button pay = (Button) mView.findViewById(R.id.pay);

			String s = Utils.setDoublePoint(orderprice);
			pay_price.setText("¥" + s + "元");
			pay.setOnClickListener(listener);
			// The button text is fixed; the price appears only in the label.
			pay.setText("确认开通");
			dialog.setContentView(mView);
			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.width = context.getWindowManager().getDefaultDisplay()
					.getWidth();
			wl.height = LayoutParams.WRAP_CONTENT;
			wl.gravity = Gravity.BOTTOM;
			dialog.onWindowAttributesChanged(wl);
			dialog.dismiss();
			mProgressDialog = dialog;
		}
		return mProgressDialog;
	}

	public static void setWeixin(
			String DiscountPrice) {
		// Three zero spellings, "0", "0.0" and "0.00", uncheck weixin; anything else, including
		// null or "0.000", checks it.
		if (StringUtils.notBlank(DiscountPrice)&&(DiscountPrice.equals("0.0")||DiscountPrice.equals("0")||DiscountPrice.equals("0.00"))) {
			weixin.setChecked(false);
		}else{
			weixin.setFocusable(true);
			group.check(0);
			weixin.setChecked(true);
		}
	}

	/**
	 * 支付结果dialog
	 */
	public static Dialog payDialog(Activity context, int tag,
			View.OnClickListener listener) {
		// Null when the Activity is null or finishing; the dialog is returned hidden.
		Dialog mProgressDialog = null;

		if (context != null && !context.isFinishing()) {
			dialog = new Dialog(context,
					R.style.Theme_Light_FullScreenDialogAct);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View mView = LayoutInflater.from(context).inflate(
					R.layout.dialog_result_pay, null);
			Button button = (Button) mView.findViewById(R.id.result_pay_button);
			Button butt = (Button) mView.findViewById(R.id.result_pay_butt);
			ImageView image = (ImageView) mView
					.findViewById(R.id.result_pay_image);
			TextView edit_text = (TextView) mView
					.findViewById(R.id.result_pay_text);
			// Tag 0 builds the success view; any other tag builds the failure view.
			if (tag == 0) {
				image.setImageDrawable(context.getResources().getDrawable(
						R.drawable.pay_succ));
				edit_text.setText("支付成功");
				button.setText("查看订单");
				butt.setText("立即学习");
				button.setTextColor(context.getResources().getColor(
						R.color.selector_pay));
			} else {
				image.setImageDrawable(context.getResources().getDrawable(
						R.drawable.pay_fail));
				edit_text.setText("支付失败");
				button.setText("关闭");
				butt.setText("重新支付");
				button.setTextColor(context.getResources().getColor(
						R.color.selector_pay_orange));
			}

			// Both buttons share one listener, so the caller tells them apart by view id.
			button.setOnClickListener(listener);
			butt.setOnClickListener(listener);

			dialog.setContentView(mView);
			dialog.setCanceledOnTouchOutside(false);
			dialog.dismiss();

			mProgressDialog = dialog;
		}
		return mProgressDialog;
	}

	/**
	 * 弹出键盘
	 */
	public static Dialog topicwritemessage(final Activity context,
			View.OnClickListener listener) {

		// The dialog is kept in a local variable and never in the static field, so dismiss() does
		// not close it.
		Dialog messagedialog = null;
		if (context != null && context.hasWindowFocus()) {

			View view = LayoutInflater.from(context).inflate(
					R.layout.dialog_topicwritemessage, null);
			topic_edit = (EditText) view
					.findViewById(R.id.topic_write_edittext);
			TextView send = (TextView) view.findViewById(R.id.topic_write_send);

			final TextView tv_count = (TextView) view.findViewById(R.id.topic_write_count);
			// 弹出键盘
			final Timer timer = new Timer();
			// Runs once, 200 ms after this call, on the Timer's own thread; cancel() inside run
			// ends that thread after this single run.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					timer.cancel();
					// 显示键盘
					InputMethodManager inputManager = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// toggleSoftInput flips the keyboard state, so an already open keyboard would
					// be closed rather than opened.
					inputManager
							.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
				}
			}, 200);

			send.setOnClickListener(listener);

			topic_edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The counter shows the current length over 120, e.g. 45 characters give
					// "45/120"; this listener does not stop longer input.
					tv_count.setText(topic_edit.getText().length() + "/120");
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			messagedialog = new Dialog(context, R.style.Theme_Light_FullScreenDialogAct);
			messagedialog.setContentView(view, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			Window window = messagedialog.getWindow();
			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.width = LayoutParams.FILL_PARENT;
			wl.height = LayoutParams.WRAP_CONTENT;
			wl.gravity = Gravity.BOTTOM;
			messagedialog.onWindowAttributesChanged(wl);
			messagedialog.setCanceledOnTouchOutside(true);
		}

		return messagedialog;
	}

	/**
	 * 弹出键盘
	 * 
	 * @param context
	 * @param tag
	 *            为1时（回复）显示语音入口
	 * @param listener
	 * @return
	 */
	public static Dialog writeMessage(final Activity context, int tag,
			View.OnClickListener listener) {
		// Null without window focus; unlike topicwritemessage this dialog is also stored in the
		// static field.
		Dialog messagedialog = null;
		if (context != null && context.hasWindowFocus()) {

			View view = LayoutInflater.from(context).inflate(
					R.layout.dialog_writemessage, null);

			TextView text = (TextView) view.findViewById(R.id.write_text);
			TextView audio = (TextView) view.findViewById(R.id.write_audio);
			edit = (EditText) view.findViewById(R.id.write_edittext);
			TextView send = (TextView) view.findViewById(R.id.write_send);
			// 弹出键盘
			final Timer timer = new Timer();
			// Same one-shot 200 ms keyboard toggle as in topicwritemessage.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					timer.cancel();
					// 显示键盘
					InputMethodManager inputManager = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager
							.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
				}
			}, 200);

			// tag 1 is a reply, whose caller offers a voice reply (write_audio); a new message
			// (tag 0) has no audio entry.
			if (tag == 1) {
				audio.setOnClickListener(listener);
			} else {
				audio.setVisibility(View.GONE);
			}

			// Text and send buttons report to the same listener, so the caller tells them apart by
			// view id.
			text.setOnClickListener(listener);
			send.setOnClickListener(listener);

			dialog = new Dialog(context,
					R.style.Theme_Light_FullScreenDialogAct);
			dialog.setContentView(view, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.width = LayoutParams.FILL_PARENT;
			wl.height = LayoutParams.WRAP_CONTENT;
			wl.gravity = Gravity.BOTTOM;
			dialog.onWindowAttributesChanged(wl);
			dialog.setCanceledOnTouchOutside(true);
			messagedialog = dialog;
		}

		return messagedialog;
	}

	/**
	 * 回复录音dialog
	 */
	public static Dialog audioreply(Activity context,
			View.OnClickListener listener, View.OnTouchListener touch) {
		// Null without window focus; the views saved below stay in static fields for startTime and
		// stopTime.
		Dialog mPDialog = null;
		if (context != null && context.hasWindowFocus()) {

			View view = LayoutInflater.from(context).inflate(
					R.layout.dialog_audio_reply, null);

			TextView text = (TextView) view.findViewById(R.id.write_text);
			TextView audio = (TextView) view.findViewById(R.id.write_audio);
			time = (TextView) view.findViewById(R.id.audio_time);
			timer = (Chronometer) view
					.findViewById(R.id.audio_chronometer);
			Button cancel = (Button) view.findViewById(R.id.audio_cancel);
			Button send = (Button) view.findViewById(R.id.audio_send);
			record = (ImageView) view.findViewById(R.id.audio_record);
			imageleft = (ImageView) view.findViewById(R.id.audio_imageleft);
			imageright = (ImageView) view.findViewById(R.id.audio_imageright);
			result_linear = (LinearLayout) view
					.findViewById(R.id.result_linear);

			text.setOnClickListener(listener);
			audio.setOnClickListener(listener);
			cancel.setOnClickListener(listener);
			send.setOnClickListener(listener);
			record.setOnClickListener(listener);
			// The record image gets both a click and a touch listener from the caller.
			record.setOnTouchListener(touch);
			dialog = new Dialog(context,
					R.style.Theme_Light_FullScreenDialogAct);

			dialog.setContentView(view, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.width = LayoutParams.FILL_PARENT;
			// The window height is set to the display width in pixels, e.g. 1080 on a 1080 px wide
			// screen.
			wl.height = context.getWindowManager().getDefaultDisplay()
					.getWidth();
			wl.gravity = Gravity.BOTTOM;
			dialog.onWindowAttributesChanged(wl);
			dialog.setCanceledOnTouchOutside(true);

			mPDialog = dialog;
		}

		return mPDialog;
	}

	/**
	 * 开始计时
	 */
	public static void startTime() {
		// Requires audioreply to have run; all four views come from its static fields.
		imageleft.setVisibility(View.VISIBLE);
		imageright.setVisibility(View.VISIBLE);
		timer.setVisibility(View.VISIBLE);
		time.setVisibility(View.GONE);
		// Setting the base to now makes the chronometer count from zero.
		timer.setBase(SystemClock.elapsedRealtime());// 计时器清零
		timer.start();

	}

	/**
	 * 停止计时
	 */
	public static void stopTime(Context context) {

		// Shows the result row and the start icon, then freezes the chronometer at its elapsed
		// time; the side images stay visible.
		result_linear.setVisibility(View.VISIBLE);
		record.setImageDrawable(context.getResources().getDrawable(
				R.drawable.audio_start));
		timer.stop();

	}

	/**
	 * 离开/等待选择dialog
	 */
	public static Dialog stopUp(Activity context,
			View.OnClickListener clickListener) {
		// Null without window focus; both buttons share the caller's listener and the dialog is
		// returned hidden.
		Dialog mPDialog = null;

		if (context != null && context.hasWindowFocus()) {
			dialog = new Dialog(context,
					R.style.Theme_Light_FullScreenDialogAct);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View mView = LayoutInflater.from(context).inflate(
					R.layout.dialog_stopup, null);
			Button leave = (Button) mView.findViewById(R.id.leave);
			Button wait = (Button) mView.findViewById(R.id.wait);
			leave.setOnClickListener(clickListener);
			wait.setOnClickListener(clickListener);
			dialog.setContentView(mView);
			dialog.setCanceledOnTouchOutside(false);
			dialog.dismiss();
			mPDialog = dialog;
		}
		return mPDialog;
	}

	/**
	 * 底部选择dialog
	 */
	public static Dialog deleteDialog(final int tag, final Activity context,
			View.OnClickListener clickListener, final String... strings) {
		// Null without window focus; each non-blank string at index i shows button i+1, with a
		// divider under buttons 1 to 5.
		Dialog mPDialog = null;
		if (context != null && context.hasWindowFocus()) {
			dialog = new Dialog(context,
					R.style.Theme_Light_FullScreenDialogAct);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			View mView = LayoutInflater.from(context).inflate(
					R.layout.dialog_delete, null);
			Button bt_index1 = (Button) mView.findViewById(R.id.index1);
			View view_index1 = mView.findViewById(R.id.view_index1);
			Button bt_index2 = (Button) mView.findViewById(R.id.index2);
			View view_index2 = mView.findViewById(R.id.view_index2);
			Button bt_index3 = (Button) mView.findViewById(R.id.index3);
			View view_index3 = mView.findViewById(R.id.view_index3);
			Button bt_index4 = (Button) mView.findViewById(R.id.index4);
			View view_index4 = mView.findViewById(R.id.view_index4);
			Button bt_index5 = (Button) mView.findViewById(R.id.index5);
			View view_index5 = mView.findViewById(R.id.view_index5);
			Button bt_index6 = (Button) mView.findViewById(R.id.index6);

			bt_index1.setOnClickListener(clickListener);
			bt_index2.setOnClickListener(clickListener);
			bt_index3.setOnClickListener(clickListener);
			bt_index4.setOnClickListener(clickListener);
			bt_index5.setOnClickListener(clickListener);
			bt_index6.setOnClickListener(clickListener);

			LinearLayout line_out = (LinearLayout) mView
					.findViewById(R.id.line_out);

			// Tapping the outer area dismisses the static dialog.
			line_out.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});

			// Labels equal to the close-safe or cancel string get the muted text color; any other
			// label is orange.
			if (strings.length > 0
					&& com.seldeno.mayi.utils.StringUtils.notBlank(strings[0])) {
				bt_index1.setVisibility(View.VISIBLE);
				view_index1.setVisibility(View.VISIBLE);
				bt_index1.setText(strings[0]);
				if (strings[0].equals(context.getResources().getString(
						R.string.string_bang_close_safe))
						|| strings[0].equals(context.getResources().getString(
								com.coobar.base.R.string.cancel))) {

					bt_index1.setTextColor(context.getResources().getColor(
							com.coobar.base.R.color.textcolor_three));
				} else {
					bt_index1.setTextColor(context.getResources().getColor(
							R.color.orange));
				}

			}
			if (strings.length > 1
					&& com.seldeno.mayi.utils.StringUtils.notBlank(strings[1])) {
				bt_index2.setVisibility(View.VISIBLE);
				view_index2.setVisibility(View.VISIBLE);
				bt_index2.setText(strings[1]);

				if (strings[1].equals(context.getResources().getString(
						R.string.string_bang_close_safe))
						|| strings[1].equals(context.getResources().getString(
								com.coobar.base.R.string.cancel))) {

					bt_index2.setTextColor(context.getResources().getColor(
							com.coobar.base.R.color.textcolor_three));
				} else {
					bt_index2.setTextColor(context.getResources().getColor(
							R.color.orange));
				}

			}
			if (strings.length > 2
					&& com.seldeno.mayi.utils.StringUtils.notBlank(strings[2])) {
				bt_index3.setVisibility(View.VISIBLE);
				view_index3.setVisibility(View.VISIBLE);
				bt_index3.setText(strings[2]);

				if (strings[2].equals(context.getResources().getString(
						R.string.string_bang_close_safe))
						|| strings[2].equals(context.getResources().getString(
								com.coobar.base.R.string.cancel))) {

					bt_index3.setTextColor(context.getResources().getColor(
							com.coobar.base.R.color.textcolor_three));
				} else {
					bt_index3.setTextColor(context.getResources().getColor(
							R.color.orange));
				}

			}

			if (strings.length > 3
					&& com.seldeno.mayi.utils.StringUtils.notBlank(strings[3])) {
				bt_index4.setVisibility(View.VISIBLE);
				view_index4.setVisibility(View.VISIBLE);
				// A fourth label also shows the first divider, even when the first label was
				// blank.
				view_index1.setVisibility(View.VISIBLE);
				bt_index4.setText(strings[3]);
				if (strings[3].equals(context.getResources().getString(
						R.string.string_bang_close_safe))
						|| strings[3].equals(context.getResources().getString(
								com.coobar.base.R.string.cancel))) {

					bt_index4.setTextColor(context.getResources().getColor(
							com.coobar.base.R.color.textcolor_three));
				} else {
					bt_index4.setTextColor(context.getResources().getColor(
							R.color.orange));
				}

			}
			if (strings.length > 4
					&& com.seldeno.mayi.utils.StringUtils.notBlank(strings[4])) {
				bt_index5.setVisibility(View.VISIBLE);
				view_index5.setVisibility(View.VISIBLE);
				bt_index5.setText(strings[4]);
				if (strings[4].equals(context.getResources().getString(
						R.string.string_bang_close_safe))
						|| strings[4].equals(context.getResources().getString(
								com.coobar.base.R.string.cancel))) {

					bt_index5.setTextColor(context.getResources().getColor(
							com.coobar.base.R.color.textcolor_three));
				} else {
					bt_index5.setTextColor(context.getResources().getColor(
							R.color.orange));
				}

			}
			if (strings.length > 5
					&& com.seldeno.mayi.utils.StringUtils.notBlank(strings[5])) {
				bt_index6.setVisibility(View.VISIBLE);
				bt_index6.setText(strings[5]);
				if (strings[5].equals(context.getResources().getString(
						R.string.string_bang_close_safe))
						|| strings[5].equals(context.getResources().getString(
								com.coobar.base.R.string.cancel))) {
					bt_index6.setTextColor(context.getResources().getColor(
							com.coobar.base.R.color.textcolor_three));
				} else {
					bt_index6.setTextColor(context.getResources().getColor(
							R.color.orange));
				}

			}
			// Tag 1 shows button 2 even without a label; tag 2 shows buttons 1 and 3 and relabels
			// 3 as cancel, replacing strings[2], e.g. two labels with tag 2 give two labeled
			// buttons plus cancel.
			if (tag == 1) {

				bt_index2.setVisibility(View.VISIBLE);
				view_index2.setVisibility(View.VISIBLE);
			} else if (tag == 2) {

				bt_index1.setVisibility(View.VISIBLE);
				view_index1.setVisibility(View.VISIBLE);
				bt_index3.setVisibility(View.VISIBLE);

				bt_index3.setText(context.getResources().getString(
						R.string.choose_photo_cancel));
				bt_index3
						.setTextColor(context.getResources().getColor(
								com.coobar.base.R.color.textcolor_three));
			}

			dialog.setContentView(mView, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			dialog.setCanceledOnTouchOutside(true);

			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.width = LayoutParams.FILL_PARENT;
			wl.height = LayoutParams.WRAP_CONTENT;
			wl.gravity = Gravity.BOTTOM;

			mPDialog = dialog;
		}
		return mPDialog;
	}

	/**
	 * 优惠券列表dialog
	 */
	public static Dialog couponDialog(final Activity context,
			List<CouponModel> CouponModelList) {
		// Null without window focus; the list dialog is returned hidden.
		Dialog mPDialog = null;

		if (context != null && context.hasWindowFocus()) {
			dialog = new Dialog(context,
					R.style.Theme_Light_FullScreenDialogAct);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			View mView = LayoutInflater.from(context).inflate(
					R.layout.dialog_coupon, null);
			ListView listView = (ListView) mView.findViewById(R.id.list_coupon);
			Button btn_cakan_right_now = (Button) mView
					.findViewById(R.id.btn_cakan_right_now);

			LinearLayout dialog_linear = (LinearLayout) mView
					.findViewById(R.id.coupon_rela);
			// Three or more coupons fix the container at 400 dp so the list scrolls; fewer keep
			// the layout height.
			if (CouponModelList != null && CouponModelList.size() >= 3) {
				ViewGroup.LayoutParams params = dialog_linear.getLayoutParams();

				params.height = DeviceUtils.dp2px(context, 400);

				dialog_linear.setLayoutParams(params);
			}

			// A null list leaves the list view empty.
			if (CouponModelList != null) {
				CouponDialogAdapter adapter = new CouponDialogAdapter(context,
						CouponModelList);
				listView.setAdapter(adapter);
			}

			btn_cakan_right_now.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Opens the coupon screen without the selection extras that showPayDialog
					// sends.
					context.startActivity(new Intent(context,
							UserCouponActivity.class));
					dialog.dismiss();
				}
			});

			ImageView image_cancle = (ImageView) mView
					.findViewById(R.id.image_cancle);
			image_cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			dialog.setContentView(mView, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			dialog.setCanceledOnTouchOutside(true);

			mPDialog = dialog;
		}
		return mPDialog;
	}

	/**
	 * 分享dialog
	 * 
	 * @param iscollect
	 *            是否收藏
	 * @param tag
	 *            1显示收藏按钮, 2隐藏收藏按钮
	 * @param context
	 * @param clickListener
	 * @return
	 */
	public static Dialog shareDialog(Boolean iscollect, final int tag,
			final Activity context, View.OnClickListener clickListener) {
		// Null without window focus; iscollect must not be null, since the if below unboxes it.
		Dialog mPDialog = null;
		if (context != null && context.hasWindowFocus()) {
			dialog = new Dialog(context,
					R.style.Theme_Light_FullScreenDialogAct);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			View mView = LayoutInflater.from(context).inflate(
					R.layout.dialog_share, null);
			Button collect = (Button) mView.findViewById(R.id.dialog_collect);
			Button share = (Button) mView.findViewById(R.id.dialog_share);
			Button cancel = (Button) mView.findViewById(R.id.dialog_cancel);
			line_cancel = (LinearLayout) mView.findViewById(R.id.line_cancel);
			share.setOnClickListener(clickListener);
			cancel.setOnClickListener(clickListener);
			line_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			if (iscollect) {

				collect.setText(context.getResources().getString(
						R.string.cancel_collect));
			} else {
				collect.setText(context.getResources().getString(
						R.string.collect));
			}
			// Tag 1 shows the collect button and wires it; tag 2 hides it; any other tag leaves
			// its layout visibility and no listener.
			if (tag == 1) {
				collect.setVisibility(View.VISIBLE);
				collect.setOnClickListener(clickListener);
			}
			else if (tag == 2) {
				collect.setVisibility(View.GONE);
			}

			dialog.setContentView(mView, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			dialog.setCanceledOnTouchOutside(true);

			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.width = LayoutParams.FILL_PARENT;
			wl.height = LayoutParams.WRAP_CONTENT;
			wl.gravity = Gravity.BOTTOM;

			mPDialog = dialog;
		}
		return mPDialog;
	}

	/**
	 * 保存dialog
	 */
	public static Dialog saveDialog(Context context, String saves,
			String cancels, View.OnClickListener clickListener) {
		// Null for a null context; save uses the caller's listener, cancel dismisses the static
		// dialog.
		Dialog mPDialog = null;

		if (context != null) {
			dialog = new Dialog(context,
					R.style.Theme_Light_FullScreenDialogAct);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			View mView = LayoutInflater.from(context).inflate(
					R.layout.dialog_save, null);
			Button save = (Button) mView.findViewById(R.id.dialog_save);
			Button cancel = (Button) mView.findViewById(R.id.dialog_cancel);
			save.setText(saves);
			cancel.setText(cancels);
			save.setOnClickListener(clickListener);
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setContentView(mView, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			dialog.setCanceledOnTouchOutside(true);

			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.width = LayoutParams.FILL_PARENT;
			wl.height = LayoutParams.WRAP_CONTENT;
			wl.gravity = Gravity.BOTTOM;

			mPDialog = dialog;
		}
		return mPDialog;
	}

	/**
	 * 显示选择照片dialog
	 *
	 */
	public static void choosePortraitDialog(Activity activity, View.OnClickListener listener) {
		// Shown at once, unlike most builders; y set to the display height pushes the window to
		// the bottom edge.
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_portrait, null);
		dialog = new Dialog(activity, R.style.Theme_Light_FullScreenDialogAct);
		dialog.setContentView(view, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.FILL_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();

		Button btn_camera = view.findViewById(R.id.btn_camera);
		Button btn_photo = view.findViewById(R.id.btn_photo);
		Button cancel = view.findViewById(R.id.btn_cancel);

		// Listeners are set after show(); taps are handled later on the UI thread, so they still
		// arrive.
		btn_camera.setOnClickListener(listener);
		btn_photo.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
	}

	/**
	 * 视频播放 切换清晰度
	 */
	public static void chooseVideoDefinition(Activity activity, int currIndex, VideoPlayModel playModel, View.OnClickListener listener) {
		// Shown at once and full height, with the animation style used only here.
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_definition, null);
		dialog = new Dialog(activity, R.style.Theme_Light_FullScreenDialogAct);
		dialog.setContentView(view, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle2);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.FILL_PARENT;
		wl.height = LayoutParams.FILL_PARENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();

		Button btn_video_01 = view.findViewById(R.id.btn_video_01);
		Button btn_video_02 = view.findViewById(R.id.btn_video_02);
		Button btn_video_03 = view.findViewById(R.id.btn_video_03);
		RelativeLayout rl_biaoqing = view.findViewById(R.id.rl_biaoqing);

		// Blank high or medium paths hide those buttons; the first button always stays.
		if (!StringUtils.notBlank(playModel.getCourseHighPath())) {
			btn_video_03.setVisibility(View.GONE);
		}
		if (!StringUtils.notBlank(playModel.getCourseMediumPath())) {
			btn_video_02.setVisibility(View.GONE);
		}
		// currIndex 0 to 2 highlights that button in blue; any other value leaves the layout
		// colors.
		switch (currIndex) {
			case 0:
				btn_video_01.setTextColor(activity.getResources().getColor(com.coobar.base.R.color.blue));
				btn_video_02.setTextColor(activity.getResources().getColor(com.coobar.base.R.color.white));
				btn_video_03.setTextColor(activity.getResources().getColor(com.coobar.base.R.color.white));
				break;
			case 1:
				btn_video_01.setTextColor(activity.getResources().getColor(com.coobar.base.R.color.white));
				btn_video_02.setTextColor(activity.getResources().getColor(com.coobar.base.R.color.blue));
				btn_video_03.setTextColor(activity.getResources().getColor(com.coobar.base.R.color.white));
				break;
			case 2:
				btn_video_01.setTextColor(activity.getResources().getColor(com.coobar.base.R.color.white));
				btn_video_02.setTextColor(activity.getResources().getColor(com.coobar.base.R.color.white));
				btn_video_03.setTextColor(activity.getResources().getColor(com.coobar.base.R.color.blue));
				break;
		}

		btn_video_01.setOnClickListener(listener);
		btn_video_02.setOnClickListener(listener);
		btn_video_03.setOnClickListener(listener);
		// The background layout shares the caller's listener too.
		rl_biaoqing.setOnClickListener(listener);
	}

	/**
	 * 通用提示窗
	 */
	public static void showSoldOutDialog(Context context, String message, String content, View.OnClickListener listener) {
		// Nothing happens unless the context is an Activity.
		if (context instanceof Activity) {
			dialog = new Dialog(context,
					R.style.Theme_Light_FullScreenDialogAct);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View mView = LayoutInflater.from(context).inflate(
					R.layout.dialog_sold_out_layout, null);
			TextView tv_message = (TextView) mView.findViewById(com.coobar.base.R.id.iknow_alert_dialog_content_message);
			Button btn_01 = (Button) mView.findViewById(com.coobar.base.R.id.iknow_alert_dialog_button1);
			Button btn_02 = (Button) mView.findViewById(com.coobar.base.R.id.iknow_alert_dialog_button2);

			TextView tv_context = (TextView) mView.findViewById(R.id.text_context);
			// Content "1" is a flag, not text: it hides the extra text and labels the second
			// button 呼叫; empty content also hides it, and other content is shown with 确认.
			if (!TextUtils.isEmpty(content)) {
				if (!content.equals("1")) {
					ViewUtils.setVisible(tv_context);
					tv_context.setText(content);
				}
			}

			tv_message.setText(message);
			btn_01.setText("取消");
			if ("1".equals(content)) {
				btn_02.setText("呼叫");
			} else {
				btn_02.setText("确认");
			}

			btn_01.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			btn_02.setOnClickListener(listener);

			dialog.setContentView(mView);
			dialog.setCanceledOnTouchOutside(false);
			// Dismissing the fresh dialog has no effect, so the check below always passes and the
			// dialog is shown.
			dialog.dismiss();
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
	}

	/**
	 * Closes only the dialog in the static field; the one from topicwritemessage is never stored
	 * there.
	 */
	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
