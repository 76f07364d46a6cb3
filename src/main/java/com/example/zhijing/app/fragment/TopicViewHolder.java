/*
 * Holds the one ImageView of the item_topic layout, found once when the holder is created, for the
 * adapter to reuse when binding.
 */
package com.example.zhijing.app.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.jalletec.student.phone.zhijing.R;

/** 
* @ClassName: TopicViewHolder  
* @Description:发帖时候展示选择图片页面的Viewholder
*/  
class TopicViewHolder extends RecyclerView.ViewHolder {
    ImageView iv;
    public TopicViewHolder(View itemView) {
        super(itemView);
        iv = (ImageView) itemView.findViewById(R.id.item_topic_iv);
    }
}
