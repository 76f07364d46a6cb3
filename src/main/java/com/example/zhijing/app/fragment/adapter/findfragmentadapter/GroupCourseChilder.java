/*
 * Caches the views of one ordinary course row in FindFragmentRvAdapter. They are looked up once
 * per inflated item_course_list view, so each bind can set title, intro, label, cover and label
 * image without new lookups.
 */
package com.example.zhijing.app.fragment.adapter.findfragmentadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalletec.student.phone.zhijing.R;

import labelview.LabelImageView;

class GroupCourseChilder extends RecyclerView.ViewHolder {
    /**
     * Kept so bind code can tag the whole row with its position and attach the row click listener.
     */
    View itemView;
    TextView tv_title, tv_intro, tv_label;
    LabelImageView iv_pic;
    ImageView image_label;

    public GroupCourseChilder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        tv_title = (TextView) itemView.findViewById(R.id.item_courselist_title);
        tv_intro = (TextView) itemView.findViewById(R.id.item_courselist_intro);
        tv_label = (TextView) itemView.findViewById(R.id.item_courselist_label);
        // The cover's layout params are resized on every bind from the display width.
        iv_pic = (LabelImageView) itemView.findViewById(R.id.item_courselist_pic);
        image_label = (ImageView) itemView.findViewById(R.id.image_label);
    }
}
