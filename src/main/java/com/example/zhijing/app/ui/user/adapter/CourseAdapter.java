/*
 * Shows a user's collected courses as list rows, each with a square cover, text fields filled by
 * Utils.setCourseItemData and a "new" badge. getRealView inflates a row unless the given view
 * carries a holder under a position-based keyed tag, sizes the cover from the screen width, then
 * fills the row from the CollectionModel at that position in mDatas. The Context passed in is cast
 * to Activity to read the display width, so it must be an Activity.
 */
package com.example.zhijing.app.ui.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.user.model.CollectionModel;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

import labelview.LabelImageView;

/**
 * Row adapter over CollectionModel items; the list data itself lives in mDatas from
 * ListBaseAdapter.
 */
public class CourseAdapter extends ListBaseAdapter<CollectionModel> {
    /**
     * Used for inflation, display metrics and navigation, so it must be an Activity.
     */
    private Context context;
    public CourseAdapter(Context context) {
        this.context = context;
    }
    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is reused only if getTag with this position-based key returns a holder; in every
        // other case a new row is inflated below.
        if (convertView != null && convertView.getTag(2130837671 + position) != null) {
            holder = (ViewHolder) convertView.getTag(2130837671 + position);
        } else {

            // Inflated with a null parent, so the layout's root layout params are not applied from
            // a parent here.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_list, null);
            holder = new ViewHolder();
            holder.item_courselist_pic = (LabelImageView) convertView.findViewById(R.id.item_courselist_pic);
            holder.item_courselist_title = (TextView) convertView.findViewById(R.id.item_courselist_title);
            holder.item_courselist_intro = (TextView) convertView.findViewById(R.id.item_courselist_intro);
            holder.item_courselist_label = (TextView) convertView.findViewById(R.id.item_courselist_label);
            holder.item_item_courselist_new = (TextView) convertView.findViewById(R.id.item_item_courselist_new);
            holder.image_label = (ImageView) convertView.findViewById(R.id.image_label);
            // The one-argument setTag stores the key value as the view's plain tag; it does not
            // store the holder under a keyed tag.
            convertView.setTag(2130837671 + position);
        }
        // A null item leaves the row as inflated or reused, with none of its views updated.
        final CollectionModel orderModel = mDatas.get(position);
        if (orderModel != null) {
            ViewGroup.LayoutParams params = holder.item_courselist_pic.getLayoutParams();
            // Throws ClassCastException if the adapter was built with a non-Activity context.
            int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            // Three covers plus 100 px of margins fill the width, using integer division: with
            // 1080 px, (1080 - 100) / 3 = 326, so the cover is 326 x 326.
            params.width = (screenWidth - 100) / 3;
            params.height = (screenWidth - 100) / 3;
            holder.item_courselist_pic.setLayoutParams(params);

            // The cover URL is the image prefix plus the item's list-cover path; the two null
            // arguments are passed through to the helper as they are.
            Utils.setCourseItemData(context, holder.item_courselist_title, holder.item_courselist_intro, holder.item_courselist_label,
                    holder.item_courselist_pic, UrlConfig.Image_Url_Prefix + orderModel.getListCover(), null, null, orderModel, holder.image_label);
            // An updated course only makes the badge visible; its text and click listener are not
            // set here.
            if (orderModel.getIsUpdate() == 1) {
                ViewUtils.setVisible(holder.item_item_courselist_new);
            } else {
                // Otherwise a non-blank recent entry becomes the badge text, and tapping the badge
                // opens the course details for this course.
                if (StringUtils.notBlank(orderModel.getRecent())) {
                    ViewUtils.setVisible(holder.item_item_courselist_new);
                    holder.item_item_courselist_new.setText(orderModel.getRecent());
                    holder.item_item_courselist_new.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // orderModel is final so the listener keeps the item of this position
                            // even after the row is bound to another one.
                            Utils utils=new Utils();
                            utils.toCourseDetails(context , orderModel.getCourseId(),1);
                        }
                    });
                } else {
                    // Invisible rather than gone, so the badge still takes up its space and row
                    // layouts stay the same.
                    ViewUtils.setInVisible(holder.item_item_courselist_new);
                }
            }
        }
        return convertView;
    }
    /**
     * Caches the row's child views so binding does not repeat the findViewById lookups.
     */
    class ViewHolder {
        private LabelImageView item_courselist_pic;
        private TextView item_courselist_title;
        private TextView item_courselist_intro;
        private TextView item_courselist_label;
        private TextView item_item_courselist_new;
        ImageView image_label;
    }
}
