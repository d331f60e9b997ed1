// Replacement for the app's phone API server (api.php), not the real one: "me" endpoints.
package phoneapi;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/** Me: info (bindings; do=my/update/pwd/pwd_check/account), avatar, web_tieup, web_tieup_tb, web_delete. */
public class MeApi {

	static final String[] WEBS = { "qq", "renren", "sina", "tb" };

	static void register(Map<String, Handler> h) {
		h.put("info", call -> {
			Store.User u = call.user();
			if (u == null) {
				return Reply.of(0, "请先登录");
			}
			String d = call.param("do");
			if (d == null) {
				// which third-party accounts are bound: "0" no, "1" yes
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				for (String web : WEBS) {
					m.put(web, u.web.containsKey(web) ? "1" : "0");
				}
				return Reply.ok(m);
			}
			switch (d) {
			case "my":
				return my(u, call.param("type"));
			case "update":
				return update(u, call);
			case "pwd_check":
				// -1: no own password yet (default_pwd "1", e.g. a third-party account)
				return Reply.of("1".equals(u.default_pwd) ? -1 : 1, "");
			case "pwd":
				return pwd(u, call);
			case "account":
				return account(u, call);
			default:
				return Reply.of(-1, "参数错误");
			}
		});
		// POST upload_file (Base64 PNG): stored, answered with its new address. GET uid=..: the picture.
		h.put("avatar", call -> {
			String file = call.param("upload_file");
			if (file == null) {
				Store.User owner = call.store().userById(call.param("uid"));
				return owner == null || owner.avatarImage == null ? Reply.notFound()
						: Reply.bytes("image/png", owner.avatarImage);
			}
			Store.User u = call.user();
			if (u == null) {
				return Reply.of(0, "请先登录");
			}
			byte[] png;
			try {
				png = Base64.getMimeDecoder().decode(file);
			} catch (IllegalArgumentException e) {
				png = new byte[0];
			}
			if (png.length == 0) {
				return Reply.of(-1, "上传失败");
			}
			u.avatarImage = png;
			u.avatarCount++;
			u.avatar = PhoneApiServer.API_PATH + "?m=avatar&uid=" + u.id + "&n=" + u.avatarCount;
			return Reply.ok(call.url(u.avatar));
		});
		// code (the sign-in token) and a = qq|sina|renren
		h.put("web_tieup", call -> {
			Store.User u = call.user();
			if (u == null) {
				return Reply.of(0, "请先登录");
			}
			String web = call.param("a");
			String code = call.param("code");
			if (!"qq".equals(web) && !"sina".equals(web) && !"renren".equals(web)) {
				return Reply.of(-1, "参数错误");
			}
			if (code == null || code.isEmpty()) {
				return Reply.of(-1, "授权失败");
			}
			for (Store.User other : call.store().users.values()) {
				if (other != u && code.equals(other.web.get(web))) {
					return Reply.of(-1, "该账号已绑定其他用户");
				}
			}
			u.web.put(web, code);
			return Reply.ok("绑定成功");
		});
		// Taobao's OAuth redirect in TaoBaoActivity's WebView: code_uid names the user; the page
		// hands the result to the app's androidObj.tieup
		h.put("web_tieup_tb", call -> {
			Store.User u = null;
			for (Store.User each : call.store().users.values()) {
				if (each.code_uid.equals(call.param("code_uid"))) {
					u = each;
				}
			}
			String code = call.param("code");
			String s;
			if (u == null) {
				s = "-1";
			} else if (code == null || code.isEmpty()) {
				s = "0";
			} else {
				u.web.put("tb", code);
				s = "1";
			}
			return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><script>"
					+ "androidObj.tieup('{\"s\":\"" + s + "\"}');</script></body></html>");
		});
		h.put("web_delete", call -> {
			Store.User u = call.user();
			if (u == null) {
				return Reply.of(0, "请先登录");
			}
			if (u.web.remove(call.param("web")) == null) {
				return Reply.of(-1, "该账号未绑定");
			}
			return Reply.ok("解除绑定成功");
		});
	}

	// type zl: mobile, email, qq; sk: Alipay real name and account
	private static Reply my(Store.User u, String type) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if ("zl".equals(type)) {
			m.put("mobile", u.mobile);
			m.put("email", u.email);
			m.put("qq", u.qq);
		} else if ("sk".equals(type)) {
			m.put("realname", u.realname);
			m.put("alipay", u.alipay);
		} else {
			return Reply.of(-1, "参数错误");
		}
		return Reply.ok(m);
	}

	private static Reply update(Store.User u, Call call) {
		String mobile = call.param("mobile");
		String email = call.param("email");
		String qq = call.param("qq");
		if (mobile == null || !mobile.matches("1[0-9]{10}")) {
			return Reply.of(-1, "手机号格式不正确");
		}
		if (email == null || !email.matches("[A-Za-z0-9._-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+")) {
			return Reply.of(-1, "邮箱格式不正确");
		}
		if (qq == null || !qq.matches("|[1-9][0-9]{4,10}")) {
			return Reply.of(-1, "QQ号格式不正确");
		}
		u.mobile = mobile;
		u.email = email;
		u.qq = qq;
		return Reply.ok("保存成功");
	}

	// old_password is sent when changing; without it only a first password may be set
	private static Reply pwd(Store.User u, Call call) {
		String old = call.param("old_password");
		String pwd = call.param("ddpwd");
		if (pwd == null || pwd.length() < 6) {
			return Reply.of(-1, "密码不少于六位");
		}
		if (!pwd.equals(call.param("pwd_confirm"))) {
			return Reply.of(-1, "两次密码不一致");
		}
		if (old == null ? !"1".equals(u.default_pwd) : !u.pwd.equals(Store.md5(old))) {
			return Reply.of(-1, "当前密码错误");
		}
		u.pwd = Store.md5(pwd);
		u.default_pwd = "0";
		return Reply.ok(u.toJson());
	}

	// Needs the login password; a part already set stays as it is
	private static Reply account(Store.User u, Call call) {
		String old = call.param("old_password");
		String realname = call.param("realname");
		String alipay = call.param("alipay");
		if (old == null || !u.pwd.equals(Store.md5(old))) {
			return Reply.of(-1, "登录密码错误");
		}
		if (realname == null || realname.isEmpty() || alipay == null || alipay.isEmpty()) {
			return Reply.of(-1, "请填写支付宝姓名和账号");
		}
		if (u.realname.isEmpty()) {
			u.realname = realname;
		}
		if (u.alipay.isEmpty()) {
			u.alipay = alipay;
		}
		return Reply.ok("收款账户设置成功");
	}
}
