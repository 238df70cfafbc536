// Stand-in for the app's backend (the real server can't be had here): an in-process HTTP server
// on 127.0.0.1 that answers the paths the app calls, with state kept in memory (Store) and the
// shop's reference data read from shop.json (ShopData).
package com.MIRIVO.sph.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Frame: one context "/" dispatching by path to the handlers that the Api classes register;
 * request parsing (form, query, JSON, multipart), the sign check, sessions, and the files it
 * serves back under files/.
 */
public final class SphServer {

	/** Salt the app appends to the signed values (NetControllerV171). */
	static final String SIGN_SALT = "*GHHKJ&%";

	/** What a path asks of the sessionId header. */
	enum Need {
		/** never checked (login, logout, codes) */
		NONE,
		/** a user if the header names one; an unknown session is an expired one (code 100) */
		OPTIONAL,
		/** code 100 without a live session */
		USER
	}

	interface Handler {
		/** Returns the answer's data (null for an empty object); throws Fail for an error code. */
		JsonElement handle(Req r);
	}

	/** An error answer: {"code":code,"msg":msg}. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** One uploaded part of a multipart body. */
	static final class Part {
		String name;
		String fileName;
		byte[] bytes;
	}

	/** A parsed request. */
	final class Req {
		String path;
		String method;
		/** form, query or top-level JSON values */
		final Map<String, String> p = new LinkedHashMap<>();
		/** the JSON body, when there was one */
		JsonObject json;
		final List<Part> parts = new ArrayList<>();
		/** the sessionId header ("" without one) */
		String sessionId = "";
		/** the jpushId header: the device's push registration id, where pushes for its user go */
		String jpushId = "";
		Store.User user;
		/** a pop-up the answer carries beside its data (PopInfoBean), or null */
		JsonObject popInfo;

		/** A JSON body: kept whole, and its top-level values as the parameters. */
		void body(JsonObject body) {
			json = body;
			json.entrySet().forEach(e -> p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
		}

		String str(String key) {
			String v = p.get(key);
			return v == null ? "" : v.trim();
		}

		int num(String key, int def) {
			try {
				return Integer.parseInt(str(key));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** The logged-in user; only USER paths may count on it. */
		Store.User user() {
			if (user == null) {
				throw new Fail(100, "登录已过期，请重新登录");
			}
			return user;
		}

		String url(String ref) {
			return SphServer.this.url(ref);
		}
	}

	private static final class Route {
		final Need need;
		final Handler handler;

		Route(Need need, Handler handler) {
			this.need = need;
			this.handler = handler;
		}
	}

	final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	final ShopData shop;
	final Store store;
	private final Map<String, Route> routes = new HashMap<>();
	private final MerchantApi merchant;
	final AccountApi account;
	final CartApi cart;
	private final OrderApi orders;
	private HttpServer http;
	private ExecutorService pool;

	public SphServer() {
		shop = ShopData.load();
		store = new Store(shop);
		new AppApi(this);
		new UserApi(this);
		new HomeApi(this);
		new GoodsApi(this);
		account = new AccountApi(this);
		merchant = new MerchantApi(this);
		new MarketingApi(this);
		new BrandApi(this);
		new FavorApi(this);
		new CareApi(this);
		cart = new CartApi(this);
		orders = new OrderApi(this);
		new GlovesApi(this);
		new ExchangeApi(this);
		new WalletApi(this);
		new DeviceApi(this);
		new SnsApi(this);
		new ReleaseApi(this);
		new SalesApi(this);
		new SellerAuthApi(this);
		new EarnApi(this);
	}

	void on(String path, Need need, Handler handler) {
		routes.put(path, new Route(need, handler));
	}

	/** The handler a path has so far (null without one), for an Api that serves more of that path. */
	Handler handler(String path) {
		Route route = routes.get(path);
		return route == null ? null : route.handler;
	}

	/** Starts on 127.0.0.1:port (0 takes a free port). */
	public synchronized SphServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "sph-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::serve);
		http.start();
		return this;
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			pool.shutdownNow();
			http = null;
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** "http://127.0.0.1:PORT/", the value for the app's base_url setting. */
	public String baseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	/** The SMS code last made for this phone (null when none is pending). */
	public String smsCode(String phone) {
		synchronized (store) {
			return store.smsCodes.get(phone);
		}
	}

	public Store store() {
		return store;
	}

	/** The sellers' shops: evaluations, coupons, activities, reports. */
	public MerchantApi merchant() {
		return merchant;
	}

	/** The buyers' orders, red packets and parcels. */
	public OrderApi orders() {
		return orders;
	}

	/**
	 * Resolves a stored reference: "pic:NAME" is a placeholder picture served here, "file:NAME" a
	 * file served here, "link:TARGET?a=b" an app link; anything else is returned as it is.
	 */
	String url(String ref) {
		if (ref == null || ref.isEmpty()) {
			return ref;
		}
		if (ref.startsWith("pic:")) {
			return baseUrl() + "files/pic-" + ref.substring(4) + ".png";
		}
		if (ref.startsWith("file:")) {
			return baseUrl() + "files/" + ref.substring(5);
		}
		if (ref.startsWith("link:")) {
			String rest = ref.substring(5);
			int q = rest.indexOf('?');
			StringBuilder sb = new StringBuilder("sph://xinShangApp/startApp?target=").append(q < 0 ? rest : rest.substring(0, q));
			if (q >= 0) {
				for (String kv : rest.substring(q + 1).split("&")) {
					int eq = kv.indexOf('=');
					if (eq > 0) {
						sb.append('&').append(kv, 0, eq).append('=').append(enc(url(kv.substring(eq + 1))));
					}
				}
			}
			return sb.toString();
		}
		return ref;
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	// ---------------- request handling ----------------

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			path = path.startsWith("/") ? path.substring(1) : path;
			if (path.startsWith("files/") && "GET".equals(ex.getRequestMethod())) {
				serveFile(ex, path.substring(6));
				return;
			}
			JsonObject answer;
			Route route = routes.get(path);
			if (route == null) {
				answer = fail(404, "no such path: " + path);
			} else {
				answer = dispatch(ex, path, route);
			}
			send(ex, 200, "application/json;charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 200, "application/json;charset=utf-8", gson.toJson(fail(500, "server error: " + e)).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private JsonObject dispatch(HttpExchange ex, String path, Route route) throws IOException {
		Req r = new Req();
		r.path = path;
		r.method = ex.getRequestMethod();
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		contentType = contentType == null ? "" : contentType.toLowerCase();
		byte[] body = readAll(ex.getRequestBody());
		boolean signed;
		if (contentType.startsWith("multipart/form-data")) {
			parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"), r.parts);
			signed = true; // uploads carry no sign
		} else if (contentType.startsWith("application/json")) {
			JsonElement el = body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
			r.body(el.isJsonObject() ? el.getAsJsonObject() : new JsonObject());
			signed = true; // the app sends JSON bodies without a sign
		} else if ("POST".equals(r.method)) {
			List<String[]> pairs = pairs(new String(body, StandardCharsets.ISO_8859_1));
			signed = signOk(pairs, true);
			pairs.forEach(kv -> r.p.put(kv[0], kv[1]));
		} else {
			List<String[]> pairs = pairs(ex.getRequestURI().getRawQuery());
			// A path with its own query ("app/getConfig?typeId=14") reaches us without timestamp
			// and sign; everything else the app sends signed.
			boolean unsigned = pairs.stream().noneMatch(kv -> kv[0].equals("sign") || kv[0].equals("timestamp"));
			signed = unsigned || signOk(pairs, false);
			pairs.forEach(kv -> r.p.put(kv[0], kv[1]));
		}
		if (!signed) {
			return fail(1, "sign error");
		}
		r.p.remove("sign");
		String sid = ex.getRequestHeaders().getFirst("sessionId");
		r.sessionId = sid == null ? "" : sid.trim();
		String jpushId = ex.getRequestHeaders().getFirst("jpushId");
		r.jpushId = jpushId == null ? "" : jpushId.trim();
		synchronized (store) {
			if (route.need != Need.NONE) {
				if (!r.sessionId.isEmpty()) {
					r.user = store.userOfSession(r.sessionId);
					if (r.user == null && !store.endedSessions.contains(r.sessionId)) {
						return fail(100, "登录已过期，请重新登录");
					}
				}
				if (r.user != null && !r.jpushId.isEmpty()) {
					r.user.jpushId = r.jpushId;
				}
				if (route.need == Need.USER && r.user == null) {
					return fail(100, "请先登录");
				}
			}
			try {
				JsonElement data = route.handler.handle(r);
				JsonObject answer = new JsonObject();
				answer.addProperty("code", 0);
				answer.addProperty("msg", "");
				answer.add("data", data == null ? new JsonObject() : data);
				answer.addProperty("timestamp", System.currentTimeMillis());
				if (r.popInfo != null) {
					answer.add("popInfo", r.popInfo);
				}
				return answer;
			} catch (Fail f) {
				return fail(f.code, f.getMessage());
			}
		}
	}

	private static JsonObject fail(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		o.addProperty("timestamp", System.currentTimeMillis());
		return o;
	}

	/** Decoded name/value pairs of a form body or query string, in their order. */
	private static List<String[]> pairs(String s) {
		List<String[]> list = new ArrayList<>();
		if (s == null || s.isEmpty()) {
			return list;
		}
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) {
				continue;
			}
			int eq = kv.indexOf('=');
			String k = eq < 0 ? kv : kv.substring(0, eq);
			String v = eq < 0 ? "" : kv.substring(eq + 1);
			list.add(new String[]{URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8)});
		}
		return list;
	}

	/**
	 * The app's sign: the values (timestamp included) ordered by name (a stable sort), joined,
	 * salted and MD5'd. POST joins the URL-encoded values, GET the raw ones.
	 */
	private static boolean signOk(List<String[]> pairs, boolean encoded) {
		String sign = null;
		List<String[]> values = new ArrayList<>();
		for (String[] kv : pairs) {
			if (kv[0].equals("sign")) {
				sign = kv[1];
			} else {
				values.add(kv);
			}
		}
		if (sign == null) {
			return false;
		}
		values.sort(Comparator.comparing(kv -> kv[0]));
		StringBuilder sb = new StringBuilder();
		for (String[] kv : values) {
			sb.append(encoded ? enc(kv[1]) : kv[1]);
		}
		return sign.equals(md5(sb + SIGN_SALT));
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void parseMultipart(byte[] body, String contentType, List<Part> out) {
		int bi = contentType.indexOf("boundary=");
		if (bi < 0) {
			return;
		}
		String boundary = contentType.substring(bi + 9).split(";")[0].trim().replace("\"", "");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break; // closing delimiter
			}
			start += 2; // CRLF after the delimiter
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || next < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			Part part = new Part();
			part.name = headerParam(head, "name");
			part.fileName = headerParam(head, "filename");
			part.bytes = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
			out.add(part);
			pos = next + 2;
		}
	}

	private static String headerParam(String head, String key) {
		for (String piece : head.split("[;\r\n]")) {
			piece = piece.trim();
			if (piece.startsWith(key + "=")) {
				return piece.substring(key.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	// ---------------- files ----------------

	/** Uploaded files by id, and the placeholder pictures "pic-NAME.png". */
	private void serveFile(HttpExchange ex, String id) throws IOException {
		Store.StoredFile f;
		synchronized (store) {
			f = store.files.get(id);
		}
		if (f != null) {
			send(ex, 200, f.contentType, f.bytes);
		} else if (id.startsWith("pic-") && id.endsWith(".png")) {
			send(ex, 200, "image/png", Placeholder.png(id));
		} else {
			send(ex, 404, "application/json;charset=utf-8", gson.toJson(fail(404, "no such file: " + id)).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}
}
