/*
 * Lets the user edit their nickname. On a click of the title's right button or right text, the
 * entered text is URI-encoded and posted to "account/modifynick". When the reply's "r" model is
 * missing or reports status 200, the typed name is saved into GlobalData.userData and userBean and
 * the screen closes. Any other status shows the server's "i" text as a toast.
 */
package cn.calrivio.client.activity;

import android.net.Uri;
import android.text.TextUtils;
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
import cn.calrivio.client.activity.base.BaseActivity;

public class BindNameActivity extends BaseActivity{
	private EditText set_username;
	private BindNameActivity activity=this;
	@Override
	protected int showView() {
		return R.layout.bind_name;
	}

	@Override
	protected void init() {
		((TextView) getViewId(R.id.title_tx)).setText("修改昵称");
		set_username=(EditText) getViewId(R.id.set_username);
		((TextView) getViewId(R.id.title_right_tx)).setText("保存");
		// The current user name is shown as a hint, so the field itself starts empty.
		set_username.setHint(""+GlobalData.userBean.getUserName());
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both title ids trigger a save, and the base onClick still runs afterwards.
		case R.id.right_btn:
		case R.id.title_right_tx:
			saveName();
			break;

		default:
			break;
		}
		super.onClick(v);
	}
	
	private void saveName(){
		final String namestr=set_username.getText().toString();
		if(TextUtils.isEmpty(namestr)){
			Toast.makeText(activity, "输入的昵称不能为空", Toast.LENGTH_SHORT).show();
		}else{
			InputData input=new InputData();
			input.set("nick", Uri.encode(namestr));
			InputMdData md=new InputMdData();
			DM.process("account/modifynick", input,md,new ITaskListener() {
				
				@Override
				public void taskFinished(ResultData result) {
					if(result!=null){
						ModelBean data=result.getModel("r");
						// The else branch is taken both for status 200 and for a missing "r"
						// model.
						if(data!=null&&data.getInt("s")!=200){
							String str=data.getString("i");
							if(!TextUtils.isEmpty(str)){
								Toast.makeText(activity, str, Toast.LENGTH_LONG).show();
							}
						}else{
							// The locally typed name is stored, not a value returned by the
							// server.
							GlobalData.userData.setString("nick_name", namestr);
							GlobalData.userBean.setUserName(namestr);
							activity.finish();
						}
					}
				}
			},activity);
		}
	}

	@Override
	protected void doGetData(int type) {}

	@Override
	public void doCompelt(ResultData result) {}

}
