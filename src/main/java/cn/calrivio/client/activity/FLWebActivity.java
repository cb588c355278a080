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

public class FLWebActivity extends BaseWebActivity {
	private LinearLayout weblayout;
	/* 类对象 */
	private FLWebActivity self = FLWebActivity.this;

	/* webview的控件 */
	private ProgressBar progress;
	private String orderIdStr, orderType, goodsIdStr, clipStr;
	private WebViewClientDemo webViewClient;
	private WebViewChromeClientDemo webViewChromeclient;
	private int storeShopStyleNum = 0,
			TAOQUANATYPE = 10000;

	private LinearLayout right_closebtn;
	private TextView title_tx;
	private List<ModelBean> list;
	private XListView xlistview;
	private BaseActivity.ModelAdapter adapter;
	private String goodsPrice;
	private Dialog d;
	@Override
	protected void init() {
		String jumpurl=getIntent().getStringExtra(ViewHelper.STRTYPE);
		if (ViewHelper.checkUserid(self,jumpurl)) {
			loginHelper.skipUrlCheckLogin(self, jumpurl, 2);
			self.finish();
		}else {
			title_tx = (TextView) getViewId(R.id.title_tx);
			title_tx.setText("淘宝/天猫返利");
			if(!TextUtils.isEmpty(GlobalData.popBomJs))
				popJs = GlobalData.popBomJs;
			getViewId(R.id.rightaskicon_btn).setVisibility(View.VISIBLE);
			weblayout = (LinearLayout) getViewId(R.id.weblayout);
			webview = new WebView(this);
			webview.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			weblayout.addView(webview);
			storeShopStyleNum = getIntent().getIntExtra(ViewHelper.IDTYPE, 0);
			if (storeShopStyleNum == 36) {
				title_tx.setText("淘宝天猫返利搜索");
			}else if(TextUtils.isEmpty(GlobalData.webTitle))
				showAnimTip();
			
			if(!TextUtils.isEmpty(GlobalData.webTitle)){
				title_tx.setText(GlobalData.webTitle);
				GlobalData.webTitle="";
				getViewId(R.id.rightaskicon_btn).setVisibility(View.GONE);
			}
			if(storeShopStyleNum==TAOQUANATYPE){
				getViewId(R.id.bom).setVisibility(View.VISIBLE);
				getViewId(R.id.bomback).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						self.finish();
					}
				});
			}
			initWeb();

			getViewId(R.id.rightaskicon_btn).setOnClickListener(new View.OnClickListener() {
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

	protected void showAnimTip() {
		if (!isFinishing()) {
			if (d==null || !d.isShowing()) {
				d = ViewHelper.getDialog(this);
				d.setContentView(R.layout.pop_tb_gif);
				TextView info = (TextView) d.findViewById(R.id.info);
				String str = GlobalData.goodsPrice;
				if(!TextUtils.isEmpty(str) && !str.equals("0"))
					info.setText("返¥"+str);
				else
					info.setText("有返利");
				GlobalData.goodsPrice="";
				handler.sendEmptyMessageDelayed(2, 2000);
				d.show();
			}
		}

	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(d!=null){
				d.dismiss();
			}
			super.handleMessage(msg);
		}
	};
	private void showQuesTip() {
		
			Dialog d = ViewHelper.getDialog(self);
			d.setContentView(R.layout.pop_myfanlitip);
			ModelBean tipArrayBean = GlobalData.diyMap.get("taobao_rebate_content");
			if(tipArrayBean==null)
				getViewId(R.id.rightaskicon_btn).setVisibility(View.GONE);
			else{
				list = tipArrayBean.getList("taobao_rebate_content");
				if (list!=null) {
					xlistview = (XListView) d.findViewById(R.id.xlistview);
					adapter = new BaseActivity.ModelAdapter();
					xlistview.setPullRefreshEnable(false);
					xlistview.setPullLoadEnable(false);
					xlistview.setAdapter(adapter);
					d.findViewById(R.id.close).setOnClickListener(
							new View.OnClickListener() {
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
	protected View drawItemView(int index, View convertView, ViewGroup viewgroup) {
		convertView = inflater.inflate(R.layout.pop_myfanlitip_item, viewgroup, false);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView info = (TextView) convertView.findViewById(R.id.info);
		View line = convertView.findViewById(R.id.line);

		ModelBean entity = list.get(index);
		title.setText(entity.getString("title"));
		info.setText(entity.getString("content"));
		if (index == list.size() - 1)
			line.setVisibility(View.INVISIBLE);
		else
			line.setVisibility(View.VISIBLE);
		return convertView;
	}

	@Override
	protected int getFunCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	protected void doGetData(int function) {
		js=GlobalData.js;
		String cartParamStr = GlobalData.urlBean.getString("pay_order_id_new");
		if(TextUtils.isEmpty(js) || TextUtils.isEmpty(cartParamStr)){
			 js = "var idStr='null';"
					+ " var aResult=[];"
					+ " var aEle=document.getElementsByClassName('order-item');"
					+ " for(var i=0; i<aEle.length; i++){"
					+ " cls=aEle[i].className;"
					+ " var cls=cls.trim();"
					+ " if(cls=='order-item'){"
					+ " var idm=aEle[i].getAttribute('id');"
					+ " var arr = idm.split(/\\_|:/);"
					+ " id=arr[1];"
					+ " aResult.push(id);" + " }" + " }"
					+ " idStr=aResult.join();"
					+ " var totalPrice='null';"
					+ " var str=document.getElementById('submitOrder_1').innerHTML;"
					+ " totalPrice=str.replace(/<[^>]+>/g,''); "
					+ " if (window.invokeAndroid) {"
					+ " window.invokeAndroid.sendToAndroid(idStr,totalPrice);"
					+ " }";
			 InputData input = new InputData();
			 DM.process("index/taobaomonitordata", input, new InputMdData(), new ITaskListener() {
						@Override
						public void taskFinished(ResultData result) {

							if (result != null) {
								if (!TextUtils.isEmpty(result.getString("pay_order_id_new"))) {
									GlobalData.urlBean.setString(
											"pay_order_id_new",
											result.getString("pay_order_id_new"));
									String cartParamStr = result
											.getString("pay_order_id_new");
								}
								if (!TextUtils.isEmpty(result.getString("android_js"))) {
									GlobalData.js = new String(Base64.decode(
											result.getString("android_js"), Base64.DEFAULT));
									js = GlobalData.js;
								}
								if (!TextUtils.isEmpty(result.getString("pay_order_id_android")) ) {
									GlobalData.pay_order_id = result.getString("pay_order_id_android");
								}
							}

						}
					});
		}

	}
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@JavascriptInterface
	private void initWeb() {
		String jumpurlstr = getIntent().getStringExtra(ViewHelper.STRTYPE);
		goodsIdStr = getIntent().getStringExtra(ViewHelper.STRTITLETYPE);
		if (!TextUtils.isEmpty(jumpurlstr)) {
			// 链接格式: url;订单类型;商品id 或 url;订单类型
			String[] jumpurlArr = jumpurlstr.split(";");
			if(jumpurlArr.length==3){
				jumpurlstr=jumpurlArr[0];
				orderType=jumpurlArr[1];
				goodsIdStr=jumpurlArr[2];
			}else if(jumpurlArr.length==2 && jumpurlArr[1].length()==1){
				orderType=jumpurlArr[1];
				jumpurlstr=jumpurlArr[0];
			}else{
				orderType="a";
			}

			progress = (ProgressBar) getViewId(R.id.progress);
			webview.setHorizontalScrollBarEnabled(false);
			webview.setVerticalScrollBarEnabled(false);

			webview.requestFocus();

			setAcceptThirdPartyCookies(webview);

			WebSettings webSettings = webview.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setAppCacheEnabled(true);

			try {
				webSettings.setLoadsImagesAutomatically(true);
				webSettings.setDomStorageEnabled(true);
				webSettings
				.setRenderPriority(WebSettings.RenderPriority.HIGH);
				webSettings.setUseWideViewPort(true);
				webSettings.setUseWideViewPort(true);
				webSettings.setLoadWithOverviewMode(true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			webViewClient = new WebViewClientDemo();
			webViewChromeclient = new WebViewChromeClientDemo();

			// 注册供页面js调用的接口
			webview.addJavascriptInterface(new TbOrderJavaScriptInterface(), "invokeAndroid");
			webview.setWebViewClient(webViewClient);
			webview.setWebChromeClient(webViewChromeclient);
			jumpurlstr = ViewHelper.replaceUserIdUrl(self, jumpurlstr);

			webview.setFocusable(true);
			if (GlobalData.getBaichuan_flag(self))
				ViewHelper.baichuanOpenUrl(this, jumpurlstr, webview, webViewClient,
						webViewChromeclient);
			else
				webview.loadUrl(jumpurlstr);
		}
	}

	private class WebViewChromeClientDemo extends WebChromeClient {

		// 网页标题
		@Override
		public void onReceivedTitle(WebView view, String title) {
		}

		// 加载进度回调
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progress.setProgress(newProgress);
			if (newProgress == 100)
				progress.setVisibility(View.GONE);
			else
				progress.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean onJsAlert(WebView arg0, String arg1, String arg2,
				JsResult arg3) {
			return super.onJsAlert(arg0, arg1, arg2, arg3);
		}

		@Override
		public boolean onJsPrompt(WebView arg0, String arg1, String arg2,
				String arg3, JsPromptResult arg4) {
			return super.onJsPrompt(arg0, arg1, arg2, arg3, arg4);
		}

		@Override
		public boolean onJsConfirm(WebView arg0, String arg1, String arg2,
				JsResult arg3) {
			return super.onJsConfirm(arg0, arg1, arg2, arg3);
		}
	}

	private class WebViewClientDemo extends WebViewClient {  
		@Override  
		// 在WebView中而不是默认浏览器中显示页面  
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			MyLog.print("shouldOverrideUrlLoading===",url);
			loadBuyJs(view,url);

			if (storeShopStyleNum == TAOQUANATYPE) {
				loadPopQuanJs(view);
				loadHideProductsJs(webview);
			}
			checkCoponExpiredJs(view,1);
			if (!checkSkipUrl(url))
				return super.shouldOverrideUrlLoading(view, url);
			return true;
		}  
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// 证书校验失败时拒绝加载
			handler.cancel();
		}
		@Override
		public void onLoadResource(WebView webView, String s) {
			super.onLoadResource(webView, s);
		}

		@Override  
		// 页面加载完成  
		public void onPageFinished(WebView view, String url) { 
			MyLog.print("onPageFinished===",url);
			if (storeShopStyleNum == TAOQUANATYPE) {
				loadHideProductsJs(webview);
				loadPopQuanJs(view);
			}
			super.onPageFinished(view, url);
			loadBuyJs(view,url);			
			checkCoponExpiredJs(view,1);
		}  
		@Override  
		// 页面开始加载  
		public void onPageStarted(WebView view, String url, Bitmap favicon) { 
			MyLog.print("onPageStarted===", url);
			if (storeShopStyleNum == TAOQUANATYPE) {
				loadHideProductsJs(webview);
				loadPopQuanJs(view);
			}
			super.onPageStarted(view, url, favicon);
		}  

		@Override
		public boolean shouldOverrideKeyEvent(WebView arg0, KeyEvent arg1) {
			return super.shouldOverrideKeyEvent(arg0, arg1);
		}

		@Override
		public void onReceivedError(WebView arg0, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(arg0, errorCode, description, failingUrl);
		}


	}  
	public void loadBuyJs(WebView view,String url){
		if(url.contains("buy.m.tmall.com") || url.contains("cart")){
			view.loadUrl("javascript:(function() { "+js+"})()");
		}
		if(url.contains(GlobalData.pay_order_id)){
			String[] arr=url.split("&");
			int size= arr.length;
			for (int i = 0; i < size; i++) {
				if(arr[i].contains(GlobalData.pay_order_id)){
					String[] array=arr[i].split("=");
					if (array.length==2){
						orderIdStr=array[1];
						upLoadOrderData();
						return;
					}
				}
			}
		}
	}
	@SuppressLint("NewApi")
	public class TbOrderJavaScriptInterface {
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
		public void doExpriedCouponJs() {
			doExpriedCoupon(GlobalData.quanId);
		}
		@JavascriptInterface
		public void sendToAndroid(String idStr,String price) {
			MyLog.print("sendToAndroid====" + price, idStr);
			if (!TextUtils.isEmpty(idStr) && !TextUtils.isEmpty(price)) {
				String[] sArray=price.split("¥");
				if(sArray.length==2){
					sArray=sArray[1].split("提交");
					if(sArray.length==2){
						goodsPrice = sArray[0];
					}
				}
				MyLog.print("idStr====" + goodsPrice, idStr);
				goodsIdStr = idStr;
			}
		}
		@JavascriptInterface
		public String getClipboard() {
			if(!GlobalData.isShowSearchPopTip)
				return "";
			clipStr = ViewHelper.checkClipboardStr(self);
			return clipStr;
		}
		
		@JavascriptInterface
		public void sendOkToAndroid(  ) {
			if(!TextUtils.isEmpty(clipStr))
				SharePrefData.saveStrToPref(self,"clipboardstr",clipStr);
		}
		@JavascriptInterface
		public String skipOnClick(String jumpType, String jumpUrl,String shopName) {
			if(TextUtils.isEmpty(jumpType))
				return "";
			else
				return ViewHelper.skipClick((Activity)self.webview.getContext(), Integer.valueOf(jumpType), jumpUrl,shopName);
		}
		@JavascriptInterface
		public String skipOnClick(String jumpType, String jumpUrl) {
			if(TextUtils.isEmpty(jumpType))
				return "";
			else
				return ViewHelper.skipClick((Activity)self.webview.getContext(), Integer.valueOf(jumpType), jumpUrl);
		}
		@JavascriptInterface
		public String skipOnClick(String jumpType) {
			if(TextUtils.isEmpty(jumpType))
				return "";
			else
				return ViewHelper.skipClick((Activity)self.webview.getContext(), Integer.valueOf(jumpType));
		}
		@JavascriptInterface
		public String checkTbapp(){
			return GlobalData.getExistTaobaoApp(self)?"1":"0";
		}
	}

	private void upLoadOrderData() {
		if(TextUtils.isEmpty(orderIdStr))
			orderIdStr = "";
		if(TextUtils.isEmpty(goodsIdStr))
			goodsIdStr = "";
		InputData input = new InputData();
		input.set("trade_id", orderIdStr);
		input.set("item_id", goodsIdStr);
		input.set("price", goodsPrice);
		if(TextUtils.isEmpty(orderType))
			orderType="a";
		input.set("ordertype", orderType);
		DM.process("taobao/monitororder", input, new InputMdData(),
				new ITaskListener() {

			@Override
			public void taskFinished(ResultData result) {
			}
		});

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
		} else {
			return super.onKeyDown(keyCode, event);
		}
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
			if (webview.canGoBack()) {
				webview.goBack();
				right_closebtn.setVisibility(View.VISIBLE);
			} else
				finish();
			break;
		default:
			super.onClick(view);
			break;
		}
	}
}
