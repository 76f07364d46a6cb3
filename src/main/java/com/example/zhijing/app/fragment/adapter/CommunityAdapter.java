/*
 * Binds CommunityModel entries from the inherited mDatas list into topic rows with a title, a
 * participant count and a cover image. The cover is resized from the screen width on every bind.
 * The ViewHolder collects the three views of one fragment_community_item row.
 */
package com.example.zhijing.app.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhijing.app.fragment.model.CommunityModel;
import com.example.zhijing.app.url.UrlConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;

public class CommunityAdapter extends ListBaseAdapter<CommunityModel> {
	
	private Context mContext;
	private ImageLoader mImageLoader;

	
	public CommunityAdapter(Context ctx) {
		mContext = ctx;
		mImageLoader = ImageLoader.getInstance();
	}
	
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is reused only if it holds a keyed tag under subscribe_apture plus this position,
		// so reuse is tied to the key of its own position.
		if (convertView != null&&convertView.getTag(R.drawable.subscribe_apture+position) !=null) {
			holder=(ViewHolder) convertView.getTag(R.drawable.subscribe_apture+position);
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_community_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(R.drawable.subscribe_apture+position);
		}
		CommunityModel communityModel=mDatas.get(position);
		holder.commity_item_title.setText(communityModel.getTitle());
		holder.commity_item_joinpeople.setText(communityModel.getNum()+mContext.getResources().getString(R.string.join_topic));
		String url = UrlConfig.Image_Url_Prefix
				+communityModel.getCover();
		mImageLoader.displayImage(url, holder.commity_item_image);
		ViewGroup.LayoutParams lp = holder.commity_item_image.getLayoutParams();
		// The context must be an Activity for this cast. The cover takes 88% of the display width:
		// 1080 px gives 950 after truncation.
		lp.width = (int)(((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth()*0.88);
		// Height keeps a fixed ratio of 0.49 to the width, so 950 px wide gives 465 px high.
		lp.height = (int) (lp.width *0.49);
		return convertView;
	}


	class ViewHolder {
	    private ImageView commity_item_image;
	    private TextView commity_item_title;
	    private TextView commity_item_joinpeople;

		public ViewHolder(View view) {
			commity_item_image = (ImageView) view
					.findViewById(R.id.commity_item_image);
			commity_item_title = (TextView) view
					.findViewById(R.id.commity_item_title);
			commity_item_joinpeople = (TextView) view
					.findViewById(R.id.commity_item_joinpeople);

		}
	}
}
