// Replacement for the app's phone API server (api.php), not the real one: account endpoints.
package phoneapi;

import java.util.Map;

/** Account: login (both forms); later register, getpassword, web_login, login_out. */
public class AccountApi {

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
	}
}
