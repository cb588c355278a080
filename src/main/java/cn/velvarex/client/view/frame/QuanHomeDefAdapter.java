/*
 * Feeds a ListView for the coupon home screen. Row 0 holds a looping banner ViewPager with page
 * dots, and row 1 holds a hot-item gallery and a three-tile middle area. The rows after that show
 * entries of myData.getList(), or a three-product banner card wherever the banner map has a key
 * for that index, and the last row is a loading footer. refreshData stores the data and redraws
 * the list; it rebuilds the banner page views only when setRefreshView(true) was called first.
 * getCount caches the row count in listCount, which getItemViewType reads to place the footer, so
 * the list's usual order of asking for the count before the types is relied upon. Row views are
 * built once per type and reused through a ViewHolder kept in the view tag, and doTopViewRefresh
 * advances the banner pager it finds among the visible rows.
 */
package cn.velvarex.client.view.frame;

import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import cn.velvarex.client.view.MyGallery;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.QuanHotListActivity;
import cn.calrivio.client.activity.R;
import cn.calrivio.client.activity.SurpriseDetailActivity;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Seven row types share the binding state in the fields below, which getView, the draw methods and
 * the inner pager adapter all read.
 */
public class QuanHomeDefAdapter extends BaseAdapter {
	private BaseActivity activity;
	private LayoutInflater inflater;
	/**
	 * Holder of the row currently being built or rebound in getView; it is overwritten on every
	 * call, so it is only meaningful within one getView pass.
	 */
	private ViewHolder mHolder;

	//----bannerinfo-----
	private int bannerSize;
	/**
	 * Prebuilt banner pages shared with BasePagerAdapter: ten consecutive rounds of the banner
	 * list, so page i shows banner i % bannerSize.
	 */
	private List<View> bannerPageListView;
	/**
	 * Banner height in pixels, about 38.7% of the window width (see init).
	 */
	private int bannerHigh;
	private int bannerItemImageW;
	private int bannerImageW;

	/**
	 * Current page data; it is null until the first refreshData, and while null getCount reports
	 * no rows.
	 */
	private QuanHomeItemBean myData;
	/**
	 * Row count cached by getCount; getItemViewType compares against it to find the footer, so it
	 * is stale until getCount has run for the current data.
	 */
	private int listCount = 0;// list count;

	/**
	 * When true, refreshData also rebuilds the banner pages; otherwise the existing pages and
	 * bannerSize are kept.
	 */
	private boolean isRefresh = false;

	private QuanFragment quanFragment;
	/**
	 * Size of each page dot, 5dp converted to pixels.
	 */
	private int pointW;
	/**
	 * View outside the list that getView shows or hides according to the row it bound last.
	 */
	private View topView;
	/**
	 * Supplies the ListView that doTopViewRefresh searches for the banner row.
	 */
	private QuanHomeItemView itemView;
	/**
	 * Entries for the middle area of row 1; when non-empty it is read at indices 0 to 2.
	 */
	private List<ModelBean> diyList;

	private int winW;
	/**
	 * Size of the left tile in row 1; each right tile gets half of topMidH as its height.
	 */
	private int topMidW, topMidH;
	
	/**
	 * Data for the hot gallery in row 1; the gallery is hidden while this is null or has no
	 * goods_list.
	 */
	private ModelBean hotdata = null;

	/**
	 * Leaves all fields unset; init runs only from the four-argument constructor.
	 */
	public QuanHomeDefAdapter(){}
	public QuanHomeDefAdapter(BaseActivity activity,QuanFragment quanFragment,View top,QuanHomeItemView view) {
		this.activity = activity;
		this.quanFragment = quanFragment;
		this.topView = top;
		this.itemView = view;
		init();
	}

	/**
	 * View type ids returned by getItemViewType; they must stay within 0..6 because
	 * getViewTypeCount reports 7.
	 */
	private final int ITEM_TOP = 0;
	private final int ITEM_TOP2 = 1;// 特色+中间
	private final int ITEM_ITEM = 2;
	private final int ITEM_BOM = 3;
	private final int ITEM_BANNER = 4;
	private final int ITEM_SUBJECT = 5;
	private final int ITEM_SUBJECTX = 6;

	private void init() {
		inflater = LayoutInflater.from(activity);
		
		winW = GlobalData.dataBean.getWinW(activity);
		// Example with winW 1080: topMidW = (int)461.16 = 461 and topMidH = (int)(461 * 1.138) =
		// 524, so each right tile in row 1 is 262 pixels high.
		topMidW = (int) (winW*0.427f);
		topMidH = (int) (topMidW*1.138f);
		// The three product images in a banner card share the width left after 100dp; if 100dp
		// were 300px on a 1080px screen, each image would be 260px square.
		bannerItemImageW = (int)((winW - ViewHelper.dipToPixels(activity, 100))/3f);
		pointW = ViewHelper.dipToPixels(activity, 5);
		
		// Example: winW 1080 gives (int)417.96 + 1 = 418.
		bannerHigh = (int) (winW*0.387)+1;
		// Banner card image width: the window width minus 20dp plus 2px, passed to the image
		// loader in a width-based mode.
		bannerImageW = winW - ViewHelper.dipToPixels(activity, 20)+2;
		bannerPageListView = new ArrayList<View>();
	}

	/**
	 * Stores the three data sources and redraws the list. bannerSize and the pager pages change
	 * only when isRefresh is set, so a caller whose banner list changed must call
	 * setRefreshView(true) first.
	 */
	public void refreshData(QuanHomeItemBean data,ModelBean hdata,List<ModelBean> lmdiy) {
		myData = data;
		hotdata = hdata;
		diyList = lmdiy;
		if (isRefresh) {
			initBannerData();
		}
		notifyDataSetChanged();
	}

	/**
	 * The flag stays set until it is changed, so every later refreshData rebuilds the pages while
	 * it is true.
	 */
	public void setRefreshView(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	/**
	 * Rebuilds the banner pages from myData's banner list, which must be non-null. Ten rounds let
	 * the pager start in the middle and be swiped either way; with 3 banners there are 30 pages,
	 * and page 7 shows banner 7 % 3 = 1. An empty list leaves bannerSize at 0 and no pages, which
	 * makes row 0 hide its pager.
	 */
	private void initBannerData() {
		bannerSize = myData.getBannerList().size();
		// Old pages are dropped first, so repeated refreshes do not append further rounds.
		bannerPageListView.clear();
		for (int i = 0; i < bannerSize * 10; i++) {
			final ModelBean bean = myData.getBannerList().get(i % bannerSize);
			View iv = inflater.inflate(R.layout.lay2, null);
			ImageGifLayoutView banner_pic = (ImageGifLayoutView)iv.findViewById(R.id.banner_pic);
			banner_pic.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,bannerHigh));
			banner_pic.setImageGifData(activity,bean.getString("pic"),LinearLayout.LayoutParams.MATCH_PARENT,bannerHigh);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// banner_type is parsed as an int and passed with the bean to the fragment's
					// quanSkipClick.
					quanFragment.quanSkipClick(Integer.valueOf(bean.getString("banner_type")), bean);
				}
			});
			bannerPageListView.add(iv);
		}
	}

	@Override
	public int getViewTypeCount() {
		// One count for each of the seven ITEM_ ids.
		return 7;
	}

	/**
	 * Maps a list position to a row layout. The last position is the footer, positions 0 and 1 are
	 * the fixed top rows, and every other position p looks at data index p-2. Example with 5 list
	 * entries: listCount is 8, position 7 is the footer, and positions 2 to 6 read indices 0 to 4.
	 */
	@Override
	public int getItemViewType(int position) {
		// The footer test runs first, so it takes precedence over the fixed rows and the index
		// lookups below.
		if (position == listCount - 1) {
			return ITEM_BOM;
		} else {
			if (position == 0)
				return ITEM_TOP;
			if (position == 1)
				return ITEM_TOP2;
			// A banner-map key at this index takes precedence over the list entry with the same
			// index; that entry's fields are then not read here.
			if (myData.getBannerMap().containsKey(position-2))
				return ITEM_BANNER;

			ModelBean dm = myData.getList().get(position-2);
			// A special value of "0" marks a plain coupon item; any other value makes a subject
			// row, split by whether it has a special_title.
			if(dm.getString("special").equals("0"))
				return ITEM_ITEM;
			else
			{
				if(TextUtils.isEmpty(dm.getString("special_title")))
					return ITEM_SUBJECTX;
				
				return ITEM_SUBJECT;
			}
		}
	}

	/**
	 * Reports zero rows while the fragment says the list is hidden. Otherwise it counts two top
	 * rows, one row per list entry and the footer; for example, 10 entries give 13 rows.
	 */
	@Override
	public int getCount() {
		if (!quanFragment.getIsHide()) {
			if (myData != null) {
				listCount =  myData.getList().size() + 3;
			}else{
				listCount = 0;
			}
			return listCount;
		}

		// listCount is reset as well, so getItemViewType does not keep an old footer position.
		listCount = 0;
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates and wires the layout for the row's type only when no view is recycled, then binds
	 * the row's data on every call. ListView recycles only views of the same type, so a holder
	 * taken from the tag matches pType.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		int pType = getItemViewType(position);
		if (view == null) {
			mHolder = new ViewHolder();
			switch (pType) {
			case ITEM_TOP:
				view = inflater.inflate(R.layout.home_quantopitem, parent, false);

				mHolder.pageitemlayout = (LinearLayout) view.findViewById(R.id.pageitemlayout);
				mHolder.ht_galleryview = (ViewPager) view.findViewById(R.id.ht_galleryview);//banner
				mHolder.pagecontent = (RelativeLayout) view.findViewById(R.id.pagecontent);

				break;
			case ITEM_TOP2:
				view = inflater.inflate(R.layout.home_quantopitem2, parent, false);
				
				mHolder.leftlayout = (RelativeLayout)view.findViewById(R.id.leftlayout);
				mHolder.rightlayout01 = (RelativeLayout)view.findViewById(R.id.rightlayout01);
				mHolder.rightlayout02 = (RelativeLayout)view.findViewById(R.id.rightlayout02);
				mHolder.leftimage = (SmartImageView)view.findViewById(R.id.leftimage);//left
				mHolder.rightimage01 = (SmartImageView)view.findViewById(R.id.rightimage01);//right01
				mHolder.rightimage02 = (SmartImageView)view.findViewById(R.id.rightimage02);//right02
				
				mHolder.rightbannerimage01 = (SmartImageView)view.findViewById(R.id.rightbannerimage01);//rightbannerimage01
				mHolder.rightbannerimage02 = (SmartImageView)view.findViewById(R.id.rightbannerimage02);//rightbannerimage02

				mHolder.midtherelayout = (LinearLayout)view.findViewById(R.id.midtherelayout);
				mHolder.rname1 = (TextView)view.findViewById(R.id.rname1);//rname1
				mHolder.rname2 = (TextView)view.findViewById(R.id.rname2);//rname2
				mHolder.rinfo1 = (TextView)view.findViewById(R.id.rinfo1);//rinfo1
				mHolder.rinfo2 = (TextView)view.findViewById(R.id.rinfo2);//rinfo2
				mHolder.quanprice1 = (TextView)view.findViewById(R.id.quanprice1);//quanprice1
				mHolder.quanprice2 = (TextView)view.findViewById(R.id.quanprice2);//quanprice2
				
				// The left tile and its image take the fixed topMidW by topMidH size; the two
				// right tiles fill the remaining width at half that height each.
				mHolder.leftlayout.setLayoutParams(new LinearLayout.LayoutParams(topMidW, topMidH));//top中间 left
				mHolder.leftimage.setLayoutParams(new RelativeLayout.LayoutParams(topMidW, topMidH));
				mHolder.rightlayout01.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(topMidH/2f)));//right01
				mHolder.rightlayout02.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(topMidH/2f)));//right02
				
				mHolder.rightbannerimage01.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int)(topMidH/2f)));
				mHolder.rightbannerimage02.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int)(topMidH/2f)));
				
				mHolder.hotlayout = (LinearLayout)view.findViewById(R.id.hotlayout);
				mHolder.mygallery = (MyGallery)view.findViewById(R.id.mygallery);
				
				mHolder.hot_name = (TextView)view.findViewById(R.id.hot_name);//hot_name
				mHolder.hot = (RelativeLayout)view.findViewById(R.id.hot);
				//整个热搜主题点击
				mHolder.hot.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The whole hot section opens QuanHotListActivity; the listener is set
						// once at inflation because it needs no row data.
						ViewHelper.startsActivity(activity, QuanHotListActivity.class);
					}
				});
				break;
			case ITEM_ITEM:
				view = inflater.inflate(R.layout.quanhome_item, parent, false);
				mHolder.itempic = (SmartImageView) view.findViewById(R.id.itempic);
				mHolder.name = (TextView) view.findViewById(R.id.name);
				mHolder.quanprice = (TextView) view.findViewById(R.id.quanprice);
				mHolder.price = (TextView) view.findViewById(R.id.price);
				mHolder.timeinfo = (TextView) view.findViewById(R.id.timeinfo);
				mHolder.quantip = (TextView) view.findViewById(R.id.quantip);
				break;
			case ITEM_BOM:
				view = inflater.inflate(R.layout.list_bom_load, parent, false);
				mHolder.loading = (ImageView) view.findViewById(R.id.loading);
				mHolder.tx_notip = (TextView) view.findViewById(R.id.tx_notip);
				break;
			case ITEM_BANNER:
				view = inflater.inflate(R.layout.quansurprise_item, parent, false);
				mHolder.itemlayout1 = (LinearLayout) view.findViewById(R.id.itemlayout1);
				mHolder.itemlayout2 = (LinearLayout) view.findViewById(R.id.itemlayout2);
				mHolder.itemlayout3 = (LinearLayout) view.findViewById(R.id.itemlayout3);
				mHolder.space = view.findViewById(R.id.space);

				mHolder.itempic = (SmartImageView) view.findViewById(R.id.itempic);
				mHolder.itempic1 = (SmartImageView) view.findViewById(R.id.itempic1);
				mHolder.itempic2 = (SmartImageView) view.findViewById(R.id.itempic2);
				mHolder.itempic3 = (SmartImageView) view.findViewById(R.id.itempic3);

				mHolder.price1 = (TextView) view.findViewById(R.id.price1);
				mHolder.price2 = (TextView) view.findViewById(R.id.price2);
				mHolder.price3 = (TextView) view.findViewById(R.id.price3);

				mHolder.couponprice1 = (TextView) view.findViewById(R.id.couponprice1);
				mHolder.couponprice2 = (TextView) view.findViewById(R.id.couponprice2);
				mHolder.couponprice3 = (TextView) view.findViewById(R.id.couponprice3);

				// Product images in banner cards are square, bannerItemImageW on each side.
				mHolder.itempic1.setLayoutParams(new LinearLayout.LayoutParams(bannerItemImageW, bannerItemImageW));
				mHolder.itempic2.setLayoutParams(new LinearLayout.LayoutParams(bannerItemImageW, bannerItemImageW));
				mHolder.itempic3.setLayoutParams(new LinearLayout.LayoutParams(bannerItemImageW, bannerItemImageW));

				mHolder.space.setVisibility(View.VISIBLE);
				break;
			case ITEM_SUBJECT:
				view = inflater.inflate(R.layout.quanhome_subitem, parent, false);
				mHolder.itempic = (SmartImageView) view.findViewById(R.id.itempic);
				mHolder.name = (TextView) view.findViewById(R.id.name);
				mHolder.goodnum = (TextView) view.findViewById(R.id.goodnum);
				mHolder.price = (TextView) view.findViewById(R.id.price);
				mHolder.allnumtx = (TextView) view.findViewById(R.id.allnumtx);
				break;
			case ITEM_SUBJECTX:
				view = inflater.inflate(R.layout.quanhome_itemx, parent, false);
				mHolder.itempic = (SmartImageView) view.findViewById(R.id.itempic);
				mHolder.name = (TextView) view.findViewById(R.id.name);
				mHolder.quanprice = (TextView) view.findViewById(R.id.quanprice);
				mHolder.price = (TextView) view.findViewById(R.id.price);
				mHolder.timeinfo = (TextView) view.findViewById(R.id.timeinfo);
				mHolder.quantip = (TextView) view.findViewById(R.id.quantip);
				mHolder.allnumtx = (TextView) view.findViewById(R.id.allnumtx);//指定主题下商品数
				break;
			}
			// The holder is stored in the tag so that recycled views skip the findViewById calls,
			// and so that doTopViewRefresh can reach the banner pager.
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}

		// topView follows the row bound most recently: binding any position above 3 shows it, and
		// binding positions 0 to 3 hides it.
		if(position > 3)
		{
			topView.setVisibility(View.VISIBLE);
		}else{
			topView.setVisibility(View.GONE);
		}
		switch (pType) {
		case ITEM_TOP:
			// bannerSize stays 0 until initBannerData runs with a non-empty banner list; until
			// then the pager area is hidden.
			if (bannerSize == 0) {
				mHolder.pagecontent.setVisibility(View.GONE);
			} else {
				mHolder.pagecontent.setVisibility(View.VISIBLE);
				initView(view, mHolder);
			}
			break;
		case ITEM_TOP2:
			if(hotdata == null || hotdata.getList("goods_list") == null)
			{
				mHolder.hotlayout.setVisibility(View.GONE);
			}else{
				mHolder.hotlayout.setVisibility(View.VISIBLE);
				mHolder.hot_name.setText(hotdata.getString("title"));
				mHolder.mygallery.refreshData(quanFragment,hotdata.getList("goods_list"));
			}
			//中间区域：左侧1个item，右侧2个item
			if(diyList == null || diyList.size() == 0)
			{
				mHolder.midtherelayout.setVisibility(View.GONE);
			}else{
				mHolder.midtherelayout.setVisibility(View.VISIBLE);
				// The non-empty list is read at indices 0, 1 and 2, so it needs at least three
				// entries; a null entry leaves that tile as the recycled view last showed it.
				if(diyList.get(0)!=null)
				{
					final ModelBean bean = diyList.get(0);
					mHolder.leftimage.setImageUrl(bean.getString("pic1"));
					mHolder.leftimage.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							doClickType(bean);
						}
					});
				}

				// Each right tile is drawn one of two ways. With goods_pic set, it shows a product
				// card (name lines, coupon price and goods image) and hides the banner image;
				// without goods_pic, the banner image from pic1 covers the tile.
				if(diyList.get(1)!=null)
				{
					final ModelBean bean = diyList.get(1);
					if(!TextUtils.isEmpty(bean.getString("goods_pic")))
					{
						mHolder.rightbannerimage01.setVisibility(View.GONE);

						// When item_name is empty and content is not, content is split on "##" and
						// used only if it yields exactly two parts; for example, "Name##Info" sets
						// rname1 to Name and rinfo1 to Info. Otherwise content and item_name go to
						// the two lines as they are.
						if(TextUtils.isEmpty(bean.getString("item_name")) && !TextUtils.isEmpty(bean.getString("content")))
						{
							String[] array = bean.getString("content").split("##");
							if(array.length==2)
							{
								mHolder.rname1.setText(array[0]);
								mHolder.rinfo1.setText(array[1]);
							}
						}else{
							mHolder.rname1.setText(bean.getString("content"));
							mHolder.rinfo1.setText(bean.getString("item_name"));
						}

						if(!TextUtils.isEmpty(bean.getString("coupon_price")))
						{
							mHolder.quanprice1.setText("券后价\u00A5"+bean.getString("coupon_price"));
							// The plain text is set first and then copied into a Spannable so the
							// spans can be laid over it.
							Spannable span = new SpannableString(mHolder.quanprice1.getText());
							// The three prefix characters and the yen sign take indices 0 to 3.
							// Bold and 1.6x size therefore cover the price digits from index 4,
							// and the colour also covers the yen sign from index 3. Example:
							// coupon_price "19.9" gives an 8-character text, styled over [4,8) and
							// coloured over [3,8).
							span.setSpan(new StyleSpan(Typeface.BOLD), 4, bean.getString("coupon_price").length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							span.setSpan(new RelativeSizeSpan(1.6f),   4, bean.getString("coupon_price").length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							span.setSpan(new ForegroundColorSpan(0xFFFF6666), 3, bean.getString("coupon_price").length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mHolder.quanprice1.setText(span);
						}

						mHolder.rightimage01.setImageUrl(bean.getString("goods_pic"),SmartImageView.AVATAR_PIC);
					}else{
						mHolder.rightbannerimage01.setVisibility(View.VISIBLE);
						mHolder.rightbannerimage01.setImageUrl(bean.getString("pic1"));
					}
					// The click covers the whole right tile in both drawing modes.
					mHolder.rightlayout01.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							doClickType(bean);
						}
					});
				}

				// Same drawing rules as the first right tile, applied to the second tile's views.
				if(diyList.get(2)!=null)
				{
					final ModelBean bean = diyList.get(2);
					if(!TextUtils.isEmpty(bean.getString("goods_pic")))
					{
						mHolder.rightbannerimage02.setVisibility(View.GONE);

						if(TextUtils.isEmpty(bean.getString("item_name")) && !TextUtils.isEmpty(bean.getString("content")))
						{
							String[] array = bean.getString("content").split("##");
							if(array.length==2)
							{
								mHolder.rname2.setText(array[0]);
								mHolder.rinfo2.setText(array[1]);
							}
						}else{
							mHolder.rname2.setText(bean.getString("content"));
							mHolder.rinfo2.setText(bean.getString("item_name"));
						}

						if(!TextUtils.isEmpty(bean.getString("coupon_price")))
						{
							mHolder.quanprice2.setText("券后价\u00A5"+bean.getString("coupon_price"));
							Spannable span = new SpannableString(mHolder.quanprice2.getText());
							span.setSpan(new StyleSpan(Typeface.BOLD), 4, bean.getString("coupon_price").length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							span.setSpan(new RelativeSizeSpan(1.6f),   4, bean.getString("coupon_price").length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							span.setSpan(new ForegroundColorSpan(0xFFFF6666), 3, bean.getString("coupon_price").length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mHolder.quanprice2.setText(span);
						}
						mHolder.rightimage02.setImageUrl(bean.getString("goods_pic"),SmartImageView.AVATAR_PIC);
					}else{
						mHolder.rightbannerimage02.setVisibility(View.VISIBLE);
						mHolder.rightbannerimage02.setImageUrl(bean.getString("pic1"));
					}
					mHolder.rightlayout02.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							doClickType(bean);
						}
					});
				}
			}
			break;

		case ITEM_BANNER:
			// position-2 turns the list position into the data index used by both the banner map
			// and myData's list.
			view = drawItemBannerView(mHolder, view, position-2);
			break;
		case ITEM_ITEM:
			view = drawItemDataComplet(mHolder, view, position-2);
			break;
		case ITEM_SUBJECT:
			view = drawItemSubDataComplet(mHolder, view, position-2);
			break;
		case ITEM_SUBJECTX:
			view = drawItemDataCompletX(mHolder, view, position-2);
			break;
		case ITEM_BOM:
			// tx_notip is set only in footer holders, so a holder from any other layout is left
			// alone.
			if (mHolder.tx_notip != null) {
				// When getIsMoreData returns true, the text tip replaces the spinner and its
				// animation is cleared. Otherwise the spinner is shown, and a fresh rotation
				// starts on each bind.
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
		}

		return view;
	}

	/**
	 * Binds row 0: it rebuilds one dot per banner, sizes the pager frame and attaches or refreshes
	 * the pager adapter. It runs on every bind of row 0 while bannerSize > 0, so the pager returns
	 * to page bannerSize*3 each time. With 4 banners that is page 12 of 40, which shows banner 12
	 * % 4 = 0 and matches the first dot being lit.
	 */
	private void initView(View view, final ViewHolder mholder) {
		//====顶层布局切换圆点=======
		mholder.pageitemlayout.removeAllViews();
		// Removing the old dots first keeps their count equal to bannerSize, which the modulo in
		// onPageSelected relies on.
		for (int i = 0; i < bannerSize; i++) {
			ImageView pageitem = new ImageView(activity);
			if(i==0){
			   pageitem.setBackgroundResource(R.drawable.h_banner_dot_1);
			}else{
			   pageitem.setBackgroundResource(R.drawable.h_banner_dot_2);
			}

			LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(pointW, pointW);
			// The 15 is in raw pixels, unlike the dp-based dot size.
			margin.setMargins(15, 0, 0, 0);
			pageitem.setLayoutParams(margin);
			mholder.pageitemlayout.addView(pageitem);
		}

		//===初始化框架宽高=========
		mholder.pagecontent.setLayoutParams(new LinearLayout.LayoutParams(winW, bannerHigh));
		// Setting the listener on every bind replaces the previous one rather than adding another.
		mholder.ht_galleryview.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
				

			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
				

			}

			public void onPageSelected(int position) {
				// ===dot changer==
				
				if (mholder.pageitemlayout != null) {
					for (int i = 0; i < mholder.pageitemlayout.getChildCount(); i++) {
						mholder.pageitemlayout.getChildAt(i).setBackgroundResource(R.drawable.h_banner_dot_2);
					}
					// Page numbers run across all ten rounds, so the modulo picks the banner's
					// dot; for example, page 17 with 4 banners lights dot 1.
					mholder.pageitemlayout.getChildAt(position%bannerSize).setBackgroundResource(R.drawable.h_banner_dot_1);
				}

			}

		});
		// The adapter is created once per pager and only notified on later binds. Its
		// POSITION_NONE answer makes the pager rebuild its pages from the current
		// bannerPageListView.
		if (mholder.ht_galleryview.getAdapter() == null){
			mholder.ht_galleryview.setAdapter(new BasePagerAdapter());
		}else{
			mholder.ht_galleryview.getAdapter().notifyDataSetChanged();
		}
		// Starting in the third round leaves room to swipe backward and lies inside the range that
		// doTopViewRefresh loops over.
		mholder.ht_galleryview.setCurrentItem(bannerSize*3);
	}

	// -------------itemdata-----------
	private View drawItemBannerView(ViewHolder mHolder, View view, final int position) {
		// Binds a banner card, using the data index as the key into the banner map. Up to three
		// products from goodslist fill the three sub-layouts, and any unfilled ones are hidden;
		// for example, two goods show layouts 1 and 2 and hide 3. A click on the whole row opens
		// SurpriseDetailActivity with the banner's brand_id.
		final ModelBean data = myData.getBannerMap().get(position);

		// itempic is null only in holders from layouts without that view, in which case nothing is
		// bound.
		if (mHolder.itempic != null) {
			mHolder.itempic.setImageUrl(data.getString("pic"), bannerImageW, SmartImageView.WIDTHSETHEIGHT_PIC7);
			final String brand_id = data.getString("brand_id");
			final String type = data.getString("brand_id");

			// goodslist must be present, since its size is read directly.
			final List<ModelBean> list = data.getList("goodslist");
			final int size = list.size();
			if (size > 0) {
				mHolder.itemlayout1.setVisibility(View.VISIBLE);
				ModelBean bean = list.get(0);
				mHolder.itempic1.setImageUrl(bean.getString("pic"));
				mHolder.price1.setText("\u00A5" + bean.getString("saleprice"));
				mHolder.couponprice1.setText("券后价\u00A5" + bean.getString("coupon_price"));

				// The price digits start at index 4, after the four-character prefix; here they
				// get bold and 1.1x size only, with no colour.
				Spannable span = new SpannableString(mHolder.couponprice1.getText());
				span.setSpan(new StyleSpan(Typeface.BOLD), 4, bean.getString("coupon_price").length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new RelativeSizeSpan(1.1f), 4, bean.getString("coupon_price").length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mHolder.couponprice1.setText(span);
			} else {
				mHolder.itemlayout1.setVisibility(View.GONE);
			}
			if (size > 1) {
				mHolder.itemlayout2.setVisibility(View.VISIBLE);
				ModelBean bean = list.get(1);
				mHolder.itempic2.setImageUrl(bean.getString("pic"));
				mHolder.price2.setText("\u00A5" + bean.getString("saleprice"));
				mHolder.couponprice2.setText("券后价\u00A5" + bean.getString("coupon_price"));

				Spannable span = new SpannableString(mHolder.couponprice2.getText());
				span.setSpan(new StyleSpan(Typeface.BOLD), 4, bean.getString("coupon_price").length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new RelativeSizeSpan(1.1f), 4, bean.getString("coupon_price").length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mHolder.couponprice2.setText(span);
			} else {
				mHolder.itemlayout2.setVisibility(View.GONE);
			}
			if (size > 2) {
				mHolder.itemlayout3.setVisibility(View.VISIBLE);
				ModelBean bean = list.get(2);
				mHolder.itempic3.setImageUrl(bean.getString("pic"));
				mHolder.price3.setText("\u00A5" + bean.getString("saleprice"));

				mHolder.couponprice3.setText("券后价\u00A5" + bean.getString("coupon_price"));

				Spannable span = new SpannableString(mHolder.couponprice3.getText());
				span.setSpan(new StyleSpan(Typeface.BOLD), 4, bean.getString("coupon_price").length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new RelativeSizeSpan(1.1f), 4, bean.getString("coupon_price").length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mHolder.couponprice3.setText(span);
			} else {
				mHolder.itemlayout3.setVisibility(View.GONE);
			}

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHelper.startsActivity(activity, brand_id, SurpriseDetailActivity.class);
				}
			});

		}

		return view;
	}

	/**
	 * Binds a subject row without a special_title. It matches a plain item row, plus a goods total
	 * from special_goods_totel, and a click goes to the fragment's onSubItemClick instead of the
	 * coupon handler.
	 */
	private View drawItemDataCompletX(ViewHolder mHolder, View view, final int position) {
		final ModelBean bean = myData.getList().get(position);
		if (mHolder.itempic != null) {
			mHolder.itempic.setImageUrl(bean.getString("item_main_img"));
			mHolder.name.setText(bean.getString("item_name"));
			mHolder.quanprice.setText("\u00A5" + bean.getString("coupon_price"));
			mHolder.allnumtx.setText("共"+bean.getString("special_goods_totel")+"件");

			mHolder.quantip.setText("领" + bean.getString("coupon_value_num") + "元券");
			Spannable quanspan = new SpannableString(mHolder.quantip.getText());
			// The coupon value follows a one-character prefix, so bold runs from 1 to its length +
			// 1; for "5", that is [1,2) of the four-character text.
			quanspan.setSpan(new StyleSpan(Typeface.BOLD), 1, bean.getString("coupon_value_num").length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.quantip.setText(quanspan);

			// Only platform types "1" and "2" set the price label; other values leave price as it
			// was.
			if (bean.getString("platform_type").equals("1"))
				mHolder.price.setText("淘宝价\u00A5" + bean.getString("item_price"));
			else if (bean.getString("platform_type").equals("2"))
				mHolder.price.setText("天猫价\u00A5" + bean.getString("item_price"));

			// Click counts live in myData's num map, keyed by data index. The first bind seeds an
			// entry from item_click and later binds reuse it, so clicks recorded below survive
			// scrolling. item_click must parse as an integer, or Integer.valueOf throws
			// NumberFormatException.
			int num = 0;
			if (myData.getNumMap().containsKey(position)) {
				num = myData.getNumMap().get(position);
			} else {
				num = Integer.valueOf(bean.getString("item_click"));
				myData.getNumMap().put(position, num);
			}

			// Counts above 9999 show a fixed 10000+ label; for example, both 10000 and 12345 read
			// that way.
			if(num>9999)
			{
				mHolder.timeinfo.setText("10000+人抢购中");
			}else{
				mHolder.timeinfo.setText(String.valueOf(num) + "人抢购中");
			}

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The bind above has already put this index into the map, so get finds a value
					// here; the raised count appears the next time the row is bound.
					myData.getNumMap().put(position, myData.getNumMap().get(position) + 1);
					quanFragment.onSubItemClick(bean);
				}
			});
		}

		return view;
	}

	/**
	 * Binds a plain coupon item (special "0"): image, name, coupon price, coupon value, platform
	 * price and a buyer count from the shared num map.
	 */
	private View drawItemDataComplet(ViewHolder mHolder, View view, final int position) {

		final ModelBean bean = myData.getList().get(position);

		if (mHolder.itempic != null) {
			mHolder.itempic.setImageUrl(bean.getString("item_main_img"));
			mHolder.name.setText(bean.getString("item_name"));
			mHolder.quanprice.setText("\u00A5" + bean.getString("coupon_price"));

			mHolder.quantip.setText("领" + bean.getString("coupon_value_num") + "元券");
			Spannable quanspan = new SpannableString(mHolder.quantip.getText());
			quanspan.setSpan(new StyleSpan(Typeface.BOLD), 1, bean.getString("coupon_value_num").length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.quantip.setText(quanspan);

			if (bean.getString("platform_type").equals("1"))
				mHolder.price.setText("淘宝价\u00A5" + bean.getString("item_price"));
			else if (bean.getString("platform_type").equals("2"))
				mHolder.price.setText("天猫价\u00A5" + bean.getString("item_price"));

			int num = 0;
			if (myData.getNumMap().containsKey(position)) {
				num = myData.getNumMap().get(position);
			} else {
				num = Integer.valueOf(bean.getString("item_click"));
				myData.getNumMap().put(position, num);
			}

			if(num>9999)
			{
				mHolder.timeinfo.setText("10000+人抢购中");
			}else{
				mHolder.timeinfo.setText(String.valueOf(num) + "人抢购中");
			}

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click is first reported with product_id, then counted, then handed to
					// ViewHelper.quanOnClick along with the activity.
					ViewHelper.onTagQuanCouponClick(bean.getString("product_id"));
					myData.getNumMap().put(position, myData.getNumMap().get(position) + 1);
					ViewHelper.quanOnClick(activity, bean);
				}
			});
		}

		return view;
	}

	/**
	 * Binds a subject row that has a special_title: the title and special_ad_title take the places
	 * of name and price, and the buyer count goes to goodnum.
	 */
	private View drawItemSubDataComplet(ViewHolder mHolder, View view, final int position) {
		final ModelBean bean = myData.getList().get(position);

		if (mHolder.itempic != null) {
			mHolder.itempic.setImageUrl(bean.getString("item_main_img"));
			mHolder.name.setText(bean.getString("special_title")); //广告名称
			mHolder.price.setText(bean.getString("special_ad_title"));
			mHolder.allnumtx.setText("共"+bean.getString("special_goods_totel")+"件");
			
			int num = 0;
			if (myData.getNumMap().containsKey(position)) {
				num = myData.getNumMap().get(position);
			} else {
				num = Integer.valueOf(bean.getString("item_click"));
				myData.getNumMap().put(position, num);
			}
			if(num>9999)
			{
				mHolder.goodnum.setText("10000+人抢购中");
			}else{
			    mHolder.goodnum.setText(String.valueOf(num) + "人抢购中");
			}

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					myData.getNumMap().put(position, myData.getNumMap().get(position) + 1);
					quanFragment.onSubItemClick(bean);
				}
			});
		}

		return view;
	}

	/**
	 * Acts on a middle-area entry: topos is parsed as the jump type and passed with tourl to
	 * ViewHelper.skipClick. An empty topos makes the click do nothing.
	 */
	private void doClickType(ModelBean bean)
	{
		if(!TextUtils.isEmpty(bean.getString("topos")))
		{
			int type = Integer.valueOf(bean.getString("topos"));
			ViewHelper.skipClick(activity, type, bean.getString("tourl"), "", bean);
		}
	}

	/**
	 * Pager adapter over bannerPageListView; each prebuilt view serves as both the page and its
	 * key.
	 */
	class BasePagerAdapter extends PagerAdapter {
		public BasePagerAdapter() {

		}
		@Override
		public int getCount() {
			return bannerPageListView.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that was instantiated for this position, which may belong to
			// the old page set after initBannerData rebuilt the list.
			container.removeView((View) object); // 删除页卡
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged.
			// Pages rebuilt by initBannerData then replace the old ones instead of stale views
			// being kept.
			return POSITION_NONE;
		}

		@Override
		public float getPageWidth(int position) {
			// Defers to PagerAdapter, which gives each page the full pager width.
			return super.getPageWidth(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			// Adds the prebuilt view itself, so a page view must have no parent when the pager
			// asks for it.
			container.addView(bannerPageListView.get(position)); // 添加页卡
			return bannerPageListView.get(position); // 返回该对象，作为key
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The identity comparison works because instantiateItem returns the page view as its
			// own key.
			return arg0 == (arg1); // 判断是否由对象生成界面
		}
	}

	/**
	 * Starts the footer spinner; startAnimation replaces any animation already running on the
	 * view.
	 */
	protected void loadAnim(View view) {
		// Rotates 0 to 360 degrees about the view centre every 1200 ms, linear and repeating.
		RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(1200);
		ra.setRepeatCount(Animation.INFINITE);
		LinearInterpolator lir = new LinearInterpolator();
		ra.setInterpolator(lir);
		view.startAnimation(ra);
	}

	/**
	 * One holder type serves all seven layouts. Each layout fills only its own fields and leaves
	 * the rest null, which the null checks in getView and the draw methods rely on.
	 */
	private class ViewHolder {
		private MyGallery mygallery;
		private RelativeLayout leftlayout,rightlayout01,rightlayout02,hot,pagecontent;
		
		private TextView rname1,rname2,rinfo1,rinfo2,quanprice1,quanprice2,hot_name;
		private SmartImageView leftimage,rightimage01,rightimage02,rightbannerimage01,rightbannerimage02;
		private LinearLayout pageitemlayout,midtherelayout,hotlayout;
		private ViewPager ht_galleryview;
		private SmartImageView itempic, itempic1, itempic2, itempic3;
		private LinearLayout itemlayout1, itemlayout2, itemlayout3;

		private TextView tx_notip, allnumtx;
		private TextView price1, price2, price3, couponprice1, couponprice2, couponprice3;
		private TextView name, goodnum, price, quanprice, quantip, timeinfo;

		private View icon, space;
		private ImageView loading;
	}
	
	//banner自动轮播
		public void doTopViewRefresh()
		{
			// Returns early only when a banner list exists and is empty; otherwise it looks for
			// the banner row among the visible rows.
			if(myData != null && myData.getBannerList()!=null && myData.getBannerList().size()==0)
				return;
			// itemIndex is the list position of the row whose pager is advanced. ListView child
			// indices start at the first visible position, so a negative difference means the row
			// is scrolled above the screen and nothing happens.
			int itemIndex = 1;
			int visiblePosition = itemView.getXListView().getFirstVisiblePosition();
			if (itemIndex - visiblePosition >= 0) {
				View view = itemView.getXListView().getChildAt(itemIndex - visiblePosition);
				if(view != null){
					ViewHolder holder  = (ViewHolder) view.getTag();
					
					// These checks limit the advance to a row that was bound with a pager and an
					// adapter.
					if(holder!=null && holder.ht_galleryview!=null && holder.ht_galleryview.getAdapter()!=null){
						int i = holder.ht_galleryview.getCurrentItem();
						// Pages advance by one until page bannerSize*8-1, then jump back to
						// bannerSize*2. Both the skipped next page and the jump target are
						// multiples of bannerSize, so the same banner shows. Example with 3
						// banners: pages step up to 23, then go to 6, which shows banner 0, just
						// as 24 would have.
						if(i < bannerSize*8-1)
						{
							holder.ht_galleryview.setCurrentItem(i+1);
						}else{
							holder.ht_galleryview.setCurrentItem(bannerSize*2);
						}
					}
				}
			}
		}

}
