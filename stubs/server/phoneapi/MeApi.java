// Replacement for the app's phone API server (api.php), not the real one: "me" endpoints.
package phoneapi;

import java.util.Map;

/** Me: info (do=my/update/pwd/pwd_check/account), avatar, web_tieup, web_tieup_tb, web_delete. */
public class MeApi {

	static void register(Map<String, Handler> h) {
		// info, avatar, web_tieup, web_tieup_tb, web_delete: not yet.
	}
}
