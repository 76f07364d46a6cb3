/*
 * Caches a group title row's title and watch-more views. FindFragmentRvAdapter stores the row
 * position as their tags and sends both clicks as ITEMVIEW_GROUP_HEAD.
 */
package com.example.zhijing.app.fragment.adapter.findfragmentadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalletec.student.phone.zhijing.R;

class GroupCourseHead extends RecyclerView.ViewHolder {
    TextView tv_title;
    TextView tv_more;

    public GroupCourseHead(View itemView) {
        super(itemView);
        tv_title = (TextView) itemView.findViewById(R.id.item_courselist_grouphead_title);
        tv_more = (TextView) itemView.findViewById(R.id.item_courselist_grouphead_watchmore);
    }
}
