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
		// m=web_login, web_tieup, web_delete: the sign-in code bound per provider (qq, sina, renren, tb); m=getpassword: the mailed reset code
		public final Map<String, String> web = new HashMap<String, String>();
		public String resetCode;
		// MoneyApi (tixian_init, tixian, send_sms, mingxi, order, like, invite, lucky, new_task):
		/** The id of the user who invited this one, or null. */
		public String inviter;
		/** Shakes left (m=lucky); a completed share grants one more. */
		public int chances = 3;
		/** Shakes drawn so far; odd draws win. */
		public int draws;
		/** New-user tasks done (1 read, 2 share, 3 first withdrawal). */
		public final Set<Integer> tasks = new LinkedHashSet<Integer>();
		/** Income (title, jifenbao, money, addtime) and withdrawal (status, money, addtime) records, oldest first. */
		public final List<Map<String, String>> incomes = new ArrayList<Map<String, String>>();
		public final List<Map<String, String>> withdrawals = new ArrayList<Map<String, String>>();
		/** Rebate orders: Taobao and mall, oldest first, with the keys the app's parsers read. */
		public final List<Map<String, String>> tbOrders = new ArrayList<Map<String, String>>();
		public final List<Map<String, String>> mallOrders = new ArrayList<Map<String, String>>();
		// m=avatar: the upload (web_tieup, web_tieup_tb and web_delete keep the bound accounts in web)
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

	/** A mail the server sent (m=getpassword step=2): to whom, and the reset code it holds. */
	public static class Mail {
		public final String to, code;

		Mail(String to, String code) {
			this.to = to;
			this.code = code;
		}
	}

	public static class Ad {
		public String id, title, type, url, controller, status, img;
	}

	/** A mall of m=mall; url is its page (m=mall_detail). */
	public static class Mall {
		public String id, title, fan, img, url;

		Mall(String id, String title, String fan, String img, String url) {
			this.id = id;
			this.title = title;
			this.fan = fan;
			this.img = img;
			this.url = url;
		}
	}

	public final String baseUrl;
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, Session> sessions = new HashMap<String, Session>();
	public final List<Product> products = new ArrayList<Product>();
	public final List<Slide> slides = new ArrayList<Slide>();
	// m=mall, m=mall_detail: the malls
	public final List<Mall> malls = new ArrayList<Mall>();
	/** The launch ad (m=adver); null means none. */
	public Ad ad;
	/** m=version: the newest app version, its download page and its notes. */
	public String version = "v1.0.04";
	public String versionUrl = "/page/download.html";
	public String versionNote = "修复已知问题";
	// m=getpassword: the answer of the latest captcha image, and the mails sent
	public String captcha;
	public final List<Mail> mails = new ArrayList<Mail>();
	/** m=version: how often it was asked (a test waits for the app's ask). */
	public volatile int versionAsks;
	/** m=exception&do=upload: the error reports received, oldest first. */
	public final List<String> errorReports = new ArrayList<String>();

	/** m=send_sms: every text sent, {mobile, code}, oldest first. */
	public final List<Map<String, String>> sms = new ArrayList<Map<String, String>>();

	private int nextUserId = 1;
	private int nextOrderId = 1;

	public Store(String baseUrl) {
		this.baseUrl = baseUrl;
		loadProducts();
		// Slide 55 opens the tutorial and 56 the 9.9 list in the app; 57 opens nothing.
		slides.add(new Slide("55", "新手教程", "/img/slide55.png", "/page/slide55.html"));
		slides.add(new Slide("56", "9.9包邮", "/img/slide56.png", "/page/slide56.html"));
		slides.add(new Slide("57", "每日上新", "/img/slide57.png", "/page/slide57.html"));
		malls.add(new Mall("1", "服饰商城", "最高返50%", "/img/mall1.png", "/page/mall1.html"));
		malls.add(new Mall("2", "数码商城", "最高返8%", "/img/mall2.png", "/page/mall2.html"));
		malls.add(new Mall("3", "图书商城", "最高返12%", "/img/mall3.png", "/page/mall3.html"));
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

	/** An income record for the user (shown by m=mingxi&do=in); its points and money are added to the balance. */
	public void addIncome(User u, String title, int jifenbao, String money) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("title", title);
		m.put("jifenbao", String.valueOf(jifenbao));
		m.put("money", money);
		m.put("addtime", now());
		u.incomes.add(m);
		u.jifenbao = String.valueOf(Integer.parseInt(u.jifenbao) + jifenbao);
		u.money = new java.math.BigDecimal(u.money).add(new java.math.BigDecimal(money)).setScale(2).toPlainString();
	}

	/** A rebate order (m=order): type "taobao" (rebate in points) or "mall" (rebate in yuan). */
	public void addOrder(User u, String type, String name, String price, String rebate, String status) {
		String id = String.valueOf(nextOrderId++);
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("id", id);
		if (type.equals("taobao")) {
			m.put("item_title", name);
			m.put("num_iid", "5200000" + id);
			m.put("pay_price", price);
			m.put("jifenbao", rebate);
			m.put("trade_id", "TB" + (100000 + Integer.parseInt(id)));
			m.put("pay_time", now());
			m.put("create_time", now());
			m.put("status", status);
			m.put("pic", url("/img/order" + id + ".png"));
			u.tbOrders.add(m);
		} else {
			m.put("order_code", "MO" + (100000 + Integer.parseInt(id)));
			m.put("mall_name", name);
			m.put("mall_id", id);
			m.put("sales", price);
			m.put("order_time", now());
			m.put("item_count", "1");
			m.put("fxje", rebate);
			m.put("status", status);
			m.put("pic", url("/img/order" + id + ".png"));
			u.mallOrders.add(m);
		}
	}

	static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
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
