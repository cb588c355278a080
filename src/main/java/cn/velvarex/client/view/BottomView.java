/*
 * Shows one bottom sheet at a time: each show call inflates the bottomview layout and dismisses
 * any popup still showing. It then opens a new full-width, content-height PopupWindow pinned to
 * the bottom of the anchor view's window.
 */
package cn.velvarex.client.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import cn.calrivio.client.activity.R;

public class BottomView {
	private static Context mContext;
	private static PopupWindow popWindow;

	public static void show(Context context, View v) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.bottomview, null);
		if (popWindow != null && popWindow.isShowing()) {
			popWindow.dismiss();
		}
		popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		popWindow.update();
	}
}
