// Plain stand-in for the QQ open SDK (outside SDK, not the real library): there is no QQ here.
// Sign-in answers at once through the app's listener with a user that this stand-in names as its own
// (openid "stand-in-qq-user"); a share is taken and reported done, and goes nowhere.
package com.tencent.connect.share;

/** Keys of the Bundle that Tencent.shareToQQ and shareToQzone take. */
public class QQShare {
	public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
	public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
	public static final String SHARE_TO_QQ_TITLE = "title";
	public static final String SHARE_TO_QQ_SUMMARY = "summary";
	public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
	public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
}
