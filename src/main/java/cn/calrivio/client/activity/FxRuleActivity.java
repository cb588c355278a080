/*
 * Shows a help screen about orders that are not yet listed: a title, an explanation with
 * highlighted text, and two buttons that each open WebHelpActivity.
 */
package cn.calrivio.client.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseActivity;

/**
 * 找不到订单
 */
public class FxRuleActivity extends BaseActivity {

	private FxRuleActivity activity = FxRuleActivity.this;

	@Override
	protected int showView() {
		return R.layout.orderrule;
	}

	@Override
	protected void init() {
		((TextView) getViewId(R.id.title_tx)).setText("订单提醒");
		findViewById(R.id.btn_gotb).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 ViewHelper.startsActivity(activity, 5, WebHelpActivity.class);
			}
		});
		
		TextView info1=(TextView) getViewId(R.id.info1);
		// The two index pairs 8–14 and 26–33, each followed by the same colour 0xFFFF7F7F, are
		// passed to ViewHelper.getSSB along with the two-line text.
		info1.setText(ViewHelper.getSSB("淘宝订单要去淘宝【确认收货】后,\n15分钟后就能显示在我的返利订单中~",8,14,0xFFFF7F7F,26,33,0xFFFF7F7F));
		getViewId(R.id.connectbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The target address is read from the lost_url field of GlobalData.userData at
				// each tap, with "订单申述" passed alongside it.
				ViewHelper.startsActivity(activity,GlobalData.userData.getString("lost_url"), "订单申述",WebHelpActivity.class);
			}
		});
	}
	
	private void showConnectDailog(){
		final Dialog d=ViewHelper.getDialog(activity);
		d.setContentView(R.layout.pop_connectcall);
		d.findViewById(R.id.ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ViewHelper.callNum(activity, "02100000000");
					}
				});
		d.findViewById(R.id.quit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						d.dismiss();
					}
				});
		d.show();
	}

	@Override
	public void doCompelt(ResultData result) {

	}

	@Override
	protected void doGetData(int type) {
	}

}
