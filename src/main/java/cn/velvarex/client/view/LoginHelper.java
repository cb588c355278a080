package cn.velvarex.client.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.biz.UpdateApk;
import cn.velvarex.client.conf.Const;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.data.SharePrefData;
import cn.calrivio.client.activity.AwardDetailActivity;
import cn.calrivio.client.activity.DrawMoneyActivity;
import cn.calrivio.client.activity.FLStoreShopWebActivity;
import cn.calrivio.client.activity.FLWebActivity;
import cn.calrivio.client.activity.FLWebBomExtActivity;
import cn.calrivio.client.activity.FLWebQuanActivity;
import cn.calrivio.client.activity.HomeActivity;
import cn.calrivio.client.activity.LoginActivity;
import cn.calrivio.client.activity.MessageActivity;
import cn.calrivio.client.activity.MyBrowseGoodsActivity;
import cn.calrivio.client.activity.MyConvertActivity;
import cn.calrivio.client.activity.MyGameActivity;
import cn.calrivio.client.activity.MyGameHistoryActivity;
import cn.calrivio.client.activity.MyGiftBagActivity;
import cn.calrivio.client.activity.MyLotteryActivity;
import cn.calrivio.client.activity.MyLoveActivity;
import cn.calrivio.client.activity.MyOrderActivity;
import cn.calrivio.client.activity.MyQuanActivity;
import cn.calrivio.client.activity.QuanTwoOneWebActivity;
import cn.calrivio.client.activity.SearchDetailActivity;
import cn.calrivio.client.activity.SecondLoginActivity;
import cn.calrivio.client.activity.WebShareActivity;
import cn.calrivio.client.activity.base.BaseActivity;

/**
 * Logging in (account, Weibo, Taobao, WeChat, QQ) through the server, keeping the answer's user
 * in GlobalData, and "log in first, then go" for the pages that need a user.
 */
public class LoginHelper {

	/** Set by a finished registration; the login screens close when they come back. */
	public static boolean registerSuccess = false;
	/** Set after the password was reset; the login screen logs in again with the stored one. */
	public static boolean reSetPassword = false;
	/** One-shot requests HomeActivity carries out once the user is back from logging in. */
	public static boolean isLogin_checkin = false;
	public static boolean isLogin_clickUserinfo = false;
	public static boolean isLogin_clickGame = false;

	private static LoginHelper loginHelper;

	public static LoginHelper instance() {
		if (loginHelper == null) {
			loginHelper = new LoginHelper();
		}
		return loginHelper;
	}

	public interface LoginListener {
		/** data is the server's answer, or null when the login failed. */
		public void loginFinished(ResultData data);
	}

	/** ps is the MD5 of the password. */
	public void doLogin(Context ctx, String name, String ps, LoginListener listener) {
		InputData input = new InputData();
		input.set("name", name);
		input.set("passwd", ps);
		InputMdData md = new InputMdData();
		md.set("name", name);
		md.set("passwd", ps);
		login(ctx, "user/login", input, md, listener);
	}

	public void doSinaLogin(Context ctx, String name, String avatar, String uid, LoginListener listener) {
		doThirdLogin(ctx, "1", uid, name, avatar, null, listener);
	}

	public void doTBLogin(Context ctx, String name, String id, LoginListener listener) {
		doThirdLogin(ctx, "2", id, name, null, null, listener);
	}

	public void doLoginWeixin(Context ctx, String name, String avatar, String openId, String gender,
			LoginListener listener) {
		doThirdLogin(ctx, "20", openId, name, avatar, gender, listener);
	}

	public void doLoginQQ(Context ctx, String name, String avatar, String openId, String gender,
			LoginListener listener) {
		doThirdLogin(ctx, "4", openId, name, avatar, gender, listener);
	}

	/** type is the login type the screens store: 1 Weibo, 2 Taobao, 4 QQ, 20 WeChat. */
	private void doThirdLogin(Context ctx, String type, String openid, String nick, String avatar,
			String sex, LoginListener listener) {
		InputData input = new InputData();
		input.set("type", type);
		input.set("openid", openid);
		input.set("nick", Uri.encode(nick));
		input.set("avatar", avatar);
		input.set("sex", sex);
		InputMdData md = new InputMdData();
		md.set("openid", openid);
		md.set("type", type);
		login(ctx, "user/thirdlogin", input, md, listener);
	}

	/**
	 * An answer with response.error shows its errordesc and counts as a failed login.
	 */
	private void login(final Context ctx, String path, InputData input, InputMdData md,
			final LoginListener listener) {
		DM.process(path, input, md, new ITaskListener() {
			@Override
			public void taskFinished(ResultData result) {
				ModelBean error = result == null ? null : result.getModel("response").getModel("error");
				if (error != null) {
					Toast.makeText(ctx, error.getString("errordesc"), Toast.LENGTH_LONG).show();
					result = null;
				}
				if (result != null) {
					doLoginData(ctx, result);
				}
				listener.loginFinished(result);
			}
		}, ctx);
	}

	/**
	 * Keeps the user of a login, registration or user-centre answer (response.user), and its diy
	 * entries (such as 1000, the message badges) in GlobalData.diyMap by their pos.
	 */
	public void doLoginData(Context ctx, ResultData result) {
		ModelBean user = result.getModel("response").getModel("user");
		GlobalData.initUserData(ctx, user);
		for (ModelBean bean : user.getList("diy")) {
			GlobalData.diyMap.put(bean.getString("pos"), bean);
		}
	}

	/** The entry a type-38 page was asked from: WebShareActivity shares what it names. */
	private ModelBean skipBean = new ModelBean();

	public boolean skipUrlCheckLogin(Context ctx, ModelBean bean, int type) {
		skipBean = bean;
		return skipUrlCheckLogin(ctx, bean.getString("tourl"), type);
	}

	/**
	 * With a user, opens the page of type (with url) and returns true. Without one, opens the login
	 * screen (the second-login one when a user name is stored), which calls this again after the
	 * login, and returns false. A type-101 link is instead kept in GlobalData.loginBackUrl for the
	 * screen the login returns to.
	 */
	public boolean skipUrlCheckLogin(Context ctx, String url, int type) {
		if (!TextUtils.isEmpty(GlobalData.userBean.getUid(ctx))) {
			goSkip(ctx, url, type);
			return true;
		}
		if (type == 101) {
			GlobalData.isLoginBack = true;
			GlobalData.loginBackUrl = url;
			url = "";
			type = 0;
		}
		if (TextUtils.isEmpty(SharePrefData.getStrFromPref(ctx, "username"))) {
			ViewHelper.startsActivity(ctx, url, type, LoginActivity.class);
		} else {
			ViewHelper.startsActivity(ctx, url, type, SecondLoginActivity.class);
		}
		return false;
	}

	/** Types without a case (0, 15, 40, 43, 100...) only needed the login. */
	private void goSkip(Context ctx, String url, int type) {
		switch (type) {
		case 2:
		case 10:
		case 50:
		case 87:
		case 88:
			ViewHelper.startsActivity(ctx, url, FLWebActivity.class);
			break;
		case 3:
			ViewHelper.startsActivity(ctx, doStoreShopUrl(ctx, url), GlobalData.openType,
					FLStoreShopWebActivity.class);
			break;
		case 5:
			isLogin_clickUserinfo = true;
			break;
		case 13:
			ViewHelper.startsClearActivity(ctx, 5, HomeActivity.class);
			break;
		case 16:
			// "itemid-letter": the item's own page with the order letter and the item id, then as 101.
			String[] item = url.split("-");
			url = "https://item.taobao.com/item.htm?id=" + item[0] + ";" + item[1] + ";" + item[0];
		case 101:
			if (!GoTbApp.flgoodsOpenTbApp((BaseActivity) ctx, url)) {
				ViewHelper.openBaichuanGoodsDetail((Activity) ctx, url);
			}
			break;
		case 26:
			ViewHelper.startsActivity(ctx, url, 0, SearchDetailActivity.class);
			break;
		case 34:
			isLogin_checkin = true;
			break;
		case 35:
			ViewHelper.goAskFriActivity(ctx);
			break;
		case 36:
		case 103:
			ViewHelper.startsActivity(ctx, url, FLWebQuanActivity.class);
			break;
		case 38:
			ModelBean bean = new ModelBean();
			bean.setString("tourl", url);
			bean.setString("text", GlobalData.webTitle);
			for (String k : new String[] {"share_pic", "share_url", "share_title", "share_des"}) {
				bean.setString(k, skipBean.getString(k));
			}
			ViewHelper.startsActivity(ctx, bean, WebShareActivity.class);
			break;
		case 41:
			ViewHelper.startsActivity(ctx, MyGameHistoryActivity.class);
			break;
		case 42:
			ViewHelper.startsActivity(ctx, MyLotteryActivity.class);
			break;
		case 44:
			ViewHelper.startsActivity(ctx, MyGameActivity.class);
			break;
		case 45:
			ViewHelper.startsActivity(ctx, MyConvertActivity.class);
			break;
		case 46:
			ViewHelper.startsActivity(ctx, MessageActivity.class);
			break;
		case 51:
			ViewHelper.startsActivity(ctx, AwardDetailActivity.class);
			break;
		case 78:
			ViewHelper.startsActivity(ctx, MyOrderActivity.class);
			break;
		case 79:
			ViewHelper.startsActivity(ctx, MyLoveActivity.class);
			break;
		case 80:
			ViewHelper.startsActivity(ctx, MyBrowseGoodsActivity.class);
			break;
		case 82:
			ViewHelper.startsActivity(ctx, MyGiftBagActivity.class);
			break;
		case 83:
			ViewHelper.startsActivity(ctx, MyQuanActivity.class);
			break;
		case 86:
			ViewHelper.startsActivity(ctx, DrawMoneyActivity.class);
			break;
		case 102:
			ViewHelper.startsActivity(ctx, url, FLWebBomExtActivity.class);
			break;
		case 104:
			ViewHelper.startsActivity(ctx, url, QuanTwoOneWebActivity.class);
			break;
		case 105:
			ViewHelper.startsActivity(ctx, url, 2, SearchDetailActivity.class);
			break;
		default:
			break;
		}
	}

	/** Shop links without a commission link carry the Const.SHOPPARAM prefix: it is taken off. */
	public String doStoreShopUrl(Context ctx, String url) {
		if (url != null && url.startsWith(Const.SHOPPARAM)) {
			url = url.substring(Const.SHOPPARAM.length());
		}
		return url;
	}

	/**
	 * Asks the server for the newest version. type 1 is the silent check at start, type 2 the one
	 * the user asked for (waiting dialog, and a tip when there is nothing new). listener is called
	 * when no update is offered.
	 */
	public void checkVersionUpdata(final Activity ctx, final int type,
			final PopupDialog.IButtonClickListener listener) {
		DM.process("index/checkversion", new InputData(), new InputMdData(), new ITaskListener() {
			@Override
			public void taskFinished(ResultData result) {
				if (result != null && doUpdataApk(ctx, result.getModel("r"))) {
					return;
				}
				if (type == 2 && result != null) {
					Toast.makeText(ctx, "已是最新版本", Toast.LENGTH_LONG).show();
				}
				listener.onDlgBtnClick(0, "");
			}
		}, type == 2 ? ctx : null);
	}

	/**
	 * Offers the update when model names another version than this one and an apk url; returns
	 * whether it did. isupdate 1 forces the update.
	 */
	public boolean doUpdataApk(final Activity ctx, final ModelBean model) {
		if (TextUtils.isEmpty(model.getString("url"))
				|| model.getString("version").equals(ViewHelper.getVersionName(ctx))) {
			return false;
		}
		PopupDialog.showConfirmWindow(ctx, model.getString("content"), "立即更新", "以后再说",
				new PopupDialog.IButtonClickListener() {
					@Override
					public void onDlgBtnClick(int buttonId, String getEdit) {
						if (buttonId == 0) {
							UpdateApk.doApk(ctx, model.getString("url"), model.getInt("isupdate"),
									new ITaskListener() {
										@Override
										public void taskFinished(ResultData result) {
										}
									});
						} else if (model.getInt("isupdate") == 1) {
							ctx.finish();
						}
					}
				});
		return true;
	}
}
