/*
 * A WebView that is set up for the app's own pages. Every constructor runs init, which turns on
 * JavaScript and DOM storage, registers a script bridge under the name invokeAndroid, and installs
 * the page and chrome clients. Page progress drives an optional ProgressBar, which is set through
 * setTopBar or the two-argument loadUrl. Links that start a weixin WAP payment are handed off to
 * an outside activity. Bridge methods act on the view's context, and clipStr carries a clipboard
 * string from getClipboard to a later sendOkToAndroid call.
 */
package cn.velvarex.client.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.data.SharePrefData;
import cn.velvarex.client.utils.MyLog;
import cn.calrivio.client.activity.CustomerSupportCenterActivity;
import cn.calrivio.client.activity.WebHelpActivity;

public class XigouWebView extends WebView {
	public XigouWebView webview;
	/**
	 * Taken from getContext() in init. The bridge methods back and openOrderAppeal cast it to
	 * Activity, so the view has to be built with an Activity context.
	 */
	private Context context;
	/**
	 * Optional. While it is null, progress callbacks change nothing.
	 */
	private ProgressBar progress;

	public XigouWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public XigouWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public XigouWebView(Context context) {
		super(context);
		init();
	}
	public void setTopBar(ProgressBar progress){
		this.progress = progress;
	}
	
	/**
	 * Every constructor calls this, so each instance gets the same settings, bridge and clients.
	 */
	public void init() {
		context = getContext();
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		requestFocus();
		WebSettings ws = getSettings();
		// JavaScript has to be on, or pages cannot call the invokeAndroid bridge registered below.
		ws.setJavaScriptEnabled(true);
		ws.setAppCacheEnabled(true);
		// If a call inside this block throws, the stack trace is printed and the rest of the block
		// is skipped. The bridge and clients are still registered.
		try {
			ws.setLoadsImagesAutomatically(true);
			ws.setDomStorageEnabled(true);
			ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
			ws.setUseWideViewPort(true);
			ws.setUseWideViewPort(true);
			ws.setLoadWithOverviewMode(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Page script reaches this object as the global invokeAndroid, for example
		// invokeAndroid.back().
		addJavascriptInterface(new InovkeJavaScriptInterface(), "invokeAndroid");
		this.setWebViewClient(new WebViewClientDemo());
		this.setWebChromeClient(new WebViewChromeClientDemo());
		this.setFocusable(true);
	}

	public void loadUrl(final ProgressBar progress, String url) {
		
		// The URL passes through ViewHelper.replaceUserIdUrl before it loads. The given bar
		// replaces any earlier one, so passing null turns off progress display.
		String realUrl = ViewHelper.replaceUserIdUrl(context, url);
        this.progress = progress;
		loadUrl(realUrl);
	}

	private class WebViewChromeClientDemo extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (progress != null) {
				progress.setProgress(newProgress);
				// At 95 the bar is hidden and at 50 it is shown. Exactly 90 still counts as
				// loading.
				if (newProgress > 90) {
					progress.setVisibility(View.GONE);
				} else {
					progress.setVisibility(View.VISIBLE);
				}
			}
		}

		public void onReceivedTitle(WebView view, String title) {
		}

		/**
		 * The alert, prompt and confirm hooks all leave handling to the WebChromeClient defaults.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}
	}

	private class WebViewClientDemo extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			MyLog.print("shouldOverrideUrlLoading===",url);
			// The payment scheme is sent out as ACTION_VIEW for any installed app that handles it.
			// The method returns true even when no activity is found, and that exception is only
			// printed, so the WebView never tries to load this URL itself.
			if(url.startsWith("weixin://wap/pay?")){//支付WAP
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
				
			}
			// All other URLs get the default WebViewClient behaviour.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any certificate error cancels the load, so such a page is not shown.
			handler.cancel();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			MyLog.print("onPageStarted===",url);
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

	/**
	 * Starts empty. It holds the last string read by getClipboard, and sendOkToAndroid saves it.
	 */
	String clipStr = "";

	@SuppressLint("NewApi")
	public class InovkeJavaScriptInterface {

		@JavascriptInterface
		public String getClipboard() {
			// When the tip flag is off, this returns "" and leaves clipStr as it was. A later
			// sendOkToAndroid then saves whatever was read before.
			if (!GlobalData.isShowSearchPopTip) {
				return "";
			}
			clipStr = ViewHelper.checkClipboardStr(context);
			return clipStr;
		}

		@JavascriptInterface
		public void sendOkToAndroid() {
			// A null or empty string is never written. Anything else is stored under the key
			// "clipboardstr".
			if (!TextUtils.isEmpty(clipStr)) {
				SharePrefData.saveStrToPref(context, "clipboardstr", clipStr);
			}
		}

		@JavascriptInterface
		public void back() {
			((Activity) context).finish();

		}

		@JavascriptInterface
		public void goCustomerSupportCenter() {// 售后保障
			ViewHelper.startsActivity(context, CustomerSupportCenterActivity.class);
		}
		@JavascriptInterface
		public void openOrderAppeal() {
			// Opens WebHelpActivity with the URL stored as "my_lost_url" in userData and a fixed
			// title, then finishes the current activity.
			ViewHelper.startsActivity(
					context,
					GlobalData.userData.getString("my_lost_url"),"我的申诉",WebHelpActivity.class
					);
			((Activity) context).finish();
		}

		@JavascriptInterface
		public String skipOnClick(String type, String idOrUrl,String title) {
			// type must be a decimal string, for example "3" becomes 3. A non-numeric value makes
			// Integer.valueOf throw NumberFormatException, while null or empty returns "". The
			// three overloads differ only in how many arguments they pass to ViewHelper.skipClick.
			if (TextUtils.isEmpty(type)) {
				return "";
			}
			return ViewHelper.skipClick(context, Integer.valueOf(type), idOrUrl,title);
		}
		@JavascriptInterface
		public String skipOnClick(String type, String idOrUrl) {
			if (TextUtils.isEmpty(type)) {
				return "";
			}
			return ViewHelper.skipClick(context,Integer.valueOf(type), idOrUrl);
		}
		@JavascriptInterface
		public String skipOnClick(String type) {
			if (TextUtils.isEmpty(type)) {
				return "";
			}
			return ViewHelper.skipClick(context,Integer.valueOf(type));
		}

	}

}
