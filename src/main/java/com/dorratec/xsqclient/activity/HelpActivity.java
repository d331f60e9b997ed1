/*
 * Opens the help-topic screen, where each of five topic images starts HelpTextActivity with a
 * "tag" extra from 1 to 5 that picks the section to show.
 */
package com.dorratec.xsqclient.activity;

import android.content.Intent;
import android.view.View;

import com.dorratec.xsqclient.R;

public class HelpActivity extends BaseActivity
{
	private Intent intent;

	protected void initGui()
	{
		// A single Intent is reused for every topic. putExtra replaces the previous "tag" value,
		// so each launch carries only the most recently tapped topic.
		intent = new Intent(activity,HelpTextActivity.class);
	}
	
	protected void initAction()
	{
		
	}
	
	protected void initData()
	{
		
	}
	
	@Override
	protected int getContentLayout()
	{
		return R.layout.activity_help;
	}
	
	//单击事件的回调方法
	public void click(View v)
	{
		switch (v.getId())
		{
		//返回
		case R.id.help_top_goback_IV:
			finish();
			break;
		case R.id.help_tbfl_IV:
			intent.putExtra("tag", 1);
			startActivity(intent);
			break;
		case R.id.help_scfl_IV:
			intent.putExtra("tag", 2);
			startActivity(intent);
			break;
		case R.id.help_zhtx_IV:
			intent.putExtra("tag", 3);
			startActivity(intent);
			break;
		case R.id.help_tggl_IV:
			intent.putExtra("tag", 4);
			startActivity(intent);
			break;
		case R.id.help_cjwt_IV:
			intent.putExtra("tag", 5);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
