/*
 * Fills micro_course cards in a RecycleBaseAdapter list from MicroCourseModel items. The three
 * overrides split the work: one inflates the card layout, one wraps it in a ViewHolder that finds
 * every child view once, and one writes the teacher, course and price fields of the item at the
 * bound position.
 */
package com.example.zhijing.app.fragment.details.fragmetn.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhijing.app.fragment.model.MicroCourseModel;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.weight.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.design.base.RecycleBaseAdapter;
import com.seldeno.mayi.file.cache.Imageloader;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MicroAdapter extends RecycleBaseAdapter {
        private Imageloader mImageloader;
        private Context context;
	     
	  public MicroAdapter(Context cxt){
		  context=cxt;
          mImageloader = Imageloader.getInstance(context);
	  }
    
	  /**
	   * Returns the base class's own item list, so a caller that changes it changes what the
	   * adapter binds from.
	   */
	  public ArrayList data(){
		  return super._data;
	  }
	/**创建Item根布局View*/
	@Override
	protected View onCreateItemView(ViewGroup parent, int viewType) {
         // The card is inflated without a parent, so layout params on its root are not resolved
         // against the list.
         return getLayoutInflater(parent.getContext()).inflate(R.layout.micro_course, null);
	}

	@Override
	protected ViewHolder onCreateItemViewHolder(View itemView, int viewType) {
		 return new ViewHolder(viewType,itemView);
	}
	
	/**控件赋值处理*/
	@Override
	protected void onBindItemViewHolder(final com.seldeno.mayi.design.base.RecycleBaseAdapter.ViewHolder holder, int position) {
		super.onBindItemViewHolder(holder, position);
		ViewHolder vh = ((ViewHolder)holder);
		// Binding is skipped when the list is empty. Otherwise the position is used directly as a
		// list index.
		if(_data.size() > 0) {
			  MicroCourseModel microCourseModel=(MicroCourseModel)_data.get(position);
			 
			  if(microCourseModel!=null){
				  // The teacher avatar loads through the project's Imageloader and the course
				  // picture through Universal Image Loader. Both use the model's URLs as given,
				  // with no prefix added.
				  Imageloader.getInstance(context).DisplayImage(microCourseModel.getPic(), vh.micro_teacher_image);
				  ImageLoader.getInstance().displayImage(microCourseModel.getCoursePic(), vh.micro_course_image);
				  vh.micro_teacher_name.setText(microCourseModel.getRealname());
				  vh.micro_teacher_label.setText(microCourseModel.getIntro());
				  vh.micro_course_title.setText(microCourseModel.getCourseTitle());
				  vh.micro_course_price.setText(microCourseModel.getShowPrice());
				  // This appends the buyer count to the text 人购买, so 12 buyers read as 12人购买.
				  vh.micro_course_buy.setText(microCourseModel.getBuyCount()+"人购买");
				  // Every price-related view is handed over with the model, so
				  // Utils.setMicroIsVisible can set the price area for this course in one call.
				  Utils.setMicroIsVisible(context, microCourseModel, vh.tv_specialShow, vh.micro_course_price, vh.tv_count, vh.lv_priceShow, vh.tv_tiemFree, vh.tv_originPrice);
				    
			  }
			 
	    }
	}
	
	public static class ViewHolder extends  RecycleBaseAdapter.ViewHolder{
		private CircleImageView micro_teacher_image;
		private ImageView micro_course_image;
		private TextView micro_teacher_name,micro_teacher_label,micro_course_title,micro_course_buy;
		private TextView micro_course_price;
		private TextView tv_originPrice,tv_tiemFree,tv_specialShow;
		private LinearLayout lv_priceShow;
		private TextView tv_count;

		public ViewHolder(int viewType, View itemView) {
			super(viewType, itemView);
			micro_course_image=(ImageView)itemView.findViewById(R.id.micro_course_image);
            micro_course_price=(TextView)itemView.findViewById(R.id.micro_course_price);
            micro_course_buy=(TextView)itemView.findViewById(R.id.micro_course_buy);
            micro_course_title=(TextView)itemView.findViewById(R.id.micro_course_title);
            micro_teacher_image=(CircleImageView)itemView.findViewById(R.id.micro_teacher_image);
            micro_teacher_label=(TextView)itemView.findViewById(R.id.micro_teacher_label);
            micro_teacher_name=(TextView)itemView.findViewById(R.id.micro_teacher_name);
            
            tv_originPrice = (TextView) itemView.findViewById(R.id.micro_course_Originalprice);//原价
          	tv_tiemFree = (TextView) itemView.findViewById(R.id.micro_course_tiemFree);//限时免费
     		tv_specialShow = (TextView) itemView.findViewById(R.id.micro_course_specialPrice);//特价
     		lv_priceShow = (LinearLayout) itemView.findViewById(R.id.micro_course_price_linea);//价格布局
    		tv_count = (TextView) itemView.findViewById(R.id.micro_course_count);
		}
		
	}
}
