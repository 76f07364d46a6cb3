/*
 * Renders micro-course rows: teacher avatar, course cover, teacher name, intro label, title, buyer
 * count and a price block. The avatar goes through the app's own Imageloader into a circular view.
 * The cover goes through the Universal Image Loader singleton held in mImageLoader. Which price
 * views are shown, and what they say, is left entirely to Utils.setMicroIsVisible, which receives
 * the model and all six price-related views.
 */
package com.example.zhijing.app.fragment.details.adapter;

import android.content.Context;
import android.view.LayoutInflater;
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
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.file.cache.Imageloader;

public class MicroAdapter extends ListBaseAdapter<MicroCourseModel> {
    private Context mContext;
    /**
     * Taken once in the constructor and reused for every course cover.
     */
    private ImageLoader mImageLoader;

    public MicroAdapter(Context context){
        this.mContext = context;
        mImageLoader = ImageLoader.getInstance();
    }
    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        final ViewHolder vHolder;
        // A new view is inflated when there is no recycled view or no tag under the key 2130837671
        // plus the position. Otherwise the holder stored under that key is reused.
        if (convertView == null
            || convertView.getTag(2130837671 + position) == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.micro_course,  null);
            vHolder = new ViewHolder(convertView);
            convertView.setTag(Integer.valueOf(2130837671 + position));
        } else {
            vHolder = (ViewHolder) convertView.getTag(2130837671
                    + position);
        }
        // The model is not null-checked here, so a null entry fails at its first getter.
        MicroCourseModel microCourseModel = this.mDatas.get(position);

        //老师头像
        Imageloader.getInstance(mContext).DisplayImage(microCourseModel.getPic(), vHolder.micro_teacher_image);
        mImageLoader.displayImage(microCourseModel.getCoursePic(), vHolder.micro_course_image);
        //老师名字
        vHolder.micro_teacher_name.setText(microCourseModel.getRealname());
        //标签
        vHolder.micro_teacher_label.setText(microCourseModel.getIntro());
        //微课标题
        vHolder.micro_course_title.setText(microCourseModel.getCourseTitle());
        //购买人数
        vHolder.micro_course_buy.setText(microCourseModel.getBuyCount()+"人购买");
        //课程价格
        Utils.setMicroIsVisible(mContext,microCourseModel,vHolder.tv_specialShow,vHolder.micro_course_price,vHolder.tv_count,vHolder.lv_priceShow,vHolder.tv_tiemFree,vHolder.tv_originPrice);


        return convertView;
    }

    class ViewHolder {
        private ImageView micro_course_image;
        private CircleImageView micro_teacher_image;
        private TextView tv_specialShow,micro_course_price,micro_course_buy, micro_course_title,tv_originPrice, tv_tiemFree,tv_count,micro_teacher_label, micro_teacher_name;
        private LinearLayout lv_priceShow;

        /**
         * Looks up every child view once per inflation. Each id must exist in the micro_course
         * layout, or its field stays null and binding that field fails.
         */
        public ViewHolder(View view){
            micro_course_image = (ImageView) view.findViewById(R.id.micro_course_image);
            micro_course_price= (TextView) view.findViewById(R.id.micro_course_price);
            micro_course_buy= (TextView) view.findViewById(R.id.micro_course_buy);
            micro_course_title= (TextView) view.findViewById(R.id.micro_course_title);
            micro_teacher_image= (CircleImageView) view.findViewById(R.id.micro_teacher_image);
            micro_teacher_label= (TextView) view.findViewById(R.id.micro_teacher_label);
            micro_teacher_name= (TextView) view.findViewById(R.id.micro_teacher_name);
            tv_originPrice = (TextView)view.findViewById(R.id.micro_course_Originalprice);
            tv_tiemFree = (TextView)view.findViewById(R.id.micro_course_tiemFree);
            tv_specialShow = (TextView)view.findViewById(R.id.micro_course_specialPrice);
            lv_priceShow = (LinearLayout)view.findViewById(R.id.micro_course_price_linea);
            tv_count = (TextView)view.findViewById(R.id.micro_course_count);
        }
    }
}
