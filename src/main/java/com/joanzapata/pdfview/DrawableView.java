/*
 * Draws handwriting strokes from a Data store onto a canvas through a cached bitmap that covers
 * the area in view. setHeight sizes the view and creates the cache; setImg records pan, zoom, live
 * path and mode and refreshes the selected strokes through drawimage. draw rebuilds the cache from
 * the selection when needed, adds the live path while painting, then scales the cache onto the
 * canvas. setHeight and setImg must both run before draw, because draw reads the cache and the
 * selection's size.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class DrawableView extends Drawable {

    public Path path;
    private Paint mEraserPaint, drawpaint;
    private Bitmap bitmap;
    public Bitmap cachebBitmap;
    private Context context;
    private int width;
    private int height;
    private int top;
    int lastindex;
    private float minx, movex;
    private float miny, movey;
    private float zoom;
    private boolean ispaint;
    private boolean ischange;
    private RectF rrectf;
    private int mode;
    private boolean tag;
    float topy = 0;
    private Data data;
    ArrayList<DrawPath> select = null;
    /**
     * Selection size at the last rebuild outside painting; -1 makes the first such draw always
     * rebuild.
     */
    private int size = -1;
    private Canvas newCanvas;
    /**
     * Area held in the cache, in page coordinates; Float.MIN_VALUE is the smallest positive float,
     * not a negative one.
     */
    float currMaxy = Float.MIN_VALUE;
    float currMaxx = Float.MIN_VALUE;
    float currMiny = Float.MIN_VALUE;
    float currMinx = Float.MIN_VALUE;

    public DrawableView(Context c, Data data) {
        context = c;
        this.data = data;
        initpaint();
    }

    public void setHeight(int heigth, int width) {
        this.height = heigth;
        this.width = width;
        initcanvas(heigth);
    }

    public void setImg(float minx, Path path, Paint newpaint, float movey, float movex, boolean ispaint, int mode, boolean ischange) {
        this.movey = movey;
        this.movex = movex;
        this.path = path;
        this.drawpaint = newpaint;
        this.ispaint = ispaint;
        // The zoom factor arrives in the parameter named minx.
        this.zoom = minx;
        this.mode = mode;
        this.ischange = ischange;
        drawimage(movey);
    }

    public void initcanvas(int bheight) {

        // A height of zero or less falls back to the view height.
        if (bheight == 0 || bheight < 0)
            bheight = height;

        // The old cache is recycled before being replaced.
        if (cachebBitmap != null) {
            cachebBitmap.recycle();

        }
        cachebBitmap = Bitmap.createBitmap(width, bheight, Bitmap.Config.ARGB_8888);
        newCanvas = new Canvas();
        newCanvas.setBitmap(cachebBitmap);
    }

    public void initpaint() {
        mEraserPaint = new Paint();
        mEraserPaint.setAlpha(0);
        // DST_IN with a fully transparent paint clears the destination pixels under the stroke,
        // which is what makes this paint erase.
        mEraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mEraserPaint.setAntiAlias(true);
        mEraserPaint.setDither(true);
        mEraserPaint.setStyle(Paint.Style.STROKE);
        mEraserPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        System.out.println("ISPaint" + ispaint + "Tag" + tag + "Size" + size + "Select" + select.size());
        // Because && binds tighter than ||, the cache is rebuilt when, outside painting, the
        // selection size changed, when painting has just started, or when ischange is set.
        if (!ispaint && select.size() != size || ispaint && !tag || ischange) {
            bitmapheight();
            // Example: movex -200, zoom 2 and width 1080 give currMinx 100 and currMaxx 1180; the
            // width is added unscaled.
            currMinx = -movex / zoom;
            currMaxx = -movex / zoom + width;
            if (!ispaint && select.size() != 0) {
                // Outside painting, the cache spans the vertical extent of the selected strokes
                // found by bitmapheight; otherwise it spans the panned view, for example movey
                // -400, zoom 2 and height 1920 give rows 200 to 2120.
                initcanvas((int) (currMaxy - currMiny));
            } else {
                currMiny = -movey / zoom;
                currMaxy = -movey / zoom + height;
                initcanvas(height);
            }
            show();
        }
        // While painting, the live path is drawn into the cache on every draw, so it stays there
        // until the next rebuild.
        if (ispaint) {
            if (mode == 1) {
                newCanvas.drawPath(path, drawpaint);
            } else {
                // The eraser width of 30 is scaled by zoom.
                mEraserPaint.setStrokeWidth(30 * zoom);
                newCanvas.drawPath(path, mEraserPaint);
            }
        }
        // Source is the whole used region of the cache; the destination maps page coordinates to
        // screen as move plus zoom times the coordinate, so currMinx 100, zoom 2 and movex -200
        // put the left edge at 0.
        Rect rrect = new Rect(0, 0, (int) (currMaxx - currMinx), (int) (currMaxy - currMiny));
        rrectf = new RectF(movex + zoom * currMinx, movey + zoom * currMiny, movex + zoom * currMaxx, movey + zoom * currMaxy);
        canvas.drawBitmap(cachebBitmap, rrect, rrectf, null);
        // Remembering the painting state means that, while painting continues, only a set ischange
        // triggers another rebuild.
        tag = ispaint;
    }

    public void show() {
        if (select != null && select.size() > 0) {
            for (int i = 0; i < select.size(); i++) {
                DrawPath draw = select.get(i);
                if (draw != null) {
                    Path ppo = new Path(draw.getPath());
                    // Moves the stroke from its page position into cache coordinates, relative to
                    // the cache's top left corner.
                    ppo.offset(draw.getOffsetx() - currMinx, draw.getOffsety() - currMiny);
                    if (draw.getMode() == 1) {
                        draw.getPaint().setStrokeWidth(draw.getPaintwidth());
                        newCanvas.drawPath(ppo, draw.getPaint());
                    } else {
                        mEraserPaint.setStrokeWidth(30 * zoom);
                        newCanvas.drawPath(ppo, mEraserPaint);
                    }
                }
            }
        }
        // The size is recorded only outside painting, so leaving painting mode with a changed
        // selection rebuilds the cache.
        if (!ispaint) {
            size = select.size();
        }
    }

    /**
     * Sets currMiny and currMaxy to the smallest top and largest bottom of the selected strokes;
     * an empty or null selection leaves them as they are.
     */
    public void bitmapheight() {
        if (select != null && select.size() > 0) {
            for (int i = 0; i < select.size(); i++) {
                DrawPath drawpath = select.get(i);
                if (drawpath != null) {
                    if (i == 0) {
                        currMiny = drawpath.getOffsety() + drawpath.getMiny();
                        currMaxy = drawpath.getOffsety() + drawpath.getMaxy();

                    }
                    if (drawpath.getOffsety() + drawpath.getMaxy() > currMaxy) {
                        currMaxy = drawpath.getOffsety() + drawpath.getMaxy();

                    }
                    if (drawpath.getOffsety() + drawpath.getMiny() < currMiny) {
                        currMiny = drawpath.getOffsety() + drawpath.getMiny();
                    }
                }
            }
        }

    }

    @Override
    public void setAlpha(int arg0) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    /**
     * A negative pan offset is used as its absolute value, in the same way Data stores negative
     * rows.
     */
    public void drawimage(float top) {
        if (top < 0) {
            top = -top;
        }

        // The selection is refreshed while painting, at zoom 1 or when none exists yet, and is
        // otherwise kept. For example, top 600, zoom 2 and height 1000 select rows 300 to 800.
        if (!ispaint && zoom == 1 || ispaint || select == null)
            select = data.select((int) (top / zoom), (int) ((height + top) / zoom));
    }

    /**
     * Frees the cache; initcanvas must run again before the next draw.
     */
    public void destory() {
        if (cachebBitmap != null) {
            cachebBitmap.recycle();
            cachebBitmap = null;
        }

    }
}
