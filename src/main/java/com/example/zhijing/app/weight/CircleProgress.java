/*
 * Draws a ring inside the largest centred square of the view: first a full grey track, then an
 * orange arc for mainProgress out of mMaxProgress. Both setters store the value and call
 * invalidate, so onDraw rebuilds the arc from the current fields on each redraw.
 */
package com.example.zhijing.app.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆形进度: the play/pause button of the mini-player. Its background shows the button; over it a
 * ring shows mainProgress out of mMaxProgress, starting at the top and running clockwise.
 */
public class CircleProgress extends View {

    private int mMaxProgress = 100;
    private int mainProgress = 0;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float strokeWidth;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.parseColor("#DDDDDD"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FF8800"));
    }

    /**
     * 设置最大进度 (e.g. the track length in ms)
     */
    public void setmMaxProgress(int maxProgress) {
        this.mMaxProgress = maxProgress;
        invalidate();
    }

    /**
     * 设置当前进度, clamped to 0..mMaxProgress
     */
    public void setMainProgress(int progress) {
        // The clamp uses the max as it stands at call time, so set the max first. With max 100,
        // 150 is stored as 100 and -5 as 0. A later, smaller max does not re-clamp the stored
        // value.
        this.mainProgress = Math.max(0, Math.min(progress, mMaxProgress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = strokeWidth / 2f;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        // The oval is inset by half the stroke so the stroke stays inside the view. Example: a
        // 100x80 view with a 4px stroke gives size 80, left 10 and top 0, so the oval runs from
        // 12,2 to 88,78.
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        if (mMaxProgress > 0 && mainProgress > 0) {
            // Float math avoids truncation. The arc starts at -90 degrees (the top) and runs
            // clockwise, so progress 25 of 100 sweeps 90 degrees. A max of zero or less skips the
            // arc and so never divides by zero.
            float sweep = 360f * mainProgress / mMaxProgress;
            canvas.drawArc(oval, -90, sweep, false, progressPaint);
        }
    }
}
