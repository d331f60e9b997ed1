/*
 * Shows a web page under a title bar. initAction copies both extras from the Intent and configures
 * the WebView; initData, which BaseActivity runs after it, sets the title and loads the page.
 * Links open inside the same WebView, and the back key walks its history before closing the
 * screen.
 */
package com.dorratec.xsqclient.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorratec.xsqclient.R;

/**
 * 商品/活动网页: shows the page in extra "URL" under the title in extra "TITLE".
 */
public class ShowCommodityActivity extends BaseActivity {

	/**
	 * Both are copied from the launching Intent in initAction and used in initData; a missing
	 * extra leaves its field null.
	 */
	private String title;
	private String url;

	private TextView titleTV;
	private WebView webView;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_show_commodity;
	}

	@Override
	protected void initGui() {
		webView = (WebView) findViewById(R.id.showcommodity_WV);
		titleTV = (TextView) findViewById(R.id.showcommodity_title_TV);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initAction() {
		Intent intent = getIntent();
		url = intent.getStringExtra("URL");
		title = intent.getStringExtra("TITLE");
		// 在本页内打开链接
		webView.setWebViewClient(new WebViewClient());

		// Built-in zoom and overview mode let wide pages fit the screen and be pinched; DOM
		// storage and JavaScript are enabled, and the SuppressLint on this method silences the
		// lint warning for the latter.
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

	/**
	 * Only the back image closes the screen; any other id is ignored.
	 */
	public void click(View view) {
		switch (view.getId()) {
		case R.id.showcommodity_back_IV:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Back steps back through the pages seen here, then closes the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			// Returning true consumes the back key, so the default handling does not finish the
			// screen as well.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
