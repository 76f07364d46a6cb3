/*
 * Binds salon course items from the base adapter's mDatas into salon_list_item rows: teacher
 * photo, name and intro, a course cover sized to the screen width, title, price and buyer count.
 * The price views are handed together with the item to Utils.setMicroIsVisible. The context must
 * be an Activity, because its window manager supplies the display width used for the cover height.
 */
package com.example.zhijing.app.fragment.details.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhijing.app.fragment.model.MicroCourseModel;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.weight.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.file.cache.Imageloader;

public class SalonListAdapter extends ListBaseAdapter<MicroCourseModel> {

	private Context mContext;
	/**
	 * Universal Image Loader singleton, used only for the course cover; the teacher photo goes
	 * through the Imageloader cache instead.
	 */
	private ImageLoader mImageLoader;
	public SalonListAdapter(Context context) {
		mContext = context;
		mImageLoader=ImageLoader.getInstance();
	}

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated when there is no view to reuse or the view has no tag under the key
		// built from a fixed number plus this position; otherwise the holder is read back from
		// that keyed tag.
		if(convertView == null || (convertView != null && convertView.getTag(2130837671 + position)==null)){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.salon_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(2130837671 + position);
		}else{
			holder=(ViewHolder) convertView.getTag(2130837671 + position);
		}
		MicroCourseModel item=mDatas.get(position);

		// The teacher photo URL is used as given, while the cover path on the next line is
		// prefixed with UrlConfig.Image_Url_Prefix.
		Imageloader.getInstance(mContext).DisplayImage(item.getPic(), holder.salon_list_teacher_image);
        mImageLoader.displayImage(UrlConfig.Image_Url_Prefix + item.getListCover(), holder.salon_list_course_image);//专辑图片
		// The cover height is 30% of the display width, e.g. 0.3 × 1080 px = 324 px; the int cast
		// truncates, so 0.3 × 1081 = 324.3 also gives 324. The layout params object is changed in
		// place.
		ViewGroup.LayoutParams laParams=holder.salon_list_course_image.getLayoutParams();
		laParams.height=(int) (0.3*((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth());
		
		holder.salon_list_teacher_name.setText(item.getRealname());//教师姓名
		holder.salon_list_teacher_label.setText(item.getIntro());//教师专业
		holder.salon_list_course_title.setText(item.getCourseTitle());//专辑名称
		holder.salon_list_course_price.setText(item.getShowPrice());//价格
		// The buyer count is followed by a label meaning "people bought", e.g. 12 becomes "12人购买".
		holder.salon_list_course_buy.setText(item.getBuyCount()+"人购买");
		// Every price-related view of the row goes to this one call together with the item.
		Utils.setMicroIsVisible(mContext, item, holder.tv_specialPriceShow, holder.salon_list_course_price, holder.tv_count, holder.lv_priceShow, holder.tv_timeFree, holder.tv_originPrice);
		return convertView;
	}
	
	/**
	 * Caches the row's views. Several fields take ids with other names, e.g. tv_timeFree from
	 * salon_list_course_tiemFree and lv_priceShow from salon_list_course_priceLv.
	 */
	class ViewHolder{
		private ImageView salon_list_course_image;
		private TextView 
						 salon_list_course_price,
						 salon_list_course_buy,
						 salon_list_course_title,
						 salon_list_teacher_name,
						 salon_list_teacher_label,
                        tv_specialPriceShow,
                        tv_timeFree,
                        tv_originPrice,//原价
                        tv_count;

		private LinearLayout lv_priceShow;
		private CircleImageView salon_list_teacher_image;
		public ViewHolder(View view) {
			salon_list_course_image 	= (ImageView)view.findViewById(R.id.salon_list_course_image);
			salon_list_course_price 	= (TextView)view.findViewById(R.id.salon_list_course_price);
			salon_list_course_buy 		= (TextView)view.findViewById(R.id.salon_list_course_buy);
			salon_list_course_title 	= (TextView)view.findViewById(R.id.salon_list_course_title);
			salon_list_teacher_image 	= (CircleImageView)view.findViewById(R.id.salon_list_teacher_image);
			salon_list_teacher_label 	= (TextView)view.findViewById(R.id.salon_list_teacher_label);
			salon_list_teacher_name 	= (TextView)view.findViewById(R.id.salon_list_teacher_name);

            tv_specialPriceShow 	= (TextView)view.findViewById(R.id.salon_list_course_specialPrice);
            tv_timeFree             = (TextView)view.findViewById(R.id.salon_list_course_tiemFree);
            tv_originPrice          = (TextView)view.findViewById(R.id.salon_list_course_Originalprice);
            tv_count                = (TextView)view.findViewById(R.id.salon_list_course_count);
            lv_priceShow 			= (LinearLayout)view.findViewById(R.id.salon_list_course_priceLv);
		}
	}
}
