/*
 * Runs a catalogue screen with a looping strip of category titles on top. Under it sits either a
 * swipeable set of brand tabs for category 1, each with its own paged pull-to-refresh list, or one
 * shared list for any other category. Every request goes to "surprise/brandsurprice3". The first
 * reply that carries path_list and type_list builds the category strip and the brand tabs once.
 * Paging state is kept per brand tab in pageMap, dataMap and noMoreDataMap, and per category id in
 * the other* maps. pageIndex, isNoMoreData and loadType describe only the list in front and are
 * reloaded from those maps on each switch. Brand-tab and category replies whose tab or category is
 * no longer selected are dropped, and the BaseListFragment hooks at the end turn stored rows into
 * list rows and title pages.
 */
package cn.velvarex.client.view.frame;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.BrandListActivity;
import cn.calrivio.client.activity.R;
import cn.calrivio.client.activity.SurpriseNewNextLimitimeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SurpriseNewFragment extends BaseListFragment {
	
	/**
	 * Single adapter (type otherTitleType) and list shared by every category except HOTBUYING;
	 * their rows come from otherDataMap for the category in topSelectPosition.
	 */
	private ModelAdapter otherAdapter;
	private XListView otherListView;
	/**
	 * Strip of brand tab titles rebuilt by notifyTitleView, and the scroller that scroToTop moves
	 * to centre the selected one.
	 */
	private LinearLayout title_layout;
	private HorizontalScrollView  scrolllayout;
	/** 左右滑动产品 */
	private ViewPager shop_viewpage;
	/** 顶部标签 */
	private ViewPager viewpage_title;

	/**
	 * Brand tab entries from the reply's type_list; nameSize caches their count for
	 * notifyTitleView.
	 */
	private List<ModelBean> nameList;
	private int nameSize;
	/**
	 * Category entries from path_list; each entry's id keys otherDataMap, otherPageMap and
	 * titleItemMap.
	 */
	private List<ModelBean> topNameList;
	private int topNameSize;
	/**
	 * neterror_surprise covers the screen when the main request fails before any brand tab exists;
	 * neterror_surprise2 appears when BESTGOODSTELL gets an empty first page.
	 */
	private LinearLayout neterror_surprise,neterror_surprise2;
	/**
	 * Shown instead of the brand strip and pager whenever a category other than HOTBUYING is
	 * selected.
	 */
	private LinearLayout topotherlayout;

	/**
	 * Rows per brand tab, keyed by tab index; the adapter of type t reads entry t - 1.
	 */
	private SparseArray<List<ModelBean>> dataMap;
	/**
	 * Parallel to dataMap: entry i is the adapter or the list of brand tab i.
	 */
	private List<ModelAdapter> adapterList;
	private List<XListView> xlistList;
	/** otherlist数据 */
	private HashMap<Integer, List<ModelBean>> otherDataMap;
	/** 页数 */
	private int pageIndex = 1;
	/**
	 * Id of the selected brand tab, sent as bstype with brand-tab requests.
	 */
	private String bstype = "";
	/** 加载数据类型LOADMORE-加载更多；REFRESH-刷新 */
	private int loadType = 0;// 1,2
	/**
	 * REFRESH makes a reply replace the target list; LOADMORE lets a failed category request roll
	 * pageIndex back.
	 */
	private final int LOADMORE = 1;
	private final int REFRESH = 2;
	/**
	 * Pixel sizes set in init: 75dp for titles of any length but two characters, 46dp for
	 * two-character titles, 26dp spacing and 36dp height.
	 */
	private int itemW = 0;
	private int itemW2 = 0;
	private int itemWPading;
	private int titileH;
	/**
	 * Index of the selected brand tab; brand requests capture it so a reply arriving after a swipe
	 * is dropped.
	 */
	private int viewPosition = 0;
	/**
	 * Last successful main reply; while it is null, refreshView reloads from scratch.
	 */
	private ModelBean resultData;
	private int picWidth = 0;
	/**
	 * Holder of the row being drawn, replaced on each drawItemView call.
	 */
	private ViewHolder mHolder;
	/** 保存页数 */
	private SparseIntArray pageMap;
	/** 保存页数 */
	private HashMap<Integer, Integer> otherPageMap;
	
	/**
	 * Per brand tab and per category id: true once a short or empty page shows nothing more can
	 * load; the list footer reads these.
	 */
	private SparseBooleanArray noMoreDataMap;
	private HashMap<Integer, Boolean> otherNoMoreDataMap;
	/**
	 * Category preset from outside; doGetData copies it into topSelectPosition and, for any value
	 * other than HOTBUYING, resets it to 0 so it applies once.
	 */
	public static int topTitleSelectPosition = 0;
	/**上面标签选择的类别*/
	private int topSelectPosition = HOTBUYING;
	public static final int HOTBUYING = 1;
	public static final int NEWONLINE = 2;
	public static final int LIMITTIMEBUY = 3;
	public static final int BESTGOODSTELL = 4;
	/**
	 * Adapter type of otherAdapter, kept apart from brand adapter types 1..nameSize.
	 */
	private final int otherTitleType = 1000;
	/**
	 * Index, in the repeated title strip, of the title drawn large; drawTopTitleItemView shrinks
	 * it before moving the highlight.
	 */
	private int lastTopTitleSelect = 0;
	private TextView titleItemName1;
	private View titleItemView2;
	private View titleItemView1;
	private View titleItemBomBg1;
	private View titleItemBomBg2;
	private TextView titleItemName2;
	
	/**保存选择的itemid*/
	private HashMap<String, String> itemIdMap;
	
	/**
	 * Back-to-top button; drawItemView shows it whenever a row past index 3 is drawn.
	 */
	private View top;
	/**保存滑动距离*/
	private List<Integer> moveLengthList;
	/**
	 * Set when doGetData starts on another category before the strip exists. The first later
	 * switch to HOTBUYING clears it and calls doGetData again, which resends the main request if
	 * no result is held.
	 */
	private boolean once=false;
	/**
	 * List of the selected brand tab, used by doCompelt; it is first set at the end of
	 * drawTitleView.
	 */
	private XListView mListView;
	public SurpriseNewFragment(Context content) {
		super(content);
	}

	public SurpriseNewFragment(Context activity, AttributeSet attrs) {
		super(activity, attrs);
	}

	/**
	 * Set once the main request is sent; while a resultData is held, doGetData only moves the
	 * title strip.
	 */
	private boolean haveLoadDta=false;
	/**
	 * Page size: any page with fewer rows than this is taken as the last.
	 */
	private int per_page=8;
	/**
	 * Keeps drawTitleView from rebuilding brand tabs after the first reply that has a type_list.
	 */
	private boolean isInitTop=false;

	/**
	 * Empties and drops the collections and pager references; it does nothing unless init has run
	 * (isInited).
	 */
	public void onDestroy() {
		if(isInited){
			if(shop_viewpage!=null){
				shop_viewpage.removeAllViews();
				shop_viewpage=null;
			}
			if(viewpage_title!=null){
				viewpage_title.removeAllViews();
				viewpage_title=null;
			}
			if(nameList!=null){
				nameList.clear();
				nameList=null;
			}
			if(topNameList!=null){
				topNameList.clear();
				topNameList=null;
			}
			if(dataMap!=null){
				dataMap.clear();
				dataMap=null;
			}
			if(adapterList!=null){
				adapterList.clear();
				adapterList=null;
			}
			if(xlistList!=null){
				xlistList.clear();
				xlistList=null;
			}
			if(titleItemMap!=null){
				titleItemMap.clear();
				titleItemMap=null;
			}
			if(pageMap!=null){
				pageMap.clear();
				pageMap=null;
			}
			if(otherDataMap!=null){
				otherDataMap.clear();
				otherDataMap=null;
			}
			if(otherNoMoreDataMap!=null){
				otherNoMoreDataMap.clear();
				otherNoMoreDataMap=null;
			}
			if(otherPageMap!=null){
				otherPageMap.clear();
				otherPageMap=null;
			}
			if(noMoreDataMap!=null){
				noMoreDataMap.clear();
				noMoreDataMap=null;
			}
			if(moveLengthList!=null){
				moveLengthList.clear();
				moveLengthList=null;
			}
		}
	}

	@Override
	protected void init() {
		setBaseTitle("品牌返");
		itemIdMap=ViewHelper.initLocalSupriseItemId();
		itemW = ViewHelper.dipToPixels(A, 75);
		itemW2 = ViewHelper.dipToPixels(A, 46);
		itemWPading= ViewHelper.dipToPixels(A, 26);
		titileH = ViewHelper.dipToPixels(A, 36);
		picWidth = winW - ViewHelper.dipToPixels(A, 12);
		// All containers are created before any request, because reply handlers and drawItemView
		// write into them without null checks.
		topNameList = new ArrayList<ModelBean>();
		nameList = new ArrayList<ModelBean>();
		dataMap = new SparseArray<List<ModelBean>>();
		adapterList = new ArrayList<ModelAdapter>();
		xlistList = new ArrayList<XListView>();
		pageMap = new SparseIntArray();
		otherPageMap= new HashMap<Integer,Integer>();
		otherDataMap= new HashMap<Integer,List<ModelBean>>();
		otherNoMoreDataMap= new HashMap<Integer,Boolean>();
		noMoreDataMap = new SparseBooleanArray();
		moveLengthList = new ArrayList<Integer>();
		titleItemMap= new HashMap<Integer,HashMap<String,Integer>>();
		initView();
		top = getViewId(R.id.top);
		top.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Scrolls the list in front back to its first row: the current brand tab's list
				// for HOTBUYING, otherListView otherwise.
				if(topSelectPosition==HOTBUYING){
					if(xlistList.get(viewPosition)!=null){
						xlistList.get(viewPosition).smoothScrollToPosition(0);
					}
				}else{
					otherListView.smoothScrollToPosition(0);
				}
			}
		});
		getViewId(R.id.right_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHelper.startsActivity(A,BrandListActivity.class);
			}
		});
		getViewId(R.id.refresh_sur_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry from the network-error view takes the same path as a first load.
				doGetData(0);
			}
		});
	}
	private void initView() {
		title_layout=(LinearLayout)getViewId(R.id.surprisetitle_layout);
		scrolllayout=(HorizontalScrollView)getViewId(R.id.surscrolllayout);
		neterror_surprise = (LinearLayout) getViewId(R.id.neterror_surprise);
		neterror_surprise2 = (LinearLayout) getViewId(R.id.neterror_surprise2);
		topotherlayout= (LinearLayout) getViewId(R.id.topotherlayout);
		otherListView =(XListView) A.findViewById(R.id.otherlistview);
		shop_viewpage = (ViewPager) getViewId(R.id.viewpage);
	}

	@Override
	protected void doGetData(int type) {
		// Applies a category chosen elsewhere before anything is loaded.
		if(topTitleSelectPosition!=0){
			topSelectPosition=topTitleSelectPosition;
		}
		if(topSelectPosition!=HOTBUYING){//固定每次点进来都是今日抢购
			topTitleSelectPosition=0;
			// When the title pager exists, moving it lets drawTopTitleItemView load the category.
			// With four categories, page 54 + t puts item 55 + t in the highlight, and (55 + t) %
			// 4 + 1 = t.
			if(viewpage_title !=null && viewpage_title.getChildCount()!=0){
				viewpage_title.setCurrentItem(topSelectPosition+54);
			}else{
				// Rows already cached for this category need no request; otherwise they are
				// fetched now and once is set.
				if(otherDataMap.get(topSelectPosition)!=null && otherDataMap.get(topSelectPosition).size()!=0){
				}else{
					once=true;
					getData(A,topSelectPosition);
				}
			}
		}
		// With a main result held, only the strip is moved. Otherwise the main request goes out
		// with no parameters, and its reply reaches doCompelt through the listener built from
		// this.
		if(resultData!=null && haveLoadDta){
			if(viewpage_title !=null && viewpage_title.getChildCount()!=0){
				viewpage_title.setCurrentItem(topSelectPosition+54);
			}
		}else{
			haveLoadDta=true;
			InputData input = new InputData();
			DM.process("surprise/brandsurprice3", input, new InputMdData(), ListenerFactory.createListener(this), A);
		}
	}
	/**
	 * Brand-tab request for page pageIndex of tab bstype inside category 1 (path 1); the page is
	 * recorded first so basePageSelected can restore it.
	 */
	private void getData(Context context) {
		pageMap.put(viewPosition, pageIndex);
		InputData input = new InputData();
		input.set("p", pageIndex);
		input.set("path", 1);
		input.set("bstype", bstype);
		// The tab is captured at send time; a reply for a tab no longer shown only clears
		// isLoadNextData, so load-more is not left blocked.
		final int requestPosition = viewPosition;
		DM.process("surprise/brandsurprice3", input, new InputMdData(), new ITaskListener() {
			
			@Override
			public void taskFinished(ResultData result) {
				if(requestPosition==viewPosition){
					doCompelt(result);
				}else{
					isLoadNextData = false;
				}
				
			}
		}, context);
	}
	private void getData(Context context, final int id) {
		// Category request: path carries the category id and p the page; bstype is not sent.
		otherPageMap.put(id, pageIndex);
		InputData input = new InputData();
		input.set("path", id);
		input.set("p", pageIndex);
		DM.process("surprise/brandsurprice3", input, new InputMdData(), new ITaskListener() {
			
			@Override
			public void taskFinished(ResultData result) {
				// Replies for a category no longer selected are discarded, again only releasing
				// isLoadNextData.
				if(id==topSelectPosition){
					doOtherTitleData(result);
				}else{
					isLoadNextData = false;
				}
				
			}
		}, context);
	}
	/**不同类型点击数据返回*/
	protected void doOtherTitleData(ResultData result) {
		// Cleared first so any reply, success or failure, allows the next load-more. A reply
		// counts as success only when r.s is 200.
		isLoadNextData = false;
		if(result!=null && result.getModel("r").getInt("s")==200){
			ModelBean data=result.getModel("r");
			neterror_surprise2.setVisibility(View.GONE);
			// Builds the category strip on the first reply that carries path_list, so the maps
			// read below exist.
			initTopTitle(data);
			if(data.getList("banner")==null || data.getList("banner").size()==0){
				// An empty first page of BESTGOODSTELL shows the empty notice.
				if(topSelectPosition==BESTGOODSTELL && otherDataMap.get(topSelectPosition).size()==0){
					neterror_surprise2.setVisibility(View.VISIBLE);
				}
				isNoMoreData = true;
				otherNoMoreDataMap.put(topSelectPosition, isNoMoreData);
				otherListView.setPullLoadEnable(false);
			}else{
				otherListView.setPullLoadEnable(true);
				isNoMoreData = false;
				if (loadType == REFRESH) {
					otherDataMap.get(topSelectPosition).clear();
				}
				List<ModelBean> dataList = data.getList("banner");
				// doDeletReTitle trims dataList in place, so the size check below counts the rows
				// left after trimming.
				otherDataMap.get(topSelectPosition).addAll(doDeletReTitle(dataList));//需要省略小标题
				if (dataList.size() < per_page) {
					isNoMoreData = true;
					otherNoMoreDataMap.put(topSelectPosition, isNoMoreData);
					otherListView.setPullLoadEnable(false);
				}
			}
			loadOtherEnd();
		}else{
			// A failed next page undoes the increment from onLoadMore, so the same page is asked
			// for again; otherPageMap is kept in step.
			if(loadType==LOADMORE){
				pageIndex--;
				otherPageMap.put(topSelectPosition, pageIndex);
			}
			otherListView.stopRefresh();
			otherListView.stopLoadMore();
		}
	}
	
	//需要省略小标题
	private List<ModelBean> doDeletReTitle(List<ModelBean> dataList) {
		// From page 2 on, rows whose data_type_name is already in titleItemMap (recorded by
		// drawItemView when a heading is drawn) are dropped. The loop walks backward so removals
		// do not shift rows still to be checked.
		if(pageIndex>1){//去除相同的小标题
			HashMap<String, Integer> titleMap= titleItemMap.get(topSelectPosition);
			int length=dataList.size();
			for (int i = length-1; i >= 0; i--) {
				if(titleMap.containsKey(dataList.get(i).getString("data_type_name"))){
					dataList.remove(i);
				}
			}
		}
		return dataList;
	}
	private void loadOtherEnd() {
		otherListView.stopRefresh();
		otherListView.stopLoadMore();
		otherAdapter.notifyDataSetChanged();
	}
	/**
	 * Handles the main request, used for the first load and for category 1's brand tabs. The
	 * target list is the current tab; a brand-tab reply that arrives after a tab switch is
	 * dropped before it gets here.
	 */
	@Override
	public void doCompelt(ResultData result) {
		neterror_surprise2.setVisibility(View.GONE);
		isLoadNextData = false;
		// Before drawTitleView has run, xlistList is empty and mListView keeps its earlier value;
		// the first reply gets its list from drawTitleView below.
		if(xlistList.size()>viewPosition){
			mListView=xlistList.get(viewPosition);
		}
		neterror_surprise.setVisibility(View.GONE);
		if(result!=null && result.getModel("r").getInt("s")==200){
			resultData=result.getModel("r");
			initTopTitle(resultData);
			drawTitleView(resultData);
			// An empty banner list ends paging for the current tab.
			if(resultData.getList("banner")==null || resultData.getList("banner").size()==0){
				isNoMoreData = true;
				noMoreDataMap.put(viewPosition, isNoMoreData);
				mListView.setPullLoadEnable(false);
			}else{
				mListView.setPullLoadEnable(true);
				isNoMoreData = false;
				if (loadType == REFRESH) {
					dataMap.get(viewPosition).clear();
				}
				List<ModelBean> dataList = result.getModel("r").getList("banner");
				// The first main reply, sent without p, lands in tab viewPosition (0 at start) as
				// its first page.
				dataMap.get(viewPosition).addAll(dataList);
				if (dataList.size() < per_page) {
					isNoMoreData = true;
					noMoreDataMap.put(viewPosition, isNoMoreData);
					mListView.setPullLoadEnable(false);
				}
			}
			loadEnd(mListView);
		} else {
			// With no brand tab built yet, a failure shows the network error view and its retry
			// button; otherwise the current list only stops paging.
			if (dataMap.size()==0) {// 弹开网络
				neterror_surprise.setVisibility(View.VISIBLE);
			}else{
				isNoMoreData = true;
				mListView.setPullLoadEnable(false);
				loadEnd(mListView);
			}
		}
	}
	/**
	 * Only stops the pull indicators; the tab's cached rows stay as they are.
	 */
	private void regainLastListView(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	private void loadEnd(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		adapterList.get(viewPosition).notifyDataSetChanged();
	}
	/**
	 * Builds one pull-to-refresh list per type_list entry, only on the first result that has one.
	 * Adapter type is i + 1, so dataMap, noMoreDataMap and pageMap are indexed by type - 1. Each tab
	 * starts on page 1.
	 */
	private void drawTitleView(ModelBean data) {
		if(isInitTop){
			return;
		}
		nameList = data.getList("type_list");
		if (nameList == null || nameList.size() == 0) {
			return ;
		}else{
			isInitTop=true;
		}
		// Clears everything indexed by tab so rows, lists, pages and flags are rebuilt in step.
		noMoreDataMap.clear();
		pageListView.clear();
		xlistList.clear();
		pageMap.clear();
		dataMap.clear();
		nameSize = nameList.size();
		notifyTitleView();
		for (int i = 0; i < nameList.size(); i++) {
			dataMap.put(i, new ArrayList<ModelBean>());
			final View view = inflater.inflate(R.layout.lay4_xlist, null);
			ModelAdapter adapter=new ModelAdapter(i+1);
			adapterList.add(adapter);
			// This local shadows the mListView field; the field is set after the loop.
			XListView mListView = (XListView) view.findViewById(R.id.xlistview);
			mListView.setPullLoadEnable(true);
			mListView.setPullRefreshEnable(true);
			mListView.setXListViewListener(this);
			mListView.setAdapter(adapter);
			mListView.changeHeaderView();
			pageListView.add(view);
			xlistList.add(mListView);
			pageMap.put(i, 1);
			noMoreDataMap.put(i, false);
		}
		// The pager opens at viewPosition, which is 0 unless a tab was chosen earlier.
		mListView=xlistList.get(0);
		shop_viewpage.setAdapter(new BasePagerAdapter());
		shop_viewpage.setOnPageChangeListener(new BaseOnPageChangeListener());
		shop_viewpage.setCurrentItem(viewPosition);
	}
	/**
	 * Pages of the category strip: topNameSize * 30 title views, built once in initTopTitle and
	 * served by the page hooks at the end.
	 */
	protected List<View> topPageListView = new ArrayList<View>();

	/**刷新标题*/
	private void notifyTitleView() {
		// Rebuilds every title so only the one at viewPosition is highlighted; clearing
		// moveLengthList makes drawTitelItemView recompute the offsets.
		title_layout.removeAllViews();
		moveLengthList.clear();
		for (int i = 0; i < nameSize; i++) {
			title_layout.addView(drawTitelItemView(i, nameList.get(i)));
		}
	}

	@Override
	protected void basePageSelected(int position) {
		// Runs when the brand pager settles on a tab: it redraws and centres the strip, then
		// switches bstype and pageIndex to that tab. pageMap holds 1 for every tab drawTitleView
		// built.
		isNoMoreData=false;
		viewPosition=position;
		notifyTitleView();
		scroToTop(position);
		bstype = nameList.get(position).getString("id");
		pageIndex = pageMap.get(viewPosition);
		// A tab with no rows is fetched; a cached tab only has its pull indicators stopped.
		if(dataMap.get(position)==null||dataMap.get(position).size()==0){
			isNoMoreData=noMoreDataMap.get(position);
			getData(null);
		}else{
			regainLastListView(xlistList.get(viewPosition));
		}
	}
	private void initTopTitle(ModelBean data) {
		// Only the first reply with a non-empty path_list builds the strip; later calls do
		// nothing.
		if(topNameList==null || topNameList.size()==0){
			topNameList = data.getList("path_list");
			if(topNameList!=null){ //产品页预加载
				topNameSize=topNameList.size();
				for (int j = 0; j < topNameSize; j++) {
					// Ids must be numeric strings; Integer.valueOf throws NumberFormatException
					// otherwise.
					int id = Integer.valueOf(topNameList.get(j).getString("id"));
					otherDataMap.put(id,new ArrayList<ModelBean>());
					otherPageMap.put(id, 1);
					titleItemMap.put(id,new HashMap<String, Integer>());
				}
				// Thirty copies of the titles let the strip scroll far in either direction; with 4
				// categories there are 120 items, and item i shows name i % 4.
				for (int i = 0; i < topNameSize*30; i++) {
					final View view = inflater.inflate(R.layout.sur_top_title_item, null);
					TextView name=(TextView) view.findViewById(R.id.name);
					name.setText(topNameList.get(i%topNameSize).getString("name"));
					final int position=i;
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// A tap selects page position - 1, because the item after the current
							// page is the highlighted one. Near either end the target moves 14
							// copies toward the middle, which keeps the same category: with 4
							// categories, a tap on item 118 selects page 61, and 62 % 4 = 118 % 4.
							if(position>topNameSize*29){
								viewpage_title.setCurrentItem(position-topNameSize*14-1);
							}else if(position<topNameSize*2){
								viewpage_title.setCurrentItem(position+topNameSize*14-1);
							}else{
								viewpage_title.setCurrentItem(position-1);
							}
						}
					});
					topPageListView.add(view);
				}
				viewpage_title = (ViewPager) getViewId(R.id.viewpage_title);
				viewpage_title.setAdapter(new BasePagerAdapter(1));
				viewpage_title.setOnPageChangeListener(new BaseOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// The item one past the selected page is the one highlighted and loaded.
						drawTopTitleItemView(position+1);
					}
				});
				otherAdapter=new ModelAdapter(otherTitleType);
				otherListView.setPullRefreshEnable(true);
				otherListView.setPullLoadEnable(true);
				otherListView.setXListViewListener(this);
				otherListView.setAdapter(otherAdapter);
				// Starting page: with 4 categories and topSelectPosition 1 it is 55, so item 56 is
				// drawn, and 56 % 4 + 1 = 1.
				lastTopTitleSelect=topNameSize*14-2+topSelectPosition;
				viewpage_title.setCurrentItem(lastTopTitleSelect);
			}
		}
	}
	protected void drawTopTitleItemView(int position) {
		// Enlarges the new title and shrinks the one at lastTopTitleSelect, then loads the
		// category the new title stands for.
		titleItemView1 = topPageListView.get(position);
		titleItemName1=(TextView) titleItemView1.findViewById(R.id.name);
		titleItemBomBg1 = titleItemView1.findViewById(R.id.bom);
		titleItemName1.setTextSize(16f);
		titleItemBomBg1.setVisibility(View.VISIBLE);
		//上一个titl刷新
		titleItemView2 = topPageListView.get(lastTopTitleSelect);
		titleItemName2=(TextView) titleItemView2.findViewById(R.id.name);
		titleItemBomBg2 = titleItemView2.findViewById(R.id.bom);
		titleItemName2.setTextSize(14f);
		titleItemBomBg2.setVisibility(View.INVISIBLE);
		//数据刷新
		topSelectPosition=position%topNameSize+1;
		if(topSelectPosition==HOTBUYING){
			// Back on HOTBUYING, the paging state of the current brand tab is restored and the
			// shared list's rows for id 1 are dropped.
			pageIndex = pageMap.get(viewPosition, 1);
			isNoMoreData = noMoreDataMap.get(viewPosition);
			scrolllayout.setVisibility(View.VISIBLE);
			shop_viewpage.setVisibility(View.VISIBLE);
			topotherlayout.setVisibility(View.GONE);
			neterror_surprise2.setVisibility(View.GONE);
			otherDataMap.get(topSelectPosition).clear();
			titleItemMap.get(topSelectPosition).clear();
			otherAdapter.notifyDataSetChanged();
			// once marks the main load deferred by doGetData.
			if(once){
				once=false;
				doGetData(0);
			}
		}else{
			// Any other category reloads from page 1 with its rows and heading names cleared, so
			// each return to it fetches it again.
			pageIndex = 1;
			loadType = REFRESH;
			// 更新页数
			otherPageMap.put(topSelectPosition, pageIndex);
			isNoMoreData = false;
			otherNoMoreDataMap.put(topSelectPosition, isNoMoreData);
			otherDataMap.get(topSelectPosition).clear();
			titleItemMap.get(topSelectPosition).clear();
			otherAdapter.notifyDataSetChanged();
			scrolllayout.setVisibility(View.GONE);
			shop_viewpage.setVisibility(View.GONE);
			topotherlayout.setVisibility(View.VISIBLE);
			getData(null,topSelectPosition);
		}
		lastTopTitleSelect = position;
		
	}
	
	
	/** 分类标题 */
	private View drawTitelItemView(final int position, ModelBean modelBean) {
		View view = inflater.inflate(R.layout.ninegoodsext_item, null);
		View iv = view.findViewById(R.id.bompic);
		TextView name = (TextView) view.findViewById(R.id.name);
		String str = modelBean.getString("name");
		// Offsets are appended only while the list is shorter than nameList, so on the first full
		// pass after notifyTitleView clears it. Each entry adds the title width plus spacing to
		// the previous entry: titles of 2, 4 and 2 characters give 72, 173 and 245 dp before
		// conversion.
		if(moveLengthList.size()!=nameList.size()){
			int hLength=position==0?0:moveLengthList.get(position-1);
			if(str.length()==2){
				moveLengthList.add(itemW2+hLength+itemWPading);
			} else{
				moveLengthList.add(itemW+hLength+itemWPading);
			}
		}
		name.setText(str);
		// Two-character titles get the narrow width; any other length gets the wide one.
		if(str.length()==2){
			name.setLayoutParams(new LinearLayout.LayoutParams(itemW2, titileH));
		}else{
			name.setLayoutParams(new LinearLayout.LayoutParams(itemW, titileH));
		}
		if (viewPosition == position) {
			iv.setVisibility(View.VISIBLE);
			name.setTextColor(0xffff6666);//red
			name.setTextSize(16f);
		} else {
			iv.setVisibility(View.INVISIBLE);
			name.setTextColor(0xff7f7f7e);//gray
			name.setTextSize(14f);
		}
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping a brand title swipes the pager, which leads to basePageSelected.
				shop_viewpage.setCurrentItem(position, true);
			}
		});
		return view;
	}
	private void scroToTop(final int position){
		// 将选中的标题滚动到中间
		scrolllayout.post(new Runnable() {
			public void run() {
				if(nameList.size()>position){
					if(nameList.get(position).getString("name").length()==2){
						scrolllayout.smoothScrollTo(moveLengthList.get(position)-itemW2-(winW-itemW2+itemWPading)/2, 0);
					} else{
						scrolllayout.smoothScrollTo(moveLengthList.get(position)-itemW-(winW-itemW+itemWPading)/2, 0);
					}
				}
			}
		});
	}
	/**
	 * Row index of the last banner opened, or -1; refreshView uses it to bump that row's view
	 * count once.
	 */
	private int bannerClickPosition=-1;
	/**
	 * Per category id, each heading name mapped to the row index where it was last drawn;
	 * doDeletReTitle uses the keys.
	 */
	private  HashMap<Integer, HashMap<String, Integer>> titleItemMap;
	@Override
	protected View drawItemView(int type, final int position, View view,
			ViewGroup group) {
		int viewType = getFunItemViewType(type, position);
		if (view == null) {
			mHolder = new ViewHolder();
			switch (viewType) {
				case ITEMBANNER:
					view = inflater.inflate(R.layout.surprisenew_item, group,false);
					mHolder.itempic = (SmartImageView) view.findViewById(R.id.itempic);
					mHolder.info = (TextView) view.findViewById(R.id.info);
					mHolder.faninfo = (TextView) view.findViewById(R.id.faninfo);
					mHolder.logopic = (SmartImageView) view.findViewById(R.id.logopic);
					mHolder.newicon = view.findViewById(R.id.newicon);
					mHolder.discount = (TextView) view.findViewById(R.id.discount);
					mHolder.manynum = (TextView) view.findViewById(R.id.manynum);
					mHolder.infotip = (TextView) view.findViewById(R.id.infotip);
					break;
				case ITEMGOODSSTYLE://产品list
					view= inflater.inflate(R.layout.surprise_item_limitbuyitem, group,false);
					mHolder.itempic = (SmartImageView) view.findViewById(R.id.itempic);
					mHolder.price = (TextView) view.findViewById(R.id.price);
					mHolder.name = (TextView) view.findViewById(R.id.name);
					mHolder.rebatesnum = (TextView) view.findViewById(R.id.rebatesnum);
					mHolder.btn_share = (LinearLayout) view.findViewById(R.id.btn_share);
					break;
				case ITEMADVANCETITLE:
					view= inflater.inflate(R.layout.sur_best_title_item, group,false);
					mHolder.name = (TextView) view.findViewById(R.id.name);
					mHolder.clock = view.findViewById(R.id.clock);
					break;
				case ITEMROOT://底部进度条
					view= inflater.inflate(R.layout.list_bom_load, group,false);
					mHolder.loading= (ImageView) view.findViewById(R.id.loading);
					mHolder.tx_notip= (TextView) view.findViewById(R.id.tx_notip);
					break;
				case ITEMNEWONLINETITLE:
					view= inflater.inflate(R.layout.sur_newonline_title_item, group,false);
					mHolder.name= (TextView) view.findViewById(R.id.name);
					mHolder.clock= view.findViewById(R.id.clock);
					mHolder.bomhigh= view.findViewById(R.id.bomhigh);
					break;
			}
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		// Back-to-top shows whenever a row past index 3 is drawn and hides when one of the first
		// four is drawn.
		if(position>3){
			top.setVisibility(View.VISIBLE);
		}else{
			top.setVisibility(View.GONE);
		}
		switch (viewType) {
		case ITEMBANNER:
			view=drawBannerItemView(view,type,mHolder,position);
			break;
		case ITEMGOODSSTYLE:
			view=drawGoodsStyleItemView(view,type,mHolder,position);
			break;
		case ITEMADVANCETITLE:
			// Records the heading's row index under its name in titleItemMap.
			ModelBean bean= otherDataMap.get(topSelectPosition).get(position);
			mHolder.name.setText(bean.getString("data_type_name"));
			String title=bean.getString("data_type_name");
			titleItemMap.get(topSelectPosition).put(title, position);
			mHolder.name.setText(title);
			mHolder.clock.setVisibility(View.VISIBLE);
			break;
		case ITEMROOT://底部进度条
			boolean more;
			// Footer state comes from the category's flag when a non-HOTBUYING category has one,
			// else from the brand flag at type - 1 (false if none is stored).
			if(topSelectPosition!=HOTBUYING && otherNoMoreDataMap.get(topSelectPosition)!=null){
				more= otherNoMoreDataMap.get(topSelectPosition);
			}else{
				more= noMoreDataMap.get(type-1);
			}
			if(more){
				mHolder.tx_notip.setVisibility(View.VISIBLE);
				mHolder.loading.setVisibility(View.GONE);
				mHolder.loading.clearAnimation();
			}else{
				mHolder.tx_notip.setVisibility(View.GONE);
				mHolder.loading.setVisibility(View.VISIBLE);
				loadAnim(mHolder.loading);
			}
			break;
		case ITEMNEWONLINETITLE:
			String title1= otherDataMap.get(topSelectPosition).get(position).getString("data_type_name");
			titleItemMap.get(topSelectPosition).put(title1, position);
			mHolder.name.setText(title1);
			mHolder.clock.setVisibility(View.GONE);
			// The top spacer is hidden only for a heading in row 0.
			if(position==0){
				mHolder.bomhigh.setVisibility(View.GONE);
			}else{
				mHolder.bomhigh.setVisibility(View.VISIBLE);
			}
			break;
		}
		return view;
	}
	public class ViewHolder{
		TextView name;
		View bomhigh;
		TextView info;
		TextView faninfo;
		SmartImageView itempic;
		SmartImageView logopic;
		View newicon;
		TextView discount;
		TextView manynum;
		TextView infotip;
		TextView rebatesnum;
		TextView tx_notip;
		View clock;
		TextView price;
		ImageView loading;
		LinearLayout btn_buy;
		LinearLayout btn_love;
		LinearLayout btn_share;
	}
	private View drawGoodsStyleItemView(View view, int type,
			ViewHolder mHolder, final int position) {
		// Goods rows occur only in NEWONLINE, so they always read the current category's list.
		final ModelBean bean= otherDataMap.get(topSelectPosition).get(position);
		mHolder.itempic.setImageUrl(bean.getString("narrowpic"), SmartImageView.WIDTHSETHEIGHT_PIC);
		mHolder.name.setText(""+bean.getString("title"));
		String title=bean.getString("title");
		ViewHelper.textBoldStyle(mHolder.name,ViewHelper.getTitleFromInfo(title),title,0xff6d6d6d);
		mHolder.rebatesnum.setText(""+bean.getString("commission"));
		mHolder.price.setText(""+bean.getString("price"));
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//统计
				btnClick("C041"+bean.getString("itemid"));
				ViewHelper.startsActivity(A, bean, SurpriseNewNextLimitimeActivity.class);
			}
		});
		mHolder.btn_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHelper.doShareItem(A, bean);
			}
		});
		return view;
	}
	private View drawBannerItemView(View view,int type, ViewHolder mHolder,final int position){
		final ModelBean bean;
		// Type otherTitleType reads the shared category list; a brand adapter of type t reads tab
		// t - 1.
		if(type==otherTitleType){
			 bean= otherDataMap.get(topSelectPosition).get(position);
		}else{
			bean= dataMap.get(type-1).get(position);
		}
		if(topSelectPosition==BESTGOODSTELL){
			mHolder.infotip.setText("人已关注");
		}else{
			mHolder.infotip.setText("人抢购中");
		}
		mHolder.info.setText(bean.getString("tips"));
		mHolder.itempic.setImageUrl(bean.getString("pic"), SmartImageView.WIDTHSETHEIGHT_PIC3);
		mHolder.logopic.setImageUrl(bean.getString("smallpic"));
		mHolder.faninfo.setText(bean.getString("pc_tips"));
		mHolder.discount.setText(bean.getString("discount_rate")+"折起");
		mHolder.manynum.setText(bean.getString("read_num"));//次浏览
		// Made visible first so a recycled view whose badge was hidden shows it again unless a
		// case below hides it.
		mHolder.newicon.setVisibility(View.VISIBLE);
		// shownew picks the badge: empty means 0 (no badge), and a non-numeric value throws
		// NumberFormatException.
		int iconType=0;
		if(!TextUtils.isEmpty(bean.getString("shownew"))){
			iconType=Integer.valueOf(bean.getString("shownew"));
		}
		switch (iconType) {
			case 0:
				mHolder.newicon.setVisibility(View.GONE);
				break;
			case 1:
				mHolder.newicon.setBackgroundResource(R.drawable.sur_type0133);
				// The type 1 badge disappears once this appadid has been opened.
				if(itemIdMap.containsKey(bean.getString("appadid"))){
					mHolder.newicon.setVisibility(View.GONE);
				}else{
					mHolder.newicon.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				mHolder.newicon.setBackgroundResource(R.drawable.sur_type0433);
				break;
			case 3:
				mHolder.newicon.setVisibility(View.VISIBLE);
				mHolder.newicon.setBackgroundResource(R.drawable.sur_type0633);
				break;
			case 4:
				mHolder.newicon.setBackgroundResource(R.drawable.sur_type0533);
				break;
			case 5:
				mHolder.infotip.setText("人已关注");
				mHolder.newicon.setBackgroundResource(R.drawable.sur_type0333);
				break;
			case 6:
				mHolder.newicon.setBackgroundResource(R.drawable.sur_type0233);
				break;
			case 7:
				mHolder.newicon.setBackgroundResource(R.drawable.mingrishangxin33);
				break;
		}
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//统计
				btnClick("C020"+bean.getString("appadid"));
				// Kept so refreshView can bump this row's read_num after the user returns.
				bannerClickPosition=position;
				//点击后保存appadid
				ViewHelper.saveItemIdSurpice(bean.getString("appadid"));
				itemIdMap.put(bean.getString("appadid"), bean.getString("appadid"));
				// The next screen gets the rest of the current list: the category list without the
				// clicked row (see removeTitleItemArray), or a copy of the brand tab rows without
				// it.
				List<ModelBean> nextList= new ArrayList<ModelBean>();
				if(type==otherTitleType){
					nextList=removeTitleItemArray(position);
				}else{
					nextList.addAll(dataMap.get(type-1));
					nextList.remove(position);
				}
				// The bean carries the category, the remaining list and the clicked index to the
				// next screen.
				bean.set("selecttype", ""+topSelectPosition);
				bean.set("list", nextList);
				bean.set("position", position);
				ViewHelper.startsActivity(A, bean,SurpriseNewNextLimitimeActivity.class);
			}
		});
		return view;
	}
	/*
	 * 去掉点击的当前项；除限时抢购外，还去掉标题项
	 */
	protected List<ModelBean> removeTitleItemArray(int position) {
		List<ModelBean> nextList = new ArrayList<ModelBean>();
		// The clicked row is removed first by index. Outside LIMITTIMEBUY, every row with
		// data_type "1" is then removed too, walking backward to keep indices valid.
		if(topSelectPosition==LIMITTIMEBUY){
			nextList.addAll(otherDataMap.get(topSelectPosition));
			nextList.remove(position);
		}else{
			nextList.addAll(otherDataMap.get(topSelectPosition));
			nextList.remove(position);
			int length = nextList.size();
			for (int i = length - 1; i >= 0; i--) {
				if (nextList.get(i).getString("data_type").equals("1")) {//移除标题
					nextList.remove(i);
				}
			}
		}
		return nextList;
	}
	/** 设置该场景下的 Item 数量 */
	@Override
	protected int getFunCount(int type) {
		// A hidden fragment reports no rows, which empties every list on its next redraw.
		if (isHide) {
			return 0;
		}
		int size=0;
		if(type==otherTitleType){
			// The shared list is empty while HOTBUYING is in front.
			if(topSelectPosition==HOTBUYING){
				return 0;
			}
			size=otherDataMap.get(topSelectPosition).size();
		}else{
			size= dataMap.get(type - 1).size();
		}
		if(size==0){
			return 0;
		}
		// Adds one row for the footer and stores listCount for getFunItemViewType: 8 rows give 9,
		// with the footer at position 8.
		listCount = size + 1;
		return listCount;
	}

	@Override
	protected int getFunViewTypeCount(int type) {
		// Five view types, ids 0 to 4 below; Android adapters need each returned type to lie
		// between 0 and count - 1.
		return 5;
	}

	/** ItemType的类型 */
	private final int ITEMBANNER = 0;
	private final int ITEMNEWONLINETITLE = 1;
	private final int ITEMGOODSSTYLE = 2;
	private final int ITEMADVANCETITLE = 3;//提前关注
	private final int ITEMROOT= 4;//底部进度条
	/** 复写ItemViewType */
	@Override
	protected int getFunItemViewType(int type, int position) {
		// Recomputes listCount for this type first, because the field is shared by every adapter
		// and may hold another list's count.
		getFunCount(type);
		// The last position is always the footer.
		if(listCount-1==position){
			return ITEMROOT;
		}
		switch (topSelectPosition) {
		case HOTBUYING:
			return ITEMBANNER;
		case NEWONLINE:
			// In NEWONLINE and BESTGOODSTELL, rows with data_type "1" are headings; the others are
			// goods or banners.
			if(otherDataMap.get(topSelectPosition)==null||otherDataMap.get(topSelectPosition).size()==0){
				return ITEMROOT;
			}else{
				if(otherDataMap.get(topSelectPosition).get(position).getString("data_type").equals("1")){
					return ITEMNEWONLINETITLE;
				}else{
					return ITEMGOODSSTYLE;
				}
			}
		case LIMITTIMEBUY:
			return ITEMBANNER;
		case BESTGOODSTELL:
			if(otherDataMap.get(topSelectPosition).get(position).getString("data_type").equals("1")){
				return ITEMADVANCETITLE;
				}else{
					return ITEMBANNER;
				}
		}
		return ITEMBANNER;
	}

	@Override
	public void viewHide() {
		isHide = true;
		// Redraws each brand adapter so it picks up the zero count from getFunCount.
		if (adapterList != null && adapterList.size() != 0) {
			for (ModelAdapter mAdapter : adapterList) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts the list in front at page 1; REFRESH makes the reply replace
		// its rows instead of extending them.
		loadType = REFRESH;
		isNoMoreData = false;
		pageIndex = 1;
		if(topSelectPosition==HOTBUYING){
			noMoreDataMap.put(viewPosition, isNoMoreData);
			getData(null);
		}else{
			otherPageMap.put(topSelectPosition, pageIndex);
			isNoMoreData = false;
			otherNoMoreDataMap.put(topSelectPosition, isNoMoreData);
			// The category's rows and heading names are cleared before the request, so page 1 is
			// rebuilt from nothing.
			otherDataMap.get(topSelectPosition).clear();
			titleItemMap.get(topSelectPosition).clear();
			getData(null, topSelectPosition);
		}
	}

	@Override
	public void onLoadMore() {
		// isLoadNextData blocks a second request until the result handler clears it. isNoMoreData
		// true stops paging after the last page.
		if (!isNoMoreData && !isLoadNextData) {
			isLoadNextData = true;
			loadType = LOADMORE;
			// pageIndex advances before sending; a failed category page rolls it back in
			// doOtherTitleData.
			pageIndex = pageIndex+1;
			if(topSelectPosition==HOTBUYING){
				getData(null);
			}else{
				getData(null,topSelectPosition);
			}
		} 
	}

	@Override
	protected int showView() {
		return R.layout.surprisenewext;
	}
	
	public void refreshView() {
		isHide = false;
		this.setVisibility(View.VISIBLE);
		// With no main result yet, the screen loads as on a first visit.
		if(resultData==null){
			pageIndex = 1;
			loadType = REFRESH;
			doGetData(0);
		}else{
			adapterList.get(viewPosition).notifyDataSetChanged();
			// Stops here when no banner was opened or NEWONLINE is in front.
			if(bannerClickPosition == -1 || topSelectPosition==NEWONLINE){
				return;
			}
			if(topSelectPosition==HOTBUYING){
				if(dataMap.get(viewPosition)==null || dataMap.get(viewPosition).size()<=bannerClickPosition){
					return;
				}
				String str= dataMap.get(viewPosition).get(bannerClickPosition).getString("read_num");
				// Counts already capped (containing "+") or empty are left alone.
				if(str.contains("+") || TextUtils.isEmpty(str)){
					return;
				}
				int i=Integer.valueOf(str);
				// Adds one locally and caps the text above 10000: "9999" becomes "10000", and
				// "10000" becomes "10000+".
				if(++i>10000){
					dataMap.get(viewPosition).get(bannerClickPosition).setString("read_num","10000+");
				}else{
					dataMap.get(viewPosition).get(bannerClickPosition).setString("read_num",""+i);
				}
				adapterList.get(viewPosition).notifyDataSetChanged();
			}else{
				if(otherDataMap.get(topSelectPosition)==null){
					return;
				}
				String str= otherDataMap.get(topSelectPosition).get(bannerClickPosition).getString("read_num");
				if(TextUtils.isEmpty(str) || str.contains("+")){
					return;
				}
				int i=Integer.valueOf(str);
				if(++i>10000){
					otherDataMap.get(topSelectPosition).get(bannerClickPosition).setString("read_num","10000+");
				}else{
					otherDataMap.get(topSelectPosition).get(bannerClickPosition).setString("read_num",""+i);
				}
				otherAdapter.notifyDataSetChanged();
			}
			// Reset so the same click is counted only once.
			bannerClickPosition=-1;
		}
	}

	@Override
	protected int getPageCount(int type) {
		// Ignores type and always serves the prebuilt title views.
		return topPageListView.size();
	}
	@Override
	protected void destroyPageItem(int type, ViewGroup container, int position,Object object) {
		// Pages are only detached here, never discarded; the views built in initTopTitle are
		// reused.
		container.removeView(topPageListView.get(position));
	}
	@Override
	protected Object instantiatePageItem(int type, ViewGroup container,int position) {
		// Attaches the same prebuilt view object each time rather than inflating a new one.
		container.addView(topPageListView.get(position));
		return topPageListView.get(position);
	}
	@Override
	protected float getViewPageWidth(int type, int position) {
		// Returns the same 0.38 for any type and position.
		return 0.38f;
	}
}
