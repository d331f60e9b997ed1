/*
 * Sends HTTP GET and POST requests with a new Apache DefaultHttpClient on each call and returns
 * the response body as a string. A request made without a cookie records every cookie the server
 * sets, in the static cookieStr and in the app config, and also stores a JSESSIONID value as the
 * session id. A request made with a cookie sends the stored string as its Cookie header instead of
 * recording anything. So one cookie-less call must have run before any cookie call has a cookie to
 * send. On any exception the methods return a fixed JSON failure string instead of throwing.
 */
package com.dorratec.xsqclient.util.net;

import android.util.Log;

import com.dorratec.xsqclient.app.AppContext;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("deprecation")
public class HttpUtil {

	/**
	 * Shared by every caller; each cookie-less response that sets cookies replaces it, and it
	 * stays empty until the first one does.
	 */
	public static String cookieStr = "";

	public static String httpPostCookie(String url,
			Map<String, Object> params, AppContext appContext) {
		// Sends the stored cookie and leaves the stored value untouched.
		return httpPost(url, params, true, appContext);
	}

	public static String httpPostNoCookie(String url,
			Map<String, Object> params, AppContext appContext) {
		return httpPost(url, params, false, appContext);
	}

	public static String httpPost(String url, Map<String, Object> params,
			AppContext appContext) {
		// Behaves exactly like httpPostNoCookie, so it also overwrites the stored cookie whenever
		// the server sets any.
		return httpPost(url, params, false, appContext);
	}

	public static String httpGet(String url, Map<String, Object> params,
			AppContext appContext) {
		return httpGet(url, params, false, appContext);
	}

	public static String httpGetCookie(String url, Map<String, Object> params,
			AppContext appContext) {
		return httpGet(url, params, true, appContext);
	}

	public static String httpGetNoCookie(String url,
			Map<String, Object> params, AppContext appContext) {
		return httpGet(url, params, false, appContext);
	}

	public static String httpPost(String url, Map<String, Object> params,
			boolean isCookie, AppContext appContext) {
		// A fresh client has an empty cookie store, so the capture below sees only the cookies set
		// during this exchange.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		String result = null;
		try {
			HttpPost httpost = new HttpPost(url);
			// Ten seconds to connect and twenty seconds of read inactivity before the call fails
			// into the catch.
			httpClient.getParams().setParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, 10 * 1000);
			httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT,
					20 * 1000);

			// With null or empty params the POST is sent with no body.
			if (params != null && params.size() > 0) {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>(
						params.size());
				for (Entry<String, Object> entry : params.entrySet()) {
					String key = entry.getKey();
					// A null map value throws NullPointerException here, which the catch turns
					// into the failure JSON.
					String value = entry.getValue().toString();
					nvps.add(new BasicNameValuePair(key, value));
				}
				httpost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			}
			if (isCookie) {
				httpost.setHeader("Connection", "Keep-Alive");
				// The header value comes from the app config, not from cookieStr.
				httpost.setHeader("Cookie", appContext.getAppConfig()
						.getCookie());
			}
			HttpResponse response = httpClient.execute(httpost);

			HttpEntity entity = response.getEntity();
			System.out.println("Login form get: "
					+ response.getStatusLine().getStatusCode());
			if (!isCookie) {
				int code = response.getStatusLine().getStatusCode();
				Log.e("d", "code=" + code);

				// 保存服务器返回的 cookie，供后续带 cookie 的请求使用
				List<Cookie> cookies = httpClient.getCookieStore().getCookies();

				// A response that sets no cookies leaves the previously stored cookie unchanged.
				if (!cookies.isEmpty()) {
					Cookie cookie;
					String tmpcookies = "";
					for (int i = 0; i < cookies.size(); i++) {
						cookie = cookies.get(i);
						String name = cookie.getName();
						String value = cookie.getValue();
						if (name.equals("JSESSIONID")) {
							appContext.getAppConfig().setSessionId(value);
							Log.e("d", "jesssionid received");
						}
						// JSESSIONID=abc gives "JSESSIONID=abc;". The string is later sent as the
						// Cookie header, which carries names and values only.
						tmpcookies += name + "=" + value + ";";
					}
					// Replaces the whole stored string, so cookies captured by earlier calls are
					// lost.
					cookieStr = tmpcookies;
					appContext.getAppConfig().setCookie(cookieStr);
					Log.e("d", "cookieStr saved");

				}

			}

			// The body is returned for any status code, error pages included. It is decoded with
			// the charset from the Content-Type header.
			result = EntityUtils.toString(entity);
		} catch (Exception e) {
			e.printStackTrace();
			// The failure reply is valid JSON with status "0", so callers that parse it as JSON
			// still get an object.
			return "{\"msg\":\"网络连接失败,请网络稳定后在尝试\",\"status\":\"0\"}";
		} finally {
			// Runs after both the normal and the early return, closing the per-call client's
			// connections.
			httpClient.getConnectionManager().shutdown();
		}

		return result;
	}

	public static String httpGet(String url, Map<String, Object> params,
			boolean isCookie, AppContext appContext) {
		// Same per-call client and timeouts as the POST path.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(
				HttpConnectionParams.CONNECTION_TIMEOUT, 10 * 1000);
		httpclient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT,
				20 * 1000);

		String result = null;
		try {
			if (params != null && params.size() > 0) {
				// Values are URL-encoded (UTF-8) and a trailing '&' is left. For example, {a=1}
				// turns "/p" into "/p?a=1&" and "/p?m=x" into "/p?m=x&a=1&".
				url += url.contains("?") ? "&" : "?";
				for (Entry<String, Object> entry : params.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue().toString();
					url += key + "=" + URLEncoder.encode(value, HTTP.UTF_8) + "&";
				}
			}

			HttpGet httpget = new HttpGet(url);
			if (isCookie) {
				httpget.setHeader("Connection", "Keep-Alive");
				httpget.setHeader("Cookie", appContext.getAppConfig()
						.getCookie());
			}
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			System.out.println("Login form get: "
					+ response.getStatusLine().getStatusCode());
			System.out.println("Post logon cookies:");
			// Cookie capture matches the POST path, except that a cookie-less response prints
			// "None".
			if (!isCookie) {
				List<Cookie> cookies = httpclient.getCookieStore().getCookies();

				if (!cookies.isEmpty()) {
					Cookie cookie;
					String tmpcookies = "";
					for (int i = 0; i < cookies.size(); i++) {
						cookie = cookies.get(i);
						String name = cookie.getName();
						String value = cookie.getValue();
						if (name.equals("JSESSIONID")) {
							appContext.getAppConfig().setSessionId(value);
							Log.e("d", "jesssionid received");
						}
						tmpcookies += name + "=" + value + ";";
					}
					cookieStr = tmpcookies;
					appContext.getAppConfig().setCookie(cookieStr);
					Log.e("d", "cookieStr saved");

				} else {
					System.out.println("None");
				}
			}

			// Returned regardless of the status code.
			result = EntityUtils.toString(entity);
		} catch (Exception ex) {
			ex.printStackTrace();
			return "{\"msg\":\"网络连接失败,请网络稳定后在尝试\",\"status\":\"0\"}";
		} finally {
			// Closes this call's connections on every path.
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

}
