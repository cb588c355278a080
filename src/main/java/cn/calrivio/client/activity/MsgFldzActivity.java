/*
 * Lists messages fetched from account/message2 with type 13, treating any page under ten rows as
 * the last one. onRefresh or onLoadMore set loadType and pageIndex, doGetData sends the request,
 * and doCompelt merges the page into list before loadEnd stops the spinners and redraws. When no
 * rows are held, noDataTip shows the empty view with its own icon and text. Rows whose click value
 * is not "0" show the gametip label and open GameActivity when tapped.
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

public class MsgFldzActivity extends BaseListActivity {
	private XListView mListView;
	private ModelAdapter adapter;
	private MsgFldzActivity self = this;
	private List<ModelBean> list;
	private final int LOADMORE = 1;
	private final int REFRESH = 2;
	/**
	 * One-based page number sent as p. It is raised before a load-more request and lowered again
	 * if that request fails.
	 */
	private int pageIndex = 1;

	@Override
	protected int showView() {
		return R.layout.msg_fldz;
	}

	@Override
	protected void init() {
		setBaseTitle("返利到账");
		list = new ArrayList<ModelBean>();
		mListView = (XListView) self.findViewById(R.id.xlistview);
		adapter = new ModelAdapter();
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setDivider(null);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void doGetData(int type) {
		InputData input = new InputData();
		input.set("type", 13);
		input.set("flag", 0);
		input.set("p", pageIndex);
		DM.process("account/message2", input, new InputMdData(),
				ListenerFactory.createListener(this), self);
	}

	/**
	 * Besides hiding the list, it fills the empty view with this screen's icon and message, but
	 * only while list is empty.
	 */
	private void noDataTip() {
		if (list.size() == 0) {
			getViewId(R.id.neterror).setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			View nodataicon = getViewId(R.id.nodataicon);
			TextView nodatainfo = (TextView) getViewId(R.id.nodatainfo);
			nodataicon.setBackgroundResource(R.drawable.lost_flicon32);
			nodatainfo.setText("您暂时还没有返利到账信息哦~");
		}
	}

	@Override
	public void doCompelt(ResultData r) {
		// Reset before anything else so that a failed reply also frees onLoadMore.
		isLoadNextData = false;
		// Only s equal to 200 inside r counts as success.
		if (r != null && r.getModel("r").getInt("s") == 200) {
			ModelBean result = r.getModel("r");
			if (result.getList("list") == null
					|| result.getList("list").size() == 0) {
				isNoMoreData = true;
				mListView.setPullLoadEnable(false);
				// A refresh that returns no rows clears the old ones so that noDataTip can show
				// the empty view.
				if (loadType == REFRESH) {
					list.clear();
				}
				noDataTip();
			} else {
				mListView.setPullLoadEnable(true);
				isNoMoreData = false;
				if (loadType == REFRESH) {
					list.clear();
					list.addAll(r.getModel("r").getList("list"));
				} else {
					list.addAll(r.getModel("r").getList("list"));
				}
				// Paging stops once this page holds fewer than 10 rows.
				if (result.getList("list").size() < 10) {
					isNoMoreData = true;
					mListView.setPullLoadEnable(false);
				}
			}
			loadEnd();
		} else {
			if (loadType == LOADMORE) {
				// Takes back the page that onLoadMore added. After a failed request for page 2,
				// pageIndex returns to 1, so the next pull retries page 2.
				--pageIndex;
			}
			noDataTip();
			loadEnd();
		}
	}

	@Override
	protected View drawItemView(int position, View convertView, ViewGroup parent) {
		// The last position, listCount minus one, is the footer row added by getFunCount.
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
			// A new row view is inflated each time, so a listener set for one message is never
			// left on another.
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
			// A click value of "0" hides gametip and leaves the row without a click listener.
			if(bean.getString("click").equals("0")){
				gametip.setVisibility(View.GONE);
			}else{
				gametip.setVisibility(View.VISIBLE);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ViewHelper
								.startsActivity(self, GameActivity.class);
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
		// Skips the request while the last page has been reached or a load-more is already waiting
		// for its reply.
		if (!isNoMoreData && !isLoadNextData) {
			isLoadNextData = true;
			loadType = LOADMORE;
			++pageIndex;
			doGetData(0);
		}
	}

	@Override
	protected int getFunCount() {
		// An empty list returns 0 rows, so no lone footer is drawn.
		if (list.size() == 0) {
			return 0;
		}
		// one extra row for the load-more footer
		listCount = list.size() + 1;
		return listCount;
	}

}
