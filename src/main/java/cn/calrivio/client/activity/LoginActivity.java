/*
 * Signs a user in on one screen, either with a typed username and password or through a Taobao,
 * QQ, Sina Weibo or Weixin account, then sends the user on to a destination taken from the
 * launching intent. Each path ends in a loginHelper call with a LoginListener; a non-null
 * ResultData means success, and the listener saves the account fields and a path-specific
 * "logintype" code to shared preferences before calling goGoal. The Sina and QQ flows finish
 * inside their SDK callbacks. The Taobao and Weixin flows leave the app and finish later, in
 * onRestart and onResume. State passes between these steps through the fields loginType and
 * isWeixinLogin and through static fields on TBHelper, SnsManage and LoginHelper.
 */
package cn.calrivio.client.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.TBHelper;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.data.SharePrefData;
import cn.velvarex.client.sns.SnsManage;
import cn.velvarex.client.utils.MyLog;
import cn.velvarex.client.utils.StringUtil;
import cn.velvarex.client.view.LoginHelper;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseActivity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onReq and onResp are the Weixin SDK event callbacks required by IWXAPIEventHandler.
 */
public class LoginActivity extends BaseActivity implements IWXAPIEventHandler {

	/**
	 * Anonymous listeners use this alias because `this` inside them is the listener, not the
	 * activity.
	 */
	private LoginActivity activity = this;

	private EditText username;
	private EditText password;
	/**
	 * Reset to 0 on every click and set to one of the constants below only by the three
	 * third-party buttons; onRestart acts on TB alone. These constants are separate from the
	 * "logintype" codes saved to preferences.
	 */
	private int loginType = 0;
	// 1代表淘宝登陆，2代表QQ登陆，3代表微博登陆
	private final int TB = 1;
	private final int QQ = 2;
	private final int SINA = 3;

	/**
	 * skipUrl and skipType come from the launching intent and are handed to skipUrlCheckLogin
	 * after a successful login; skipType defaults to 0 when the extra is absent.
	 */
	private String skipUrl;
	private int skipType;
	private View input_user_icon;
	private View input_ps_icon;

	@Override
	protected void init() {
		TextView title = (TextView) getViewId(R.id.title_tx);
		title.setText("登录");
		TextView regtx = (TextView) getViewId(R.id.freeregist);
		regtx.setText("注册");
		username = (EditText) getViewId(R.id.username);
		password = (EditText) getViewId(R.id.password);
		// A skipType of 13 also changes back navigation: closing or pressing back then clears to
		// HomeActivity.
		skipUrl = getIntent().getStringExtra(ViewHelper.STRTYPE);
		skipType = getIntent().getIntExtra(ViewHelper.IDTYPE, 0);
		TextView forgetTx = (TextView) getViewId(R.id.forgetpw);
		input_user_icon = getViewId(R.id.input_user_icon);
		input_ps_icon = getViewId(R.id.input_ps_icon);
		// The Weixin and Sina SDKs are set up here so they are ready before any login button is
		// pressed.
		SnsManage.initWeixin(activity); 
		SnsManage.initSina(activity);
		// On focus the icon switches to the active image. On blur it falls back to the idle image
		// only when the field is empty, so a filled field keeps the active icon.
		username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					input_user_icon
							.setBackgroundResource(R.drawable.login_user_icon01);
				} else {
					if (TextUtils.isEmpty(username.getText().toString())) {
						input_user_icon
								.setBackgroundResource(R.drawable.login_user_icon02);
					}
				}
			}
		});
		password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					input_ps_icon
							.setBackgroundResource(R.drawable.login_ps_icon01);
				} else {
					if (TextUtils.isEmpty(password.getText().toString())) {
						input_ps_icon
								.setBackgroundResource(R.drawable.login_ps_icon02);
					}
				}
			}
		});
		final View ps_icon_icon = getViewId(R.id.ps_icon_icon);
		ps_icon_icon.setBackgroundResource(R.drawable.login_ps_look_icon012);
		// Toggles the password between visible and masked text; isShowPs records the current state
		// and flips after each tap.
		getViewId(R.id.ps_icon).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isShowPs) {
					password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					ps_icon_icon
							.setBackgroundResource(R.drawable.login_ps_look_icon01);
				} else {
					password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					ps_icon_icon
							.setBackgroundResource(R.drawable.login_ps_look_icon012);
				}
				// Moves the caret to the end of the text after the input type has been switched.
				password.setSelection(password.getText().toString().length());
				isShowPs = !isShowPs;
			}
		});
	}

	@Override
	protected int showView() {
		return R.layout.login;
	}

	@Override
	protected void doGetData(int NAVTYPE) {

	}

	@Override
	public void doCompelt(ResultData rData) {

	}

	@Override
	public void onClick(View v) {
		// Cleared first so that an ordinary button click never leaves a stale third-party type for
		// onRestart to act on.
		loginType = 0;
		switch (v.getId()) {
		case R.id.closed:
		case R.id.back_icon:
			if (skipType == 13) {
				ViewHelper.startsClearActivity(activity, HomeActivity.class);
			}
			activity.finish();
			break;
		case R.id.freeregist:
			btnClick("C012");
			ViewHelper.startsActivity(this, RegisterActivity.class);
			break;
		case R.id.connectxigou:
			ViewHelper.startsActivity(activity,
					CustomerSupportCenterActivity.class);
			break;
		case R.id.forgetpw:
			btnClick("C011");
			ViewHelper.startsActivity(this, ForgetActivity.class);
			break;
		case R.id.login_btn:
			doLogin();
			break;
		case R.id.taobao_btn:
			loginType = TB;
			doTaobaoLogin();
			break;
		case R.id.qq_btn:
			loginType = QQ;
			doQQLogin();
			break;
		case R.id.sina_btn:
			loginType = SINA;
			doSinaLogin();
			break;
		case R.id.weixin_btn:
			// Read in onResume to tell that the user is coming back from Weixin authorization.
			isWeixinLogin = true;
			SnsManage.openWeixinLogin(activity);
			break;

		default:
			break;
		}
		// The base class's click handling runs after the local handling.
		super.onClick(v);
	}

	/**
	 * sina微博登陆
	 */
	private void doSinaLogin() {
		// A result string that contains "error_code", or an empty one, takes the error branch.
		// That branch only logs; an empty string fails JSON parsing there, and the exception is
		// printed.
		SnsManage.doSinaLogin(this, new SnsManage.SnsListener() {
			
			@Override
			public void snsFinish(Object result) {
				final String str = result.toString();
				MyLog.print("doGetSinaUserData  onComplete================", str+"");
				if (!TextUtils.isEmpty(str) && !str.contains("error_code")) {
					// The profile is parsed and the server login started on the UI thread.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							try {
								JSONObject json = new JSONObject(str);
								String uid = json.getString("id");
								String name = json.getString("screen_name");
								String liImg = json.getString("avatar_large");
								String gender = json.getString("gender");
								doSinaLogin(uid, name, liImg, gender);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						};
					});
				} else {
					try {
						JSONObject json = new JSONObject(str);
						String error = json.getString("error");
						String error_code = json.getString("error_code");
						String error_message = "error_code: " + error_code
								+ "error_message: " + error;
						MyLog.print("doGetSi===========", error_message + "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void doSinaLogin(final String uid, final String name,
			final String avatar, String gender) {
		loginHelper.doSinaLogin(activity, name, avatar, uid,
				new LoginHelper.LoginListener() {
					@Override
					public void loginFinished(ResultData data) {
						// A null result means the login failed; nothing is saved and the screen
						// stays open.
						if (data != null) {
							SharePrefData.saveStrToPref(activity, "username",
									name);
							SharePrefData.saveStrToPref(activity, "avaterpic",
									avatar);
							SharePrefData.saveStrToPref(activity, "openid", uid);
							SharePrefData.saveIntToPref(activity, "logintype",
									1);
							goGoal();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every activity result to SnsManage so that Sina authorization can complete.
		SnsManage.sinaCallback(requestCode, resultCode, data);
	}

	/**
	 * 淘宝授权
	 */
	private void doTaobaoLogin() {
		// Returns at once. The outcome is seen in onRestart, which continues when loginType is TB
		// and TBHelper.tb_id has been filled in.
		TBHelper.authorizeTb(activity);
	}

	/**
	 * 淘宝登陆
	 */
	private void doTBLogin() {
		// The name and id come from static fields on TBHelper.
		loginHelper.doTBLogin(activity, TBHelper.tb_name, TBHelper.tb_id,
				new LoginHelper.LoginListener() {
					@Override
					public void loginFinished(ResultData data) {
						if (data != null) {
							SharePrefData.saveStrToPref(activity, "username",
									TBHelper.tb_name);
							SharePrefData.saveStrToPref(activity, "openid",
									TBHelper.tb_id);
							SharePrefData.saveIntToPref(activity, "logintype",
									2);
							goGoal();
						}
					}
				});
	}

	/**
	 * 普通登陆
	 */
	private void doLogin() {
		final String name = username.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(activity, "用户名不能为空!", Toast.LENGTH_SHORT).show();
		} else {
			if (name.length() < 6) {
			}
			String pw = password.getText().toString();
			if (TextUtils.isEmpty(pw)) {
				Toast.makeText(activity, "密码不能为空!", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Only the MD5 hash is sent and stored under "userpassword". The reSetPassword
				// path in onRestart reuses that stored hash unchanged.
				final String ps = StringUtil.toMd5(pw);
				loginHelper.doLogin(activity, name, ps,
						new LoginHelper.LoginListener() {
							@Override
							public void loginFinished(ResultData data) {
								if (data != null) {
									SharePrefData.saveStrToPref(activity,
											"username", name);
									SharePrefData.saveStrToPref(activity,
											"userpassword", ps);
									SharePrefData.saveIntToPref(activity,
											"logintype", 100);
									goGoal();
								}
							}
						});
			}
		}
	}

	/**
	 * Shared success step for every login path: shows a toast, routes with skipUrl and skipType,
	 * then closes this screen.
	 */
	protected void goGoal() {
		Toast.makeText(activity, "登录成功!", Toast.LENGTH_SHORT).show();
		loginHelper.skipUrlCheckLogin(activity, skipUrl, skipType);
		activity.finish();
	}

	// 微信登陆
	protected void doLoginWeixin(final String name, final String avatar,
			final String openId, final String gender) {
		loginHelper.doLoginWeixin(activity, name, avatar, openId, gender,
				new LoginHelper.LoginListener() {

					@Override
					public void loginFinished(ResultData data) {
						if (data != null) {
							SharePrefData.saveStrToPref(activity, "avaterpic",
									avatar);
							SharePrefData.saveStrToPref(activity, "username",
									name);
							SharePrefData.saveStrToPref(activity, "sex", gender);
							SharePrefData.saveIntToPref(activity, "logintype",
									20);
							goGoal();
						}
					}
				});
	}

	// QQ登陆
	protected void doLoginQQ(final String name, final String avatar,
			final String gender) {
		// The QQ openid is read from preferences; if none is stored, nothing happens and no error
		// is shown.
		String openId = SharePrefData.getStrFromPref(activity, "openid");
		if (!TextUtils.isEmpty(openId)) {
			// The helper is created on demand if it is still null at this point.
			if (loginHelper == null) {
				loginHelper = LoginHelper.instance();
			}
			loginHelper.doLoginQQ(activity, name, avatar, openId, gender,
					new LoginHelper.LoginListener() {

						@Override
						public void loginFinished(ResultData data) {
							if (data != null) {
								SharePrefData.saveStrToPref(activity,
										"avaterpic", avatar);
								SharePrefData.saveStrToPref(activity, "username",
										name);
								SharePrefData.saveStrToPref(activity, "sex",
										gender);
								SharePrefData.saveIntToPref(activity,
										"logintype", 4);
								goGoal();
							}
						}
					});
		}
	}

	@Override
	public void onReq(BaseReq req) {
		Toast.makeText(activity, req.transaction + "=   onReq==type="+req.getType(),
				Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only an ERR_OK reply, while SnsManage.ISWXLOGIN is set and the state equals "xigou",
		// stores the authorization code in SnsManage.weiXinCode for onResume to use. Any non-null
		// reply closes this activity.
		if (resp != null) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				if (SnsManage.ISWXLOGIN) {
					SnsManage.ISWXLOGIN = false;
					String state = ((SendAuth.Resp) resp).state;
					if (!TextUtils.isEmpty(state) && state.equals("xigou")) {
						SnsManage.weiXinCode = ((SendAuth.Resp) resp).code;
						Toast.makeText(this, "====aaaaaaaaaa", Toast.LENGTH_LONG)
								.show();
					}
				}
				break;
			default:
				break;
			}
			finish();
		}
	}

	/**
	 * 微信登陆
	 */

	private boolean isWeixinLogin = false;

	@Override
	public void onResume() {
		MyLog.print("onResume", "11111111111111111111111");
		// The code is consumed once: isWeixinLogin is cleared before the request, and weiXinCode
		// is emptied when the callback runs, whether it succeeds or fails.
		if (isWeixinLogin && !TextUtils.isEmpty(SnsManage.weiXinCode)) {
			isWeixinLogin = false;
			SnsManage.doWeixinLoginData(activity, SnsManage.weiXinCode,
					new LoginHelper.LoginListener() {

						@Override
						public void loginFinished(ResultData data) {
							SnsManage.weiXinCode = "";
							if (data == null) {
								Toast.makeText(activity, "网络连接失败，请重试",
										Toast.LENGTH_LONG).show();
							} else {
								// Maps the gender code: "1" becomes "0", and any other value,
								// including empty, becomes "1". For example, "2" gives "1".
								String sex = data.getString("sex");
								if (!TextUtils.isEmpty(sex)
										&& sex.equals("1")) {
									sex = "0";
								}else{
									sex = "1";
								}
								doLoginWeixin(data.getString("nickname"),
										data.getString("headimgurl"),
										data.getString("openid"), sex);
							}
						}
					});

		}
		super.onResume();
	}

	private boolean isShowPs = false;
	private boolean isQQClick = false;

	@Override
	protected void onRestart() {
		super.onRestart();
		MyLog.print("onRestart", "11111111111111111111111");
		// A Taobao login resumes here after the authorization screen returns, but only if
		// TBHelper.tb_id was set.
		switch (loginType) {
		case TB: // 淘宝
			loginType = 0;
			if (!TextUtils.isEmpty(TBHelper.tb_id)) {
				doTBLogin();
			}
			break;
		default:
			break;
		}
		// After a registration completed elsewhere and a uid exists, the user is routed with an
		// empty URL and type 5 instead of this screen's skip target, and the later checks are
		// skipped.
		if (LoginHelper.registerSuccess
				&& !TextUtils.isEmpty(GlobalData.userBean.getUid(activity))) {
			LoginHelper.registerSuccess = false;
			GlobalData.loginRefresh = true;
			loginHelper.skipUrlCheckLogin(this, "", 5);
			finish();
			return;
		}
		// After a password reset, signs in again with the stored username and hashed password, and
		// on success clears to HomeActivity.
		if (LoginHelper.reSetPassword) {
			LoginHelper.reSetPassword = false;
			String name = SharePrefData.getStrFromPref(activity, "username");
			String ps = SharePrefData.getStrFromPref(activity, "userpassword");
			loginHelper.doLogin(activity, name, ps, new LoginHelper.LoginListener() {
				@Override
				public void loginFinished(ResultData data) {
					if (data != null) {
						ViewHelper.startsClearActivity(activity,
								5, HomeActivity.class);
						activity.finish();
					}
				}
			});
		}
		
		// Any stored uid means the user is already signed in, so the original skip target is
		// applied and this screen closes.
		if (!TextUtils.isEmpty(GlobalData.userBean.getUid(activity))) {
			GlobalData.loginRefresh = true;
			loginHelper.skipUrlCheckLogin(activity, skipUrl, skipType);
			finish();
		}
	}

	/**
	 * qq
	 */

	private void doQQLogin() {
		// Debounces taps: isQQClick blocks repeat calls until the handler message sent 2000 ms
		// later clears it.
		if (!isQQClick) {
			handler.sendEmptyMessageDelayed(0, 2000);
			isQQClick = true;
			SnsManage.doQQLogin(this, new IUiListener() {
				@Override
				public void onComplete(Object response) {
					// The response is handled only when it carries "nickname"; other responses are
					// ignored.
					JSONObject json = (JSONObject) response;
					boolean has = json.has("nickname");
					try {
						if (has) {
							String sex = json.getString("gender").toString();
							// Gender "男" maps to "0" and anything else to "1", the same codes the
							// Weixin path produces.
							if (!TextUtils.isEmpty(sex) && sex.equals("男")) {
								sex = "0";
							} else {
								sex = "1";
							}
							doLoginQQ(json.getString("nickname").toString(),
									json.getString("figureurl_qq_2").toString(),
									sex);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(UiError e) {
				}

				@Override
				public void onCancel() {
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With skipType 13, back clears the stack to HomeActivity instead of returning to the
		// previous screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& skipType == 13) {
			ViewHelper.startsClearActivity(activity, HomeActivity.class);
			activity.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Any message, including the delayed message 0 from doQQLogin, re-enables the QQ button.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isQQClick = false;
			super.handleMessage(msg);
		}
	};
}
