/*
 * Lets the logged-in user bind a phone number to the account or ask to unbind the current one.
 * init reads GlobalData to pick a mode. With no stored number, the button calls doGetVeriy to
 * request a code, and up_btn calls doBind to send that code. With a stored number, the button
 * follows the "unbindflag" value, and value 2 leads through a confirm dialog to doUnBind. phoneNum
 * is shared state: the code-request click sets it and doBind reuses it.
 */
package cn.calrivio.client.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.view.PopupDialog;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseActivity;

public class BindPhActivity extends BaseActivity {
	/**
	 * Stays null until the code-request click copies the typed number. doBind sends whatever value
	 * it holds.
	 */
	private String phoneNum;
	private TextView v_btn;
	private EditText phnum;
	/**
	 * Anonymous listeners use this alias because `this` inside them means the listener, not the
	 * activity.
	 */
	private BindPhActivity thisActivity = this;
	@Override
	protected void init() {
		((TextView) getViewId(R.id.title_tx)).setText("账号安全");
		// Every view lookup and listener, including up_btn, is set up only when userData is
		// non-null. Otherwise the screen has no handlers.
		if (GlobalData.userData != null) {
			TextView info = (TextView) getViewId(R.id.info);
			v_btn = (TextView) getViewId(R.id.v_btn);
			phnum = (EditText) getViewId(R.id.phnum);
			final EditText phonenum = (EditText) getViewId(R.id.phonenum);
			if (TextUtils.isEmpty(GlobalData.userBean.getPhonenum(thisActivity))) {
				String passPhone = GlobalData.userData.getString("unbindphone");
				if (!TextUtils.isEmpty(passPhone)) {
					getViewId(R.id.unbindtiplayout).setVisibility(View.VISIBLE);
					TextView phonetipinfo = (TextView) getViewId(R.id.phonetipinfo);
					// The masked text keeps the characters at x-11..x-8 and the last four. For
					// example, "13812345678" (x=11) shows "138****5678". The string needs at least
					// 11 characters or substring throws.
					int x = passPhone.length();
					phonetipinfo.setText("原" + passPhone.substring(x - 11, x - 8) + "****" + passPhone.substring(x - 4, x) + "手机号已解绑成功");
				}
				info.setText("亲爱的" + GlobalData.userData.getString("nick_name") + ",系统检测到您的账号并未进行手机绑定，请马上验证，帮助您有效的掌握账户安全!");
				v_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						phoneNum = phonenum.getText().toString();
						if (TextUtils.isEmpty(phoneNum)) {
							Toast.makeText(thisActivity, "手机号码不能为空", Toast.LENGTH_LONG).show();
						} else {
							doGetVeriy();
						}
					}
				});
			} else {
				info.setText("亲爱的" + GlobalData.userData.getString("nick_name") + ",系统检测到您的账号绑定的手机号:");
				phonenum.setText(GlobalData.userBean.getPhonenum(thisActivity));
				phonenum.setClickable(false);
				phonenum.setEnabled(false);
				final String unbindflag = GlobalData.userData.getString("unbindflag");
				if (!TextUtils.isEmpty(unbindflag)) {
					// Integer.valueOf throws on a non-numeric flag. Values 0 and 2 look the same,
					// 1 greys out and disables the button, and any other value keeps the layout's
					// default text.
					switch (Integer.valueOf(unbindflag)) {
					case 0:
						v_btn.setText("申请解绑");
						v_btn.setBackgroundResource(R.drawable.red_red_btn);
						break;
					case 1:
						v_btn.setText("已申请解绑");
						v_btn.setBackgroundResource(R.drawable.huise_anniu);
						v_btn.setClickable(false);
						v_btn.setEnabled(false);
						break;
					case 2:
						v_btn.setText("申请解绑");
						v_btn.setBackgroundResource(R.drawable.red_red_btn);
						break;
					default:
						break;
					}
				}
				v_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Parses the flag captured at init, so a successful doUnBind does not
						// change which case runs. It only disables the button.
						if(!TextUtils.isEmpty(unbindflag)){
							switch (Integer.valueOf(unbindflag)) {
							case 0:
								// The dialog's listener is empty, so value 0 only shows the
								// contact message.
								PopupDialog.showOneBtnWindow(thisActivity, "手机注册账号无法直接解绑手机,请您联系客服(客服QQ:400 000 0000)", "", new PopupDialog.IButtonClickListener() {
									
									@Override
									public void onDlgBtnClick(int buttonId, String getEdit) {
										
										
									}
								});
								break;
							case 1:
								break;
							case 2:
								PopupDialog.showConfirmWindow(thisActivity, "确定要申请解绑手机号吗?", 18, null,new PopupDialog.IButtonClickListener() {
				
									@Override
									public void onDlgBtnClick(int buttonId, String getEdit) {
										// Only buttonId 0 counts as confirmation, and only then is
										// the unbind request sent.
										if (buttonId == 0) {
											doUnBind();
										}
									}
								});
								break;

							default:
								break;
							}
						}
					}
				});
			}
			getViewId(R.id.up_btn).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doBind();
				}
			});
		}
	}
	/**
	 * Sends the stored phone number, and success is r.s == 200. The dialog's click then greys out
	 * the button to match the value-1 state. Other codes toast r.i. A null result or missing r
	 * does nothing.
	 */
	protected void doUnBind() {
		InputData input = new InputData();
		input.set("phonenum", GlobalData.userBean.getPhonenum(thisActivity));
		DM.process("account/phoneunbind", input, new InputMdData(), new ITaskListener() {
			
			@Override
			public void taskFinished(ResultData result) {
				if (result != null && result.getModel("r") != null) {
					if (result.getModel("r").getInt("s") == 200) {
						PopupDialog.showOneBtnWindow(thisActivity, "申请已提交,我们将在24小时内为您解绑,解绑后该手机号可重新使用,周末节假日顺延", "", new PopupDialog.IButtonClickListener() {
							
							@Override
							public void onDlgBtnClick(int buttonId, String getEdit) {
								v_btn.setText("已申请解绑");
								v_btn.setBackgroundResource(R.drawable.huise_anniu);
								v_btn.setClickable(false);
								v_btn.setEnabled(false);
								
							}
						});
					} else {
						Toast.makeText(thisActivity, result.getModel("r").getString("i"), Toast.LENGTH_LONG).show();
					}
				}
				
			}
		}, thisActivity);
		
	}
	/**
	 * Reads the code from phnum. The code goes out as "verifyCode" in input and "verifycode" in
	 * md, and md also carries the user id.
	 */
	protected void doBind() {
		String str = phnum.getText().toString();
		if (TextUtils.isEmpty(str)) {
			Toast.makeText(thisActivity, "验证码不能为空", Toast.LENGTH_LONG).show();
		} else {
			InputData input = new InputData();
			input.set("verifyCode", str);
			input.set("phonenum", phoneNum);
			InputMdData md = new InputMdData();
			md.set("user_id", GlobalData.userBean.getUid(thisActivity));
			md.set("phonenum", phoneNum);
			md.set("verifycode", str);
			DM.process("account/phonebind", input, md, new ITaskListener() {

				@Override
				public void taskFinished(ResultData result) {
					if (result != null) {
						// Success means there is no response.error model. The number is then saved
						// to userBean and the activity closes, so the next open takes the
						// stored-number branch.
						if (result.getModel("response").getModel("error") != null) {
							String str = result.getModel("response").getModel("error").getString("errordesc");
							if (!TextUtils.isEmpty(str)) {
								Toast.makeText(thisActivity, str, Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(thisActivity, "绑定失败，请重新绑定!", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(thisActivity, "绑定成功!", Toast.LENGTH_LONG).show();
							GlobalData.userBean.setPhonenum(thisActivity, phoneNum);
							thisActivity.finish();
						}
					}
				}
			}, thisActivity);
		}
	}
	/**
	 * Sends phoneNum under "to" in both input and md. The result goes to the listener built by
	 * ListenerFactory for this activity.
	 */
	protected void doGetVeriy() {
		InputData input = new InputData();
		input.set("to", phoneNum);
		InputMdData md = new InputMdData();
		md.set("to", phoneNum);
		DM.process("user/phoneverify", input, md, ListenerFactory.createListener(thisActivity), thisActivity);
	}
	/**
	 * No-op; nothing here is loaded through doGetData.
	 */
	@Override
	protected void doGetData(int type) {

	}

	@Override
	public void doCompelt(ResultData result) {
		// Shows errordesc, or a fallback message, when response.error exists. Otherwise a
		// verify_state of "0" hides first_layout and shows layout_next. Any other state leaves the
		// screen unchanged.
		if (result != null) {
			if (result.getModel("response").getModel("error") != null) {
				String str = result.getModel("response").getModel("error").getString("errordesc");
				if (!TextUtils.isEmpty(str)) {
					Toast.makeText(thisActivity, str, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(thisActivity, "手机已注册或输入有误", Toast.LENGTH_LONG).show();
				}
			} else {
				if (!TextUtils.isEmpty(result.getModel("response").getString("verify_state")) && result.getModel("response").getString("verify_state").equals("0")) {
					getViewId(R.id.first_layout).setVisibility(View.GONE);
					getViewId(R.id.layout_next).setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected int showView() {
		return R.layout.bindphnum;
	}

}
