/*
 * Wraps one BroadcastReceiver for screen-on, screen-off and unlock broadcasts and forwards each
 * one to a ScreenStateListener. begin stores the listener and registers the receiver, so it must
 * run before any callback and before unregisterListener. Android throws IllegalArgumentException
 * when a receiver that was never registered is unregistered.
 */
package cn.velvarex.client.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听屏幕亮、灭与解锁
 */
public class ScreenListener {
	private Context mContext;
	private ScreenStateListener mScreenStateListener;
	private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any other action is ignored, though the filter admits only these three.
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				mScreenStateListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				mScreenStateListener.onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				mScreenStateListener.onUserPresent();
			}
		}
	};

	public ScreenListener(Context context) {
		mContext = context;
	}

	public void begin(ScreenStateListener listener) {
		mScreenStateListener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mContext.registerReceiver(mScreenReceiver, filter);
	}

	public void unregisterListener() {
		mContext.unregisterReceiver(mScreenReceiver);
	}

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();

		void onUserPresent();
	}
}
