// Plain stand-in for the Weibo SDK (outside SDK, not the real library): there is no Weibo app or
// server here. Sign-in answers at once through the app's listener with a token of a user that this
// stand-in names as its own (uid 1000001), and the users/show lookup answers with that user.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("uid", "1000001");
		values.putString("access_token", "stand-in-weibo-token");
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}

	/** authorize answers at once, so no activity result is ever pending. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
