/*
 * A lazily created singleton wraps one Tencent instance. init builds it from APP_ID. dologin runs
 * the SDK login and then chains a user-info request. The two share methods each pack a Bundle and
 * send it with one shared listener that ignores the outcome. Every call after init reads the same
 * tencent field.
 */
package cn.velvarex.client.sns;

import android.app.Activity;
import android.os.Bundle;

import cn.velvarex.client.data.SharePrefData;

import com.tencent.connect.UserInfo;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * QQ sign-in and sharing for SnsManage. init must run before the other calls.
 */
public class SnsTencent {
	public static final String APP_ID = "YOUR_QQ_APP_ID";

	private static SnsTencent st;
	private Tencent tencent;

	/** 分享结果不做处理 */
	private IUiListener shareListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}
	};

	private SnsTencent() {
	}

	public static SnsTencent instance() {
		if (st == null) {
			st = new SnsTencent();
		}
		return st;
	}

	public void init(Activity c) {
		// Passing the application context means the instance does not keep a reference to the
		// Activity it was given.
		tencent = Tencent.createInstance(APP_ID, c.getApplicationContext());
	}

	/**
	 * After sign-in the openid is stored as "openid" (the login screens read it from there) and the
	 * user info (nickname, gender, figureurl_qq_2) goes to listener.onComplete. Errors and cancel
	 * go to the listener as they come.
	 */
	public void dologin(final Activity c, final IUiListener listener) {
		tencent.login(c, "all", new IUiListener() {
			@Override
			public void onComplete(Object response) {
				// The response is cast to JSONObject, and optString gives an empty string when
				// openid is missing, so an empty value can be stored.
				SharePrefData.saveStrToPref(c, "openid",
						((JSONObject) response).optString("openid"));
				// The user-info request reuses the token the login just set on tencent. Its own
				// result, error or cancel goes straight to the caller's listener.
				new UserInfo(c, tencent.getQQToken()).getUserInfo(listener);
			}

			@Override
			public void onError(UiError e) {
				listener.onError(e);
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}
		});
	}

	public void shareToQQFri(Activity c, String title, String targetUrl,
			String des, String imageUrl) {
		Bundle params = new Bundle();
		// The default QQ type is a link share built from a title, summary, target URL and a single
		// image URL.
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
				QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, des);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
		tencent.shareToQQ(c, params, shareListener);
	}

	public void shareToQQZoneManyImageText(Activity c, String title,
			String des, String targetUrl, ArrayList<String> images) {
		Bundle params = new Bundle();
		// The Qzone image-text type takes a list of image URLs rather than a single one.
		params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE,
				QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, des);
		params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
		tencent.shareToQzone(c, params, shareListener);
	}
}
