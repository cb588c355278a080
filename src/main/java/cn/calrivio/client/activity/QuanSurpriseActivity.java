/*
 * Shows a brand coupon list split into category tabs, each tab a pull-to-refresh list inside a
 * ViewPager. getData sends the "quan/brandlist" request for the current tab and page, and
 * doCompelt handles the reply: the first successful reply builds the tab bar and one list page per
 * type_list entry (or a single page without tabs), then each reply's "list" is appended to the
 * current tab's rows. Per-tab state lives in structures keyed by tab index and read through
 * viewPosition. basePageSelected switches tabs, restores that tab's page and end-of-data state,
 * and fetches only when the tab is empty.
 */
package cn.calrivio.client.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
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
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseActivity;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券-->惊喜页
 */
public class QuanSurpriseActivity extends BaseListActivity {

	/**
	 * Index of the visible tab; it is the key into dataMap, pageMap, noMoreDataMap, xlistList and
	 * adapterList, so it must point at the right tab before getData or doCompelt runs.
	 */
	private QuanSurpriseActivity selfActivity = this;
	private HorizontalScrollView scrolllayout;
	private int pageIndex = 1;
	private ModelBean data;
	private List<ModelBean> nameList;
	private List<ModelAdapter> adapterList;
	/**
	 * category_id of the selected tab, sent as type_id; empty means no filter, which is the state
	 * before any tab has been selected.
	 */
	private String clickType;
	/**
	 * Set to LOADMORE or REFRESH before each request; doCompelt clears the tab's rows only for
	 * REFRESH.
	 */
	private int loadType = 0;
	private final int LOADMORE = 1;
	private final int REFRESH = 2;
	private int smallPicWH = 0;
	private int itemW = 0;
	private int itemW2 = 0;
	private int itemWPading = 0;
	private int viewPosition = 0;
	private LinearLayout title_layout;
	private int nameSize;
	/**
	 * Rows per tab, keyed by tab index; adapter type t reads key t - 1.
	 */
	private SparseArray<List<ModelBean>> dataMap;
	private BasePagerAdapter pagerAdapter;
	private ViewPager shop_viewpage;
	/**
	 * Last requested page number per tab, written by getData and read back when the tab is
	 * selected again.
	 */
	private SparseIntArray pageMap;
	private List<XListView> xlistList;
	/**
	 * Cumulative right edge of each tab title in pixels, filled by drawTitelItemView and used by
	 * scroToTop to centre a title.
	 */
	private List<Integer> moveLengthList;
	private View top;
	private int titileH;
	private TextView btn_daygoods;
	private TextView btn_ninegoods;
	private boolean isSmallStyle;
	/**
	 * Per-tab end-of-data flag, copied into isNoMoreData when the tab becomes visible.
	 */
	private SparseBooleanArray noMoreDataMap;
	private boolean isRefash = false;
	private int bannerItemImageW = 0;
	private int bannerImageW = 0;
	private boolean once = false;
	private ViewHolder mHolder;
	private final int ITEM_BANNER = 0;
	private final int ITEM_BOM = 1;

	protected void init() {
		itemW = ViewHelper.dipToPixels(selfActivity, 19);
		itemW2 = ViewHelper.dipToPixels(selfActivity, 46);
		titileH = ViewHelper.dipToPixels(selfActivity, 34);
		itemWPading = ViewHelper.dipToPixels(selfActivity, 36);
		// Three square goods thumbnails share the width left after 100dp of margins; at 1080px
		// wide and density 3 that is (1080 - 300) / 3 = 260px each.
		bannerItemImageW=(winW-ViewHelper.dipToPixels(selfActivity, 100))/3;
		// Width passed to the banner image loader; at 1080px and density 3 it is 1080 - 60 + 2 =
		// 1022px.
		bannerImageW= winW-ViewHelper.dipToPixels(selfActivity, 20)+2;
		smallPicWH = (winW - ViewHelper.dipToPixels(selfActivity, 4)) / 2;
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
		top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scrolls only the list of the visible tab back to its first row.
				if (xlistList.get(viewPosition) != null) {
					xlistList.get(viewPosition).smoothScrollToPosition(0);
				}
			}
		});
		TextView title_tx = (TextView) getViewId(R.id.surprisetitle_tx);
		title_tx.setText("品牌优惠券");
		getViewId(R.id.surpriseclosed).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						selfActivity.finish();
					}
				});
		
		
	}
	protected int showView() {
		return R.layout.quanhome_surprise;
	}
	protected void doGetData(int type) {
		getData(selfActivity);
	}
	
	private void getData(Context context){
		String method = "quan/brandlist";
		// Stores the page being requested for the current tab so basePageSelected can resume from
		// it after a tab switch.
		pageMap.put(viewPosition, pageIndex);
		InputData inputData = new InputData();
		inputData.set("p", pageIndex);
		// Without a selected category the request carries no type_id, which is how the first
		// request (tabs not yet built) is sent.
		if (!TextUtils.isEmpty(clickType)) {
			inputData.set("type_id", clickType);
		}
		InputMdData inputModel = new InputMdData();
		DM.process(method, inputData, inputModel,
				ListenerFactory.createListener(this), context);
	}

	/**
	 * Resets tab selection, page counter and the tab bar; because nameList is emptied, the next
	 * successful reply rebuilds the titles through drawTitleView.
	 */
	private void clearData() {
		viewPosition = 0;
		clickType = "";
		pageIndex = 1;
		nameList.clear();
		moveLengthList.clear();
		noMoreDataMap.clear();
		title_layout.removeAllViews();
		pageListView.clear();
		pagerAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Restarts the visible tab at page 1; doCompelt sees REFRESH and replaces that tab's rows
	 * instead of appending.
	 */
	public void onRefresh() {
		loadType = REFRESH;
		pageIndex = 1;
		getData(null);
	}

	public void onLoadMore() {
		// isLoadNextData blocks a second load-more until doCompelt clears it, so pageIndex is
		// advanced only once per outstanding request.
		if (!isNoMoreData&&!isLoadNextData) {
			isLoadNextData = true;
			loadType = LOADMORE;
			pageIndex++;
			getData(null);
		}
	}

	/**
	 * Handles every reply for this screen; isLoadNextData is cleared first so a failed reply also
	 * lets the next load-more through.
	 */
	public void doCompelt(ResultData result) {
		isLoadNextData = false;
		if (result != null && result.getModel("r").getInt("s") == 200) {
			data = result.getModel("r");
			// Must run before any dataMap or xlistList lookup below, because on the first reply it
			// creates the page and row list for viewPosition.
			drawTitleView(data);
			if (data.getList("list") == null || data.getList("list").size() == 0) {
				// A reply is applied only when no category is selected or its type_id matches the
				// selected one, so a late reply for a tab the user has left does not touch the
				// visible tab.
				if (TextUtils.isEmpty(clickType)||clickType.equals(data.getString("type_id"))) {
				isNoMoreData = true;
				noMoreDataMap.put(viewPosition,isNoMoreData);
				xlistList.get(viewPosition).setPullLoadEnable(false);
				}
			}else{
				if (TextUtils.isEmpty(clickType)||clickType.equals(data.getString("type_id"))) {
					if(xlistList.size()>viewPosition){
						xlistList.get(viewPosition).setPullLoadEnable(true);
					}
					isNoMoreData = false;
					noMoreDataMap.put(viewPosition,isNoMoreData);
					if ( loadType == REFRESH) {
						dataMap.get(viewPosition).clear();
					}
					List<ModelBean> dataList = data.getList("list");
					dataMap.get(viewPosition).addAll(dataList);
					// A page of fewer than 4 rows is treated as the last one; for example 3 rows
					// sets the end flag and disables pull-to-load on this tab.
					if (dataList.size() < 4) {
						isNoMoreData = true;
						noMoreDataMap.put(viewPosition,isNoMoreData);
						xlistList.get(viewPosition).setPullLoadEnable(false);
					}
				}
			}
			loadEnd();
		}else { 
			// On a failed or non-200 reply, the end state is shown only when pages already exist;
			// before the first success there are no lists to update.
			if (dataMap.size() != 0) {
				isNoMoreData = true;
				if(xlistList.size()>viewPosition){
					xlistList.get(viewPosition).setPullLoadEnable(false);
				}
				loadEnd();
			}
		}
	}
	
	/**
	 * Ends any running refresh or load-more animation on a list that is about to stop being
	 * visible.
	 */
	private void regainLastListView(XListView listView){
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	private void loadEnd() {
		// Before the tabs are built the lists are empty, so both steps are skipped by the size
		// check.
		if(adapterList.size()>viewPosition){
			xlistList.get(viewPosition).stopRefresh();
			xlistList.get(viewPosition).stopLoadMore();
		}
		if(adapterList.size()>viewPosition){
			adapterList.get(viewPosition).notifyDataSetChanged();
		}
	}


	private void drawTitleView(ModelBean data) {
		// Builds the tabs only while no category names are known, that is on the first successful
		// reply or after clearData.
		if (nameList == null || nameList.size() == 0) {
				if (data.getList("type_list") != null) {
					nameList = data.getList("type_list");
				}
			
			if(nameList == null || nameList.size() == 0){
				// Without categories one page is enough; once it exists (dataMap size 1) later
				// replies leave it alone.
				if (dataMap.size() == 1) {
					return;
				}
				title_layout.setVisibility(View.GONE);
				dataMap.put(0, new ArrayList<ModelBean>());
				View view = inflater.inflate(R.layout.lay4_xlist,null);
				// Adapter type 1 maps to dataMap key 0, matching the single page.
				ModelAdapter adapter = new ModelAdapter(1);
				adapterList.add(adapter);
				XListView mListView = (XListView) view.findViewById(R.id.xlistview);
				mListView.setPullLoadEnable(true);
				mListView.setPullRefreshEnable(true);
				mListView.setXListViewListener(this);
				mListView.setAdapter(adapter);
				mListView.setDivider(null);
				pageListView.add(view);
				xlistList.add(mListView);
				pageMap.put(0, 1);
				noMoreDataMap.put(0, false);
			}else{
				// One tab, one page, one list and one adapter are created per category, in
				// type_list order, so the ViewPager position, tab index and dataMap key stay
				// equal.
				nameSize = nameList.size();
				title_layout.setVisibility(View.VISIBLE);
				notifyTitleView();
				pageListView.clear();
				xlistList.clear();
				dataMap.clear();
				adapterList.clear();
				noMoreDataMap.clear();
				for (int i = 0; i < dataMap.size(); i++) {
					List<ModelBean> l=dataMap.get(i);
					l.clear();
					adapterList.get(i).notifyDataSetChanged();
				}
				for (int i = 0; i < nameList.size(); i++) {
					dataMap.put(i, new ArrayList<ModelBean>());
					View view = inflater.inflate(R.layout.lay4_xlist,null);
					// Adapter type i + 1 reads dataMap key i through getFunCount and
					// drawItemBannerView.
					ModelAdapter adapter = new ModelAdapter(i + 1);
					adapterList.add(adapter);
					XListView mListView = (XListView) view.findViewById(R.id.xlistview);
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
			}	
			// Re-attaching the adapter makes the ViewPager pick up the newly built pages;
			// setCurrentItem keeps the tab that was active when the reply arrived.
			shop_viewpage.setAdapter(pagerAdapter);
			shop_viewpage.setOnPageChangeListener(new BaseOnPageChangeListener());
			shop_viewpage.setCurrentItem(viewPosition);
		}
	}

	/**
	 * Builds one tab title whose width is its character count times itemW, highlighting it when it
	 * is the visible tab; tapping it moves the ViewPager, which leads to basePageSelected.
	 */
	private View drawTitelItemView(final int position, ModelBean modelBean) {
		View view = inflater.inflate(R.layout.quansurprise_tittleitem, null);
		ModelBean bean = nameList.get(position);
		ImageView iv = (ImageView) view.findViewById(R.id.bompic);
		TextView name = (TextView) view.findViewById(R.id.name);
		String str=bean.getString("category_name");
		int w=str.length()*itemW;
		// moveLengthList is appended only while it is shorter than nameList; notifyTitleView
		// empties it first, so each full redraw refills it in order. Example: titles of 2 and 4
		// characters with itemW 19dp and padding 36dp give edges of 74dp and 186dp.
		if(moveLengthList.size()!=nameList.size()){
			int i = position==0?0:moveLengthList.get(position-1);
			moveLengthList.add(i+itemWPading+w);
		}
		name.setText(str);
		name.setLayoutParams(new LinearLayout.LayoutParams(w, titileH));
		if (viewPosition == position) {
			iv.setVisibility(View.VISIBLE);
			name.setTextColor(0xFFff6666);
			name.setTextSize(15);
		} else {
			iv.setVisibility(View.INVISIBLE);
			name.setTextColor(0xFF7f7f7e);
			name.setTextSize(14);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shop_viewpage.setCurrentItem(position, true);
			}
		});
		return view;
	}

	/**
	 * Redraws every title so the highlight follows viewPosition; nameSize must already hold the
	 * category count.
	 */
	private void notifyTitleView() {
		title_layout.removeAllViews();
		moveLengthList.clear();
		for (int i = 0; i < nameSize; i++) {
			title_layout.addView(drawTitelItemView(i, nameList.get(i)));
		}
	}

	@Override
	protected void basePageSelected(int position) {
		isNoMoreData = false;
		// The old list's animations are stopped while viewPosition still names it, before it is
		// overwritten.
		regainLastListView(xlistList.get(viewPosition));
		viewPosition = position;
		notifyTitleView();
		scroToTop(position);
		clickType = nameList.get(position).getString("category_id");
		// Resumes this tab's own page counter, so load-more continues from where the tab stopped
		// instead of another tab's page.
		pageIndex = pageMap.get(viewPosition);
		if (dataMap.get(position) == null || dataMap.get(position).size() == 0) {
			// Fetches only when this tab has no data yet. isNoMoreData is restored from the tab's
			// saved flag so the footer shows the right state.
			isNoMoreData = noMoreDataMap.get(position);
			getData(null);
		} else {
			isNoMoreData = noMoreDataMap.get(position);
			adapterList.get(position).notifyDataSetChanged();
		}
	}
	
	/**
	 * Posted so the scroll runs after the title bar has been laid out. Example in pixels: edge
	 * 300, w 60, padding 108, winW 1080 gives 300 - 20 - 564 = -284, and HorizontalScrollView
	 * clamps that to the start of the bar.
	 */
	private void scroToTop(final int position){
		scrolllayout.post(new Runnable() {
			@Override
			public void run() {
				if(nameList.size()>position){
					int w=nameList.get(position).getString("category_name").length()*itemW;
					scrolllayout.smoothScrollTo(moveLengthList.get(position)-w/3-(winW-w+itemWPading)/2, 0);
				}
			}
		});
	}

	@Override
	protected int getFunViewTypeCount() {
		// Two row types, ITEM_BANNER (0) and ITEM_BOM (1), so the count is ITEM_BOM + 1.
		return ITEM_BOM+1;
	}
	
	/**
	 * Row count for the tab of adapter type t is its data size plus one footer row; it also stores
	 * that count in listCount, which getFunItemViewType reads.
	 */
	@Override
	protected int getFunCount(int type) {
		if(dataMap.get(type-1)==null){
			return 0;
		}
		listCount = dataMap.get(type-1).size() + 1;
		return listCount;
	}

	@Override
	protected int getFunItemViewType(int type,int position) {
		// Called only to refresh listCount for this type, so the footer test below uses this tab's
		// count and not another adapter's.
		getFunCount(type);
		if (listCount-1 == position){
			return ITEM_BOM;
		}else{
			return ITEM_BANNER;
		}
	}
	
	@Override
	protected View drawItemView(int type,final int position, View view, ViewGroup parent) {
		int itemType = getFunItemViewType(type,position);
		if (view == null) {
			// mHolder is a shared field that is reassigned on every call, either to a new holder
			// or to the one tagged on the recycled view.
			mHolder = new ViewHolder();
			switch (itemType) {
			case ITEM_BANNER:
				view = inflater.inflate(R.layout.quansurprise_item, parent, false);
				mHolder.itemlayout1=(LinearLayout)view.findViewById(R.id.itemlayout1);
				mHolder.itemlayout2=(LinearLayout)view.findViewById(R.id.itemlayout2);
				mHolder.itemlayout3=(LinearLayout)view.findViewById(R.id.itemlayout3);
				mHolder.space = view.findViewById(R.id.space);
				mHolder.itempic = (SmartImageView) view.findViewById(R.id.itempic);
				mHolder.itempic1 = (SmartImageView) view.findViewById(R.id.itempic1);
				mHolder.itempic2 = (SmartImageView) view.findViewById(R.id.itempic2);
				mHolder.itempic3 = (SmartImageView) view.findViewById(R.id.itempic3);
				mHolder.price1= (TextView) view.findViewById(R.id.price1);
				mHolder.price2= (TextView) view.findViewById(R.id.price2);
				mHolder.price3= (TextView) view.findViewById(R.id.price3);
				mHolder.couponprice1=(TextView) view.findViewById(R.id.couponprice1);
				mHolder.couponprice2=(TextView) view.findViewById(R.id.couponprice2);
				mHolder.couponprice3=(TextView) view.findViewById(R.id.couponprice3);
				mHolder.itempic1.setLayoutParams(new LinearLayout.LayoutParams(bannerItemImageW, bannerItemImageW));
				mHolder.itempic2.setLayoutParams(new LinearLayout.LayoutParams(bannerItemImageW, bannerItemImageW));
				mHolder.itempic3.setLayoutParams(new LinearLayout.LayoutParams(bannerItemImageW, bannerItemImageW));
				break;
			case ITEM_BOM:
				view = inflater.inflate(R.layout.list_bom_load, parent, false);
				mHolder.loading = (ImageView) view.findViewById(R.id.loading);
				mHolder.tx_notip = (TextView) view
						.findViewById(R.id.tx_notip);
				break;
			}
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		// The back-to-top button is shown once a row past the third is drawn and hidden when rows
		// 0 to 2 are drawn.
		if(position>2){
			top.setVisibility(View.VISIBLE);
		}else{
			top.setVisibility(View.GONE);
		}
		switch (itemType) {
		case ITEM_BANNER:
			view=drawItemBannerView(type,mHolder,view,position);
			break;
		case ITEM_BOM:
			if (mHolder.tx_notip != null) {
				// isNoMoreData true means no further pages, so the no-more tip replaces the spinner.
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
	 * Fills the brand banner and up to three goods slots from the first three goodslist entries;
	 * slots without goods are hidden, and tapping the row opens the brand's detail screen with
	 * brand_id.
	 */
	private View drawItemBannerView(int type,ViewHolder mHolder,View view,final int position){
		// position is always below the row count here, because the last position is the footer
		// row.
		ModelBean data=dataMap.get(type-1).get(position);
		mHolder.itempic.setImageUrl(data.getString("pic_list_banner"), bannerImageW, SmartImageView.WIDTHSETHEIGHT_PIC7);
		final String brand_id=data.getString("brand_id");
		data.getString("brand_id");
		List<ModelBean> list = data.getList("goodslist");
		int size = list.size();
		if(size>0){
			mHolder.itemlayout1.setVisibility(View.VISIBLE);
			ModelBean bean = list.get(0);
			mHolder.itempic1.setImageUrl(bean.getString("pic"));
			mHolder.price1.setText("¥"+bean.getString("saleprice"));
			mHolder.couponprice1.setText(
					   "券后价¥"+bean.getString("coupon_price"));
			// The prefix "券后价¥" is 4 characters, so the price starts at index 4; for coupon_price
			// "19.9" bold and 1.1x size cover indexes 4 to 8.
			Spannable span = new SpannableString(mHolder.couponprice1.getText());
			span.setSpan(new StyleSpan(Typeface.BOLD), 4,  
					bean.getString("coupon_price").length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new RelativeSizeSpan(1.1f), 4,
					 bean.getString("coupon_price").length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.couponprice1.setText(span);
		}else{
			mHolder.itemlayout1.setVisibility(View.GONE);
		}
		if(size>1){
			mHolder.itemlayout2.setVisibility(View.VISIBLE);
			ModelBean bean = list.get(1);
			mHolder.itempic2.setImageUrl(bean.getString("pic"));
			mHolder.price2.setText("¥"+bean.getString("saleprice"));
			mHolder.couponprice2.setText(
					   "券后价¥"+bean.getString("coupon_price"));
			Spannable span = new SpannableString(mHolder.couponprice2.getText());
			span.setSpan(new StyleSpan(Typeface.BOLD), 4,  
					bean.getString("coupon_price").length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new RelativeSizeSpan(1.1f), 4,
					 bean.getString("coupon_price").length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.couponprice2.setText(span);
		}else{
			mHolder.itemlayout2.setVisibility(View.GONE);
		}
		if(size>2){
			mHolder.itemlayout3.setVisibility(View.VISIBLE);
			ModelBean bean = list.get(2);
			mHolder.itempic3.setImageUrl(bean.getString("pic"));
			mHolder.price3.setText("¥"+bean.getString("saleprice"));
			mHolder.couponprice3.setText(
					   "券后价¥"+bean.getString("coupon_price"));
			Spannable span = new SpannableString(mHolder.couponprice3.getText());
			span.setSpan(new StyleSpan(Typeface.BOLD), 4,  
					bean.getString("coupon_price").length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new RelativeSizeSpan(1.1f), 4,
					 bean.getString("coupon_price").length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.couponprice3.setText(span);
		}else{
			mHolder.itemlayout3.setVisibility(View.GONE);
		}
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewHelper.startsActivity(selfActivity, brand_id, SurpriseDetailActivity.class);
			}
		});
		return  view;
	}

	/**
	 * Holds the views of one row; banner rows fill the goods fields and footer rows fill loading
	 * and tx_notip, leaving the other group null.
	 */
	class ViewHolder {
		private ImageView loading;
		private TextView tx_notip;
		private View space;
		private SmartImageView itempic;
		
		private LinearLayout itemlayout1;
		private LinearLayout itemlayout2;
		private LinearLayout itemlayout3;
		private SmartImageView itempic1;
		private SmartImageView itempic2;
		private SmartImageView itempic3;
		private TextView price1;
		private TextView price2;
		private TextView price3;
		private TextView couponprice1;
		private TextView couponprice2;
		private TextView couponprice3;
		}

}
