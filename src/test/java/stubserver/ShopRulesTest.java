package stubserver;

import static org.junit.Assert.assertEquals;

import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.result.ALiPayResult;
import com.brivanor.app.usongc.http.result.CreateOrderResule;
import com.brivanor.app.usongc.http.result.CreatePrizeResult;
import com.brivanor.app.usongc.http.result.LoginResult;
import com.brivanor.app.usongc.http.result.MyJifenResult;
import com.brivanor.app.usongc.http.result.MyOrderResult;
import com.brivanor.app.usongc.http.result.OrderConfirmResult;
import com.brivanor.app.usongc.http.result.PrizeConfirmResult;
import com.brivanor.app.usongc.http.result.PrizeInfoResult;
import com.brivanor.app.usongc.http.result.ShangChengResult;
import com.brivanor.app.usongc.http.result.ShopCarResult;
import com.brivanor.app.usongc.http.result.WXPayResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** The shop and points rules of the stub server, over HTTP with values encrypted by the app's AesUtils. */
public class ShopRulesTest {

	static final String[] CART = {"AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER"}, CONFIRM = {"YOUR_AES_KEY_HERE", "YOUR_AES_IV_HERE"},
			MINE = {"AES_KEY_PLACEHOLDER", "2645153698456721"}, MALL = {"YOUR_AES_KEY_16B", "YOUR_AES_IV_16BY"},
			PRIZE = {"YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_"}, P1 = {"AES_KEY_16_BYTES", "AES_IV__16_BYTES"};

	String base, token;

	@Before
	public void login() throws Exception {
		base = StubServer.start();
		token = post("/app/home/ajax/UserLogin", P1, LoginResult.class, "phone", "13900000001", "password", "123456", "push_id", "").token;
	}

	String raw(String path, String[] pair, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=')
					.append(URLEncoder.encode(AesUtils.encrypt(kv[i + 1], pair[0], pair[1]), "UTF-8"));
		}
		HttpURLConnection con = (HttpURLConnection) new URL(base + path).openConnection();
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = con.getOutputStream();
		out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		out.close();
		return new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	<T> T post(String path, String[] pair, Class<T> type, String... kv) throws Exception {
		return new Gson().fromJson(raw(path, pair, kv), type);
	}

	<T> T ajax(String method, String[] pair, Class<T> type, String... kv) throws Exception {
		String[] all = new String[kv.length + 2];
		all[0] = "token";
		all[1] = token;
		System.arraycopy(kv, 0, all, 2, kv.length);
		return post("/app/home/ajax/" + method, pair, type, all);
	}

	String lastTradeNo() {
		synchronized (StubServer.state()) {
			return StubServer.state().payments.get(StubServer.state().payments.size() - 1).trade_no;
		}
	}

	@Test
	public void cartOrderIsPricedWithOptionsAndQuantitiesAndEarnsPointsWhenAlipayNotifies() throws Exception {
		assertEquals("请选择规格", ajax("AddTrolley", CART, HttpResult.class, "goods_id", "1", "select_id", "12", "num", "2").res);
		ajax("AddTrolley", CART, HttpResult.class, "goods_id", "1", "select_id", "12.14", "num", "2");
		ajax("AddTrolley", CART, HttpResult.class, "goods_id", "2", "select_id", "", "num", "1");
		ShopCarResult cart = ajax("TrolleyList", CART, ShopCarResult.class);
		ajax("TrolleyAdd", CART, HttpResult.class, "trolley_id", cart.list.get(1).trolley_id, "num", "1");
		cart = ajax("TrolleyList", CART, ShopCarResult.class);
		assertEquals("规格 10L 口味 含气", cart.list.get(0).select_val);
		assertEquals(16.5f, cart.list.get(0).price, 0);
		assertEquals(33f, cart.list.get(0).total_money, 0);
		assertEquals(23.8f, cart.list.get(1).total_money, 0);

		String id = ajax("CreateOrder", CART, CreateOrderResule.class, "type", "2",
				"trolley_val", cart.list.get(0).trolley_id + "," + cart.list.get(1).trolley_id).shop_order_id;
		assertEquals(56.8f, ajax("SuccessOrderCheck", CONFIRM, OrderConfirmResult.class, "shop_order_id", id).order_info.total_money, 0);
		ALiPayResult ali = post("/app/home/alipay/create", CONFIRM, ALiPayResult.class, "token", token, "pay_type", "2",
				"shop_order_id", id, "location_id", "101", "remark", "");
		assertEquals(1, ali.code);
		String trade = lastTradeNo();
		String[] notify = {"out_trade_no", trade, "trade_status", "TRADE_SUCCESS", "total_amount", "56.79"};
		assertEquals("金额不符", new Gson().fromJson(raw("/app/home/alipay/notify", P1, notify), HttpResult.class).res);
		notify[5] = "56.80";
		assertEquals("success", raw("/app/home/alipay/notify", P1, notify));
		assertEquals("success", raw("/app/home/alipay/notify", P1, notify));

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
	public void buyNowIsPaidOnlyWhenWechatNotifiesTheAmountInFen() throws Exception {
		String id = ajax("CreateOrder", CART, CreateOrderResule.class, "type", "1", "goods_id", "9", "select_id", "22", "num", "3").shop_order_id;
		WXPayResult wx = post("/app/home/wxpay/js_api_call", CONFIRM, WXPayResult.class, "token", token, "pay_type", "2",
				"shop_order_id", id, "location_id", "101", "remark", "");
		assertEquals("wx" + lastTradeNo(), wx.orderInfo.prepayid);
		assertEquals(3, ajax("ShopMyOrder", MINE, MyOrderResult.class, "page", "1").order_list.size());

		raw("/app/home/wxpay/notify", P1, "out_trade_no", lastTradeNo(), "result_code", "SUCCESS", "total_fee", "15150");
		MyOrderResult orders = ajax("ShopMyOrder", MINE, MyOrderResult.class, "page", "1");
		assertEquals("151.50", orders.order_list.get(0).total_money);
		assertEquals("50.50", orders.order_list.get(0).goods_list.get(0).money);
		assertEquals("651", ajax("UserInfoScore", MINE, MyJifenResult.class, "page", "1").score);
	}

	@Test
	public void prizeOrderSpendsItsPointsOnRedeemAndNoMore() throws Exception {
		String id = ajax("CreatePrizeOrder", PRIZE, CreatePrizeResult.class, "prize_id", "1", "select_id", "42", "num", "2").prize_order_id;
		assertEquals(420f, ajax("SuccessPrizeOrderCheck", P1, PrizeConfirmResult.class, "prize_order_id", id).order_info.total_score, 0);
		assertEquals(1, ajax("PayPrizeOrder", P1, HttpResult.class, "prize_order_id", id, "location_id", "101", "remark", "").code);
		assertEquals("订单已兑换", ajax("PayPrizeOrder", P1, HttpResult.class, "prize_order_id", id, "location_id", "101", "remark", "").res);

		MyJifenResult points = ajax("UserInfoScore", MINE, MyJifenResult.class, "page", "1");
		assertEquals("80", points.score);
		assertEquals("420", points.score_list.get(0).num);
		assertEquals(2, points.score_list.get(0).add_or_del);
		PrizeInfoResult umbrella = ajax("PrizeGoodsDetail", PRIZE, PrizeInfoResult.class, "prize_id", "2");
		assertEquals(0, umbrella.prize_info.is_buy);
		assertEquals("积分不足", ajax("CreatePrizeOrder", PRIZE, HttpResult.class, "prize_id", "2", "select_id", "", "num", "1").res);
	}

	@Test
	public void mallPagesTwentyGoodsInTheChosenOrder() throws Exception {
		ShangChengResult first = ajax("ShopHome", MALL, ShangChengResult.class, "classify_id", "", "page", "1", "sort", "3");
		assertEquals(20, first.goods_list.size());
		assertEquals("3.00", first.goods_list.get(0).price);
		assertEquals(6, ajax("ShopHome", MALL, ShangChengResult.class, "classify_id", "", "page", "2", "sort", "3").goods_list.size());
		assertEquals(8, ajax("ShopHome", MALL, ShangChengResult.class, "classify_id", "1", "page", "1", "sort", "0").goods_list.size());
	}
}
