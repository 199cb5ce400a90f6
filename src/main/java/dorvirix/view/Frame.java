package dorvirix.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dorvirix.uitools.UITools;

/**
 * 所有 HF 控件共用的帧操作。A frame is the view's left/top plus its layout params' width/height;
 * each change is laid out at once, so getRight()/getBottom() hold on the next line, attached or not.
 */
final class Frame {

    private Frame() {
    }

    static void set(View v, int left, int top, int width, int height) {
        int w = Math.max(0, width), h = Math.max(0, height);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null) {
            v.setLayoutParams(new ViewGroup.LayoutParams(w, h));
        } else {
            // Changed in place: a ListView's own params for a row keep following the frame.
            lp.width = w;
            lp.height = h;
        }
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(left, top, left + w, top + h);
        v.requestLayout();
    }

    static void x(View v, int left) {
        set(v, left, v.getTop(), v.getWidth(), v.getHeight());
    }

    static void y(View v, int top) {
        set(v, v.getLeft(), top, v.getWidth(), v.getHeight());
    }

    static void size(View v, int width, int height) {
        set(v, v.getLeft(), v.getTop(), width, height);
    }

    /** A fraction of the direct parent's current width / height, in pixels. */
    static int pw(View v, double f) {
        return (int) Math.round(f * ((View) v.getParent()).getWidth());
    }

    static int ph(View v, double f) {
        return (int) Math.round(f * ((View) v.getParent()).getHeight());
    }

    /** Sizes the view to its content (text, drawable) at its current left and top. */
    static void fit(View v) {
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        set(v, v.getLeft(), v.getTop(), v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /** Sizes the view to its content around its current centre. */
    static void fitKeepCenter(View v) {
        int cx = v.getLeft() + v.getWidth() / 2, cy = v.getTop() + v.getHeight() / 2;
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
        set(v, cx - w / 2, cy - h / 2, w, h);
    }

    /** Rounded fill; GradientDrawable clamps a radius over half the size to a pill or circle. */
    static GradientDrawable border(int radius, int fillColor) {
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(radius);
        d.setColor(fillColor);
        return d;
    }

    /** Rounded outline on a transparent fill; a width of 0 or less draws a 1px hairline. */
    static GradientDrawable border(int strokeWidth, int radius, int strokeColor) {
        GradientDrawable d = border(radius, Color.TRANSPARENT);
        d.setStroke(Math.max(1, strokeWidth), strokeColor);
        return d;
    }

    /** Text, colour and size; the size is in design units, like dp(). */
    static void text(TextView v, CharSequence text, float size, int color) {
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * unit());
        v.setTextColor(color);
        v.setText(text);
    }

    /** Design units to pixels: the design is 360 units wide. */
    static float unit() {
        return UITools.screenWidth / 360f;
    }
}
