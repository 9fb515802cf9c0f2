/*
 * STAND-IN for the shop's servers, for tests and the start command only; not part of the app.
 *
 * The app calls its shop's API (settings, members, login, push benefits, deliveries), the push,
 * stats and log servers, the SSL login, the upload host and the tracking SDK's host, none of which
 * can be had here. This one server answers all of them on 127.0.0.1:80 (HTTP) and :443 (HTTPS):
 * -Djdk.net.hosts.file=stubs/hosts maps every host name the app uses to 127.0.0.1, the certificate
 * in stubs/stub-server.p12 names those hosts, and -Djavax.net.ssl.trustStore=stubs/stub-trust.p12
 * makes the client trust it. Its state lives in memory, seeded from stubs/shop-data.properties
 * (system property stub.server.data), and each answer is computed from the request and that state.
 *
 * Start it with ensureStarted(); tests read what it received with requests(...) and its state
 * with the other static methods. The sample shop's service end date has passed: only a test's
 * call of setShopEndDate(...) gives it a later one.
 */
package stubserver;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Both listeners on the loopback address send every exchange to handle(), whatever the host name
 * or scheme. read() turns each exchange into a RecordedRequest: the Host header loses its port and
 * is lower-cased, repeated slashes in the path collapse into one, and the query, a form body or a
 * multipart body's non-file fields become its params. The request is then recorded and answered
 * while the one Shop is locked, so requests are handled one at a time. Anything the handler throws
 * is answered with status 500 and the error as text.
 */
public final class StubServer {

	/** The shop web site's session cookie. */
	public static final String SESSION_COOKIE = "shop_session";

	private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();

	private static Shop shop;
	private static boolean started;

	private StubServer() {
	}

	private static synchronized Shop shop() {
		if (shop == null) {
			shop = new Shop(Paths.get(System.getProperty("stub.server.data", "stubs/shop-data.properties")));
		}
		return shop;
	}

	/** Starts the server once for this JVM (later calls do nothing). */
	public static synchronized void ensureStarted() {
		if (started) {
			return;
		}
		shop();
		try {
			InetAddress loopback = InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 });
			ExecutorService executor = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			});
			HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
			http.createContext("/", ex -> handle(ex, false));
			http.setExecutor(executor);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			https.createContext("/", ex -> handle(ex, true));
			https.setExecutor(executor);
			http.start();
			https.start();
			started = true;
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server could not start: " + e, e);
		}
	}

	/** TLS from Conscrypt: the JDK's own TLS breaks once Robolectric has put Conscrypt first. */
	private static SSLContext sslContext() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(
				System.getProperty("stub.server.keystore", "stubs/stub-server.p12"))) {
			keyStore.load(in, KEYSTORE_PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(keyStore, KEYSTORE_PASSWORD);
		SSLContext context = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	// -------------------------------------------------------------------------------------------
	// for tests

	/** Gives the sample shop's service this end date (yyyy-MM-dd) in the settings it serves. */
	public static void setShopEndDate(String endDate) {
		Shop s = shop();
		synchronized (s) {
			s.settings.put("enddate", endDate);
		}
	}

	/** Gives one of the sample shop's settings (a "setting." key of the data file) this value. */
	public static void setShopSetting(String key, String value) {
		Shop s = shop();
		synchronized (s) {
			s.settings.put(key, value);
		}
	}

	/** A value as the shop hands it to the app encrypted: its AES cipher text with this key string, in Base64. */
	public static String cipher(String plain, String key) {
		return Aes.encrypt(plain, key);
	}

	/** Back to the data file's state: drops every change, session, token, upload and record. */
	public static void reset() {
		Shop s = shop();
		synchronized (s) {
			s.load();
		}
	}

	/**
	 * The requests received so far, oldest first, whose path starts with the prefix (or, for a
	 * prefix not starting with "/", whose host + path does).
	 */
	public static List<RecordedRequest> requests(String prefix) {
		Shop s = shop();
		List<RecordedRequest> out = new ArrayList<>();
		synchronized (s) {
			for (RecordedRequest r : s.requests) {
				if (prefix.startsWith("/") ? r.path.startsWith(prefix) : (r.host + r.path).startsWith(prefix)) {
					out.add(r);
				}
			}
		}
		return out;
	}

	/** A member's current data (id, name, email, password, push_agree, ..., coupon, recommender), or null. */
	public static Map<String, String> member(String id) {
		Shop s = shop();
		synchronized (s) {
			Shop.Member m = s.members.get(id);
			return m == null ? null : m.view();
		}
	}

	/** The push tokens stored, one map each (device, token, app_id, shop_id, alim_yn, user_name, ...). */
	public static List<Map<String, String>> tokens() {
		Shop s = shop();
		synchronized (s) {
			List<Map<String, String>> out = new ArrayList<>();
			for (Map<String, String> t : s.tokens.values()) {
				out.add(new LinkedHashMap<>(t));
			}
			return out;
		}
	}

	/** The benefits claimed (push, member, device, coupon). */
	public static List<Map<String, String>> claims() {
		Shop s = shop();
		synchronized (s) {
			List<Map<String, String>> out = new ArrayList<>();
			for (Map<String, String> c : s.claims) {
				out.add(new LinkedHashMap<>(c));
			}
			return out;
		}
	}

	/** The mails that find id/password sent (to, id, password). */
	public static List<Map<String, String>> mails() {
		Shop s = shop();
		synchronized (s) {
			List<Map<String, String>> out = new ArrayList<>();
			for (Map<String, String> c : s.mails) {
				out.add(new LinkedHashMap<>(c));
			}
			return out;
		}
	}

	/** The files uploaded, by the name the server gave them. */
	public static Map<String, byte[]> uploads() {
		Shop s = shop();
		synchronized (s) {
			return new LinkedHashMap<>(s.uploads);
		}
	}

	/**
	 * The pushes the shop sent, as the push host delivers them (data of the message: type, key,
	 * title and message URL-encoded in EUC-KR, url = image, load_url = link, ctp).
	 */
	public static List<Map<String, String>> pushes() {
		Shop s = shop();
		synchronized (s) {
			List<Map<String, String>> out = new ArrayList<>();
			for (Shop.Push p : s.pushes.values()) {
				Map<String, String> data = new LinkedHashMap<>();
				data.put("type", "powerapp");
				data.put("key", p.id + "|makepowerapp");
				data.put("title", Shop.urlEncode(p.title, "EUC-KR"));
				data.put("message", Shop.urlEncode(p.message, "EUC-KR"));
				data.put("url", p.imgUrl);
				data.put("load_url", p.url);
				data.put("ctp", "N");
				out.add(data);
			}
			return out;
		}
	}

	/** The shop edits a push it sent (chgType "1" new text, "2" hide, "3" show), from now on. */
	public static void editPush(String pushId, String chgType, String title, String msg, String imgUrl,
			String linkUrl) {
		Shop s = shop();
		synchronized (s) {
			Shop.Edit e = new Shop.Edit();
			e.rkey = pushId + "|makepowerapp";
			e.chgType = chgType;
			e.title = title;
			e.msg = msg;
			e.imgUrl = imgUrl;
			e.linkUrl = linkUrl;
			e.time = System.currentTimeMillis();
			s.edits.add(e);
		}
	}

	/**
	 * The Cookie value ("shop_session=...") of a web session of this member, as the shop's web
	 * login sets it for the WebView; null for an unknown member.
	 */
	public static String sessionCookie(String memberId) {
		Shop s = shop();
		synchronized (s) {
			if (!s.members.containsKey(memberId)) {
				return null;
			}
			return SESSION_COOKIE + "=" + s.newSession(memberId).sid;
		}
	}

	// -------------------------------------------------------------------------------------------
	// HTTP

	private static void handle(HttpExchange ex, boolean https) {
		try {
			RecordedRequest r = read(ex, https);
			Shop s = shop();
			Shop.Reply reply;
			synchronized (s) {
				s.requests.add(r);
				reply = s.answer(r);
			}
			send(ex, reply);
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				send(ex, Shop.text(500, "stand-in server error: " + t));
			} catch (IOException e) {
				// the client went away
			}
		} finally {
			ex.close();
		}
	}

	private static RecordedRequest read(HttpExchange ex, boolean https) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
		String path = ex.getRequestURI().getPath();
		path = path == null || path.isEmpty() ? "/" : path.replaceAll("/{2,}", "/");
		byte[] body;
		try (InputStream in = ex.getRequestBody()) {
			body = in.readAllBytes();
		}
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		Map<String, String> params = new LinkedHashMap<>();
		parseForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, params);
		if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
			for (Part part : multipart(body, contentType)) {
				if (part.fileName == null) {
					params.put(part.name, new String(part.data, StandardCharsets.UTF_8));
				}
			}
		} else if (body.length > 0 && !ex.getRequestMethod().equals("GET")) {
			parseForm(new String(body, StandardCharsets.ISO_8859_1), charsetOf(contentType), params);
		}
		return new RecordedRequest(ex.getRequestMethod(), host, path, https, params,
				ex.getRequestHeaders().getFirst("Cookie"), ex.getRequestHeaders().getFirst("User-Agent"), body,
				contentType);
	}

	private static Charset charsetOf(String contentType) {
		if (contentType != null) {
			for (String p : contentType.split(";")) {
				String t = p.trim();
				if (t.toLowerCase(Locale.ROOT).startsWith("charset=")) {
					try {
						return Charset.forName(t.substring(8).replace("\"", "").trim());
					} catch (RuntimeException e) {
						break;
					}
				}
			}
		}
		return StandardCharsets.UTF_8;
	}

	private static void parseForm(String raw, Charset charset, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			String[] kv = pair.split("=", 2);
			into.put(decode(kv[0], charset), kv.length > 1 ? decode(kv[1], charset) : "");
		}
	}

	private static String decode(String s, Charset charset) {
		try {
			return URLDecoder.decode(s, charset);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static void send(HttpExchange ex, Shop.Reply reply) throws IOException {
		ex.getResponseHeaders().set("Content-Type", reply.type);
		for (Map.Entry<String, String> h : reply.headers.entrySet()) {
			ex.getResponseHeaders().add(h.getKey(), h.getValue());
		}
		boolean head = ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
		if (!head && reply.body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(reply.body);
			}
		}
	}

	/** One part of a multipart/form-data body. */
	static final class Part {
		String name;
		String fileName;
		byte[] data;
	}

	static List<Part> multipart(byte[] body, String contentType) {
		List<Part> parts = new ArrayList<>();
		String boundary = null;
		for (String p : (contentType == null ? "" : contentType).split(";")) {
			String t = p.trim();
			if (t.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
				boundary = t.substring(9).replace("\"", "");
			}
		}
		if (boundary == null || body == null) {
			return parts;
		}
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break; // closing delimiter
			}
			start = skipLineBreak(body, start);
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int end = next;
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd >= 0 && headerEnd <= end) {
				String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
				Part part = new Part();
				for (String line : headers.split("\r\n")) {
					if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
						part.name = attribute(line, "name");
						part.fileName = attribute(line, "filename");
					}
				}
				int dataStart = headerEnd + 4;
				part.data = new byte[Math.max(0, end - dataStart)];
				System.arraycopy(body, dataStart, part.data, 0, part.data.length);
				if (part.name != null) {
					parts.add(part);
				}
			}
			pos = next;
		}
		return parts;
	}

	private static String attribute(String header, String name) {
		for (String p : header.split(";")) {
			String t = p.trim();
			if (t.startsWith(name + "=")) {
				return t.substring(name.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	private static int skipLineBreak(byte[] b, int i) {
		if (i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n') {
			return i + 2;
		}
		return i;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
