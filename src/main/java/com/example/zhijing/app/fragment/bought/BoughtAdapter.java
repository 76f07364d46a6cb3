/*
 * Builds one list row per BoughtModel in the base adapter's mDatas, showing the column name,
 * teacher name, recent update text and column picture. BoughtFragment creates it in getListAdapter
 * and handles row taps itself.
 */
package com.example.zhijing.app.fragment.bought;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhijing.app.utils.SizeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;

import java.util.List;

public class BoughtAdapter extends ListBaseAdapter<BoughtModel> {

	private Context context;

	private ImageLoader mImageloader = null;

	private List<BoughtModel> boughtModelModel;

	public BoughtAdapter(Context context) {
		this.context = context;
		mImageloader = ImageLoader.getInstance();
	}

	public void setBoughtModel(List<BoughtModel> boughtModelModel) {
		this.boughtModelModel = boughtModelModel;
		this.notifyDataSetChanged();
	}

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A row is reused only when a tag exists under the key made of the constant plus this
		// position; otherwise the else branch builds a new row.
		if (convertView != null
				&& convertView.getTag(2130837671 + position) != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			// Inflates adapter_bought without a parent and looks up its child views once into a
			// fresh ViewHolder.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_bought, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(Integer.valueOf(2130837671 + position));
		}
		// A null item returns the row without setting any text or image.
		if (mDatas.get(position) != null) {
			vh.columnName.setText(mDatas.get(position).getColumnName());
			vh.teacherName.setText(mDatas.get(position).getTeacherName());
			vh.recent.setText(mDatas.get(position).getRecent());
			// FIT_XY stretches the loaded picture to the view's bounds, ignoring its aspect ratio.
			vh.columnPic.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageloader.displayImage(mDatas.get(position).getColumnPic(), vh.columnPic);
			
			// A new SizeUtils is made on every bind to size the picture view with the fixed
			// arguments 48, 0.25 and 0.75.
			SizeUtils sizeUtils=new SizeUtils(context);
			sizeUtils.setImageView(context, vh.columnPic, 48,0.25,0.75);
			// Tapping the into image only writes a log entry; opening a column goes through
			// BoughtFragment.onItemClick.
			vh.into.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i("sss", "vh.into.setOnClickListener");
				}
			});
		}
		return convertView;
	}
	class ViewHolder {
		TextView columnName;
		ImageView columnPic;
		TextView teacherName;
		TextView recent;
		ImageView into;

		public ViewHolder(View convertView) {
			columnName = (TextView) convertView
					.findViewById(R.id.bought_item_columnName);
			columnPic = (ImageView) convertView
					.findViewById(R.id.bought_item_columnPic);
			teacherName = (TextView) convertView
					.findViewById(R.id.bought_item_teacherName);
			recent = (TextView) convertView.findViewById(R.id.bought_item_recent);
			into = (ImageView) convertView.findViewById(R.id.bought_item_into);
		}
	}
}
