/*
 * A full-width overlay that shows one of four states through setErrorType: error, loading, no
 * data, or hidden. Its children come from the mayi_loading_layout resource. Its click handler
 * passes taps on to the caller's listener only in the error and no-data states. mErrorState and
 * mMessage record the last state and text, for getErrorState and getMessage.
 */
package com.seldeno.mayi.ui.widget;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.coobar.base.R;

/**
 * The layer over a list that tells its state: setErrorType(1) network error, 2 loading,
 * 3 no data, 4 hidden. A tap in the error and no-data states goes to the layout click listener
 * (the screens retry there).
 */
public class LoadingLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Private, so callers pass the bare numbers 1 to 4 to setErrorType.
     */
    private static final int NETWORK_ERROR = 1;
    private static final int NETWORK_LOADING = 2;
    private static final int NODATA = 3;
    private static final int HIDE_LAYOUT = 4;

    private ProgressBar mProgress;
    private ImageView mImage;
    private TextView mText;
    /**
     * Matches the setErrorType(NETWORK_LOADING) call the constructor makes.
     */
    private int mErrorState = NETWORK_LOADING;
    private String strNoDataContent = "";
    private String mMessage;
    private OnClickListener listener;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xffffffff);
        // attachToRoot is true, so the inflated views become children of this layout; the three
        // ids below must exist in that resource or the casts give null fields.
        LayoutInflater.from(context).inflate(R.layout.mayi_loading_layout, this, true);
        mProgress = (ProgressBar) findViewById(R.id.mayi_loading_progress);
        mImage = (ImageView) findViewById(R.id.img_error_layout);
        mText = (TextView) findViewById(R.id.tv_error_layout);
        // The layout listens to its own clicks and filters them in onClick instead of exposing the
        // listener directly.
        setOnClickListener(this);
        setErrorType(NETWORK_LOADING);
    }

    @Override
    public void onClick(View v) {
        // During loading or when hidden, taps are swallowed even if a listener is set.
        if ((mErrorState == NETWORK_ERROR || mErrorState == NODATA) && listener != null) {
            listener.onClick(v);
        }
    }

    public void setOnLayoutClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setErrorType(int type) {
        // Every call first makes the layer visible; only HIDE_LAYOUT then hides it. An unknown
        // type leaves the state and text as they were but still shows the layer.
        setVisibility(View.VISIBLE);
        switch (type) {
            case NETWORK_ERROR:
                mErrorState = NETWORK_ERROR;
                mProgress.setVisibility(View.GONE);
                showImage(0xffe57373);
                setText("网络异常，点击重试");
                break;
            case NETWORK_LOADING:
                mErrorState = NETWORK_LOADING;
                mProgress.setVisibility(View.VISIBLE);
                mImage.setVisibility(View.GONE);
                setText("加载中...");
                break;
            case NODATA:
                mErrorState = NODATA;
                mProgress.setVisibility(View.GONE);
                showImage(0xffbdbdbd);
                // An empty custom text falls back to the default no-data message.
                setText(strNoDataContent.length() > 0 ? strNoDataContent : "暂无数据");
                break;
            case HIDE_LAYOUT:
                mErrorState = HIDE_LAYOUT;
                setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The text that the no-data state shows.
     */
    public void setNoDataContent(String noDataContent) {
        // Affects only later setErrorType(3) calls and not text already on screen; null is treated
        // as empty, which restores the default.
        strNoDataContent = noDataContent == null ? "" : noDataContent;
    }

    /**
     * Replaces the text shown in the current state.
     */
    public void setErrorMessage(String msg) {
        // Changes only the text, not mErrorState, and the next setErrorType call overwrites it.
        setText(msg);
    }

    public String getMessage() {
        return mMessage;
    }

    public int getErrorState() {
        return mErrorState;
    }

    private void setText(String text) {
        // Kept in step with the TextView so getMessage returns what is on screen.
        mMessage = text;
        mText.setText(text);
    }

    private void showImage(int color) {
        // Placeholder art: a plain disc, red for an error, grey for no data.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        ShapeDrawable disc = new ShapeDrawable(new OvalShape());
        disc.getPaint().setColor(color);
        disc.setIntrinsicWidth(size);
        disc.setIntrinsicHeight(size);
        mImage.setImageDrawable(disc);
        mImage.setVisibility(View.VISIBLE);
    }
}
