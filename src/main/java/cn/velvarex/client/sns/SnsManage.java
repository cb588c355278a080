/*
 * Static front end for WeChat, QQ and Weibo sharing and login, used by screens that share a
 * ModelBean. The share popups build a bottom dialog. Each button sends the bean to a shareToX
 * method, which posts a share log, checks the four display fields and hands them to the platform
 * helper. The helpers sit in static fields set by initSns, initSina and initWeixin, and release()
 * clears all three, so any method that uses a helper needs its init to run first. WeChat login
 * swaps an authorization code for a token, then fetches the user profile, in two chained requests.
 */
package cn.velvarex.client.sns;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.view.LoginHelper;
import cn.velvarex.client.view.PopupDialog;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.R;

import com.tencent.tauth.IUiListener;

import java.io.Serializable;
import java.util.ArrayList;

public class SnsManage {
	public static String weiXinCode = "";
	public static boolean ISWXLOGIN = false;
	/**
	 * Keys that every shareToX method reads from the ModelBean; flag and itemid go only into the
	 * share log, and only when the type is SHARE.
	 */
	public static final String shareTitle = "title";
	public static final String shareDes = "des";
	public static final String shareUrl = "url";
	public static final String shareImage = "image";
	public static final String shareFlag = "flag";
	public static final String shareItemId = "itemid";

	/**
	 * Null until the matching init method runs, and null again after release(); the share and
	 * login methods below use them without a null check.
	 */
	private static SnsWeixin weixin;
	private static SnsSina sina;
	private static SnsTencent st;

	private SnsManage() {
	}

	/**
	 * Result callback for platform logins; SnsSina passes it the raw user-info response string.
	 */
	public interface SnsListener extends Serializable {
		void snsFinish(Object obj);
	}

	/**
	 * Sets up only WeChat and QQ; the popups call initSina on their own, just before this.
	 */
	public static void initSns(final Activity context) {
		initWeixin(context);
		doQQInit(context);
	}

	/**
	 * Share kinds; doLog sends them to the server as "2", "1" and "3" in that order.
	 */
	public static final int SHARE = 1;
	public static final int INVITE = 2;
	public static final int ORDERSHARE = 3;

	public static void showSharePop(final Activity context,
			final ModelBean bean, final int type) {
		// Overload whose button listener does nothing, for callers that don't need to know which
		// button was pressed.
		showSharePop(context, bean, type,
				new PopupDialog.IButtonClickListener() {

					@Override
					public void onDlgBtnClick(int btnIndex, String getEdit) {
					}
				});
	}

	public static void showSharePop(final Activity context,
			final ModelBean bean, final int type,
			final PopupDialog.IButtonClickListener listerner) {
		// New-style invite mode and plain goods sharing both go to the hometip popup, which takes
		// no listener, so the listener is never called on that path; a null bean shows nothing.
		if (ViewHelper.isNewAskFriType() || type == SHARE) {
			showHomeTipSharePop(context, bean, type);
			return;
		}
		if (bean != null) {
			initSina(context);
			initSns(context);
			// The dialog closes on an outside touch and sits at the bottom of the window, with the
			// button row as wide as the window and 80dp high.
			final Dialog d = ViewHelper.getDialog(context);
			Window window = d.getWindow();
			d.setCanceledOnTouchOutside(true);
			window.setGravity(Gravity.BOTTOM);
			d.setContentView(R.layout.pop_share);
			LinearLayout layout = (LinearLayout) d.findViewById(R.id.layout);
			layout.setLayoutParams(new LinearLayout.LayoutParams(
					GlobalData.dataBean.getWinW(context), ViewHelper
							.dipToPixels(context, 80)));
			// Quit reports index 0; each share button reports 1 before sharing, except Weibo,
			// which reports after the dialog is dismissed.
			d.findViewById(R.id.quit).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listerner.onDlgBtnClick(0, "");
					d.dismiss();
				}
			});
			d.findViewById(R.id.weixin_fri).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							listerner.onDlgBtnClick(1, "");
							shareToWxFri(context, bean, type);
							d.dismiss();
						}
					});
			d.findViewById(R.id.weixin_qone).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							listerner.onDlgBtnClick(1, "");
							shareToWxZone(context, bean, type);
							d.dismiss();
						}
					});
			d.findViewById(R.id.qq_qone).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							listerner.onDlgBtnClick(1, "");
							shareToQQZone(context, bean, type);
							d.dismiss();
						}
					});
			d.findViewById(R.id.qq_fri).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							listerner.onDlgBtnClick(1, "");
							shareToQQFri(context, bean, type);
							d.dismiss();
						}
					});
			d.findViewById(R.id.xina).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					shareToSina(context, bean, type);
					d.dismiss();
					listerner.onDlgBtnClick(1, "");
				}
			});
			d.show();
		}
	}

	/**
	 * Same buttons as the listener version, plus an info line: SHARE shows the server text
	 * "sharegoodsword", other types show "tourl" from the diyMap entry keyed "53" (a missing entry
	 * fails on get()).
	 */
	public static void showHomeTipSharePop(final Activity context,
			final ModelBean bean, final int type) {
		if (bean != null) {
			initSina(context);
			initSns(context);
			final Dialog d = ViewHelper.getDialog(context);
			Window window = d.getWindow();
			d.setCanceledOnTouchOutside(true);
			window.setGravity(Gravity.BOTTOM);
			d.setContentView(R.layout.pop_share_hometip);
			TextView info = (TextView) d.findViewById(R.id.info);
			if (type == SHARE) {
				info.setText(GlobalData.urlBean.getString("sharegoodsword"));
			} else {
				info.setText(GlobalData.diyMap.get("53").getString("tourl"));
			}
			LinearLayout layout = (LinearLayout) d.findViewById(R.id.layout);
			layout.setLayoutParams(new LinearLayout.LayoutParams(
					GlobalData.dataBean.getWinW(context), ViewHelper
							.dipToPixels(context, 80)));
			LinearLayout layout2 = (LinearLayout) d.findViewById(R.id.layout);
			layout2.setLayoutParams(new LinearLayout.LayoutParams(
					GlobalData.dataBean.getWinW(context), ViewHelper
							.dipToPixels(context, 80)));
			d.findViewById(R.id.quit).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					d.dismiss();
				}
			});
			d.findViewById(R.id.weixin_fri).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							shareToWxFri(context, bean, type);
							d.dismiss();
						}
					});
			d.findViewById(R.id.weixin_qone).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							shareToWxZone(context, bean, type);
							d.dismiss();
						}
					});
			d.findViewById(R.id.qq_qone).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							shareToQQZone(context, bean, type);
							d.dismiss();
						}
					});
			d.findViewById(R.id.qq_fri).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							shareToQQFri(context, bean, type);
							d.dismiss();
						}
					});
			d.findViewById(R.id.xina).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					shareToSina(context, bean, type);
					d.dismiss();
				}
			});
			d.show();
		}
	}

	/**
	 * Every shareToX method logs before validating, so the log request is still sent when
	 * checkData later rejects an empty field and the share is dropped.
	 */
	public static void shareToWxFri(final Activity context,
			final ModelBean bean, final int type) {
		if (bean != null) {
			doLog(type, bean.getString(SnsManage.shareFlag),
					bean.getString(SnsManage.shareItemId));
			// Bean values are passed as image, url, title, description, which is the parameter
			// order of the platform wrappers.
			SnsManage.wxSharePageToFri(context,
					bean.getString(SnsManage.shareImage),
					bean.getString(SnsManage.shareUrl),
					bean.getString(SnsManage.shareTitle),
					bean.getString(SnsManage.shareDes));
		}
	}

	public static void shareToWxZone(final Activity context,
			final ModelBean bean, final int type) {
		if (bean != null) {
			doLog(type, bean.getString(SnsManage.shareFlag),
					bean.getString(SnsManage.shareItemId));
			SnsManage.wxSharePageToFriCircle(context,
					bean.getString(SnsManage.shareImage),
					bean.getString(SnsManage.shareUrl),
					bean.getString(SnsManage.shareTitle),
					bean.getString(SnsManage.shareDes));
		}
	}

	public static void shareToQQFri(final Activity context,
			final ModelBean bean, final int type) {
		if (bean != null) {
			doLog(type, bean.getString(SnsManage.shareFlag),
					bean.getString(SnsManage.shareItemId));
			SnsManage.qqShareToSelf(context,
					bean.getString(SnsManage.shareImage),
					bean.getString(SnsManage.shareUrl),
					bean.getString(SnsManage.shareTitle),
					bean.getString(SnsManage.shareDes));
		}
	}

	public static void shareToQQZone(final Activity context,
			final ModelBean bean, final int type) {
		if (bean != null) {
			doLog(type, bean.getString(SnsManage.shareFlag),
					bean.getString(SnsManage.shareItemId));
			SnsManage.qqShareToZone(context,
					bean.getString(SnsManage.shareImage),
					bean.getString(SnsManage.shareUrl),
					bean.getString(SnsManage.shareTitle),
					bean.getString(SnsManage.shareDes));
		}
	}

	public static void shareToSina(final Activity context,
			final ModelBean bean, final int type) {
		if (bean != null) {
			doLog(type, bean.getString(SnsManage.shareFlag),
					bean.getString(SnsManage.shareItemId));
			SnsManage.sinaSharePageToWeibo(context,
					bean.getString(SnsManage.shareImage),
					bean.getString(SnsManage.shareUrl),
					bean.getString(SnsManage.shareTitle),
					bean.getString(SnsManage.shareDes));
		}
	}

	/**
	 * The log request runs in the background and its result is ignored; a type outside the three
	 * constants sends the input with no "type" field.
	 */
	private static void doLog(final int type, String flag, String itemid) {
		InputData input = new InputData();
		switch (type) {
		case SHARE:
			input.set("type", "2");
			input.set(SnsManage.shareFlag, flag);
			input.set(SnsManage.shareItemId, itemid);
			break;
		case INVITE:
			input.set("type", "1");
			break;
		case ORDERSHARE:
			input.set("type", "3");
			break;
		default:
			break;
		}
		DM.process("user/invitesharelog", input, new InputMdData(),
				new ITaskListener() {
					@Override
					public void taskFinished(ResultData result) {
					}
				});
	}

	/**
	 * Re-runs init on the QQ singleton before each login, so a login works even after release().
	 */
	public static void doQQLogin(Activity c,
			IUiListener tencentDataalListener) {
		st = SnsTencent.instance();
		st.init(c);
		st.dologin(c, tencentDataalListener);
	}

	public static void doQQInit(Activity c) {
		st = SnsTencent.instance();
		st.init(c);
	}

	/**
	 * After this, calls that use a helper field (text shares, weixinPay, sinaCallback, QQ shares)
	 * need their init method to run again first.
	 */
	public static void release() {
		st = null;
		sina = null;
		weixin = null;
	}

	// sina--sina--sina-------
	public static void initSina(Activity context) {
		// A new SnsSina replaces the old one, so calling initSina between starting a Weibo login
		// and its activity result drops the SsoHandler that sinaCallback needs.
		sina = new SnsSina();
		sina.initSina(context);
	}

	public static void doSinaLogin(Activity context, SnsListener listener) {
		sina.doSinaLogin(context, listener);
	}

	/**
	 * 把 Activity 返回的结果交给新浪 SSO 授权处理
	 */
	public static void sinaCallback(int requestCode, int resultCode, Intent data) {
		// Must be called from the Activity's result handling while the same SnsSina instance is
		// current, so that SSO authorization can finish.
		sina.callBack(requestCode, resultCode, data);
	}

	public static void sinaSharePageToWeibo(final Activity context,
			final String picUrl, final String shareUrl, final String title,
			final String des) {
		if (!checkData(context, picUrl, shareUrl, title, des)) {
			return;
		}
		sina.shareWebPageToSina(context, picUrl, shareUrl, title, des);
	}
	
	/**
	 * All four fields must be non-empty; for example, a title of "" shows a short toast and
	 * returns false, and the caller then shares nothing.
	 */
	private static boolean checkData(final Activity context, final String picUrl,
			final String shareUrl, final String title, final String des) {
		boolean isOk = false;
		if (TextUtils.isEmpty(picUrl) || TextUtils.isEmpty(shareUrl)
				|| TextUtils.isEmpty(title) || TextUtils.isEmpty(des)) {
			Toast.makeText(context, "分享数据有为空", Toast.LENGTH_SHORT).show();
		} else {
			isOk = true;
		}
		return isOk;
	}

	// wechat--wechat--wechat-------
	public static void initWeixin(Activity context) {
		// The WeChat helper is a singleton that is initialised again with the given activity on
		// each call.
		weixin = SnsWeixin.instance();
		weixin.init(context);
	}

	public static void openWeixinLogin(final Activity context) {
		initWeixin(context);
		weixin.doLogin(context);
	}

	public static void wxSharePageToFri(final Activity context,
			final String picUrl, final String shareUrl, final String title,
			final String des) {
		if (!checkData(context, picUrl, shareUrl, title, des)) {
			return;
		}
		// Scene 0 here and 1 in the circle variant select the WeChat destination passed to the
		// helper.
		weixin.shareWebPageToWeixin(context, 0, picUrl, shareUrl, title, des);
	}

	public static void wxSharePageToFriCircle(final Activity context,
			final String picUrl, final String shareUrl, final String title,
			final String des) {
		if (!checkData(context, picUrl, shareUrl, title, des)) {
			return;
		}
		weixin.shareWebPageToWeixin(context, 1, picUrl, shareUrl, title, des);
	}

	/**
	 * Text shares skip checkData and rely on initWeixin having run earlier.
	 */
	public static void wxShareTextToFri(String text) {
		weixin.sharTextToWeixin(0, text);
	}

	public static void wxShareTextToFriCircle(String text) {
		weixin.sharTextToWeixin(1, text);
	}

	// tencent-tencent-tencent-------
	public static void qqShareToSelf(final Activity context,
			final String imageUrl, final String targetUrl, final String title,
			final String des) {
		if (!checkData(context, imageUrl, targetUrl, title, des)) {
			return;
		}
		// The QQ helper takes title, target URL, description, image, which differs from this
		// method's parameter order.
		st.shareToQQFri(context, title, targetUrl, des, imageUrl);
	}

	public static void qqShareToZone(final Activity context,
			final String imageUrl, final String targetUrl, final String title,
			final String des) {
		if (!checkData(context, imageUrl, targetUrl, title, des)) {
			return;
		}
		// The zone API takes a list of images; the single image URL is wrapped in a one-element
		// list.
		ArrayList<String> array = new ArrayList<String>();
		array.add(imageUrl);
		st.shareToQQZoneManyImageText(context, title, des, targetUrl, array);
	}

	public static void openQQAppTalk(String qq) {
	}

	/**
	 * Two chained requests: the code is swapped for an access token, then the token and openid
	 * fetch the user profile, which goes to loginListener.
	 */
	public static void doWeixinLoginData(final Activity context, String code,
			final LoginHelper.LoginListener loginListener) {
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID"
				+ "&secret=YOUR_WECHAT_APP_SECRET"
				+ "&code=" + code + "&grant_type=authorization_code";
		DM.process(url, new ITaskListener() {
			@Override
			public void taskFinished(ResultData reData) {
				// The profile request runs only when a non-empty access_token came back; otherwise
				// the chain stops and the listener is never called.
				if (reData != null
						&& (!TextUtils.isEmpty(reData
								.getString("access_token")))) {
					final String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
							+ reData.getString("access_token")
							+ "&openid="
							+ reData.getString("openid");
					DM.process(url, new ITaskListener() {
						@Override
						public void taskFinished(ResultData reData) {
							// A null profile result also ends the flow without notifying the
							// listener.
							if (reData != null) {
								// 登录信息
								loginListener.loginFinished(reData);
							}
						}
					}, context);
				}
			}
		}, context);
	}

	/**
	 * Depends on initWeixin having run; this class does not initialise the helper for payment.
	 */
	public static void weixinPay(Activity p) {
		weixin.pay(p);
	}
}
