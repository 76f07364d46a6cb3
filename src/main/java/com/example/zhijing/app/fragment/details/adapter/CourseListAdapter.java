/*
 * Binds CourseListModel.Info items from RecycleBaseAdapter's _data into item_course_list rows. The
 * base class calls onCreateItemView to inflate a row, onCreateItemViewHolder to wrap it in a
 * holder that caches its widgets, then onBindItemViewHolder to fill them. The context must be an
 * Activity, because binding reads the screen width from its window.
 */
package com.example.zhijing.app.fragment.details.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhijing.app.fragment.details.model.CourseListModel;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.design.base.RecycleBaseAdapter;

import labelview.LabelImageView;

public class CourseListAdapter extends RecycleBaseAdapter {
    private Context context;

    public CourseListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Looks up each row widget once, so binding only sets values.
     */
    class ViewHolder extends RecycleBaseAdapter.ViewHolder {
        private TextView tv_title;
        private TextView tv_intro;
        private TextView tv_label;
        private LabelImageView iv_pic;
        ImageView image_label;

        public ViewHolder(int viewType, View view) {
            super(viewType, view);

            tv_title = (TextView) view.findViewById(R.id.item_courselist_title);
            tv_intro = (TextView) view.findViewById(R.id.item_courselist_intro);
            tv_label = (TextView) view.findViewById(R.id.item_courselist_label);
            iv_pic = (LabelImageView) view.findViewById(R.id.item_courselist_pic);
            image_label = (ImageView) view.findViewById(R.id.image_label);
        }
    }

    @Override
    protected View onCreateItemView(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the parent's layout params apply without the view
        // being added to it here.
        return getLayoutInflater(parent.getContext()).inflate(R.layout.item_course_list, parent, false);
    }

    /**
     * 创建ViewHolder
     */
    @Override
    protected CourseListAdapter.ViewHolder onCreateItemViewHolder(View view, int viewType) {
        return new CourseListAdapter.ViewHolder(viewType, view);
    }

    /**
     * 绑定视图
     */
    @Override
    protected void onBindItemViewHolder(RecycleBaseAdapter.ViewHolder holder, int position) {
        super.onBindItemViewHolder(holder, position);
        CourseListAdapter.ViewHolder viewHolder = (CourseListAdapter.ViewHolder) holder;
        // Positions at or past the data size are skipped and keep only what the base class bound.
        if (position < _data.size()) {
            // Each entry must be a CourseListModel.Info, or the cast fails.
            CourseListModel.Info cList = (CourseListModel.Info) _data.get(position);
            if (cList != null) {
                ViewGroup.LayoutParams para;
                if (viewHolder.iv_pic != null) {
                    para = viewHolder.iv_pic.getLayoutParams();
                    // The picture is made square at a third of the screen width less 100 px, e.g.
                    // a 1080 px display gives (1080 - 100) / 3 = 326 px per side, with integer
                    // division dropping the remainder.
                    int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
                    para.width = (screenWidth - 100) / 3;
                    para.height = (screenWidth - 100) / 3;
                    viewHolder.iv_pic.setLayoutParams(para);
                }
                viewHolder.tv_title.setText(cList.getCourseTitle());
                viewHolder.tv_intro.setText(cList.getCourseIntro());
                // The label text is set only for tags other than 其他, and getTagName must not be
                // null.
                if (!cList.getTagName().equals("其他")) {
                    viewHolder.tv_label.setText(cList.getTagName());
                }
                // Utils.setCourseItemData fills the row from the course, its cover URL and the tag
                // marker image, with null passed for the unused arguments.
                Utils.setCourseItemData(context, viewHolder.tv_title, viewHolder.tv_intro, viewHolder.tv_label, viewHolder.iv_pic, cList.getListCover(), null, cList, null, viewHolder.image_label);

            }
        }
    }

}
