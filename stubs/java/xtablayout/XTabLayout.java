// Stand-in for the bundled XTabLayout (xtablayout): hands on to the served TabLayout (android.support.design.widget).
package xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

public class XTabLayout extends TabLayout {

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
