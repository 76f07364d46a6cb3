/*
 * Shows one category per row, with a name and a drawable resource, in a RecyclerView. A tap
 * reports the row position and the constant ITEMVIEW_CLASSIFY to a listener typed by
 * FindFragmentRvAdapter's interface. ClassifyViewHolder supplies the looked-up views.
 */
package com.example.zhijing.app.fragment.adapter.findfragmentadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.zhijing.app.fragment.model.ClassifyBean;
import com.jalletec.student.phone.zhijing.R;

import java.util.List;

public class ClassifyRvAdapter extends RecyclerView.Adapter<ClassifyViewHolder> {

    /**
     * Sent as the second argument of every click callback from this adapter.
     */
    public static final int ITEMVIEW_CLASSIFY = 5;
    private List<ClassifyBean> list;
    private FindFragmentRvAdapter.RecycerViewItemOnClickListener itemClick;
    private LayoutInflater inflater;

    public ClassifyRvAdapter(Context context, List<ClassifyBean> list, FindFragmentRvAdapter.RecycerViewItemOnClickListener itemOnClickListener) {
        this.list = list;
        this.itemClick = itemOnClickListener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ClassifyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = inflater.inflate(R.layout.item_courselist_classify_rv, viewGroup, false);
        ClassifyViewHolder holder = new ClassifyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ClassifyViewHolder classifyViewHolder, int i) {
        ClassifyBean classifyBean = list.get(i);
        classifyViewHolder.tv_name.setText(classifyBean.getClassifyName());
        classifyViewHolder.iv_pic.setImageResource(classifyBean.getClassifyPic());
        // The position is stored on the clickable view at each bind, so a recycled holder reports
        // the row it is currently showing.
        classifyViewHolder.linear_item.setTag(i);

        classifyViewHolder.linear_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener given, taps do nothing.
                if(itemClick!=null){
                    int position = (int)classifyViewHolder.linear_item.getTag();
                    itemClick.onItemClick(position,ITEMVIEW_CLASSIFY);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, and its length is read on each call, so changes to the
        // caller's list show up once the adapter is notified.
        return list.size();
    }
}
