/*
 * Shows a web page described by a serialized ModelBean and lets the user share it. init picks the
 * title and URL from the bean, pulls an actid query value into shareBean, builds a XigouWebView
 * inside weblayout, and then calls initWeb, which reads both webview and openType. initWeb
 * rewrites and loads the URL and installs the two inner clients: one sends link clicks through
 * checkSkipUrl, the other drives the progress bar. The back key and the back button walk the
 * WebView history before finishing, onRestart reloads the stored url, and onDestroy detaches and
 * destroys the WebView.
 */
package cn.calrivio.client.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.sns.SnsManage;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.XigouWebView;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseWebActivity;

public class WebShareActivity extends BaseWebActivity {
	/**
	 * Kept so the anonymous click listeners and helper calls can refer to the activity itself
	 * rather than to the listener.
	 */
	private WebShareActivity activityRef = this;
	
	private WebView webview;
	private ProgressBar progress;
	/**
	 * Read from the IDTYPE intent extra in init before initWeb runs; a value of 2 turns DOM
	 * storage off.
	 */
	private int openType = 0;
	/**
	 * Resolved in init, rewritten in initWeb, and reloaded as-is by onRestart.
	 */
	private String url;
	private ModelBean lastData;
	/**
	 * Filled in init only when lastData is present and handed to the share popup; otherwise it
	 * stays empty.
	 */
	private ModelBean shareBean = new ModelBean();
	
	/**
	 * Finishes the activity when tapped, and is made visible once the back button has stepped back
	 * in WebView history.
	 */
	private LinearLayout right_closebtn;
	
	@Override
	protected void init() {
		Bundle bundle = getIntent().getBundleExtra(ViewHelper.BUNDLESTR);
		if(bundle != null){
			lastData = (ModelBean) bundle.getSerializable(ViewHelper.OBJTYPE);
		}
		
		if(lastData != null){
			// When "text" is empty, "content" is used as the title instead.
			if(TextUtils.isEmpty(lastData.getString("text"))){
				setBaseTitle(lastData.getString("content"));
			}else{
				setBaseTitle(lastData.getString("text"));
			}
			
			// "landingpage" wins over "tourl" whenever it is non-empty.
			if(TextUtils.isEmpty(lastData.getString("landingpage"))){
				url = lastData.getString("tourl");
			}else{
				url = lastData.getString("landingpage");
			}
			
			// 从 url 参数中取 actid
			String key = "";
			// Example: "page?a=1&actid=42" splits into "a=1&actid=42", then into "a=1" and
			// "actid=42", giving key "42". Any parameter whose text contains actid matches, and
			// the last match wins. "actid" with no "=" gives "", and only the text between the
			// first and second "?" is scanned.
			if(!TextUtils.isEmpty(url)){
				String[] sar  = url.split("\\?");
				if(sar.length > 1){
					String params = sar[1];
					String[] ps   = params.split("&");
					for (int i = 0; i < ps.length; i++) {
						if(ps[i].contains("actid")){
							String[] kv = ps[i].split("=");
							key = kv.length > 1 ? kv[1] : "";
						}
					}
				}
			}
			
			String share_url = lastData.getString("share_url");
			shareBean.setString("image",   lastData.getString("share_pic"));
			// The share link goes through doStoreShopUrl before it is stored, so it can differ
			// from the raw share_url.
			shareBean.setString("url",     loginHelper.doStoreShopUrl(activityRef, share_url));
			shareBean.setString("title",   lastData.getString("share_title"));
			shareBean.setString("des",     lastData.getString("share_des"));
			shareBean.setString("flag",    "5");
			// itemid is the actid value, or "" when the URL has none.
			shareBean.setString("itemid",  key);
		}
		
		//初使化分享控件
		SnsManage.initSns(activityRef);
		
		weblayout = (LinearLayout)getViewId(R.id.weblayout);
		// The WebView is created in code and added to weblayout, which is why onDestroy removes it
		// from its parent before destroying it.
		webview   = new XigouWebView(this);
		webview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		weblayout.addView(webview);
		
		// Must be set before initWeb, which chooses the DOM storage setting from it.
		openType=getIntent().getIntExtra(ViewHelper.IDTYPE,0);
		initWeb();
		
		getViewId(R.id.bom).setVisibility(View.GONE);
		
		ImageView xigouicon2 = (ImageView)getViewId(R.id.xigouicon2);
		xigouicon2.setImageResource(R.drawable.btn_share);
		xigouicon2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//分享
				SnsManage.showSharePop(activityRef, shareBean, SnsManage.SHARE);
			}
		});
		
		right_closebtn = (LinearLayout)getViewId(R.id.right_closebtn);
		right_closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityRef.finish();
			}
		});
	}
	/**
	 * 实现网页设置
	 */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void initWeb() {
		//平台
		url = loginHelper.doStoreShopUrl(activityRef, url);
		// If the rewritten url is empty, nothing is loaded and progress and both clients stay
		// unset.
		if(!TextUtils.isEmpty(url)){
			// 替换 url 中的 userid
			url = ViewHelper.replaceUserIdUrl(activityRef, url);
			
			progress = (ProgressBar)getViewId(R.id.progress);
			// 设置取消水平滚动条
			webview.setHorizontalScrollBarEnabled(false);
			// 设置取消垂直滚动条
			webview.setVerticalScrollBarEnabled(false);
			// 获取焦点
			webview.requestFocus();
			WebSettings ws = webview.getSettings();
			ws.setAppCacheEnabled(true);
			// 启用 JavaScript
			ws.setJavaScriptEnabled(true);
			ws.setLoadsImagesAutomatically(true);
			
			// A failure in any of these settings is only logged; settings applied before the
			// failing call remain in effect.
			try {
				// 开启缩放控件
				ws.setBuiltInZoomControls(true);
				// setDisplayZoomControls exists from API 11, so zooming works by gesture with no
				// on-screen buttons there.
				if(Build.VERSION.SDK_INT >= 11){
					ws.setDisplayZoomControls(false);
				}
				// 加快网页渲染速度
				ws.setRenderPriority(WebSettings.RenderPriority.HIGH);

				ws.setUseWideViewPort(true);// 将图片调整到适合webview的大小
				ws.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

				if (openType == 2) {
					ws.setDomStorageEnabled(false);
				} else {
					ws.setDomStorageEnabled(true);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			webview.setWebViewClient(new WebViewClientDemo());
			webview.setWebChromeClient(new WebViewChromeClientDemo());
			// The URL is rewritten once more before loading, and that result is what onRestart
			// reloads.
			url = ViewHelper.replaceUserIdUrl(activityRef, url);
			webview.loadUrl(url);
			webview.requestFocus();
		}
	}
	
	/**
	 * Web视图
	 */
	private class WebViewClientDemo extends WebViewClient {
		/**
		 * Returns true when checkSkipUrl claims the URL, so the WebView does not load it; other
		 * URLs get the default handling.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (checkSkipUrl(url)){
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
		/**
		 * Any certificate error cancels the load, so the page stays blank instead of continuing.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// 证书校验失败时取消加载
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
	private class WebViewChromeClientDemo extends WebChromeClient{
		/**
		 * newProgress runs from 0 to 100; the bar hides at 100 and reappears when a new load
		 * reports less.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progress.setProgress(newProgress);// 设置进度值
			if (newProgress == 100) {
				progress.setVisibility(View.GONE);
			} else {
				progress.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Page titles are ignored, so the title set in init stays on screen.
		 */
		@Override
		public void onReceivedTitle(WebView view, String title) {
		}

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
	
	/**
	 * Returning to this activity reloads the stored url, which drops whatever in-page navigation
	 * came before.
	 */
	@Override
	protected void onRestart() {
		if(webview != null){
			webview.loadUrl(url);
		}
		super.onRestart();
	}
	
	/**
	 * Back steps through WebView history while there is any; only then does the base class handle
	 * the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// 捕获返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack(); // goBack()表示返回WebView的上一页面
			handled = true;
		}else{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Stepping back also reveals the close button so the user can leave in one tap; with no
		// history the activity finishes.
		case R.id.web_back_btn:
			if (webview != null&&webview.canGoBack()) {
				webview.goBack();
				right_closebtn.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
			break;
		default:
			break;
		}
		// The base handler runs for every click, including this one.
		super.onClick(v);
	}
	
	/**
	 * History is cleared and the view detached before destroy so the layout no longer holds a
	 * destroyed WebView.
	 */
	@Override
	protected void onDestroy() {
		if (webview != null) {
			webview.clearHistory();
			LinearLayout parent = (LinearLayout) webview.getParent();
			parent.removeView(webview);
			webview.removeAllViews();
			webview.destroy();
		}
		weblayout.removeAllViews();
		super.onDestroy();
	}
	/**
	 * No network data is requested by this screen.
	 */
	@Override
	protected void doGetData(int flag) {
		
	}
	@Override
	public void doCompelt(ResultData result) {
		
	}
	/**
	 * The flweb layout must provide weblayout, progress, bom, xigouicon2 and right_closebtn, which
	 * init and initWeb look up.
	 */
	@Override
	protected int showView() {
		return R.layout.flweb;
	}
}
