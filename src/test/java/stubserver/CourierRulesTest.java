/*
 * Drives the courier endpoints of the stub server over HTTP as the app does, against the seed
 * data's customers, bills, deliveries and shop orders. Before each test the server is started and
 * two couriers log in. Every call then goes through post, which encrypts the values with the home
 * key/IV pair, puts the token first when one is given and parses the JSON answer with Gson into
 * the app's own result class. A few checks read the server's state directly while holding the
 * state object's lock.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static stubserver.AppClient.month;

import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.entity.YuanMingxiListEntity;
import com.brivanor.app.usongc.http.result.AddUserResult;
import com.brivanor.app.usongc.http.result.CheckUserCountResult;
import com.brivanor.app.usongc.http.result.LoginResult;
import com.brivanor.app.usongc.http.result.PeiSongOrderListResult;
import com.brivanor.app.usongc.http.result.YuanHomeResult;
import com.brivanor.app.usongc.http.result.YuanMingxiResult;
import com.brivanor.app.usongc.http.result.YuanYueXiangxiResult;
import com.brivanor.app.usongc.http.result.YuanZhangdanResult;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;

/** The courier rules of the stub server, over HTTP as the app sends them. */
public class CourierRulesTest {

	/**
	 * The server's base URL and the tokens of the first and second courier.
	 */
	String base, first, second;

	@Before
	public void login() throws Exception {
		base = StubServer.start();
		first = post(null, "CourierLogin", LoginResult.class, "username", "13800000001", "password", "123456", "push_id", "").token;
		second = post(null, "CourierLogin", LoginResult.class, "username", "13800000002", "password", "123456", "push_id", "").token;
	}

	/** POSTs the values encrypted with the courier home's pair, the token first when given. */
	<T> T post(String token, String method, Class<T> type, String... kv) {
		return new Gson().fromJson(AppClient.post(base + "/app/home/ajax/" + method, AppClient.HOME_PAIR, token == null ? kv : AppClient.signed(token, kv)), type);
	}

	String res(String token, String method, String... kv) {
		// Keeps only the message, for calls that are expected to be refused.
		return post(token, method, HttpResult.class, kv).res;
	}

	@Test
	public void aCourierReachesOnlyHisOwnCustomersBillsAndOrders() throws Exception {
		YuanHomeResult home = post(second, "CourierHome", YuanHomeResult.class, "page", "1", "circuit", "1");
		// The second courier sees one customer only, and neither flag is set for him.
		assertEquals("李师傅|老街杂货|1|0|0", home.name + "|" + home.user_list.get(0).name + "|" + home.user_list.size() + "|" + home.is_shop_order + "|" + home.is_cash);
		// A search for a name that is not among his customers answers code 800 instead of a list.
		assertEquals(800, post(second, "CourierHome", YuanHomeResult.class, "page", "1", "search", "便民").code);
		// Each call aimed at a customer outside his list is refused as if that customer, bill or
		// order did not exist, and he has no shop orders to list.
		assertEquals("客户不存在", res(second, "CourierAddOrder", "user_phone", "13900000001", "courier_val", "1", "recycle", "0", "remark", ""));
		assertEquals("客户不存在", res(second, "CourierCheckUserOrder", "user_phone", "13900000001", "page", "1"));
		assertEquals("客户不存在", res(second, "CourierEditUser", "user_id", "1", "edit_name", "x", "edit_phone", "13900000001",
				"edit_price", "1", "edit_location", "x", "edit_ku_num", "1"));
		assertEquals("账单不存在", res(second, "CourierSuccessPay", "bill_id", month(1, "yyyyMM"), "user_phone", "13900000003", "pay_money", "28"));
		assertEquals("订单不存在或已发货", res(second, "CourierShopOrderSuccess", "shop_order_id", "1", "type", "1"));
		assertEquals(0, post(second, "CourierShopOrder", PeiSongOrderListResult.class).list.size());
	}

	@Test
	public void deliveriesMoveStockAndReopenAPaidMonthWhichIsPaidOnce() throws Exception {
		String lastMonth = month(1, "yyyyMM"), thisMonth = month(0, "yyyyMM");
		YuanZhangdanResult months = post(first, "CourierLogMonth", YuanZhangdanResult.class);
		// Reads indexes 3, 2 and 1 of the month list; index 1 is the entry whose is_cash falls to
		// 0 once last month's bill is paid below.
		assertEquals("1|0|0|1|0|1", months.list.get(3).status + "|" + months.list.get(3).is_cash + "|" + months.list.get(2).status
				+ "|" + months.list.get(2).is_cash + "|" + months.list.get(1).status + "|" + months.list.get(1).is_cash);
		assertEquals("6", post(first, "CourierLogMonthDetail", YuanYueXiangxiResult.class, "bill_id", lastMonth).list.get(0).recycle);
		post(first, "CourierSuccessPay", HttpResult.class, "bill_id", lastMonth, "user_phone", "13900000003", "pay_money", "28");
		assertEquals("该账单已支付", res(first, "CourierSuccessPay", "bill_id", lastMonth, "user_phone", "13900000003", "pay_money", "28"));
		assertEquals(0, post(first, "CourierLogMonth", YuanZhangdanResult.class).list.get(1).is_cash);

		// This month's bill of 13900000002 is paid here, so that the delivery below can be seen to
		// reopen it: its status reads 0 afterwards.
		assertEquals(1, post(first, "CourierSuccessPay", HttpResult.class, "bill_id", thisMonth, "user_phone", "13900000002", "pay_money", "39").code);
		// An empty courier_val is refused with its own message.
		assertEquals("请输入配送数量", res(first, "CourierAddOrder", "user_phone", "13900000002", "courier_val", "", "recycle", "1", "remark", ""));
		post(first, "CourierAddOrder", HttpResult.class, "user_phone", "13900000002", "courier_val", "6", "recycle", "2", "remark", "");
		// The delivery of 6 with 2 taken back moves that customer's stock, which reads 15 at index
		// 1 of the list.
		assertEquals("15", post(first, "CourierHome", YuanHomeResult.class, "page", "1", "circuit", "1").user_list.get(1).ku_num);
		// Reads under the state's lock, so the check does not interleave with other code
		// synchronized on the same object.
		synchronized (StubServer.state()) {
			assertEquals(0, StubServer.state().bill(2, thisMonth).status);
		}
	}

	@Test
	public void ordersShipOnceAndTheCustomerLeavesTheListWhenNothingWaits() throws Exception {
		assertEquals("订单不存在或已发货", res(first, "CourierShopOrderSuccess", "shop_order_id", "2", "type", "1"));
		// Order 1 ships once per type: type 2 succeeds and its repeat is refused, and the order
		// stays listed until type 1 ships too.
		assertEquals(1, post(first, "CourierShopOrderSuccess", HttpResult.class, "shop_order_id", "1", "type", "2").code);
		assertEquals("订单不存在或已发货", res(first, "CourierShopOrderSuccess", "shop_order_id", "1", "type", "2"));
		assertEquals(1, post(first, "CourierShopOrder", PeiSongOrderListResult.class).list.size());
		post(first, "CourierShopOrderSuccess", HttpResult.class, "shop_order_id", "1", "type", "1");
		assertEquals(0, post(first, "CourierShopOrder", PeiSongOrderListResult.class).list.size());
		// With nothing left to ship, the home flag for shop orders drops to 0.
		assertEquals(0, post(first, "CourierHome", YuanHomeResult.class, "page", "1", "circuit", "1").is_shop_order);
	}

	@Test
	public void customerPhonesStayUniqueAndADeletedCustomerKeepsHisLogs() throws Exception {
		String[] add = {"name", "新店", "user_phone", "13900000002", "price", "14", "location", "云南省昆明市", "ku_num", "3"};
		assertEquals("该手机号已存在", res(first, "CourierAddUser", add));
		// add[3] is the user_phone value: first a customer's phone, then a courier's, then a free
		// one, which becomes user 51.
		add[3] = "13800000002";
		assertEquals("该手机号已存在", res(first, "CourierAddUser", add));
		add[3] = "13700000051";
		assertEquals("51", post(first, "CourierAddUser", AddUserResult.class, add).user_id);
		// An edit may not take a phone that another customer already holds.
		assertEquals("该手机号已存在", res(first, "CourierEditUser", "user_id", "2", "edit_name", "x", "edit_phone", "13900000003",
				"edit_price", "1", "edit_location", "x", "edit_ku_num", "1"));

		assertEquals(1, post(first, "CourierDelUser", HttpResult.class, "user_phone", "13900000002").code);
		// After the deletion the customer count reads 25, and the two log rows under that shop's
		// name are still found over the first two pages.
		assertEquals("25", post(first, "CourierCheckUserCount", CheckUserCountResult.class).user_num);
		int kept = 0;
		for (int page = 1; page <= 2; page++) {
			for (YuanMingxiListEntity row : post(first, "CourierLog", YuanMingxiResult.class, "page", "" + page).list) {
				if (row.name.equals("幸福小卖部")) kept++;
			}
		}
		assertEquals(2, kept);
		synchronized (StubServer.state()) {
			// A customer added by a courier gets the password 123456.
			assertEquals("123456", StubServer.state().userById(51).password);
		}
	}
}
