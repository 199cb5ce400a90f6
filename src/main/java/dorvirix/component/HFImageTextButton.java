/*
 * Builds a clickable button with an image and a text label inside an inner content group. The two
 * are placed image-left, image-right or overlaid at a shared center, and the button is sized to
 * the content. createImage and createText add the children, and layout runs only once both exist.
 * Touch handling dims or swaps the image while the button is pressed, so both children must exist
 * before any touch arrives.
 */
package dorvirix.component;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import dorvirix.view.HFImageView;
import dorvirix.view.HFTextView;
import dorvirix.view.HFViewGroup;

/**
 * 包含文本与图片的按钮
 */
public class HFImageTextButton extends HFViewGroup {

    /**
     * Any other type value skips horizontal placement and leaves the content width unset.
     */
    public static final int IMAGE_LEFT = 0, IMAGE_RIGHT = 1, CENTER = 2;
    private int type;
    private int space;
    private HFViewGroup content;
    private HFImageView image;
    private HFTextView text;
    /**
     * An imageDown of 0, the default, means there is no pressed image.
     */
    private int imageNormal, imageDown;


    public HFImageTextButton(Context context,int type,int space,int tag,View.OnClickListener listener) {
        super(context);
        setClickable(true);
        setOnClickListener(listener);
        hfSetTag(tag);
        this.type = type;
        this.space = space;
        content = hfAddView(new HFViewGroup(context));
    }

    public HFImageTextButton createImage(int normal,int down) {
        imageNormal = normal;
        imageDown = down;
        image = content.hfAddView(HFImageView.hfCreate(getContext(),normal));
        onCreate();
        return this;
    }

    public HFImageTextButton createText(CharSequence s, float size, int color) {
        text = content.hfAddView(HFTextView.hfCreate(getContext(),s,size,color));
        onCreate();
        return this;
    }

    private void onCreate() {
        // Runs after each create call but waits until both children exist, so the two calls can
        // come in either order.
        if(text!=null&&image!=null) {
            int height = Math.max(image.getHeight(),text.getHeight());
            int width = Math.max(image.getWidth(),text.getWidth());
            content.hfSetHeight(height);
            image.hfSetCenterY(0.5);
            text.hfSetCenterY(0.5);
            // Example: a 40x40 image, 100x30 text and space 8 give content 148 wide and 40 tall,
            // with the text starting 8 past the image's right edge.
            if(type == IMAGE_LEFT) {
                content.hfSetWidth(image.getWidth()+text.getWidth()+space);
                text.hfSetX(image.getRight()+space);
            } else if(type == IMAGE_RIGHT) {
                content.hfSetWidth(image.getWidth()+text.getWidth()+space);
                image.hfSetX(text.getRight()+space);
            } else if(type == CENTER){
                // Both children are centered on the same point, so they overlap in a box as wide
                // as the wider one.
                content.hfSetWidth(width);
                image.hfSetCenterX(0.5);
                text.hfSetCenterX(0.5);
            }
            hfSetSize(content.getWidth(),content.getHeight());
        }
    }

    /**
     * 设置本身大小重新调整子容器为中心对齐
     * @return 支持链式调用的对象本身
     */
    public HFImageTextButton sizeAdd(int moreW,int moreH) {
        hfSetWidth(getWidth()+moreW);
        hfSetHeight(getHeight()+moreH);
        content.hfSetCenter(0.5,0.5);
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction()==MotionEvent.ACTION_DOWN) {
            // Without a pressed image, the image fades to half alpha instead.
            if(imageDown>0) image.setImageResource(imageDown);
            else image.setAlpha(0.5f);
            text.setAlpha(0.5f);
        } else if(event.getAction()==MotionEvent.ACTION_CANCEL||event.getAction()==MotionEvent.ACTION_UP) {
            // Both the alpha and the resource are reset because a press may have changed either
            // one.
            image.setAlpha(1f);
            image.setImageResource(imageNormal);
            text.setAlpha(1f);
        }
        return super.onTouchEvent(event);
    }
}
