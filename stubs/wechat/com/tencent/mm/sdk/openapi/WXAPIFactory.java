// Plain stand-in for the WeChat open SDK (outside SDK, not the real library): there is no WeChat
// app here. A sign-in or share request is answered at once the way WeChat answers, by starting the
// app's .wxapi.WXEntryActivity with the response: sign-in gets a code that this stand-in names as
// its own ("stand-in-wx-code"); a share is reported done and goes nowhere.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
	private static final String EXTRA_TYPE = "stand_in_wx_type";
	private static final String EXTRA_CODE = "stand_in_wx_code";
	private static final String EXTRA_STATE = "stand_in_wx_state";

	public static IWXAPI createWXAPI(final Context context, String appId,
			boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(),
						context.getPackageName() + ".wxapi.WXEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_TYPE, req.getType());
				if (req instanceof SendAuth.Req) {
					intent.putExtra(EXTRA_CODE, "stand-in-wx-code");
					intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
				}
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra(EXTRA_TYPE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				if (intent.getIntExtra(EXTRA_TYPE, 0) == SendAuth.TYPE) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra(EXTRA_CODE);
					auth.state = intent.getStringExtra(EXTRA_STATE);
					resp = auth;
				}
				resp.errCode = BaseResp.ErrCode.ERR_OK;
				handler.onResp(resp);
				return true;
			}
		};
	}
}
