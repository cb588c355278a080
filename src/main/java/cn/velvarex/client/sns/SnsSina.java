/*
 * Wraps the Weibo SDK for SSO login, profile lookup and web-page sharing. initSina must run first
 * to build the AuthInfo that login uses. Login stores the token with AccessTokenKeeper, and
 * doGetSinaUserData reads it back to fetch the profile for the SnsListener. callBack must receive
 * the activity result so the SsoHandler can finish. shareWebPageToSina downloads the picture on a
 * background task, then builds and sends the message on the UI thread, either through the
 * installed app or through web authorization with the stored token.
 */
package cn.velvarex.client.sns;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.velvarex.client.biz.AccessTokenKeeper;
import cn.velvarex.client.biz.TaskExecute;
import cn.velvarex.client.sns.SnsManage.SnsListener;
import cn.velvarex.client.utils.HttpUtil;
import cn.velvarex.client.view.WaitingDialog;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.Utility;

public class SnsSina {
	/** 新浪微博应用的 APP_KEY */
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

	/** 授权回调页 */
	public static final String REDIRECT_URL = "http://shop.example";

	/** OAuth2.0 授权时申请的 Scope */
	public static final String SCOPE = "";

	/** 微博分享接口实例 */
	private IWeiboShareAPI mWeiboShareAPI;
	/** 授权认证所需的信息 */
	private AuthInfo mWeiboAuth;
	/** SSO 授权处理 */
	private SsoHandler mSsoHandler;
	/** 认证后的 AccessToken */
	private Oauth2AccessToken mAccessToken;

	/**
	 * Uses the application context, so the AuthInfo does not keep a reference to the activity.
	 */
	public void initSina(Activity context) {
		mWeiboAuth = new AuthInfo(context.getApplicationContext(), APP_KEY,
				REDIRECT_URL, SCOPE);
	}

	public void doSinaLogin(final Activity context, final SnsListener listener) {
		// A new handler is made for each login; callBack forwards only to the most recent one.
		mSsoHandler = new SsoHandler(context, mWeiboAuth);
		mSsoHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				// 从 Bundle 中解析 Token
				mAccessToken = Oauth2AccessToken.parseAccessToken(values);
				// A valid session stores the token and fetches the profile; otherwise a long toast
				// shows the failure, with the returned code added when one is present.
				if (mAccessToken.isSessionValid()) {
					// 1. 获取AccessToken并存储
					AccessTokenKeeper.writeAccessToken(context
							.getApplicationContext(), mAccessToken);

					doGetSinaUserData(context, listener);
				} else {
					String code = values.getString("code");
					String message = "授权失败";
					if (!TextUtils.isEmpty(code)) {
						message = message + "\nObtained the code: " + code;
					}
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onWeiboException(WeiboException e) {
			}
		});
	}

	/**
	 * Does nothing if no login has started on this instance.
	 */
	public void callBack(int requestCode, int resultCode, Intent data) {
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	// 新浪微博用户信息
	public void doGetSinaUserData(final Activity context,
			final SnsListener listener) {
		// Reads the stored token instead of mAccessToken, so a token saved in an earlier session
		// also works; with no valid token, the listener is never called.
		Oauth2AccessToken accessToken = AccessTokenKeeper
				.readAccessToken((context.getApplicationContext()));
		if (accessToken != null && accessToken.isSessionValid()) {
			UsersAPI usersAPI = new UsersAPI(context.getApplicationContext(),
					APP_KEY, accessToken);
			// The uid string is parsed as a long for the profile call.
			long uid = Long.valueOf(accessToken.getUid()).longValue();
			// Errors are ignored, so the listener hears only of success, and then gets the raw
			// response string.
			usersAPI.show(uid, new RequestListener() {

				@Override
				public void onWeiboException(WeiboException arg0) {
				}

				@Override
				public void onComplete(String result) {
					listener.snsFinish(result);
				}
			});
		}
	}

	// ---------新浪微博分享--------------//

	/**
	 * 微博分享
	 */
	public void doSinaShare(final Activity context, SnsListener listener,
			String text, String picUrl) {
		// Starts the authorization flow only if the Weibo app is installed; otherwise nothing
		// happens.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(
				context.getApplicationContext(), APP_KEY);

		// 初始化微博分享接口
		boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
		if (isInstalledWeibo) {
			mWeiboShareAPI.registerApp();
			doSinaWapShare(context, listener);
		}
	}

	/**
	 * 授权后获取用户信息
	 * */
	public void doSinaWapShare(final Activity context, SnsListener listener) {
		// Same authorization and profile flow as doSinaLogin, so initSina must have run first.
		mSsoHandler = new SsoHandler(context, mWeiboAuth);
		mSsoHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				// 从 Bundle 中解析 Token
				mAccessToken = Oauth2AccessToken.parseAccessToken(values);
				if (mAccessToken.isSessionValid()) {
					// 1. 获取AccessToken并存储
					AccessTokenKeeper.writeAccessToken(context
							.getApplicationContext(), mAccessToken);

					doGetSinaUserData(context, listener);
				} else {
					String code = values.getString("code");
					String message = "授权失败";
					if (!TextUtils.isEmpty(code)) {
						message = message + "\nObtained the code: " + code;
					}
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onWeiboException(WeiboException e) {
			}
		});
	}
	
	/**
	 * 微博网页分享
	 */
	public void shareWebPageToSina(final Activity context,
			final String picUrl, final String shareUrl, final String title, final String des) {
		// The waiting dialog shows right away and is hidden on the UI thread once both downloads
		// have returned.
		WaitingDialog.show(context);
		Runnable runable = new Runnable() {
			@Override
			public void run() {
				// The same URL is fetched twice; one bitmap becomes the page thumbnail and the
				// other the attached image.
				final Bitmap bitmap = HttpUtil.getImageBitmap(picUrl);
				final Bitmap bigBm = HttpUtil.getImageBitmap(picUrl);
				// Both bitmaps are fetched outside this block; the SDK objects are built and sent
				// inside it.
				context.runOnUiThread(new Runnable() {
					public void run() {
						WaitingDialog.hide();
						IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, APP_KEY);
						mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
						boolean isInstalledWeibo = mWeiboShareAPI
								.isWeiboAppInstalled();

						// ######1. 初始化微博的分享消息
						WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
						ImageObject imageObject = new ImageObject();
						imageObject.setImageObject(bigBm);
						weiboMessage.imageObject = imageObject;
						
						WebpageObject mediaObject = new WebpageObject();
						// A new GUID identifies each web-page object, so repeated shares of the
						// same URL are separate objects.
						mediaObject.identify = Utility.generateGUID();
						mediaObject.title = title;
						mediaObject.description = des;

						mediaObject.setThumbImage(bitmap);
						mediaObject.actionUrl = shareUrl;
						mediaObject.defaultText = title;

						weiboMessage.mediaObject = mediaObject;

						// ######2. 初始化从第三方到微博的消息请求
						SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
						// 用transaction唯一标识一个请求
						request.transaction = String.valueOf(System
								.currentTimeMillis());
						request.multiMessage = weiboMessage;

						// ######3. 发送请求消息到微博，唤起微博分享界面
						if (isInstalledWeibo) {
							mWeiboShareAPI.sendRequest(context, request);
						} else {
							AuthInfo authInfo = new AuthInfo(context
									.getApplicationContext(), APP_KEY,
									REDIRECT_URL, SCOPE);
							Oauth2AccessToken accessToken = AccessTokenKeeper
									.readAccessToken(context
											.getApplicationContext());
							String token = "";
							if (accessToken != null) {
								token = accessToken.getToken();
							}
							mWeiboShareAPI.sendRequest(context, request,
									authInfo, token, new WeiboAuthListener() {
										@Override
										public void onWeiboException(
												WeiboException arg0) {
										}

										@Override
										public void onComplete(Bundle bundle) {
											Oauth2AccessToken newToken = Oauth2AccessToken
													.parseAccessToken(bundle);
											AccessTokenKeeper
													.writeAccessToken(context
															.getApplicationContext(),
															newToken);
										}

										@Override
										public void onCancel() {
										}
									});
						}
					}
				});
			}
		};
		// Handed to TaskExecute; the inner runOnUiThread is what brings the SDK work back to the
		// UI thread.
		TaskExecute.executeImage(runable);
	}
}
