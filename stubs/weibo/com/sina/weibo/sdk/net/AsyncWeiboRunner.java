// Plain stand-in for the Weibo SDK (outside SDK, not the real library): there is no Weibo app or
// server here. Sign-in answers at once through the app's listener with a token of a user that this
// stand-in names as its own (uid 1000001), and the users/show lookup answers with that user.
package com.sina.weibo.sdk.net;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AsyncWeiboRunner {

	public AsyncWeiboRunner(Context context) {
	}

	/**
	 * Answers a users/show request with the stand-in user (the uid asked for, no picture, no
	 * gender) and any other request with a WeiboException.
	 */
	public void requestAsync(String url, WeiboParameters params, String httpMethod,
			RequestListener listener) {
		if (!url.endsWith("/users/show.json")) {
			listener.onWeiboException(new WeiboException("stand-in: no Weibo server for " + url));
			return;
		}
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("id", params.get("uid"));
		user.put("screen_name", "stand-in-weibo-user");
		user.put("avatar_large", "");
		user.put("gender", "");
		listener.onComplete(new JSONObject(user).toString());
	}
}
