/*
 * Checks the rules the other stub server tests rest on: which key/IV pairs the server can read,
 * and which token it answers. A login encrypted with an unknown pair is refused as 参数错误.
 */
package stubserver;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

/** The rules the stub server rests on: values read with any of the app's key/IV pairs, and tokens. */
public class StubServerTest {

	String base;

	@Before
	public void start() {
		base = StubServer.start();
	}

	/** POSTs name/value pairs, each encrypted with pair, as Volley's form body. */
	JsonObject post(String method, String[] pair, String... kv) {
		return new Gson().fromJson(AppClient.post(base + "/app/home/ajax/" + method, pair, kv), JsonObject.class);
	}

	@Test
	public void readsValuesEncryptedWithEveryPairOfTheApp() throws Exception {
		for (String[] pair : StubServer.PAIRS) {
			JsonObject login = post("UserLogin", pair, "phone", "13900000001", "password", "123456", "push_id", "");
			// Each pair gives code 1 and user_type 2 for the same account.
			assertEquals(1, login.get("code").getAsInt());
			assertEquals(2, login.get("user_type").getAsInt());
		}
		JsonObject stranger = post("UserLogin", new String[]{"OTHER_KEY_16_BYT", "OTHER_IV_16_BYTE"},
				"phone", "13900000001", "password", "123456", "push_id", "");
		assertEquals(0, stranger.get("code").getAsInt());
		assertEquals("参数错误", stranger.get("res").getAsString());
	}

	@Test
	public void answersOnlyTheAccountOfTheLatestToken() throws Exception {
		String[] p1 = StubServer.PAIRS[0];
		String first = post("UserLogin", p1, "phone", "13900000001", "password", "123456", "push_id", "").get("token").getAsString();
		String second = post("UserLogin", p1, "phone", "13900000001", "password", "123456", "push_id", "").get("token").getAsString();
		String courier = post("CourierLogin", p1, "username", "13800000001", "password", "123456", "push_id", "").get("token").getAsString();

		assertEquals("便民超市", post("UserInfo", p1, "token", second).getAsJsonObject("user_info").get("name").getAsString());
		// first was replaced by the later login of the same phone, the courier's token belongs to
		// a courier account, and an empty token belongs to no account; all three are asked to log
		// in.
		for (String token : new String[]{first, courier, ""}) {
			assertEquals("请先登录", post("UserInfo", p1, "token", token).get("res").getAsString());
		}
		assertEquals("张师傅", post("CourierHome", p1, "token", courier, "page", "1", "circuit", "1").get("name").getAsString());
		// A customer's token on a courier call answers code 0.
		assertEquals(0, post("CourierHome", p1, "token", second, "page", "1", "circuit", "1").get("code").getAsInt());
	}
}
