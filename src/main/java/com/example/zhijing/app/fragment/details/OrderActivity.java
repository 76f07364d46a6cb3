/*
 * Shows an order-confirmation screen for subscribing to one teacher and drives the payment for it.
 * initIntent reads the teacherId extra and builds a PayManagement around mHandler. initData then
 * loads the order detail, which setData stores in the static ordermodel and shows in the header
 * views, and loads app-config text into content for the pay dialog. The buy button opens the pay
 * dialog only after both the order and a logged-in user exist, and confirming calls sendPay.
 * mHandler turns what=1 messages into a success or failure dialog, which leads to the order list,
 * the reading screen or a retry.
 */
package com.example.zhijing.app.fragment.details;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.primecloudpaasAndroidPay.PayManagement;
import com.example.primecloudpaasAndroidPay.PayResult;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.details.adapter.ContentModel;
import com.example.zhijing.app.fragment.details.model.OrderModel;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.ui.user.UserOrderActivity;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

import java.util.Map;

@ContentView(R.layout.activity_order)
public class OrderActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 头部view
	 */
	// 返回
	@ViewInject(R.id.head_back)
	private ImageView back;
	// 标题
	@ViewInject(R.id.head_center_text)
	private TextView text;
	/**
	 * 订单头部view
	 * */
	// 头像
	@ViewInject(R.id.order_people_pic)
	private ImageView pic;
	// 名字
	@ViewInject(R.id.order_people_name)
	private TextView name;
	// 标签
	@ViewInject(R.id.order_people_lable)
	private TextView lable;
	// 简介
	@ViewInject(R.id.order_people_infor)
	private TextView infor;
	// 价格
	@ViewInject(R.id.order_people_price)
	private TextView price;

	/**
	 * Static, so it outlives any single screen; initIntent nulls it so an order from an earlier
	 * screen is never paid for here before setData refills it.
	 */
	public static OrderModel ordermodel;
	/**
	 * Pay method sent to sendPay as a string; starts at 1 and is updated by the pay dialog's radio
	 * listener.
	 */
	private int tag = 1;
	private String teacherId;

	// 立即支付
	@ViewInject(R.id.order_people_button)
	private Button buy;
	// 支付金额
	private float float_orderprice;
	/**
	 * setData fills exactly one of float_orderprice and int_orderprice with the amount in whole
	 * units and sets the other to -1; showPayDialog passes the one that is not -1.
	 */
	private int int_orderprice;

	/**
	 * Shared by the first payment in showPayDialog and the retry in showdialog.
	 */
	private PayManagement payManagment;
	private Dialog payDialog;
	/**
	 * Stays null until the type-1 config request succeeds, and the pay dialog is shown with
	 * whatever value it holds at that moment.
	 */
	private String content;


	@ViewInject(R.id.window)
	private LinearLayout mView;

	@Override
	public void initListener() {
		buy.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void initIntent() {
		Utils.getWindowView(this).setvisibility(mView);
		text.setText(this.getResources().getString(R.string.order_sure));
		teacherId=getIntent().getStringExtra("teacherId");
		ordermodel = null;
		// mHandler is a field initializer, so it already exists when it is handed over here.
		payManagment = new PayManagement(
				this,
				mHandler,
				UrlConfig.Image_Url_Prefix
						+ "/api/order/createOrder",
				Utils.addHead());
	}

	@Override
	public void initData() {
		// Without a teacherId only the detail load is skipped; the config text is still fetched.
		if(StringUtils.notBlank(teacherId)){
			sendRequest();
		}else{
			ToastUtils.showToast(context, "加载失败，请稍后再试");
		}
		getAppConfig();
	}



	/**
	 * 传递老师id，获取老师订单详情
	 */
	private void sendRequest() {
		try {
			if(NetUtils.isConnected(this)) {
				// A non-numeric teacherId makes parseInt throw; the outer catch only prints it, so
				// no toast appears.
				ZhiApi.orderDetail(Integer.parseInt(teacherId), new JsonResponseCallback<BizResult>() {

					@Override
					public void onSuccess(int statusCode, BizResult body) {
						try {
							// Any response other than state 1 with excuCode 1 is dropped silently,
							// with no toast.
							if (body != null && body.isState() == 1 && body.getExcuCode() == 1) {
								// This local shadows the static field; setData is what actually
								// stores the result.
								OrderModel ordermodel = JSON.parseObject(body.getData(),OrderModel.class);
								if (ordermodel != null) {
									setData(ordermodel);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						ToastUtils.showToast(context, "加载失败，请稍后再试");
					}
				});
			}else{
				ToastUtils.showToast(context, "当前无网络，请检查手机设置");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 获取应用配置（类型1）的内容
	 */
	private void getAppConfig() {
		try {
			if(NetUtils.isConnected(this)) {
				ZhiApi.getAppConfig(1, new JsonResponseCallback<BizResult>() {

					@Override
					public void onSuccess(int statusCode, BizResult body) {
						try {
							if (body != null && body.isState() == 1 && body.getExcuCode() == 1) {
								ContentModel model = JSON.parseObject(body.getData(), ContentModel.class);
								if (model != null) {
									// Needs a value with at least two content entries; fewer
									// entries or a null value throws into the catch below and
									// leaves content unchanged.
									content = model.getValue().getContent().get(0)+"\n"
											+model.getValue().getContent().get(1);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_people_button:// 支付按钮
			showPayDialog();
			break;
		case R.id.head_back:
			finish();
			break;
		}
	}

	/** 显示支付dialog **/
	public void showPayDialog() {
		// Does nothing at all if the detail has not loaded yet or no user id is present.
		if (ordermodel != null && AppContext.getInstance().getUserInfo() != null && StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())) {
			// 支付方式：1 微信，0 支付宝（同 PayUtils）
			payDialog = DialogUtil.showPayDialog(this, content, float_orderprice != -1 ? float_orderprice : int_orderprice,
					"暂无可用", teacherId, 0, null, null, -1, 0, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The raw getPrice value is sent, not the converted amount, and tag is
							// read at click time, so it reflects the last radio choice.
							payManagment.sendPay("订阅-" + ordermodel.getTeacherName(), String.valueOf(ordermodel.getPrice()),
									String.valueOf(ordermodel.getPriceType()), String.valueOf(tag),
									AppContext.getInstance().getUserInfo().getId(), teacherId, ordermodel.getTeacherName(),
									AppContext.getInstance().getUserInfo().getUsername());
							payDialog.dismiss();
						}
					}, new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							// Any checked id other than pay_zhifubao maps to 1.
							tag = checkedId == R.id.pay_zhifubao ? 0 : 1;
						}
					});
			payDialog.show();
		}
	}

	/**
	 * 存储老师返回数据
	 *
	 * @param data
	 */
	public void setData(OrderModel data) {
		ordermodel = data;
		Log.d("sss", "订单" + data.toString());
		if (StringUtils.notBlank(data.getCover())) {
			Imageloader.getInstance(this).DisplayImage(UrlConfig.Image_Url_Prefix+data.getCover(), pic);
		}
		if (StringUtils.notBlank(data.getTeacherName())) {
			name.setText(data.getTeacherName());
		}
		if (StringUtils.notBlank(data.getTypeName())) {
			lable.setText(data.getTypeName());
		}
		if (StringUtils.notBlank(data.getIntro())) {
			infor.setText(data.getIntro());
		}
		if (StringUtils.notBlank(data.getShowPrice())) {
			price.setText(data.getShowPrice());
		}

		// 判断发送给支付宝的金额是整数还是小数
		if (data.getPrice() % 100 > 0) {// 例如： 125/100=1...25
			float_orderprice = ((float) data.getPrice() / 100);
			int_orderprice = -1;
		} else {// 例如：100/100=1...0
			int_orderprice = ((int) data.getPrice() / 100);
			float_orderprice = -1;
		}

	}

	/**
	 * 显示支付成功或失败的对话框
	 * */
	private Dialog paydialog;

	/**
	 * paytag is 0 for success and 1 for failure, as chosen by mHandler.
	 */
	public void showdialog(final int paytag) {
		if (AppContext.getInstance().getUserInfo() != null && StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())) {
			paydialog = DialogUtil.payDialog(
					this, paytag, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
								case R.id.result_pay_button:
									if (paytag == 0) {// 支付成功，跳转到我的订单
										Intent intent = new Intent(OrderActivity.this,
												UserOrderActivity.class);
										intent.putExtra("orderReturn", 1);
										startActivity(intent);
										finish();
									} else {// 支付失败，关闭对话框并退出
										// On failure the screen closes only if the dialog is still
										// showing.
										if (paydialog != null && paydialog.isShowing()) {
											paydialog.dismiss();
											finish();
										}
									}
									break;
								case R.id.result_pay_butt:
									if (paytag == 0) {// 支付成功，跳转到我要阅读
										Intent intent = new Intent(OrderActivity.this,
												ReadActivity.class);
										// Relies on ordermodel being set, which showPayDialog
										// required before any payment could start.
										intent.putExtra("columnTitle", ordermodel.getTeacherName());
										intent.putExtra("columnId", String.valueOf(ordermodel.getTeacherId()));
										startActivity(intent);
										finish();
									} else {// 重新支付
										paydialog.dismiss();
										// The retry always sends "0" as the method instead of the
										// current tag.
										payManagment
												.sendPay(
														"订阅-"+ ordermodel.getTeacherName(),
														String.valueOf(ordermodel.getPrice()),
														String.valueOf(ordermodel.getPriceType()),
														"0",
														AppContext.getInstance().getUserInfo().getId(),
														teacherId,
														ordermodel.getTeacherName(),
														AppContext.getInstance().getUserInfo().getUsername());
									}
									break;

								default:
									break;
							}
						}
					});
			// Avoids calling show on a dialog that is already visible.
			if (paydialog != null && !paydialog.isShowing()) {
				paydialog.show();
			}
		}
	}

	/** 接收支付信息的handler **/
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d("sss", "支付宝" + msg.toString());
			switch (msg.what) {
				case 1:
					// msg.obj must be a Map of result fields for this unchecked cast to succeed.
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					String resultInfo = payResult.getResult();/** 支付结果信息 */
					String resultStatus = payResult.getResultStatus();/** 判断当前支付状态的代码 */
					Log.i("sss", resultStatus + "/n" + resultInfo);
					// Only the exact status string "9000" counts as success; every other status,
					// including null, goes to the failure dialog.
					if (TextUtils.equals(resultStatus, "9000")) {
						showdialog(0);// 支付成功
					} else {
						showdialog(1);// 支付失败
					}
					break;
				default:
					break;
			}
		};
	};



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen right away and consumes the event, so the base class
		// never sees it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the call from initIntent each time the screen returns to the foreground.
		Utils.getWindowView(this).setvisibility(mView);
	}

}
