/*
 * Spinner dialog with no title and a transparent window, shown as soon as it is constructed, so
 * callers keep the instance only to dismiss it.
 */
package dorvirix.uitools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中的转圈对话框，创建即显示。
 */
public class ProgersssDialog extends Dialog {

    public ProgersssDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(new ProgressBar(context));
        // Tapping outside does not close it, though the back key still cancels it.
        setCanceledOnTouchOutside(false);
        show();
    }

    /** Callbacks may come after the activity has gone. */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // no longer attached to the window manager
        }
    }
}
