/*
 * Binds subscription columns from the base adapter's mDatas into subscribe_column rows: a
 * stretched and resized picture, type name, name, intro and price views. The price views, along
 * with the try-read button, are first passed to Utils.setIsVisible. A check on the model then
 * decides whether the try-read button shows. When it shows, a tap opens ReadActivity with the
 * column's id and name.
 */
package com.example.zhijing.app.fragment.details.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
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
import com.seldeno.mayi.base.adapter.ListBaseAdapter;

public class SubscribeAdapter extends ListBaseAdapter<SubscribeColumnModel> {

	private Context mContext;
	/**
	 * Universal Image Loader singleton, used for the column picture.
	 */
	private ImageLoader mImageLoader;
	public SubscribeAdapter(Context context) {
		this.mContext = context;
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	protected View getRealView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated when there is no view to reuse or the view has no tag under the key
		// built from a fixed number plus this position; otherwise the holder is read back from
		// that keyed tag.
		if(convertView == null || (convertView != null && convertView.getTag(2130837671 + position)==null)){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.subscribe_column, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(2130837671 + position);
		}else{
			holder=(ViewHolder) convertView.getTag(2130837671 + position);
		}
		final SubscribeColumnModel model=mDatas.get(position);
		// FIT_XY stretches the picture to the bounds set by SizeUtils two lines below, ignoring
		// its aspect ratio.
		holder.photo.setScaleType(ImageView.ScaleType.FIT_XY);
		mImageLoader.displayImage(UrlConfig.Image_Url_Prefix+model.getPic(), holder.photo);
		// A new SizeUtils is built for every row to size the picture from the numbers given here.
		new SizeUtils(mContext).setImageView(mContext, holder.photo, 48, 0.25,0.75);

        holder.lable.setText(model.getTypeName());
        holder.name.setText(model.getName());
		holder.introduce.setText(model.getIntro());
		// Utils.setIsVisible also receives the try-read button, but the check below runs after it
		// and sets that button's visibility last.
		Utils.setIsVisible(model, holder.tv_specialPrice, holder.price, holder.tv_free, holder.tv_originPrice, holder.attention, holder.lv_Price,holder.tv_unit);
		// The try-read button is hidden when the column is both free now and special (each flag
		// the string "true"), when hasTry is "0", or when it is already bought. hasTry is compared
		// by calling equals on it, so it must not be null.
		if (("true".equals(model.getIsFreeNow())&&"true".equals(model.getIsSpecial()))||model.getHasTry().equals("0")||model.getIsBuy()) {
			holder.attention.setVisibility(View.GONE);
		} else {
			holder.attention.setVisibility(View.VISIBLE);
			// The listener is attached only in this branch; while the button is hidden it cannot
			// be clicked.
			holder.attention.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Looks the item up by position at click time, not through the model bound
					// above, so it uses whatever mDatas holds at that index then. If the list or
					// the item is null the activity still starts, only without extras.
					Intent chageIntent = new Intent(mContext, ReadActivity.class);
					if(mDatas!=null&&mDatas.get(position)!=null){
						chageIntent.putExtra("columnId",String.valueOf(mDatas.get(position).getId()));
						chageIntent.putExtra("columnTitle", mDatas.get(position).getName());
						chageIntent.putExtra("courseTitle", mContext.getResources().getString(R.string.try_read_courses));
						chageIntent.putExtra("type", 1);
					}
					mContext.startActivity(chageIntent);
				}
			});
		}
		return convertView;
	}
	
	
	/**
	 * Caches the row views of subscribe_column; fields use ids with the teacher_item_ prefix, plus
	 * subscribe_attention for the try-read button.
	 */
	class ViewHolder{
		private ImageView photo;

		private TextView name,
						 lable,
						 introduce,
						 price;
		private Button attention;

        private TextView tv_specialPrice,
                tv_free,
                tv_originPrice;
		private LinearLayout lv_Price;
		private TextView tv_unit;// 单位
		
		public ViewHolder(View convertView) {
			photo	    			= (ImageView)convertView.findViewById(R.id.teacher_item_photo);
			name	    			= (TextView)convertView.findViewById(R.id.teacher_item_name);
			lable	    			= (TextView)convertView.findViewById(R.id.teacher_item_lable);
			introduce   		    = (TextView)convertView.findViewById(R.id.teacher_item_introduce);
			price       		    = (TextView)convertView.findViewById(R.id.teacher_item_price);
			attention               = (Button)convertView.findViewById(R.id.subscribe_attention);

            tv_specialPrice 	    = (TextView)convertView.findViewById(R.id.teacher_item_specialPriceShow);
            lv_Price 				= (LinearLayout)convertView.findViewById(R.id.teacher_item_priceLinear);
            tv_originPrice 		    = (TextView)convertView.findViewById(R.id.teacher_item_originPrice);
            tv_free 				= (TextView)convertView.findViewById(R.id.teacher_item_tiemFree);
            tv_unit 				= (TextView) convertView.findViewById(R.id.teacher_item_unit);
        }
	}
}
