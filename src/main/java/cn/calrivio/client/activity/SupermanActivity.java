/*
 * Shows a paged screen for one master, whose id comes from the intent extra: a header row with the
 * master's profile and follow button, one row per theme, and a footer row. init wires the
 * XListView to the base class adapter, which calls back into getFunCount, getFunItemViewType and
 * drawItemView. doGetData requests page p for masterid. doCompelt keeps the response model in
 * data, appends its list (clearing it first on a reload), switches paging on or off and calls
 * loadEnd to redraw. The header reads from data and the theme rows read from list, so no rows
 * appear until a response has brought at least one item.
 */
package cn.calrivio.client.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.base.BaseActivity;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

public class SupermanActivity extends BaseListActivity {

	private BaseActivity.ModelAdapter adapter;
	private XListView mListView;
	private ModelBean data;
	private List<ModelBean> list;

	private String masterid;

	/**
	 * Lets the anonymous listeners below pass the activity without writing SupermanActivity.this.
	 */
	private SupermanActivity activity = this;

	/**
	 * Shared holder that each drawItemView call reassigns; drawTopItemView reads mHolder and its
	 * holder parameter, which point to the same object at that moment.
	 */
	private ViewHolder mHolder;

	/**
	 * Row types returned by getFunItemViewType; they must stay within 0 to getFunViewTypeCount() -
	 * 1, which is 0 to 2.
	 */
	private final int ITEM_TOP = 0;
	private final int ITEM_THEME = 1;
	private final int ITEM_BOM = 2;

	/**
	 * Page number sent to the server. It starts at 1, onRefresh and onRestart reset it, and
	 * onLoadMore increments it.
	 */
	private int p = 1;

	@Override
	protected void init() {
		list = new ArrayList<ModelBean>();
		masterid = getIntent().getStringExtra(ViewHelper.STRTYPE);

		adapter = new BaseActivity.ModelAdapter();

		mListView = (XListView) findViewById(R.id.xlistview);

		// Loading more by pulling up is on and pull-to-refresh is off, so a full reload only comes
		// from onRestart or onRefresh.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		mListView.setAdapter(adapter);
		mListView.setTopMenuView(getViewId(R.id.top_title),
				getViewId(R.id.title_tx),
				ViewHelper.dipToPixels(activity, 180));
	}

	@Override
	protected int getFunViewTypeCount() {
		return 3;
	}

	@Override
	protected int getFunItemViewType(int position) {
		// Uses listCount, which getFunCount sets. For example, 3 themes give listCount 5: position
		// 0 is the header, position 4 is the footer, and positions 1 to 3 are themes.
		return position == 0 ? ITEM_TOP : (listCount - 1 == position ? ITEM_BOM
				: ITEM_THEME);
	}

	@Override
	protected int getFunCount() {
		int size = list.size();
		if (size == 0) {
			return 0;
		}
		// The assignment also stores the total in listCount for getFunItemViewType; the two extra
		// rows are the header and the footer.
		return listCount = size + 2;
	}

	@Override
	protected View drawItemView(final int position, View view, ViewGroup parent) {
		int type = getFunItemViewType(position);
		// A holder is built and stored as the tag only when no view is handed in; otherwise the
		// holder tagged on that earlier inflate is reused.
		if (view == null) {
			mHolder = new ViewHolder();
			switch (type) {
			case ITEM_TOP:
				view = inflater.inflate(R.layout.supermen_top_item, parent,
						false);
				mHolder.btnlayout = (LinearLayout) view
						.findViewById(R.id.btnlayout);
				mHolder.itempic = (SmartImageView) view
						.findViewById(R.id.itempic);
				mHolder.name = (TextView) view.findViewById(R.id.name);
				mHolder.info = (TextView) view.findViewById(R.id.info);
				mHolder.themenum = (TextView) view.findViewById(R.id.themenum);
				mHolder.follownum = (TextView) view
						.findViewById(R.id.follownum);
				break;
			case ITEM_THEME:
				view = inflater.inflate(R.layout.mylove_themestreet_item,
						parent, false);
				mHolder.itempic = (SmartImageView) view
						.findViewById(R.id.itempic);
				mHolder.name = (TextView) view.findViewById(R.id.name);
				mHolder.info = (TextView) view.findViewById(R.id.info);
				mHolder.follow = (LinearLayout) view.findViewById(R.id.follow);
				view.setTag(mHolder);
				break;
			case ITEM_BOM:
				view = inflater.inflate(R.layout.list_bom_load, parent, false);
				mHolder.loading = (ImageView) view.findViewById(R.id.loading);
				mHolder.tx_notip = (TextView) view.findViewById(R.id.tx_notip);
				// The footer always shows its text tip and hides the loading image.
				mHolder.tx_notip.setVisibility(View.VISIBLE);
				mHolder.loading.setVisibility(View.GONE);
				break;
			}
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}

		// Footer rows get no per-position binding; their content was fixed when they were
		// inflated.
		switch (type) {
		case ITEM_TOP:
			view = drawTopItemView(mHolder, view, position);
			break;
		case ITEM_THEME:
			// Subtracts 1 because row 0 is the header, so theme row 1 maps to list index 0.
			view = drawThemeItemView(mHolder, view, position - 1);
			break;
		}

		return view;
	}

	private View drawTopItemView(final ViewHolder holder, View view,
			int position) {
		mHolder.itempic.setImageUrl(data.getString("master_icon"), SmartImageView.AVATAR_PIC);
		mHolder.name.setText("" + data.getString("master_name"));
		mHolder.info.setText(ViewHelper.repeatRow(data
				.getString("master_des")));
		mHolder.themenum.setText("" + data.getString("master_total"));
		mHolder.follownum.setText("" + data
				.getString("master_fans"));
		// A master_fans_my of "1" selects addfowllowicon08; an empty value or any other value
		// selects addfowllowicon09.
		if (!TextUtils.isEmpty(data.getString("master_fans_my")) && data.getString("master_fans_my").equals("1")) {
			holder.btnlayout.setBackgroundResource(R.drawable.addfowllowicon08);
		} else {
			holder.btnlayout.setBackgroundResource(R.drawable.addfowllowicon09);
		}
		holder.info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showSupermanDesPop();
			}
		});
		holder.btnlayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user without a uid is sent to LoginActivity instead of toggling the follow.
				if (TextUtils.isEmpty(GlobalData.userBean.getUid(activity))) {
					ViewHelper.startsActivity(activity, LoginActivity.class);
					return;
				}
				// The current state picks the action: "1" sends "2" and anything else sends "1".
				// The callback then sets both the icon and master_fans_my from the returned
				// status, so the next click chooses from the server's answer.
				if(!TextUtils.isEmpty(data.getString("master_fans_my")) && data.getString("master_fans_my").equals("1")) {
					ViewHelper.doColectSuperman(activity, masterid, "2",
							new ViewHelper.ICollectClickListener() {
								@Override
								public void onColectBtnClick(ModelBean m,
										boolean isSucc) {
									if (isSucc) {
										if (m.getString("status").equals("2")) {
											holder.btnlayout
													.setBackgroundResource(R.drawable.addfowllowicon09);
											data.setString("master_fans_my", "2");
										} else {
											holder.btnlayout
													.setBackgroundResource(R.drawable.addfowllowicon08);
											data.setString("master_fans_my", "1");
										}
									}
								}
							});
				} else {
					ViewHelper.doColectSuperman(activity, masterid, "1",
							new ViewHelper.ICollectClickListener() {
								@Override
								public void onColectBtnClick(ModelBean m,
										boolean isSucc) {
									if (isSucc) {
										if (m.getString("status").equals("2")) {
											holder.btnlayout
													.setBackgroundResource(R.drawable.addfowllowicon09);
											data.setString("master_fans_my", "2");
										} else {
											holder.btnlayout
													.setBackgroundResource(R.drawable.addfowllowicon08);
											data.setString("master_fans_my", "1");
										}
									}
								}
							});
				}
			}
		});
		return view;
	}

	/**
	 * Builds a new dialog on each tap, showing master_code as its image and the master
	 * description.
	 */
	private void showSupermanDesPop() {
		final Dialog d = ViewHelper.getDialog(activity);
		d.setContentView(R.layout.pop_supermen);
		d.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		SmartImageView itempic = (SmartImageView) d.findViewById(R.id.itempic);
		itempic.setImageUrl(data.getString("master_code"));
		TextView name = (TextView) d.findViewById(R.id.name);
		name.setText(ViewHelper.repeatRow(data.getString("master_des")));
		d.show();
	}

	private View drawThemeItemView(final ViewHolder holder, View view,
			final int position) {
		// These two views are looked up on every bind instead of being kept in the ViewHolder.
		final TextView follownum = (TextView) view.findViewById(R.id.follownum);
		final View followicon = view.findViewById(R.id.followicon);
		final ModelBean bean = list.get(position);
		// Tags the icon with the bound bean so that the asynchronous collect callback can tell
		// whether this recycled row still shows the same theme.
		followicon.setTag(bean);
		holder.itempic.setImageUrl(bean.getString("pic"), SmartImageView.WIDTHSETHEIGHT_PIC);
		holder.name.setText(bean.getString("text"));
		follownum.setText("" + bean.getString("collect"));
		// Produces text like "120阅读  |  by:name time" from the read count, master name and time
		// fields.
		holder.info.setText(bean.getString("read_num") + "阅读" + "  |  by:"
				+ bean.getString("master_name") + " "
				+ bean.getString("str_time"));
		// A my_collect of "0" gives the grey star and grey count; any other value gives the gold
		// star and gold count.
		if (bean.getString("my_collect").equals("0")) {// 未收藏
			followicon.setBackgroundResource(R.drawable.stariocn003);
			follownum.setTextColor(0xFF929292);
		} else {
			followicon.setBackgroundResource(R.drawable.staricon001);
			follownum.setTextColor(0xFFFFB700);
		}
		holder.follow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHelper.doColectThemeId(activity, bean.getString("themeid"),
						bean.getString("my_collect"),
						new ViewHelper.ICollectClickListener() {
							@Override
							public void onColectBtnClick(final ModelBean m,
									boolean isSucc) {
								if (isSucc) {
									// The icon and count are only redrawn if the row still holds
									// this bean. The bean fields below are updated either way, so
									// the row draws correctly the next time it is bound.
									if (followicon.getTag() == bean) {
										if (m.getString("my_collect").equals("0")) {// 未收藏
											followicon
													.setBackgroundResource(R.drawable.stariocn003);
											follownum.setTextColor(0xFF929292);
										} else {
											followicon
													.setBackgroundResource(R.drawable.staricon001);
											follownum.setTextColor(0xFFFFB700);
										}
										follownum
												.setText("" + m
														.getString("collect"));
									}

									bean.setString("collect",
											m.getString("collect"));
									bean.setString("my_collect",
											m.getString("my_collect"));
								}
							}
						});
			}
		});

		// Tapping anywhere else on the row opens the theme, using its type and landingpage.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHelper.goThemeActivity(activity, bean.getString("type"),
						bean.getString("landingpage"), bean);
			}
		});
		return view;
	}

	@Override
	protected void doGetData(int act_id) {
		// Sends the current page p and masterid to activity/masterpage; act_id is not used.
		InputData mInputData = new InputData();
		mInputData.set("p", p);
		mInputData.set("masterid", masterid);
		DM.process("activity/masterpage", mInputData, new InputMdData(),
				ListenerFactory.createListener(activity));
	}

	@Override
	public void doCompelt(ResultData mResultData) {

		// Clears the in-flight flag so that onLoadMore can request the next page.
		isLoadNextData = false;
		// A null result or a status s other than 200 stops paging but still ends the loading
		// indicators.
		if (null != mResultData
				&& mResultData.getModel("r").getInt("s").intValue() == 200) {
			data = mResultData.getModel("r");
			setBaseTitle("" + data.getString("master_name"));
			// An empty or missing list means there are no more pages; existing rows are kept, even
			// on a reload.
			if (null == data.getList("list")
					|| data.getList("list").size() == 0) {
				isNoMoreData = true;
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setPullLoadEnable(true);
				isNoMoreData = false;
				// loadType 2, set by onRefresh and onRestart, replaces the rows; loadType 1, set
				// by onLoadMore, appends them.
				if (loadType == 2) {
					list.clear();
				}
				list.addAll(data.getList("list"));
				// Fewer than 10 items in this page is taken as the last page and turns paging
				// off.
				if (data.getList("list").size() < 10) {
					isNoMoreData = true;
					mListView.setPullLoadEnable(false);
				}
			}
			loadEnd();
		} else {
			isNoMoreData = true;
			mListView.setPullLoadEnable(false);
			loadEnd();
		}

	}

	@Override
	public void onRefresh() {
		loadType = 2;
		p = 1;
		doGetData(0);
	}

	@Override
	public void onLoadMore() {
		// Both flags must be clear, so a second pull while a page is loading or after the last
		// page sends no request.
		if (!isNoMoreData && !isLoadNextData) {
			isLoadNextData = true;
			loadType = 1;
			p = p + 1;
			doGetData(0);
		}
	}

	@Override
	protected void onRestart() {
		// Reloads from page 1 each time the activity comes back to the foreground, so follow and
		// collect changes made elsewhere show up.
		loadType = 2;
		p = 1;
		doGetData(0);
		super.onRestart();
	}

	/**
	 * Stops both list indicators and redraws every row from list and data.
	 */
	private void loadEnd() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		adapter.notifyDataSetChanged();
	}

	public class ViewHolder {
		SmartImageView itempic;
		TextView name, info, themenum, follownum, tx_notip;
		ImageView loading;
		LinearLayout follow;
		LinearLayout btnlayout;
	}

	@Override
	protected int showView() {
		return R.layout.superman;
	}
}
