package cn.calrivio.client.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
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
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.data.SharePrefData;
import cn.velvarex.client.utils.MyLog;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseActivity;
import cn.calrivio.client.activity.base.BaseWebActivity;

import java.util.List;

@SuppressWarnings("deprecation")
/**
 * 查看领取优惠券界面。
 * 
 */
public class FLWebQuanActivity extends BaseWebActivity {
	private FLWebQuanActivity activity = this;
	private int storeShopStyleNum = 0;
	private String goodsPrice;
	private final int TAOQUANATYPE = 10000;
	private TextView title_tx;
	private LinearLayout weblayout;
	private ProgressBar progress;
	private LinearLayout right_closebtn;
	private String clipStr;

	// 任意消息都会关闭动画提示框
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void init() {
		String url = getIntent().getStringExtra(ViewHelper.STRTYPE);
		if (ViewHelper.checkUserid(activity, url)) {
			loginHelper.skipUrlCheckLogin(activity, url, 103);
			activity.finish();
		} else {
			title_tx = (TextView) getViewId(R.id.title_tx);
			title_tx.setText("淘宝/天猫返利");
			if(!TextUtils.isEmpty(GlobalData.popBomJs)){
				popJs = GlobalData.popBomJs;
			}
			View rightask = getViewId(R.id.rightaskicon_btn);
			rightask.setVisibility(View.VISIBLE);
			weblayout = (LinearLayout) getViewId(R.id.weblayout);
			webview = new WebView(this);
			webview.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			weblayout.addView(webview);
			storeShopStyleNum = getIntent().getIntExtra(ViewHelper.IDTYPE, 0);
			if (storeShopStyleNum == 36) {
				title_tx.setText("淘宝天猫返利搜索");
			} else {
				if(TextUtils.isEmpty(GlobalData.webTitle)){
					showAnimTip();
				}
			}
			// 先判断是否有title
			if (!TextUtils.isEmpty(GlobalData.webTitle)) {
				title_tx.setText(GlobalData.webTitle);
				GlobalData.webTitle = "";
				rightask.setVisibility(View.GONE);
			}
			if (storeShopStyleNum == TAOQUANATYPE) {
				getViewId(R.id.bom).setVisibility(View.VISIBLE);

				getViewId(R.id.bomback).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								activity.finish();
							}
						});
			}

			initWeb();

			ImageView xigouicon2 = (ImageView) getViewId(R.id.xigouicon2);
			xigouicon2.setImageResource(R.drawable.closeicon001);
			xigouicon2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					activity.finish();
				}
			});
			getViewId(R.id.right_btn).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							activity.finish();
						}

					});
			rightask.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showQuesTip();
				}
			});
			right_closebtn = (LinearLayout) getViewId(R.id.right_closebtn);
			right_closebtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					activity.finish();
				}
			});
		}
	}

	protected void showAnimTip() {
		if (!isFinishing()) {
			if (dialog == null || !dialog.isShowing()) {
				dialog = ViewHelper.getDialog(this);
				dialog.setContentView(R.layout.pop_tb_gif);
				TextView info = (TextView) dialog.findViewById(R.id.info);
				String str = GlobalData.goodsPrice;
				if (!TextUtils.isEmpty(str) && !str.equals("0")) {
					info.setText("返¥" + str);
				} else {
					info.setText("有返利");
				}
				GlobalData.goodsPrice = "";
				handler.sendEmptyMessageDelayed(2, 2000);
				dialog.show();
			}
		}
	}

	private Dialog dialog;
	private List<ModelBean> list;
	private BaseActivity.ModelAdapter adapter;
	private XListView xlistview;

	private void showQuesTip() {
		final Dialog dialog = ViewHelper.getDialog(activity);
		dialog.setContentView(R.layout.pop_myfanlitip);
		ModelBean tipArrayBean = GlobalData.diyMap.get("taobao_rebate_content");
		if (tipArrayBean == null) {
			getViewId(R.id.rightaskicon_btn).setVisibility(View.GONE);
		} else {
			list = tipArrayBean.getList("taobao_rebate_content");
			if (list != null) {
				xlistview = (XListView) dialog.findViewById(R.id.xlistview);
				adapter = new BaseActivity.ModelAdapter();
				xlistview.setPullRefreshEnable(false);
				xlistview.setPullLoadEnable(false);
				xlistview.setAdapter(adapter);
				// 背景点击退出
				dialog.findViewById(R.id.close).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				dialog.show();
			}
		}
	}

	/**
	 * 填充list view的数据类。
	 * 
	 */
	@Override
	protected View drawItemView(int position, View viewer, ViewGroup parent) {
		viewer = inflater.inflate(R.layout.pop_myfanlitip_item, parent, false);
		TextView title = (TextView) viewer.findViewById(R.id.title);
		TextView info = (TextView) viewer.findViewById(R.id.info);
		View line = viewer.findViewById(R.id.line);
		ModelBean bean = list.get(position);
		title.setText(bean.getString("title"));
		info.setText(bean.getString("content"));
		if (position == list.size() - 1) {
			line.setVisibility(View.INVISIBLE);
		} else {
			line.setVisibility(View.VISIBLE);
		}
		return viewer;
	}

	@Override
	protected int getFunCount() {
		if (list == null)
			return 0;
		else
			return list.size();
	}

	@Override
	protected void doGetData(int type) {
		js = GlobalData.js;
		String cartParamStr = GlobalData.urlBean.getString("pay_order_id_new");
		if (TextUtils.isEmpty(js) || TextUtils.isEmpty(cartParamStr)) {
			js = "var idStr='null'; var aResult=[]; var aEle=document.getElementsByClassName('order-item'); for(var i=0; i<aEle.length; i++){ cls=aEle[i].className; var cls=cls.trim(); if(cls=='order-item'){ var idm=aEle[i].getAttribute('id'); var arr = idm.split(/\\_|:/); id=arr[1]; aResult.push(id); } } idStr=aResult.join(); var totalPrice='null'; var str=document.getElementById('submitOrder_1').innerHTML; totalPrice=str.replace(/<[^>]+>/g,'');  if (window.invokeAndroid) { window.invokeAndroid.sendToAndroid(idStr,totalPrice); }";
			InputData input = new InputData();
			DM.process("index/taobaomonitordata", input, new InputMdData(),
					new ITaskListener() {

						@Override
						public void taskFinished(ResultData result) {
							if (result != null) {
								if (!TextUtils.isEmpty(result
										.getString("pay_order_id_new"))) {
									GlobalData.urlBean.setString(
											"pay_order_id_new",
											result.getString("pay_order_id_new"));
									result.getString("pay_order_id_new");
								}

								if (!TextUtils.isEmpty(result
										.getString("android_js"))) {
									GlobalData.js = new String(
											Base64.decode(result
													.getString("android_js"),
													Base64.DEFAULT));
									js = GlobalData.js;
								}

								if (!TextUtils.isEmpty(result
										.getString("pay_order_id_android"))) {
									GlobalData.pay_order_id = result
											.getString("pay_order_id_android");
								}
							}
						}
					});
		}
	}

	@JavascriptInterface
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initWeb() {
		String url = getIntent().getStringExtra(ViewHelper.STRTYPE);
		goodsIdStr = getIntent().getStringExtra(ViewHelper.STRTITLETYPE);
		if (!TextUtils.isEmpty(url)) {
			String[] array = url.split(";");
			if (array.length == 3) {
				url = array[0];
				orderType = array[1];
				goodsIdStr = array[2];
			} else if (array.length == 2 && array[1].length() == 1) {
				orderType = array[1];
				url = array[0];
			} else {
				orderType = "a";
			}
			progress = (ProgressBar) getViewId(R.id.progress);
			webview.setHorizontalScrollBarEnabled(false);
			webview.setVerticalScrollBarEnabled(false);
			webview.requestFocus();
			setAcceptThirdPartyCookies(webview);

			WebSettings ws = webview.getSettings();
			ws.setJavaScriptEnabled(true);
			ws.setAppCacheEnabled(true);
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

			webViewClient = new WebViewClientDemo();
			webViewChromeclient = new WebViewChromeClientDemo();
			webview.addJavascriptInterface(new TbOrderJavaScriptInterface(),
					"invokeAndroids");
			// the order script of doGetData calls it as invokeAndroid
			webview.addJavascriptInterface(new TbOrderJavaScriptInterface(), "invokeAndroid");
			webview.setWebViewClient(webViewClient);
			webview.setWebChromeClient(webViewChromeclient);
			url = ViewHelper.replaceUserIdUrl(activity, url);
			webview.setFocusable(true);
			if (GlobalData.getBaichuan_flag(activity)) {
				ViewHelper.baichuanOpenUrl(this, url, webview, webViewClient,
						webViewChromeclient);
			} else {
				webview.loadUrl(url);
			}
		}
	}

	private String orderIdStr, goodsIdStr, orderType;

	public void loadBuyJs(WebView view, String url) {
		// 在下单页面注入获取订单信息的js
		if (url.contains("buy.m.tmall.com") || url.contains("cart")) {
			view.loadUrl("javascript:(function() { " + js + "})()");
		}
		// 判断此订单是否已完成的
		if (url.contains(GlobalData.pay_order_id)) {
			String[] arr = url.split("&");
			int size = arr.length;
			for (int i = 0; i < size; i++) {
				if (arr[i].contains(GlobalData.pay_order_id)) {
					String[] array = arr[i].split("=");
					if (array.length == 2) {
						orderIdStr = array[1];
						upLoadOrderData();
						return;
					}
				}
			}
		}
	}

	private void upLoadOrderData() {
		if (TextUtils.isEmpty(orderIdStr)) {
			orderIdStr = "";
		}
		if (TextUtils.isEmpty(goodsIdStr)) {
			goodsIdStr = "";
		}
		InputData input = new InputData();
		input.set("trade_id", orderIdStr);
		input.set("item_id", goodsIdStr);
		input.set("price", goodsPrice);
		if (TextUtils.isEmpty(orderType)) {
			orderType = "a";
		}
		input.set("ordertype", orderType);

		DM.process("taobao/monitororder", input, new InputMdData(),
				new ITaskListener() {
					@Override
					public void taskFinished(ResultData result) {
					}
				});
	}

	@SuppressLint("NewApi")
	public class TbOrderJavaScriptInterface {

		public TbOrderJavaScriptInterface() {
		}

		@JavascriptInterface
		public void closePop() {
			if (!TextUtils.isEmpty(GlobalData.quanId)) {
				doGetMyQuan("2", "", GlobalData.quanId);
			}
		}

		@JavascriptInterface
		public void doGetQuan() {
			if (!TextUtils.isEmpty(GlobalData.quanId)) {
				doGetMyQuan("2", "", GlobalData.quanId);
			}
		}

		@JavascriptInterface
		public void sendToAndroid(String idStr, String price) {
			MyLog.print("sendToAndroid====" + price, idStr);
			if (TextUtils.isEmpty(idStr) || TextUtils.isEmpty(price)) {
				return;
			}
			String[] arr = price.split("¥");
			if (arr.length == 2) {
				String[] array = arr[1].split("提交");
				if (array.length == 2) {
					goodsPrice = array[0];
				}
			}
			MyLog.print("idStr====" + goodsPrice, idStr);
			goodsIdStr = idStr;
		}

		@JavascriptInterface
		public String getClipboard() {
			String s = "";
			if (!GlobalData.isShowSearchPopTip) {
				return s;
			} else {
				clipStr = ViewHelper.checkClipboardStr(activity);
				s = clipStr;
				return s;
			}
		}

		@JavascriptInterface
		public void sendOkToAndroid() {
			if (!TextUtils.isEmpty(clipStr)) {
				SharePrefData.saveStrToPref(activity,
						"clipboardstr", clipStr);
			}
		}

		@JavascriptInterface
		public String skipOnClick(String type, String idOrUrl, String title) {
			if (TextUtils.isEmpty(type)) {
				return "";
			}
			return ViewHelper.skipClick((Activity) webview.getContext(),
					Integer.valueOf(type).intValue(), idOrUrl, title);
		}

		@JavascriptInterface
		public String skipOnClick(String type, String idOrUrl) {
			if (TextUtils.isEmpty(type)) {
				return "";
			}
			return ViewHelper.skipClick((Activity) webview.getContext(),
					Integer.valueOf(type).intValue(), idOrUrl);
		}

		@JavascriptInterface
		public String skipOnClick(String type) {
			if (TextUtils.isEmpty(type)) {
				return "";
			}
			return ViewHelper.skipClick((Activity) webview.getContext(),
					Integer.valueOf(type).intValue());
		}
	}

	private class WebViewChromeClientDemo extends WebChromeClient {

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

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progress.setProgress(newProgress);
			if (newProgress == 100) {
				progress.setVisibility(View.GONE);
			} else {
				progress.setVisibility(View.VISIBLE);
			}
		}
	}

	private WebViewClientDemo webViewClient;
	private WebViewChromeClientDemo webViewChromeclient;

	private class WebViewClientDemo extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			MyLog.print("shouldOverrideUrlLoading===", url);
			// 返利顺风车加载url
			loadBuyJs(view, url);
			// 如果是弹出淘宝返利入口，添加入口js
			if (storeShopStyleNum == TAOQUANATYPE) {
				loadPopQuanJs(view);
				loadHideProductsJs(webview);
			}
			if (checkSkipUrl(url)) {
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			handler.cancel();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			MyLog.print("onPageFinished===", url);
			// 如果是弹出淘宝返利入口，添加入口js
			if (storeShopStyleNum == TAOQUANATYPE) {
				loadHideProductsJs(webview);
				loadPopQuanJs(view);
			}
			super.onPageFinished(view, url);
			// 返利顺风车加载url
			loadBuyJs(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			MyLog.print("onPageStarted===", url);
			// 如果是弹出淘宝返利入口，添加入口js
			if (storeShopStyleNum == TAOQUANATYPE) {
				loadHideProductsJs(webview);
				loadPopQuanJs(view);
			}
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

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void refresh() {
		webview.reload();
	}

	@Override
	protected int showView() {
		return R.layout.flweb;
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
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
		case R.id.closed:
		case R.id.back_icon:
			if (webview != null) {
				if (webview.canGoBack()) {
					webview.goBack();
					right_closebtn.setVisibility(View.VISIBLE);
				} else {
					finish();
				}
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
