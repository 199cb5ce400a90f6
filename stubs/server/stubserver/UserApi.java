// Stands in for the app's backend, which can't be had: app start, accounts and push id, and the
// customer's home, profile, contact and monthly bills.
package stubserver;

import stubserver.State.DeliveryLog;
import stubserver.State.User;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Json;
import stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

class UserApi {

	static final Random RANDOM = new Random();

	static void register() {
		StubServer.on("Versionsupdate", UserApi::versionsUpdate);
		StubServer.on("UserLogin", UserApi::userLogin);
		StubServer.on("SendCode", r -> sendCode(r, "register"));
		StubServer.on("UserRegister", UserApi::userRegister);
		StubServer.on("SendEditCode", r -> sendCode(r, "reset"));
		StubServer.on("UserEditPassword", UserApi::userEditPassword);
		StubServer.on("CourierLogin", UserApi::courierLogin);
		StubServer.on("UserUpdatePush", UserApi::updatePush);
		StubServer.on("UserHome", UserApi::userHome);
		StubServer.on("UserSetRead", UserApi::userSetRead);
		StubServer.on("UserInfo", UserApi::userInfo);
		StubServer.on("UploadHeadImg", UserApi::uploadHeadImg);
		StubServer.on("UserInfoEdit", UserApi::userInfoEdit);
		StubServer.on("UserInfoContact", UserApi::userInfoContact);
		StubServer.on("UserLogMonth", UserApi::userLogMonth);
		StubServer.on("UserLogMonthDetail", UserApi::userLogMonthDetail);
		StubServer.on("UserApplyCash", UserApi::userApplyCash);
	}

	/** code 1 (update forced) only when the configured latest version is newer than now_versions. */
	static Object versionsUpdate(Req r) {
		State.Config c = StubServer.state.config;
		if (compareVersions(c.latest_version, r.p("now_versions")) > 0) {
			return StubServer.ok("有新版本").with("update_versions", c.latest_version).with("update_url", StubServer.url(c.update_url));
		}
		return new Json().with("code", 0).with("res", "已是最新版本");
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = number(i < x.length ? x[i] : "0") - number(i < y.length ? y[i] : "0");
			if (d != 0) return d;
		}
		return 0;
	}

	static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static Json login(String token, int userType, String res) {
		return StubServer.ok(res).with("token", token).with("user_type", userType);
	}

	static Object userLogin(Req r) {
		State st = StubServer.state;
		User u = st.userByPhone(r.p("phone"));
		if (u == null) {
			for (State.Courier c : st.couriers) if (c.phone.equals(r.p("phone"))) throw new Fail("配送员请使用配送员登录");
			throw new Fail("用户不存在");
		}
		if (u.password == null) throw new Fail("该账号未设置密码，请先注册");
		if (!u.password.equals(r.p("password"))) throw new Fail("账号或密码错误");
		u.token = StubServer.token();
		u.push_id = r.p("push_id");
		return login(u.token, 2, "登录成功");
	}

	/** Keeps a random 6-digit code with the phone (valid 10 minutes) and prints it as the SMS. */
	static Object sendCode(Req r, String purpose) {
		String phone = r.p("phone");
		if (!phone.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
		User u = StubServer.state.userByPhone(phone);
		if (purpose.equals("register") && u != null && u.password != null) throw new Fail("该手机号已注册");
		for (State.Courier c : StubServer.state.couriers) if (c.phone.equals(phone)) throw new Fail("该手机号已注册");
		if (purpose.equals("reset") && u == null) throw new Fail("该手机号未注册");
		State.SmsCode c = new State.SmsCode();
		c.phone = phone;
		c.purpose = purpose;
		c.code = String.format("%06d", RANDOM.nextInt(1000000));
		c.expires = System.currentTimeMillis() + 10 * 60 * 1000;
		StubServer.state.sms.add(c);
		System.out.println("SMS to " + phone + ": " + c.code);
		return StubServer.ok("验证码已发送");
	}

	/** Checks and uses up the code last sent to phone for purpose. */
	static void checkCode(Req r, String purpose) {
		List<State.SmsCode> sms = StubServer.state.sms;
		for (int i = sms.size() - 1; i >= 0; i--) {
			State.SmsCode c = sms.get(i);
			if (c.phone.equals(r.p("phone")) && c.purpose.equals(purpose)) {
				if (!c.code.equals(r.p("code").trim())) break;
				if (c.expires < System.currentTimeMillis()) throw new Fail("验证码已过期");
				sms.remove(i);
				return;
			}
		}
		throw new Fail("验证码错误");
	}

	/** Creates the account, or gives a password to the one a courier created for this phone. */
	static Object userRegister(Req r) {
		State st = StubServer.state;
		if (r.p("password").isEmpty()) throw new Fail("请输入密码");
		User u = st.userByPhone(r.p("phone"));
		if (u != null && u.password != null) throw new Fail("该手机号已注册");
		checkCode(r, "register");
		if (u == null) {
			u = new User();
			u.id = st.newId();
			u.phone = r.p("phone");
			u.name = "用户" + u.phone.substring(u.phone.length() - 4);
			u.head = "/img/head.png";
			u.location = "";
			u.price = "0.00";
			u.circuit = st.config.default_circuit;
			st.users.add(u);
		}
		u.password = r.p("password");
		u.push_id = r.p("push_id");
		u.token = StubServer.token();
		return login(u.token, 2, "注册成功");
	}

	static Object userEditPassword(Req r) {
		User u = StubServer.state.userByPhone(r.p("phone"));
		if (u == null) throw new Fail("该手机号未注册");
		if (r.p("password").isEmpty()) throw new Fail("请输入密码");
		checkCode(r, "reset");
		u.password = r.p("password");
		u.push_id = r.p("push_id");
		u.token = StubServer.token();
		return login(u.token, 2, "修改成功");
	}

	static Object courierLogin(Req r) {
		for (State.Courier c : StubServer.state.couriers) {
			if (c.phone.equals(r.p("username")) && c.password.equals(r.p("password"))) {
				c.token = StubServer.token();
				c.push_id = r.p("push_id");
				return login(c.token, 1, "登录成功");
			}
		}
		throw new Fail("账号或密码错误");
	}

	/** The push id travels in "page"; the token may be a customer's or a courier's. */
	static Object updatePush(Req r) {
		String t = r.p("token");
		if (!t.isEmpty()) {
			for (State.Courier c : StubServer.state.couriers) {
				if (t.equals(c.token)) {
					c.push_id = r.p("page");
					return StubServer.ok("成功");
				}
			}
		}
		r.user().push_id = r.p("page");
		return StubServer.ok("成功");
	}

	/** The user's logs, newest first. */
	static List<DeliveryLog> logsOf(int userId) {
		List<DeliveryLog> list = new ArrayList<>();
		for (DeliveryLog l : StubServer.state.logs) if (l.user_id == userId) list.add(l);
		StubServer.newestFirst(list, l -> l.create_time, l -> l.id);
		return list;
	}

	static Json logRow(DeliveryLog l) {
		return new Json().with("id", String.valueOf(l.id)).with("courier", String.valueOf(l.courier_val))
				.with("recycle", String.valueOf(l.recycle)).with("price", l.price).with("money", l.money)
				.with("create_time", l.create_time);
	}

	static List<Json> logRows(List<DeliveryLog> logs) {
		List<Json> rows = new ArrayList<>();
		for (DeliveryLog l : logs) rows.add(logRow(l));
		return rows;
	}

	/** 配送明细: 20 per page; the newest unread log is the alert. */
	static Object userHome(Req r) {
		List<DeliveryLog> logs = logsOf(r.user().id);
		Json ans = StubServer.ok("成功").with("is_alert", 0);
		for (DeliveryLog l : logs) {
			if (l.is_read == 0) {
				ans.with("is_alert", 1).with("alert_list", logRow(l));
				break;
			}
		}
		return ans.with("list", logRows(StubServer.page(logs, r.page())));
	}

	/** order_id is a log id: that log and the user's older ones become read. */
	static Object userSetRead(Req r) {
		List<DeliveryLog> logs = logsOf(r.user().id);
		for (int i = 0; i < logs.size(); i++) {
			if (String.valueOf(logs.get(i).id).equals(r.p("order_id"))) {
				for (DeliveryLog l : logs.subList(i, logs.size())) l.is_read = 1;
				return StubServer.ok("成功");
			}
		}
		throw new Fail("记录不存在");
	}

	static Object userInfo(Req r) {
		State st = StubServer.state;
		User u = r.user();
		int isPay = 0;
		for (String month : months(logsOf(u.id))) if (st.bill(u.id, month).status == 0) isPay = 1;
		int isSuccess = 0;
		for (State.ShopOrder o : st.shop_orders) if (o.user_id == u.id && o.status == 2) isSuccess = 1;
		for (State.PrizeOrder o : st.prize_orders) if (o.user_id == u.id && o.status == 2) isSuccess = 1;
		return StubServer.ok("成功").with("user_info", new Json().with("id", String.valueOf(u.id)).with("name", u.name)
				.with("is_courier", u.courier_id != 0 ? 1 : 0).with("head", StubServer.url(u.head)).with("is_pay", isPay)
				.with("is_success", isSuccess).with("ku_num", String.valueOf(u.ku_num)).with("score", String.valueOf(u.score))
				.with("location", u.location));
	}

	/** Months (yyyyMM) of the logs, newest first. */
	static TreeSet<String> months(List<DeliveryLog> logs) {
		TreeSet<String> months = new TreeSet<>(Comparator.reverseOrder());
		for (DeliveryLog l : logs) months.add(State.month(l));
		return months;
	}

	/** Multipart, no token: stores the first file and answers its URL as plain text. */
	static Object uploadHeadImg(Req r) {
		if (r.files.isEmpty()) return "";
		String path = "/upload/" + StubServer.state.newId() + ".jpg";
		StubServer.state.uploads.put(path, r.files.get(0));
		return StubServer.url(path);
	}

	static Object userInfoEdit(Req r) {
		User u = r.user();
		if (r.p("head").isEmpty()) throw new Fail("头像上传失败");
		u.head = r.p("head");
		return StubServer.ok("修改成功");
	}

	/** The user's courier and the service numbers; 800 when the user has no courier. */
	static Object userInfoContact(Req r) {
		State st = StubServer.state;
		State.Courier c = st.courierById(r.user().courier_id);
		Json ans = c != null ? StubServer.ok("成功") : new Json().with("code", 800).with("res", "暂无配送员");
		return ans.with("courier_info", new Json().with("courier_name", c != null ? c.name : "")
						.with("courier_phone", c != null ? c.phone : "").with("courier_vehicle", c != null ? c.vehicle : ""))
				.with("service_info", new Json().with("call", st.config.service_call).with("name", st.config.service_name))
				.with("complaints_call", st.config.complaints_call);
	}

	static String billDate(String month) {
		return month.substring(0, 4) + "年" + month.substring(4) + "月";
	}

	/** One bill per month with logs, newest first. */
	static Object userLogMonth(Req r) {
		User u = r.user();
		List<Json> rows = new ArrayList<>();
		int isPay = 0;
		for (String month : months(logsOf(u.id))) {
			State.Bill b = StubServer.state.bill(u.id, month);
			if (b.status == 0) isPay = 1;
			rows.add(new Json().with("bill_id", month).with("bill_date", billDate(month)).with("status", b.status)
					.with("is_cash", b.status == 0 ? b.is_cash : 0));
		}
		return StubServer.ok("成功").with("is_pay", isPay).with("list", rows);
	}

	/** The month's logs of this user (bill_id yyyyMM); fails when there are none. */
	static List<DeliveryLog> monthLogs(User u, String month) {
		List<DeliveryLog> list = new ArrayList<>();
		for (DeliveryLog l : logsOf(u.id)) if (State.month(l).equals(month)) list.add(l);
		if (list.isEmpty()) throw new Fail("账单不存在");
		return list;
	}

	static Object userLogMonthDetail(Req r) {
		List<DeliveryLog> logs = monthLogs(r.user(), r.p("bill_id"));
		double total = 0;
		for (DeliveryLog l : logs) total += Double.parseDouble(l.money);
		return StubServer.ok("成功").with("bill_id", r.p("bill_id")).with("bill_date", billDate(r.p("bill_id")))
				.with("total", State.money(total)).with("list", logRows(logs));
	}

	/** Asks to pay the month in cash; the bill stays unpaid until the courier confirms. */
	static Object userApplyCash(Req r) {
		User u = r.user();
		monthLogs(u, r.p("bill_id"));
		State.Bill b = StubServer.state.bill(u.id, r.p("bill_id"));
		if (b.status == 1) throw new Fail("账单已支付");
		b.is_cash = 1;
		return StubServer.ok("申请成功");
	}
}
