/*
 * Feeds a ListView of goods with coupon prices. Row 0 holds a looping banner carousel and row 1 a
 * shortcut grid with four sort tabs. The middle rows show goods two at a time or a brand block
 * with up to three goods, and the last row is a loading footer. refreshData stores the
 * QuanHomeItemBean, optionally rebuilds the banner pages, reports the grid height to QuanFragment
 * and redraws. getView picks a layout per row type, caches its views in a ViewHolder, then fills
 * it from the bean's lists and maps; clicks and sort changes go to QuanFragment and
 * QuanHomeItemView, and doTopViewRefresh advances the carousel one page per call.
 */
package cn.velvarex.client.view.frame;

import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.QuanHomeItemBean;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.image.ImageGifLayoutView;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.MyGridView;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.R;
import cn.calrivio.client.activity.SurpriseDetailActivity;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps per-list UI state (selected sort tab, carousel pages, cached row count) in fields that
 * getView and the click listeners both read and write.
 */
public class QuanHomeSecAdapter extends BaseAdapter {

	private BaseActivity activity;
	private LayoutInflater inflater;
	private ModelBean hotdata = null;
	/**
	 * Holder of the row being bound; MyGridAdapter.getView writes this same field for grid cells,
	 * so its value only means something right after it is assigned.
	 */
	private ViewHolder mHolder;
	/**
	 * Row count cached by getCount; getItemViewType compares against it to find the footer row, so
	 * it depends on getCount having run.
	 */
	private int listCount = 0;
	/**
	 * Null until refreshData; getCount returns 0 while it is null, so no row is bound before data
	 * exists.
	 */
	private QuanHomeItemBean myData;

	private int winW;
	/**
	 * While true, refreshData rebuilds the banner pages and the next bind of row 0 rebuilds dots
	 * and pager; getView clears it only when banners exist.
	 */
	private boolean isRefresh = false;
	/**
	 * Selected sort tab: 0 is the first tab, 3 the second, 4 the third, and 1 and 2 the fourth tab
	 * with its down or up arrow; drawMidItemView highlights from it.
	 */
	private int priceType = 0;
	/**
	 * Decides what the next tap on the fourth tab selects: 2 selects priceType 2, 1 selects
	 * priceType 1, and each tap flips it.
	 */
	private int priceClickType = 2;
	/**
	 * Given by the caller; getView shows it when binding a row past index 3 and hides it
	 * otherwise.
	 */
	private View topView;
	private int smallPicWH = 0;
	private int smallItemH = 0;
	private QuanFragment quanFragment;
	private QuanHomeItemView itemView;

	/**
	 * Leaves activity, fragment and all sizes unset; init runs only from the four-argument
	 * constructor.
	 */
	public QuanHomeSecAdapter() {
		
	}

	/**
	 * Pixel height of the shortcut grid, recomputed by each refreshData and read through
	 * getScrollHigh.
	 */
	private int high;

	public void setRefreshView(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	public int getScrollHigh() {
		return high;
	}

	/**
	 * Call setRefreshView(true) first when banners changed, since bannerSize and the carousel
	 * pages are rebuilt here only while isRefresh is set. The grid has six cells per row at 80dp
	 * per row, plus 24dp when non-empty: 7 entries give 2 rows, 160dp + 24dp = 184dp; 6 give
	 * 104dp; 0 give 0.
	 */
	public void refreshData(QuanHomeItemBean data) {
		this.myData = data;
		if (isRefresh) {
			initBannerData();
		}
		int size = myData.getDiyList().size();
		if (size % 6 == 0) {
			high = size / 6 * ViewHelper.dipToPixels(activity, 80);
			if (size != 0) {
				high += ViewHelper.dipToPixels(activity, 24);
			}
		} else {
			high = (size / 6 + 1) * ViewHelper.dipToPixels(activity, 80);
			if (size != 0) {
				high += ViewHelper.dipToPixels(activity, 24);
			}
		}
		// The fragment gets the new height before notifyDataSetChanged, so it is in place when the
		// rows rebind.
		quanFragment.setTopMoveData(2, high);
		notifyDataSetChanged();
	}
	
	private List<ModelBean> diyList;
	/**
	 * Carousel pages built by initBannerData and handed to the pager by BasePagerAdapter.
	 */
	private List<View> bannerPageListView;
	/**
	 * Number of distinct banners; carousel page and dot indexes are reduced modulo this value.
	 */
	private int bannerSize;
	/**
	 * The activity serves inflation and sizes, the fragment data callbacks and clicks, top is the
	 * view toggled by scroll row, and itemView supplies the list and the mirrored sort tabs.
	 */
	public QuanHomeSecAdapter(BaseActivity activity,QuanFragment quanFragment,View top,QuanHomeItemView itemView) {
		this.itemView = itemView;
		this.activity = activity;
		this.quanFragment = quanFragment;
		this.topView = top;
		init();
	}
	
	private int topMidW;
	private int topMidH;
	private int bannerItemImageW;
	private int pointW;
	private int bannerHigh;
	
	/**
	 * Derives every size from the window width in pixels. With a 1080px width at 3 pixels per dp:
	 * bannerItemImageW = (1080 - 300) / 3 = 260, bannerHigh = 302 (28%, truncated), smallPicWH =
	 * (1080 - 45) / 2 = 517, so a goods card is 517 wide by 517 + 285 tall.
	 */
	private void init() {
		inflater = LayoutInflater.from(activity);
		winW = GlobalData.dataBean.getWinW(activity);
		this.topMidW = (int)(winW * 0.427f);
		this.topMidH = (int)(topMidW * 1.138f);
		this.bannerItemImageW = (int)((winW - ViewHelper.dipToPixels(activity,100))/3f);
		this.pointW = ViewHelper.dipToPixels(activity,5);
		this.bannerHigh = (int)(winW * 0.28);
		this.bannerImageW = winW - ViewHelper.dipToPixels(activity,20) + 2;
		smallPicWH = (int)((winW - ViewHelper.dipToPixels(activity,15))/2f);
		smallItemH = ViewHelper.dipToPixels(activity,95);
		this.bannerPageListView = new ArrayList<View>();
	}

	/**
	 * Builds ten copies of the banner list so the pager can be swiped either way without reaching
	 * an end; page i shows banner i % bannerSize, so with 3 banners page 7 shows banner 1. An
	 * empty list yields no pages and the modulo is never reached.
	 */
	private void initBannerData() {
		this.bannerPageListView.clear();
		this.bannerSize = myData.getBannerList().size();
		for (int i = 0; i < bannerSize * 10; i++) {
			final ModelBean bean = myData.getBannerList().get(i % bannerSize);
			// Inflated without a parent; BasePagerAdapter adds it to the pager when the page is
			// instantiated.
			View iv = inflater.inflate(R.layout.lay2, null);
			ImageGifLayoutView banner_pic = (ImageGifLayoutView) iv.findViewById(R.id.banner_pic);
			banner_pic.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, bannerHigh));
			banner_pic.setImageGifData(activity, bean.getString("pic"),LayoutParams.MATCH_PARENT,bannerHigh);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// banner_type must be an integer string, since Integer.valueOf throws
					// otherwise.
					quanFragment.quanSkipClick(Integer.valueOf(bean.getString("banner_type")), bean);
				}
			});
			bannerPageListView.add(iv);
		}
	}

	/**
	 * Must match the five ITEM_ constants, which run 0 to 4 as ListView requires of view types.
	 */
	@Override
	public int getViewTypeCount() {
		return 5;
	}
	
	private final int	ITEM_TOP				= 0;
	private final int	ITEM_TOP2			= 1;
	private final int	ITEM_ITEM				= 2;
	private final int	ITEM_BOM				= 3;
	private final int	ITEM_BANNER				= 4;

	/**
	 * The footer test comes first, so with an empty goods list (3 rows) row 2 is the footer. Other
	 * rows from 2 up use index position - 2, and when the banner map holds that key the row
	 * becomes a brand block instead of a goods pair.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == (listCount - 1)) {
			return ITEM_BOM;
		} else if (position == 0) {
			return ITEM_TOP;
		} else if (position == 1) {
			return ITEM_TOP2;
		} else if (myData.getBannerMap().containsKey(position - 2)) {
			return ITEM_BANNER;
		}
		return ITEM_ITEM;
	}

	/**
	 * Two goods per row plus top, grid and footer rows: 10 goods give 5 + 3 = 8 rows; 11 give 5 +
	 * 4 = 9, the last goods row holding one item. The count is 0 while the fragment reports hidden
	 * or before data arrives.
	 */
	@Override
	public int getCount() {
		if (quanFragment.getIsHide() || myData == null) {
			listCount = 0;
		} else {
			int size =   myData.getList().size();
			if(size % 2 == 0){
				listCount = (size / 2)  + 3;
			}else{
				listCount = (size / 2) + 4;
			}
		}
		return listCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup convertView) {
		int pType = getItemViewType(position);
		if (view == null) {
			mHolder = new ViewHolder();
			switch (pType) {
			case ITEM_TOP:
				view = inflater.inflate(R.layout.home_quantopitem, convertView, false);
				mHolder.pageitemlayout = (LinearLayout) view.findViewById(R.id.pageitemlayout);
				mHolder.ht_galleryview = (ViewPager) view.findViewById(R.id.ht_galleryview);
				mHolder.pagecontent = (RelativeLayout) view.findViewById(R.id.pagecontent);
				// Sets up dots and pager at inflation; with no banners yet it adds no dots and the
				// pager has no pages.
				initView(view, mHolder);
				break;
			case ITEM_TOP2:
				view = inflater.inflate(R.layout.quanhome_secitem_grid, convertView, false);
				mHolder.gridview = (MyGridView)view.findViewById(R.id.gridview);
				mHolder.type01 = (TextView)view.findViewById(R.id.type01);
				mHolder.type02 = (TextView)view.findViewById(R.id.type02);
				mHolder.type03 = (TextView)view.findViewById(R.id.type03);
				mHolder.type04 = (TextView)view.findViewById(R.id.type04);
				mHolder.downicon = view.findViewById(R.id.downicon);
				mHolder.upicon = view.findViewById(R.id.upicon);
				mHolder.space = view.findViewById(R.id.space);
				mHolder.space2 = view.findViewById(R.id.space2);
				break;
				// 商品数据
			case ITEM_ITEM:
				view = inflater.inflate(R.layout.quanhome_item_samll,
						convertView, false);
				mHolder.itempic = (SmartImageView)view.findViewById(R.id.itempic);
				mHolder.name = (TextView)view.findViewById(R.id.name);
				mHolder.quanprice = (TextView)view.findViewById(R.id.quanprice);
				mHolder.price = (TextView)view.findViewById(R.id.price);
				mHolder.salesnum = (TextView)view.findViewById(R.id.salesnum);
				mHolder.quan = (TextView)view.findViewById(R.id.quan);
				mHolder.itempic2 = (SmartImageView)view.findViewById(R.id.itempic2);
				mHolder.name2 = (TextView)view.findViewById(R.id.name2);
				mHolder.quanprice2 = (TextView)view.findViewById(R.id.quanprice2);
				mHolder.price2 = (TextView)view.findViewById(R.id.price2);
				mHolder.salesnum2 = (TextView)view.findViewById(R.id.salesnum2);
				mHolder.quan2 = (TextView)view.findViewById(R.id.quan2);
				mHolder.view1 = (RelativeLayout)view.findViewById(R.id.view1);
				mHolder.view2 = (RelativeLayout)view.findViewById(R.id.view2);
				mHolder.itempicx = (SmartImageView)view.findViewById(R.id.itempicx);
				mHolder.itempicx2 = (SmartImageView)view.findViewById(R.id.itempicx2);
				mHolder.namex = (TextView)view.findViewById(R.id.namex);
				mHolder.namex2 = (TextView)view.findViewById(R.id.namex2);
				mHolder.info = (TextView)view.findViewById(R.id.info);
				mHolder.info2 = (TextView)view.findViewById(R.id.info2);
				mHolder.tiptx = (TextView)view.findViewById(R.id.tiptx);
				mHolder.tiptx2 = (TextView)view.findViewById(R.id.tiptx2);
				mHolder.allnumtx = (TextView)view.findViewById(R.id.allnumtx);
				mHolder.allnumtx2 = (TextView)view.findViewById(R.id.allnumtx2);
				mHolder.allnumt1x = (TextView)view.findViewById(R.id.allnumt1x);
				mHolder.allnumt1x2 = (TextView)view.findViewById(R.id.allnumt1x2);
				mHolder.view1x = (RelativeLayout)view.findViewById(R.id.view1x);
				mHolder.view2x = (RelativeLayout)view.findViewById(R.id.view2x);
				mHolder.imageplayoutx = (RelativeLayout)view.findViewById(R.id.imageplayoutx);
				mHolder.imageplayoutx2 = (RelativeLayout)view.findViewById(R.id.imageplayoutx2);
				mHolder.picrelayout = (RelativeLayout)view.findViewById(R.id.picrelayout);
				mHolder.picrelayout2 = (RelativeLayout)view.findViewById(R.id.picrelayout2);
				// Each goods card is a square image plus a fixed 95dp text area, two cards across.
				mHolder.view1.setLayoutParams(new LinearLayout.LayoutParams(smallPicWH,smallPicWH+smallItemH));
				mHolder.view2.setLayoutParams(new LinearLayout.LayoutParams(smallPicWH,smallPicWH+smallItemH));
				mHolder.view1x.setLayoutParams(new LinearLayout.LayoutParams(smallPicWH,smallPicWH+smallItemH));
				mHolder.view2x.setLayoutParams(new LinearLayout.LayoutParams(smallPicWH,smallPicWH+smallItemH));
				mHolder.imageplayoutx.setLayoutParams(new RelativeLayout.LayoutParams(smallPicWH,smallPicWH));
				mHolder.imageplayoutx2.setLayoutParams(new RelativeLayout.LayoutParams(smallPicWH,smallPicWH));
				mHolder.picrelayout.setLayoutParams(new RelativeLayout.LayoutParams(smallPicWH,smallPicWH));
				mHolder.picrelayout2.setLayoutParams(new RelativeLayout.LayoutParams(smallPicWH,smallPicWH));
				break;
			case ITEM_BOM:
				view = inflater.inflate(R.layout.list_bom_load, convertView,false);
				mHolder.loading = (ImageView)view.findViewById(R.id.loading);
				mHolder.tx_notip = (TextView)view.findViewById(R.id.tx_notip);
				break;
			case ITEM_BANNER:
				view = inflater.inflate(R.layout.quansurprise_item, convertView,false);
				mHolder.itemlayout1 = (LinearLayout)view.findViewById(R.id.itemlayout1);
				mHolder.itemlayout2 = (LinearLayout)view.findViewById(R.id.itemlayout2);
				mHolder.itemlayout3 = (LinearLayout)view.findViewById(R.id.itemlayout3);
				mHolder.space = view.findViewById(R.id.space);
				mHolder.itempic = (SmartImageView)view.findViewById(R.id.itempic);
				mHolder.itempic1 = (SmartImageView)view.findViewById(R.id.itempic1);
				mHolder.itempic2 = (SmartImageView)view.findViewById(R.id.itempic2);
				mHolder.itempic3 = (SmartImageView)view.findViewById(R.id.itempic3);
				mHolder.price1 = (TextView)view.findViewById(R.id.price1);
				mHolder.price2 = (TextView)view.findViewById(R.id.price2);
				mHolder.price3 = (TextView)view.findViewById(R.id.price3);
				mHolder.couponprice1 = (TextView)view.findViewById(R.id.couponprice1);
				mHolder.couponprice2 = (TextView)view.findViewById(R.id.couponprice2);
				mHolder.couponprice3 = (TextView)view.findViewById(R.id.couponprice3);
				mHolder.itempic1.setLayoutParams(new LinearLayout.LayoutParams(bannerItemImageW,bannerItemImageW));
				mHolder.itempic2.setLayoutParams(new LinearLayout.LayoutParams(bannerItemImageW,bannerItemImageW));
				mHolder.itempic3.setLayoutParams(new LinearLayout.LayoutParams(bannerItemImageW,bannerItemImageW));
				// Brand rows always show their spacer at 5dp, while row 1 toggles its own spacer.
				mHolder.space.setVisibility(View.VISIBLE);
				mHolder.space.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ViewHelper.dipToPixels(activity, 5)));
				break;
			default:
				break;
			}
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		
		// Decided by the row being bound, not by scroll offset: binding any row past index 3 shows
		// topView, binding rows 0 to 3 hides it.
		if (position > 3){
			topView.setVisibility(View.VISIBLE);
		}else{
			topView.setVisibility(View.GONE);
		}
		
		switch (pType) {
		case ITEM_TOP:
			// With no banners the carousel area is hidden. Otherwise dots and pager are rebuilt
			// once per refresh; clearing isRefresh keeps later rebinds of row 0 from sending the
			// pager back to its start page.
			if(bannerSize == 0){
				mHolder.pagecontent.setVisibility(View.GONE);
			}else{
				mHolder.pagecontent.setVisibility(View.VISIBLE);
				if (isRefresh) {
					initView(view, mHolder);
					isRefresh = false;
				}
			}
			break;
		case ITEM_TOP2:
			view = drawMidItemView(mHolder, view);
			break;
		case ITEM_ITEM:
			// Goods rows and brand rows both use position - 2 as their index.
			view = drawItemDataComplet(mHolder, view, position - 2);
			break;
		case ITEM_BOM:
			// tx_notip is filled only in footer holders, so the check ties this step to a footer
			// view.
			if (mHolder.tx_notip != null) {
				// When getIsMoreData is true the text shows and the spinner stops; otherwise the
				// spinner runs.
				if (quanFragment.getIsMoreData()) {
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
		case ITEM_BANNER:
			view = drawItemBannerView(mHolder,view,position-2);
			break;

		default:
			break;
		}
		return view;
	}

	/**
	 * Shows the grid only when the diy list has entries, keeping an existing grid adapter and
	 * notifying it rather than replacing it.
	 */
	private View drawMidItemView(ViewHolder mHolder,View view) {
		if(myData.getDiyList().size() == 0){
			mHolder.gridview.setVisibility(View.GONE);
			mHolder.space.setVisibility(View.GONE);
		}else{
			mHolder.gridview.setVisibility(View.VISIBLE);
			mHolder.space.setVisibility(View.VISIBLE);
			if(mHolder.gridview.getAdapter() == null){
				mHolder.gridview.setAdapter(new MyGridAdapter());
			}else{
				MyGridAdapter adapter =   (MyGridAdapter) mHolder.gridview.getAdapter(); 
				adapter.notifyDataSetChanged();
			}
		}
		// All tabs are reset to gray and default arrows first, since a recycled row may carry the
		// previous highlight; then priceType colors one tab.
		mHolder.type01.setTextColor(0xff666666);
		mHolder.type02.setTextColor(0xff666666);
		mHolder.type03.setTextColor(0xff666666);
		mHolder.type04.setTextColor(0xff666666);
		mHolder.upicon.setBackgroundResource(R.drawable.upicon38);
		mHolder.downicon.setBackgroundResource(R.drawable.downsicon38);
		switch (priceType) {
		case 0:
			mHolder.type01.setTextColor(0xffff6666);
			break;
		case 1:
			mHolder.type04.setTextColor(0xffff6666);
			mHolder.downicon.setBackgroundResource(R.drawable.downicon38);
			break;
		case 2:
			mHolder.type04.setTextColor(0xffff6666);
			mHolder.upicon.setBackgroundResource(R.drawable.upsicon38);
			break;
		case 3:
			mHolder.type02.setTextColor(0xffff6666);
			break;
		case 4:
			mHolder.type03.setTextColor(0xffff6666);
			break;
		}
		
		// Tab taps update priceType, mirror it to itemView and ask the fragment for data; they do
		// not call notifyDataSetChanged, so this row's highlight changes only when it is bound
		// again.
		mHolder.type01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				priceClickType = 2;
				priceType = 0;
				itemView.selectFloatView(priceType);
				quanFragment.doGetTypeData(priceType);
			}
		});
		mHolder.type02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				priceClickType = 2;
				priceType = 3;
				itemView.selectFloatView(priceType);
				quanFragment.doGetTypeData(priceType);
			}
		});
		mHolder.type03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				priceClickType = 2;
				priceType = 4;
				itemView.selectFloatView(priceType);
				quanFragment.doGetTypeData(priceType);
			}
		});
		// The fourth tab alternates: from priceClickType 2 a tap selects 2, the next selects 1,
		// the next 2 again. The other tabs and selectFloatView reset priceClickType to 2, so the
		// first tap after them selects 2.
		mHolder.type04.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(priceClickType == 2){
					priceType = 2 ;
					itemView.selectFloatView(priceType);
					quanFragment.doGetTypeData(priceType);
					priceClickType = 1;
				}else{
					priceType = 1;
					itemView.selectFloatView(priceType);
					quanFragment.doGetTypeData(priceType);
					priceClickType = 2;
				}
			}
		});
		return view;
	}
	
	/**
	 * Applies a selection made elsewhere, setting the same state a tab tap would, and redraws so
	 * row 1 shows it.
	 */
	public void selectFloatView(int type){
		priceClickType = 2;
		priceType = type;
		notifyDataSetChanged();
	}

	/**
	 * Cells for the diy list, read from myData on each call, so the notifyDataSetChanged that
	 * refreshData triggers shows new entries.
	 */
	private class MyGridAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return myData.getDiyList().size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup convertView) {
			if(view == null){
				// Writes the outer adapter's mHolder field, not a local.
				mHolder = new ViewHolder();
				view = inflater.inflate(R.layout.quanhome_griditem, convertView,false);
				mHolder.itempic = (SmartImageView)view.findViewById(R.id.itempic);
				mHolder.name = (TextView)view.findViewById(R.id.name);
				view.setTag(mHolder);
			}else{
				mHolder = (ViewHolder) view.getTag();
			}
			final ModelBean bean = myData.getDiyList().get(position);
			mHolder.itempic.setImageUrl(bean.getString("pic"));
			mHolder.name.setText(bean.getString("text"));
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// banner_type is parsed as an integer, as for carousel pages.
					quanFragment.quanSkipClick(
							Integer.valueOf(bean.getString("banner_type")),
							bean);
				}
			});
			return view;
		}
		
	}
	
	/**
	 * Adds one dot per banner, the first in the selected drawable, each pointW square with a
	 * 15-pixel left margin (setMargins takes pixels).
	 */
	private void initView(View view,final ViewHolder mholder) {
		mholder.pageitemlayout.removeAllViews();
		for (int i = 0; i < bannerSize; i++) {
			ImageView pageitem = new ImageView(activity);
			if (i == 0) {
				pageitem.setBackgroundResource(R.drawable.h_banner_dot_1);
			} else {
				pageitem.setBackgroundResource(R.drawable.h_banner_dot_2);
			}
			LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
					pointW, pointW);
			margin.setMargins(15, 0, 0, 0);
			pageitem.setLayoutParams(margin);
			mholder.pageitemlayout.addView(pageitem);
		}
		// Fixes the carousel box at window width by bannerHigh.
		mholder.pagecontent.setLayoutParams(new LinearLayout.LayoutParams(
				winW, bannerHigh));

		// Selecting page p grays all dots and lights dot p % bannerSize; page 10 of 3 banners
		// lights dot 1.
		mholder.ht_galleryview
				.setOnPageChangeListener(new OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						if (mholder.pageitemlayout != null) {
							for (int i = 0; i < mholder.pageitemlayout
									.getChildCount(); i++) {
								mholder.pageitemlayout.getChildAt(i)
										.setBackgroundResource(
												R.drawable.h_banner_dot_2);
							}
							mholder.pageitemlayout.getChildAt(
									position % bannerSize).setBackgroundResource(
									R.drawable.h_banner_dot_1);
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
		// The pager adapter is created once; later calls only notify it, and its POSITION_NONE
		// makes the pager rebuild pages from the new list.
		if (mholder.ht_galleryview.getAdapter() == null) {
			mholder.ht_galleryview.setAdapter(new BasePagerAdapter());
		} else {
			mholder.ht_galleryview.getAdapter().notifyDataSetChanged();
		}
		// Starts at a multiple of bannerSize so banner 0 and dot 0 match, with three full cycles
		// to swipe back through: 3 banners start at page 9 of 30.
		mholder.ht_galleryview.setCurrentItem(bannerSize * 3);
	}
	
	/**
	 * Width passed for the brand block's main image: window width minus 20dp plus 2 pixels.
	 */
	private int bannerImageW;
	
	
	
	/**
	 * Draws a brand block from the banner map entry for this row index: a main picture, up to
	 * three goods and a tap that opens SurpriseDetailActivity with the brand_id.
	 */
	private View drawItemBannerView(ViewHolder mHolder,View view,int position){
		ModelBean data = myData.getBannerMap().get(position);

		// itempic is null when the holder was built for another row type.
		if(mHolder.itempic != null){
			mHolder.itempic.setImageUrl(data.getString("pic"),bannerImageW,SmartImageView.WIDTHSETHEIGHT_PIC7);
			
			final String brand_id = data.getString("brand_id");
			data.getString("brand_id");
			List<ModelBean> list = data.getList("goodslist");
			int size = list.size();
			// Slots without a goods entry are hidden, so a list of two hides the third layout,
			// including on a recycled row.
			if(size > 0){
				mHolder.itemlayout1.setVisibility(View.VISIBLE);
				ModelBean bean = list.get(0);
				mHolder.itempic1.setImageUrl(bean.getString("pic"));
				mHolder.price1.setText("¥" + bean.getString("saleprice"));
				mHolder.couponprice1.setText("券后价¥" + bean.getString("coupon_price"));
				// The label before the price is four characters, so the span [4, 4 + length)
				// covers only the price: coupon_price 19.9 gives an 8-character text with
				// characters 4 to 7 bold and 1.1 times larger.
				Spannable span=new SpannableString(mHolder.couponprice1.getText());
				span.setSpan(new StyleSpan(Typeface.BOLD),4,bean.getString("coupon_price").length() +4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);			
				span.setSpan(new RelativeSizeSpan(1.1f), 4,  bean.getString("coupon_price").length() +4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 		
				mHolder.couponprice1.setText(span);
			}else{
				mHolder.itemlayout1.setVisibility(View.GONE);
			}
			if(size > 1){
				mHolder.itemlayout2.setVisibility(View.VISIBLE);
				ModelBean bean = list.get(1);
				mHolder.itempic2.setImageUrl(bean.getString("pic"));
				mHolder.price2.setText("¥" + bean.getString("saleprice"));
				mHolder.couponprice2.setText("券后价¥" + bean.getString("coupon_price"));
				Spannable span=new SpannableString(mHolder.couponprice2.getText());
				span.setSpan(new StyleSpan(Typeface.BOLD),4,bean.getString("coupon_price").length()+4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);			
				span.setSpan(new RelativeSizeSpan(1.1f), 4,  bean.getString("coupon_price").length() +4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 		
				mHolder.couponprice2.setText(span);
			}else{
				mHolder.itemlayout2.setVisibility(View.GONE);
			}
			if(size > 2){
				mHolder.itemlayout3.setVisibility(View.VISIBLE);
				ModelBean bean = list.get(2);
				mHolder.itempic3.setImageUrl(bean.getString("pic"));
				mHolder.price3.setText("¥" + bean.getString("saleprice"));
				mHolder.couponprice3.setText("券后价¥" + bean.getString("coupon_price"));
				Spannable span=new SpannableString(mHolder.couponprice3.getText());
				span.setSpan(new StyleSpan(Typeface.BOLD),4,bean.getString("coupon_price").length()+4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);			
				span.setSpan(new RelativeSizeSpan(1.1f), 4,  bean.getString("coupon_price").length() +4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 		
				mHolder.couponprice3.setText(span);
			}else{
				mHolder.itemlayout3.setVisibility(View.GONE);
			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHelper.startsActivity(activity,brand_id,SurpriseDetailActivity.class);
				}
			});
		}		
		return view;
	}

	/**
	 * Draws goods row position: the left item at list index position * 2, the right at position *
	 * 2 + 1 when it exists. Each side uses the normal card unless special is not 0 and
	 * special_title is non-empty, in which case the special card is shown.
	 */
	private View drawItemDataComplet(ViewHolder mHolder,View view, final int position) {
		// allnumtx is set only in goods-row holders.
		if (mHolder.allnumtx != null) {
			final ModelBean bean = myData.getList().get(position * 2);
			if(bean.getString("special").equals("0") || (!bean.getString("special").equals("0")&& TextUtils.isEmpty(bean.getString("special_title")))){
				// Badge hidden first because a recycled card may have shown it; a special item
				// without a title still shows its total count on a translucent blue badge.
				mHolder.allnumtx.setVisibility(View.GONE);
				if (!bean.getString("special").equals("0")) {
					mHolder.allnumtx.setText("共"
							+ bean.getString("special_goods_totel") + "件");
					mHolder.allnumtx.setVisibility(View.VISIBLE);
					mHolder.allnumtx.setBackgroundColor(0xB400BDFF);
				}
				mHolder.view1.setVisibility(View.VISIBLE);
				mHolder.view1x.setVisibility(View.GONE);
				mHolder.name.setText(bean.getString("item_name"));
				mHolder.itempic.setImageUrl(bean.getString("item_main_img"));
				// platform_type 1 picks one price label, any other value the second.
				if (bean.getString("platform_type").equals("1")) {
					mHolder.price.setText("淘宝价¥"+ bean.getString("item_price"));
				} else {
					mHolder.price.setText("天猫价¥"+ bean.getString("item_price"));
				}
				mHolder.salesnum.setText(  "销量:"+bean.getString("item_month_sale"));
				mHolder.quan.setText("立减¥" + bean.getString("coupon_value_num"));
				// The label before the price is four characters ending in the currency sign, so
				// the span from 3 covers sign and price: 9.9 gives a 7-character text whose last 4
				// characters are bold and 1.4 times larger. An empty coupon_price clears the
				// field.
				if(!TextUtils.isEmpty(bean.getString("coupon_price"))){
					mHolder.quanprice.setText("券后 ¥" + bean.getString("coupon_price"));
					Spannable span1 = new SpannableString(mHolder.quanprice.getText());
					span1.setSpan(new StyleSpan(Typeface.BOLD), 3, bean.getString("coupon_price").length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);			
					span1.setSpan(new RelativeSizeSpan(1.4f), 3, bean.getString("coupon_price").length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 		
					mHolder.quanprice.setText(span1);
				}else{
					mHolder.quanprice.setText("");
				}
				mHolder.view1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Special items go to the fragment; ordinary items pass product_id to
						// ViewHelper.onTagQuanCouponClick before quanOnClick opens them.
						if(!bean.getString("special").equals("0")){
							quanFragment.onSubItemClick(bean);
						}else{
							ViewHelper.onTagQuanCouponClick(bean.getString("product_id"));
							ViewHelper.quanOnClick(activity, bean);
						}
					}
				});
			}else{
				mHolder.view1.setVisibility(View.GONE);
				mHolder.view1x.setVisibility(View.VISIBLE);
				mHolder.itempicx.setImageUrl(bean.getString("item_main_img"));
				mHolder.allnumt1x.setText("共"+bean.getString("special_goods_totel")+"件");
				mHolder.allnumt1x.setBackgroundColor(0xB400BDFF);
				mHolder.namex.setText(bean.getString("special_title"));
				mHolder.info.setText(bean.getString("special_ad_title"));
				// The count lives in the data's numMap keyed by row index: the first bind seeds it
				// from item_click, each tap adds 1, and later binds show the stored value, as
				// 10000+ above 9999 (12345 shows as 10000+).
				int num;
				if(myData.getNumMap().containsKey(position)){
					num = myData.getNumMap().get(position);
				}else{
					num = Integer.valueOf(bean.getString("item_click"));
					myData.getNumMap().put(position, num);
				}
				if(num > 9999){
					mHolder.tiptx.setText("10000+人抢购中");
				}else{
					mHolder.tiptx.setText(String.valueOf(num)+"人抢购中");
				}
				mHolder.view1x.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The incremented count appears the next time this row is bound; nothing
						// redraws it here.
						myData.getNumMap().put(position, myData.getNumMap().get(position)+1);
						quanFragment.onSubItemClick(bean);
					}
				});
			}
			// Both right-hand cards start hidden, so the last row of an odd-sized list leaves its
			// right slot empty even on a recycled view.
			mHolder.view2.setVisibility(View.GONE);
			mHolder.view2x.setVisibility(View.GONE);
			if(position*2+1<myData.getList().size()){
				final ModelBean bean2 = myData.getList().get(position * 2 + 1);
				// Same card rule as the left item.
				if(bean2.getString("special").equals("0") || (!bean2.getString("special").equals("0")&& TextUtils.isEmpty(bean2.getString("special_title")))){
					mHolder.allnumtx2.setVisibility(View.GONE);
					if (!bean2.getString("special").equals("0")) {
						mHolder.allnumtx2.setText("共" + bean2.getString("special_goods_totel") + "件");
						mHolder.allnumtx2.setVisibility(View.VISIBLE);
						mHolder.allnumtx2.setBackgroundColor(0xB400BDFF);
					}
					mHolder.view2.setVisibility(View.VISIBLE);
					mHolder.view2x.setVisibility(View.GONE);
					mHolder.itempic2.setImageUrl(bean2.getString("item_main_img"));
					mHolder.name2.setText(bean2.getString("item_name"));
					if (bean2.getString("platform_type").equals("1")) {
						mHolder.price2.setText("淘宝价¥"+ bean2.getString("item_price"));
					} else {
						mHolder.price2.setText("天猫价¥"+ bean2.getString("item_price"));
					}
					mHolder.salesnum2.setText("销量:"+ bean2.getString("item_month_sale"));
					mHolder.quan2.setText("立减¥"+bean2.getString("coupon_value_num"));
					if(!TextUtils.isEmpty(bean2.getString("coupon_price"))){
						mHolder.quanprice2.setText("券后 ¥" + bean2.getString("coupon_price"));
						Spannable span3 = new SpannableString(mHolder.quanprice2.getText());
						span3.setSpan(new StyleSpan(Typeface.BOLD), 3, bean2.getString("coupon_price").length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);			
						span3.setSpan(new RelativeSizeSpan(1.4f), 3, bean2.getString("coupon_price").length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 		
						mHolder.quanprice2.setText(span3);
					}else{
						mHolder.quanprice2.setText("");
					}
					mHolder.view2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!bean2.getString("special").equals("0")){
								quanFragment.onSubItemClick(bean2);
							}else{
								ViewHelper.onTagQuanCouponClick(bean2.getString("product_id"));
								ViewHelper.quanOnClick(activity, bean2);
							}
						}
					});
				}else{
					mHolder.view2.setVisibility(View.GONE);
					mHolder.view2x.setVisibility(View.VISIBLE);
					mHolder.allnumt1x2.setText("共"+bean2.getString("special_goods_totel")+"件");
					mHolder.allnumt1x2.setBackgroundColor(0xB400BDFF);
					mHolder.itempicx2.setImageUrl(bean2.getString("item_main_img"));
					mHolder.namex2.setText(bean2.getString("special_title"));
					mHolder.info2.setText(bean2.getString("special_ad_title"));
					mHolder.tiptx2.setText(bean2.getString("special_goods_totel")+"件商品已更新");

					int num;
					// The right-hand special item keeps its count in the same map under the
					// negative key -position - 1, which no left-hand row index uses.
					final int rightKey = -position - 1;
					if(myData.getNumMap().containsKey(rightKey)){
						num = myData.getNumMap().get(rightKey);
					}else{
						num = Integer.valueOf(bean2.getString("item_click"));
						myData.getNumMap().put(rightKey, num);
					}
					if(num > 9999){
						mHolder.tiptx2.setText("10000+人抢购中");
					}else{
						mHolder.tiptx2.setText(String.valueOf(num)+"人抢购中");
					}
					mHolder.view2x.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							myData.getNumMap().put(rightKey,myData.getNumMap().get(rightKey)+1);
							quanFragment.onSubItemClick(bean2);
						}
					});
				}
			}
		}
		return view;
	}


	/**
	 * Parses topos as an integer and forwards it with tourl to ViewHelper.skipClick; nothing
	 * happens when topos is empty.
	 */
	private void doClickType(final ModelBean bean) {
		if(!TextUtils.isEmpty(bean.getString("topos"))){
			int type = Integer.valueOf(bean.getString("topos"));
			ViewHelper.skipClick(activity, type, bean.getString("tourl"), "",bean);
		}
	}


	/**
	 * One holder class for all five row layouts; each layout fills only its own fields and leaves
	 * the rest null, which the null checks in the draw methods test.
	 */
	private class ViewHolder {
		private ViewPager ht_galleryview;
		private LinearLayout pageitemlayout;
		private ImageView loading;
		private SmartImageView itempic,itempic1,itempic2,itempic3;
		private TextView name,name2;
		private TextView price;
		private TextView quanprice, quanprice1, quanprice2;
		private TextView salesnum, salesnum2;
		private TextView quan, quan2;

		private TextView tx_notip;
		private View icon;
		private TextView type01, type02, type03, type04;
		private MyGridView gridview;
		private View downicon,upicon;
		private RelativeLayout pagecontent;
		private View space,space2;
		private LinearLayout itemlayout1,itemlayout2,itemlayout3;
		private TextView price1,price2,price3,couponprice1,couponprice2,couponprice3;
		
		private RelativeLayout view1,view2;
		private SmartImageView itempicx,itempicx2;
		private TextView namex,namex2;
		private TextView info,info2;
		private TextView tiptx;
		private TextView tiptx2;
		private TextView allnumtx,allnumtx2;
		private TextView allnumt1x,allnumt1x2;
		private RelativeLayout view1x,view2x;
		
		private RelativeLayout imageplayoutx,imageplayoutx2;
		private RelativeLayout picrelayout,picrelayout2;
	}

	/**
	 * Pages come straight from bannerPageListView; a View has one parent, so destroyItem must
	 * remove it before instantiateItem can add it again.
	 */
	class BasePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return bannerPageListView.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks every page stale on notifyDataSetChanged, so pages rebuilt by
			// initBannerData replace the old ones.
			return POSITION_NONE;
		}

		@Override
		public float getPageWidth(int position) {
			// Each page takes the pager's full width.
			return super.getPageWidth(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(bannerPageListView.get(position));
			return bannerPageListView.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
	}

	/**
	 * Called on each footer bind; startAnimation replaces any running animation, so rebinding
	 * restarts the spin instead of stacking.
	 */
	protected void loadAnim(View view) {
		// Spins 0 to 360 degrees around its center, 1.2 seconds per turn, linearly, until
		// clearAnimation is called.
		RotateAnimation ra = new RotateAnimation(0.0f, 360.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		ra.setDuration(1200);
		ra.setRepeatCount(Animation.INFINITE);
		ra.setInterpolator(new LinearInterpolator());
		view.startAnimation(ra);
	}
    /***
     * 滚动首页顶部轮播
     */
	public void doTopViewRefresh() {
		// Stops only when a loaded banner list is empty; with no data or a null list it goes on,
		// and the checks below end it when no carousel row is found.
		if (myData != null && myData.getBannerList() != null
				&& myData.getBannerList().size() == 0) {
			return;
		}
		// Evaluates to 1, the list position whose view is looked up; getChildAt takes an index
		// relative to the first visible position, so the step is skipped once the list has
		// scrolled past it.
		int itemIndex = 0 - 0 + 1;
		int visiblePosition = itemView.getXListView().getFirstVisiblePosition();
		if (itemIndex - visiblePosition >= 0) {
			View view = itemView.getXListView().getChildAt(itemIndex - visiblePosition);
			if (view != null) {
				ViewHolder holder = (ViewHolder) view.getTag();
				if (holder != null) {
					// Only a carousel holder has ht_galleryview, so other rows found at this
					// position are left alone.
					if (holder.ht_galleryview != null) {
						if (holder.ht_galleryview.getAdapter() != null) {
							int i = holder.ht_galleryview.getCurrentItem();
							// Moves one page forward until page bannerSize * 8 - 1, then jumps
							// back to bannerSize * 2, keeping banner order. With 3 banners pages
							// run 0 to 29: from page 23, banner 2, it jumps to page 6, banner 0,
							// the next in turn.
							if (i < bannerSize * 8 - 1) {
								holder.ht_galleryview.setCurrentItem(i + 1);
							} else {
								holder.ht_galleryview.setCurrentItem(bannerSize * 2);
							}
						}
					}
				}
			}
		}
	}
	
	

}
