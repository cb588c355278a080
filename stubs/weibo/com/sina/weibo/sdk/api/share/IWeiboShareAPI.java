// Plain stand-in for the Weibo SDK (outside SDK, not the real library): there is no Weibo app or
// server here. Sign-in answers at once through the app's listener with a token of a user that this
// stand-in names as its own (uid 1000001), and the users/show lookup answers with that user.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {
	boolean isWeiboAppInstalled();

	boolean registerApp();

	/** Shares through the Weibo app. */
	boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

	/** Shares through the web page, signing in first; the listener hears the sign-in. */
	boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request,
			AuthInfo authInfo, String token, WeiboAuthListener listener);
}
