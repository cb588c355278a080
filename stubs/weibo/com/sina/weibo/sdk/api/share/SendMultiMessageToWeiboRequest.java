// Plain stand-in for the Weibo SDK (outside SDK, not the real library): there is no Weibo app or
// server here. Sign-in answers at once through the app's listener with a token of a user that this
// stand-in names as its own (uid 1000001), and the users/show lookup answers with that user.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
	public String transaction;
	public WeiboMultiMessage multiMessage;
}
