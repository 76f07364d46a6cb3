/*
 * Feeds a RecyclerView with exactly one row that shows a detail model's introduction, suitable
 * audience and subscription notice, or a loading or error placeholder in their place. The owner
 * passes data in with setDetailModel and then picks the mode with setState. Only setState triggers
 * a rebind, so the model should be set before the state is switched to STATE_INFO. Each bind
 * drives the row's LoadingLayout and info block from the current state. Clicks on the
 * LoadingLayout are forwarded to the listener given at construction.
 */
package com.example.zhijing.app.fragment.details.fragmetn.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhijing.app.fragment.details.fragmetn.model.DetailsModel;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.utils.StringUtils;

public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.ViewHolder> {

    private OnSingleViewClickListener mListener;
    /**
     * Read only while the state is STATE_INFO; replacing it does not by itself redraw the row.
     */
    private DetailsModel detailModel;
    private static final String TAG = "TopicsDetailAdapter";
    public static final int STATE_INFO = 0;

    public static final int STATE_ERROR = 1;

    public static final int STATE_LOADING = 2;
    /**
     * Starts at 0, which is STATE_INFO, so a bind before any setState call shows the info block if
     * a model is present. Values outside 0 to 2 match no case and leave the row's views as they
     * were.
     */
    private int state;

    // 图片缓存类
    private Imageloader mImageloader = null;


    public DetailAdapter(Context context, OnSingleViewClickListener lis) {
        super();
        this.context = context;
        this.mListener = lis;
        mImageloader = Imageloader.getInstance(context);
    }


    private Context context;

    public void setDetailModel(DetailsModel detailModel) {
        this.detailModel = detailModel;
    }


    /**
     * The notifyDataSetChanged call is what makes the single row rebind, so it is also the way to
     * show a model passed in earlier through setDetailModel.
     */
    public void setState(int state) {
        this.state = state;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.teacher_details, null);
        // 创建一个ViewHolder
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // 绑定数据
        switch (state) {
            case STATE_INFO:
                // With no model yet, the info case changes nothing, so the row keeps whatever the
                // previous bind left visible.
                if (detailModel != null) {
                    holder.loading_layout.setErrorType(4);
                    holder.ll_topics_info.setVisibility(View.VISIBLE);

                    holder.introduce.setText(detailModel.getIntro());
                    // text1 and the object view are shown or hidden as a pair, depending on
                    // whether the audience text is non-blank; appropriate_object's own visibility
                    // is not touched here.
                    if (StringUtils.notBlank(detailModel.getProper())) {
                        holder.text1.setVisibility(View.VISIBLE);
                        holder.object.setVisibility(View.VISIBLE);
                        holder.appropriate_object.setText(detailModel.getProper());
                    } else {
                        holder.object.setVisibility(View.GONE);
                        holder.text1.setVisibility(View.GONE);
                    }
                    // Same pairing for the notice block: text2 and the notice view follow whether
                    // the subscription notice is non-blank.
                    if (StringUtils.notBlank(detailModel.getSubnotice())) {
                        holder.text2.setVisibility(View.VISIBLE);
                        holder.notice.setVisibility(View.VISIBLE);
                        holder.subscription_notice.setText(detailModel.getSubnotice());
                    } else {
                        holder.notice.setVisibility(View.GONE);
                        holder.text2.setVisibility(View.GONE);
                    }
                }
                break;
            // Error and loading both hide the info block and differ only in the type code passed
            // to the LoadingLayout.
            case STATE_ERROR:
                holder.loading_layout.setErrorType(1);
                holder.ll_topics_info.setVisibility(View.GONE);
                break;
            case STATE_LOADING:
                holder.loading_layout.setErrorType(2);
                holder.ll_topics_info.setVisibility(View.GONE);
                break;
        }
        // The click listener is attached on every bind, whatever the state, but only when a
        // listener was supplied; the clicked view is passed through unchanged.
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
        // Always one row; its content is chosen by state, not by position.
        return 1;
    }

    /**
     * Looks up the row's views once per inflated layout so binds can reuse them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView introduce;
        private TextView appropriate_object;
        private TextView subscription_notice;
        private LoadingLayout loading_layout;
        private RelativeLayout ll_topics_info;
        private View object, notice;
        private TextView text1, text2;

        public ViewHolder(View currentView) {
            super(currentView);
            ll_topics_info = (RelativeLayout) currentView.findViewById(R.id.ll_topics_info);
            introduce = (TextView) currentView.findViewById(R.id.teacher_details_introduce);
            appropriate_object = (TextView) currentView.findViewById(R.id.teacher_details_appropriate_object);
            subscription_notice = (TextView) currentView.findViewById(R.id.teacher_details_subscription_notice);
            loading_layout = (LoadingLayout) currentView.findViewById(R.id.loading_layout);
            text1 = (TextView) currentView.findViewById(R.id.teacher_details_text1);
            text2 = (TextView) currentView.findViewById(R.id.teacher_details_text2);
            notice = currentView.findViewById(R.id.notice_driver);
            object = currentView.findViewById(R.id.object_driver);

        }
    }

    /**
     * 单个视图点击监听
     */
    public interface OnSingleViewClickListener {
        /**
         * Receives the view that was clicked inside the single row's LoadingLayout.
         */
        void onSingleViewClick(View view);
    }

}
