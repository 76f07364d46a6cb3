/*
 * Draws a two-state switch from one boolean. The click listener flips the boolean, asks for a
 * redraw and then passes the new value to any registered OnToggleChanged. onDraw reads the same
 * flag to pick the track color and the end where the knob sits. The default size is 50 by 30 dp
 * unless the parent's measure spec sets it.
 */
package com.example.zhijing.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 开关按钮: a rounded track with a round knob. A tap flips it and reports the new state through
 * OnToggleChanged; setToggleOn and setToggleOff only change what it shows.
 */
public class ToggleButton extends View {

    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#CCCCCC");

    private boolean toggleOn;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnToggleChanged listener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state changes and the redraw is requested before the listener runs.
                toggleOn = !toggleOn;
                invalidate();
                if (listener != null) {
                    listener.onToggle(toggleOn);
                }
            }
        });
    }

    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the dp default under UNSPECIFIED, uses the spec size under EXACTLY,
        // and takes the smaller of the two under AT_MOST.
        int w = resolveSize(dip(50), widthMeasureSpec);
        int h = resolveSize(dip(30), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Half the height makes the track ends semicircles, and the same value is the knob's
        // center y.
        float radius = h / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(toggleOn ? COLOR_ON : COLOR_OFF);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // With a height of 30px the border is 2px and the knob radius is 15 - 2 = 13px, leaving a
        // rim of track color.
        float border = h / 15f;
        float knobRadius = radius - border;
        // The knob center sits one radius in from either end: at 50 by 30 it is at x=35 when on
        // and x=15 when off.
        float cx = toggleOn ? w - radius : radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, knobRadius, paint);
    }

    private int dip(int value) {
        // Multiplies by the display density and truncates, so 50 at density 2.0 gives 100.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }
}
