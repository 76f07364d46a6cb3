/*
 * Binds SalonModel entries from a fixed list into salon rows with a course title, intro, speaker
 * name, round avatar and course picture. A second image, salon_item_overspread, is bound alongside
 * the picture. Price views are handed to Utils.setSalonIsVisible. On each call the picture is
 * sized from the screen width, and salon_item_overspread is given the same size.
 */
package com.example.zhijing.app.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhijing.app.fragment.model.SalonModel;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.weight.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.file.cache.Imageloader;

import java.util.List;

public class SalonAdapter extends BaseAdapter {

	private Context mcontext;
	private List<SalonModel> mlist;
	private ImageLoader mImageloader;

	public SalonAdapter(Context ctx, List<SalonModel> list) {
		mcontext = ctx;
		mlist = list;
		mImageloader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Items are not exposed through getItem or getItemId; both return fixed values.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null
				&& convertView.getTag(R.drawable.subscribe_apture + position) != null) {
			holder = (ViewHolder) convertView
					.getTag(R.drawable.subscribe_apture + position);
		} else {
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.salon_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(R.drawable.subscribe_apture + position);
		}
		SalonModel salonModel = (SalonModel) mlist.get(position);
		holder.salon_item_title.setText(salonModel.getCourseTitle());
		holder.salon_item_lable.setText(salonModel.getIntro());
		holder.salon_item_name.setText(salonModel.getRealname());
		// The price, special-price, free-time and original-price views are filled only through
		// Utils.setSalonIsVisible, which also receives the context and model.
		Utils.setSalonIsVisible(mcontext, salonModel, holder.price,
				holder.tv_specialPriceShow, holder.tv_timeFree,
				holder.tv_originPrice);

		// The avatar goes through the project's Imageloader and the course picture through the
		// Universal Image Loader singleton, both using the model's URLs as given.
		Imageloader.getInstance(mcontext).DisplayImage(salonModel.getPic(), holder.salon_item_circleimage);
		mImageloader.displayImage(salonModel.getCoursePic(), holder.salon_item_image);
		ViewGroup.LayoutParams lp = holder.salon_item_image.getLayoutParams();
		// This needs an Activity context. Width is 56% of the display width and height is 55% of
		// that: 1080 px gives 604 by 332.
		lp.width = (int)(((Activity) mcontext).getWindowManager().getDefaultDisplay().getWidth()*0.56);
		lp.height = (int) (lp.width *0.55);
		
		ViewGroup.LayoutParams params = holder.salon_item_overspread.getLayoutParams();
		// salon_item_overspread gets exactly the picture's computed size, so the two keep the same
		// dimensions on any screen.
		params.width = lp.width;
		params.height = lp.height;
		return convertView;
	}

	class ViewHolder {
		private ImageView salon_item_image;
		private CircleImageView salon_item_circleimage;
		private TextView salon_item_title;
		private TextView salon_item_lable;
		private TextView salon_item_name;
		private TextView price;
		private ImageView salon_item_overspread;

		private TextView tv_specialPriceShow;
		private TextView tv_originPrice;
		private TextView tv_timeFree;

		public ViewHolder(View view) {
			salon_item_image = (ImageView) view
					.findViewById(R.id.salon_item_image);
			salon_item_circleimage = (CircleImageView) view.findViewById(R.id.salon_item_circleimage);
			salon_item_title = (TextView) view
					.findViewById(R.id.salon_item_title);
			salon_item_lable = (TextView) view
					.findViewById(R.id.salon_item_lable);
			salon_item_name = (TextView) view
					.findViewById(R.id.salon_item_name);
			price = (TextView) view.findViewById(R.id.salon_item_price);

			salon_item_overspread = (ImageView) view.findViewById(R.id.salon_item_overspread);

			tv_specialPriceShow = (TextView) view.findViewById(R.id.salon_item_specialPriceShow);
			tv_originPrice = (TextView) view.findViewById(R.id.salon_item_originPrice);
			tv_timeFree = (TextView) view.findViewById(R.id.salon_item_tiemFree);

		}
	}
}
