/*
 * Runs a signed-in customer through the cart, Alipay and points endpoints of the stub server. The
 * customer logs in with the home pair before each test. Each later call is encrypted with the
 * key/IV pair of its screen, and ajax puts the token first. lastTradeNo reads the payment the
 * server recorded last, under the state's lock, so a test can send the notify for that payment.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static stubserver.AppClient.HOME_PAIR;

import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.result.CreateOrderResule;
import com.brivanor.app.usongc.http.result.CreatePrizeResult;
import com.brivanor.app.usongc.http.result.LoginResult;
import com.brivanor.app.usongc.http.result.MyJifenResult;
import com.brivanor.app.usongc.http.result.MyOrderResult;
import com.brivanor.app.usongc.http.result.PrizeInfoResult;
import com.brivanor.app.usongc.http.result.ShopCarResult;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;

/** The shop and points rules of the stub server, over HTTP with values encrypted by the app's AesUtils. */
public class ShopRulesTest {

	/**
	 * One key/IV pair per screen, as each call below uses it.
	 */
	static final String[] CART = {"AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER"}, CONFIRM = {"YOUR_AES_KEY_HERE", "YOUR_AES_IV_HERE"},
			MINE = {"AES_KEY_PLACEHOLDER", "2645153698456721"}, PRIZE = {"YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_"};

	String base, token;

	@Before
	public void login() throws Exception {
		base = StubServer.start();
		token = post("/app/home/ajax/UserLogin", HOME_PAIR, LoginResult.class, "phone", "13900000001", "password", "123456", "push_id", "").token;
	}

	String raw(String path, String[] pair, String... kv) {
		return AppClient.post(base + path, pair, kv);
	}

	<T> T post(String path, String[] pair, Class<T> type, String... kv) {
		return new Gson().fromJson(raw(path, pair, kv), type);
	}

	<T> T ajax(String method, String[] pair, Class<T> type, String... kv) {
		return post("/app/home/ajax/" + method, pair, type, AppClient.signed(token, kv));
	}

	String lastTradeNo() {
		synchronized (StubServer.state()) {
			return StubServer.state().payments.get(StubServer.state().payments.size() - 1).trade_no;
		}
	}

	@Test
	public void cartOrderIsPaidWhenAlipayNotifiesItsAmountOnceAndEarnsPoints() throws Exception {
		// select_id 12 alone is refused, while 12.14 is accepted and listed as 规格 10L 口味 含气; goods
		// 2 takes an empty select_id.
		assertEquals("请选择规格", ajax("AddTrolley", CART, HttpResult.class, "goods_id", "1", "select_id", "12", "num", "2").res);
		ajax("AddTrolley", CART, HttpResult.class, "goods_id", "1", "select_id", "12.14", "num", "2");
		ajax("AddTrolley", CART, HttpResult.class, "goods_id", "2", "select_id", "", "num", "2");
		ShopCarResult cart = ajax("TrolleyList", CART, ShopCarResult.class);
		assertEquals("规格 10L 口味 含气", cart.list.get(0).select_val);

		// The two cart rows become one order, their trolley ids joined by a comma.
		String id = ajax("CreateOrder", CART, CreateOrderResule.class, "type", "2",
				"trolley_val", cart.list.get(0).trolley_id + "," + cart.list.get(1).trolley_id).shop_order_id;
		raw("/app/home/alipay/create", CONFIRM, "token", token, "pay_type", "2", "shop_order_id", id, "location_id", "101", "remark", "");
		// Creating the payment already leaves three orders in the customer's list.
		assertEquals(3, ajax("ShopMyOrder", MINE, MyOrderResult.class, "page", "1").order_list.size());
		String[] notify = {"out_trade_no", lastTradeNo(), "trade_status", "TRADE_SUCCESS", "total_amount", "56.79"};
		// An amount one cent short is refused as JSON with 金额不符; notify[5] is the total_amount
		// value.
		assertEquals("金额不符", new Gson().fromJson(raw("/app/home/alipay/notify", HOME_PAIR, notify), HttpResult.class).res);
		notify[5] = "56.80";
		// A matching amount answers plain text success, and so does a repeat of the same notify.
		assertEquals("success", raw("/app/home/alipay/notify", HOME_PAIR, notify));
		assertEquals("success", raw("/app/home/alipay/notify", HOME_PAIR, notify));

		// The latest points record shows 56 earned (add_or_del 1) for the 56.80 order and the
		// balance reads 556; the cart is emptied and the order shows status 1.
		MyJifenResult points = ajax("UserInfoScore", MINE, MyJifenResult.class, "page", "1");
		assertEquals("556", points.score);
		assertEquals("56", points.score_list.get(0).num);
		assertEquals(1, points.score_list.get(0).add_or_del);
		assertEquals(0, ajax("TrolleyList", CART, ShopCarResult.class).list.size());
		MyOrderResult orders = ajax("ShopMyOrder", MINE, MyOrderResult.class, "page", "1");
		assertEquals("56.80", orders.order_list.get(0).total_money);
		assertEquals(1, orders.order_list.get(0).status);
	}

	@Test
	public void prizeOrderSpendsItsPointsOnRedeemAndNoMore() throws Exception {
		// Two of prize 1 with spec 42 are ordered under the prize pair, then redeemed under the
		// home pair.
		String id = ajax("CreatePrizeOrder", PRIZE, CreatePrizeResult.class, "prize_id", "1", "select_id", "42", "num", "2").prize_order_id;
		ajax("PayPrizeOrder", HOME_PAIR, HttpResult.class, "prize_order_id", id, "location_id", "101", "remark", "");
		assertEquals("订单已兑换", ajax("PayPrizeOrder", HOME_PAIR, HttpResult.class, "prize_order_id", id, "location_id", "101", "remark", "").res);

		MyJifenResult points = ajax("UserInfoScore", MINE, MyJifenResult.class, "page", "1");
		// The redeem is recorded as 420 points spent, with add_or_del 2.
		assertEquals("420", points.score_list.get(0).num);
		assertEquals(2, points.score_list.get(0).add_or_del);
		// Prize 2 shows is_buy 0, and ordering it is refused for too few points.
		PrizeInfoResult umbrella = ajax("PrizeGoodsDetail", PRIZE, PrizeInfoResult.class, "prize_id", "2");
		assertEquals(0, umbrella.prize_info.is_buy);
		assertEquals("积分不足", ajax("CreatePrizeOrder", PRIZE, HttpResult.class, "prize_id", "2", "select_id", "", "num", "1").res);
	}
}
