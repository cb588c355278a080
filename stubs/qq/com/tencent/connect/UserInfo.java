// Plain stand-in for the QQ open SDK (outside SDK, not the real library): there is no QQ here.
// Sign-in answers at once through the app's listener with a user that this stand-in names as its own
// (openid "stand-in-qq-user"); a share is taken and reported done, and goes nowhere.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	/** Answers for the signed-in stand-in user: its openid as nickname, no gender, no picture. */
	public void getUserInfo(IUiListener listener) {
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("ret", 0);
		info.put("nickname", token.getOpenId());
		info.put("gender", "");
		info.put("figureurl_qq_2", "");
		listener.onComplete(new JSONObject(info));
	}
}
