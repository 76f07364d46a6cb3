/*
 * Renders collected micro courses with the same micro_course layout and holder fields as the plain
 * micro-course list, but hides the buyer count on every row. A null entry leaves the row unbound
 * apart from that hiding. The teacher avatar is loaded through the app's Imageloader and the
 * course cover through the Universal Image Loader singleton. Utils.setMicroIsVisible decides how
 * the price block looks.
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
import com.seldeno.mayi.utils.ViewUtils;

public class MicroCourseCollectAdapter extends ListBaseAdapter<MicroCourseModel> {
    /**
     * The constructor's context, used for inflating rows and for the avatar loader.
     */
    private Context mcontext;

    /**
     * Replaced by the Universal Image Loader singleton in the constructor, and used only for
     * course covers.
     */
    private ImageLoader mImageLoader = null;

    public MicroCourseCollectAdapter(Context context) {
        this.mcontext = context;
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        final ViewHolder vMicoCollectHolder;
        // A row is inflated when there is no recycled view or no tag under the key 2130837671 plus
        // the position. Otherwise the holder stored under that key is reused.
        if (convertView == null
                || convertView.getTag(2130837671 + position) == null) {
            convertView = LayoutInflater.from(mcontext).inflate(
                    R.layout.micro_course,  null);
            vMicoCollectHolder = new ViewHolder(convertView);
            convertView.setTag(Integer.valueOf(2130837671 + position));
        } else {
            vMicoCollectHolder = (ViewHolder) convertView.getTag(2130837671
                    + position);
        }

        MicroCourseModel microCourseModel = this.mDatas.get(position);
        // Runs before the null check, so the buyer count is hidden on every row, including rows
        // whose entry is null.
        ViewUtils.setGone(vMicoCollectHolder.micro_course_buy);
        // Binding is skipped for a null entry, so such a row shows whatever the freshly inflated
        // layout holds.
        if (microCourseModel != null){
            //老师头像
            Imageloader.getInstance(mcontext).DisplayImage(microCourseModel.getPic(), vMicoCollectHolder.micro_teacher_image);

            mImageLoader.displayImage(microCourseModel.getCoursePic(), vMicoCollectHolder.micro_course_image);
            //老师名字
            vMicoCollectHolder.micro_teacher_name.setText(microCourseModel.getRealname());

            //标签
            vMicoCollectHolder.micro_teacher_label.setText(microCourseModel.getIntro());
            //微课标题
            vMicoCollectHolder.micro_course_title.setText(microCourseModel.getCourseTitle());
            //购买人数
            vMicoCollectHolder.micro_course_buy.setText(microCourseModel.getBuyCount()+"人购买");
            //课程价格
            Utils.setMicroIsVisible(mContext,microCourseModel,vMicoCollectHolder.tv_specialShow,vMicoCollectHolder.micro_course_price,vMicoCollectHolder.tv_count,vMicoCollectHolder.lv_priceShow,vMicoCollectHolder.tv_tiemFree,vMicoCollectHolder.tv_originPrice);


        }

        return convertView;
    }

    class ViewHolder {
        private ImageView micro_course_image;
        private CircleImageView micro_teacher_image;
        private TextView tv_specialShow,micro_course_price,micro_course_buy, micro_course_title,tv_originPrice, tv_tiemFree,tv_count,micro_teacher_label, micro_teacher_name;
        private LinearLayout lv_priceShow;

        /**
         * Finds each child view once per inflation. Every id must be present in the micro_course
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
