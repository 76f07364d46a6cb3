package com.seldeno.mayi.ui.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * A row that slides open sideways: the first child is the menu under the row (put it at the right
 * edge with layout_gravity="right"), the last child is the surface. Dragging the surface to the
 * left shows the menu; on release it snaps open past half of the menu's width, shut otherwise.
 */
public class SwipeLayout extends FrameLayout {

    private final int touchSlop;
    private float downX;
    private float downY;
    private float startOffset;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setMenuShown(false);
    }

    /**
     * The menu takes touches only while it is uncovered, not through the shut surface.
     */
    private void setMenuShown(boolean shown) {
        if (getChildCount() >= 2) {
            getChildAt(0).setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int getMenuWidth() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    /**
     * Slides the surface back over the menu.
     */
    public void close() {
        View surface = getSurfaceView();
        if (surface != null) {
            surface.animate().cancel();
            surface.setTranslationX(0);
        }
        setMenuShown(false);
    }

    /**
     * The row takes the touches that a list would, so a tap is handed on as the list's item click.
     */
    private void performListItemClick() {
        View row = this;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) row.getParent();
            int position = list.getPositionForView(row);
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View surface = getSurfaceView();
        if (surface == null || getMenuWidth() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startOffset = surface.getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View surface = getSurfaceView();
        int menuWidth = getMenuWidth();
        if (surface == null || menuWidth == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startOffset = surface.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                setMenuShown(true);
                float offset = startOffset + ev.getX() - downX;
                surface.setTranslationX(Math.max(-menuWidth, Math.min(0, offset)));
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && Math.abs(ev.getX() - downX) <= touchSlop) {
                    // A tap: an open row shuts, a shut one is an item click of its list.
                    if (surface.getTranslationX() != 0) {
                        close();
                    } else {
                        performListItemClick();
                    }
                    return true;
                }
                // fall through: the end of a drag
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (surface.getTranslationX() < -menuWidth / 2f) {
                    surface.animate().translationX(-menuWidth).setDuration(150).start();
                } else {
                    surface.animate().translationX(0).setDuration(150).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            setMenuShown(false);
                        }
                    }).start();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
