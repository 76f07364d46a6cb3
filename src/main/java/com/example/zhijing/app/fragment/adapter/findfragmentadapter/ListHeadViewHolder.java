/*
 * Caches the head row's views: the classify grid RecyclerView, the banner, the search bar and the
 * message icon. FindFragmentRvAdapter binds them to its grid adapter, its banner list and its
 * click callbacks.
 */
package com.example.zhijing.app.fragment.adapter.findfragmentadapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.zhijing.app.banner.BannerView;
import com.jalletec.student.phone.zhijing.R;

class ListHeadViewHolder extends RecyclerView.ViewHolder {
    RecyclerView recyclerview;
    BannerView bannerView;
    LinearLayout linearLayout_search;
    ImageView iv_message;

    /**
     * The annotation only silences Android lint's WrongViewCast check for the casts below; it has
     * no effect at runtime.
     */
    @SuppressLint("WrongViewCast")
    public ListHeadViewHolder(View itemView) {
        super(itemView);
        recyclerview = (RecyclerView) itemView.findViewById(R.id.item_courselist_heand_recyclerview);
        bannerView = (BannerView) itemView.findViewById(R.id.item_courselist_heand_BannerView);
        linearLayout_search = (LinearLayout) itemView.findViewById(R.id.item_courselist_heand_lienar_search);
        iv_message = (ImageView)itemView.findViewById(R.id.item_courselist_heand_iv_message);
    }


}
