/*
 * Holds the picture, name and clickable container of one category row. They are looked up once
 * when the row is inflated, so ClassifyRvAdapter can bind them without searching the view again.
 */
package com.example.zhijing.app.fragment.adapter.findfragmentadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalletec.student.phone.zhijing.R;

/**
 * Package-private, so only adapters in this package can use it.
 */
class ClassifyViewHolder extends RecyclerView.ViewHolder {

    ImageView iv_pic;
    TextView tv_name;
    LinearLayout linear_item;

    public ClassifyViewHolder(View itemView) {
        super(itemView);

        iv_pic = (ImageView)itemView.findViewById(R.id.item_courselist_classify_iv_pic);
        tv_name = (TextView)itemView.findViewById(R.id.item_courselist_classify_tv_name);
        linear_item = (LinearLayout)itemView.findViewById(R.id.item_courselist_classify_linear);
    }
}
