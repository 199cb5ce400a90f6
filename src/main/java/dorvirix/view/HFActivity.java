/*
 * Base for screens built in code: onCreate puts an HFViewGroup sized to the stored screen size in
 * as the content, and subclasses add their views to contentView after calling super. It tracks the
 * foreground instance in topActivity and routes messages sent to handler on the main thread to
 * handleMessage.
 */
package dorvirix.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;

import dorvirix.tools.Utils;
import dorvirix.uitools.UITools;

/**
 * 代码布局的界面：contentView 占满内容区 (UITools.screenWidth × screenHeight)。
 */
public class HFActivity extends Activity {

    /** The activity in the foreground, or null. */
    public static HFActivity topActivity;

    /**
     * Created in onCreate, so subclasses can use it only after super.onCreate returns.
     */
    protected HFViewGroup contentView;

    /** Main-looper handler that hands every message to handleMessage(Message). */
    protected Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning true marks every message handled; subclasses override handleMessage rather
            // than replace the handler.
            HFActivity.this.handleMessage(msg);
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here as well as in onResume so the screen counts as topmost while it is still being
        // created.
        topActivity = this;
        // Must come before setContentView below, since Android rejects window features once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (UITools.screenWidth == 0) {
            // Not through UITools.init (e.g. restored straight into this screen): the display.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // The display size can differ from the content area that UITools.init would have
            // measured.
            UITools.screenWidth = metrics.widthPixels;
            UITools.screenHeight = metrics.heightPixels;
        }
        contentView = new HFViewGroup(this);
        contentView.hfSetSize(UITools.screenWidth, UITools.screenHeight);
        setContentView(contentView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        topActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only when no other screen has become topmost since.
        if (topActivity == this) topActivity = null;
    }

    public void handleMessage(Message msg) {
    }

    /** Design units (1/360 of the screen width) to pixels. */
    public int dp(float value) {
        return HFViewGroup.dp(value);
    }

    public void print(Object value) {
        Utils.print(value);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
