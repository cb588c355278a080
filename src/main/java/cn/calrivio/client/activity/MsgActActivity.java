/*
 * Shows a paged, pull-to-refresh list of activity messages fetched from account/message2 with type
 * 16. onRefresh and onLoadMore set loadType and pageIndex, doGetData sends the request, and
 * doCompelt merges the returned page into list and updates the paging flags it shares with the
 * base class. loadEnd then stops the spinners and redraws. getFunCount and drawItemView turn list
 * into one row per message plus a footer row, and tapping an open item routes through goToPos by
 * its topos code.
 */
package cn.calrivio.client.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.bean.WebBean;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.LoginHelper;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

public class MsgActActivity extends BaseListActivity {
	private XListView mListView;
	private ModelAdapter adapter;
	private MsgActActivity self = this;
	private List<ModelBean> list;
	/**
	 * Compared against the base class's loadType to tell an appended page (LOADMORE) from a reload
	 * of page one (REFRESH).
	 */
	private final int LOADMORE = 1;
	private final int REFRESH = 2;
	/**
	 * One-based page number sent as p. onLoadMore raises it, onRefresh resets it, and doCompelt
	 * rolls it back when a load-more request fails.
	 */
	private int pageIndex = 1;

	@Override
	protected int showView() {
		return R.layout.msg_fldz;
	}

	@Override
	protected void init() {
		setBaseTitle("活动信息");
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
		input.set("type", 16);
		input.set("flag", 0);
		input.set("p", pageIndex);
		DM.process("account/message2", input, new InputMdData(),
				ListenerFactory.createListener(this), self);
	}

	/**
	 * Swaps the list for the neterror view only when no rows are held, so a failed or empty later
	 * page leaves the rows already shown in place.
	 */
	private void noDataTip() {
		if (list.size() == 0) {
			getViewId(R.id.neterror).setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void doCompelt(ResultData r) {
		// Cleared first so that every reply, success or failure, lets onLoadMore start another
		// request.
		isLoadNextData = false;
		// A reply counts as a success only when its r model has s equal to 200. Any other reply
		// goes to the failure branch.
		if (r != null && r.getModel("r").getInt("s") == 200) {
			ModelBean result = r.getModel("r");
			if (result.getList("list") == null
					|| result.getList("list").size() == 0) {
				// An empty or missing page ends paging. isNoMoreData true blocks onLoadMore and
				// switches the footer to its no-more text.
				isNoMoreData = true;
				mListView.setPullLoadEnable(false);
				// On refresh, an empty first page wipes the old rows, so noDataTip then sees size
				// 0 and shows the empty view.
				if (loadType == REFRESH) {
					list.clear();
				}
				noDataTip();
			} else {
				mListView.setPullLoadEnable(true);
				isNoMoreData = false;
				// A refresh replaces the rows with page one, and a load-more appends after them.
				if (loadType == REFRESH) {
					list.clear();
					list.addAll(r.getModel("r").getList("list"));
				} else {
					list.addAll(r.getModel("r").getList("list"));
				}
				// Fewer than 10 rows in this page stops further loading.
				if (result.getList("list").size() < 10) {
					isNoMoreData = true;
					mListView.setPullLoadEnable(false);
				}
			}
			loadEnd();
		} else {
			// Undoes the increment from onLoadMore so the next attempt asks for the same page. For
			// example, a failed request for page 3 leaves pageIndex at 2, and the next pull asks
			// for 3 again. A failed refresh keeps pageIndex at 1.
			if (loadType == LOADMORE) {
				--pageIndex;
			}
			noDataTip();
			loadEnd();
		}
	}

	@Override
	protected View drawItemView(int position, View convertView, ViewGroup parent) {
		// getFunCount sets listCount to rows plus one, so the last position is the footer; with 10
		// messages the footer is position 10.
		if (position == listCount - 1) {
			// A fresh view is inflated on every call and convertView is not reused, so a click
			// listener from an earlier row never carries over.
			convertView = inflater.inflate(R.layout.list_bom_load, parent,
					false);
			ImageView loading = (ImageView) convertView
					.findViewById(R.id.loading);
			TextView tx_notip = (TextView) convertView
					.findViewById(R.id.tx_notip);
			// If the footer layout has no tx_notip, neither the text nor the loading animation is
			// touched.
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
			convertView = inflater.inflate(R.layout.msg_act_item, parent, false);
			SmartImageView itempic = (SmartImageView) convertView.findViewById(R.id.itempic);
			View tipicon = convertView.findViewById(R.id.tipicon);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView info = (TextView) convertView.findViewById(R.id.info);
			TextView tip = (TextView) convertView.findViewById(R.id.tip);
			TextView time = (TextView) convertView.findViewById(R.id.time);
			final View bgcolor = convertView.findViewById(R.id.bgcolor);
			View tipPop = convertView.findViewById(R.id.tippop);
			final ModelBean bean = list.get(position);
			title.setText(bean.getString("title"));
			info.setText(bean.getString("content"));
			time.setText(bean.getString("create_time"));
			itempic.setImageUrl(bean.getString("pic"), SmartImageView.WIDTHSETHEIGHT_PIC3 , bgcolor);
 			// An empty or "0" click value marks the item as ended. The detail icon hides, tippop
 			// and bgcolor show, and the row gets no click listener.
 			if(TextUtils.isEmpty(bean.getString("click")) || bean.getString("click").equals("0")){
				tip.setText("活动已结束");
				tipicon.setVisibility(View.GONE);
				tipPop.setVisibility(View.VISIBLE);
				bgcolor.setVisibility(View.VISIBLE);
			}else{
				tip.setText("查看详情");
				tipicon.setVisibility(View.VISIBLE);
				tipPop.setVisibility(View.GONE);
				bgcolor.setVisibility(View.GONE);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goToPos(bean.getString("topos"), bean);
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Parses topos with Integer.valueOf, so a non-numeric value throws NumberFormatException, and
	 * codes outside 1 to 8 do nothing. Codes 1 and 6 use tourl when present; otherwise they clear
	 * back to HomeActivity with 2 or 4 and finish this screen.
	 */
	protected void goToPos(String position, ModelBean bean) {
		if(!TextUtils.isEmpty(position)){
			int pos = Integer.valueOf(position);
			switch (pos) {
			case 1:
				if (!TextUtils.isEmpty(bean.getString("tourl"))) {
					ViewHelper.startsActivity(this, bean.getString("tourl"), SurpriseNewNextLimitimeActivity.class);
				} else {
					ViewHelper.startsClearActivity(this, 2, HomeActivity.class);
					self.finish();
				}
				break;
			case 2:
				ViewHelper.startsActivity(this, GoodsExtActivity.class);
				break;
			case 3:
				ViewHelper.startsActivity(this, GameActivity.class);
				break;
			case 4:
				ViewHelper.startsActivity(this, MoneyLotteryActivity.class);
				break;
			case 5:
				ViewHelper.startsActivity(this, MoneyConvertActivity.class);
				break;
			case 6:
				if (!TextUtils.isEmpty(bean.getString("tourl"))) {
					// tourl is stored under themeid in the same bean before the bean is handed to
					// goThemeActivity.
					bean.setString("themeid", bean.getString("tourl"));
					ViewHelper.goThemeActivity(self, bean.getString("themetype"), bean.getString("url"), bean);
				} else {
					ViewHelper.startsClearActivity(self, 4, HomeActivity.class);
					self.finish();
				}
				break;
			case 7:
				LoginHelper.instance().skipUrlCheckLogin(self, "", 35);
				break;
			case 8:
				WebBean web = new WebBean();
				web.setTitile("活动详情");
				web.setUrl(bean.getString("tourl"));
				ViewHelper.startsActivity(self, web, WebShareExtActivity.class);
				break;
			}
		}
	}

	private void loadEnd() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// Does not check isLoadNextData, so a refresh can start while a load-more is still
		// pending.
		loadType = REFRESH;
		pageIndex = 1;
		doGetData(0);
	}

	@Override
	public void onLoadMore() {
		if (!isNoMoreData && !isLoadNextData) {
			isLoadNextData = true;
			loadType = LOADMORE;
			++pageIndex;
			doGetData(0);
		}
	}

	@Override
	protected int getFunCount() {
		// No rows means no footer either, so an empty list draws nothing.
		if (list.size() == 0) {
			return 0;
		}
		// one extra row for the load-more footer
		listCount = list.size() + 1;
		return listCount;
	}

}
