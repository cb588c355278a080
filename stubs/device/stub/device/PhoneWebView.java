/*
 * Plain stand-in, part of the phone (see Phone): no part of the app. Robolectric's WebView takes a
 * javascript: call for a new page; a phone's keeps the page it loaded as its URL, and the call runs
 * in that page.
 */
package stub.device;

import android.webkit.WebView;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class PhoneWebView extends ShadowWebView {
	private String page;

	@Implementation
	@Override
	protected void loadUrl(String url, Map<String, String> headers) {
		super.loadUrl(url, headers);
		if (url != null && !url.startsWith("javascript:")) {
			page = url;
		}
	}

	@Implementation
	@Override
	protected String getUrl() {
		return page;
	}
}
