/*
 * Makes the user stay on a page for 30 seconds and reports back whether they did. initAction
 * starts a background thread that sleeps 30000 ms and then messages the handler, which sets isTime
 * on the main thread. Leaving through the back icon or the back key returns result code 100 with
 * "isFinish" set to 1 if the time has passed and 0 otherwise.
 */
package com.dorratec.xsqclient.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dorratec.xsqclient.R;

public class XSQDetailActivity extends BaseActivity {
	private boolean isTime = false;
	private Handler handler;
	private Message msg;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_xsqdetail;
	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void initGui() {
		Toast.makeText(activity, "请仔细阅读30S", 700).show();
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what==1) {
					isTime = true;
				}
			}
		};
	}

	@Override
	protected void initAction() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// If the sleep is interrupted, the message is still sent after the stack trace
					// is printed, so isTime can turn true early.
					Thread.sleep(30000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Message.obtain(handler) targets the handler built in initGui, which must already
				// exist when the thread wakes.
				msg = Message.obtain(handler);
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void initData() {
	}
	
	public void click(View v){
		switch (v.getId()) {
		case R.id.xsqdetail_top_goback_IV:
			Intent intent = new Intent();
			if (isTime) {
				intent.putExtra("isFinish", 1);
			}else {
				intent.putExtra("isFinish", 0);
			}
			setResult(100, intent);
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		if (isTime) {
			intent.putExtra("isFinish", 1);
		}else {
			intent.putExtra("isFinish", 0);
		}
		setResult(100, intent);
		this.finish();
	}
}
