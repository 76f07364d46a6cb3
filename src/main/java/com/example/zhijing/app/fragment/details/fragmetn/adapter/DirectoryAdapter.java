/*
 * Builds rows for an adapter-view list of course catalog entries held in ListBaseAdapter's mDatas.
 * It uses the same row layout and mostly the same rules as DirectorAdapter: type-coded icon, title
 * with node fallback, formatted duration, upload time and try-read badge. It also hides the
 * divider under the last row. Unlike DirectorAdapter, a blank duration or upload time leaves the
 * existing text in place, and isFree must not be null.
 */
package com.example.zhijing.app.fragment.details.fragmetn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhijing.app.Storage;
import com.example.zhijing.app.fragment.details.model.CourseModel;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.utils.StringUtils;

public class DirectoryAdapter extends ListBaseAdapter<CourseModel.CourseCatalog> {
    private Context context;
    private String iscoursefree;
    private boolean isBuy;

    public DirectoryAdapter(Context context) {
        this.context = context;
    }

    public void setIscoursefree(String iscoursefree) {
        this.iscoursefree = iscoursefree;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A holder is reused only when the recycled row returns a non-null tag under the key made
        // of the base number plus this position. Otherwise a new row is inflated and given a new
        // holder.
        if (convertView != null && convertView.getTag(2130837671 + position) != null) {
            holder = (ViewHolder) convertView.getTag(2130837671 + position);
        } else {
            convertView = getLayoutInflater(context).inflate(R.layout.fragment_directory_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(2130837671 + position);
        }

        CourseModel.CourseCatalog directoryModel = mDatas.get(position);
        CourseModel.CourseCatalog.CatalogNode node = directoryModel.getNode();
        // The divider is hidden on the last row so no separator appears below the final entry.
        if (position == mDatas.size() - 1) {
            holder.directory_view.setVisibility(View.GONE);
        }
        // With a null node, only the divider handling above applies to this row.
        if (node != null) {
            // Codes "0" to "3" each pick a drawable; a blank or unknown code changes nothing.
            if (StringUtils.notBlank(node.getIcontype())) {
                if (node.getIcontype().equals("0")) {
                    holder. img_course.setImageDrawable(context.getResources().getDrawable(R.drawable.directory_play));
                } else if (node.getIcontype().equals("1")) {
                    holder.img_course.setImageDrawable(context.getResources().getDrawable(R.drawable.word));
                } else if (node.getIcontype().equals("2")) {
                    holder.img_course.setImageDrawable(context.getResources().getDrawable(R.drawable.yinpin));
                } else if (node.getIcontype().equals("3")) {
                    holder.img_course.setImageDrawable(context.getResources().getDrawable(R.drawable.pic));
                }
            }

            if (StringUtils.notBlank(directoryModel.getTitle())) {
                holder.course_title.setText(directoryModel.getTitle());
            } else {
                holder.course_title.setText(node.getTitle());
            }
            // The duration must be whole-number text or the bind throws NumberFormatException;
            // when it is blank, the text view is left as it was.
            if (StringUtils.notBlank(node.getCourseTime())) {
                int timeLen = Integer.parseInt(node.getCourseTime());
                String string = Storage.getTime(timeLen);
                holder.course_time.setText(string);
            }
            if (StringUtils.notBlank(node.getCreated_at())) {
                holder.created.setText(node.getCreated_at());
            }
            // getIsFree() is dereferenced here, so it must not be null. After that, the badge
            // order is the same: free or bought hides it, a true course-wide flag hides it, and
            // "1" shows it. Example: isFree "0" hides the badge even when isBuy is false.
            if (directoryModel.getIsFree().equals("0") || isBuy) {
                holder.try_read.setVisibility(View.GONE);
            } else if (StringUtils.notBlank(iscoursefree) && Boolean.valueOf(iscoursefree)) {
                holder.try_read.setVisibility(View.GONE);
            } else if (directoryModel.getIsFree().equals("1")) {
                holder.try_read.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Plain holder for the views of one catalog row.
     */
    class ViewHolder {

        private ImageView img_course;
        private TextView course_title;
        private TextView course_time;
        private TextView try_read;
        private TextView created;
        private View directory_view;


        public ViewHolder(View view) {
            img_course = (ImageView) view.findViewById(R.id.img_course);
            course_title = (TextView) view.findViewById(R.id.course_title);
            course_time = (TextView) view.findViewById(R.id.course_time);
            try_read = (TextView) view.findViewById(R.id.introduce_try_read);  //试读
            created = (TextView) view.findViewById(R.id.course_creat);
            directory_view = view.findViewById(R.id.directory_view);
        }
    }
}
