// Plain stand-in for the WeChat open SDK (outside SDK, not the real library): there is no WeChat
// app here. A sign-in or share request is answered at once the way WeChat answers, by starting the
// app's .wxapi.WXEntryActivity with the response: sign-in gets a code that this stand-in names as
// its own ("stand-in-wx-code"); a share is reported done and goes nowhere.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {

	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** The stand-in sends nothing on, so it keeps no picture. */
	public void setThumbImage(Bitmap bitmap) {
	}
}
