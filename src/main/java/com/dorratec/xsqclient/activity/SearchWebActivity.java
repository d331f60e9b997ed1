/*
 * Opens a page in a WebView, with the address and heading taken from the "URL" and "TITLE" intent
 * extras. JavaScript, DOM storage and zoom are turned on. The last URL whose loading started is
 * recorded, and the back key uses it to decide between closing the screen and stepping back
 * through the page history.
 */
package com.dorratec.xsqclient.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorratec.xsqclient.R;

public class SearchWebActivity extends BaseActivity {

	private String title;
	private String url;

	/**
	 * Holds the URL of the most recently started page load; null until the first load begins.
	 */
	private String passURL;

	private TextView titleTV;
	private WebView webView;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_search_web;
	}

	@Override
	protected void initGui() {
		webView = (WebView) findViewById(R.id.search_web_WV);
		titleTV = (TextView) findViewById(R.id.search_web_title_TV);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initAction() {

		// initData reads title and url from these fields, so it depends on this method having run
		// first.
		Intent intent = getIntent();
		url = intent.getStringExtra("URL");
		Log.d("url-->", url);
		title = intent.getStringExtra("TITLE");
		// 获取监听
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Updated for every page start, including redirects, so the back-key check sees
				// the latest address.
				passURL = url;
				Log.d("--url-->", url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				webView.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			}
		});

		WebSettings s = webView.getSettings();
		s.setBuiltInZoomControls(true);
		// 设置网页自适应屏幕
		s.setLoadWithOverviewMode(true);
		// 是否支持缩放
		s.setSupportZoom(true);
		s.setDomStorageEnabled(true);
		s.setJavaScriptEnabled(true);
	}

	@Override
	protected void initData() {
		titleTV.setText(title);
		webView.loadUrl(url);
	}

	public void click(View view) {
		switch (view.getId()) {
		case R.id.search_web_back_IV:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If the current page starts with either fixed prefix, the screen closes directly instead
		// of going back; otherwise it goes back while history exists and closes once it is empty.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (passURL != null && (passURL.startsWith("http://ai.m.taobao.com/search.")
					|| passURL.startsWith("http://www.client-portal.example/index.php?"))) {
				finish();
			} else if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		}
		return false;
	}
}
