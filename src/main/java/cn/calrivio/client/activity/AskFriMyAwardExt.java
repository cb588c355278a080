/*
 * Shows a paged list of invite-reward rows from "user/myinviteact", with the reward total and
 * count shown above the list. init connects the XListView to this activity as its pull listener
 * and to the inherited ModelAdapter. The adapter draws rows through getFunCount and drawItemView.
 * onRefresh and onLoadMore set loadType and pageNum before calling doGetData. doCompelt then
 * merges the returned page into list, turns load-more on or off, and switches between the list and
 * the empty-state text. The bean read from the launch intent is used only as the share payload
 * when the invite button is clicked.
 */
package cn.calrivio.client.activity;

import android.graphics.Color;
import android.os.Bundle;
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
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.sns.SnsManage;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.base.BaseActivity;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

public class AskFriMyAwardExt extends BaseListActivity{

	/**
	 * Alias for this, passed wherever an activity context is needed.
	 */
	private AskFriMyAwardExt activity=this;
	/**
	 * One-based page index sent as "p". It is reset to 1 on refresh and incremented on each
	 * accepted load-more.
	 */
	private int pageNum = 1;
	/**
	 * Rows accumulated across pages and backing every non-footer row of the adapter.
	 */
	private List<ModelBean> list;
	private BaseActivity.ModelAdapter adapter;
	private XListView mListView;
	private TextView ask_info;
	/**
	 * Replaced in init by the Serializable extra from the launch intent.
	 */
	private ModelBean bean=new ModelBean();

	@Override
	protected int showView() {
		return R.layout.askfri_myawardext;
	}
	
	@Override
	protected void init() {
		setBaseTitle("我的邀请奖励");
		list = new ArrayList<ModelBean>();
		adapter = new BaseActivity.ModelAdapter();
		mListView = (XListView) activity.findViewById(R.id.xlistview);
		// Load-more stays off until doCompelt receives a non-empty page.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setAdapter(adapter);
		// The launch intent must carry a bundle under ViewHelper.BUNDLESTR. getBundleExtra returns
		// null otherwise, and the next line would throw.
		Bundle data_bundle = getIntent().getBundleExtra(ViewHelper.BUNDLESTR);	
		bean=(ModelBean) data_bundle.getSerializable(ViewHelper.OBJTYPE);
		ask_info=(TextView) getViewId(R.id.ask_info);
		
	}
	
	@Override
	protected void doGetData(int type) {
		
		InputData input = new InputData();
		input.set("p", pageNum);
		input.set("type",1);
		// The type argument is ignored. Only the current page and a fixed type of 1 are sent.
		DM.process("user/myinviteact",input,new InputMdData(),ListenerFactory.createListener(this));
	}

	@Override
	public void doCompelt(ResultData result) {
		// The in-flight flag is cleared before the outcome is checked, so a later onLoadMore can
		// request again even after a failure.
		isLoadNextData = false;
		// Success means status 200 under "r". A null result or any other status goes to the final
		// else branch, which stops paging.
		if(result != null&&result.getModel("r").getInt("s")==200){
			ModelBean data=result.getModel("r");
			
			TextView awardmoney=(TextView) getViewId(R.id.awardmoney);
			TextView asknum=(TextView) getViewId(R.id.asknum);
			awardmoney.setText(data.getString("awardtotal"));
			asknum.setText(data.getString("awardnum")+"");
			if(data.getList("list")!=null&&data.getList("list").size()!=0){
				mListView.setPullLoadEnable(true);
				isNoMoreData = false;
				// loadType 2 comes from onRefresh, so the new page replaces the rows, while
				// load-more appends. The clear runs only when the new page is non-empty, so an
				// empty refresh keeps the old rows.
				if (loadType == 2) {
					list.clear();
				}
				list.addAll(data.getList("list"));
				// This compares the page just fetched. Fewer than 20 rows in it marks the end
				// and turns off load-more.
				if (data.getList("list").size() < 20) {// 20条未超过一页
					isNoMoreData = true;
					mListView.setPullLoadEnable(false);
				}
			}else{
				isNoMoreData = true;
				mListView.setPullLoadEnable(false);
			}
			
			// The rows held after merging decide the view. With rows, the hint is hidden and the
			// pull indicators are stopped. With none, the list is hidden and ask_info is shown.
			if(list.size()!=0){
				ask_info.setVisibility(View.GONE);
				loadEnd();
			}else{
				mListView.setVisibility(View.GONE);
				ask_info.setVisibility(View.VISIBLE);
			}
		}else{
			isNoMoreData = true;
			mListView.setPullLoadEnable(false);
			loadEnd();
		}
	}

	/**
	 * Ends both pull animations and redraws the list from list.
	 */
	private void loadEnd() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected int getFunCount() {
		// Adds one row for the loading footer. For example, 20 rows give a count of 21, and
		// position 20 becomes the footer. The value is cached so drawItemView can spot that
		// position.
		listCount = list.size() + 1;
		return listCount;
	}

	@Override
	protected View drawItemView(int position, View convertView, ViewGroup parent) {
		// Footer row. isNoMoreData true means the last page has been reached, so the spinner is
		// stopped and hidden.
		if (position == listCount - 1) { // load
			convertView = inflater.inflate(R.layout.list_bom_load, parent,
					false);

			convertView.findViewById(R.id.bglayout).setBackgroundColor(
					Color.WHITE);
			TextView tx_notip = (TextView) convertView
					.findViewById(R.id.tx_notip);
			ImageView loading = (ImageView) convertView
					.findViewById(R.id.loading);

			if (isNoMoreData) {
				loading.clearAnimation();
				loading.setVisibility(View.GONE);
			} else {
				loadAnim(loading);
			}

		} else {
			// Each row is inflated fresh, and convertView is not reused.
			convertView = inflater.inflate(R.layout.askfri_myaward_itemext, parent,
					false);
			
			SmartImageView avater=(SmartImageView) convertView.findViewById(R.id.avater);
			TextView time=(TextView) convertView.findViewById(R.id.time);
			TextView name=(TextView) convertView.findViewById(R.id.name);
			TextView money=(TextView) convertView.findViewById(R.id.money);
			// This local bean shadows the field holding the share payload.
			ModelBean bean=list.get(position);
			time.setText(""+bean.getString("create"));
			name.setText(""+bean.getString("nick"));
			money.setText(""+bean.getString("total"));
			avater.setImageUrl(bean.getString("avatar"),SmartImageView.AVATAR_PIC);
		}

		return convertView;
	}

	@Override
	public void onRefresh() {
		// Refresh mode and page 1 are set before the fetch, so doCompelt replaces rows instead of
		// appending.
		loadType = 2;
		pageNum = 1;
		doGetData(0);

	}

	@Override
	public void onLoadMore() {
		// isNoMoreData blocks paging past the end, and isLoadNextData blocks a second request while
		// one is pending.
		if (isNoMoreData)
			return;

		if (!isLoadNextData) {
			isLoadNextData = true;
			loadType = 1;
			// The page is bumped before the request. After page 1, the next call sends p=2.
			pageNum++;
			doGetData(0);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ask_btn:
			// Shares the bean taken from the launch intent, using the INVITE kind.
			SnsManage.showSharePop(activity, bean,SnsManage.INVITE);
			break;
		
		default:
			break;
		}
		// Base handling still runs for every clicked id after the switch.
		super.onClick(v);
	}
}
