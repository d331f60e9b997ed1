// Replacement for the app's phone API server (api.php), not the real one: money endpoints.
package phoneapi;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Money: tixian_init, tixian, send_sms, mingxi, order, like, invite, invite_rank, lucky, new_task. */
public class MoneyApi {

	/** Withdrawal limits: points (type 1) and yuan (type 2). */
	static final int JIFENBAO_MIN = 100, JIFENBAO_MAX = 50000;
	static final String MONEY_MIN = "10.00", MONEY_MAX = "5000.00";
	/** New-user task 3: a first withdrawal of this many points once tasks 1 and 2 are done. */
	static final int NEW_USER_WITHDRAWAL = 10;
	/** Points a new-user task gives (step 1, step 2), a winning shake, and an invitee's reward. */
	static final int[] TASK_POINTS = { 0, 4, 6 };
	static final int LUCKY_POINTS = 5;
	static final int INVITE_REWARD = 100;

	private static final Random random = new Random();

	static void register(Map<String, Handler> h) {
		// type=1 points, type=2 cash (none: points). mobile_test "1": the user's mobile is known, no code asked.
		h.put("tixian_init", call -> {
			Store.User u = call.user();
			if (u == null) {
				return Reply.of(0, "请先登录");
			}
			boolean cash = "2".equals(call.param("type"));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("jifenbao", u.jifenbao);
			m.put("money", u.money);
			m.put("min_limit", cash ? MONEY_MIN : String.valueOf(pointsMin(u)));
			m.put("max_limit", cash ? MONEY_MAX : String.valueOf(JIFENBAO_MAX));
			m.put("alipay", u.alipay);
			m.put("realname", u.realname);
			m.put("user_level", u.level);
			m.put("level_limit", "1");
			m.put("mobile", u.mobile);
			m.put("mobile_test", u.mobile.isEmpty() ? "0" : "1");
			return Reply.ok(m);
		});
		// The text is the server's log line plus a record in Store.sms.
		h.put("send_sms", call -> {
			if (call.user() == null) {
				return Reply.of(0, "请先登录");
			}
			String mobile = call.param("mobile");
			if (mobile == null || !mobile.matches("1\\d{10}")) {
				return Reply.of(-1, "手机号码格式不正确");
			}
			Map<String, String> sms = new LinkedHashMap<String, String>();
			sms.put("mobile", mobile);
			sms.put("code", String.format("%06d", random.nextInt(1000000)));
			call.store().sms.add(sms);
			PhoneApiServer.log("sms to " + mobile + ": code " + sms.get("code"));
			return Reply.ok("验证码已发送");
		});
		h.put("tixian", MoneyApi::tixian);
		// do=in: income, do=out: withdrawals; newest first, 10 a page.
		h.put("mingxi", call -> {
			Store.User u = call.user();
			if (u == null) {
				return Reply.of(0, "请先登录");
			}
			return Reply.ok(page(call, "out".equals(call.param("do")) ? u.withdrawals : u.incomes));
		});
		h.put("order", call -> {
			Store.User u = call.user();
			if (u == null) {
				return Reply.of(0, "请先登录");
			}
			return Reply.ok(page(call, "mall".equals(call.param("do")) ? u.mallOrders : u.tbOrders));
		});
		// The user's liked products, newest first; do=2 removes the ids of "5,9,".
		h.put("like", call -> {
			Store.User u = call.user();
			if (u == null) {
				return Reply.of(0, "请先登录");
			}
			if ("2".equals(call.param("do"))) {
				boolean removed = false;
				for (String id : String.valueOf(call.param("id")).split(",")) {
					removed |= u.likes.remove(id.trim());
				}
				return removed ? Reply.ok("删除成功") : Reply.of(-1, "删除失败");
			}
			List<Map<String, String>> liked = new ArrayList<Map<String, String>>();
			for (String id : u.likes) {
				Store.Product p = call.store().product(id);
				if (p != null) {
					liked.add(favourite(call, p));
				}
			}
			return Reply.ok(page(call, liked));
		});
		// The users who registered with this one as inviter: 10% of their points income, and the reward.
		h.put("invite", call -> {
			Store.User u = call.user();
			if (u == null) {
				return Reply.of(0, "请先登录");
			}
			List<Map<String, String>> invitees = new ArrayList<Map<String, String>>();
			for (Store.User i : call.store().users.values()) {
				if (u.id.equals(i.inviter)) {
					int points = 0;
					for (Map<String, String> in : i.incomes) {
						points += Integer.parseInt(in.get("jifenbao"));
					}
					Map<String, String> m = new LinkedHashMap<String, String>();
					m.put("username", i.name);
					m.put("rebate", points / 10 + "集分宝");
					m.put("reward", INVITE_REWARD + "集分宝");
					invitees.add(m);
				}
			}
			return Reply.ok(page(call, invitees));
		});
		h.put("invite_rank", MoneyApi::inviteRank);
		// A shake: s=-2 no chances left, -1 no prize, 1 a prize (odd draws win). cmd=1: one more chance.
		h.put("lucky", call -> {
			Store.User u = call.user();
			if (u == null) {
				return Reply.of(0, "请先登录");
			}
			if ("1".equals(call.param("cmd"))) {
				u.chances++;
				return Reply.ok("获得一次机会");
			}
			if (u.chances <= 0) {
				return Reply.of(-2, "您今天机会已经用完了");
			}
			u.chances--;
			if (++u.draws % 2 == 0) {
				return Reply.of(-1, "很遗憾，没有中奖");
			}
			call.store().addIncome(u, "摇一摇奖励", LUCKY_POINTS, "0.00");
			return Reply.ok("恭喜您获得" + LUCKY_POINTS + "个集分宝");
		});
		// step=1 read the page, step=2 share to QZone: points once (s=1), "already done" (s=2) after.
		h.put("new_task", call -> {
			Store.User u = call.user();
			if (u == null) {
				return Reply.of(0, "请先登录");
			}
			int step = ShopApi.number(call.param("step"), 0);
			if (step != 1 && step != 2) {
				return Reply.of(-1, "任务不存在");
			}
			if (!u.tasks.add(step)) {
				return Reply.of(2, "此任务已完成");
			}
			call.store().addIncome(u, "新手任务", TASK_POINTS[step], "0.00");
			return Reply.ok("任务完成，获得" + TASK_POINTS[step] + "个集分宝");
		});
	}

	/**
	 * type 1 points, type 2 yuan. Without a known mobile the code of the last text to it is asked;
	 * a good one keeps the mobile (and the account) on the user. The amount is deducted and recorded.
	 */
	static Reply tixian(Call call) {
		Store.User u = call.user();
		if (u == null) {
			return Reply.of(0, "请先登录");
		}
		String alipay = call.param("alipay"), realname = call.param("realname"), mobile = call.param("mobile");
		if (empty(alipay) || empty(realname) || empty(mobile)) {
			return Reply.of(-1, "请完善提现信息");
		}
		if (u.mobile.isEmpty() && !String.valueOf(call.param("code")).equals(lastCode(call.store(), mobile))) {
			return Reply.of(-1, "验证码错误");
		}
		boolean cash = "2".equals(call.param("type"));
		BigDecimal amount;
		try {
			amount = new BigDecimal(call.param("money").trim());
		} catch (RuntimeException e) {
			return Reply.of(-1, "请输入正确的提现金额");
		}
		if (cash) {
			if (amount.compareTo(new BigDecimal(MONEY_MIN)) < 0 || amount.compareTo(new BigDecimal(MONEY_MAX)) > 0) {
				return Reply.of(-1, "提现金额须在" + MONEY_MIN + "元至" + MONEY_MAX + "元之间");
			}
			if (amount.compareTo(new BigDecimal(u.money)) > 0) {
				return Reply.of(-1, "余额不足");
			}
			u.money = new BigDecimal(u.money).subtract(amount).setScale(2).toPlainString();
		} else {
			int points;
			try {
				points = amount.intValueExact();
			} catch (ArithmeticException e) {
				return Reply.of(-1, "请输入正确的提现金额");
			}
			if (points < pointsMin(u) || points > JIFENBAO_MAX) {
				return Reply.of(-1, "提现集分宝须在" + pointsMin(u) + "个至" + JIFENBAO_MAX + "个之间");
			}
			if (points > Integer.parseInt(u.jifenbao)) {
				return Reply.of(-1, "集分宝不足");
			}
			u.jifenbao = String.valueOf(Integer.parseInt(u.jifenbao) - points);
			u.tasks.add(3);
		}
		u.alipay = alipay;
		u.realname = realname;
		u.mobile = mobile;
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("status", "审核中");
		m.put("money", cash ? amount.setScale(2) + "元" : amount + "集分宝");
		m.put("addtime", Store.now());
		u.withdrawals.add(m);
		return Reply.ok("提现申请已提交，" + m.get("money") + "将在3个工作日内转入支付宝" + alipay);
	}

	/** The ranking page: users by how many they invited, most first. */
	static Reply inviteRank(Call call) {
		List<Store.User> all = new ArrayList<Store.User>(call.store().users.values());
		Map<Store.User, Integer> counts = new LinkedHashMap<Store.User, Integer>();
		for (Store.User u : all) {
			int n = 0;
			for (Store.User i : all) {
				n += u.id.equals(i.inviter) ? 1 : 0;
			}
			counts.put(u, n);
		}
		all.sort((a, b) -> counts.get(b) - counts.get(a));
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>邀请排行</title>"
				+ "</head><body><h1>邀请排行</h1><ol>");
		for (Store.User u : all.subList(0, Math.min(10, all.size()))) {
			if (counts.get(u) > 0) {
				sb.append("<li>").append(u.name.replace("&", "&amp;").replace("<", "&lt;")).append(" 邀请")
						.append(counts.get(u)).append("人</li>");
			}
		}
		return Reply.html(sb.append("</ol></body></html>").toString());
	}

	/** New users who did tasks 1 and 2 but not 3 may take out NEW_USER_WITHDRAWAL points. */
	static int pointsMin(Store.User u) {
		return u.tasks.contains(1) && u.tasks.contains(2) && !u.tasks.contains(3) ? NEW_USER_WITHDRAWAL : JIFENBAO_MIN;
	}

	/** A liked product as parseJsonToWDSCList reads it; credit 1 for a store of the top seller level. */
	static Map<String, String> favourite(Call call, Store.Product p) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("id", p.id);
		m.put("title", p.title);
		m.put("iid", p.iid);
		m.put("credit", p.sales >= 1000 ? "1" : "0");
		m.put("pic_url", call.url(p.pic_url));
		m.put("price", p.price);
		m.put("coupon_price", p.coupon_price);
		m.put("promotion_price", p.promotion_price);
		m.put("img", call.url(p.img));
		m.put("img2", call.url(p.img2));
		m.put("discount", p.discount);
		m.put("tips", p.tips);
		return m;
	}

	/** Page `page` (from 1, 10 a page) of the records, newest first. */
	static List<Map<String, String>> page(Call call, List<Map<String, String>> records) {
		List<Map<String, String>> newest = new ArrayList<Map<String, String>>(records);
		Collections.reverse(newest);
		int page = Math.max(1, ShopApi.number(call.param("page"), 1));
		int from = Math.min(newest.size(), (page - 1) * ShopApi.PAGE_SIZE);
		return newest.subList(from, Math.min(newest.size(), from + ShopApi.PAGE_SIZE));
	}

	private static String lastCode(Store store, String mobile) {
		for (int i = store.sms.size() - 1; i >= 0; i--) {
			if (store.sms.get(i).get("mobile").equals(mobile)) {
				return store.sms.get(i).get("code");
			}
		}
		return null;
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
