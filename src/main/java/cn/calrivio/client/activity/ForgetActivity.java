/*
 * Resets a forgotten password in two stages on one screen. A tap on login_btn reads the phone
 * number, asks user/phoneverify to send a code, and, when the response has no error, swaps
 * layoutview's content for a form with code, password and confirm fields. While that form is
 * shown, a background thread counts down and posts each second to handler, which relabels
 * get_vercode_btn and at zero clears isSend so a new code can be requested. Submitting the form
 * checks the inputs locally and sends account/setting; on success it stores the new login details
 * in preferences and closes the activity.
 */
package cn.calrivio.client.activity;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.biz.LocalConnector;
import cn.velvarex.client.data.SharePrefData;
import cn.velvarex.client.utils.StringUtil;
import cn.velvarex.client.view.LoginHelper;
import cn.calrivio.client.activity.base.BaseActivity;

public class ForgetActivity extends BaseActivity {

	private ForgetActivity activity = this;

	private EditText edit_phone;

	private LinearLayout layoutview;

	/**
	 * Set in doForget and reused by every later request, the resend listener and the reset form's
	 * label, so it keeps the number entered before the form replaced the first view.
	 */
	private String phone;

	private View view;

	// 重置密码重新显示密码
	private boolean isShowPs = false;
	/**
	 * Tracks the confirm field separately; each flag flips on every tap of its eye icon, and false
	 * means the field is masked.
	 */
	private boolean isShowPs2 = false;

	/**
	 * Set to 0 in init and to 1 once the reset form is shown, recording which stage the screen is
	 * in.
	 */
	private int reSetPwType;

	@Override
	protected void init() {
		reSetPwType = 0;
		((TextView) getViewId(R.id.title_tx)).setText(R.string.resetpassword);
		edit_phone = (EditText) getViewId(R.id.edit_phone);
		layoutview = (LinearLayout) getViewId(R.id.layoutview);
	}

	@Override
	protected int showView() {
		return R.layout.resetpw;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.login_btn:
			doForget();
			break;
		}
	}

	@Override
	protected void doGetData(int type) {

	}

	private void doForget() {
		phone = edit_phone.getText().toString();
		// An empty field stops here with a toast; any other text, even spaces, is sent unchanged.
		if (!TextUtils.isEmpty(phone)) {
			doPhone();
		} else {
			Toast.makeText(activity, "手机号不能为空!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 发送验证码 
	 */
	private void doPhone() {

		InputData input = new InputData();
		input.set("to", phone);
		input.set("type", 2);

		InputMdData md5Input = new InputMdData();
		md5Input.set("to", phone);
		// The second parameter set carries only "to"; the same pair of sets is sent again by the
		// resend button in doSendVerCode.
		DM.process("user/phoneverify", input, md5Input, new ITaskListener() {

			@Override
			public void taskFinished(ResultData result) {
				// A null result is ignored. A response/error model means failure, and its
				// errordesc is shown when non-empty; otherwise the code counts as sent.
				if (result != null) {
					if (result.getModel("response").getModel("error") != null) {
						String str = result.getModel("response")
								.getModel("error").getString("errordesc");
						if (!TextUtils.isEmpty(str)) {
							Toast.makeText(activity, str, Toast.LENGTH_LONG)
									.show();
						}
					} else {
						showPhoneReSetPsView();// 收到验证码并展示重置密码view
					}
				}
			}
		}, activity);
	}

	protected void showSetNewPsView() {
	}

	/**
	 * 展示重置新密码view
	 */
	protected void showPhoneReSetPsView() {
		reSetPwType = 1;
		// Clears whatever layoutview held so the reset form takes the place of the phone entry
		// stage.
		layoutview.removeAllViews();
		view = inflater.inflate(R.layout.resetpw_editv, null);
		layoutview.addView(view);
		TextView phverifyinfo = (TextView) view.findViewById(R.id.phverifyinfo);
		phverifyinfo.setText("已发送验证码至手机: " + phone);
		final EditText editph_verify = (EditText) view
				.findViewById(R.id.editph_verify);
		final EditText edit_pw1 = (EditText) view.findViewById(R.id.edit_pw1);
		final EditText edit_pw2 = (EditText) view.findViewById(R.id.edit_pw2);

		final View input_ver_icon = view.findViewById(R.id.input_ver_icon);
		final View input_ps_icon = view.findViewById(R.id.input_ps_icon);
		final View input_ps_icon2 = view.findViewById(R.id.input_ps_icon2);

		// 验证码按钮
		get_vercode_btn = (TextView) view.findViewById(R.id.get_vercode_btn);

		doChangeVerifyBtn();// 默认屏幕切换到重置密码，所以展示发验证码UI
		// The countdown starts first because a code was just sent; isSend is then true, so the
		// listener attached here ignores taps until the count reaches zero.
		doSendVerCode();

		editph_verify.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					input_ver_icon
							.setBackgroundResource(R.drawable.reps_vercode_icon01);
				} else {
					// Losing focus keeps the active icon while the field holds text and reverts
					// only when it is empty; the two password fields below follow the same rule.
					if (TextUtils.isEmpty(editph_verify.getText().toString())) {
						input_ver_icon
								.setBackgroundResource(R.drawable.reps_vercode_icon02);
					}
				}
			}
		});

		edit_pw1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					input_ps_icon.setBackgroundResource(R.drawable.login_ps_icon01);
				} else {
					if (TextUtils.isEmpty(edit_pw1.getText().toString())) {
						input_ps_icon.setBackgroundResource(R.drawable.login_ps_icon02);
					}
				}
			}
		});

		edit_pw2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					input_ps_icon2.setBackgroundResource(R.drawable.login_ps_icon01);
				} else {
					if (TextUtils.isEmpty(edit_pw2.getText().toString())) {
						input_ps_icon2.setBackgroundResource(R.drawable.login_ps_icon02);
					}
				}
			}
		});

		final View ps_icon_icon = view.findViewById(R.id.ps_icon1s);
		final View ps_icon2s = view.findViewById(R.id.ps_icon2s);
		// Both eye icons start in the masked state, matching isShowPs and isShowPs2 being false.
		ps_icon_icon
				.setBackgroundResource(R.drawable.login_ps_look_icon012);
		ps_icon2s
				.setBackgroundResource(R.drawable.login_ps_look_icon012);
		view.findViewById(R.id.ps_icon1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isShowPs) {
							edit_pw1.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_TEXT);
							ps_icon_icon.setBackgroundResource(R.drawable.login_ps_look_icon01);
						} else {
							edit_pw1.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
							ps_icon_icon.setBackgroundResource(R.drawable.login_ps_look_icon012);
						}
						// Changing the input type can move the cursor, so it is put back at the
						// end of the current text.
						edit_pw1.setSelection(edit_pw1.getText().toString().length());
						isShowPs = !isShowPs;
					}
				});
		view.findViewById(R.id.ps_icon2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isShowPs2) {
							edit_pw2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_TEXT);
							ps_icon2s.setBackgroundResource(R.drawable.login_ps_look_icon01);
						} else {
							edit_pw2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
							ps_icon2s.setBackgroundResource(R.drawable.login_ps_look_icon012);
						}
						edit_pw2.setSelection(edit_pw2.getText().toString().length());
						isShowPs2 = !isShowPs2;
					}
				});

		view.findViewById(R.id.resetpw_ph_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uses the phone captured in doForget, not a value from the form, as the
						// account to reset.
						String str = phone;
						doResetPw(editph_verify.getText().toString(),
								edit_pw1.getText().toString(), edit_pw2
										.getText().toString(), str);
					}
				});
	}

	private TextView get_vercode_btn;

	/**
	 * Seconds left in the countdown, written by the counting thread and sent to handler as the
	 * message code.
	 */
	private int backNum = 0;

	/**
	 * True from the start of a countdown until handler receives zero; while true, taps on
	 * get_vercode_btn send nothing.
	 */
	private boolean isSend = false;

	private void doSendVerCode() {
		get_vercode_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!isSend) {
					InputData input = new InputData();
					input.set("to", phone);
					input.set("type", 2);
					InputMdData md5Input = new InputMdData();
					md5Input.set("to", phone);
					DM.process("user/phoneverify", input, md5Input,
							new ITaskListener() {
								@Override
								public void taskFinished(ResultData result) {
									if (result != null) {
										if (result.getModel("response")
												.getModel("error") != null) {
											String str = result
													.getModel("response")
													.getModel("error")
													.getString("errordesc");
											if (!TextUtils.isEmpty(str)) {
												Toast.makeText(activity, str,
														Toast.LENGTH_LONG)
														.show();
											}
										} else {
											doChangeVerifyBtn();
										}
									}
								}
							}, activity);
				}
			}
		});
	}

	/**
	 * 修改验证码按钮状态 
	 */
	private void doChangeVerifyBtn() {
		// 倒计时期间不允许重复发送
		isSend = true;
		get_vercode_btn
				.setBackgroundResource(R.drawable.vercodebg_icon002);
		// Counts on a background thread so the UI thread is not blocked. backNum is decremented
		// before each send, so the values posted are 59 down to 0, about one second apart. The
		// thread ends right after posting 0, without sleeping.
		new Thread(new Runnable() {
			@Override
			public void run() {
				backNum = 60;
				while (true) {
					backNum--;
					handler.sendEmptyMessage(backNum);
					if (backNum == 0) {
						return;
					}
					try {
						Thread.sleep(999);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Created on the UI thread with the activity, so handleMessage runs there and may change
	 * views; msg.what is the seconds left. For example 42 shows "42 秒后重新获取" in grey, while 0
	 * restores the normal background, label and colour and allows resending.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int i = msg.what;
			if (get_vercode_btn != null) {
				if (i == 0) {
					isSend = false;
					get_vercode_btn
							.setBackgroundResource(R.drawable.vercodebg_icon001);
					get_vercode_btn.setText("获取验证码");
					get_vercode_btn.setTextColor(0xFFFF979B);
				} else {
					get_vercode_btn.setText(msg.what + " 秒后重新获取");
					get_vercode_btn.setTextColor(0xFFC3C3C3);
				}
				super.handleMessage(msg);
			}
		}
	};

	@Override
	public void doCompelt(ResultData result) {
	}

	private void doResetPw(String verifyCodeStr, String pw1, String pw2,
			final String to) {

		// Checks run in this order and stop at the first failure: empty code, either password
		// empty, mismatch, then length. For example "abc12" typed twice passes the match check but
		// fails at length 5 < 6.
		if (TextUtils.isEmpty(verifyCodeStr)) {
			Toast.makeText(activity, "验证码不能为空!", Toast.LENGTH_LONG).show();
		} else {
			if (!TextUtils.isEmpty(pw1) && !TextUtils.isEmpty(pw2)) {
				if (!pw1.equals(pw2)) {
					Toast.makeText(activity, "两次输入的密码不匹配!", Toast.LENGTH_LONG)
							.show();
				} else {
					if (pw1.length() < 6) {
						Toast.makeText(activity, "密码长度不能少于6位!",
								Toast.LENGTH_LONG).show();
					} else {
						// Only the value StringUtil.toMd5 returns is sent and stored; pw1 itself
						// is not.
						final String ps = StringUtil.toMd5(pw1);
						
						InputData input = new InputData();
						// The phone is URI-encoded in both request sets but saved unencoded as the
						// username below.
						input.set("to", Uri.encode(to));
						input.set("verifyCode", verifyCodeStr);
						input.set("new_password", ps);
						
						InputMdData md = new InputMdData();
						md.set("to", Uri.encode(to));
						md.set("new_password", ps);
						// The serial from LocalConnector goes only into the second set.
						md.set("serial", LocalConnector.getClientKey(activity));
						DM.process("account/setting",
								input, md,
								new ITaskListener() {
									@Override
									public void taskFinished(ResultData result) {
												
										if (result != null) {
											if (result
													.getModel("response")
													.getModel("error") != null) {
												String str = result
														.getModel("response")
														.getModel("error")
														.getString("errordesc");
												if (!TextUtils
														.isEmpty(str)) {
													Toast.makeText(
															activity, str,
															Toast.LENGTH_LONG)
															.show();
												}
											} else {
												
												// On success the LoginHelper flag is set, the phone,
												// the toMd5 value and login type 100 are saved to
												// preferences, and the activity finishes.
												LoginHelper.reSetPassword = true;
												SharePrefData.saveStrToPref(
														activity,
														"username", to);
												SharePrefData.saveStrToPref(
														activity,
														"userpassword", ps);
												SharePrefData.saveIntToPref(
														activity,
														"logintype", 100);
												Toast.makeText(
														activity,
														"重置成功",
														Toast.LENGTH_LONG)
														.show();
												activity.finish();
											}
										}
									}
								}, activity);
					}
				}
			} else {
				Toast.makeText(activity, "输入的密码不能为空!", Toast.LENGTH_LONG)
						.show();
			}
		}
	}
}
