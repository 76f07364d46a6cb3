/*
 * Stores drawn strokes for lookup by vertical row, with undo and redo. Each stroke goes into low
 * at its top row and into high at its bottom row, both taken as offsety plus the stroke's min or
 * max y. select collects the strokes whose rows fall in a range, drops duplicates and sorts them
 * by index. deleteObject and restoreObject move the newest stroke between the dele and restore
 * stacks and clear or refill its two slots. init must have grown both lists past every row used,
 * because ArrayList.set throws for an index outside the list.
 */
package com.joanzapata.pdfview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;

public class Data {
    public ArrayList<DrawPath> high = new ArrayList<DrawPath>();
    public ArrayList<DrawPath> low = new ArrayList<DrawPath>();
    public Stack<DrawPath> dele = new Stack<DrawPath>();
    public Stack<DrawPath> restore = new Stack<DrawPath>();
    private ArrayList<DrawPath> datalist = null;

    /**
     * Pads both lists with nulls to i + 2000 entries when i exceeds the current size; for example,
     * sizes 0 and i 500 give 2500 entries, while i 2400 then changes nothing.
     */
    public void init(int i) {
        if (i > high.size()) {
            for (int j = high.size(); j < (i + 2000); j++) {
                low.add(null);
                high.add(null);
            }
        }
    }

    public void initstack() {
        dele.clear();
        restore.clear();
    }

    public void addObject(DrawPath draw) {
        // A negative top row is stored at its absolute value: -12.5 is cast to -12 and stored at
        // row 12.
        if (draw.getOffsety() + draw.getMiny() < 0) {
            low.set(-(int) (draw.getOffsety() + draw.getMiny()), draw);
        } else {
            System.out.println("ISPaint" + (draw.toString()) + "index" + ((int) (draw.getOffsety() + draw.getMiny())) + "Size" + low.size());
            // ArrayList.set(index, e) replaces the row in place, so the other rows keep their
            // positions.
            low.set((int) (draw.getOffsety() + draw.getMiny()), draw);
            System.out.println("ISPaintLOW" + low.toString());
        }
        // The bottom row is not mirrored, so offsety plus maxy must be zero or more; a stroke
        // landing on a row already used replaces the earlier one in that list, while dele keeps
        // both.
        high.set((int) (draw.getOffsety() + draw.getMaxy()), draw);
        dele.push(draw);
    }

    /**
     * Undo: pops the newest stroke, empties its two slots and keeps it on restore for a later
     * restoreObject.
     */
    public void deleteObject() {
        if (!dele.empty()) {
            DrawPath draw = dele.pop();
            int top = (int) (draw.getOffsety() + draw.getMiny());
            high.set((int) (draw.getOffsety() + draw.getMaxy()), null);
            low.set(top < 0 ? -top : top, null);
            restore.push(draw);
        }
    }

    /**
     * Redo: puts the last undone stroke back into both slots and onto dele.
     */
    public void restoreObject() {
        if (!restore.isEmpty()) {
            DrawPath draw = restore.pop();
            int top = (int) (draw.getOffsety() + draw.getMiny());
            high.set((int) (draw.getOffsety() + draw.getMaxy()), draw);
            low.set(top < 0 ? -top : top, draw);
            dele.push(draw);
        }
    }

    /**
     * Scans rows from top inclusive to bottom exclusive; bottom must not exceed the list size.
     */
    public ArrayList<DrawPath> select(int top, int bottom) {
        datalist = new ArrayList<DrawPath>();
        if (low != null && high != null && low.size() > 0) {
            DrawPath v;
            DrawPath k;
            for (int i = top; i < bottom; i++) {
                v = low.get(i);
                k = high.get(i);
                if (v != null)
                    datalist.add(v);
                if (k != null)
                    datalist.add(k);
            }
            removerepeat(datalist);
            Collections.sort(datalist, new ComparatorList());
        }
        System.out.println("ISPaintYYYYYYY" + datalist.toString());
        return datalist;
    }

    public void removerepeat(ArrayList<DrawPath> a) {
        DrawPath s;
        // For each entry, later entries with the same index are removed, so the first occurrence
        // is kept; counting j down lets removals happen without skipping entries.
        for (int i = 0; i < a.size(); i++) {
            s = a.get(i);
            for (int j = a.size() - 1; j > i; j--) {
                if (s.getIndex() == a.get(j).getIndex())
                    a.remove(j);
            }
        }
    }

    /**
     * Empties both slots for every row in the range; the undo and redo stacks are left as they
     * are.
     */
    public void clear(int top, int bottom) {
        DrawPath v, k;
        if (low != null && high != null) {
            for (int i = top; i < bottom; i++) {
                v = low.get(i);
                k = high.get(i);
                if (v != null)
                    low.set(i, null);
                if (k != null)
                    high.set(i, null);
            }
        }
    }

    /**
     * Empties lists and stacks; init must run again before addObject or select can use any row.
     */
    public void destory() {
        high.clear();
        low.clear();
        dele.clear();
        restore.clear();
    }
}
