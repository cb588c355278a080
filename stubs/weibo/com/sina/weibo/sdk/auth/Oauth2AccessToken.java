// Plain stand-in for the Weibo SDK (outside SDK, not the real library): there is no Weibo app or
// server here. Sign-in answers at once through the app's listener with a token of a user that this
// stand-in names as its own (uid 1000001), and the users/show lookup answers with that user.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private String uid = "";
	private String token = "";
	private long expiresTime;

	/** Reads uid, access_token and expires_in (seconds from now). */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		accessToken.setUid(values.getString("uid"));
		accessToken.setToken(values.getString("access_token"));
		accessToken.setExpiresTime(System.currentTimeMillis()
				+ Long.parseLong(values.getString("expires_in", "0")) * 1000);
		return accessToken;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
