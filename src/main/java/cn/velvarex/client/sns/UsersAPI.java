/*
 * Keeps the context, app key and token given at construction and builds each request from them;
 * show sends one asynchronous GET.
 */
package cn.velvarex.client.sns;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 新浪微博用户信息接口
 */
public class UsersAPI {
	private static final String URL_SHOW = "https://api.weibo.com/2/users/show.json";

	private Context context;
	private String appKey;
	private Oauth2AccessToken accessToken;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.context = context;
		this.appKey = appKey;
		this.accessToken = accessToken;
	}

	/**
	 * 根据用户ID获取用户信息, listener 收到返回的 JSON 字符串
	 */
	public void show(long uid, RequestListener listener) {
		WeiboParameters params = new WeiboParameters(appKey);
		// The token string is read when show is called, so a token updated on the same object is
		// used by the next request.
		params.put("access_token", accessToken.getToken());
		// The uid goes in as a long, matching the parameter type of show.
		params.put("uid", uid);
		new AsyncWeiboRunner(context).requestAsync(URL_SHOW, params, "GET", listener);
	}
}
