/*
 * Shows the user's wheel-draw history as a list of coin winnings with their times. init binds an
 * empty list to the adapter, and doGetData posts "game/mylottery" with a listener that hands the
 * reply to doCompelt. On a 200 status, doCompelt swaps in the reply's "list" entries and refreshes
 * the adapter.
 */
package cn.calrivio.client.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 转盘历史记录
 *
 */
public class MyGameHistoryActivity extends BaseActivity {
	private MyGameHistoryActivity activity = this;
	private List<ModelBean> list;
	private XListView mListView;
	private BaseActivity.ModelAdapter adapter;

	@Override
	protected void init() {
		setBaseTitle("转盘历史记录");
		list = new ArrayList<ModelBean>();
		mListView = (XListView) activity.findViewById(R.id.xlistview);
		adapter = new BaseActivity.ModelAdapter();
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void doGetData(int type) {
		InputData input = new InputData();
		DM.process("game/mylottery", input, new InputMdData(),
				ListenerFactory.createListener(this), activity);
	}

	@Override
	public void doCompelt(ResultData result) {
		if (result == null)
			return;
		if (result.getModel("r").getInt("s") == 200) {
			ModelBean data = result.getModel("r");
			// An empty or missing "list" keeps the rows already shown, but the adapter is still
			// refreshed.
			if (data.getList("list") != null && data.getList("list").size() != 0) {
				list = data.getList("list");
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected View drawItemView(int position, View convertView, ViewGroup parent) {
		// Each row is inflated anew and convertView is not reused. The row is filled with the
		// record's create_time and its deposit amount shown as coins.
		View line = inflater.inflate(R.layout.lotteryname_item, null);
		TextView name = (TextView)line.findViewById(R.id.name);
		TextView time = (TextView)line.findViewById(R.id.time);
		ModelBean bean = list.get(position);
		time.setText(bean.getString("create_time")+"");
		name.setText("获得 "+bean.getString("deposit")+"金币");
		return line;
	}

	@Override
	protected int getFunCount() {
		// Stays 0 until a successful reply, since init starts the list empty.
		return list.size();
	}

	@Override
	protected int showView() {
		return R.layout.mygamelist;
	}
}
