/*
 * Displays a store page in a WebView created at runtime. Before loading any URL, initWeb asks the
 * server "company/togetcompanyjs" for a script for that URL; the page is loaded only in the reply
 * callback, whether or not a script came back. The script, kept in loadJs, is passed to
 * loadStoreShopRemoveAdJs when a page starts, when it finishes and on every navigation. The title
 * is taken from GlobalData values that are cleared once read. A help dialog lists tips from diyMap
 * through the base adapter hooks.
 */
package cn.calrivio.client.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.XigouWebView;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.base.BaseWebActivity;

import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;

import java.util.List;

public class FLStoreShopWebActivity extends BaseWebActivity {

	private FLStoreShopWebActivity self = this;

	private ProgressBar progress;

	private WebView webview;

	private LinearLayout right_closebtn;

	private final String pcUserAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_4) AppleWebKit/534.56.5 (KHTML, like Gecko) Version/5.1.6 Safari/534.56.5)";

	/**
	 * Read from the IDTYPE intent extra; the value 2 turns DOM storage off in initWeb.
	 */
	private int openType = 0;

	/**
	 * Stays null until a reply carries a non-empty "js", and an earlier script is kept when a
	 * later reply has none.
	 */
	private String loadJs;

	@Override
	protected int showView() {
		return R.layout.flweb;
	}

	@Override
	protected void init() {
		String url = getIntent().getStringExtra(ViewHelper.STRTYPE);
		// URLs that ViewHelper.checkUserid flags are handed to loginHelper, and the activity
		// finishes without building the web view.
		if (ViewHelper.checkUserid(self, url)) {
			loginHelper.skipUrlCheckLogin(self, url, 3);
			self.finish();
		} else {
			TextView title_tx = (TextView) getViewId(R.id.title_tx);
			TextView titleinfo_tx = (TextView) getViewId(R.id.titleinfo_tx);
			LinearLayout rightaskicon_btn = (LinearLayout) getViewId(R.id.rightaskicon_btn);

			title_tx.setText("返利模式购买");
			// The global is copied first because the lines below clear it, yet the fallback branch
			// still needs its value.
			String webTitle = GlobalData.webTitle;
			if (!TextUtils.isEmpty(GlobalData.webTitle)) {
				title_tx.setText(GlobalData.webTitle);
				GlobalData.webTitle = "";
			}

			// 处理标题数据
			if (GlobalData.storeShopBean != null) {
				// Title precedence is company_name, then the saved webTitle, then the default
				// text. A commission text also shows the subline, shrinks the title to 16 and
				// reveals the help icon.
				String name = GlobalData.storeShopBean.getString("company_name");
				String commission_rate_text = GlobalData.storeShopBean.getString("commission_rate_text");
				if (!TextUtils.isEmpty(name)) {
					// 有的有有的没有
					if (!TextUtils.isEmpty(commission_rate_text)) {
						titleinfo_tx.setText("" + commission_rate_text);
						titleinfo_tx.setVisibility(View.VISIBLE);
						title_tx.setTextSize(16);
						rightaskicon_btn.setVisibility(View.VISIBLE);
					}
					title_tx.setText(name);
				} else {
					// 标题全部没有时
					if (!TextUtils.isEmpty(webTitle)) {
						title_tx.setText(webTitle);
					} else {
						title_tx.setText("返利模式购买");
					}
				}

				// Both globals are cleared so that the next page opened does not inherit this
				// title.
				GlobalData.storeShopBean = null;
				GlobalData.webTitle = "";
			}
			// 处理标题数据结束

			weblayout = (LinearLayout) getViewId(R.id.weblayout);

			// The web view is built in code and fills weblayout, which onDestroy later empties.
			webview = new XigouWebView(this);

			webview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			weblayout.addView(webview);

			// openType has to be set before initWeb runs, because initWeb reads it when
			// configuring DOM storage.
			openType = getIntent().getIntExtra(ViewHelper.IDTYPE, 0);
			initWeb();

			rightaskicon_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showQuesTip();
				}
			});
			right_closebtn = (LinearLayout) getViewId(R.id.right_closebtn);
			right_closebtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					self.finish();
				}
			});
		}
	}

	private List<ModelBean> list;
	private ModelAdapter adapter;
	private XListView xlistview;

	/**
	 * Fills the shared list field from diyMap and shows it in a dialog whose rows come from
	 * drawItemView. With no diyMap entry the help button is hidden instead, and with a null list
	 * no dialog appears.
	 */
	private void showQuesTip() {
		final Dialog d = ViewHelper.getDialog(self);
		d.setContentView(R.layout.pop_myfanlitip);
		ModelBean tipArrayBean = GlobalData.diyMap.get("shop_rebate_content");
		if (tipArrayBean == null) {
			getViewId(R.id.rightaskicon_btn).setVisibility(View.GONE);
		} else {
			list = tipArrayBean.getList("shop_rebate_content");
			if (list != null) {

				xlistview = (XListView) d.findViewById(R.id.xlistview);
				adapter = new ModelAdapter();
				xlistview.setPullRefreshEnable(false);
				xlistview.setPullLoadEnable(false);
				xlistview.setAdapter(adapter);

				d.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						d.dismiss();
					}
				});
				d.show();
			}
		}

	}

	@Override
	protected View drawItemView(int pos, View view, ViewGroup parent) {
		View view1 = inflater.inflate(R.layout.pop_myfanlitip_item, parent, false);
		TextView title = (TextView) view1.findViewById(R.id.title);
		TextView info = (TextView) view1.findViewById(R.id.info);
		View line = view1.findViewById(R.id.line);

		ModelBean bean = list.get(pos);

		title.setText(bean.getString("title"));
		info.setText(bean.getString("content"));

		// The separator is hidden only under the last row. For 3 tips, rows 0 and 1 show it and
		// row 2 does not.
		if (pos == list.size() - 1)
			line.setVisibility(View.INVISIBLE);
		else
			line.setVisibility(View.VISIBLE);

		return view1;
	}

	@Override
	protected int getFunCount() {
		// Guards the adapter against a count request before showQuesTip has filled the list.
		return (list == null) ? 0 : list.size();
	}

	/**
	 * The int overload is left empty; initWeb uses the String overload below.
	 */
	@Override
	protected void doGetData(final int type) {
	}

	/**
	 * Fetches the script for this URL, then loads the URL in the callback. Any page load therefore
	 * waits for this request to finish.
	 */
	private void doGetData(final String url) {
		InputData data = new InputData();
		data.set("url", url);
		DM.process("company/togetcompanyjs", data, new InputMdData(), new ITaskListener() {
			@Override
			public void taskFinished(ResultData result) {
				if (result != null) {
					ModelBean dataBean = result.getModel("r");
					if (dataBean != null && !TextUtils.isEmpty(dataBean.getString("js"))) {
						loadJs = result.getModel("r").getString("js");
					}
				}
				
				// The activity may already be destroyed when the reply arrives, and onDestroy sets
				// webview to null.
				if (webview != null) {
					webview.loadUrl(url);
				}
			}
		}, self);
	}

	@Override
	public void doCompelt(ResultData result) {
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWeb() {

		// With an empty URL nothing is configured or loaded, and the web view stays blank.
		String url = this.getIntent().getStringExtra(ViewHelper.STRTYPE);
		if (!TextUtils.isEmpty(url)) {
			progress = (ProgressBar) getViewId(R.id.progress);
			webview.setHorizontalScrollBarEnabled(false);
			webview.setVerticalScrollBarEnabled(false);
			webview.requestFocus();

			WebSettings settings = webview.getSettings();
			settings.setAppCacheEnabled(true);
			settings.setJavaScriptEnabled(true);
			settings.setLoadsImagesAutomatically(true);
			setAcceptThirdPartyCookies(webview);

			// The settings calls sit in a try block, so an exception is only printed and setup
			// continues with the clients below.
			try {
				settings.setBuiltInZoomControls(true);

				settings.setUseWideViewPort(true);
				settings.setLoadWithOverviewMode(true);

				if (openType == 2) {
					settings.setDomStorageEnabled(false);
				} else {
					settings.setDomStorageEnabled(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			webview.setWebViewClient(new WebViewClientDemo());
			webview.setWebChromeClient(new WebViewChromeClientDemo());

			// The user id is substituted first, so both the domain check and the script request
			// see the final URL.
			url = ViewHelper.replaceUserIdUrl(self, url);

			// When GlobalData.isGoJdApp is set and the URL contains that host, the page goes to
			// the Kepler web-view service and this activity finishes. Otherwise the script is
			// fetched before loading.
			if (url.contains("jd.com") && GlobalData.isGoJdApp) {
				try {
					// 类型标识，自定义
					KeplerApiManager.getWebViewService().openJDUrlWebViewPage(url, "kepler_customer_Info");
				} catch (KeplerBufferOverflowException e) {
					e.printStackTrace();
				}
				self.finish();
			} else {
				doGetData(url);
			}
			webview.requestFocus();

		}
	}

	private class WebViewChromeClientDemo extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar tracks load progress and hides only at 100, reappearing on the next progress
			// below that.
			progress.setProgress(newProgress);
			if (newProgress == 100) {
				progress.setVisibility(View.GONE);
			} else {
				progress.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

	}

	private class WebViewClientDemo extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The script is injected before the URL is checked. A true result from checkSkipUrl
			// stops the web view from loading that URL itself.
			loadStoreShopRemoveAdJs(webview, loadJs);
			if (checkSkipUrl(url)) {
				return true;
			}

			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the load, so such a page is never shown.
			handler.cancel();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			loadStoreShopRemoveAdJs(webview, loadJs);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			// 注入去广告的JS
			loadStoreShopRemoveAdJs(webview, loadJs);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}

	}

	@Override
	protected void onRestart() {
		isGoTbApp = false;
		super.onRestart();
	}

	private boolean isGoTbApp = false;

	/*** 屏蔽物理键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the web history and leaves the activity only when there is nothing to
		// go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The view is detached from the layout before it is destroyed. Setting the fields to null
		// is what lets the script callback skip loading afterwards.
		if (weblayout != null) {
			weblayout.removeAllViews();
			weblayout = null;
		}
		if (webview != null) {
			webview.removeAllViews();
			webview.destroy();
			webview = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Going back inside the page reveals the close button, so the user can still leave in one
		// tap from deep in the history.
		case R.id.closed:
		case R.id.back_icon:
			if (webview.canGoBack()) {
				webview.goBack();
				right_closebtn.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
			break;
		// Works like the back icon but also checks for a null web view first.
		case R.id.web_back_btn:
			if (webview != null && webview.canGoBack()) {
				webview.goBack();
				right_closebtn.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
			break;
		default:
			super.onClick(view);
			break;
		}
	}
}
