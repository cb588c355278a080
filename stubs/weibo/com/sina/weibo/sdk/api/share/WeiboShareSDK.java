// Plain stand-in for the Weibo SDK (outside SDK, not the real library): there is no Weibo app or
// server here. Sign-in answers at once through the app's listener with a token of a user that this
// stand-in names as its own (uid 1000001), and the users/show lookup answers with that user.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean isWeiboAppInstalled() {
				return false;
			}

			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean sendRequest(Activity activity,
					SendMultiMessageToWeiboRequest request) {
				return false;
			}

			// The web share signs in the stand-in user as SsoHandler does; the message goes nowhere.
			@Override
			public boolean sendRequest(Activity activity,
					SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
					String token, WeiboAuthListener listener) {
				new SsoHandler(activity, authInfo).authorize(listener);
				return true;
			}
		};
	}
}
