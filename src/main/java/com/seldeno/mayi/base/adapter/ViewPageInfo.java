/*
 * Immutable holder for one page: its title, drawable, tag, a flag, a class and a Bundle of
 * arguments, all set once in the constructor.
 */
package com.seldeno.mayi.base.adapter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

public final class ViewPageInfo {
    public final String title;
    public final Class<?> clss;
    public final Bundle args;
    public final  boolean isdriver;
    public final Drawable drawable;
    public final String tag;

    public ViewPageInfo(boolean _isdriver,String _title,Drawable _drawable,String _tag, Class<?> _class, Bundle _args) {
        isdriver=_isdriver;
        drawable=_drawable;
        title = _title;
        tag=_tag;
        clss = _class;
        args = _args;
    }
}
