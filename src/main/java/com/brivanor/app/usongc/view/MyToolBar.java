/*
 * Toolbar inside an AppBarLayout that inflates the tool_bar layout, which has a left button, a
 * right button and a title. set then supplies both icons and the title.
 */
package com.brivanor.app.usongc.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivanor.app.usongc.R;

public class MyToolBar extends AppBarLayout {
    private ImageButton ibtn_left, ibtn_right;
    private TextView tv_title;

    /**
     * Does not inflate the layout, so initView must be called before set.
     */
    public MyToolBar(Context context) {
        super(context);
    }

    /**
     * Inflation runs here, which covers the case where the view is built from XML.
     */
    public MyToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public void initView() {
        // Passing true attaches the inflated layout to this view, so v is this bar itself.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.tool_bar, this, true);
        ibtn_left = (ImageButton) v.findViewById(R.id.tool_ibtn_left);
        ibtn_right = (ImageButton) v.findViewById(R.id.tool_ibtn_right);
        tv_title = (TextView) v.findViewById(R.id.txt_title);

    }

    /**
     * A resource id of 0 hides that button, and setImageResource(0) leaves it with no image. set
     * only ever hides buttons and never makes one visible again.
     */
    public void set(int left, int right, String title) {
        if (right == 0) {
            ibtn_right.setVisibility(INVISIBLE);
        }
        if (left == 0) {
            ibtn_left.setVisibility(INVISIBLE);
        }

        ibtn_left.setImageResource(left);
        ibtn_right.setImageResource(right);
        tv_title.setText(title);

    }

}
