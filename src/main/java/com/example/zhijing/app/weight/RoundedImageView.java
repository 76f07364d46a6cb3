/*
 * Renders the whole view, background and image, into an offscreen bitmap by handing a buffer
 * canvas to super.draw. It then paints that bitmap onto the real canvas through a BitmapShader
 * inside a rounded rectangle, so pixels beyond the corners are dropped.
 */
package com.example.zhijing.app.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 圆角图片: draws the view as an ImageView would (background and image), then crops it to a
 * rectangle with 6dp round corners.
 */
public class RoundedImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius;
    private Bitmap buffer;
    private Canvas bufferCanvas;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
    }

    @Override
    public void draw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Before layout the size can be zero, and Bitmap.createBitmap rejects zero sizes, so
        // nothing is drawn then.
        if (w <= 0 || h <= 0) {
            return;
        }
        // The buffer is reused between frames and made anew only when the size changes.
        // eraseColor(0) clears the last frame so that see-through areas do not keep old pixels.
        if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
            buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
        }
        buffer.eraseColor(0);
        super.draw(bufferCanvas);
        paint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
