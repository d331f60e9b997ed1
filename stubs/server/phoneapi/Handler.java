// Replacement for the app's phone API server (api.php), not the real one: one endpoint `m=...`.
package phoneapi;

/** Answers one value of the parameter `m`. */
public interface Handler {
	Reply handle(Call call) throws Exception;
}
