/*
 * Lets the user enter an Alipay account and a real name and, after a confirm dialog, posts them to
 * "account/bank". If GlobalData.userData already holds a bank_account, init shows the stored
 * values and hides the entry layout. A reply with a non-empty "errordesc" under response.error is
 * toasted and stops there. A reply with a "bank" model is written back to GlobalData.userData and
 * switches the screen to the bound view. doGetData and doCompelt are empty, and all network work
 * happens in the callback inside bindZfb.
 */
package cn.calrivio.client.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import cn.velvarex.client.view.PopupDialog;
import cn.calrivio.client.activity.base.BaseActivity;

/**
 * 绑定支付界面
 *
 */
public class BindAlipayActivity extends BaseActivity{
	
	/**
	 * Alias for this, used as context inside the dialog and task callbacks.
	 */
	private BindAlipayActivity activity=this;
	private LinearLayout bind_layout;
	private TextView bind_number,bind_name;
	private EditText alipay_number,set_username;
	
	@Override
	protected int showView() {
		return R.layout.bindalipay;
	}

	@Override
	protected void init() {
		((TextView) getViewId(R.id.title_tx)).setText("支付宝绑定");
		bind_layout=(LinearLayout) getViewId(R.id.bind_layout);
		bind_number=(TextView) getViewId(R.id.bind_number);
		bind_name=(TextView) getViewId(R.id.bind_name);
		alipay_number=(EditText) getViewId(R.id.alipay_number);
		set_username=(EditText) getViewId(R.id.set_username);
		// An existing binding is shown in the text views, and the input form is hidden.
		if(!TextUtils.isEmpty(GlobalData.userData.getString("bank_account"))){
			bind_number.setText(GlobalData.userData.getString("bank_account"));
			bind_name.setText(GlobalData.userData.getString("real_name"));
			bind_layout.setVisibility(View.GONE);
		}
		getViewId(R.id.bind_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bindZfb();
			}
		});
	}
	private void bindZfb(){
		// Both values are final because the dialog and network callbacks capture them.
		final String numStr=alipay_number.getText().toString();
		 final String name=set_username.getText().toString();
		// The account is checked before the name, so only the first missing field is reported.
		if(TextUtils.isEmpty(numStr)){
			Toast.makeText(activity, "支付宝账号不能为空", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(name)){
			Toast.makeText(activity, "支付宝账号真实姓名不能为空", Toast.LENGTH_SHORT).show();
		}else{
			
			PopupDialog.showConfirmWindow(this, "请仔细核对,确定填写无误吗?", new PopupDialog.IButtonClickListener() {
				
				@Override
				public void onDlgBtnClick(int btnid, String edtStr) {
					// Only button id 0 sends the request. Any other id closes without action.
					if(btnid==0){
						
						InputData input=new InputData();
						// Both values are URI-encoded and placed in input and also in md, where md
						// additionally carries the user id as a string.
						input.set("method", "set");
						input.set("bank_account",Uri.encode(numStr));
						input.set("real_name",Uri.encode(name));
						InputMdData md=new InputMdData();
						md.set("user_id", GlobalData.userBean.getUid(activity)+"");
						md.set("bank_account", Uri.encode(numStr));
						md.set("real_name", Uri.encode(name));
						DM.process("account/bank", input,md,new ITaskListener() {
							
							@Override
							public void taskFinished(ResultData result) { 
								if(result!=null){
									// A non-empty error description wins. It is toasted and the
									// method returns before the bank model is read.
									ModelBean error=result.getModel("response").getModel("error");
									if(error!=null){
										String des=error.getString("errordesc");
										if(!TextUtils.isEmpty(des)){
											Toast.makeText(activity, des, Toast.LENGTH_SHORT).show();
											return;
										}
									}
									
									// The values the server returned are stored and displayed,
									// rather than the typed ones.
									ModelBean bank=result.getModel("response").getModel("bank");
									if(bank!=null){
										String bankaccount_=bank.getString("bank_account");
										String realname=bank.getString("real_name");
										GlobalData.userData.setString("bank_account",bankaccount_);
										GlobalData.userData.setString("real_name",realname);
										bind_number.setText(GlobalData.userData.getString("bank_account"));
										bind_name.setText(GlobalData.userData.getString("real_name"));
										bind_layout.setVisibility(View.GONE);
										Toast.makeText(activity, "绑定成功", Toast.LENGTH_SHORT).show();
									}
								}
								
							}
						},activity);
					}
				}
			});
		}
		
	}

	/**
	 * No data is fetched on load, because binding starts only from the button.
	 */
	@Override
	protected void doGetData(int type) {}

	@Override
	public void doCompelt(ResultData result) {}
}
