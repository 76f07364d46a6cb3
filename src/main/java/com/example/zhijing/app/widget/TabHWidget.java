/*
 * Builds three equal-width tabs in code, each a title over a 40x2dp underline. Two arrays, indexed
 * by position, keep the title and underline views. A click selects its tab through setTabsDisplay
 * and then passes the index to the listener. A call to setTabsDisplay from code changes only the
 * look and tells no one. Tab 0 is selected when the widget is built.
 */
package com.example.zhijing.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 课程详情页的横向Tab (目录, 文稿, 留言). Position 0 opens the directory, 1 the draft and 2 the
 * messages; the selected tab gets a coloured title and an underline.
 */
public class TabHWidget extends LinearLayout {

    /**
     * The order of this array fixes the index that each tab reports, and both view arrays take
     * their size from it.
     */
    private static final String[] TITLES = {"目录", "文稿", "留言"};
    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_SELECTED = Color.parseColor("#FF8800");

    private final TextView[] titles = new TextView[TITLES.length];
    private final View[] lines = new View[TITLES.length];
    private OnTabSelectedListener onTabSelectedListener;

    public TabHWidget(Context context) {
        this(context, null);
    }

    public TabHWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        for (int i = 0; i < TITLES.length; i++) {
            // A width of 0 with weight 1 splits the row evenly between the tabs.
            addView(createTab(context, i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setTabsDisplay(context, 0);
    }

    private View createTab(Context context, final int index) {
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView title = new TextView(context);
        title.setText(TITLES[index]);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, dip(10), 0, dip(8));
        titles[index] = title;
        tab.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(COLOR_SELECTED);
        lines[index] = line;
        tab.addView(line, new LayoutParams(dip(40), dip(2)));

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The look changes before the listener runs, so the listener finds the new
                // selection already shown. With no listener set, only the look changes.
                setTabsDisplay(getContext(), index);
                if (onTabSelectedListener != null) {
                    onTabSelectedListener.onTabSelected(index);
                }
            }
        });
        return tab;
    }

    /**
     * 选中第index个Tab
     */
    public void setTabsDisplay(Context context, int index) {
        // An index outside 0..2 leaves every tab unselected. The context argument is not used.
        for (int i = 0; i < titles.length; i++) {
            titles[i].setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
            // INVISIBLE rather than GONE keeps the underline's 2dp of height, so the titles do not
            // shift when the selection moves.
            lines[i].setVisibility(i == index ? VISIBLE : INVISIBLE);
        }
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
