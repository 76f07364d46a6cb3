/*
 * Lists SubscribeColumnModel columns as rows with a stretched picture, type name, column name and
 * intro. The price views and the attention button are handed to Utils.setIsVisible. After that,
 * getView decides whether the attention button shows; when shown, tapping it opens ReadActivity
 * with the column's id, name, a try-read title and type 1. The click handler reads mlist at its
 * captured position when tapped, so it uses whatever item sits there at that moment.
 */
package com.example.zhijing.app.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

import java.util.List;

public class SubscribeColumnAdapter extends BaseAdapter {

	private Context mcontext;
	private List<SubscribeColumnModel> mlist;
	private SubscribeColumnModel subscribeColumnModel;
	private ImageLoader mImageloader;


	public SubscribeColumnAdapter(Context ctx, List<SubscribeColumnModel> list) {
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
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A holder is reused only when convertView has a keyed tag under subscribe_apture plus
		// this position. Otherwise subscribe_column is inflated anew.
		if (convertView != null && convertView.getTag(R.drawable.subscribe_apture + position) != null) {
			holder = (ViewHolder) convertView.getTag(R.drawable.subscribe_apture + position);
		} else {
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.subscribe_column, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(R.drawable.subscribe_apture + position);
		}
		SubscribeColumnModel subscribeColumnModel = (SubscribeColumnModel) mlist
				.get(position);
		// FIT_XY stretches the picture to the view's full bounds, ignoring its aspect ratio.
		holder.photo.setScaleType(ImageView.ScaleType.FIT_XY);
		// The picture path is appended to UrlConfig.Image_Url_Prefix, unlike the micro-course and
		// salon adapters, which use URLs as given.
		mImageloader.displayImage(UrlConfig.Image_Url_Prefix + subscribeColumnModel.getPic(), holder.photo);
		// SizeUtils is given the context, the picture view and the values 48, 0.25 and 0.75 to
		// size the picture. A new SizeUtils is created on every bind.
		new SizeUtils(mcontext)
				.setImageView(mcontext, holder.photo, 48, 0.25, 0.75);
		holder.lable.setText(subscribeColumnModel.getTypeName());
		holder.name.setText(subscribeColumnModel.getName());
		holder.introduce.setText(subscribeColumnModel.getIntro());
		Utils.setIsVisible(subscribeColumnModel, holder.tv_specialPrice,
				holder.price, holder.tv_free, holder.tv_originPrice,
				holder.attention, holder.lv_Price, holder.tv_unit);

		// The button is hidden when the column is both free now and special (both strings exactly
		// "true"), when hasTry is "0", or when it is already bought. For example, isFreeNow "true"
		// with isSpecial "false", hasTry "1" and not bought shows it.
		if (("true".equals(subscribeColumnModel.getIsFreeNow()) && "true".equals(subscribeColumnModel
				.getIsSpecial())) || subscribeColumnModel.getHasTry().equals("0") || subscribeColumnModel.getIsBuy()) {
			holder.attention.setVisibility(View.GONE);

		} else {
			holder.attention.setVisibility(View.VISIBLE);
			holder.attention.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent chageIntent = new Intent(mcontext, ReadActivity.class);
					// If the list or the item is null here, no extras are added, and ReadActivity
					// is still started with a bare intent.
					if (mlist != null && mlist.get(position) != null) {
						chageIntent.putExtra("columnId",String.valueOf(mlist.get(position).getId()));
						chageIntent.putExtra("columnTitle", mlist.get(position).getName());
						chageIntent.putExtra("courseTitle",mcontext.getResources().getString(R.string.try_read_courses));
						chageIntent.putExtra("type", 1);


					}
					mcontext.startActivity(chageIntent);
				}
			});

		}
		return convertView;
	}

	class ViewHolder {
		private ImageView photo;
		private TextView name;
		private TextView lable;
		private TextView introduce;
		private TextView price;
		private Button attention;
		private TextView tv_specialPrice;

		private LinearLayout lv_Price;
		private TextView tv_originPrice;
		private TextView tv_free;
		private TextView tv_unit;

		public ViewHolder(View view) {
			photo = (ImageView) view.findViewById(R.id.teacher_item_photo);
			name = (TextView) view.findViewById(R.id.teacher_item_name);
			lable = (TextView) view.findViewById(R.id.teacher_item_lable);
			introduce = (TextView) view
					.findViewById(R.id.teacher_item_introduce);
			price = (TextView) view.findViewById(R.id.teacher_item_price);
			attention = (Button) view.findViewById(R.id.subscribe_attention);
			tv_specialPrice = (TextView) view
					.findViewById(R.id.teacher_item_specialPriceShow);
			lv_Price = (LinearLayout) view
					.findViewById(R.id.teacher_item_priceLinear);
			tv_originPrice = (TextView) view
					.findViewById(R.id.teacher_item_originPrice);
			tv_free = (TextView) view.findViewById(R.id.teacher_item_tiemFree);
			tv_unit = (TextView) view.findViewById(R.id.teacher_item_unit);
		}
	}
}
