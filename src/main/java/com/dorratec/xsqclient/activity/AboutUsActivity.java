/*
 * Shows the about-us screen: the BaseActivity hooks supply its layout and set the version label,
 * and click closes the screen when the back image is tapped.
 */
package com.dorratec.xsqclient.activity;

import android.view.View;
import android.widget.TextView;

import com.dorratec.xsqclient.R;

public class AboutUsActivity extends BaseActivity {
	
	private TextView versionTV;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_about_us;
	}

	@Override
	protected void initGui() {
		versionTV = (TextView) findViewById(R.id.aboutus_version_TV);
		// The version text is a fixed literal.
		versionTV.setText("版本v1.0.04");
	}

	@Override
	protected void initAction() {
		
	}

	@Override
	protected void initData() {
		
	}
	
	public void click(View v) {
		switch (v.getId()) {
		case R.id.aboutUs_top_goback_IV:
			finish();
			break;
		}
	}

}
