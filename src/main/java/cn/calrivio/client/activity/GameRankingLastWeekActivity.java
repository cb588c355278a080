/*
 * Shows last week's score ranking for one game: init reads the game id and hides the personal
 * score area, doGetData asks the gamerank service for the history list, and doCompelt stores the
 * returned rank and award lists before attaching a fresh adapter with pull refresh and load more
 * turned off. The adapter draws through getFunCount, getFunItemViewType and drawItemView, which
 * insert one award row after the top three, so list positions and rank indexes differ by one from
 * position four on.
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
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GameRankingLastWeekActivity extends BaseActivity {
	private GameRankingLastWeekActivity activity;
	private String game_id;
	/**
	 * Both start empty and are replaced only when the response carries a non-empty list, so an
	 * empty reply leaves the previous contents in place.
	 */
	private List<ModelBean> list, award_list;
	private XListView mListView;
	private ModelAdapter adapter;
	private ViewHolder mHolder;

	public GameRankingLastWeekActivity() {
		activity = this;
	}

	@Override
	protected void init() {
		setBaseTitle("上周排行榜");
		game_id = getIntent().getStringExtra(ViewHelper.STRTYPE);
		list = new ArrayList<ModelBean>();
		award_list = new ArrayList<ModelBean>();
		getViewId(R.id.myscorelayout).setVisibility(View.GONE);
	}

	@Override
	protected void doGetData(int method) {

		InputData input = new InputData();
		input.set("game_id", game_id);
		// The same gamerank path is called with history set to 1, and the reply arrives in
		// doCompelt.
		input.set("history", 1);
		DM.process("xigougame/gamerank", input, new InputMdData(),
				ListenerFactory.createListener(this), activity);
	}

	@Override
	public void doCompelt(ResultData result) {
		if (result == null) {
			return;
		}
		// Lists are read only when the status field s under r equals 200; any other status leaves
		// the list view untouched.
		if (result.getModel("r").getInt("s").intValue() == 200) {
			ModelBean mResult = result.getModel("r");
			if (mResult.getList("rank_list") != null
					&& mResult.getList("rank_list").size() != 0) {
				list = mResult.getList("rank_list");// 获取积分排行列表
			}
			if (mResult.getList("award_list") != null
					&& mResult.getList("award_list").size() != 0) {
				award_list = mResult.getList("award_list");// 获取上周积分榜排名奖励
			}
			// The adapter is created and attached here rather than in init, so rows are drawn only
			// after a successful reply; paging is turned off and doGetData sends no page number.
			mListView = (XListView) activity.findViewById(R.id.xlistview);
			adapter = new ModelAdapter();
			mListView.setPullRefreshEnable(false);
			mListView.setPullLoadEnable(false);
			mListView.setAdapter(adapter);

		}

	}

	@Override
	protected View drawItemView(int position, View convertView, ViewGroup parent) {

		mHolder = new ViewHolder();
		int myType = getFunItemViewType(position);

		// A new view is inflated per type; a recycled view brings its own holder from its tag,
		// which replaces the one built above.
		if (convertView == null) {

			switch (myType) {
			case 0:
				convertView = inflater.inflate(R.layout.gamerank_item, parent,
						false);
				mHolder.name = (TextView) convertView.findViewById(R.id.name);
				mHolder.tx_scord = (TextView) convertView
						.findViewById(R.id.tx_scord);
				mHolder.tx_id = (TextView) convertView.findViewById(R.id.tx_id);
				mHolder.icon = convertView.findViewById(R.id.icon);
				convertView.setTag(mHolder);
				break;
			// The award case has no break and falls through to default; its tag is set after the
			// switch.
			case 1:
				convertView = inflater.inflate(R.layout.gameranklastweek_itemaward, parent,
						false);
				mHolder.itempic = (SmartImageView)convertView.findViewById(R.id.itempic);
				mHolder.itempic1 =(SmartImageView) convertView.findViewById(R.id.itempic1);
				mHolder.itempic2 = (SmartImageView)convertView.findViewById(R.id.itempic2);
				mHolder.first_award = (TextView) convertView.findViewById(R.id.first_award);
				mHolder.second_award = (TextView)convertView.findViewById(R.id.second_award);
				mHolder.third_award = (TextView) convertView.findViewById(R.id.third_award);
			default:
				break;
			}
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		switch (myType) {

		case 0:
			// Rows 0 to 2 get the first, second and third award icons; every later ranking row
			// hides the icon but keeps its space.
			int mType = position;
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
			// Position 3 is the award row, so later positions map back one: with five ranks the
			// count is 6, positions 0 to 2 read ranks 0 to 2, and positions 4 and 5 read ranks 3
			// and 4.
			if (position > 3) {
				mType = position - 1;// 3等奖以下都跳过一个布局 type=位置-1
			}

			ModelBean sub = list.get(mType);
			mHolder.name.setText("" + sub.getString("nick"));
			mHolder.tx_scord.setText("" + sub.getString("score"));
			mHolder.tx_id.setText("" + sub.getString("rank"));
			break;

		case 1:
			// The award row is filled only when exactly three awards came back; with any other
			// count it keeps what the layout or a recycled view shows.
			if (award_list.size() == 3) {
				mHolder.itempic.setImageUrl(award_list.get(0).getString("pic"));
				mHolder.itempic1.setImageUrl(award_list.get(1).getString("pic"));
				mHolder.itempic2.setImageUrl(award_list.get(2).getString("pic")); 
				mHolder.first_award.setText(""+award_list.get(0).getString("title"));
				mHolder.second_award.setText(""+award_list.get(1).getString("title"));
				mHolder.third_award.setText(award_list.get(2).getString("title"));
			}

		default:
			break;
		}

		return convertView;
	}

	public class ViewHolder {
		TextView name, tx_scord, tx_id;
		SmartImageView itempic, itempic1, itempic2;
		TextView first_award, second_award, third_award;
		View icon;
	}

	@Override
	protected int getFunViewTypeCount() {
		return 2;// 需要重写视图类型数量
	}

	@Override
	protected int getFunItemViewType(int position) {
		//前三名之后的奖励条目
		if(position==3){
			return 1;
		}
		//其他
		return 0;
	}

	@Override
	protected int getFunCount() {
		if (list.size()<3) {	 //如果不足三位 则中间条目不添加
			return list.size();
		}else{
			return list.size()+1;//中间加一个
		}
	}

	@Override
	protected int showView() {

		return R.layout.gamerank;
	}
}
