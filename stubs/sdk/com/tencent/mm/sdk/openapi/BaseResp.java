/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): not the real SDK. */
package com.tencent.mm.sdk.openapi;

/** The answer to a request, handed to IWXAPIEventHandler.onResp. */
public class BaseResp {
}
