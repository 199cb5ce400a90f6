package stubserver;

import com.brivanor.app.usongc.tools.AesUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;

/** What the tests share to call the stub server as the app does, and to name the seed's months. */
public class AppClient {

	/** The key/IV pair of the app's home calls. */
	public static final String[] HOME_PAIR = StubServer.PAIRS[0];

	/** POSTs name/value pairs as Volley's form body, each value encrypted by the app's AesUtils with pair; answers the body. */
	public static String post(String url, String[] pair, String... kv) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < kv.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(kv[i]).append('=')
						.append(URLEncoder.encode(AesUtils.encrypt(kv[i + 1], pair[0], pair[1]), "UTF-8"));
			}
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = con.getOutputStream();
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			return new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The pairs with the token first, as a signed-in screen sends them. */
	public static String[] signed(String token, String... kv) {
		String[] all = new String[kv.length + 2];
		all[0] = "token";
		all[1] = token;
		System.arraycopy(kv, 0, all, 2, kv.length);
		return all;
	}

	/** Month k months ago in the given pattern ("yyyyMM" is a bill id, "yyyy年MM月" its title). */
	public static String month(int k, String pattern) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, -k);
		return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
	}
}
