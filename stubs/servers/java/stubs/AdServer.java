/* Stand-in for the ad-wall server (a plain ad service on loopback): serves the ad list in pages
 * (25 ads, so pages of 20 give 20, then 5, then an empty page), each ad's file and icon, and the
 * points calls (status, user_account, currency_name, display) with an in-memory balance per user id.
 * Routes: api/adlist/list.php?pn=&pagesize=, apk/<pack>.apk, icon/<pack>.png,
 * api/points/{query,user,add}.php?user_id=[&points=]; anything else answers {"status":"0"}. */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class AdServer {
	static final int AD_COUNT = 25;
	// a 1x1 PNG
	private static final byte[] ICON = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

	private static final byte[] FAIL = "{\"status\":\"0\"}".getBytes();

	private final HttpServer server;
	private final Map<String, Long> balances = new HashMap<String, Long>();

	private AdServer(HttpServer server) {
		this.server = server;
	}

	public static AdServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		final AdServer ad = new AdServer(http);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				ad.handle(exchange);
			}
		});
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		return ad;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		server.stop(0);
		((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		AdServer ad = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
		System.out.println("ad server at " + ad.url());
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		String type = "application/json";
		byte[] body;
		try {
			if (path.equals("/api/adlist/list.php")) {
				body = list(q).getBytes("UTF-8");
			} else if (path.startsWith("/apk/") && path.endsWith(".apk")) {
				type = "application/vnd.android.package-archive";
				body = ("stand-in package " + path.substring(5)).getBytes("UTF-8");
			} else if (path.startsWith("/icon/")) {
				type = "image/png";
				body = ICON;
			} else if (path.equals("/api/points/query.php") || path.equals("/api/points/user.php")) {
				body = points(q, 0).getBytes("UTF-8");
			} else if (path.equals("/api/points/add.php")) {
				body = points(q, Long.parseLong(q.get("points"))).getBytes("UTF-8");
			} else {
				body = FAIL;
			}
		} catch (Exception x) {
			// e.g. a missing or non-numeric pn, pagesize or points
			type = "application/json";
			body = FAIL;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private String list(Map<String, String> q) throws JSONException {
		int pn = q.containsKey("pn") ? Integer.parseInt(q.get("pn")) : 1;
		int size = q.containsKey("pagesize") ? Integer.parseInt(q.get("pagesize")) : 20;
		JSONArray list = new JSONArray();
		for (int i = (pn - 1) * size + 1; i <= Math.min(pn * size, AD_COUNT); i++) {
			String n = String.format("%02d", i);
			String pack = "stubs.adwall.app" + n;
			JSONObject item = new JSONObject();
			item.put("name", "小游戏" + n);
			item.put("icon", url() + "icon/" + pack + ".png");
			item.put("text", "第" + n + "个广告应用，下载安装即得积分");
			item.put("size", (1 + i % 9) + ".5M");
			item.put("pack_name", pack);
			item.put("number", String.valueOf(1 + i % 5));
			item.put("url", url() + "apk/" + pack + ".apk");
			list.put(item);
		}
		JSONObject o = new JSONObject();
		o.put("status", "1");
		o.put("list", list);
		return o.toString();
	}

	private String points(Map<String, String> q, long add) throws JSONException {
		String user = q.containsKey("user_id") ? q.get("user_id") : "";
		long balance;
		synchronized (balances) {
			Long old = balances.get(user);
			balance = (old == null ? 0L : old) + add;
			balances.put(user, balance);
		}
		JSONObject o = new JSONObject();
		o.put("status", "1");
		o.put("user_account", String.valueOf(balance));
		o.put("currency_name", "积分");
		o.put("display", "1");
		return o.toString();
	}

	// lenient: empty pairs (&&) are skipped, a value that does not decode is kept as it is
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null)
			return q;
		for (String pair : raw.split("&")) {
			if (pair.length() == 0)
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				v = URLDecoder.decode(v, "UTF-8");
			} catch (Exception x) {
				// keep the raw value
			}
			q.put(k, v);
		}
		return q;
	}
}
