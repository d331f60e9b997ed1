package com.dorratec.xsqclient.activity;

import android.view.View;
import android.webkit.WebView;

import com.dorratec.xsqclient.R;

/**
 * 用户协议: the agreement ships with the app as assets/readme.html.
 */
public class ReadMeActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_readme;
	}

	@Override
	protected void initGui() {
		webView = (WebView) findViewById(R.id.readme_wv);
	}

	@Override
	protected void initAction() {

	}

	@Override
	protected void initData() {
		webView.loadUrl("file:///android_asset/readme.html");
	}

	/**
	 * The back arrow closes this screen.
	 */
	public void click(View v) {
		finish();
	}

}
