/*
 * Shows a web login page inside the app: the URL comes from the intent, a WebView created at
 * runtime loads it, and a progress bar tracks loading. Every navigation stays in this WebView so
 * the final callback page is seen by onPageFinished. When a finished URL carries user nick, user
 * id and access_token parameters, the nick and id are copied into TBHelper's static fields and the
 * activity closes. Back presses step through the WebView history first.
 */
package cn.calrivio.client.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.TBHelper;
import cn.velvarex.client.utils.MyLog;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseWebActivity;

public class TBWebActivity extends BaseWebActivity {
	private WebView webview;
	private ProgressBar progress;
	public static final int NONETIP = 1;

	@Override
	protected void init() {
		TextView title = (TextView) getViewId(R.id.title_tx);
		title.setText("淘宝账号登陆");
		weblayout = (LinearLayout) getViewId(R.id.weblayout);
		// The WebView is created in code and added to the base class's weblayout with MATCH_PARENT
		// in both directions.
		webview = new WebView(this);
		webview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		weblayout.addView(webview);
		initWeb();
	}

	@Override
	protected int showView() {
		return R.layout.flweb;
	}

	@Override
	protected void doGetData(int type) {

	}

	@Override
	public void doCompelt(ResultData resultData) {

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWeb() {
		final String url = getIntent().getStringExtra(ViewHelper.STRTYPE);
		MyLog.print("url",url);
		// Nothing is configured or loaded when the intent has no URL, and progress is only looked
		// up in this case.
		if (!TextUtils.isEmpty(url)) {
			progress = (ProgressBar) getViewId(R.id.progress);
			webview.setHorizontalScrollBarEnabled(false);
			webview.setVerticalScrollBarEnabled(false);
			webview.requestFocus();
			WebSettings ws = webview.getSettings();
			ws.setJavaScriptEnabled(true);
			ws.setLoadsImagesAutomatically(true);
			// Overview mode with a wide viewport scales pages to fit the screen width.
			ws.setLoadWithOverviewMode(true);
			ws.setUseWideViewPort(true);

			webview.setWebViewClient(new WebViewClientDemo());// 客户端
			webview.setWebChromeClient(new WebViewChromeClientDemo());// 客户端
			webview.loadUrl(url);
		}
	}

	
	final class InJavaScriptLocalObj {
		public void showSource(String html) {
			Log.v("HTML", html);
		}
	}
	private class WebViewChromeClientDemo extends WebChromeClient {

		// 处理javascript中的alert
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			
			return super.onJsAlert(view, url, message, result);
		}

		// 处理javascript中的prompt
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		// 处理javascript中的confirm
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			
			return super.onJsConfirm(view, url, message, result);
		}

		public void onReceivedTitle(WebView view, String title) {
		}

		// 当webview进度改变时
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar stays visible until a page reports 100 percent.
			MyLog.print(newProgress);
			progress.setProgress(newProgress);
			if (newProgress == 100) {
				progress.setVisibility(View.GONE);
			} else {
				progress.setVisibility(View.VISIBLE);
			}
		}
	}

	private class WebViewClientDemo extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading every redirect in this view keeps the login flow inside the app, which lets
			// onPageFinished see the final callback URL.
			view.loadUrl(url);// 重写客户端，进行网页跳转，加载新的页面
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling means a page with a certificate error never finishes loading, so it never
			// reaches the callback check.
			handler.cancel();// 证书无效时不加载页面
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url); 
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// the callback url carries the access token, keep it out of the log
			MyLog.print("url========", (!TextUtils.isEmpty(url) && url.contains("access_token")) ? "[access_token hidden]" : url);
			// All three parameter names must appear in the URL. The query is split on '&' and '=',
			// and keys are matched with contains, so a first segment such as
			// "host/path?taobao_user_nick=abc" still yields the name "abc". Values are stored
			// exactly as they appear in the URL, and segments that do not split into exactly two
			// parts are skipped.
			if (!TextUtils.isEmpty(url)&&url.contains("taobao_user_nick")&&url.contains("taobao_user_id")&&url.contains("access_token")) {
				String[] strArray = url.split("&");
				for (int i = 0; i < strArray.length; i++) {
					String[] sArray = strArray[i].split("=");
					if (sArray.length==2) {
						if (sArray[0].contains("taobao_user_nick")) {
							TBHelper.tb_name = sArray[1];
						}else if (sArray[0].contains("taobao_user_id")) {
							TBHelper.tb_id = sArray[1];
						}
					}
				}
				// The activity closes once the values are captured, so the callback page itself is
				// never shown.
				finish();
			}else {
				super.onPageFinished(view, url);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}

	}

	// 点击返回键,由本地控制back
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns to the previous web page while one exists; only then does the
		// activity handle back itself.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.web_back_btn :
			// The on-screen back button calls goBack without checking canGoBack, unlike the back
			// key.
			webview.goBack();
			break;
		}
		super.onClick(view);
	}
}
