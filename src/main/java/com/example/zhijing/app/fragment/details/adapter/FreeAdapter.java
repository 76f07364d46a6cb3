/*
 * Binds free-course items to rows of the free-column layout and highlights the one item currently
 * selected. The selection lives app-wide in AppContext's freeposition. Each time a row is drawn,
 * that value is passed to clickchange, which rewrites every item's isclick flag. The row then uses
 * orange text and a "playing" icon for a marked item, or the default text colour and a "normal"
 * icon otherwise.
 */
package com.example.zhijing.app.fragment.details.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.Storage;
import com.example.zhijing.app.fragment.model.FreeColumnModel;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.utils.StringUtils;

public class FreeAdapter extends ListBaseAdapter<FreeColumnModel> {
	int pos;
	private Context mContext;

	public FreeAdapter(Context mContext, int Positon) {
		this.mContext = mContext;
		this.pos = Positon;
	}

	public void setPos(int Positon) {
		this.pos = Positon;
	}

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated when there is no recycled view, or when the view holds no tag
		// under the key 2130837671 plus the position. Otherwise the holder stored under that key
		// is reused.
		if (convertView == null
				|| convertView.getTag(2130837671 + position) == null) {
			convertView = getLayoutInflater(mContext).inflate(
					R.layout.activity_freecolumn_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(Integer.valueOf(2130837671 + position));
		} else {
			holder = (ViewHolder) convertView.getTag(2130837671
					+ position);
		}
		// The shared selection is read again on every row, so all rows agree even after other code
		// changes freeposition. For example, a freeposition of 42 marks only the item whose id is
		// 42.
		int freeposition = AppContext.getInstance().freeposition;
		clickchange(freeposition);
		// An icontype of 0 picks the video icons and 2 picks the audio icons. Any other value
		// leaves the image as inflated.
		int icontype = mDatas.get(position).getIcontype();
		if (mDatas.get(position).isIsclick() == 1) {
			int resourceId = R.color.orange;
			Resources resources = mContext.getResources();
			holder.text.setTextColor(resources.getColor(resourceId));
			if (StringUtils.notBlank(mDatas.get(position).getCoursePlayCount())) {
				// In this branch the play count is written only when it is non-blank and the view
				// exists.
				if(holder.paycount != null){
					holder.paycount.setText(mDatas.get(position)
							.getCoursePlayCount());
				}
			}
			// icon
			if (icontype == 0) {
				holder.type.setImageResource(R.drawable.video_playing);
			} else if (icontype == 2) {
				holder.type.setImageResource(R.drawable.mp3_playing);
			}
		} else {
			int resourceId = com.coobar.base.R.color.textcolor_two;
			Resources resources = mContext.getResources();
			holder.text
					.setTextColor(resources.getColor(resourceId));
			holder.paycount.setText(mDatas.get(position).getCoursePlayCount());
			// icon
			if (icontype == 0) {
				holder.type.setImageResource(R.drawable.video_normal);
			} else if (icontype == 2) {
				holder.type.setImageResource(R.drawable.mp3_normal);
			}
		}
		holder.text.setText(mDatas.get(position).getCourseTitle());
		holder.time.setText(mDatas.get(position).getCreated_at());
		// Storage.getTime turns the raw course time into the text for the hour field.
		String string = Storage.getTime(mDatas.get(position).getCourseTime());
		holder.time_hour.setText(string);
		return convertView;
	}

	class ViewHolder {
		private ImageView type;
		private TextView text;
		private TextView time;
		private TextView paycount;
		private TextView time_hour;

		public ViewHolder(View view) {
			type = (ImageView) view.findViewById(R.id.free_type);
			text = (TextView) view.findViewById(R.id.free_text);
			time = (TextView) view.findViewById(R.id.free_time);
			paycount = (TextView) view.findViewById(R.id.free_playcount);
			time_hour = (TextView) view.findViewById(R.id.free_time_hour);
		}
	}

	/**
	 * Stores selectId as the shared selection, then sets isclick to 1 on every item whose id
	 * matches and 0 on the rest. Duplicate ids are all marked, and no match leaves nothing
	 * highlighted. With a null list, only the selection is stored. The loop is linear in list size
	 * and runs once per rendered row.
	 */
	public void clickchange(int selectId) {
		AppContext.getInstance().freeposition = selectId;
		if (this.mDatas != null) {
			for (int i = 0; i < this.mDatas.size(); i++) {
				if (mDatas.get(i).getId() == selectId) {
					mDatas.get(i).setIsclick(1);
				} else {
				mDatas.get(i).setIsclick(0);
				}
			}
		}
	}

}
