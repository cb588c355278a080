/*
 * Loads a product's coupon page into a WebView built at runtime and connects that page to native
 * actions. init either hands the incoming url to the login helper and closes, or builds the
 * WebView and reads the page type and item id from the intent. doGetData asks
 * "quan/getquangoodsinfo" for the goods. On a status-200 reply, doCompelt keeps the share data and
 * goods_info and then starts initWeb. Page callbacks re-run the inherited scripts and show or hide
 * the correction and share buttons. The page calls back into the activity through the
 * "invokeAndroids" bridge, and the correction sheet posts "quan/correction".
 */
package cn.calrivio.client.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.data.SharePrefData;
import cn.velvarex.client.sns.SnsManage;
import cn.velvarex.client.utils.MyLog;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseWebActivity;

/**
 * 抢优惠券添加商品
 */
public class QuanTwoOneWebActivity extends BaseWebActivity{
	private LinearLayout weblayout;
	private ProgressBar progress;
	private WebView webview;
	private LinearLayout couponback,couponclosed,correction,share; // 返回 ， 关闭，
	/**
	 * Alias for this activity so that the inner classes and anonymous listeners can pass it to
	 * helpers.
	 */
	private QuanTwoOneWebActivity activity = this;
	/**
	 * Read only by sendOkToAndroid, which saves it under "clipboardstr" when it is non-empty.
	 */
	private String clipStr;// 获取的返回值存储到本地使用
	private Dialog dialog;
	
	//WebViewClientDemo,优惠券信息
	private WebViewClientDemo webViewClient;
	private WebViewChromeClientDemo webViewChromeclient;
	
	/**
	 * match is a substring taken from goods_info; match(WebView) shows the correction and share
	 * buttons only while the current URL contains it.
	 */
	private String orderType,item_id,match;
	private ModelBean data;
	private ModelBean shareBean;	
	public static final int TAOQUANGOODS = 1;
	public static final int NEWGOODS = 2;
	public static final int TAOQUANBRANDGOODS = 3;
	/**
	 * Taken from the IDTYPE extra, with TAOQUANGOODS as the default. It is sent as the request's
	 * "type" and makes doGetQuan pass "3" for brand goods and "1" for anything else.
	 */
	private int myType = TAOQUANGOODS; // 1--抢券列表,2--新品列表
	private final int TAOQUANATYPE = 10000;
	private TextView title_tx;
	@Override
	protected void init() {
		String url = getIntent().getStringExtra(ViewHelper.STRTYPE);
		// When checkUserid accepts the url, the login flow runs with request code 104 and this
		// activity finishes, so none of the views or the WebView are set up.
		if(ViewHelper.checkUserid(activity, url)){
			loginHelper.skipUrlCheckLogin(activity, url, 104);
			activity.finish();
		}else{
			title_tx = (TextView) getViewId(R.id.title_tx);
			title_tx.setText("淘宝/天猫");

			//设置JS
			if(!TextUtils.isEmpty(GlobalData.android_coupon_js)){
				// The global coupon script replaces the inherited getJs only when it is non-empty;
				// otherwise the inherited value is kept.
				getJs = GlobalData.android_coupon_js;
			}

			weblayout = (LinearLayout) getViewId(R.id.weblayout);
			// The WebView is created in code and added to weblayout so that onDestroy can detach
			// it and destroy it.
			webview = new WebView(this);
			webview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			weblayout.addView(webview);
			myType = getIntent().getIntExtra(ViewHelper.IDTYPE, TAOQUANGOODS);
			// item_id comes from the same STRTYPE extra that init checked as a url.
			item_id = getIntent().getStringExtra(ViewHelper.STRTYPE);
			couponTitleStyle();
			// GlobalData.webTitle is used once: it is cleared after being applied so a later page
			// does not pick it up.
			if(!TextUtils.isEmpty(GlobalData.webTitle)){
				title_tx.setText(GlobalData.webTitle);
				GlobalData.webTitle="";
			}
		}
	}
	//淘宝优惠券头部
	private void couponTitleStyle(){
		// Runs twice: once from init, before any data exists, so shareBean is null and share is
		// hidden; and again from doCompelt, once shareBean is known. Each run replaces the
		// listeners.
		couponback = (LinearLayout) getViewId(R.id.couponback);
		couponclosed = (LinearLayout) getViewId(R.id.couponclosed);
		correction = (LinearLayout) getViewId(R.id.correction);
		share = (LinearLayout) getViewId(R.id.share);
		correction.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showCorrectPop();
			}
		});
		if(shareBean == null){
			share.setVisibility(View.GONE);
		}else{
			share.setVisibility(View.VISIBLE);
		}
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SnsManage.showSharePop(activity, shareBean, SnsManage.SHARE);
			}
		});
	}
	@Override
	protected void doGetData(int type) {
		InputData input = new InputData();
		input.set("item_id", item_id);
		input.set("type", myType);
		// brand_id is sent only for brand goods and only when it is set; doCompelt clears it after
		// a successful reply.
		if(myType == TAOQUANBRANDGOODS){
			if(!TextUtils.isEmpty(GlobalData.brand_id)){
				input.set("brand_id", GlobalData.brand_id);
			}
		}
		DM.process("quan/getquangoodsinfo", input, new InputMdData(),ListenerFactory.createListener(this),activity);
	}
	
	/**
	 * A null result is ignored, and a reply whose "s" is not 200 changes nothing, so the WebView
	 * is never loaded in that case.
	 */
	public void doCompelt(ResultData result) {
		if(result!=null){
			ModelBean bean = result.getModel("r");
			if(bean.getInt("s").equals(200)){
				shareBean = bean.getModel("share");
				if(shareBean != null){
					// Copies the share_* fields into the des, url, image and title keys that
					// SnsManage.showSharePop reads from the same bean.
					shareBean.setString("des", shareBean.getString("share_des"));
					shareBean.setString("url", shareBean.getString("share_url"));
					shareBean.setString("image", shareBean.getString("share_pic"));
					shareBean.setString("title", shareBean.getString("share_title"));
				}
				data = bean.getModel("goods_info");
				match = data.getString("match");
				if(TextUtils.isEmpty(data.getString("item_coupon_url"))){
				}
				// initWeb ignores an empty coupon url, so the page stays blank but the header is
				// still refreshed.
				initWeb(data.getString("item_coupon_url"));
				couponTitleStyle();
				ViewHelper.onTagClick("YQ53");
				GlobalData.brand_id = "";
			}
		}
	}
	
	/**
	 * 初始化web
	 *
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@JavascriptInterface
	private void initWeb(String url) {
		if(!TextUtils.isEmpty(url)){
			progress = (ProgressBar) getViewId(R.id.progress);
			webview.setHorizontalScrollBarEnabled(false);// 水平不显示
			webview.setVerticalScrollBarEnabled(false); // 垂直不显示
			webview.requestFocus();
			WebSettings ws = webview.getSettings();
			ws.setJavaScriptEnabled(true);
			ws.setAppCacheEnabled(true);
			try{
				ws.setLoadsImagesAutomatically(true);
				ws.setDomStorageEnabled(true); // 开启 DOM storage API
				ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
				ws.setUseWideViewPort(true);
				ws.setUseWideViewPort(true); //首先需要加上这两个属性  
				ws.setLoadWithOverviewMode(true);
			}catch (Exception e) {
				e.printStackTrace();
			}
			setAcceptThirdPartyCookies(webview);
			// The clients are kept in fields and also handed to baichuanOpenUrl. The bridge added
			// next exposes TbOrderJavaScriptInterface to page scripts as "invokeAndroids".
			webViewClient = new WebViewClientDemo();
			webViewChromeclient = new WebViewChromeClientDemo();
			//作用：需要从WEBVIEW调用到JAVA方法{JS----JAVA}
			//TbOrderJavaScriptInterface能访问的，是javascript方法里调用的，java方法前面要加注解 @JavascriptInterface
			webview.addJavascriptInterface(new TbOrderJavaScriptInterface(), "invokeAndroids");
			webview.setWebViewClient(webViewClient);
			webview.setWebChromeClient(webViewChromeclient);
			// The url first goes through replaceUserIdUrl, and the load itself is left to
			// ViewHelper.baichuanOpenUrl, which receives both clients.
			ViewHelper.baichuanOpenUrl(this,ViewHelper.replaceUserIdUrl(activity, url), webview, webViewClient, webViewChromeclient);
		}
	}
	/**
	 * 自定义WebViewChromeClientDemo
	 *
	 */
	private class WebViewChromeClientDemo extends WebChromeClient{

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar follows the load progress and is hidden only at 100; any lower value shows
			// it again.
			progress.setProgress(newProgress);
			if(newProgress==100){
				progress.setVisibility(View.GONE);
			}else{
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

	/**
	 * 自定义WebViewClientDemo
	 *
	 */
	private class WebViewClientDemo extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			MyLog.print("shouldOverrideUrlLoading===", url);
			// The inherited scripts and the button check run on every navigation attempt, page
			// start and page finish, so each new page gets them.
			loadGetQuanJs(view);
			match(view);
			//点击优惠券后通过检测优惠券关闭优惠券按钮
			checkCoponExpiredJs(view);
			// When checkSkipUrl accepts the url, returning true stops the WebView from loading it.
			if(checkSkipUrl(url)){
				return true;
			}else{
				return super.shouldOverrideUrlLoading(view, url); // 返回false ,让WebView自己处理这个Url
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the load, so that page is not shown.
			handler.cancel(); // 证书无效时取消加载
		} 

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			MyLog.print("onPageFinished===", url);
			super.onPageFinished(view, url);
			loadGetQuanJs(view);
			match(view);
			checkCoponExpiredJs(view);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			MyLog.print("onPageStarted===", url);
			super.onPageStarted(view, url, favicon);
			loadGetQuanJs(view);
			match(view);
			checkCoponExpiredJs(view);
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

	@SuppressLint("NewApi")
	public class TbOrderJavaScriptInterface{
		@JavascriptInterface
		public void doGetQuan(){
			// Calls that arrive before goods_info has loaded are ignored. coupon_id always comes
			// from the loaded goods_info.
			if(data != null){
				if(myType == TAOQUANBRANDGOODS){
					doGetMyQuan("3", item_id, data.getString("coupon_id"));
				}else{
					doGetMyQuan("1", item_id, data.getString("coupon_id"));
				}
			}
		}

		@JavascriptInterface 
		public void sendOkToAndroid(){
			if(!TextUtils.isEmpty(clipStr)){
				SharePrefData.saveStrToPref(activity, "clipboardstr", clipStr);
			}
		}

		@JavascriptInterface
		public void doExpriedCouponJs(){
			doExpriedCoupon(item_id);
		}

		/**
		 * @param type
		 *            页面类型
		 * @param idOrUrl
		 *            商品id或者url
		 * @param title
		 *            标题
		 */
		@JavascriptInterface
		public String skipOnClick(String type, String idOrUrl,String title) {
			// An empty type returns "" and does not navigate. A type that is not a number makes
			// Integer.valueOf throw NumberFormatException.
			return TextUtils.isEmpty(type) ? "" : ViewHelper.skipClick((Activity)webview.getContext(), Integer.valueOf(type), idOrUrl, title);
		}

		@JavascriptInterface
		public String skipOnClick(String type, String idOrUrl) {
			return TextUtils.isEmpty(type) ? "" : ViewHelper.skipClick((Activity)webview.getContext(), Integer.valueOf(type), idOrUrl);
		}

		@JavascriptInterface
		public String skipOnClick(String type) {
			return TextUtils.isEmpty(type) ? "" : ViewHelper.skipClick((Activity)webview.getContext(), Integer.valueOf(type));
		}
	}
	//纠错
	private int moeveLength;
	private void showCorrectPop(){
		// Stored in a field so the end listener in aMoveToBottom can dismiss it.
		dialog = ViewHelper.getDialog(activity, 0.5f, Gravity.BOTTOM, 0, 0);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.pop_correct);
		// The sheet slides in by 300dp and slides out by that length plus 100px, so it is off
		// screen before it is dismissed. For example, at density 2 it moves in by 600px and out by
		// 700px, each over 400ms.
		moeveLength = ViewHelper.dipToPixels(activity, 300);
		final LinearLayout moveview = (LinearLayout) dialog.findViewById(R.id.moveview);
		LinearLayout view = (LinearLayout) dialog.findViewById(R.id.view);
		// The sheet is the window width less 20dp.
		view.setLayoutParams(new LinearLayout.LayoutParams(winW-ViewHelper.dipToPixels(activity, 20),LinearLayout.LayoutParams.WRAP_CONTENT));
		//从底部向上滑动属性
		ViewHelper.aMoveToTop(moveview, moeveLength, 400);
		dialog.findViewById(R.id.type01).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each option slides the sheet out and posts a correction of type 1, 2 or 3.
				aMoveToBottom(moveview, moeveLength+100, 400);
				doCorrection(1);
			}
		});
		dialog.findViewById(R.id.type02).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				aMoveToBottom(moveview, moeveLength+100, 400);
				doCorrection(2);
			}
		});
		dialog.findViewById(R.id.type03).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				aMoveToBottom(moveview, moeveLength+100, 400);
				doCorrection(3);
			}
		});
		dialog.findViewById(R.id.quit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				aMoveToBottom(moveview, moeveLength+100, 400);
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean state = false;
				// Only the back key is consumed, so it plays the slide-out before dismissing;
				// every other key is passed on.
				if(keyCode==KeyEvent.KEYCODE_BACK){
					aMoveToBottom(moveview, moeveLength+100, 400);
					state = true; 
				}
				return state;
			}
		});
		dialog.show();
	}
	//滑出
	public void aMoveToBottom(final View view, int length,int time){
		// A null view does nothing. setFillAfter keeps the view at its end position until the
		// dialog is dismissed when the animation ends.
		if(view!=null){
			view.clearAnimation();
			TranslateAnimation ta = new TranslateAnimation(0, 0, 0, length);
			ta.setDuration(time);					//时间
			ta.setFillAfter(true);					//保持
			ta.setInterpolator(new AccelerateInterpolator());	//加速
			ta.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}
				public void onAnimationRepeat(Animation animation) {
				}
				public void onAnimationEnd(Animation animation) {
					if(dialog!=null){
						dialog.dismiss();
					}
				}
			});
			view.startAnimation(ta);
		}
	}

	/**
	 * 纠错
	 * @param type
	 */
	private void doCorrection(int type){
		// Only sent once goods data has loaded; the reply's r.i message is shown as a long toast.
		if(data!=null){
			InputData input = new InputData();
			input.set("type", type);
			input.set("item_id", item_id);
			DM.process("quan/correction", input, new InputMdData(),new ITaskListener() {
				public void taskFinished(ResultData result) {
					if(result!=null){
						Toast.makeText(activity, result.getModel("r").getString("i"), Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves through the WebView history first and leaves the activity only when there is
		// no history left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()){
			webview.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	public void refresh(){
		webview.reload();
	}
	/**
	 * 展示主视图
	 */
	protected int showView() {
		// 展示抢优惠券的详细路径
		return R.layout.quantwooneflweb;
	}

	@Override
	protected void onDestroy() {
		//Activity关闭的时候释放资源;
		if(weblayout!=null){
			// The WebView is detached from its parent before it is destroyed, and the fields are
			// nulled so later callbacks find nothing.
			weblayout.removeAllViews();
			weblayout = null;
		}
		if(webview != null)
		{
			webview.removeAllViews();
			webview.destroy();
			webview = null;
		}
		super.onDestroy();
	}
	/**
	 * 配置
	 * @param webview
	 */
	private void match(WebView webview){
		// When match or the current URL is empty, nothing changes and the buttons keep their
		// current visibility.
		if(webview!=null){
			if(!TextUtils.isEmpty(match) && !TextUtils.isEmpty(webview.getUrl())){
				if(webview.getUrl().contains(match)){
					correction.setVisibility(View.VISIBLE);
					share.setVisibility(View.VISIBLE);
				}else{
					correction.setVisibility(View.GONE);
					share.setVisibility(View.GONE);
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backicon:
		case R.id.couponback:
			// Going back in the history also reveals the close button. With no history the
			// activity finishes and returns early, which skips super.onClick.
			if(webview.canGoBack()){
				webview.goBack();
				couponclosed.setVisibility(View.VISIBLE);
			}else{
				activity.finish();
				return;
			}
			break;
		case R.id.couponclosedicon:
		case R.id.couponclosed:
			activity.finish();
			break;
		default:
			break;
		}
		super.onClick(v);
	}
}
