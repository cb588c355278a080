/*
 * Loads two images for a follow screen from "user/getnoticedata" with type 1. Once they arrive, it
 * binds a text field and a button that post the entered text to "user/wxgetaward", and the reply's
 * "i" text appears in a toast. The views and listeners are set up inside doCompelt only when the
 * response has a non-null "r" model. Until then, the button has no click handler.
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

public class AttWeixinActivity extends BaseActivity{
	
	/**
	 * Alias for this, used as the context for toasts in anonymous callbacks.
	 */
	private AttWeixinActivity activity=this;
	private SmartImageView itempic,itempic2;
	private EditText edit_xigou;
	@Override
	protected int showView() {
		return R.layout.attweixin;
	}

	@Override
	protected void init() {
		setBaseTitle("关注微信");
		
	}
	/**
	 * Skips the request when the field is empty. Otherwise the text is sent URI-encoded as
	 * "wxkey", so "x y" becomes "x%20y", with type 1.
	 */
	private void doGetMoney(){
		String xigou=edit_xigou.getText().toString();
		if(!TextUtils.isEmpty(xigou)){
			InputData input=new  InputData();
			input.set("wxkey",Uri.encode(xigou));
			input.set("type",1);
			InputMdData md=new  InputMdData();
			DM.process("user/wxgetaward",input,md,new ITaskListener() {
				
				@Override
				public void taskFinished(ResultData result) {
					// Only null is filtered. The message under "r"."i" is shown as a long toast.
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
		// Type 1 selects this screen's data, while AttSinaActivity asks the same endpoint with
		// type 2.
		input.set("type",1);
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
				
				// A fresh TextWatcher and click listener are added every time doCompelt succeeds.
				edit_xigou=(EditText) getViewId(R.id.edit_xigou);
				edit_xigou.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Chooses one drawable for non-empty text and another for empty text. This
						// is a visual cue only, because doGetMoney repeats the emptiness check.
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
