/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): not the real SDK, no WeChat app is
 * reached. sendReq answers as WeChat would on success: it starts the sending activity again
 * (SINGLE_TOP, so its onNewIntent runs) with an extra of this stand-in; handleIntent then hands
 * that intent's answer to onResp once, removing the extra first, and returns false for any other
 * intent.
 * Test switch: nextErrCode (BaseResp.ErrCode) is the errCode of the next answer; it goes back to
 * ERR_OK once used. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	/** The errCode the next answer carries. */
	public static int nextErrCode;

	private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
	private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Intent answer = new Intent(context, context.getClass());
				answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				answer.putExtra(EXTRA_TRANSACTION, req.transaction);
				answer.putExtra(EXTRA_ERRCODE, nextErrCode);
				nextErrCode = BaseResp.ErrCode.ERR_OK;
				context.startActivity(answer);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_TRANSACTION)) {
					return false;
				}
				intent.removeExtra(EXTRA_TRANSACTION);
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_OK);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
