package com.seldeno.mayi.base.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.seldeno.mayi.ui.widget.swipe.SwipeLayout;

/**
 * List adapter whose rows are SwipeLayouts. Each row is made by generateView, so the listeners it
 * sets belong to that row's position, and filled by fillValues.
 */
public abstract class BaseSwipeAdapter<T> extends ListBaseAdapter<T> {

    private SparseArray<SwipeLayout> mShownLayouts = new SparseArray<SwipeLayout>();

    /**
     * Id of the row's SwipeLayout.
     */
    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        View view = generateView(position, parent);
        View swipe = view.findViewById(getSwipeLayoutResourceId(position));
        if (swipe instanceof SwipeLayout) {
            mShownLayouts.put(position, (SwipeLayout) swipe);
        }
        fillValues(position, view);
        return view;
    }

    /**
     * Closes the row shown at the position, if it is open.
     */
    public void closeItem(int position) {
        SwipeLayout layout = mShownLayouts.get(position);
        if (layout != null) {
            layout.close();
        }
    }
}
