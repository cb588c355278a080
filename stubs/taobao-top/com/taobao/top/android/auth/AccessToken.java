// Plain stand-in for the Taobao open platform (TOP) Android SDK (outside SDK, not the real
// library): there is no Taobao server here. Sign-in goes to an address that already carries the
// answer for a user that this stand-in names as its own ("stand-in-tb-user"); API calls fail.
package com.taobao.top.android.auth;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AccessToken {
	private final Map<String, String> additionalInformation = new HashMap<String, String>();
	private Date startDate;

	public Map<String, String> getAdditionalInformation() {
		return additionalInformation;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
}
