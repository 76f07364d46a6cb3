/*
 * Shows a full-screen pay result from the intent's tag extra, 0 for success and any other value
 * for failure, and routes its two buttons. On success the buttons open the order list or close the
 * screen. On failure they close it or retry payment with the payType, productId and orderType
 * extras.
 */
package com.example.zhijing.app.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhijing.app.ui.user.UserOrderActivity;
import com.example.zhijing.app.utils.PayUtils;
import com.jalletec.student.phone.zhijing.R;

public class DialogActivity extends Activity implements View.OnClickListener {
	//判断为支付成功或者支付失败，成功为0，失败为非0
	int tag;
	int payType;
	private String loginId;
	private String couponId;
	private String couponCode;
	private String userName;
	private String userId;
	private String productId;
	private String orderType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_result_pay);
		// Makes the window fill the screen in both directions.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		// A missing tag defaults to 0, which shows the success state.
		tag = getIntent().getIntExtra("tag", 0);
		payType = getIntent().getIntExtra("payType", 0);
		productId = getIntent().getStringExtra("productId");
		orderType = getIntent().getStringExtra("orderType");
		Button button = (Button) findViewById(R.id.result_pay_button);
		Button butt = (Button) findViewById(R.id.result_pay_butt);
		ImageView image = (ImageView) findViewById(R.id.result_pay_image);
		TextView edit_text = (TextView) findViewById(R.id.result_pay_text);
		if (tag == 0) {
			image.setImageDrawable(getResources().getDrawable(R.drawable.pay_succ));
			edit_text.setText("支付成功");
			button.setText("查看订单");
			butt.setText("立即学习");
			button.setTextColor(getResources().getColor(R.color.selector_pay));
		} else {
			image.setImageDrawable(getResources().getDrawable(R.drawable.pay_fail));
			edit_text.setText("支付失败");
			button.setText("关闭");
			butt.setText("重新支付");
			button.setTextColor(getResources().getColor(R.color.selector_pay_orange));
		}
		button.setOnClickListener(this);
		butt.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.result_pay_button:
			if (tag == 0) {
				Intent intent = new Intent(DialogActivity.this, UserOrderActivity.class);
				// orderReturn=1 is passed to UserOrderActivity, and this screen closes after
				// starting it.
				intent.putExtra("orderReturn", 1);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
			break;
		case R.id.result_pay_butt:
			// Retry needs tag exactly 1; any other non-zero tag shows the failure texts, but this
			// button then only closes the screen.
			if (tag == 1) {
				PayUtils payUtils = new PayUtils(DialogActivity.this);
				// payType defaults to 0, and productId or orderType may be null if those extras
				// are missing.
				payUtils.directPayment(payType, productId, orderType);
				finish();
			} else {
				finish();
			}
			break;
		}
	}
}
