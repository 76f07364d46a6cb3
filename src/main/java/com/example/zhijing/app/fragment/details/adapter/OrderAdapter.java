/*
 * Binds a list of user orders into rows of item_user_order, each showing a cover, creation time,
 * order number, title, price type, paid price and a status label. Each row gets two actions. The
 * delete button opens a confirmation dialog that, on confirm, calls the server delete API for the
 * current user. Tapping the row body opens course details when the order carries a course id. Rows
 * are read from mDatas, supplied by the ListBaseAdapter parent, while
 * setListViewHeightBasedOnChildren is a separate helper that sizes a nested ListView from a count
 * of title entries.
 */
package com.example.zhijing.app.fragment.details.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.user.model.OrderModel;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.SizeUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.utils.StringUtils;

import java.util.List;

public class OrderAdapter extends ListBaseAdapter<OrderModel> {

	private boolean isSelect = true;
	private Context context;
	public OrderAdapter(Context context) {
		this.context = context;
	}

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated whenever no tag is stored under the key formed by the constant
		// plus this position.
		if(convertView != null && convertView.getTag(2130837671 + position) != null){
			holder = (ViewHolder) convertView.getTag(2130837671 + position);
		}else{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_user_order, null);
			holder = new ViewHolder();
			holder.order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
			holder.order_number = (TextView) convertView.findViewById(R.id.tv_order_number);
			holder.order_head = (ImageView) convertView.findViewById(R.id.img_order_head);
			holder.order_username = (TextView) convertView.findViewById(R.id.tv_order_username);
			holder.order_price = (TextView) convertView.findViewById(R.id.tv_order_price);
			holder.user_price = (TextView) convertView.findViewById(R.id.tv_order_price_user);
			holder.order_status = (TextView) convertView.findViewById(R.id.order_status);
			holder.order_delete = (Button) convertView.findViewById(R.id.btn_order_delete);
			holder.relative_two  = (RelativeLayout) convertView.findViewById(R.id.relative_two);
			convertView.setTag(2130837671 + position);
		}
		final OrderModel orderModel = mDatas.get(position);
		// A null entry leaves the row's views as inflated and attaches no click listeners.
		if(orderModel != null){
			orderModel.getOrderTittle();
			holder.order_head.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(UrlConfig.Image_Url_Prefix+orderModel.getCover(), holder.order_head);
			SizeUtils su=new SizeUtils(context);
			su.setImageView(context, holder.order_head, 0, 0.18, 1.0);
			holder.order_time.setText(orderModel.getCreated_at());
			holder.order_number.setText(context.getResources().getString(R.string.order_title) + orderModel.getOrderSn());
			holder.order_username.setText(orderModel.getTitle());
			holder.order_price.setText(orderModel.getPriceType());
			holder.user_price.setText(context.getResources().getString(R.string.string_order_sign) + orderModel.getPayPrice());
			// Status 0 shows order_success in the label's current colour. Statuses 3 and 4 switch
			// to textcolor_three with order_middle or order_file. Any other status leaves the
			// label's text and colour untouched.
			if (orderModel.getStatus() == 0) {
				holder.order_status.setText(context.getResources().getString(R.string.order_success));
			} else if (orderModel.getStatus() == 3) {
				holder.order_status.setTextColor(context.getResources().getColor(R.color.textcolor_three));
				holder.order_status.setText(context.getResources().getString(R.string.order_middle));
			} else if (orderModel.getStatus() == 4) {
				holder.order_status.setTextColor(context.getResources().getColor(R.color.textcolor_three));
				holder.order_status.setText(context.getResources().getString(R.string.order_file));
			}
			holder.order_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener captures this bind's order, so confirming deletes the order
					// that was shown when the row was bound.
					onClickDeleteAlert(orderModel.getOrderId());
				}
			});
		holder.relative_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exceptions from opening course details are caught and printed, so they do not
				// escape the click handler.
				try {
					if (StringUtils.notBlank(orderModel.getCourseId())){
						Utils utils = new Utils();
						utils.toCourseDetails(context, orderModel.getCourseId(), 0);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
		}
		return convertView;
	}
	 
	/**
	 * Estimates the height instead of measuring children. Each of n entries adds n + 80, giving
	 * n·(n + 80) plus (n − 1) divider heights, which is then converted from dp to pixels. For 3
	 * entries with a divider height of 2, this gives 3·83 = 249 plus 4, so 253 is passed to
	 * dip2px. An empty list yields minus one divider height.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView,
			List<OrderModel.OrderModelTittle> orderTital) {

		int totalHeight = 0;
		for (int i = 0; i < orderTital.size(); i++) {
			totalHeight += orderTital.size()+80;
		}
		// The ListView must already have layout params, since they are changed in place and set
		// back so it lays out again.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		float sumTotalHeight = totalHeight + (listView.getDividerHeight() * (orderTital
				.size() - 1));
		int px= Utils.dip2px(context, sumTotalHeight);
		params.height = px;
		listView.setLayoutParams(params);
	}

	/**
	 * Shows the delete confirmation. Button1 just closes it, while button2 sends the delete
	 * request and leaves the dialog open until the server answers.
	 */
	private void onClickDeleteAlert(final String id){
		DialogUtil.showSoldOutDialog(context, context.getResources().getString(R.string.string_order_delete), "", new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.iknow_alert_dialog_button1:
						DialogUtil.dismiss();
						break;
					case R.id.iknow_alert_dialog_button2:
						// Sends the logged-in user's id, the order id and the device MAC address
						// in upper case. getUserInfo must not return null here.
						ZhiApi.deleteOrder(AppContext.getInstance().getUserInfo().getId(), id,
								Utils.getMacAddr().toUpperCase(), new JsonResponseCallback<BizResult>() {
									@Override
									public void onSuccess(int i, BizResult bizResult) {
										// Only state 1 with exec code 1 counts as deleted: the
										// refresh-action broadcast lets any registered receiver
										// reload, then the server message is toasted. State 1 with
										// code 0 only shows the message, and any other result
										// keeps the dialog open without feedback.
										if(bizResult.getState()==1&&bizResult.getExcuCode()==1){
											context.sendBroadcast(new Intent("com.lyre.teacher.app.module.personal.ACTION_REFRESH_NOTICE_LIST"));
											ToastUtils.showToast(context ,bizResult.getMessage());
											DialogUtil.dismiss();
										}
										else if(bizResult.getState()==1&&bizResult.getExcuCode()==0){
											ToastUtils.showToast(context,bizResult.getMessage());
											DialogUtil.dismiss();
										}
									}
									@Override
									public void onFailure(String resultMsg) {
										// On request failure the error text is toasted and the
										// dialog closed, so the user can try again from the row's
										// button.
										ToastUtils.showToast(context,resultMsg);
										DialogUtil.dismiss();
									}
								});
						break;
				}
			}

		});
	}

	class ViewHolder{
			private TextView order_time;
			private TextView order_number;
			private TextView order_username;
			private TextView user_price;
			private TextView order_price;
			private Button order_delete;
			private TextView order_status;
			private ImageView order_head;
			private RelativeLayout relative_two;
	}
}
