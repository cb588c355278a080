/*
 * Lazily reads the display size through WindowManager and stores it in portrait order. From that
 * it derives a small, medium or large screen class and records the platform SDK level. init fills
 * all four values together, so screenKind and SDK_VERSION read 0 until a getter or init has run.
 */
package cn.velvarex.client.bean;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸、类型与系统版本信息
 */
public class DataBean {
	private int winW;
	private int winH;
	public int SDK_VERSION;
	public int screenKind;
	
	
	/**
	 * A zero width means init has not run yet, so the first call measures; with a null context
	 * init returns early, 0 comes back and the next call tries again.
	 */
	public int getWinW(Context mContext){
		if(winW == 0){
			init(mContext);
		}
		return winW;
	}
	
	public int getWinH(Context mContext){
		if(winH == 0){
			init(mContext);
		}
		return winH;
	}

	/**
	 * 获得屏幕的宽高与类型
	 */
	public void init(Context mContext) {
		if (mContext == null) return;
		//获取屏幕信息
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		winW = dm.widthPixels; // 屏幕宽度（像素）
		winH = dm.heightPixels; // 屏幕高度（像素)
		// Keeps winW as the shorter side: a 1920x1080 landscape reading becomes winW 1080, winH
		// 1920.
		if (winW > winH) { //控制是否翻转过来了（强制横屏的时候）
			int h = winW;
			winW = winH;
			winH = h;
		}
		initScreenKind();
		getAndroidSDKVersion();
	}

	/**
	 * 据屏幕尺寸大小分 1-650-2，>800-3 小-中-大
	 */
	private void initScreenKind() {
		screenKind = 1;
		// With winW 720 this gives 2, with 1080 it gives 3, and with 480 it stays 1.
		if (winW > 800) {
			screenKind = 3;
		} else if (winW > 650) {
			screenKind = 2;
		}
	}

	private void getAndroidSDKVersion() {
		SDK_VERSION = Build.VERSION.SDK_INT;
	}
}
