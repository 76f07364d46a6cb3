/*
 * Recycler adapter for salon items. Each row inflates salon_item, its holder looks up an image and
 * three text views, and binding sizes the image from the screen width. Item data lives in the base
 * class list returned by data().
 */
package com.example.zhijing.app.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.design.base.RecycleBaseAdapter;
import com.seldeno.mayi.file.cache.Imageloader;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class SalonSAdapter extends RecycleBaseAdapter{
	private Context mcontext;
	private Imageloader mImageloader;
	private final static String FreeColumnModel = null;
	/**
	 * The context must be an Activity, because binding casts it to read the display width.
	 */
	public SalonSAdapter(Context context){
		mcontext=context;
		mImageloader=Imageloader.getInstance(context);
	}
	public ArrayList data(){
		return _data;
	}
	@Override
	protected View onCreateItemView(ViewGroup parent, int viewType) {
		// Inflated with a null parent, so the root's own XML layout parameters are not applied.
		return getLayoutInflater(parent.getContext()).inflate(R.layout.salon_item, null);
	}
	@Override
	protected SalonSAdapter.ViewHolder onCreateItemViewHolder(View view, int viewType) {
		return new SalonSAdapter.ViewHolder(viewType, view);
	}
	public static class ViewHolder extends RecycleBaseAdapter.ViewHolder{
		private ImageView salon_item_image;
		private TextView salon_item_title;
		private TextView salon_item_lable;
		private TextView salon_item_name;
		public ViewHolder(int viewType, View view) {
			super(viewType, view);
			salon_item_image = (ImageView) view.findViewById(R.id.salon_item_image);
			salon_item_title = (TextView) view.findViewById(R.id.salon_item_title);
			salon_item_lable = (TextView) view.findViewById(R.id.salon_item_lable);
			salon_item_name = (TextView) view.findViewById(R.id.salon_item_name);
		}
	}
	@Override
	protected void onBindItemViewHolder(RecycleBaseAdapter.ViewHolder holder, int position) {
		super.onBindItemViewHolder(holder, position);
		SalonSAdapter.ViewHolder vh=(SalonSAdapter.ViewHolder)holder;
		ViewGroup.LayoutParams layoutParams=vh.salon_item_image.getLayoutParams();
		// The image is 56% of the screen width and 55% of that tall: a 1080-pixel screen gives
		// 604.8, cut to 604, and a height of 332.2, cut to 332.
		layoutParams.width= (int) (((Activity)mcontext).getWindowManager().getDefaultDisplay().getWidth()*0.56);
		layoutParams.height=(int) (layoutParams.width*0.55);
	}

	
}
