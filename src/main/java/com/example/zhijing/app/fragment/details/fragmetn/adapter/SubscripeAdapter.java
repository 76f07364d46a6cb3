/*
 * Fills each row of a RecyclerView with one SubscribeColumnModel taken from the base adapter's
 * _data list, and wires a try-read button that opens ReadActivity. RecycleBaseAdapter drives the
 * steps: onCreateItemView inflates the row, onCreateItemViewHolder wraps it in ViewHolder, which
 * looks up the child views, and onBindItemViewHolder writes one item into them. Price views are
 * handed to Utils.setIsVisible first. After that call the code sets the visibility of the
 * attention button itself, using the item's hasTry and isBuy values.
 */
package com.example.zhijing.app.fragment.details.fragmetn.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhijing.app.fragment.details.ReadActivity;
import com.example.zhijing.app.fragment.model.SubscribeColumnModel;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.utils.SizeUtils;
import com.example.zhijing.app.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.design.base.RecycleBaseAdapter;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.utils.StringUtils;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class SubscripeAdapter extends RecycleBaseAdapter {
	
	private Context context;
	private String search_title;//搜索标题
	
	private Imageloader mImageloader;
	public SubscripeAdapter(Context  context, String search_title) {
		this.context=context;
		
	}
	
	/**
	 * Returns the base adapter's _data field itself, not a copy, so adding to or clearing the
	 * returned list changes what later binds show.
	 */
	public ArrayList data() {
		return _data;
	}
	
	public void setSubScriTitle(String search){
		search_title=search;
	}

	@Override
	protected View onCreateItemView(ViewGroup parent, int viewType) {
		
		// Passing parent with attachToRoot false keeps the row's layout params from the parent but
		// lets the RecyclerView attach the row itself.
		return getLayoutInflater(parent.getContext()).inflate(R.layout.subscribe_column, parent, false);
	}
	
	@Override
	protected ViewHolder onCreateItemViewHolder(View view, int viewType) {
		return new SubscripeAdapter.ViewHolder(viewType, view);
	}

	@Override
	protected void onBindItemViewHolder(RecycleBaseAdapter.ViewHolder holder, final int position) {
		// The base class binds first; the item fields are then written over its result.
		super.onBindItemViewHolder(holder, position);
		
		ViewHolder vh = (ViewHolder) holder;
		// Positions at or past the end of _data leave the holder as the base class left it.
		if (position < _data.size()) {
			final SubscribeColumnModel subscribeColumnModel = (SubscribeColumnModel) _data.get(position);
			if (subscribeColumnModel != null) {
				vh.photo.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoader.getInstance().displayImage(UrlConfig.Image_Url_Prefix+subscribeColumnModel.getPic(), vh.photo);
				// Resizes the photo view with fixed arguments after the image load has been
				// requested; the load finishes later, so it fills whatever size the view has by
				// then.
				new SizeUtils(context).setImageView(context, vh.photo, 48, 0.25, 0.75);
				
				
				// The type name goes into the label view, and the model's name goes into the name
				// view below.
				vh.lable.setText(subscribeColumnModel.getTypeName());
				
				vh.name.setText(subscribeColumnModel.getName());
				vh.introduce.setText(subscribeColumnModel.getIntro());

				//给价格设置赋值
				Utils.setIsVisible(subscribeColumnModel, vh.tv_specialPrice, vh.price, vh.tv_free, vh.tv_originPrice,vh.attention,vh.lv_Price,vh.tv_unit);

				//是否可以阅读的限制
				if (StringUtils.notBlank(subscribeColumnModel.getHasTry())) {
					// The button shows only when hasTry is not "0" and the column is not bought,
					// for example hasTry "1" with isBuy false. hasTry "0", or any bought column,
					// hides it. This overrides any visibility that Utils.setIsVisible gave the
					// same button.
					if (!subscribeColumnModel.getHasTry().equals("0")&&!subscribeColumnModel.getIsBuy()) {
						vh.attention.setVisibility(View.VISIBLE);
						//进入阅读页面
						vh.attention.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent chageIntent = new Intent (context,ReadActivity.class);
								// At click time the item is read again by position rather than
								// taken from the captured model. If the check fails, the activity
								// still starts, but without extras.
								if (_data!=null && (SubscribeColumnModel) _data.get(position)!= null) {
									// The numeric id is sent as a String under "columnId".
									chageIntent.putExtra("columnId",String.valueOf(((SubscribeColumnModel) _data.get(position)).getId()));
									chageIntent.putExtra("columnTitle",((SubscribeColumnModel) _data.get(position)).getName());
									chageIntent.putExtra("courseTitle",context.getResources().getString(R.string.try_read_courses));
									// Passes type 1 together with the try-read course title from
									// resources.
									chageIntent.putExtra("type",1);
								}
								context.startActivity(chageIntent);
							}
						});
					}else {
						vh.attention.setVisibility(View.GONE);
					}
				}else {
					vh.attention.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * ViewHolder类
	 */
	public static class ViewHolder extends RecycleBaseAdapter.ViewHolder{
		
		private ImageView photo;
		private TextView name;
		private TextView lable;
		private TextView introduce;
		private TextView price;
		private TextView tv_originPrice;		//原价
		private Button attention;
		private TextView tv_free;//限免时间显示
		private TextView tv_specialPrice;
		private LinearLayout lv_Price;//价格所在的线性布局
		private TextView tv_unit;//价格单位
		
		/**
		 * Each child view is found once when the holder is made, so binding does no tree searches.
		 * Every cast must match the view type in subscribe_column or construction fails.
		 */
		public ViewHolder(int viewType,View view) {
			super(viewType, view);
			
			photo=(ImageView) view.findViewById(R.id.teacher_item_photo);
			name=(TextView) view.findViewById(R.id.teacher_item_name);
			lable=(TextView) view.findViewById(R.id.teacher_item_lable);
			introduce=(TextView) view.findViewById(R.id.teacher_item_introduce);
			price=(TextView) view.findViewById(R.id.teacher_item_price);
			attention=(Button)view.findViewById(R.id.subscribe_attention);
			tv_specialPrice= (TextView) view.findViewById(R.id.teacher_item_specialPriceShow);
			lv_Price = (LinearLayout) view.findViewById(R.id.teacher_item_priceLinear);//价格所在的容器
			//原价
			tv_originPrice = (TextView) view.findViewById(R.id.teacher_item_originPrice);
			tv_free = (TextView)view.findViewById(R.id.teacher_item_tiemFree);
			tv_unit = (TextView) view.findViewById(R.id.teacher_item_unit);
		}

	}
}
