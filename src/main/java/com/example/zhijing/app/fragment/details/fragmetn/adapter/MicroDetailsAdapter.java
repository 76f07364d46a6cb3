/*
 * Shows a micro-course detail page as a RecyclerView holding exactly one item, whose content
 * depends on the state field. Loading and error only set the loading layout. Info fills in the
 * teacher profile, a collapsible course intro, HTML highlights in a WebView and a catalogue list.
 * Callers supply data with setDetailModel and setDirectoryList and switch views with setState.
 * Taps on the loading layout go to the OnSingleViewClickListener, and catalogue row clicks go to
 * the AdapterView listener set through setListListener.
 */
package com.example.zhijing.app.fragment.details.fragmetn.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.zhijing.app.fragment.details.fragmetn.model.DirectoryModel;
import com.example.zhijing.app.fragment.details.model.CourseModel;
import com.example.zhijing.app.fragment.details.fragmetn.model.MicroDetailsModel;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.utils.WebViewUtils;
import com.example.zhijing.app.weight.CircleImageView;
import com.example.zhijing.app.widget.CustomListView;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.utils.StringUtils;

import java.util.List;

public class MicroDetailsAdapter extends RecyclerView.Adapter<MicroDetailsAdapter.ViewHolder> {

    /**
     * 加载数据中
     */
    public static final int STATE_LOADING = 2;
    /**
     * 加载数据失败
     */
    public static final int STATE_ERROR = 1;
    /**
     * 展示详情
     */
    public static final int STATE_INFO = 0;
    private static final String TAG = "TopicsDetailAdapter";
    private Imageloader mImageloader = null;
    private OnSingleViewClickListener mListener; // 点击事件

    /**
     * state starts at 0, which is STATE_INFO. maxDescripLine is the number of lines the intro
     * collapses to.
     */
    private int state,maxDescripLine=6;
    private List<DirectoryModel> directoryList;
    private MicroDetailsModel microDetailsModel;
    private AdapterView.OnItemClickListener onItem;
    private WebViewUtils webViewUtils;
    private Context context;
    
    public MicroDetailsAdapter(Context context, OnSingleViewClickListener lis) {
    	this.context=context;
        mListener = lis;
        this.mImageloader = Imageloader.getInstance(context);
        webViewUtils = new WebViewUtils();
    }

    /**
     * 赋值
     *
     * @param directoryList
     */
    public void setDirectoryList(List<DirectoryModel> directoryList) {
        this.directoryList = directoryList;
        notifyDataSetChanged();
    }

    /**
     * Stores the model without notifying. The item redraws only on a later setState or
     * setDirectoryList call, so one of those must follow.
     */
    public void setDetailModel(MicroDetailsModel microDetailsModel) {
        this.microDetailsModel = microDetailsModel;
    }

    public void setListListener(AdapterView.OnItemClickListener onItem) {
        this.onItem = onItem;
    }

    /**
     * 设置刷新状态
     *
     * @param state
     */
    public void setState(int state) {
        this.state = state;
        notifyDataSetChanged();
    }

    @Override
    public MicroDetailsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The page view is inflated without a parent, so its root layout params are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_microcourse, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MicroDetailsAdapter.ViewHolder holder, int position) {

        // A state value matching no case changes nothing in the holder except the loading layout
        // listener set below.
        switch (state) {
            case STATE_INFO:
                if (microDetailsModel != null) {
                    // The info state passes 4 to the loading layout, error passes 1 and loading
                    // passes 2. The last two also hide the content block.
                    holder.loading_layout.setErrorType(4);
                    holder.micro_detail_item.setVisibility(View.VISIBLE);
                    Imageloader.getInstance(context).DisplayImage(UrlConfig.Image_Url_Prefix+microDetailsModel.getTeacherPic(), holder.micro_detail_image);
                    holder.micro_detail_name.setText(microDetailsModel.getTeacherName());
                    holder.micro_detail_lable.setText(microDetailsModel.getProfessional());

                    if (StringUtils.notBlank(microDetailsModel.getCourseIntro())) {
                        holder.micro_detail_intro.setVisibility(View.VISIBLE);
                        holder.micro_detail_describe.setText(microDetailsModel.getCourseIntro());
                        // The line count is only known after the TextView is laid out, so this
                        // check runs posted after layout. Example: 10 lines at a 40 px line height
                        // are cut to 6 × 40 = 240 px and the expand button shows, while 6 lines or
                        // fewer keep their height with that button hidden.
                        holder.micro_detail_describe.post(new Runnable() {
                            @Override
                            public void run() {
                                if (holder.micro_detail_describe.getLineCount() > maxDescripLine) {
                                    holder.micro_detail_describe.setHeight(holder.micro_detail_describe.getLineHeight() * maxDescripLine); //设置默认高度
                                }
                                holder.micro_detail_text_catch.setVisibility(holder.micro_detail_describe.getLineCount() > maxDescripLine ? View.VISIBLE : View.GONE);
                                holder.micro_detail_text_pack.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        holder.micro_detail_intro.setVisibility(View.GONE);
                    }

                    if (StringUtils.notBlank(microDetailsModel.getEliteHTML())) {
                    	  holder.micro_eliteDetail.setVisibility(View.VISIBLE);
                    	  // context is cast to Activity here, so the constructor must get an
                    	  // Activity whenever the highlight HTML is non-blank, or a
                    	  // ClassCastException is thrown.
                    	  webViewUtils.WebViewLoad(holder.micro_eliteDetail, microDetailsModel.getEliteHTML(), (Activity)context);
                    }else {
                  	    holder.micro_eliteDetail.setVisibility(View.GONE);
                   }
                    
                }

                // Expanding sets the height to cover every line, e.g. 10 × 40 = 400 px, then swaps
                // the expand button for the collapse button.
                holder.micro_detail_text_catch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.micro_detail_describe.setHeight(holder.micro_detail_describe.getLineHeight() * holder.micro_detail_describe.getLineCount());
                        holder.micro_detail_text_catch.setVisibility(View.GONE);
                        holder.micro_detail_text_pack.setVisibility(View.VISIBLE);
                    }
                });

                holder.micro_detail_text_pack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collapsing returns the intro to 6 line heights, e.g. 240 px, and shows
                        // the expand button again.
                        holder.micro_detail_describe.setHeight(holder.micro_detail_describe.getLineHeight() * maxDescripLine);
                        holder.micro_detail_text_catch.setVisibility(View.VISIBLE);
                        holder.micro_detail_text_pack.setVisibility(View.GONE);
                    }
                });

                // A new DirectoryAdapter is built on each bind, and only when both the catalogue
                // and the detail model are set. The model's buy flag is passed after the rows are
                // added.
                if (directoryList != null && microDetailsModel != null) {
                    DirectoryAdapter directoryAdapter = new DirectoryAdapter(context);
                    holder.micro_detail_listview.setAdapter(directoryAdapter);
                    // the catalogue rows are inner objects of a CourseModel
                    directoryAdapter.addData(JSON.parseObject("{\"courseCatalog\":" + JSON.toJSONString(directoryList) + "}", CourseModel.class).getCourseCatalog());
                    directoryAdapter.setBuy(microDetailsModel.getIsBuy());
                }
                // The row click listener is attached even without a catalogue, and it stays null
                // until setListListener is called.
                holder.micro_detail_listview.setOnItemClickListener(onItem);
                break;
            case STATE_ERROR:
                holder.loading_layout.setErrorType(1);
                holder.micro_detail_item.setVisibility(View.GONE);
                break;
            case STATE_LOADING:
                holder.loading_layout.setErrorType(2);
                holder.micro_detail_item.setVisibility(View.GONE);
                break;
        }

        // The loading layout click is wired in every state, so a tap on it reaches the listener
        // whatever is currently shown.
        if (mListener != null) {

            holder.loading_layout.setOnLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onSingleViewClick(v);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // There is always exactly one item, and the whole page lives in that single
        // fragment_microcourse view.
        return 1;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout micro_detail_intro;
        private LinearLayout micro_detail_directory;
        private CircleImageView micro_detail_image;
        private TextView micro_detail_name, micro_detail_lable, micro_detail_describe;
        private WebView micro_eliteDetail;
        private CustomListView micro_detail_listview;
        private Button micro_detail_text_catch, micro_detail_text_pack;
        private LinearLayout micro_detail_item; //中间的部分内容
        private LoadingLayout loading_layout; //加载状态布局

        public ViewHolder(View view) {
            super(view);
            micro_detail_intro = (LinearLayout) view.findViewById(R.id.micro_detail_intro);     //讲师介绍和导读
            micro_detail_directory = (LinearLayout) view.findViewById(R.id.micro_detail_directory);   //目录
            micro_detail_image = (CircleImageView) view.findViewById(R.id.micro_detail_image);      //头像
            micro_detail_name = (TextView) view.findViewById(R.id.micro_detail_name);           //老师姓名
            micro_detail_lable = (TextView) view.findViewById(R.id.micro_detail_lable);         //老师标签
            micro_detail_describe = (TextView) view.findViewById(R.id.micro_detail_describe);       //课程简介
            micro_eliteDetail = (WebView) view.findViewById(R.id.micro_eliteDetail);     //相关亮点
            micro_detail_listview = (CustomListView) view.findViewById(R.id.micro_detail_listview);
            micro_detail_text_catch = (Button) view.findViewById(R.id.micro_detail_text_catch);
            micro_detail_text_pack = (Button) view.findViewById(R.id.micro_detail_text_pack);
            micro_detail_item = (LinearLayout) view.findViewById(R.id.micro_detail_item);
            loading_layout = (LoadingLayout) view.findViewById(R.id.loading_layout);
        }
    }

    /**
     * Receives taps on the loading layout together with the tapped view.
     */
    public interface OnSingleViewClickListener {
        void onSingleViewClick(View v);
    }
}
