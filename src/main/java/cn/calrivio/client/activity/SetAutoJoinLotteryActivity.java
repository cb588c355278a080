/*
 * Confirmation screen titled "设置成功" whose OK button just finishes it. If the intent carries a
 * bundle holding a ModelBean, the bean's autodraw_content is passed through ViewHelper.repeatRow
 * and shown in the info view.
 */
package cn.calrivio.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseActivity;

public class SetAutoJoinLotteryActivity extends BaseActivity {
	
	@Override
	protected void init() {
		
		setBaseTitle("设置成功");
		getViewId(R.id.ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Bundle bundle = getIntent().getBundleExtra(ViewHelper.BUNDLESTR);
		// The bundle and the bean are both optional. Without either, the info view keeps its
		// layout text.
		if(bundle != null){
			ModelBean data = (ModelBean)bundle.getSerializable(ViewHelper.OBJTYPE);
			if(data != null){
				TextView info = (TextView) getViewId(R.id.info);
				info.setText(ViewHelper.repeatRow(data.getString("autodraw_content")));
			}
		}
	}

	@Override
	protected void doGetData(int type) {

	}

	@Override
	public void doCompelt(ResultData result) {

	}

	@Override
	protected int showView() {
		return R.layout.setautolottery;
	}

}
