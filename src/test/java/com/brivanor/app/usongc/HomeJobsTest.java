/*
 * Robolectric tests of the customer home screen against the stub server's shared state. One test
 * seeds fifteen delivery logs, then checks the first page, the summary row and the new-record
 * alert, pages further and reopens the screen. The other walks the bottom tabs and the double
 * back-press exit. Both sign a user in first and drive activities through the Screens helpers,
 * waiting on rows, texts or the stub state instead of fixed delays.
 */
package com.brivanor.app.usongc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.State;

/** The customer's home statement and the bottom tabs. */
public class HomeJobsTest extends Screens {

    @Test
    public void homeStatementPagesAndAlertMarksRead() {
        // Seeds are written under the state's lock, the same lock every later check takes. Ids run
        // 101 to 115 and dates run 2001-01-01 to 2001-01-15 at 09:00, all marked read, so the one
        // entry changed below is the only unread seed here.
        synchronized (state) {
            for (int day = 1; day <= 15; day++) {
                State.DeliveryLog log = new State.DeliveryLog();
                log.id = 100 + day;
                log.user_id = 1;
                log.courier_val = 2;
                log.price = "15.00";
                log.money = "30.00";
                log.create_time = String.format("2001-01-%02d 09:00", day);
                log.is_read = 1;
                state.logs.add(log);
            }
            state.logs.get(9).is_read = 0; // log 10: unread too, older than the alerted log 11
        }
        signInUser(1);
        HomeActivity home = open(HomeActivity.class);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.liv_home);
        waitForRows(list, 21);
        waitForText(home, "新的配送记录");
        assertTrue(shown(home).contains("配送：4|回收：3|单价：15.00|金额：60.00|"));

        // Confirming the alert hides its panel at once, but marking the alerted log read on the
        // stub server happens asynchronously, so the test polls the state instead of asserting
        // right away.
        tap(home, "确定");
        assertEquals(View.GONE, home.findViewById(R.id.ll_home_alter).getVisibility());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (state) {
                    for (State.DeliveryLog log : state.logs) if (log.id == 11) return log.is_read == 1;
                }
                return false;
            }
        });

        // A short scroll is settled by idle before the long one to the end; reaching the end loads
        // the next page, which grows the list from 21 to 27 rows.
        list.scrollBy(0, 400);
        idle();
        list.scrollBy(0, 100000);
        waitForRows(list, 27);

        // A fresh home screen keeps the alert panel hidden although an older log is still unread,
        // so the alert follows the log confirmed above and not any unread one.
        HomeActivity again = open(HomeActivity.class);
        waitForRows((RecyclerView) again.findViewById(R.id.liv_home), 21);
        assertEquals(View.GONE, again.findViewById(R.id.ll_home_alter).getVisibility());
    }

    /**
     * Answers the resource id the ImageView's drawable was created from, read through its
     * Robolectric shadow, so tab icons can be compared as resource ids.
     */
    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Sends a full back press, down then up, and idles so the activity has handled it before the
     * caller asserts.
     */
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void tabsSwitchShowTheRedDotAndBackTwiceLeaves() {
        signInUser(1);
        final HomeActivity home = open(HomeActivity.class);
        // The me tab switches to its red-dot icon only after its data arrives, so the test polls
        // instead of asserting once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return icon(home, R.id.img_menu_me) == R.mipmap.icon_me_red;
            }
        });
        // Switching tabs finishes the current screen and starts the next, so each step takes the
        // activity started by the previous one.
        press(home, "商城");
        assertTrue(home.isFinishing());
        ShangChengActivity shop = next(home, ShangChengActivity.class);
        press(shop, "购物车");
        ShopCarActivity cart = next(shop, ShopCarActivity.class);
        press(cart, "我的");
        final MineActivity mine = next(cart, MineActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // On the me screen itself the selected variant of the red-dot icon is expected.
                return icon(mine, R.id.img_menu_me) == R.mipmap.icon_sel_me_red;
            }
        });
        press(mine, "配送");
        HomeActivity again = next(mine, HomeActivity.class);

        // The first back press only toasts a hint and keeps the screen open; the second one
        // finishes it.
        back(again);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        back(again);
        assertTrue(again.isFinishing());
    }
}
