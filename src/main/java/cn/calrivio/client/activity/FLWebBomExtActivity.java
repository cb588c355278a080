/*
 * Shows a product web page in a main WebView with a bottom bar that opens a bottom-sheet dialog
 * holding a second WebView for claiming a coupon. init either hands off to the login flow or
 * builds the main page. doGetData requests goods info, and doCompelt uses the response to load the
 * page through initWeb and open the dialog through showBomPop. The dialog, the coupon list
 * adapter, the JavaScript bridge "invokeAndroids" and both web clients share the fields url,
 * goodsId, quanId, list, bean, dweblayout, popWebView and isOpenPopWebview. Every close path
 * slides the sheet down first, and the dismiss listener then destroys the popup WebView and nulls
 * its references.
 */
package cn.calrivio.client.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.CountdownBean;
import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.data.SharePrefData;
import cn.velvarex.client.utils.MyLog;
import cn.velvarex.client.view.CountdownHelper;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.base.BaseActivity;
import cn.calrivio.client.activity.base.BaseWebActivity;

import java.util.List;

/**
 * 淘宝/天猫商品网页，底部弹框领券
 */
public class FLWebBomExtActivity extends BaseWebActivity {
	/**
	 * Reference to this screen, used inside the anonymous listeners and the inner classes.
	 */
	private FLWebBomExtActivity activity=this;
	/**
	 * Read from the IDTYPE extra, defaulting to 1. The value SURPRISETYPE (3) selects the
	 * multi-coupon path in doGetData, doCompelt and showBomPop.
	 */
	private int openType=0;
	private TextView title_tx;
	private LinearLayout popBack;
	private ViewHolder mHolder;
	private  BaseActivity.ModelAdapter adapter;
	private WebView webview;
	private ProgressBar popprogress;
	private final int SURPRISETYPE=3;
	private String url;
	private WebView popWebView;
	private LinearLayout weblayout,bomlayout,popView;
	private RelativeLayout dweblayout;
	private Dialog dialog;
	private ModelBean bean=new ModelBean();
	private String goodsId;
	private List<ModelBean> list;
	private XListView mListView;
	private String end_time;
	/**
	 * Set in init to 400dp in pixels. The sheet slides in by this distance and slides out by
	 * moeveLength+100, so it ends fully below its start position.
	 */
	private int moeveLength=0;
	private String clipStr;
	/**
	 * True from showBomPop until the dialog is dismissed or closePop runs. It gates loadPopJs and
	 * makes closePop act only once per dialog.
	 */
	private boolean isOpenPopWebview;
	/**
	 * Id of the coupon last tapped in the list. It stays null on the single-coupon path, so
	 * doGetMyQuan receives mode "1" there.
	 */
	private String quanId;
	private boolean onceOpen=false;
	/**
	 * Created during construction on the UI thread, so it binds to the main looper. closePop posts
	 * to it because JavascriptInterface methods are called off the UI thread, and the animation
	 * and toast must run on the main thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			aMoveToBottom(popView, moeveLength+100, 400);
			// Mode "1" sends no picked coupon id. Mode "2" sends the id chosen in the list.
			if(TextUtils.isEmpty(quanId)){
				doGetMyQuan("1", goodsId, quanId);
			}else{
				doGetMyQuan("2", goodsId, quanId);
			}
			Toast.makeText(activity, "领券成功", Toast.LENGTH_LONG).show();
			super.handleMessage(msg);
		}
	};
	
	@SuppressLint("NewApi")
	@Override
	protected void init() {
		String url   =getIntent().getStringExtra(ViewHelper.STRTYPE);
		// When checkUserid says login is needed, the URL goes to the login helper with request
		// code 102 and this screen closes without building any views.
		if(ViewHelper.checkUserid(activity, url)){
			loginHelper.skipUrlCheckLogin(activity, url,102);
			activity.finish();
		}else{
			openType=getIntent().getIntExtra(ViewHelper.IDTYPE, 1);
			goodsId =getIntent().getStringExtra(ViewHelper.STRTYPE);
			// popJs is inherited from the base class. A non-empty global script replaces it before
			// any page loads.
			if(!TextUtils.isEmpty(GlobalData.popBomJs)){
				popJs=GlobalData.popBomJs;
			}
			moeveLength=ViewHelper.dipToPixels(activity, 400);
			title_tx=(TextView) getViewId(R.id.title_tx);
			title_tx.setText("淘宝/天猫");
			weblayout=(LinearLayout) getViewId(R.id.weblayout);
			webview=getWebView();
			webview.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			weblayout.addView(webview);
			// This is a one-shot title: it is cleared after use, so the next screen opened does
			// not inherit it.
			if(!TextUtils.isEmpty(GlobalData.webTitle)){
				title_tx.setText(GlobalData.webTitle);
				GlobalData.webTitle="";
			}
			bomlayout=(LinearLayout) getViewId(R.id.bomlayout);
			bomlayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showBomPop();
				}
			});
			final LinearLayout right_btn = (LinearLayout) getViewId(R.id.right_btn);
			getViewId(R.id.closed).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The close control first steps back through page history and re-shows
					// right_btn. It finishes the screen only when there is no history left.
					if (webview.canGoBack()) {
						webview.goBack();
						right_btn.setVisibility(View.VISIBLE);
					} else {
						activity.finish();
					}
				}
			});
			
			right_btn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					activity.finish();
				}
			});
		}
	}
	
	@SuppressLint("NewApi")
	public WebView getWebView() {
		// Each call returns a new, identically configured WebView. The main page and each popup
		// dialog get their own instance.
		final WebView webview=new WebView(activity);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);
		webview.requestFocus();
		setAcceptThirdPartyCookies(webview);
		WebSettings ws = webview.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setAppCacheEnabled(true);
		// The settings calls are wrapped so that an exception from any setter is only logged, and
		// the WebView is still returned.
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
		return webview;
	}

	@Override
	protected void doGetData(int type) {
		InputData input=new InputData();
		// brand_id is sent only for type 3 and only when it is set. doCompelt clears it after a
		// response.
		if(openType==SURPRISETYPE&&!TextUtils.isEmpty(GlobalData.brand_id)){
			input.set("brand_id", GlobalData.brand_id);
		}
		input.set("type", openType);
		input.set("item_id",goodsId);
		// Posts the request with a listener built from this screen. The response is expected in
		// doCompelt.
		DM.process("quan/getquanhiddengoodsinfo",input,new InputMdData(), ListenerFactory.createListener(this), activity);
	}
	@Override
	public void doCompelt(ResultData result) {
		// A null result leaves the page unloaded and the dialog unopened.
		if(result!=null){
			TextView tipinfo=(TextView) getViewId(R.id.tipinfo);
			TextView tipinfo2=(TextView) getViewId(R.id.tipinfo2);
			// Response shape: r.goods_info supplies url, end_time, coupon_value_num and
			// item_coupon_url, and r.coupon_list supplies the coupons for type 3.
			ModelBean data=result.getModel("r");
			bean=data.getModel("goods_info");
			url=bean.getString("url");
			end_time=bean.getString("end_time");
			if(openType==SURPRISETYPE){
				list=data.getList("coupon_list");
				initWeb();
				tipinfo.setText("先领券后购买");
				// With exactly one coupon, bean is replaced by that coupon, so showBomPop loads
				// its item_coupon_url directly. With zero or two or more coupons, bean stays
				// goods_info.
				if(list.size()==1){
					bean=list.get(0);
					tipinfo.setText("先领券后购买，立减");
					tipinfo2.setText(bean.getString("coupon_value")+"元");
				}
				showBomPop();
			}else{
				initWeb();
				tipinfo.setText("先领券后购买,立减");
				tipinfo2.setText(bean.getString("coupon_value_num")+"元");
				showBomPop();
			}
			// Cleared so that a brand filter does not carry over into later requests.
			GlobalData.brand_id="";
		}
	}
	
	private void initWeb( ) {
		final ProgressBar 	progress=(ProgressBar) getViewId(R.id.progress);
		// The rewritten URL is stored back into url, which checkUrlShowPop later compares against
		// the current page address.
		url=ViewHelper.replaceUserIdUrl(activity, url);
		WebViewClientDemo  webViewClient     =new WebViewClientDemo();
		WebViewChromeClientDemo webViewChromeclient=new WebViewChromeClientDemo(0,progress);
		webview.setWebViewClient(webViewClient);
		webview.setWebChromeClient(webViewChromeclient);
		// The same bridge name is registered on the popup WebView, so page scripts call identical
		// methods in both views.
		webview.addJavascriptInterface(new TbOrderJavaScriptInterface(), "invokeAndroids");
		ViewHelper.baichuanOpenUrl(this,url, webview,webViewClient,webViewChromeclient);
	}
	
	private void showBomPop() {
		// Each call builds a new dialog and a new popup WebView, and overwrites the dialog,
		// dweblayout, popprogress, popWebView and popView fields.
		dialog=ViewHelper.getDialog(activity,0.6f, Gravity.BOTTOM,0,0);
		dialog.setCanceledOnTouchOutside(true);
		isOpenPopWebview=true;
		dialog.setContentView(R.layout.pop_webbomext);
		RelativeLayout toplayout=(RelativeLayout) dialog.findViewById(R.id.toplayout);
		toplayout.setLayoutParams(new LayoutParams(winW, ViewHelper.dipToPixels(activity,50)));
		dweblayout=(RelativeLayout) dialog.findViewById(R.id.dweblayout);
		popprogress=(ProgressBar) dialog.findViewById(R.id.popprogress);
		popWebView=getWebView();
		popWebView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// Inserted at index 0 so it draws beneath the other children of dweblayout.
		dweblayout.addView(popWebView,0);
		popView = (LinearLayout) dialog.findViewById(R.id.view);
		ViewHelper.aMoveToTop(popView, moeveLength, 400);
		//初始化webview
		if(openType==SURPRISETYPE&&list!=null&&list.size()!=1){
			dweblayout.setVisibility(View.GONE);
		}else{
			 WebViewClientDemo  webViewClient     =new WebViewClientDemo(1);
			 WebViewChromeClientDemo webViewChromeclient=new WebViewChromeClientDemo(1,popprogress);
			 popWebView.setWebViewClient(webViewClient);
			 popWebView.setWebChromeClient(webViewChromeclient);
			 popWebView.addJavascriptInterface(new TbOrderJavaScriptInterface(), "invokeAndroids");
			 ViewHelper.baichuanOpenUrl(activity,bean.getString("item_coupon_url"), popWebView,webViewClient,webViewChromeclient);
		}
		
		adapter=new BaseActivity.ModelAdapter();
		mListView  = (XListView) dialog.findViewById(R.id.xlistview);           
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setAdapter(adapter);
		mListView.setDivider(null);
		
		TextView day  = (TextView) dialog.findViewById(R.id.day);
		TextView hour = (TextView) dialog.findViewById(R.id.hour);
		TextView minute = (TextView) dialog.findViewById(R.id.minute);
		TextView second = (TextView) dialog.findViewById(R.id.second);
		TextView daystr = (TextView) dialog.findViewById(R.id.daystr);
		//设置倒计时
		if(!TextUtils.isEmpty(end_time)){
			CountdownBean cb=new CountdownBean();
			cb.setTime(Integer.valueOf(end_time));
			cb.setTv(day, hour,minute,second);
			cb.setPopTvView(daystr);
			CountdownHelper.instance().setCountdownNum(cb);
		}
		
		// The back control slides the web layer out to the left to reveal the coupon list again.
		popBack=(LinearLayout) dialog.findViewById(R.id.back); 	
		popBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moveToRight();
				popBack.setVisibility(View.GONE);
			}
		});

		dialog.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				aMoveToBottom(popView, moeveLength+100, 400);
			}
		});
		
		LinearLayout view = (LinearLayout) dialog.findViewById(R.id.view);
		View closeview = dialog.findViewById(R.id.closeview);
		 //百川打开
		 if(GlobalData.getBaichuan_flag(activity)){
			 closeview.setLayoutParams(new LinearLayout.LayoutParams(winW,winH-ViewHelper.dipToPixels(activity,400)));
			 closeview.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						aMoveToBottom(popView, moeveLength+100, 400);
					}
			   });
		    }else{
			 view.setLayoutParams(new LinearLayout.LayoutParams(winW, ViewHelper.dipToPixels(activity,370)));
			 closeview.setVisibility(View.GONE);
		    }
		
		// The back key animates the sheet out instead of dismissing it at once. Only the back key
		// is reported as handled, and all other keys pass through.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean handled=false;	
				if (keyCode == KeyEvent.KEYCODE_BACK){
					handled=true;	
					aMoveToBottom(popView, moeveLength+100, 400);
				}
				return handled;
			}
		});

		// Releases the popup WebView and nulls dweblayout, so showPopWebLoading, moveToLeft and
		// moveToRight do nothing after the dialog closes.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						isOpenPopWebview=false;
						if(dweblayout!=null){
							dweblayout.removeAllViews();
							dweblayout=null;
						}
						if(popWebView!=null){
							popWebView.stopLoading();
							popWebView.clearHistory();
							popWebView.removeAllViews();
							popWebView.destroy();
							popWebView = null;
						}
					}
		 });
	
		dialog.show();
   }

	@Override
	protected int getFunCount() {
		// Rows appear only for two or more coupons, matching the case in which showBomPop hides
		// the web layer.
		return list!=null&&list.size()>=2?list.size():0;
	}

	@Override
	protected View drawItemView(int position, View view, ViewGroup parent) {
		// Recycles rows through ViewHolder tags. mHolder is a field that is overwritten for each
		// row drawn.
		if (view == null) {
			mHolder = new ViewHolder();
			view = inflater.inflate(R.layout.pop_webbomext_item, parent, false);
			mHolder.leftcion=view.findViewById(R.id.leftcion);
			mHolder.tag=view.findViewById(R.id.tag);
			mHolder.info=(TextView) view.findViewById(R.id.info);
			mHolder.bomhigh=view.findViewById(R.id.bomhigh);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		// Only the last row shows bomhigh.
		if(position==list.size()-1){
			mHolder.bomhigh.setVisibility(View.VISIBLE);
		}else{
			mHolder.bomhigh.setVisibility(View.GONE);
		}
		final ModelBean bean=list.get(position);
		// A match_status of "0" hides the tag, and any other value shows it. The same test picks
		// the tracking tag YQ47 or YQ46 on click.
		if(bean.getString("match_status").equals("0")){
			mHolder.tag.setVisibility(View.GONE);
		}else{
			mHolder.tag.setVisibility(View.VISIBLE);
		}
		
		// A coupon type of "0" uses quanlefticon, and any other value uses quanleft2icon.
		if(bean.getString("type").equals("0")){
			mHolder.leftcion.setBackgroundResource(R.drawable.quanlefticon);	
		}else{
			mHolder.leftcion.setBackgroundResource(R.drawable.quanleft2icon);
		}
		//优惠券描述
		mHolder.info.setText(bean.getString("coupon_value_show"));
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bean.getString("match_status").equals("0")){
					ViewHelper.onTagClick("YQ47");
				}else{
					ViewHelper.onTagClick("YQ46");
				}
				showPopWebLoading(bean);
			}
		});
		return view;
	}

	/**
	 * Does nothing once the dialog is dismissed, because dweblayout is then null. quanId is
	 * updated only while popWebView exists.
	 */
	private void showPopWebLoading(final ModelBean bean) {
		if(dweblayout!=null){
			dweblayout.setVisibility(View.VISIBLE);
			popBack.setVisibility(View.VISIBLE);
			//加载webview
			if(popWebView!=null){
				quanId=bean.getString("coupon_id");
				WebViewClientDemo  webViewClient     =new WebViewClientDemo(1);
				WebViewChromeClientDemo webViewChromeclient=new WebViewChromeClientDemo(1,popprogress);
				popWebView.setWebViewClient(webViewClient);
				popWebView.setWebChromeClient(webViewChromeclient);
				popWebView.addJavascriptInterface(new TbOrderJavaScriptInterface(), "invokeAndroids");
				ViewHelper.baichuanOpenUrl(activity,bean.getString("item_coupon_url"), popWebView,webViewClient,webViewChromeclient);
			}
			// The slide-in animation is attached even when no new page was loaded.
			moveToLeft();
		}
	}
	
	/**
	 * 弹框网页层从左侧滑入
	 */
	public void moveToLeft() {
		if(dweblayout!=null){
			dweblayout.clearAnimation();
			// Starts one full screen width to the left and ends in place. setFillAfter keeps the
			// end position.
			TranslateAnimation ta = new TranslateAnimation(-winW, 0, 0,0);
			ta.setDuration(500);
			ta.setFillAfter(true);
			ta.setInterpolator(new AccelerateInterpolator());
			dweblayout.setAnimation(ta);
		}
	
	}

	/**
	 * 弹框网页层向左滑出后隐藏
	 */
	public void moveToRight() {
		if(dweblayout!=null){
			dweblayout.clearAnimation();
			// No fill-after is set. Instead, the layer is hidden when the animation ends, so it
			// does not reappear at its start position.
			TranslateAnimation ta = new TranslateAnimation(0, -winW, 0, 0);
			ta.setDuration(500);
			ta.setInterpolator(new AccelerateInterpolator());
			ta.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					if(dweblayout!=null){
						dweblayout.setVisibility(View.GONE);
					}
				}
			});
			dweblayout.setAnimation(ta);
		}
	}
	
	/**
	 * The dialog is dismissed only when this animation ends, which in turn runs the dismiss
	 * listener that tears down the popup WebView.
	 */
	public void aMoveToBottom(View view,int length,int time) {
	 if(view!=null){
		view.clearAnimation();
		// Translates the view downward by length pixels. setFillAfter keeps it there until the
		// dialog is dismissed.
		TranslateAnimation ta = new TranslateAnimation(0, 0, 0, length);
		ta.setDuration(time);
		ta.setFillAfter(true);
		ta.setInterpolator(new AccelerateInterpolator());
		ta.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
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
	 * 在弹框网页中执行popJs
	 */
	public void loadPopJs() {
		// Runs only while the dialog is open. popJs is wrapped in an immediately invoked function.
		// It is called on every touch release and on every popup page event.
		if(isOpenPopWebview&&popWebView!=null){
			popWebView.loadUrl("javascript:(function() { "+popJs+"})()");
		}
	}
	/**
	 * 手指抬起时在弹框网页中执行js
	 */
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev){
	  // Fires on every finger release anywhere on the screen, before normal dispatch. The dispatch
	  // result is returned unchanged.
	  switch (ev.getAction()){    
	         case MotionEvent.ACTION_UP:
			 loadPopJs();
			 break;
	    }
	    return super.dispatchTouchEvent(ev);
    }
	
	class ViewHolder {
		View leftcion,tag,bomhigh;
		TextView info;
	}
	
	/**
	 * 如果是原来的地址或包含原来的id就显示底部领券按钮,否则不显示
	 * @param view
	 * @param loadUrl
	 */
	public void checkUrlShowPop(WebView view,String loadUrl){
		// The decision uses view.getUrl(), not the loadUrl argument, and it is skipped when the
		// view has no URL yet.
		if(view!=null&&!TextUtils.isEmpty(view.getUrl())){
			String currentUrl = view.getUrl();
			// Example: if goodsId is "123", any address containing "123" counts as the product
			// page, unless it also contains "order", "cart" or "login".
			if(currentUrl.equals(url)||currentUrl.contains(goodsId)){//包含原来的id
				if(currentUrl.contains("order")||currentUrl.contains("cart")||currentUrl.contains("login")){
					bomlayout.setVisibility(View.GONE);
				}else{
					bomlayout.setVisibility(View.VISIBLE);
				}
			}else{
				bomlayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 常用js事件
	 */
	@SuppressLint("NewApi")
	public class TbOrderJavaScriptInterface {
		/**
		 * 获取优惠券
		 */
		@JavascriptInterface
		public void doGetQuan() {
			// Uses the same mode selection as the handler, but without closing the sheet or
			// showing a toast.
			if(TextUtils.isEmpty(quanId)){
				doGetMyQuan("1", goodsId, quanId);
			}else{
				doGetMyQuan("2", goodsId, quanId);
			}
		}
		
		/**
		 * 关闭弹框
		 */
		@JavascriptInterface
		public void closePop() {
			// The flag is cleared before the handler hop, so a repeated call from the page is
			// ignored.
			if(isOpenPopWebview){
				isOpenPopWebview=false;
				handler.sendEmptyMessage(0);
			}
		}
		 
		/**
		 * 领券过期处理
		 */
		@JavascriptInterface
		public void doExpriedCouponJs() {
			doExpriedCoupon(goodsId);
		}
		 
        /**
         * 返回剪切板的值
         * @return
         */
        @JavascriptInterface
        public String getClipboard() {
    	   // May return null when no clipboard text has been stored in clipStr.
    	   return clipStr;
        }
        
        /**
         * 收到js的确定通知
         */
        @JavascriptInterface
        public void sendOkToAndroid() {
        	// Saved under the key "clipboardstr" only when non-empty.
        	if(!TextUtils.isEmpty(clipStr)){
        		SharePrefData.saveStrToPref(activity,"clipboardstr",clipStr);
        	}
        }
		
		/**
		 * @param type 分类
		 * @param idOrUrl 分类id或跳转地址
		 * return String
		 */
		  @JavascriptInterface
		  public String skipOnClick(String type,String idOrUrl,String title) {
			  // An empty type returns "". A non-numeric type makes Integer.valueOf throw. The
			  // context cast holds because getWebView creates the view with this activity.
			  return TextUtils.isEmpty(type)?"":ViewHelper.skipClick((Activity)webview.getContext(), Integer.valueOf(type),idOrUrl,title);
		  }
		  
		  @JavascriptInterface
		  public String skipOnClick(String type,String idOrUrl) {
			  return TextUtils.isEmpty(type)?"":ViewHelper.skipClick((Activity)webview.getContext(), Integer.valueOf(type),idOrUrl);
		  }
		  
		  @JavascriptInterface
		  public String skipOnClick(String type) {
			  return TextUtils.isEmpty(type)?"":ViewHelper.skipClick((Activity)webview.getContext(), Integer.valueOf(type));
		  }
	 }
	
	
	/**
	 * type 0 handles the main page, and type 1 handles the popup WebView.
	 */
	private class WebViewClientDemo extends WebViewClient {
		int type=0;
		public WebViewClientDemo() {}
		public WebViewClientDemo (int type) {
			this.type=type;
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			//可做url拦截
			MyLog.print("shouldOverrideUrlLoading===", url);
			// The same script injection is repeated in shouldOverrideUrlLoading, onPageStarted and
			// onPageFinished, so the scripts are reapplied at each stage of navigation.
			if(type==0){//主webview
				checkUrlShowPop(view, url);
			}else{//弹框的webveiw-加载js
				loadGetQuanJs(view);
				loadPopJs();
				loadHideProductsJs(view);
			}
			checkCoponExpiredJs(view);//统一添加js代码处理
			// When checkSkipUrl accepts the URL, returning true stops the WebView from loading it
			// itself.
			return checkSkipUrl(url)?true:super.shouldOverrideUrlLoading(view, url);
		}
		
		@Override
		public void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError error) {
			//证书错误时取消加载
			super.onReceivedSslError(webview, handler, error);
		}

		@Override
		public void onLoadResource(final WebView view, final String url) {
			super.onLoadResource(view, url);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			MyLog.print("onPageFinished===", url);
			if(type==0){//主webview
				checkUrlShowPop(view, url);
			}else{//弹框的webveiw-加载js
				loadGetQuanJs(view);
				loadPopJs();
				loadHideProductsJs(view);
			}
			checkCoponExpiredJs(view);//统一添加js代码处理
			super.onPageFinished(view, url);
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			MyLog.print("onPageStarted===", url);
			if(type==0){//主webview
				checkUrlShowPop(view, url);
			}else{//弹框的webveiw-加载js
				loadGetQuanJs(view);
				loadPopJs();
				loadHideProductsJs(view);
			}
			// Unlike the other two callbacks, this one does not run checkCoponExpiredJs.
			super.onPageStarted(view, url, favicon);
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
	
	private class WebViewChromeClientDemo extends WebChromeClient {
		ProgressBar progress;
		private int type=0;
		public WebViewChromeClientDemo(int type,ProgressBar progress) {
			this.type=type;
			this.progress=progress;
		}
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if(progress!=null){	
			   progress.setProgress(newProgress);
			   // Progress above 97 counts as finished and hides the bar. For the popup view, the
			   // hide-products script also runs again at that point.
			   if(newProgress>97){
				  progress.setVisibility(View.GONE);
				  if(type!=0){	  
					  loadHideProductsJs(view);
				  }
			    }else{
			      progress.setVisibility(View.VISIBLE);
			    }
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {

		}

		@Override
		public boolean onJsAlert(WebView view, String url,
				String message, final JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
		
		@Override
		public boolean onJsPrompt(WebView view, String url, String message,String defaultValue, final JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
		
		@Override
		public boolean onJsConfirm(WebView view, String url,
				String message, final JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}
	}
	
	 /**
	  * Reloads the popup page whenever this screen is restarted, while the dialog's WebView still
	  * exists.
	  */
	 @SuppressLint("NewApi")
	 @Override protected void onRestart() {
		if(popWebView!=null){
			popWebView.reload();
		}
		super.onRestart();
	   }
	 
	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first walks back through the main page history. It reaches the default
		// handling only when that history is empty.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&&webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected int showView() {
		return R.layout.flwebbomext;
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		// Each container is emptied before its WebView is destroyed, and every reference is nulled
		// afterward.
		if(weblayout!=null){
			weblayout.removeAllViews();
			weblayout=null;
		}
		if(webview!=null){
			webview.removeAllViews();
			webview.destroy();
			webview=null;
		}
		if(dweblayout!=null){
			dweblayout.removeAllViews();
			dweblayout=null;
		}
		if(popWebView!=null){
			popWebView.removeAllViews();
			popWebView.destroy();
			popWebView=null;
		}
		super.onDestroy();
	}
}
