package com.dorratec.xsqclient.util.net;

import android.content.Context;
import android.os.StrictMode;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

/**
 * One client for the whole app, so the server session (its cookies) carries from the sign-in to
 * every later call. syncPost answers before it returns, on the caller's thread; it shares the
 * same cookie store.
 */
public class AsyncHttpClientUtil {

	private static AsyncHttpClient client = new AsyncHttpClient();
	private static SyncHttpClient syncClient = new SyncHttpClient();
	private static PersistentCookieStore cookieStore;

	static {
		// 连接超时10秒，读取超时20秒
		client.setConnectTimeout(10 * 1000);
		client.setResponseTimeout(20 * 1000);
		syncClient.setConnectTimeout(10 * 1000);
		syncClient.setResponseTimeout(20 * 1000);
	}

	/**
	 * Called from AppContext.onCreate. The cookies are kept in the app's preferences. syncPost
	 * runs on the UI thread too (AppContext.login), so network access is allowed there.
	 */
	public static void init(Context context) {
		cookieStore = new PersistentCookieStore(context);
		client.setCookieStore(cookieStore);
		syncClient.setCookieStore(cookieStore);
		StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
	}

	public static void post(Context context, String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		client.post(context, url, params, responseHandler);
	}

	public static void get(Context context, String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		client.get(context, url, params, responseHandler);
	}

	public static void syncPost(Context context, String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		syncClient.post(context, url, params, responseHandler);
	}

	public static void clearCookies() {
		cookieStore.clear();
	}

}
