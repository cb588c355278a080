/*
 * Lists a user's exchange records under two tabs, fetching each tab's records from
 * "game/myexchange" only when that tab's list is empty. Goods records can also be confirmed as
 * received. Each request remembers the tab that was active when it was sent. The reply handler
 * stores the returned list under that tab, and the shared adapter reads whichever list matches the
 * current viewType. Confirming receipt posts to "game/receivegoods" and, on any non-null reply,
 * refetches the current tab. init creates the lists and adapter before wiring the tabs, so a tab
 * click always finds them.
 */
package cn.calrivio.client.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout.LayoutParams;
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

/**
 * Shows the user's exchange records in two tabs. When viewType is TAB1 the goods list is used,
 * and when it is TAB2 the virtual list is used. One adapter serves both tabs, so getFunCount and
 * drawItemView must choose their list by the same viewType test.
 */
public class MyConvertActivity extends BaseActivity {
	private MyConvertActivity activity = this;
	/**
	 * Read from the IDTYPE intent extra; any value other than 0 makes the screen open on the
	 * second tab.
	 */
	private int showViewType = 0;
	private int viewType = 1;
	/**
	 * Holds the tab that sent the most recent completed request. doCompelt uses it instead of
	 * viewType, so a reply that arrives after the user switches tabs still goes into the list it
	 * was fetched for.
	 */
	private int replyType = 1;

	/**
	 * Pixel sizes of the status badges, converted from 42 by 20 dip in init.
	 */
	private int iconW, iconH;

	private TextView tab01, tab02;
	private XListView mListView;
	private ModelAdapter adapter;
	private List<ModelBean> goodsList;
	private List<ModelBean> virtualList;
	private int iconW1;

	@Override
	protected void init() {
		setBaseTitle("我的兑换");
		showViewType = getIntent().getIntExtra(ViewHelper.IDTYPE, 0);
		iconW = ViewHelper.dipToPixels(activity, 42);
		iconH = ViewHelper.dipToPixels(activity, 20);
		iconW1 = ViewHelper.dipToPixels(activity, 49);
		goodsList = new ArrayList<ModelBean>();
		virtualList = new ArrayList<ModelBean>();
		mListView = (XListView) activity.findViewById(R.id.xlistview);
		adapter = new ModelAdapter();
		// Both pull gestures are turned off, so rows change only through tab clicks and the
		// refetch after a confirmed receipt.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setAdapter(adapter);
		initTop();
	}

	private void initTop() {
		tab01 = (TextView) findViewById(R.id.tab01);
		tab02 = (TextView) findViewById(R.id.tab02);

		tab01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				viewType = TAB1;
				refreshTab();
				// An empty list triggers a fetch; otherwise the cached list is redrawn without a
				// new request.
				if (goodsList.size() == 0)
					doGetData(0);
				else
					adapter.notifyDataSetChanged();
			}
		});
		tab02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				viewType = TAB2;
				refreshTab();
				if (virtualList.size() == 0)
					doGetData(0);
				else
					adapter.notifyDataSetChanged();
			}
		});

		// With a non-zero IDTYPE extra, viewType is switched to TAB2 before refreshTab colors the
		// tabs.
		if (showViewType != 0) {
			viewType = TAB2;
			refreshTab();
		} else
			refreshTab();
	}

	/**
	 * Resets both tabs to the normal color and then gives the active tab the highlight color; a
	 * viewType other than TAB1 or TAB2 leaves both unhighlighted.
	 */
	private void refreshTab() {
		tab01.setTextColor(0xFF343434);
		tab02.setTextColor(0xFF343434);
		switch (viewType) {
		case TAB1:
			tab01.setTextColor(0xFFFF6666);
			break;
		case TAB2:
			tab02.setTextColor(0xFFFF6666);
			break;
		}
	}

	/**
	 * 确认收货
	 */
	protected void doSuccess(String id) {
		InputData input = new InputData();
		input.set("id", id);
		DM.process("game/receivegoods", input, new InputMdData(), new ITaskListener() {

			@Override
			public void taskFinished(ResultData result) {
				if (result != null) {
					// Shows the server message from r.i, then refetches using whatever viewType is
					// active at that moment, so the confirmed item is redrawn with its new status.
					Toast.makeText(activity, result.getModel("r").getString("i"), Toast.LENGTH_SHORT).show();
					doGetData(0);
				}

			}
		}, activity);

	}

	private final int TAB1 = 1;
	private final int TAB2 = 2;

	@Override
	protected void doGetData(int type) {
		InputData input = new InputData();
		input.set("type", viewType);
		// Captures the tab at send time. The callback copies it into replyType just before handing
		// the result to the listener built by ListenerFactory for this activity.
		final int requestType = viewType;
		final ITaskListener listener = ListenerFactory.createListener(this);
		DM.process("game/myexchange", input, new InputMdData(), new ITaskListener() {

			@Override
			public void taskFinished(ResultData result) {
				replyType = requestType;
				listener.taskFinished(result);
			}
		}, activity);

	}

	@Override
	public void doCompelt(ResultData result) {
		if (result != null) {
			ModelBean data = result.getModel("r");
			// Only status 200 changes anything. The reply is stored under the tab that sent the
			// request.
			if (data.getInt("s") == 200) {
				// A null or empty list leaves that tab's previous list in place, so an empty reply
				// does not clear rows already shown.
				if (data.getList("list") != null && data.getList("list").size() != 0) {
					if (replyType == TAB1)
						goodsList = data.getList("list");
					else
						virtualList = data.getList("list");

				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected int getFunCount() {
		return viewType == TAB1 ? goodsList.size() : virtualList.size();
	}

	@Override
	protected View drawItemView(int position, View view, ViewGroup parent) {
		if (viewType == TAB1) {
			final ModelBean bean = goodsList.get(position);
			view = inflater.inflate(R.layout.myconvert_goodsitem, null);
			SmartImageView itempic = (SmartImageView) view.findViewById(R.id.itempic);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView xibi = (TextView) view.findViewById(R.id.xibi);
			TextView state01 = (TextView) view.findViewById(R.id.state01);
			TextView state02 = (TextView) view.findViewById(R.id.state02);
			TextView state03 = (TextView) view.findViewById(R.id.state03);
			TextView info = (TextView) view.findViewById(R.id.info);
			TextView state02bg = (TextView) view.findViewById(R.id.state02bg);
			// A new row is inflated on every call, so every badge starts here gray with default
			// text and size, and the status switch below overrides only what that stage needs.
			state01.setBackgroundResource(R.drawable.grayicon021);
			state02.setBackgroundResource(R.drawable.grayicon021);
			state03.setBackgroundResource(R.drawable.grayicon021);
			state01.setTextColor(0xffbcbcbc);
			state02.setTextColor(0xffbcbcbc);
			state03.setTextColor(0xffbcbcbc);
			state03.setLayoutParams(new LayoutParams(iconW, iconH));
			state03.setVisibility(View.VISIBLE);
			state02bg.setVisibility(View.VISIBLE);
			state03.setText("已收货");
			state02.setText("已发货");
			// Integer.valueOf throws on a non-numeric status. For example, status 2 highlights
			// state02 and turns state03 into a red "确认收货" button that calls doSuccess with the
			// item id. Status 4 relabels state02 as failed and hides state03 and its background.
			// Values outside 1 to 4 leave every badge gray.
			int status = Integer.valueOf(bean.getString("status"));
			switch (status) {
			case 1:
				state01.setBackgroundResource(R.drawable.buleiconci03);
				state01.setTextColor(0xffbcbcbc);
				break;
			case 2:
				state02.setBackgroundResource(R.drawable.buleiconci03);
				state02.setTextColor(0xffbcbcbc);
				// Adds 10 dip to the width, so the badge is about 52 dip wide instead of 42.
				state03.setLayoutParams(new LayoutParams(iconW + ViewHelper.dipToPixels(activity, 10), iconH));
				state03.setBackgroundResource(R.drawable.redicon01s);
				state03.setTextColor(0xffffffff);
				state03.setText("确认收货");
				state03.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						doSuccess(bean.getString("id"));
					}
				});
				break;
			case 3:
				state03.setBackgroundResource(R.drawable.buleiconci03);
				state03.setTextColor(0xffbcbcbc);
				break;
			case 4:
				state02.setText("兑换失败");
				state03.setVisibility(View.INVISIBLE);
				state02bg.setVisibility(View.INVISIBLE);

				break;
			}

			itempic.setImageUrl(bean.getString("pic"));
			name.setText("" + bean.getString("title"));
			// Only cost_type "1" labels the cost in 金币; any other value labels it 集分宝.
			if (bean.getString("cost_type").equals("1")) {
				xibi.setText(bean.getString("cost_num") + "金币");
			} else
				xibi.setText(bean.getString("cost_num") + "集分宝");
			info.setText("" + bean.getString("message"));
		} else {
			final ModelBean bean = virtualList.get(position);
			view = inflater.inflate(R.layout.myconvert_phoneitem, null);

			SmartImageView itempic = (SmartImageView) view.findViewById(R.id.itempic);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView info = (TextView) view.findViewById(R.id.info);
			TextView time = (TextView) view.findViewById(R.id.time);

			itempic.setImageUrl(bean.getString("pic"));
			name.setText("" + bean.getString("gift_name"));
			info.setText("" + bean.getString("message"));
			time.setText("" + bean.getString("create_time"));
			// A long press copies the message and shows 已复制; returning false leaves the event
			// unconsumed.
			info.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					ViewHelper.copyText(bean.getString("message"), activity);
					Toast.makeText(activity, "已复制", Toast.LENGTH_LONG).show();
					return false;
				}
			});

		}
		// Setting an empty listener makes each row clickable without any action.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		return view;
	}

	@Override
	protected int showView() {
		return R.layout.myconvert;
	}

}
