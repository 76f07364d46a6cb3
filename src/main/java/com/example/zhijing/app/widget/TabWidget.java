/*
 * Builds the five bottom tabs in code. Each tab is a 22dp round mark over an 11sp title, and the
 * mark box of the last tab also holds an 8dp red dot, hidden at first, in its top-right corner.
 * Arrays indexed by position hold the titles and marks. setTabsDisplay recolours both, while a
 * click recolours and then reports the index to the listener. setRedMind and setRedMindGone show
 * and hide the dot.
 */
package com.example.zhijing.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部五个Tab (发现, 报名, 社区, 已购, 我的). Positions 0 to 4 are the tab constants of MainActivity.
 * The tabs are built in code; each has a round mark above its title that takes the selected colour.
 * The red dot sits on the last tab, where the messages are.
 */
public class TabWidget extends LinearLayout {

    private static final String[] TITLES = {"发现", "报名", "社区", "已购", "我的"};
    private static final int COLOR_NORMAL = Color.parseColor("#888888");
    private static final int COLOR_SELECTED = Color.parseColor("#FF8800");

    private final TextView[] titles = new TextView[TITLES.length];
    private final View[] marks = new View[TITLES.length];
    /**
     * Created only in createTab for the last index. Because the constructor builds every tab, this
     * field is set by the time construction ends.
     */
    private View redDot;
    private OnTabSelectedListener onTabSelectedListener;

    public TabWidget(Context context) {
        this(context, null);
    }

    public TabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        for (int i = 0; i < TITLES.length; i++) {
            addView(createTab(context, i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setTabsDisplay(context, 0);
    }

    private View createTab(Context context, final int index) {
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER_HORIZONTAL);
        tab.setPadding(0, dip(5), 0, dip(4));

        FrameLayout markBox = new FrameLayout(context);
        View mark = new View(context);
        // The mark sits centred in a 30x24dp box, 4dp in from each side. The 8dp dot pinned to the
        // box's top-right corner therefore overlaps only the edge of the mark.
        markBox.addView(mark, new FrameLayout.LayoutParams(dip(22), dip(22), Gravity.CENTER));
        marks[index] = mark;
        if (index == TITLES.length - 1) {
            redDot = new View(context);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.parseColor("#FF3B30"));
            redDot.setBackground(dot);
            redDot.setVisibility(GONE);
            markBox.addView(redDot, new FrameLayout.LayoutParams(dip(8), dip(8), Gravity.TOP | Gravity.RIGHT));
        }
        tab.addView(markBox, new LayoutParams(dip(30), dip(24)));

        TextView title = new TextView(context);
        title.setText(TITLES[index]);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setGravity(Gravity.CENTER);
        titles[index] = title;
        tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recolours before notifying, so a listener that switches pages finds the tab
                // already selected.
                setTabsDisplay(getContext(), index);
                if (onTabSelectedListener != null) {
                    onTabSelectedListener.onTabSelected(index);
                }
            }
        });
        return tab;
    }

    /**
     * 选中第index个Tab, 其余恢复为普通样式
     */
    public void setTabsDisplay(Context context, int index) {
        for (int i = 0; i < titles.length; i++) {
            // Every call gives each mark a new oval GradientDrawable in the chosen colour instead
            // of recolouring the old one. The context argument is not used, and an index outside
            // 0..4 leaves every tab in the normal colour.
            int color = i == index ? COLOR_SELECTED : COLOR_NORMAL;
            titles[i].setTextColor(color);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(color);
            marks[i].setBackground(shape);
        }
    }

    /**
     * 显示未读消息红点
     */
    public void setRedMind() {
        // Changes only the dot's visibility. setTabsDisplay never touches the dot, so it keeps its
        // state when the selected tab changes.
        redDot.setVisibility(VISIBLE);
    }

    /**
     * 隐藏未读消息红点
     */
    public void setRedMindGone() {
        redDot.setVisibility(GONE);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
    }

    private int dip(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }
}
