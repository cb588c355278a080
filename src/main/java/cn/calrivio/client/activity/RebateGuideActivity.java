/*
 * Shows the beginner guide menu. Each of four buttons opens RebateGuideDetailActivity, passing 1,
 * 2, 3 or 4 to ViewHelper.startsActivity to select which entry it shows.
 */
package cn.calrivio.client.activity;

import android.view.View;
import android.widget.TextView;

import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseActivity;

/**
 * 返利指南
 */
public class RebateGuideActivity extends BaseActivity {

	@Override
	protected int showView() {
		return R.layout.rebate_guide;
	}

	@Override
	protected void init() {
		((TextView)getViewId(R.id.title_tx)).setText("新手教程");
	}

	@Override
	protected void doGetData(int type) {

	}

	@Override
	public void doCompelt(ResultData result) {
		
	}

	@Override
	public void onClick(View view) {
		// Each button id maps to a fixed number, and other ids fall through to default.
		switch (view.getId()) {
		case R.id.btn_tb:
			ViewHelper.startsActivity(this, 1, RebateGuideDetailActivity.class);
			break;
		case R.id.btn_shop:
			ViewHelper.startsActivity(this, 2, RebateGuideDetailActivity.class);
			break;
		case R.id.btn_surprise:
			ViewHelper.startsActivity(this, 3, RebateGuideDetailActivity.class);
			break;
		case R.id.btn_super:
			ViewHelper.startsActivity(this, 4, RebateGuideDetailActivity.class);
			break;

		default:
			break;
		}
		// Called after the switch, so BaseActivity's own click handling runs for every id,
		// including the four handled above.
		super.onClick(view);
	}
}
