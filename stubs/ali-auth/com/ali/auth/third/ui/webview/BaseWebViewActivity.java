// Plain stand-in for the Alibaba account SDK's web view screen (outside SDK, not the real library):
// only the outer class and the static access method that src/main/java's a.java (a click
// listener of this screen) calls; the click closes the screen.
package com.ali.auth.third.ui.webview;

import android.app.Activity;

public class BaseWebViewActivity extends Activity {

	static void access$13300(BaseWebViewActivity activity) {
		activity.finish();
	}
}
