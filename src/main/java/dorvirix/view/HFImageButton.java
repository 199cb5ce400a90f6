/*
 * Image button with no background or padding, created with an image resource, an int tag and a
 * click listener, and placed by chained hfSet calls through Frame. It is not fitted at creation,
 * so it has no size until hfSetSize or the width and height setters run; double arguments are
 * fractions of the parent's size.
 */
package dorvirix.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

/**
 * 无默认背景和内边距的图片按钮；调用处总会再设大小。
 */
public class HFImageButton extends ImageButton {

    public HFImageButton(Context context) {
        super(context);
        setBackground(null);
        setPadding(0, 0, 0, 0);
    }

    public static HFImageButton hfCreate(Context context, int resId, int tag, View.OnClickListener listener) {
        HFImageButton button = new HFImageButton(context);
        button.setImageResource(resId);
        button.setTag(Integer.valueOf(tag));
        button.setOnClickListener(listener);
        return button;
    }

    public HFImageButton hfSetSize(int width, int height) {
        Frame.size(this, width, height);
        return this;
    }

    public HFImageButton hfSetWidth(int width) {
        // Keeps the current height, which is 0 on a button not yet sized.
        Frame.size(this, width, getHeight());
        return this;
    }

    public HFImageButton hfSetHeight(double height) {
        // Fraction of the parent's height: 0.1 of a 1280px parent gives 128px.
        Frame.size(this, getWidth(), Frame.ph(this, height));
        return this;
    }

    public HFImageButton hfSetX(int x) {
        Frame.x(this, x);
        return this;
    }

    public HFImageButton hfSetY(int y) {
        Frame.y(this, y);
        return this;
    }

    public HFImageButton hfSetRight(int right) {
        // Uses the current width, so set the size before placing by the right edge.
        Frame.x(this, right - getWidth());
        return this;
    }

    public HFImageButton hfSetRight(double right) {
        // Fraction of the parent's width minus this button's width; the button needs a parent
        // first.
        Frame.x(this, Frame.pw(this, right) - getWidth());
        return this;
    }

    public HFImageButton hfSetBottom(int bottom) {
        Frame.y(this, bottom - getHeight());
        return this;
    }

    public HFImageButton hfSetCenterY(int centerY) {
        Frame.y(this, centerY - getHeight() / 2);
        return this;
    }
}
