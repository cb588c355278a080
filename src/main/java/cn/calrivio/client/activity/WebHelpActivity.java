/*
 * Hosts a WebView that fills the weblayout container, sets the screen title from intent extras,
 * and loads a URL taken from the intent or, failing that, from the "order_url" entry of urlBean. A
 * WebViewClient subclass checks each navigation and resource URL: any URL that contains
 * "error_url_android" is redirected to "correct_url", and finished pages may receive an injected
 * status-reading script and a delayed reload of a login URL. Page scripts reach the activity
 * through a bridge registered as "invokeAndroid", which can report an order status, start a
 * picture upload, read the upload count and picture URL, or navigate elsewhere. Picture results
 * come back through onActivityResult, are downsampled by setBitmapOption, encoded to Base64 JPEG
 * and sent by doUpLoadPic. onDestroy drops pending handler messages, clears the shared trade_id
 * and destroys the WebView.
 */
package cn.calrivio.client.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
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
import cn.velvarex.client.biz.LocalFileStore;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.utils.ImageUtil;
import cn.velvarex.client.utils.MyLog;
import cn.velvarex.client.utils.PathFileUtil;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.XigouWebView;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseWebActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 帮助中心向导界面
 * 
 */
public class WebHelpActivity extends BaseWebActivity{
	/**
	 * Alias for the activity, needed inside anonymous and inner classes where this would refer to
	 * the inner instance.
	 */
	private WebHelpActivity self=this;
	private WebView webview;
	private WebViewClientDemo webViewClient;
	private WebViewChromeClientDemo webViewChromeclient;
	private View redicon;
	/**
	 * Pending file-chooser callback; set by openFileChooser or setUploadMessage, then answered and
	 * reset to null in onActivityResult for request code 1.
	 */
	ValueCallback<Uri> mUploadMessage;
	/**
	 * Starts as a fresh bean and is replaced by GlobalData.urlBean only for type 5, so for every
	 * other type the URL lookups read this fresh bean.
	 */
	private ModelBean urlBean=new ModelBean();
	private int type;
	private ProgressBar progress;
	/**
	 * Set true when checkOrderTbUrl schedules the delayed reload or when the page calls
	 * sendToAndroid, so the reload is scheduled at most once per activity.
	 */
	private boolean once=false;
	/**
	 * Created while the activity is constructed, so messages are handled on that thread's looper.
	 * The delayed message loads "taobao_order_login_url" only if no other page has finished since
	 * the start.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// newUrl changes only when onPageFinished sees a URL other than loadUrl, so equality
			// means the first page is still the last one finished.
			if(newUrl.equals(loadUrl)){
				webview.loadUrl(urlBean.getString("taobao_order_login_url"));
			}
			super.handleMessage(msg);
		};
	};
	private LinearLayout right_closebtn;
	@Override
	protected void doGetData(int type) {
	}
	@Override
	public void doCompelt(ResultData rData) {
	}
	@Override
	protected void init() {
		String titleStr=getIntent().getStringExtra(ViewHelper.STRTITLETYPE);
		if(!TextUtils.isEmpty(titleStr)){
			setBaseTitle(titleStr);
			// This title alone adds a right-hand text button that opens the user's appeal list in
			// a new instance of this activity and hides the red dot.
			if(titleStr.equals("订单申述")){
				 redicon=getViewId(R.id.redicon);
				 TextView title_right_tx=getViewId(R.id.title_right_tx);
				 title_right_tx.setText("我的申诉");
				 title_right_tx.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ViewHelper.startsActivity(self, GlobalData.userData.getString("my_lost_url"), "我的申诉", WebHelpActivity.class);
						redicon.setVisibility(View.GONE);
					}
				});
				 // The red dot appears only when userData holds exactly "1" for "my_lost_red".
				 if(GlobalData.userData.getString("my_lost_red").equals("1")){
					 redicon.setVisibility(View.VISIBLE);
				 }
			}
		}
		// Defaults to 0, which keeps the title from the extra. Only types 2 to 7 replace the
		// title, and type 5 also switches urlBean to the global bean and prepares the injected
		// script.
		type=getIntent().getIntExtra(ViewHelper.IDTYPE, 0);
		switch (type) {
		case 2:
			setBaseTitle("转盘规则");
			break;
		case 3:
			setBaseTitle("抽奖规则");
			break;
		case 4:
			setBaseTitle("兑换规则");
			break;
		case 5:
			setBaseTitle("我的淘宝");
			urlBean=GlobalData.urlBean;
			// On window load the script reads the innerHTML of the first "h" element inside the
			// first "state-cont" element and passes it to sendToAndroid, but only if the bridge
			// object exists.
			js="window.onload=function(){ var strId='null'; strId=document.getElementsByClassName('state-cont').item(0).getElementsByClassName('h').item(0).innerHTML;"+
			" if (window.invokeAndroid) {"+ 
			    " window.invokeAndroid.sendToAndroid(strId);"+
			" }" +
			"}";
			break;
		case 6:
			setBaseTitle("活动规则");
			break;
		case 7:
			setBaseTitle("在线客服");
			break;
		}
		// The WebView is built in code and added to the layout before initWeb runs, because
		// initWeb configures this exact instance.
		weblayout=(LinearLayout) getViewId(R.id.weblayout);
		webview=new XigouWebView(self);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		webview.setLayoutParams(params);
		weblayout.addView(webview);
		initWeb();
		// Finishes the activity directly, skipping any WebView history.
		right_closebtn=getViewId(R.id.right_closebtn);
		right_closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				self.finish();
			}
		});
	}
	@Override
	protected int showView() {
		return R.layout.flweb;
	}
	private String loadUrl,newUrl;
	@SuppressWarnings("deprecation")
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initWeb(){
		// The intent URL wins; "order_url" from urlBean is the fallback. If both are empty, no
		// client, progress bar or page is set up.
		loadUrl=getIntent().getStringExtra(ViewHelper.STRTYPE);
		 if(TextUtils.isEmpty(loadUrl)){
			 loadUrl=urlBean.getString("order_url");
		 }
		if(!TextUtils.isEmpty(loadUrl)){
			loadUrl=ViewHelper.replaceUserIdUrl(this,loadUrl);
			// newUrl starts equal to loadUrl, which the handler's equality check depends on.
			newUrl=loadUrl;
			 progress = getViewId(R.id.progress);
			 webview.requestFocus();
			 webview.setVerticalScrollbarOverlay(true);
			 setAcceptThirdPartyCookies(webview);
		        WebSettings ws = webview.getSettings();
		       ws.setAppCacheEnabled(true);
		       ws.setJavaScriptEnabled(true);
		       ws.setSupportZoom(true);
		       ws.setAllowFileAccess(true);
		       ws.setJavaScriptCanOpenWindowsAutomatically(true);
		       ws.setLoadsImagesAutomatically(true);
		      
		       // Failures in this group are only printed, so the bridge and clients below are
		       // still installed.
		       try {
		       	ws.setDomStorageEnabled(true);
		    	   ws.setRenderPriority(android.webkit.WebSettings.RenderPriority.HIGH);
		    	   ws.setUseWideViewPort(true)  ;
		    		ws.setLoadWithOverviewMode(true);
		        } catch (Exception e) {
		       	e.printStackTrace();
		        }
		       // The bridge name must match window.invokeAndroid used by the injected script and
		       // by page code.
		       webview.addJavascriptInterface(new TbOrderJavaScriptInterface(), "invokeAndroid");
		       webViewClient=new WebViewClientDemo();
		       webViewChromeclient=new WebViewChromeClientDemo(this);
		       webview.setWebViewClient(webViewClient);
		        webview.setWebChromeClient(webViewChromeclient);
		        webview.requestFocus();
		       // When the global flag is on, loading is handed to ViewHelper.baichuanOpenUrl
		       // together with both clients, and the plain loadUrl below is skipped.
		       if(GlobalData.getBaichuan_flag(self)){ //阿里百川授权登录
		    	   ViewHelper.baichuanOpenUrl(this, loadUrl, webview, webViewClient, webViewChromeclient);
		    	   return;
		       }
		       webview.loadUrl(loadUrl);
		}
	}
	/**
	 * Injects the script only while the global trade_id is non-empty. It is called from both
	 * onPageStarted and onPageFinished, so it can run twice for one page.
	 */
	private void loadOrderTip(WebView view, String url){
		if(!TextUtils.isEmpty(GlobalData.urlBean.getString("trade_id"))){
			 view.loadUrl("javascript:(function() { "+js+"})()");
		}		
	}
	public void setUploadMessage(ValueCallback<Uri> message) {
		this.mUploadMessage = message;
	}
	/**
	 * Example: loadUrl is "A" and trade_id is "123". When "A" first finishes, once becomes true
	 * and a message is posted for 500 ms later. If page "B" finishes in that window, newUrl
	 * becomes "B" and the handler does not load the login URL.
	 */
	public void checkOrderTbUrl(final WebView webView,final String url){
		if(url.equals(loadUrl)&&!once&&!TextUtils.isEmpty(GlobalData.urlBean.getString("trade_id"))){
			once=true;
			handler.sendEmptyMessageDelayed(0, 500);
		}
	}
	/**
	 * Reads the activity's urlBean, not the global one. The empty check matters because
	 * contains("") is true for every URL, so without it every navigation would be redirected. Note
	 * that the redirect loads into the field webview, not the webView parameter.
	 */
	public void checkTaobaoUrl(final WebView webView,final String newUrl){
		if(TextUtils.isEmpty(urlBean.getString("error_url_android")))return;
		if(newUrl.contains(urlBean.getString("error_url_android"))){
			webview.loadUrl(urlBean.getString("correct_url"));
		}
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps back through WebView history and only leaves the screen when there is
        // none.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
        	webview.goBack();
        	result = true;
        } else {
              result = super.onKeyDown(keyCode, event);
        }
        return result;
	}
	@Override
	protected void onDestroy() {
		// Messages are removed first so that a delayed loadUrl cannot reach the WebView after it
		// is destroyed. Clearing trade_id keeps the next instance from injecting the script or
		// scheduling the reload.
		handler.removeCallbacksAndMessages(null);
		GlobalData.urlBean.setString("trade_id", "");
		   if(weblayout!=null){
	        	// The WebView is detached from its parent before destroy is called on it.
	        	weblayout.removeAllViews();
	        	weblayout=null;
	        }
	        if(webview!=null){
	      		webview.removeAllViews();
	      		webview.destroy();
	      		webview=null;
	      	}
		super.onDestroy();
	}
	private class WebViewClientDemo extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			// When the inherited checkSkipUrl returns true, the WebView does not load the URL
			// itself. Either way the redirect check has already run.
			checkTaobaoUrl(webView, url);
			return checkSkipUrl(url)?true:super.shouldOverrideUrlLoading(webView, url);
        }
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels that load.
			handler.cancel(); 
		};
		@Override
		public void onLoadResource(WebView view, String url) {
			checkTaobaoUrl(view, url);
			super.onLoadResource(view, url);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			// newUrl keeps the last finished URL that differs from loadUrl and is never set back
			// to loadUrl.
			if(!url.equals(loadUrl)){
				newUrl=url;
			}
			// The order is redirect check, one-time reload scheduling, then script injection.
			checkTaobaoUrl(view, url);
			checkOrderTbUrl(view, url);
			loadOrderTip(view, url);
			super.onPageFinished(view, url);
		}
		 @Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			 Log.d("onPageStarted===", url);
			checkTaobaoUrl(view, url);
			loadOrderTip(view, url);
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
	 private class WebViewChromeClientDemo extends WebChromeClient {
			public WebHelpActivity mainActivity=null;
			public WebViewChromeClientDemo(WebHelpActivity activity) {
				mainActivity=activity;
			}
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				  // The bar is hidden at 100 and shown for any lower value, so it reappears for
				  // every new load.
				  progress.setProgress(newProgress);
				  if (newProgress == 100) {
					  progress.setVisibility(View.GONE);
	                    }  else {
	                    	progress.setVisibility(View.VISIBLE);;
	                    }
			}
			/**
			 * Each overload starts a chooser with request code 1, which onActivityResult matches.
			 * The one- and three-argument versions ask for images; the two-argument version
			 * accepts any type.
			 */
			@JavascriptInterface
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1);
			}
			@JavascriptInterface
			public void openFileChooser(ValueCallback<Uri> uploadMsg,String acceptType) {
				// This overload ignores the call while an earlier callback is still waiting.
				if(mUploadMessage==null){
					mUploadMessage = uploadMsg;
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("*/*");
					startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1);
				}
			}
			@Override
			@JavascriptInterface
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				self.startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1);
			}
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
			if(requestCode==1)
				{
					// Also reached with null intent or a cancelled result, in which case the page
					// receives null; resetting the field lets a new chooser open.
					if (null == mUploadMessage){
						return;
					}
			    Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			    mUploadMessage.onReceiveValue(result);
			    mUploadMessage = null;
				}
			// Runs only after page code has called upLoadPicSendOrderIdToAndroid, which sets
			// isUpPic.
			if (RESULT_OK == resultCode&&isUpPic) {//照片
				try {
					Uri uri=null;
					switch (requestCode) {
					// The gallery URI comes from the intent, or from LocalFileStore's temporary
					// avatar when the intent is null. It is decoded at about 85% of window width:
					// for a 1080-pixel window that is 918.
					case ViewHelper.GALLERY:
						if(intent!=null){
							uri = intent.getData();
						}else{
							uri = LocalFileStore.getAvaterTemp();
						}
						if (uri != null) {
							ContentResolver cr = this.getContentResolver();
							BitmapFactory.Options options = setBitmapOption(cr, uri,
									(int)(GlobalData.getWinW(self)*0.85f));
							InputStream in = cr.openInputStream(uri);
							Bitmap	bmp;
							try {
								bmp = BitmapFactory.decodeStream(in, null, options);
							} finally {
								PathFileUtil.closeQuietly(in);
							}
								bmp=ImageUtil.resizeImageBitmap(bmp, (int)(GlobalData.getWinW(self)*0.85f));
							doUpLoadPic(bmp);
						} else {
							Bitmap photo  = null;
							Uri photoUri = intent.getData();
							if (photoUri != null) { 
									photo = BitmapFactory.decodeFile(photoUri.getPath());
							}
							if (photo == null) {//获取缩略图
								Bundle extra = intent.getExtras();
								if (extra != null) {
									photo = (Bitmap) extra.get("data");
									ByteArrayOutputStream stream = new ByteArrayOutputStream();
									if (photo != null)
										photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
								}
							}
							doUpLoadPic(photo);
						}
						break;
					// The camera result tries the data URI's file path, then the "data" thumbnail
					// extra.
					case ViewHelper.CAMERA:
						Bitmap photo  = null;
						Uri photoUri = intent.getData();
						if (photoUri != null) { 
								photo = BitmapFactory.decodeFile(photoUri.getPath());
						}
						if (photo == null) {//获取缩略图
							Bundle extra = intent.getExtras();
							if (extra != null) {
								photo = (Bitmap) extra.get("data");
								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
							}
						}
						doUpLoadPic(photo);
						break;
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		 /**
		  * Two passes: the first decode reads only the bounds, then a sample size is computed for
		  * the real decode. For a 4000x3000 image and width 918, height is (int)(3000/4000f*918) =
		  * 688 and the sample size is (4 + 4) / 2 = 4.
		  */
		 private  static BitmapFactory.Options setBitmapOption(ContentResolver cr, Uri uri, int  width) throws FileNotFoundException {
			 BitmapFactory.Options opt=new BitmapFactory.Options();
			 opt.inJustDecodeBounds = true;
			 InputStream in = cr.openInputStream(uri);
			 try {
				 BitmapFactory.decodeStream(in, null, opt);
			 } finally {
				 PathFileUtil.closeQuietly(in);
			 }
		     int outWidth = opt.outWidth;
		     int  outHeight= opt.outHeight;
		     float w=opt.outWidth;
		     int height=(int)(opt.outHeight/w*width);
		     opt.inDither = false; /*不进行图片抖动处理*/
		     // RGB_565 uses two bytes per pixel instead of four.
		     opt.inPreferredConfig = Bitmap.Config.RGB_565; 
		     opt.inSampleSize = 1;
		     // Zero bounds from a failed decode keep the sample size at 1 and avoid division by
		     // zero. An image narrower than the target gives 0, which BitmapFactory treats as 1.
		     if (outWidth != 0 && outHeight != 0 && width != 0&& height != 0) {
		     	 int sampleSize=(outWidth/width+outHeight/height)/2;
		    	 opt.inSampleSize = sampleSize;}     
			 opt.inJustDecodeBounds = false;
			 return opt;
		 }
		 private String baseStr;
		 private int haveUpLoadPicNum;
		 /**
		  * Null bitmaps are ignored. Each upload sends the page-supplied orderId and num set to
		  * the count plus 1. Only a response whose "r" model has "s" equal to 200 increments the
		  * count, tells the page to show the picture, stores "picurl" and recycles the bitmap.
		  */
		 private void doUpLoadPic(final Bitmap bm){
			 if(bm!=null){
					baseStr=getBase64FromBitmap(bm);
					  InputData input=new InputData();
						input.set("type", 2);
						input.set("trade_id", orderId);
						input.set("num", (haveUpLoadPicNum+1));
						input.set("pic", baseStr);
						DM.process("game/uploadpic", input,new InputMdData(), false, new ITaskListener() {
							  @Override
							public void taskFinished(ResultData result) {
								  if(result!=null&&result.getModel("r")!=null){
									  ModelBean rs=result.getModel("r");
									  if(rs.getInt("s")==200){
										  haveUpLoadPicNum++;
											 picStrToWebView();
											 picUrl=rs.getString("picurl");
											 bm.recycle();
									  }
								  }
							}
						}, self);
				}
		 }
		 /**
		  * Compresses at JPEG quality 60. Base64.DEFAULT inserts line breaks in the output.
		  */
		 private String getBase64FromBitmap(Bitmap bm) {
			 	 ByteArrayOutputStream stream = new ByteArrayOutputStream();
			        bm.compress(Bitmap.CompressFormat.JPEG, 60, stream);
			        byte[] byteArray = stream.toByteArray();
			    return Base64.encodeToString(byteArray, Base64.DEFAULT);
		 }
		 /**
		  * Requires the loaded page to define a global showPic function.
		  */
		 private void picStrToWebView() {
			 webview.loadUrl("javascript:(function() { showPic(); })()");
		 }
		@SuppressLint("SetJavaScriptEnabled")
		public class TbOrderJavaScriptInterface{//网页交互
			@JavascriptInterface
		    public void sendToAndroid(String idStr) {
		        MyLog.print("sendToAndroid====",idStr); 
		        once=true;
		        if(TextUtils.isEmpty(idStr))return;
		        InputData input = new InputData();
				input.set("trade_id", GlobalData.urlBean.getString("trade_id"));
				input.set("statusstr", Uri.encode(idStr));
				DM.process("taobao/updateorder", input,new InputMdData(), new ITaskListener() {
					@Override
					public void taskFinished(ResultData result) {
					}
				});
		    }
			@JavascriptInterface
			public void back() {// 返回
				self.finish();
			}
			@JavascriptInterface
			public void goCustomerSupportCenter() {// 联系客服
				ViewHelper.startsActivity(self, CustomerSupportCenterActivity.class);
			}
		    @JavascriptInterface
			public void upLoadPicSendOrderIdToAndroid(String orderStr) {
				isUpPic=true;
				orderId=orderStr;
				ViewHelper.showSetAvaterPop(self, 1); 
			}
		    @JavascriptInterface
			public int getUpLoadPicNum() {// 返回
				 return haveUpLoadPicNum;
			}
		    @JavascriptInterface
			public String getPicUrlStr() {// 返回
				 return picUrl;
			}
		    @JavascriptInterface
			public void openOrderAppeal() {
		    	 ViewHelper.startsActivity(self, GlobalData.userData.getString("my_lost_url"), "我的申诉", WebHelpActivity.class);
				 self.finish();
			 }
		    @JavascriptInterface
			public void reSetUpLoadPicNum() {
			    	haveUpLoadPicNum=0;
			}
			@JavascriptInterface
			public void skipOnClick(String type,String url,String titleName){
				  if(!TextUtils.isEmpty(type))
				  ViewHelper.skipClick(self, Integer.valueOf(type), url,titleName);
			}
			@JavascriptInterface
			public void skipOnClick(String type,String url){
				  if(!TextUtils.isEmpty(type))
				  ViewHelper.skipClick(self, Integer.valueOf(type), url);
			}
			@JavascriptInterface
			public void skipOnClick(String type){
				  if(!TextUtils.isEmpty(type))
				  ViewHelper.skipClick(self, Integer.valueOf(type));
			}
		}
		/**
		 * Written by the bridge and read by onActivityResult and doUpLoadPic.
		 */
		private boolean isUpPic=false;
		private String picUrl="";
		private String orderId;
		@Override
		public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closed:
		case R.id.back_icon:
			if(webview.canGoBack()){
				webview.goBack();
				right_closebtn.setVisibility(View.VISIBLE);
			}else{
				WebHelpActivity.this.finish();
			}
			break;
		default:
			super.onClick(v);
		break;
		}
		}
}
