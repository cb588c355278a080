/*
 * Replaces the phone number bound to the current user in two stages. In stage 0 the user types the
 * SMS code for the stored number, and user/verifycode checks it. On success, the number in
 * edit_phone becomes phone and a code is requested for it. Once that request reports verify_state
 * "0", the screen moves to stage 1. Submitting then posts account/phonebind twice: first with the
 * old code and both numbers, then, if that succeeds, with the new number and the newly typed code.
 * A worker-thread countdown, shared through backNum, isSend and handler, shows the seconds until
 * the resend link on ver_tx is offered again after each send.
 */
package cn.calrivio.client.activity;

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
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.data.GlobalData;
import cn.calrivio.client.activity.base.BaseActivity;

/**
 * 更换绑定手机号
 */
public class ReBindPhoneNumActivity extends BaseActivity {
	
	/**
	 * Lets the anonymous listeners and callbacks refer to the activity without qualifying this.
	 */
	private ReBindPhoneNumActivity selfActivity = this;
	// 0验证原手机 1验证新手机
	private int viewType = 0;
	// 是否验证成功
	private boolean verifySuccess = false;
	
	private EditText edit_num;
	private EditText edit_phone;
	
	private TextView getmoney_btn;
	
	private TextView tipinfo;
	
	/**
	 * Starts as the stored number. showSecondView replaces it with the new number, so later
	 * requests and tip text use the new one.
	 */
	private String phone;
	private String verifyCode;
	
	/**
	 * Code accepted for the original number. doUnBind sends it after edit_num has been cleared for
	 * the new number's code.
	 */
	private String oldVerifyCode;
	
	private TextView ver_tx;
	
	/**
	 * Seconds left on the resend countdown. The worker thread decrements it, and the send
	 * callbacks may reset it to 60. A value of 0 means no countdown thread is running.
	 */
	private int backNum = 0;
	
	/**
	 * Set while a countdown runs so doPhone sends no second request. The handler clears it when
	 * the count reaches 0.
	 */
	private boolean isSend = false;
	
	@Override
	protected int showView() {
		return R.layout.rebindphonenum;
	}

	@Override
	protected void init() {
		setBaseTitle("更换绑定手机");
		getmoney_btn = (TextView) getViewId(R.id.getmoney_btn);
		edit_num = (EditText) getViewId(R.id.edit_num);
		tipinfo = (TextView) getViewId(R.id.tipinfo);
		ver_tx = (TextView) getViewId(R.id.ver_tx);
		edit_phone = (EditText) getViewId(R.id.edit_phone);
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
				// Before the old number is verified, the link asks for a code to the stored
				// number. After that, it resends to the new number.
				if (verifySuccess) {
					reSendMsgVerify();
				}else {
					doPhone();
				}
			}
		});
		
		edit_num.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Kept in step with every keystroke. An empty field turns the submit button gray;
				// doSubmit still checks for emptiness itself.
				verifyCode = s.toString();
				if (TextUtils.isEmpty(verifyCode)) {
					getmoney_btn.setBackgroundResource(R.drawable.gray_btn_icon32);
				}else {
					getmoney_btn.setBackgroundResource(R.drawable.blue_btn_icon32);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// The countdown starts as soon as the screen opens, without a send request from this
		// screen.
		doChangeVerifyBtn();
	}
	
	@Override
	protected void doGetData(int type) {

	}

	@Override
	public void doCompelt(ResultData result) {
		
	}
	
	protected void doSubmit() {
		if (viewType == 0) {
			// verifySuccess can be true while viewType is still 0 when the new-number request
			// failed or returned another verify_state. Pressing submit again re-reads edit_phone
			// and requests a new code.
			if (verifySuccess) {
				// 获取新手机验证码
				showSecondView();
			}else{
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
								// A failure is signalled by a response.error model. If it has no
								// errordesc, nothing is shown and the stage stays the same.
								if (result.getModel("response").getModel("error")!=null) {
									String str = result.getModel("response").getModel("error").getString("errordesc");
									if (!TextUtils.isEmpty(str)) {
										Toast.makeText(selfActivity, str, Toast.LENGTH_LONG).show();
									} 
								}else{
									// 跳转到第二个页
									oldVerifyCode = verifyCode;
									// Marks the old number as verified, so ver_tx and submit now
									// act on the new number.
									verifySuccess = true;
									showSecondView();
								}
							}
						}
					}, selfActivity);
				}
			}
		}else {
			// Stage 1 runs doUnBind, which calls doBind only after the server accepts the unbind.
			doUnBind();
		}
	}
	
	// 读取新手机号并发送验证码
	protected void showSecondView() {
		// The new number is taken as typed; doPhone's length check is not applied on this path.
		phone = edit_phone.getText().toString();
		isSend=false;
		reSendMsgVerify();
	}
	
	private void doPhone(){
		if (!isSend) {
			// A value shorter than 10 characters is rejected before any request; for example, a
			// 9-digit entry gets the error toast.
			if (TextUtils.isEmpty(phone) || phone.length()<10) {
				Toast.makeText(selfActivity, "手机号输入有误", Toast.LENGTH_LONG).show();
				return;
			}
			
			InputData input=new InputData();
			input.set("to", phone);
			// Sends type 2, while reSendMsgVerify sends type 1 to the same endpoint.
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
							if (verifySuccess) {
								getViewId(R.id.newphonelayout).setVisibility(View.GONE);
								tipinfo.setText("请输入"+ phone + "收到的短信验证码");
								edit_num.setText("");
								viewType = 1;
								// backNum 0 means the earlier countdown has finished, so a new
								// thread starts. Otherwise the running thread is pushed back to 60
								// rather than starting a second one.
								if (backNum == 0) {
									doChangeVerifyBtn();
								}else {
									backNum = 60;
								}
							}else {
								doChangeVerifyBtn();
							}
							
						}
					}
				}
			}, selfActivity);
		}
	}

	// 获取验证码
	private void reSendMsgVerify  (){
		   InputData input=new InputData();
		   input.set("to", phone);
		   input.set("type", 1);
		   InputMdData md=new InputMdData();
		   md.set("to",phone);
		   DM.process("user/phoneverify", input, md, new ITaskListener() {
			@Override
			public void taskFinished(ResultData result) {
				if (null!=result) {
					if (result.getModel("response").getModel("error")!=null) {
						String str = result.getModel("response").getModel("error").getString("errordesc");
						if(!TextUtils.isEmpty(str)){
							Toast.makeText(selfActivity, str, Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(selfActivity, "手机已注册或输入有误", Toast.LENGTH_LONG).show();
						}
					}
					else{
						// Success needs both no error model and verify_state equal to "0". Any
						// other state leaves the screen unchanged with no message.
						if (!TextUtils.isEmpty(result.getModel("response").getString("verify_state"))
								&& result.getModel("response").getString("verify_state").equals("0")) {
							// 获取验证码成功
							if (verifySuccess) {
								getViewId(R.id.newphonelayout).setVisibility(View.GONE);
								tipinfo.setText("请输入"+ phone + "收到的短信验证码");
								edit_num.setText("");
								// From here doSubmit routes to doUnBind.
								viewType = 1;
								if (backNum == 0) {
									doChangeVerifyBtn();
								}else {
									backNum = 60;
								}
							}else {
								doChangeVerifyBtn();
							}
						}
					}
				}
			}
		}, selfActivity);
	}
	
	// 解绑原手机号
	protected void doUnBind() {
		// The check is on the new number's code in edit_num, but the request carries
		// oldVerifyCode.
		String str = edit_num.getText().toString();
		if (TextUtils.isEmpty(str)) {
			Toast.makeText(selfActivity, "验证码不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		InputData input = new InputData();
		input.set("verifyCode",oldVerifyCode);
		input.set("newphonenum",phone);
		// The stored number is read again from userBean because phone now holds the new number.
		input.set("phonenum",GlobalData.userBean.getPhonenum(selfActivity));

		InputMdData md = new InputMdData();
		md.set("user_id",GlobalData.userBean.getUid(selfActivity));
		md.set("phonenum",GlobalData.userBean.getPhonenum(selfActivity));
		md.set("verifycode", oldVerifyCode);

		DM.process("account/phonebind", input, md, new ITaskListener() {
			
			@Override
			public void taskFinished(ResultData result) {
				if (null!=result) {
					if (result.getModel("response").getModel("error")!=null) {
						String str = result.getModel("response").getModel("error").getString("errordesc");
						if(!TextUtils.isEmpty(str)){
							Toast.makeText(selfActivity, str, Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(selfActivity, "绑定失败，请重新绑定!", Toast.LENGTH_LONG).show();
						}
					}
					else{
						// 解绑成功 走第二步绑定流程
						doBind();
					}
				}
			}
		}, selfActivity);
	}
	
	// 绑定
	protected void doBind() {
		// Reads the new number's code again so it matches what the user sees at the moment of
		// binding.
		String str = edit_num.getText().toString();
		if (TextUtils.isEmpty(str)) {
			Toast.makeText(selfActivity, "验证码不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		InputData input = new InputData();
		input.set("verifyCode",str);
		input.set("phonenum",phone);

		InputMdData md = new InputMdData();
		md.set("user_id",GlobalData.userBean.getUid(selfActivity));
		md.set("phonenum",phone);
		md.set("verifycode",str);

		DM.process("account/phonebind", input, md, new ITaskListener() {
			
			@Override
			public void taskFinished(ResultData result) {
				if (null!=result) {
					if (result.getModel("response").getModel("error")!=null) {
						String str = result.getModel("response").getModel("error").getString("errordesc");
						if(!TextUtils.isEmpty(str)){
							Toast.makeText(selfActivity, str, Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(selfActivity, "绑定失败，请重新绑定!", Toast.LENGTH_LONG).show();
						}
					}
					else{
						Toast.makeText(selfActivity, "绑定成功!", Toast.LENGTH_LONG).show();
						// The new number is saved locally only after the server confirms the bind,
						// and then the screen closes.
						GlobalData.userBean.setPhonenum(selfActivity,phone);
						selfActivity.finish();
					}
				}
			}
		}, selfActivity);
	}
	
	
	/**
	 * Created during construction on the main thread, so countdown messages from the worker thread
	 * are handled on the UI thread. msg.what carries the seconds left.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			// Guards against a message arriving before init has found ver_tx.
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
	
	/**
	 * Sets isSend at once, before the thread runs, so a quick second tap on ver_tx cannot start a
	 * second request.
	 */
	private void doChangeVerifyBtn() {
		isSend = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Trace: backNum 60 is decremented to 59 before the first message, and the loop
				// sends 59 down to 0. There are 59 sleeps of 999 ms, so the link unlocks after
				// about 59 seconds.
				backNum = 60;
				while (true) {
					backNum--;
					handler.sendEmptyMessage(backNum);
					// The check comes after the send so that the handler receives the final 0 and
					// clears isSend.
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
