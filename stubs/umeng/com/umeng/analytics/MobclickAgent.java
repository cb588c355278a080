// Plain stand-in for the Umeng analytics SDK (outside SDK, not the real library). Here no
// statistics are collected or sent anywhere: every call does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onProfileSignIn(String userId) {
	}

	public static void onKillProcess(Context context) {
	}
}
