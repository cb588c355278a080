/*
 * Lists the user's lottery entries with live countdowns and an action for each entry. A background
 * thread wakes about once a second and posts to handler, which decrements every entry's seconds
 * and redraws the list; the thread stops once onDestroy sets isDestory. doGetData fetches
 * game/mydraw, and doCompelt installs the returned list and raises a stored view counter.
 * drawItemView binds each row from the entry's nowstatus and status codes, and onRestart reloads
 * the data whenever the screen comes back.
 */
package cn.calrivio.client.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.data.SharePrefData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyLotteryActivity extends BaseActivity {
	private MyLotteryActivity activity = this;
	private XListView mListView;
	private ModelAdapter adapter;
	private ViewHolder mHolder;

	/**
	 * Set on the UI thread in onDestroy and read by the timer thread after each sleep, so the
	 * thread ends after its current sleep at the latest, without posting again.
	 */
	private boolean isDestory = false;

	private List<ModelBean> list;
	/**
	 * Holds the stored daylottery count as read in the latest doCompelt, before that call raises
	 * it; the share tip appears only while this is below 3.
	 */
	private int seeTimes;

	public class ViewHolder {
		SmartImageView itempic;
		TextView timeinfo, backtime, name, personnum;
		TextView infotx;
		TextView getbtn;
		LinearLayout backtimelayout;
		LinearLayout otherstylelayout;
		View share_tip;// 分享提示
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 每秒将各项倒计时减一
			for (int i = 0; i < list.size(); i++) {
				int seconds = list.get(i).getInt("seconds");
				if (seconds > 0) {
					seconds--;
				}
				list.get(i).setInt("seconds", seconds);
			}
			if (adapter != null && !GlobalData.isScroll) {
				// 处于滚动状态则不刷新
				adapter.notifyDataSetChanged();
			}
			// The flag is cleared after each tick, so a redraw skipped during scrolling happens on
			// the next tick unless a scroll sets the flag again.
			GlobalData.isScroll = false;
			super.handleMessage(msg);
		}
	};

	@Override
	protected void init() {
		setBaseTitle("我的抽奖");
		list = new ArrayList<ModelBean>();
		mListView = (XListView) activity.findViewById(R.id.xlistview);
		adapter = new ModelAdapter();
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setAdapter(adapter);
		createThreadTime();
	}

	private void createThreadTime() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (true) {
					try {
						// Each tick sleeps 995 ms, so every posted message takes about one second
						// off each countdown.
						Thread.sleep(995);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (isDestory) {
						// 页面已销毁，结束计时线程
						return;
					}
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	@Override
	protected void doGetData(int type) {
		InputData input = new InputData();
		DM.process("game/mydraw", input, new InputMdData(),
				ListenerFactory.createListener(this), activity);
	}

	@Override
	public void doCompelt(ResultData result) {
		if (result != null
				&& result.getModel("r").getInt("s").intValue() == 200) {
			ModelBean data = result.getModel("r");
			// An empty or missing list leaves the previous entries in place, so a reload that
			// returns nothing does not clear the screen.
			if (data.getList("list") == null
					|| data.getList("list").size() == 0) {
				// do nothing
			} else {
				this.list = data.getList("list");
			}

			// The counter is capped at 3. Starting from 0, loads read 0, 1 and 2 and store 1, 2
			// and 3, so the share tip can show on the first three successful loads and never
			// after.
			seeTimes = SharePrefData.getIntFromPref(activity, "daylottery");
			if (seeTimes < 3) {
				SharePrefData.saveIntToPref(activity, "daylottery",
						seeTimes + 1);
			}

			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected int getFunCount() {
		return list.size();
	}

	/**
	 * Set once, to the position of the first row bound with nowstatus 3, status 3 and shareflag
	 * "1", then kept for the activity's lifetime. Rows bind as they appear, so this is the first
	 * such row drawn, not necessarily the lowest index.
	 */
	private int showPosition = -1; // 显示分享提示的位置

	@Override
	protected View drawItemView(final int position, View view, ViewGroup parent) {
		// Rows are recycled through the ViewHolder stored as the view's tag. mHolder is shared and
		// is valid only for the row being bound.
		if (view == null) {
			mHolder = new ViewHolder();
			view = inflater.inflate(R.layout.mylottery_item, parent, false);

			mHolder.share_tip = view.findViewById(R.id.share_tip);
			mHolder.itempic = (SmartImageView) view
					.findViewById(R.id.itempic);
			mHolder.getbtn = (TextView) view.findViewById(R.id.getbtn);
			mHolder.personnum = (TextView) view.findViewById(R.id.personnum);
			mHolder.timeinfo = (TextView) view.findViewById(R.id.timeinfo);
			mHolder.backtime = (TextView) view.findViewById(R.id.backtime);
			mHolder.infotx = (TextView) view.findViewById(R.id.infotx);
			mHolder.name = (TextView) view.findViewById(R.id.name);
			mHolder.backtimelayout = (LinearLayout) view
					.findViewById(R.id.backtimelayout);
			mHolder.otherstylelayout = (LinearLayout) view
					.findViewById(R.id.otherstylelayout);

			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}

		final ModelBean bean = list.get(position);
		mHolder.itempic.setImageUrl(bean.getString("pic"));
		mHolder.name.setText("" + bean.getString("title"));
		mHolder.personnum.setText("" + bean.getString("people"));
		// A recycled row may still carry a visible tip and another entry's click handler, so both
		// are reset before binding.
		mHolder.share_tip.setVisibility(View.GONE);
		mHolder.getbtn.setOnClickListener(null);

		mHolder.infotx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		if (!TextUtils.isEmpty(bean.getString("nowstatus"))) {
			final int nowstatus = Integer.valueOf(bean.getString("nowstatus"));

			final int status = Integer.valueOf(bean.getString("status"));
			switch (nowstatus) {
			// States 1 and 2 are drawn the same way: the countdown panel shows the entry's
			// remaining seconds, which every handler tick refreshes.
			case 1:
				mHolder.backtimelayout.setVisibility(View.VISIBLE);
				mHolder.otherstylelayout.setVisibility(View.GONE);
				mHolder.backtime.setText(ViewHelper.getTiem(bean
						.getInt("seconds")));
				mHolder.getbtn.setBackgroundResource(R.drawable.lotteryicon02);
				break;
			case 2:
				mHolder.backtimelayout.setVisibility(View.VISIBLE);
				mHolder.otherstylelayout.setVisibility(View.GONE);
				mHolder.backtime.setText(ViewHelper.getTiem(bean
						.getInt("seconds")));
				mHolder.getbtn.setBackgroundResource(R.drawable.lotteryicon02);
				break;
			case 3:
				mHolder.backtimelayout.setVisibility(View.GONE);
				mHolder.otherstylelayout.setVisibility(View.VISIBLE);
				// In state 3 the status picks the message, its color and the button icon. Only
				// status 3 makes the message open the receipt details for did.
				switch (status) {
				case 1:
					mHolder.infotx.setText("该活动已结束");
					mHolder.infotx.setTextColor(0xffb6b6b6);
					mHolder.getbtn
							.setBackgroundResource(R.drawable.lotteryicon01);
					break;
				case 2:
					mHolder.infotx.setText("恭喜您已中奖");
					mHolder.infotx.setTextColor(0xfffe7381);
					mHolder.getbtn
							.setBackgroundResource(R.drawable.lotteryicon03);
					break;
				case 3:
					mHolder.infotx.setText("查看收货详情");
					mHolder.infotx.setTextColor(0xff3fcfff);
					mHolder.infotx.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ViewHelper.startsActivity(activity,
									bean.getString("did"),
									SeeLotteryDetailActivity.class);
						}
					});
					if (bean.getString("shareflag").equals("1")) {
						if (showPosition == -1) {
							showPosition = position;
						}
						if (showPosition == position && seeTimes < 3) {
							// 显示提示
							mHolder.share_tip.setVisibility(View.VISIBLE);
						}
						mHolder.getbtn
								.setBackgroundResource(R.drawable.lotteryicon04);
					} else {
						mHolder.getbtn
								.setBackgroundResource(R.drawable.sharelottery01);
					}
					break;
				}
				break;
			}
			// The button reacts only when nowstatus is 3. Status 2 opens the receive screen, and
			// status 3 with shareflag "1" opens the share screen, both for did; every other case
			// does nothing.
			mHolder.getbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (nowstatus == 3 && status == 2) {
						ViewHelper.startsActivity(activity,
								bean.getString("did"),
								ReceiveLotteryActivity.class);
					} else if (nowstatus == 3 && status == 3) {
						if (bean.getString("shareflag").equals("1")) {
							ViewHelper.startsActivity(activity,
									bean.getString("did"),
									ShareLotteryActivity.class);
						}
					}
				}
			});
		}
		return view;
	}

	@Override
	protected void onDestroy() {
		isDestory = true;
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		doGetData(0);
		super.onRestart();
	}

	@Override
	protected int showView() {
		return R.layout.mylottery;
	}
}
