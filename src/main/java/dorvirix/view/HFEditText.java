/*
 * EditText created with a text size in design units, a colour and an input type, then sized and
 * placed by chained hfSet calls through Frame. It is not fitted at creation, so it has no size
 * until hfSetSize runs.
 */
package dorvirix.view;

import android.content.Context;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * 输入框；调用处总会再设大小。
 */
public class HFEditText extends EditText {

    public HFEditText(Context context) {
        super(context);
    }

    public static HFEditText hfCreate(Context context, float size, int color, int inputType) {
        HFEditText edit = new HFEditText(context);
        // Design units to pixels: 16 on a 720px-wide screen gives 16 × 2 = 32px; it gives 0 while
        // UITools.screenWidth is still 0.
        edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * Frame.unit());
        edit.setTextColor(color);
        edit.setInputType(inputType);
        return edit;
    }

    public HFEditText hfSetHint(String hint) {
        setHint(hint);
        return this;
    }

    public HFEditText hfSetHintColor(int color) {
        setHintTextColor(color);
        return this;
    }

    public HFEditText hfSetSize(int width, int height) {
        Frame.size(this, width, height);
        return this;
    }

    public HFEditText hfSetX(int x) {
        Frame.x(this, x);
        return this;
    }

    public HFEditText hfSetCenterY(int centerY) {
        // Uses the current height, so call hfSetSize before centring.
        Frame.y(this, centerY - getHeight() / 2);
        return this;
    }

    public HFEditText hfSetCenterY(double centerY) {
        // Fraction of the parent's height minus half this field's height; the field needs a parent
        // first.
        Frame.y(this, Frame.ph(this, centerY) - getHeight() / 2);
        return this;
    }

    public HFEditText hfSetBackgroundColor(int color) {
        setBackgroundColor(color);
        return this;
    }
}
