package com.example.zhijing.app.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可拖动、可双指缩放的图片. One finger moves the picture, two fingers zoom it between 1x and 4x
 * around the view's centre. Moves are kept so that the picture stays on the screen of size
 * screen_W x screen_H (set by the hosting activity) and a picture larger than the screen leaves no
 * gap at its edges.
 */
public class DragImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private Activity mActivity;
    private int screen_W, screen_H;
    private float lastX, lastY;
    private float startDistance;
    private float startScale = 1f;
    private boolean zooming;
    private boolean reseed;

    public DragImageView(Context context) {
        super(context);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setScreen_W(int screen_W) {
        this.screen_W = screen_W;
    }

    public void setScreen_H(int screen_H) {
        this.screen_H = screen_H;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                zooming = false;
                reseed = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startDistance = distance(event);
                    startScale = getScaleX();
                    zooming = startDistance > 10f;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (zooming && event.getPointerCount() >= 2) {
                    float scale = startScale * distance(event) / startDistance;
                    scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
                    setScaleX(scale);
                    setScaleY(scale);
                    moveTo(getTranslationX(), getTranslationY());
                } else if (!zooming) {
                    float x = event.getRawX();
                    float y = event.getRawY();
                    if (reseed) {
                        reseed = false;
                        lastX = x;
                        lastY = y;
                        break;
                    }
                    moveTo(getTranslationX() + x - lastX, getTranslationY() + y - lastY);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen goes on dragging from where it is next seen.
                zooming = false;
                reseed = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                zooming = false;
                break;
        }
        return true;
    }

    /**
     * Applies a translation, kept within the screen bounds for the current scale.
     */
    private void moveTo(float tx, float ty) {
        float scale = getScaleX();
        int w = screen_W;
        int h = screen_H;
        // Until the activity has measured the screen, its display size stands in.
        if ((w <= 0 || h <= 0) && mActivity != null) {
            w = mActivity.getWindowManager().getDefaultDisplay().getWidth();
            h = mActivity.getWindowManager().getDefaultDisplay().getHeight();
        }
        if (w > 0) {
            tx = clamp(tx, getLeft(), getWidth(), scale, w);
        }
        if (h > 0) {
            ty = clamp(ty, getTop(), getHeight(), scale, h);
        }
        setTranslationX(tx);
        setTranslationY(ty);
    }

    /**
     * With the view scaled about its centre, its start edge lies at centre - scaledSize / 2 + t.
     * A picture larger than the screen may not uncover the screen's edges; a smaller one may not
     * leave it.
     */
    private static float clamp(float t, int start, int size, float scale, int screen) {
        float centre = start + size / 2f;
        float scaledSize = size * scale;
        // t at which the scaled start edge meets 0, and at which the scaled end edge meets screen
        float a = scaledSize / 2f - centre;
        float b = screen - scaledSize / 2f - centre;
        float lo = Math.min(a, b);
        float hi = Math.max(a, b);
        return Math.max(lo, Math.min(hi, t));
    }

    /**
     * Distance between the two fingers on the screen. Event coordinates are in the view's own
     * (scaled) space, so they are multiplied back by the scale.
     */
    private float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy) * getScaleX();
    }
}
