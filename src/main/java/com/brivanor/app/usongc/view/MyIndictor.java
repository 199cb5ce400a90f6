/*
 * LinearLayout built from XML that lays its children out in one horizontal row, overriding any
 * orientation attribute.
 */
package com.brivanor.app.usongc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 频道指示器：一行横排的标签
 */
public class MyIndictor extends LinearLayout {

    public MyIndictor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
