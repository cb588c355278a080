// Plain stand-in for the Taobao open platform (TOP) Android SDK (outside SDK, not the real
// library): there is no Taobao server here. Sign-in goes to an address that already carries the
// answer for a user that this stand-in names as its own ("stand-in-tb-user"); API calls fail.
package com.taobao.top.android;

import android.os.Bundle;

import com.taobao.top.android.auth.AccessToken;

public class TOPUtils {

	/** Every value of the sign-in answer goes into the token's additional information. */
	public static AccessToken convertToAccessToken(Bundle values) {
		AccessToken token = new AccessToken();
		for (String key : values.keySet()) {
			token.getAdditionalInformation().put(key, values.getString(key));
		}
		return token;
	}
}
