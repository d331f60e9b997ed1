// Replacement for the app's phone API server (api.php), not the real one: money endpoints.
package phoneapi;

import java.util.Map;

/** Money: tixian_init, tixian, send_sms, mingxi, order, like, invite, invite_rank, lucky, new_task. */
public class MoneyApi {

	static void register(Map<String, Handler> h) {
		// tixian_init, tixian, send_sms, mingxi, order, like, invite, invite_rank, new_task: not yet.
		// m=lucky&cmd=1 (a share done): one more shake chance. Only cmd=1, for issue 7's test; issue 6 owns lucky.
		h.put("lucky", call -> {
			Store.User u = call.user();
			if (u == null || !"1".equals(call.param("cmd"))) {
				return Reply.of(0, "请先登录");
			}
			u.chances++;
			return Reply.ok("分享成功，多一次机会");
		});
	}
}
