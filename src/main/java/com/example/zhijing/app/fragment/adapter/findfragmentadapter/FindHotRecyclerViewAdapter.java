/*
 * Drives the horizontal hot-course strip shown inside FindFragmentRvAdapter's hot row. It displays
 * the list it is given, which the outer adapter passes by reference as its hotList. Each bind
 * sizes the cover from the display width, fills text and images through Utils.setCourseItemData,
 * and wires taps to the shared listener with the item index and ITEMVIEW_HOT.
 */
package com.example.zhijing.app.fragment.adapter.findfragmentadapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.zhijing.app.fragment.model.CourseListBean;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;

import java.util.List;

public class FindHotRecyclerViewAdapter extends RecyclerView.Adapter<HotViewHolder> {

    /**
     * Component code for hot-item clicks. It differs from the outer adapter's codes 0 to 3, 6 and
     * 7, so the listener can tell hot items apart.
     */
    public static final int ITEMVIEW_HOT = 4;

    private Context context;
    private LayoutInflater inflater;
    private List<CourseListBean> list;
    private FindFragmentRvAdapter.RecycerViewItemOnClickListener itemOnClickListener;

    public FindHotRecyclerViewAdapter(Context context, List<CourseListBean> list, FindFragmentRvAdapter.RecycerViewItemOnClickListener itemOnClickListener) {
        this.context = context;
        // Stores the caller's list itself, so refilling that list and calling notifyDataSetChanged
        // updates this adapter.
        this.list = list;
        this.itemOnClickListener = itemOnClickListener;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public HotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_courselist_hot_rv, parent, false);
        return new HotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HotViewHolder hotViewHolder, int position) {
        CourseListBean courseListBean = list.get(position);

        //设置课程图片固定大小
        int windowWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        // Width scales as 160 px per 375 px of display width, and height keeps a 16:9 ratio. For a
        // 1080 px display, 1080 * 160 / 375 = 460 and 460 * 90 / 160 = 258, both in integer
        // division. The context must be an Activity for the cast above.
        int width = windowWidth* 160 / 375;
        int height = width * 90 / 160;

        ViewGroup.LayoutParams paramter = hotViewHolder.iv_pic.getLayoutParams();
        paramter.width = width;
        paramter.height = height;
        hotViewHolder.iv_pic.setLayoutParams(paramter);

        Utils.setCourseItemData(context, hotViewHolder.tv_title, hotViewHolder.tv_intro,
                hotViewHolder.tv_label, hotViewHolder.iv_pic, courseListBean.getListCover(),
                courseListBean,null,null,hotViewHolder.image_label_hot);

        // The tag is read back on click, so the listener gets the index into this adapter's list,
        // not into the outer row list.
        hotViewHolder.itemView.setTag(position);
        hotViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int type = (int) hotViewHolder.itemView.getTag();
                if (itemOnClickListener != null) {
                    itemOnClickListener.onItemClick(type, ITEMVIEW_HOT);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
