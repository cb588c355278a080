/*
 * Shows the user's followed goods, themes and masters as three swipeable pages, each an XListView
 * fed by a ModelAdapter from the base list activity. init builds per-tab state keyed by tab index
 * 0 to 2: cached list, load-complete flag, page number and no-more flag. initTop then inflates the
 * pages and wires the ViewPager and tab labels. Selecting a page moves the cursor, recolours the
 * labels and fetches that tab only while its cache is empty; each response replaces the cache, and
 * loadEnd refreshes every adapter. Adapters carry a 1-based getType, so the count, view-type and
 * draw callbacks subtract one to index the per-tab maps.
 */
package cn.calrivio.client.activity;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.utils.MyLog;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.ViewHelper.ICollectClickListener;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseActivity;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

public class MyLoveActivity extends BaseListActivity {
	/**
	 * Holds this activity so anonymous listeners can pass it as a Context without qualifying this.
	 */
	private MyLoveActivity activity = this;
	/* 顶部TAB */
	private ViewPager shop_viewpage;
	private TextView text1, text2, text3;
	private LinearLayout imageView;
	/**
	 * Width in pixels of the tab cursor and of one tab step in tabMove, a third of the window
	 * width.
	 */
	private int bmpW;

	/**
	 * Side of the square theme image, the window width less 16dp and one pixel; for example winW
	 * 720 at density 2 gives 720 - 32 - 1 = 687.
	 */
	private int picWidth = 0;
	/**
	 * Side of each square goods cell, two per row after 21dp of margins; for example (720 - 42) /
	 * 2 = 339.
	 */
	private int smallPicWH = 0;
	// adapter
	private List<ModelAdapter> adapterList;
	/**
	 * Each list, and every map below, is indexed by tab 0, 1 or 2, in the order initTop adds the
	 * pages.
	 */
	private List<XListView> xlistList;
	private SparseBooleanArray loadCompletMap, noMoreDataMap;
	private SparseIntArray pageMap;
	private SparseArray<List<ModelBean>> map;

	// others
	private final int TAB1 = 0;
	private final int TAB2 = 1;
	private final int TAB3 = 2;
	/**
	 * viewType is the tab whose data doGetData fetches; currIndex is the tab the cursor was last
	 * animated to, the start point of the next slide.
	 */
	private int viewType, currIndex = 0;
	private ViewHolder mHolder;

	/**
	 * Row view types returned by getFunItemViewType; they span 0 to 4, matching the count of 5
	 * from getFunViewTypeCount.
	 */
	private final int ITEM_GOODS = 0;
	private final int ITEM_THEME = 1;
	private final int ITEM_SURPER = 2;
	private final int ITEM_BOM = 3;
	private final int ITEM_SURPERTOP = 4;

	@Override
	protected void init() {
		setBaseTitle("我的关注");
		viewType = 0;
		// Only a nonzero extra overrides the default, so tab 0 is used when the extra is absent.
		int type = getIntent().getIntExtra(ViewHelper.IDTYPE, 0);
		if (type != 0) {
			viewType = type;
		}
		adapterList = new ArrayList<ModelAdapter>();
		xlistList = new ArrayList<XListView>();
		pageMap = new SparseIntArray();
		loadCompletMap = new SparseBooleanArray();
		noMoreDataMap = new SparseBooleanArray();
		map = new SparseArray<List<ModelBean>>();

		picWidth = winW - ViewHelper.dipToPixels(activity, 16) - 1;
		smallPicWH = (int) ((winW - ViewHelper.dipToPixels(activity, 21)) / 2f);
		// initTop fills the maps and lists created above, so it must run after them.
		initTop();
	}

	private void initTop() {
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		imageView = (LinearLayout) findViewById(R.id.cursor);
		initImageView();
		// Builds the three pages; each adapter receives i + 1, which is why the drawing callbacks
		// see a 1-based getType.
		for (int i = 0; i < 3; i++) {
			map.put(i, new ArrayList<ModelBean>());

			loadCompletMap.put(i, false);
			View v = inflater.inflate(R.layout.lay6_xlist, null);
			ModelAdapter adapter = new ModelAdapter(i + 1);
			adapterList.add(adapter);
			XListView mListView = (XListView) v.findViewById(R.id.xlistview);
			// Pull-to-refresh and load-more are disabled, so each tab is one full list loaded in a
			// single request.
			mListView.setPullLoadEnable(false);
			mListView.setPullRefreshEnable(false);
			mListView.setXListViewListener(this);
			// Only the master tab keeps the list divider; the goods and theme rows draw their own
			// spacing.
			if (i != TAB3)
				mListView.setDivider(null);
			mListView.setAdapter(adapter);
			// pageListView order must match tab index, because getFunCount finds a tab's tip views
			// through pageListView.get(getType - 1).
			pageListView.add(v);
			xlistList.add(mListView);
			pageMap.put(i, 1);
			noMoreDataMap.put(i, false);
		}
		shop_viewpage = (ViewPager) getViewId(R.id.shop_viewpage);
		shop_viewpage.setAdapter(new BasePagerAdapter());
		shop_viewpage.setOnPageChangeListener(new BaseOnPageChangeListener());
		shop_viewpage.setCurrentItem(viewType);

		text1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shop_viewpage.setCurrentItem(TAB1, true);
			}
		});
		text2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shop_viewpage.setCurrentItem(TAB2, true);

			}
		});
		text3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shop_viewpage.setCurrentItem(TAB3, true);
			}
		});

		// The cursor position and label colours for the starting tab are set here directly instead
		// of waiting for a page-change callback.
		tabMove(viewType);
		tabSelect(viewType);
	}

	@Override
	protected void basePageSelected(int position) {
		// The previous tab's list is stopped before viewType changes, since regainLastListView is
		// given the list of the old viewType; doGetData then reads the new value.
		isNoMoreData = false;
		regainLastListView(xlistList.get(viewType));
		MyLog.print("viewType====" + viewType, "position===" + position);
		viewType = position;
		tabMove(position);
		tabSelect(position);
		// Only an empty cache triggers a fetch, so a tab whose last load returned nothing is
		// requested again each time it is selected.
		if (map.get(position) == null || map.get(position).size() == 0) {
			isNoMoreData = noMoreDataMap.get(position);
			doGetData(0);
		}
	}

	private void tabMove(int position) {
		// Slides the cursor from the old tab's offset to the new one; with bmpW 240, moving from
		// tab 0 to tab 2 goes from x = 0 to x = 480, and fillAfter keeps it there.
		Animation animation = new TranslateAnimation(bmpW * currIndex, bmpW
				* position, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		imageView.startAnimation(animation);
		currIndex = position;
	}

	private void initImageView() {
		imageView.setVisibility(View.VISIBLE);
		// Integer division, so up to two pixels of the window width are left uncovered by the
		// cursor.
		bmpW = winW / 3;
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = bmpW;
		imageView.setLayoutParams(params);
	}

	/**
	 * Accepts null, so a list that was never created is simply skipped.
	 */
	private void regainLastListView(XListView xListView) {
		if (xListView == null)
			return;
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	private void tabSelect(int position) {
		// All labels are reset to grey first, so only one label is highlighted and an unknown
		// position leaves all three grey.
		tabHide();
		switch (position) {
		case TAB1:
			text1.setTextColor(0xffff6666);
			break;
		case TAB2:
			text2.setTextColor(0xffff6666);
			break;
		case TAB3:
			text3.setTextColor(0xffff6666);
			break;
		default:
			break;
		}
	}

	private void tabHide() {
		text1.setTextColor(0xff9c9c9c);
		text2.setTextColor(0xff9c9c9c);
		text3.setTextColor(0xff9c9c9c);
	}

	@Override
	protected void doGetData(int getType) {
		// Dispatches on the current tab in viewType; the getType argument is not used.
		switch (viewType) {
		case 0:
			doMyLoveGoods();
			break;
		case 1:
			doMyLoveTheme();
			break;
		case 2:
			doMyLoveSuperMan();
			break;
		default:
			break;
		}
	}

	/**
	 * Requests the master list with no parameters; like the other two fetches, it treats r.s equal
	 * to 200 as success and ignores any other result.
	 */
	private void doMyLoveSuperMan() {
		InputData id = new InputData();
		DM.process("activity/collectmasterlist", id,
				new InputMdData(), new ITaskListener() {
					@Override
					public void taskFinished(ResultData result) {
						// The cached list is replaced by the response, so an empty result clears
						// it. The completion flag is set either way, so an empty result still
						// updates the tip view.
						if (result != null
								&& result.getModel("r").getInt("s") == 200) {
							ModelBean r = result.getModel("r");
							map.get(TAB3).clear();
							if (r.getList("list") != null
									&& r.getList("list").size() != 0) {
								map.get(TAB3).addAll(r.getList("list"));
							}
							loadCompletMap.put(TAB3, true);
							loadEnd();
						}
					}
				}, activity);
	}

	private void doMyLoveGoods() {
		InputData id = new InputData();
		// The goods request is the only one that sends a parameter, a flag of 0.
		id.set("flag", 0);
		DM.process("user/mycollect", id, new InputMdData(),
				new ITaskListener() {
					@Override
					public void taskFinished(ResultData result) {
						if (result != null
								&& result.getModel("r").getInt("s") == 200) {
							ModelBean r = result.getModel("r");
							map.get(TAB1).clear();
							if (r.getList("list") != null
									&& r.getList("list").size() != 0) {
								map.get(TAB1).addAll(r.getList("list"));
							}
							loadCompletMap.put(TAB1, true);
							loadEnd();
						}
					}
				}, activity);
	}

	private void doMyLoveTheme() {
		InputData id = new InputData();
		DM.process("activity/collectthemelist2", id,
				new InputMdData(), new ITaskListener() {
					@Override
					public void taskFinished(ResultData result) {
						if (result != null
								&& result.getModel("r").getInt("s") == 200) {
							ModelBean r = result.getModel("r");
							map.get(TAB2).clear();
							if (r.getList("list") != null
									&& r.getList("list").size() != 0) {
								map.get(TAB2).addAll(r.getList("list"));
							}
							loadCompletMap.put(TAB2, true);
							loadEnd();
						}
					}
				}, activity);
	}

	private void loadEnd() {
		// The current tab's list is stopped, and every adapter is notified, since the response
		// may belong to a tab that is no longer current.
		xlistList.get(viewType).stopRefresh();
		xlistList.get(viewType).stopLoadMore();
		for (ModelAdapter adapter : adapterList) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * No action: pull-to-refresh and load-more are turned off in initTop.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * No action here; each fetch in this activity handles its response in its own ITaskListener.
	 */
	@Override
	public void doCompelt(ResultData result) {

	}

	@Override
	protected int getFunViewTypeCount() {
		return 5;
	}

	@Override
	protected int getFunCount(int getType) {
		// getType is 1-based, so the tab's cached list is at getType - 1.
		int dataCount = map.get(getType - 1).size();
		// The load-complete flag is cleared as soon as it is read, so the empty tip is updated
		// once per finished load, not on every count query.
		if (loadCompletMap.get(getType - 1) && pageListView != null
				&& pageListView.size() > getType - 1) {
			loadCompletMap.put(getType - 1, false);
			View v = pageListView.get(getType - 1);
			View iconview = v.findViewById(R.id.iconview);
			TextView iconinfo = (TextView) v.findViewById(R.id.iconinfo);
			if (dataCount == 0) {
				showTipView(getType, iconview, iconinfo);
			} else {
				iconview.setVisibility(View.GONE);
				iconinfo.setVisibility(View.GONE);
			}
		}
		// listCount is a base-class field; an empty tab has no rows at all, not even the header or
		// footer.
		if (dataCount == 0) {
			listCount = 0;
		} else {
			switch (getType) {
			case 1:
				// Goods show two per row plus a footer row; 5 goods give 5 / 2 + 2 = 4 and 20
				// goods give 20 / 2 + 1 = 11.
				listCount = dataCount % 2 == 0 ? dataCount / 2 + 1
						: dataCount / 2 + 2;
				break;
			case 2:
				// Themes use one row each plus a footer row.
				listCount = dataCount + 1;
				break;
			case 3:
				// Masters add a spacer row at the top and a footer row at the end.
				listCount = dataCount + 2;
				break;
			default:
				break;
			}
			// Under 11 rows the footer row is removed; 5 goods drop from 4 to 3 rows, while 20
			// goods keep 11. This matches getFunItemViewType, which gives ITEM_BOM only to a last
			// row past position 9.
			if (listCount < 11) {
				listCount--;
			}
		}
		return listCount;
	}

	private void showTipView(int getType, View iconview, TextView iconinfo) {
		iconview.setVisibility(View.VISIBLE);
		iconinfo.setVisibility(View.VISIBLE);
		switch (getType) {
		case 1:
			iconview.setBackgroundResource(R.drawable.myloveicon002);
			iconinfo.setText("亲，您还没有关注的商品哦~");
			break;
		case 2:
			iconview.setBackgroundResource(R.drawable.myloveicon003);
			iconinfo.setText("亲，您还没有关注的主题哦~");
			break;
		case 3:
			iconview.setBackgroundResource(R.drawable.myloveicon01);
			iconinfo.setText("亲，您还没有关注的达人哦~");
			break;
		default:
			break;
		}
	}

	@Override
	protected int getFunItemViewType(int getType, int position) {
		// Calls getFunCount, so asking for a row type can also consume the load-complete flag and
		// update the tip view. For example, 9 masters give 11 rows with the footer at position 10.
		if (position > 9 && position == getFunCount(getType) - 1) {
			return ITEM_BOM;
		}
		switch (getType - 1) {
		case TAB1:
			return ITEM_GOODS;
		case TAB2:
			return ITEM_THEME;
		case TAB3:
			// The master tab's first row is a gray spacer, which is why master data is read at
			// position - 1.
			return position == 0 ? ITEM_SURPERTOP : ITEM_SURPER;
		default:
			break;
		}
		// Reached only when getType is outside 1 to 3.
		return ITEM_BOM;
	}

	@Override
	protected View drawItemView(int getType, int position, View convertView,
			ViewGroup parent) {
		// This local name hides the field; here it is the row view type, not the tab.
		int viewType = getFunItemViewType(getType, position);
		// A new view gets a holder stored in its tag; a recycled view arrives with the same row
		// type, so its tag holds a holder filled for that layout.
		if (convertView == null) {
			mHolder = new ViewHolder();
			switch (viewType) {
			case ITEM_GOODS:
				convertView = inflater.inflate(R.layout.lovegoods_item, parent,
						false);
				mHolder.lovelayout = (LinearLayout) convertView.findViewById(R.id.lovelayout);
				mHolder.lovelayout2 = (LinearLayout) convertView.findViewById(R.id.lovelayout2);
				
				mHolder.itempic = (SmartImageView) convertView.findViewById(R.id.itempic);
				mHolder.loveicon = convertView.findViewById(R.id.loveicon);
				mHolder.name = (TextView) convertView.findViewById(R.id.name);
				mHolder.price = (TextView) convertView.findViewById(R.id.price);
				mHolder.disprice = (TextView) convertView.findViewById(R.id.disprice);
				mHolder.disprice2 = (TextView) convertView.findViewById(R.id.disprice2);

				mHolder.view1 = (LinearLayout) convertView.findViewById(R.id.view1);
				mHolder.view2 = (LinearLayout) convertView.findViewById(R.id.view2);
				
				mHolder.itempic2 = (SmartImageView) convertView.findViewById(R.id.itempic2);
				mHolder.loveicon2 = convertView.findViewById(R.id.loveicon2);
				mHolder.name2 = (TextView) convertView.findViewById(R.id.name2);
				mHolder.price2 = (TextView) convertView.findViewById(R.id.price2);
				mHolder.relayout = (RelativeLayout)convertView.findViewById(R.id.relayoutitem);
				mHolder.relayoutitem2 = (RelativeLayout)convertView.findViewById(R.id.relayoutitem2);
				// Both goods cells are forced square at smallPicWH, so two fit side by side.
				mHolder.relayout.setLayoutParams(new LinearLayout.LayoutParams(smallPicWH, smallPicWH));
				mHolder.relayoutitem2.setLayoutParams(new LinearLayout.LayoutParams(smallPicWH, smallPicWH));
				break;
			case ITEM_THEME:
				convertView = inflater.inflate(R.layout.mylove_themestreet_item, parent,
						false);

				mHolder.itempic = (SmartImageView) convertView.findViewById(R.id.itempic);
				mHolder.name = (TextView) convertView.findViewById(R.id.name);
				mHolder.info = (TextView) convertView.findViewById(R.id.info);
				mHolder.follow = (LinearLayout) convertView.findViewById(R.id.follow);
				// The theme image is forced square at picWidth.
				mHolder.itempic.setLayoutParams(new LinearLayout.LayoutParams(
						picWidth, picWidth));
				convertView.setTag(mHolder);

				break;
			case ITEM_SURPER:
				convertView = inflater.inflate(R.layout.mylovesupermen_item, parent,
						false);
				mHolder.itempic = (SmartImageView) convertView.findViewById(R.id.itempic);
				mHolder.name = (TextView) convertView.findViewById(R.id.name);
				mHolder.info = (TextView) convertView.findViewById(R.id.info);
				mHolder.btn = (TextView) convertView.findViewById(R.id.btn);
				break;
			case ITEM_BOM:
				convertView = inflater.inflate(R.layout.list_bom_load, parent,
						false);
				mHolder.loading = (ImageView) convertView
						.findViewById(R.id.loading);
				mHolder.tx_notip = (TextView) convertView
						.findViewById(R.id.tx_notip);
				mHolder.tx_notip.setVisibility(View.VISIBLE);
				mHolder.loading.setVisibility(View.GONE);
				break;
			// The spacer row has no bound fields; it still gets an empty holder in its tag.
			case ITEM_SURPERTOP:
				convertView = inflater.inflate(R.layout.gray, parent,
						false);
				break;
			default:
				break;
			}
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		switch (viewType) {
		case ITEM_GOODS:
			// getType - 1 converts the adapter's 1-based type into the tab index used by map.
			convertView = drawSmallGoodItemView(getType - 1, mHolder,
					convertView, position);
			break;
		case ITEM_THEME:
			convertView = drawThemeItemView(getType - 1, mHolder, convertView,
					position);
			break;
		case ITEM_SURPER:
			// position - 1 skips the spacer row, so row 1 shows the first master.
			convertView = drawSurperManItemView(getType - 1, mHolder,
					convertView, position - 1);
			break;
		case ITEM_BOM:
		case ITEM_SURPERTOP:
		default:
			break;
		}
		return convertView;
	}

	private View drawSurperManItemView(int viewType, final ViewHolder mHolder2,
			View view, final int position) {
		final ModelBean bean = map.get(viewType).get(position);

		mHolder2.itempic.setImageUrl(bean.getString("master_icon"), SmartImageView.AVATAR_PIC);
		mHolder2.name.setText(bean.getString("master_name"));
		mHolder2.info.setText(bean.getString("master_total") + "个主题  "
				+ bean.getString("master_fans") + "粉丝");
		// An empty follow value is stored as 2 in the cached bean, so the icon check below and a
		// later doFollow see 2.
		if (TextUtils.isEmpty(bean.getString("follow"))) {
			map.get(viewType).get(position).setString("follow", "2");
		}
		if (bean.getString("follow").equals("2")) {
			mHolder.btn.setBackgroundResource(R.drawable.addfowllowicon08);
		} else {
			mHolder.btn.setBackgroundResource(R.drawable.addfowllowicon09);
		}
		// Each bind installs a new listener capturing this row's bean and index, replacing the one
		// from the view's previous use.
		mHolder2.btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doFollow(mHolder2.btn, bean, position, viewType);
			}

		});

		// Tapping the row opens SupermanActivity with the master's master_id.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHelper.startsActivity(activity,
						bean.getString("master_id"), SupermanActivity.class);
			}

		});
		return view;
	}

	/**
	 * Sends the master id and the current follow value. On success a returned status of 2 sets
	 * follow to 1 with icon09; any other status sets follow to 2 with icon08. The cached bean is
	 * updated through map so rebinding after scrolling shows the new state.
	 */
	protected void doFollow(final TextView btn, final ModelBean bean,
			final int position, final int viewType) {
		ViewHelper.doColectSuperman(activity, bean.getString("master_id"),
				bean.getString("follow"), new ICollectClickListener() {
					@Override
					public void onColectBtnClick(ModelBean returnbean,
							boolean isOK) {
						if (isOK) {
							if (returnbean.getString("status").equals("2")) {
								btn.setBackgroundResource(R.drawable.addfowllowicon09);
								map.get(viewType).get(position)
										.setString("follow", "1");
							} else {
								btn.setBackgroundResource(R.drawable.addfowllowicon08);
								map.get(viewType).get(position)
										.setString("follow", "2");
							}
						}
					}
				});
	}

	private View drawThemeItemView(int viewType, final ViewHolder mHolder,
			View view, final int position) {
		// These two views are looked up by id on every bind instead of being kept in the holder.
		final TextView follownum = (TextView) view.findViewById(R.id.follownum);
		final View followicon = view.findViewById(R.id.followicon);
		final ModelBean bean = map.get(viewType).get(position);
		mHolder.itempic.setImageUrl(bean.getString("pic"), SmartImageView.WIDTHSETHEIGHT_PIC);
		mHolder.name.setText(bean.getString("text"));
		follownum.setText("" + bean.getString("collect"));
		mHolder.info.setText(bean.getString("read_num") + "阅读" + "  |  by:"
				+ bean.getString("master_name") + " "
				+ bean.getString("str_time"));
		// A my_collect of 0 shows a grey star with grey count; any other value shows a gold star
		// and gold count.
		if (bean.getString("my_collect").equals("0")) {
			followicon.setBackgroundResource(R.drawable.stariocn003);
			follownum.setTextColor(0xff929292);
		} else {
			followicon.setBackgroundResource(R.drawable.staricon001);
			follownum.setTextColor(0xffffb700);
		}

		// On a successful toggle the icon, count text and both cached fields come from the
		// returned bean, so a rebind shows what the server reported.
		mHolder.follow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHelper.doColectThemeId(activity, bean.getString("themeid"),
						bean.getString("my_collect"), new ICollectClickListener() {
							@Override
							public void onColectBtnClick(ModelBean returnbean,
									boolean isOK) {
								if (isOK) {
									if (returnbean.getString("my_collect")
											.equals("0")) {
										followicon
												.setBackgroundResource(R.drawable.stariocn003);
										follownum.setTextColor(0xff929292);
									} else {
										followicon
												.setBackgroundResource(R.drawable.staricon001);
										follownum.setTextColor(0xffffb700);
									}
									follownum.setText("" + returnbean.getString("collect"));
									
									map.get(viewType).get(position).setString("collect", returnbean.getString("collect"));
									map.get(viewType).get(position).setString("my_collect", returnbean.getString("my_collect"));
								}
							}
						});
			}
		});
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Row tap hands the theme's type, landingpage and full bean to
				// ViewHelper.goThemeActivity.
				ViewHelper.goThemeActivity(activity, bean.getString("type"),
						bean.getString("landingpage"), bean);
			}
		});
		return view;
	}

	private View drawSmallGoodItemView(int viewType, final ViewHolder mHolder2,
			View view, final int position) {
		// Each goods row covers two items, position * 2 on the left and position * 2 + 1 on the
		// right; row 3 shows items 6 and 7.
		final ModelBean bean = map.get(viewType).get(position * 2);
		if (bean != null) {
			mHolder2.itempic.setImageUrl(bean.getString("item_pic"));
			mHolder2.name.setText(bean.getString("item_name"));
			mHolder2.price.setText("¥" + bean.getString("item_now_price"));
			
			// The icon is chosen before an empty my value is replaced with 1; an empty value
			// already shows the gold star.
			if ("0".equals(bean.getString("my"))) {
				mHolder2.loveicon.setBackgroundResource(R.drawable.stariocn003);
			} else {
				mHolder2.loveicon.setBackgroundResource(R.drawable.staricon001);
			}
			if(TextUtils.isEmpty(bean.getString("my"))){
				bean.setString("my", "1");
			}
			mHolder2.loveicon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The item index, bean and star view are captured so the collect callback
					// updates this cell even if the row is later rebound.
					doLoveSmallLeftClick(position * 2, bean, mHolder2.loveicon);
				}
			});
			
			mHolder2.lovelayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					doLoveSmallLeftClick(position * 2, bean, mHolder2.loveicon);
				}
			});
			
			mHolder2.view1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ViewHelper.onGoodDetail(activity, 0, bean.getString("item_id"), bean.getString("taobaoke_url"));
				}
			});
			
			// The right cell is hidden first, so a recycled row does not keep a stale right item
			// on the last row of an odd-sized list.
			mHolder2.view2.setVisibility(View.INVISIBLE);
			// With 5 items, row 2 checks 5 < 5, which is false, so it shows only item 4 on the
			// left.
			if (position * 2 + 1 < map.get(viewType).size()) {
				final ModelBean bean1 = map.get(viewType).get(position * 2 + 1);
				if(TextUtils.isEmpty(bean1.getString("my"))){
					bean1.setString("my", "1");
					map.get(viewType).get(position * 2 + 1).setString("my", "1");
				}
				mHolder2.itempic2.setImageUrl(bean1.getString("item_pic"));
				
				mHolder.view2.setVisibility(View.VISIBLE);
				mHolder2.name2.setText(bean1.getString("item_name"));
				mHolder2.price2.setText("¥" + bean1.getString("item_now_price"));
				if (bean1.getString("my").equals("0")) {
					mHolder2.loveicon2
							.setBackgroundResource(R.drawable.stariocn003);
				} else {
					mHolder2.loveicon2
							.setBackgroundResource(R.drawable.staricon001);
				}
				mHolder2.loveicon2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						doLoveSmallLeftClick(position * 2 + 1, bean1,
								mHolder2.loveicon2);
					}
				});
				
				mHolder2.lovelayout2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						doLoveSmallLeftClick(position * 2 + 1, bean1,
								mHolder2.loveicon2);
					}
				});
				
				mHolder2.view2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ViewHelper.onGoodDetail(activity, 0, bean1.getString("item_id"), bean1.getString("taobaoke_url"));
					}
				});
				
			}
			// The row itself does nothing on tap; only the two cells and their star areas respond.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
		}
		return view;
	}

	/**
	 * Copies the item fields into the bean under itemid, title, price and pic before passing the
	 * bean to ViewHelper.doColectItemid. On success the star follows the returned my value, and
	 * the bean's total and my fields are updated.
	 */
	protected void doLoveSmallLeftClick(final int position, final ModelBean bean,
			final View loveicon) {
		bean.set("itemid", bean.getString("item_id"));
		bean.set("title", bean.getString("item_name"));
		bean.set("price", bean.getString("item_now_price"));
		bean.set("pic", bean.getString("item_pic"));
		ViewHelper.doColectItemid(activity, bean, new ICollectClickListener() {
			@Override
			public void onColectBtnClick(ModelBean r, boolean isOK) {
				if (isOK) {
					if (r.getString("my").equals("0")) {
						loveicon.setBackgroundResource(R.drawable.stariocn003);
					} else {
						loveicon.setBackgroundResource(R.drawable.staricon001);
					}
					// The clicked bean itself is updated, whichever tab is current when the
					// callback fires.
					bean.setString("total", r.getString("all"));
					r.set("my", r.getString("my"));
					bean.setString("my", r.getString("my"));
				}
			}
		});
	}

	/**
	 * A single holder type serves every row layout; each layout fills only the fields it uses, and
	 * the rest stay null.
	 */
	public class ViewHolder {
		View tx_lovepic, loveicon, shareicon, loveicon2, shareicon2;
		SmartImageView itempic, itempic2;
		TextView name, price, disprice, tx_notip, tx_love, tx_love2,
				name2, price2, info, btn,disprice2;
		LinearLayout follow, btn_share, btn_buy;
		ImageView loading;
		LinearLayout btn_love,lovelayout,lovelayout2,view1,view2;
		RelativeLayout relayout,relayoutitem2;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected int showView() {
		return R.layout.mylove;

	}
	@Override
	protected void onRestart() {
		// Reloads the current tab whenever the activity restarts after being stopped, so the list
		// is fetched again when the user returns to it.
		doGetData(0);
		super.onRestart();
	}
}
