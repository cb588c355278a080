// Plain stand-in for the WeChat open SDK (outside SDK, not the real library): there is no WeChat
// app here. A sign-in or share request is answered at once the way WeChat answers, by starting the
// app's .wxapi.WXEntryActivity with the response: sign-in gets a code that this stand-in names as
// its own ("stand-in-wx-code"); a share is reported done and goes nowhere.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {
	public static final int TYPE = 1;

	public static class Req extends BaseReq {
		public String scope;
		public String state;

		@Override
		public int getType() {
			return TYPE;
		}
	}

	public static class Resp extends BaseResp {
		public String code;
		public String state;
	}
}
