/*
 * A TextView with no behavior of its own; its three constructors pass context, attributes and
 * default style straight to TextView, so layouts can inflate it like one.
 */
package com.seldeno.mayi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The message text of the app's dialogs.
 */
public class TweetTextView extends TextView {

    public TweetTextView(Context context) {
        super(context);
    }

    public TweetTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TweetTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
