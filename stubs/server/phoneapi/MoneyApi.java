// Replacement for the app's phone API server (api.php), not the real one: money endpoints.
package phoneapi;

import java.util.Map;

/** Money: tixian_init, tixian, send_sms, mingxi, order, like, invite, invite_rank, lucky, new_task. */
public class MoneyApi {

	static void register(Map<String, Handler> h) {
		// tixian_init, tixian, send_sms, mingxi, order, like, invite, invite_rank, lucky, new_task: not yet.
	}
}
