/*
 * Binds course reading items into read_item rows with a cover, title, date, intro, learner and
 * favourite counts, a trial badge and a divider. Two constructor switches shape the output. tag
 * chooses between the raw creation date and a formatted date with its year part cut off. flag
 * decides whether item counts are written into an external update label handed in through
 * setUpdate. Rows come from mDatas of the ListBaseAdapter parent.
 */
package com.example.zhijing.app.fragment.details.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhijing.app.fragment.details.model.ReadModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.utils.DateUtils;

public class ReadAdapter extends ListBaseAdapter<ReadModel>{
	private Context context;
	private ImageLoader mImageloader = null;
	/**
	 * A value of 1 shows created_at unchanged. Any other value shows the year_time result from
	 * just after the year marker.
	 */
	private int tag;
	private int flag;
	/**
	 * A label shared outside the list. It must be set through setUpdate before rows bind whenever
	 * flag is not 1 and counts other than -1 occur.
	 */
	private TextView update;

	public ReadAdapter(Context context,int tag,int flag) {
		this.context = context;
		this.tag = tag;
		this.flag = flag;
		mImageloader = ImageLoader.getInstance();
	}
	
	public void setUpdate(TextView txt){
		update = txt;
	}

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated whenever no tag is stored under the key formed by the constant
		// plus this position.
		if(convertView != null && convertView.getTag(2130837671 + position) != null){
			holder = (ViewHolder) convertView.getTag(2130837671 + position);
		}else{
			convertView = getLayoutInflater(context).inflate(R.layout.read_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(2130837671 + position);
		}
		final ReadModel readModel = mDatas.get(position);
		holder.cover.setScaleType(ImageView.ScaleType.FIT_XY);
		// The cover URL is used as given, with no prefix added.
		mImageloader.displayImage(readModel.getCoursePic(), holder.cover);
		holder.title.setText(readModel.getCourseTitle());
		String time = DateUtils.year_time(readModel.getCreated_at());
		if(tag == 1){
			holder.time.setText(readModel.getCreated_at());
		}else{
			// Finds the year marker and shows the text from one character past its start. If the
			// marker is at index 4, the text from index 5 on is shown. A missing marker gives -1,
			// so the whole string is shown.
			int str = time.indexOf(context.getResources().getString(R.string.year));
			holder.time.setText(time.substring(str + 1,time.length()));
		}
		// Every bound row with a count other than -1 overwrites the same label, so the last row
		// bound decides the number shown.
		if(readModel.getCount() != -1 && flag != 1){
			update.setText(context.getResources().getString(R.string.update) + readModel.getCount() + context.getResources().getString(R.string.strip));
		}
		holder.introduce.setText(readModel.getCourseIntro());
		holder.subscribe.setText(readModel.getCourseStudyNum()+context.getResources().getString(R.string.people)+context.getResources().getString(R.string.learned));
		holder.collect.setText(readModel.getCourseFav()+context.getResources().getString(R.string.people)+context.getResources().getString(R.string.collect));
		// The badge shows only for items that are not bought and allow a trial. Bought items and
		// items without a trial hide it.
		if(readModel.isBuy() || !readModel.isTryLearn()){
			holder.try_read.setVisibility(View.GONE);
		}else{
			if(readModel.isTryLearn()){
				holder.try_read.setVisibility(View.VISIBLE);
			}
		}
		// The divider shows on every row except the last, so no line trails the list.
		if(position < mDatas.size() -1){
			holder.driver.setVisibility(View.VISIBLE);
		}else{
			holder.driver.setVisibility(View.GONE);
		}
		return convertView;
	}
	class ViewHolder{
		private ImageView cover;
		private TextView title;
		private TextView time;
		private TextView introduce;
		private TextView subscribe;
		private TextView collect;
		private ImageView try_read;
		private View driver;
		public ViewHolder(View view){
			cover = (ImageView) view.findViewById(R.id.try_read_item_cover);
			title = (TextView) view.findViewById(R.id.try_read_item_title);
			time = (TextView) view.findViewById(R.id.try_read_item_time);
			introduce = (TextView) view.findViewById(R.id.try_read_item_introduce);
			subscribe  = (TextView) view.findViewById(R.id.try_read_item_subscription);
			collect  = (TextView) view.findViewById(R.id.try_read_item_collect);
			try_read = (ImageView) view.findViewById(R.id.try_read);
			driver = view.findViewById(R.id.read_driver);
		}
	}
}
