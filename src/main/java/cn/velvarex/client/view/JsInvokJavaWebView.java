/*
 * A single shared object holds one XigouWebView for a ThemeStreetDetailExtActivity and turns
 * numeric type codes into navigation. init must run before the web view methods because it creates
 * the view. destroy releases the view and activity, so those methods need init again afterwards.
 * comment_url is static and serves only type 6.
 */
package cn.velvarex.client.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.velvarex.client.data.GlobalData;
import cn.calrivio.client.activity.FLWebActivity;
import cn.calrivio.client.activity.LoginActivity;
import cn.calrivio.client.activity.MoneyConvertDetail;
import cn.calrivio.client.activity.MoneyConvertGoodsDetailActivity;
import cn.calrivio.client.activity.SupermanActivity;
import cn.calrivio.client.activity.SurpriseNewNextLimitimeActivity;
import cn.calrivio.client.activity.ThemeStreetDetailExtActivity;
import cn.calrivio.client.activity.TopicListActivity;

public class JsInvokJavaWebView {
	private static JsInvokJavaWebView jsInvokJava;
	private XigouWebView webview;
	private ThemeStreetDetailExtActivity activity;
	private ProgressBar progress;
	public static String comment_url;
	/**
	 * Bound to the looper of the thread that first builds the instance. The message that loadMyUrl
	 * sends arrives 2000 ms later and swaps the fixed 2000 px height from setInitWH for
	 * WRAP_CONTENT.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			webview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			super.handleMessage(msg);
		}
	};
	
	private JsInvokJavaWebView(){}
	
	public static JsInvokJavaWebView instance(){
		if(jsInvokJava==null){
			jsInvokJava=new JsInvokJavaWebView();
		}
		return jsInvokJava;
	}
	@SuppressWarnings("deprecation")
	public void init(ThemeStreetDetailExtActivity activity,ProgressBar progress){
		this.progress=progress;
		this.activity=activity;
		webview=new XigouWebView(activity);
		webview.setTopBar(progress);
		if(webview!=null){
			webview.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Checked again because destroy may clear the field before this runs a second
					// later.
					if(webview!=null)webview.clearHistory();
				}
			}, 1000);
		}
	}
	public void loadMyUrl(String url){
		handler.sendEmptyMessageDelayed(0, 2000);
		webview.loadUrl(url);
	}
	public void doThemeJs(String themetype,String value){
		if(TextUtils.isEmpty(themetype))return;
		// A type string that is not numeric throws NumberFormatException, and a numeric type
		// outside 1 to 8 does nothing.
		Integer type=Integer.valueOf(themetype);
		if(type==null)return;
		switch (type) {
		case 1://SupermanActivity.class
			ViewHelper.startsActivity(activity, value, SupermanActivity.class);
			break;
		case 2://good
			 
			// A value starting with http goes to the four-argument onGoodDetail, and any other
			// value goes to the three-argument form.
			if (!TextUtils.isEmpty(value) && value.startsWith("http")) { //webview
				ViewHelper.onGoodDetail(activity, 9, "", value);
			} else {
				ViewHelper.onGoodDetail(activity, 9, value);
			}
			break;
		case 3://专题
			ViewHelper.startsActivity(activity, value, TopicListActivity.class);
			break;
		case 4://限时惊喜
			ViewHelper.startsActivity(activity, value, SurpriseNewNextLimitimeActivity.class);
			break;
		case 5://login
			activity.setIsLogin(true);
			ViewHelper.startsActivity(activity, 100, LoginActivity.class);
			break;
		case 6://评论
			GlobalData.webTitle="全部评论";
			// This case ignores value, and it sets the title before starting the screen so the
			// screen can read it.
			ViewHelper.startsActivity(activity, comment_url, FLWebActivity.class);
			break;
		case 7://一元
			ViewHelper.startsActivity(activity,value,MoneyConvertGoodsDetailActivity.class);
			break;
		case 8://积分
			ViewHelper.startsActivity(activity,value, MoneyConvertDetail.class);
			break;
		}
	}
	public void setcommentUrl(String url){
		comment_url=url;
	}
	public View getView(){
		return webview;
	}
	public void setInitWH(){
		webview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2000));
	}
	public void removeAllViews(){
		webview.removeAllViews();
	}
	public void destroy(){
		// Pending message 0 is removed first, so the handler cannot touch the web view after it is
		// nulled.
		handler.removeMessages(0);
		webview.destroy();
		webview=null;
		activity=null;
		progress=null;
	}
	public void checkAttionJs(final int attionId) {
		// For attionId 7, this builds javascript:(function() { document.refreshTheme(7) })() and
		// runs it in the loaded page.
		String url = new StringBuilder(128).append("javascript:(function() { ").append(
				"document.refreshTheme(").append(attionId).append(") })()").toString();
		
		webview.loadUrl(url);
	}
}
