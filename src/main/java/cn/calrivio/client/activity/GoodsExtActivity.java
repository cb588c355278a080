/*
 * Shows goods in swipeable tabs, one tab per entry of the "namelist" returned by the
 * "activity/beauty" request, with a per-tab XListView. Each tab's list can have a banner row,
 * goods rows in a large one-per-row or a small two-per-row layout, and a footer row. getData sends
 * the current page and type. doCompelt builds the tabs once, fills the banner on page 1 and
 * appends the items to the current tab's list in dataMap. Tab switches go through
 * basePageSelected, which restores that tab's page and end-of-data flag from pageMap and
 * noMoreDataMap, and fetches only if the tab is still empty. Row counts and view types come from
 * getFunCount and getFunItemViewType, which must agree with the row indexing in drawItemView.
 */
package cn.calrivio.client.activity;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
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
import cn.velvarex.client.data.SharePrefData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseActivity;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

public class GoodsExtActivity extends BaseListActivity {
	
	private GoodsExtActivity activity = this;
	private LinearLayout neterror;
	/**
	 * Page number of the active tab's current request; getData saves it per tab in pageMap and
	 * basePageSelected restores it when the tab changes.
	 */
	private int page=1;
	private int viewType=0;
	private List<ModelBean> bannerList;
	/**
	 * Passed unchanged to ViewHelper.onGoodDetail by every goods click in this screen.
	 */
	private int detailClickType = 4;
	/**
	 * Type sent with each request and compared with the response's "type"; it starts from the
	 * intent extra and is later taken from the selected tab's "type".
	 */
	private String clickType;
	private List<ModelBean> nameList;///menu列表
	/**
	 * Goods per tab, keyed by 0-based tab index; the adapter for tab i is built with i+1, which is
	 * why the row methods below look up dataMap with type-1.
	 */
	private SparseArray<List<ModelBean>> dataMap;
	/**
	 * REFRESH makes doCompelt clear the current tab's list before appending; LOADMORE only
	 * appends.
	 */
	private  int loadType = 0;
	private final int LOADMORE=1;
	private final int REFRESH=2;
	private List<ModelAdapter>adapterList;
	private List<XListView>xlistList;
	/**
	 * pageMap and noMoreDataMap hold each tab's last page and end-of-data flag so a tab resumes
	 * where it stopped when it is shown again.
	 */
	private SparseIntArray pageMap;
	private SparseBooleanArray noMoreDataMap;
	private int nameSize;
	/**
	 * Entry i is the running right edge of title i in the strip, padding included; notifyTitleView
	 * rebuilds it and scroToTop reads it.
	 */
	private List<Integer> moveLengthList;
	private HorizontalScrollView scrolllayout;
	private LinearLayout title_layout;
	private ViewPager shop_viewpage;
	private BasePagerAdapter pagerAdapter;
	/**
	 * itemW2 is the title width for two-character names and itemW for all others; itemWPading is
	 * added after each title when offsets are summed.
	 */
	private int itemW2;
	private int titileH;
	private int itemW;
	private int itemWPading;
	private ViewHolder mHolder;
	private View top;
	/**
	 * Side of each square cell in the two-column layout: half of the screen width after a 3dp gap,
	 * e.g. winW 720 and 3dp = 6px gives (720-6)/2 = 357.
	 */
	private int smallPicWH=0;
	
	
	private int viewPosition=0;//当前位置
	/**
	 * True selects the two-per-row layout; getFunCount, getFunItemViewType and drawItemView all
	 * branch on it.
	 */
	private boolean isSmallStyle=false;
	
	
	private boolean haveBanner=false;//是否显示banner
	/**
	 * Banner height is a quarter of the screen width, e.g. 180px for winW 720.
	 */
	private int bannerHigh;
	/**
	 * 1 when a banner row is shown, else 0; it is added to row counts and subtracted from row
	 * positions before item lookup, and it is shared by all tabs.
	 */
	private int bannerNum=0;
	/**
	 * Set when init finds no uid; onRestart then refreshes once a uid is present.
	 */
	private boolean isRefash=false;
	/**
	 * Makes homeSelectView select the intent's tab only after the first successful response.
	 */
	private boolean once=false;
	@Override
	protected void init() {
		itemW = ViewHelper.dipToPixels(activity, 65);
		itemW2 = ViewHelper.dipToPixels(activity, 46);
		titileH= ViewHelper.dipToPixels(activity, 37);
		itemWPading = ViewHelper.dipToPixels(activity, 26);
		if(TextUtils.isEmpty(GlobalData.userBean.getUid(activity))){
			isRefash=true;
		}
		bannerHigh=(int) (winW*0.25f);
		smallPicWH = (int) ((winW-ViewHelper.dipToPixels(activity, 3))/2.0f);
		
		bannerPageListView = new ArrayList<View>();
		nameList = new ArrayList<ModelBean>();
		bannerList = new ArrayList<ModelBean>();
		dataMap=new SparseArray<List<ModelBean>>();
		adapterList=new ArrayList<ModelAdapter>();
		xlistList = new ArrayList<XListView>();
		pageMap = new SparseIntArray();
		noMoreDataMap = new SparseBooleanArray();
		moveLengthList = new ArrayList<Integer>();

		// Must run before anything else here touches title_layout, scrolllayout or pagerAdapter.
		initView();
		
		clickType = getIntent().getStringExtra(ViewHelper.STRTYPE);
		final ImageView xigouicon2 = (ImageView) getViewId(R.id.xigouicon2);
		// A stored true reads back as the large layout and false as the small one.
		boolean b = SharePrefData.getBooleanFromPref(activity, "ninegoodssytle");
		
		
		if(!b){//false为小样式
			isSmallStyle=true;
			xigouicon2.setImageResource(R.drawable.gridicon05);
		}else{
			isSmallStyle=false;
			xigouicon2.setImageResource(R.drawable.gridicon04);
		}
		
		
		// Saves the current flag before flipping it, so the stored value reads back as the new
		// style: small (true) is saved as true, flips to large, and true loads as large next time.
		// It does nothing until the current tab's adapter exists.
		xigouicon2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(adapterList.size()> viewPosition){
					//保存样式
					SharePrefData.saveBooleanToPref(activity, "ninegoodssytle", isSmallStyle);
					isSmallStyle = !isSmallStyle;
					if(isSmallStyle){
						xigouicon2.setImageResource(R.drawable.gridicon05);
					}else{
						xigouicon2.setImageResource(R.drawable.gridicon04);
					}
					adapterList.get(viewPosition).notifyDataSetChanged();
				}
			}
		});
		
		// Same toggle as the icon, so both controls keep the preference and the icon in step.
		getViewId(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(adapterList.size()> viewPosition){
					//保存样式
					SharePrefData.saveBooleanToPref(activity, "ninegoodssytle", isSmallStyle);
					isSmallStyle = !isSmallStyle;
					if(isSmallStyle){
						xigouicon2.setImageResource(R.drawable.gridicon05);
					}else{
						xigouicon2.setImageResource(R.drawable.gridicon04);
					}
					adapterList.get(viewPosition).notifyDataSetChanged();
				}
			}
		});
		
		top = getViewId(R.id.top);
		// Jumps the current tab's list back to its first row.
		top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(xlistList.get(viewPosition) != null){
					xlistList.get(viewPosition).setSelection(0);
				}
			}
		});
		neterror = (LinearLayout) getViewId(R.id.neterror);
		// Retry from the error view reloads page 1 of the current tab.
		getViewId(R.id.refresh_nine_btn).setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
	}
	/**
	 * Resets the tab strip and paging so that the next successful response, finding nameList
	 * empty, rebuilds the tabs through drawTitleView; dataMap and adapterList are left for
	 * drawTitleView to clear.
	 */
	private void clearData(){
		viewPosition=0;
		clickType="";
		page=1;
		haveBanner=false;
		bannerNum = 0;
		nameList.clear();
		moveLengthList.clear();
		noMoreDataMap.clear();
		title_layout.removeAllViews();
		pageListView.clear();//viewpage
		pagerAdapter.notifyDataSetChanged();
		
	}
	private void initView() {
		title_layout = (LinearLayout) findViewById(R.id.title_layout);
		scrolllayout= (HorizontalScrollView) findViewById(R.id.scrolllayout);
		pagerAdapter = new BasePagerAdapter();
		shop_viewpage = (ViewPager) getViewId(R.id.viewpage);
		shop_viewpage.setAdapter(pagerAdapter);
		shop_viewpage.setOnPageChangeListener(new BaseOnPageChangeListener());
	}


	@Override
	protected void doGetData(int type) {		
		// The type argument is ignored; the request is always for the current tab.
		getData(activity);
	}
	private void getData(Context context) {
		// Records the page before sending, so switching away and back resumes from this page.
		pageMap.put(viewPosition, page);
		InputData input = new InputData();
		input.set("p", page);
		// With no type, e.g. a first launch without the intent extra, the request carries only the
		// page.
		if (!TextUtils.isEmpty(clickType)) {
			input.set("type", clickType);
		}
		DM.process("activity/beauty", input, new InputMdData(), ListenerFactory.createListener(activity),context);
	}
	@Override
	public void onRefresh() {
		// Page 1 with REFRESH makes doCompelt replace, not extend, the current tab's list.
		loadType = REFRESH;
		page = 1;
		getData(null);
	}

	@Override
	public void onLoadMore() {
		// isNoMoreData set means the tab has no further pages. isLoadNextData blocks a second
		// request while one is pending.
		if(isNoMoreData || isLoadNextData){
			return;
		}
		isLoadNextData = true;
		loadType = LOADMORE;
		page++;
		getData(null);
	}

	@Override
	public void doCompelt(ResultData result) {
		// A null result is ignored entirely, including the isLoadNextData reset.
		if(result !=null){
			isLoadNextData = false;
			neterror.setVisibility(View.GONE);
			if(result !=null && result.getModel("r").getInt("s") == 200){
				ModelBean data = result.getModel("r");
				// drawTitleView acts only while nameList is empty, i.e. on the first successful
				// response after launch or clearData.
				drawTitleView(data);
				// The banner is read only from page-1 responses, so load-more replies leave it as
				// it is.
				if (page == 1) {
					if(data.getList("banner")!=null&&data.getList("banner").size()!=0){
						bannerNum = 1;
						haveBanner=true;
						bannerList.clear();
						bannerList =data.getList("banner");
						initBannerData();
					}else{
						haveBanner=false;
						bannerNum = 0;
						bannerPageListView.clear();
					}
				}
				// Items are stored only when the reply has a list and the current tab already has
				// storage from drawTitleView.
				if(data.getList("list")!=null&&data.getList("list").size()!=0&&dataMap.get(viewPosition)!=null){
					// A reply whose type differs from clickType, as when the tab changed while it
					// was pending, is not stored in the current tab.
					if (TextUtils.isEmpty(clickType)|| clickType.equals(data.getString("type"))) {							
						if(xlistList.size() > viewPosition){
							xlistList.get(viewPosition).setPullLoadEnable(true);
						}
						isNoMoreData = false;
						if(loadType == REFRESH){
							dataMap.get(viewPosition).clear();
						}
						List<ModelBean> dataList = result.getModel("r").getList("list");//后台数据
						dataMap.get(viewPosition).addAll(dataList);
						
						// Fewer than 4 items marks the tab's last page: e.g. 3 items are appended,
						// the footer shows the end tip and pull-to-load is turned off.
						if(dataList.size()< 4){
							isNoMoreData = true;
							noMoreDataMap.put(viewPosition, isNoMoreData);
							xlistList.get(viewPosition).setPullLoadEnable(false);
						}
					}						
				}else if(xlistList.size() > viewPosition&&(TextUtils.isEmpty(clickType)|| clickType.equals(data.getString("type")))){
					isNoMoreData=true;
					noMoreDataMap.put(viewPosition, isNoMoreData);
					xlistList.get(viewPosition).setPullLoadEnable(false);
				}	
				// Stops the list's refresh and load-more indicators and redraws the rows on every
				// 200 reply, matched or not.
				loadEnd();
				homeSelectView();
			}else{
				// An empty dataMap means no tabs were ever built, so the error view is shown;
				// otherwise the failure is treated as end of data for the tab.
				if(dataMap.size()==0){
					neterror.setVisibility(View.VISIBLE);
				}else{
					isNoMoreData = true;
					if(xlistList.size()> viewPosition){
						xlistList.get(viewPosition).setPullLoadEnable(false);
					}
					loadEnd();
				}
			}
		}
	}
	
	/**
	 * Runs once, after the first successful reply, and selects the tab whose "type" matches the
	 * intent extra.
	 */
	private void homeSelectView() {
		if(!once){
			once=true;
			String typeStr = getIntent().getStringExtra(ViewHelper.STRTYPE);
			if(!TextUtils.isEmpty(typeStr)){
				for(int i = 0;i<nameSize;i++){
					if(nameList.get(i).getString("type").equals(typeStr)){
						if(i!=0){
							// The first request ran on tab 0 with the intent's type, so its items
							// landed in tab 0; clearing them leaves tab 0 empty, so
							// basePageSelected fetches its own type when it is shown.
							if(dataMap.get(0)!=null){
								dataMap.get(0).clear();
							}
						}
						shop_viewpage.setCurrentItem(i);
						break;
					}		
				}
			}
		}
	}
	private void regainLastListView(XListView listView){
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	/**
	 * Stops the current list's refresh and load-more indicators and redraws it, only if the
	 * current tab has an adapter.
	 */
	private void loadEnd(){
		if(adapterList.size()> viewPosition){
			xlistList.get(viewPosition).stopRefresh();
			xlistList.get(viewPosition).stopLoadMore();
		}
		if(adapterList.size()> viewPosition){
			adapterList.get(viewPosition).notifyDataSetChanged();
		}
	}
	/**
	 * Builds one page, list view and adapter per title, and resets every per-tab map to an empty
	 * list, page 1 and not-ended.
	 */
	private void drawTitleView(ModelBean data ) {
		if(nameList.size()==0){
			if( data.getList("namelist") !=null ){
				nameList = data.getList("namelist");
			}
			nameSize = nameList.size();
			notifyTitleView();
			pageListView.clear();
			// Keys are 0..size-1 here, the same tab indexes put below, so get(i) finds every list.
			for(int i = 0;i < dataMap.size();i++){///清空数据
				List<ModelBean> list =dataMap.get(i);
				list.clear();
				adapterList.get(i).notifyDataSetChanged();
			}
			xlistList.clear();
			dataMap.clear();
			adapterList.clear();
			noMoreDataMap.clear();
			for(int i = 0;i < nameList.size();i++){
				dataMap.put(i, new ArrayList<ModelBean>());
				View view = inflater.inflate(R.layout.lay4_xlist, null);		
				
				// The adapter's number is i+1, matching the type-1 lookups in getFunCount and the
				// draw methods.
				ModelAdapter adapter = new ModelAdapter(i+1);
				adapterList.add(adapter);
				XListView mListView = (XListView) view.findViewById(R.id.xlistview);
				mListView.setPullLoadEnable(false);
				mListView.setXListViewListener(this);
				mListView.setAdapter(adapter);
				mListView.setDivider(null);///清除divider
				
				pageListView.add(view);
				xlistList.add(mListView);
				pageMap.put(i, 1);
				noMoreDataMap.put(i, false);
			}
			pagerAdapter.notifyDataSetChanged();
			// Shows the first tab after the pages are rebuilt.
			shop_viewpage.setCurrentItem(0);
		}
	}

	/**
	 * Inflates one title and, while moveLengthList is still shorter than nameList, appends this
	 * title's right edge to it; the callers add titles in order from 0, so entry position-1
	 * already exists.
	 */
	private View drawTitelItemView(final int position, ModelBean modelBean) {
		View view = inflater.inflate(R.layout.ninegoodsext_item, null);
		final ModelBean bean = nameList.get(position);
		ImageView iv = (ImageView) view.findViewById(R.id.bompic);
		TextView name = (TextView) view.findViewById(R.id.name);
		String str = bean.getString("name");
		if(moveLengthList.size()!=nameList.size()){
			// E.g. at density 1 (itemW2 46, itemW 65, padding 26), titles of 2 and 4 characters
			// give 46+0+26 = 72 and 65+72+26 = 163.
			int hLength  = position ==0?0:moveLengthList.get(position-1);
			if(str.length()==2){
				moveLengthList.add(itemW2+hLength+itemWPading);
			}else{
				moveLengthList.add(itemW+hLength+itemWPading);
			}
		}
		name.setText(str);
		if(str.length()==2){
			name.setLayoutParams(new LinearLayout.LayoutParams(itemW2 , titileH));
		}else{
			name.setLayoutParams(new LinearLayout.LayoutParams(itemW , titileH));
		}
		// The selected title shows its underline image, red text and size 16; the others hide the
		// image, keeping its space, and use grey text at size 14.
		if(viewPosition == position){
			iv.setVisibility(View.VISIBLE);
			name.setTextColor(0xffff6666);
			name.setTextSize(16);
		}else{
			iv.setVisibility(View.INVISIBLE);
			name.setTextColor(0xff7f7f7e);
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
	 * Rebuilds the whole strip, so highlight changes need viewPosition updated first.
	 */
	private void notifyTitleView(){//移除所有view重新填充
		title_layout.removeAllViews();
		moveLengthList.clear();
		for(int i = 0;i < nameSize;i++){
			title_layout.addView(drawTitelItemView(i, nameList.get(i)));
		}
	}

	@Override
	protected void basePageSelected(final int position) {
		// The footer reads isNoMoreData, so the new tab's flag is restored before anything
		// redraws.
		isNoMoreData=noMoreDataMap.get(position);
		// Uses the old viewPosition to stop the previous tab's indicators, so it must run before
		// viewPosition is reassigned.
		regainLastListView(xlistList.get(viewPosition));
		viewPosition = position;
		// Redrawn after viewPosition changes so the highlight moves to the new tab.
		notifyTitleView();
		scroToTop(position);
		clickType = nameList.get(position).getString("type");
		
		// Restores the page last requested for this tab; a tab never fetched since drawTitleView
		// has page 1.
		page = pageMap.get(viewPosition);
		// A tab that already has items is only redrawn; an empty one is fetched with its own type
		// and saved page.
		if(dataMap.get(position)!=null && dataMap.get(position).size()!=0){
			adapterList.get(position).notifyDataSetChanged();
		}else{
			isNoMoreData=noMoreDataMap.get(position);
			getData(null);//刷新页面
		}
	}
	
	
	
	
	/**
	 * Posted so it runs after the rebuilt titles are laid out. The target is the title's left edge
	 * minus half of (screen width - title width + padding): e.g. offset 163, itemW 65, padding 26,
	 * winW 360 gives 163-65-(360-65+26)/2 = 98-160 = -62.
	 */
	private void scroToTop(final int position) {
		scrolllayout.post(new Runnable() {
			@Override
			public void run() {
				if(nameList.size() >position){
					if(nameList.get(position).getString("name").length()==2){
						scrolllayout.smoothScrollTo(moveLengthList.get(position)-itemW2-(winW - itemW2+itemWPading)/2, 0);
					}else{
						scrolllayout.smoothScrollTo(moveLengthList.get(position)-itemW-(winW - itemW+itemWPading)/2, 0);
					}
				}
			}
		});
	}

	@Override
	protected int showView() {
		return R.layout.goodsext;
	}
	@Override
	protected int getFunViewTypeCount() {
		// Four row kinds, matching the view type constants 0 to 3 below.
		return 4;
	}
	
	@Override
	protected int getFunCount(int type) {
		int count=0;
		if(dataMap.get(type-1)==null){
			count=0;
		}else{
			int size = dataMap.get(type-1).size();
			if(isSmallStyle){
				if(size%2==0){
					listCount = size/2+1+bannerNum;
				}else{
					listCount = size/2+2+bannerNum;
				}			
			}else{
				listCount = size+1+bannerNum;
			}
			count = listCount;
		}
		return count;	
		
	}
	
	@Override
	protected int getFunItemViewType(int type,int position) {
		// Called for its side effect: it refreshes listCount so the footer test below uses the
		// current tab's size.
		getFunCount(type);
		int num1;
		if(haveBanner){
			// Row 0 is the banner only while haveBanner is set, the last row is always the footer,
			// and every other row is a goods row in the current style.
			num1=position==0?ITEM_TOPBANNER:position==listCount-1?ITEM_BOM:(isSmallStyle?ITEM_SMALL:ITEM_BIG);
		}else{
			num1=position==listCount-1?ITEM_BOM:(isSmallStyle?ITEM_SMALL:ITEM_BIG);
		}
		return num1;
	}
	
	/**
	 * Values 0..3 are the row view types and stay below the count of 4 returned by
	 * getFunViewTypeCount.
	 */
	final private int ITEM_BIG=0;
	final private int ITEM_SMALL=1;
	final private int ITEM_BOM=2;
	final private int ITEM_TOPBANNER=3;
	
	@Override
	protected View drawItemView(int type,int position, View view, final ViewGroup parent) {
		final int itemType = getFunItemViewType(type,position);
        if (view == null) {
        	mHolder=new ViewHolder();
            switch (itemType) {
            	case ITEM_BIG:
            		view = inflater.inflate(R.layout.ninegoods_bigitem, parent,false);
            		mHolder.itempic = (SmartImageView) view.findViewById(R.id.itempic);
            		mHolder.price = (TextView) view.findViewById(R.id.price);
            		mHolder.disprice = (TextView) view.findViewById(R.id.disprice);
            		mHolder.tipicon = view.findViewById(R.id.tipicon);
            		mHolder.name = (TextView) view.findViewById(R.id.name);
            		mHolder.rebatesnum = (TextView) view.findViewById(R.id.rebatesnum);
            		
            		mHolder.btn_share = (LinearLayout) view.findViewById(R.id.btn_share);
            		mHolder.rebatestip = view.findViewById(R.id.rebatestip);
            		mHolder.loveicon = view.findViewById(R.id.loveicon);//shoucang icon
            		mHolder.lovelayout = (LinearLayout) view.findViewById(R.id.lovelayout);//shoucang
            		mHolder.tiptext = (TextView) view.findViewById(R.id.tiptext);
            		
            		TextPaint tpr =  mHolder.rebatesnum.getPaint();
            		tpr.setFakeBoldText(true);
            		TextPaint tpr2 =  mHolder.tiptext.getPaint();
            		tpr2.setFakeBoldText(true);
				break;
				case ITEM_SMALL:
					view = inflater.inflate(R.layout.home_item_smalls, parent,false);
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
					
					mHolder.relayout.setLayoutParams(new LinearLayout.LayoutParams(smallPicWH,smallPicWH));
					mHolder.relayoutitem2.setLayoutParams(new LinearLayout.LayoutParams(smallPicWH,smallPicWH));
			break;
				case ITEM_BOM:
					 view = inflater.inflate(R.layout.list_bom_load, parent,false);
					 mHolder.loading =  (ImageView) view.findViewById(R.id.loading);
					 mHolder.tx_notip = (TextView) view.findViewById(R.id.tx_notip);
				 break;
				case ITEM_TOPBANNER:
					 view = inflater.inflate(R.layout.banner, parent,false);
					 mHolder.view1 = (LinearLayout) view.findViewById(R.id.pageitemlayout);
					 mHolder.view2 = (LinearLayout) view.findViewById(R.id.pagecontent);
					 mHolder.view2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bannerHigh));
					 mHolder.ht_galleryview = (ViewPager) view.findViewById(R.id.ht_galleryview);
				 break;
			}
            view.setTag(mHolder);
		}else{
			mHolder = (ViewHolder)view.getTag();	
		}
        // The back-to-top button shows whenever a row beyond the third is drawn.
        if(position>2){
        	top.setVisibility(View.VISIBLE);
        }else{
        	top.setVisibility(View.GONE);
        }
        switch (itemType) {
		case ITEM_BIG:
			// With a banner, row 1 is goods index 0 in large style, or the pair 0 and 1 in small
			// style.
			view = drawBigGoodItemView(type,mHolder,view, position-bannerNum);
			break;
		case ITEM_SMALL:
			view = drawSmallGoodItemView(type,mHolder,view,position-bannerNum);
			break;	
		case ITEM_BOM:
			if(mHolder.tx_notip!=null){
				// isNoMoreData set shows the end tip and stops the loading animation. Otherwise the
				// footer keeps animating while more pages may come.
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
		case ITEM_TOPBANNER:
			view = drawTopBannerItemView(type,mHolder,view,position);
			break;	
       }
       return view;
	}

	
	/**
	 * Banner page views shared by the banner row's pager; getPageCount and instantiatePageItem
	 * read from it.
	 */
	protected List<View> bannerPageListView;
	
	/**
	 * Builds a fresh page view per banner, sized to bannerHigh; a tap opens TopicListActivity with
	 * the banner's "appadid".
	 */
	private void initBannerData(){
		bannerPageListView.clear();
		for(int i = 0;i< bannerList.size();i++){
			final ModelBean bean = bannerList.get(i);
			View iv=inflater.inflate(R.layout.lay5, null);
			SmartImageView banner_pic = (SmartImageView) iv.findViewById(R.id.banner_pic);
			banner_pic.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHigh));
			banner_pic.setImageUrl(bean.getString("pic"));
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHelper.startsActivity(GoodsExtActivity.this.activity, bean.getString("appadid"), 2, TopicListActivity.class);
				}
			});
			bannerPageListView.add(iv);
		}
	}
	
	/**
	 * Each bind rebuilds the banner pages, the dot row and a new pager adapter, so the row follows
	 * the latest bannerList.
	 */
	private View drawTopBannerItemView(int type,final  ViewHolder mholder,final View view, int position) {
		if(mholder.view1 != null){
			mholder.view1.removeAllViews();
			initBannerData();
			// Dots are drawn only when there is more than one banner; the first starts selected.
			for (int i = 0; bannerList.size()>1&&i < bannerList.size(); i++) {
				ImageView pageitem = new ImageView(activity);
				if (i == 0) {
					pageitem.setBackgroundResource(R.drawable.h_banner_dot_1);
				} else {
					pageitem.setBackgroundResource(R.drawable.h_banner_dot_2);
				}
				LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				margin.setMargins(15, 0, 0, 0);
				pageitem.setLayoutParams(margin);
				mholder.view1.addView(pageitem);	
			}
			
			mholder.ht_galleryview.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// Resets every dot, then marks the selected page's dot.
					if(mholder.view1 != null){
						for(int i = 0;i<mholder.view1.getChildCount();i++){
							mholder.view1.getChildAt(i).setBackgroundResource(R.drawable.h_banner_dot_2);
						}
						mholder.view1.getChildAt(position).setBackgroundResource(R.drawable.h_banner_dot_1);
					}
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			
			// Type 1 selects the banner pages served by getPageCount and instantiatePageItem.
			mholder.ht_galleryview.setAdapter(new BasePagerAdapter(1));
		}
		return view;
		
	}
	
	/**
	 * Row n shows items 2n and 2n+1 of the tab; e.g. row 2 shows items 4 and 5, and in an
	 * odd-sized list the last row has only a left cell.
	 */
	private View drawSmallGoodItemView(int type,ViewHolder mHolder,View view,final int position) {
		final ModelBean bean = dataMap.get(type-1).get(position*2);
		mHolder.itempic.setImageUrl(bean.getString("pic"));
		mHolder.name.setText(bean.getString("title"));
		// The search button shows only while GlobalData.LOOKFORGOODS is not empty.
		if(!TextUtils.isEmpty(GlobalData.LOOKFORGOODS)){
			mHolder.lookfor.setVisibility(View.VISIBLE);
		}else{
			mHolder.lookfor.setVisibility(View.GONE);
		}
		
		 // A commission other than empty or "0" is shown in its own layout; otherwise the
		 // alternative tip is shown.
		 if(!TextUtils.isEmpty(bean.getString("commission"))&& !bean.getString("commission").equals("0")){
			 mHolder.fllayout.setVisibility(View.VISIBLE);
			 mHolder.ftip.setVisibility(View.GONE);
			 mHolder.fprice1.setText(bean.getString("commission"));
		 }else{
			 mHolder.fllayout.setVisibility(View.GONE);
			 mHolder.ftip.setVisibility(View.VISIBLE);
		 }
		mHolder.price.setText(bean.getString("price"));
		// "my" other than empty or "0" shows the filled star.
		if(!TextUtils.isEmpty(bean.getString("my"))&&!bean.getString("my").equals("0")){
			mHolder.loveicon.setBackgroundResource(R.drawable.staricon001);
		}else{
			mHolder.loveicon.setBackgroundResource(R.drawable.stariocn003);
		}
		if(!TextUtils.isEmpty(bean.getString("is_orderprice"))&&!bean.getString("is_orderprice").equals("0")){
			mHolder.ptipicon.setVisibility(View.VISIBLE);
		}else{
			mHolder.ptipicon.setVisibility(View.GONE);
		}
		mHolder.lovelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doLoveSmallClick(type-1,position*2,bean,mHolder.loveicon);
			}
		});
		mHolder.lookfor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//C046	
				btnClick("C046");
				ViewHelper.startsActivity(GoodsExtActivity.this.activity, bean.getString("title"),1,SearchDetailActivity.class);
			}
		});
		
		mHolder.loveicon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doLoveSmallClick(type-1,position*2,bean,mHolder.loveicon);
			}
		});
		mHolder.view1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sets GlobalData.goodsPrice to this item's commission before opening its detail.
				GlobalData.goodsPrice = bean.getString("commission");
				ViewHelper.onGoodDetail(GoodsExtActivity.this.activity,detailClickType, bean.getString("itemid"),bean.getString("taobaoke_url"));
			}
		});
		// Holders are reused, so the right cell is hidden first and shown only when a second item
		// exists; INVISIBLE keeps the left cell at half width.
		mHolder.view2.setVisibility(View.INVISIBLE);
		if(position*2+1 < dataMap.get(type-1).size()){
			final ModelBean bean1 = dataMap.get(type-1).get(position*2+1);
			mHolder.itempic2.setImageUrl(bean1.getString("pic"));
			mHolder.view2.setVisibility(View.VISIBLE);
			 mHolder.name2.setText(bean1.getString("title"));
			 
			 if(!TextUtils.isEmpty(bean1.getString("commission"))&& !bean1.getString("commission").equals("0")){
				 mHolder.fllayouts.setVisibility(View.VISIBLE);
				 mHolder.ftip2s.setVisibility(View.GONE);
				 mHolder.fprice1s.setText(bean1.getString("commission"));
			 }else{
				 mHolder.fllayouts.setVisibility(View.GONE);
				 mHolder.ftip2s.setVisibility(View.VISIBLE);
			 }
			 mHolder.price1s.setText(bean1.getString("price"));
			 if(!TextUtils.isEmpty(bean1.getString("my"))&&!bean1.getString("my").equals("0")){
					mHolder.loveicon2.setBackgroundResource(R.drawable.staricon001);
				}else{
					mHolder.loveicon2.setBackgroundResource(R.drawable.stariocn003);
				}
			 if(!TextUtils.isEmpty(bean1.getString("is_orderprice"))&&!bean1.getString("is_orderprice").equals("0")){
					mHolder.tipicons.setVisibility(View.VISIBLE);
				}else{
					mHolder.tipicons.setVisibility(View.GONE);
				}
			 
			 if(!TextUtils.isEmpty(GlobalData.LOOKFORGOODS)){
					mHolder.lookfor2.setVisibility(View.VISIBLE);
				}else{
					mHolder.lookfor2.setVisibility(View.GONE);
				}
			 mHolder.lookfor2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {//C046	
						btnClick("C046");
						ViewHelper.startsActivity(GoodsExtActivity.this.activity, bean1.getString("title"),1,SearchDetailActivity.class);
					}
				});

			 mHolder.lovelayout2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						doLoveSmallClick(type-1,position*2+1,bean1,mHolder.loveicon2);
						
					}
				});
			 mHolder.loveicon2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						doLoveSmallClick(type-1,position*2+1,bean1,mHolder.loveicon2);
					}
				});
			//第二个view
			 mHolder.view2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {	
						GlobalData.goodsPrice = bean1.getString("commission");
						ViewHelper.onGoodDetail(GoodsExtActivity.this.activity,detailClickType, bean1.getString("itemid"),bean1.getString("taobaoke_url"));
					}
				});				 
		}
		// An empty listener takes taps on the row itself, so only the cells and buttons react.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {//拦截整行点击
				
			}
		});
		return view;
	}


	/**
	 * type is the 0-based tab index and position the item index in dataMap. On success the star
	 * follows the returned "my" ("0" shows the empty star), and "all" and "my" are written back
	 * into the stored item so later rebinds show the new state.
	 */
	protected void doLoveSmallClick(int type, final int position,final ModelBean bean, final View loveicon) {
		ViewHelper.doColectItemid(activity, bean, new ViewHelper.ICollectClickListener() {
			
			@Override
			public void onColectBtnClick(ModelBean b, boolean success) {
				if(success){
					if(b.getString("my").equals("0")){
						loveicon.setBackgroundResource(R.drawable.stariocn003);
					}else{
						loveicon.setBackgroundResource(R.drawable.staricon001);
					}
					dataMap.get(type).get(position).setString("all", b.getString("all"));
					dataMap.get(type).get(position).setString("my", b.getString("my"));
				}
			}
		});
	}
	
	
	
	
	
	/**
	 * Binds one item per row: large picture, title, price, optional struck-through "real_price",
	 * commission badge, star, share and detail click.
	 */
	private View drawBigGoodItemView(final int type,final ViewHolder mHolder, View view, final int position) {
		final ModelBean bean = dataMap.get(type-1).get(position);		
		mHolder.itempic.setImageUrl(bean.getString("bigpic"),SmartImageView.WIDTHSETHEIGHT_PIC3);
		mHolder.name.setText(""+bean.getString("title"));
		mHolder.name.setText(""+bean.getString("title"));
		if(!TextUtils.isEmpty(bean.getString("is_orderprice"))&&!bean.getString("is_orderprice").equals("0")){
			mHolder.tipicon.setVisibility(View.VISIBLE);
		}else{
			 mHolder.tipicon.setVisibility(View.GONE);
		 }
		// A commission other than empty or "0" fills the badge and shows its tips; otherwise the
		// badge gets the other background, empty text and hidden tips.
		if(!TextUtils.isEmpty(bean.getString("commission"))&&!bean.getString("commission").equals("0")){
			mHolder.rebatesnum.setBackgroundResource(R.drawable.out);
			 mHolder.rebatesnum.setText(""+bean.getString("commission"));
			 mHolder.rebatestip.setVisibility(View.VISIBLE);
			 mHolder.tiptext.setVisibility(View.VISIBLE);
		 }else{
			 mHolder.rebatesnum.setBackgroundResource(R.drawable.flicon0102);
			 mHolder.rebatesnum.setText("");
			 mHolder.rebatestip.setVisibility(View.GONE);
			 mHolder.tiptext.setVisibility(View.GONE);
		 }
		 
		if(!TextUtils.isEmpty(bean.getString("my"))&&!bean.getString("my").equals("0")){
			mHolder.loveicon.setBackgroundResource(R.drawable.staricon001);
		}else{
			mHolder.loveicon.setBackgroundResource(R.drawable.stariocn003);
		}
		mHolder.price.setText(""+bean.getString("price"));
		// The original price is drawn struck through; with no value it is made INVISIBLE so the
		// price line keeps its layout.
		if(!TextUtils.isEmpty(bean.getString("real_price"))){
			mHolder.disprice.setVisibility(View.VISIBLE);
			mHolder.disprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
			mHolder.disprice.setText("" + bean.getString("real_price"));
		}else{
			mHolder.disprice.setVisibility(View.INVISIBLE);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHelper.onGoodDetail(GoodsExtActivity.this.activity,detailClickType, bean.getString("itemid"),bean.getString("taobaoke_url"));
			}
		});
		mHolder.lovelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doLoveSmallClick(type-1,position,bean,mHolder.loveicon);
			}
		});
		mHolder.btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHelper.doShareItem(GoodsExtActivity.this.activity,bean);
			}
		});
		return view;
	}
	/**
	 * One holder type serves all four row layouts; fields whose views are not in the inflated
	 * layout stay null.
	 */
	class ViewHolder {
		TextView price;
		TextView disprice;
		TextView info;
		View tipicon;
		SmartImageView itempic;
		LinearLayout view1;
		LinearLayout view2;
		View shareicon;
		TextView rebatesnum;
		//share
		
		LinearLayout btn_love;
		LinearLayout btn_buy;
		LinearLayout btn_share;
		
		
		
		TextView name;
		View rebatestip;
		LinearLayout lovelayout;
		
		View loveicon;
		TextView tiptext;
		RelativeLayout relayout;
		
		//第二个view
		SmartImageView itempic2;
		TextView name2;
		TextView rebatesnum2;
		TextView rebatestip2;
		TextView tiptext2;
		View tipicon2;
		View tx_lovepic;
		View loveicon2;
		View shareicon2;
		LinearLayout lovelayout2;
		RelativeLayout relayoutitem2;
		//底部加载
		ImageView loading;
		TextView tx_notip;	
		ViewPager ht_galleryview;
		TextView lookfor;
		TextView lookfor2;
		TextView ptipicon;
		TextView price1s;
		TextView fprice1;
		TextView ftip;
		TextView fprice1s;
		TextView ftip2s;
		TextView tipicons;
		LinearLayout fllayouts;
		LinearLayout fllayout;
	}
	
	

	/**
	 * Banner pager callbacks. Page views come from bannerPageListView. A destroyed page removes
	 * the view it was added with, which may no longer be in the list.
	 */
	@Override
	protected int getPageCount(int type) {
		// Counts the current banner pages.
		return bannerPageListView.size();
	}

	@Override
	protected void destroyPageItem(int type, ViewGroup container, int position, Object object) {
		// Removes the view given at instantiation, whether or not the list still holds it.
		container.removeView((View) object);
	}

	@Override
	protected Object instantiatePageItem(int type, ViewGroup container, int position) {
		// Adds the banner view at this position to the container and returns it as the page key.
		container.addView(bannerPageListView.get(position));
		return bannerPageListView.get(position);
	}
	@Override
	public void onRestart() {
		// Refreshes only if the screen opened without a uid and one exists now.
		if(isRefash){
			if(!TextUtils.isEmpty(GlobalData.userBean.getUid(activity))){
				onRefresh();
			}
		}
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		//view
		if(pageListView!=null){
			pageListView.clear();
			if(pagerAdapter!=null){
				pagerAdapter.notifyDataSetChanged();
			}
			pageListView=null;
		}
		if(shop_viewpage!=null){
			shop_viewpage.removeAllViews();
			shop_viewpage=null;
		}
		//data
		for(int i = 0;i < nameList.size();i++){///清空数据
			dataMap.get(i).clear();
			adapterList.get(i).notifyDataSetChanged();
		}
		if(xlistList!=null){
			xlistList.clear();
			xlistList = null;
		}
		if(nameList!=null){
			nameList.clear();
			nameList=null;
		}
		if(dataMap!=null){
			dataMap.clear();
			dataMap=null;
		}
		if(adapterList!=null){
			adapterList.clear();
			adapterList=null;
		}
		if(pageMap!=null){
			pageMap.clear();
			pageMap=null;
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
	
	
}
