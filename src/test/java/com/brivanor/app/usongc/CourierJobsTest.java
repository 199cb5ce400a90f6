/*
 * Robolectric tests of the courier's screens against the stub server's seed, using the Screens
 * helpers plus local helpers for lists. Rows are found from a visible text by walking up to the
 * enclosing AbsListView. Paging is driven by selecting the last row until the count reaches a
 * target. Buttons without ids are reached by their integer tags. Results are checked in state
 * under its lock, and backTo resumes the screen beneath a finished one by hand.
 */
package com.brivanor.app.usongc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.AppClient.month;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.entity.YuanYuezhangdanListEntity;
import com.brivanor.app.usongc.wxapi.WXApiManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.State;

/** The courier's (配送员) screens, through the stub server's seed. */
public class CourierJobsTest extends Screens {

    private String pushId(int courier) {
        synchronized (state) {
            return state.courierById(courier).push_id;
        }
    }

    /** The newest delivery time of a customer, the first row of its history. */
    private String newestDelivery(int user) {
        String newest = "";
        synchronized (state) {
            // create_time strings compare in text order, which matches time order for this
            // yyyy-MM-dd HH:mm form; the result is empty if the customer has no log.
            for (State.DeliveryLog l : state.logs) if (l.user_id == user && l.create_time.compareTo(newest) > 0) newest = l.create_time;
        }
        return newest;
    }

    /** The list whose row shows this text. */
    private static AbsListView listOf(Activity activity, String text) {
        // The text must lie inside a list, since the walk goes up through parents until it reaches
        // an AbsListView.
        View row = waitForText(activity, text);
        while (!(row instanceof AbsListView)) row = (View) row.getParent();
        return (AbsListView) row;
    }

    /** The texts of the list row that shows this text, joined by '|'. */
    private static String rowOf(Activity activity, String text) {
        // The walk stops at the child whose parent is the list, which is the whole row, so every
        // text in that row is joined.
        View row = waitForText(activity, text);
        while (!(row.getParent() instanceof AbsListView)) row = (View) row.getParent();
        StringBuilder all = new StringBuilder();
        for (TextView view : texts(row)) all.append(view.getText()).append('|');
        return all.toString();
    }

    /** Scrolls to the last row, as a finger does, until the list has grown to rows. */
    private static void scrollUntil(final AbsListView list, final int rows) {
        idleFor(300);
        // Each round selects the last row so the list can ask for the next page, and it succeeds
        // only when the count equals rows exactly; an extra page appended makes the wait fail.
        waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            idleFor(50);
            return list.getCount() == rows && list.getLastVisiblePosition() == rows - 1;
        });
    }

    /** The screen beneath comes back to the front once the one above has finished. */
    private static void backTo(Activity activity) {
        // onResume is called directly through the instrumentation so the screen reloads as it
        // would on coming back to the front.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        idle();
    }

    /** The red dot drawn just after the button with this tag. */
    private static int dotBeside(Activity activity, int tag) {
        // The dot is the next sibling of the tagged button in the same parent, so this depends on
        // the order in which they were added.
        View button = activity.getWindow().getDecorView().findViewWithTag(tag);
        ViewGroup group = (ViewGroup) button.getParent();
        return group.getChildAt(group.indexOfChild(button) + 1).getVisibility();
    }

    /** Adds count older deliveries of courier 1 to this customer. */
    private void addLogs(int user, int count) {
        synchronized (state) {
            for (int i = 0; i < count; i++) {
                State.DeliveryLog l = new State.DeliveryLog();
                l.id = state.newId();
                l.user_id = user;
                l.courier_id = 1;
                l.price = "15.00";
                l.money = "0.00";
                l.create_time = month(4, "yyyy-MM") + "-10 09:00";
                state.logs.add(l);
            }
        }
    }

    /** Scrolls to the last row, then keeps scrolling there: the paging listener hears it thrice before any answer can come. */
    private static void keepScrollingAtTheEnd(AbsListView list) {
        idleFor(300);
        list.setSelection(list.getCount() - 1);
        idleFor(50);
        // The private mOnScrollListener field is read and called three times directly, faster than
        // any page answer can arrive, so the test checks that one page is asked for only once.
        AbsListView.OnScrollListener paging = ReflectionHelpers.getField(list, "mOnScrollListener");
        for (int i = 0; i < 3; i++) paging.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
    }

    /** The list reaches rows and, a while later, still has them. */
    private static void staysAt(AbsListView list, int rows) throws InterruptedException {
        waitFor(() -> list.getCount() >= rows);
        // The sleep gives a duplicate page request time to answer, and idle then runs its
        // callbacks so an extra page would show in the count.
        Thread.sleep(300);
        idle();
        assertEquals(rows, list.getCount());
    }

    private static void search(Activity home, String text) {
        EditText field = null;
        for (TextView view : texts(home.getWindow().getDecorView())) {
            // The search box is found by its hint among all texts; if none matches, field stays
            // null and the next call fails.
            if (view instanceof EditText && "搜索店名".contentEquals(view.getHint())) field = (EditText) view;
        }
        field.requestFocus();
        // Focus is set on the view and on the shadow activity, and IME_ACTION_SEARCH fires the
        // search as the keyboard's search key would.
        shadowOf(home).setCurrentFocus(field);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void customersByRoutePagedAndSearchedWithRedDotsAndThePushId() {
        synchronized (state) {
            // A stale push id is seeded, and signing in and opening home must clear it on the
            // server.
            state.courierById(1).push_id = "old-device";
        }
        signInCourier(1);
        final YuanHomeActivity home = open(YuanHomeActivity.class);
        final AbsListView list = listOf(home, "便民超市");
        // The first page holds 20 rows, and with the seed the dots beside tags 5001 and 5002 are
        // visible.
        assertEquals(20, list.getCount());
        waitFor(() -> "".equals(pushId(1)));
        assertEquals(View.VISIBLE, dotBeside(home, 5001));
        assertEquals(View.VISIBLE, dotBeside(home, 5002));

        // Tag 9002 narrows the list to a single customer, and tag 9001 brings back the 20-row
        // first page, which paging then grows to 23.
        tapTag(home, 9002);
        waitFor(() -> list.getCount() == 1 && find(home, "湖畔超市") != null);
        tapTag(home, 9001);
        waitFor(() -> list.getCount() == 20);
        scrollUntil(list, 23);
        assertNotNull(waitForText(home, "新开便利店"));

        // The search matches both a shop name and a phone number, each giving one row.
        search(home, "湖畔");
        waitFor(() -> list.getCount() == 1 && find(home, "湖畔超市") != null);
        search(home, "13900000032");
        waitFor(() -> list.getCount() == 1 && find(home, "山顶商店") != null);
    }

    @Test
    public void searchResultsGetNoRoutePageAppended() throws Exception {
        signInCourier(1);
        final YuanHomeActivity home = open(YuanHomeActivity.class);
        final AbsListView list = listOf(home, "便民超市");
        idleFor(300);
        search(home, "湖畔");
        waitForText(home, "湖畔超市");
        // After the search only one row is left; selecting it repeatedly would fire paging if
        // paging still applied, and staysAt checks that the count stays 1.
        for (int i = 0; i < 3; i++) {
            list.setSelection(0);
            idleFor(50);
        }
        staysAt(list, 1);
    }

    @Test
    public void deliveryIsRecordedAtPriceTimesQuantityAndAlertsTheCustomer() {
        signInCourier(1);
        YuanHomeActivity home = open(YuanHomeActivity.class);
        tapRow(home, "便民超市");
        // The popup is ready once the newest delivery time of customer 1 is shown.
        waitForText(home, newestDelivery(1));
        String popup = shown(home);
        assertTrue(popup, popup.contains("|手机：13900000001|") && popup.contains("|单价：15.00|")
                && popup.contains("|库存：10|") && popup.contains("|今日已配送|"));
        tapTag(home, 401);

        tapRow(home, "幸福小卖部");
        // Quantity 6 at that customer's unit price of 13.00 gives 78.00, which is stored as money
        // and later shown to the customer.
        typeBeside(home, "配送", "6");
        typeBeside(home, "回收：", "2");
        typeBeside(home, "备注", "放门口");
        tapTag(home, 6003);
        waitForText(home, "配送成功");
        synchronized (state) {
            State.DeliveryLog log = state.logs.get(state.logs.size() - 1);
            assertEquals(2, log.user_id);
            assertEquals("13.00|78.00|6|2|放门口", log.price + "|" + log.money + "|" + log.courier_val + "|" + log.recycle + "|" + log.remark);
        }

        // Customer 2 then sees that amount with the alert panel on their home screen.
        signInUser(2);
        HomeActivity customer = open(HomeActivity.class);
        waitForText(customer, "金额：78.00");
        assertEquals(View.VISIBLE, customer.findViewById(R.id.ll_home_alter).getVisibility());
    }

    @Test
    public void addedCustomerJoinsTheListAndTheCount() {
        signInCourier(1);
        YuanHomeActivity home = open(YuanHomeActivity.class);
        AbsListView list = listOf(home, "便民超市");
        tapTag(home, 5001);
        tapTag(home, 4002);
        final YuanTianjiaActivity add = next(home, YuanTianjiaActivity.class);
        // The add screen counts 25 customers before the save and 26 after it.
        waitForText(add, "目前拥有客户：25");
        typeBeside(add, "店名", "街角便利店");
        typeBeside(add, "手机号", "13900000099");
        typeBeside(add, "单价：", "14.50");
        typeBeside(add, "库存：", "3");
        typeBeside(add, "地址：", "云南省昆明市五华区街角路1号");
        tapTag(add, 6001);
        waitFor(add::isFinishing);

        backTo(home);
        // Back on home, the new customer appears once paging reaches 24 rows, one more than the 23
        // seen in the paging test.
        scrollUntil(list, 24);
        assertNotNull(waitForText(home, "街角便利店"));
        tapTag(home, 5001);
        tapTag(home, 4002);
        waitForText(next(home, YuanTianjiaActivity.class), "目前拥有客户：26");
    }

    @Test
    public void editedCustomerShowsTheChangeAndDeletedOneLeavesTheList() {
        signInCourier(1);
        final YuanHomeActivity home = open(YuanHomeActivity.class);
        tapRow(home, "平安超市");
        // Tag 6001 in the row's popup opens the edit screen, where the name and unit price are
        // changed and saved.
        tapTag(home, 6001);
        final YuanXiugaiActivity edit = next(home, YuanXiugaiActivity.class);
        typeBeside(edit, "店名", "平安超市二店");
        typeBeside(edit, "单价：", "12.50");
        tapTag(edit, 6001);
        waitFor(edit::isFinishing);
        backTo(home);
        waitForText(home, "平安超市二店");

        tapRow(home, "平安超市二店");
        assertTrue(shown(home).contains("|单价：12.50|"));
        tapTag(home, 6001);
        final YuanXiugaiActivity delete = next(home, YuanXiugaiActivity.class);
        // Tags 6002 then 802 delete the customer, who leaves the list and has courier_id 0 on the
        // server.
        tapTag(delete, 6002);
        tapTag(delete, 802);
        waitFor(delete::isFinishing);
        backTo(home);
        waitFor(() -> find(home, "平安超市二店") == null && find(home, "便民超市") != null);
        synchronized (state) {
            assertEquals(0, state.userById(6).courier_id);
        }
    }

    @Test
    public void deliveryLogPagesAndMonthlyBillsOpenTheirMonth() {
        signInCourier(1);
        YuanHomeActivity home = open(YuanHomeActivity.class);
        waitForText(home, "便民超市");
        tapTag(home, 5001);
        tapTag(home, 4001);
        final YuanZhangdanActivity bills = next(home, YuanZhangdanActivity.class);
        final AbsListView list = listOf(bills, "店名");
        // The log's first page has 21 rows, and paging grows it to 29.
        waitFor(() -> list.getCount() == 21);
        assertNotNull(find(bills, "便民超市"));
        scrollUntil(list, 29);

        // Tag 3002 switches the list to 4 monthly bills, and the previous month's row notes a
        // customer's cash request.
        tapTag(bills, 3002);
        assertTrue(rowOf(bills, month(1, "yyyy年MM月")).contains("有客户申请现金支付"));
        assertEquals(4, list.getCount());
        tapRow(bills, month(1, "yyyy年MM月"));
        YuanYuezhangdanActivity detail = next(bills, YuanYuezhangdanActivity.class);
        waitForText(detail, "便民超市");
    }

    @Test
    public void deliveryLogAsksOnePageAtATimeAndAgainForAFailedOne() throws Exception {
        // With 20 extra logs the total becomes 49 rows: 21 at first, 41 after a single page
        // despite three scroll events, then 49.
        addLogs(1, 20);
        signInCourier(1);
        final YuanZhangdanActivity bills = open(YuanZhangdanActivity.class);
        final AbsListView list = listOf(bills, "店名");
        waitFor(() -> list.getCount() == 21);
        keepScrollingAtTheEnd(list);
        staysAt(list, 41);

        String address = HttpAddress.ADDRESS;
        HttpAddress.ADDRESS = "http://127.0.0.1:1/";
        // While requests fail, scrolling at the end repeats until the network toast appears; with
        // the address restored, the failed page must be asked for again so the list completes at
        // 49.
        waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            idleFor(50);
            return bills.getString(R.string.qingjianchawangluo).equals(ShadowToast.getTextOfLatestToast());
        });
        HttpAddress.ADDRESS = address;
        scrollUntil(list, 49);
    }

    @Test
    public void monthSumsPerCustomerFiltersAndCashReceivedPaysTheBill() {
        signInCourier(1);
        final YuanYuezhangdanActivity detail = open(YuanYuezhangdanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YuanYuezhangdanActivity.class)
                        .putExtra("title", month(1, "yyyy年MM月")).putExtra("id", month(1, "yyyyMM")));
        // This customer's row for the month shows 180.00 unpaid, the same sum as on the customer's
        // own bill.
        assertTrue(rowOf(detail, "便民超市").contains("|180.00|未支付|"));
        assertEquals(14, listOf(detail, "便民超市").getCount());
        // Tag 6001 opens the filter, and tags 8002, 8003 and 8004 narrow the 14 rows to 1, 12 and
        // 1.
        tapTag(detail, 6001);
        tapTag(detail, 8002);
        assertTrue(rowOf(detail, "幸福小卖部").contains("已支付"));
        assertEquals(1, listOf(detail, "幸福小卖部").getCount());
        tapTag(detail, 6001);
        tapTag(detail, 8003);
        assertEquals(12, listOf(detail, "便民超市").getCount());
        tapTag(detail, 6001);
        tapTag(detail, 8004);
        final AbsListView list = listOf(detail, "阳光便利店");
        assertEquals(1, list.getCount());

        tapRow(detail, "阳光便利店");
        assertTrue(shown(detail).contains("|手机：13900000003|"));
        // Recording 28 received in cash sets that customer's bill to status 1, both on the server
        // and in the list's entity.
        typeBeside(detail, "实际收款:", "28");
        tapTag(detail, 1001);
        tapTag(detail, 602);
        waitFor(() -> {
            synchronized (state) {
                return state.bill(3, month(1, "yyyyMM")).status == 1;
            }
        });
        waitFor(() -> {
            // The adapter entity is read rather than the row text, finding the customer by name;
            // the result is false until the entry is there with status 1.
            for (int i = 0; i < list.getCount(); i++) {
                YuanYuezhangdanListEntity row = (YuanYuezhangdanListEntity) list.getItemAtPosition(i);
                if ("阳光便利店".equals(row.name)) return row.status == 1;
            }
            return false;
        });

        // The customer now sees that month as paid.
        signInUser(3);
        YueZhangdanListActivity customer = open(YueZhangdanListActivity.class);
        assertTrue(rowOf(customer, month(1, "yyyy年MM月")).contains("已支付"));
    }

    @Test
    public void shippingAPaidOrderLeavesItAwaitingReceipt() {
        signInCourier(1);
        YuanHomeActivity home = open(YuanHomeActivity.class);
        waitForText(home, "便民超市");
        tapTag(home, 5002);
        PeiSongOrderListActivity orders = next(home, PeiSongOrderListActivity.class);
        tapRow(orders, "便民超市");
        final PeiSongOrderDetailActivity detail = next(orders, PeiSongOrderDetailActivity.class);
        waitForText(detail, "订单号:S20240001");
        assertNotNull(find(detail, "订单号:P20240001"));
        tap(detail, "确认发货");
        // The dialog's negative button is the one that confirms shipping here, as the status
        // changes below show.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitForTextGone(detail, "订单号:S20240001");
        synchronized (state) {
            assertEquals(2, state.shop_orders.get(0).status);
            assertEquals(1, state.prize_orders.get(0).status);
        }
    }

    @Test
    public void deliveryRecordsOpenFromThePopupWithTheFirstRecordShown() {
        signInCourier(1);
        YuanHomeActivity home = open(YuanHomeActivity.class);
        tapRow(home, "便民超市");
        tapTag(home, 3001);
        YuanPeisongJiluActivity records = next(home, YuanPeisongJiluActivity.class);
        // The records screen opened from the popup shows the newest delivery first.
        waitForText(records, newestDelivery(1));
    }

    @Test
    public void deliveryRecordsAskOnePageAtATime() throws Exception {
        // 40 extra logs fill at least two more full pages, so a duplicated request would push the
        // count past 41.
        addLogs(1, 40);
        signInCourier(1);
        // Here the screen is opened with the customer's phone as an extra instead of from the
        // popup.
        YuanPeisongJiluActivity records = open(YuanPeisongJiluActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YuanPeisongJiluActivity.class).putExtra("phone", "13900000001"));
        final AbsListView list = listOf(records, newestDelivery(1));
        waitFor(() -> list.getCount() == 21);
        keepScrollingAtTheEnd(list);
        staysAt(list, 41);
    }

    @Test
    public void logoutClearsThePushIdAndTheLogin() {
        signInCourier(1);
        YuanHomeActivity home = open(YuanHomeActivity.class);
        // Sign-in clears the push id first; a new one is then planted so that the logout's clear
        // can be seen.
        waitFor(() -> "".equals(pushId(1)));
        synchronized (state) {
            state.courierById(1).push_id = "device-7";
        }
        tapTag(home, 5001);
        tapTag(home, 4003);
        tapTag(home, 902);
        waitFor(() -> "".equals(pushId(1)));
        // Logout removes the token from the user preferences and finishes home before login opens.
        assertFalse(home.getSharedPreferences("user", Context.MODE_PRIVATE).contains("token"));
        assertTrue(home.isFinishing());
        next(home, LoginActivity.class);
    }

    @Test
    public void wechatHelperAsksForWechatAndSendsNothing() {
        // A bare Activity is enough for WXApiManager; with no WeChat app installed, each of the
        // three calls shows the install toast, starts nothing and sends no broadcast.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WXApiManager.init(activity);
        int registered = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        assertFalse(WXApiManager.wxLogin());
        WXApiManager.wxShare("便民超市", "送水到家", "http://127.0.0.1/page/1.html");
        assertFalse(WXApiManager.wxPay("1900000109", "wx201410272009395522657a690389285100", "Sign=WXPay", "n0nce", "1412000000", "s1gn"));
        idle();
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(registered, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }

    @Test
    public void alternateScreensShowTheirContent() {
        signInUser(1);
        // 15 read logs are added so that the recycler fills a first page of 21 and grows to 27
        // once scrolled.
        synchronized (state) {
            for (int i = 0; i < 15; i++) {
                State.DeliveryLog l = new State.DeliveryLog();
                l.id = state.newId();
                l.user_id = 1;
                l.courier_id = 1;
                l.courier_val = 2;
                l.recycle = 1;
                l.price = "15.00";
                l.money = "30.00";
                l.create_time = month(4, "yyyy-MM") + "-10 09:00";
                l.is_read = 1;
                state.logs.add(l);
            }
        }
        Home3Activity home = open(Home3Activity.class);
        final RecyclerView list = home.findViewById(R.id.liv_home);
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        assertTrue(shown(home).contains("配送明细|配送|回收|单价|金额|时间|"));
        // A very large scrollBy reaches the end, which makes the list load the next page.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 27);

        ShangCheng2Activity shop = open(ShangCheng2Activity.class);
        assertTrue(shop.findViewById(R.id.indictor).isShown());
        // The alternate shop screen shows its indicator even while the pager has no pages.
        assertEquals(0, ((ViewPager) shop.findViewById(R.id.pager)).getAdapter().getCount());
    }
}
