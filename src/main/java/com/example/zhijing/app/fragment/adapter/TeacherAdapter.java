/*
 * Builds the teacher home page as a short list of section rows. Row 0 shows a banner carousel
 * built from the base list's items, plus the free-column list. Rows 1 and 2 show subscribe columns
 * or micro courses, and any later row shows the salon grid. Each section setter stores its list
 * and calls notifyDataSetChanged, so getRealView rebuilds the rows, and getCount takes the row
 * count from the public count field. Taps on "more" and "replace" post an Index1Event with a
 * numeric tag on the default EventBus, while taps on nested list items start detail activities
 * directly.
 */
package com.example.zhijing.app.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhijing.app.banner.Advertisements;
import com.example.zhijing.app.banner.BannerModel;
import com.example.zhijing.app.banner.BannerView;
import com.example.zhijing.app.banner.BizResultOfBanner;
import com.example.zhijing.app.fragment.details.MicroCourseDetailsActivity;
import com.example.zhijing.app.fragment.details.SalonDetailsActivity;
import com.example.zhijing.app.fragment.details.SubscribeDetilsActivity;
import com.example.zhijing.app.fragment.model.FreeColumnModel;
import com.example.zhijing.app.fragment.model.Index1Event;
import com.example.zhijing.app.fragment.model.MicroCourseModel;
import com.example.zhijing.app.fragment.model.SalonModel;
import com.example.zhijing.app.fragment.model.SubscribeColumnModel;
import com.example.zhijing.app.widget.CustomListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.utils.NetUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师/主页适配器
 */

public class TeacherAdapter extends ListBaseAdapter<BannerModel> {

    /**
     * Must be an Activity: it is cast to Activity to read the screen width for the salon row and
     * to get a layout inflater in initBannerData, and it also starts the detail activities.
     */
    private Context context;

    private ImageLoader mImageloader = null;
    // 免费专栏
    private List<FreeColumnModel> freeL = null;

    /**
     * Rebuilt from scratch each time row 0 binds with banner data, holding one image path per item
     * of mDatas; stays null until that first happens.
     */
    private ArrayList<String> banList = null;

    private int tag;

    // 订阅专栏
    public List<SubscribeColumnModel> subscribeColumnModel = null;

    // 微课
    public List<MicroCourseModel> microCourseModel = null;

    /**
     * Replaced by a new adapter over freeL every time row 0 binds with a non-empty free list.
     */
    private FreeColumnAdapter freeColumnAdapter = null;

    /**
     * Read only when row 0 binds, so a listener set after that bind reaches the free list only
     * once the rows are rebuilt by one of the data setters.
     */
    private AdapterView.OnItemClickListener itemclick = null;

    // 沙龙
    private List<SalonModel> salonModel;

    public TeacherAdapter(Context context, int tag) {
        this.context = context;
        this.tag = tag;
        mImageloader = ImageLoader.getInstance();
    }

    /*
     * 接收免费专栏设置
     */
    public void setFreeList(List<FreeColumnModel> freeList) {
        // The caller's list is kept by reference, and a null or empty list hides the free-column
        // block and its divider in row 0.
        this.freeL = freeList;
        notifyDataSetChanged();
    }

    /*
     * 设置免费专栏条目点击监听
     */
    public void setOnItem(AdapterView.OnItemClickListener itemclick) {
        this.itemclick = itemclick;
    }

    /**
     * With a null list, row 1 shows micro courses instead when those exist. With an empty but
     * non-null list, row 1 shows neither section.
     */
    public void setSubscribeColumnModel(List<SubscribeColumnModel> subscribeColumnModel) {
        this.subscribeColumnModel = subscribeColumnModel;
        notifyDataSetChanged();
    }

    public void setMicroCourseModel(List<MicroCourseModel> microCourseModel) {
        this.microCourseModel = microCourseModel;
        notifyDataSetChanged();
    }

    /**
     * A null or empty list leaves rows 3 and up uninflated: getRealView then returns the
     * convertView it was given.
     */
    public void setSalonModel(List<SalonModel> salonModel) {
        this.salonModel = salonModel;
        notifyDataSetChanged();
    }

    /**
     * Set directly by the caller without a notify. When positive, it adds one row for the banner
     * and free block on top of the sections, so count 3 gives rows 0 to 3.
     */
    public int count = 0;

    @Override
    public int getCount() {
        // Example: count 0 with five banner items gives five rows, and row 3 and row 4 both take
        // the salon branch.
        if (count > 0)
            return count + 1;
        else
            return mDatas.size();
    }

    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ViewHolde holde;
        setState(6);
        // 免费专栏
        if (position == 0) {
            // Every call inflates a fresh layout and ignores any recycled view, so a view built
            // for one row type is never bound with another type's holder.
            convertView = getLayoutInflater(context).inflate(R.layout.fragment_teacher_item_free, null);
            holder = new ViewHolder(convertView);
            if (mDatas != null && !mDatas.isEmpty()) {
                // 获取图片集合
                if (mDatas.size() >= 1) {
                    banList = new ArrayList<>();
                    for (int i = 0; i < mDatas.size(); i++) {
                        banList.add(mDatas.get(i).getPath());
                    }
                }

                holder.banner.setList(banList, mDatas);
            }
            if (freeL != null && freeL.size() > 0) {
                holder.free_column.setVisibility(View.VISIBLE);
                holder.teacher_driver.setVisibility(View.VISIBLE);
                freeColumnAdapter = new FreeColumnAdapter(context, freeL);
                holder.free_list.setAdapter(freeColumnAdapter);
                // itemclick may still be null here, in which case the free list items get no click
                // handler.
                holder.free_list.setOnItemClickListener(itemclick);

                //免费专题
                holder.free_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tag 1 marks the free-column "more" tap for whatever EventBus subscriber
                        // handles Index1Event.
                        Index1Event index1Event = new Index1Event();
                        index1Event.setTag(1);
                        EventBus.getDefault().post(index1Event);
                    }
                });

            } else {
                holder.free_column.setVisibility(View.GONE);
                holder.teacher_driver.setVisibility(View.GONE);
            }

        } else if (position > 0 && position < 3) {
            // Rows 1 and 2 share one layout, and the data each row shows depends on both its
            // position and which lists are set.
            convertView = getLayoutInflater(context).inflate(R.layout.fragment_teacher_item_other, null);
            holde = new ViewHolde(convertView);
            if (subscribeColumnModel != null && subscribeColumnModel.size() > 0 &&
                    position == 1) {
                holde.teacher_driver.setVisibility(View.VISIBLE);
                holde.subscribe_column.setText(context.getResources().getString(R.string.subscribe_column));
                holde.subscribe_list.setAdapter(new SubscribeColumnAdapter(context, subscribeColumnModel));
                subscribeColumn(holde.subscribe_list);

            } else if ((microCourseModel != null && microCourseModel.size() > 0 && position == 2) ||
                    (microCourseModel != null && microCourseModel.size() > 0 &&
                            subscribeColumnModel == null)) {
                holde.teacher_driver.setVisibility(View.VISIBLE);
                holde.subscribe_column.setText(context.getResources().getString(R.string.small_class));
                holde.subscribe_list.setAdapter(new MicroCourseAdapter(context, microCourseModel));
                microCourse(holde.subscribe_list);
            }

            //订阅专栏
            holde.subscribe_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row 1 maps to tag 2 while it may hold subscribe columns, and any other case
                    // here maps to tag 3.
                    if (position == 1 && subscribeColumnModel != null) {
                        Index1Event index1Event = new Index1Event();
                        index1Event.setTag(2);
                        EventBus.getDefault().post(index1Event);
                    } else {
                        Index1Event index1Event = new Index1Event();
                        index1Event.setTag(3);
                        EventBus.getDefault().post(index1Event);
                    }
                }
            });

            // 换一批
            holde.replace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == 1 && subscribeColumnModel != null) {
                        Index1Event index1Event = new Index1Event();
                        // mCurrage is 1 when the flag of the item at this row's index is set,
                        // otherwise, or when there is no such item, -1. The list is read at tap time.
                        if (subscribeColumnModel.size() > position && subscribeColumnModel.get(position).isFlag()) {
                            index1Event.setmCurrage(1);
                        } else {
                            index1Event.setmCurrage(-1);
                        }

                        index1Event.setTag(4);
                        EventBus.getDefault().post(index1Event);

                    } else {
                        // This branch serves row 2, and row 1 while subscribeColumnModel is null.
                        // Here the flag comes from microCourseModel at the row's index, so row 2
                        // reads item 2, and tag 5 is posted.
                        Index1Event index1Event = new Index1Event();
                        if (microCourseModel != null && microCourseModel.size() > position
                                && microCourseModel.get(position).isFlag()) {
                            index1Event.setmCurrage(1);
                        } else {
                            index1Event.setmCurrage(-1);
                        }
                        index1Event.setTag(5);
                        EventBus.getDefault().post(index1Event);
                    }
                }
            });

        } else {
            // Rows 3 and up all inflate the same salon layout, each with its own SalonAdapter over
            // the same list.
            if (salonModel != null && salonModel.size() > 0) {
                convertView = getLayoutInflater(context).inflate(R.layout.fragment_teacher_item_salon, null);
                ViewHold salonHolder = new ViewHold(convertView);

                salonHolder.salon_gridView.setAdapter(new SalonAdapter(context, salonModel));
                salon(salonHolder.salon_gridView);

                ViewGroup.LayoutParams para;
                para = salonHolder.salon_gridView.getLayoutParams();
                // 按屏幕宽度设置 GridView 宽度
                para.width = (int) (((Activity) context).getWindowManager()
                        .getDefaultDisplay().getWidth() * 0.58 * 3);

                //沙龙专栏
                salonHolder.salon_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Index1Event index1Event = new Index1Event();
                        // Tag 6 marks the salon "more" tap.
                        index1Event.setTag(6);
                        EventBus.getDefault().post(index1Event);
                    }
                });

            }
        }

        // For position 0, rows 1 and 2, and salon rows with data, this is the freshly inflated
        // view. Otherwise it is whatever view the caller passed in.
        return convertView;
    }

    // 广告轮播
    private void initBannerData(RelativeLayout ll_header_adt2) {
        // When offline, or when mDatas is null, a placeholder layout is added in place of the
        // carousel.
        if (NetUtils.isConnected(context)) {
            if (mDatas != null) {
                BizResultOfBanner bizResult = new BizResultOfBanner();
                bizResult.setBannerList(mDatas);
                Advertisements advertisement = new Advertisements(
                        context, ((Activity) context).getLayoutInflater(),
                        1500);
                // The carousel view is built from a BizResultOfBanner wrapping the same mDatas
                // list the adapter holds, then appended to the given layout.
                View view = advertisement.initView(bizResult);
                ll_header_adt2.addView(view);
            } else {
                View view = ((Activity) context).getLayoutInflater()
                        .inflate(R.layout.advertisement_item_fitcenter, null);
                ll_header_adt2.addView(view);
            }
        } else {
            View view = ((Activity) context).getLayoutInflater()
                    .inflate(R.layout.advertisement_item_fitcenter, null);
            ll_header_adt2.addView(view);
        }
    }

    /**
     * 订阅中各种专栏 ListView点击监听
     */
    public void subscribeColumn(ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The list is read at tap time, so the clicked position indexes the current
                // subscribeColumnModel, and the column id is sent as a String.
                if (subscribeColumnModel != null) {
                    Intent intent = new Intent(context, SubscribeDetilsActivity.class);
                    intent.putExtra("columnId", String.valueOf(subscribeColumnModel.get(position).getId()));
                    // With single-top, an instance of the details activity already at the top of
                    // the task receives this intent instead of a new instance being created.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * 订阅中微课ListView点击监听
     */
    public void microCourse(ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (microCourseModel != null) {
                    Intent intent = new Intent(context, MicroCourseDetailsActivity.class);
                    // Both the elite id and the course id are taken from the micro course at the
                    // clicked position.
                    intent.putExtra("eliteId", microCourseModel.get(position).getEliteId());
                    intent.putExtra("courseId", microCourseModel.get(position).getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * 沙龙 GridView点击监听
     */

    public void salon(GridView gridView) {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (salonModel != null) {
                    Intent intent = new Intent(context, SalonDetailsActivity.class);
                    // The salon id and the item id go out as separate extras from the salon at the
                    // clicked position.
                    intent.putExtra("salonId", salonModel.get(position).getSalonId());
                    intent.putExtra("courseId", salonModel.get(position).getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Holder for row 0. It is created anew on every bind and never stored on the view, so each
     * lookup runs again per bind.
     */
    class ViewHolder {
        private View teacher_driver;
        private BannerView banner;
        private CustomListView free_list;
        private TextView free_more;
        private LinearLayout free_column;

        public ViewHolder(View view) {
            //竖线
            this.teacher_driver = view.findViewById(R.id.teacher_driver);
            // 轮播图
            this.banner = (BannerView) view
                    .findViewById(R.id.banner);
            // 免费
            this.free_list = (CustomListView) view.findViewById(R.id.free_list);
            //免费专题
            this.free_more = (TextView) view.findViewById(R.id.free_more);
            // 免费专栏
            this.free_column = (LinearLayout) view
                    .findViewById(R.id.free_column);
        }
    }

    /**
     * Holder for rows 1 and 2, whose title, list, "more" and "replace" views are filled according
     * to which section the row shows.
     */
    class ViewHolde {
        private View teacher_driver;
        private BannerView banner;
        private CustomListView subscribe_list;
        private TextView subscribe_more;
        private TextView subscribe_column;
        private RelativeLayout replace;

        public ViewHolde(View view) {
            // 竖线
            this.teacher_driver = view.findViewById(R.id.teacher_driver);
            //订阅
            this.subscribe_list = (CustomListView) view.findViewById(R.id.subscribe_list);
            //订阅专栏
            this.subscribe_more = (TextView) view.findViewById(R.id.subscribe_more);
            // 订阅专栏名称
            this.subscribe_column = (TextView) view.findViewById(R.id.subscribe_column);
            // 换一批
            this.replace = (RelativeLayout) view.findViewById(R.id.replace);
        }
    }

    /**
     * 沙龙
     */

    class ViewHold {
        /**
         * Its width is set in getRealView from the screen width, not from the layout alone.
         */
        private GridView salon_gridView;
        private TextView salon_more;

        public ViewHold(View view) {

            //沙龙
            salon_gridView = (GridView) view.findViewById(R.id.salon_gridView);
            // 沙龙更多
            salon_more = (TextView) view.findViewById(R.id.salon_more);
        }
    }
}
