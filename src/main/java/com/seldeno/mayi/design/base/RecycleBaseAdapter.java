/*
 * Data rows fill positions 0 to getDataSize()-1, and the state row, when present, always takes the
 * last position. The list screens set the state through setState. setState does not notify, so a
 * new state shows on the next refresh, such as the one addData or clear triggers. Item clicks are
 * wired once per created view. The footer is a single reusable view whose text, spinner and tap
 * are reset on every bind, because one holder passes through all the states.
 */
package com.seldeno.mayi.design.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the recycler list fragments. The first getDataSize() rows come from the subclass
 * (onCreateItemView, onCreateItemViewHolder, onBindItemViewHolder); in the states that have one,
 * a last row tells the list's state. States: 0 empty, 1 more to load, 2 no more, 4 less than a
 * page (no last row), 5 network error, 6 empty page and 7 loading as the one row of a
 * single-state list (a tap on 6 goes to OnSingleViewClickListener), -1 stopped (no last row).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class RecycleBaseAdapter extends RecyclerView.Adapter<RecycleBaseAdapter.ViewHolder> {

    private static final int STATE_EMPTY_ITEM = 0;
    private static final int STATE_LOAD_MORE = 1;
    private static final int STATE_NO_MORE = 2;
    // This is the initial state, so a fresh adapter shows only its data rows, with no footer.
    private static final int STATE_LESS_ONE_PAGE = 4;
    private static final int STATE_NETWORK_ERROR = 5;
    private static final int STATE_SINGLE_EMPTY = 6;
    private static final int STATE_SINGLE_LOADING = 7;

    // A subclass's own view types must differ from -1, since onCreateViewHolder sends -1 to the
    // footer.
    private static final int TYPE_FOOTER = -1;

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view);
    }

    public interface OnSingleViewClickListener {
        void onSingleViewClick(View view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The type is kept on the holder so onBindViewHolder can tell the footer from data rows
         * without recomputing the position.
         */
        public int viewType;

        public ViewHolder(int viewType, View view) {
            super(view);
            this.viewType = viewType;
        }
    }

    protected ArrayList _data = new ArrayList();
    protected int state = STATE_LESS_ONE_PAGE;
    private String mEmptyText = "暂无数据";
    // The value 0 means unset, and the built-in texts are used instead.
    private int mLoadFinishText;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnSingleViewClickListener mOnSingleViewClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnSingleViewClickListener(OnSingleViewClickListener listener) {
        mOnSingleViewClickListener = listener;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setEmptyText(String text) {
        mEmptyText = text;
    }

    /**
     * Text (a string resource) of the last row once the list is complete (states 0 and 2).
     */
    public void setLoadFinishText(int resId) {
        mLoadFinishText = resId;
    }

    public ArrayList getData() {
        return _data;
    }

    public int getDataSize() {
        return _data.size();
    }

    // A null list still notifies, so this call can be used to redraw the footer after setState
    // alone.
    public void addData(List data) {
        if (data != null) {
            _data.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        _data.clear();
        notifyDataSetChanged();
    }

    protected LayoutInflater getLayoutInflater(Context context) {
        return LayoutInflater.from(context);
    }

    // States 4 and -1, and any value not listed, give no footer row.
    private boolean hasFooter() {
        return state == STATE_EMPTY_ITEM || state == STATE_LOAD_MORE || state == STATE_NO_MORE
                || state == STATE_NETWORK_ERROR || state == STATE_SINGLE_EMPTY
                || state == STATE_SINGLE_LOADING;
    }

    @Override
    public int getItemCount() {
        // For example, 10 rows in state 1 give 11 items, and position 10 is the footer.
        return hasFooter() ? getDataSize() + 1 : getDataSize();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer. Every data row gets type 0 unless a subclass
        // overrides this.
        return hasFooter() && position == getItemCount() - 1 ? TYPE_FOOTER : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new ViewHolder(viewType, createFooterView(parent.getContext()));
        }
        View view = onCreateItemView(parent, viewType);
        // These listeners are attached once when the view is created and stay through recycling.
        // The callbacks receive the row view, not a position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener this returns false, so the long press is not consumed.
                return mOnItemLongClickListener != null && mOnItemLongClickListener.onItemLongClick(v);
            }
        });
        return onCreateItemViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder.viewType == TYPE_FOOTER) {
            bindFooter(holder.itemView);
        } else {
            // The footer is always last, so a data row's position is also its index in _data.
            onBindItemViewHolder(holder, position);
        }
    }

    protected abstract View onCreateItemView(ViewGroup parent, int viewType);

    protected abstract ViewHolder onCreateItemViewHolder(View view, int viewType);

    protected void onBindItemViewHolder(ViewHolder holder, int position) {
    }

    private View createFooterView(Context context) {
        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        // The 12dp padding is converted to pixels; at density 2.0 it is 24 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        footer.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Child order matters: bindFooter reads child 0 as the ProgressBar and child 1 as the
        // TextView.
        footer.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setTextColor(0xff888888);
        text.setPadding(pad, 0, 0, 0);
        footer.addView(text);
        return footer;
    }

    private void bindFooter(View footer) {
        ProgressBar progress = (ProgressBar) ((ViewGroup) footer).getChildAt(0);
        TextView text = (TextView) ((ViewGroup) footer).getChildAt(1);
        boolean loading = state == STATE_LOAD_MORE || state == STATE_SINGLE_LOADING;
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        // The footer is reset first because the same view may have been in state 6.
        // setOnClickListener makes a view clickable, and passing null does not undo that, so
        // clickable is cleared explicitly.
        footer.setOnClickListener(null);
        footer.setClickable(false);
        switch (state) {
            case STATE_LOAD_MORE:
            case STATE_SINGLE_LOADING:
                text.setText("加载中...");
                break;
            case STATE_NO_MORE:
                // State 2 shows the finish text when one was set; otherwise it shows its own
                // default text.
                if (mLoadFinishText != 0) {
                    text.setText(mLoadFinishText);
                } else {
                    text.setText("没有更多了");
                }
                break;
            case STATE_NETWORK_ERROR:
                text.setText("加载失败");
                break;
            case STATE_SINGLE_EMPTY:
                text.setText(mEmptyText);
                footer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnSingleViewClickListener != null) {
                            mOnSingleViewClickListener.onSingleViewClick(v);
                        }
                    }
                });
                break;
            // Of the states that have a footer, only state 0 reaches this branch. It prefers the
            // finish text, else the empty text.
            default:
                if (mLoadFinishText != 0) {
                    text.setText(mLoadFinishText);
                } else {
                    text.setText(mEmptyText);
                }
                break;
        }
    }
}
