// Stands in for the app's backend, which can't be had: the courier's screens:
// customers by route, deliveries, customer records, bills and cash, orders to deliver.
package stubserver;

import stubserver.State.Courier;
import stubserver.State.DeliveryLog;
import stubserver.State.User;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Json;
import stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class CourierApi {

	static void register() {
		StubServer.on("CourierHome", CourierApi::courierHome);
		StubServer.on("CourierCheckUserOrder", CourierApi::checkUserOrder);
		StubServer.on("CourierAddOrder", CourierApi::addOrder);
		StubServer.on("CourierEditUser", CourierApi::editUser);
		StubServer.on("CourierDelUser", CourierApi::delUser);
		StubServer.on("CourierCheckUserCount", CourierApi::checkUserCount);
		StubServer.on("CourierAddUser", CourierApi::addUser);
		StubServer.on("CourierLog", CourierApi::courierLog);
		StubServer.on("CourierLogMonth", CourierApi::logMonth);
		StubServer.on("CourierLogMonthDetail", CourierApi::logMonthDetail);
		StubServer.on("CourierSuccessPay", CourierApi::successPay);
		StubServer.on("CourierShopOrder", CourierApi::shopOrder);
		StubServer.on("CourierShopOrderGoods", CourierApi::shopOrderGoods);
		StubServer.on("CourierShopOrderSuccess", CourierApi::shopOrderSuccess);
	}

	/** The courier's customers, by id. */
	static List<User> customers(Courier c) {
		List<User> list = new ArrayList<>();
		for (User u : StubServer.state.users) if (u.courier_id == c.id) list.add(u);
		return list;
	}

	/** The courier's customer with that phone; fails otherwise. */
	static User customer(Courier c, String phone) {
		User u = StubServer.state.userByPhone(phone);
		if (u == null || u.courier_id != c.id) throw new Fail("客户不存在");
		return u;
	}

	/** The courier's logs, newest first. */
	static List<DeliveryLog> logsOf(Courier c) {
		List<DeliveryLog> list = new ArrayList<>();
		for (DeliveryLog l : StubServer.state.logs) if (l.courier_id == c.id) list.add(l);
		StubServer.newestFirst(list, l -> l.create_time, l -> l.id);
		return list;
	}

	/** Route list (circuit, 20 per page), or with "search" a match on name or phone over all routes. */
	static Object courierHome(Req r) {
		State st = StubServer.state;
		Courier c = r.courier();
		String today = State.now().substring(0, 10);
		boolean search = r.params.containsKey("search");
		List<Json> rows = new ArrayList<>();
		for (User u : customers(c)) {
			if (search ? !(u.name.contains(r.p("search")) || u.phone.contains(r.p("search")))
					: !String.valueOf(u.circuit).equals(r.p("circuit"))) continue;
			int isOne = 0;
			for (DeliveryLog l : st.logs) if (l.user_id == u.id && l.courier_id == c.id && l.create_time.startsWith(today)) isOne = 1;
			rows.add(new Json().with("user_id", String.valueOf(u.id)).with("name", u.name).with("phone", u.phone)
					.with("location", u.location).with("price", u.price).with("ku_num", String.valueOf(u.ku_num)).with("is_one", isOne));
		}
		int isShopOrder = 0;
		for (State.ShopOrder o : st.shop_orders) if (o.courier_id == c.id && o.status == 1) isShopOrder = 1;
		for (State.PrizeOrder o : st.prize_orders) if (o.courier_id == c.id && o.status == 1) isShopOrder = 1;
		int isCash = 0;
		for (User u : customers(c)) for (State.Bill b : st.bills) if (b.user_id == u.id && b.status == 0 && b.is_cash == 1) isCash = 1;
		Json ans = search && rows.isEmpty() ? new Json().with("code", 800).with("res", "未找到该客户") : StubServer.ok("成功");
		return ans.with("name", c.name).with("vehicle", c.vehicle).with("is_shop_order", isShopOrder).with("is_cash", isCash)
				.with("user_list", StubServer.page(rows, r.page()));
	}

	/** One customer's deliveries by this courier, newest first, 20 per page. */
	static Object checkUserOrder(Req r) {
		Courier c = r.courier();
		User u = customer(c, r.p("user_phone"));
		List<DeliveryLog> logs = new ArrayList<>();
		for (DeliveryLog l : logsOf(c)) if (l.user_id == u.id) logs.add(l);
		return StubServer.ok("成功").with("list", UserApi.logRows(StubServer.page(logs, r.page())));
	}

	/**
	 * Records a delivery at the customer's unit price: money = price × courier_val; the customer's
	 * stock moves by courier_val − recycle; the month's bill is unpaid again.
	 */
	static Object addOrder(Req r) {
		State st = StubServer.state;
		Courier c = r.courier();
		User u = customer(c, r.p("user_phone"));
		int delivered = r.pInt("courier_val", "请输入配送数量");
		int recycle = r.pInt("recycle", "请输入回收数量");
		if (delivered < 0 || recycle < 0) throw new Fail("数量不能为负");
		DeliveryLog l = new DeliveryLog();
		l.id = st.newId();
		l.user_id = u.id;
		l.courier_id = c.id;
		l.courier_val = delivered;
		l.recycle = recycle;
		l.price = u.price;
		l.money = State.money(Double.parseDouble(u.price) * delivered);
		l.remark = r.p("remark");
		l.create_time = State.now();
		st.logs.add(l);
		u.ku_num += delivered - recycle;
		st.bill(u.id, State.month(l)).status = 0;
		return StubServer.ok("配送成功");
	}

	static String price(Req r, String name) {
		try {
			return State.money(Double.parseDouble(r.p(name).trim()));
		} catch (NumberFormatException e) {
			throw new Fail("请输入正确的单价");
		}
	}

	/** Fails when phone is malformed or belongs to another account than self. */
	static void checkPhone(String phone, User self) {
		if (!phone.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
		User other = StubServer.state.userByPhone(phone);
		if (other != null && other != self) throw new Fail("该手机号已存在");
		for (Courier c : StubServer.state.couriers) if (c.phone.equals(phone)) throw new Fail("该手机号已存在");
	}

	/** Sets the customer's record, and the address row that stands for it when the customer has none. */
	static void fill(User u, String name, String phone, String price, String location, int kuNum) {
		if (name.isEmpty()) throw new Fail("请输入店名");
		if (location.isEmpty()) throw new Fail("请输入地址");
		u.name = name;
		u.phone = phone;
		u.price = price;
		u.location = location;
		u.ku_num = kuNum;
		State st = StubServer.state;
		State.Location l = st.locationById(u.default_location_id);
		if (l == null) {
			l = new State.Location();
			l.location_id = st.newId();
			l.user_id = u.id;
			l.province = l.city = l.district = "";
			st.locations.add(l);
			u.default_location_id = l.location_id;
			l.addressee = name;
			l.mobile = phone;
			l.particular = location;
			l.location = location;
		}
	}

	static Object editUser(Req r) {
		Courier c = r.courier();
		User u = StubServer.state.userById(UserApi.number(r.p("user_id")));
		if (u == null || u.courier_id != c.id) throw new Fail("客户不存在");
		String phone = r.p("edit_phone").trim();
		checkPhone(phone, u);
		fill(u, r.p("edit_name").trim(), phone, price(r, "edit_price"), r.p("edit_location").trim(), r.pInt("edit_ku_num", "请输入库存"));
		return StubServer.ok("修改成功");
	}

	/** Takes the customer off this courier's list; the account, logs and bills stay. */
	static Object delUser(Req r) {
		customer(r.courier(), r.p("user_phone")).courier_id = 0;
		return StubServer.ok("删除成功");
	}

	static Object checkUserCount(Req r) {
		return StubServer.ok("成功").with("user_num", String.valueOf(customers(r.courier()).size()));
	}

	/**
	 * A new customer account without password (claimed later through UserRegister) on the default
	 * route; a phone already registered without a courier is taken on instead.
	 */
	static Object addUser(Req r) {
		State st = StubServer.state;
		Courier c = r.courier();
		String phone = r.p("user_phone").trim();
		User u = st.userByPhone(phone);
		if (u != null && u.courier_id != 0) throw new Fail("该手机号已存在");
		checkPhone(phone, u);
		String price = price(r, "price");
		int kuNum = r.pInt("ku_num", "请输入库存");
		if (u == null) {
			u = new User();
			u.id = st.newId();
			u.head = "/img/head.png";
			st.users.add(u);
		}
		u.courier_id = c.id;
		u.circuit = st.config.default_circuit;
		fill(u, r.p("name").trim(), phone, price, r.p("location").trim(), kuNum);
		return StubServer.ok("添加成功").with("user_id", String.valueOf(u.id));
	}

	/** The courier's deliveries, newest first, 20 per page. */
	static Object courierLog(Req r) {
		State st = StubServer.state;
		List<Json> rows = new ArrayList<>();
		for (DeliveryLog l : StubServer.page(logsOf(r.courier()), r.page())) {
			User u = st.userById(l.user_id);
			rows.add(new Json().with("id", String.valueOf(l.id)).with("name", u.name).with("phone", u.phone)
					.with("courier", String.valueOf(l.courier_val)).with("recycle", String.valueOf(l.recycle))
					.with("create_time", l.create_time));
		}
		return StubServer.ok("成功").with("list", rows);
	}

	/** Customers (by first appearance) with this courier's logs in month. */
	static Set<Integer> monthCustomers(Courier c, String month) {
		Set<Integer> ids = new LinkedHashSet<>();
		for (DeliveryLog l : logsOf(c)) if (State.month(l).equals(month)) ids.add(l.user_id);
		return ids;
	}

	/** One row per month with logs, newest first: paid when every customer's bill is paid. */
	static Object logMonth(Req r) {
		State st = StubServer.state;
		Courier c = r.courier();
		List<Json> rows = new ArrayList<>();
		int anyCash = 0;
		for (String month : UserApi.months(logsOf(c))) {
			int status = 1, isCash = 0;
			for (int id : monthCustomers(c, month)) {
				State.Bill b = st.bill(id, month);
				if (b.status == 0) status = 0;
				if (b.status == 0 && b.is_cash == 1) isCash = anyCash = 1;
			}
			rows.add(new Json().with("bill_id", month).with("bill_date", UserApi.billDate(month)).with("status", status).with("is_cash", isCash));
		}
		return StubServer.ok("成功").with("is_cash", anyCash).with("list", rows);
	}

	/** The month per customer: Σ recycle, Σ money of this courier's logs, and the customer's bill state. */
	static Object logMonthDetail(Req r) {
		State st = StubServer.state;
		Courier c = r.courier();
		String month = r.p("bill_id");
		Set<Integer> ids = monthCustomers(c, month);
		if (ids.isEmpty()) throw new Fail("账单不存在");
		List<Json> rows = new ArrayList<>();
		for (int id : ids) {
			int recycle = 0;
			double money = 0;
			for (DeliveryLog l : logsOf(c)) {
				if (l.user_id == id && State.month(l).equals(month)) {
					recycle += l.recycle;
					money += Double.parseDouble(l.money);
				}
			}
			User u = st.userById(id);
			State.Bill b = st.bill(id, month);
			rows.add(new Json().with("name", u.name).with("phone", u.phone).with("location", u.location).with("price", u.price)
					.with("recycle", String.valueOf(recycle)).with("money", State.money(money)).with("status", b.status)
					.with("is_cash", b.status == 0 ? b.is_cash : 0));
		}
		return StubServer.ok("成功").with("list", rows);
	}

	/** Cash received: the customer's bill of that month is paid. */
	static Object successPay(Req r) {
		State st = StubServer.state;
		Courier c = r.courier();
		User u = st.userByPhone(r.p("user_phone"));
		if (u == null || !monthCustomers(c, r.p("bill_id")).contains(u.id)) throw new Fail("账单不存在");
		State.Bill b = st.bill(u.id, r.p("bill_id"));
		if (b.status == 1) throw new Fail("该账单已支付");
		String paid;
		try {
			paid = State.money(Double.parseDouble(r.p("pay_money").trim()));
		} catch (NumberFormatException e) {
			throw new Fail("请输入收款金额");
		}
		b.status = 1;
		b.paid_money = paid;
		b.paid_time = State.now();
		return StubServer.ok("确认收款成功");
	}

	/** Customers with shop or prize orders waiting for this courier (status 1). */
	static Object shopOrder(Req r) {
		State st = StubServer.state;
		Courier c = r.courier();
		Set<Integer> ids = new LinkedHashSet<>();
		for (State.ShopOrder o : st.shop_orders) if (o.courier_id == c.id && o.status == 1) ids.add(o.user_id);
		for (State.PrizeOrder o : st.prize_orders) if (o.courier_id == c.id && o.status == 1) ids.add(o.user_id);
		List<Json> rows = new ArrayList<>();
		for (int id : ids) {
			User u = st.userById(id);
			rows.add(new Json().with("user_id", String.valueOf(u.id)).with("name", u.name).with("phone", u.phone).with("location", u.location));
		}
		return StubServer.ok("成功").with("list", rows);
	}

	/** A whole number without decimals, else two decimals. */
	static String score(double v) {
		return v == Math.floor(v) ? String.valueOf((long) v) : State.money(v);
	}

	/** That customer's waiting orders: type 1 shop orders, type 2 prize orders (id in shop_order_id). */
	static Object shopOrderGoods(Req r) {
		State st = StubServer.state;
		Courier c = r.courier();
		int userId = UserApi.number(r.p("user_id"));
		List<Json> rows = new ArrayList<>();
		for (State.ShopOrder o : st.shop_orders) {
			if (o.user_id != userId || o.courier_id != c.id || o.status != 1) continue;
			List<Json> lines = new ArrayList<>();
			for (State.OrderLine l : o.lines) {
				lines.add(new Json().with("goods_id", String.valueOf(l.goods_id)).with("select_id", l.select_id)
						.with("select_val", l.select_val).with("name", l.name).with("cover", StubServer.url(l.cover))
						.with("money", State.money(l.price)).with("num", l.num));
			}
			rows.add(new Json().with("type", 1).with("shop_order_id", String.valueOf(o.shop_order_id)).with("status", o.status)
					.with("order_number", o.order_number).with("zong_num", String.valueOf(o.zong_num))
					.with("total_money", State.money(o.total_money)).with("goods_list", lines));
		}
		for (State.PrizeOrder o : st.prize_orders) {
			if (o.user_id != userId || o.courier_id != c.id || o.status != 1) continue;
			State.Prize p = null;
			for (State.Prize x : st.prizes) if (x.prize_id == o.prize_id) p = x;
			rows.add(new Json().with("type", 2).with("shop_order_id", String.valueOf(o.prize_order_id)).with("status", o.status)
					.with("prize_id", String.valueOf(o.prize_id)).with("order_number", o.order_number)
					.with("num", String.valueOf(o.num)).with("total_score", score(o.total_score))
					.with("prize_info", new Json().with("name", p.name).with("cover", StubServer.url(p.cover)).with("select_val", o.select_val)));
		}
		return StubServer.ok("成功").with("list", rows);
	}

	/** 确认发货: a waiting order of this courier (type 1 shop, 2 prize) becomes 待收货 (status 2). */
	static Object shopOrderSuccess(Req r) {
		State st = StubServer.state;
		Courier c = r.courier();
		int id = UserApi.number(r.p("shop_order_id"));
		if (r.p("type").equals("1")) {
			for (State.ShopOrder o : st.shop_orders) {
				if (o.shop_order_id == id && o.courier_id == c.id && o.status == 1) {
					o.status = 2;
					return StubServer.ok("发货成功");
				}
			}
		} else if (r.p("type").equals("2")) {
			for (State.PrizeOrder o : st.prize_orders) {
				if (o.prize_order_id == id && o.courier_id == c.id && o.status == 1) {
					o.status = 2;
					return StubServer.ok("发货成功");
				}
			}
		}
		throw new Fail("订单不存在或已发货");
	}
}
