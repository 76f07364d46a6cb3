/*
 * Turns each ApplyModel in the inherited mDatas list into a course-application row with cover,
 * name, time, city and sign-up count. The row's immediate-apply text opens CourseApplyActivity for
 * that entry. Each row's views are gathered in an ApplyViewHolder, and images go through the
 * shared Universal Image Loader singleton.
 */
package com.example.zhijing.app.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.zhijing.app.fragment.details.CourseApplyActivity;
import com.example.zhijing.app.fragment.details.fragmetn.model.ApplyModel;
import com.example.zhijing.app.fragment.model.ApplyEntity;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.weight.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;

import java.util.List;

public class ApplyListAdapter extends ListBaseAdapter<ApplyModel> {

	private List<ApplyEntity> list;
	private Context context;
	private ImageLoader mImageLoader;

	private LayoutInflater inflater;

	public ApplyListAdapter(Context ctx) {
		context = ctx;
		inflater = LayoutInflater.from(ctx);
		// ImageLoader.getInstance() returns one process-wide loader, which must already be
		// initialised before any row calls displayImage.
		mImageLoader = ImageLoader.getInstance();

	}

	@Override
	protected View getRealView(final int position, View convertView, ViewGroup parent) {
		final ApplyViewHolder holder ;
		// A holder is reused only if convertView carries a keyed tag under subscribe_apture plus
		// this position. The key changes with position, so otherwise a new row and holder are
		// built.
		if (convertView != null && convertView.getTag(R.drawable.subscribe_apture+position) !=null) {
			holder = (ApplyViewHolder) convertView.getTag(R.drawable.subscribe_apture+position);
		} else {

			convertView = inflater.inflate(R.layout.item_apply_list, null);
			holder = new ApplyViewHolder();
			holder.riv = (RoundedImageView) convertView.findViewById(R.id.item_apply_riv);
			holder.tv_title = (TextView) convertView.findViewById(R.id.item_apply_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.item_apply_time);
			holder.tv_im = (TextView) convertView.findViewById(R.id.item_apply_immediately);
			holder.tv_city = (TextView) convertView.findViewById(R.id.item_apply_city);
			holder.tv_count = (TextView) convertView.findViewById(R.id.item_apply_count);

			convertView.setTag(R.drawable.subscribe_apture+position);

		}

		final ApplyModel applyModel = mDatas.get(position);
		// A null model leaves text and image as the inflated layout has them. The click handler
		// below ignores it.
		if(applyModel !=null) {

			// The cover field is a path, appended to UrlConfig.Image_Url_Prefix to form the full
			// image address.
			mImageLoader.displayImage(UrlConfig.Image_Url_Prefix + applyModel.getCover(), holder.riv);

			holder.tv_title.setText(applyModel.getCourseName());
			// Time and city are prefixed with a label string, while the sign-up count below gets
			// its label after the number.
			holder.tv_time.setText(context.getString(R.string.string_time_apply) + applyModel.getCourseTime());
			holder.tv_city.setText(context.getString(R.string.string_city_apply) + applyModel.getCity());
			holder.tv_count.setText(applyModel.getBmcount() + context.getString(R.string.string_count_apply));

		}
		holder.tv_im.setTag(position);
		// A new listener is set on every bind, so it captures this call's applyModel and replaces
		// any listener left on a reused view.
		holder.tv_im.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = (Integer) holder.tv_im.getTag();
				if (applyModel == null) {
					return;
				}


				Intent intent = new Intent(context, CourseApplyActivity.class);
				intent.putExtra("id", applyModel.getId());
				context.startActivity(intent);



			}
		});

		return convertView;
	}



}
