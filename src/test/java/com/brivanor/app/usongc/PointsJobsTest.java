/*
 * Drives the points screens against the stub server's seeded data: the ledger rows, redeeming a
 * prize with a chosen spec and quantity, confirming receipt of prize orders from the list and from
 * the detail page, the ranking, and two refused redemptions. Each test signs a user in, opens a
 * screen, waits for a known text, then checks the screen's texts in order or reads the stub state
 * under its lock. Two helpers create a prize order directly over HTTP and open its confirm page,
 * so a test can change the state between ordering and paying.
 */
package com.brivanor.app.usongc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.brivanor.app.usongc.http.HttpAddress;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Points: the ledger, the points shop and its orders, and the ranking. */
public class PointsJobsTest extends Screens {

    @Test
    public void ledgerShowsTheScoreAndTheEarnedAndSpentRows() {
        signInUser(1);
        MyJifenActivity ledger = open(MyJifenActivity.class);
        waitForText(ledger, "兑换 雨伞");
        // Time fields vary, so each one is matched by [^|]* instead of fixed text; the score shown
        // is 500, followed by four ledger rows.
        assertTrue(shown(ledger).matches(".*当前积分\\|500\\|去兑换\\|\\+200积分\\|购物赠送积分\\|[^|]*\\|-200积分\\|兑换 保温杯\\|"
                + "[^|]*\\|-100积分\\|兑换 雨伞\\|[^|]*\\|\\+600积分\\|购物赠送积分\\|[^|]*\\|"));
    }

    @Test
    public void prizeIsRedeemedWithSpecQuantityAndAddressForPoints() {
        signInUser(1);
        JifenShangchengActivity shop = open(JifenShangchengActivity.class);
        waitForText(shop, "保温杯");
        assertTrue(shown(shop).contains("保温杯|市场参考价:49||200|积分|雨伞|市场参考价:29||100|积分|电饭煲|市场参考价:299||2000|积分|"));
        press(shop, "保温杯");
        JFSCDetailActivity prize = next(shop, JFSCDetailActivity.class);
        waitForText(prize, "市场参考价：49元");
        prize.findViewById(R.id.ll_guige).performClick();
        TextView redeem = (TextView) prize.findViewById(R.id.tv_bottom_goumai);
        // Two taps on plus raise the quantity beyond what 500 points cover, and picking red still
        // leaves the button reading insufficient points; one minus and the blue spec then bring it
        // within reach.
        tap(prize, "＋");
        tap(prize, "＋");
        assertEquals("积分不足", redeem.getText().toString());
        press(prize, "红色");
        assertEquals("积分不足", redeem.getText().toString());
        tap(prize, "－");
        press(prize, "蓝色");
        assertTrue(shown(prize).contains("规格| 颜色 蓝色|"));
        // Blue costs 210.0 each, and 210.0 times 2 gives the 420.0 total checked on the confirm
        // page.
        assertTrue(shown(prize).contains("210.0|积分|颜色|红色|蓝色|数量|－|2|＋|立即兑换|"));

        redeem.performClick();
        waitFor(startedFrom(prize));
        ConfirmPrizeActivity confirm = next(prize, ConfirmPrizeActivity.class);
        waitForText(confirm, "云南省昆明市五华区人民路1号");
        assertTrue(shown(confirm).contains("保温杯|颜色 蓝色|"));
        assertEquals("420.0", ((TextView) confirm.findViewById(R.id.tv_total)).getText().toString());
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitFor(startedFrom(confirm));
        PaySuccessActivity success = next(confirm, PaySuccessActivity.class);
        waitForText(success, "实付款:420");
        assertTrue(shown(success).contains("手机号:13900000001|收货地址:云南省昆明市五华区人民路1号|"));
        synchronized (state) {
            // 500 points less the 420 spent leaves 80.
            assertEquals(80, state.userById(1).score);
        }
    }

    @Test
    public void prizeOrdersListReceiptCompletesAShippedOneAndTheDetailShowsIt() {
        signInUser(1);
        final JifenOrderActivity orders = open(JifenOrderActivity.class);
        waitForText(orders, "待收货");
        // Only P20240002 is awaiting receipt in the seed, so the single confirm button on the list
        // belongs to it.
        assertTrue(shown(orders).matches(".*P20240003\\|交易完成\\|.*P20240002\\|待收货\\|保温杯\\|颜色 红色\\|积分 200\\|.*P20240001\\|发货中\\|.*"));
        tap(orders, "确认收货");
        waitForTextGone(orders, "待收货");
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        synchronized (state) {
            // Index 1 holds P20240002, and status 3 is the state that both the list and the detail
            // page show as completed after receipt.
            assertEquals(3, state.prize_orders.get(1).status);
        }

        tapRow(orders, "订单号:P20240002");
        OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        waitForText(detail, "交易完成");
        assertTrue(shown(detail).contains("便民超市|13900000001|云南省昆明市五华区人民路1号|订单号：|P20240002||保温杯|颜色 红色|200|×|1|共1件商品 |200|"));

        // Setting P20240001 (index 0) to status 2 makes it await receipt, so its detail page
        // offers the confirm button too.
        synchronized (state) {
            state.prize_orders.get(0).status = 2;
        }
        tapRow(orders, "订单号:P20240001");
        detail = next(orders, OrderDetailActivity.class);
        waitForText(detail, "待收货");
        tap(detail, "确认收货");
        waitForText(detail, "交易完成");
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        synchronized (state) {
            assertEquals(3, state.prize_orders.get(0).status);
        }
    }

    @Test
    public void rankingShowsTheFirstInTheHeaderThenTheOthersWithTheirPlaces() {
        signInUser(1);
        RankActivity rank = open(RankActivity.class);
        waitForText(rank, "新华便利");
        // First place goes in the header; the two 700-point users keep this order, and of the
        // remaining rows only the fourth and fifth carry a place number in the text.
        assertTrue(shown(rank).startsWith("积分榜|第1名|新华便利|700积分|春城便利|700积分|便民超市|500积分|4|康乐超市|500积分|5|友谊便利店|500积分|"));
    }

    /** The signed-in customer asks for one prize, as the prize page does; answers the new prize order's id. */
    private static String prizeOrder(int userId, String prizeId) {
        // An empty select_id and num 1 order a single item without a spec; the answer's
        // prize_order_id is the key the confirm page loads by.
        String answer = post(HttpAddress.ADDRESS + "CreatePrizeOrder", "token", "user-" + userId, "prize_id", prizeId, "select_id", "", "num", "1");
        return new Gson().fromJson(answer, JsonObject.class).get("prize_order_id").getAsString();
    }

    private static ConfirmPrizeActivity confirm(String prizeOrderId) {
        // Opens the confirm page the way the prize page does, passing the order id in the "id"
        // extra.
        return open(ConfirmPrizeActivity.class, new Intent(RuntimeEnvironment.getApplication(), ConfirmPrizeActivity.class).putExtra("id", prizeOrderId));
    }

    @Test
    public void redeemIsRefusedWithoutAnAddressOrEnoughPointsAndSpendsNothing() {
        synchronized (state) {
            // 300 points cover the 100-point prize 2 from the shop list, so only the missing
            // address can stop this redemption.
            state.userById(51).score = 300;
        }
        signInUser(51);
        String withoutAddress = prizeOrder(51, "2");
        ConfirmPrizeActivity first = confirm(withoutAddress);
        waitForText(first, "雨伞");
        first.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());
        // The server refuses the same payment by itself when called directly with no location, not
        // only the page.
        assertTrue(post(HttpAddress.ADDRESS + "PayPrizeOrder", "token", "user-51", "prize_order_id", withoutAddress,
                "location_id", "", "remark", "").contains("请添加收货地址"));

        signInUser(1);
        ConfirmPrizeActivity second = confirm(prizeOrder(1, "2"));
        // Points drop to 50 after the order exists but before it is paid, below the 100 needed, so
        // the refusal has to come at payment time.
        synchronized (state) {
            state.userById(1).score = 50;
        }
        waitForText(second, "云南省昆明市五华区人民路1号");
        second.findViewById(R.id.tv_confirm).performClick();
        waitForToast("积分不足");
        // Nothing was spent: both scores are unchanged, the ledger still has its four seeded
        // entries, and the two orders made here, after the three seeded ones, are still at status
        // 0.
        synchronized (state) {
            assertEquals(300, state.userById(51).score);
            assertEquals(50, state.userById(1).score);
            assertEquals(4, state.score_logs.size());
            assertEquals(0, state.prize_orders.get(3).status + state.prize_orders.get(4).status);
        }
    }
}
