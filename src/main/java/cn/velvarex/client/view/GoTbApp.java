/*
 * Shows a short tip dialog and, two seconds later, opens a Taobao link or a Baichuan item page.
 * Each public entry checks GlobalData flags and returns false if the jump is not allowed.
 * Otherwise it posts to the UI thread, stores the target in static tbUrl or quanItemId, shows the
 * dialog, schedules message 1 or 2 on the shared MyHandler, and returns true. The handler then
 * opens the target, dismisses the dialog and clears the stored target. popClosed stops a second
 * dialog from opening while one is pending, and message 3 clears it after two seconds.
 */
package cn.velvarex.client.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import cn.velvarex.client.data.GlobalData;
import cn.calrivio.client.activity.R;
import cn.calrivio.client.activity.base.BaseActivity;

import java.lang.ref.WeakReference;

public class GoTbApp {
	private static Dialog quanDialog;
	private static String tbUrl;// 跳转
	private static MyHandler quanHandler;
	private static String quanItemId = "";
	private static boolean popClosed = false;

	/**
	 * 
	 * @param activity
	 * @param type
	 *            1返利，2券，3跳转淘宝
	 */
	private static void showGoTbAppPop(final BaseActivity activity, int type) {
		showGoTbAppPop(activity, type, "");
	}

	private static void showGoTbAppPop(final BaseActivity activity, int type, String quanPrice) {
		if (quanHandler == null)
			quanHandler = new MyHandler();
		// The handler is shared, so each call repoints its weak reference to the current activity,
		// and delayed messages use whichever activity was bound last.
		quanHandler.init(activity);
		// If a dialog is already pending or the activity is finishing, no dialog is shown, but
		// callers still schedule their jump message.
		if (!popClosed && activity!=null && !activity.isFinishing()) {
			popClosed = true;
			quanHandler.sendEmptyMessageDelayed(3, 2000);
			quanDialog = ViewHelper.getDialog(activity, 0.6f);
			quanDialog.setContentView(R.layout.pop_quanhighmoney_tip);
			TextView info = (TextView) quanDialog.findViewById(R.id.info);
			TextView name = (TextView) quanDialog.findViewById(R.id.name);
			switch (type) {
			case 1:
				name.setText("乐享商城网带你拿返利");
				info.setText("最高返50%");
				break;
			case 2:
				if (TextUtils.isEmpty(quanPrice)) {
					info.setText("先领券再购买，一省到底！");
				} else
					info.setText("券后¥" + quanPrice);
				break;
			case 3:
				name.setText("乐享商城带你去淘宝");
				info.setText("最高省80%");
				break;
			}
			quanDialog.show();
		}
	}

	/**
	 * 百川畅购，淘宝有优惠券
	 * 
	 * @param activity
	 * @param quanGoodsId
	 * @param quanPrice
	 */
	public static boolean quanItemIdOpenTbApp(final BaseActivity activity, final String quanGoodsId,
			final String quanPrice) {
		// Unlike the other entries, this one checks only the Baichuan coupon flag, not whether the
		// Taobao app is installed.
		if (GlobalData.getBaichuan_flag_quan(activity)) {// 百川畅购
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showGoTbAppPop(activity, 2, quanPrice);
					quanItemId = quanGoodsId;
					quanHandler.sendEmptyMessageDelayed(2, 2000);
				}
			});
			return true;
		}
		return false;
	}

	/**
	 * 大淘客跳转
	 * 
	 * @param activity
	 * @param url
	 * @param price
	 */
	public static boolean quanDataokeOpenTbApp(final BaseActivity activity, final String url, final String price) {
		if (GlobalData.getExistTaobaoApp(activity)) {// 存在手机淘宝
			if (!TextUtils.isEmpty(url) && GlobalData.getBaichuan_flag_dataoke(activity)) {// 开启了大淘客跳转
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						tbUrl = url;
						showGoTbAppPop(activity, 2, price);
						quanHandler.sendEmptyMessageDelayed(1, 2000);

					}
				});
				return true;
			}
		}
		return false;
	}

	/**
	 * 返利商品跳转
	 * 
	 * @param activity
	 * @param url
	 */
	public static boolean flgoodsOpenTbApp(final BaseActivity activity, final String url) {
		if (GlobalData.getExistTaobaoApp(activity)) {// 存在手机淘宝
			if (!TextUtils.isEmpty(url) && GlobalData.getBaichuan_flag_fanli(activity)) {// 开启了返利跳转
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Example: "a;b;c" and "a;1" both keep only "a", while "a;bc" or a string
						// without separators is used whole.
						String urlTo[] = url.split(";");
						if (urlTo.length == 3) {
							tbUrl = urlTo[0];
						} else if (urlTo.length == 2 && urlTo[1].length() == 1) {
							tbUrl = urlTo[0];
						} else {
							tbUrl = url;
						}
						showGoTbAppPop(activity, 1);
						quanHandler.sendEmptyMessageDelayed(1, 2000);
					}
				});
				return true;
			}
		}
		return false;
	}

	/**
	 * 跳转淘宝
	 * 
	 * @param activity
	 * @param url
	 */
	public static boolean urlOpenTbApp(final BaseActivity activity, final String url) {
		if (GlobalData.getExistTaobaoApp(activity) && !TextUtils.isEmpty(url)) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					tbUrl = url;
					showGoTbAppPop(activity, 3);
					quanHandler.sendEmptyMessageDelayed(1, 2000);
				}
			});
			return true;
		}
		return false;
	}

	static class MyHandler extends Handler {
		WeakReference<BaseActivity> mActivityReference;

		public void init(BaseActivity activity) {
			mActivityReference = new WeakReference<BaseActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Any handled message reopens the gate, not only message 3.
			popClosed = false;
			final Activity mActivity = mActivityReference.get();
			// If the activity has been collected, nothing is opened and the stored target is left
			// as it is.
			if (mActivity != null) {
				switch (msg.what) {
				case 1:
					/* 默认 */
					ViewHelper.startTaobaoApp(mActivity, tbUrl);
					if (mActivity == null || mActivity.isFinishing()) {
						tbUrl = "";
						quanDialog = null;
						return;
					}
					// The dialog is dismissed only while the activity is alive; for a finishing
					// activity only the references are dropped.
					if (quanDialog != null && quanDialog.isShowing())
						quanDialog.dismiss();
					tbUrl = "";
					quanDialog = null;
					break;
				case 2:
					/* 优惠券 */
					ViewHelper.baichuanOpenUrl(mActivity, quanItemId);
					if (mActivity == null || mActivity.isFinishing()) {
						quanDialog = null;
						quanItemId = "";
						return;
					}
					if (quanDialog != null && quanDialog.isShowing())
						quanDialog.dismiss();
					quanDialog = null;
					quanItemId = "";
					break;
				case 3:
					popClosed = false;
					break;
				}
			}
			super.handleMessage(msg);
		}
	}
}
