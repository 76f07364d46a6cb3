/*
 * Adapter that turns the activity's shared image list into square thumbnails, showing at most
 * nine. An entry with an empty path shows its drawable resource (the add tile); any other entry is
 * loaded from its path with Glide. Taps are passed, with their position, to the
 * RvItemClickInterface set by setItemClick.
 */
package com.example.zhijing.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.jalletec.student.phone.zhijing.R;

import java.util.ArrayList;

import photoselect.donkingliang.imageselector.entry.Image;

/**
 * 发布主题时，选择图片的Rv Adapter
 */

public class SendTopicRvAdapter extends RecyclerView.Adapter<TopicViewHolder> {
    /**
     * This is the activity's own list object, so its inserts and removals show after
     * notifyDataSetChanged.
     */
    private ArrayList<Image> list;
    private Context context;
    private RvItemClickInterface itemClick;

    public SendTopicRvAdapter(Context context, ArrayList<Image> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        int size = list.size();
        // With nine images plus the tile (size 10), only the first nine show, which hides the add
        // tile.
        if (size > 9) {
            size = 9;
        }
        return size;
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, final int position) {
        String url=list.get(position).getPath();
        if(TextUtils.isEmpty(url)) {
            Glide.with(context).load(list.get(position).getResourceId()).into(holder.iv);
        }else {
            Glide.with(context).load(url).into(holder.iv);
        }
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed at bind time; setItemClick must be called before any tap.
                itemClick.rvItemClick(position);
            }
        });

        ViewGroup.LayoutParams lp = holder.iv.getLayoutParams();
        // The width is 30% of the screen width, and the height matches it, so each cell is square.
        lp.width = (int) (((Activity) context).getWindowManager().getDefaultDisplay().getWidth()*0.3);
        lp.height =  lp.width;

    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_topic, parent, false);
        TopicViewHolder holder = new TopicViewHolder(v);
        return holder;
    }

    public void setItemClick(RvItemClickInterface itemClick) {
        this.itemClick = itemClick;
    }
}
