/*
 * Clips everything LabelImageView draws, the cover and its label alike, to the view's bounds with
 * round corners. The 6dp radius is turned into pixels once, in the constructor.
 */
package com.example.zhijing.app.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import labelview.LabelImageView;

/**
 * LabelImageView with round corners: the cover and its label are clipped to a rectangle with 6dp
 * corners.
 */
public class RoundLabelImageView extends LabelImageView {

    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public RoundLabelImageView(Context context) {
        this(context, null);
    }

    public RoundLabelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Save and restore wrap super.onDraw so that the clip covers only this view's content.
        // Without restoreToCount, anything drawn later on the same canvas would stay clipped.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
