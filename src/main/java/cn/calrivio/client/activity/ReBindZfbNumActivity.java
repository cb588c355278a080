/*
 * Replaces the payout account stored for the user in two stages on one screen. First the user
 * confirms the SMS code for the stored phone through user/verifycode, which swaps firstview for
 * secondview. Then the account and real name they enter are shown in a confirmation dialog.
 * Confirming posts account/bank with method update and the earlier code. On success, the returned
 * bank model is copied into GlobalData.userData and the screen closes. The resend link on ver_tx
 * uses the same 60-second countdown, driven by backNum, isSend and handler.
 */
package cn.calrivio.client.activity;

import android.app.Dialog;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseActivity;

/**
 * 更换绑定支付宝账号
 */
public class ReBindZfbNumActivity extends BaseActivity {
	
	private ReBindZfbNumActivity selfActivity = this;
	// 0验证手机 1填写支付宝账号
	private int viewType = 0;
	private EditText edit_num;
	private EditText edit_zfb;
	private EditText edit_zhm;
	
	private TextView getmoney_btn;
	
	private TextView tipinfo;
	
	private String phone;
	/**
	 * Holds the phone code from stage 0. It is still in the field when bindZfb sends it, because
	 * edit_num sits in the hidden firstview.
	 */
	private String verifyCode;
	
	private TextView ver_tx;
	
	/**
	 * Seconds left on the resend countdown. It is written only by the worker thread in
	 * doChangeVerifyBtn.
	 */
	private int backNum = 0;
	
	/**
	 * True while a countdown runs, which makes doPhone ignore taps. The handler clears it at 0.
	 */
	private boolean isSend = false;
	
	@Override
	protected int showView() {
		return R.layout.rebindzfbnum;
	}

	@Override
	protected void init() {
		setBaseTitle("更换支付宝绑定");
		getmoney_btn = (TextView) getViewId(R.id.getmoney_btn);
		edit_num = (EditText) getViewId(R.id.edit_num);
		tipinfo = (TextView) getViewId(R.id.tipinfo);
		ver_tx = (TextView) getViewId(R.id.ver_tx);
		edit_zfb = (EditText) getViewId(R.id.edit_zfb);
		edit_zhm = (EditText) getViewId(R.id.edit_zhm);
		phone = GlobalData.userBean.getPhonenum(selfActivity);
		tipinfo.setText("请输入" + phone + "收到的短信验证码");
		getViewId(R.id.getmoney_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSubmit();
			}
		});
		
		ver_tx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doPhone();
			}
		});
		
		edit_num.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				verifyCode = s.toString();
				if (TextUtils.isEmpty(verifyCode)) {
					getmoney_btn.setBackgroundResource(R.drawable.gray_btn_icon32);
				}else {
					getmoney_btn.setBackgroundResource(R.drawable.blue_btn_icon32);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// The countdown starts on open, so ver_tx stays locked for the first minute.
		doChangeVerifyBtn();
	}
	
	@Override
	protected void doGetData(int type) {

	}

	@Override
	public void doCompelt(ResultData result) {
		
	}
	
	protected void doSubmit() {
		// Stage 0 checks the phone code. Stage 1 validates the account fields and asks for
		// confirmation.
		if (viewType == 0) {
			verifyCode = edit_num.getText().toString();
			if (TextUtils.isEmpty(verifyCode)) {
				Toast.makeText(selfActivity, "验证码不能为空!", Toast.LENGTH_LONG).show();
			}else{
				InputData input=new InputData();
				input.set("to", Uri.encode(phone));
				input.set("verifyCode",verifyCode);
				DM.process("user/verifycode", input, new InputMdData(), new ITaskListener() {
					
					@Override
					public void taskFinished(ResultData result) {
						if (null != result) {
							// An error with no errordesc shows nothing and keeps the user in stage
							// 0.
							if (result.getModel("response").getModel("error")!=null) {
								String str = result.getModel("response").getModel("error").getString("errordesc");
								if (!TextUtils.isEmpty(str)) {
									Toast.makeText(selfActivity, str, Toast.LENGTH_LONG).show();
								} 
							}else{
								showSecondView();
							}
						}
					}
				}, selfActivity);
			}
		}else {
			showBindZfbTip();
		}
	}
	
	private void showBindZfbTip() {
		final String numStr = edit_zfb.getText().toString();
		final String name = edit_zhm.getText().toString();
		// Both fields must be non-empty before the dialog opens. No other format is checked.
		if (TextUtils.isEmpty(numStr)) {
			Toast.makeText(selfActivity, "支付宝账号不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(selfActivity, "支付宝账号真实姓名不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		final Dialog d  = ViewHelper.getDialog(selfActivity);
		d.setContentView(R.layout.pop_bindzfbtip);
		TextView tx = (TextView) d.findViewById(R.id.zfbbindtip);
		tx.setText("请确认新的支付宝账号:");
		TextView zfbTx = (TextView) d.findViewById(R.id.tx_zfb);
		zfbTx.setText("账号:" + numStr + "\n姓名:" +name);
		d.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request is sent before the dialog is dismissed. The result arrives later
				// through the task listener.
				bindZfb(numStr, name);
				d.dismiss();
			}
		});
		
		d.findViewById(R.id.quit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		d.show();
	}

	private void bindZfb(String numStr,String name) {
		InputData input = new InputData();
		input.set("method","update");
		// The account and name are URI-encoded in both the request data and the InputMdData, while
		// verifycode is sent as typed.
		input.set("bank_account",Uri.encode(numStr));
		input.set("real_name",Uri.encode(name));
		input.set("verifycode",verifyCode);
		
		InputMdData md = new InputMdData();
		// The user id is converted to a string here, unlike the phone screen, which passes
		// getUid's result directly.
		md.set("user_id",String.valueOf(GlobalData.userBean.getUid(selfActivity)));
		md.set("bank_account",Uri.encode(numStr));
		md.set("real_name",Uri.encode(name));
		DM.process("account/bank", input, md, new ITaskListener() {
			@Override
			public void taskFinished(ResultData result) {
				if (null != result) {
					ModelBean error = result.getModel("response").getModel("error");
					if (error != null) {
						String str = error.getString("errordesc");
						if(!TextUtils.isEmpty(str)){
							Toast.makeText(selfActivity,str,Toast.LENGTH_LONG).show();
						}
						return;
					}
					Toast.makeText(selfActivity,"绑定成功",Toast.LENGTH_LONG).show();
					// The local copy is updated only from the server's bank model. If that model
					// is absent, the success toast still shows but the screen stays open.
					ModelBean bean = result.getModel("response").getModel("bank");
					if (bean != null) {
						String bank_account = bean.getString("bank_account");
						String real_name = bean.getString("real_name");
						GlobalData.userData.setString("bank_account", bank_account);
						GlobalData.userData.setString("real_name", real_name);
						selfActivity.finish();
					}
				}
			}
		}, this);
	}
	
	// 显示支付宝账号填写页
	protected void showSecondView() {
		findViewById(R.id.firstview).setVisibility(View.GONE);
		findViewById(R.id.secondview).setVisibility(View.VISIBLE);
		// Moves doSubmit into the bind stage. The title of the submit button changes to match.
		viewType = 1;
		getmoney_btn.setText("绑定");
	}
	
	
	private void doPhone(){
		// Unlike the phone screen, there is no length check here, because phone always comes from
		// the stored user.
		if (!isSend) {
			InputData input=new InputData();
			input.set("to", phone);
			input.set("type", 2);
			InputMdData md5Input=new InputMdData();
			md5Input.set("to",phone);
			DM.process("user/phoneverify", input, md5Input, new ITaskListener() {
				
				@Override
				public void taskFinished(ResultData result) {
					if (null!=result) {
						if (result.getModel("response").getModel("error")!=null) {
							String str = result.getModel("response").getModel("error").getString("errordesc");
							if (!TextUtils.isEmpty(str)) {
								Toast.makeText(selfActivity, str, Toast.LENGTH_LONG).show();
							}
						}
						else{
							// 获取验证码成功
							doChangeVerifyBtn();
						}
					}
				}
			}, selfActivity);
		}
	}
	
	/**
	 * Runs on the main thread, where it was created. msg.what is the seconds left, and 0 turns the
	 * link back to its resend label.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (ver_tx != null) {
				if (what == 0) {
					isSend = false;
					ver_tx.setText("重发");
				}else {
					ver_tx.setText(msg.what + "秒后重发");
				}
				super.handleMessage(msg);
			}
		};
	};
	
	private void doChangeVerifyBtn() {
		isSend = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Trace: the count goes from 60 down to 59 before the first message. It then sends
				// 59 to 0 with a 999 ms sleep between each, so isSend clears after about 59
				// seconds.
				backNum = 60;
				while (true) {
					backNum--;
					handler.sendEmptyMessage(backNum);
					if (backNum == 0) {
						break;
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
}
