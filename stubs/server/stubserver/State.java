// Stands in for the app's backend (its database), which can't be had: the server's in-memory state,
// loaded from seed.json at every start.
package stubserver;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class State {

	public static class Config {
		public String latest_version, update_url;
		public String service_tel, service_call, service_name, complaints_call;
		public String search_val;
		public int default_courier_id, default_circuit, points_per_yuan;
	}

	public static class Courier {
		public int id;
		public String phone, password, token, push_id, name, vehicle;
	}

	/**
	 * A customer (user_type 2); password null = created by a courier and not yet claimed;
	 * courier_id 0 = no courier (self-registered, or deleted from the courier's list).
	 */
	public static class User {
		public int id, courier_id, circuit, ku_num, score, default_location_id;
		public String phone, password, token, push_id, name, head, location, price;
	}

	public static class Location {
		public int location_id, user_id;
		public String addressee, mobile, province, city, district, particular, location;
	}

	/** 配送记录: create_time "yyyy-MM-dd HH:mm"; money = price × courier_val. */
	public static class DeliveryLog {
		public int id, user_id, courier_id, courier_val, recycle, is_read;
		public String price, money, remark, create_time;
	}

	/** Bill state of one (user, month "yyyyMM"); its sums are always computed from the logs. */
	public static class Bill {
		public int user_id, status, is_cash;
		public String month, paid_money, paid_time;
	}

	public static class SmsCode {
		public String phone, purpose, code;
		public long expires;
	}

	public static class Classify {
		public int classify_id, sort;
		public String name;
	}

	public static class Banner {
		public String img_url;
		public int type, type_id;
	}

	public static class Recommend {
		public int recommend_id;
		public String title, intro, icon;
		public List<Integer> goods_ids = new ArrayList<>();
	}

	public static class HotWord {
		public String antistop;
		public int is_fen;
	}

	public static class Option {
		public int select_id;
		public String select_name, value;
		public double add_price;
	}

	public static class Goods {
		public int goods_id, classify_id, stock, sales_volume;
		public String name, cover, description;
		public double price;
		public List<String> banner_list = new ArrayList<>();
		public List<Option> options = new ArrayList<>();
	}

	public static class Trolley {
		public int trolley_id, user_id, goods_id, num;
		public String select_id;
	}

	public static class OrderLine {
		public int goods_id, num;
		public String select_id, select_val, name, cover;
		public double price, money;
	}

	/** status 0 unpaid, 1 paid (发货中), 2 shipped (待收货), 3 done. */
	public static class ShopOrder {
		public int shop_order_id, user_id, courier_id, status, zong_num, location_id;
		public String order_number, addressee, mobile, location, remark, pay_type, source_trolley_ids,
				create_time, pay_time, finish_time;
		public double total_money;
		public List<OrderLine> lines = new ArrayList<>();
	}

	/** A payment created by alipay/create or wxpay/js_api_call; paid only by the provider's notify. */
	public static class Payment {
		public String trade_no, provider, create_time;
		public int shop_order_id, status;
		public double amount;
	}

	public static class Prize {
		public int prize_id, score, price, stock;
		public String name, cover, description;
		public List<String> banner_list = new ArrayList<>();
		public List<Option> options = new ArrayList<>();
	}

	/** status 0 unconfirmed, then 1, 2, 3 as ShopOrder. */
	public static class PrizeOrder {
		public int prize_order_id, user_id, courier_id, prize_id, num, status, location_id;
		public String order_number, select_id, select_val, addressee, mobile, location, remark, create_time;
		public double total_score;
	}

	/** add_or_del 1 earned, 2 spent; type 1 mall, 2 check-in. */
	public static class ScoreLog {
		public int id, user_id, num, add_or_del, type, order_id;
		public String content, create_time;
	}

	public Config config;
	public List<Courier> couriers = new ArrayList<>();
	public List<User> users = new ArrayList<>();
	public List<Location> locations = new ArrayList<>();
	public List<DeliveryLog> logs = new ArrayList<>();
	public List<Bill> bills = new ArrayList<>();
	public List<SmsCode> sms = new ArrayList<>();
	public List<Classify> classifies = new ArrayList<>();
	public List<Banner> banners = new ArrayList<>();
	public List<Recommend> recommends = new ArrayList<>();
	public List<HotWord> hot_words = new ArrayList<>();
	public List<Goods> goods = new ArrayList<>();
	public List<Trolley> trolleys = new ArrayList<>();
	public List<ShopOrder> shop_orders = new ArrayList<>();
	public List<Payment> payments = new ArrayList<>();
	public List<Prize> prizes = new ArrayList<>();
	public List<PrizeOrder> prize_orders = new ArrayList<>();
	public List<ScoreLog> score_logs = new ArrayList<>();
	/** Next id for any new row (seed ids stay below it). */
	public int seq = 10000;
	/** Uploaded files by path ("/upload/7.jpg"). */
	public transient Map<String, byte[]> uploads = new HashMap<>();

	/**
	 * Reads /stubserver/seed.json. Dates in it are written relative to today:
	 * {M-k} = yyyy-MM and {YM-k} = yyyyMM of k months ago, {D-k} = yyyy-MM-dd of k days ago.
	 */
	static State load() {
		InputStream in = State.class.getResourceAsStream("/stubserver/seed.json");
		String text = new Scanner(new InputStreamReader(in, StandardCharsets.UTF_8)).useDelimiter("\\A").next();
		Matcher m = Pattern.compile("\\{(M|YM|D)-(\\d+)\\}").matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			Calendar c = Calendar.getInstance();
			int k = Integer.parseInt(m.group(2));
			String f;
			if (m.group(1).equals("D")) {
				c.add(Calendar.DAY_OF_MONTH, -k);
				f = "yyyy-MM-dd";
			} else {
				c.set(Calendar.DAY_OF_MONTH, 1);
				c.add(Calendar.MONTH, -k);
				f = m.group(1).equals("M") ? "yyyy-MM" : "yyyyMM";
			}
			m.appendReplacement(sb, new SimpleDateFormat(f, Locale.US).format(c.getTime()));
		}
		m.appendTail(sb);
		State s = new Gson().fromJson(sb.toString(), State.class);
		s.uploads = new HashMap<>();
		return s;
	}

	public int newId() {
		return ++seq;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
	}

	public static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	public User userById(int id) {
		for (User u : users) if (u.id == id) return u;
		return null;
	}

	public User userByPhone(String phone) {
		for (User u : users) if (u.phone.equals(phone)) return u;
		return null;
	}

	public Courier courierById(int id) {
		for (Courier c : couriers) if (c.id == id) return c;
		return null;
	}

	public Location locationById(int id) {
		for (Location l : locations) if (l.location_id == id) return l;
		return null;
	}

	/** The bill state of (user, month), created on first use. */
	public Bill bill(int userId, String month) {
		for (Bill b : bills) if (b.user_id == userId && b.month.equals(month)) return b;
		Bill b = new Bill();
		b.user_id = userId;
		b.month = month;
		bills.add(b);
		return b;
	}

	/** The last code sent to phone for purpose ("register" or "reset"), or null. */
	public String smsCode(String phone, String purpose) {
		for (int i = sms.size() - 1; i >= 0; i--) {
			SmsCode c = sms.get(i);
			if (c.phone.equals(phone) && c.purpose.equals(purpose)) return c.code;
		}
		return null;
	}

	/** yyyyMM of a log's create_time. */
	public static String month(DeliveryLog l) {
		return l.create_time.substring(0, 4) + l.create_time.substring(5, 7);
	}
}
