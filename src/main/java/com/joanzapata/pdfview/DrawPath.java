/*
 * Holds one stroke: its Path and Paint, stroke width, mode, bounding box in path coordinates, the
 * offset that places it on the page, and an index used for ordering. Data files it by offsety plus
 * miny and offsety plus maxy, and ComparatorList sorts by index. DrawableView copies the path,
 * shifts it by the offset minus the current area's origin, and draws it with its own paint when
 * mode is 1, otherwise with an eraser. The width and height come from the bounding box.
 */
package com.joanzapata.pdfview;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;

public class DrawPath {
    private Paint pathpaint;
    private Path path;
    private float maxy;
    private float miny;
    /**
     * Compared by ComparatorList and by Data.removerepeat; it must be set before sorting, since
     * comparing a null Integer throws.
     */
    private Integer index;
    private float maxx;
    private float minx;
    private float offsetx;
    private float offsety;
    /**
     * In DrawableView, 1 draws with the stroke's paint and any other value erases.
     */
    private int mode;
    /**
     * Applied to the paint as its stroke width just before each redraw.
     */
    private int paintwidth;
    private Bitmap drawbitmap = null;


    public float getMinx() {
        return minx;
    }

    public int getPaintwidth() {
        return paintwidth;
    }

    public void setPaintwidth(int paintwidth) {
        this.paintwidth = paintwidth;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMinx(float minx) {
        this.minx = minx;
    }

    public float getMaxx() {
        return maxx;
    }

    public void setMaxx(float maxx) {
        this.maxx = maxx;
    }

    /**
     * Example: minx 10 and maxx 60 give 50.
     */
    public float getWidth() {
        return maxx - minx;
    }

    public float getHeight() {
        return maxy - miny;
    }

    public Paint getPaint() {
        return pathpaint;
    }

    public void setPaint(Paint pathpaint) {
        this.pathpaint = pathpaint;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public float getMaxy() {
        return maxy;
    }

    public void setMaxy(float maxy) {
        this.maxy = maxy;
    }

    public float getMiny() {
        return miny;
    }

    public void setMiny(float miny) {
        this.miny = miny;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setOffsetx(float offsetx) {
        this.offsetx = offsetx;
    }

    public void setOffsety(float offsety) {
        this.offsety = offsety;
    }

    public float getOffsetx() {
        return offsetx;
    }

    public float getOffsety() {
        return offsety;
    }

    /**
     * Includes the toString of the paint and the path; Data prints it to standard output.
     */
    @Override
    public String toString() {
        return "DrawPath [pathpaint=" + pathpaint + ", path=" + path
                + ", maxy=" + maxy + ", miny=" + miny + ", index=" + index
                + ", maxx=" + maxx + ", minx=" + minx + ", offsetx=" + offsetx
                + ", offsety=" + offsety + ", mode=" + mode
                + ", drawbitmap=" + drawbitmap
                + "]";
    }
}
