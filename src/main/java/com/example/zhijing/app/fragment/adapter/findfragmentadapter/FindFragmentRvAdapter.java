/*
 * Builds the course-discovery screen as one RecyclerView over a flat list of CourseListBean rows.
 * Row 0 is a head holding a message icon, a search bar, a classify grid and a banner. It is
 * followed by a title row per group, then either one course per row or a single row that hosts a
 * horizontal hot-course RecyclerView. setList flattens grouped CouseModel data into that list,
 * setHeadClassifyData fills the lists behind the grid and banner, and onBindViewHolder reads all
 * of these shared lists. Every click goes to one RecycerViewItemOnClickListener as an index plus a
 * constant naming its source.
 */
package com.example.zhijing.app.fragment.adapter.findfragmentadapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.zhijing.app.banner.BannerModel;
import com.example.zhijing.app.fragment.model.ClassifyBean;
import com.example.zhijing.app.fragment.model.CourseListBean;
import com.example.zhijing.app.fragment.model.CouseModel;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;

import java.util.ArrayList;
import java.util.List;

public class FindFragmentRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes: 0 to 3 are matched against CourseListBean.getViewType. VIEW_SEARCH and
     * VIEW_MESSAGE only appear as the component argument of head clicks, so they never reach
     * onCreateViewHolder.
     */
    public static final int ITEMVIEW_HEAD = 0;
    public static final int ITEMVIEW_GROUP_HEAD = 1;        //每类的head
    public static final int ITEMVIEW_GROUP_HOT_CHILDREN = 2;        //热点rv
    public static final int ITEMVIEW_GROUP_CHILDREN = 3;       //每类的child,不是热点rv
    public static final int VIEW_SEARCH = 6;
    public static final int VIEW_MESSAGE = 7;

    private LayoutInflater inflater;
    /**
     * Single receiver of all clicks; it is also handed to the classify and hot adapters when they
     * are created. The hot adapter stores the value it got at creation, so a listener set later
     * never reaches hot items.
     */
    private RecycerViewItemOnClickListener itemClick;
    private Context context;

    //消息提示框的资源图片，有消息和无消息，不同
    private int messageResourceId=R.drawable.mes;


    /**
     * Flat row list where each index is one row of the outer RecyclerView; both setters put the
     * head row at index 0.
     */
    private List<CourseListBean> list = new ArrayList<>();

    /**
     * Backing list for the hot adapter, passed to it by reference, so setList refills it in place
     * instead of replacing it.
     */
    private List<CourseListBean> hotList = new ArrayList<>();

    /**
     * Created lazily on the first bind of a hot row and reused for every later hot holder.
     */
    private FindHotRecyclerViewAdapter hotAdapter;
    private ClassifyRvAdapter classifyRvAdapter;

    private List<ClassifyBean> classifyBeanList = new ArrayList<>();
    private List<BannerModel> bannerList = new ArrayList<>();

    /**
     * Set by setHeadClassifyData and cleared by the next bind of an already-configured head
     * holder, so each data update refreshes the grid and banner once.
     */
    private boolean isRefresh = false;

    public FindFragmentRvAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setItemClickLitener(RecycerViewItemOnClickListener litener) {
        this.itemClick = litener;
    }

    //设置消息的提示数据
    public void setRed_numSign(int resourceId){
        // Skips the full rebind when the icon is unchanged; only the head row reads this value.
        if(resourceId!=messageResourceId){
            messageResourceId=resourceId;
            notifyDataSetChanged();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == ITEMVIEW_HEAD) {
            view = inflater.inflate(R.layout.item_courselist_head, parent, false);
            viewHolder=new ListHeadViewHolder(view);
        } else if (viewType == ITEMVIEW_GROUP_HEAD) {
            view = inflater.inflate(R.layout.item_courselist_group_head, parent, false);
            viewHolder=new GroupCourseHead(view);
        } else if (viewType == ITEMVIEW_GROUP_HOT_CHILDREN) {
            view = inflater.inflate(R.layout.item_courselist_group_hot, parent, false);
            viewHolder=new GroupCourseHotChildren(view);
        } else {
            view = inflater.inflate(R.layout.item_course_list, parent, false);
            viewHolder=new GroupCourseChilder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        switch (type) {
            case ITEMVIEW_HEAD:
                final ListHeadViewHolder headViewHolder= (ListHeadViewHolder) holder;
                // Reapplied on every bind, so a recycled head shows the latest icon from
                // setRed_numSign.
                headViewHolder.iv_message.setImageResource(messageResourceId);
                headViewHolder.iv_message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClick != null) {
                            // Head clicks report index 0, with VIEW_MESSAGE or VIEW_SEARCH as the
                            // source.
                            itemClick.onItemClick(0, VIEW_MESSAGE);
                        }
                    }
                });
                headViewHolder.linearLayout_search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClick != null) {
                            itemClick.onItemClick(0, VIEW_SEARCH);
                        }
                    }
                });
                // The classify grid and banner are set up on the first bind of each head holder.
                // Later binds update them only when setHeadClassifyData has set isRefresh. The
                // grid adapter holds classifyBeanList itself, so refilling that list is enough.
                if (classifyRvAdapter == null || headViewHolder.recyclerview.getAdapter() != classifyRvAdapter) {
                    if (classifyRvAdapter == null) {
                        classifyRvAdapter = new ClassifyRvAdapter(context, classifyBeanList, itemClick);
                    }
                    GridLayoutManager manager = new GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false);
                    headViewHolder.recyclerview.setLayoutManager(manager);
                    headViewHolder.recyclerview.setAdapter(classifyRvAdapter);

                    ViewGroup.LayoutParams layoutParams = headViewHolder.bannerView.getLayoutParams();
                    // The cast requires the adapter to be built with an Activity; any other
                    // Context throws ClassCastException here.
                    int windowWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
                    // Banner height is the display width divided by 1.78, truncated; a 1080 px
                    // wide display gives 606.74, so 606 px.
                    double imgWidth = windowWidth / 1.78;
                    layoutParams.height = (int) imgWidth;
                    headViewHolder.bannerView.setLayoutParams(layoutParams);
                    headViewHolder.bannerView.setList(bannerList);
                } else if (isRefresh){
                    // Cleared before refreshing, so later binds without new data skip both refresh
                    // calls.
                    isRefresh=false;
                    classifyRvAdapter.notifyDataSetChanged();
                    headViewHolder.bannerView.notifydata(bannerList);
                }

                break;
            case ITEMVIEW_GROUP_HEAD:
                final GroupCourseHead headViewHolder2= (GroupCourseHead) holder;
                CourseListBean courseListBean = list.get(position);
                headViewHolder2.tv_title.setText(courseListBean.getGroupName());
                // The position is stored on the view at bind time and read back on click, so the
                // listener receives this row's index into list.
                headViewHolder2.tv_title.setTag(position);
                headViewHolder2.tv_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClick != null) {
                            int type = (int) headViewHolder2.tv_title.getTag();
                            itemClick.onItemClick(type, ITEMVIEW_GROUP_HEAD);
                        }
                    }
                });
                headViewHolder2.tv_more.setTag(position);
                headViewHolder2.tv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClick != null) {
                            int type = (int) headViewHolder2.tv_title.getTag();
                            itemClick.onItemClick(type, ITEMVIEW_GROUP_HEAD);
                        }
                    }
                });
                break;
            case ITEMVIEW_GROUP_HOT_CHILDREN:
                CourseListBean courseListBean2 = list.get(position);
                final GroupCourseHotChildren groupCourseHotChildren = (GroupCourseHotChildren) holder;
                // Attaches the shared hot adapter to any holder not already showing it. The row's
                // child list seeds hotList only when the adapter is first created; after that,
                // setList refreshes hotList.
                if (hotAdapter == null || groupCourseHotChildren.recyclerView.getAdapter() != hotAdapter) {
                    if (hotAdapter == null) {
                        hotList.clear();
                        hotList.addAll(courseListBean2.getList());
                        hotAdapter = new FindHotRecyclerViewAdapter(context, hotList, itemClick);
                    }
                    // Each attach installs a new horizontal layout manager, because one
                    // LayoutManager cannot serve two RecyclerViews.
                    LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    groupCourseHotChildren.recyclerView.setLayoutManager(manager);
                    groupCourseHotChildren.recyclerView.setAdapter(hotAdapter);
                }
                break;

            case ITEMVIEW_GROUP_CHILDREN:
                CourseListBean courseListBean3 = list.get(position);
                final GroupCourseChilder groupCourseChilder = (GroupCourseChilder) holder;


                //设置课程图片正方形
                ViewGroup.LayoutParams vp = groupCourseChilder.iv_pic.getLayoutParams();
                // Side length is a third of (display width minus 100 px) in integer division, so
                // 1080 px gives 980 / 3 = 326 px. The same Activity cast as in the head applies.
                int windowWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
                int width = (windowWidth - 100) / 3;
                int height = (windowWidth - 100) / 3;
                vp.width = width;
                vp.height = height;
                groupCourseChilder.iv_pic.setLayoutParams(vp);

                Utils.setCourseItemData(context, groupCourseChilder.tv_title, groupCourseChilder.tv_intro,
                        groupCourseChilder.tv_label, groupCourseChilder.iv_pic, courseListBean3.getListCover(),
                        courseListBean3,null,null,groupCourseChilder.image_label);


                // A click reports this row's position with ITEMVIEW_GROUP_CHILDREN through
                // setClickData.
                groupCourseChilder.itemView.setTag(position);
                groupCourseChilder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setClickData(groupCourseChilder.itemView, ITEMVIEW_GROUP_CHILDREN);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any stored type other than 0, 1 or 2 (for example 6) maps to ITEMVIEW_GROUP_CHILDREN, so
        // this method only returns values 0 to 3.
        return list.get(position).getViewType() == ITEMVIEW_HEAD ? ITEMVIEW_HEAD :
                list.get(position).getViewType() == ITEMVIEW_GROUP_HEAD ? ITEMVIEW_GROUP_HEAD :
                        list.get(position).getViewType() == ITEMVIEW_GROUP_HOT_CHILDREN ? ITEMVIEW_GROUP_HOT_CHILDREN : ITEMVIEW_GROUP_CHILDREN;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * type carries an index: the outer row position, the hot item position, or 0 for head
     * controls. component is the constant naming the source view.
     */
    public interface RecycerViewItemOnClickListener {
        void onItemClick(int type, int component);
    }

    /**
     * Reads the position tag set at bind time; the view must carry an Integer tag, or the unboxing
     * cast fails.
     */
    private void setClickData(View view, int component) {
        if (itemClick != null) {
            int type = (int) view.getTag();
            itemClick.onItemClick(type, component);
        }
    }

    /**
     * 设置head的图标和轮播图的数据
     */
    public void setHeadClassifyData(List<ClassifyBean> classifyBeanList, List<BannerModel> bannerList) {
        // Null or empty arguments keep the previous grid or banner data instead of clearing it.
        if (classifyBeanList != null && classifyBeanList.size() > 0) {
            this.classifyBeanList.clear();
            this.classifyBeanList.addAll(classifyBeanList);
        }
        if (bannerList != null && bannerList.size() > 0) {
            this.bannerList.clear();
            this.bannerList.addAll(bannerList);
        }
        // Adds the head row when nothing is loaded yet, so the head can show before setList runs.
        // If rows already exist, setList has already placed the head at index 0.
        if (list.size() == 0) {
            CourseListBean cb = new CourseListBean();
            cb.setViewType(FindFragmentRvAdapter.ITEMVIEW_HEAD);
            list.add(0, cb);
        }
        // Marks the head for refresh on its next bind, which notifyDataSetChanged triggers.
        isRefresh = true;
        notifyDataSetChanged();
    }

    /**
     * Returns the live row list, not a copy; changes made through it reach the screen only after a
     * notify call.
     */
    public List<CourseListBean> getList() {
        return list;
    }

    public List<CourseListBean> getHotList() {
        return hotList;
    }

    /**
     * 获取所有数据并进行排列
     */
    public void setList(List<CouseModel> couseModelList) {
        // Null or empty input leaves the current rows untouched. Otherwise the rows are rebuilt
        // from scratch with the head first.
        if (couseModelList != null && couseModelList.size() != 0) {
            list.clear();
            CourseListBean cb = new CourseListBean();
            cb.setViewType(FindFragmentRvAdapter.ITEMVIEW_HEAD);
            list.add(0, cb);
            int size = couseModelList.size();
            // Example: a group A with 3 courses plus the hot group with 5 gives head, A title, 3
            // course rows, hot title and 1 hot row, so 7 rows.
            for (int i = 0; i < size; i++) {
                CouseModel tempCourseModel = couseModelList.get(i);
                String groupName = tempCourseModel.getChildName();
                int childrenTagId = tempCourseModel.getChildTagId();
                List<CourseListBean> tempList = tempCourseModel.getChildList();
                // Groups with a null or empty child list add no rows, not even a title row.
                if (tempList != null && tempList.size() > 0) {
                    list.add(new CourseListBean(groupName, 1, childrenTagId));
                    // Only the group whose name equals this literal collapses into one row whose
                    // bean carries the whole child list for the horizontal strip.
                    if ("热门推荐".equals(groupName)) {
                        CourseListBean cb1 = new CourseListBean();
                        cb1.setList(tempList);
                        cb1.setViewType(FindFragmentRvAdapter.ITEMVIEW_GROUP_HOT_CHILDREN);
                        list.add(cb1);

                        if (tempList != null && tempList.size() > 0) {
                            // hotList is replaced only when a hot group is present; without one it
                            // keeps its previous items.
                            hotList.clear();
                            hotList.addAll(tempList);
                        }
                    } else {
                        list.addAll(tempList);
                    }
                }
            }
            // The hot adapter already shares hotList, so a notify is enough to show the new items.
            if (hotAdapter != null) {
                hotAdapter.notifyDataSetChanged();
            }
            notifyDataSetChanged();

        }
    }


}
