/*
 * Shows an account-security screen with one icon for the bound phone number and one for the
 * bank/Alipay account, each picked by whether the global user data holds a value. The phone row
 * opens the phone-binding screen. The Alipay row opens only once a phone number is bound.
 * Returning to the screen re-runs init so the icons and phone text match any change made in those
 * screens.
 */
package cn.calrivio.client.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseActivity;

/**
 * 帐户安全
 */
public class MyNumberActivity extends BaseActivity {
	private MyNumberActivity activity = this;
	private View icon1, icon2;
	private TextView phonenum;

	@Override
	protected void init() {
		setBaseTitle("账户安全");
		icon1 = getViewId(R.id.icon1);
		icon2 = getViewId(R.id.icon2);
		phonenum = (TextView) getViewId(R.id.phonenum);
		// An empty phone number selects the _1 icon and blank text; otherwise the _2 icon and the
		// number in parentheses, such as "(13800000000)".
		if (TextUtils.isEmpty(GlobalData.userBean.getPhonenum(activity))) {
			icon1.setBackgroundResource(R.drawable.phone_icon32_1);
			phonenum.setText("");
		} else {
			icon1.setBackgroundResource(R.drawable.phone_icon32_2);
			phonenum.setText("("+GlobalData.userBean.getPhonenum(activity)+")");
		}

		if (TextUtils.isEmpty(GlobalData.userData.getString("bank_account"))) {
			icon2.setBackgroundResource(R.drawable.alipay_32_1);
		} else {
			icon2.setBackgroundResource(R.drawable.alipay_32_2);
		}
		
		getViewId(R.id.phone_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewHelper.startsActivity(activity, PhoneNumActivity.class);
			}
		});
		
		findViewById(R.id.alipay_layoutbtn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The phone number is read again at click time, so a number bound after init still
				// counts.
				String num=GlobalData.userBean.getPhonenum(activity);
				if(TextUtils.isEmpty(num)){
					Toast.makeText(activity, "为了您的账户安全，请先绑定手机号。", Toast.LENGTH_LONG).show();
				}else{
					ViewHelper.startsActivity(activity, AlipayNumActivity.class);
				}
			}
		});
	}

	@Override
	protected void onRestart() {
		// Calling init again rebuilds the icons and re-attaches both click listeners from the
		// current global user data.
		init();
		super.onRestart();
	}

	@Override
	protected int showView() {
		return R.layout.mynumber;
	}

	@Override
	protected void doGetData(int type) {

	}

	@Override
	public void doCompelt(ResultData r) {
		
	}

}
