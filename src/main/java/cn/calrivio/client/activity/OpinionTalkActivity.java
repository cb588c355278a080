/*
 * Shows a feedback screen whose title comes from a string resource and whose list gets a
 * ModelAdapter. The data hooks are empty and getFunCount returns 0, so nothing is loaded into it
 * here.
 */
package cn.calrivio.client.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.view.MyListView;
import cn.calrivio.client.activity.base.BaseActivity;

public class OpinionTalkActivity extends BaseActivity {
	@Override
	protected int showView() {
		return R.layout.opinion_talk;
	}

	@Override
	protected void init() {
		TextView title_tx = (TextView) getViewId(R.id.title_tx);
		title_tx.setText(R.string.more_feedback);
		MyListView h_listview = (MyListView) getViewId(R.id.h_listview);
		h_listview.setAdapter(new ModelAdapter());
	}

	@Override
	protected void doGetData(int type) {
	}

	@Override
	protected int getFunCount() {
		return 0;
	}

	@Override
	public void doCompelt(ResultData data) {
	}

	@Override
	protected View drawItemView(int position, View view, ViewGroup parent) {
		// Delegates row drawing entirely to BaseActivity.
		return super.drawItemView(position, view, parent);
	}
}
