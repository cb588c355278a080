/*
 * Loads two images for a follow screen from "user/getnoticedata" with type 2. It then wires a text
 * field and a button so the entered text is posted to "user/wxgetaward" and the reply's "i"
 * message is toasted. The field, button and their listeners are looked up and attached only inside
 * doCompelt, once a non-null "r" model arrives. doGetMoney is therefore reachable only after that
 * response.
 */
package cn.calrivio.client.activity;

import android.net.Uri;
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
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.image.SmartImageView;
import cn.calrivio.client.activity.base.BaseActivity;

public class AttSinaActivity extends BaseActivity{
	
	/**
	 * Alias for this, used as the toast context inside anonymous listeners.
	 */
	private AttSinaActivity activity=this;
	private SmartImageView itempic,itempic2;
	private EditText edit_xigou;
	@Override
	protected int showView() {
		return R.layout.attweixin;
	}

	@Override
	protected void init() {
		setBaseTitle("关注微博");
	}
	/**
	 * Does nothing on empty input. Otherwise the text is URI-encoded under "wxkey", so "a b" is
	 * sent as "a%20b", together with type 2.
	 */
	private void doGetMoney(){
		String xigou=edit_xigou.getText().toString();
		if(!TextUtils.isEmpty(xigou)){
			InputData input=new  InputData();
			input.set("wxkey",Uri.encode(xigou));
			input.set("type",2);
			InputMdData md=new  InputMdData();
			DM.process("user/wxgetaward",input,md,new ITaskListener() {
				
				@Override
				public void taskFinished(ResultData result) {
					// Only a null result is skipped. The "r" model is read and its "i" text shown
					// as a long toast.
					if(result!=null){
						Toast.makeText(activity, result.getModel("r").getString("i"), Toast.LENGTH_LONG).show();;
					}
					
				}
			},this);
			
		}
	}

	@Override
	protected void doGetData(int type) {
		InputData input=new InputData();
		// Type 2 picks the data for this screen. The same endpoint with type 1 feeds
		// AttWeixinActivity.
		input.set("type",2);
		DM.process("user/getnoticedata", input, new InputMdData(),ListenerFactory.createListener(this),this);
	}

	@Override
	public void doCompelt(ResultData result) {
		if(result!=null){
			ModelBean date= result.getModel("r");
			if(date!=null){
				itempic=(SmartImageView) getViewId(R.id.itempic);
				itempic2=(SmartImageView) getViewId(R.id.itempic2);
				itempic.setImageUrl(date.getString("pic1"), SmartImageView.WIDTHSETHEIGHT_PIC);
				itempic2.setImageUrl(date.getString("pic2"), SmartImageView.WIDTHSETHEIGHT_PIC);
				final TextView get_btn=(TextView) getViewId(R.id.get_btn);
				
				// Each call to doCompelt attaches another watcher and click listener to the same
				// views.
				edit_xigou=(EditText) getViewId(R.id.edit_xigou);
				edit_xigou.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// The button's look switches between two drawables as the field becomes
						// empty or non-empty. The click still reaches doGetMoney either way, and
						// the empty check there blocks the request.
						if(edit_xigou.getText().toString().length()>0){
							get_btn.setBackgroundResource(R.drawable.c_att_ricon33);
						}else {
							get_btn.setBackgroundResource(R.drawable.c_att_gicon33);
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
				get_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						doGetMoney();
					}
				});
				
			}
		}
	}
}
