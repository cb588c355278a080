/*
 * Shows the presell layout and nothing else, since init, data loading and completion handling all
 * do no work.
 */
package cn.calrivio.client.activity;

import cn.velvarex.client.bean.ResultData;
import cn.calrivio.client.activity.base.BaseActivity;

/**
 * 
 * 返现攻略
 * 
 * 
 */
public class RebateLoadActivity extends BaseActivity {


	@Override
	protected int showView() {
		return R.layout.presell;
	}

	@Override
	protected void init() {
		
	}

	@Override
	protected void doGetData(int action_type) {

	}

	@Override
	public void doCompelt(ResultData result) {
		
	}
}
