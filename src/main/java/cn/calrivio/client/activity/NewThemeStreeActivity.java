/*
 * Shows a tabbed list of themes: a horizontal strip of titles above a ViewPager whose pages each
 * hold an XListView. The first successful reply from "activity/themelist2" builds one tab per
 * "type_list" entry, or a single untitled tab when that list is absent. Each reply is routed back
 * to the tab that asked for it through resultPosition. Per-tab page numbers, rows and end-of-data
 * flags are kept in sparse arrays keyed by tab index, while page and isNoMoreData mirror the tab
 * on screen. Tapping a row opens its detail screen, and refreshView later re-reads that row's
 * counts.
 */
package cn.calrivio.client.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.data.SharePrefData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.ViewHelper.ICollectClickListener;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseActivity;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

public class NewThemeStreeActivity extends BaseListActivity {

	/**
	 * End-of-data flag for each tab index; basePageSelected copies the shown tab's value into
	 * isNoMoreData.
	 */
	private SparseBooleanArray noMoreDataMap;
	/**
	 * Last requested page for each tab, restored into page when the user switches back to that
	 * tab.
	 */
	private SparseIntArray pageMap;
	private LinearLayout neterror_theme;

	private ViewPager shop_viewpage;
	private List<ModelAdapter> adapterList;
	private List<XListView> xlistList;
	private List<ModelBean> nameList;
	/**
	 * Rows of each tab, keyed by 0-based tab index; adapters are created with 1-based types, so
	 * every lookup uses type - 1.
	 */
	private SparseArray<List<ModelBean>> dataMap;
	private int page = 1;
	/**
	 * Tells doCompelt whether to clear the tab's rows first (REFRESH) or append (LOADMORE); it
	 * starts at 0, which is neither, so the first reply appends.
	 */
	private int loadType = 0;
	private final int LOADMORE = 1;
	private final int REFRESH = 2;
	/**
	 * Pixel widths for 76dp and 50dp titles used to build moveLengthList; names of exactly two
	 * characters take the narrower width.
	 */
	private int itemW = 0;
	private int itemW2 = 0;
	private int titileH, ivH;
	/**
	 * Running right edge of each title, for example names of 2, 4 and 2 characters give itemW2,
	 * itemW2+itemW and 2*itemW2+itemW.
	 */
	private List<Integer> moveLengthList;
	private int viewPosition = 0;
	/**
	 * Tab index of the request whose reply is being handled, which may differ from viewPosition if
	 * the user swiped meanwhile.
	 */
	private int resultPosition = 0;
	private HorizontalScrollView scrolllayout2;
	private LinearLayout layout2;
	private View top;
	/**
	 * Tabs, pages and adapters are built only once, on the first successful reply.
	 */
	private boolean isInitTop = false;
	private LinearLayout title_layout2;
	private String themeType;
	private int nameSize;
	private String themeId;
	private ViewHolder mHolder;
	private NewThemeStreeActivity activity = this;
	private boolean isShowRedDot;
	private View redicon;

	@Override
	protected void init() {
		((TextView) getViewId(R.id.title_tx2)).setText("主题街");
		itemW = ViewHelper.dipToPixels(activity, 76);
		itemW2 = ViewHelper.dipToPixels(activity, 50);
		titileH = ViewHelper.dipToPixels(activity, 36);
		ivH = ViewHelper.dipToPixels(activity, 2);
		redicon = getViewId(R.id.redicon);
		nameList = new ArrayList<ModelBean>();
		dataMap = new SparseArray<List<ModelBean>>();
		adapterList = new ArrayList<ModelAdapter>();
		xlistList = new ArrayList<XListView>();
		pageMap = new SparseIntArray();
		noMoreDataMap = new SparseBooleanArray();
		moveLengthList = new ArrayList<Integer>();
		top = getViewId(R.id.themetop);
		top.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Jumps the shown tab's list back to its first row.
				xlistList.get(viewPosition).setSelection(0);
			}
		});
		getViewId(R.id.refresh_theme_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Retry button on the network error panel shown by doCompelt.
						getData(activity);
					}
				});

		getViewId(R.id.right_btn2).setVisibility(View.GONE);
		getViewId(R.id.newsurpriseclosed).setVisibility(View.VISIBLE);
		getViewId(R.id.newsurpriseclosed).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						activity.finish();
					}
				});
		initView();
	}

	private void initView() {
		title_layout2 = (LinearLayout) getViewId(R.id.title_layout2);
		scrolllayout2 = (HorizontalScrollView) getViewId(R.id.scrolllayout2);
		neterror_theme = (LinearLayout) getViewId(R.id.neterror_theme);
		layout2 = (LinearLayout) getViewId(R.id.layout2);
	}

	@Override
	protected void doGetData(int type) {
		getData(activity);
	}

	/** 加载数据 **/
	private void getData(Context context) {
		// pageMap is null only after onDestroy, so a late call sends nothing.
		if (pageMap != null) {
			// Saves the page for this tab so returning to it resumes at the same page.
			pageMap.put(viewPosition, page);
			InputData input = new InputData();
			input.set("p", page);
			input.set("themetype", themeType);
			// The tab is captured now, and resultPosition is set just before the factory listener
			// receives the result, so a reply arriving after a tab switch still updates the tab
			// that asked.
			final int requestPosition = viewPosition;
			final ITaskListener listener = ListenerFactory.createListener(this);
			DM.process("activity/themelist2", input, new InputMdData(),
					new ITaskListener() {
						@Override
						public void taskFinished(ResultData result) {
							resultPosition = requestPosition;
							listener.taskFinished(result);
						}
					}, context);
		}
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// Pulling down restarts the shown tab at page 1 and replaces its rows when the reply comes
		// back.
		loadType = REFRESH;
		page = 1;
		getData(null);
	}

	/** 上拉加载更多 **/
	@Override
	public void onLoadMore() {
		// isLoadNextData blocks a second load-more while one is in flight. isNoMoreData blocks it
		// after the last page.
		if (!isNoMoreData && !isLoadNextData) {
			// doCompelt clears this flag on every reply, success or failure.
			isLoadNextData = true;
			loadType = LOADMORE;
			page++;
			getData(null);
		}
	}

	@Override
	public void doCompelt(ResultData result) {
		isLoadNextData = false;
		neterror_theme.setVisibility(View.GONE);
		// Only a status of 200 under "r" counts as success.
		if (result != null
				&& result.getModel("r").getInt("s").intValue() == 200) {
			final ModelBean data = result.getModel("r");
			// Builds the tab strip and pages if this is the first successful reply; later calls do
			// nothing.
			drawTitleView(data);
			// The city button appears only when the reply carries a non-empty "city_list".
			if (data.getList("city_list") == null
					|| data.getList("city_list").size() == 0) {
				getViewId(R.id.right_btn2).setVisibility(View.GONE);
			} else {
				getViewId(R.id.right_btn2).setVisibility(View.VISIBLE);
				getViewId(R.id.right_btn2).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								// While the THEME_SELECTCITY preference is false the user is sent
								// to pick a city; otherwise THEME_REDDOT is recorded through
								// saveTodayFist before the city list opens.
								if (!SharePrefData.getBooleanFromPref(activity,
										SharePrefData.THEME_SELECTCITY)) {
									ViewHelper.startsActivity(activity, data,
											SelectThemeCityActivity.class);
								} else {
									ViewHelper.saveTodayFist(activity,
											SharePrefData.THEME_REDDOT);
									ViewHelper.startsActivity(activity, data,
											ThemeStreetCityActivity.class);
								}
							}
						});
				// A "reddot" of "0" hides the dot; any other value shows it only when
				// isJustTodayFist returns true for THEME_REDDOT.
				if ((data.get("reddot") + "").equals("0")) {
					redicon.setVisibility(View.GONE);
				} else {
					if (ViewHelper.isJustTodayFist(activity,
							SharePrefData.THEME_REDDOT)) {
						redicon.setVisibility(View.VISIBLE);
					}
				}
			}
			// An empty page marks the tab as finished; on a refresh the tab's old rows are also
			// dropped.
			if (data.getList("list") == null
					|| data.getList("list").size() == 0) {
				if (loadType == REFRESH) {
					dataMap.get(resultPosition).clear();
				}
				isNoMoreData = true;
				noMoreDataMap.put(resultPosition, isNoMoreData);
				xlistList.get(resultPosition).setPullLoadEnable(false);
			} else {
				xlistList.get(resultPosition).setPullLoadEnable(true);
				isNoMoreData = false;
				noMoreDataMap.put(resultPosition, isNoMoreData);
				if (loadType == REFRESH) {
					dataMap.get(resultPosition).clear();
				}
				List<ModelBean> dataList = result.getModel("r").getList("list");
				dataMap.get(resultPosition).addAll(dataList);
				// A page shorter than 9 rows is treated as the last one: for example 6 rows are
				// appended and pull-to-load is turned off, while 9 or more leave it on.
				if (dataList.size() < 9) {
					isNoMoreData = true;
					noMoreDataMap.put(resultPosition, isNoMoreData);
					xlistList.get(resultPosition).setPullLoadEnable(false);
				}
			}
			// The reply's flag is kept for its own tab; the shown tab's flag gates load-more.
			isNoMoreData = noMoreDataMap.get(viewPosition);
			adapterList.get(resultPosition).notifyDataSetChanged();
			loadEnd();
		} else {
			// dataMap.size() counts tabs, so zero means no tab was ever built and only the error
			// panel can be shown; otherwise the shown tab stops loading and is marked finished.
			if (dataMap.size() == 0) {
				neterror_theme.setVisibility(View.VISIBLE);
			} else {
				isNoMoreData = true;
				xlistList.get(viewPosition).setPullLoadEnable(false);
				loadEnd();
			}
		}
	}

	/**
	 * Stops the spinners of the list being left, so it does not keep loading after a tab switch.
	 */
	private void regainLastListView(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	/**
	 * Acts on the shown tab, not on resultPosition, so spinners stop where the user is looking.
	 */
	private void loadEnd() {
		xlistList.get(viewPosition).stopRefresh();
		xlistList.get(viewPosition).stopLoadMore();
		adapterList.get(viewPosition).notifyDataSetChanged();
	}

	/**
	 * Each page gets its own list view, adapter, empty row list, page 1 and a false end flag;
	 * without "type_list" a single page of type 1 is built and the title strip is hidden.
	 */
	private void drawTitleView(ModelBean data) {
		if (!isInitTop) {
			isInitTop = true;
			if (data.getList("type_list") == null
					|| data.getList("type_list").size() == 0) {
				layout2.setVisibility(View.GONE);
				dataMap.put(0, new ArrayList<ModelBean>());
				View view = inflater.inflate(R.layout.lay4_xlist, null);
				ModelAdapter adapter = new ModelAdapter(1);
				adapterList.add(adapter);
				XListView mListView = (XListView) view
						.findViewById(R.id.xlistview);
				mListView.setPullLoadEnable(true);
				mListView.setPullRefreshEnable(true);
				mListView.setXListViewListener(this);
				mListView.setAdapter(adapter);
				pageListView.add(view);
				xlistList.add(mListView);
				pageMap.put(0, 1);
				noMoreDataMap.put(0, false);
				shop_viewpage = (ViewPager) getViewId(R.id.viewpage2);
				shop_viewpage.setAdapter(new BasePagerAdapter());
				shop_viewpage.setOnPageChangeListener(new BaseOnPageChangeListener());
				shop_viewpage.setCurrentItem(0);
			} else {
				// The server's list replaces nameList, and nameSize fixes how many titles
				// notifyTitleView draws.
				nameList = data.getList("type_list");
				nameSize = nameList.size();
				notifyTitleView();
				layout2.setVisibility(View.VISIBLE);
				for (int i = 0; i < nameList.size(); i++) {
					dataMap.put(i, new ArrayList<ModelBean>());
					View view = inflater.inflate(R.layout.lay4_xlist, null);
					ModelAdapter adapter = new ModelAdapter(i + 1);
					adapterList.add(adapter);
					XListView mListView = (XListView) view
							.findViewById(R.id.xlistview);
					mListView.setPullLoadEnable(true);
					mListView.setPullRefreshEnable(true);
					mListView.setXListViewListener(this);
					mListView.setAdapter(adapter);
					pageListView.add(view);
					xlistList.add(mListView);
					pageMap.put(i, 1);
					noMoreDataMap.put(i, false);
				}
				shop_viewpage = (ViewPager) getViewId(R.id.viewpage2);
				shop_viewpage.setAdapter(new BasePagerAdapter());
				shop_viewpage.setOnPageChangeListener(new BaseOnPageChangeListener());
				shop_viewpage.setCurrentItem(0);
			}
		}
	}

	/**
	 * The underline is 16dp per character plus 20dp, for example 4 characters give 84dp; with
	 * fewer than 6 tabs each title instead fills winW / nameSize, e.g. 1080 / 4 = 270px. The
	 * selected tab gets the accent color, size 16 and a visible underline; the others get grey and
	 * size 14.
	 */
	private View drawTitelItemView(final int position, final ModelBean modelBean) {
		View view = inflater.inflate(R.layout.bom_red_item, null);
		View iv = view.findViewById(R.id.bompic);
		TextView name = (TextView) view.findViewById(R.id.name);
		String str = modelBean.getString("name");
		// moveLengthList is filled only during the first drawing and in position order, since each
		// entry adds to the previous one; later redraws reuse it.
		if (moveLengthList.size() != nameList.size()) {
			int hLength = 0;
			if (position != 0) {
				hLength = moveLengthList.get(position - 1);
			}
			if (str.length() == 2) {
				moveLengthList.add(itemW2 + hLength);
			} else {
				moveLengthList.add(itemW + hLength);
			}
		}
		name.setText(str);
		int width = ViewHelper.dipToPixels(activity,
				str.length() * 16 + 20);
		iv.setLayoutParams(new LinearLayout.LayoutParams(width, ivH));
		if (nameSize < 6) {
			float w = winW;
			width = (int) (w / nameSize);
		}
		name.setLayoutParams(new LinearLayout.LayoutParams(width, titileH));
		iv.setBackgroundColor(-39322);
		if (viewPosition == position) {
			iv.setVisibility(View.VISIBLE);
			name.setTextColor(-39322);
			name.setTextSize(16);
		} else {
			iv.setVisibility(View.INVISIBLE);
			name.setTextColor(-8421506);
			name.setTextSize(14);
		}
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping a title moves the pager to that page with animation.
				shop_viewpage.setCurrentItem(position, true);
			}
		});
		return view;
	}

	/**
	 * Redraws every title so the highlight follows viewPosition.
	 */
	private void notifyTitleView() {
		title_layout2.removeAllViews();
		for (int i = 0; i < nameSize; i++) {
			title_layout2.addView(drawTitelItemView(i, nameList.get(i)));
		}
	}

	/**
	 * The old list is stopped before viewPosition is overwritten; then titles are redrawn, the
	 * strip scrolled, themeType taken from the tab's "id", and page and end flag restored. Data is
	 * fetched only when the tab has no rows yet.
	 */
	@Override
	protected void basePageSelected(final int position) {
		isNoMoreData = false;
		regainLastListView(xlistList.get(viewPosition));
		viewPosition = position;
		notifyTitleView();
		scroToTop(position);
		themeType = nameList.get(position).getString("id");
		page = pageMap.get(viewPosition);
		isNoMoreData = noMoreDataMap.get(position);
		if (dataMap.get(position) == null || dataMap.get(position).size() == 0) {
			getData(null);
		}
	}

	/**
	 * Centers the title: its left edge minus half the leftover width, e.g. right edge 684, itemW
	 * 228, winW 1080 give 456 - 426 = 30. Posting waits until the strip just rebuilt by
	 * notifyTitleView has been laid out.
	 */
	private void scroToTop(final int position) {
		// 将选中的标题滚动到居中位置
		scrolllayout2.post(new Runnable() {
			public void run() {
				if (nameList.get(position).getString("name").length() == 2) {
					scrolllayout2.smoothScrollTo(moveLengthList.get(position)
							- itemW2 - (winW - itemW2) / 2, 0);
				} else {
					scrolllayout2.smoothScrollTo(moveLengthList.get(position)
							- itemW - (winW - itemW) / 2, 0);
				}
			}
		});
	}

	/** 绘制item **/
	@Override
	protected View drawItemView(final int type, final int position,
			View contentView, ViewGroup parent) {
		// The back-to-top button appears once a row past index 3 is drawn.
		if (position > 3) {
			top.setVisibility(View.VISIBLE);
		} else {
			top.setVisibility(View.GONE);
		}
		// The extra last row counted by getFunCount is the footer; it is always inflated fresh and
		// shows either the no-more tip or the loading animation.
		if (position == listCount - 1) {
			contentView = inflater.inflate(R.layout.list_bom_load, parent,
					false);
			ImageView loading = (ImageView) contentView
					.findViewById(R.id.loading);
			if (isNoMoreData) {
				TextView tx_notip = (TextView) contentView
						.findViewById(R.id.tx_notip);
				tx_notip.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			} else {
				loadAnim(loading);
			}
		} else {
			// Only item rows carry a ViewHolder tag, so a recycled footer view is replaced by a
			// new item view.
			if (contentView != null && contentView.getTag() != null) {
				mHolder = (ViewHolder) contentView.getTag();
			} else {
				mHolder = new ViewHolder();
				contentView = inflater.inflate(
						R.layout.themestreet_item, parent, false);
				mHolder.itempic = (SmartImageView) contentView.findViewById(R.id.itempic);
				mHolder.name = (TextView) contentView.findViewById(R.id.name);
				mHolder.info = (TextView) contentView.findViewById(R.id.info);
				mHolder.newicon = contentView.findViewById(R.id.newicon);
				mHolder.follow = (LinearLayout) contentView.findViewById(R.id.follow);
				contentView.setTag(mHolder);
			}
			// Kept final so the collect callback below can update this row's views.
			final TextView follownum = (TextView) contentView
					.findViewById(R.id.follownum);
			final View followicon = contentView.findViewById(R.id.followicon);
			final ModelBean bean = dataMap.get(type - 1).get(position);
			mHolder.itempic.setImageUrl(bean.getString("pic"), SmartImageView.WIDTHSETHEIGHT_PIC3);
			mHolder.name.setText(bean.getString("text"));
			follownum.setText(bean.getString("collect") + "");

			// The author part is added only when "master_name" is not empty.
			if (TextUtils.isEmpty(bean.getString("master_name"))) {
				mHolder.info.setText(bean.getString("read_num") + "阅读  "
						+ bean.getString("str_time"));
			} else {
				mHolder.info.setText(bean.getString("read_num") + "阅读  |  "
						+ "by:" + bean.getString("master_name") + " "
						+ bean.getString("str_time"));
			}
			// "is_new" takes precedence over "is_hot"; with neither set, the badge is hidden.
			if (bean.getString("is_new").equals("1")) {
				mHolder.newicon
						.setBackgroundResource(R.drawable.sur_type0133);
				mHolder.newicon.setVisibility(View.VISIBLE);
			} else {
				if (bean.getString("is_hot").equals("1")) {
					mHolder.newicon
							.setBackgroundResource(R.drawable.sur_type0233);
					mHolder.newicon.setVisibility(View.VISIBLE);
				} else {
					mHolder.newicon.setVisibility(View.GONE);
				}
			}

			// A "my_collect" of "0" shows the not-collected star and grey count.
			if (bean.getString("my_collect").equals("0")) {
				followicon
						.setBackgroundResource(R.drawable.stariocn003);
				follownum.setTextColor(-7171438);
			} else {
				followicon
						.setBackgroundResource(R.drawable.staricon001);
				follownum.setTextColor(-18688);
			}
			mHolder.follow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewHelper.doColectThemeId(activity, bean.getString("themeid"), bean
							.getString("my_collect"),
							new ICollectClickListener() {

								@Override
								public void onColectBtnClick(ModelBean _bean,
										boolean isSuccess) {
									// On success both the views and the cached row are updated, so
									// a later redraw keeps the new state.
									if (isSuccess) {
										if (_bean.getString("my_collect").equals(
												"0")) {
											followicon
													.setBackgroundResource(R.drawable.stariocn003);
											follownum
													.setTextColor(-7171438);
										} else {
											followicon
													.setBackgroundResource(R.drawable.staricon001);
											follownum
													.setTextColor(-18688);
										}
										follownum.setText(_bean
												.getString("collect") + "");
										dataMap.get(type - 1)
												.get(position)
												.setString("collect",
														_bean.getString("collect"));
										dataMap.get(type - 1)
												.get(position)
												.setString("my_collect",
														_bean.getString("my_collect"));
									}
								}
							});
				}
			});

			contentView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Remembers theme id, row and tab type so refreshView can update this row on
					// return, and passes the tab's rows, position, page and theme type to the
					// detail screen.
					themeId = bean.getString("themeid");
					clickPosition = position;
					clickType = type;
					List<ModelBean> list = dataMap.get(type - 1);
					bean.set("list", list);
					bean.setInt("position", position);
					bean.setInt("page", page);
					bean.setString("themetype", themeType);
					ViewHelper.startsActivity(activity, bean,
							ThemeStreetDetailExtActivity.class);
				}
			});
		}
		return contentView;
	}

	private int clickPosition;
	private int clickType;

	/** 列表条目数（含底部加载项） **/
	@Override
	protected int getFunCount(int type) {
		// Rows plus one footer; listCount is a single field, so the most recent call decides which
		// position drawItemView treats as the footer.
		int size = dataMap.get(type - 1).size();
		listCount = size + 1;
		return listCount;
	}

	/**
	 * Caches the views of one theme row so recycled rows skip repeated lookups.
	 */
	public class ViewHolder {
		SmartImageView itempic;

		TextView name;

		TextView info;

		View newicon;

		LinearLayout follow;

		View followicon;

		TextView follownum;
	}

	@Override
	protected void onDestroy() {
		// Lists are cleared and their adapters notified before the fields are nulled; afterwards
		// getData returns early on the null pageMap.
		if (shop_viewpage != null) {
			shop_viewpage.removeAllViews();
			shop_viewpage = null;
		}
		for (int i = 0; i < nameList.size(); i++) {
			dataMap.get(i).clear();
		}
		for (int i = 0; i < nameList.size(); i++) {
			adapterList.get(i).notifyDataSetChanged();
		}
		dataMap.clear();
		noMoreDataMap.clear();
		adapterList.clear();
		xlistList.clear();
		pageMap.clear();
		nameList.clear();
		moveLengthList.clear();
		moveLengthList = null;
		noMoreDataMap = null;
		dataMap = null;
		adapterList = null;
		xlistList = null;
		pageMap = null;
		nameList = null;
		super.onDestroy();
	}

	@Override
	protected int showView() {
		return R.layout.themestreet;
	}

	/** 刷新最近点击的主题数据 **/
	public void refreshView() {
		// Returns when the screen is destroyed or no tab has been built yet, which leaves
		// noMoreDataMap empty.
		if (xlistList == null || xlistList.size() < viewPosition
				|| noMoreDataMap == null || noMoreDataMap.size() == 0) {
			return;
		}
		InputData input = new InputData();
		input.set("themeid", themeId);
		DM.process("activity/getthemedata", input, new InputMdData(),
				new ITaskListener() {

					@Override
					public void taskFinished(final ResultData result) {
						// Copies the latest "collect", "read_num", "my_collect" and "is_new"
						// values into the clicked row, then redraws the shown tab.
						if (result != null) {
							dataMap.get(clickType - 1).get(clickPosition)
									.setString("collect",
											result.getModel("r").getString("collect"));
							dataMap.get(clickType - 1).get(clickPosition)
									.setString("read_num",
											result.getModel("r").getString("read_num"));
							dataMap.get(clickType - 1).get(clickPosition)
									.setString("my_collect",
											result.getModel("r").getString("my_collect"));
							dataMap.get(clickType - 1).get(clickPosition)
									.setString("is_new",
											result.getModel("r").getString("is_new"));
							loadEnd();
						}
					}
				}, activity);
	}

}
