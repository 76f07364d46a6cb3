/*
 * Watches its own scroll events and toggles the view given to setView. A positive dy hides that
 * view with a slide-to-bottom animation, and a negative dy shows it with a slide-back animation. A
 * zero dy changes nothing.
 */
package com.example.zhijing.app.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.seldeno.mayi.utils.AnimationUtil;

/**
 * RecyclerView that hides a bottom view (the mini-player window) while the list scrolls down and
 * shows it again when the list scrolls up.
 */
public class CommonRecyclerView extends RecyclerView {

    private View mView;

    public CommonRecyclerView(Context context) {
        this(context, null);
    }

    public CommonRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Until setView has been called, scrolling only scrolls.
                if (mView == null) {
                    return;
                }
                if (dy < 0) {
                    // Visibility is checked before each change, so a run of scroll callbacks in
                    // one direction starts the animation once, on the first callback, and not on
                    // every callback.
                    if (mView.getVisibility() == View.GONE) {
                        mView.setVisibility(View.VISIBLE);
                        mView.setAnimation(AnimationUtil.moveToViewLocation());
                    }
                } else if (dy > 0) {
                    if (mView.getVisibility() == View.VISIBLE) {
                        mView.setVisibility(View.GONE);
                        mView.setAnimation(AnimationUtil.moveToViewBottom());
                    }
                }
            }
        });
    }

    /**
     * 设置随滚动显示和隐藏的View
     */
    public void setView(View view) {
        this.mView = view;
    }
}
