/*
 * An absolute-layout container. Each child is measured exactly at its LayoutParams size, or at its
 * current size when that is negative, and is laid out again at its own current left and top, so
 * children are placed only by moving their frames. The group's own size follows an EXACTLY spec
 * from its parent, otherwise its LayoutParams, otherwise its current size. An outline from the
 * three-argument hfSetBorder is kept in a field and painted after the children.
 */
package dorvirix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 绝对布局容器：每个子控件停在自己的帧上 (int = 像素, double = 父容器的比例)。
 */
public class HFViewGroup extends ViewGroup {

    /** The 3-argument border, drawn over the children. */
    private Drawable outline;

    public HFViewGroup(Context context) {
        super(context);
    }

    public HFViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HFViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Design units (1/360 of the screen width) to pixels. */
    public static int dp(float value) {
        // Scales by Frame.unit() and rounds to the nearest pixel; if Frame.unit() returns 3.0,
        // dp(1.5) is round(4.5) = 5.
        return Math.round(value * Frame.unit());
    }

    public <T extends View> T hfAddView(T child) {
        addView(child);
        return child;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // MATCH_PARENT and WRAP_CONTENT are negative, so for them the child keeps the size it
            // was last laid out with, which is 0 for a child not yet laid out.
            int w = lp.width >= 0 ? lp.width : child.getWidth();
            int h = lp.height >= 0 ? lp.height : child.getHeight();
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        // Exactly what the parent asks (activity content, list row width), otherwise the own frame.
        LayoutParams own = getLayoutParams();
        // own is null before the group has been given LayoutParams, and the -1 then falls through
        // to the current size.
        setMeasuredDimension(frameSize(widthMeasureSpec, own == null ? -1 : own.width, getWidth()),
                frameSize(heightMeasureSpec, own == null ? -1 : own.height, getHeight()));
    }

    private static int frameSize(int spec, int lpSize, int current) {
        // Only EXACTLY is honoured; under AT_MOST or UNSPECIFIED the spec size is ignored, so a
        // frame width of 200 stays 200 even in a 100-pixel AT_MOST spec.
        if (MeasureSpec.getMode(spec) == MeasureSpec.EXACTLY) return MeasureSpec.getSize(spec);
        return lpSize >= 0 ? lpSize : current;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is laid out again at its own current left and top with its measured size,
            // so a child moved by setting its frame keeps that place.
            child.layout(child.getLeft(), child.getTop(),
                    child.getLeft() + child.getMeasuredWidth(), child.getTop() + child.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first so the outline paints over them, and its bounds are reset
        // on every draw so it follows size changes.
        super.dispatchDraw(canvas);
        if (outline != null) {
            outline.setBounds(0, 0, getWidth(), getHeight());
            outline.draw(canvas);
        }
    }

    public HFViewGroup hfSetSize(int width, int height) {
        Frame.size(this, width, height);
        return this;
    }

    public HFViewGroup hfSetSize(double width, double height) {
        Frame.size(this, Frame.pw(this, width), Frame.ph(this, height));
        return this;
    }

    public HFViewGroup hfSetWidth(int width) {
        Frame.size(this, width, getHeight());
        return this;
    }

    public HFViewGroup hfSetHeight(int height) {
        Frame.size(this, getWidth(), height);
        return this;
    }

    public HFViewGroup hfSetY(int y) {
        Frame.y(this, y);
        return this;
    }

    public HFViewGroup hfSetRight(double right) {
        Frame.x(this, Frame.pw(this, right) - getWidth());
        return this;
    }

    public HFViewGroup hfSetBottom(int bottom) {
        Frame.y(this, bottom - getHeight());
        return this;
    }

    public HFViewGroup hfSetCenterX(double centerX) {
        Frame.x(this, Frame.pw(this, centerX) - getWidth() / 2);
        return this;
    }

    public HFViewGroup hfSetCenter(double centerX, double centerY) {
        Frame.set(this, Frame.pw(this, centerX) - getWidth() / 2, Frame.ph(this, centerY) - getHeight() / 2,
                getWidth(), getHeight());
        return this;
    }

    public HFViewGroup hfSetBackgroundColor(int color) {
        setBackgroundColor(color);
        return this;
    }

    /** Rounded background of one colour. */
    public HFViewGroup hfSetBorder(int radius, int fillColor) {
        setBackground(Frame.border(radius, fillColor));
        return this;
    }

    /** Rounded outline, drawn over the children so that a filled child does not hide it. */
    public HFViewGroup hfSetBorder(int strokeWidth, int radius, int strokeColor) {
        // invalidate is needed because the outline is painted only in dispatchDraw, and storing
        // the field alone does not schedule a redraw.
        outline = Frame.border(strokeWidth, radius, strokeColor);
        invalidate();
        return this;
    }

    public HFViewGroup hfSetTag(int tag) {
        setTag(Integer.valueOf(tag));
        return this;
    }
}
