// Plain stand-in for the QQ open SDK (outside SDK, not the real library): there is no QQ here.
// Sign-in answers at once through the app's listener with a user that this stand-in names as its own
// (openid "stand-in-qq-user"); a share is taken and reported done, and goes nowhere.
package com.tencent.connect.share;

public class QzoneShare extends QQShare {
	public static final String SHARE_TO_QZONE_KEY_TYPE = "req_type";
	public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;
}
