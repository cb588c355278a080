/*
 * Shows the winners of one draw. init takes the draw id from the intent and sets up a list with
 * pull-to-refresh and load-more both off, so there is a single load. doGetData asks game/awardlist
 * for that draw, doCompelt swaps in the returned rows, and getFunCount and drawItemView serve them
 * to the base class's ModelAdapter from the list field.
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
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LotteryNameListActivity extends BaseActivity {
	private LotteryNameListActivity self = this;
	private ModelAdapter adapter;
	private List<ModelBean> list;
	private XListView mListView;
	private String draw_id;

	protected void init() {
		setBaseTitle("中奖名单");
		draw_id = getIntent().getStringExtra(ViewHelper.STRTYPE);
		list = new ArrayList<ModelBean>();
		mListView = (XListView) self.findViewById(R.id.xlistview);
		adapter = new ModelAdapter();
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void doGetData(int page) {
		InputData input = new InputData();
		input.set("draw_id", draw_id);
		DM.process("game/awardlist", input, new InputMdData(), ListenerFactory.createListener(this), self);
	}

	@Override
	public void doCompelt(ResultData result) {

		// A missing result or a status other than 200 leaves the list and view untouched.
		if (result == null || result.getModel("r").getInt("s") != 200) {
			return;
		}

		ModelBean data = result.getModel("r");
		// The list is replaced, not appended, and only when the reply has rows; an empty reply
		// keeps the earlier rows.
		if (data.getList("list") != null && data.getList("list").size() != 0) {
			list = data.getList("list");
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected View drawItemView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		View v = inflater.inflate(R.layout.lotteryname_item, null);
		TextView name = (TextView) v.findViewById(R.id.name);
		TextView time = (TextView) v.findViewById(R.id.time);
		ModelBean bean = list.get(position);
		time.setText("" + bean.getString("time"));
		name.setText("" + bean.getString("name"));

		return v;
	}

	protected int getFunCount() {
		return list.size();
	}

	@Override
	protected int showView() {
		return R.layout.lotterynamelist;
	}
}
