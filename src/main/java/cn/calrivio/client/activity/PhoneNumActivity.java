/*
 * Lets the user bind a phone number to the account in two steps, or start changing a number that
 * is already bound. refreshView reads the number stored in GlobalData.userBean and shows either
 * the binding form or the bound-number display. The first press of the bind button asks
 * user/phoneverify to send a code and, when verify_state is "0", swaps to the code field. The next
 * press posts that code to account/phonebind. A background countdown thread feeds a Handler that
 * relabels the resend text, and the shared flags isSend and isSendMsg decide what each click does.
 */
package cn.calrivio.client.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseActivity;

/**
 *@function绑定手机
 */
public class PhoneNumActivity  extends BaseActivity{
	
	private LinearLayout binded;
	private EditText edit_phone;
	private LinearLayout typelayout01,editphonelayout,inputphonecodelayout;
	private EditText edit_num;
	private TextView phonenum;
	private TextView tipinfo;
	/**
	 * Lets the anonymous listeners below pass this activity as the Context and owner of toasts,
	 * dialogs and requests.
	 */
	private PhoneNumActivity self=this;
	/**
	 * Becomes true once the code request from nextBtn succeeds, and stays true afterwards.
	 */
	private boolean isSendMsg=false;
	/**
	 * Set only in nextBtn; doPhone and doVerify reuse it, so it is the number that gets coded and
	 * bound.
	 */
	private String phoneStr;
	private String verifyCode;
	private TextView ver_tx;
	/**
	 * True while the countdown runs; it blocks doPhone from sending another code request.
	 */
	private boolean isSend=false;
	
	@Override
	protected int showView() {
		return R.layout.phonenum;
	}

	/**
	 * Nothing is loaded when the screen opens; every request here starts from a click.
	 */
	@Override
	protected void doGetData(int type) {
	}
	
	@Override
	protected void init() {
		setBaseTitle("手机号绑定");
		inputphonecodelayout=(LinearLayout) getViewId(R.id.inputphonecodelayout);
		editphonelayout=(LinearLayout) getViewId(R.id.editphonelayout);
		edit_phone = (EditText) getViewId(R.id.edit_phone);
		edit_num = (EditText) getViewId(R.id.edit_num);
		phonenum=(TextView) getViewId(R.id.phonenum);
		typelayout01=(LinearLayout) getViewId(R.id.typelayout01);
		binded=(LinearLayout) getViewId(R.id.binded);
		ver_tx=(TextView) getViewId(R.id.ver_tx);
		tipinfo=(TextView) getViewId(R.id.tipinfo);
		// Picks the visible layout before any click handler is attached, so a user with a stored
		// number sees the bound view at once.
		refreshView();
		getViewId(R.id.bind_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nextBtn();
			}
		});
		getViewId(R.id.updataphone_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updataAlipayNum();
			}
		});
		
		ver_tx.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doPhone();
			}
		});
	}
	
	/**
	 * Acts only when a number is stored: it requests a code for that stored number with type 2,
	 * and opens ReBindPhoneNumActivity only when the response has no error object. An empty stored
	 * number makes the click do nothing, and an error with an empty description shows nothing
	 * either.
	 */
	private void updataAlipayNum() {
				String phone=GlobalData.userBean.getPhonenum(self);
				if(!TextUtils.isEmpty(phone)){
					InputData input=new InputData();
					input.set("to", phone);
					input.set("type", 2);
					
					InputMdData md5Input=new InputMdData();
					md5Input.set("to", phone);
					
					DM.process("user/phoneverify", input, md5Input, new ITaskListener() {
						
						@Override
						public void taskFinished(ResultData result) {
							if(result!=null){
								if(result.getModel("response").getModel("error")!=null){
									String str=result.getModel("response").getModel("error").getString("errordesc");
									if(!TextUtils.isEmpty(str)){
										Toast.makeText(self, str, Toast.LENGTH_LONG).show();
									}
								}else{
									 ViewHelper.startsActivity(self, ReBindPhoneNumActivity.class);
								}
							}
						}
					},self);
				}
	}

	/**
	 * The stored number is the only input: empty shows typelayout01 and hides binded, anything
	 * else does the reverse and prints the number.
	 */
	private void refreshView(){
		if(TextUtils.isEmpty(GlobalData.userBean.getPhonenum(self))){
    		typelayout01.setVisibility(View.VISIBLE);
    		binded.setVisibility(View.GONE);
    	}else{
    		typelayout01.setVisibility(View.GONE);
    		binded.setVisibility(View.VISIBLE);
    		phonenum.setText(GlobalData.userBean.getPhonenum(self));
    	}
	}
	
	private void nextBtn(){
		// isSendMsg turns the same button from requesting a code into submitting it, once the
		// first request has succeeded.
		if(isSendMsg){
			doVerify();
		}else{
			phoneStr = edit_phone.getText().toString();
			if (TextUtils.isEmpty(phoneStr)) {
				Toast.makeText(self, "手机号不能为空", Toast.LENGTH_LONG).show();
			} else if (phoneStr.length() < 10) {
				Toast.makeText(self, "手机号输入有误", Toast.LENGTH_LONG).show();
			} else {
				InputData input=new InputData();
				input.set("to", phoneStr);
				InputMdData md=new InputMdData();
				md.set("to", phoneStr);
				DM.process("user/phoneverify", input, md, new ITaskListener() {
					
					@Override
					public void taskFinished(ResultData result) {
						if(result!=null){
							if(result.getModel("response").getModel("error")!=null){
								String str=result.getModel("response").getModel("error").getString("errordesc");
								// An exact match on this server message opens the dialog instead
								// of a toast; any other non-empty description is toasted, and an
								// empty one gets a generic text.
								if(str.equals("该手机已被使用")){
									showPhoneErrorPop();
								}else if(!TextUtils.isEmpty(str)){
									Toast.makeText(self, str, Toast.LENGTH_LONG).show();
								}else{
									Toast.makeText(self, "手机已注册或输入有误", Toast.LENGTH_LONG).show();
								}
								
							}else{
								// The step advances only when verify_state is the string "0"; any
								// other or missing value leaves the form unchanged with no
								// message.
								if(!TextUtils.isEmpty(result.getModel("response").getString("verify_state"))&&
										result.getModel("response").getString("verify_state").equals("0")){
									editphonelayout.setVisibility(View.GONE);
									inputphonecodelayout.setVisibility(View.VISIBLE);
									// Set before the countdown starts, so the next press of the
									// bind button goes to doVerify with the phoneStr kept here.
									isSendMsg=true;
									tipinfo.setText("请输入"+phoneStr+"收到的短信验证码");
									doChangeVerifyBtn();
								}
							}
						}
						
					}
				}, self);
				
			}
		}
	}

	/**
	 * 显示手机号码已经被注册的提示
	 */

	private void showPhoneErrorPop(){
		// The ok button only closes the dialog, while the quit button opens
		// CustomerSupportCenterActivity and then closes it.
		final Dialog d=ViewHelper.getDialog(self);
		d.setContentView(R.layout.pop_phones_error);
		TextView quit=(TextView) d.findViewById(R.id.quit);
		TextView ok=(TextView) d.findViewById(R.id.ok);
		
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		quit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewHelper.startsActivity(self, CustomerSupportCenterActivity.class);
				d.dismiss();
			}
		});
		d.show();
		
	}
	
	
	
	/**
	 * Depends on phoneStr saved by nextBtn. The code goes out as verifyCode in the request and as
	 * verifycode, together with user_id and phonenum, in the InputMdData.
	 */
	private void doVerify(){
		String str = edit_num.getText().toString();
		if (TextUtils.isEmpty(str)) {
			Toast.makeText(self, "验证码不能为空", Toast.LENGTH_LONG).show();
		} else {
			InputData input = new InputData();
			input.set("verifyCode", str);
			input.set("phonenum", phoneStr);
			InputMdData md = new InputMdData();
			md.set("user_id", GlobalData.userBean.getUid(self));
			md.set("phonenum", phoneStr);
			md.set("verifycode", str);
			DM.process("account/phonebind", input, md,
					new ITaskListener() {

						@Override
						public void taskFinished(ResultData result) {
							if (result != null) {
								if (result.getModel("response").getModel("error") != null) {
									String str = result.getModel("response").getModel("error").getString("errordesc");
									if (!TextUtils.isEmpty(str)) {
										Toast.makeText(self, str, Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(self,
												"绑定失败，请重新绑定!",
												Toast.LENGTH_LONG).show();
									}
								} else {

									Toast.makeText(self, "绑定成功!",
											Toast.LENGTH_LONG).show();
	                                // Must come before refreshView, because refreshView decides
	                                // the layout from the stored number.
	                                GlobalData.userBean.setPhonenum(self, phoneStr);
	                                refreshView();
								}
							}
						}

					}, self);
		}
	}
	
	/**
	 * Resend handler for ver_tx: while isSend is true a click does nothing. Otherwise it resends
	 * to phoneStr and restarts the countdown only on verify_state "0".
	 */
	private void doPhone() {
		if (!isSend) {
			InputData input = new InputData();
			input.set("to", phoneStr);
			InputMdData md = new InputMdData();
			md.set("to", phoneStr);
			DM.process("user/phoneverify", input, md, new ITaskListener() {

				@Override
				public void taskFinished(ResultData result) {
					if (result != null) {
						if (result.getModel("response").getModel("error") != null) {
							String str = result.getModel("response")
									.getModel("error").getString("errordesc");
							if (!TextUtils.isEmpty(str)) {
								Toast.makeText(self, str, Toast.LENGTH_LONG)
										.show();
							} else {
								Toast.makeText(self, "手机已注册或输入有误",
										Toast.LENGTH_LONG).show();
							}
						} else {
							if (!TextUtils.isEmpty(result.getModel("response")
									.getString("verify_state"))
									&& result.getModel("response")
											.getString("verify_state")
											.equals("0")) {
								doChangeVerifyBtn();
							}
						}
					}

				}
			}, self);

		}
	}
	
	
	
	private void doChangeVerifyBtn(){
		// Set on the calling thread before the worker starts, so a click arriving right away
		// cannot start a second request.
		isSend=true;
		Thread t = new Thread(new Runnable() {
				
			@Override
			public void run() {
				// num starts at 60 and is decremented before each send, so the Handler receives 59
				// down to 0, which is 60 messages about 999 ms apart. The loop breaks right after
				// sending 0, without sleeping.
				int num = 60;
				do{
					num--;
					handler.sendEmptyMessage(num);
					if(num==0){
						break;
					}
					try {
						Thread.sleep(999);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}while(true);
			}
		});
		t.start();
	}
	
	/**
	 * Created along with the activity, so handleMessage runs on that thread's looper and can
	 * change views, which the countdown thread must not touch.
	 */
	private Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			// what carries the remaining seconds: 59 shows "59秒后重发", and 0 clears isSend and shows
			// "重发" so that doPhone works again.
			int i = msg.what;
			if(ver_tx!=null){
				if(i==0){
					isSend=false;
					ver_tx.setText("重发");
				}else{
					ver_tx.setText(msg.what+"秒后重发");
				}
				super.handleMessage(msg);
			}
		};
	};

	/**
	 * Left empty because each request in this class passes its own listener.
	 */
	@Override
	public void doCompelt(ResultData result) {
		
	}
	
	@Override
	protected void onRestart() {
		// Re-reads the stored number so the layout matches any change made while this screen was
		// stopped.
		refreshView();
		super.onRestart();
	}

}
