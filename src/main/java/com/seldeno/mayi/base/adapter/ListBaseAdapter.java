/*
 * Holds the data list and a numeric state that decides whether one extra footer row follows the
 * data. States 0, 1, 2, 3 and 5 add the footer, and the initial state 4 adds none. getView hands
 * the last position to a single footer view built lazily and every other position to the
 * subclass's getRealView. The footer's spinner and text follow the state and the shared static
 * STATE_NO_MORE_SIGN.
 */
package com.seldeno.mayi.base.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the paged list screens. The rows of mDatas come from getRealView; in the states that
 * have one, a footer row follows them and tells the list's state (loading more, no more, empty,
 * error). getCount counts that footer.
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {

    private static final int STATE_EMPTY_ITEM = 0;
    private static final int STATE_LOAD_MORE = 1;
    private static final int STATE_NO_MORE = 2;
    private static final int STATE_NO_DATA = 3;
    private static final int STATE_LESS_ONE_PAGE = 4;
    private static final int STATE_NETWORK_ERROR = 5;

    /**
     * Which text the no-more footer shows: 7 the plain end of the list, 8 the entry to the expired
     * coupons, 9 none.
     */
    public static int STATE_NO_MORE_SIGN = 7;

    /**
     * Starts at 4, the one state without a footer, so a new adapter's count equals its data size.
     */
    protected int state = STATE_LESS_ONE_PAGE;

    protected ArrayList<T> mDatas = new ArrayList<T>();

    /**
     * The context of the list that shows the rows, set before getRealView is called.
     */
    protected Context mContext;

    private LinearLayout mFooterView;
    private ProgressBar mFooterProgress;
    private TextView mFooterText;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getDataSize() {
        return mDatas.size();
    }

    public ArrayList<T> getData() {
        return mDatas;
    }

    /**
     * Keeps the caller's list itself, so later addData and clear act on that list.
     */
    public void setData(ArrayList<T> data) {
        mDatas = data;
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        // A null list adds nothing but still notifies the list.
        if (data != null) {
            mDatas.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Redraws the rows and the footer.
     */
    public void setFootnotifyDataSetChanged() {
        // bindFooter needs the footer's child views, which exist only after getView has built the
        // footer.
        if (mFooterView != null) {
            bindFooter();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 20 rows in state 1 the count is 21, and in state 4 it is 20.
        return hasFooter() ? getDataSize() + 1 : getDataSize();
    }

    private boolean hasFooter() {
        return state == STATE_EMPTY_ITEM || state == STATE_LOAD_MORE || state == STATE_NO_MORE
                || state == STATE_NO_DATA || state == STATE_NETWORK_ERROR;
    }

    @Override
    public Object getItem(int position) {
        return position < mDatas.size() ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mContext = parent.getContext();
        // The position check keeps a data row from being taken for the footer: with 3 rows and a
        // footer, only position 3 gets the footer.
        if (hasFooter() && position == getCount() - 1 && position >= getDataSize()) {
            View footer = getFooterView(parent.getContext());
            // Rebound on every display, so the footer shows any state set since it was last drawn.
            bindFooter();
            return footer;
        }
        // A recycled footer passed back by the list is dropped, so getRealView never reuses it as
        // a data row.
        if (convertView == mFooterView) {
            convertView = null;
        }
        return getRealView(position, convertView, parent);
    }

    protected abstract View getRealView(int position, View convertView, ViewGroup parent);

    protected LayoutInflater getLayoutInflater(Context context) {
        return LayoutInflater.from(context);
    }

    /**
     * The footer row, or null before the list has asked for it.
     */
    public View getFooterView() {
        return mFooterView;
    }

    /**
     * Only changes the look. The state stays as it was, so the next bindFooter can overwrite this
     * text.
     */
    public void setFooterViewLoading() {
        if (mFooterView != null) {
            mFooterProgress.setVisibility(View.VISIBLE);
            mFooterText.setText("加载中...");
        }
    }

    private View getFooterView(Context context) {
        if (mFooterView == null) {
            mFooterView = new LinearLayout(context);
            mFooterView.setGravity(Gravity.CENTER);
            // 12dp turned into pixels by hand, so at density 3 the padding is 36px.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            mFooterView.setPadding(pad, pad, pad, pad);
            mFooterView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mFooterView.addView(mFooterProgress);
            mFooterText = new TextView(context);
            mFooterText.setTextColor(0xff888888);
            mFooterText.setPadding(pad, 0, 0, 0);
            mFooterView.addView(mFooterText);
        }
        return mFooterView;
    }

    private void bindFooter() {
        mFooterProgress.setVisibility(state == STATE_LOAD_MORE ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_LOAD_MORE:
                mFooterText.setText("加载中...");
                break;
            case STATE_NO_MORE:
                // STATE_NO_MORE_SIGN is static, so every adapter in the process shares its value.
                if (STATE_NO_MORE_SIGN == 8) {
                    mFooterText.setText("查看已失效的优惠券");
                } else if (STATE_NO_MORE_SIGN == 9) {
                    mFooterText.setText("");
                } else {
                    mFooterText.setText("没有更多了");
                }
                break;
            case STATE_NETWORK_ERROR:
                mFooterText.setText("加载失败，上拉重试");
                break;
            // Every other state, including 0 and 3, shows the empty text.
            default:
                mFooterText.setText("暂无数据");
                break;
        }
    }
}
