// Replacement for the app's phone API server (api.php), not the real one: what a handler answers.
package phoneapi;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** An HTTP answer: a JSON body (usually the {"s":..,"r":..} envelope) or raw bytes with a content type. */
public class Reply {

	public final int code;
	public final String contentType;
	public final byte[] body;

	public Reply(int code, String contentType, byte[] body) {
		this.code = code;
		this.contentType = contentType;
		this.body = body;
	}

	/** {"s":1,"r":r} */
	public static Reply ok(Object r) {
		return of(1, r);
	}

	/** {"s":s,"r":r}; r is a String, Number, Map, List or null (see Json). */
	public static Reply of(int s, Object r) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("s", s);
		m.put("r", r);
		return json(m);
	}

	/** Any JSON value as the whole body. */
	public static Reply json(Object value) {
		// Sent like PHP's echo: text/html, with the charset the app's HttpUtil needs to read UTF-8.
		return text("text/html; charset=utf-8", Json.write(value));
	}

	public static Reply html(String html) {
		return text("text/html; charset=utf-8", html);
	}

	public static Reply bytes(String contentType, byte[] body) {
		return new Reply(200, contentType, body);
	}

	/** A server error (HTTP 500), which the app's HTTP clients take as a failed request. */
	public static Reply failed() {
		return new Reply(500, "text/plain; charset=utf-8", "failed".getBytes(StandardCharsets.UTF_8));
	}

	public static Reply notFound() {
		return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private static Reply text(String contentType, String text) {
		return new Reply(200, contentType, text.getBytes(StandardCharsets.UTF_8));
	}
}
