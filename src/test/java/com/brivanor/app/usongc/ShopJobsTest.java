/*
 * Drives the customer's shopping screens end to end against the StubServer state that Screens
 * reseeds before each test. A test signs a customer in, opens a screen, taps by text, tag or row,
 * waits for the server's answers, and then checks both what the screen shows and what the server
 * state now holds. Tests that need particular cart rows, stock or order states write them into
 * state under its lock before the screen opens, so the first load already sees them. A screen
 * started by a tap is not run unless the test opens it with next; otherwise the test only reads
 * the started Intent.
 */
package com.brivanor.app.usongc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.State;

/** The shop, search, recommend list, goods detail, cart and the confirm-and-pay screen. */
public class ShopJobsTest extends Screens {

    /**
     * Takes the next started Intent off the screen's queue, so a second call sees the one after it
     * and gets null when nothing more was started; an Intent taken here is no longer there for
     * next().
     */
    private static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** How many rows the list's own adapter holds (header and footer left out). */
    private static int rows(ListView list) {
        // The cast throws ClassCastException when the ListView has no header or footer, because
        // only then does it wrap its adapter in a HeaderViewListAdapter.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Polls through waitFor, so the test fails after the ten-second limit unless the count reaches
     * exactly this number; a page that overshoots fails as well.
     */
    private static void waitForRows(final ListView list, final int count) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == count;
            }
        });
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Assumes the Banner's first child is its ViewPager and counts that pager adapter's pages.
     */
    private static int bannerPages(Activity activity, int id) {
        return ((ViewPager) ((Banner) activity.findViewById(id)).getChildAt(0)).getAdapter().getCount();
    }

    /** Waits until the first goods cell under the list's header shows this name. */
    private static void waitForFirst(final ListView list, final String name) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Child 0 is the list's header, so child 1 is the first goods cell; this reads
                // laid-out children, not adapter positions.
                return name.equals(text(list.getChildAt(1), R.id.tv_shangcheng_name1));
            }
        });
    }

    /**
     * The first load must give ten goods rows and three banner pages. Tapping a channel tile
     * starts a screen with id "1", and tapping a recommend tile passes its title; both starts are
     * only inspected and never opened.
     */
    @Test
    public void shopShowsBannersChannelsTilesSortAndPages() {
        signInUser(1);
        ShangChengActivity shop = open(ShangChengActivity.class);
        ListView all = (ListView) shop.findViewById(R.id.liv_shangcheng);
        waitForRows(all, 10);
        assertEquals(3, bannerPages(shop, R.id.banner_head));
        press(shop, "家庭用水");
        assertEquals("1", started(shop).getStringExtra("id"));
        press(shop, "粮油特惠");
        assertEquals("粮油特惠", started(shop).getStringExtra("title"));

        // Selecting the last position, letting the main thread run, then selecting it again brings
        // the list to its end and makes it load the next page: the count must grow from 10 to
        // exactly 13.
        all.setSelection(all.getCount() - 1);
        idle();
        all.setSelection(all.getCount() - 1);
        waitForRows(all, 13);

        // The channel tab shows its own list, liv_shangcheng2, with four goods. The two sort taps
        // must reorder it so that the top cell changes between the highest and the lowest price.
        press(shop, "粮油");
        ListView channel = (ListView) shop.findViewById(R.id.liv_shangcheng2);
        waitForRows(channel, 4);
        tap(shop, "价格最高");
        waitForFirst(channel, "小米2kg");
        tap(shop, "价格最低");
        waitForFirst(channel, "玉米油5L");
    }

    @Test
    public void shopWithOneRecommendShowsItsGoods() {
        // With the recommend at index 1 gone, the shop must still list ten goods and show three
        // banner pages, so the screen has to cope with a single recommend group.
        synchronized (state) {
            state.recommends.remove(1);
        }
        signInUser(1);
        ShangChengActivity shop = open(ShangChengActivity.class);
        waitForRows((ListView) shop.findViewById(R.id.liv_shangcheng), 10);
        assertEquals(3, bannerPages(shop, R.id.banner_head));
    }

    @Test
    public void searchShowsHotWordsAndHistoryAndOpensAResult() {
        // Seeds, before any screen opens, the search history that the screen reads as JSON from
        // the "his" preferences, holding one earlier term.
        RuntimeEnvironment.getApplication().getSharedPreferences("his", Context.MODE_PRIVATE).edit()
                .putString("his", "{\"his_list\":[\"饼干\"]}").commit();
        signInUser(1);
        ShangChengActivity shop = open(ShangChengActivity.class);
        waitForText(shop, "搜索商品");
        press(shop, "搜索商品");
        SearchActivity search = next(shop, SearchActivity.class);
        waitForText(search, "山泉水");
        // The hot words come from the server, and the history section shows the seeded term right
        // after its header and clear button.
        assertTrue(shown(search).contains("|历史搜索|清空|饼干|"));

        ((TextView) search.findViewById(R.id.edt_search)).setText("水");
        tap(search, "搜索");
        ListView results = (ListView) search.findViewById(R.id.liv_search);
        // The adapter is read directly here rather than through rows(), so any header or footer
        // the list has counts towards the eight.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.getAdapter().getCount() == 8;
            }
        });
        assertEquals("柠檬水", text(results.getChildAt(0), R.id.tv_name));
        tapRow(search, "柠檬水");
        assertEquals("8", next(search, ShangpinDetailActivity.class).getIntent().getStringExtra("id"));
        ((TextView) search.findViewById(R.id.edt_search)).setText("");
        // Clearing the field brings the history back with the searched term ahead of the seeded
        // one, so a search puts its term at the front.
        assertTrue(shown(search).contains("|清空|水|饼干|"));
    }

    @Test
    public void recommendListShowsTheGroupAndOpensAGoods() {
        signInUser(1);
        ShangChengActivity shop = open(ShangChengActivity.class);
        // The recommend tile opens RecommendActivity, whose RecyclerView must hold the five goods
        // of that group and show the group's name; tapping a goods row opens its detail with id
        // "12".
        press(shop, "粮油特惠");
        RecommendActivity recommend = next(shop, RecommendActivity.class);
        waitForRows((RecyclerView) recommend.findViewById(R.id.liv_recommend), 5);
        assertTrue(shown(recommend).contains("粮油特惠"));
        press(recommend, "面粉5kg");
        assertEquals("12", next(recommend, ShangpinDetailActivity.class).getIntent().getStringExtra("id"));
    }

    /**
     * Orders are appended, so the last entry is the one created by the most recent buy or
     * checkout; the lock keeps the read in step with the server's threads.
     */
    private State.ShopOrder lastOrder() {
        synchronized (state) {
            return state.shop_orders.get(state.shop_orders.size() - 1);
        }
    }

    @Test
    public void goodsDetailPricesTheSpecAndAddsToCartOrBuys() {
        signInUser(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShangpinDetailActivity.class).putExtra("id", "1");
        ShangpinDetailActivity detail = open(ShangpinDetailActivity.class, intent);
        waitForText(detail, "山泉水5L");
        assertEquals(2, bannerPages(detail, R.id.banner));
        // Goods 1 must show two banner pages and a starting price of 7.5 before any spec is
        // chosen.
        assertEquals("7.5", text(detail.getWindow().getDecorView(), R.id.tv_price));

        // Opening the spec panel and choosing both specs reprices it to 16.5, and ＋ raises the
        // count to 2. The panel's confirm button must create exactly one cart row with select_id
        // "12.14" and num 2.
        tap(detail, "加入购物车");
        press(detail, "10L");
        press(detail, "含气");
        assertEquals("16.5", text(detail.getWindow().getDecorView(), R.id.tv_pop_price));
        tap(detail, "＋");
        detail.findViewById(R.id.tv_bottom_jiaru).performClick();
        waitForToast("加入购物车成功");
        synchronized (state) {
            assertEquals(1, state.trolleys.size());
            assertEquals("12.14", state.trolleys.get(0).select_id);
            assertEquals(2, state.trolleys.get(0).num);
        }

        // Buying from the same panel creates an order on the server before the confirm screen
        // starts. The order's id travels as the "id" extra, and its total is 2 × 16.5 = 33.0,
        // which holds only if the panel keeps its choices and count after the cart add.
        tap(detail, "立即购买");
        detail.findViewById(R.id.tv_bottom_goumai).performClick();
        waitFor(startedFrom(detail));
        ConfirmActivity confirm = next(detail, ConfirmActivity.class);
        assertEquals(String.valueOf(lastOrder().shop_order_id), confirm.getIntent().getStringExtra("id"));
        assertEquals(33.0, lastOrder().total_money, 0);
    }

    @Test
    public void goodsDetailBottomButtonsBeforeTheDetailArrivesOpenTheSpecPanel() {
        signInUser(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShangpinDetailActivity.class).putExtra("id", "1");
        ShangpinDetailActivity detail;
        // Opening the screen and clicking both bottom buttons while the state lock is held puts
        // the clicks ahead of any server answer that needs that lock. The spec panel rl_detail
        // must be visible anyway, and the goods name appears once the lock is released.
        synchronized (state) {
            detail = open(ShangpinDetailActivity.class, intent);
            detail.findViewById(R.id.tv_bottom_jiaru).performClick();
            detail.findViewById(R.id.tv_bottom_goumai).performClick();
        }
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_detail).getVisibility());
        waitForText(detail, "山泉水5L");
    }

    /**
     * The caller must hold the state lock, since this calls newId and appends to trolleys without
     * taking it. Each row belongs to user 1, the customer these cart tests sign in.
     */
    private int cartRow(int goodsId, String selectId, int num) {
        State.Trolley row = new State.Trolley();
        row.trolley_id = state.newId();
        row.user_id = 1;
        row.goods_id = goodsId;
        row.select_id = selectId;
        row.num = num;
        state.trolleys.add(row);
        return row.trolley_id;
    }

    /**
     * Returns 0 when no row has this id, so a deleted row reads as 0 rather than failing.
     */
    private int num(int trolleyId) {
        synchronized (state) {
            for (State.Trolley row : state.trolleys) if (row.trolley_id == trolleyId) return row.num;
        }
        return 0;
    }

    /** Taps a view of the cart's row at this position. */
    private static void tapCartRow(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // position must be on screen. An id of 0 taps the whole row, which checks or unchecks it.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        idle();
    }

    @Test
    public void cartChangesRowsOnTheServerTotalsDeletesAndChecksOut() {
        final int water, rice, chips;
        synchronized (state) {
            water = cartRow(2, "", 1);
            rice = cartRow(9, "22", 2);
            chips = cartRow(22, "", 3);
        }
        signInUser(1);
        final ShopCarActivity cart = open(ShopCarActivity.class);
        final RecyclerView list = (RecyclerView) cart.findViewById(R.id.liv_car);
        waitForRows(list, 3);
        assertTrue(shown(cart).contains("东北大米10kg|规格 25kg|¥|101.0|－|2|＋|"));

        // Worked figures: row 0 (water) goes from 1 to 2 and shows 23.8, 11.9 each; row 1 (rice,
        // 101.0 for 2) drops to 1 and shows 50.5; row 2 (chips) is set to 5 through the edit
        // dialog and shows 20.0. Each change must reach the server rows checked just below.
        tapCartRow(list, 0, R.id.tv_plus);
        waitForText(cart, "23.8");
        tapCartRow(list, 1, R.id.tv_del);
        waitForText(cart, "50.5");
        tapCartRow(list, 2, R.id.tv_num);
        ((TextView) cart.findViewById(R.id.edt_edit)).setText("5");
        tap(cart, "确定");
        waitForText(cart, "20.0");
        assertEquals(2, num(water));
        assertEquals(1, num(rice));
        assertEquals(5, num(chips));

        // The total counts only checked rows. Checking row 0 gives 23.8; the select-all image
        // checks all three, 23.8 + 50.5 + 20.0 = 94.3; unchecking row 0 leaves 50.5 + 20.0 = 70.5.
        View bottom = cart.findViewById(R.id.ll_shop_car_bottom);
        tapCartRow(list, 0, 0);
        assertEquals("23.8", text(bottom, R.id.tv_total));
        cart.findViewById(R.id.img_total).performClick();
        idle();
        assertEquals("94.3", text(bottom, R.id.tv_total));
        tapCartRow(list, 0, 0);
        assertEquals("70.5", text(bottom, R.id.tv_total));

        // In edit mode, delete removes the checked rows, rice and chips, both on screen and in the
        // server's trolleys, and leaves water. Paying with water checked then creates an order
        // whose source_trolley_ids is water's row id and whose total is 23.8.
        tap(cart, "编辑");
        tap(cart, "删除");
        waitForRows(list, 1);
        synchronized (state) {
            assertEquals(1, state.trolleys.size());
        }
        tap(cart, "完成");
        tapCartRow(list, 0, 0);
        tap(cart, "支付");
        waitFor(startedFrom(cart));
        assertEquals(String.valueOf(lastOrder().shop_order_id), next(cart, ConfirmActivity.class).getIntent().getStringExtra("id"));
        assertEquals(String.valueOf(water), lastOrder().source_trolley_ids);
        assertEquals(23.8, lastOrder().total_money, 0);
    }

    /** A seed order of the customer, made unpaid again as CreateOrder leaves it. */
    private State.ShopOrder unpaidOrder(int orderId, int userId) {
        synchronized (state) {
            // Seed orders are found by position, so order id n must sit at index n − 1. The order
            // is changed in place, and the returned object stays shared with the server state.
            State.ShopOrder order = state.shop_orders.get(orderId - 1);
            order.user_id = userId;
            order.status = 0;
            return order;
        }
    }

    private ConfirmActivity openConfirm(State.ShopOrder order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmActivity.class)
                .putExtra("id", String.valueOf(order.shop_order_id));
        ConfirmActivity confirm = open(ConfirmActivity.class, intent);
        // Waiting for the first line's goods name makes sure the order has loaded before the test
        // reads or taps anything.
        waitForText(confirm, order.lines.get(0).name);
        return confirm;
    }

    @Test
    public void confirmShowsTheOrderAndNeitherPayProviderPaysHere() {
        // Customer 51 has no address, so the screen offers to add one, and submitting stops at a
        // toast; no payment is recorded, because the first payment checked later is the Alipay
        // one.
        signInUser(51);
        ConfirmActivity noAddress = openConfirm(unpaidOrder(2, 51));
        waitForText(noAddress, "+ 添加收货地址");
        tap(noAddress, "提交订单");
        assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());

        signInUser(1);
        final State.ShopOrder order = unpaidOrder(1, 1);
        final ConfirmActivity confirm = openConfirm(order);
        assertTrue(shown(confirm).contains("便民超市|13900000001|云南省昆明市五华区人民路1号|"));
        assertTrue(shown(confirm).contains("|合计：|34.3|提交订单|"));
        ((TextView) confirm.findViewById(R.id.edt_liuyan)).setText("放门口");
        // Submitting with a remark and choosing Alipay records a payment with provider "alipay"
        // and saves the remark. The payment reports failure, and the order stays at status 0.
        tap(confirm, "提交订单");
        press(confirm, "支付宝支付");
        waitForToast("支付失败");
        synchronized (state) {
            assertEquals("alipay", state.payments.get(0).provider);
            assertEquals("放门口", order.remark);
            assertEquals(0, order.status);
        }

        tap(confirm, "提交订单");
        press(confirm, "微信支付");
        // The WeChat path gives no toast to wait on, so the test waits for the second payment
        // record. It then lets a further second of main-thread time pass to show that no screen
        // was started and the order is still unpaid.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (state) {
                    return state.payments.size() == 2;
                }
            }
        });
        idleFor(1000);
        assertNull(started(confirm));
        synchronized (state) {
            assertEquals("wxpay", state.payments.get(1).provider);
            assertEquals(0, order.status);
        }
    }

    @Test
    public void cartQuantitiesStayWithinOneAndTheStockAndOrdersCheckTheStockAgain() {
        // Goods 6 sits in the cart at quantity 2. ＋ is refused for stock and 0 is refused as below
        // 1, each with a toast, and the server row keeps 2.
        final int water;
        synchronized (state) {
            water = cartRow(6, "", 2);
        }
        signInUser(1);
        final ShopCarActivity cart = open(ShopCarActivity.class);
        RecyclerView list = (RecyclerView) cart.findViewById(R.id.liv_car);
        waitForRows(list, 1);
        tapCartRow(list, 0, R.id.tv_plus);
        waitForToast("库存不足");
        tapCartRow(list, 0, R.id.tv_num);
        ((TextView) cart.findViewById(R.id.edt_edit)).setText("0");
        tap(cart, "确定");
        waitForToast("数量不能少于1");
        assertEquals(2, num(water));

        synchronized (state) {
            // Dropping the stock to 1 after the cart has loaded leaves the screen's check behind.
            // Paying must then be refused with a toast naming the goods, and no confirm screen
            // starts.
            for (State.Goods goods : state.goods) if (goods.goods_id == 6) goods.stock = 1;
        }
        tapCartRow(list, 0, 0);
        tap(cart, "支付");
        waitForToast("桶装山泉水库存不足");
        assertNull(started(cart));
    }
}
