/*
 * Binds free-column course rows, each showing a title, creation time, play count, formatted course
 * time and a video or audio icon. The selected course lives in AppContext.freeposition. Every bind
 * reapplies it through clickchange, which flags the item whose id matches with isclick 1. That
 * flag then picks the orange text and the "playing" icon for that row.
 */
package com.example.zhijing.app.fragment.details.fragmetn.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.Storage;
import com.example.zhijing.app.fragment.model.FreeColumnModel;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.design.base.RecycleBaseAdapter;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.utils.StringUtils;

import java.util.ArrayList;

/**
 * 免费专栏
 */
@SuppressLint("InflateParams")
public class FreeAdapter extends RecycleBaseAdapter {
    private final static String FreeColumnModel = null;
    private Context context;
    private Imageloader mImageloader;

    public FreeAdapter(Context context) {
        this.context = context;
        mImageloader = Imageloader.getInstance(context);
    }

    /**
     * Returns the _data field itself, so changes a caller makes to it change what the rows bind
     * to.
     */
    public ArrayList data() {
        return _data;
    }

    @Override
    protected View onCreateItemView(ViewGroup v, int i) {
        LayoutInflater inflater = getLayoutInflater(v.getContext());
        // The row is inflated with a null root, which is why the class suppresses the
        // InflateParams lint warning.
        return inflater.inflate(R.layout.activity_freecolumn_item, null);
    }

    @Override
    protected ViewHolder onCreateItemViewHolder(View view, int type) {
        return new ViewHolder(type, view);
    }

    @Override
    protected void onBindItemViewHolder(final RecycleBaseAdapter.ViewHolder holder, final int position) {
        super.onBindItemViewHolder(holder, position);
        // The cast holds because onCreateItemViewHolder only ever returns this class's ViewHolder.
        final FreeAdapter.ViewHolder vh = (FreeAdapter.ViewHolder) holder;
        if (_data.size() > 0) {
            FreeColumnModel freeModel = (FreeColumnModel) _data.get(position);
            if (freeModel != null) {
                // Every bind reruns clickchange over the whole list with the stored selection, so
                // the isclick flag read below follows AppContext.freeposition even if it changed
                // since the last bind. Binding n rows costs n×n id checks.
                clickchange(AppContext.getInstance().freeposition);
                // Only 0 and 2 set an icon; any other value shows no icon.
                final int icontype = freeModel.getIcontype();//0视频 2音频
                // Holders are reused, so the icon is cleared first; without this, a recycled row
                // with icontype 1 would keep the previous row's icon.
                vh.type.setImageDrawable(null);
                // isclick is 1 only for the item clickchange matched; every other row takes the
                // normal colour and icon.
                if (freeModel.isIsclick() == 1) {
                    vh.text.setTextColor(context.getResources().getColor(R.color.orange));
                    if (icontype == 0) {
                        vh.type.setImageResource(R.drawable.video_playing);
                    } else if (icontype == 2) {
                        vh.type.setImageResource(R.drawable.mp3_playing);
                    }
                } else {
                    vh.text.setTextColor(context.getResources().getColor(com.coobar.base.R.color.textcolor_two));
                    if (icontype == 0) {
                        vh.type.setImageResource(R.drawable.video_normal);
                    } else if (icontype == 2) {
                        vh.type.setImageResource(R.drawable.mp3_normal);
                    }
                }
                // A blank title clears the text the view already shows.
                if (StringUtils.notBlank(freeModel.getCourseTitle())) {
                    vh.text.setText(freeModel.getCourseTitle());
                } else {
                    vh.text.setText("");
                }
                vh.time.setText(freeModel.getCreated_at());
                vh.paycount.setText(freeModel.getCoursePlayCount());
                String string = Storage.getTime(freeModel.getCourseTime());
                vh.time_hour.setText(string);
            }
        }
    }

    /**
     * Stores the value globally, then sets isclick to 1 on each item whose getId() equals it and 0
     * on all others; the argument is matched against ids, not list indexes. Example: ids 7, 9, 12
     * with value 9 give flags 0, 1, 0. Views are not refreshed here and change only when rows are
     * next bound.
     */
    public void clickchange(final int position) {
        AppContext.getInstance().freeposition = position;
        if (_data != null) {
            for (int i = 0; i < _data.size(); i++) {
                FreeColumnModel free = (FreeColumnModel) _data.get(i);
                if (free.getId() == position) {
                    free.setIsclick(1);
                } else {
                    free.setIsclick(0);
                }
            }
        }
    }

    /**
     * Looks up the five row views once per inflated row, so binding does not search the view tree
     * again.
     */
    public static class ViewHolder extends RecycleBaseAdapter.ViewHolder {
        private ImageView type;
        private TextView text;
        private TextView time;
        private TextView paycount;
        private TextView time_hour;

        public ViewHolder(int type, View view) {
            super(type, view);
            this.type = (ImageView) view.findViewById(R.id.free_type);
            this.text = (TextView) view.findViewById(R.id.free_text);
            this.time = (TextView) view.findViewById(R.id.free_time);
            this.paycount = (TextView) view.findViewById(R.id.free_playcount);
            this.time_hour = (TextView) view.findViewById(R.id.free_time_hour);
        }
    }
}
