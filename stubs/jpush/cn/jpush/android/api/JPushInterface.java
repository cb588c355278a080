// Plain stand-in for the JPush push SDK (outside SDK, not the real library). There is no push
// service here: the registration id is a fixed one that this stand-in names as its own, and the
// constants are the broadcast actions and the extra that XigouPushReceiver reads, so a push
// broadcast can be sent to the app by hand.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
	/** The JSON payload of a push message. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	public static String getRegistrationID(Context context) {
		return "stand-in-push-registration";
	}
}
