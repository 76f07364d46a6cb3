/*
 * Lists received-course entries from a list supplied by the caller, showing each entry's picture
 * in a circular image and a masked phone number. It extends BaseAdapter directly, so the count and
 * items come straight from that list and each item id is simply the position.
 */
package com.example.zhijing.app.fragment.details.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.user.model.LessonModel;
import com.example.zhijing.app.weight.CircleImageView;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.file.cache.Imageloader;

import java.util.List;

public class LessonAdapter extends BaseAdapter {
    public  Context mContext;
    /**
     * Holds the caller's list by reference, as the constructor assigns it without copying.
     */
    public List<LessonModel.HaveReceiveCourseListBean> lessonModels;

    public LessonAdapter(Context context, List<LessonModel.HaveReceiveCourseListBean> lessonModel){
        this.mContext=context;
        this.lessonModels = lessonModel;

    }
    @Override
    public int getCount() {
        // The list must be non-null here, because size() is called without a guard.
        return lessonModels.size();
    }

    @Override
    public Object getItem(int position) {
        return lessonModels.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final ApplyViewHolder vApplyHolder;
        // A row is inflated when there is no recycled view or no tag under the key 2130837671 plus
        // the index. Otherwise the stored holder is reused.
        if (convertView == null
                || convertView.getTag(2130837671 + i) == null) {
            convertView =  LayoutInflater.from(mContext).inflate(
                    R.layout.item_user_lesson,  null);
            vApplyHolder = new ApplyViewHolder();
            // 头像
            vApplyHolder.lesson_head = (CircleImageView) convertView
                    .findViewById(R.id.details_lesson_image);
            // 手机号
            vApplyHolder.details_lesson_phone = (TextView) convertView
                    .findViewById(R.id.details_lesson_phone);
            convertView.setTag(Integer.valueOf(2130837671 + i));
        } else {
            vApplyHolder = (ApplyViewHolder) convertView.getTag(2130837671
                    + i);
        }

        if(lessonModels != null){
           final LessonModel.HaveReceiveCourseListBean lessonModel = lessonModels.get(i);
            //图片
            Imageloader.getInstance(mContext).DisplayImage(
                    UrlConfig.Image_Url_Prefix
                            + lessonModel.getPic(),
                    vApplyHolder.lesson_head);
           // Keeps the first three characters and everything from index 7 on, putting four
           // asterisks in place of indexes 3 to 6. For example, "13812345678" becomes
           // "138****5678". A phone shorter than 7 characters makes substring throw, and a null
           // phone throws as well.
           String  ss = lessonModel.getPhone().substring(0,3) +"****"+ lessonModel.getPhone().substring(7,lessonModel.getPhone().length())   ;
            vApplyHolder.details_lesson_phone.setText(ss);
        }

        return convertView;
    }

    class ApplyViewHolder {
        private CircleImageView lesson_head;
        private TextView details_lesson_phone;
    }
}
