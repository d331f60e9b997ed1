// Replacement for the app's phone API server (api.php), not the real one: account endpoints.
package phoneapi;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/** Account: login (both forms), register, getpassword (captcha, mailed code, reset), web_login, login_out. */
public class AccountApi {

	private static final Random RANDOM = new Random();
	/** Lit segments of each digit on a seven-segment display (a top, b/c right, d bottom, e/f left, g middle). */
	private static final String[] SEGMENTS = { "abcdef", "bc", "abged", "abgcd", "fgbc", "afgcd", "afgedc", "abc",
			"abcdefg", "abcdfg" };

	static void register(Map<String, Handler> h) {
		// ?wap=1&m=login: username + password. &from=wap (the app's auto-login) sends back the
		// stored pwd value the login answer gave, so that form compares it as it is.
		h.put("login", call -> {
			Store.User u = call.store().findUser(call.param("username"));
			String password = call.param("password");
			boolean ok = u != null && password != null && u.pwd.equals(
					"wap".equals(call.param("from")) ? password : Store.md5(password));
			if (!ok) {
				call.session().userId = null;
				return Reply.of(0, "用户名或密码错误");
			}
			call.session().userId = u.id;
			return Reply.ok(u.toJson());
		});
		// ?m=register: email, username, password; the new user is logged in
		h.put("register", call -> {
			Store store = call.store();
			String email = call.param("email");
			if (store.findUser(call.param("username")) != null) {
				return Reply.of(0, "用户名已存在");
			}
			for (Store.User other : store.users.values()) {
				if (other.email != null && other.email.equalsIgnoreCase(email)) {
					return Reply.of(0, "邮箱已被注册");
				}
			}
			Store.User u = store.addUser(call.param("username"), call.param("password"), email);
			call.session().userId = u.id;
			return Reply.ok(u.toJson());
		});
		h.put("getpassword", AccountApi::getpassword);
		// ?m=web_login&a=qq|sina|renren (POST code) or a=tb (Taobao's redirect in a WebView, GET code)
		h.put("web_login", call -> {
			String a = call.param("a");
			String code = call.param("code");
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			if (code == null || code.isEmpty()) {
				answer.put("s", 0);
				answer.put("r", "授权失败");
			} else {
				Store.User u = boundUser(call.store(), a, code);
				call.session().userId = u.id;
				answer.put("s", 1);
				answer.put("r", u.toJson());
			}
			if (!"tb".equals(a)) {
				return Reply.json(answer);
			}
			// The Taobao page hands the answer, as a JSON text, to the app's androidObj
			return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>淘宝登录</title></head>"
					+ "<body><script>androidObj.login(" + Json.write(Json.write(answer)) + ");</script></body></html>");
		});
		h.put("login_out", call -> {
			call.session().userId = null;
			return Reply.of(1, "已退出");
		});
	}

	/**
	 * ?m=getpassword: the captcha image (GET by the app's image loader, which has no session, so
	 * the latest image issued is the one step 2 checks). step=2: email + code (the captcha) mails a
	 * reset code to that user. step=3: password, password2, yzm (the mailed code) sets the password
	 * of the user the code was mailed to.
	 */
	private static Reply getpassword(Call call) throws Exception {
		Store store = call.store();
		String step = call.param("step");
		if ("2".equals(step)) {
			if (store.captcha == null || !store.captcha.equals(call.param("code"))) {
				return Reply.of(0, "验证码错误");
			}
			Store.User u = null;
			for (Store.User other : store.users.values()) {
				if (other.email != null && other.email.equalsIgnoreCase(call.param("email"))) {
					u = other;
				}
			}
			if (u == null) {
				return Reply.of(0, "该邮箱未注册");
			}
			u.resetCode = String.format("%06d", RANDOM.nextInt(1000000));
			store.mails.add(new Store.Mail(u.email, u.resetCode));
			PhoneApiServer.log("mail to " + u.email + ": 您的密码重置验证码是 " + u.resetCode);
			return Reply.of(1, "验证码已发送");
		}
		if ("3".equals(step)) {
			String yzm = call.param("yzm");
			for (Store.User u : store.users.values()) {
				if (u.resetCode != null && u.resetCode.equals(yzm)) {
					u.pwd = Store.md5(call.param("password"));
					u.resetCode = null;
					return Reply.of(1, "密码已重置");
				}
			}
			return Reply.of(0, "邮箱验证码错误");
		}
		store.captcha = String.format("%04d", RANDOM.nextInt(10000));
		return Reply.bytes("image/png", captcha(store.captcha));
	}

	/** The user bound to provider a and this code, or a new one bound to them (it has no password of its own yet). */
	private static Store.User boundUser(Store store, String a, String code) {
		for (Store.User u : store.users.values()) {
			if (code.equals(u.web.get(a))) {
				return u;
			}
		}
		Store.User u = store.addUser(a + "_" + Store.md5(a + code).substring(0, 8), UUID.randomUUID().toString(), "");
		u.default_pwd = "1";
		u.web.put(a, code);
		return u;
	}

	/** The digits drawn as seven-segment bars (no fonts needed), dark on white. */
	private static byte[] captcha(String digits) throws Exception {
		BufferedImage img = new BufferedImage(24 * digits.length() + 8, 44, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(new Color(0x33, 0x33, 0x99));
		for (int i = 0; i < digits.length(); i++) {
			int x = 6 + 24 * i, y = 4;
			String on = SEGMENTS[digits.charAt(i) - '0'];
			for (char s : on.toCharArray()) {
				switch (s) {
				case 'a': g.fillRect(x, y, 16, 4); break;
				case 'b': g.fillRect(x + 12, y, 4, 18); break;
				case 'c': g.fillRect(x + 12, y + 16, 4, 20); break;
				case 'd': g.fillRect(x, y + 32, 16, 4); break;
				case 'e': g.fillRect(x, y + 16, 4, 20); break;
				case 'f': g.fillRect(x, y, 4, 18); break;
				default: g.fillRect(x, y + 16, 16, 4); break;
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
