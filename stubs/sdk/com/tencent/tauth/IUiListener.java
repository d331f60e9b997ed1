/* Stand-in for the Tencent QQ SDK (com.tencent.tauth): not the real SDK. */
package com.tencent.tauth;

public interface IUiListener {
	public void onComplete(Object response);

	public void onError(UiError e);

	public void onCancel();
}
