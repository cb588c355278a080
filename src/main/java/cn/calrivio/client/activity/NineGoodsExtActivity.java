/*
 * Shows a tabbed, paged goods list fed from one of two server feeds, plain goods or coupon goods,
 * chosen by the launching intent or by the two buttons at the top. Requests go from getData
 * through DM.process, and doCompelt handles results, dropping any whose task id differs from the
 * current param. The first good result builds the tab strip and, per tab index, one XListView, one
 * adapter and one item list, kept in xlistList, adapterList and dataMap next to pageMap and
 * noMoreDataMap. Later results append to the tab at viewPosition. Rows come from the base list
 * hooks getFunCount, getFunItemViewType and drawItemView: an optional banner row, goods rows of
 * one or two items, and a trailing load-more footer.
 */
package cn.calrivio.client.activity;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.GoTbApp;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NineGoodsExtActivity extends BaseListActivity {
	private NineGoodsExtActivity activity = this;

	/**
	 * Page number sent as "p" with the next request; onRefresh and clearData reset it to 1,
	 * onLoadMore increments it, and getData saves it per tab in pageMap so basePageSelected can
	 * restore it.
	 */
	private int p = 1;
	private TextView btn_daygoods, btn_ninegoods;
	private int viewType = 0;// 0默认，1是9块9。2每日抢购
	/**
	 * Passed unchanged to ViewHelper.onGoodDetail on every goods tap in this screen.
	 */
	private int detailClickType = 3;
	/**
	 * onRefresh sets REFRESH and onLoadMore sets LOADMORE; doCompelt empties the current tab's
	 * list before appending only while it is REFRESH.
	 */
	private int loadType = 0;
	private final int LOADMORE = 1;
	private final int REFRESH = 2;
	/**
	 * Banner page views built by initBannerData and handed to the banner ViewPager through
	 * getPageCount and instantiatePageItem.
	 */
	protected List<View> bannerPageListView;
	private HorizontalScrollView scrolllayout;
	/**
	 * Side of each square picture cell in the two-per-row goods layout, half the screen after a
	 * 3dp gap; a 1080px screen at density 3 gives (1080 - 9) / 2 = 535px.
	 */
	private int smallPicWH = 0;
	/**
	 * Width and picture side of each coupon cell: half the screen after a 15dp gap.
	 */
	private int smallPicWHq;
	/**
	 * Extra height under the coupon picture, 95dp, added to smallPicWHq to get the coupon cell
	 * height.
	 */
	private int smallItemHq;
	/**
	 * Banner height, a quarter of the screen width, e.g. 270px on a 1080px screen.
	 */
	private int bannerHigh;
	/**
	 * Tab widths: itemW2 for names of exactly two characters, itemW for all others; titileH is the
	 * tab height and itemWPading the spacing counted after each tab in moveLengthList.
	 */
	private int itemW = 0, itemW2 = 0, titileH, itemWPading = 0;
	private List<ModelBean> nameList;// 导航栏名字
	private List<ModelBean> bannerList;
	private SparseArray<List<ModelBean>> dataMap;// 每页数据
	private List<ModelAdapter> adapterList;// 每页adapter
	private List<XListView> xlistList;// 每页xlistview
	private SparseIntArray pageMap;// 每页页码
	private SparseBooleanArray noMoreDataMap;// 是否已没有下一页
	private LinearLayout title_layout;
	private ViewPager shop_viewpage;
	private BasePagerAdapter pagerAdapter;
	/**
	 * Number of tabs, read from nameList when drawTitleView builds the strip; notifyTitleView and
	 * homeSelectView loop up to it.
	 */
	private int nameSize;
	private View top;
	private String param;
	private ViewHolder mHolder;
	/**
	 * Index of the shown tab; every per-tab lookup in xlistList, adapterList, dataMap, pageMap and
	 * noMoreDataMap uses it.
	 */
	private int viewPosition = 0;
	private String clickType;// 点击的标签
	private LinearLayout neterror;
	private boolean isSmallStyle = true;// 是否小样式
	private boolean haveBanner = false;// 是否拥有banner

	/**
	 * Banner rows at the top of each list, 0 or 1; getFunCount adds it to the row count and
	 * drawItemView subtracts it before indexing goods.
	 */
	private int bannerNum = 0;

	/**
	 * Entry i is the running sum of widths and spacings of tabs 0 to i, the right-hand offset
	 * scroToTop uses.
	 */
	private List<Integer> moveLengthList;// 导航栏移动距离

	/**
	 * Set when init finds no user id, so onRestart reloads the list once an id is present.
	 */
	private boolean isRefash = false;

	private HashMap<Integer, Integer> numMap = new HashMap<Integer, Integer>();
	/**
	 * Makes homeSelectView act on the first result only.
	 */
	private boolean once = false;

	@Override
	protected void init() {
		// Tab metrics in pixels, used by drawTitelItemView to size tabs and by scroToTop to center
		// them.
		itemW = ViewHelper.dipToPixels(activity, 65);
		itemW2 = ViewHelper.dipToPixels(activity, 46);
		titileH = ViewHelper.dipToPixels(activity, 37);
		itemWPading = ViewHelper.dipToPixels(activity, 26);
		btn_daygoods = (TextView) getViewId(R.id.btn_daygoods);
		btn_ninegoods = (TextView) getViewId(R.id.btn_ninegoods);
		// An empty user id at start arms the reload in onRestart.
		if (TextUtils.isEmpty(GlobalData.userBean.getUid(activity)))
			isRefash = true;
		smallPicWHq = (winW - ViewHelper.dipToPixels(activity, 15)) / 2;
		smallItemHq = ViewHelper.dipToPixels(activity, 8 + 87);
		bannerHigh = (int) (0.25f * winW);
		smallPicWH = (winW - ViewHelper.dipToPixels(activity, 3)) / 2;
		bannerPageListView = new ArrayList<View>();
		nameList = new ArrayList<ModelBean>();
		bannerList = new ArrayList<ModelBean>();
		dataMap = new SparseArray<List<ModelBean>>();// 每页数据
		adapterList = new ArrayList<ModelAdapter>();// 每页adapter
		xlistList = new ArrayList<XListView>();// 每页xlistview
		pageMap = new SparseIntArray();// 每页页码
		noMoreDataMap = new SparseBooleanArray();
		moveLengthList = new ArrayList<Integer>();

		// Creates title_layout and pagerAdapter, which clearData and drawTitleView use later.
		initView();
		clickType = getIntent().getStringExtra(ViewHelper.STRTYPE);
		viewType = getIntent().getIntExtra(ViewHelper.IDTYPE, 0);
		// Mode 1 requests activity/cheap and mode 2 activity/cheapquan; the larger font marks the
		// active button.
		switch (viewType) {
			case 1:// 9块9
				param = "activity/cheap";
				btn_daygoods.setTextSize(14);
				btn_ninegoods.setTextSize(16);
				break;
			case 2:
				param = "activity/cheapquan";
				btn_daygoods.setTextSize(16);
				btn_ninegoods.setTextSize(14);
				break;

			// Any other value, including the default 0 when the extra is missing, is styled and
			// laid out as mode 1 but requests activity/beauty.
			default:
				viewType = 1;
				param = "activity/beauty";
		}
		top = getViewId(R.id.top);
		// Jumps the shown tab's list back to its first row; drawItemView decides when this button
		// is visible.
		top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (xlistList.get(viewPosition) != null)
					xlistList.get(viewPosition).setSelection(0);
			}
		});
		topStyle();
		// Switches to mode 2 unless already there; clearData empties the tabs so the next result
		// rebuilds them, and param changes before the request so results still arriving from the
		// old feed fail the task id check in doCompelt.
		btn_daygoods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewType == 2)
					return;
				btn_daygoods.setTextSize(16);
				btn_ninegoods.setTextSize(14);
				viewType = 2;
				topStyle();
				clearData();
				param = "activity/cheapquan";
				doGetData(0);
			}
		});
		// Same switch toward mode 1 and the activity/cheap feed.
		btn_ninegoods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewType == 1)
					return;
				btn_ninegoods.setTextSize(16);
				btn_daygoods.setTextSize(14);
				viewType = 1;
				topStyle();
				clearData();
				param = "activity/cheap";
				doGetData(0);
			}
		});
		neterror = (LinearLayout) getViewId(R.id.neterror);
		// Retry button on the error panel that doCompelt shows when the first request fails.
		getViewId(R.id.refresh_nine_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
	}

	/**
	 * Resets tab state for a mode switch: with nameList empty, drawTitleView rebuilds the tabs and
	 * clears dataMap and adapterList on the next result.
	 */
	private void clearData() {
		viewPosition = 0;
		clickType = "";
		p = 1;
		haveBanner = false;
		bannerNum = 0;
		nameList.clear();
		moveLengthList.clear();
		noMoreDataMap.clear();
		title_layout.removeAllViews();
		pageListView.clear();
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Colors the active mode button red and the other gray.
	 */
	private void topStyle() {
		if (viewType == 2) {
			btn_daygoods.setTextColor(0xFFFF6666);
			btn_ninegoods.setTextColor(0xFF8D8D8D);
		} else {
			btn_ninegoods.setTextColor(0xFFFF6666);
			btn_daygoods.setTextColor(0xFF8D8D8D);
		}
	}

	/**
	 * Binds the tab strip and the outer ViewPager; page changes reach basePageSelected through
	 * BaseOnPageChangeListener.
	 */
	private void initView() {
		title_layout = (LinearLayout) findViewById(R.id.title_layout);
		scrolllayout = (HorizontalScrollView) findViewById(R.id.scrolllayout);
		pagerAdapter = new BasePagerAdapter();
		shop_viewpage = (ViewPager) getViewId(R.id.viewpage);
		shop_viewpage.setAdapter(pagerAdapter);
		shop_viewpage.setOnPageChangeListener(new BaseOnPageChangeListener());
	}

	@Override
	protected void doGetData(int type) {
		getData(activity);
	}

	/**
	 * Saves p for the current tab before the request, so a later switch back to this tab resumes
	 * at the same page; "type" is sent only when clickType is set, so a first load with no tab
	 * chosen leaves the tab to the server.
	 */
	private void getData(Context context) {
		pageMap.put(viewPosition, p);
		InputData input = new InputData();
		input.set("p", p);
		if (!TextUtils.isEmpty(clickType))
			input.set("type", clickType);
		InputMdData mdData = new InputMdData();
		// param doubles as the request name that doCompelt compares with the result's task id.
		DM.process(param, input, mdData, ListenerFactory.createListener(activity), context);
	}

	@Override
	protected int showView() {
		return R.layout.ninegoodsext;
	}

	@Override
	public void onRefresh() {
		loadType = REFRESH;
		p = 1;
		getData(null);
	}

	@Override
	public void onLoadMore() {
		// Skips the request while one is in flight or the tab has reached its last page; doCompelt
		// clears isLoadNextData when the result comes back.
		if (isNoMoreData || isLoadNextData)
			return;
		isLoadNextData = true;
		loadType = LOADMORE;
		p++;
		getData(null);
	}

	@Override
	public void doCompelt(ResultData result) {
		// A result for a feed other than the current param belongs to the previous mode and is
		// dropped before any state changes.
		if (result != null && !result.getTaskid().equals(param))
			return;
		// Clears the in-flight flag so onLoadMore can fire again.
		isLoadNextData = false;
		neterror.setVisibility(View.GONE);
		// With no tab lists yet the failure came from the first request, so the error panel with
		// its retry button is shown; otherwise the shown tab is marked as ended and its loaders
		// stopped.
		if (result == null || result.getModel("r").getInt("s").intValue() != 200) {
			if (dataMap.size() == 0) {// 拿一次数据，网络判断
				neterror.setVisibility(View.VISIBLE);
			} else {
				isNoMoreData = true;
				if (xlistList.size() > viewPosition)
					xlistList.get(viewPosition).setPullLoadEnable(false);
				loadEnd();
			}
			return;
		}
		ModelBean data = result.getModel("r");
		// Must run before the item handling: on the first result it creates the list that
		// dataMap.get(viewPosition) returns, without which the items would be dropped.
		drawTitleView(data);
		// Banner data is read only for page 1 or a refresh; bannerNum 1 shifts every goods row
		// down by one.
		if (p == 1 || loadType == REFRESH) {// 第一页
			if (data.getList("banner") != null && data.getList("banner").size() != 0) {
				bannerNum = 1;
				haveBanner = true;
				bannerList.clear();
				bannerList = data.getList("banner");

				initBannerData();
			} else {
				haveBanner = false;
				bannerNum = 0;
				bannerPageListView.clear();
			}
		}
		// The coupon feed returns items under "couponlist", the others under "list".
		if (viewType == 2) {
			if (data.getList("couponlist") != null && data.getList("couponlist").size() != 0 && dataMap.get(viewPosition) != null) {
				// Items are appended only when the result's "type" matches the shown tab, so a
				// late result for a tab the user has left is not added to the new one.
				if (TextUtils.isEmpty(clickType) || clickType.equals(data.getString("type"))) {
					if (xlistList.size() > viewPosition)
						xlistList.get(viewPosition).setPullLoadEnable(true);
					isNoMoreData = false;
					noMoreDataMap.put(viewPosition, isNoMoreData);
					if (loadType == REFRESH) {// 刷新的情况下
						dataMap.get(viewPosition).clear();
					}
					List<ModelBean> dataList = result.getModel("r").getList("couponlist");
					dataMap.get(viewPosition).addAll(dataList);
					// Fewer than 4 items marks the last page; e.g. 3 items are added and
					// pull-to-load is turned off for this tab.
					if (dataList.size() < 4) {
						isNoMoreData = true;
						noMoreDataMap.put(viewPosition, isNoMoreData);
						xlistList.get(viewPosition).setPullLoadEnable(false);
					}
				}
			} else if (xlistList.size() > viewPosition && (TextUtils.isEmpty(clickType) || clickType.equals(data.getString("type")))) {
				isNoMoreData = true;
				noMoreDataMap.put(viewPosition, isNoMoreData);
				xlistList.get(viewPosition).setPullLoadEnable(false);
			}
		} else {
			if (data.getList("list") != null && data.getList("list").size() != 0 && dataMap.get(viewPosition) != null) {
				if (TextUtils.isEmpty(clickType) || clickType.equals(data.getString("type"))) {
					if (xlistList.size() > viewPosition)
						xlistList.get(viewPosition).setPullLoadEnable(true);
					isNoMoreData = false;
					noMoreDataMap.put(viewPosition, isNoMoreData);
					if (loadType == REFRESH) {// 刷新的情况下
						dataMap.get(viewPosition).clear();
					}
					List<ModelBean> dataList = result.getModel("r").getList("list");
					dataMap.get(viewPosition).addAll(dataList);
					if (dataList.size() < 4) {
						isNoMoreData = true;
						noMoreDataMap.put(viewPosition, isNoMoreData);
						xlistList.get(viewPosition).setPullLoadEnable(false);
					}
				}
			} else if (xlistList.size() > viewPosition && (TextUtils.isEmpty(clickType) || clickType.equals(data.getString("type")))) {
				isNoMoreData = true;
				noMoreDataMap.put(viewPosition, isNoMoreData);
				xlistList.get(viewPosition).setPullLoadEnable(false);
			}
		}
		// Stops the list's loaders and redraws it, then on the first result jumps to the tab named
		// by the intent.
		loadEnd();
		homeSelectView();
	}

	/**
	 * After the first result, selects the tab whose "type" equals the intent's type extra, if any.
	 */
	private void homeSelectView() {
		if (once == true)
			return;
		once = true;
		String typeStr = getIntent().getStringExtra(ViewHelper.STRTYPE);
		if (!TextUtils.isEmpty(typeStr)) {
			for (int i = 0; i < nameSize; i++) {
				if (nameList.get(i).getString("type").equals(typeStr)) {
					// The first request carried the intent's type while tab 0 was shown, so tab 0
					// holds that tab's items; clearing them makes tab 0 load its own items when
					// basePageSelected finds it empty.
					if (i != 0) {
						if (dataMap.get(0) != null)
							dataMap.get(0).clear();
					}
					shop_viewpage.setCurrentItem(i);
					break;
				}
			}
		}
	}

	/**
	 * Stops the refresh and load-more indicators of the list being left.
	 */
	private void regainLastListView(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	/**
	 * The size check skips lists that do not exist yet, such as before the first result.
	 */
	private void loadEnd() {
		if (adapterList.size() > viewPosition) {
			xlistList.get(viewPosition).stopRefresh();
			xlistList.get(viewPosition).stopLoadMore();
		}
		if (adapterList.size() > viewPosition)
			adapterList.get(viewPosition).notifyDataSetChanged();
	}

	// nameList(标题名称)
	private void drawTitleView(ModelBean data) {
		if (nameList.size() == 0) {
			if (data.getList("namelist") != null)
				nameList = data.getList("namelist");
			nameSize = nameList.size();// 导航栏长度
			notifyTitleView();
			// 导航栏数据清除
			pageListView.clear();
			// Relies on dataMap keys running from 0 to size - 1, as the loop below creates them.
			for (int i = 0; i < dataMap.size(); i++) {
				List<ModelBean> l = dataMap.get(i);
				l.clear();
				adapterList.get(i).notifyDataSetChanged();
			}
			xlistList.clear();
			dataMap.clear();
			adapterList.clear();
			noMoreDataMap.clear();
			for (int i = 0; i < nameList.size(); i++) {
				dataMap.put(i, new ArrayList<ModelBean>());
				View view = inflater.inflate(R.layout.lay4_xlist, null);
				// The adapter's type is the tab index plus one, so getFunCount and the draw
				// methods read dataMap at type - 1.
				ModelAdapter adapter = new ModelAdapter(i + 1);
				adapterList.add(adapter);
				XListView mListView = (XListView) view.findViewById(R.id.xlistview);
				// Pull-to-load stays off until doCompelt sees items for this tab.
				mListView.setPullLoadEnable(false);
				mListView.setXListViewListener(this);
				mListView.setAdapter(adapter);
				mListView.setDivider(null);
				pageListView.add(view);
				xlistList.add(mListView);
				pageMap.put(i, 1);
				noMoreDataMap.put(i, false);
			}

			pagerAdapter.notifyDataSetChanged();
			shop_viewpage.setCurrentItem(0);

		}
	}

	/**
	 * Builds one tab view and, while moveLengthList is incomplete, appends this tab's running
	 * offset; with names of 2 and 4 characters the offsets in dp are 46 + 26 = 72, then 72 + 65 +
	 * 26 = 163.
	 */
	private View drawTitelItemView(final int position, ModelBean modelBean) {
		View view = inflater.inflate(R.layout.ninegoodsext_item, null);
		ModelBean bean = nameList.get(position);
		ImageView iv = (ImageView) view.findViewById(R.id.bompic);
		TextView name = (TextView) view.findViewById(R.id.name);
		String str = bean.getString("name");
		// notifyTitleView clears moveLengthList and builds tabs in order 0 to n - 1, so the entry
		// at position - 1 always exists here.
		if (moveLengthList.size() != nameList.size()) {
			int hLength = 0;
			if (position == 0)
				hLength = 0;
			else
				hLength = moveLengthList.get(position - 1).intValue();
			if (str.length() == 2)
				moveLengthList.add(itemW2 + hLength + itemWPading);
			else
				moveLengthList.add(itemW + hLength + itemWPading);
		}
		name.setText(str);
		if (str.length() == 2)
			name.setLayoutParams(new LinearLayout.LayoutParams(itemW2, titileH));
		else
			name.setLayoutParams(new LinearLayout.LayoutParams(itemW, titileH));
		// The shown tab gets the visible marker image, red color and a larger font.
		if (viewPosition == position) {
			iv.setVisibility(View.VISIBLE);
			name.setTextColor(0xFFFF6666);
			name.setTextSize(16);
		} else {
			iv.setVisibility(View.INVISIBLE);
			name.setTextColor(0xFF7F7F7E);
			name.setTextSize(14);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping a tab pages the outer ViewPager, which leads to basePageSelected.
				shop_viewpage.setCurrentItem(position, true);
			}
		});
		return view;
	}

	/**
	 * Rebuilds the whole strip so the highlight follows viewPosition; it also refills
	 * moveLengthList.
	 */
	private void notifyTitleView() {
		title_layout.removeAllViews();
		moveLengthList.clear();
		for (int i = 0; i < nameSize; i++) {
			title_layout.addView(drawTitelItemView(i, nameList.get(i)));
		}
	}

	/** 当ViewPager显示某一页时，通知该方法 */
	@Override
	protected void basePageSelected(int position) {
		isNoMoreData = false;
		// Must run before viewPosition changes, since it addresses the list being left.
		regainLastListView(xlistList.get(viewPosition));
		viewPosition = position;
		notifyTitleView();
		scroToTop(position);
		clickType = nameList.get(position).getString("type");
		// pageMap holds the last page requested for this tab, 1 for a tab not yet loaded.
		p = pageMap.get(viewPosition);
		if (dataMap.get(position) == null || dataMap.get(position).size() == 0) {// 第一次进来的时候请求，刷新的时候也会出现
			isNoMoreData = noMoreDataMap.get(position);
			getData(null);
		} else {
			isNoMoreData = noMoreDataMap.get(position);
			adapterList.get(position).notifyDataSetChanged();
		}
	}

	/**
	 * Posted so it runs after the strip is laid out. With 360dp screen width and tabs of 2, 4 and
	 * 4 characters, tab 2 scrolls to 254 - 65 - (360 - 65 + 26) / 2 = 29dp; tab 1 yields -62,
	 * which HorizontalScrollView limits to its start.
	 */
	private void scroToTop(final int position) {
		scrolllayout.post(new Runnable() {
			@Override
			public void run() {
				if (nameList.size() > position) {
					if (nameList.get(position).getString("name").length() == 2)
						scrolllayout.smoothScrollTo(moveLengthList.get(position).intValue() - itemW2 - (winW - itemW2 + itemWPading) / 2,
								0);
					else
						scrolllayout.smoothScrollTo(moveLengthList.get(position).intValue() - itemW - (winW - itemW + itemWPading) / 2, 0);
				}
			}
		});
	}

	@Override
	protected int getFunViewTypeCount() {
		return 5;
	}

	@Override
	protected int getFunCount(int type) {
		if (dataMap.get(type - 1) == null)
			return 0;
		int size = dataMap.get(type - 1).size();
		if (!isSmallStyle && viewType != 2)
			listCount = size + 1 + bannerNum;
		else
			listCount = size % 2 == 0 ? (size / 2) + 1 + bannerNum : (size / 2) + 2 + bannerNum;
		return listCount;
	}

	@Override
	protected int getFunItemViewType(int type, int position) {
		getFunCount(type);
		int count = 2; // 每页最后一个加载更多
		// Row 0 is the banner when there is one, the last row is the load-more footer, and the
		// rest are goods rows of the current mode.
		if (haveBanner && position == 0)
			count = 3;
		else if (position == listCount - 1)
			count = 2;
		else {
			if (viewType == 2)
				count = 4;
			else
				count = isSmallStyle ? 1 : 0;
		}
		return count;
	}

	/**
	 * Values returned by getFunItemViewType and switched on in drawItemView.
	 */
	private final int ITEM_BIG = 0;
	private final int ITEM_SMALL = 1;
	private final int ITEM_BOM = 2;
	private final int ITEM_TOPBANNER = 3;
	private final int ITEM_QUANSMALL = 4;// 优惠券样式

	@Override
	protected View drawItemView(int type, final int position, View view, ViewGroup parent) {
		int itemType = getFunItemViewType(type, position);
		if (view == null) {
			mHolder = new ViewHolder();
			switch (itemType) {
				case ITEM_BIG:
					view = inflater.inflate(R.layout.ninegoods_bigitem, parent, false);
					mHolder.itempic = (SmartImageView) view.findViewById(R.id.itempic);
					mHolder.price = (TextView) view.findViewById(R.id.price);
					mHolder.disprice = (TextView) view.findViewById(R.id.disprice);
					mHolder.tipicon = view.findViewById(R.id.tipicon);
					mHolder.name = (TextView) view.findViewById(R.id.name);
					mHolder.rebatesnum = (TextView) view.findViewById(R.id.rebatesnum);
					mHolder.btn_share = (LinearLayout) view.findViewById(R.id.btn_share);
					mHolder.rebatestip = view.findViewById(R.id.rebatestip);
					mHolder.loveicon = view.findViewById(R.id.loveicon);
					mHolder.lovelayout = (LinearLayout) view.findViewById(R.id.lovelayout);
					mHolder.tiptext = (TextView) view.findViewById(R.id.tiptext);

					TextPaint tpr = mHolder.rebatesnum.getPaint();
					tpr.setFakeBoldText(true);// 加粗
					TextPaint tpr2 = mHolder.tiptext.getPaint();
					tpr2.setFakeBoldText(true);// 加粗
					break;

				case ITEM_SMALL:
					view = inflater.inflate(R.layout.home_item_smalls, parent, false);
					mHolder.lovelayout = (LinearLayout) view.findViewById(R.id.lovelayout);
					mHolder.lovelayout2 = (LinearLayout) view.findViewById(R.id.lovelayout2);
					mHolder.itempic = (SmartImageView) view.findViewById(R.id.itempic);
					mHolder.loveicon = view.findViewById(R.id.loveicon);
					mHolder.name = (TextView) view.findViewById(R.id.name);
					mHolder.price = (TextView) view.findViewById(R.id.price);
					mHolder.rebatesnum = (TextView) view.findViewById(R.id.rebatesnum);
					mHolder.rebatestip = (TextView) view.findViewById(R.id.rebatestip);
					mHolder.view1 = (LinearLayout) view.findViewById(R.id.view1);
					mHolder.view2 = (LinearLayout) view.findViewById(R.id.view2);
					mHolder.itempic2 = (SmartImageView) view.findViewById(R.id.itempic2);
					mHolder.loveicon2 = view.findViewById(R.id.loveicon2);
					mHolder.name2 = (TextView) view.findViewById(R.id.name2);
					mHolder.ptipicon = (TextView) view.findViewById(R.id.ptipicon);
					mHolder.fprice1 = (TextView) view.findViewById(R.id.fprice1);
					mHolder.ftip = (TextView) view.findViewById(R.id.ftip);
					mHolder.lookfor = (TextView) view.findViewById(R.id.lookfor);
					mHolder.price1s = (TextView) view.findViewById(R.id.price1s);
					mHolder.tipicons = (TextView) view.findViewById(R.id.tipicons);
					mHolder.fprice1s = (TextView) view.findViewById(R.id.fprice1s);
					mHolder.ftip2s = (TextView) view.findViewById(R.id.ftip2s);
					mHolder.lookfor2 = (TextView) view.findViewById(R.id.lookfor2);
					mHolder.fllayouts = (LinearLayout) view.findViewById(R.id.fllayouts);
					mHolder.fllayout = (LinearLayout) view.findViewById(R.id.fllayout);
					mHolder.relayout = (RelativeLayout) view.findViewById(R.id.relayoutitem);
					mHolder.relayoutitem2 = (RelativeLayout) view.findViewById(R.id.relayoutitem2);
					mHolder.relayout.setLayoutParams(new LinearLayout.LayoutParams(smallPicWH, smallPicWH));
					mHolder.relayoutitem2.setLayoutParams(new LinearLayout.LayoutParams(smallPicWH, smallPicWH));
					break;
				case ITEM_BOM:
					view = inflater.inflate(R.layout.list_bom_load, parent, false);
					mHolder.loading = (ImageView) view.findViewById(R.id.loading);
					mHolder.tx_notip = (TextView) view.findViewById(R.id.tx_notip);
					break;
				case ITEM_TOPBANNER:
					view = inflater.inflate(R.layout.banner, parent, false);
					mHolder.view1 = (LinearLayout) view.findViewById(R.id.pageitemlayout);
					mHolder.view2 = (LinearLayout) view.findViewById(R.id.pagecontent);
					mHolder.view2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bannerHigh));
					mHolder.ht_galleryview = (ViewPager) view.findViewById(R.id.ht_galleryview);
					break;
				case ITEM_QUANSMALL:
					view = inflater.inflate(R.layout.quansub_item_samll, parent, false);
					mHolder.itempic = (SmartImageView) view.findViewById(R.id.itempic);
					mHolder.name = (TextView) view.findViewById(R.id.name);
					mHolder.quanprice = (TextView) view.findViewById(R.id.quanprice);
					mHolder.price = (TextView) view.findViewById(R.id.price);
					mHolder.salesnum = (TextView) view.findViewById(R.id.salesnum);
					mHolder.quan = (TextView) view.findViewById(R.id.quan);
					mHolder.itempic2 = (SmartImageView) view.findViewById(R.id.itempic2);
					mHolder.name2 = (TextView) view.findViewById(R.id.name2);
					mHolder.quanprice2 = (TextView) view.findViewById(R.id.quanprice2);
					mHolder.price2 = (TextView) view.findViewById(R.id.price2);
					mHolder.salesnum2 = (TextView) view.findViewById(R.id.salesnum2);
					mHolder.quan2 = (TextView) view.findViewById(R.id.quan2);
					mHolder.allnumtx = (TextView) view.findViewById(R.id.allnumtx);
					mHolder.allnumtx2 = (TextView) view.findViewById(R.id.allnumtx2);
					mHolder.view1q = (RelativeLayout) view.findViewById(R.id.view1);
					mHolder.view2q = (RelativeLayout) view.findViewById(R.id.view2);
					mHolder.view1q.setLayoutParams(new LinearLayout.LayoutParams(smallPicWHq, smallPicWHq + smallItemHq));
					mHolder.view2q.setLayoutParams(new LinearLayout.LayoutParams(smallPicWHq, smallPicWHq + smallItemHq));

					mHolder.picrelayout = (RelativeLayout) view.findViewById(R.id.picrelayout);
					mHolder.picrelayout2 = (RelativeLayout) view.findViewById(R.id.picrelayout2);
					mHolder.picrelayout.setLayoutParams(new RelativeLayout.LayoutParams(smallPicWHq, smallPicWHq));
					mHolder.picrelayout2.setLayoutParams(new RelativeLayout.LayoutParams(smallPicWHq, smallPicWHq));

					break;

				default:
					break;
			}
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		// Shows the back-to-top button while a row past the third is being drawn.
		if (position > 2)
			top.setVisibility(View.VISIBLE);
		else
			top.setVisibility(View.GONE);
		switch (itemType) {
			case ITEM_BIG:
				// Subtracting bannerNum turns the row into a goods row index; the pair layouts
				// then read items 2r and 2r + 1.
				view = drawBigGoodItemView(type, mHolder, view, position - bannerNum);
				break;
			case ITEM_SMALL:
				view = drawSmallGoodItemView(type, mHolder, view, position - bannerNum);
				break;
			case ITEM_QUANSMALL:
				view = drawSmallQuanGoodItemView(type, mHolder, view, position - bannerNum);
				break;
			case ITEM_BOM:
				// The footer shows its end text once the tab has no more pages, otherwise a
				// running loading animation.
				if (mHolder.tx_notip != null) {
					if (isNoMoreData) {
						mHolder.tx_notip.setVisibility(View.VISIBLE);
						mHolder.loading.setVisibility(View.GONE);
						mHolder.loading.clearAnimation();
					} else {
						mHolder.tx_notip.setVisibility(View.GONE);
						mHolder.loading.setVisibility(View.VISIBLE);
						loadAnim(mHolder.loading);
					}
				}
				break;
			case ITEM_TOPBANNER:
				// The banner row receives the raw position, which it does not use for indexing.
				view = drawTopBannerItemView(type, mHolder, view, position);
				break;

		}
		return view;
	}

	/**
	 * Makes one image view per banner entry; a tap opens the "landingpage" in a web screen in
	 * coupon mode, otherwise the "appadid" topic list.
	 */
	private void initBannerData() {
		bannerPageListView.clear();
		for (int i = 0; i < bannerList.size(); i++) {
			final ModelBean bean = bannerList.get(i);
			View iv = inflater.inflate(R.layout.lay5, null);
			SmartImageView banner_pic = (SmartImageView) iv.findViewById(R.id.banner_pic);
			banner_pic.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHigh));
			banner_pic.setImageUrl(bean.getString("pic"));
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (viewType == 2) {
						GlobalData.webTitle = bean.getString("text");
						ViewHelper.startsActivity(activity, bean.getString("landingpage"), FLWebActivity.class);
					} else {
						ViewHelper.startsActivity(activity, bean.getString("appadid"), 1, TopicListActivity.class);
					}
				}
			});
			bannerPageListView.add(iv);
		}
	}

	/**
	 * Rebuilds banner pages and dot indicators each time the banner row is bound; dots are added
	 * only for more than one banner, with the first one selected and 15px apart.
	 */
	private View drawTopBannerItemView(int type, final ViewHolder mholder, View view, int position) {
		if (mholder.view1 != null) {
			mholder.view1.removeAllViews();
			initBannerData();
			for (int i = 0; bannerList.size() > 1 && i < bannerList.size(); i++) {
				ImageView pageitem = new ImageView(activity);
				if (i == 0)
					pageitem.setBackgroundResource(R.drawable.h_banner_dot_1);
				else
					pageitem.setBackgroundResource(R.drawable.h_banner_dot_2);

				LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				margin.setMargins(15, 0, 0, 0);
				pageitem.setLayoutParams(margin);
				mholder.view1.addView(pageitem);
			}

			// Marks the dot at the selected page and resets all others.
			mholder.ht_galleryview.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					if (mholder.view1 != null) {
						for (int i = 0; i < mholder.view1.getChildCount(); i++) {
							mholder.view1.getChildAt(i).setBackgroundResource(R.drawable.h_banner_dot_2);
						}
						mholder.view1.getChildAt(position).setBackgroundResource(R.drawable.h_banner_dot_1);
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			// A fresh adapter per bind; the ITEM_SMALL type it gets is ignored by getPageCount and
			// instantiatePageItem, which always serve bannerPageListView.
			mholder.ht_galleryview.setAdapter(new BasePagerAdapter(ITEM_SMALL));
		}
		return view;
	}

	/**
	 * Fills a coupon row with items 2r and 2r + 1 of this tab; the null check skips holders built
	 * for another row type.
	 */
	private View drawSmallQuanGoodItemView(int type, ViewHolder mHolder, View view, int position) {
		final ModelBean bean = dataMap.get(type - 1).get(position * 2);
		if (mHolder.itempic != null) {
			mHolder.name.setText(bean.getString("item_name"));
			mHolder.itempic.setImageUrl(bean.getString("item_main_img"));
			// platform_type "1" selects one price label and any other value the other.
			if (bean.getString("platform_type").equals("1"))
				mHolder.price.setText("淘宝价¥" + bean.getString("item_price"));
			else
				mHolder.price.setText("天猫价¥" + bean.getString("item_price"));
			mHolder.salesnum.setText("销量:" + bean.getString("item_month_sale"));
			mHolder.quan.setText("立减¥" + bean.getString("coupon_value_num"));
			if (!TextUtils.isEmpty(bean.getString("coupon_price"))) {
				mHolder.quanprice.setText("券后 ¥" + bean.getString("coupon_price"));
				Spannable span1 = new SpannableString(mHolder.quanprice.getText());
				// The prefix before the price is four characters, so index 3 is the currency sign;
				// for price "9.9" the span covers 3 to 7, bolding and enlarging the sign and the
				// price.
				span1.setSpan(new StyleSpan(Typeface.BOLD), 3, 4 + bean.getString("coupon_price").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				span1.setSpan(new RelativeSizeSpan(1.4f), 3, 4 + bean.getString("coupon_price").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mHolder.quanprice.setText(span1);
			} else {
				mHolder.quanprice.setText("");
			}

			// Coupon type "0" opens the coupon: source "1" items go through
			// GoTbApp.quanDataokeOpenTbApp when the global flag allows, otherwise a web screen;
			// other items try GoTbApp.quanItemIdOpenTbApp and fall back to the web screen when it
			// returns false. Other coupon types open FLWebBomExtActivity with the product id.
			mHolder.view1q.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHelper.onTagQuanCouponClick(bean.getString("product_id"));
					if (bean.getString("coupon_type").equals("0")) {
						if (!TextUtils.isEmpty(bean.getString("source")) && bean.getString("source").equals("1")) {// dataok代开的
							if (GlobalData.getBaichuan_flag_dataoke(activity))
								GoTbApp.quanDataokeOpenTbApp(activity, bean.getString("item_coupon_url"), bean.getString("coupon_price"));
							else {
								GlobalData.webTitle = "淘宝/天猫";
								GlobalData.quanId = bean.getString("product_id");
								ViewHelper.startsActivity(activity, bean.getString("item_coupon_url"), FLWebActivity.class);
							}
						} else {
							if (!GoTbApp.quanItemIdOpenTbApp(activity, bean.getString("product_id"), bean.getString("coupon_price"))) {
								GlobalData.webTitle = "淘宝/天猫";
								GlobalData.quanId = bean.getString("product_id");
								ViewHelper.startsActivity(activity, bean.getString("item_coupon_url"), FLWebActivity.class);
							}
						}
					} else {
						GlobalData.webTitle = "";
						ViewHelper.startsActivity(activity, bean.getString("product_id"), FLWebBomExtActivity.class);
					}
				}
			});
			// The second cell appears only when item 2r + 1 exists; the last row of an odd-sized
			// list hides it with GONE.
			mHolder.view2q.setVisibility(View.INVISIBLE);
			if (position * 2 + 1 < dataMap.get(type - 1).size()) {
				final ModelBean bean2 = dataMap.get(type - 1).get(position * 2 + 1);
				mHolder.view2q.setVisibility(View.VISIBLE);
				mHolder.itempic2.setImageUrl(bean2.getString("item_main_img"));
				mHolder.name2.setText(bean2.getString("item_name"));
				if (bean2.getString("platform_type").equals("1"))
					mHolder.price2.setText("淘宝价¥" + bean2.getString("item_price"));
				else
					mHolder.price2.setText("天猫价¥" + bean2.getString("item_price"));
				mHolder.salesnum2.setText("销量:" + bean2.getString("item_month_sale"));
				mHolder.quan2.setText("立减¥" + bean2.getString("coupon_value_num"));
				if (!TextUtils.isEmpty(bean2.getString("coupon_price"))) {
					mHolder.quanprice2.setText("券后 ¥" + bean2.getString("coupon_price"));
					Spannable span3 = new SpannableString(mHolder.quanprice2.getText());
					span3.setSpan(new StyleSpan(Typeface.BOLD), 3, 4 + bean2.getString("coupon_price").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					span3.setSpan(new RelativeSizeSpan(1.4f), 3, 4 + bean2.getString("coupon_price").length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					mHolder.quanprice2.setText(span3);
				} else {
					mHolder.quanprice2.setText("");
				}
				mHolder.view2q.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ViewHelper.onTagQuanCouponClick(bean2.getString("product_id"));
						if (bean2.getString("coupon_type").equals("0")) {
							if (!TextUtils.isEmpty(bean2.getString("source")) && bean2.getString("source").equals("1")) {// dataok代开的
								if (GlobalData.getBaichuan_flag_dataoke(activity)) {
									GoTbApp.quanDataokeOpenTbApp(activity, bean2.getString("item_coupon_url"), bean2.getString("coupon_price"));
								} else {
									GlobalData.webTitle = "淘宝/天猫";
									GlobalData.quanId = bean2.getString("product_id");
									ViewHelper.startsActivity(activity, bean2.getString("item_coupon_url"), FLWebActivity.class);
								}
							} else {
								if (!GoTbApp.quanItemIdOpenTbApp(activity, bean2.getString("product_id"), bean2.getString("coupon_price"))) {
									GlobalData.webTitle = "淘宝/天猫";
									GlobalData.quanId = bean2.getString("product_id");
									ViewHelper.startsActivity(activity, bean2.getString("item_coupon_url"), FLWebActivity.class);
								}
							}
						} else {
							GlobalData.webTitle = "";
							ViewHelper.startsActivity(activity, bean2.getString("product_id"), FLWebBomExtActivity.class);
						}
					}
				});
			} else {
				mHolder.view2q.setVisibility(View.GONE);
			}
		}
		return view;
	}

	/**
	 * Fills a two-item goods row from items 2r and 2r + 1; the second cell stays INVISIBLE when
	 * there is no partner item.
	 */
	private View drawSmallGoodItemView(int type, ViewHolder mHolder, View view, int position) {
		final ModelBean bean = dataMap.get(type - 1).get(position * 2);
		mHolder.itempic.setImageUrl(bean.getString("pic"));
		mHolder.name.setText(bean.getString("title"));
		if (!TextUtils.isEmpty(GlobalData.LOOKFORGOODS)) {
			mHolder.lookfor.setVisibility(View.VISIBLE);
		} else {
			mHolder.lookfor.setVisibility(View.GONE);
		}
		// An empty or "0" commission shows the alternate tip in place of the commission block.
		if (TextUtils.isEmpty(bean.getString("commission")) || bean.getString("commission").equals("0")) {
			mHolder.fllayout.setVisibility(View.GONE);
			mHolder.ftip.setVisibility(View.VISIBLE);
		} else {
			mHolder.fllayout.setVisibility(View.VISIBLE);
			mHolder.ftip.setVisibility(View.GONE);
			mHolder.fprice1.setText(bean.getString("commission"));
		}
		mHolder.price.setText(bean.getString("price"));
		// A non-empty "my" other than "0" shows the filled star.
		if (!TextUtils.isEmpty(bean.getString("my")) && !bean.getString("my").equals("0")) {
			mHolder.loveicon.setBackgroundResource(R.drawable.staricon001);
		} else {
			mHolder.loveicon.setBackgroundResource(R.drawable.stariocn003);
		}
		if (TextUtils.isEmpty(bean.getString("is_orderprice")) || bean.getString("is_orderprice").equals("0")) {
			mHolder.ptipicon.setVisibility(View.GONE);
		} else {
			mHolder.ptipicon.setVisibility(View.VISIBLE);
		}

		// Both the star and its layout toggle the collection for item 2r of this tab.
		mHolder.lovelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLoveSmallClick(type - 1, position * 2, bean, mHolder.loveicon);
			}
		});
		mHolder.lookfor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnClick("C046");
				ViewHelper.startsActivity(activity, bean.getString("title"), 1, SearchDetailActivity.class);
			}
		});
		mHolder.loveicon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLoveSmallClick(type - 1, position * 2, bean, mHolder.loveicon);
			}
		});

		// Stores the commission in GlobalData.goodsPrice before opening the detail screen.
		mHolder.view1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalData.goodsPrice = bean.getString("commission");
				ViewHelper.onGoodDetail(activity, detailClickType, bean.getString("itemid"), bean.getString("taobaoke_url"));
			}
		});

		mHolder.view2.setVisibility(View.INVISIBLE);
		if (position * 2 + 1 < dataMap.get(type - 1).size()) {
			final ModelBean bean1 = dataMap.get(type - 1).get(position * 2 + 1);
			mHolder.itempic2.setImageUrl(bean1.getString("pic"));
			mHolder.view2.setVisibility(View.VISIBLE);
			mHolder.name2.setText(bean1.getString("title"));
			if (TextUtils.isEmpty(bean1.getString("commission")) || bean1.getString("commission").equals("0")) {
				mHolder.fllayouts.setVisibility(View.GONE);
				mHolder.ftip2s.setVisibility(View.VISIBLE);
			} else {
				mHolder.fllayouts.setVisibility(View.VISIBLE);
				mHolder.ftip2s.setVisibility(View.GONE);
				mHolder.fprice1s.setText(bean1.getString("commission"));
			}
			mHolder.price1s.setText(bean1.getString("price"));
			if (!TextUtils.isEmpty(bean1.getString("my")) && !bean1.getString("my").equals("0")) {
				mHolder.loveicon2.setBackgroundResource(R.drawable.staricon001);
			} else {
				mHolder.loveicon2.setBackgroundResource(R.drawable.stariocn003);
			}

			if (TextUtils.isEmpty(bean1.getString("is_orderprice")) || bean1.getString("is_orderprice").equals("0")) {
				mHolder.tipicons.setVisibility(View.GONE);
			} else {
				mHolder.tipicons.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(GlobalData.LOOKFORGOODS)) {
				mHolder.lookfor2.setVisibility(View.VISIBLE);
			} else {
				mHolder.lookfor2.setVisibility(View.GONE);
			}
			mHolder.lookfor2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					btnClick("C046");
					ViewHelper.startsActivity(activity, bean1.getString("title"), 1, SearchDetailActivity.class);
				}
			});

			mHolder.lovelayout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doLoveSmallClick(type - 1, position * 2 + 1, bean1, mHolder.loveicon2);
				}
			});
			mHolder.loveicon2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doLoveSmallClick(type - 1, position * 2 + 1, bean1, mHolder.loveicon2);
				}
			});
			mHolder.view2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GlobalData.goodsPrice = bean1.getString("commission");
					ViewHelper.onGoodDetail(activity, detailClickType, bean1.getString("itemid"), bean1.getString("taobaoke_url"));
				}
			});
		}
		// Gives the row an empty click handler, so a tap outside the two cells runs no action.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return view;
	}

	/**
	 * type is the tab index (callers pass adapter type - 1) and position the item index; on
	 * success the icon follows the returned "my", and "all" and "my" are written back into dataMap
	 * so later redraws show the same state.
	 */
	protected void doLoveSmallClick(final int type, final int position, ModelBean bean, final View loveicon) {
		ViewHelper.doColectItemid(activity, bean, new ViewHelper.ICollectClickListener() {
			@Override
			public void onColectBtnClick(ModelBean b, boolean success) {
				if (success) {
					if (b.getString("my").equals("0"))
						loveicon.setBackgroundResource(R.drawable.stariocn003);
					else
						loveicon.setBackgroundResource(R.drawable.staricon001);
					dataMap.get(type).get(position).setString("all", b.getString("all"));
					dataMap.get(type).get(position).setString("my", b.getString("my"));
				}
			}
		});
	}

	/**
	 * Fills a one-item row; position is the item index itself.
	 */
	private View drawBigGoodItemView(int type, final ViewHolder mHolder2, View view, int position) {
		final ModelBean bean = dataMap.get(type - 1).get(position);
		mHolder2.itempic.setImageUrl(bean.getString("bigpic"), SmartImageView.WIDTHSETHEIGHT_PIC3);
		mHolder2.name.setText("" + bean.getString("title"));
		mHolder2.name.setText("" + bean.getString("title"));
		if (TextUtils.isEmpty(bean.getString("is_orderprice")) || bean.getString("is_orderprice").equals("0")) {
			mHolder2.tipicon.setVisibility(View.GONE);
		} else {
			mHolder2.tipicon.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(bean.getString("commission")) && !bean.getString("commission").equals("0")) {
			mHolder2.rebatesnum.setBackgroundResource(R.drawable.out);
			mHolder2.rebatesnum.setText("" + bean.getString("commission"));
			mHolder2.rebatestip.setVisibility(View.VISIBLE);
			mHolder2.tiptext.setVisibility(View.VISIBLE);
		} else {
			mHolder2.rebatesnum.setBackgroundResource(R.drawable.flicon0102);
			mHolder2.rebatesnum.setText("");
			mHolder2.rebatestip.setVisibility(View.GONE);
			mHolder2.tiptext.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(bean.getString("my")) && !bean.getString("my").equals("0")) {
			mHolder2.loveicon.setBackgroundResource(R.drawable.staricon001);
		} else {
			mHolder2.loveicon.setBackgroundResource(R.drawable.stariocn003);
		}
		mHolder2.price.setText("" + bean.getString("price"));
		if (!TextUtils.isEmpty(bean.getString("real_price"))) {
			// Uses the shared mHolder field, which drawItemView has just set to the holder passed
			// as mHolder2.
			mHolder.disprice.setVisibility(View.VISIBLE);
			// The "real_price" is struck through; without it the view stays INVISIBLE so the
			// layout keeps its space.
			mHolder.disprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			mHolder.disprice.setText("" + bean.getString("real_price"));

		} else {
			mHolder.disprice.setVisibility(View.INVISIBLE);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHelper.onGoodDetail(activity, detailClickType, bean.getString("itemid"), bean.getString("taobaoke_url"));
			}
		});
		mHolder2.lovelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLoveSmallClick(type - 1, position, bean, mHolder2.loveicon);
			}
		});
		mHolder2.btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHelper.doShareItem(activity, bean);
			}
		});
		return view;
	}

	/**
	 * One holder type for every row kind; drawItemView fills only the fields its layout has and
	 * leaves the rest null, which is what the null checks on itempic, tx_notip and view1 test.
	 */
	class ViewHolder {
		SmartImageView itempic, itempic2;
		View loveicon, loveicon2, shareicon, shareicon2, tx_lovepic;
		TextView price, disprice, price1s, price2;
		TextView timeinfo, info;
		View tipicon, tipicon2;
		LinearLayout btn_buy, btn_love, btn_share, fllayout, fllayouts, view1, view2, lovelayout, lovelayout2;
		TextView ftip, ftip2s;
		TextView tiptext, name2;// 佣金提示
		TextView tipicons;
		TextView fprice1s;
		TextView fprice1;
		View rebatestip;
		TextView rebatesnum;
		TextView lookfor, lookfor2;
		ImageView loading;
		TextView tx_notip;
		ViewPager ht_galleryview;
		TextView ptipicon;
		RelativeLayout view1q, view2q, relayout, relayoutitem2;
		TextView quanprice, quantip, quanprice2, quan, quan2, name, salesnum, salesnum2, allnumtx, allnumtx2;
		RelativeLayout picrelayout, picrelayout2;
	}

	@Override
	public void onRestart() {
		// Reloads once a user id exists if there was none when init ran.
		if (isRefash && !TextUtils.isEmpty(GlobalData.userBean.getUid(activity))) {
			onRefresh();
		}
		super.onRestart();
	}

	@Override
	protected int getPageCount(int type) {
		// Page hooks for the banner ViewPager; every type reads bannerPageListView.
		return bannerPageListView.size();
	}

	@Override
	protected void destroyPageItem(int type, android.view.ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	protected Object instantiatePageItem(int type, ViewGroup container, int position) {
		container.addView(bannerPageListView.get(position));
		return bannerPageListView.get(position);
	}

	@Override
	protected void onDestroy() {
		// Clears pages and tab data in this order: the loop over nameList reads dataMap and
		// adapterList, so it must run before those lists are nulled.
		if (pageListView != null) {
			pageListView.clear();
			if (pagerAdapter != null)
				pagerAdapter.notifyDataSetChanged();
			pageListView = null;
		}
		if (shop_viewpage != null) {
			shop_viewpage.removeAllViews();
			shop_viewpage = null;
		}
		for (int i = 0; i < nameList.size(); i++) {
			dataMap.get(i).clear();
			adapterList.get(i).notifyDataSetChanged();
		}
		if (xlistList != null) {
			xlistList.clear();
			xlistList = null;
		}
		if (nameList != null) {
			nameList.clear();
			nameList = null;
		}
		if (dataMap != null) {
			dataMap.clear();
			dataMap = null;
		}
		if (adapterList != null) {
			adapterList.clear();
			adapterList = null;
		}
		if (pageMap != null) {
			pageMap.clear();
			pageMap = null;
		}
		if (noMoreDataMap != null) {
			noMoreDataMap.clear();
			noMoreDataMap = null;
		}
		if (moveLengthList != null) {
			moveLengthList.clear();
			moveLengthList = null;
		}
		super.onDestroy();
	}

}
