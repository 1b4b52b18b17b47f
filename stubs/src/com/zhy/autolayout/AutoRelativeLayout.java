/*
 * Stand-in for com.zhy.autolayout.AutoRelativeLayout (AutoLayout), written from this project's
 * callers: a RelativeLayout that layouts can name. Without a design size (see AutoUtils) it lays
 * out exactly like RelativeLayout.
 */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context) {
        super(context);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
