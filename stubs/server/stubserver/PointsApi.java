// Stands in for the app's backend, which can't be had: the points endpoints —
// the points ledger, the ranking, the prize mall and prize orders paid with points.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Json;
import stubserver.StubServer.Req;
import stubserver.State.Location;
import stubserver.State.Option;
import stubserver.State.Prize;
import stubserver.State.PrizeOrder;
import stubserver.State.ScoreLog;
import stubserver.State.User;

class PointsApi {

	static void register() {
		StubServer.on("UserInfoScore", PointsApi::scores);
		StubServer.on("ScoreBoard", PointsApi::scoreBoard);
		StubServer.on("PrizeList", PointsApi::prizeList);
		StubServer.on("PrizeGoodsDetail", PointsApi::prizeDetail);
		StubServer.on("CreatePrizeOrder", PointsApi::createOrder);
		StubServer.on("SuccessPrizeOrderCheck", PointsApi::orderCheck);
		StubServer.on("PayPrizeOrder", PointsApi::pay);
		StubServer.on("ShopMyPrizeOrder", PointsApi::myOrders);
		StubServer.on("ShopMyPrizeOrderDetail", PointsApi::orderDetail);
		StubServer.on("ShopPrizeOrderSuccess", PointsApi::orderReceived);
	}

	/** The user's balance and ledger, newest first, 20 a page. */
	static Object scores(Req r) {
		User u = r.user();
		List<ScoreLog> list = new ArrayList<>();
		for (ScoreLog l : StubServer.state.score_logs) if (l.user_id == u.id) list.add(l);
		StubServer.newestFirst(list, l -> l.create_time, l -> l.id);
		List<Json> rows = new ArrayList<>();
		for (ScoreLog l : StubServer.page(list, r.page())) {
			rows.add(new Json().with("num", String.valueOf(l.num)).with("add_or_del", l.add_or_del).with("type", l.type)
					.with("order_id", String.valueOf(l.order_id)).with("content", l.content)
					.with("create_time", l.create_time));
		}
		return StubServer.ok("成功").with("score", String.valueOf(u.score)).with("score_list", rows);
	}

	/** Adds points (add_or_del 1) to or takes them (2) from the user, with a ledger row. */
	static void ledger(User u, int num, int addOrDel, int orderId, String content) {
		u.score += addOrDel == 1 ? num : -num;
		ScoreLog l = new ScoreLog();
		l.id = StubServer.state.newId();
		l.user_id = u.id;
		l.num = num;
		l.add_or_del = addOrDel;
		l.type = 1;
		l.order_id = orderId;
		l.content = content;
		l.create_time = State.now();
		StubServer.state.score_logs.add(l);
	}

	/** Customers by points, highest first; the top 50. */
	static Object scoreBoard(Req r) {
		r.user();
		List<User> list = new ArrayList<>(StubServer.state.users);
		Collections.sort(list, new Comparator<User>() {
			@Override
			public int compare(User a, User b) {
				return a.score != b.score ? Integer.compare(b.score, a.score) : Integer.compare(a.id, b.id);
			}
		});
		List<Json> rows = new ArrayList<>();
		for (User u : list.subList(0, Math.min(50, list.size()))) {
			rows.add(new Json().with("user_id", String.valueOf(u.id)).with("name", u.name)
					.with("score", String.valueOf(u.score)).with("head", StubServer.url(u.head)));
		}
		return StubServer.ok("成功").with("list", rows);
	}

	static Object prizeList(Req r) {
		r.user();
		List<Json> rows = new ArrayList<>();
		for (Prize p : StubServer.page(StubServer.state.prizes, r.page())) {
			rows.add(new Json().with("prize_id", String.valueOf(p.prize_id)).with("cover", StubServer.url(p.cover))
					.with("name", p.name).with("score", String.valueOf(p.score)).with("price", String.valueOf(p.price)));
		}
		return StubServer.ok("成功").with("prize_list", rows);
	}

	static Object prizeDetail(Req r) {
		User u = r.user();
		Prize p = prize(r.p("prize_id"));
		List<String> banners = new ArrayList<>();
		for (String b : p.banner_list) banners.add(StubServer.url(b));
		return StubServer.ok("成功").with("service_tel", StubServer.state.config.service_tel).with("user_score", u.score)
				.with("prize_info", new Json().with("prize_id", String.valueOf(p.prize_id)).with("name", p.name)
						.with("cover", StubServer.url(p.cover)).with("score", p.score).with("price", p.price)
						.with("is_buy", u.score >= p.score ? 1 : 0).with("description", StubServer.url(p.description))
						.with("banner_list", banners).with("select_list", ShopApi.selectRows(p.options)));
	}

	/** An unconfirmed order (status 0) of (score + the options' add_price) × num points. */
	static Object createOrder(Req r) {
		User u = r.user();
		Prize p = prize(r.p("prize_id"));
		List<Option> chosen = ShopApi.choose(p.options, r.p("select_id"));
		int n = ShopApi.count(r);
		if (n > p.stock) throw new Fail("库存不足");
		int total = (int) Math.round((p.score + ShopApi.addPrice(chosen)) * n);
		if (u.score < total) throw new Fail("积分不足");
		PrizeOrder o = new PrizeOrder();
		o.prize_order_id = StubServer.state.newId();
		o.order_number = "P" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + o.prize_order_id;
		o.user_id = u.id;
		o.courier_id = u.courier_id != 0 ? u.courier_id : StubServer.state.config.default_courier_id;
		o.prize_id = p.prize_id;
		o.select_id = ShopApi.selectId(chosen);
		o.select_val = ShopApi.selectVal(chosen);
		o.num = n;
		o.total_score = total;
		o.remark = "";
		o.create_time = State.now();
		StubServer.state.prize_orders.add(o);
		return StubServer.ok("下单成功").with("prize_order_id", String.valueOf(o.prize_order_id));
	}

	static Object orderCheck(Req r) {
		User u = r.user();
		PrizeOrder o = order(u, r.p("prize_order_id"));
		Location l = ShopApi.address(u);
		return StubServer.ok("成功").with("order_info", new Json().with("prize_order_id", String.valueOf(o.prize_order_id))
				.with("is_courier", u.courier_id != 0 ? 1 : 0).with("is_location", l == null ? 1 : 0)
				.with("location_info", ShopApi.locationInfo(l)).with("num", o.num).with("total_score", o.total_score)
				.with("prize_info", prizeInfo(o)));
	}

	/** Redeems an unconfirmed order: the points are spent, the address snapshot taken, the order turns 1. */
	static Object pay(Req r) {
		User u = r.user();
		PrizeOrder o = order(u, r.p("prize_order_id"));
		if (o.status != 0) throw new Fail("订单已兑换");
		Location l = ShopApi.address(u, r.p("location_id"));
		Prize p = prize(String.valueOf(o.prize_id));
		int total = (int) Math.round(o.total_score);
		if (u.score < total) throw new Fail("积分不足");
		if (o.num > p.stock) throw new Fail("库存不足");
		ledger(u, total, 2, o.prize_order_id, "兑换 " + p.name);
		p.stock -= o.num;
		o.status = 1;
		o.location_id = l.location_id;
		o.addressee = l.addressee;
		o.mobile = l.mobile;
		o.location = l.location;
		o.remark = r.p("remark");
		return StubServer.ok("兑换成功");
	}

	/** All the user's redeemed orders (status 1–3), newest first. */
	static Object myOrders(Req r) {
		User u = r.user();
		List<PrizeOrder> list = new ArrayList<>();
		for (PrizeOrder o : StubServer.state.prize_orders) if (o.user_id == u.id && o.status >= 1) list.add(o);
		StubServer.newestFirst(list, o -> o.create_time, o -> o.prize_order_id);
		List<Json> rows = new ArrayList<>();
		for (PrizeOrder o : list) {
			rows.add(new Json().with("prize_order_id", String.valueOf(o.prize_order_id))
					.with("prize_id", String.valueOf(o.prize_id)).with("select_id", o.select_id)
					.with("order_number", o.order_number).with("status", o.status).with("num", o.num)
					.with("total_score", points(o.total_score)).with("prize_info", prizeInfo(o)));
		}
		return StubServer.ok("成功").with("order_list", rows).with("service_tel", StubServer.state.config.service_tel);
	}

	static Object orderDetail(Req r) {
		PrizeOrder o = order(r.user(), r.p("prize_order_id"));
		return StubServer.ok("成功").with("order_info", new Json().with("prize_order_id", String.valueOf(o.prize_order_id))
				.with("prize_id", String.valueOf(o.prize_id)).with("select_id", o.select_id)
				.with("order_number", o.order_number).with("status", o.status).with("addressee", ShopApi.nz(o.addressee))
				.with("mobile", ShopApi.nz(o.mobile)).with("location", ShopApi.nz(o.location))
				.with("num", String.valueOf(o.num)).with("total_score", points(o.total_score))
				.with("prize_info", prizeInfo(o)));
	}

	/** Confirm receipt: only a shipped order (status 2) becomes done (3). */
	static Object orderReceived(Req r) {
		PrizeOrder o = order(r.user(), r.p("prize_order_id"));
		if (o.status != 2) throw new Fail("订单不是待收货状态");
		o.status = 3;
		return StubServer.ok("确认收货成功");
	}

	static Json prizeInfo(PrizeOrder o) {
		Prize p = prize(String.valueOf(o.prize_id));
		return new Json().with("name", p.name).with("cover", StubServer.url(p.cover)).with("select_val", ShopApi.nz(o.select_val));
	}

	static Prize prize(String id) {
		for (Prize p : StubServer.state.prizes) if (String.valueOf(p.prize_id).equals(id.trim())) return p;
		throw new Fail("积分商品不存在");
	}

	static PrizeOrder order(User u, String id) {
		for (PrizeOrder o : StubServer.state.prize_orders) {
			if (o.user_id == u.id && String.valueOf(o.prize_order_id).equals(id)) return o;
		}
		throw new Fail("订单不存在");
	}

	/** A points amount as text: "420". */
	static String points(double v) {
		return String.valueOf(Math.round(v));
	}
}
