/*
 * Lists the course items inside one order, reusing the item_user_order layout but hiding its
 * order-level lines. Tapping a row opens the micro-course detail screen for that item. Rows are
 * recycled through the usual holder-in-tag pattern, and the list passed to the constructor is read
 * directly on every call.
 */
package com.example.zhijing.app.fragment.details.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhijing.app.fragment.details.MicroCourseDetailsActivity;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.user.model.OrderModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.utils.ViewUtils;

import java.util.List;

public class OrderSubscribeAdapter extends BaseAdapter{
	/**
	 * Held by reference, so the caller's later changes appear after notifyDataSetChanged. It must
	 * not be null, since getCount reads its size.
	 */
	private List<OrderModel.OrderModelTittle> orderModelList;
	private Context context;
	
	public OrderSubscribeAdapter(Context context,List<OrderModel.OrderModelTittle> order) {
		this.context = context;
		this.orderModelList = order;
	}

	@Override
	public int getCount() {
		return orderModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh view stores its holder as the plain tag, so a recycled convertView hands it back
		// without new findViewById lookups.
		if(convertView == null){
			convertView = LayoutInflater.from(this.context).inflate(R.layout.item_user_order, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrderModel.OrderModelTittle model = orderModelList.get(position);
		if(model != null){
			// Each hide is guarded, so layouts or holders lacking these views are passed over
			// instead of throwing.
			if(holder.line_one != null){
				ViewUtils.setGone(holder.line_one);
			}
			if(holder.line_two != null){
				ViewUtils.setGone(holder.line_two);
			}
			if(holder.zuhe_select != null){
				ViewUtils.setGone(holder.zuhe_select);
			}
			holder.order_head.setScaleType(ImageView.ScaleType.FIT_XY);
			//只在此处修改图片大小和边缘
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.order_head.getLayoutParams();
			// The left margin is 100 raw pixels, not dp, so its visible size changes with screen
			// density.
			lp.setMargins(100,0,0,0);
			// The width copies the layout height to make the cover square. If the height is a
			// special value such as MATCH_PARENT or WRAP_CONTENT, the width takes that same mode.
			int len = lp.height;
			lp.width = len;
			ImageLoader.getInstance().displayImage(UrlConfig.Image_Url_Prefix + model.getCover(), holder.order_head);
			holder.order_username.setText(model.getTitle());
			holder.order_price.setText(model.getPrice());
			// The listener is replaced on every bind and captures this position's model, so a
			// recycled row opens the item it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context,MicroCourseDetailsActivity.class);
					i.putExtra("eliteId", model.getProductId());
					i.putExtra("courseId", model.getCourseId());
					context.startActivity(i);
				}
			});

		}
		return convertView;
	}
	
	class ViewHolder{
		private ImageView order_head;
		private TextView order_username;
		private TextView order_price;
		private ImageView zuhe_select;
		private RelativeLayout line_two;
		private RelativeLayout line_one;
		
		public ViewHolder(View view){
			order_head = (ImageView) view.findViewById(R.id.img_order_head);
			order_username = (TextView) view.findViewById(R.id.tv_order_username);
			order_price = (TextView) view.findViewById(R.id.tv_order_price);
			line_two = (RelativeLayout) view.findViewById(R.id.line_two);
			line_one = (RelativeLayout) view.findViewById(R.id.line_one);
		}
	}
}
