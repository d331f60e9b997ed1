/*
 * Callback base class whose methods all do nothing; subclasses override only the events they need.
 */
package com.dorratec.xsqclient.util.net;

import org.apache.http.Header;

public class LoadDataHandler{

	public void onStart() {
    }

	public void onLoadCaches(String data) {
	}

	public void onSuccess(String data, Header[] headers) {
	}

	public void onFailure(int statusCode, Header[] headers, byte[] array,
			Throwable throwable) {
	}

	public void onFinished() {
	}
}
