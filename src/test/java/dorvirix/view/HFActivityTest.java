/*
 * Checks HFActivity under Robolectric. A small subclass shows that UITools.init measures the
 * content area and calls back once, that the screen's handler delivers delayed messages to
 * handleMessage, and that topActivity follows the live screen. The login screen then shows where
 * the dp-based layout puts its views.
 */
package dorvirix.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.brivanor.app.usongc.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dorvirix.uitools.UITools;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HFActivityTest {

    /** Starts like the app's splash screen. */
    public static class SplashActivity extends HFActivity implements UITools.InitCallback {
        /**
         * Counts onInitCompleted calls; the test expects exactly one after setup.
         */
        int initCalls;
        final List<Integer> messages = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            UITools.init(this, 1920, 1080, 3, this);
        }

        @Override
        public void onInitCompleted() {
            initCalls++;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            messages.add(msg.what);
        }
    }

    @Test
    public void initMeasuresTheContentAreaAndTheHandlerForwardsMessages() {
        // UITools.screenWidth is static and outlives a test, so it is reset to 0 first; a value
        // left by an earlier test then cannot make the checks pass.
        UITools.screenWidth = 0;
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = controller.get();
        View content = activity.findViewById(android.R.id.content);
        assertEquals(1, activity.initCalls);
        assertEquals(content.getWidth() + "x" + content.getHeight(), UITools.screenWidth + "x" + UITools.screenHeight);
        assertEquals(UITools.screenWidth + "x" + UITools.screenHeight,
                activity.contentView.getWidth() + "x" + activity.contentView.getHeight());
        // dp(15) must equal a 24th of the measured width, so dp values scale with the content
        // width.
        assertEquals(UITools.screenWidth / 24, activity.dp(15));

        // Message 10, sent with a 200 ms delay, must arrive once 200 ms of looper time have
        // passed, and only once.
        activity.handler.sendEmptyMessageDelayed(10, 200);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Collections.singletonList(10), activity.messages);

        // topActivity must point at the resumed screen and become null once it is destroyed.
        assertSame(activity, HFActivity.topActivity);
        controller.pause().stop().destroy();
        assertNull(HFActivity.topActivity);
    }

    @Test
    public void loginScreenPlacesItsViewsWhereTheCodeAsks() {
        UITools.screenWidth = 0;
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        HFViewGroup content = activity.contentView;
        int w = UITools.screenWidth;

        // The children keep a fixed order: 0 is the title bar, 1 and 2 are the phone label and its
        // field, and 4 is the password label.
        View titleBar = content.getChildAt(0), phoneLabel = content.getChildAt(1), phone = content.getChildAt(2);
        View passwordLabel = content.getChildAt(4);
        assertEquals(w + "x" + activity.dp(44), titleBar.getWidth() + "x" + titleBar.getBottom());
        assertEquals(activity.dp(15), phoneLabel.getLeft());
        assertEquals(titleBar.getBottom() + activity.dp(47), phoneLabel.getTop());
        assertEquals(phoneLabel.getRight(), phone.getLeft());
        assertEquals(w - phoneLabel.getRight() - activity.dp(50), phone.getWidth());
        // Centers are compared within one pixel, because halving an odd height rounds down.
        assertEquals(phoneLabel.getTop() + phoneLabel.getHeight() / 2, phone.getTop() + phone.getHeight() / 2, 1);

        View login = content.findViewWithTag(6001);
        assertEquals(activity.dp(165) + "x" + activity.dp(50), login.getWidth() + "x" + login.getHeight());
        assertEquals(w / 2, login.getLeft() + login.getWidth() / 2, 1);
        assertEquals(passwordLabel.getBottom() + activity.dp(84), login.getTop());

        View forgot = content.findViewWithTag(7001), register = content.findViewWithTag(7002);
        // Tags 7001 and 7002 sit on either side of the middle: one ends at 45% of the width and
        // the other starts at 55%, dp(46) below the tag-6001 view. Tag 901 must end dp(30) above
        // the content's bottom.
        assertEquals(Math.round(0.45 * w), forgot.getRight());
        assertEquals(Math.round(0.55 * w), register.getLeft());
        assertEquals(login.getBottom() + activity.dp(46), register.getTop());
        assertEquals(content.getBottom() - activity.dp(30), content.findViewWithTag(901).getBottom());
    }
}
