// Stands in for the app's backend, which can't be had: the mall, cart, address and shop-order endpoints,
// and the payment providers (Alipay, WeChat Pay) with their notifications to it.
package stubserver;

import com.brivanor.app.usongc.wxapi.Params;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Json;
import stubserver.StubServer.Req;
import stubserver.State.Goods;
import stubserver.State.Location;
import stubserver.State.Option;
import stubserver.State.OrderLine;
import stubserver.State.Payment;
import stubserver.State.ShopOrder;
import stubserver.State.Trolley;
import stubserver.State.User;

class ShopApi {

	/** The merchant's accounts with the providers, and the keys it signs its payment orders with. */
	static final String ALI_APP_ID = "2021000100000001", WX_MCH_ID = "1900000101";
	static final String WX_KEY = StubServer.token();
	static KeyPair aliKey;

	static void register() {
		StubServer.on("ShopHome", ShopApi::shopHome);
		StubServer.on("SearchData", ShopApi::searchData);
		StubServer.on("ShopSearch", ShopApi::shopSearch);
		StubServer.on("RecommendList", ShopApi::recommendList);
		StubServer.on("ShopGoodsDetail", ShopApi::goodsDetail);
		StubServer.on("AddTrolley", ShopApi::addTrolley);
		StubServer.on("TrolleyList", ShopApi::trolleyList);
		StubServer.on("TrolleyAdd", ShopApi::trolleyAdd);
		StubServer.on("TrolleySubtract", ShopApi::trolleySubtract);
		StubServer.on("TrolleyEditNum", ShopApi::trolleyEditNum);
		StubServer.on("TrolleyClear", ShopApi::trolleyClear);
		StubServer.on("CreateOrder", ShopApi::createOrder);
		StubServer.on("SuccessOrderCheck", ShopApi::orderCheck);
		StubServer.on("CheckLocation", ShopApi::checkLocation);
		StubServer.on("AddLocation", ShopApi::addLocation);
		StubServer.on("EditLocation", ShopApi::editLocation);
		StubServer.on("/app/home/alipay/create", ShopApi::aliCreate);
		StubServer.on("/app/home/wxpay/js_api_call", ShopApi::wxCreate);
		StubServer.on("/app/home/alipay/notify", ShopApi::aliNotify);
		StubServer.on("/app/home/wxpay/notify", ShopApi::wxNotify);
		StubServer.on("ShopOrderStatus", ShopApi::orderStatus);
		StubServer.on("ShopMyOrder", ShopApi::myOrders);
		StubServer.on("ShopMyOrderDetail", ShopApi::orderDetail);
		StubServer.on("ShopOrderSuccess", ShopApi::orderReceived);
	}

	// ---- mall ----

	static Object shopHome(Req r) {
		r.user();
		State st = StubServer.state;
		String cid = r.p("classify_id");
		List<Goods> list = new ArrayList<>();
		for (Goods g : st.goods) {
			if (cid.isEmpty() || cid.equals("0") || cid.equals(String.valueOf(g.classify_id))) list.add(g);
		}
		List<Json> banners = new ArrayList<>();
		for (State.Banner b : st.banners) {
			banners.add(new Json().with("img_url", StubServer.url(b.img_url)).with("type", String.valueOf(b.type))
					.with("type_id", String.valueOf(b.type_id)));
		}
		List<State.Classify> cls = new ArrayList<>(st.classifies);
		Collections.sort(cls, new Comparator<State.Classify>() {
			@Override
			public int compare(State.Classify a, State.Classify b) {
				return Integer.compare(a.sort, b.sort);
			}
		});
		List<Json> classifies = new ArrayList<>();
		for (State.Classify c : cls) {
			classifies.add(new Json().with("classify_id", String.valueOf(c.classify_id)).with("name", c.name));
		}
		List<Json> recommends = new ArrayList<>();
		for (State.Recommend c : st.recommends) {
			recommends.add(new Json().with("recommend_id", String.valueOf(c.recommend_id)).with("title", c.title)
					.with("intro", c.intro).with("icon", StubServer.url(c.icon)));
		}
		return StubServer.ok("成功").with("goods_list", goodsRows(sorted(list, r.p("sort")), r.page()))
				.with("search_val", st.config.search_val).with("banner_list", banners)
				.with("classify_list", classifies).with("recommend_list", recommends);
	}

	static Object searchData(Req r) {
		r.user();
		List<Json> hot = new ArrayList<>();
		for (State.HotWord w : StubServer.state.hot_words) {
			hot.add(new Json().with("antistop", w.antistop).with("is_fen", w.is_fen));
		}
		return StubServer.ok("成功").with("hot_list", hot);
	}

	static Object shopSearch(Req r) {
		r.user();
		String word = r.p("search").trim().toLowerCase(Locale.ROOT);
		List<Goods> list = new ArrayList<>();
		for (Goods g : StubServer.state.goods) if (g.name.toLowerCase(Locale.ROOT).contains(word)) list.add(g);
		return StubServer.ok("成功").with("goods_list", goodsRows(sorted(list, r.p("sort")), r.page()));
	}

	static Object recommendList(Req r) {
		r.user();
		for (State.Recommend c : StubServer.state.recommends) {
			if (String.valueOf(c.recommend_id).equals(r.p("recommend_id"))) {
				List<Goods> list = new ArrayList<>();
				for (int id : c.goods_ids) if (goods(id) != null) list.add(goods(id));
				return StubServer.ok("成功").with("goods_list", goodsRows(list, r.page()));
			}
		}
		throw new Fail("推荐不存在");
	}

	static Object goodsDetail(Req r) {
		r.user();
		Goods g = goods(UserApi.number(r.p("goods_id")));
		if (g == null) throw new Fail("商品不存在");
		List<String> banners = new ArrayList<>();
		for (String b : g.banner_list) banners.add(StubServer.url(b));
		return StubServer.ok("成功").with("service_tel", StubServer.state.config.service_tel).with("goods_info",
				new Json().with("goods_id", String.valueOf(g.goods_id)).with("name", g.name)
						.with("cover", StubServer.url(g.cover)).with("price", g.price)
						.with("stock", String.valueOf(g.stock)).with("sales_volume", String.valueOf(g.sales_volume))
						.with("description", StubServer.url(g.description)).with("banner_list", banners)
						.with("select_list", selectRows(g.options)));
	}

	/** Sort 0 newest goods first, 1 sales volume, 2 price high to low, 3 price low to high. */
	static List<Goods> sorted(List<Goods> list, final String sort) {
		Collections.sort(list, new Comparator<Goods>() {
			@Override
			public int compare(Goods a, Goods b) {
				int c = sort.equals("1") ? Integer.compare(b.sales_volume, a.sales_volume)
						: sort.equals("2") ? Double.compare(b.price, a.price)
						: sort.equals("3") ? Double.compare(a.price, b.price) : 0;
				return c != 0 ? c : Integer.compare(b.goods_id, a.goods_id);
			}
		});
		return list;
	}

	static List<Json> goodsRows(List<Goods> list, int page) {
		List<Json> rows = new ArrayList<>();
		for (Goods g : StubServer.page(list, page)) {
			rows.add(new Json().with("goods_id", String.valueOf(g.goods_id)).with("cover", StubServer.url(g.cover))
					.with("name", g.name).with("price", State.money(g.price))
					.with("sales_volume", String.valueOf(g.sales_volume)));
		}
		return rows;
	}

	static List<Json> selectRows(List<Option> options) {
		List<Json> rows = new ArrayList<>();
		for (Option o : options) {
			rows.add(new Json().with("select_id", String.valueOf(o.select_id)).with("select_name", o.select_name)
					.with("value", o.value).with("add_price", o.add_price));
		}
		return rows;
	}

	// ---- options, shared with PointsApi ----

	/**
	 * The options chosen by a "."-joined select_id, in the item's own order: each must be one of the
	 * item's options, and every option group (select_name) needs exactly one choice.
	 */
	static List<Option> choose(List<Option> options, String selectId) {
		Set<String> ids = new LinkedHashSet<>();
		for (String s : selectId.split("\\.")) if (!s.trim().isEmpty()) ids.add(s.trim());
		List<Option> chosen = new ArrayList<>();
		Set<String> groups = new LinkedHashSet<>(), chosenGroups = new LinkedHashSet<>();
		for (Option o : options) {
			groups.add(o.select_name);
			if (ids.remove(String.valueOf(o.select_id))) {
				if (!chosenGroups.add(o.select_name)) throw new Fail("每种" + o.select_name + "只能选一个");
				chosen.add(o);
			}
		}
		if (!ids.isEmpty()) throw new Fail("规格不存在");
		if (!chosenGroups.equals(groups)) throw new Fail("请选择规格");
		return chosen;
	}

	static String selectId(List<Option> chosen) {
		StringBuilder sb = new StringBuilder();
		for (Option o : chosen) sb.append(sb.length() > 0 ? "." : "").append(o.select_id);
		return sb.toString();
	}

	static String selectVal(List<Option> chosen) {
		StringBuilder sb = new StringBuilder();
		for (Option o : chosen) sb.append(sb.length() > 0 ? " " : "").append(o.select_name).append(' ').append(o.value);
		return sb.toString();
	}

	static double addPrice(List<Option> chosen) {
		double sum = 0;
		for (Option o : chosen) sum += o.add_price;
		return sum;
	}

	// ---- cart ----

	static Object addTrolley(Req r) {
		User u = r.user();
		Goods g = goods(UserApi.number(r.p("goods_id")));
		if (g == null) throw new Fail("商品不存在");
		String sid = selectId(choose(g.options, r.p("select_id")));
		int n = count(r);
		Trolley row = null;
		for (Trolley t : StubServer.state.trolleys) {
			if (t.user_id == u.id && t.goods_id == g.goods_id && t.select_id.equals(sid)) row = t;
		}
		if ((row == null ? 0 : row.num) + n > g.stock) throw new Fail("库存不足");
		if (row == null) {
			row = new Trolley();
			row.trolley_id = StubServer.state.newId();
			row.user_id = u.id;
			row.goods_id = g.goods_id;
			row.select_id = sid;
			StubServer.state.trolleys.add(row);
		}
		row.num += n;
		return StubServer.ok("加入购物车成功");
	}

	static Object trolleyList(Req r) {
		User u = r.user();
		List<Json> rows = new ArrayList<>();
		for (Trolley t : StubServer.state.trolleys) {
			if (t.user_id == u.id) rows.add(lineRow(line(t.goods_id, t.select_id, t.num), String.valueOf(t.trolley_id)));
		}
		return StubServer.ok("成功").with("list", rows);
	}

	static Object trolleyAdd(Req r) {
		Trolley t = trolley(r);
		int n = count(r);
		if (t.num + n > goods(t.goods_id).stock) throw new Fail("库存不足");
		t.num += n;
		return StubServer.ok("成功");
	}

	static Object trolleySubtract(Req r) {
		Trolley t = trolley(r);
		int n = count(r);
		if (t.num - n < 1) throw new Fail("数量不能少于1");
		t.num -= n;
		return StubServer.ok("成功");
	}

	static Object trolleyEditNum(Req r) {
		Trolley t = trolley(r);
		int n = r.pInt("num", "请输入数量");
		if (n < 1) throw new Fail("数量不能少于1");
		if (n > goods(t.goods_id).stock) throw new Fail("库存不足");
		t.num = n;
		return StubServer.ok("成功");
	}

	static Object trolleyClear(Req r) {
		List<Trolley> rows = trolleys(r.user(), r.p("trolley_val"));
		StubServer.state.trolleys.removeAll(rows);
		return StubServer.ok("删除成功");
	}

	/** The caller's cart row named by trolley_id. */
	static Trolley trolley(Req r) {
		User u = r.user();
		for (Trolley t : StubServer.state.trolleys) {
			if (t.user_id == u.id && String.valueOf(t.trolley_id).equals(r.p("trolley_id"))) return t;
		}
		throw new Fail("购物车商品不存在");
	}

	/** The user's cart rows named by a ","-joined trolley_val; at least one. */
	static List<Trolley> trolleys(User u, String val) {
		List<Trolley> rows = new ArrayList<>();
		for (String id : val.split(",")) {
			for (Trolley t : StubServer.state.trolleys) {
				if (t.user_id == u.id && String.valueOf(t.trolley_id).equals(id.trim()) && !rows.contains(t)) rows.add(t);
			}
		}
		if (rows.isEmpty()) throw new Fail("请选择商品");
		return rows;
	}

	/** A quantity of at least 1 from num. */
	static int count(Req r) {
		int n = r.pInt("num", "请输入数量");
		if (n < 1) throw new Fail("数量不能少于1");
		return n;
	}

	/** An order line: unit price = goods price + the chosen options' add_price; money = price × num. */
	static OrderLine line(int goodsId, String selectId, int num) {
		Goods g = goods(goodsId);
		if (g == null) throw new Fail("商品不存在");
		List<Option> chosen = choose(g.options, selectId);
		OrderLine l = new OrderLine();
		l.goods_id = g.goods_id;
		l.num = num;
		l.select_id = selectId(chosen);
		l.select_val = selectVal(chosen);
		l.name = g.name;
		l.cover = g.cover;
		l.price = round(g.price + addPrice(chosen));
		l.money = round(l.price * num);
		return l;
	}

	static Json lineRow(OrderLine l, String trolleyId) {
		return new Json().with("trolley_id", trolleyId).with("goods_id", String.valueOf(l.goods_id))
				.with("select_id", l.select_id).with("select_val", l.select_val).with("cover", StubServer.url(l.cover))
				.with("name", l.name).with("num", l.num).with("price", l.price).with("total_money", l.money);
	}

	// ---- orders ----

	static Object createOrder(Req r) {
		User u = r.user();
		State st = StubServer.state;
		ShopOrder o = new ShopOrder();
		if (r.p("type").equals("1")) {
			o.lines.add(line(UserApi.number(r.p("goods_id")), r.p("select_id"), count(r)));
			o.source_trolley_ids = "";
		} else if (r.p("type").equals("2")) {
			StringBuilder ids = new StringBuilder();
			for (Trolley t : trolleys(u, r.p("trolley_val"))) {
				o.lines.add(line(t.goods_id, t.select_id, t.num));
				ids.append(ids.length() > 0 ? "," : "").append(t.trolley_id);
			}
			o.source_trolley_ids = ids.toString();
		} else {
			throw new Fail("参数错误");
		}
		checkStock(o);
		o.shop_order_id = st.newId();
		o.order_number = "S" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + o.shop_order_id;
		o.user_id = u.id;
		o.courier_id = u.courier_id != 0 ? u.courier_id : st.config.default_courier_id;
		o.create_time = State.now();
		o.remark = "";
		o.pay_type = "";
		for (OrderLine l : o.lines) {
			o.zong_num += l.num;
			o.total_money = round(o.total_money + l.money);
		}
		st.shop_orders.add(o);
		return StubServer.ok("下单成功").with("shop_order_id", String.valueOf(o.shop_order_id));
	}

	static void checkStock(ShopOrder o) {
		for (OrderLine l : o.lines) {
			int n = 0;
			for (OrderLine m : o.lines) if (m.goods_id == l.goods_id) n += m.num;
			if (n > goods(l.goods_id).stock) throw new Fail(l.name + "库存不足");
		}
	}

	static Object orderCheck(Req r) {
		User u = r.user();
		ShopOrder o = order(u, r.p("shop_order_id"));
		List<Json> rows = new ArrayList<>();
		for (OrderLine l : o.lines) rows.add(lineRow(l, ""));
		Location loc = address(u);
		return StubServer.ok("成功").with("order_info", new Json().with("shop_order_id", String.valueOf(o.shop_order_id))
				.with("is_courier", u.courier_id != 0 ? 1 : 0).with("is_location", loc == null ? 1 : 0)
				.with("location_info", locationInfo(loc)).with("total_money", o.total_money).with("goods_list", rows));
	}

	static Object orderStatus(Req r) {
		User u = r.user();
		if (!r.p("prize_order_id").isEmpty()) {
			State.PrizeOrder o = PointsApi.order(u, r.p("prize_order_id"));
			return StubServer.ok("成功").with("list", new Json().with("score", PointsApi.points(o.total_score))
					.with("phone", nz(o.mobile)).with("location", nz(o.location)));
		}
		ShopOrder o = order(u, r.p("shop_order_id"));
		return StubServer.ok("成功").with("list", new Json().with("score", State.money(o.total_money))
				.with("phone", nz(o.mobile)).with("location", nz(o.location)));
	}

	/** The user's paid orders (status 1–3), newest first, 20 a page. */
	static Object myOrders(Req r) {
		User u = r.user();
		List<ShopOrder> list = new ArrayList<>();
		for (ShopOrder o : StubServer.state.shop_orders) if (o.user_id == u.id && o.status >= 1) list.add(o);
		StubServer.newestFirst(list, o -> o.create_time, o -> o.shop_order_id);
		List<Json> rows = new ArrayList<>();
		for (ShopOrder o : StubServer.page(list, r.page())) {
			rows.add(new Json().with("shop_order_id", String.valueOf(o.shop_order_id))
					.with("order_number", o.order_number).with("status", o.status)
					.with("zong_num", String.valueOf(o.zong_num)).with("total_money", State.money(o.total_money))
					.with("goods_list", orderLines(o)));
		}
		return StubServer.ok("成功").with("order_list", rows).with("service_tel", StubServer.state.config.service_tel);
	}

	static Object orderDetail(Req r) {
		ShopOrder o = order(r.user(), r.p("shop_order_id"));
		return StubServer.ok("成功").with("order_info", new Json().with("shop_order_id", String.valueOf(o.shop_order_id))
				.with("order_number", o.order_number).with("status", o.status).with("addressee", nz(o.addressee))
				.with("mobile", nz(o.mobile)).with("location", nz(o.location))
				.with("zong_num", String.valueOf(o.zong_num)).with("total_money", State.money(o.total_money))
				.with("goods_list", orderLines(o)));
	}

	/** Confirm receipt: only a shipped order (status 2) becomes done (3). */
	static Object orderReceived(Req r) {
		ShopOrder o = order(r.user(), r.p("shop_order_id"));
		if (o.status != 2) throw new Fail("订单不是待收货状态");
		o.status = 3;
		o.finish_time = State.now();
		return StubServer.ok("确认收货成功");
	}

	/** Order lines as OrderEntity rows; money is the unit price. */
	static List<Json> orderLines(ShopOrder o) {
		List<Json> rows = new ArrayList<>();
		for (OrderLine l : o.lines) {
			rows.add(new Json().with("goods_id", String.valueOf(l.goods_id)).with("select_id", l.select_id)
					.with("select_val", l.select_val).with("name", l.name).with("cover", StubServer.url(l.cover))
					.with("money", State.money(l.price)).with("num", l.num));
		}
		return rows;
	}

	static ShopOrder order(User u, String id) {
		for (ShopOrder o : StubServer.state.shop_orders) {
			if (o.user_id == u.id && String.valueOf(o.shop_order_id).equals(id)) return o;
		}
		throw new Fail("订单不存在");
	}

	// ---- addresses ----

	static Object checkLocation(Req r) {
		Location l = address(r.user());
		if (l == null) throw new Fail("暂无收货地址");
		return StubServer.ok("成功").with("location_info", new Json().with("location_id", String.valueOf(l.location_id))
				.with("addressee", l.addressee).with("mobile", l.mobile).with("province", l.province)
				.with("city", l.city).with("district", l.district).with("particular", l.particular));
	}

	static Object addLocation(Req r) {
		User u = r.user();
		Location l = new Location();
		l.location_id = StubServer.state.newId();
		l.user_id = u.id;
		fill(l, r);
		StubServer.state.locations.add(l);
		u.default_location_id = l.location_id;
		return StubServer.ok("添加成功").with("location_id", String.valueOf(l.location_id));
	}

	static Object editLocation(Req r) {
		User u = r.user();
		Location l = StubServer.state.locationById(UserApi.number(r.p("location_id")));
		if (l == null || l.user_id != u.id) throw new Fail("地址不存在");
		fill(l, r);
		return StubServer.ok("修改成功").with("location_id", String.valueOf(l.location_id));
	}

	static void fill(Location l, Req r) {
		if (r.p("addressee").trim().isEmpty()) throw new Fail("请输入收货人");
		if (r.p("mobile").trim().isEmpty()) throw new Fail("请输入手机号");
		if (r.p("particular").trim().isEmpty()) throw new Fail("请输入详细地址");
		l.addressee = r.p("addressee").trim();
		l.mobile = r.p("mobile").trim();
		l.province = r.p("province");
		l.city = r.p("city");
		l.district = r.p("district");
		l.particular = r.p("particular").trim();
		l.location = l.province + l.city + l.district + l.particular;
	}

	/** The user's default address, or null. */
	static Location address(User u) {
		Location l = StubServer.state.locationById(u.default_location_id);
		return l != null && l.user_id == u.id ? l : null;
	}

	/** The address the order is sent to: location_id, one of the user's addresses. */
	static Location address(User u, String id) {
		Location l = StubServer.state.locationById(UserApi.number(id));
		if (l == null || l.user_id != u.id) throw new Fail("请添加收货地址");
		return l;
	}

	static Json locationInfo(Location l) {
		return new Json().with("location_id", l == null ? "" : String.valueOf(l.location_id))
				.with("addressee", l == null ? "" : l.addressee).with("mobile", l == null ? "" : l.mobile)
				.with("location", l == null ? "" : l.location);
	}

	// ---- payments ----

	/** alipay/create: an order string for the Alipay SDK, signed RSA2 with the merchant's key. */
	static Object aliCreate(Req r) {
		Payment p = payment(r, "alipay");
		ShopOrder o = order(r.user(), r.p("shop_order_id"));
		Map<String, String> f = new TreeMap<>();
		f.put("app_id", ALI_APP_ID);
		f.put("method", "alipay.trade.app.pay");
		f.put("charset", "utf-8");
		f.put("sign_type", "RSA2");
		f.put("version", "1.0");
		f.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		f.put("notify_url", StubServer.url("/app/home/alipay/notify"));
		f.put("biz_content", StubServer.GSON.toJson(new Json().with("out_trade_no", p.trade_no)
				.with("total_amount", State.money(p.amount)).with("subject", "订单" + o.order_number)
				.with("product_code", "QUICK_MSECURITY_PAY")));
		StringBuilder signed = new StringBuilder(), out = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : f.entrySet()) {
				signed.append(signed.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
				out.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
			}
			// The stub makes its own RSA key pair once per run and signs with it, whereas Alipay
			// checks an app's order string against the public key the merchant has registered with
			// it, so an order signed this way matches no registered key.
			synchronized (ShopApi.class) {
				if (aliKey == null) {
					KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
					g.initialize(2048);
					aliKey = g.generateKeyPair();
				}
			}
			Signature s = Signature.getInstance("SHA256withRSA");
			s.initSign(aliKey.getPrivate());
			s.update(signed.toString().getBytes(StandardCharsets.UTF_8));
			out.append("sign=").append(URLEncoder.encode(Base64.getEncoder().encodeToString(s.sign()), "UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return StubServer.ok("成功").with("orderInfo", out.toString());
	}

	/** wxpay/js_api_call: the six fields of a WeChat APP payment request, signed MD5 with the merchant key. */
	static Object wxCreate(Req r) {
		Payment p = payment(r, "wxpay");
		Map<String, String> f = new TreeMap<>();
		f.put("appid", Params.APPID);
		f.put("partnerid", WX_MCH_ID);
		// The prepay id is built here from the trade number, whereas in WeChat Pay the merchant
		// gets it from WeChat's unified order call, and the paysign is checked with the API key
		// set on the merchant platform, not a per-run random token like WX_KEY.
		f.put("prepayid", "wx" + p.trade_no);
		f.put("package", "Sign=WXPay");
		f.put("noncestr", StubServer.token());
		f.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : f.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		sb.append("key=").append(WX_KEY);
		return StubServer.ok("成功").with("orderInfo", new Json().with("appid", f.get("appid"))
				.with("partnerid", f.get("partnerid")).with("prepayid", f.get("prepayid"))
				.with("noncestr", f.get("noncestr")).with("timestamp", f.get("timestamp")).with("paysign", md5(sb.toString())));
	}

	/**
	 * Starts paying an unpaid order: snapshots the address (location_id) and remark into the order and
	 * records a payment of its total under a new out_trade_no. Nothing is paid yet.
	 */
	static Payment payment(Req r, String provider) {
		User u = r.user();
		ShopOrder o = order(u, r.p("shop_order_id"));
		if (o.status != 0) throw new Fail("订单已支付");
		Location l = address(u, r.p("location_id"));
		checkStock(o);
		o.location_id = l.location_id;
		o.addressee = l.addressee;
		o.mobile = l.mobile;
		o.location = l.location;
		o.remark = r.p("remark");
		o.pay_type = r.p("pay_type");
		Payment p = new Payment();
		p.trade_no = o.order_number + "P" + StubServer.state.newId();
		p.provider = provider;
		p.shop_order_id = o.shop_order_id;
		p.amount = o.total_money;
		p.create_time = State.now();
		StubServer.state.payments.add(p);
		return p;
	}

	/** Alipay's notification: out_trade_no, trade_status (TRADE_SUCCESS / TRADE_FINISHED), total_amount. */
	static Object aliNotify(Req r) {
		// Alipay's notifications carry sign and sign_type fields that a receiver verifies with
		// Alipay's public key; this stub reads only the status, trade number and amount and checks
		// no signature.
		String status = r.p("trade_status");
		if (!status.equals("TRADE_SUCCESS") && !status.equals("TRADE_FINISHED")) throw new Fail("交易未成功");
		Payment p = notified(r.p("out_trade_no"), "alipay");
		if (!r.p("total_amount").equals(State.money(p.amount))) throw new Fail("金额不符");
		paid(p);
		return "success";
	}

	/** WeChat Pay's notification: out_trade_no, result_code SUCCESS, total_fee in fen. */
	static Object wxNotify(Req r) {
		// WeChat Pay's notifications carry a sign made with the merchant key that a receiver
		// verifies; this stub checks only result_code, the trade number and total_fee.
		if (!r.p("result_code").equals("SUCCESS")) throw new Fail("交易未成功");
		Payment p = notified(r.p("out_trade_no"), "wxpay");
		if (!r.p("total_fee").equals(String.valueOf(Math.round(p.amount * 100)))) throw new Fail("金额不符");
		paid(p);
		return "<xml><return_code><![CDATA[SUCCESS]]></return_code><return_msg><![CDATA[OK]]></return_msg></xml>";
	}

	static Payment notified(String tradeNo, String provider) {
		for (Payment p : StubServer.state.payments) {
			if (p.trade_no.equals(tradeNo) && p.provider.equals(provider)) return p;
		}
		throw new Fail("交易不存在");
	}

	/**
	 * The payment is made: the order turns 1 (发货中), stock falls and sales rise, the cart rows it came
	 * from go, and the user earns floor(total × points_per_yuan) points. A repeated notification changes nothing.
	 */
	static void paid(Payment p) {
		if (p.status == 1) return;
		State st = StubServer.state;
		ShopOrder o = null;
		for (ShopOrder s : st.shop_orders) if (s.shop_order_id == p.shop_order_id) o = s;
		if (o.status != 0) throw new Fail("订单已支付");
		p.status = 1;
		o.status = 1;
		o.pay_time = State.now();
		for (OrderLine l : o.lines) {
			Goods g = goods(l.goods_id);
			g.stock = Math.max(0, g.stock - l.num);
			g.sales_volume += l.num;
		}
		for (String id : o.source_trolley_ids.split(",")) {
			for (Trolley t : new ArrayList<>(st.trolleys)) if (String.valueOf(t.trolley_id).equals(id)) st.trolleys.remove(t);
		}
		int points = (int) Math.floor(o.total_money * st.config.points_per_yuan + 1e-9);
		if (points > 0) PointsApi.ledger(st.userById(o.user_id), points, 1, o.shop_order_id, "购物赠送积分");
	}

	// ---- small helpers ----

	static Goods goods(int id) {
		for (Goods g : StubServer.state.goods) if (g.goods_id == id) return g;
		return null;
	}

	/** Rounded to cents. */
	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
