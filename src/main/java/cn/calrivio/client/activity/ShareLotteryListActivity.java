/*
 * Shows a paged list of user posts (avatar, nickname, text, up to three thumbnails) fetched from
 * game/drawsharelist, with one extra footer row that either spins while more pages may come or
 * shows an end tip. doGetData requests the current page, and doCompelt merges the rows into list
 * and sets isNoMoreData. drawItemView binds each row from list, then the footer. onLoadMore and
 * onRefresh move page and loadType before fetching, and doCompelt reads loadType to choose between
 * replacing and appending. Row buttons post likes and deletions for a share id and update the
 * bound ModelBean and views in place when the server answers with status 200.
 */
package cn.calrivio.client.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.PopupDialog;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseActivity;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

public class ShareLotteryListActivity extends BaseListActivity {

	private ShareLotteryListActivity mActivity = this;
	/**
	 * 1-based page number sent as p; onLoadMore increments it and both refresh paths reset it to
	 * 1.
	 */
	private int page = 1;
	/**
	 * Set when the mylottery button is tapped, so that the next onRestart reloads page one once.
	 */
	private boolean isRefreshView = false;
	private BaseActivity.ModelAdapter adapter;
	/**
	 * Backing rows for the adapter; the footer is not stored here, so positions 0 to list.size()-1
	 * map straight onto it.
	 */
	private List<ModelBean> list;
	private ViewHolder mHolder;
	private XListView mListView;
	/**
	 * Side in pixels of each square thumbnail: a third of the window width after 34dp of margins.
	 * With winW 1080 and 34dp converting to 102 px, each side is (1080-102)/3 = 326.
	 */
	private int picWH;

	/**
	 * View type ids returned by getFunItemViewType; they are 0 and 1 so they fit the count of 2
	 * from getFunViewTypeCount.
	 */
	private final int ITEM = 0;
	private final int BOMITEM = 1;

	@Override
	protected void init() {
		super.setBaseTitle("晒奖品");
		picWH = (int) ((winW - ViewHelper.dipToPixels(mActivity, 34.0F)) / 3.0F);

		list = new ArrayList<ModelBean>();
		adapter = new BaseActivity.ModelAdapter();

		mListView = (XListView) mActivity.findViewById(R.id.xlistview);
		// Both pull gestures start off; doCompelt turns load-more on only after a page returns
		// rows.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		mListView.setAdapter(adapter);

		getViewId(R.id.mylottery).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isRefreshView = true;
				loginHelper
						.skipUrlCheckLogin(mActivity, "", 42);
			}
		});
	}

	@Override
	protected void doGetData(int type) {
		// The type argument is not used; the request carries only the page number, and the reply
		// goes to the listener that ListenerFactory builds around this activity.
		InputData input = new InputData();
		input.set("p", page);
		DM.process("game/drawsharelist", input, new InputMdData(),
				ListenerFactory.createListener(this), null);
	}

	@Override
	public void doCompelt(ResultData result) {
		// Cleared first on every reply, failures included, so onLoadMore can issue the next
		// request again.
		isLoadNextData = false;
		if (result != null) {
			// Status 200 in the r model marks success; any other status ends paging and keeps the
			// rows already shown.
			if (result.getModel("r").getInt("s") == 200) {
				ModelBean data = result.getModel("r");
				if (data.getList("list") != null
						&& data.getList("list").size() != 0) {
					mListView.setPullLoadEnable(true);
					// isNoMoreData set to true means the end was reached: the footer shows the
					// no-more tip and onLoadMore stops asking. Here it is set to false, so more
					// pages may follow.
					isNoMoreData = false;
					// loadType 2 is set by onRefresh and onRestart, so those replace the rows;
					// loadType 1 from onLoadMore appends.
					if (loadType == 2) {
						list.clear();
					}
					list.addAll(data.getList("list"));
					// A page of fewer than five rows counts as the last page.
					if (data.getList("list").size() < 5) {
						// A page of 3 rows, for example, sets isNoMoreData and disables
						// pull-to-load, so the footer switches to its tip.
						isNoMoreData = true;
						mListView.setPullLoadEnable(false);
					}
				} else {
					// An empty or missing list also ends paging without clearing rows already
					// shown.
					isNoMoreData = true;
					mListView.setPullLoadEnable(false);
				}
				loadEnd();
			} else {
				isNoMoreData = true;
				mListView.setPullLoadEnable(false);
				loadEnd();
			}
		} else {
			// A null result is handled the same way as a failed status.
			isNoMoreData = true;
			mListView.setPullLoadEnable(false);
			loadEnd();
		}
	}

	/**
	 * Ends both pull animations and redraws, which also makes the footer re-read isNoMoreData.
	 */
	private void loadEnd() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected int getFunCount() {
		// One more than the row count, because the last position is the footer. The value is
		// cached in listCount, which getFunItemViewType reads: with 7 rows the count is 8 and
		// position 7 is the footer; an empty list yields only the footer.
		super.listCount = list.size() + 1;
		return listCount;
	}

	@Override
	protected int getFunViewTypeCount() {
		return 2;
	}

	@Override
	protected int getFunItemViewType(int position) {
		return (listCount - 1 == position) ? BOMITEM : ITEM;
	}

	@Override
	protected View drawItemView(int position, View view, ViewGroup parent) {
		// A fresh holder is made on each call; for a recycled view it is replaced by the one
		// stored in the view's tag.
		mHolder = new ViewHolder();
		// The type decides both which layout is inflated and which branch binds it below.
		final int viewType = getFunItemViewType(position);
		if (view == null) {
			switch (viewType) {
			case ITEM:// 列表项目
				view = inflater
						.inflate(R.layout.sharelotterylist_item, parent, false);
				mHolder.itempic = (SmartImageView) view
						.findViewById(R.id.itempic);
				mHolder.itempic1 = (SmartImageView) view
						.findViewById(R.id.itempic1);
				mHolder.itempic2 = (SmartImageView) view
						.findViewById(R.id.itempic2);
				mHolder.itempic3 = (SmartImageView) view
						.findViewById(R.id.itempic3);
				mHolder.name = (TextView) view.findViewById(R.id.name);
				mHolder.info = (TextView) view.findViewById(R.id.info);
				mHolder.time = (TextView) view.findViewById(R.id.time);
				mHolder.delet = (TextView) view.findViewById(R.id.delet);
				mHolder.icon_delet = view.findViewById(R.id.icon_delet);
				mHolder.pic_layout = (LinearLayout) view
						.findViewById(R.id.pic_layout);

				// Thumbnails are forced square at picWH so three fit across one row.
				mHolder.itempic1.setLayoutParams(new LayoutParams(picWH, picWH));
				mHolder.itempic2.setLayoutParams(new LayoutParams(picWH, picWH));
				mHolder.itempic3.setLayoutParams(new LayoutParams(picWH, picWH));
				break;
			case BOMITEM:// 底部显示
				view = inflater.inflate(R.layout.list_bom_load, parent, false);
				mHolder.tx_notip = (TextView) view.findViewById(R.id.tx_notip);
				mHolder.loading = (ImageView) view.findViewById(R.id.loading);
				break;
			}
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		switch (viewType) {
		case ITEM:
			// The like controls are looked up on every bind instead of being kept in the holder.
			final View icon_zan = view.findViewById(R.id.icon_zan);
			final TextView zan_num = (TextView) view.findViewById(R.id.zan_num);

			// Only ITEM positions reach here, and they are below list.size() because the footer
			// takes the last position.
			final ModelBean bean = list.get(position);
			mHolder.itempic.setImageUrl(bean.getString("avatar"), SmartImageView.AVATAR_PIC);
			mHolder.name.setText(bean.getString("nick") + "");
			mHolder.info.setText(bean.getString("content"));
			mHolder.time.setText(bean.getString("time") + "");
			// pics holds the semicolon-separated full-size URLs handed to ShowPicActivity, while
			// smallpics supplies the thumbnails shown in the row.
			final String itemStr = bean.getString("pics");
			final String smallpics = bean.getString("smallpics");
			// Visibility is reset on every bind because a recycled row keeps the state of the post
			// it showed last; slots two and three become visible again only when the thumbnail
			// count reaches them.
			mHolder.pic_layout.setVisibility(View.VISIBLE);
			mHolder.itempic2.setVisibility(View.INVISIBLE);
			mHolder.itempic3.setVisibility(View.INVISIBLE);
			// The check is on pics while the thumbnails come from smallpics; an empty pics hides
			// the whole picture strip.
			if (!TextUtils.isEmpty(itemStr)) {
				final String[] array = smallpics.split(";");
				int size = array.length;
				// With one thumbnail, slots two and three get the out drawable but stay invisible;
				// with two, only slot three stays hidden.
				switch (size) {
				case 1:
					mHolder.itempic1.setImageUrl(array[0]);
					mHolder.itempic2.setImageResource(R.drawable.out);
					mHolder.itempic3.setImageResource(R.drawable.out);
					break;
				case 2:
					mHolder.itempic1.setImageUrl(array[0], SmartImageView.CENTER_PIC);
					mHolder.itempic2.setImageUrl(array[1], SmartImageView.CENTER_PIC);
					mHolder.itempic3.setImageResource(R.drawable.out);
					mHolder.itempic2.setVisibility(View.VISIBLE);
					break;
				case 3:
					mHolder.itempic1.setImageUrl(array[0], SmartImageView.CENTER_PIC);
					mHolder.itempic2.setImageUrl(array[1], SmartImageView.CENTER_PIC);
					mHolder.itempic3.setImageUrl(array[2], SmartImageView.CENTER_PIC);
					mHolder.itempic2.setVisibility(View.VISIBLE);
					mHolder.itempic3.setVisibility(View.VISIBLE);
					break;
				}

				// Copy of the count for the click listeners, so a tap on a slot with no picture
				// does nothing; each other tap opens ShowPicActivity on the full list at that
				// slot's index.
				final int size1 = size;
				mHolder.itempic1.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						ViewHelper.startsActivity(mActivity, itemStr, 0,
								ShowPicActivity.class);
					}
				});

				mHolder.itempic2.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (size1 >= 2) {
							ViewHelper.startsActivity(mActivity, itemStr, 1,
									ShowPicActivity.class);
						}
					}
				});

				mHolder.itempic3.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (size1 >= 3) {
							ViewHelper.startsActivity(mActivity, itemStr, 2,
									ShowPicActivity.class);
						}
					}
				});
			} else {
				mHolder.pic_layout.setVisibility(View.GONE);
			}

			// flag 0 shows the grey label; any other value shows comment_num in blue, the state
			// doZan switches to after a successful like.
			if (!TextUtils.isEmpty(bean.getString("flag"))) {
				if (bean.getString("flag").equals("0")) {
					icon_zan.setBackgroundResource(R.drawable.zanicon1);
					zan_num.setText("点赞");
					zan_num.setTextColor(0xff4f4f4f);
				} else {
					icon_zan.setBackgroundResource(R.drawable.zanicon2);
					zan_num.setText(bean.getString("comment_num") + "");
					zan_num.setTextColor(0xff21c7ff);
				}
				// Icon and count both route to doZan with this row's views, so a reply updates
				// them directly.
				icon_zan.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						doZan(bean, position, icon_zan, zan_num);
					}
				});
				zan_num.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						doZan(bean, position, icon_zan, zan_num);
					}
				});
			}
			// status 0 shows the two delete controls; any other non-empty value hides them.
			if (!TextUtils.isEmpty(bean.getString("status"))) {
				if (bean.getString("status").equals("0")) {
					mHolder.delet.setVisibility(View.VISIBLE);
					mHolder.delet.setVisibility(View.VISIBLE);
					mHolder.icon_delet.setVisibility(View.VISIBLE);
					// The icon and the text open the same confirm dialog and send the same
					// request.
					mHolder.icon_delet.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							PopupDialog.showXgConfirmWindow(mActivity,
									"确定要删除分享吗?",
									new PopupDialog.IButtonClickListener() {
										@Override
										public void onDlgBtnClick(int buttId,
												String getEdit) {
											// Button id 0 confirms; any other id sends nothing.
											if (buttId == 0) {
												final InputData input = new InputData();
												// The share id sid is the only key the delete
												// request carries.
												input.set("sid", bean
														.getString("sid"));
												DM.process(
														"game/drawsharedelete",
														input,
														new InputMdData(),
														new ITaskListener() {
															@Override
															public void taskFinished(
																	ResultData result) {
																// A null reply or a missing r model is ignored:
																// nothing is removed and no toast appears.
																if (result != null
																		&& result
																				.getModel("r") != null) {
																	if (result
																			.getModel(
																					"r")
																			.getInt(
																					"s") == 200) {
																		// Removes the entry bound to this row,
																		// then redraws.
																		list.remove(bean);
																		adapter.notifyDataSetChanged();
																	} else {
																		// On failure the server message in field i is shown
																		// and the row stays.
																		Toast.makeText(
																				mActivity,
																				result.getModel(
																						"r")
																						.getString(
																								"i"),
																				Toast.LENGTH_LONG)
																				.show();
																	}
																}
															}
														}, mActivity);
											}
										}
									});
						}
					});
					mHolder.delet.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							PopupDialog.showXgConfirmWindow(mActivity,
									"确定要删除分享吗?",
									new PopupDialog.IButtonClickListener() {
										@Override
										public void onDlgBtnClick(int buttId,
												String getEdit) {
											if (buttId == 0) {
												final InputData input = new InputData();
												input.set("sid", bean
														.getString("sid"));
												DM.process(
														"game/drawsharedelete",
														input,
														new InputMdData(),
														new ITaskListener() {
															@Override
															public void taskFinished(
																	ResultData result) {
																if (result != null
																		&& result
																				.getModel("r") != null) {
																	if (result
																			.getModel(
																					"r")
																			.getInt(
																					"s") == 200) {
																		// remove(Object) finds the bean captured at bind
																		// time with equals rather than by position.
																		list.remove(bean);
																		adapter.notifyDataSetChanged();
																	} else {
																		Toast.makeText(
																				mActivity,
																				result.getModel(
																						"r")
																						.getString(
																								"i"),
																				Toast.LENGTH_LONG)
																				.show();
																	}
																}
															}
														}, mActivity);
											}
										}
									});
						}
					});
				} else {
					mHolder.delet.setVisibility(View.INVISIBLE);
					mHolder.icon_delet.setVisibility(View.INVISIBLE);
				}
			}
			break;
		case BOMITEM:
			// The footer mirrors isNoMoreData: the end tip with the spinner stopped and removed,
			// or the spinner animated while more pages may load.
			if (isNoMoreData) {
				mHolder.tx_notip.setVisibility(View.VISIBLE);
				mHolder.loading.clearAnimation();
				mHolder.loading.setVisibility(View.GONE);
			} else {
				mHolder.tx_notip.setVisibility(View.GONE);
				mHolder.loading.setVisibility(View.VISIBLE);
				loadAnim(mHolder.loading);
			}
			break;
		}
		return view;
	}

	/**
	 * Without a logged-in uid it only opens the login route. Otherwise it posts sid with
	 * comment_flag 1 and, on status 200, updates the passed views at once and writes the new state
	 * into the bean so later binds redraw it; a comment_num of 12, for example, becomes 13 in
	 * both.
	 */
	private void doZan(final ModelBean bean, final int position,
			final View icon_zan, final TextView zan_num) {

		if (TextUtils.isEmpty(GlobalData.userBean.getUid(mActivity))) {
			loginHelper.skipUrlCheckLogin(mActivity, "", 43);
		} else {
			InputData input = new InputData();
			input.set("sid", bean.getString("sid"));
			input.set("comment_flag", 1);
			DM.process("game/drawsharecomment", input, new InputMdData(),
					new ITaskListener() {
						@Override
						public void taskFinished(ResultData result) {
							if (result != null && result.getModel("r") != null) {
								if (result.getModel("r").getInt("s") == 200) {
									icon_zan.setBackgroundResource(R.drawable.zanicon2);
									// Writing flag back into the bean keeps the liked look when
									// the row is bound again.
									bean.setString("flag", 1 + "");
									// The count changes only when the bean already has one;
									// otherwise only the icon switches.
									if (!TextUtils.isEmpty(bean
											.getString("comment_num"))) {
										int num = Integer.valueOf(bean
												.getString("comment_num")) + 1;
										bean.setString(
												"comment_num", num + "");
										zan_num.setText(num + "");
										zan_num.setTextColor(0xff21c7ff);
									}
								} else {
									Toast.makeText(
											mActivity,
											result.getModel("r").getString("i"),
											Toast.LENGTH_LONG)
											.show();
								}
							}
						}
					}, mActivity);
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts from page one and marks the reply to replace the rows.
		loadType = 2;
		page = 1;
		doGetData(0);
	}

	@Override
	protected void onRestart() {
		// Reloads only once, after a return from the screen opened by the mylottery button; other
		// restarts keep the list as it is.
		if (isRefreshView) {
			isRefreshView = false;
			loadType = 2;
			page = 1;
			doGetData(0);
		}
		super.onRestart();
	}

	@Override
	public void onLoadMore() {
		// Ignores the call while a request is outstanding or after the last page; isLoadNextData
		// is cleared again in doCompelt.
		if (!isNoMoreData && !isLoadNextData) {
			isLoadNextData = true;
			loadType = 1;
			page++;
			doGetData(0);
		}
	}

	@Override
	protected int showView() {
		return R.layout.sharelotterylist;
	}

	/**
	 * One holder type serves both row kinds: list items fill the picture, text and delete fields,
	 * and the footer fills only loading and tx_notip.
	 */
	public class ViewHolder {
		SmartImageView itempic1;
		SmartImageView itempic2;
		SmartImageView itempic3;
		SmartImageView itempic;
		TextView name;
		TextView info;
		TextView time;
		TextView delet;
		View icon_delet;
		LinearLayout pic_layout;

		ImageView loading;
		TextView tx_notip;
	}
}
