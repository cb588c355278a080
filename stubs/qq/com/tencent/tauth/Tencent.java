// Plain stand-in for the QQ open SDK (outside SDK, not the real library): there is no QQ here.
// Sign-in answers at once through the app's listener with a user that this stand-in names as its own
// (openid "stand-in-qq-user"); a share is taken and reported done, and goes nowhere.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Tencent {
	private QQToken token;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		token = new QQToken("stand-in-qq-user");
		Map<String, Object> json = new HashMap<String, Object>();
		json.put("ret", 0);
		json.put("openid", token.getOpenId());
		json.put("access_token", "stand-in-qq-token");
		listener.onComplete(new JSONObject(json));
	}

	public QQToken getQQToken() {
		return token;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onComplete(new JSONObject(Collections.singletonMap("ret", 0)));
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onComplete(new JSONObject(Collections.singletonMap("ret", 0)));
	}
}
