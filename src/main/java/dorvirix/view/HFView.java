/*
 * A plain View used as a block of colour, with chainable frame setters that forward to Frame and
 * return the view. Int arguments pass straight through, while double arguments first go through
 * Frame.pw or Frame.ph. The single-axis size setters keep the other side at its current getWidth
 * or getHeight. Right, bottom and centre setters subtract the current size, so the size must be
 * set before them.
 */
package dorvirix.view;

import android.content.Context;
import android.view.View;

/**
 * 分割线、遮罩、红点等简单色块。
 */
public class HFView extends View {

    public HFView(Context context) {
        super(context);
    }

    public HFView hfSetSize(int width, int height) {
        Frame.size(this, width, height);
        return this;
    }

    public HFView hfSetSize(double width, double height) {
        Frame.size(this, Frame.pw(this, width), Frame.ph(this, height));
        return this;
    }

    public HFView hfSetWidth(double width) {
        // The current height is kept, and it is 0 until a size has been set or the view has been
        // laid out.
        Frame.size(this, Frame.pw(this, width), getHeight());
        return this;
    }

    public HFView hfSetHeight(int height) {
        Frame.size(this, getWidth(), height);
        return this;
    }

    public HFView hfSetX(int x) {
        Frame.x(this, x);
        return this;
    }

    public HFView hfSetY(int y) {
        Frame.y(this, y);
        return this;
    }

    public HFView hfSetRight(int right) {
        Frame.x(this, right - getWidth());
        return this;
    }

    public HFView hfSetBottom(int bottom) {
        Frame.y(this, bottom - getHeight());
        return this;
    }

    public HFView hfSetBottom(double bottom) {
        Frame.y(this, Frame.ph(this, bottom) - getHeight());
        return this;
    }

    public HFView hfSetCenterX(int centerX) {
        Frame.x(this, centerX - getWidth() / 2);
        return this;
    }

    public HFView hfSetCenterX(double centerX) {
        Frame.x(this, Frame.pw(this, centerX) - getWidth() / 2);
        return this;
    }

    public HFView hfSetCenterY(double centerY) {
        Frame.y(this, Frame.ph(this, centerY) - getHeight() / 2);
        return this;
    }

    public HFView hfSetBackgroundColor(int color) {
        setBackgroundColor(color);
        return this;
    }

    public HFView hfSetBorder(int radius, int fillColor) {
        setBackground(Frame.border(radius, fillColor));
        return this;
    }
}
