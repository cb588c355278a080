/*
 * Shows a two-level brand-rebate screen: a looping strip of top paths, compared against HOTBUYING
 * to BESTGOODSTELL, and, under HOTBUYING, a tab strip with one pull-to-refresh list per category
 * on a ViewPager, while every other path shares otherListView. doGetData and the first successful
 * replies build both levels once (initTopTitle, drawTitleView); after that, swiping either pager
 * goes through drawTopTitleItemView or basePageSelected, which reset paging state and call one of
 * the two getData overloads. Replies land in doCompelt for inner tabs (dataMap, pageMap,
 * noMoreDataMap keyed by tab index) or doOtherTitleData for top paths (otherDataMap, otherPageMap,
 * otherNoMoreDataMap keyed by path id). The base list adapter calls back into getFunCount,
 * getFunItemViewType and drawItemView to render rows from those maps. The fields page, loadType,
 * isNoMoreData and isLoadNextData are shared by both levels, so each switch resets them before a
 * request.
 */
package cn.calrivio.client.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import cn.calrivio.client.activity.base.BaseActivity;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewSurpriseActivity extends BaseListActivity {
	
	/**
	 * Path ids as compared with topSelectPosition; initTopTitle keys otherDataMap, otherPageMap
	 * and titleItemMap by the numeric ids in path_list, and drawTopTitleItemView produces values
	 * from 1 to topNameSize, so the two sets must line up.
	 */
	public static final int BESTGOODSTELL = 4;
	public static final int HOTBUYING = 1;
	public static final int LIMITTIMEBUY = 3;
	public static final int NEWONLINE = 2;
	
	private NewSurpriseActivity activity = this;
	
	/**
	 * shop_viewpage pages the inner-tab lists; viewpage_title is the looping top strip and stays
	 * null until initTopTitle runs.
	 */
	private ViewPager shop_viewpage;
	private ViewPager viewpage_title;
	
	private XListView mListView;
	
	private HorizontalScrollView scrolllayout;
	private LinearLayout neterror_surprise;
	private LinearLayout neterror_surprise2;
	private LinearLayout topotherlayout;
	private LinearLayout title_layout;
	
	private ViewHolder mHolder;
	
	/**
	 * Page of the request in flight or last made, shared by inner tabs and top paths, so
	 * basePageSelected and drawTopTitleItemView reload it from pageMap or reset it to 1 on every
	 * switch.
	 */
	private int page = 1;
	/**
	 * Category id of the selected inner tab, taken from type_list in basePageSelected and sent as
	 * bstype.
	 */
	private String bstype = "";
	/**
	 * LOADMORE or REFRESH; a REFRESH reply clears the cached rows before appending, and a failed
	 * LOADMORE reply on a top path steps page back by one.
	 */
	private int loadType = 0;
	private final int LOADMORE = 1;
	private final int REFRESH = 2;
	
	/**
	 * Pixel widths of tab-strip entries: itemW2 for two-character names, itemW for all others.
	 */
	private int itemW = 0;
	private int itemW2 = 0;
	/**
	 * Index of the inner tab on screen; resultPosition is the tab a reply belongs to, which
	 * differs when the user swiped while a request was in flight.
	 */
	private int viewPosition = 0;
	private int resultPosition = 0;
	private int picWidth = 0;
	
	/**
	 * Id of the top path on screen; HOTBUYING shows the inner tabs, any other id shows
	 * otherListView.
	 */
	private int topSelectPosition=HOTBUYING;
	/**
	 * Public and static so other code can ask for a path; doGetData copies a nonzero value into
	 * topSelectPosition and resets it to 0 once a non-HOTBUYING path is applied.
	 */
	public static int topTitleSelectPosition=0;// 顶部导航目标
	/**
	 * Adapter type of otherAdapter; drawBannerItemView and getFunCount test for it to read
	 * otherDataMap instead of dataMap.
	 */
	private final int otherTitleType = 1000;
	
	/**
	 * Index in topPageListView of the highlighted top-title item, so drawTopTitleItemView can
	 * unhighlight it at the next switch.
	 */
	private int lastTopTitleSelect = 0;//顶部导航标识备份
	private int nameSize;
	private int topNameSize;
	
	private View top;
	
	/**
	 * Ad ids the user has opened, loaded from local storage and added to on each banner click; a
	 * shownew value of 1 hides the badge for these ids.
	 */
	private HashMap<String, String> itemIdMap;
	/**
	 * Set by doGetData when it fetched a non-HOTBUYING path before the title pager existed; the
	 * first later switch to HOTBUYING clears it and reruns doGetData(0).
	 */
	private boolean once = false;
	/**
	 * Makes doGetData send the initial request only once; later calls just move the title pager.
	 */
	private boolean haveLoadDta = false;
	
	private BaseActivity.ModelAdapter otherAdapter;//banner列表adapter
	
	private XListView otherListView;
	
	private List<ModelBean> nameList;
	private List<ModelBean> topNameList;
	
	/**
	 * Rows of each inner tab keyed by tab index, with pageMap and noMoreDataMap on the same keys;
	 * drawTitleView creates one entry per tab.
	 */
	private SparseArray<List<ModelBean>> dataMap;
	private List<BaseActivity.ModelAdapter> adapterList;
	private List<XListView> xlistList;
	private SparseIntArray pageMap;
	
	/**
	 * Rows, page and exhausted flag of each non-HOTBUYING path keyed by path id; initTopTitle
	 * creates an entry for each id in path_list.
	 */
	private HashMap<Integer,List<ModelBean>> otherDataMap;
	private HashMap<Integer,Integer> otherPageMap;
	
	private HashMap<Integer, Boolean> otherNoMoreDataMap;
	
	private SparseBooleanArray noMoreDataMap;
	
	/**
	 * A reply with fewer rows than this marks its list as fully loaded and turns off pull-to-load.
	 */
	private int per_page=8;
	
	/**
	 * Guards drawTitleView so the inner tabs and their lists are built from the first non-empty
	 * type_list only.
	 */
	private boolean isInitTop=false;
	/**
	 * Row view types returned by getFunItemViewType; getFunViewTypeCount must cover all five for
	 * view recycling to keep layouts apart.
	 */
	private final int ITEMBANNER=0;//布告栏
	private final int ITEMNEWONLINETITLE=1;//新品上市分割线
	private final int ITEMGOODSSTYLE=2;
	private final int ITEMADVANCETITLE=3;//品牌抢先购分割线
	private final int ITEMROOT=4;
 	
	private int itemWPading;
	private View titleItemView1,titleItemView2;
	private View titleItemBomBg1;
	private View titleItemBomBg2;
	private TextView titleItemName1;
	private TextView titleItemName2;
	/**
	 * Top-title views, topNameSize*30 of them, served to viewpage_title by getPageCount and
	 * instantiatePageItem.
	 */
	protected List<View> topPageListView = new ArrayList<View>();
	private int titileH;
	/**
	 * Running right edge in pixels of each inner-tab entry, rebuilt by notifyTitleView and read by
	 * scroToTop.
	 */
	private List<Integer> moveLengthList;
	/**
	 * Per path id, the header titles already drawn with their row positions; doDeletReTitle drops
	 * rows on later pages whose title is already recorded here.
	 */
	private HashMap<Integer,HashMap<String,Integer>> titleItemMap;
	/**
	 * Model of the last successful doCompelt reply; while null, doGetData sends the initial
	 * request again.
	 */
	private ModelBean resultData;
	
	/**
	 * Row of the last banner opened; refreshView bumps its read count and then sets this to -1 so
	 * the same click counts once.
	 */
	private int bannerClickPosition;
	
	@Override
	protected void onDestroy() {
		// Detaches pager children and empties and drops every cache before the base teardown runs.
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
		
		super.onDestroy();
	}

	@Override
	protected void init() {
		setBaseTitle("品牌返");
		itemIdMap = ViewHelper.initLocalSupriseItemId();
		// Converted once to pixels; tab-strip widths, scroll offsets and title height all build on
		// these values.
		itemW=ViewHelper.dipToPixels(activity,75f);
		itemW2=ViewHelper.dipToPixels(activity,46f);
		itemWPading=ViewHelper.dipToPixels(activity,26f);
		titileH=ViewHelper.dipToPixels(activity,36f);
		picWidth=winW-ViewHelper.dipToPixels(activity,12f);
		
		// Every cache is created before initView and before any request, since reply handlers and
		// adapter callbacks read them directly.
		topNameList =  new ArrayList<ModelBean>();
		
		nameList =  new ArrayList<ModelBean>();
		dataMap = new SparseArray<List<ModelBean>>();
		adapterList =  new ArrayList<BaseActivity.ModelAdapter>();
		xlistList =  new ArrayList<XListView>();
		pageMap = new SparseIntArray();
		
		otherPageMap = new  HashMap<Integer,Integer>();
		otherDataMap = new HashMap<Integer,List<ModelBean>>();
		otherNoMoreDataMap = new HashMap<Integer,Boolean>();
		
		noMoreDataMap=new SparseBooleanArray();
		moveLengthList = new ArrayList<Integer>();
		titleItemMap=new HashMap<Integer,HashMap<String,Integer>>();//每个tab的所有二级分类所在listview的位置
		//控件初始化
		initView();
		
		//其他事件
		top = getViewId(R.id.top);
		// Back-to-top button scrolls whichever list is visible: the current inner tab's list under
		// HOTBUYING, otherListView otherwise. drawItemView decides when the button is shown.
		top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(topSelectPosition==HOTBUYING){
					if(xlistList.get(viewPosition)!=null){
						xlistList.get(viewPosition).setSelection(0);
					}
				}else{
					otherListView.setSelection(0);
				}
			}
		});
		
		getViewId(R.id.newsurpriseclosed).setVisibility(View.VISIBLE);
		getViewId(R.id.newsurpriseclosed).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		
		getViewId(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewHelper.startsActivity(activity, BrandListActivity.class);
			}
		});
		
		// Retry restarts the whole load; doGetData sends the initial request again because no
		// successful reply was kept.
		getViewId(R.id.refresh_sur_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doGetData(0);
			}
		});
		
	}

	private void initView() {
		title_layout = (LinearLayout) getViewId(R.id.surprisetitle_layout);
		scrolllayout = (HorizontalScrollView) getViewId(R.id.surscrolllayout);
		neterror_surprise = (LinearLayout) getViewId(R.id.neterror_surprise);
		neterror_surprise2 = (LinearLayout) getViewId(R.id.neterror_surprise2);
		topotherlayout = (LinearLayout) getViewId(R.id.topotherlayout);
		otherListView = (XListView)activity. findViewById(R.id.otherlistview);
		shop_viewpage = (ViewPager) getViewId(R.id.viewpage);
	}

	@Override
	protected void doGetData(int type) {
		// A pending topTitleSelectPosition takes priority over the path currently shown.
		if(topTitleSelectPosition!=0){
			topSelectPosition=topTitleSelectPosition;
		}
		// For a non-HOTBUYING path: before the title pager exists, the path's rows are fetched
		// directly and once is set; afterwards the pager is moved and its page listener loads the
		// path. drawTopTitleItemView maps page p to id (p+1)%topNameSize+1, so with topNameSize 4
		// and id 3, page 57 gives 58%4+1 = 3.
		if(topSelectPosition!=HOTBUYING){
			topTitleSelectPosition=0;
			if ((viewpage_title == null) || (viewpage_title.getChildCount() == 0))
			{
				if ((this.otherDataMap.get(this.topSelectPosition) == null)|| (this.otherDataMap.get(this.topSelectPosition).size() == 0))
				{
					this.once = true;
					getData(this.activity, this.topSelectPosition);
				}
			}else{
				viewpage_title.setCurrentItem(topSelectPosition+54);
			}
		}
		// The initial request carries no page, path or bstype; its reply supplies path_list and
		// type_list for building both levels. After that, later calls only move the title pager.
		if(resultData==null||!haveLoadDta){
			haveLoadDta=true;
			InputData input = new InputData();
			DM.process("surprise/brandsurprice3", input, new InputMdData(), ListenerFactory.createListener(NewSurpriseActivity.this), activity);
			
		}else{
			if ((viewpage_title != null) && (viewpage_title.getChildCount() != 0))
			{
				viewpage_title.setCurrentItem(topSelectPosition+54);
			}
		}
		
	}

	/**
	 * Requests one page of the current inner tab (path 1 with its bstype). requestPosition is
	 * captured so the reply fills the tab that asked even if viewPosition changed meanwhile;
	 * doCompelt reads it through resultPosition.
	 */
	private void getData(Context context) {
		// Stores the page so basePageSelected can restore it when this tab is shown again.
		pageMap.put(viewPosition, page);
		InputData input = new InputData();
		input.set("p", page);
		input.set("path", 1);
		input.set("bstype", bstype);
		final int requestPosition = viewPosition;
		DM.process("surprise/brandsurprice3", input, new InputMdData(), new ITaskListener(){

			@Override
			public void taskFinished(ResultData result) {
				resultPosition = requestPosition;
				doCompelt(result);
			}
			
		}, context);
	}
	
	/**
	 * Requests one page of a top path. A reply for a path no longer selected is dropped apart from
	 * clearing isLoadNextData, so a stale page cannot mix into another path's rows.
	 */
	private void getData(Context context,final int topPosition) {
		otherPageMap.put(topPosition, page);
		InputData input = new InputData();
		input.set("path", topPosition);
		input.set("p", page);
		DM.process("surprise/brandsurprice3", input, new InputMdData(), new ITaskListener(){

			@Override
			public void taskFinished(ResultData result) {
				if(topPosition==topSelectPosition){
					doOtherTitleData(result);
				}else{
					isLoadNextData = false;
				}
			}
			
		}, context);
	}

	protected void doOtherTitleData(ResultData result) {
		// Cleared first so load-more can fire again whatever the outcome.
		isLoadNextData = false;
		// Status 200 inside model r marks success; the first success also builds the top title
		// pager through initTopTitle.
		if(result!=null&&result.getModel("r").getInt("s")==200){
			ModelBean mb = result.getModel("r");
			neterror_surprise2.setVisibility(View.GONE);
			initTopTitle(mb);
			
			if(mb.getList("banner")!=null&&mb.getList("banner").size()!=0){
				otherListView.setPullLoadEnable(true);
				isNoMoreData=false;
				// A refresh replaces the cached rows; a load-more appends after doDeletReTitle
				// drops repeated header rows.
				if(loadType==REFRESH){
					otherDataMap.get(topSelectPosition).clear();
				}
				List<ModelBean> dataList = mb.getList("banner");
				otherDataMap.get(topSelectPosition).addAll(doDeletReTitle(dataList));
			
				// With per_page 8, a page of 5 rows marks the path exhausted; a full page of 8
				// leaves loading on, so the next load-more may come back empty and take the else
				// branch.
				if(dataList.size()<per_page){
					isNoMoreData =true;
					otherNoMoreDataMap.put(topSelectPosition, isNoMoreData);
					otherListView.setPullLoadEnable(false);
				}
			}else{
				// An empty reply on BESTGOODSTELL with nothing cached shows the second error view
				// instead of a blank list.
				if(topSelectPosition==BESTGOODSTELL&&otherDataMap.get(topSelectPosition).size()==0){
					neterror_surprise2.setVisibility(View.VISIBLE);
				}
				isNoMoreData=true;
				otherNoMoreDataMap.put(topSelectPosition, isNoMoreData);
				otherListView.setPullLoadEnable(false);
			}
			loadOtherEnd();
		}else{
			// A failed load-more steps page back so the next attempt asks for the same page;
			// cached rows are left as they were.
			if(loadType==LOADMORE){
				page--;
				otherPageMap.put(topSelectPosition, page);
			}
			otherListView.stopRefresh();
			otherListView.stopLoadMore();
		}
	}
	
	/**
	 * Only pages after the first can repeat a header already drawn. Scans from the end so removals
	 * do not shift entries still to check, removes any row whose data_type_name is a recorded
	 * header title, and returns the same list. titleItemMap is filled by drawItemView, so a header
	 * never scrolled into view is not recorded.
	 */
	private List<ModelBean> doDeletReTitle(List<ModelBean> dataList){
		if(page>1){
			HashMap<String,Integer> titleMap = titleItemMap.get(topSelectPosition);//获取所有二级标题
			
			for (int i = dataList.size()-1; i >= 0; i--) {
				if(titleMap.containsKey(dataList.get(i).getString("data_type_name"))){
					dataList.remove(i);
				}
			}
		}
		return dataList;
	}

	/**
	 * Stops both list indicators and redraws otherListView from otherDataMap.
	 */
	private void loadOtherEnd() {
		otherListView.stopRefresh();
		otherListView.stopLoadMore();
		otherAdapter.notifyDataSetChanged();
	}

	@Override
	public void doCompelt(ResultData result) {
		neterror_surprise2.setVisibility(View.GONE);
		isLoadNextData=false;
		// mListView follows the inner tab that sent the request. Before the tabs exist, it keeps
		// its previous value.
		if(xlistList.size()>resultPosition){
			mListView = xlistList.get(resultPosition);
		}
		neterror_surprise.setVisibility(View.GONE);
		if(result!=null&&result.getModel("r").getInt("s")==200){
			resultData=result.getModel("r");
			// Both builders act only on the first reply that carries their lists; later replies
			// pass through them unchanged.
			initTopTitle(resultData);
			drawTitleView(resultData);
			if(resultData.getList("banner")!=null&&resultData.getList("banner").size()!=0){
				mListView.setPullLoadEnable(true);
				isNoMoreData=false;
				// A non-empty page marks the tab as not exhausted and appends; under REFRESH the
				// tab's old rows are dropped first.
				noMoreDataMap.put(resultPosition, isNoMoreData);
				if(loadType==REFRESH){
					dataMap.get(resultPosition).clear();
				}
				List<ModelBean> dataList = result.getModel("r").getList("banner");
				dataMap.get(resultPosition).addAll(dataList);
				if(dataList.size()<per_page){
					isNoMoreData =true;
					noMoreDataMap.put(resultPosition, isNoMoreData);
					mListView.setPullLoadEnable(false);
				}
			}else{
				// An empty page still clears the tab under REFRESH, so the tab then shows neither
				// rows nor footer, since getFunCount returns 0 for an empty list.
				if(loadType==REFRESH){
					dataMap.get(resultPosition).clear();
				}
				isNoMoreData=true;
				noMoreDataMap.put(resultPosition, isNoMoreData);
				mListView.setPullLoadEnable(false);
			}
			// The reply's flag is kept for its own tab; the shown tab's flag gates load-more.
			isNoMoreData = noMoreDataMap.get(viewPosition, false);
			loadEnd(mListView);
		}else{
			// On failure before any tab exists, the first error view offers a retry; once tabs
			// exist, the current list just stops loading with load-more turned off.
			if(dataMap.size()==0){
				neterror_surprise.setVisibility(View.VISIBLE);
			}else{
				isNoMoreData=true;
				mListView.setPullLoadEnable(false);
				loadEnd(mListView);
			}
		}
	}
	
	/**
	 * Used when switching to a tab that already has rows: only stops leftover refresh and
	 * load-more indicators, without refetching.
	 */
	private void regainLastListView(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	/**
	 * Redraws the adapter of the tab that replied, which need not be the tab on screen.
	 */
	private void loadEnd(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		adapterList.get(resultPosition).notifyDataSetChanged();
	}
	
	/**
	 * Builds the inner tabs once from type_list: one lay4_xlist page per category with its own
	 * adapter and list, page 1, not exhausted and an empty row list. A missing or empty type_list
	 * returns without setting isInitTop, so a later reply can try again.
	 */
	private void drawTitleView(ModelBean mb) {
		if(!isInitTop){
			nameList = mb.getList("type_list");
			if(nameList==null||nameList.size()==0){
				return;
			}
			isInitTop=true;
			noMoreDataMap.clear();
			pageListView.clear();
			xlistList.clear();
			pageMap.clear();
			dataMap.clear();
			nameSize=nameList.size();
			notifyTitleView();
			for (int i = 0; i < nameList.size(); i++) {
				dataMap.put(i, new ArrayList<ModelBean>());
				View view = inflater.inflate(R.layout.lay4_xlist, null);
				// Adapter type is the tab index + 1. drawItemView and getFunCount subtract 1 to
				// index dataMap and noMoreDataMap.
				BaseActivity.ModelAdapter adapter=new BaseActivity.ModelAdapter( i + 1);
				adapterList.add(adapter);
				XListView mListView = (XListView) view.findViewById(R.id.xlistview);
				mListView.setPullLoadEnable(true);
				mListView.setPullRefreshEnable(true);
				// Each list reports pull-to-refresh and load-more to this activity's onRefresh and
				// onLoadMore.
				mListView.setXListViewListener(this);
				mListView.setAdapter(adapter);
				mListView.changeHeaderView();
				pageListView.add(view);
				xlistList.add(mListView);
				pageMap.put(i, 1);
				noMoreDataMap.put(i, false);
			}
			// mListView starts on the first tab; doCompelt later points it at whichever tab
			// replied.
			mListView = xlistList.get(0);
			shop_viewpage.setAdapter(new BaseActivity.BasePagerAdapter());
			shop_viewpage.setOnPageChangeListener(new BaseActivity.BaseOnPageChangeListener());
			shop_viewpage.setCurrentItem(viewPosition);
		}

	}

	/**
	 * Rebuilds the whole tab strip so the highlight follows viewPosition; moveLengthList is
	 * cleared so drawTitelItemView recomputes the running edges in order from tab 0.
	 */
	private void notifyTitleView() {
		title_layout.removeAllViews();
		moveLengthList.clear();
		for (int i = 0; i < nameSize; i++) {
			title_layout.addView( drawTitelItemView(i, nameList.get(i)));
		}
		
	}

	@Override
	protected void basePageSelected(int position) {
		isNoMoreData = false;
		viewPosition = position;
		notifyTitleView();
		scroToTop(position);
		bstype =nameList.get(position).getString("id");
		page = pageMap.get(viewPosition);
		if(dataMap.get(position)!=null&&dataMap.get(position).size()!=0){
			regainLastListView(xlistList.get(viewPosition));
		}else{
			isNoMoreData = noMoreDataMap.get(position);
			getData(null);
		}
		
	}


	/**
	 * Builds the top level once, on the first reply whose path_list is present; without path_list
	 * it returns and a later reply retries. Each path id gets an empty row list, page 1 and a
	 * header map before any view exists, because the pager listener set below fetches at once.
	 */
	private void initTopTitle(ModelBean mb) {
		if(topNameList==null||topNameList.size()==0){
			// 初始化顶部导航各栏目的数据
			topNameList =  mb.getList("path_list");
			if(topNameList==null){
				return;
			}
			topNameSize=topNameList.size();
			for (int j = 0; j < topNameSize; j++) {
				int id = Integer.valueOf(topNameList.get(j).getString("id"));
				otherDataMap.put(id, new ArrayList<ModelBean>());
				otherPageMap.put(id, 1);
				titleItemMap.put(id, new HashMap<String,Integer>());//每个顶部栏目的所有二级分类
			}
			// Thirty rounds of the path names make the strip look endless: item i shows name
			// i%topNameSize. With 4 paths there are 120 items, and items 1, 5 and 9 show the
			// second name.
			for (int i = 0; i < topNameSize*30; i++) {
				View view = inflater.inflate(R.layout.sur_top_title_item, null);
				TextView name = (TextView) view.findViewById(R.id.name);
				name.setText(topNameList.get(i%topNameSize).getString("name"));
				final int position = i;
				view.setOnClickListener(new View.OnClickListener() {

			               @Override
						  public void onClick(View v)
						  {
			                  // Clicking item i selects page i-1, which drawTopTitleItemView turns
			                  // back into highlighted item i. Near either end the jump moves by 14
			                  // whole rounds so the same path stays chosen: with 4 paths, item 117
			                  // goes to page 117-56-1 = 60, and 61%4+1 = 2 matches 117%4+1 = 2.
			                  if (position>(NewSurpriseActivity.this.topNameSize* 29)){//循环导航：靠近两端时跳回中间区域
									int num = NewSurpriseActivity.this.topNameSize * 14;
									NewSurpriseActivity.this.viewpage_title.setCurrentItem(position - num-1);
							  }else if(position<(NewSurpriseActivity.this.topNameSize * 2)){
									int num = NewSurpriseActivity.this.topNameSize * 14;
									NewSurpriseActivity.this.viewpage_title.setCurrentItem(position + num-1);
								   
							  }else{
									NewSurpriseActivity.this.viewpage_title.setCurrentItem(position-1);
							  }
						 }
					  });
				topPageListView.add(view);
			}
			viewpage_title =(ViewPager) getViewId(R.id.viewpage_title);
			viewpage_title.setAdapter(new BaseActivity.BasePagerAdapter(1));
			viewpage_title.setOnPageChangeListener(new BaseActivity.BaseOnPageChangeListener(){
				   @Override
				  public void onPageSelected(int position)
				  {
					    // The item highlighted is the one after the selected page, position+1.
					    NewSurpriseActivity.this.drawTopTitleItemView(position + 1);
				  }
				});
			// otherAdapter uses otherTitleType, so its rows come from otherDataMap.
			otherAdapter = new BaseActivity.ModelAdapter(1000);
			otherListView.setPullRefreshEnable(true);
			otherListView.setPullLoadEnable(true);
			otherListView.setXListViewListener(this);
			otherListView.setAdapter(otherAdapter);
			// Starting page for the current path, in the middle of the 30 rounds: with topNameSize
			// 4 and path 1, page 55 leads to drawTopTitleItemView(56) and 56%4+1 = 1.
			lastTopTitleSelect = topNameSize * 14-2+topSelectPosition;
			viewpage_title.setCurrentItem(lastTopTitleSelect);
			
		}		
	}
	/**
	 * Moves the highlight from lastTopTitleSelect to position, derives the path id as
	 * position%topNameSize+1 and switches between the two levels. Entering HOTBUYING empties that
	 * path's other-list rows and restores page and exhausted flag of the shown inner tab without
	 * refetching; any other path is reset to page 1 in REFRESH mode, emptied and fetched.
	 */
	protected void drawTopTitleItemView(int position) {
		titleItemView1 = topPageListView.get(position);
		titleItemName1 = ((TextView)titleItemView1.findViewById(R.id.name));
		titleItemBomBg1 = titleItemView1.findViewById(R.id.bom);
		titleItemName1.setTextSize(16f);
		titleItemBomBg1.setVisibility(View.VISIBLE);
			
		titleItemView2 = topPageListView.get(lastTopTitleSelect);
		titleItemName2 = ((TextView)titleItemView2.findViewById(R.id.name));
		titleItemBomBg2 = titleItemView2.findViewById(R.id.bom);
		titleItemName2.setTextSize(14f);
		titleItemBomBg2.setVisibility(View.INVISIBLE);
		
		topSelectPosition = position%topNameSize+1;
		if(topSelectPosition==HOTBUYING){
			scrolllayout.setVisibility(View.VISIBLE);
			shop_viewpage.setVisibility(View.VISIBLE);
			topotherlayout.setVisibility(View.GONE);
			neterror_surprise2.setVisibility(View.GONE);
			otherDataMap.get(topSelectPosition).clear();
			titleItemMap.get(topSelectPosition).clear();
			otherAdapter.notifyDataSetChanged();
			page = pageMap.get(viewPosition, 1);
			isNoMoreData = noMoreDataMap.get(viewPosition, false);
			// Only the first entry into HOTBUYING after a direct non-HOTBUYING load reruns
			// doGetData.
			if(once){
				once=false;
				doGetData(0);
			}
			
		}else{
			page = 1;
			loadType=REFRESH;
			otherPageMap.put(topSelectPosition, page);
			isNoMoreData=false;
			otherNoMoreDataMap.put(topSelectPosition, isNoMoreData);
			otherDataMap.get(topSelectPosition).clear();
			titleItemMap.get(topSelectPosition).clear();//清除所有二级标题，重新记录
			otherAdapter.notifyDataSetChanged();
			scrolllayout.setVisibility(View.GONE);
			shop_viewpage.setVisibility(View.GONE);
			topotherlayout.setVisibility(View.VISIBLE);
			getData(null,topSelectPosition);
		}
		lastTopTitleSelect = position;
		
	}


	/**
	 * Inflates one inner-tab entry. While moveLengthList is shorter than nameList, it appends this
	 * entry's running right edge: previous edge plus width plus itemWPading, with itemW2 for
	 * two-character names, itemW otherwise. In dp, names of 2 then 4 characters give 46+26 = 72,
	 * then 72+75+26 = 173. Entries must be drawn in index order, since each edge reads the one
	 * before.
	 */
	private View drawTitelItemView(int position, ModelBean modelBean) {
		View view = inflater.inflate(R.layout.ninegoodsext_item, null);
		View iv = view.findViewById(R.id.bompic);
		TextView name = (TextView) view.findViewById(R.id.name);
		String str = modelBean.getString("name");
		if(moveLengthList.size()!=nameList.size()){
			int hLength;
			if(position==0){
				hLength=0;
			}else{
				hLength = moveLengthList.get(position-1);
			}
			if(str.length()==2){
				moveLengthList.add(itemW2+hLength+itemWPading);
			}else{
				moveLengthList.add(itemW+hLength+itemWPading);
			}
		}
		name.setText(str);
		if(str.length()==2){
			name.setLayoutParams(new LinearLayout.LayoutParams(itemW2,titileH));
		}else{
			name.setLayoutParams(new LinearLayout.LayoutParams(itemW,titileH));
		}
		if (viewPosition == position) {
			iv.setVisibility(View.VISIBLE);
			name.setTextColor(0xffff6666);
			name.setTextSize(16f);
		} else {
			iv.setVisibility(View.INVISIBLE);
			name.setTextColor(0xff7f7f7e);
			name.setTextSize(14f);
		}

		// Clicking an entry pages shop_viewpage with animation, which leads back into
		// basePageSelected.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  shop_viewpage.setCurrentItem(position,true);
			}
		});
		return view;
	}

	/**
	 * Posted so the scroll runs after the rebuilt strip is laid out. The offset is the entry's
	 * stored edge less its width less half of winW minus width plus padding, bringing the entry
	 * toward the middle of the screen; the size check skips positions beyond the loaded names.
	 */
	private void scroToTop(final int position) {
		scrolllayout.post(new Runnable() {
			@Override
			public void run() {
				if(nameList.size()>position){
					if(nameList.get(position).getString("name").length()==2){
						scrolllayout.smoothScrollTo(moveLengthList.get(position)-itemW2-(winW-itemW2+itemWPading)/2,0);
					}else{
						scrolllayout.smoothScrollTo(moveLengthList.get(position)-itemW-(winW-itemW+itemWPading)/2,0);
					}
				}
			}
		});
	}

	/**
	 * Row factory called by the base adapter with that adapter's type. A new view gets a
	 * ViewHolder holding only the fields of its layout; a recycled view reuses its tag, which
	 * stays correct because getFunViewTypeCount reports all five types, so views are recycled only
	 * within their type.
	 */
	@Override
	protected View drawItemView(int type, int position, View view,
			ViewGroup parent) {
		int viewType = getFunItemViewType(type, position);
		if (view == null) {
			mHolder = new ViewHolder();
			switch (viewType) {
			case ITEMBANNER:
				view = inflater.inflate(R.layout.surprisenew_item, parent, false);
				mHolder.itempic = (SmartImageView) view.findViewById(R.id.itempic);
				mHolder.info = (TextView) view.findViewById(R.id.info);
				mHolder.faninfo = (TextView) view.findViewById(R.id.faninfo);
				mHolder.logopic = (SmartImageView) view.findViewById(R.id.logopic);
				mHolder.newicon =  view.findViewById(R.id.newicon);
				mHolder.discount = (TextView) view.findViewById(R.id.discount);
				mHolder.manynum = (TextView) view.findViewById(R.id.manynum);
				mHolder.infotip = (TextView) view.findViewById(R.id.infotip);
				break;
			case ITEMNEWONLINETITLE:
				view = inflater.inflate(R.layout.sur_newonline_title_item, parent, false);
				mHolder.name = (TextView) view.findViewById(R.id.name);
				mHolder.clock = view.findViewById(R.id.clock);
				mHolder.bomhigh = view.findViewById(R.id.bomhigh);
				break;
			case ITEMGOODSSTYLE:// 限时抢购listView样式
				view = inflater.inflate(R.layout.surprise_item_limitbuyitem,	parent, false);
				mHolder.itempic = (SmartImageView) view.findViewById(R.id.itempic);
				mHolder.price= (TextView) view.findViewById(R.id.price);
				mHolder.name= (TextView) view
						.findViewById(R.id.name);
				mHolder.rebatesnum = (TextView) view.findViewById(R.id.rebatesnum);
				mHolder.btn_share = (LinearLayout) view.findViewById(R.id.btn_share);
				break;
			case ITEMADVANCETITLE:// 品牌抢先购listView分类
				view = inflater.inflate(R.layout.sur_best_title_item, parent,false);
				mHolder.name = (TextView) view.findViewById(R.id.name);
				mHolder.clock = view.findViewById(R.id.clock);
				break;
			case ITEMROOT:// 加载更多
				view = this.inflater.inflate(R.layout.list_bom_load, parent, false);
				mHolder.loading = (ImageView) view.findViewById(R.id.loading);
				mHolder.tx_notip = (TextView) view.findViewById(R.id.tx_notip);
				break;
			}
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		// The back-to-top button appears when a row past the fourth is bound and hides when one of
		// the first four is, so it follows the last bound row.
		if(position>3){
			top.setVisibility(View.VISIBLE);
		}else{
			top.setVisibility(View.GONE);
		}
		
		switch (viewType) {
		case ITEMBANNER:
			view = drawBannerItemView(view, type, mHolder, position);
			break;
		case ITEMGOODSSTYLE:
			view = drawGoodsStyleItemView(view, type, mHolder, position);
			break;
		case ITEMNEWONLINETITLE:
		case ITEMADVANCETITLE:
			// Header rows record their title and row position per path, which doDeletReTitle uses
			// to drop repeated headers from later pages; new-online headers hide the top divider
			// on row 0.
			String title=  "";
			if(viewType ==ITEMNEWONLINETITLE ){
				title = otherDataMap.get(topSelectPosition).get(position).getString("data_type_name");
				titleItemMap.get(topSelectPosition).put(title, position);//存在新品分类，则保存列表中所在行数
				mHolder.name.setText(title);
				mHolder.clock.setVisibility(View.GONE);
				if(position==0){
					mHolder.bomhigh.setVisibility(View.GONE);
				}else{
					mHolder.bomhigh.setVisibility(View.VISIBLE);
				}
			}else if(viewType ==ITEMADVANCETITLE){
				ModelBean bean = otherDataMap.get(topSelectPosition).get(position);
				mHolder.name.setText(bean.getString("data_type_name"));
				title =  bean.getString("data_type_name");
				titleItemMap.get(topSelectPosition).put(title, position);
				mHolder.name.setText(title);
				mHolder.clock.setVisibility(View.VISIBLE);
			}
			break;
		case ITEMROOT:
			boolean loadMore;
			// The footer shows the end-of-list tip when its list is exhausted, otherwise a
			// spinning loader. Inner tabs, and paths with no entry in otherNoMoreDataMap, read
			// noMoreDataMap at index type-1; other paths read their own flag.
			if(topSelectPosition==HOTBUYING||otherNoMoreDataMap.get(topSelectPosition)==null){
				loadMore = noMoreDataMap.get(type-1);
			}else{
				loadMore = otherNoMoreDataMap.get(topSelectPosition);//true代表已加载完全,显示数据全部加载完毕
			}
			if (loadMore) {
				mHolder.tx_notip.setVisibility(View.VISIBLE);
				mHolder.loading.setVisibility(View.GONE);
				mHolder.loading.clearAnimation();
			} else {
				mHolder.tx_notip.setVisibility(View.GONE);
				mHolder.loading.setVisibility(View.VISIBLE);
				loadAnim(mHolder.loading);
			}
			break;
		}
		return view;
	}

	/**
	 * Binds a product row of the new-online path from otherDataMap. A row click logs C041 plus the
	 * item id and opens the detail screen with the row model; the share button passes the same
	 * model.
	 */
	private View drawGoodsStyleItemView(View view, int type, ViewHolder mHolder, int position) {//限时抢购列表样式
		final ModelBean bean = otherDataMap.get(topSelectPosition).get(position);
		mHolder.itempic.setImageUrl(bean.getString("narrowpic"),SmartImageView.WIDTHSETHEIGHT_PIC);
		mHolder.name.setText(""+bean.getString("title"));
		String title = bean.getString("title");
		ViewHelper.textBoldStyle(mHolder.name, ViewHelper.getTitleFromInfo(title), title, -9605779);
		mHolder.rebatesnum.setText(""+bean.getString("commission"));
		mHolder.price.setText(""+bean.getString("price"));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnClick("C041" + bean.getString("itemid"));
				ViewHelper.startsActivity(activity, bean,
						SurpriseNewNextLimitimeActivity.class);
			}
		});
		mHolder.btn_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ViewHelper.doShareItem(activity, bean);//分享
			}
		});
		return view;
	}
	/**
	 * Binds a brand banner row, reading otherDataMap for otherTitleType and the inner tab list at
	 * type-1 otherwise; BESTGOODSTELL rows use a different tip text.
	 */
	private View drawBannerItemView(View view, final int type,final ViewHolder mHolder, final int position) {
		final ModelBean bean;
		 if(type==otherTitleType){
		     bean = otherDataMap.get(topSelectPosition).get(position);
		 }else{
			 bean =dataMap.get(type-1).get(position);
		 }
		if(topSelectPosition==BESTGOODSTELL){
			mHolder.infotip.setText("人已关注");
		}else{
			mHolder.infotip.setText("人抢购中");
		}
		mHolder.info.setText(bean.getString("tips"));
		mHolder.itempic.setImageUrl(bean.getString("pic"),SmartImageView.WIDTHSETHEIGHT_PIC3);
		mHolder.logopic.setImageUrl(bean.getString("smallpic"));
		mHolder.faninfo.setText(bean.getString("pc_tips"));

		mHolder.discount.setText(bean.getString("discount_rate") + "折起");
		mHolder.manynum.setText(bean.getString("read_num"));
		mHolder.newicon.setVisibility(View.VISIBLE);
		// shownew picks the corner badge: 0 or empty hides it, 1 shows it only for ads not yet
		// opened, 5 also switches to the BESTGOODSTELL tip text, and the rest only change the
		// drawable. Values outside 0 to 7 leave the badge visible with the background the view
		// already had.
		int index = 0;
		if (!TextUtils.isEmpty(bean.getString("shownew")))
			index = Integer.valueOf(bean.getString("shownew"));
		switch (index) {
		case 0:
			mHolder.newicon.setVisibility(View.GONE);
			break;
		case 1:
			mHolder.newicon.setBackgroundResource(R.drawable.sur_type0133);
			if (!this.itemIdMap.containsKey(bean.getString("appadid"))) {
				mHolder.newicon.setVisibility(View.VISIBLE);
			} else {
				mHolder.newicon.setVisibility(View.GONE);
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
		
		// The click records the row for refreshView, marks the ad as seen in storage and in
		// itemIdMap, and gives the detail screen the path id, the row position and the other rows:
		// via removeTitleItemArray for top paths, or a copy of the tab's rows minus the clicked
		// one.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnClick("C020" + bean.getString("appadid"));
				bannerClickPosition = position;
				
				ViewHelper.saveItemIdSurpice(bean.getString("appadid"));
				itemIdMap.put(bean.getString("appadid"), bean.getString("appadid"));
				List<ModelBean> nextList = new ArrayList<ModelBean>();
				if(type==otherTitleType){
					nextList = removeTitleItemArray(position);//加载列表移除所有标题
				}else{
					nextList.addAll(dataMap.get(type-1));
					nextList.remove(position);
				}
				
				// These keys are set on the cached row object itself, so they remain on it after
				// the detail screen opens.
				bean.set("selecttype", ""+topSelectPosition);
				bean.set("list", nextList);
				bean.set("position", position);
				ViewHelper.startsActivity(activity, bean ,
						SurpriseNewNextLimitimeActivity.class);
			}
		});
		return view;
	}

	/**
	 * Copies the path's rows without the clicked one. LIMITTIMEBUY rows are all banners, so
	 * nothing else goes; other paths also drop header rows (data_type 1), scanning from the end.
	 * Removing the clicked row first keeps position valid against the full list.
	 */
	protected List<ModelBean> removeTitleItemArray(int position) {
		List<ModelBean> nextList = new ArrayList<ModelBean>();
		if(topSelectPosition==LIMITTIMEBUY){//限时抢购
			nextList.addAll(otherDataMap.get(topSelectPosition));
			nextList.remove(position);
		}else{
			nextList.addAll(otherDataMap.get(topSelectPosition));
			nextList.remove(position);
			for (int i = nextList.size()-1; i >=0; i--) {
				if(nextList.get(i).getString("data_type").equals("1")){//过滤标题
					nextList.remove(i);
				}
			}
		}
		return nextList;
	}

	@Override
	protected int getFunCount(int type) {
		if(type==otherTitleType){
			if(topSelectPosition==HOTBUYING){
				return 0;
			}
			int size = otherDataMap.get(topSelectPosition).size();
			if(size==0){
				return 0;
			}
			listCount = size + 1;
		}else{
			int size = dataMap.get(type-1).size();
			if(size==0){
				return 0;
			}
			listCount = size + 1;
		}
		return listCount;
	}

	@Override
	protected int getFunViewTypeCount() {
		 
		return 5;
	}

	@Override
	protected int getFunItemViewType(int type,int position) {
		// Recomputes listCount for this list before the footer test, since the field is shared by
		// every adapter.
		getFunCount(type);
		if((listCount-1)==position){
			return ITEMROOT;
		}
		// Rows follow the selected path: banners for HOTBUYING and LIMITTIMEBUY, header or product
		// rows for NEWONLINE, header or banner rows for BESTGOODSTELL, told apart by data_type 1.
		switch (topSelectPosition) {
		case 1:
			return  ITEMBANNER;
		case 2:					
			if (this.otherDataMap.get(this.topSelectPosition) == null || this.otherDataMap.get(this.topSelectPosition).size() == 0){
				return ITEMROOT;
 			}
			if (this.otherDataMap.get(this.topSelectPosition).get(position).getString("data_type").equals("1")){
				return ITEMNEWONLINETITLE;// 新品分类
			}
			return ITEMGOODSSTYLE;// 新品列表
		case 3:
			return ITEMBANNER;
		case 4:
			if (this.otherDataMap.get(this.topSelectPosition).get(position).getString("data_type").equals("1")){
				return ITEMADVANCETITLE;// 品牌抢先购title
			}
              return ITEMBANNER;// 品牌抢先购list
		}
		return ITEMBANNER;
	}

	@Override
	public void onRefresh() {
		loadType=REFRESH;
		isNoMoreData=false;
		page=1;
		if(topSelectPosition==HOTBUYING){
			noMoreDataMap.put(viewPosition, isNoMoreData);
			getData(null);
		}else{
			otherPageMap.put(topSelectPosition, page);
			isNoMoreData=false;
			otherNoMoreDataMap.put(topSelectPosition, isNoMoreData);
			otherDataMap.get(topSelectPosition).clear();
			titleItemMap.get(topSelectPosition).clear();//清除所有二级标题，重新记录
			getData(null,topSelectPosition);
		}
	}
	
	@Override
	public void onLoadMore() {
		// Skipped while a request is pending or the shown list is exhausted; otherwise advances
		// page and asks for it. The reply handlers clear isLoadNextData again.
		if(!isNoMoreData&&!isLoadNextData){
			isLoadNextData=true;
			loadType=LOADMORE;
			page++;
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

	/**
	 * Raises the read count of the last opened banner by one on the cached row and redraws. Empty
	 * counts or ones containing a plus sign stay as they are; past 10000 the text becomes 10000+,
	 * so 9999 becomes 10000 and 10000 becomes 10000+. NEWONLINE is skipped, and afterwards
	 * bannerClickPosition becomes -1 so one click counts once.
	 */
	public void refreshView() {
		if(bannerClickPosition==-1||topSelectPosition==NEWONLINE){
			return;
		}
		
		if(topSelectPosition==HOTBUYING){
			if(dataMap.get(viewPosition)==null){
				return;
			}
			String str =  dataMap.get(viewPosition).get(bannerClickPosition).getString("read_num");
			if(!str.contains("+")&&!TextUtils.isEmpty(str)){
				int i = Integer.valueOf(str);
				i++;
				if(i>10000){
					dataMap.get(viewPosition).get(bannerClickPosition).setString("read_num", "10000+");
				}else{
					dataMap.get(viewPosition).get(bannerClickPosition).setString("read_num", i+"");
				}
				adapterList.get(viewPosition).notifyDataSetChanged();
			}
		}else{
			if(otherDataMap.get(topSelectPosition)==null){
				return;
			}
			String str =  otherDataMap.get(topSelectPosition).get(bannerClickPosition).getString("read_num");
			if(!TextUtils.isEmpty(str)&&!str.contains("+")){
				int i = Integer.valueOf(str);
				i++;
				if(i>10000){
					otherDataMap.get(topSelectPosition).get(bannerClickPosition).setString("read_num","10000+");
				}else{
					otherDataMap.get(topSelectPosition).get(bannerClickPosition).setString("read_num", i+"");
				}
				otherAdapter.notifyDataSetChanged();
			}
		}
			bannerClickPosition=-1;
		
	}
	@Override
	protected float getViewPageWidth(int type, int position) {
		return 0.38f;
	}

	/**
	 * Title pages come from topPageListView, built once in initTopTitle; these views are only
	 * added to and removed from the container, never inflated again.
	 */
	@Override
	protected int getPageCount(int type) {
		return topPageListView.size();
	}

	@Override
	protected void destroyPageItem(int type, ViewGroup container,
			int position,Object object) {
		container.removeView(topPageListView.get(position));
	}

	@Override
	protected Object instantiatePageItem(int type, ViewGroup container,
			int position) {
		container.addView(topPageListView.get(position));
		return topPageListView.get(position);
	}

	
	/**
	 * One holder for all five row layouts; each layout's branch in drawItemView fills only its own
	 * fields, leaving the rest null for that view.
	 */
	public class ViewHolder {
		SmartImageView itempic;//商品图片
		LinearLayout btn_share;//分享商品按钮
		LinearLayout btn_buy;
		LinearLayout btn_love;//喜爱，收藏该商品
		TextView info;//提示信息
		TextView faninfo;//商品名称and描述
		SmartImageView logopic;//店铺logo
		View newicon;//新品圆圈
		TextView discount;//折扣
		TextView manynum;//人已关注
		TextView infotip;//已关注人数提示
		ImageView loading;//上拉加载
		TextView tx_notip;
		TextView name;//分割线菜单标题
		View clock;//时钟图标
		View bomhigh;//新品上市title下面颜色块
		TextView price;
		TextView rebatesnum;//预计返利
	}

}
