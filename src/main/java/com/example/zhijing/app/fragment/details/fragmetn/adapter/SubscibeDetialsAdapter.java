/*
 * Drives a RecyclerView that always holds one row for a subscription detail page. Depending on
 * state, that row shows a LoadingLayout mode or a WebView loading the model's URL. The host calls
 * setsubscribeDetialsModel and then setState, which rebinds the row. In the info state each bind
 * also posts the model on the default EventBus, and taps on the loading layout go to the listener
 * given at construction.
 */
package com.example.zhijing.app.fragment.details.fragmetn.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.example.zhijing.app.fragment.details.fragmetn.model.SubscribeDetialsModel;
import com.example.zhijing.app.utils.WebViewUtils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.ui.widget.LoadingLayout;

import de.greenrobot.event.EventBus;

public class SubscibeDetialsAdapter extends RecyclerView.Adapter<SubscibeDetialsAdapter.ViewHolder>{

    private final static String TAG = "TopicsDetailAdapter";

    private Context context;

    private OnSingleViewClickListener mListener;

    private SubscribeDetialsModel subscribeDetialsModel;

    private WebViewUtils webViewUtils;

    public void setsubscribeDetialsModel(SubscribeDetialsModel subscribeDetialsModel) {
        this.subscribeDetialsModel = subscribeDetialsModel;
    }

    /**
     * Starts at 0, which is STATE_INFO. A bind before any model is set therefore changes neither
     * view.
     */
    private int state;

    public static final int STATE_INFO = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_LOADING = 2;

    /**
     * Receives taps on the row's LoadingLayout; the host decides what they mean.
     */
    public interface OnSingleViewClickListener {
        void onSingleViewClick(View view);
    }

    public SubscibeDetialsAdapter(Context mContext, OnSingleViewClickListener listener) {
        this.context = mContext;
        this.mListener=listener;
        webViewUtils=new WebViewUtils();
    }

    /**
     * Each call rebinds the single row, so changing the model alone does not redraw anything until
     * setState is called.
     */
    public void setState(int state) {
        this.state = state;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_subscribe_details,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Error and loading pass 1 and 2 to setErrorType and hide the content. Info passes 4 and
        // shows it. Any other state value leaves the row as it was.
        switch (state) {
            case STATE_ERROR:
                holder.loading_layout.setErrorType(1);
                holder.subscribe_details_info.setVisibility(View.GONE);
                break;
            case STATE_LOADING:
                holder.loading_layout.setErrorType(2);
                holder.subscribe_details_info.setVisibility(View.GONE);
                break;
            case STATE_INFO:
                if(subscribeDetialsModel!=null) {
                    holder.loading_layout.setErrorType(4);
                    holder.subscribe_details_info.setVisibility(View.VISIBLE);
                    // Posted again on every bind in the info state, so subscribers may receive the
                    // same model more than once.
                    EventBus.getDefault().post(subscribeDetialsModel);
                    // The WebView is loaded through WebViewUtils with the context cast to
                    // Activity, so the adapter must be created with an Activity context.
                    webViewUtils.WebViewLoad(holder.subscribe_details_webview,subscribeDetialsModel.getUrl(),((Activity) context));
                }
                break;
        }
        // The listener is attached on every bind, but only when one was supplied.
        if (mListener!=null){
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
        // The count never depends on state or model; the one row switches its own content instead.
        return 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout subscribe_details_info;

        private WebView subscribe_details_webview;

        private LoadingLayout loading_layout;

        public ViewHolder(View currentView) {
            super(currentView);
            subscribe_details_info= (LinearLayout) currentView.findViewById(R.id.subscribe_details_info);
            subscribe_details_webview= (WebView) currentView.findViewById(R.id.subscribe_details_webview);
            loading_layout= (LoadingLayout) currentView.findViewById(R.id.loading_layout);
        }
    }
}
