/*
 * Image view created at its drawable's own size and then placed by chained hfSet calls through
 * Frame, which lays it out at once. Double arguments are fractions of the parent's width or
 * height, so the view needs a parent before those calls.
 */
package dorvirix.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片，创建时取图片本身的大小。
 */
public class HFImageView extends ImageView {

    public HFImageView(Context context) {
        super(context);
    }

    public static HFImageView hfCreate(Context context, int resId) {
        HFImageView image = new HFImageView(context);
        image.setImageResource(resId);
        // Measured without limits, the frame takes the drawable's intrinsic size, so a 48×48 image
        // gets a 48×48 frame.
        Frame.fit(image);
        return image;
    }

    public HFImageView hfSetSize(int width, int height) {
        // Resizing keeps left and top, so a centred image needs its centre set again afterwards.
        Frame.size(this, width, height);
        return this;
    }

    public HFImageView hfSetX(int x) {
        Frame.x(this, x);
        return this;
    }

    public HFImageView hfSetY(int y) {
        Frame.y(this, y);
        return this;
    }

    public HFImageView hfSetRight(int right) {
        Frame.x(this, right - getWidth());
        return this;
    }

    public HFImageView hfSetRight(double right) {
        Frame.x(this, Frame.pw(this, right) - getWidth());
        return this;
    }

    public HFImageView hfSetCenterX(double centerX) {
        // Subtracts half the current width, so set the size before centring.
        Frame.x(this, Frame.pw(this, centerX) - getWidth() / 2);
        return this;
    }

    public HFImageView hfSetCenterY(int centerY) {
        Frame.y(this, centerY - getHeight() / 2);
        return this;
    }

    public HFImageView hfSetCenterY(double centerY) {
        Frame.y(this, Frame.ph(this, centerY) - getHeight() / 2);
        return this;
    }
}
