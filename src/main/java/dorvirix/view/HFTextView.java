/*
 * A TextView whose chainable setters place and size it through Frame, each returning the view
 * itself. The factory sets single-line mode, applies text, size and colour with Frame.text, then
 * calls Frame.fit; the hfSetText variants refit after each text change and differ in which edge
 * they hold. Right, bottom and centre setters subtract the current width or height, so the text
 * and size must be settled before the view is placed by them.
 */
package dorvirix.view;

import android.content.Context;
import android.widget.TextView;

/**
 * 文本：创建和 hfSetText* 时按文字大小调整帧。
 */
public class HFTextView extends TextView {

    public HFTextView(Context context) {
        super(context);
    }

    /** One line of text, sized to it at (0,0). */
    public static HFTextView hfCreate(Context context, CharSequence text, float size, int color) {
        return hfCreate(context, text, size, color, true);
    }

    public static HFTextView hfCreate(Context context, CharSequence text, float size, int color, boolean singleLine) {
        HFTextView view = new HFTextView(context);
        view.setSingleLine(singleLine);
        Frame.text(view, text, size, color);
        Frame.fit(view);
        return view;
    }

    /** Sets the text and sizes the frame to it (within maxWidth/maxLines), keeping left and top. */
    public HFTextView hfSetText(CharSequence text) {
        setText(text);
        Frame.fit(this);
        return this;
    }

    public HFTextView hfSetTextKeepCenter(String text) {
        setText(text);
        Frame.fitKeepCenter(this);
        return this;
    }

    public HFTextView hfSetTextKeepRight(String text) {
        // The right edge is read before setText because the refit can change the width; the left
        // is then moved so that the old right edge holds, e.g. right 300 with a new width of 80
        // gives x 220.
        int right = getRight();
        setText(text);
        Frame.fit(this);
        Frame.x(this, right - getWidth());
        return this;
    }

    public HFTextView hfSetGravity(int gravity) {
        setGravity(gravity);
        return this;
    }

    public HFTextView hfSetSize(int width, int height) {
        Frame.size(this, width, height);
        return this;
    }

    public HFTextView hfSetX(int x) {
        Frame.x(this, x);
        return this;
    }

    public HFTextView hfSetX(double x) {
        Frame.x(this, Frame.pw(this, x));
        return this;
    }

    public HFTextView hfSetY(int y) {
        Frame.y(this, y);
        return this;
    }

    public HFTextView hfSetRight(int right) {
        Frame.x(this, right - getWidth());
        return this;
    }

    public HFTextView hfSetBottom(int bottom) {
        Frame.y(this, bottom - getHeight());
        return this;
    }

    public HFTextView hfSetCenterX(double centerX) {
        // The width is halved with integer division after Frame.pw has converted centerX, so an
        // odd width of 41 puts the left edge 20 pixels before the centre.
        Frame.x(this, Frame.pw(this, centerX) - getWidth() / 2);
        return this;
    }

    public HFTextView hfSetCenterY(int centerY) {
        Frame.y(this, centerY - getHeight() / 2);
        return this;
    }

    public HFTextView hfSetCenterY(double centerY) {
        Frame.y(this, Frame.ph(this, centerY) - getHeight() / 2);
        return this;
    }

    public HFTextView hfSetBorder(int radius, int fillColor) {
        setBackground(Frame.border(radius, fillColor));
        return this;
    }

    public int hfGetCenterY() {
        return getTop() + getHeight() / 2;
    }
}
