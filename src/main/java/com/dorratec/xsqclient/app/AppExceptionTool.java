/*
 * Crash reporter installed as the default uncaught exception handler. The constructor fixes the
 * report path in the app's files dir and keeps whichever handler was installed before.
 * uncaughtException overwrites the file with the stack trace, then passes the crash on to that
 * earlier handler. check and postReport are static and read the same static file, so they only
 * work once an instance has been built in this process. postReport sends the whole file as one
 * string and deletes it only after the server has accepted it.
 */
package com.dorratec.xsqclient.app;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.util.net.AsyncHttpClientUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.Thread.UncaughtExceptionHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错误日志: a crash writes its stack trace to one report file; on the next start MainActivity
 * uploads it and the file is deleted once the server took it.
 */
public class AppExceptionTool implements UncaughtExceptionHandler {
	/**
	 * Static so the static methods can reach it; null until the constructor runs.
	 */
	private static File report;
	private UncaughtExceptionHandler defaultHandler;

	public AppExceptionTool(Context context) {
		report = new File(context.getFilesDir(), "error.log");
		// AppContext builds this object before passing it to setDefaultUncaughtExceptionHandler,
		// so this captures the earlier handler, not this one.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// PrintWriter(File) truncates, so only the latest crash is kept.
			PrintWriter pw = new PrintWriter(report);
			ex.printStackTrace(pw);
			pw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 交给系统处理(结束进程)
		if (defaultHandler != null) {
			// Handing the crash on keeps the platform's normal crash handling; with no earlier
			// handler the trace is only saved.
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/** 是否有未上传的错误日志 */
	public static boolean check() {
		// False before any instance exists in this process, even if a file is on disk.
		return report != null && report.exists();
	}

	/** 上传错误日志: posts it as "error"; handler gets what 100 when the server answered s==1 */
	public static void postReport(Context context, final Handler handler) {
		RequestParams params = new RequestParams();
		try {
			FileInputStream in = new FileInputStream(report);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads in 1024-byte chunks into memory; toString decodes the bytes with the platform
			// default charset.
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			params.put("error", out.toString());
		} catch (IOException e) {
			e.printStackTrace();
			// If the read fails, no request is sent and the file stays for a later attempt.
			return;
		}
		AsyncHttpClientUtil.post(context, API.ERROR_UPLOAD, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					if (Integer.parseInt(new JSONObject(responseString).getString("s")) == 1) {
						// The file is deleted before the message goes out, so a handler that calls
						// check sees no pending report.
						report.delete();
						handler.sendEmptyMessage(100);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// On failure the file is kept and can be uploaded on a later start.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
			}
		});
	}
}
