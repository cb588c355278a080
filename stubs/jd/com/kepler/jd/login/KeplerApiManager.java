// Plain stand-in for the JD Kepler SDK (outside SDK, not the real library): there is no JD app or
// JD page service here, so a request to open a JD page is dropped.
package com.kepler.jd.login;

import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;

public class KeplerApiManager {
	private static final WebViewService webViewService = new WebViewService();

	public static WebViewService getWebViewService() {
		return webViewService;
	}

	public static class WebViewService {

		public void openJDUrlWebViewPage(String url, String customerInfo)
				throws KeplerBufferOverflowException {
		}
	}
}
