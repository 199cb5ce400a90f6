/*
 * Draws a 44dp full-width title bar with a single-line title near its bottom and up to two image
 * buttons. The buttons share one click listener and carry distinct tags, so the listener can tell
 * them apart. All three constructors call initViews. The two XML-style constructors leave every
 * field at its default: no title, color 0 (transparent for background and text), and resource ids
 * of 0, which means no buttons are created.
 */
package com.brivanor.app.usongc.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import dorvirix.uitools.UITools;
import dorvirix.view.HFImageButton;
import dorvirix.view.HFTextView;
import dorvirix.view.HFViewGroup;

public class TitleBarView extends HFViewGroup {
    private int titleColor;
    private int backgroundColor;
    private int leftButtonResid;
    private int rightButtonResid;
    private OnClickListener onClickListener;
    private String title;
    public HFTextView lblTitle;
    public HFImageButton btnLeft, btnRight;
    /**
     * Tags passed with the shared listener so a click handler can tell the left button from the
     * right.
     */
    public static final int LEFT_BUTTON_TAG = 50001;
    public static final int RIGHT_BUTTON_TAG = 50002;

    public TitleBarView(Context context, String title, int titleColor, int backgroundColor, int leftButtonResid, int rightButtonResid, OnClickListener onClickListener) {
        super(context);
        this.title = title;
        this.titleColor = titleColor;
        this.backgroundColor = backgroundColor;
        this.leftButtonResid = leftButtonResid;
        this.rightButtonResid = rightButtonResid;
        this.onClickListener = onClickListener;
        initViews();
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        hfSetSize(UITools.screenWidth, dp(44));
        setBackgroundColor(backgroundColor);
        // The title's bottom sits 33dp down the 44dp bar, and its text is bottom-aligned inside
        // it.
        lblTitle = hfAddView(HFTextView.hfCreate(getContext(), title, 18, titleColor, true)).hfSetCenterX(0.5).hfSetBottom(dp(33)).hfSetGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lblTitle.setSingleLine(true);
        lblTitle.setEllipsize(TextUtils.TruncateAt.END);
        // With single-line and end ellipsis, titles longer than about nine ems are cut with "…".
        lblTitle.setMaxEms(9);
        // A button exists only for a positive resource id, so btnLeft or btnRight stays null
        // otherwise.
        if (leftButtonResid > 0) {
            btnLeft = hfAddView(HFImageButton.hfCreate(getContext(), leftButtonResid, LEFT_BUTTON_TAG, onClickListener));
            // The width is 1.3 times the height just set, and the button is vertically centered on
            // the title.
            btnLeft.hfSetHeight(0.6f).hfSetWidth((int) (btnLeft.getHeight() * 1.3)).hfSetX(dp(15)).hfSetCenterY(lblTitle.hfGetCenterY());
        }
        if (rightButtonResid > 0) {
            btnRight = hfAddView(HFImageButton.hfCreate(getContext(), rightButtonResid, RIGHT_BUTTON_TAG, onClickListener));
            btnRight.hfSetHeight(0.6f).hfSetWidth((int) (btnRight.getHeight() * 1.3)).hfSetRight(1.0).hfSetCenterY(lblTitle.hfGetCenterY());
        }
    }

    public void setTitle(String title) {
        lblTitle.setText(title);
    }
}
