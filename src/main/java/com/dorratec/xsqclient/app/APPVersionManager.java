/*
 * Checks for a newer app version. checkVersion posts to the version endpoint through the shared
 * async client and parses the answer when it arrives; if the server's version string sorts after
 * VERSION, showUpdate opens a dialog whose download button hands the url to the system viewer.
 * Network failures and malformed JSON end silently. The Activity passed to the constructor is used
 * for the toast, the dialog and starting the viewer, so it must still be showing when the answer
 * comes back.
 */
package com.dorratec.xsqclient.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.util.net.AsyncHttpClientUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新: asks the server for the latest version, {"s":1,"r":{"version","url","desc"}}, and
 * offers to download a newer one.
 */
public class APPVersionManager {
	// 当前版本, as AboutUs and Set show it
	private static final String VERSION = "v1.0.04";
	/**
	 * Screen that owns the toast and the dialog.
	 */
	private Activity activity;

	public APPVersionManager(Activity activity) {
		this.activity = activity;
	}

	/** 检查更新; isStart: at startup say nothing when already up to date */
	public void checkVersion(final boolean isStart) {
		// The request uses the application context and sends no parameters.
		AsyncHttpClientUtil.post(AppContext.mainApp, API.VERSION, null,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							JSONObject jsonObj = new JSONObject(responseString);
							if (Integer.parseInt(jsonObj.getString("s")) == 1) {
								JSONObject r = jsonObj.getJSONObject("r");
								String version = r.getString("version");
								// Plain String order, compared character by character: "v1.0.05"
								// against "v1.0.04" first differs at the last character, '5' is
								// greater than '4', so the result is positive and the update is
								// offered.
								if (version.compareTo(VERSION) > 0) {
									// desc and url are read only for a newer version; if either is
									// missing, the JSONException is caught and no dialog appears.
									showUpdate(version, r.getString("desc"), r.getString("url"));
								} else if (!isStart) {
									// A manual check reports that no update exists; at startup
									// nothing is shown.
									Toast.makeText(activity, "已经是最新版本", 700).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
					}
				});
	}

	// 提示下载新版本
	private void showUpdate(String version, String desc, final String url) {
		new AlertDialog.Builder(activity).setTitle("发现新版本" + version)
				.setMessage(desc)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_VIEW leaves the download itself to a browser or other app that
						// handles the url.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				})
				.setNegativeButton("以后再说", null).show();
	}
}
