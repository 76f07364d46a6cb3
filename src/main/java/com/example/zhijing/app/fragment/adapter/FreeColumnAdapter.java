/*
 * Lists FreeColumnModel items as a title with a video or voice icon, and highlights the one whose
 * id matches AppContext's freeposition. Every getView call first runs clickchange with that stored
 * value, which rewrites each item's isclick flag. The row then shows orange text and a selected
 * icon for flag 1, or the normal color and icon otherwise.
 */
package com.example.zhijing.app.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.model.FreeColumnModel;
import com.jalletec.student.phone.zhijing.R;

import java.util.List;

public class FreeColumnAdapter  extends BaseAdapter{
	
	 private Context mcontext;
	 private List<FreeColumnModel> mlist;

	public FreeColumnAdapter(Context context,List<FreeColumnModel> list) {
		mcontext = context;
		mlist = list;
	}
	
	public void setMlist(List<FreeColumnModel> list) {
		mlist = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// The list must not be null here. setMlist replaces it and calls notifyDataSetChanged so
		// the list redraws.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder=null;
		if (convertView != null&&convertView.getTag(R.drawable.subscribe_apture+position) !=null) {
			holder=(ViewHolder) convertView.getTag(R.drawable.subscribe_apture+position);
		}else {
			convertView=LayoutInflater.from(mcontext).inflate(R.layout.free_column, null);
			holder=new ViewHolder(convertView);
			convertView.setTag(R.drawable.subscribe_apture+position);
		}
		
		clickchange(AppContext.getInstance().freeposition);
		int type=mlist.get(position).getIcontype();
		if (mlist.get(position).isIsclick()==1) {
			holder.text.setTextColor(mcontext.getResources()
					.getColor(R.color.orange));
			// Only icon types 0 (video) and 2 (voice) set an image; any other type keeps whatever
			// icon the row already shows.
			if (type==0) {
				holder.type.setImageResource(R.drawable.video_selected);
			}else if (type==2) {
				holder.type.setImageResource(R.drawable.voice_selected);
			}
		}else {
			holder.text.setTextColor(mcontext.getResources()
					.getColor(com.coobar.base.R.color.textcolor_two));
			if (type==0) {
				holder.type.setImageResource(R.drawable.video_smallnormal);
			}else if (type==2) {
				holder.type.setImageResource(R.drawable.voice_normal);
			}
		}
		holder.text.setText(mlist.get(position).getCourseTitle());
		
		return convertView;
	}
	
	/**
	 * The argument is compared with item ids, not list indices, and is also stored back into
	 * freeposition. For a stored value of 7 and ids 3, 7, 9, the flags become 0, 1, 0.
	 */
	public void clickchange(int position) {
		AppContext.getInstance().freeposition = position;
		if (mlist!=null) {
			for (int i = 0; i < mlist.size(); i++) {
				if (mlist.get(i).getId()==position) {
					mlist.get(i).setIsclick(1);
				} else {
					mlist.get(i).setIsclick(0);
				}
			}
		}

	}
	
	   class ViewHolder {
	     private ImageView type;
	     private TextView text;

	    	public ViewHolder(View view){
	    		type=(ImageView) view.findViewById(R.id.free_type);
	    		text=(TextView) view.findViewById(R.id.free_text);
	    	}
	    }
}
