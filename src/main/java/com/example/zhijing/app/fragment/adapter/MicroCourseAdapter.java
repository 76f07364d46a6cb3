/*
 * Shows MicroCourseModel entries from a fixed list as course cards with a teacher avatar, name and
 * intro, plus a course picture, title and buyer count. The price area is left to
 * Utils.setMicroIsVisible. Each row's views are found once into a ViewHolder. getView rebinds all
 * of them and resets the picture height from the screen width on every call.
 */
package com.example.zhijing.app.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhijing.app.fragment.model.MicroCourseModel;
import com.example.zhijing.app.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.file.cache.Imageloader;

import java.util.List;

public class MicroCourseAdapter extends BaseAdapter {

	private Context mcontext;
	private List<MicroCourseModel> mlist;
	private ImageLoader mImageLoader;

	public MicroCourseAdapter(Context ctx, List<MicroCourseModel> list) {
		mcontext = ctx;
		mlist = list;
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// getItem returns null and getItemId returns 0 for every position, so callers must read
		// items from the list they passed in.
		return mlist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is reused only when it holds a keyed tag under subscribe_apture plus this
		// position. Otherwise micro_course is inflated and a new holder is built.
		if (convertView != null
				&& convertView.getTag(R.drawable.subscribe_apture + position) != null) {
			holder = (ViewHolder) convertView.getTag(R.drawable.subscribe_apture + position);
		} else {
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.micro_course, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(R.drawable.subscribe_apture + position);
		}

		MicroCourseModel microcoursemodel = mlist.get(position);

		// Two loaders are used: the project's Imageloader for the teacher's round avatar and the
		// Universal Image Loader singleton for the course picture. Both URLs are taken from the
		// model unchanged, with no prefix added.
		Imageloader.getInstance(mcontext).DisplayImage(microcoursemodel.getPic(), holder.micro_teacher_image);
		mImageLoader.displayImage(microcoursemodel.getCoursePic(), holder.micro_course_image);
		ViewGroup.LayoutParams lp = holder.micro_course_image.getLayoutParams();
		// mcontext must be an Activity for this cast. The picture height is 30% of the display
		// width: 1080 px gives 324 px.
		lp.height = (int) (((Activity) mcontext).getWindowManager().getDefaultDisplay().getWidth()*0.3);
		
		holder.micro_teacher_name.setText(microcoursemodel.getRealname());
		holder.micro_teacher_label.setText(microcoursemodel.getIntro());
		holder.micro_course_title.setText(microcoursemodel.getCourseTitle());
		// The buy count is followed by a fixed Chinese suffix rather than a string resource.
		holder.micro_course_buy.setText(microcoursemodel.getBuyCount()+"人购买");
		// The price, special-price, count, price-container, free-time and original-price views are
		// passed to Utils.setMicroIsVisible together with the context and model; nothing else in
		// this adapter touches them.
		Utils.setMicroIsVisible(mcontext, microcoursemodel, holder.tv_specialShow, holder.micro_course_price,
				holder.tv_count, holder.lv_priceShow, holder.tv_tiemFree, holder.tv_originPrice);
		return convertView;
	}

	class ViewHolder {
		private ImageView micro_course_image;
		private TextView micro_course_price;
		private TextView micro_course_buy;
		private TextView micro_course_title;
		private com.example.zhijing.app.weight.CircleImageView micro_teacher_image;
		private TextView micro_teacher_label;
		private TextView micro_teacher_name;
		private TextView tv_specialShow;
		private LinearLayout lv_priceShow;
		private TextView tv_count;
		private TextView tv_originPrice;
		private TextView tv_tiemFree;

		public ViewHolder(View view) {
			micro_course_image = (ImageView) view
					.findViewById(R.id.micro_course_image);
			micro_course_price = (TextView) view
					.findViewById(R.id.micro_course_price);
			micro_course_buy = (TextView) view
					.findViewById(R.id.micro_course_buy);
			micro_course_title = (TextView) view
					.findViewById(R.id.micro_course_title);
			micro_teacher_image = (com.example.zhijing.app.weight.CircleImageView) view
					.findViewById(R.id.micro_teacher_image);
			micro_teacher_label = (TextView) view
					.findViewById(R.id.micro_teacher_label);
			micro_teacher_name = (TextView) view
					.findViewById(R.id.micro_teacher_name);
			tv_originPrice=(TextView) view.findViewById(R.id.micro_course_Originalprice);
			tv_tiemFree = (TextView) view.findViewById(R.id.micro_course_tiemFree);
			tv_specialShow = (TextView) view.findViewById(R.id.micro_course_specialPrice);
			lv_priceShow = (LinearLayout) view.findViewById(R.id.micro_course_price_linea);
			tv_count = (TextView) view.findViewById(R.id.micro_course_count);

		}
	}
}
