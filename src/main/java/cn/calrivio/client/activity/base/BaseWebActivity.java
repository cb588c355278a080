/*
 * Base for web-view screens that sends non-web links out of the WebView and injects JavaScript
 * snippets into loaded pages. Each snippet runs wrapped in a function inside a javascript: URL,
 * and most of them call back into a bridge object that the page sees as window.invokeAndroids. Two
 * helpers report coupon actions to the server through DM.process, and their listeners ignore the
 * result.
 */
package cn.calrivio.client.activity.base;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.data.GlobalData;

import java.net.URISyntaxException;
import java.util.List;

public class BaseWebActivity extends BaseActivity {
	protected final int TIP_DIALOG = 1;
	protected final int RELOAD_TBCARTJS = 2;
	protected WebView webview;
	protected String js;
	protected String goodIdParam = "";
	protected LinearLayout weblayout;

	/**
	 * Polls the page body every 2000 ms. Once either marker text appears past index 0 and the
	 * bridge exists, it calls closePop and stops the timer.
	 */
	protected String popJs="var dx='null';dx=setInterval('var varStr = document.body.innerHTML; if(varStr.indexOf(\"您已领过了哦\") > 0 || varStr.indexOf(\"领取成功\")> 0){if (window.invokeAndroids) { window.invokeAndroids.closePop(); clearInterval(dx);} } ',2000);";

	/**
	 * Takes the first element with both classes and sets its onclick so that a tap calls
	 * doGetQuan. If no such element is in the page, the snippet throws.
	 */
	protected String getJs = "document.getElementsByClassName(\"coupons-container js-can\").item(0).onclick=function(){if (window.invokeAndroids) { window.invokeAndroids.doGetQuan(); }}";
	/**
	 * Hides every anchor right away and again every 100 ms, so links added later are hidden too.
	 * The timer is never cleared.
	 */
	protected String copouBomGoodsJs="function hideTx(){var as=document.getElementsByTagName('a');"+
	"for(var i=0;i<as.length;i++){as[i].style.display='none'}"+
	"}hideTx();setInterval(hideTx,100);";


	/**
	 * Checks right away and then every 100 ms for a coupons-container-no element. When one is
	 * found, it calls doExpriedCouponJs if the bridge exists and stops polling.
	 */
	protected String couponExpiredJs="var intval=null;\n"+
	"function checkquan(){\n"+
	"	if(document.getElementsByClassName('coupons-container-no')[0]){\n"+
	"		if (window.invokeAndroids) {\n"+
 		"			window.invokeAndroids.doExpriedCouponJs();\n"+
	"		}\n"+
	"		clearInterval(intval);\n"+
	"	}\n"+
	"}\n"+
	"checkquan();\n"+
	"intval = setInterval(checkquan,100);";

	@Override
	protected int showView() {
		return 0;
	}

	/**
	 * Returns true when the URL was handled here and the WebView should not load it. Returns false
	 * for URLs starting with "http" and, through the outer catch, for a null URL.
	 */
	protected boolean checkSkipUrl(String url) {
		try {

			if (url.startsWith("intent://")) {
				try {
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					// Clearing the component and selector leaves only the action, data and
					// categories to pick the handler. True is returned even when nothing resolves,
					// so the WebView never loads an intent URL.
					intent.addCategory("android.intent.category.BROWSABLE");
					intent.setComponent(null);
					if (Build.VERSION.SDK_INT >= 15) {
						intent.setSelector(null);
					}
					List<ResolveInfo> resolves = getPackageManager().queryIntentActivities(intent, 0);
					if(resolves.size()>0) {
						startActivityIfNeeded(intent, -1);
					}
					return true;
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
			if (!url.startsWith("http")) {
				String androidkey = GlobalData.urlBean.getString("androidkey");
				if(!TextUtils.isEmpty(androidkey)) {
					String[] keys = androidkey.split(";");
					for(int a=0; a<keys.length; a++) {
						if(url.substring(0, Math.min(15, url.length())).contains(keys[a])) {

							return true;
						}
					}
				}
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * 允许跨域 
	 */
	protected void setAcceptThirdPartyCookies(WebView webView){
		if(webView != null){
			if(Build.VERSION.SDK_INT >=  16){
				webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
			}
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
			}
		}
	}

	@Override
	protected void init() {}
	@Override
	protected void doGetData(int requestType) {}
	@Override
	public void doCompelt(ResultData data) {}	

	protected void loadGetQuanJs(WebView webView) {
		webView.loadUrl("javascript:(function() { " + getJs + "})()");
	}

	protected void loadPopQuanJs(WebView webView) {
		webView.loadUrl("javascript:(function() { " + popJs + "})()");
	}

	/**
	 * A non-empty GlobalData value overwrites the field for good, so later calls keep it even if
	 * the global is cleared.
	 */
	protected void loadHideProductsJs(WebView webView) {
		if(!TextUtils.isEmpty(GlobalData.android_hide_products)){
			copouBomGoodsJs=GlobalData.android_hide_products;
		}
		webView.loadUrl("javascript:(function() { "+copouBomGoodsJs+"})()");
	}	

	protected void checkCoponExpiredJs(WebView webView){
		checkCoponExpiredJs(webView, 0);
	}

	/**
	 * Type 1 rewrites every invokeAndroids into invokeAndroid, so the snippet calls that object
	 * instead. Any other type runs the snippet unchanged, and the global override sticks as it
	 * does above.
	 */
	protected void checkCoponExpiredJs(WebView webView, int type) {
		if(!TextUtils.isEmpty(GlobalData.android_quan_invaild)){
			couponExpiredJs=GlobalData.android_quan_invaild;
		}
		if (type ==1){
  			String str = couponExpiredJs.replaceAll("invokeAndroids","invokeAndroid");
			webView.loadUrl("javascript:(function() { "+str+"})()");
		}else{
			webView.loadUrl("javascript:(function() { "+couponExpiredJs+"})()");
		}
	}

	/**
	 * buy_url is sent as coupon_id.
	 */
	protected void doGetMyQuan(final String type,final String numIid,final String buy_url){
		InputData data = new InputData();
		data.set("type",type);
		data.set("item_id",numIid);
		data.set("coupon_id",buy_url);
		InputMdData md = new InputMdData();
		DM.process("quan/recordtomine",data,md,new ITaskListener(){
			public void taskFinished(ResultData result){
				//没有做任何处理   
			}
		});
	}

	protected void loadStoreShopRemoveAdJs(WebView webView, String js) {
		if(!TextUtils.isEmpty(js)){
			webView.loadUrl("javascript:(function() { "+js+"})()");
		}
	}

	protected void doExpriedCoupon(final String numIid) {
		InputData data = new InputData();
		data.set("item_id", numIid);
		InputMdData md = new InputMdData();
		DM.process("quan/setgoodsinvaild", data, md, new ITaskListener() {
			@Override
			public void taskFinished(ResultData result) {}
		});
	}	

}
