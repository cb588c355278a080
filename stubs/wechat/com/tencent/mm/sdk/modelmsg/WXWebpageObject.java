// Plain stand-in for the WeChat open SDK (outside SDK, not the real library): there is no WeChat
// app here. A sign-in or share request is answered at once the way WeChat answers, by starting the
// app's .wxapi.WXEntryActivity with the response: sign-in gets a code that this stand-in names as
// its own ("stand-in-wx-code"); a share is reported done and goes nowhere.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
