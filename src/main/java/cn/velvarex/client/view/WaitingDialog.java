package cn.velvarex.client.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.data.GlobalData;

/**
 * The waiting dialog shown while a request runs. One dialog at a time: show replaces the open one.
 * The last context given to show is kept (as its application context) for the network and token
 * toasts.
 */
public class WaitingDialog {

	private static ProgressDialog dialog;
	private static Context appContext;
	private static int downloadSize;

	public static void show(Context context) {
		hide();
		appContext = context.getApplicationContext();
		dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.show();
	}

	public static void hide() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * A reply whose "r" carries status "s" 401 means the token sent with the request is no longer
	 * valid: the stored login is cleared and the user is told to log in again.
	 */
	public static void CheckTokenTip(ResultData result) {
		ModelBean r = result == null ? null : result.getModel("r");
		if (r != null && r.getString("s").equals("401") && appContext != null) {
			GlobalData.clearUserData(appContext);
			Toast.makeText(appContext, "登录已失效，请重新登录", Toast.LENGTH_LONG).show();
		}
	}

	public static void tip() {
		if (appContext != null) {
			Toast.makeText(appContext, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The first call gives the total size (done 0), the later ones the bytes done so far (size 0).
	 */
	public static void downloadProgressBar(int done, int size) {
		if (size != 0) {
			downloadSize = size;
		}
		if (dialog != null && downloadSize > 0) {
			dialog.setMessage("已下载" + done * 100L / downloadSize + "%");
		}
	}
}
