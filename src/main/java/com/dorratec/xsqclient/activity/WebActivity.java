/*
 * Shows a web page in a WebView under a title bar, taking the URL, the title and an ID from the
 * starting intent. initAction reads the extras, turns on JavaScript, DOM storage and zoom, and
 * registers a bridge object. initData then picks the bar's look from ID and loads the URL. The
 * back key steps through the page history before it closes the screen.
 */
package com.dorratec.xsqclient.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorratec.xsqclient.R;

public class WebActivity extends BaseActivity {
	private RelativeLayout topRL;
	private WebView web;
	private ImageView backIV;
	private TextView titleTV;

	/**
	 * Kept so the anonymous click listener can call finish.
	 */
	private WebActivity webActivity;
	
	private String URL;
	private String TITLE;
	private String ID;
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_web;
	}

	@Override
	protected void initGui() {
		webActivity = this;
		web = (WebView) findViewById(R.id.web_WV);
		backIV = (ImageView) findViewById(R.id.web_back_IV);
		titleTV = (TextView) findViewById(R.id.web_title_TV);
		topRL = (RelativeLayout)findViewById(R.id.web_top_RL);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void initAction() {
		Intent intent = getIntent();
		URL = intent.getStringExtra("URL");
		TITLE = intent.getStringExtra("TITLE");
		ID = intent.getStringExtra("ID");
		
		
		web.setWebViewClient(new WebViewClient());
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// 开始加载
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// 加载完毕
				web.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			}
		});
		// Scripts in the page can call androidObj.toTeach() to open TeachActivity.
		web.addJavascriptInterface(new Teach(), "androidObj");
		WebSettings settings = web.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);
		
		backIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webActivity.finish();
			}
		});
	}
	
	private final class Teach {
		/**
		 * Methods need this annotation to be reachable from JavaScript on newer Android versions.
		 */
		@JavascriptInterface
		public void toTeach() {
			WebActivity.this.startActivity(new Intent(WebActivity.this.activity, TeachActivity.class));
		}
	}

	@Override
	protected void initData() {
		// ID must be a numeric string. -1 selects the untitled bar with alternate backgrounds; any
		// other value shows TITLE.
		if (Integer.parseInt(ID) == -1) {
			titleTV.setVisibility(View.GONE);
			topRL.setBackgroundResource(R.drawable.web_top_tb_back);
			backIV.setBackgroundResource(R.drawable.web_top_tb_go_back);
			web.loadUrl(URL);
		}else {
			titleTV.setText(TITLE);
			web.loadUrl(URL);
			Log.d("---web--->", URL);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, including back after it has been handled.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			if(web.canGoBack()){
				web.goBack();
			}else{
				this.finish();
			}
		}
		return false;
	}
	
}
