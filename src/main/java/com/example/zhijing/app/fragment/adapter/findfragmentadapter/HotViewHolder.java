/*
 * Caches the views of one card in the horizontal hot-course strip, looked up once per inflated
 * item_courselist_hot_rv view so FindHotRecyclerViewAdapter can rebind them cheaply.
 */
package com.example.zhijing.app.fragment.adapter.findfragmentadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhijing.app.weight.RoundLabelImageView;
import com.jalletec.student.phone.zhijing.R;

class HotViewHolder extends RecyclerView.ViewHolder {
    /**
     * Kept so the adapter can tag the whole card with its position and attach the click listener
     * to it.
     */
    View itemView;
    TextView tv_title, tv_intro, tv_label;
    /**
     * Resized on each bind to a width derived from the display width and a 16:9 height.
     */
    RoundLabelImageView iv_pic;
    LinearLayout linear;
    ImageView image_label_hot;


    public HotViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        tv_title = (TextView) itemView.findViewById(R.id.item_courselist_hotrv_tv_title);
        tv_intro = (TextView) itemView.findViewById(R.id.item_courselist_hotrv_tv_intro);
        tv_label = (TextView) itemView.findViewById(R.id.item_courselist_hotrv_tv_label);
        iv_pic = (RoundLabelImageView) itemView.findViewById(R.id.item_courselist_hotrv_pic);
        linear = (LinearLayout) itemView.findViewById(R.id.item_courselist_hotrv_linear);
        image_label_hot = (ImageView) itemView.findViewById(R.id.image_label_hot);
    }
}
