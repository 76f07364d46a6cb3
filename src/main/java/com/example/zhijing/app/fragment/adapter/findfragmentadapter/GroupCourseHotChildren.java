/*
 * Caches the hot row's nested RecyclerView, into which FindFragmentRvAdapter attaches its single
 * shared hot adapter with a horizontal layout.
 */
package com.example.zhijing.app.fragment.adapter.findfragmentadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalletec.student.phone.zhijing.R;

class GroupCourseHotChildren extends RecyclerView.ViewHolder {
    RecyclerView recyclerView;

    public GroupCourseHotChildren(View itemView) {
        super(itemView);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.item_courselist_grouphot_rv);
    }
}
