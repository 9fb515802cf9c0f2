/*
 * Part of the stand-in for the shop's servers (see StubServer): the sample shop's state and the
 * answers of each endpoint the app calls.
 */
package stubserver;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Shop {

	// The key strings the app's callers give util.AesCrypto, by what they protect.
	/** GET_PUSH_BENEFIT_LIST q from MainActivity's FetchTask. */
	static final String KEY_BENEFIT_LIST = "<AES_KEY_PLACEHOLDER>";
	/** PushHistoryActivity: GET_PUSH_BENEFIT_LIST q and the history sync's keycode. */
	static final String KEY_HISTORY = "YOUR_ENCRYPTION_KEY";
	/** PushRegisterTask's rkey and UpdateTokenTask's keycode. */
	static final String KEY_SECRET = "YOUR_SECRET_KEY";
	/** AlimSetTask's SET_PUSH_AGREE q. */
	static final String KEY_PUSH_AGREE = "YOUR_AES_KEY_PLACEHOLDER";
	/** UserNameLoader (q and the name), the basket/search log's uuid, AdPushReporter's keycode. */
	static final String KEY_SHARED = "<AES_SECRET_KEY>";
	/** DeliveryActivity's m_key. */
	static final String KEY_DELIVERY = "YOUR_AES_KEY";
	/** RegistrationIntentService's uuid (pushapp.shop-platform.example). */
	static final String KEY_TOKEN = "ENCRYPTION_KEY_PLACEHOLDER";
	/** GCMIntentService's uuid (push.example). */
	static final String KEY_TOKEN_GCM = "PLACEHOLDER_KEY_0123456789ABCDEF";

	static final ZoneId KST = ZoneId.of("Asia/Seoul");
	static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");

	/** An answer. */
	static final class Reply {
		final int status;
		final String type;
		final byte[] body;
		final Map<String, String> headers = new LinkedHashMap<>();

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	static final class Member {
		String id, name, email, password, pushAgree, group, reserve, emoney, point, recommender;
		int coupon;

		Map<String, String> view() {
			Map<String, String> m = new LinkedHashMap<>();
			m.put("id", id);
			m.put("name", name);
			m.put("email", email);
			m.put("password", password);
			m.put("push_agree", pushAgree);
			m.put("group", group);
			m.put("reserve", reserve);
			m.put("emoney", emoney);
			m.put("point", point);
			m.put("coupon", String.valueOf(coupon));
			m.put("recommender", recommender);
			return m;
		}
	}

	static final class Push {
		String id, title, message, url, imgUrl, coupon;
		boolean benefit;
	}

	static final class Edit {
		String rkey, chgType, title, msg, imgUrl, linkUrl;
		long time;
	}

	static final class Delivery {
		String member, date, ordernum, product, company, invoice, status;
	}

	/** A member's logged-in session: the keys the shop login issued and the web session. */
	static final class Session {
		String sid, member, secureKey, mkey, loginIdKey;
	}

	/** A first step's answer that the second step must bring back. */
	static final class Ticket {
		String member, mkey, push, device, reason;
		boolean ok;
	}

	private final Path dataFile;
	private final SecureRandom random = new SecureRandom();

	// seeded from the data file
	final Map<String, String> shop = new LinkedHashMap<>();
	final LinkedHashMap<String, String> settings = new LinkedHashMap<>();
	final List<Map<String, String>> contracts = new ArrayList<>();
	final LinkedHashMap<String, Member> members = new LinkedHashMap<>();
	final LinkedHashMap<String, Push> pushes = new LinkedHashMap<>();
	final List<Edit> edits = new ArrayList<>();
	final List<Delivery> deliveries = new ArrayList<>();
	final Map<String, String> products = new LinkedHashMap<>();
	final Map<String, List<String>> viewed = new LinkedHashMap<>();

	// made by the requests
	final Map<String, Map<String, String>> tokens = new LinkedHashMap<>();
	final Map<String, Ticket> loginTickets = new HashMap<>();
	final Map<String, Ticket> claimTickets = new HashMap<>();
	final Map<String, Session> sessions = new LinkedHashMap<>();
	final Set<String> claimed = new HashSet<>();
	final List<Map<String, String>> claims = new ArrayList<>();
	final List<Map<String, String>> mails = new ArrayList<>();
	final Map<String, byte[]> uploads = new LinkedHashMap<>();
	final List<RecordedRequest> requests = new ArrayList<>();
	private int uploadCount;

	/** The sample shop's service end date, which has passed; a data file can't move it, only setShopEndDate(...). */
	static final String END_DATE = "2020-12-31";

	Shop(Path dataFile) {
		this.dataFile = dataFile;
		load();
	}

	// ---------------------------------------------------------------------------------------
	// data file

	/** Drops every change and record, and reads the data file again. */
	void load() {
		shop.clear();
		settings.clear();
		contracts.clear();
		members.clear();
		pushes.clear();
		edits.clear();
		deliveries.clear();
		products.clear();
		viewed.clear();
		tokens.clear();
		loginTickets.clear();
		claimTickets.clear();
		sessions.clear();
		claimed.clear();
		claims.clear();
		mails.clear();
		uploads.clear();
		requests.clear();
		uploadCount = 0;
		settings.put("enddate", END_DATE);

		LinkedHashMap<String, String> all = new LinkedHashMap<>();
		try {
			for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
				String t = line.trim();
				int eq = t.indexOf('=');
				if (t.isEmpty() || t.startsWith("#") || eq < 0) {
					continue;
				}
				all.put(t.substring(0, eq).trim(), t.substring(eq + 1).trim());
			}
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server data " + dataFile + ": " + e, e);
		}
		for (Map.Entry<String, String> e : all.entrySet()) {
			if (e.getKey().startsWith("shop.")) {
				shop.put(e.getKey().substring(5), e.getValue());
			} else if (e.getKey().startsWith("setting.") && !e.getKey().equals("setting.enddate")) {
				settings.put(e.getKey().substring(8), e.getValue());
			} else if (e.getKey().startsWith("product.") && e.getKey().endsWith(".name")) {
				products.put(e.getKey().substring(8, e.getKey().length() - 5), e.getValue());
			} else if (e.getKey().startsWith("viewed.")) {
				List<String> ids = new ArrayList<>();
				for (String id : e.getValue().split(",")) {
					if (!id.trim().isEmpty()) {
						ids.add(id.trim());
					}
				}
				viewed.put(e.getKey().substring(7), ids);
			}
		}
		for (Map<String, String> c : group(all, "contract").values()) {
			contracts.add(c);
		}
		for (Map.Entry<String, Map<String, String>> e : group(all, "member").entrySet()) {
			Map<String, String> f = e.getValue();
			Member m = new Member();
			m.id = e.getKey();
			m.name = f.get("name");
			m.email = f.get("email");
			m.password = f.get("password");
			m.pushAgree = f.getOrDefault("push_agree", "N");
			m.group = f.getOrDefault("group", "");
			m.reserve = f.getOrDefault("reserve", "0");
			m.emoney = f.getOrDefault("emoney", "0");
			m.point = f.getOrDefault("point", "0");
			m.coupon = Integer.parseInt(f.getOrDefault("coupon", "0"));
			members.put(m.id, m);
		}
		for (Map.Entry<String, Map<String, String>> e : group(all, "push").entrySet()) {
			Map<String, String> f = e.getValue();
			Push p = new Push();
			p.id = e.getKey();
			p.title = f.getOrDefault("title", "");
			p.message = f.getOrDefault("message", "");
			p.url = f.getOrDefault("url", "");
			p.imgUrl = f.getOrDefault("img_url", "");
			p.benefit = "Y".equals(f.get("benefit"));
			p.coupon = f.getOrDefault("coupon", "");
			pushes.put(p.id, p);
		}
		long now = System.currentTimeMillis();
		for (Map<String, String> f : group(all, "edit").values()) {
			Edit ed = new Edit();
			ed.rkey = f.get("rkey") + "|makepowerapp";
			ed.chgType = f.get("chg_type");
			ed.title = f.getOrDefault("title", "");
			ed.msg = f.getOrDefault("msg", "");
			ed.imgUrl = f.getOrDefault("img_url", "");
			ed.linkUrl = f.getOrDefault("link_url", "");
			ed.time = now - Long.parseLong(f.getOrDefault("days_ago", "0")) * 24L * 3600_000L;
			edits.add(ed);
		}
		for (Map<String, String> f : group(all, "delivery").values()) {
			Delivery d = new Delivery();
			d.member = f.get("member");
			d.date = LocalDate.now().minusDays(Long.parseLong(f.getOrDefault("days_ago", "0"))).format(YMD);
			d.ordernum = f.getOrDefault("ordernum", "");
			d.product = f.getOrDefault("product", "");
			d.company = f.getOrDefault("company", "");
			d.invoice = f.getOrDefault("invoice", "");
			d.status = f.getOrDefault("status", "");
			deliveries.add(d);
		}
	}

	/** "prefix.id.field=value" lines as id → (field → value), in file order. */
	private static Map<String, Map<String, String>> group(Map<String, String> all, String prefix) {
		Map<String, Map<String, String>> out = new LinkedHashMap<>();
		for (Map.Entry<String, String> e : all.entrySet()) {
			String k = e.getKey();
			if (!k.startsWith(prefix + ".")) {
				continue;
			}
			String rest = k.substring(prefix.length() + 1);
			int dot = rest.indexOf('.');
			if (dot < 0) {
				continue;
			}
			out.computeIfAbsent(rest.substring(0, dot), x -> new LinkedHashMap<>()).put(rest.substring(dot + 1),
					e.getValue());
		}
		return out;
	}

	// ---------------------------------------------------------------------------------------
	// routing

	Reply answer(RecordedRequest r) {
		String path = r.path;
		if (r.method.equals("POST")) {
			if (path.endsWith("/list/API/powerapp_info.html")) {
				return info(r);
			} else if (path.endsWith("/list/API/powerapp_join.html")) {
				return join(r);
			} else if (path.endsWith("/list/API/powerapp_login.html")) {
				return shopLogin(r);
			} else if (path.endsWith("/list/API/powerapp_push.html")) {
				return benefitVerify(r);
			} else if (path.equals("/ssl/msecure_ssl.html")) {
				return ssl(r);
			} else if (path.equals("/api/insert_token_new.html")) {
				return insertToken(r);
			} else if (path.equals("/api/update_token_new.html")) {
				return updateToken(r);
			} else if (path.equals("/api/push_history_edit.html")) {
				return historyEdits(r);
			} else if (path.equals("/api/daily_push_stats2.html")) {
				return stats(r);
			} else if (path.equals("/api/ad_push_cnt.html")) {
				return adPushCount(r);
			} else if (path.equals("/api/basket_info2.html")) {
				return basketLog(r);
			} else if (path.endsWith("/m/neoproduct_list.action.html")) {
				return viewedProducts(r);
			} else if (path.endsWith("/m/userinfo_check.ajax.html")) {
				return loginCheck(r);
			} else if (path.equals("/appinfo/list.html")) {
				return newDomain(r);
			} else if (path.equals("/app.upload.html") || path.endsWith("baro/upload.html")) {
				return upload(r);
			}
		} else if (r.method.equals("GET") || r.method.equals("HEAD")) {
			return get(r);
		}
		return text(404, "not found");
	}

	// ---------------------------------------------------------------------------------------
	// powerapp_info.html

	private Reply info(RecordedRequest r) {
		String type = r.param("type");
		if (!adminOk(r.param("admin_id"))) {
			// no "data": SettingLoadTask then asks the new-domain lookup and shows its failure
			// dialog; the other callers read result/msg
			return json(Json.obj("result", "false", "msg", enc("등록되지 않은 쇼핑몰입니다.")));
		}
		switch (type) {
		case "get_setting_data":
			r.decoded.put("user_id", base64Text(r.param("user_id")));
			return json(Json.obj("result", "true", "data", settingsData()));
		case "GET_PUSH_BENEFIT_LIST":
			return benefitList(r);
		case "check_recommend_id":
			return checkRecommender(r);
		case "get_join_contract":
			return json(Json.obj("result", "true", "data", new ArrayList<Object>(contracts)));
		case "find_delivery":
			return findDelivery(r);
		default:
			return json(Json.obj("result", "false", "msg", enc("알 수 없는 요청입니다.")));
		}
	}

	private Map<String, Object> settingsData() {
		Map<String, Object> data = new LinkedHashMap<>();
		for (Map.Entry<String, String> e : settings.entrySet()) {
			String v = e.getValue();
			data.put(e.getKey(), v.startsWith("{") || v.startsWith("[") ? new Json.Raw(v) : v);
		}
		return data;
	}

	private Reply benefitList(RecordedRequest r) {
		String device = deviceOf(r, Aes.decryptAny(r.param("q"), KEY_BENEFIT_LIST, KEY_HISTORY), "powerapp");
		if (device == null) {
			return json(Json.obj("result", false, "msg", enc("잘못된 요청입니다.")));
		}
		Map<String, Object> data = new LinkedHashMap<>();
		for (String key : r.param("push_list").split(",")) {
			Push p = pushes.get(pushId(key));
			if (p != null) {
				data.put(key.trim(), Json.obj("benefit", p.benefit && !claimed.contains(p.id + "|" + device)));
			}
		}
		return json(Json.obj("result", true, "data", data));
	}

	/** "admin|device|suffix" → device, when admin and suffix are right. */
	private String deviceOf(RecordedRequest r, String plain, String suffix) {
		if (plain == null) {
			return null;
		}
		r.decoded.put("q", plain);
		String[] parts = plain.split("\\|", -1);
		if (parts.length != 3 || !adminOk(parts[0]) || !parts[2].equals(suffix) || parts[1].isEmpty()) {
			return null;
		}
		return parts[1];
	}

	private Reply checkRecommender(RecordedRequest r) {
		String user = base64Text(r.param("user_id"));
		String invite = base64Text(r.param("invite_id"));
		r.decoded.put("user_id", user);
		r.decoded.put("invite_id", invite);
		if (invite == null || !members.containsKey(invite)) {
			return json(Json.obj("result", "true", "msg", enc("추천인 아이디를 찾을 수 없습니다."), "invite_result", "false"));
		}
		if (invite.equals(user)) {
			return json(Json.obj("result", "true", "msg", enc("본인은 추천인으로 입력할 수 없습니다."), "invite_result", "false"));
		}
		return json(Json.obj("result", "true", "msg", enc("추천인 " + invite + " 님이 확인되었습니다."), "invite_result", "true"));
	}

	private Reply findDelivery(RecordedRequest r) {
		String user = base64Text(r.param("user_id"));
		String mKey = Aes.decrypt(r.param("m_key"), KEY_DELIVERY);
		r.decoded.put("user_id", user);
		r.decoded.put("m_key", mKey);
		String start = r.param("start_date");
		String end = r.param("end_date");
		if (user == null || !members.containsKey(user)) {
			return json(Json.obj("result", "false", "msg", enc("로그인 후 이용해 주세요."), "data", new ArrayList<>()));
		}
		if (mKey == null || !mKey.endsWith("|make_delivery") || mKey.equals("|make_delivery")
				|| !start.matches("\\d{8}") || !end.matches("\\d{8}")) {
			return json(Json.obj("result", "false", "msg", enc("잘못된 요청입니다."), "data", new ArrayList<>()));
		}
		List<Object> data = new ArrayList<>();
		for (Delivery d : deliveries) {
			if (d.member.equals(user) && d.date.compareTo(start) >= 0 && d.date.compareTo(end) <= 0) {
				data.add(Json.obj("ordernum", d.ordernum, "order_date", d.date, "product", d.product, "company",
						d.company, "invoice", d.invoice, "status", d.status));
			}
		}
		return json(Json.obj("result", "true", "msg", "", "data", data));
	}

	// ---------------------------------------------------------------------------------------
	// powerapp_join.html

	private Reply join(RecordedRequest r) {
		String type = r.param("type");
		if (!adminOk(r.param("admin_id"))) {
			return json(Json.obj("result", "false", "msg", enc("등록되지 않은 쇼핑몰입니다.")));
		}
		switch (type) {
		case "update_user_info":
			return userInfo(r);
		case "SET_PUSH_AGREE":
			return setPushAgree(r);
		case "GET_USER_NAME":
			return userName(r);
		case "find_id_password":
			return findIdPassword(r);
		default:
			return json(Json.obj("result", "false", "msg", enc("알 수 없는 요청입니다.")));
		}
	}

	private Reply userInfo(RecordedRequest r) {
		String user = base64Text(r.param("user_id"));
		r.decoded.put("user_id", user);
		Member m = user == null ? null : members.get(user);
		Session s = null;
		for (Session x : sessions.values()) {
			if (x.loginIdKey.equals(r.param("login_id_key"))) {
				s = x;
			}
		}
		if (m == null || s == null || !s.member.equals(m.id)) {
			return json(Json.obj("result", "false", "msg", enc("로그인 정보가 일치하지 않습니다."), "user_update", "false"));
		}
		return json(Json.obj("result", "true", "msg", "", "push_agree", m.pushAgree, "user_update", "true",
				"user_group", m.group, "user_reserve", m.reserve, "user_emoney", m.emoney, "user_point", m.point,
				"user_coupon", String.valueOf(m.coupon)));
	}

	private Reply setPushAgree(RecordedRequest r) {
		String user = base64Text(r.param("user_id"));
		String q = Aes.decrypt(r.param("q"), KEY_PUSH_AGREE);
		r.decoded.put("user_id", user);
		r.decoded.put("q", q);
		String agree = r.param("push_agree");
		String[] parts = q == null ? new String[0] : q.split("\\|", -1);
		Member m = user == null ? null : members.get(user);
		if (parts.length != 3 || !adminOk(parts[0]) || !parts[2].equals(user)) {
			return json(Json.obj("result", false, "msg", enc("잘못된 요청입니다.")));
		}
		if (m == null) {
			return json(Json.obj("result", false, "msg", enc("회원 정보가 없습니다.")));
		}
		if (!agree.equals("Y") && !agree.equals("N")) {
			return json(Json.obj("result", false, "msg", enc("수신 동의 값이 올바르지 않습니다.")));
		}
		m.pushAgree = agree;
		return json(Json.obj("result", true, "msg", ""));
	}

	private Reply userName(RecordedRequest r) {
		String user = base64Text(r.param("user_id"));
		r.decoded.put("user_id", user);
		String device = null;
		String q = Aes.decrypt(r.param("q"), KEY_SHARED);
		if (q != null) {
			r.decoded.put("q", q);
			String[] parts = q.split("\\|", -1);
			if (parts.length == 3 && adminOk(parts[0]) && parts[2].equals(user) && !parts[1].isEmpty()) {
				device = parts[1];
			}
		}
		Member m = user == null ? null : members.get(user);
		if (device == null || m == null) {
			return json(Json.obj("result", false, "msg", enc("회원 정보가 없습니다.")));
		}
		return json(Json.obj("result", true, "data", Json.obj("name", Aes.encrypt(m.name, KEY_SHARED))));
	}

	private Reply findIdPassword(RecordedRequest r) {
		String email = r.param("email").trim();
		String name = null;
		try {
			name = new String(Base64.getMimeDecoder().decode(r.param("user_name").trim()), Charset.forName("EUC-KR"))
					.trim();
		} catch (IllegalArgumentException e) {
			// not Base64
		}
		r.decoded.put("user_name", name);
		// Nothing is mailed here: the password only goes into mails for tests to read, though the
		// reply tells the user it was sent.
		for (Member m : members.values()) {
			if (!email.isEmpty() && m.email.equalsIgnoreCase(email) && m.name.equals(name)) {
				Map<String, String> mail = new LinkedHashMap<>();
				mail.put("to", m.email);
				mail.put("id", m.id);
				mail.put("password", m.password);
				mails.add(mail);
				return json(Json.obj("result", "true", "msg",
						enc("회원님의 아이디는 " + m.id + " 입니다. 비밀번호는 " + m.email + " 로 보내 드렸습니다.")));
			}
		}
		return json(Json.obj("result", "false", "msg", enc("입력하신 정보와 일치하는 회원이 없습니다.")));
	}

	// ---------------------------------------------------------------------------------------
	// SSL step, shop login, benefit claim

	private Reply ssl(RecordedRequest r) {
		String ok = r.param("ok");
		if (ok.equals("storehost")) {
			Member m = members.get(r.param("id").trim());
			if (!adminOk(r.param("sslid")) || m == null || !m.password.equals(r.param("passwd"))) {
				// three fields, as the caller splits it; "N" ends the login there
				return text(200, "N|0|0");
			}
			Ticket t = new Ticket();
			t.member = m.id;
			t.mkey = token(8);
			String secure = token(16);
			loginTickets.put(secure, t);
			return text(200, "Y|" + secure + "|" + t.mkey);
		}
		if (ok.equals("shopvendor")) {
			Ticket t = new Ticket();
			String rkey = Aes.decrypt(r.param("rkey"), KEY_SECRET);
			String user = urlDecode(r.param("user_id"), "EUC-KR").trim();
			r.decoded.put("rkey", rkey);
			r.decoded.put("user_id", user);
			t.device = r.param("uuid");
			t.push = rkey == null ? null : pushId(rkey);
			t.member = user;
			t.mkey = token(8);
			Push p = t.push == null ? null : pushes.get(t.push);
			if (!adminOk(r.param("admin_id")) || p == null) {
				t.reason = "잘못된 요청입니다.";
			} else if (!p.benefit) {
				t.reason = "혜택이 없는 알림입니다.";
			} else if (user.isEmpty() || !members.containsKey(user)) {
				t.reason = "로그인 후 혜택을 받을 수 있습니다.";
			} else if (t.device.isEmpty() || claimed.contains(p.id + "|" + t.device)
					|| claimed.contains(p.id + "|member:" + user)) {
				t.reason = "이미 혜택을 받으셨습니다.";
			} else {
				t.ok = true;
			}
			String secure = token(16);
			claimTickets.put(secure, t);
			return text(200, (t.ok ? "Y|" : "N|") + secure + "|" + t.mkey);
		}
		return text(200, "N|0|0");
	}

	private Reply shopLogin(RecordedRequest r) {
		Ticket t = loginTickets.get(r.param("msecure_key"));
		if (t == null || !t.mkey.equals(r.param("mkey")) || !r.param("success").equals("Y")
				|| !adminOk(r.param("db"))) {
			return json(Json.obj("result", "false", "msg", enc("로그인 정보가 올바르지 않습니다. 다시 로그인해 주세요.")));
		}
		loginTickets.remove(r.param("msecure_key"));
		String invite = urlDecode(base64Text(r.param("invite_user")), "EUC-KR").trim();
		r.decoded.put("invite_user", invite);
		Member m = members.get(t.member);
		if (!invite.isEmpty() && members.containsKey(invite) && !invite.equals(m.id) && m.recommender == null) {
			m.recommender = invite;
		}
		Session s = newSession(m.id);
		return json(Json.obj("result", "true", "msg", "", "msecure_key", s.secureKey, "mkey", s.mkey));
	}

	Session newSession(String memberId) {
		Session s = new Session();
		s.sid = token(16);
		s.member = memberId;
		s.secureKey = token(16);
		s.mkey = token(8);
		s.loginIdKey = token(12);
		sessions.put(s.sid, s);
		return s;
	}

	private Reply benefitVerify(RecordedRequest r) {
		Ticket t = claimTickets.remove(r.param("msecure_key"));
		if (t == null || !t.mkey.equals(r.param("mkey"))) {
			return json(Json.obj("result", "false", "msg", enc("유효하지 않은 요청입니다.")));
		}
		if (!t.ok || !r.param("success").equals("Y")) {
			return json(Json.obj("result", "false", "msg", enc(t.reason == null ? "잘못된 요청입니다." : t.reason)));
		}
		Push p = pushes.get(t.push);
		Member m = members.get(t.member);
		if (claimed.contains(p.id + "|" + t.device) || claimed.contains(p.id + "|member:" + m.id)) {
			return json(Json.obj("result", "false", "msg", enc("이미 혜택을 받으셨습니다.")));
		}
		claimed.add(p.id + "|" + t.device);
		claimed.add(p.id + "|member:" + m.id);
		// A claim only bumps the member's coupon count and appends to claims; no coupon with its
		// own code or terms is created anywhere.
		m.coupon++;
		Map<String, String> claim = new LinkedHashMap<>();
		claim.put("push", p.id);
		claim.put("member", m.id);
		claim.put("device", t.device);
		claim.put("coupon", p.coupon);
		claims.add(claim);
		return json(Json.obj("result", "true", "msg", enc("쿠폰(" + p.coupon + ")이 발급되었습니다.")));
	}

	// ---------------------------------------------------------------------------------------
	// push servers

	private Reply insertToken(RecordedRequest r) {
		String device = r.host.equals("push.example") ? Aes.decryptAny(r.param("uuid"), KEY_TOKEN_GCM, KEY_TOKEN)
				: Aes.decryptAny(r.param("uuid"), KEY_TOKEN, KEY_TOKEN_GCM);
		r.decoded.put("uuid", device);
		if (!adminOk(r.param("shop_id")) || device == null || device.isEmpty() || r.param("token").isEmpty()) {
			return json(Json.obj("result", "false", "msg", enc("잘못된 요청입니다.")));
		}
		Map<String, String> t = new LinkedHashMap<>();
		t.put("device", device);
		t.put("token", r.param("token"));
		t.put("app_id", r.param("app_id"));
		t.put("shop_id", r.param("shop_id"));
		t.put("alim_yn", r.param("alim_yn"));
		t.put("user_name", urlDecode(r.param("user_name"), "UTF-8"));
		t.put("common_uuid", r.param("common_uuid"));
		t.put("host", r.host);
		tokens.put(device, t);
		return json(Json.obj("result", "true", "msg", ""));
	}

	private Reply updateToken(RecordedRequest r) {
		String keycode = Aes.decrypt(r.param("keycode"), KEY_SECRET);
		r.decoded.put("keycode", keycode);
		String device = keycode != null && keycode.startsWith("powerapp|") ? keycode.substring(9) : null;
		Map<String, String> t = device == null ? null : tokens.get(device);
		String alim = r.param("alim_yn");
		if (!adminOk(r.param("shop_id")) || t == null || !(alim.equals("Y") || alim.equals("N"))) {
			return json(Json.obj("result", "false", "msg", enc("등록되지 않은 기기입니다.")));
		}
		t.put("alim_yn", alim);
		return json(Json.obj("result", "true", "msg", ""));
	}

	private Reply historyEdits(RecordedRequest r) {
		String keycode = Aes.decrypt(r.param("keycode"), KEY_HISTORY);
		r.decoded.put("keycode", keycode);
		if (!adminOk(r.param("shop_id")) || keycode == null || !keycode.startsWith("powerapp|")
				|| keycode.length() == 9) {
			return json(new ArrayList<>());
		}
		long since = Long.MIN_VALUE;
		String searchDate = r.param("search_date").trim();
		if (!searchDate.isEmpty()) {
			try {
				since = LocalDateTime.parse(searchDate, DATE_TIME).atZone(KST).toInstant().toEpochMilli();
			} catch (RuntimeException e) {
				return json(new ArrayList<>());
			}
		}
		List<Object> out = new ArrayList<>();
		for (Edit e : edits) {
			if (e.time >= since) {
				out.add(Json.obj("chg_type", e.chgType, "title", e.title, "msg", e.msg, "img_url", e.imgUrl,
						"link_url", e.linkUrl, "rkey", e.rkey));
			}
		}
		return json(out);
	}

	/**
	 * The statistics are not kept: the request is checked and its user_id decoded for tests, and
	 * any request with the right shop_id and a non-empty skey gets the same "true".
	 */
	private Reply stats(RecordedRequest r) {
		if (!adminOk(r.param("shop_id")) || r.param("skey").isEmpty()) {
			return json(Json.obj("result", "false", "msg", enc("잘못된 요청입니다.")));
		}
		r.decoded.put("user_id", urlDecode(r.param("user_id"), "UTF-8"));
		return json(Json.obj("result", "true"));
	}

	/**
	 * Ad-push counts are not tallied; after the checks the answer is always the same "true" and no
	 * count changes.
	 */
	private Reply adPushCount(RecordedRequest r) {
		String keycode = Aes.decrypt(r.param("keycode"), KEY_SHARED);
		r.decoded.put("keycode", keycode);
		if (!adminOk(r.param("shop_id")) || keycode == null || !keycode.startsWith("powerapp|")) {
			return json(Json.obj("result", "false", "msg", enc("잘못된 요청입니다.")));
		}
		return json(Json.obj("result", "true"));
	}

	/**
	 * The basket or search log is not stored: its fields are only decoded into the request's
	 * record, and every accepted request gets the same "true".
	 */
	private Reply basketLog(RecordedRequest r) {
		String device = Aes.decrypt(r.param("uuid"), KEY_SHARED);
		r.decoded.put("uuid", device);
		r.decoded.put("q", r.param("type").equals("Y") ? urlDecode(r.param("q"), "UTF-8") : r.param("q"));
		r.decoded.put("shop_name", urlDecode(r.param("shop_name"), "UTF-8"));
		if (!adminOk(r.param("shop_id")) || device == null) {
			return json(Json.obj("result", "false", "msg", enc("잘못된 요청입니다.")));
		}
		return json(Json.obj("result", "true"));
	}

	// ---------------------------------------------------------------------------------------
	// the shop's web site

	private Session sessionOf(RecordedRequest r) {
		if (r.cookie == null) {
			return null;
		}
		for (String c : r.cookie.split(";")) {
			String[] kv = c.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals(StubServer.SESSION_COOKIE)) {
				Session s = sessions.get(kv[1]);
				if (s != null) {
					return s;
				}
			}
		}
		return null;
	}

	private Reply viewedProducts(RecordedRequest r) {
		if (!r.param("action_mode").equals("get_view_product_list")) {
			return json(Json.obj("html", ""));
		}
		Session s = sessionOf(r);
		List<String> ids = viewed.getOrDefault(s == null ? "guest" : s.member, new ArrayList<>());
		StringBuilder html = new StringBuilder();
		if (!ids.isEmpty()) {
			html.append("<ul class=\"view_product\">");
			for (String id : ids) {
				html.append("<li><a href=\"/m/product.html?branduid=").append(id).append("\"><img src=\"/shopimages/")
						.append(shop.get("admin_id")).append("/product_").append(id).append(".png\" alt=\"")
						.append(products.getOrDefault(id, "")).append("\"></a></li>");
			}
			html.append("</ul>");
		}
		return json(Json.obj("html", html.toString()));
	}

	private Reply loginCheck(RecordedRequest r) {
		Session s = r.param("action_type").equals("powerapp_login_chk") ? sessionOf(r) : null;
		if (s == null) {
			return json(Json.obj("login", "N"));
		}
		return json(Json.obj("login", "Y", "login_id_key", s.loginIdKey));
	}

	private Reply newDomain(RecordedRequest r) {
		return text(200, adminOk(r.param("id")) ? shop.getOrDefault("new_domain", "") : "");
	}

	private Reply upload(RecordedRequest r) {
		boolean board = r.path.equals("/app.upload.html");
		byte[] file = null;
		String original = null;
		for (StubServer.Part part : StubServer.multipart(r.body, r.contentType)) {
			if (part.fileName != null && part.name.equals("file")) {
				file = part.data;
				original = part.fileName;
			}
		}
		if (file == null || file.length == 0) {
			if (board) {
				return json(Json.obj("result", "false", "msg", enc("업로드할 파일이 없습니다."), "file_name", "",
						"fileobj_name", r.param("fileobj_name")));
			}
			return text(200, "fail|no file");
		}
		String ext = original.contains(".") ? original.substring(original.lastIndexOf('.')) : ".jpg";
		String name = LocalDateTime.now(KST).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + "_"
				+ (++uploadCount) + ext.toLowerCase(Locale.ROOT);
		uploads.put(name, file);
		r.decoded.put("file_name", name);
		if (board) {
			return json(Json.obj("result", "true", "msg", "", "file_name", name, "fileobj_name",
					r.param("fileobj_name")));
		}
		// barotalk: the page's own callback gets this text
		return text(200, "http://" + r.host + "/upload/" + name);
	}

	private Reply get(RecordedRequest r) {
		String path = r.path;
		String lower = path.toLowerCase(Locale.ROOT);
		if (path.equals("/powerapp/") || path.equals("/powerapp")) {
			return tracking(r);
		}
		if (path.startsWith("/upload/") && uploads.containsKey(path.substring(8))) {
			// Uploads are served as image/jpeg unless the path ends in .png, whatever bytes were
			// uploaded.
			return new Reply(200, lower.endsWith(".png") ? "image/png" : "image/jpeg", uploads.get(path.substring(8)));
		}
		// Any image path that is not an upload, of any of these extensions, gets a 32×32
		// one-colour PNG typed image/png, so a .jpg or .gif path also returns PNG bytes.
		if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")) {
			return new Reply(200, "image/png", Png.make(r.host + path, 32, 32));
		}
		// Documents are never real files: each is a one-line text naming the file and host, sent
		// as an attachment.
		for (String ext : new String[] { ".pdf", ".zip", ".txt", ".hwp", ".doc", ".docx", ".xls", ".xlsx" }) {
			if (lower.endsWith(ext)) {
				String name = path.substring(path.lastIndexOf('/') + 1);
				Reply reply = new Reply(200, "application/octet-stream",
						("file " + name + " of " + r.host + "\n").getBytes(StandardCharsets.UTF_8));
				reply.headers.put("Content-Disposition", "attachment; filename=\"" + name + "\"");
				return reply;
			}
		}
		// Every other GET or HEAD path gets the same bare page showing host and path; only
		// delivery.html adds the insertData script that fills a list.
		Reply page = html(r.host, path);
		if (path.endsWith("/m/member.html") && r.param("type").equals("login")) {
			// the web login the app opens with the shop login's keys
			for (Session s : sessions.values()) {
				if (s.secureKey.equals(r.param("msecure_key")) && s.mkey.equals(r.param("mkey"))) {
					page.headers.put("Set-Cookie", StubServer.SESSION_COOKIE + "=" + s.sid + "; Path=/");
					r.decoded.put("member", s.member);
				}
			}
		}
		return page;
	}

	private Reply tracking(RecordedRequest r) {
		String plain = Aes.decrypt(r.param("q"), shop.getOrDefault("tracking_key", ""));
		if (plain == null) {
			r.decoded.put("error", "not decryptable with the shop's tracking key");
			return text(400, "bad request");
		}
		// The decrypted pairs land only in the request's decoded map; the shop state keeps no
		// record of tracking hits.
		for (String pair : plain.split("&")) {
			String[] kv = pair.split("=", 2);
			r.decoded.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		return text(200, "OK");
	}

	private Reply html(String host, String path) {
		String body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + host + "</title></head><body>"
				+ "<p>" + host + path + "</p>";
		if (path.endsWith("/delivery.html")) {
			body += "<div id=\"list\"></div><script>function insertData(data){var h='';"
					+ "for(var i=0;data&&i<data.length;i++){h+='<p>'+data[i].order_date+' '+data[i].product+' '"
					+ "+data[i].status+'</p>';}document.getElementById('list').innerHTML=h;}</script>";
		}
		return new Reply(200, "text/html; charset=UTF-8", (body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------------------------------
	// helpers

	boolean adminOk(String adminId) {
		return adminId != null && adminId.equals(shop.get("admin_id"));
	}

	/** The push's id in a key the app sends ("1001", "1001|makepowerapp"). */
	private static String pushId(String key) {
		String k = key.trim();
		int bar = k.indexOf('|');
		return bar < 0 ? k : k.substring(0, bar);
	}

	private String token(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x));
		}
		return s.toString();
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	static String urlEncode(String s, String charset) {
		try {
			return URLEncoder.encode(s, charset);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static String urlDecode(String s, String charset) {
		if (s == null) {
			return "";
		}
		try {
			return URLDecoder.decode(s, charset);
		} catch (IllegalArgumentException | UnsupportedEncodingException e) {
			return s;
		}
	}

	/** The UTF-8 text of a Base64 value (Base64.DEFAULT's line break allowed), or null. */
	static String base64Text(String value) {
		if (value == null) {
			return null;
		}
		try {
			return new String(Base64.getMimeDecoder().decode(value.trim()), StandardCharsets.UTF_8).trim();
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	static Reply json(Object value) {
		return new Reply(200, "application/json; charset=UTF-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
	}

	static Reply text(int status, String s) {
		return new Reply(status, "text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}
}
