/*
 * Displays coupon goods as a pager of category tabs, each tab an XListView whose rows are a header
 * with a banner carousel, goods rows, inserted banner rows and a footer. refreshView calls
 * doGetData, and doCompelt then builds the tabs through drawTitleView and hands the result to
 * doCompletTaoquanData, which fills the current tab's QuanHomeItemBean. Tab switches go through
 * basePageSelected, pull-to-refresh and load-more go through onRefresh and onLoadMore, and these
 * later fetches end in doGetTaoquanData. viewPosition indexes the parallel per-tab state in
 * quanMap, xlistList, adapterList and pageMap, so drawTitleView must build those before any
 * response for a tab is applied. The list adapter callbacks getFunCount, getFunItemViewType and
 * drawItemView turn that state into rows.
 */
package cn.velvarex.client.view.frame;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.QuanHomeItemBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.data.SharePrefData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.sns.SnsManage;
import cn.velvarex.client.view.MyGallery;
import cn.velvarex.client.view.ProgressMoveView;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.FLWebActivity;
import cn.calrivio.client.activity.FLWebBomExtActivity;
import cn.calrivio.client.activity.QuanTwoOneWebActivity;
import cn.calrivio.client.activity.R;
import cn.calrivio.client.activity.SurpriseDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class QuanHomeFragment extends BaseListFragment{

	
	/**
	 * Per-tab content keyed by tab index: the goods list with blank placeholders where banners go,
	 * the banners keyed by list index, and cached click counts keyed by list index.
	 */
	private SparseArray<QuanHomeItemBean> quanMap;
	/**
	 * Banners for the header carousel, taken from a response's banner_list; bannerSize mirrors its
	 * size.
	 */
	private List<ModelBean> bannerList;
	/**
	 * Category tabs from type_list; it stays empty until a response carries a non-empty type_list,
	 * and drawTitleView uses that emptiness as the signal to build the tabs.
	 */
	private List<ModelBean> goodsTitleList;
	/**
	 * Cumulative right edge, in pixels, of each title in the scrolling title bar; scroToTop uses
	 * it to centre the selected title.
	 */
	private List<Integer> moveLengthList2;
	/**
	 * Adapter and list view for each tab, kept in tab order, so index viewPosition selects the
	 * current tab's pair.
	 */
	private List<ModelAdapter> adapterList;
	private List<XListView> xlistList;
	private LinearLayout home_top_title;
	private LinearLayout quanhometitle_layout;
	private HorizontalScrollView homescrolllayout;
	private ViewPager homeviewpage;
	private LinearLayout homelayoutext;
	private BasePagerAdapter pagerAdapter;
	/**
	 * Page number last loaded for each tab, restored into page when that tab is selected again.
	 */
	private SparseIntArray pageMap;
	/**
	 * Per-tab no-more-data flag, read back into isNoMoreData when an empty tab is selected.
	 */
	private SparseBooleanArray noMoreDataMap;
	/**
	 * Category id of the current tab, sent as category_id with each goods request.
	 */
	private String nameType;
	private View top;
	private boolean isDestroy = false;
	/**
	 * Pixel sizes set in init: the padding added per title, the width given to one title
	 * character, and the title height.
	 */
	private int itemWPading = 0;
	private int itemW = 0;
	private int titileH = 0;
	private int midWidth = 0;
	private int bannerSize;  //banner的条目
	private ModelBean shareBean = new ModelBean();
	private boolean isTitleClick = false;
	/**
	 * Index of the selected tab; every per-tab lookup uses it, so it must stay below the number of
	 * built tabs.
	 */
	private int viewPosition = 0;
	private boolean changePageHigh = false;
	private int bannerHigh;
	private int bannerItemImageW = 0;
	private int bannerImageW = 0;
	private int pointW = 0;

	/**
	 * Banner height plus 47dp, passed to each XListView together with home_top_title in
	 * drawTitleView.
	 */
	private int topMoveHigh = 0;
	private int listmoveH = 0; //listview移动距离

	/**
	 * Hot section of the latest response; an earlier value is kept when a later response has none.
	 * It drives the header's hot area and the spacing of the first goods row.
	 */
	private ModelBean hotdata = null;
	private ModelBean everdata = null;
	private int  page = 1;
	private boolean isShowPop = false;

	/**
	 * Carousel flags: isStopNext skips one automatic tick after a page selection, and isSleep
	 * pauses ticks while the view is hidden.
	 */
	private boolean isStopNext = false;
	private boolean isSleep = false;
	/**
	 * Receives message 1 from the carousel thread; handleMessage only reads what and defers to the
	 * default handling.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			super.handleMessage(msg);
		}
	};

	/**
	 * Count of handled goods responses; from the second one on, a page-1 load that is not a
	 * pull-to-refresh scrolls the list past its header.
	 */
	private int loadTimes = 0;
	/**
	 * Set when a tab that already has data is reselected, so the next header row is inflated
	 * afresh instead of reusing its recycled view.
	 */
	private boolean reFresh = false;

	/**
	 * 表示首页header 区域
	 */
	private final int ITEM_TOP = 0;
	/**
	 * 表示首页筛选出来的商品区域
	 */
	private final int ITEM_ITEM = 1;
	/**
	 * 表示首页结尾的“已经到最底”
	 */
	private final int ITEM_BOM = 3;
	/**
	 * 表示商品中间插入的活动商品
	 */
	private final int ITEM_BANNER = 2;

	public QuanHomeFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public QuanHomeFragment(Context context) {
		super(context);
	}

	
	
	/**
	 * Clears and nulls the collections and the title layout. After this, methods that index these
	 * collections hit null, so it has to be the last call that touches them.
	 */
	public void onDestory() {
		if(quanMap != null){
			quanMap.clear();
			quanMap = null;
		}
		if(goodsTitleList != null){
			goodsTitleList.clear();
			goodsTitleList = null;
		}
		if(xlistList != null){
			xlistList.clear();
			xlistList = null;
		}
		if(adapterList != null){
			adapterList.clear();
			adapterList = null;
		}
		if(pageMap != null){
			pageMap.clear();
			pageMap = null;
		}
		if(noMoreDataMap != null){
			noMoreDataMap.clear();
			noMoreDataMap = null;
		}
		if(bannerList != null){
			bannerList.clear();
			bannerList = null;
		}
		if(moveLengthList2 != null){
			moveLengthList2.clear();
			moveLengthList2 = null;
		}
		if(quanhometitle_layout != null){
			quanhometitle_layout.removeAllViews();
			quanhometitle_layout = null;
		}
	}

	@Override
	protected int showView() {
		return R.layout.quanhome_home;
	}

	@Override
	protected void init() {
		// Three banner thumbnails share the width left after 100dp of margins; if 100dp is 300
		// pixels and winW is 1080, each is (1080 - 300) / 3 = 260 pixels.
		bannerItemImageW = (int) ((winW - ViewHelper.dipToPixels(A, 100))/3f);
		bannerImageW = winW - ViewHelper.dipToPixels(A, 20) + 2;
		titileH = ViewHelper.dipToPixels(A, 33);
		itemWPading = ViewHelper.dipToPixels(A, 36);
		itemW = ViewHelper.dipToPixels(A, 19);   //一个中文字符的宽度
		midWidth = (int) ((winW - ViewHelper.dipToPixels(A, 3))/2f);
		// Banner height keeps a 0.507 ratio of the width plus one pixel: winW 1080 gives (int)
		// 547.56 + 1 = 548.
		bannerHigh = (int) (winW*0.507) + 1;
		pointW = ViewHelper.dipToPixels(A, 5);
		topMoveHigh  = bannerHigh + ViewHelper.dipToPixels(A, 47);
		listmoveH = ViewHelper.dipToPixels(A, 34);

		home_top_title = (LinearLayout) getViewId(R.id.quanhome_top_title);
		quanhometitle_layout = (LinearLayout) getViewId(R.id.quanhometitle_layout);
		homescrolllayout = (HorizontalScrollView) getViewId(R.id.quanhome_scrolllayout);
		homelayoutext = (LinearLayout) getViewId(R.id.quanhomelayoutext);
		// Tapping the expand area opens the category grid dialog.
		homelayoutext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTopLineTitle();
			}
		});
		// Empty per-tab collections; drawTitleView fills them when the first response with
		// categories arrives.
		quanMap = new SparseArray<QuanHomeItemBean>();
		bannerList = new ArrayList<ModelBean>();
		goodsTitleList = new ArrayList<ModelBean>();
		moveLengthList2 = new ArrayList<Integer>();
		adapterList = new ArrayList<BaseFragment.ModelAdapter>();
		xlistList = new ArrayList<XListView>();
		pageMap = new SparseIntArray();
		noMoreDataMap = new SparseBooleanArray();

		getViewId(R.id.homesharebtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares whatever doCompelt copied into shareBean; before that it is an empty
				// bean.
				SnsManage.showSharePop(A, shareBean, SnsManage.SHARE);
			}
		});
		pagerAdapter = new BasePagerAdapter();
		homeviewpage = (ViewPager) getViewId(R.id.homeviewpage);
		homeviewpage.setAdapter(pagerAdapter);
		homeviewpage.setOnPageChangeListener(new BaseOnPageChangeListener());

		// Back-to-top control, made visible by drawItemView once a row past position 2 is bound;
		// tapping it scrolls the current tab's list to its start.
		top = getViewId(R.id.home_topview);
		top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(xlistList.get(viewPosition) != null){
					xlistList.get(viewPosition).smoothScrollToPosition(0);
				}
			}
		});
		// The floating category title starts hidden; header title taps and reselecting a loaded
		// tab show it.
		home_top_title.setVisibility(View.GONE);
	}

	/**
	 * 加载 淘券数据
	 */
	private void doGetTaoquanData(Context context) {
		// Requests the current category and page. Once data exists, the refresh and load-more
		// paths call this with a null context.
		InputData input = new InputData();
		input.set("category_id", nameType);
		input.set("p", page);
		// The tab index is captured so that a response arriving after the user has switched tabs
		// is dropped instead of being written into the new tab.
		final int requestPosition = viewPosition;
		DM.process("quan/indexgoodslist", input, new InputMdData(), new ITaskListener() {
			@Override
			public void taskFinished(ResultData result) {
				if(requestPosition != viewPosition){
					return;
				}
				doCompletTaoquanData(result);
			}
		}, context);
	}


	/**
	 * Initial load with a listener built from this fragment; type 0 and other types differ only in
	 * the context argument given to DM.
	 */
	@Override
	protected void doGetData(int type) {
		InputData input = new InputData();
		input.set("category_id", nameType);
		input.set("p", page);
		if(type == 0){
			DM.process("quan/indexgoodslist", input, new InputMdData(), ListenerFactory.createListener(this), A);
		}else{
			DM.process("quan/indexgoodslist", input, new InputMdData(), ListenerFactory.createListener(this), null);
		}
	}


	/**
	 * Response model from the latest doCompelt; it stays null until then, which refreshView and
	 * onRefresh use to detect a first load.
	 */
	private ModelBean data;
	@Override
	public void doCompelt(ResultData result) {
		// Without a usable response, only the current tab's spinners are stopped, and only if that
		// tab's list exists.
		if(result == null ||result.getModel("r") == null ){
			if(xlistList.size() > viewPosition){
				loadEnd();
			}
			return;
		}
		data = result.getModel("r");
		// Must run before doCompletTaoquanData, which reads quanMap.get(viewPosition); that entry
		// exists only after drawTitleView has built the tabs.
		drawTitleView(data); //绘制

		doCompletTaoquanData(result);
		// Share info is copied only while shareBean has no image, so the first response that
		// carries shareinfo wins.
		if(TextUtils.isEmpty(shareBean.getString("image")) && data.getModel("shareinfo")!=null){
			ModelBean sbean = data.getModel("shareinfo");
			shareBean.setString("image", sbean.getString("pic"));
			shareBean.setString("url",sbean.getString("url"));
			shareBean.setString("title", sbean.getString("title"));
			shareBean.setString("des", sbean.getString("des"));
		}


		// show_type 3 is gated by isJustTodayFist and then marks the day, 2 by isTodayFistLoadUrl
		// with the picture URL, which is then saved under day_quanhomepicurl, and other values
		// only by checkShopPop. Because && short-circuits, checkShopPop is consulted only after
		// the date or URL check passes.
		if(data.getModel("show_page") != null){
			String show_type = data.getModel("show_page").getString("show_type");
			if(show_type.equals("3")){   //每天只显示一次
				if(ViewHelper.isJustTodayFist(A, "show_type") && checkShopPop()){
					ViewHelper.saveTodayFist(A, "show_type");   //保存今天第一次启动标记
					showHomeSuprisePop( A, data.getModel("show_page"));
					isShowPop = true;
				}
			}else if(show_type.equals("2")){    //每天首页修改显示一次

				if(ViewHelper.isTodayFistLoadUrl(A, data.getModel("show_page").getString("pic"), "day_quanhomepicurl") && checkShopPop()){
					SharePrefData.saveStrToPref(A, "day_quanhomepicurl", data.getModel("show_page").getString("pic"));
					showHomeSuprisePop( A, data.getModel("show_page"));
					isShowPop = true;
				}
			}else{
				if(checkShopPop()){
					showHomeSuprisePop( A, data.getModel("show_page"));
					isShowPop = true;
				}
			}
		}
	}
	
	/**
	 * The first call returns true and latches isShowPop, so at most one popup is shown per
	 * fragment instance; nothing in this class resets the flag.
	 */
	private boolean checkShopPop() {
		if(isShowPop){
			return false;
		}
		isShowPop = true;
		return true;
	}
	/**
	 * Shows the server popup sized from pic_width and pic_height against a 640-wide design: width
	 * 560, height 700 and a 1080 screen give w = 560 / 640 * 1080 = 945 and h = 700 / 560 * 945 =
	 * 1181. It returns early for a missing or finishing activity, a null bean or missing
	 * dimensions. Tapping the picture closes the dialog and routes through quanSkipClick with
	 * topos; the quit button only closes it.
	 */
	public  void showHomeSuprisePop(Context context,final  ModelBean   bean){


		if(context == null || (Activity)context == null || ((Activity) context).isFinishing() || bean == null || TextUtils.isEmpty(bean.getString("pic_width")) || TextUtils.isEmpty(bean.getString("pic_height"))){
			return ;
		}

		final Dialog dialog = ViewHelper.getDialog(context, 0.8f);

		dialog.setContentView(R.layout.pop_homesurprise);
		float width = Float.valueOf(bean.getString("pic_width"));
		float height = Float.valueOf(bean.getString("pic_height"));

		int w =(int) ((width/640f)*GlobalData.getWinW(context));
		int h = (int) (height /width*w);
		RelativeLayout relayoutview = (RelativeLayout) dialog.findViewById(R.id.relayoutview);
		relayoutview.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		SmartImageView itempic = (SmartImageView) dialog.findViewById(R.id.itempic);
		itempic.setImageUrl(bean.getString("pic"));
		itempic.setLayoutParams(new RelativeLayout.LayoutParams(w, h));

		dialog.findViewById(R.id.quit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();		
			}
		});

		itempic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				quanSkipClick(Integer.valueOf(bean.getString("topos")), bean);	   //跳转到界面

			}
		});

		dialog.show();
	}

	//	跳转到界面
	private void quanSkipClick(int type, ModelBean bean) {
		// Routes by type code. Code 1 opens landingpage in FLWebActivity with title as the page
		// title, and does nothing when landingpage is empty. Code 3 opens extra_content in
		// SurpriseDetailActivity, 4 opens product_id in QuanTwoOneWebActivity, and 5 opens
		// extra_content in FLWebBomExtActivity. Any other code is ignored.
		switch (type) {
		case 1:     //网址 
			if(!TextUtils.isEmpty(bean.getString("landingpage"))){

				GlobalData.webTitle = bean.getString("title");
				ViewHelper.startsActivity(A, bean.getString("landingpage"), FLWebActivity.class);
			}
			break;
		case 3:		  //惊喜界面
			ViewHelper.startsActivity(A, bean.getString("extra_content"), SurpriseDetailActivity.class);
			break;
		case 4:		 //商品界面
			GlobalData.webTitle = bean.getString("title");
			ViewHelper.startsActivity(A, bean.getString("product_id"), QuanTwoOneWebActivity.class);
			break;
		case 5:
			ViewHelper.startsActivity(A, bean.getString("extra_content"), FLWebBomExtActivity.class);
			break;
		default:
			break;
		}
	}


	//加载数据
	@TargetApi(Build.VERSION_CODES.LOLLIPOP) 
	private void doCompletTaoquanData(ResultData result) {
		// Applies a goods page to the current tab. The flags are reset before any check, so even a
		// failed response lets onLoadMore run again and records page for this tab.
		loadTimes++;
		isLoadNextData = false;
		isTitleClick  = true;
		changePageHigh = true;
		pageMap.put(viewPosition, page);
		// On a failed response with tabs already built, the tab is marked as having no more data
		// and its spinners stop; before the tabs exist, nothing is touched.
		if(result == null || result.getModel("r") == null || result.getModel("r").getInt("s") != 200){
			if(quanMap.size() != 0){
				isNoMoreData = true;
				if(xlistList.size() > viewPosition){
					xlistList.get(viewPosition).setPullLoadEnable(false);
				}
				loadEnd();
			}
			return;
		}

		ModelBean data =  result.getModel("r");

		if(data.getModel("hot") != null){
			hotdata = data.getModel("hot");
		}

		everdata = data.getModel("ever");
		// A pull-to-refresh (loadType 2) or a first page replaces the tab's content, so goods,
		// banner slots, cached click counts and the stored page are reset before appending.
		if(loadType == 2 || page == 1){
			quanMap.get(viewPosition).getList().clear();
			quanMap.get(viewPosition).getBannerMap().clear();
			pageMap.put(viewPosition, 1);
			quanMap.get(viewPosition).getNumMap().clear();
		}

		// An empty page ends paging for this tab; otherwise the goods are appended and banner
		// placeholders are inserted.
		List<ModelBean>list  = everdata.getList("goods_list");
		if(list == null || list.size() == 0){
			isNoMoreData = true;
			xlistList.get(viewPosition).setPullLoadEnable(false);
		}else{
			quanMap.get(viewPosition).getList().addAll(list);  //将商品的数据加入
			//适配banner数据
			List<ModelBean> banner_list = everdata.getList("banner_list");
			// A blank ModelBean is inserted into the goods list at each banner slot, and the
			// banner is stored under the same index so getFunItemViewType can recognise it. With
			// one banner and more than 10 new goods, it lands after the tenth new item: 20 goods
			// on page 1 give index 20 - 20 + 10 = 10, and a second page of 20 makes the list 41
			// long, giving 41 - 20 + 10 = 31. With 10 or fewer goods, it goes at the end.
			if(banner_list != null && banner_list.size() != 0){
				int bs = banner_list.size();
				int listSize = quanMap.get(viewPosition).getList().size();
				// Three or more banners match no case, so no banner is inserted for them.
				switch (bs) {
				case 1:
					if(list.size() > 10){
						quanMap.get(viewPosition).getList().add(listSize - list.size()+10, new ModelBean());
						quanMap.get(viewPosition).getBannerMap().put(listSize - list.size()+10, banner_list.get(0));
					}else{
						quanMap.get(viewPosition).getList().add(listSize, new ModelBean());
						quanMap.get(viewPosition).getBannerMap().put(listSize, banner_list.get(0));
					}
					break;

				case 2:
					if(list.size() > 10){
						quanMap.get(viewPosition).getList().add(listSize - list.size()+10, new ModelBean());
						quanMap.get(viewPosition).getBannerMap().put(listSize - list.size()+10, banner_list.get(0));
						// In both branches of this case, the second banner goes at the very end,
						// keyed by the last index after insertion.
						quanMap.get(viewPosition).getList().add(quanMap.get(viewPosition).getList().size(), new ModelBean());
						quanMap.get(viewPosition).getBannerMap().put(quanMap.get(viewPosition).getList().size() -1, banner_list.get(1));
					}else{
						quanMap.get(viewPosition).getList().add(listSize, new ModelBean());
						quanMap.get(viewPosition).getBannerMap().put(listSize, banner_list.get(0));
						quanMap.get(viewPosition).getList().add(quanMap.get(viewPosition).getList().size(), new ModelBean());
						quanMap.get(viewPosition).getBannerMap().put(quanMap.get(viewPosition).getList().size()-1, banner_list.get(1));
					}
					break;
				}
			}

			// A page with fewer than 10 goods is treated as the last, so the footer shows its end
			// text on the next redraw.
			if(list.size() < 10){   //没有更多的数据
				isNoMoreData = true;
				xlistList.get(viewPosition).setPullLoadEnable(false);
			}
		}
		loadEnd();
		// From the second response on, a fresh page 1 that did not come from pull-to-refresh sets
		// the top flag on every tab and places row 2 listmoveH pixels from the top, scrolling past
		// the header.
		if(page == 1 && !notReFrsh && loadTimes > 1){
			reSetListViewTitle();
			xlistList.get(viewPosition).setSelectionFromTop(2, listmoveH);
			xlistList.get(viewPosition).setTopVis(true);
		}
		// notReFrsh applies to one response only.
		notReFrsh = false;
	}

	/**
	 * Stops both spinners on the current tab and redraws its rows; the tab's list and adapter must
	 * already exist.
	 */
	private void loadEnd() {
		xlistList.get(viewPosition).stopRefresh();
		xlistList.get(viewPosition).stopLoadMore();
		adapterList.get(viewPosition).notifyDataSetChanged();

	}
	//加入点击进去的界面
	protected List<View> bannerPageListView = new ArrayList<View>();
	/**
	 * Rebuilds the carousel page views as bannerSize * 4 pages cycling through bannerList, so 3
	 * banners make 12 pages and page 7 shows banner 7 % 3 = 1. Each page opens its banner through
	 * quanSkipClick using banner_type. While bannerSize is 0 it returns at once, leaving earlier
	 * pages in place.
	 */
	private void initBannerData() {
		if(bannerSize == 0)return;
		bannerPageListView.clear();
		if(bannerPageListView != null && bannerPageListView.size() != 0){  //更新图片
			View iv = bannerPageListView.get(0);
			SmartImageView banner_pic = (SmartImageView) iv.findViewById(R.id.banner_pic);
			banner_pic.setImageUrl(bannerList.get(0).getString("pic"));
			return;
		}


		for (int i = 0 ; i < bannerSize * 4  ; i++) {
			final ModelBean bean = bannerList.get(i%bannerSize);
			View iv = inflater.inflate(R.layout.lay2, null);
			SmartImageView banner_pic = (SmartImageView) iv.findViewById(R.id.banner_pic);
			// Images fill the full width at bannerHigh, the same size initView gives pagecontent.
			banner_pic.setLayoutParams(new LinearLayout.LayoutParams(winW, bannerHigh));
			banner_pic.setImageUrl(bean.getString("pic"));
			//			加入点击的跳转界面
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					quanSkipClick(Integer.valueOf(bean.getString("banner_type")), bean);
				}
			});
			bannerPageListView.add(iv);
		}
	}

	/**
	 * 开启轮显
	 */
	private void createGalleryThread() {
		// Background loop that posts message 1 to handler every 3 seconds until isDestroy is set.
		// isDestroy is reset to false when the thread starts, and it is checked again after each
		// sleep, so a stop takes effect before the next post.
		new Thread(new Runnable() {
			@Override
			public void run() {
				isDestroy = false;
				while(true && !isDestroy){
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}	
					if(isDestroy) break;
					// A page selection sets isStopNext, which suppresses just this tick and is
					// then cleared; isSleep suppresses ticks until onResumeFragment clears it.
					if(!isStopNext && !isSleep){
						handler.sendEmptyMessage(1);
					}
					isStopNext = false;
				}
			}
		}).start();
	}

	/**
	 * 绘制标题
	 */
	private void drawTitleView(ModelBean data) {
		// The body runs only while goodsTitleList is empty, so the tabs are built once, from the
		// first response that carries a non-empty type_list.
		if(goodsTitleList.size() == 0){
			//绘制标题
			if(data.getList("type_list") != null && data.getList("type_list").size() != 0){
				goodsTitleList = data.getList("type_list");
			}
			if(goodsTitleList.size() != 0){
				//				绘制滚动布局
				if(data.getList("banner_list") != null && data.getList("banner_list").size() != 0){
					// Banners are replaced only when the response has some; bannerSize is
					// recomputed before initBannerData uses it.
					bannerList = data.getList("banner_list");
					bannerSize = bannerList.size();
				}
				initBannerData();  //适配数据变化
				notifyTitleView();

				// Per-tab structures are cleared and rebuilt in step, so that index i in quanMap,
				// adapterList, xlistList and pageListView refers to the same tab.
				pageListView.clear();
				xlistList.clear();
				quanMap.clear();
				adapterList.clear();
				noMoreDataMap.clear();
				for (int i = 0; i < goodsTitleList.size(); i++) {
					quanMap.put(i, new QuanHomeItemBean());
					View view = inflater.inflate(R.layout.lay4_xlist, null);
					// The adapter type is i + 1, and the adapter callbacks subtract 1 to find the
					// tab's QuanHomeItemBean, so tab 0 uses type 1.
					ModelAdapter adapter = new ModelAdapter(i+1);
					adapterList.add(adapter);
					XListView mListView = (XListView) view.findViewById(R.id.xlistview);
					mListView.setPullLoadEnable(true);
					mListView.setPullRefreshEnable(true);
					mListView.setXListViewListener(QuanHomeFragment.this);
					mListView.setAdapter(adapter);
					mListView.setDivider(null);
					mListView.setTopNineGoodsTitlePopView(QuanHomeFragment.this, home_top_title, 1, topMoveHigh);
					pageListView.add(view);
					xlistList.add(mListView);
					pageMap.put(i, 1);
					noMoreDataMap.put(i, false);
				}
				// The pager is told about the tabs, and the saved tab is selected, only after
				// every tab exists.
				pagerAdapter.notifyDataSetChanged();
				homeviewpage.setCurrentItem(viewPosition);
			}
		}
	}
	//绘制标题界面
	private void notifyTitleView() {
		// Rebuilds every title item so the selected one gets its highlight; it runs again on each
		// tab switch.
		if(goodsTitleList.size() == 0){
			return;
		}
		quanhometitle_layout.removeAllViews();
		for (int i = 0; i < goodsTitleList.size(); i++) {
			quanhometitle_layout.addView(drawTitelItemView(i, goodsTitleList.get(i)));
		}	
	}
	/**
	 * Centres the selected title in the horizontal bar after layout, reading viewPosition when the
	 * post runs. With titles of 2 and 4 characters, itemW 57, itemWPading 108 and winW 1080, the
	 * edges are 222 and 558. Tab 1 then has w = 228, so the bar scrolls to 558 - 228 / 3 - (1080 -
	 * 228 + 108) / 2 = 558 - 76 - 480 = 2.
	 */
	private void scroToTop(final int position) {
		homescrolllayout.post(new Runnable() {
			@Override
			public void run() {
				//	 处理当前item位置的问题
				if(goodsTitleList.size() > viewPosition){
					int w  =  (goodsTitleList.get(viewPosition).getString("category_name")).length()*itemW;
					homescrolllayout.smoothScrollTo(moveLengthList2.get(viewPosition) - w/3 - (winW - w + itemWPading)/2 , 0);
				}
			}
		});
	}

	/**
	 * 页面切换将主动调
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP) @Override
	protected void basePageSelected(int position) {
		// Called on a tab switch; the paging flags are reset first so the new tab can load more.
		isNoMoreData =  false;   //重置加载更多标志
		isLoadNextData = false;
		// Must run before viewPosition changes, so it stops the spinners of the tab being left.
		regainLastListView(xlistList.get(viewPosition));
		viewPosition = position;
		//重绘title的颜色
		notifyTitleView();
		scroToTop(position);
		// nameType and page are switched to the new tab before any request, because
		// doGetTaoquanData reads both.
		nameType = goodsTitleList.get(position).getString("category_id");
		page = pageMap.get(viewPosition);
		initBannerData();    //刷新banner
		// An empty tab has its stored no-more flag restored and is fetched. A tab with data gets a
		// fresh header row and is scrolled past the header when its first visible row is below 2.
		if(quanMap.get(position).getList() == null || quanMap.get(position).getList().size() == 0){
			isNoMoreData = noMoreDataMap.get(position);
			doGetTaoquanData(A);
		}else{
			reSetListViewTitle();
			reFresh = true;
			adapterList.get(position).notifyDataSetChanged();
			int i = xlistList.get(viewPosition).getFirstVisiblePosition();
			if(i<2){   //小于2
				xlistList.get(viewPosition).setSelectionFromTop(2, listmoveH);
				xlistList.get(viewPosition).setTopVis(true);
			}
			home_top_title.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the top flag on every tab's list, not only the current one.
	 */
	private void reSetListViewTitle() {
		for (XListView  view :xlistList) {
			view.setTopVis(true);
		}
	}

	/**
	 * Stops both spinners on the given list.
	 */
	private void regainLastListView(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
	}


	//初始化banner的信息

	private View drawItemBannerView(ViewHolder mHolder, View view, int type, int position) {
		// position has already had 1 subtracted for the header row, so it matches the banner key
		// stored in doCompletTaoquanData.
		final ModelBean data = quanMap.get(type - 1).getBannerMap().get(position);
		if(mHolder.itempic != null){

			// The main banner image is loaded at bannerImageW, which is winW less 20dp plus 2
			// pixels.
			mHolder.itempic.setImageUrl(data.getString("pic"), bannerImageW, SmartImageView.WIDTHSETHEIGHT_PIC7);
			final String brand_id = data.getString("brand_id");
			data.getString("brand_id");
			List<ModelBean> list = data.getList("goodslist");
			// Up to three goods are shown, and slots beyond the list size are hidden: 2 goods hide
			// the third slot.
			int size = list.size();
			if(size > 0){
				mHolder.itemlayout1.setVisibility(View.VISIBLE);
				ModelBean bean = list.get(0);
				mHolder.itempic1.setImageUrl(bean.getString("pic"));
				mHolder.price1.setText("¥"+bean.getString("saleprice"));
				mHolder.couponprice1.setText("券后价¥" + bean.getString("coupon_price"));
				Spannable span = new SpannableString(mHolder.couponprice1.getText()); 
				// The bold, enlarged span starts at index 4, right after the four characters 券后价¥,
				// and covers the coupon price: coupon_price 19.9 covers indices 4 to 8.
				span.setSpan(new StyleSpan(Typeface.BOLD), 4, 4 + bean.getString("coupon_price").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new RelativeSizeSpan(1.1f), 4, 4 + bean.getString("coupon_price").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mHolder.couponprice1.setText(span);
			}else{
				mHolder.itemlayout1.setVisibility(View.GONE);
			}

			if(size > 1){
				mHolder.itemlayout2.setVisibility(View.VISIBLE);
				ModelBean bean = list.get(1);
				mHolder.itempic2.setImageUrl(bean.getString("pic"));
				mHolder.price2.setText("¥"+bean.getString("saleprice"));
				mHolder.couponprice2.setText("券后价¥" + bean.getString("coupon_price"));
				Spannable span = new SpannableString(mHolder.couponprice2.getText()); 
				span.setSpan(new StyleSpan(Typeface.BOLD), 4, 4 + bean.getString("coupon_price").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new RelativeSizeSpan(1.1f), 4, 4 + bean.getString("coupon_price").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mHolder.couponprice2.setText(span);

			}else{
				mHolder.itemlayout2.setVisibility(View.GONE);
			}

			if(size > 2){
				mHolder.itemlayout3.setVisibility(View.VISIBLE);
				ModelBean bean = list.get(2);
				mHolder.itempic3.setImageUrl(bean.getString("pic"));
				mHolder.price3.setText("¥"+bean.getString("saleprice"));
				mHolder.couponprice3.setText("券后价¥" + bean.getString("coupon_price"));
				Spannable span = new SpannableString(mHolder.couponprice3.getText()); 
				span.setSpan(new StyleSpan(Typeface.BOLD), 4, 4 + bean.getString("coupon_price").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new RelativeSizeSpan(1.1f), 4, 4 + bean.getString("coupon_price").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mHolder.couponprice3.setText(span);
			}else{
				mHolder.itemlayout3.setVisibility(View.GONE);
			}
			// Tapping anywhere on the banner row opens its brand_id in SurpriseDetailActivity.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHelper.startsActivity(A, brand_id, SurpriseDetailActivity.class);
				}
			});
		}
		return view;
	}

	//有数据之后绘制界面
	private View drawItemDataComplet(ViewHolder mHolder, View view, final int type, final int position) {

		// Binds a goods row; position is the goods index, already shifted past the header row.
		final ModelBean bean = quanMap.get(type - 1).getList().get(position);
		if(mHolder.itempic != null){
			// The top spacer is hidden for the first goods row when a hot section exists, and for
			// the row right after a banner.
			if((hotdata!=null && position == 0)  || quanMap.get(type - 1).getBannerMap().containsKey(position -1)){  //一个热销,有banner
				mHolder.space.setVisibility(View.GONE);
			}else{
				mHolder.space.setVisibility(View.VISIBLE);
			}

			mHolder.itempic.setImageUrl(bean.getString("item_main_img"));
			mHolder.name.setText(bean.getString("item_name"));
			mHolder.price.setText("¥"+ bean.getString("item_price"));
			if(!TextUtils.isEmpty(bean.getString("coupon_price"))){
				mHolder.quanprice.setText("券后价¥" + bean.getString("coupon_price"));
				Spannable span = new SpannableString(mHolder.quanprice.getText()); 
				span.setSpan(new StyleSpan(Typeface.BOLD), 4, 4 + bean.getString("coupon_price").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new RelativeSizeSpan(1.2f), 4, 4 + bean.getString("coupon_price").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mHolder.quanprice.setText(span);	
			}
			mHolder.quantip.setText("领券减"+bean.getString("coupon_value_num")+"元");

			if(bean.getString("platform_type").equals("1")){
				mHolder.icon.setBackgroundResource(R.drawable.tbicon12);
			}else if(bean.getString("platform_type").equals("2")){
				mHolder.icon.setBackgroundResource(R.drawable.tmallicon12);
			}
			// The click count is read from item_click once and then cached in numMap, so the
			// increment made on tap survives redraws; numMap is cleared when page 1 reloads.
			int  num ;
			if(quanMap.get(type - 1).getNumMap().containsKey(position)){
				num = quanMap.get(type - 1).getNumMap().get(position);
			}else{
				num =  Integer.valueOf(bean.getString("item_click"));
				quanMap.get(type - 1).getNumMap().put(position, num);
			}

			// item_click 12345 shows the 10000+ text, and a cached 9999 switches to it after one
			// tap.
			if(num > 9999){
				mHolder.timeinfo.setText("10000+人抢购中");
			}else{
				mHolder.timeinfo.setText(String.valueOf(num)+"人抢购中");
			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHelper.onTagQuanCouponClick(bean.getString("product_id"));
					// The tap raises the cached count before navigating. coupon_type 0 opens
					// product_id in QuanTwoOneWebActivity with the web title set; other values
					// open it in FLWebBomExtActivity.
					quanMap.get(type - 1).getNumMap().put(position, quanMap.get(type - 1).getNumMap().get(position) + 1);

					//默认是淘宝
					if(bean.getString("coupon_type").equals("0")){
						GlobalData.webTitle = "淘宝/天猫";
						ViewHelper.startsActivity(A, bean.getString("product_id"), QuanTwoOneWebActivity.class);
					}else{
						//商品页面
						ViewHelper.startsActivity(A, bean.getString("product_id"), FLWebBomExtActivity.class);
					}
				}
			});
		}
		return view;
	}


	@Override
	public void onResumeFragment() {
		isSleep = false;
	}



	/**
	 * 标题滑动界面的条目
	 */
	private View drawTopItemTitleView(final int position, ModelBean bean) {
		// Builds one category icon for the header row. The selected tab shows its bottom marker,
		// and a tap shows the floating title and switches tab.
		View view = inflater.inflate(R.layout.quan_home_topitem_titleitem, null);
		SmartImageView itempic = (SmartImageView) view.findViewById(R.id.itempic);
		TextView name = (TextView) view.findViewById(R.id.name);
		View bompic = view.findViewById(R.id.bompic);
		itempic.setImageUrl(bean.getString("icon_url"));
		name.setText(bean.getString("category_name"));
		if(position  == viewPosition) {
			bompic.setVisibility(View.VISIBLE);
		}else{
			bompic.setVisibility(View.GONE);
		}

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				home_top_title.setVisibility(View.VISIBLE);
				homeviewpage.setCurrentItem(position);
			}
		});
		return view;
	}



	/**
	 * 绘制头部的item view
	 */
	private View drawTitelItemView(final int position, ModelBean bean) {
		// Builds a title item whose width is the character count times itemW, so a 4-character
		// name at itemW 57 is 228 pixels wide.
		View view = inflater.inflate(R.layout.quan_home_toptitle, null);
		View iv = view.findViewById(R.id.bompic);
		TextView name = (TextView) view.findViewById(R.id.name);
		String str = bean.getString("category_name");
		int w  = str.length()*itemW;
		// Offsets are appended only until there is one per tab, so later redraws reuse them; each
		// entry is the previous one plus itemWPading plus this title's width.
		if(moveLengthList2.size() != goodsTitleList.size()){
			int prevMoveLength = position == 0 ? 0 : moveLengthList2.get(position -1);  //菜单条目上一个条目的移动位置
			moveLengthList2.add(prevMoveLength+itemWPading + w);
		}
		name.setText(str);
		name.setLayoutParams(new LinearLayout.LayoutParams(w, titileH));
		// The selected title shows its marker and uses a different colour and 15sp text; the
		// others hide the marker with INVISIBLE, so its space stays reserved.
		if(viewPosition == position){
			iv.setVisibility(View.VISIBLE);
			name.setTextColor(0xFFFF6666);
			name.setTextSize(15);
		}else{
			iv.setVisibility(View.INVISIBLE);
			name.setTextColor(0xFF666666);
			name.setTextSize(14);
		}

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				homeviewpage.setCurrentItem(position);
			}
		});
		return view;
	}

	/**
	 * Holds views for all four row types; drawItemView fills only the fields its type needs and
	 * leaves the rest null.
	 */
	private class ViewHolder{
		private TextView tx_notip;
		private ImageView loading;
		private LinearLayout pageitemlayout;
		private ViewPager ht_galleryview;
		private RelativeLayout pagecontent;
		private LinearLayout home_topitem_layout;

		private TextView name;
		private TextView quanprice;
		private TextView price;
		private TextView quantip;
		private TextView timeinfo;
		private SmartImageView itempic;
		private View icon;

		private TextView hot_name;
		private LinearLayout hotlayout;
		private MyGallery mygallery;
		private ProgressMoveView hot_lengthview;
		private LinearLayout hotprogresslayout;
		private TextView dayupdatatx;

		private TextView couponprice1;
		private TextView couponprice2;
		private TextView couponprice3;
		private TextView price1;
		private TextView price2;
		private TextView price3;
		private SmartImageView itempic1;
		private SmartImageView itempic2;
		private SmartImageView itempic3;
		private LinearLayout itemlayout1;
		private LinearLayout itemlayout2;
		private LinearLayout itemlayout3;
		private View space;
	}

	/**
	 * Holder for the row being bound, shared across drawItemView calls.
	 */
	private ViewHolder mHolder ;
	/**
	 * Set by pull-to-refresh so the following page-1 response does not scroll the list past its
	 * header.
	 */
	private boolean notReFrsh = false;       //不刷新


	@Override
	public void onRefresh() {   //下拉
		// Pull-to-refresh reloads page 1 of the current tab; loadType 2 makes doCompletTaoquanData
		// replace the tab's content.
		loadType = 2;
		notReFrsh = true;
		isNoMoreData = false;
		page = 1;
		// Before any data has been loaded, a context is passed to the request; afterwards, null is
		// passed.
		if(data == null){
			doGetTaoquanData(A);
		}else{
			doGetTaoquanData(null);
		}
	}

	@Override
	public void onLoadMore() {
		changePageHigh = true;
		// isNoMoreData means there are no more pages. isLoadNextData means a request is in flight,
		// and it is cleared when the response is handled.
		if(isNoMoreData || isLoadNextData){
			return ;
		}
		isLoadNextData = true;  //正在加载数据
		loadType = 1;
		// page advances before the request is sent, and doCompletTaoquanData stores it in pageMap
		// when the response is applied.
		page++;
		doGetTaoquanData(null);
	}

	/**
	 * The first show requests data; later shows only redraw the current tab.
	 */
	public void refreshView() {  //第一次页面加载显示
		isHide =  false;
		setVisibility(View.VISIBLE);
		if(data == null ){
			doGetData(0);
		}else{
			if(adapterList != null && adapterList.size() > viewPosition){
				adapterList.get(viewPosition).notifyDataSetChanged();			
			}
		}
	}

	@Override
	public void viewHide() {
		// isHide makes getFunCount return 0, so the notify below empties every tab's list; isSleep
		// pauses the carousel.
		isHide = true;
		isSleep = true;
		if(adapterList != null && adapterList.size() != 0){
			for (ModelAdapter adapter : adapterList) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	
	/**
	 * 弹出top的title
	 */
	private void  showTopLineTitle() {
		// Category grid dialog placed at the top of the screen, with a header row of winW by 44dp;
		// both the expand area and the close button dismiss it.
		final Dialog dialog = ViewHelper.getDialog(A, 0, Gravity.TOP, 0, 0);
		dialog.setContentView(R.layout.quanhome_pop_toplinetitile);
		LinearLayout toplayout = (LinearLayout)dialog.findViewById(R.id.toplayout);
		toplayout.setLayoutParams(new LinearLayout.LayoutParams(winW, ViewHelper.dipToPixels(A, 44)));
		GridView gridview = (GridView) dialog.findViewById(R.id.gridview);
		gridview.setAdapter(new GridAdapte(dialog));
		dialog.findViewById(R.id.homelayoutext).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();	
			}
		});
		dialog.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();	
			}
		});
		dialog.show();
	}


	@Override
	protected int getFunViewTypeCount(int type) {
		// Row types run from 0 to 3, and ListView needs each type to be below this count.
		return 4;
	}
	@Override
	protected int getFunCount(int type) {
		// Header plus goods plus footer: 20 goods and one banner placeholder give 23 rows. The
		// count is zero while hidden or before the tab's bean exists, and it is stored in
		// listCount for getFunItemViewType.
		if(isHide || quanMap.get(type - 1) == null)return listCount = 0;
		listCount = quanMap.get(type - 1).getList().size() + 2;
		return listCount ;
	}
	@Override
	protected int getFunItemViewType(int type, int position) {
		// Called first so listCount matches this tab before the last row is checked. Row 0 is the
		// header, the last row is the footer, and row p is a banner when p - 1 is a banner key, so
		// key 10 sits at row 11.
		getFunCount(type);
		if(position == 0){
			return ITEM_TOP;
		}else if(position == listCount-1){     //最后一个显示到底了
			return ITEM_BOM;
		}else if(quanMap.get(type -1).getBannerMap().containsKey(position - 1)){
			return  ITEM_BANNER;   //顶部显示banner_view
		}else{
			return ITEM_ITEM;	
		}
	}
	@Override
	protected View drawItemView(int type, int position, View view,
			ViewGroup parent) {
		int pType = getFunItemViewType(type, position);
		// A recycled view is reused unless it is the header and reFresh is set; inflating the
		// header clears reFresh, so only one header is rebuilt per tab switch.
		if(view != null && (pType != ITEM_TOP || !reFresh)){
			mHolder = (ViewHolder) view.getTag();
		}else{
			mHolder = new ViewHolder();
			switch (pType) {
			case ITEM_BOM:        //表示列表最后一个显示
				view = inflater.inflate(R.layout.list_bom_load, parent, false);
				mHolder.loading = (ImageView) view.findViewById(R.id.loading);
				mHolder.tx_notip = (TextView) view.findViewById(R.id.tx_notip);
				break;
			case ITEM_ITEM:			//子item显示
				view = inflater.inflate(R.layout.quanhome_item, parent, false);
				mHolder.itempic = (SmartImageView) view.findViewById(R.id.itempic);
				mHolder.name = (TextView) view.findViewById(R.id.name);
				mHolder.quanprice = (TextView) view.findViewById(R.id.quanprice);
				mHolder.price = (TextView) view.findViewById(R.id.price);
				mHolder.timeinfo = (TextView) view.findViewById(R.id.timeinfo);
				mHolder.quantip = (TextView) view.findViewById(R.id.quantip);
				mHolder.icon = view.findViewById(R.id.icon);	
				mHolder.space = view.findViewById(R.id.space);
				break;
			case ITEM_BANNER:  //中间的惊喜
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

				mHolder.itempic1.setLayoutParams(new LinearLayout.LayoutParams(bannerItemImageW, bannerItemImageW));
				mHolder.itempic2.setLayoutParams(new LinearLayout.LayoutParams(bannerItemImageW, bannerItemImageW));
				mHolder.itempic3.setLayoutParams(new LinearLayout.LayoutParams(bannerItemImageW, bannerItemImageW));
				mHolder.space.setVisibility(View.VISIBLE);
				break;
			case ITEM_TOP:
				reFresh = false;
				view = inflater.inflate(R.layout.quanhome_topitem, parent, false);
				mHolder.pageitemlayout = (LinearLayout) view.findViewById(R.id.pageitemlayout);
				mHolder.ht_galleryview = (ViewPager)view.findViewById(R.id.ht_galleryview);
				mHolder.pagecontent = (RelativeLayout) view.findViewById(R.id.pagecontent);
				mHolder.home_topitem_layout = (LinearLayout) view.findViewById(R.id.home_topitem_layout);

				mHolder.hotlayout = (LinearLayout) view.findViewById(R.id.hotlayout);
				mHolder.mygallery= (MyGallery) view.findViewById(R.id.mygallery);

				mHolder.hot_lengthview = (ProgressMoveView) view.findViewById(R.id.hot_lengthview);
				mHolder.hotprogresslayout = (LinearLayout) view.findViewById(R.id.hotprogresslayout);

				mHolder.hot_name = (TextView) view.findViewById(R.id.hot_name);
				mHolder.dayupdatatx = (TextView)view.findViewById(R.id.dayupdatatx);
				// Hot-area visibility is set only when the header is inflated, so a reused header
				// keeps the hot state it was built with.
				if(hotdata != null){
					mHolder.hotlayout.setVisibility(View.VISIBLE);
					// The progress strip shows unless the hot goods list has exactly one entry.
					if(hotdata.getList("goods_list") == null || hotdata.getList("goods_list").size() != 1){
						mHolder.hotprogresslayout.setVisibility(View.VISIBLE);
					}else{
						mHolder.hotprogresslayout.setVisibility(View.GONE);
					}
					mHolder.hotlayout.setVisibility(View.VISIBLE);
					mHolder.dayupdatatx.setVisibility(View.VISIBLE);
					mHolder.hot_name.setText(hotdata.getString("title"));
				}else{
					mHolder.dayupdatatx.setVisibility(View.GONE);
					mHolder.hotlayout.setVisibility(View.GONE);
				}

				initView(view,mHolder);
				break;
			}
			view.setTag(mHolder);
		}
		// Binding any row past position 2 shows the back-to-top control, and binding rows 0 to 2
		// hides it.
		if(position > 2){
			top.setVisibility(View.VISIBLE);
		}else{
			top.setVisibility(View.GONE);
		}
		switch (pType) {
		case ITEM_BOM:   //底部加载更多或已到底
			// The footer shows the end text when there is no more data, and the loading animation
			// otherwise.
			if(mHolder.tx_notip != null){
				if(isNoMoreData){
					mHolder.tx_notip.setVisibility(View.VISIBLE);
					mHolder.loading.setVisibility(View.GONE);
					mHolder.loading.clearAnimation();
				}else{
					mHolder.tx_notip.setVisibility(View.GONE);
					mHolder.loading.setVisibility(View.VISIBLE);
					loadAnim(mHolder.loading);
				}
			}
			break;
		case ITEM_ITEM:    //只显示普通的item信息
			// The goods and banner binders receive position - 1 to step over the header.
			view = drawItemDataComplet(mHolder, view, type, position  - 1);
			break;
		case ITEM_TOP:
			// Category icons are rebuilt on each header bind, so the selected-tab marker follows
			// viewPosition.
			mHolder.home_topitem_layout.removeAllViews();
			for (int i = 0; i < goodsTitleList.size(); i++) {
				mHolder.home_topitem_layout.addView(drawTopItemTitleView(i, goodsTitleList.get(i)));
			}
			if(mHolder.ht_galleryview != null){
				mHolder.ht_galleryview.getAdapter().notifyDataSetChanged();
			}
			break;
		case ITEM_BANNER:					//显示中间页面
			view = drawItemBannerView(mHolder, view, type, position - 1);
			break;

		}
		return view;
	}




	/**
	 * Grid of category names for the top dialog. The current tab's name gets the highlight colour
	 * and a visible bar, and a tap dismisses the dialog and switches tab with a smooth scroll.
	 */
	class GridAdapte extends BaseAdapter{

		/**
		 * Heights, in pixels, of the selection bar and of each name cell.
		 */
		int bomH = ViewHelper.dipToPixels(A, 2);
		int h = ViewHelper.dipToPixels(A, 42);
		Dialog dialog;
		public GridAdapte(Dialog dialog) {
			this.dialog = dialog;
		}
		public GridAdapte() {
		}	
		@Override
		public int getCount() {
			return goodsTitleList == null ? 0 : goodsTitleList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ModelBean bean= goodsTitleList.get(position);
			LinearLayout view = new LinearLayout(A);
			view.setBackgroundResource(R.drawable.popicon12);
			view.setOrientation(LinearLayout.VERTICAL);
			view.setGravity(Gravity.CENTER);

			View bomView = new View(A);
			bomView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bomH));
			bomView.setBackgroundColor(0xFFFF6666);
			TextView tv = new  TextView(A);
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, h));
			if(viewPosition == position){
				tv.setTextColor(0xFFFF6666);

				bomView.setVisibility(View.VISIBLE);
			}else{
				bomView.setVisibility(View.INVISIBLE);
				tv.setTextColor(0xFF333333);
			}
			tv.setText(bean.getString("category_name"));
			tv.setTextSize(13);
			tv.setGravity(Gravity.CENTER);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					homeviewpage.setCurrentItem(position,true);
				}
			});
			view.addView(tv);
			view.addView(bomView);

			return view;
		}
	}

	//初始化banner
	private void initView(View convertView, final ViewHolder mholder) {
		// Builds one dot per banner, the first one selected, each with a 15-pixel left margin,
		// then sizes and wires the carousel pager.
		mholder.pageitemlayout.removeAllViews();
		for (int i = 0; i < bannerSize; i++) {
			ImageView pageitem = new ImageView(A);
			if(i == 0){
				pageitem.setBackgroundResource(R.drawable.h_banner_dot_1);
			}else{
				pageitem.setBackgroundResource(R.drawable.h_banner_dot_2);
			}
			LinearLayout.LayoutParams  margin  = new  LinearLayout.LayoutParams(pointW,pointW);
			margin.setMargins(15, 0, 0, 0);
			pageitem.setLayoutParams(margin);
			mholder.pageitemlayout.addView(pageitem);
		}
		mholder.pagecontent.setLayoutParams(new LinearLayout.LayoutParams(winW, bannerHigh));
		mholder.ht_galleryview.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Any page selection sets isStopNext, so the carousel thread skips its next tick.
				isStopNext = true;
				if(mholder.pageitemlayout != null){
					for (int i = 0; i < mholder.pageitemlayout.getChildCount(); i++) {
						mholder.pageitemlayout.getChildAt(i).setBackgroundResource(R.drawable.h_banner_dot_2);
					}
					// Pages repeat the banners, so the selected dot is page % bannerSize: page 7
					// with 3 banners selects dot 1.
					mholder.pageitemlayout.getChildAt(position%bannerSize).setBackgroundResource(R.drawable.h_banner_dot_1);
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {	
			}	
		});
		mholder.ht_galleryview.setAdapter(new BasePagerAdapter(1));
		// Starting at page bannerSize, the second copy of the first banner, leaves a full set of
		// pages to swipe back through; with 3 banners it starts at page 3 of 12.
		mholder.ht_galleryview.setCurrentItem(bannerSize * 1);
	}

	/**
	 * Ignores type and reports the number of carousel pages built by initBannerData.
	 */
	@Override
	protected int getPageCount(int type) {
		return bannerPageListView.size();
	}
	
	@Override
	protected void destroyPageItem(int type, ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		
	}
	/**
	 * Adds the prebuilt carousel view for position to the container and returns it as the page
	 * key; destroyPageItem removes it again.
	 */
	@Override
	protected Object instantiatePageItem(int type, ViewGroup container, int position) {
		container.addView(bannerPageListView.get(position));
		return bannerPageListView.get(position);
	}
}
