package dorvirix.uitools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * 屏幕尺寸：screenWidth × screenHeight 是界面内容区的像素大小。
 */
public final class UITools {

    public static int screenWidth;
    public static int screenHeight;

    public interface InitCallback {
        void onInitCompleted();
    }

    private UITools() {
    }

    /**
     * Reads the size of the activity's content area once it has been laid out, then calls back on
     * the UI thread. The design (designWidth / scale = 360 units across) is what dp() assumes.
     */
    public static void init(Activity activity, int designHeight, int designWidth, int scale, final InitCallback callback) {
        final View content = activity.findViewById(android.R.id.content);
        content.post(new Runnable() {
            @Override
            public void run() {
                screenWidth = content.getWidth();
                screenHeight = content.getHeight();
                callback.onInitCompleted();
            }
        });
    }

    public static void showMessage(Context context, String message) {
        if (context != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
