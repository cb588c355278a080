/*
 * Shows this week's game ranking for the game_id passed in the launching intent. doGetData
 * requests xigougame/gamerank with that id. doCompelt takes the response's r model, replaces list
 * when rank_list has entries, fills in the player's own rank and score, and refreshes the adapter.
 * drawItemView and getFunCount render list as rows and mark the first three with medal images. The
 * title's right-hand text opens GameRankingLastWeekActivity for the same game.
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

public class GameRankingActivity extends BaseActivity {
	private GameRankingActivity activity = this;
	private XListView mListView;
	private ModelAdapter adapter;
	/**
	 * Rows shown by the list. It starts empty and is only ever replaced, never cleared, so an
	 * empty rank_list leaves the earlier rows in place.
	 */
	private List<ModelBean> list;
	private ViewHolder mHolder;
	private TextView myrank, myscore;

	private String game_id;

	@Override
	protected int showView() {
		return R.layout.gamerank;
	}

	@Override
	protected void init() {
		setBaseTitle("本周排行榜");
		game_id = getIntent().getStringExtra(ViewHelper.STRTYPE);
		list = new ArrayList<ModelBean>();
		mListView = (XListView) activity.findViewById(R.id.xlistview);
		adapter = new ModelAdapter();
		// Both pull gestures are off, so the list neither refreshes nor loads more by gesture.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setAdapter(adapter);
		myrank = (TextView) getViewId(R.id.myrank);
		myscore = (TextView) getViewId(R.id.myscore);
		TextView title_right_tx=(TextView) getViewId(R.id.title_right_tx);
		title_right_tx.setText("上周排行榜");
		title_right_tx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHelper.startsActivity(activity, game_id, GameRankingLastWeekActivity.class);
			}
		});
	}

	@Override
	protected void doGetData(int type) {
		InputData input = new InputData();
		input.set("game_id", game_id);
		DM.process("xigougame/gamerank", input, new InputMdData(),
			 ListenerFactory.createListener(this), activity);
		 
	}

	@Override
	public void doCompelt(ResultData result) {
		if (result != null) {
			// Only a status s of 200 updates anything; any other status leaves the screen as it
			// was.
			if (result.getModel("r").getInt("s").intValue() == 200) {
				ModelBean data = result.getModel("r");
				if (data.getList("rank_list") != null&& data.getList("rank_list").size() != 0)
					list = data.getList("rank_list");

				// Without a my_rank model, the score line invites the user to play and the rank
				// line is hidden.
				if (data.getModel("my_rank") == null) {
					myscore.setText("您还没有玩游戏哦，快去玩游戏赚金币！");
					myrank.setVisibility(View.GONE);
				} else {
					myrank.setText("您目前的积分排名: " + data.getModel("my_rank").getString("rank"));
					myscore.setText("您的积分: "+ data.getModel("my_rank").getString("score"));
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected View drawItemView(int position, View view, ViewGroup parent) {

		if (view == null) {
			mHolder = new ViewHolder();
			view = inflater.inflate(R.layout.gamerank_item, parent, false);
			mHolder.name = (TextView) view.findViewById(R.id.name);
			mHolder.tx_scord = (TextView) view.findViewById(R.id.tx_scord);
			mHolder.tx_id = (TextView) view.findViewById(R.id.tx_id);
			mHolder.icon = view.findViewById(R.id.icon);
			
			view.setTag(mHolder);
		} else
			mHolder = (ViewHolder) view.getTag();

		// Every branch sets visibility because a recycled row may still carry a medal from
		// earlier; INVISIBLE keeps the icon's space in the layout.
		switch (position) {
		case 0:
			mHolder.icon.setVisibility(View.VISIBLE);
			mHolder.icon.setBackgroundResource(R.drawable.award01);
			break;
		case 1:
			mHolder.icon.setVisibility(View.VISIBLE);
			mHolder.icon.setBackgroundResource(R.drawable.award02);
			break;
		case 2:
			mHolder.icon.setVisibility(View.VISIBLE);
			mHolder.icon.setBackgroundResource(R.drawable.award03);
			break;
		default:
			mHolder.icon.setVisibility(View.INVISIBLE);
			break;
		}

		ModelBean bean = list.get(position);
		mHolder.name.setText("" + bean.getString("nick"));
		mHolder.tx_scord.setText("" + bean.getString("score"));
		mHolder.tx_id.setText(""+bean.getString("rank"));

		return view;
	}

	@Override
	protected int getFunCount() {
		// The row count is the current list size, so it matches whatever doCompelt last kept.
		return list.size();
	}

	/**
	 * Holds one row's views in the row's tag so a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder {
		View icon;
		TextView name;
		TextView tx_scord;
		TextView tx_id;
	}
}
