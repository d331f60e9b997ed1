// Replacement for the app's phone API server (api.php), not the real one: shopping endpoints.
package phoneapi;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Shopping: slide, adver, shuju, shuju_detail, like_modify, search_all (+ its results page), mall, mall_detail. */
public class ShopApi {

	static final int PAGE_SIZE = 10;

	static void register(Map<String, Handler> h) {
		h.put("slide", call -> {
			List<Object> r = new ArrayList<Object>();
			for (Store.Slide s : call.store().slides) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("img", call.url(s.img));
				m.put("url", call.url(s.url));
				m.put("title", s.title);
				m.put("id", s.id);
				r.add(m);
			}
			return Reply.ok(r);
		});
		h.put("adver", call -> {
			Store.Ad ad = call.store().ad;
			if (ad == null) {
				return Reply.of(0, "暂无广告");
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", ad.id);
			m.put("title", ad.title);
			m.put("type", ad.type);
			m.put("url", call.url(ad.url));
			m.put("controller", ad.controller);
			m.put("status", ad.status);
			m.put("img", call.url(ad.img));
			return Reply.ok(m);
		});
		// type 1 = 9.9, 2 = 19.9, 3 = student price; cid 1..9 = category. Absent, "" or "0" means
		// all. order=1 puts the best sellers first, otherwise the newest (highest id) come first.
		h.put("shuju", call -> {
			String type = call.param("type");
			String cid = call.param("cid");
			List<Store.Product> found = new ArrayList<Store.Product>();
			for (Store.Product p : call.store().products) {
				if (all(type, p.type) && all(cid, p.cid)) {
					found.add(p);
				}
			}
			Comparator<Store.Product> order = "1".equals(call.param("order"))
					? (a, b) -> Integer.compare(b.sales, a.sales)
					: (a, b) -> Integer.compare(Integer.parseInt(b.id), Integer.parseInt(a.id));
			Collections.sort(found, order);
			int page = Math.max(1, number(call.param("page"), 1));
			int from = Math.min(found.size(), (page - 1) * PAGE_SIZE);
			int to = Math.min(found.size(), from + PAGE_SIZE);
			Store.User user = call.user();
			List<Object> r = new ArrayList<Object>();
			for (Store.Product p : found.subList(from, to)) {
				r.add(commodity(call, p, user));
			}
			return Reply.ok(r);
		});
		// id: the product's page for a logged-in user (0 = log in first, -1 = no such product).
		h.put("shuju_detail", call -> {
			if (call.user() == null) {
				return Reply.of(0, "请先登录");
			}
			Store.Product p = call.store().product(call.param("id"));
			if (p == null) {
				return Reply.of(-1, "商品不存在");
			}
			return Reply.ok(call.url("/page/item" + p.id + ".html"));
		});
		// id: toggles the product in the user's favourites; r "1" = now liked, "0" = not.
		h.put("like_modify", call -> {
			Store.User user = call.user();
			if (user == null) {
				return Reply.of(0, "请先登录");
			}
			Store.Product p = call.store().product(call.param("id"));
			if (p == null) {
				return Reply.of(-1, "商品不存在");
			}
			if (user.likes.remove(p.id)) {
				return Reply.ok("0");
			}
			user.likes.add(p.id);
			return Reply.ok("1");
		});
		// q: the address of the results page (/page/search?q=) for a logged-in user.
		h.put("search_all", call -> {
			if (call.user() == null) {
				return Reply.of(0, "请先登录");
			}
			String q = call.param("q");
			if (q == null || q.trim().isEmpty()) {
				return Reply.of(-1, "请输入搜索关键词");
			}
			return Reply.ok(call.url("/page/search?q=" + URLEncoder.encode(q.trim(), "UTF-8")));
		});
		// GET, sent without the session cookie: every mall.
		h.put("mall", call -> {
			List<Object> r = new ArrayList<Object>();
			for (Store.Mall m : call.store().malls) {
				Map<String, Object> o = new LinkedHashMap<String, Object>();
				o.put("title", m.title);
				o.put("fan", m.fan);
				o.put("img", call.url(m.img));
				o.put("click_url", call.url(m.url));
				o.put("id", m.id);
				r.add(o);
			}
			return Reply.ok(r);
		});
		// id: the mall's page for a logged-in user (0 = log in first, -1 = no such mall).
		h.put("mall_detail", call -> {
			if (call.user() == null) {
				return Reply.of(0, "请先登录");
			}
			for (Store.Mall m : call.store().malls) {
				if (m.id.equals(call.param("id"))) {
					return Reply.ok(call.url(m.url));
				}
			}
			return Reply.of(-1, "商城不存在");
		});
	}

	/** /page/search?q=: a plain page listing the products whose title holds q. */
	static Reply searchPage(Store store, String query) throws UnsupportedEncodingException {
		String q = "";
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("q=")) {
				q = URLDecoder.decode(pair.substring(2), "UTF-8");
			}
		}
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(escape(q)).append("</title></head><body><ul>");
		synchronized (store) {
			for (Store.Product p : store.products) {
				if (!q.isEmpty() && p.title.contains(q)) {
					html.append("<li>").append(escape(p.title)).append(" ¥").append(p.promotion_price).append("</li>");
				}
			}
		}
		return Reply.html(html.append("</ul></body></html>").toString());
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** A product as the feed's parser reads it (parseJsonToCommodityList keys, in its order). */
	static Map<String, Object> commodity(Call call, Store.Product p, Store.User user) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", p.id);
		m.put("title", p.title);
		m.put("nick", p.nick);
		m.put("iid", p.iid);
		m.put("pic_url", call.url(p.pic_url));
		m.put("price", p.price);
		m.put("coupon_price", p.coupon_price);
		m.put("promotion_price", p.promotion_price);
		m.put("img", call.url(p.img));
		m.put("img2", call.url(p.img2));
		m.put("discount", p.discount);
		m.put("tips", p.tips);
		m.put("like", user != null && user.likes.contains(p.id) ? "1" : "0");
		return m;
	}

	private static boolean all(String wanted, String value) {
		return wanted == null || wanted.isEmpty() || wanted.equals("0") || wanted.equals(value);
	}

	static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}
}
