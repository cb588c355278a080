/*
 * Re-login screen for a returning user. init reads the jump target from the intent and builds the
 * form, initLogin picks the layout from the stored login type, and the login button runs doLogin.
 * Stored types 1, 2, 4 and 20 restore the saved uid directly, while every other type checks the
 * typed name and password and signs in through loginHelper. Both paths end in goGoal, which
 * forwards to the requested target, sets the login refresh flag and closes the screen. When
 * skipType is 13, leaving without logging in goes to HomeActivity with a cleared stack.
 */
package cn.calrivio.client.activity;

import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.data.SharePrefData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.utils.StringUtil;
import cn.velvarex.client.view.LoginHelper;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseActivity;

/**
 * 二次登录界面
 * 
 */
public class SecondLoginActivity extends BaseActivity {

	private SecondLoginActivity activity = this;
	/**
	 * Login type read from the "seclogintype" preference; it decides both the layout in initLogin
	 * and the path taken in doLogin.
	 */
	private int loginType;
	private EditText password;
	private TextView username;
	private ImageView login_icon;
	private LinearLayout login_icon_layout;
	private LinearLayout passwordlayout;
	private TextView forgetpw;
	private View forgetpw_line;
	private View input_ps_icon;
	private LinearLayout mid_icon;
	/**
	 * Jump target passed in by the caller; goGoal hands both values to loginHelper after a login,
	 * and login_other forwards them to LoginActivity.
	 */
	private int skipType;
	private String skipUrl;
	/**
	 * Whether the password is currently shown as plain text; it flips on each tap of ps_icon.
	 */
	private boolean isShowPs = false;

	@Override
	protected int showView() {
		return R.layout.secondlogin;
	}

	@Override
	protected void init() {
		skipType = getIntent().getIntExtra(ViewHelper.IDTYPE, 0);
		skipUrl = getIntent().getStringExtra(ViewHelper.STRTYPE);
		setBaseTitle("登录/注册");
		passwordlayout = (LinearLayout) getViewId(R.id.passwordlayout);
		login_icon_layout = (LinearLayout) getViewId(R.id.login_icon_layout);

		forgetpw_line = getViewId(R.id.forgetpw_line);
		forgetpw = (TextView) getViewId(R.id.forgetpw);

		username = (TextView) getViewId(R.id.username);
		password = (EditText) getViewId(R.id.password);

		login_icon = (ImageView) getViewId(R.id.login_icon);
		input_ps_icon = getViewId(R.id.input_ps_icon);

		mid_icon = (LinearLayout) getViewId(R.id.mid_icon);

		initLogin();

		// Focusing shows the active icon; losing focus reverts it only when the field is empty, so
		// a typed password keeps the active icon.
		password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (arg1) {
					input_ps_icon.setBackgroundResource(R.drawable.login_ps_icon01);
				} else {
					if (TextUtils.isEmpty(password.getText().toString()))
						input_ps_icon.setBackgroundResource(R.drawable.login_ps_icon02);

				}
			}
		});

		final View ps_icon_icon = getViewId(R.id.ps_icon_icon);
		ps_icon_icon.setBackgroundResource(R.drawable.login_ps_look_icon012);
		getViewId(R.id.ps_icon).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (!isShowPs) {
					// Shows the password as plain text; the else branch restores the masked
					// password type and icon.
					password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					ps_icon_icon.setBackgroundResource(R.drawable.login_ps_look_icon01);
				} else {
					password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					ps_icon_icon.setBackgroundResource(R.drawable.login_ps_look_icon012);
				}
				// Moves the caret back to the end of the text after the input type change.
				password.setSelection(password.getText().toString().length());
				isShowPs = !isShowPs;
			}
		});

	}

	/** 初始化登錄方式 */
	private void initLogin() {
		// Types 1, 2, 4 and 20 only swap the icon and keep the layout's own visibility; 10, 100
		// and any other value, including a missing preference, reveal the password form and hide
		// both icon rows.
		loginType = SharePrefData.getIntFromPref(activity, "seclogintype");
		switch (loginType) {
		case 4:
			login_icon.setImageResource(R.drawable.l_qqicon_2);
			break;
		case 1:
			login_icon.setImageResource(R.drawable.sina_press);
			break;
		case 2:
			login_icon.setImageResource(R.drawable.l_tbicon_2);
			break;
		case 20:
			login_icon.setImageResource(R.drawable.l_wxlogin01);
			break;
		case 10:
			passwordlayout.setVisibility(View.VISIBLE);
			forgetpw_line.setVisibility(View.VISIBLE);
			forgetpw.setVisibility(View.VISIBLE);
			mid_icon.setVisibility(View.GONE);
			login_icon_layout.setVisibility(View.GONE);
			break;
		case 100:
			passwordlayout.setVisibility(View.VISIBLE);
			forgetpw_line.setVisibility(View.VISIBLE);
			forgetpw.setVisibility(View.VISIBLE);
			mid_icon.setVisibility(View.GONE);
			login_icon_layout.setVisibility(View.GONE);
			break;
		default:
			passwordlayout.setVisibility(View.VISIBLE);
			forgetpw_line.setVisibility(View.VISIBLE);
			forgetpw.setVisibility(View.VISIBLE);
			mid_icon.setVisibility(View.GONE);
			login_icon_layout.setVisibility(View.GONE);
			break;
		}
		// Username and avatar are filled only when the stored values are non-empty; otherwise the
		// layout's defaults stay.
		String user_name = SharePrefData.getStrFromPref(activity, "username");
		if (!TextUtils.isEmpty(user_name))
			username.setText(user_name);

		String avater_pic = SharePrefData.getStrFromPref(activity, "avaterpic");
		if (!TextUtils.isEmpty(avater_pic)) {
			((SmartImageView) getViewId(R.id.avater_pic)).setImageUrl(avater_pic, SmartImageView.AVATAR_PIC);
		}
	}

	@Override
	protected void doGetData(int pid) {

	}

	@Override
	public void doCompelt(ResultData data) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.seclogin_btn:
			doLogin();
			break;
		case R.id.closed:
		case R.id.back_icon:
			// skipType 13 starts HomeActivity with a cleared stack before finishing; other values
			// just finish.
			if (skipType == 13) {
				ViewHelper.startsClearActivity(activity, HomeActivity.class);
			}
			activity.finish();
			break;
		case R.id.login_other:
			// Passes the same jump target on so LoginActivity can carry out the redirect itself.
			ViewHelper.startsActivity(this, skipUrl, skipType, LoginActivity.class);
			activity.finish();
			break;
		case R.id.login_phone:
			ViewHelper.startsActivity(this, 1, RegisterActivity.class);
			break;
		case R.id.forgetpw:
			btnClick("C011");
			ViewHelper.startsActivity(this, ForgetActivity.class);
			break;
		default:
			break;
		}
		// Runs for every id, including those handled above, so the base class also sees each
		// click.
		super.onClick(view);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back with skipType 13 is consumed here; any other key or skipType falls through to
			// the default handling.
			if (skipType == 13) {
				ViewHelper.startsClearActivity(activity, HomeActivity.class);
				activity.finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 續登錄操作 */
	private void doLogin() {
		// These types need no password: the uid saved under "user_secondid" becomes the current
		// user and goGoal runs at once, with no network call.
		if (loginType == 1 || loginType == 2 || loginType == 4
				|| loginType == 20) {
			String uid = SharePrefData.getStrFromPref(activity, "user_secondid");
			GlobalData.userBean.setUid(activity, uid);
			goGoal();
		} else {
			final String name = username.getText().toString();
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(activity, "用户名不能为空!", Toast.LENGTH_SHORT).show();
				return;
			} else if (name.length() < 6) {

			}

			String password_str = password.getText().toString();
			if (TextUtils.isEmpty(password_str)) {
				Toast.makeText(activity, "密码不能为空!", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only the result of StringUtil.toMd5 is sent and later saved under "userpassword";
			// the typed password itself is not stored.
			final String ps = StringUtil.toMd5(password_str);
			loginHelper.doLogin(activity, name, ps, new LoginHelper.LoginListener() {

				@Override
				public void loginFinished(ResultData data) {
					// A null result leaves the screen open with nothing saved; on success the
					// name, hash and login type 100 are stored.
					if (data != null) {
						SharePrefData.saveStrToPref(activity, "username", name);
						SharePrefData.saveStrToPref(activity, "userpassword", ps);
						SharePrefData.saveIntToPref(activity, "logintype", 100);
						goGoal();
					}
				}
			});
		}
	}

	/** 登錄成功後 */
	protected void goGoal() {
		Toast.makeText(activity, "登录成功!", Toast.LENGTH_SHORT).show();
		// loginHelper forwards to the target taken from the intent; the loginRefresh flag is left
		// for other code to read.
		loginHelper.skipUrlCheckLogin(activity, skipUrl, skipType);
		GlobalData.loginRefresh = true;
		activity.finish();
	}
}
