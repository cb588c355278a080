/*
 * Shows brand coupon offers as a paged list, split into tabs by category, and loads each page
 * through the "quan/brandlist" request. A response arrives in doCompelt. On the first successful
 * load it calls drawTitleView, which builds the tab strip and one pull-to-refresh list per
 * category, and it then appends the rows to the current tab. Per-tab state lives in structures
 * indexed by tab position: rows in dataMap, adapters, list views, page numbers and end flags.
 * viewPosition selects the current tab, and p and isNoMoreData mirror that tab's values. Switching
 * tabs runs basePageSelected, which restores the tab's page and fetches only if it has no rows
 * yet.
 */
package cn.velvarex.client.view.frame;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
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
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.R;
import cn.calrivio.client.activity.SurpriseDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class QuanSurpriseFragment extends BaseListFragment {

	private int p = 1;// 加载更多使用的参数
	private int loadType = 0;// 0初始化加载 1加载更多2刷新
	private final int LOADMORE = 1;
	private final int REFRESH = 2;

	private TextView btn_daygoods, btn_ninegoods;
	private ViewPager shop_viewpage;

	private LinearLayout title_layout;
	private ModelBean data;

	private int smallPicWH = 0;
	/**
	 * Width given to each character of a tab title; a title's width is its length times this
	 * value.
	 */
	private int itemW = 0;
	private int itemW2 = 0;
	/**
	 * Extra width added per tab when building the cumulative offsets in moveLengthList.
	 */
	private int itemWPading = 0;

	/**
	 * adapterList, xlistList, dataMap, pageMap and noMoreDataMap all use the tab index as position
	 * or key, so they must be rebuilt together.
	 */
	private List<ModelAdapter> adapterList;
	private List<ModelBean> nameList;
	private SparseArray<List<ModelBean>> dataMap;
	private List<XListView> xlistList;
	/**
	 * Page number last requested for each tab, restored into p when that tab is selected again.
	 */
	private SparseIntArray pageMap;
	private SparseBooleanArray noMoreDataMap;
	private BasePagerAdapter pagerAdapter;
	/**
	 * category_id of the selected tab, sent as type_id; empty means no category filter.
	 */
	private String clickType;
	private int viewPosition = 0;
	private HorizontalScrollView scrolllayout;
	private boolean isSmallStyle = false;
	private boolean isRefash = false;// 是否刷新
	private View top;
	private int titileH;

	// 集合中保存各个 title 的累计宽度
	private List<Integer> moveLengthList;
	private int nameSize;

	private final int ITEM_BANNER = 0;
	private final int ITEM_BOM = 1;

	/**
	 * Side of each of the three goods thumbnails, a third of the screen width minus 100dp; with
	 * winW 1080 at density 3 it is (1080 - 300) / 3 = 260.
	 */
	private int bannerItemImageW = 0;
	private int bannerImageW = 0;

	private boolean once = false;
	/**
	 * One holder field is shared by all rows; drawItemView resets it from the row's tag before
	 * every bind.
	 */
	private ViewHolder mHolder;

	public QuanSurpriseFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuanSurpriseFragment(Context context) {
		super(context);
	}

	@Override
	protected void init() {
		// Convert all layout sizes to pixels once, since the row and title drawing code reuses
		// them on every call.
		this.itemW = ViewHelper.dipToPixels(activity, 19);
		itemW2 = ViewHelper.dipToPixels(activity, 46);
		titileH = ViewHelper.dipToPixels(activity, 34);
		this.itemWPading = ViewHelper.dipToPixels(activity, 36);

		bannerItemImageW = (int) ((winW - ViewHelper
				.dipToPixels(activity, 100)) * 1.0f / 3);
		bannerImageW = winW - ViewHelper.dipToPixels(activity, 20) + 2;
		smallPicWH = (int) ((winW - ViewHelper.dipToPixels(activity, 4)) * 1.0f / 2);
		nameList = new ArrayList<ModelBean>();
		dataMap = new SparseArray<List<ModelBean>>();
		adapterList = new ArrayList<ModelAdapter>();
		xlistList = new ArrayList<XListView>();
		pageMap = new SparseIntArray();
		noMoreDataMap = new SparseBooleanArray();
		moveLengthList = new ArrayList<Integer>();
		title_layout = (LinearLayout) findViewById(R.id.sur_title_layout);
		scrolllayout = (HorizontalScrollView) findViewById(R.id.surprisescrolllayout);
		pagerAdapter = new BasePagerAdapter();
		shop_viewpage = (ViewPager) getViewId(R.id.surpriseviewpage);

		top = getViewId(R.id.surprisetop);
		// Scrolls the current tab's list back to its first row; the button is shown by
		// drawItemView only once a row past position 2 is drawn.
		top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (xlistList.get(viewPosition) != null) {
					xlistList.get(viewPosition).smoothScrollToPosition(0);
				}
			}
		});
		((TextView) getViewId(R.id.surprisetitle_tx)).setText("品牌优惠券");
	}

	@Override
	protected int showView() {
		return R.layout.quanhome_surprise;
	}

	@Override
	protected void doGetData(int type) {
		getData(activity);
	}

	private void getData(Context context) {
		// 加载前保存当前页数
		pageMap.put(viewPosition, p);
		// The page is recorded under the current tab before sending, so a tab switch can resume
		// from it.
		InputData input = new InputData();
		input.set("p", p);
		// Without a selected category, the request carries only the page and the server's default
		// list is returned.
		if (!TextUtils.isEmpty(clickType)) {
			input.set("type_id", clickType);
		}
		DM.process("quan/brandlist", input, new InputMdData(),
				ListenerFactory.createListener(this), context);
	}

	/**
	 * Resets paging and tab state to the first tab and empties the title strip and pages.
	 */
	private void clearData() {
		viewPosition = 0;
		clickType = "";
		p = 1;
		nameList.clear();
		moveLengthList.clear();
		noMoreDataMap.clear();
		title_layout.removeAllViews();
		pageListView.clear();
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Refresh restarts at page 1; doCompelt clears the tab's rows only when loadType is REFRESH.
	 */
	@Override
	public void onRefresh() {
		loadType = REFRESH;
		p = 1;
		getData(null);
	}

	@Override
	public void onLoadMore() {
		// The isLoadNextData guard stops a second load-more from bumping p while one request is
		// still pending; doCompelt clears it.
		if (isNoMoreData == false && isLoadNextData == false) {
			isLoadNextData = true;
			loadType = LOADMORE;
			p++;
			getData(null);
		}
	}

	/**
	 * Handles every response, on success or failure, and always clears the pending load-more flag
	 * first.
	 */
	@Override
	public void doCompelt(ResultData result) {
		isLoadNextData = false;
		// Only status 200 counts as success; anything else goes to the end-of-data branch.
		if (result != null
				&& result.getModel("r").getInt("s").intValue() == 200) {
			data = result.getModel("r");
			drawTitleView(data);
			if (data.getList("list") != null
					&& data.getList("list").size() != 0) {
				// Rows are used only if they belong to the selected category, so a late reply for
				// a tab the user already left is not added to the current tab.
				if (TextUtils.isEmpty(clickType)
						|| clickType.equals(data.getString("type_id"))) {
					if (xlistList.size() > viewPosition)
						xlistList.get(viewPosition).setPullLoadEnable(true);
					isNoMoreData = false;
					noMoreDataMap.put(viewPosition, isNoMoreData);
					if (loadType == REFRESH) {
						dataMap.get(viewPosition).clear();
					}
					List<ModelBean> dataList = data.getList("list");
					dataMap.get(viewPosition).addAll(dataList);
					// A page with fewer than 4 rows is taken as the last one: with 3 rows the
					// footer switches to the no-more text and pull-up loading is disabled.
					if (dataList.size() < 4) {
						isNoMoreData = true;
						noMoreDataMap.put(viewPosition, isNoMoreData);
						xlistList.get(viewPosition).setPullLoadEnable(false);
					}
				}
			} else if (TextUtils.isEmpty(clickType) || clickType.equals(data.getString("type_id"))) {
				// An empty list for the current category also marks the tab as finished.
				isNoMoreData = true;
				noMoreDataMap.put(viewPosition, isNoMoreData);
				xlistList.get(viewPosition).setPullLoadEnable(false);
			}
			loadEnd();
		} else {
			// 设置结束状态，
			if (dataMap.size() != 0) {
				// On failure the footer is switched to its end state only once some tab exists, so
				// a failed first load leaves nothing to update.
				isNoMoreData = true;
				if (xlistList.size() > viewPosition)
					xlistList.get(viewPosition).setPullLoadEnable(false);
				loadEnd();
			}
		}

	}

	/**
	 * 重置listview 状态
	 */
	private void regainLastListView(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	/**
	 * 更新ui，网络加载结束后
	 */
	private void loadEnd() {
		// Checking adapterList.size() guards against a response arriving before the tab's list was
		// built.
		if (adapterList.size() > viewPosition) {
			xlistList.get(viewPosition).stopRefresh();
			xlistList.get(viewPosition).stopLoadMore();
		}
		if (adapterList.size() > viewPosition)
			adapterList.get(viewPosition).notifyDataSetChanged();
	}

	/**
	 * 加载列表数据，创建分类
	 */
	private void drawTitleView(ModelBean data) {
		// 读取商家分类列表
		if (nameList == null || nameList.size() == 0) {
			// The tab strip is built only once, from the first successful response that finds
			// nameList empty.
			if (data.getList("type_list") != null)
				nameList = data.getList("type_list");
			if (nameList == null || nameList.size() == 0) {
				// Without categories a single page is used; if it already exists (dataMap holds
				// one entry), nothing is rebuilt.
				if (dataMap.size() == 1)
					return;
				this.title_layout.setVisibility(View.GONE);
				// The single page takes tab index 0 and adapter type 1, following the same
				// index-plus-one rule as the category pages.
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
				mListView.setDivider(null);

				pageListView.add(view);
				xlistList.add(mListView);
				pageMap.put(0, 1);
				noMoreDataMap.put(0, false);
				// Setting the adapter after every page is added lets the pager see the full page
				// count at once.
				shop_viewpage.setAdapter(pagerAdapter);
				shop_viewpage.setOnPageChangeListener(new BaseOnPageChangeListener());
				shop_viewpage.setCurrentItem(viewPosition);
			} else {
				// nameSize fixes how many titles notifyTitleView draws.
				nameSize = nameList.size();
				title_layout.setVisibility(View.VISIBLE);
				notifyTitleView();
				pageListView.clear();
				xlistList.clear();
				dataMap.clear();
				adapterList.clear();
				noMoreDataMap.clear();
				for (int i = 0; i < dataMap.size(); i++) {
					List<ModelBean> l = dataMap.get(i);
					l.clear();
					adapterList.get(i).notifyDataSetChanged();
				}

				for (int i = 0; i < nameList.size(); i++) {
					dataMap.put(i, new ArrayList<ModelBean>());
					View view = inflater.inflate(R.layout.lay4_xlist, null);
					// Each adapter gets its tab index plus one; the adapter callbacks subtract one
					// to find that tab's rows in dataMap.
					ModelAdapter adapter = new ModelAdapter(i + 1);
					adapterList.add(adapter);
					XListView mListView = (XListView) view
							.findViewById(R.id.xlistview);
					mListView.setPullLoadEnable(true);
					mListView.setPullRefreshEnable(true);
					mListView.setXListViewListener(this);
					mListView.setAdapter(adapter);
					mListView.setDivider(null);

					pageListView.add(view);
					xlistList.add(mListView);
					pageMap.put(i, 1);
					noMoreDataMap.put(i, false);
				}
				shop_viewpage.setAdapter(pagerAdapter);
				shop_viewpage.setOnPageChangeListener(new BaseOnPageChangeListener());
				shop_viewpage.setCurrentItem(viewPosition);
			}
		}
	}

	/**
	 * Builds one tab title. It sizes the title text by its character count and highlights it if it
	 * is the current tab. Tapping it moves the pager, and that page change calls basePageSelected.
	 */
	private View drawTitelItemView(final int position, ModelBean modelBean) {
		View view = inflater.inflate(R.layout.quansurprise_tittleitem, null);
		ModelBean bean = nameList.get(position);
		ImageView iv = (ImageView) view.findViewById(R.id.bompic);
		TextView name = (TextView) view.findViewById(R.id.name);
		String str = bean.getString("category_name");
		int w = str.length() * itemW;
		// moveLengthList is filled only while it is shorter than nameList, so titles must be drawn
		// in order from 0. With per-character width 19 and padding 36 at density 1, titles of 2
		// and 4 characters give 36+0+38=74 and 36+74+76=186.
		if (moveLengthList.size() != nameList.size()) {
			int i = 0;
			if (position != 0) {
				i = moveLengthList.get(position - 1);
			}
			moveLengthList.add(itemWPading + i + w);
		}
		name.setText(str);
		name.setLayoutParams(new LinearLayout.LayoutParams(w, titileH));
		// The selected tab shows its indicator image and larger red text. Other tabs keep the
		// indicator INVISIBLE, not GONE, so every title's layout size stays the same.
		if (viewPosition == position) {
			iv.setVisibility(View.VISIBLE);
			name.setTextColor(0xFFFF6666);
			name.setTextSize(15);
		} else {
			iv.setVisibility(View.INVISIBLE);
			name.setTextColor(0xFF7F7F7E);
			name.setTextSize(14);
		}
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shop_viewpage.setCurrentItem(position, true);
			}
		});
		return view;
	}

	/**
	 * Redraws all titles so the highlight follows viewPosition; moveLengthList is cleared so the
	 * offsets are rebuilt in order.
	 */
	private void notifyTitleView() {
		title_layout.removeAllViews();
		moveLengthList.clear();
		for (int i = 0; i < nameSize; i++) {
			title_layout.addView(drawTitelItemView(i, nameList.get(i)));
		}
	}

	/**
	 * Runs when the pager settles on a new tab.
	 */
	@Override
	protected void basePageSelected(int position) {
		isNoMoreData = false;// 初始化是否加载更多数据
		// The tab being left has any refresh or load-more animation stopped before viewPosition
		// moves.
		regainLastListView(xlistList.get(viewPosition));
		viewPosition = position;
		notifyTitleView();

		scroToTop(position);
		clickType = nameList.get(position).getString("category_id");

		// p and isNoMoreData are per-tab copies. They are restored here so that later load-more
		// calls and the footer act on the new tab.
		p = pageMap.get(viewPosition);// 设置页数
		if (dataMap.get(position) == null || dataMap.get(position).size() == 0) {
			isNoMoreData = noMoreDataMap.get(position);
			getData(null);
		} else {
			isNoMoreData = noMoreDataMap.get(position);
			adapterList.get(position).notifyDataSetChanged();
		}
	}

	/**
	 * Scrolls the title strip so the selected title sits near the middle of the screen.
	 */
	private void scroToTop(final int position) {
		// Posted, so the scroll runs after the redrawn titles are laid out.
		scrolllayout.post(new Runnable() {
			@Override
			public void run() {
				if (nameList.size() > position) {
					int w = nameList.get(position).getString("category_name")
							.length()
							* itemW;
					// The target is the title's cumulative offset minus a third of its width minus
					// half of (screen width - title width + padding). For offset 186, width 76 and
					// winW 360, that is 186 - 25 - 160 = 1.
					scrolllayout.smoothScrollTo(
							moveLengthList.get(position)
									- w
									/ 3
									- (winW - w + itemWPading)
									/ 2, 0);
				}
			}
		});
	}

	@Override
	protected int getFunViewTypeCount(int type) {
		return 2;
	}

	@Override
	protected int getFunCount(int type) {

		// A hidden view reports no rows. Otherwise the count is the tab's rows plus one footer
		// row, so 5 rows give 6.
		if (isHide == false && dataMap.get(type - 1) != null) {
			listCount = dataMap.get(type - 1).size() + 1;
			return listCount;
		}
		return 0;
	}

	/**
	 * Type 0 is a brand row; type 1 is the footer, at the position equal to the row count.
	 */
	@Override
	protected int getFunItemViewType(int type, int position) {
		int p = 0;
		// The last row is always the footer, the row just after this tab's data.
		List<ModelBean> rows = dataMap.get(type - 1);
		if (rows != null && rows.size() == position) {
			p = 1;
		}
		return p;
	}

	/**
	 * Inflates and caches the holder for each view type, toggles the back-to-top button, and binds
	 * the row or the footer.
	 */
	@Override
	protected View drawItemView(int type, int position, View view,
			ViewGroup parent) {
		int itemType = getFunItemViewType(type, position);
		// A recycled view has the same item type, so its tagged holder has the matching fields.
		if (view == null) {
			mHolder = new ViewHolder();
			switch (itemType) {
			case ITEM_BANNER:
				view = inflater.inflate(R.layout.quansurprise_item, parent,
						false);
				mHolder.itemlayout1 = (LinearLayout) view
						.findViewById(R.id.itemlayout1);
				mHolder.itemlayout2 = (LinearLayout) view
						.findViewById(R.id.itemlayout2);
				mHolder.itemlayout3 = (LinearLayout) view
						.findViewById(R.id.itemlayout3);
				mHolder.space = view.findViewById(R.id.space);
				mHolder.itempic = (SmartImageView) view
						.findViewById(R.id.itempic);
				mHolder.itempic1 = (SmartImageView) view
						.findViewById(R.id.itempic1);
				mHolder.itempic2 = (SmartImageView) view
						.findViewById(R.id.itempic2);
				mHolder.itempic3 = (SmartImageView) view
						.findViewById(R.id.itempic3);
				mHolder.price1 = (TextView) view.findViewById(R.id.price1);
				mHolder.price2 = (TextView) view.findViewById(R.id.price2);
				mHolder.price3 = (TextView) view.findViewById(R.id.price3);
				mHolder.couponprice1 = (TextView) view
						.findViewById(R.id.couponprice1);
				mHolder.couponprice2 = (TextView) view
						.findViewById(R.id.couponprice2);
				mHolder.couponprice3 = (TextView) view
						.findViewById(R.id.couponprice3);
				mHolder.itempic1
						.setLayoutParams(new LinearLayout.LayoutParams(
								bannerItemImageW, bannerItemImageW));
				mHolder.itempic2
						.setLayoutParams(new LinearLayout.LayoutParams(
								bannerItemImageW, bannerItemImageW));
				mHolder.itempic3
						.setLayoutParams(new LinearLayout.LayoutParams(
								bannerItemImageW, bannerItemImageW));
				break;
			case ITEM_BOM:
				view = inflater.inflate(R.layout.list_bom_load, parent, false);
				mHolder.loading = (ImageView) view.findViewById(R.id.loading);
				mHolder.tx_notip = (TextView) view.findViewById(R.id.tx_notip);
				break;
			}
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}

		// The back-to-top button follows the last row drawn; positions 0 to 2 hide it.
		if (position > 2) {
			top.setVisibility(View.VISIBLE);
		} else {
			top.setVisibility(View.GONE);
		}

		switch (itemType) {
		case ITEM_BANNER:
			view = drawItemBannerView(type, mHolder, view, position);
			break;
		case ITEM_BOM:
			if (mHolder.tx_notip != null) {
				// The footer shows the no-more text when the tab is finished, and otherwise a
				// spinning loading image.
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
		}
		return view;
	}

	/**
	 * Binds one brand row: a full-width banner, up to three goods with sale and after-coupon
	 * prices, and a click handler that opens the brand detail with brand_id.
	 */
	private View drawItemBannerView(
			int type,
			ViewHolder mHolder,
			View view,
			int position) {
		final ModelBean data = dataMap.get(type - 1).get(position);
		mHolder.itempic.setImageUrl(data.getString("pic_list_banner"),
				bannerImageW, SmartImageView.WIDTHSETHEIGHT_PIC7);

		final String brand_id = data.getString("brand_id");

		data.getString("brand_id");

		List<ModelBean> list = data.getList("goodslist");
		final int size = list.size();

		if (size > 0) {
			// Each of the three goods slots is shown only if the goods list reaches it, so 2 goods
			// leave the third slot GONE.
			mHolder.itemlayout1.setVisibility(View.VISIBLE);
			ModelBean bean = list.get(0);
			mHolder.itempic1.setImageUrl(bean.getString("pic"));
			mHolder.price1.setText("¥" + bean.getString("saleprice"));
			mHolder.couponprice1.setText("券后价¥" + bean.getString("coupon_price"));
			Spannable span = new SpannableString(
					mHolder.couponprice1.getText());
			// The prefix before the coupon price is 4 characters, so the range from 4 to 4 plus
			// the price length makes only the price digits bold and 1.1 times larger.
			span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 4,
					4 + bean.getString("coupon_price").length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new RelativeSizeSpan(1.1f), 4,
					4 + bean.getString("coupon_price").length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.couponprice1.setText(span);
		} else {
			mHolder.itemlayout1.setVisibility(View.GONE);
		}

		if (size > 1) {
			mHolder.itemlayout2.setVisibility(View.VISIBLE);
			ModelBean bean = list.get(1);
			mHolder.itempic2.setImageUrl(bean.getString("pic"));
			mHolder.price2.setText("¥" + bean.getString("saleprice"));
			mHolder.couponprice2.setText("券后价¥" + bean.getString("coupon_price"));
			Spannable span = new SpannableString(
					mHolder.couponprice2.getText());
			span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 4,
					4 + bean.getString("coupon_price").length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new RelativeSizeSpan(1.1f), 4,
					4 + bean.getString("coupon_price").length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.couponprice2.setText(span);
		} else {
			mHolder.itemlayout2.setVisibility(View.GONE);
		}

		if (size > 2) {
			mHolder.itemlayout3.setVisibility(View.VISIBLE);
			ModelBean bean = list.get(2);
			mHolder.itempic3.setImageUrl(bean.getString("pic"));
			mHolder.price3.setText("¥" + bean.getString("saleprice"));
			mHolder.couponprice3.setText("券后价¥" + bean.getString("coupon_price"));
			Spannable span = new SpannableString(
					mHolder.couponprice3.getText());
			span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 4,
					4 + bean.getString("coupon_price").length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new RelativeSizeSpan(1.1f), 4,
					4 + bean.getString("coupon_price").length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.couponprice3.setText(span);
		} else {
			mHolder.itemlayout3.setVisibility(View.GONE);
		}

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHelper.startsActivity(activity, brand_id,
						SurpriseDetailActivity.class);
			}
		});
		return view;
	}

	/**
	 * Sets isHide and redraws every adapter, so getFunCount returns 0 and all lists empty.
	 */
	@Override
	public void viewHide() {
		isHide = true;
		if (adapterList != null && adapterList.size() != 0) {
			for (ModelAdapter adapter : adapterList) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Shows the view again. If nothing has loaded yet it fetches the first page; otherwise it
	 * redraws only the current tab.
	 */
	public void refreshView() {
		isHide = false;
		setVisibility(View.VISIBLE);
		if (data == null) {
			doGetData(0);
		} else {
			adapterList.get(viewPosition).notifyDataSetChanged();
		}
	}

	/**
	 * Each holder fills only the fields of its item type: the brand-row fields or the footer's
	 * loading image and text.
	 */
	class ViewHolder {
		private LinearLayout itemlayout1, itemlayout2, itemlayout3;
		private SmartImageView itempic, itempic1, itempic2, itempic3;
		private TextView price1, price2, price3, couponprice1, couponprice2,
				couponprice3;
		private View space;
		private ImageView loading;
		private TextView tx_notip;
	}

}
