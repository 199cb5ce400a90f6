/*
 * Button whose frame is set by chained hfSet calls that go through Frame, each laying the view out
 * at once so later calls see the new frame. hfCreate styles the text, fits the frame to it and
 * stores an int tag the listener can read with getTag(). Methods taking a double use fractions of
 * the parent's size, so the button must already have a parent; int methods take pixels.
 */
package dorvirix.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;

/**
 * 无默认背景、内边距和大写的按钮，创建时按文字大小调整帧；文字居中。
 */
public class HFButton extends Button {

    public HFButton(Context context) {
        super(context);
        setBackground(null);
        // Both the TextView and View minimums are zeroed so Frame.fit can shrink the button to its
        // text.
        setMinWidth(0);
        setMinHeight(0);
        setMinimumWidth(0);
        setMinimumHeight(0);
        setPadding(0, 0, 0, 0);
        setAllCaps(false);
    }

    public static HFButton hfCreate(Context context, CharSequence text, float size, int color, int tag, View.OnClickListener listener) {
        HFButton button = new HFButton(context);
        Frame.text(button, text, size, color);
        button.setTag(Integer.valueOf(tag));
        button.setOnClickListener(listener);
        // Must follow the text styling above, because the frame is measured from that text.
        Frame.fit(button);
        return button;
    }

    /** Bold or plain text; the frame is fitted to the text again around its centre. */
    public HFButton hfSetTextBold(boolean bold) {
        setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // A bold face is wider, so the frame is refitted; keeping the centre keeps a centred
        // button centred.
        Frame.fitKeepCenter(this);
        return this;
    }

    public HFButton hfSetSize(int width, int height) {
        Frame.size(this, width, height);
        return this;
    }

    public HFButton hfSetWidth(double width) {
        // Fraction of the parent's width: 0.5 in a 720px parent gives 360px; the height stays.
        Frame.size(this, Frame.pw(this, width), getHeight());
        return this;
    }

    public HFButton hfSetHeight(int height) {
        Frame.size(this, getWidth(), height);
        return this;
    }

    public HFButton hfSetX(int x) {
        Frame.x(this, x);
        return this;
    }

    public HFButton hfSetX(double x) {
        Frame.x(this, Frame.pw(this, x));
        return this;
    }

    public HFButton hfSetY(int y) {
        Frame.y(this, y);
        return this;
    }

    public HFButton hfSetRight(int right) {
        // Moves rather than resizes, so set the size first, since the current width decides the
        // left edge.
        Frame.x(this, right - getWidth());
        return this;
    }

    public HFButton hfSetRight(double right) {
        // For right 0.9 in a 720px parent with a 100px button, left is 648 - 100 = 548.
        Frame.x(this, Frame.pw(this, right) - getWidth());
        return this;
    }

    public HFButton hfSetBottom(int bottom) {
        Frame.y(this, bottom - getHeight());
        return this;
    }

    public HFButton hfSetBottom(double bottom) {
        Frame.y(this, Frame.ph(this, bottom) - getHeight());
        return this;
    }

    public HFButton hfSetCenterX(double centerX) {
        // For 0.5 in a 720px parent with a 200px button, left becomes 360 - 100 = 260.
        Frame.x(this, Frame.pw(this, centerX) - getWidth() / 2);
        return this;
    }

    public HFButton hfSetCenterY(int centerY) {
        Frame.y(this, centerY - getHeight() / 2);
        return this;
    }

    public HFButton hfSetCenterY(double centerY) {
        // Uses the current height, so the size must be set before centring.
        Frame.y(this, Frame.ph(this, centerY) - getHeight() / 2);
        return this;
    }

    public HFButton hfSetBackgroundColor(int color) {
        setBackgroundColor(color);
        return this;
    }

    public HFButton hfSetBorder(int radius, int fillColor) {
        // Replaces any earlier background, including one from hfSetBackgroundColor.
        setBackground(Frame.border(radius, fillColor));
        return this;
    }

    public HFButton hfSetBorder(int strokeWidth, int radius, int strokeColor) {
        setBackground(Frame.border(strokeWidth, radius, strokeColor));
        return this;
    }

    /**
     * Reads the current layout, which is up to date right after any hfSet call.
     */
    public int hfGetCenterX() {
        return getLeft() + getWidth() / 2;
    }
}
