// Replacement for the app's phone API server (api.php), not the real one: one request as a handler sees it.
package phoneapi;

import java.util.Map;

/** One request: its merged query and form parameters, its cookie session and the server state. */
public class Call {

	private final Map<String, String> params;
	private final Store.Session session;
	private final Store store;

	Call(Map<String, String> params, Store.Session session, Store store) {
		this.params = params;
		this.session = session;
		this.store = store;
	}

	/** A query or form parameter (the form wins), or null if absent. */
	public String param(String name) {
		return params.get(name);
	}

	/** The PHPSESSID session; its userId is null while nobody is logged in. */
	public Store.Session session() {
		return session;
	}

	/** The logged-in user, or null. */
	public Store.User user() {
		return session.userId == null ? null : store.userById(session.userId);
	}

	public Store store() {
		return store;
	}

	/** "http://127.0.0.1:<port>" */
	public String baseUrl() {
		return store.baseUrl;
	}

	/** A server path such as "/img/p1.png" as an absolute URL; other values unchanged. */
	public String url(String path) {
		return store.url(path);
	}
}
