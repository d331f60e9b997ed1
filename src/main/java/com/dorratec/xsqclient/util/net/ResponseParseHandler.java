/*
 * Generic callback base class with no-op methods, receiving a typed result or an error and
 * message.
 */
package com.dorratec.xsqclient.util.net;

public class ResponseParseHandler<T> {

	public ResponseParseHandler() {}

	public void onStart() {
    }

	public void onLoadCaches(T result) {
	}

	public void onSuccess(T result) {
	}

	public void onFailure(String error, String message) {
	}

	public void onFinished() {
	}
}
