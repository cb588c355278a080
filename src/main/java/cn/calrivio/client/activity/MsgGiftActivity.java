/*
 * Lists messages fetched from account/message2 with type 14 through the same cycle: onRefresh or
 * onLoadMore set loadType and pageIndex, doGetData sends the request, and doCompelt merges the
 * page into list before loadEnd redraws. A page under ten rows ends paging. An empty list shows
 * this screen's own empty view, and the golottery control opens GameActivity. Rows whose click
 * value is not "0" get darker "去看看>" text and open MyGiftBagActivity when tapped.
 */
package cn.calrivio.client.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

public class MsgGiftActivity extends BaseListActivity {
	private XListView mListView;
	private ModelAdapter adapter;
	private MsgGiftActivity self = this;
	private List<ModelBean> list;
	private final int LOADMORE = 1;
	private final int REFRESH = 2;
	private int pageIndex = 1;

	@Override
	protected int showView() {
		return R.layout.msg_fldz;
	}

	@Override
	protected void init() {
		setBaseTitle("礼包信息");
		list = new ArrayList<ModelBean>();
		mListView = (XListView) self.findViewById(R.id.xlistview);
		adapter = new ModelAdapter();
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setDivider(null);
		mListView.setAdapter(adapter);
		// Wired once in init, so the golottery control opens GameActivity whether or not any rows
		// were loaded.
		getViewId(R.id.golottery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHelper.startsActivity(self, GameActivity.class);
			}
		});
	}

	@Override
	protected void doGetData(int type) {
		InputData input = new InputData();
		// The type argument is not used. Every request asks for type 14 and flag 0 at the current
		// pageIndex.
		input.set("type", 14);
		input.set("flag", 0);
		input.set("p", pageIndex);
		DM.process("account/message2", input, new InputMdData(),
				ListenerFactory.createListener(this), self);
	}

	/**
	 * Shows the empty view with this screen's icon and text, but only when list holds no rows, so
	 * rows already shown stay after a failed later page.
	 */
	private void noDataTip() {
		if (list.size() == 0) {
			getViewId(R.id.neterror).setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			View nodataicon = getViewId(R.id.nodataicon);
			TextView nodatainfo = (TextView) getViewId(R.id.nodatainfo);
			nodataicon.setBackgroundResource(R.drawable.lost_gifticon32);
			nodatainfo.setText("您暂时还没有礼包信息哦~");
		}
	}

	@Override
	public void doCompelt(ResultData r) {
		// Cleared at the start so every reply, including a failed one, allows another load-more.
		isLoadNextData = false;
		if (r != null && r.getModel("r").getInt("s") == 200) {
			ModelBean result = r.getModel("r");
			if (result.getList("list") == null
					|| result.getList("list").size() == 0) {
				// Here the rows are cleared and noDataTip runs before the flags are set. noDataTip
				// reads only list, so this order gives the same result as setting the flags first.
				if (loadType == REFRESH) {
					list.clear();
				}
				noDataTip();
				isNoMoreData = true;
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setPullLoadEnable(true);
				isNoMoreData = false;
				if (loadType == REFRESH) {
					list.clear();
					list.addAll(r.getModel("r").getList("list"));
				} else {
					list.addAll(r.getModel("r").getList("list"));
				}
				// With fewer than 10 rows in this page, pull-to-load is switched off.
				if (result.getList("list").size() < 10) {
					isNoMoreData = true;
					mListView.setPullLoadEnable(false);
				}
			}
			loadEnd();
		} else {
			// Reverses the increment from onLoadMore. A failed page 4 leaves pageIndex at 3, so
			// the next pull asks for 4 again.
			if (loadType == LOADMORE) {
				--pageIndex;
			}
			noDataTip();
			loadEnd();
		}
	}

	@Override
	protected View drawItemView(int position, View convertView, ViewGroup parent) {
		// getFunCount makes listCount one more than the rows, so this last position draws the
		// footer.
		if (position == listCount - 1) {
			convertView = inflater.inflate(R.layout.list_bom_load, parent,
					false);
			ImageView loading = (ImageView) convertView
					.findViewById(R.id.loading);
			TextView tx_notip = (TextView) convertView
					.findViewById(R.id.tx_notip);
			if (tx_notip != null) {
				if (isNoMoreData) {
					tx_notip.setVisibility(View.VISIBLE);
					loading.setVisibility(View.GONE);
					loading.clearAnimation();
				} else {
					loadAnim(loading);
				}
			}
		} else {
			convertView = inflater.inflate(R.layout.msg_fldz_item, parent,
					false);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView info = (TextView) convertView.findViewById(R.id.info);
			TextView gametip = (TextView) convertView
					.findViewById(R.id.gametip);
			TextView time = (TextView) convertView.findViewById(R.id.time);
			ModelBean bean = list.get(position);
			title.setText(bean.getString("title"));
			info.setText(bean.getString("content"));
			time.setText(bean.getString("create_time"));
			// A click value of "0" gets "已领取" in lighter grey 0xffc1c1c1 and no click listener.
			// Any other value gets darker grey 0xff636363 text, and tapping the row opens
			// MyGiftBagActivity.
			if(bean.getString("click").equals("0")){
				gametip.setText("已领取");
				gametip.setTextColor(0xffc1c1c1);
			}else{
				gametip.setText("去看看>");
				gametip.setTextColor(0xff636363);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ViewHelper.startsActivity(self, MyGiftBagActivity.class);
					}
				});
			}
		}
		return convertView;
	}

	private void loadEnd() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		loadType = REFRESH;
		pageIndex = 1;
		doGetData(0);
	}

	@Override
	public void onLoadMore() {
		// Ignored when the last page was reached or a load-more is still waiting for its reply.
		if (!isNoMoreData && !isLoadNextData) {
			isLoadNextData = true;
			loadType = LOADMORE;
			++pageIndex;
			doGetData(0);
		}
	}

	@Override
	protected int getFunCount() {
		// With no rows, no footer row is drawn either.
		if (list.size() == 0) {
			return 0;
		}
		// one extra row for the load-more footer
		listCount = list.size() + 1;
		return listCount;
	}

}
