/*
 * A title bar built entirely in code: a left text button, a centered single-line title, and two
 * right-hand views that share one slot. The layout XML can give the title through android:text and
 * the right text through android:hint. setRightImage and setRightText each show one right view and
 * hide the other, so only one is visible at a time. Click callbacks reach callers through the two
 * small interfaces below.
 */
package com.seldeno.mayi.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The title bar of the screens: a back button on the left, the title in the middle (android:text
 * in the layout, or setMidText), and on the right an image or text button that shows once it is
 * set (setRightImage, setRightText, or android:hint in the layout for the text).
 */
public class HeaderLayout extends RelativeLayout {

    /**
     * Callback for the left view, which carries no View argument.
     */
    public interface OnLeftClickListener {
        void onClick();
    }

    /**
     * Callback shared by the right image and the right text.
     */
    public interface OnRightClickListener {
        void onClick();
    }

    private TextView mLeftView;
    private TextView mMidText;
    private ImageView mRightImage;
    private TextView mRightText;

    public HeaderLayout(Context context) {
        this(context, null);
    }

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and scaled to pixels: at density 2, pad is 24 px and the minimum
        // height is 96 px.
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        setMinimumHeight((int) (48 * density));
        // Keeps a background set in the layout XML; the light grey applies only when none was
        // given.
        if (getBackground() == null) {
            setBackgroundColor(0xfff5f5f5);
        }

        // Placeholder for the back arrow: a word.
        mLeftView = new TextView(context);
        mLeftView.setText("返回");
        mLeftView.setTextColor(0xff333333);
        mLeftView.setGravity(Gravity.CENTER);
        mLeftView.setPadding(pad, 0, pad, 0);
        // The left view fills the bar's height, so the whole strip is tappable, not just the text.
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(mLeftView, left);

        mMidText = new TextView(context);
        mMidText.setTextColor(0xff222222);
        mMidText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mMidText.setSingleLine(true);
        LayoutParams mid = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mid.addRule(CENTER_IN_PARENT);
        addView(mMidText, mid);
        CharSequence title = null;
        CharSequence right = null;
        if (attrs != null) {
            // The attribute array is read by position: index 0 is android:text and index 1 is
            // android:hint, so the two getText calls depend on this order.
            TypedArray a = context.obtainStyledAttributes(attrs,
                    new int[]{android.R.attr.text, android.R.attr.hint});
            title = a.getText(0);
            right = a.getText(1);
            // TypedArray must be recycled after use; it is released before any later code could
            // need it.
            a.recycle();
        }
        // With no android:text, title is null and the title starts out empty.
        mMidText.setText(title);

        mRightImage = new ImageView(context);
        mRightImage.setPadding(pad, 0, pad, 0);
        mRightImage.setVisibility(View.GONE);
        // The image and the text are both pinned to the right edge at the same spot and start
        // GONE, so the set calls decide which one shows.
        LayoutParams rightImage = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightImage.addRule(ALIGN_PARENT_RIGHT);
        addView(mRightImage, rightImage);

        mRightText = new TextView(context);
        mRightText.setTextColor(0xff333333);
        mRightText.setGravity(Gravity.CENTER);
        mRightText.setPadding(pad, 0, pad, 0);
        mRightText.setVisibility(View.GONE);
        LayoutParams rightText = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightText.addRule(ALIGN_PARENT_RIGHT);
        addView(mRightText, rightText);
        // A hint in the layout goes through setRightText, so it also makes the right text visible.
        if (right != null) {
            setRightText(right.toString());
        }
    }

    public void setMidText(String text) {
        mMidText.setText(text);
    }

    /**
     * Showing the image hides the text, so the last of the two calls wins.
     */
    public void setRightImage(int resId) {
        mRightImage.setImageResource(resId);
        mRightImage.setVisibility(View.VISIBLE);
        mRightText.setVisibility(View.GONE);
    }

    public void setRightText(String text) {
        mRightText.setText(text);
        mRightText.setVisibility(View.VISIBLE);
        mRightImage.setVisibility(View.GONE);
    }

    /**
     * Each call replaces the earlier listener. A null listener still installs a click handler,
     * which then does nothing.
     */
    public void setOnLeftImageViewClickListener(final OnLeftClickListener listener) {
        mLeftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    /**
     * One handler goes on both right views, so it fires whichever of them is showing.
     */
    public void setOnRightImageViewClickListener(final OnRightClickListener listener) {
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        };
        mRightImage.setOnClickListener(click);
        mRightText.setOnClickListener(click);
    }
}
