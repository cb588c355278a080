// Plain stand-in for the Alibaba Baichuan trade SDK (outside SDK, not the real library): there is
// no Taobao app or trade service here. A page shown in the caller's WebView is loaded there as a
// plain web page; a page for the Taobao app fails through the callback; nothing is ever bought.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public class AlibcTrade {

	public static void show(Activity activity, WebView webView, WebViewClient webViewClient,
			WebChromeClient webChromeClient, AlibcBasePage page, AlibcShowParams showParams,
			AlibcTaokeParams taokeParams, Map<String, String> exParams,
			AlibcTradeCallback callback) {
		if (webViewClient != null) {
			webView.setWebViewClient(webViewClient);
		}
		if (webChromeClient != null) {
			webView.setWebChromeClient(webChromeClient);
		}
		webView.loadUrl(page.getUrl());
	}

	public static void show(Activity activity, AlibcBasePage page, AlibcShowParams showParams,
			AlibcTaokeParams taokeParams, Map<String, String> exParams,
			AlibcTradeCallback callback) {
		callback.onFailure(-1, "stand-in: no Taobao app here");
	}
}
