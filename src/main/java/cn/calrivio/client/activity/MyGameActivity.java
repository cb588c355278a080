/*
 * Lists the user's games with rank, score and prize state, and lets the user claim prizes. init
 * binds an empty list to the adapter. doGetData then posts "xigougame/mygame" with a listener that
 * passes the reply to doCompelt. doCompelt swaps in the "my_game" rows and refreshes. drawItemView
 * fills each row and wires its button to doGetAward, which opens a gift screen or posts a claim
 * request. Coming back to the screen fetches the list again.
 */
package cn.calrivio.client.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyGameActivity extends BaseActivity {
	private ViewHolder mHolder;
	private MyGameActivity activity = this;
	/**
	 * Starts empty in init, so getFunCount returns 0 until a successful reply replaces it.
	 */
	private List<ModelBean> list;
	private XListView mListView;
	private BaseActivity.ModelAdapter adapter;

	@Override
	protected void init() {
		setBaseTitle("我的游戏");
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
		DM.process("xigougame/mygame", input, new InputMdData(),
				ListenerFactory.createListener(this), activity);
	}

	@Override
	public void doCompelt(ResultData result) {
		if (result == null)
			return;
		// Only a status of 200 in the "r" model changes the screen; other statuses keep the
		// current rows.
		if (result.getModel("r").getInt("s") == 200) {
			ModelBean data = result.getModel("r");
			// An empty or absent "my_game" list keeps the previous rows, though the adapter is
			// still refreshed.
			if (data.getList("my_game") != null
					&& data.getList("my_game").size() != 0) {
				list = data.getList("my_game");
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected int getFunCount() {
		return list.size();
	}

	@Override
	protected View drawItemView(int position, View convertView,
			ViewGroup parent) {
		// The ViewHolder is stored in the row's tag, so child views are looked up only when a row
		// is first inflated.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.mygame_item, parent, false);
			mHolder.itempic = (SmartImageView) convertView
					.findViewById(R.id.itempic);
			mHolder.ranktx = (TextView) convertView.findViewById(R.id.ranktx);
			mHolder.info = (TextView) convertView.findViewById(R.id.info);
			mHolder.num02 = (TextView) convertView.findViewById(R.id.num02);
			mHolder.num01 = (TextView) convertView.findViewById(R.id.num01);
			mHolder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final ModelBean bean = list.get(position);
		mHolder.itempic.setImageUrl(bean.getString("pic"));
		mHolder.name.setText(bean.getString("title") + "");
		mHolder.info.setText(bean.getString("content") + "");
		// An empty rank and a rank of "0" both show the not-placed text.
		if (TextUtils.isEmpty(bean.getString("my_rank"))
				|| bean.getString("my_rank").equals("0")) {
			mHolder.ranktx.setText("排名: 积分未进入前三");
		} else {
			mHolder.ranktx.setText("排名: " + bean.getString("my_rank"));
		}
		String score = bean.getString("score");
		// The first character goes in num01 and the rest, with the unit, in num02. For "350" that
		// gives "3" and "50 分"; a one-character score such as "7" gives "7" and " 分".
		if(score.length() > 1){
			mHolder.num01.setText(score.subSequence(0, 1));
			mHolder.num02.setText(score.subSequence(1, score.length())+" 分");
		} else {
			mHolder.num01.setText(score);
			mHolder.num02.setText(" 分");
		}
		final TextView btn = (TextView) convertView.findViewById(R.id.btn);
		// Rows are recycled and a claim may have disabled this button for another game, so it is
		// re-enabled on each bind.
		btn.setEnabled(true);
		// No award_type gives a grey claim button, and award_get "0" an active one. A claimed
		// goods prize shows details; any other claimed prize shows as already claimed.
		if (TextUtils.isEmpty(bean.getString("award_type"))) {
			btn.setBackgroundResource(R.drawable.huise_anniu);
			btn.setText("领取奖品");
		} else {
			if (bean.getString("award_get").equals("0")) {
				btn.setBackgroundResource(R.drawable.btn_startgames);
				btn.setText("领取奖品");
			} else {
				if (bean.getString("award_type").equals("goods")) {
					btn.setBackgroundResource(R.drawable.btn_loginblues);
					btn.setText("领奖详情");
				} else {
					btn.setBackgroundResource(R.drawable.huise_anniu);
					btn.setText("已领奖");
				}
			}
		}
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doGetAward(bean, btn);
			}
		});
		return convertView;
	}

	/**
	 * With award_get "1", only goods prizes act, opening the address screen. With any other
	 * award_get, goods open the claim form and score prizes are claimed directly with the game id,
	 * period and rank.
	 */
	protected void doGetAward(ModelBean bean, final TextView btn) {
		if (bean.getString("award_get").equals("1")) {
			if (bean.getString("award_type").equals("goods")) {
				ViewHelper.startsActivity(activity, bean,
						SeeGameGiftAddrActivity.class);
			}
		} else {
			if (bean.getString("award_type").equals("goods")) {
				ViewHelper.startsActivity(activity, bean,
						ReceiveGameGiftActivity.class);
			} else if (bean.getString("award_type").equals("score")) {
				InputData input = new InputData();
				input.set("game_id", bean.getString("game_id"));
				input.set("period", bean.getString("period"));
				input.set("my_rank", bean.getString("my_rank"));
				DM.process("xigougame/getaward", input, new InputMdData(),
						new ITaskListener() {
							@Override
							public void taskFinished(ResultData result) {
								if(result == null) return;
								// The server's "i" message is shown whether or not the claim
								// succeeded.
								Toast.makeText(activity,
										result.getModel("r").getString("i"),
										Toast.LENGTH_SHORT).show();
								if (result.getModel("r").getInt("s") == 200) {
									// On success only this button is greyed out and disabled; the
									// bean itself is left unchanged.
									btn.setBackgroundResource(R.drawable.huise_anniu);
									btn.setText("已领奖");
									btn.setClickable(false);
									btn.setEnabled(false);
								}
							}
						}, activity);
			}
		}
	}

	public class ViewHolder {
		TextView ranktx, name, info, num01, num02, btn;
		SmartImageView itempic;

	}

	@Override
	protected int showView() {
		return R.layout.mylottery;
	}

	@Override
	protected void onRestart() {
		// Refetches when the activity returns from being stopped, such as after a gift screen it
		// opened is closed.
		doGetData(0);
		super.onRestart();
	}
}
