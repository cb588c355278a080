/*
 * Wraps the TOP client for API calls and authorization. process shows a waiting dialog and sends
 * the call. The callback becomes a ResultData: null on exception or error, or
 * JsonParse.getJsonData with op on success. That result goes with the listener through handler to
 * taskFinished, after which the dialog is hidden. authorizeTb opens the authorize URL in
 * TBWebActivity. initTest later checks whether the activity was opened with the redirect URI; if
 * so, it builds an AccessToken from the URI fragment, stamps it with the server time and registers
 * it on the client. It then lets the listener from getAuthorizeListener store the user id and nick
 * in tb_id and tb_name.
 */
package cn.velvarex.client.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.bean.TBGoodsBean;
import cn.velvarex.client.utils.MyLog;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.WaitingDialog;
import cn.calrivio.client.activity.TBWebActivity;

import com.taobao.top.android.TOPUtils;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.TopParameters;
import com.taobao.top.android.api.ApiError;
import com.taobao.top.android.api.TopApiListener;
import com.taobao.top.android.auth.AccessToken;
import com.taobao.top.android.auth.AuthError;
import com.taobao.top.android.auth.AuthException;
import com.taobao.top.android.auth.AuthorizeListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class TBHelper {

	public static final String PARAM_OTHER = "a";// 查询非商品数据
	public static final String PARAM_GOODS = "b";// 查询商品信息
	public static final String PARAM_NINE = "c";// 九宫格页面
	public static final String PARAM_LIMIT_SURPRISE = "g";// 限时惊喜
	public static final String PARAM_NEWGIFT = "i";// 热销推荐
	public static final String PARAM_THEMESTREET = "t";// 主题街区页面
	public static final String PARAM_ONEBUYORDER = "l";// 九块九包邮商品
	public static final String PARAM_HOMEGOODS = "n";// 首页热卖商品

	/** 店铺的type */
	public static final int SHOPTYPE = 2;

	public static final String SORT_HOT = "1"; // 人气
	public static final String SORT_VOLUME = "2"; // 销量
	public static final String SORT_CREDIT = "3"; // 信用
	public static final String SORT_PRICEUPTODOWN = "4"; // 价格降
	public static final String SORT_PRICEDOWNTOUP = "5"; // 价格升序

	/** 转换商品js */
	public static final int CONVERT_GOODSURL = 3;
	/** 转换店铺js */
	public static final int CONVERT_SHOPURL = 4;
	/** 转换购物车中的商品js */
	public static final int CONVERT_CARTGOODSURL = 5;

	public static String searchStr = "";
	/**
	 * Holds the last authorized account id. Together with tb_name it is written only by the
	 * listener from getAuthorizeListener and stays null until initTest succeeds.
	 */
	public static String tb_id;
	public static String tb_name;

	/** 小 */
	public static final String MIN_ITEM_PIC = "_60x60.jpg";
	/** 中 */
	public static final String DETAIL_ITEM_PIC = "_120x120.jpg";
	/** 大图 */
	public static final String GOODS_DETAIL_PIC = "_480x480.jpg";
	/** 9 宫格图片 */
	public static final String NINEGOODS_ITEM_PIC = "_200x200.jpg";

	/** 淘宝客应用的AppKey和AppSecret */
	public static final String TAOBAOKE_APPKEY = "YOUR_APP_KEY";
	public static final String TAOBAOKE_APPSECRET = "YOUR_APP_SECRET";

	public static final String TAOBAO_REDIRECT_URL = "cn.velvarex.client.activity://";

	/**
	 * One client is built per process when the class loads, and process, authorizeTb and initTest
	 * all share it.
	 */
	private static TopAndroidClient taobaoClient = TopAndroidClient
			.getAndroidClientByAppKey(TAOBAOKE_APPKEY);

	public static void process(final int op, final Context context,
			final TopParameters params, final ITaskListener listener) {
		// A null context skips showing the dialog; the handler still calls hide afterwards.
		if (context != null) {
			WaitingDialog.show(context);
		}

		taobaoClient.api(params, null, new TopApiListener() {
			@Override
			public void onException(Exception e) {
				String str = e.getMessage();
				MyLog.print("onException", str);
				// Both onException and onError deliver a null result, so every listener passed to
				// process has to accept null.
				ResultData result = null;
				Bundle data = new Bundle();
				data.putSerializable("result", result);
				data.putSerializable("listener", listener);
				Message msg = new Message();
				msg.what = 0;
				msg.setData(data);
				handler.sendMessage(msg);
			}

			@Override
			public void onError(ApiError error) {
				MyLog.print("onError", error.toString());
				ResultData result = null;
				Bundle data = new Bundle();
				data.putSerializable("result", result);
				data.putSerializable("listener", listener);
				Message msg = new Message();
				msg.what = 0;
				msg.setData(data);
				handler.sendMessage(msg);
			}

			@Override
			public void onComplete(JSONObject json) {
				MyLog.print("json===", json.toString());
				// op chooses how JsonParse shapes the response into a ResultData.
				ResultData result = JsonParse.getJsonData(op, json);

				Bundle data = new Bundle();
				data.putSerializable("result", result);
				data.putSerializable("listener", listener);
				Message msg = new Message();
				msg.what = 0;
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}, true);

	}

	/**
	 * Like the Handler in TB, this one binds to the Looper of the thread that loads the class. It
	 * hides the dialog both after the listener returns and when the listener throws.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				Bundle data = msg.getData();
				ITaskListener listener = (ITaskListener) data
						.getSerializable("listener");
				ResultData result = (ResultData) data
						.getSerializable("result");

				listener.taskFinished(result);
				WaitingDialog.hide();
			} catch (Exception e) {
				e.printStackTrace();
				WaitingDialog.hide();
			}
		}
	};

	/**
	 * Joins the num_iid values with commas and cuts the final comma; ids 11 and 22 give "11,22,"
	 * and then "11,22". The list must not be empty, because substring(0, -1) throws.
	 */
	private static String getNumberArray(List<TBGoodsBean> tbGoodsList) {
		int size = tbGoodsList.size();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < size; i++) {
			TBGoodsBean bean = tbGoodsList.get(i);
			sb.append(bean.getNum_iid());
			sb.append(",");
		}
		String str = sb.toString();
		return str.substring(0, str.length() - 1);
	}

	public static void authorizeTb(Activity context) {
		String url = taobaoClient.authorize();
		ViewHelper.startsActivity(context, url, TBWebActivity.class);
	}

	public static int initTest(Activity activity) {
		Intent intent = activity.getIntent();
		Uri uri = intent.getData();
		// The launch URI counts as the redirect only if its scheme, host, port and path all equal
		// those of the client's redirect URI.
		Uri u = Uri.parse(taobaoClient.getRedirectURI());
		if (uri != null && uri.getScheme().equals(u.getScheme())
				&& uri.getHost().equals(u.getHost())
				&& uri.getPort() == u.getPort()
				&& uri.getPath().equals(u.getPath())) {
			String errorStr = uri.getQueryParameter("error");

			final AuthorizeListener listener = getAuthorizeListener();

			// 校验成功
			if (errorStr == null) {
				String ret = uri.getFragment();
				// The token values arrive in the URI fragment as k=v pairs joined by "&".
				String[] kv = ret.split("&");
				Bundle values = new Bundle();
				for (String each : kv) {
					String[] ss = each.split("=");
					// Only pieces that split into exactly two parts are kept, so "a" and "a=b=c"
					// are dropped.
					if (ss != null && ss.length == 2) {
						values.putString(ss[0], ss[1]);
					}
				}
				final AccessToken token = TOPUtils.convertToAccessToken(values);

				// getTime runs on its own single thread. invokeAll blocks until it finishes, so
				// initTest waits for that round trip.
				Callable<Date> task = new Callable<Date>() {
					public Date call() throws Exception {
						return taobaoClient.getTime();
					}
				};
				List<Callable<Date>> tasks = new ArrayList<Callable<Date>>();
				tasks.add(task);
				ExecutorService es = Executors.newSingleThreadExecutor();
				try {
					List<Future<Date>> results = es.invokeAll(tasks);
					Future<Date> future = results.get(0);
					// future.get rethrows a failure of getTime wrapped in an exception. When that
					// happens, addAccessToken is skipped.
					token.setStartDate(future.get());
					taobaoClient.addAccessToken(token);
				} catch (Exception e) {
					// After onAuthException, control still reaches onComplete, and the method
					// returns 1 with the token not added to the client.
					listener.onAuthException(new AuthException(e));
				} finally {
					// shutdown releases the executor's thread whether or not the call failed.
					es.shutdown();
				}
				listener.onComplete(token);
				return 1;
			} else {

				String errorDes = uri.getQueryParameter("error_description");
				AuthError error = new AuthError();
				error.setError(errorStr);
				error.setErrorDescription(errorDes);
				// The error path falls through and returns 0, the same as when the URI does not
				// match.
				listener.onError(error);
			}

		}
		return 0;
	}

	private static AuthorizeListener getAuthorizeListener() {
		return new AuthorizeListener() {
			@Override
			public void onComplete(AccessToken accessToken) {
				// The sub-account keys are preferred, and the main-account keys are used only when
				// the sub-account values are missing.
				String id = accessToken.getAdditionalInformation()
						.get("sub_taobao_user_id");
				if (id == null) {
					id = accessToken.getAdditionalInformation().get(
							"taobao_user_id");
				}
				tb_id = id;

				String nick = accessToken.getAdditionalInformation()
						.get("sub_taobao_user_nick");
				if (nick == null) {
					nick = accessToken.getAdditionalInformation().get(
							"taobao_user_nick");
				}
				tb_name = nick;

			}

			@Override
			public void onError(AuthError e) {
				MyLog.print("onError", e.getErrorDescription());
			}

			@Override
			public void onAuthException(AuthException e) {
				MyLog.print("onAuthException", e.getMessage());
			}

		};
	}

}
