/*
 * Binds course catalog entries into the rows of a RecycleBaseAdapter-based list. Each row gets an
 * icon picked from the node's type code, a title, a formatted duration, an upload time and a
 * try-read badge. Rows come from the base class's _data list, whose items are cast to
 * CourseModel.CourseCatalog. The purchase flag and course-wide free flag from setBuy and
 * setIscoursefree decide the badge. Those setters only store values and do not refresh the list.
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
import com.seldeno.mayi.design.base.RecycleBaseAdapter;
import com.seldeno.mayi.utils.StringUtils;

//课程目录
public class DirectorAdapter extends RecycleBaseAdapter {
    Context context;
    private boolean isBuy;
    /**
     * Kept as text; only a value that Boolean.valueOf reads as true (the word true in any letter
     * case) hides the badges for items that are not free and not bought.
     */
    private String iscoursefree;
    public DirectorAdapter(Context context) {
        this.context = context;
    }

    public void setIscoursefree(String iscoursefree) {
        this.iscoursefree = iscoursefree;
    }

    @Override
    protected View onCreateItemView(ViewGroup parent, int viewType) {
        // Inflates fragment_directory_item without attaching it to a parent.
        return getLayoutInflater(parent.getContext()).inflate(
                R.layout.fragment_directory_item, null);
    }

    @Override
    protected ViewHolder onCreateItemViewHolder(View view, int viewType) {
        return new ViewHolder(viewType, view);
    }

    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    @Override
    protected void onBindItemViewHolder(RecycleBaseAdapter.ViewHolder viewHolder, int position) {
        // The base bind runs first, then the holder is cast to this class's ViewHolder, which
        // holds because onCreateItemViewHolder creates only that type.
        super.onBindItemViewHolder(viewHolder, position);
        ViewHolder holder = (ViewHolder) viewHolder;
        // Positions at or past the data size are left as the base class bound them.
        if (position < _data.size()) {
            CourseModel.CourseCatalog directoryModel = (CourseModel.CourseCatalog) _data
                    .get(position);
            CourseModel.CourseCatalog.CatalogNode node = directoryModel.getNode();

            // Entries with a null node are skipped entirely, so a recycled row keeps its previous
            // content.
            if (node != null) {
                // Codes "0" to "3" each pick a drawable; a blank or unknown code keeps whatever
                // image the recycled row already showed.
                if (StringUtils.notBlank(node.getIcontype())) {
                    if ("0".equals(node.getIcontype())) {
                        holder.img_course.setImageDrawable(context.getResources().getDrawable(R.drawable.directory_play));
                    } else if ("1".equals(node.getIcontype())) {
                        holder.img_course.setImageDrawable(context.getResources().getDrawable(R.drawable.word));
                    } else if ("2".equals(node.getIcontype())) {
                        holder.img_course.setImageDrawable(context.getResources().getDrawable(R.drawable.yinpin));
                    } else if ("3".equals(node.getIcontype())) {
                        holder.img_course.setImageDrawable(context.getResources().getDrawable(R.drawable.pic));
                    }
                }

                // The catalog entry's own title wins; the node's title is the fallback.
                if (StringUtils.notBlank(directoryModel.getTitle())) {
                    holder.course_title.setText(directoryModel.getTitle());
                } else {
                    holder.course_title.setText(node.getTitle());
                }
                if (StringUtils.notBlank(node.getCourseTime())) {
                    // The duration must be whole-number text; anything else throws
                    // NumberFormatException out of the bind.
                    int timeLen = Integer.parseInt(node.getCourseTime());
                    String string = Storage.getTime(timeLen);
                    holder.course_time.setText(string);
                } else {
                    // Cleared so a recycled row does not show the previous entry's duration.
                    holder.course_time.setText("");
                }
                if (StringUtils.notBlank(node.getCreated_at())) {
                    holder.created.setText(node.getCreated_at());
                } else {
                    holder.created.setText("");
                }
                // Badge order: free ("0") or bought hides it; otherwise a true course-wide flag
                // hides it; otherwise "1" shows it. Example: isFree "1", isBuy false, iscoursefree
                // "false" fails the first two tests and shows the badge. Any other isFree value
                // leaves visibility unchanged, and the constant-first equals lets a null isFree
                // fall through.
                if ("0".equals(directoryModel.getIsFree()) || isBuy) {
                    holder.try_read.setVisibility(View.GONE);
                } else if (StringUtils.notBlank(iscoursefree) && Boolean.valueOf(iscoursefree)) {
                    holder.try_read.setVisibility(View.GONE);
                } else if ("1".equals(directoryModel.getIsFree())) {
                    holder.try_read.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Holds the views of one catalog row; it is the only holder type this adapter creates.
     */
    class ViewHolder extends RecycleBaseAdapter.ViewHolder {

        private ImageView img_course;
        private TextView course_title;
        private TextView course_time;
        private TextView try_read;
        private TextView created;
        private View directory_view;


        public ViewHolder(int viewType, View view) {
            super(viewType, view);

            img_course = (ImageView) view.findViewById(R.id.img_course);
            course_title = (TextView) view.findViewById(R.id.course_title);
            course_time = (TextView) view.findViewById(R.id.course_time);
            try_read = (TextView) view.findViewById(R.id.introduce_try_read);  //试读
            created = (TextView) view.findViewById(R.id.course_creat);  //上传时间
            directory_view = view.findViewById(R.id.directory_view);  //横线
        }
    }


}
