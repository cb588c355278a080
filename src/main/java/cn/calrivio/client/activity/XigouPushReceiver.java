/*
 * Receives push broadcasts and acts only when a notification is opened. doOnClick parses the
 * push's JSON extra into a ModelBean. If parsing gives null it starts HomeActivity; if the bean
 * has a non-empty style it starts NotificationActivity carrying style, type and any non-empty des,
 * des2 and userid; otherwise it starts nothing.
 */
package cn.calrivio.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.biz.JsonParse;
import cn.velvarex.client.view.ViewHelper;

/**
 *  自定义接收器
 */
public class XigouPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent != null){
			Bundle bundle = intent.getExtras();
			// Every other action is matched but deliberately does nothing.
			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				
			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
				
			}else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
				
			}else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				doOnClick(context, bundle);
			}else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
				
			}else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
				
			}else {
				
			}
		}
	}
	
	/*
	 *  打开自定义的Activity
	 */
	private void doOnClick(Context context, Bundle bundle) {
		if(bundle != null){
			if(context != null){
				String extras = bundle.getString("cn.jpush.android.EXTRA");
				// The extra string is whatever the push carried; a null result sends the user to
				// the home screen.
				ModelBean jsonPareseData = JsonParse.getJsonPareseData(extras);
				if(jsonPareseData == null){
					// NEW_TASK is needed because the activity is started from the application
					// context, outside any activity task.
					Intent in = new Intent(context.getApplicationContext(), HomeActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.getApplicationContext().startActivity(in);
					return;
				}
				// Without a style no activity is started at all.
				if(!TextUtils.isEmpty(jsonPareseData.getString("style"))){
					Intent in = new Intent(context.getApplicationContext(), NotificationActivity.class);
					// style must be numeric: "3" becomes 3, while a non-numeric value makes
					// Integer.valueOf throw NumberFormatException.
					int type = Integer.valueOf(jsonPareseData.getString("style"));
					in.putExtra(ViewHelper.STRTYPE, jsonPareseData.getString("type"));
					// Optional fields are added only when non-empty, so NotificationActivity sees
					// them as absent rather than empty.
					if(!TextUtils.isEmpty(jsonPareseData.getString("des"))){
						in.putExtra("des",jsonPareseData.getString("des"));
					}
					if(!TextUtils.isEmpty(jsonPareseData.getString("des2"))){
						in.putExtra("des2",jsonPareseData.getString("des2"));
					}
					if(!TextUtils.isEmpty(jsonPareseData.getString("userid"))){
						in.putExtra("userid",jsonPareseData.getString("userid"));
					}
					
					in.putExtra(ViewHelper.IDTYPE, type);
					// CLEAR_TOP brings an existing NotificationActivity forward and finishes the
					// activities above it instead of stacking another one.
					in.addFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP|
							Intent.FLAG_ACTIVITY_NEW_TASK);
					context.getApplicationContext().startActivity(in);
				}
			}
		}
	}
}
