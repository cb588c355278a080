// Plain stand-in for the Taobao open platform (TOP) Android SDK (outside SDK, not the real
// library): there is no Taobao server here. Sign-in goes to an address that already carries the
// answer for a user that this stand-in names as its own ("stand-in-tb-user"); API calls fail.
package com.taobao.top.android;

import com.taobao.top.android.api.TopApiListener;
import com.taobao.top.android.auth.AccessToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TopAndroidClient {
	private static final String REDIRECT_URI = "standin-top://oauth/callback";

	private final List<AccessToken> tokens = new ArrayList<AccessToken>();

	public static TopAndroidClient getAndroidClientByAppKey(String appKey) {
		return new TopAndroidClient();
	}

	/** The sign-in page: here the redirect address with the stand-in user's token in it. */
	public String authorize() {
		return REDIRECT_URI + "#access_token=stand-in-tb-token&taobao_user_id=stand-in-tb-user"
				+ "&taobao_user_nick=stand-in-tb-user";
	}

	public String getRedirectURI() {
		return REDIRECT_URI;
	}

	public Date getTime() {
		return new Date();
	}

	public void addAccessToken(AccessToken token) {
		tokens.add(token);
	}

	public void api(TopParameters params, Long userId, TopApiListener listener, boolean async) {
		listener.onException(new Exception("stand-in: no Taobao open API here"));
	}
}
