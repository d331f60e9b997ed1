/*
 * Guide screen with two tabs, one for Taobao and one for other malls. Each button swaps its own
 * selected state with the other's and shows its matching layout while hiding the other. initData
 * only selects the Taobao button, so which layout is visible at start comes from the layout file.
 */
package com.dorratec.xsqclient.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dorratec.xsqclient.R;

public class TeachActivity extends BaseActivity {

	private ImageButton tbIB,mallIB;
	private LinearLayout tbLL,mallLL;
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_teach;
	}

	@Override
	protected void initGui() {
		tbIB = (ImageButton) findViewById(R.id.teach_top_TB_IB);
		mallIB = (ImageButton) findViewById(R.id.teach_top_Mall_IB);
		tbLL = (LinearLayout) findViewById(R.id.teach_tb_LL);
		mallLL = (LinearLayout) findViewById(R.id.teach_mall_LL);
	}

	@Override
	protected void initAction() {

	}

	@Override
	protected void initData() {
		tbIB.setSelected(true);
		mallIB.setSelected(false);
	}

	public void click(View view){
		switch (view.getId()){
		case R.id.teach_goback_IV:
			this.finish();
			break;
		case R.id.teach_top_TB_IB:
			// Selection and visibility are changed together, so the highlighted tab always matches
			// the visible panel.
			tbIB.setSelected(true);
			mallIB.setSelected(false);
			tbLL.setVisibility(View.VISIBLE);
			mallLL.setVisibility(View.GONE);
			break;
		case R.id.teach_top_Mall_IB:
			tbIB.setSelected(false);
			mallIB.setSelected(true);
			tbLL.setVisibility(View.GONE);
			mallLL.setVisibility(View.VISIBLE);
			break;
		}
	}
}
