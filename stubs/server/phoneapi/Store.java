// Replacement for the app's phone API server (api.php), not the real one: its in-memory state.
package phoneapi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Users, cookie sessions, products (from products.tsv), slides, the launch ad and the app version.
 * Image and page paths are kept relative ("/img/p1.png") and made absolute with url() when answered.
 * The server calls handlers one at a time while holding this object's lock.
 */
public class Store {

	/** A user; the 27 fields the app's parseJson2User reads, in its order, plus server-side state. */
	public class User {
		public String id, name, level, pwd, jifenbao, money, jifen, email, mobile, qq, alipay, tbnick, realname,
				signnum, signtime, avatar, code_uid, freeze_jifenbao, live_jifenbao, freeze_jifen, live_jifen,
				freeze_money, live_money, msg_num, dengji, dengji_img, default_pwd;
		/** Ids of the products this user liked (the feed's "like" key). */
		public final Set<String> likes = new LinkedHashSet<String>();
		// m=web_tieup, web_tieup_tb, web_delete: bound accounts, qq|sina|renren|tb -> code; m=avatar: the upload
		public final Map<String, String> webs = new LinkedHashMap<String, String>();
		public byte[] avatarImage;
		public int avatarCount;

		/** The login/register answer's "r": every key, every value a string; avatar and dengji_img absolute. */
		public Map<String, Object> toJson() {
			String[] values = { id, name, level, pwd, jifenbao, money, jifen, email, mobile, qq, alipay, tbnick,
					realname, signnum, signtime, url(avatar), code_uid, freeze_jifenbao, live_jifenbao, freeze_jifen,
					live_jifen, freeze_money, live_money, msg_num, dengji, url(dengji_img), default_pwd };
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (int i = 0; i < USER_KEYS.length; i++) {
				m.put(USER_KEYS[i], values[i] == null ? "" : values[i]);
			}
			return m;
		}
	}

	public static final String[] USER_KEYS = { "id", "name", "level", "pwd", "jifenbao", "money", "jifen", "email",
			"mobile", "qq", "alipay", "tbnick", "realname", "signnum", "signtime", "avatar", "code_uid",
			"freeze_jifenbao", "live_jifenbao", "freeze_jifen", "live_jifen", "freeze_money", "live_money", "msg_num",
			"dengji", "dengji_img", "default_pwd" };

	/** A PHPSESSID session. */
	public static class Session {
		public final String id;
		/** The logged-in user's id, or null. */
		public String userId;

		Session(String id) {
			this.id = id;
		}
	}

	/** A product row of products.tsv; pic_url/img/img2 are server paths. */
	public static class Product {
		public String id, type, cid, title, nick, iid, price, coupon_price, promotion_price, discount, tips;
		public String pic_url, img, img2;
		public int sales;
	}

	public static class Slide {
		public String id, title, img, url;

		Slide(String id, String title, String img, String url) {
			this.id = id;
			this.title = title;
			this.img = img;
			this.url = url;
		}
	}

	public static class Ad {
		public String id, title, type, url, controller, status, img;
	}

	public final String baseUrl;
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, Session> sessions = new HashMap<String, Session>();
	public final List<Product> products = new ArrayList<Product>();
	public final List<Slide> slides = new ArrayList<Slide>();
	/** The launch ad (m=adver); null means none. */
	public Ad ad;
	/** m=version: the newest app version, its download page and its notes. */
	public String version = "v1.0.04";
	public String versionUrl = "/page/download.html";
	public String versionNote = "修复已知问题";

	private int nextUserId = 1;

	public Store(String baseUrl) {
		this.baseUrl = baseUrl;
		loadProducts();
		// Slide 55 opens the tutorial and 56 the 9.9 list in the app; 57 opens nothing.
		slides.add(new Slide("55", "新手教程", "/img/slide55.png", "/page/slide55.html"));
		slides.add(new Slide("56", "9.9包邮", "/img/slide56.png", "/page/slide56.html"));
		slides.add(new Slide("57", "每日上新", "/img/slide57.png", "/page/slide57.html"));
		ad = new Ad();
		ad.id = "1";
		ad.title = "新人专享";
		ad.type = "1";
		ad.url = "/page/ad1.html";
		ad.controller = "";
		ad.status = "1";
		ad.img = "/img/ad1.png";
	}

	/** A new user with the server's defaults; pwd holds md5(password). The name must be new. */
	public User addUser(String name, String password, String email) {
		if (findUser(name) != null) {
			throw new IllegalArgumentException("user exists: " + name);
		}
		User u = new User();
		u.id = String.valueOf(nextUserId++);
		u.name = name;
		u.level = "1";
		u.pwd = md5(password);
		u.jifenbao = "0";
		u.money = "0.00";
		u.jifen = "0";
		u.email = email;
		u.mobile = "";
		u.qq = "";
		u.alipay = "";
		u.tbnick = "";
		u.realname = "";
		u.signnum = "0";
		u.signtime = "0";
		u.avatar = "/img/avatar" + u.id + ".png";
		u.code_uid = u.id;
		u.freeze_jifenbao = "0";
		u.live_jifenbao = "0";
		u.freeze_jifen = "0";
		u.live_jifen = "0";
		u.freeze_money = "0.00";
		u.live_money = "0.00";
		u.msg_num = "0";
		u.dengji = "普通会员";
		u.dengji_img = "/img/dengji1.png";
		u.default_pwd = "0";
		users.put(u.id, u);
		return u;
	}

	public User findUser(String name) {
		for (User u : users.values()) {
			if (u.name.equals(name)) {
				return u;
			}
		}
		return null;
	}

	public User userById(String id) {
		return users.get(id);
	}

	public Product product(String id) {
		for (Product p : products) {
			if (p.id.equals(id)) {
				return p;
			}
		}
		return null;
	}

	/** The session with this id, or a new one (under a new id) when id is null or unknown. */
	public Session session(String id) {
		Session s = id == null ? null : sessions.get(id);
		if (s == null) {
			s = new Session(UUID.randomUUID().toString().replace("-", ""));
			sessions.put(s.id, s);
		}
		return s;
	}

	/** A server path ("/...") as an absolute URL on this server; other values unchanged. */
	public String url(String path) {
		return path != null && path.startsWith("/") ? baseUrl + path : path;
	}

	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private void loadProducts() {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				Store.class.getResourceAsStream("products.tsv"), StandardCharsets.UTF_8))) {
			String[] head = null;
			String line;
			while ((line = in.readLine()) != null) {
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\t", -1);
				if (head == null) {
					head = f;
					continue;
				}
				Map<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < head.length; i++) {
					row.put(head[i], f[i]);
				}
				Product p = new Product();
				p.id = row.get("id");
				p.type = row.get("type");
				p.cid = row.get("cid");
				p.title = row.get("title");
				p.nick = row.get("nick");
				p.iid = row.get("iid");
				p.price = row.get("price");
				p.coupon_price = row.get("coupon_price");
				p.promotion_price = row.get("promotion_price");
				p.discount = row.get("discount");
				p.tips = row.get("tips");
				p.sales = Integer.parseInt(row.get("sales"));
				p.pic_url = "/img/p" + p.id + ".png";
				p.img = p.pic_url;
				p.img2 = p.pic_url;
				products.add(p);
			}
		} catch (IOException e) {
			throw new IllegalStateException("products.tsv", e);
		}
	}
}
