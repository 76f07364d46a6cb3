/*
 * Orders DrawPath objects by ascending Integer index.
 */
package com.joanzapata.pdfview;

import java.util.Comparator;

public class ComparatorList implements Comparator<DrawPath> {
    @Override
    public int compare(DrawPath d1, DrawPath d2) {
        return d1.getIndex().compareTo(d2.getIndex());
    }
}
