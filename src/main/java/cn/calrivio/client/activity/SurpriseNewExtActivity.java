/*
 * Shows a horizontally scrolled strip of tab titles over a ViewPager of pull-to-refresh lists, one
 * list per category, and fills each list from network replies. The first limited-offer reply,
 * requested by doGetData, builds everything in drawTitleView: categories come from its type_list,
 * with a synthetic tab of id "-1" inserted at index 1, the page shown first. Swiping calls
 * basePageSelected, which moves the shared state (viewPosition, bstype, pageNum, isNoMoreData) to
 * that page and fetches if its list is empty. getData then sends either the limited-offer request
 * or a paged brand request. Replies pass through createPageListener to doCompelt, which writes
 * into dataMap at viewPosition, and drawItemView renders the rows by view type.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseActivity;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-page state lives in parallel structures indexed by page position (dataMap, noMoreDataMap,
 * pageMap, adapterList, xlistList), all filled together in drawTitleView.
 */
public class SurpriseNewExtActivity extends BaseListActivity {
	private SurpriseNewExtActivity self = this;
	private LinearLayout title_layout;
	private HorizontalScrollView scrolllayout;
	/**
	 * Tab entries from the reply's type_list plus the inserted limited-offer entry; each gives the
	 * title shown and the id that becomes bstype.
	 */
	private List<ModelBean> nameList;
	/**
	 * The two sub-tabs (label_list) of the limited-offer page; the header row and limitbuyTypeStr
	 * use it only when it has exactly two entries.
	 */
	private List<ModelBean> tabList;
	/**
	 * Running right edge of each tab title in pixels, built once in drawTitelItemView and read by
	 * scroToTop to center the selected title.
	 */
	private List<Integer> moveLengthList;
	private SparseArray<List<ModelBean>> dataMap;
	private SparseBooleanArray noMoreDataMap;
	private List<BaseActivity.ModelAdapter> adapterList;
	private List<XListView> xlistList;
	private XListView mListView;
	private SparseIntArray pageMap;
	private View top;
	/**
	 * Page size taken from the first paged reply and kept for every tab; a batch smaller than it
	 * marks the page as exhausted.
	 */
	private int per_page;
	/**
	 * Page number of the shown page; saved into pageMap on each request and restored from it in
	 * basePageSelected.
	 */
	private int pageNum = 1;
	private int itemH;
	/**
	 * Id of the selected tab; "-1" makes getData send the limited-offer request instead of the
	 * paged brand request.
	 */
	private String bstype = "";
	/**
	 * REFRESH makes doCompelt clear the page's rows before adding the new batch; LOADMORE appends.
	 */
	private int loadType = 0;
	private int nameSize;
	private final int LOADMORE = 1;
	private final int REFRESH = 2;
	private int titileH;
	private int itemW = 0, itemW2 = 0;
	/**
	 * Index of the page shown; starts at 1, the inserted limited-offer tab, and decides which page
	 * doCompelt and loadEnd update.
	 */
	private int viewPosition = 1;
	private ViewHolder mHolder;
	private ViewPager shop_viewpage;
	private int themePicW = 0;
	private int themePicH = 0;
	private int limitimeBigPicL = 0;
	private int limitimeSPicL = 0;
	private int picWH = 0;
	private int picWidth = 0;
	private int picHigh = 0;

	/**
	 * Flag sent with the limited-offer request; set from label_list on the first reply and changed
	 * by the header's two buttons.
	 */
	private String limitbuyTypeStr = "";
	/**
	 * Makes drawTitleView build tabs, lists and pager from the first successful limited-offer
	 * reply only.
	 */
	private boolean isInitTop = false;
	private boolean once = false;
	private final int ITEMROOT = 0;
	private final int ITEMBANNER = 1;
	private final int LIMITBUYTOP = 2;
	private final int LIMITBUYTYPE = 3;

	public class ViewHolder {
		LinearLayout btn_buy;
		LinearLayout btn_love;
		LinearLayout btn_share;
		TextView shopinfo;
		ImageView loading;
		SmartImageView itempic;
		SmartImageView logopic;
		TextView info;
		TextView faninfo;
		TextView price;
		TextView name;
		TextView rebatestip;
		TextView rebatesnum;
		RelativeLayout relayout;
	}

	@Override
	protected void init() {
		setBaseTitle("惊喜返");

		// Tab widths used for scroll positions: titles of two characters count as itemW2, all
		// others as itemW.
		itemW = ViewHelper.dipToPixels(self, 76);
		itemW2 = ViewHelper.dipToPixels(self, 50);
		titileH = ViewHelper.dipToPixels(self, 37);

		picWidth = winW - ViewHelper.dipToPixels(self, 16);
		// Example: with winW 720 and 2 pixels per dp, picWidth is 688 and picHigh is (int) 263.5 +
		// 1 = 264, so itemH is 264 + 52 = 316.
		picHigh = (int) (picWidth * 0.383) + 1;
		picWH = winW - ViewHelper.dipToPixels(self, 14);
		itemH = picHigh + ViewHelper.dipToPixels(self, 26);

		nameList = new ArrayList<ModelBean>();
		tabList = new ArrayList<ModelBean>();
		dataMap = new SparseArray<List<ModelBean>>();
		adapterList = new ArrayList<ModelAdapter>();
		xlistList = new ArrayList<XListView>();
		pageMap = new SparseIntArray();
		noMoreDataMap = new SparseBooleanArray();
		moveLengthList = new ArrayList<Integer>();

		themePicW = winW - ViewHelper.dipToPixels(self, 14);
		themePicH = (int) (themePicW * 0.484f);
		limitimeSPicL = (int) (themePicW / 3f);
		limitimeBigPicL = limitimeSPicL * 2;
		initView();
		top = getViewId(R.id.top);
		top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Jumps the shown page's list back to its first row.
				if (xlistList.get(viewPosition) != null) {
					xlistList.get(viewPosition).setSelection(0);
				}
			}
		});
		// Both the right-hand text and the right button open the brand list screen.
		TextView title_right_tx = (TextView) getViewId(R.id.title_right_tx);
		title_right_tx.setText("品牌列表");
		title_right_tx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHelper.startsActivity(self, BrandListActivity.class);
			}
		});
		getViewId(R.id.right_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHelper.startsActivity(self, BrandListActivity.class);
			}
		});

	}

	private void initView() {
		title_layout = (LinearLayout) findViewById(R.id.title_layout);
		scrolllayout = (HorizontalScrollView) findViewById(R.id.scrolllayout);
	}

	@Override
	protected void doGetData(int pageType) {

		// Every base-class data request reloads the limited-offer page, whatever pageType is
		// passed.
		getLimitData(self);
	}

	private void getData(Context context) {

		if (bstype.equals("-1")) {
			getLimitData(null);
		} else {
			// Remembers the page number requested, so returning to this page later resumes from
			// it.
			pageMap.put(viewPosition, pageNum);
			InputData input = new InputData();
			input.set("p", pageNum);
			input.set("bstype", bstype);
			DM.process("index/brandsurprice2", input, new InputMdData(),
					createPageListener(), context);
		}
	}

	/**
	 * doCompelt reads a reply as the shown page's, so a reply for a page the user has left is
	 * dropped.
	 */
	private ITaskListener createPageListener() {
		// The page index is captured now and compared when the reply arrives, because viewPosition
		// changes as the user swipes.
		final int requestPosition = viewPosition;
		return new ITaskListener() {
			@Override
			public void taskFinished(ResultData result) {
				if (requestPosition == viewPosition) {
					doCompelt(result);
				} else {
					// The load-more guard is still released, so the next onLoadMore on the new
					// page is not blocked.
					isLoadNextData = false;
				}
			}
		};
	}

	private void getLimitData(Context context) {
		InputData input = new InputData();
		input.set("flag", limitbuyTypeStr);
		DM.process("index/limitbuy2", input, new InputMdData(),
				createPageListener(), context);

	}

	@Override
	public void onRefresh() {
		loadType = REFRESH;
		pageNum = 1;
		getData(null);
	}

	@Override
	public void onLoadMore() {
		// Ignored while a load is pending or the page is exhausted; the pending flag is cleared in
		// doCompelt or in the page listener.
		if (isNoMoreData || isLoadNextData) {
			return;
		}
		isLoadNextData = true;
		loadType = LOADMORE;
		pageNum++;
		getData(null);
	}

	@Override
	public void doCompelt(ResultData resultData) {
		isLoadNextData = false;
		// Before the first successful reply xlistList is empty, so mListView stays null, which the
		// failure branch checks before touching it.
		if (xlistList.size() > viewPosition) {
			mListView = xlistList.get(viewPosition);
		}
		// A null reply or a status other than 200 ends loading and turns off pull-up for the page.
		if (resultData == null
				|| resultData.getModel("r").getInt("s").intValue() != 200) {
			isNoMoreData = true;
			if (mListView != null) {
				mListView.setPullLoadEnable(false);
				loadEnd(mListView);
			}
		} else {
			ModelBean modelBean = resultData.getModel("r");

			// Page 1 is the limited-offer page: its reply replaces the whole list and is never
			// paged.
			if (viewPosition == 1) {
				tabList = modelBean.getList("label_list");

				// The sub-tab whose display is "1" supplies the initial flag, else the second one;
				// a flag already chosen is kept.
				if (tabList != null && tabList.size() == 2) {
					if (tabList.get(0).getString("display").equals("1")) {
						if (TextUtils.isEmpty(limitbuyTypeStr)) {
							limitbuyTypeStr = tabList.get(0).getString("id");
						}

					} else {
						if (TextUtils.isEmpty(limitbuyTypeStr)) {
							limitbuyTypeStr = tabList.get(1).getString("id");
						}
					}
				}
				// Must run before dataMap and mListView are used: on the first reply it creates
				// the per-page lists and sets mListView.
				drawTitleView(modelBean);
				dataMap.get(viewPosition).clear();
				if (modelBean.getList("list") == null
						|| modelBean.getList("list").size() == 0) {
					isNoMoreData = true;
					noMoreDataMap.put(viewPosition, isNoMoreData);
					mListView.setPullLoadEnable(false);
				} else {
					List<ModelBean> banner = modelBean.getList("list");
					dataMap.get(viewPosition).addAll(banner);
					// The whole list arrives in one reply, so pull-up stays off even when rows
					// were returned.
					isNoMoreData = true;
					noMoreDataMap.put(viewPosition, isNoMoreData);
					mListView.setPullLoadEnable(false);

				}
				loadEnd(mListView);
			} else {

				// Read once; later replies, from any tab, reuse this value.
				if (per_page == 0) {
					per_page = modelBean.getInt("per_page");
				}

				// An empty banner list ends the page; on refresh the old rows are removed as well.
				if (modelBean.getList("banner") == null
						|| modelBean.getList("banner").size() == 0) {
					if (loadType == REFRESH) {
						dataMap.get(viewPosition).clear();
					}
					isNoMoreData = true;
					noMoreDataMap.put(viewPosition, isNoMoreData);
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
					isNoMoreData = false;
					noMoreDataMap.put(viewPosition, isNoMoreData);

					if (loadType == REFRESH) {
						dataMap.get(viewPosition).clear();
					}

					List<ModelBean> banner = resultData.getModel("r").getList(
							"banner");
					dataMap.get(viewPosition).addAll(banner);
					// Example: with per_page 20, a batch of 12 rows turns pull-up off, while 20
					// rows leaves it on for another page.
					if (banner.size() < per_page) {
						isNoMoreData = true;
						noMoreDataMap.put(viewPosition, isNoMoreData);
						mListView.setPullLoadEnable(false);
					}
				}
				loadEnd(mListView);
			}
		}
	}

	/**
	 * Stops the refresh and load-more animations without redrawing; used when switching to a page
	 * that already holds rows.
	 */
	private void regainLastListView(XListView listview) {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	private void loadEnd(XListView listview) {
		listview.stopRefresh();
		listview.stopLoadMore();
		// Redraws only the shown page's adapter; adapterList is indexed by page, like xlistList.
		adapterList.get(viewPosition).notifyDataSetChanged();
	}

	private void drawTitleView(ModelBean bean) {

		if (!isInitTop) {
			isInitTop = true;
			nameList = bean.getList("type_list");

			ModelBean titleBean = new ModelBean();
			titleBean.set("name", "今日限量返");
			titleBean.set("id", "-1");
			// The synthetic tab sits at index 1, matching the starting viewPosition, and its id
			// "-1" routes getData to the limited-offer request.
			nameList.add(1, titleBean);

			nameSize = nameList.size();
			notifyTitleView();
			for (int i = 0; i < nameList.size(); i++) {
				dataMap.put(i, new ArrayList<ModelBean>());
				View box = inflater.inflate(R.layout.lay4_xlist, null);
				// The adapter type is the page index plus one, which is why the row methods read
				// dataMap.get(type - 1).
				ModelAdapter adapter = new ModelAdapter(i + 1);
				adapterList.add(adapter);
				XListView mListViewt = (XListView) box
						.findViewById(R.id.xlistview);
				mListViewt.setPullLoadEnable(true);
				mListViewt.setPullRefreshEnable(true);
				mListViewt.setXListViewListener(this);
				mListViewt.setAdapter(adapter);
				mListViewt.changeHeaderView();
				// Each page's layout goes into pageListView while its list goes into xlistList,
				// keeping both in page order.
				pageListView.add(box);
				xlistList.add(mListViewt);
				pageMap.put(i, 1);
				noMoreDataMap.put(i, false);
			}
			mListView = xlistList.get(viewPosition);

			shop_viewpage = (ViewPager) getViewId(R.id.viewpage);
			shop_viewpage.setAdapter(new BasePagerAdapter());
			shop_viewpage
					.setOnPageChangeListener(new BaseOnPageChangeListener());
			shop_viewpage.setCurrentItem(viewPosition);
		}

	}

	private View drawTitelItemView(final int position, ModelBean bean) {
		View box = inflater.inflate(R.layout.bom_red_item, null);
		View iv = box.findViewById(R.id.bompic);
		TextView name = (TextView) box.findViewById(R.id.name);
		String str = bean.getString("name");
		// Entries are appended only until there is one per tab, so only the first notifyTitleView
		// builds them, in position order. Example with itemW2 50 and itemW 76: titles of 2, 5 and
		// 4 characters give 50, 126 and 202.
		if (moveLengthList.size() != nameList.size()) {
			int hLength = 0;
			if (position == 0) {
				hLength = 0;
			} else {
				hLength = moveLengthList.get(position - 1);
			}
			if (str.length() == 2) {
				moveLengthList.add(itemW2 + hLength);
			} else {
				moveLengthList.add(itemW + hLength);
			}
		}

		name.setText(str);
		// Shown width is 15dp per character plus 20dp, e.g. 50dp for two characters, separate from
		// the itemW values used for scrolling.
		name.setLayoutParams(new LinearLayout.LayoutParams(ViewHelper.dipToPixels(self,
				str.length() * 15 + 20), titileH));
		// The selected title shows its underline image and the highlight color; others hide the
		// image but keep their space.
		if (viewPosition == position) {
			iv.setVisibility(View.VISIBLE);
			name.setTextColor(0xff4ac5d4);
		} else {
			iv.setVisibility(View.INVISIBLE);

			name.setTextColor(0xff414141);
		}

		box.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moving the pager triggers basePageSelected, which does the actual switching.
				shop_viewpage.setCurrentItem(position, true);
			}
		});
		return box;
	}

	private void notifyTitleView() {
		// All titles are redrawn so the highlight follows viewPosition.
		title_layout.removeAllViews();
		for (int i = 0; i < nameSize; i++) {
			title_layout.addView(drawTitelItemView(i, nameList.get(i)));
		}
	}

	@Override
	protected void basePageSelected(int position) {
		// Restores the exhausted flag saved for the page being shown, since isNoMoreData is shared
		// by all pages.
		isNoMoreData = noMoreDataMap.get(position);
		viewPosition = position;
		notifyTitleView();
		scroToTop(position);
		bstype = nameList.get(position).getString("id");
		pageNum = pageMap.get(viewPosition);
		// A page with no rows fetches, except on the very first such selection, which only sets
		// once.
		if (dataMap.get(position) == null
				|| dataMap.get(position).size() == 0) {

			isNoMoreData = noMoreDataMap.get(position);

			if (!once) {
				once = true;
			} else {
				getData(null);
			}
		} else {
			regainLastListView(xlistList.get(viewPosition));
		}
	}

	private void scroToTop(final int position) {
		// Posted so the scroll runs after the title views are laid out.
		scrolllayout.post(new Runnable() {
			@Override
			public void run() {
				// Subtracting the tab's width from its right edge gives its left edge, then half
				// the spare screen width centers it. Example: winW 720, right edge 202, width 76
				// gives 202 - 76 - 322 = -196, which the scroll view clamps to 0.
				if (nameList.get(position).getString("name").length() == 2) {
					scrolllayout.smoothScrollTo(moveLengthList.get(position)
							- itemW2 - (winW - itemW2) / 2, 0);
				} else {
					scrolllayout.smoothScrollTo(moveLengthList.get(position)
							- itemW - (winW - itemW) / 2, 0);
				}
			}
		});
	}

	@Override
	protected int getFunViewTypeCount() {
		return 5;
	}

	@Override
	protected int getFunItemViewType(int type, int position) {
		// Calls getFunCount first so listCount matches this page's current rows. The last row is
		// the footer (0); on type 2, the limited-offer page, row 0 is the sub-tab header (2) and
		// the rest are items (3); other pages use type 1.
		getFunCount(type);
		int itemViewType = 2;
		if (listCount - 1 == position) {
			itemViewType = 0;
		} else if (type == 2) {
			if (position == 0) {
				itemViewType = 2;
			} else {
				itemViewType = 3;
			}
		} else {
			itemViewType = 1;
		}
		return itemViewType;
	}

	@Override
	protected View drawItemView(final int type, final int position, View view,
			ViewGroup parent) {
		mHolder = new ViewHolder();
		int viewType = getFunItemViewType(type, position);
		// Fresh views are inflated and get their holder as tag; recycled views take the holder
		// from the tag, which depends on the adapter passing back a view of the same type.
		if (view == null) {
			switch (viewType) {
			case 0:
				view = inflater.inflate(R.layout.list_bom_load, parent, false);
				mHolder.shopinfo = (TextView) view.findViewById(R.id.tx_notip);
				mHolder.loading = (ImageView) view.findViewById(R.id.loading);
				mHolder.loading.setVisibility(View.GONE);
				break;
			case 1:
				view = inflater.inflate(R.layout.surprisenew_item, parent,
						false);
				mHolder.itempic = (SmartImageView) view
						.findViewById(R.id.itempic);
				mHolder.itempic.setLayoutParams(new RelativeLayout.LayoutParams(
						picWidth, picHigh));
				mHolder.relayout = (RelativeLayout) view
						.findViewById(R.id.relayout);
				mHolder.relayout
						.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
								picWidth, itemH));
				mHolder.info = (TextView) view.findViewById(R.id.info);
				mHolder.faninfo = (TextView) view.findViewById(R.id.faninfo);
				mHolder.logopic = (SmartImageView) view
						.findViewById(R.id.logopic);
				break;
			case 2:
				view = inflater.inflate(R.layout.surprise_item_limitbuytop,
						parent, false);
				break;
			case 3:
				view = inflater.inflate(R.layout.surprise_item_limitbuyitem,
						parent, false);
				mHolder.itempic = (SmartImageView) view
						.findViewById(R.id.itempic);
				mHolder.price = (TextView) view.findViewById(R.id.price);
				mHolder.name = (TextView) view.findViewById(R.id.name);
				mHolder.rebatesnum = (TextView) view
						.findViewById(R.id.rebatesnum);
				mHolder.rebatestip = (TextView) view
						.findViewById(R.id.rebatestip);
				mHolder.itempic
						.setLayoutParams(new LinearLayout.LayoutParams(picWH,
								picWH));
				mHolder.btn_buy = (LinearLayout) view.findViewById(R.id.btn_buy);
				mHolder.btn_share = (LinearLayout) view
						.findViewById(R.id.btn_share);
				mHolder.btn_love = (LinearLayout) view
						.findViewById(R.id.btn_love);
				break;
			default:
				break;
			}
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}

		if (viewType == 0) {
			// The footer shows the end text once the page is exhausted, otherwise a running
			// loading animation.
			if (isNoMoreData) {
				mHolder.shopinfo.setVisibility(View.VISIBLE);
				mHolder.loading.setVisibility(View.GONE);
				mHolder.loading.clearAnimation();
			} else {
				mHolder.shopinfo.setVisibility(View.GONE);
				mHolder.loading.setVisibility(View.VISIBLE);
				loadAnim(mHolder.loading);
			}
		} else {
			switch (viewType) {
			case 1:
				// On pages other than the limited-offer one, rows map straight onto dataMap
				// indexes.
				final ModelBean bean1 = dataMap.get(type - 1).get(position);
				mHolder.info.setText(bean1.getString("tips"));
				mHolder.itempic.setImageUrl(bean1.getString("pic"));
				mHolder.logopic.setImageUrl(bean1.getString("pic5"));
				mHolder.faninfo.setText(bean1.getString("pc_tips") + "");
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
							btnClick("C020" + bean1.getString("appadid"));
							// The next screen gets this page's other rows, without the clicked
							// one, under list and the clicked index under position, both written
							// into the clicked bean itself.
							List<ModelBean> nextList = new ArrayList<ModelBean>();
							nextList.addAll(dataMap.get(type - 1));
							nextList.remove(position);
							bean1.set("list", nextList);
							bean1.set("position",position);
							ViewHelper.startsActivity(self, bean1,SurpriseNewNextLimitimeActivity.class);
					}
				});

				break;
			case 2:
				final TextView tomorrow_btn = (TextView) view
						.findViewById(R.id.tomorrow_btn);
				final TextView ten_btn = (TextView) view.findViewById(R.id.ten_btn);
				if (tabList != null && tabList.size() == 2) {
					final ModelBean tab1 = tabList.get(0);
					final ModelBean tab2 = tabList.get(1);
					ten_btn.setText(tab1.getString("name"));
					tomorrow_btn.setText(tab2.getString("name"));

					// The sub-tab matching the current flag is drawn red, the other grey.
					if (limitbuyTypeStr.equals(tab1.getString("id"))) {
						ten_btn.setTextColor(0xfffb605b);
						tomorrow_btn.setTextColor(0xff3f3f3f);
					} else {
						ten_btn.setTextColor(0xff3f3f3f);
						tomorrow_btn.setTextColor(0xfffb605b);
					}

					ten_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Clicking the already selected sub-tab does nothing; otherwise the
							// flag changes and the limited-offer list is reloaded.
							if (!limitbuyTypeStr.equals(tab1.getString("id"))) {
								limitbuyTypeStr = tab1.getString("id");

								ten_btn.setTextColor(0xfffb605b);
								tomorrow_btn.setTextColor(0xff3f3f3f);
								getLimitData(self);
							}
						}
					});
					tomorrow_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (!limitbuyTypeStr.equals(tab2.getString("id"))) {
								limitbuyTypeStr = tab2.getString("id");
								ten_btn.setTextColor(0xff3f3f3f);
								tomorrow_btn.setTextColor(0xfffb605b);
								getLimitData(self);
							}
						}
					});
				}
				// Returns early, so drawing the header never changes the top button's visibility.
				return view;
			case 3:
				final View tx_lovepic = view.findViewById(R.id.tx_lovepic);
				final TextView tx_love = (TextView) view
						.findViewById(R.id.tx_love);
				// position - 1 skips the header row, which has no data entry.
				final ModelBean bean = dataMap.get(type - 1).get(position - 1);
				mHolder.itempic.setImageUrl(bean.getString("narrowpic"), SmartImageView.WIDTHSETHEIGHT_PIC);
				mHolder.name.setText(bean.getString("title") + "");

				mHolder.rebatestip.setText("购买后返");
				mHolder.rebatesnum.setText("-" + bean.getString("commission"));
				mHolder.price.setText("¥ " + bean.getString("price"));

				// A my of "0" shows the empty star with a label; otherwise the count in all is
				// shown.
				if (bean.getString("my").equals("0")) {
					tx_lovepic.setBackgroundResource(R.drawable.stariocn003);
					tx_love.setText("喜爱 ");
				} else {
					tx_lovepic.setBackgroundResource(R.drawable.staricon001);
					tx_love.setText(bean.getString("all") + "");
				}

				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						btnClick("C020" + bean.getString("appadid"));
						ViewHelper.startsActivity(self, bean,SurpriseNewNextLimitimeActivity.class);
					}
				});

				mHolder.btn_share.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ViewHelper.doShareItem(self, bean);
					}
				});
				mHolder.btn_love.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ViewHelper.doColectItemid(self, bean,
								new ViewHelper.ICollectClickListener() {
									@Override
									public void onColectBtnClick(
											ModelBean bean, boolean isOk) {
										if (isOk) {
											if (bean.getString("my").equals("0")) {
												tx_lovepic
														.setBackgroundResource(R.drawable.stariocn003);
												tx_love.setText("喜爱 ");
											} else {
												tx_lovepic
														.setBackgroundResource(R.drawable.staricon001);
												tx_love.setText(bean
														.getString("all") + "");
											}
											// Copies the new state back into the cached row so
											// that a later redraw of this row shows it.
											dataMap.get(type - 1)
													.get(position - 1)
													.setString("all", bean
															.getString("all"));
											dataMap.get(type - 1)
													.get(position - 1)
													.setString("my", bean
															.getString("my"));
										}
									}

								});
					}
				});
				break;
			default:
				break;
			}
			// The top button appears when a row past the fourth is drawn and hides when one of the
			// first four is drawn.
			if (position > 3) {
				top.setVisibility(View.VISIBLE);
			} else {
				top.setVisibility(View.GONE);
			}
		}
		return view;
	}

	@Override
	protected int getFunCount(int type) {
		// Example: 10 rows give 11 on normal pages (footer) and 12 on the limited-offer page
		// (header and footer). Also sets listCount, which getFunItemViewType reads.
		int size = dataMap.get(type - 1).size();
		if (type == 2) {
			listCount = size + 2;
		} else {
			listCount = size + 1;
		}
		return listCount;
	}

	@Override
	protected void onDestroy() {

		if (shop_viewpage != null) {
			shop_viewpage.removeAllViews();
			shop_viewpage = null;
		}

		// Each page's row list is emptied before the maps are released; nameList holds one entry
		// per page created in drawTitleView, or none if it never ran.
		for (int k = 0; k < nameList.size(); k++) {
			dataMap.get(k).clear();
		}

		if (tabList != null) {
			tabList.clear();
			tabList = null;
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
		return R.layout.surprisenewext;
	}

	@Override
	protected void onRestart() {
		// Only the limited-offer page is reloaded when the screen comes back, through getData.
		if (viewPosition == 1) {
			getData(null);
		}
		super.onRestart();
	}
}
