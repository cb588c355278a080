/*
 * Shows one theme's detail page. The theme info from activity/themeinfo is drawn as a pull list
 * inside view_framelayout: a header row, product or shop rows, recommended-theme rows and a bottom
 * row, or a web row for reading-type themes. When the screen is opened with a theme list, pulling
 * down or up loads the previous or next theme by themePosition, stacks its list under the current
 * one and animates the old list away. Item lists sit in dataMap keyed by themePosition, and layout
 * types sit in goClickTypeMap keyed by themePosition+1; the row methods read both with that
 * offset. Favorite, follow, share and comment actions go through ViewHelper and SnsManage, and
 * they set isLogin so that returning to the screen refetches the current theme.
 */
package cn.calrivio.client.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.sns.SnsManage;
import cn.velvarex.client.view.JsInvokJavaWebView;
import cn.velvarex.client.view.MyTextView;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.list.NullListView;
import cn.calrivio.client.activity.base.BaseActivity;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

public class ThemeStreetDetailExtActivity extends BaseListActivity implements NullListView.IXListViewListener{
	private ThemeStreetDetailExtActivity thisActivity=this;
	private BaseActivity.ModelAdapter adapter;
	/**
	 * Holder of the row being bound. drawItemView overwrites it on every call, so each draw method
	 * also receives it as a parameter.
	 */
	private ViewHolder mHolder;
	/**
	 * Holder of the most recently inflated web row, kept so that onDestroy can release its web
	 * view.
	 */
	private ViewHolder webHolder;
	
	private ModelBean data;
	/**
	 * Payload from the opener. When it carries a list, the screen can page between themes, and it
	 * is reused as the payload when a recommended theme is opened from list mode.
	 */
	private ModelBean lastData;
	private String themeId;
	private String themeType;
	/**
	 * Themes being paged through. themePosition indexes it, and checkListData appends further
	 * pages to it.
	 */
	List<ModelBean> themeListData=new ArrayList<ModelBean>();
	/**
	 * Item list of each loaded theme, keyed by themePosition. A theme whose response had no list,
	 * or an empty one, gets no entry.
	 */
	SparseArray<List<ModelBean>> dataMap;
	/**
	 * Layout type (a TYPE_ value) of each created list, keyed by themePosition+1. That is the
	 * position number the row methods receive.
	 */
	SparseIntArray goClickTypeMap;
	
	/**
	 * Index into themeListData of the theme on screen. doCompelt moves it by one for previous and
	 * next loads.
	 */
	int themePosition=0;
	private List<ModelBean> recommendList;
	/**
	 * Count of recommended themes in the latest response. It adds that many rows to grid, big and
	 * much lists and decides where those rows start.
	 */
	private int recommendListSize;
	
	/**
	 * Share payload filled by initShareData and handed to the share popup.
	 */
	ModelBean shareBean=new ModelBean();
	private FrameLayout view_framelayout;
	private LinearLayout bom_layout;
	private TextView follow_tx;
	private View follow_icon;
	
	/**
	 * Side of a square grid cell in pixels: half the screen width after a 3dp gutter.
	 */
	int smallPicWH=0;
	
	/**
	 * Values for loadType that tell doCompelt why a response arrived. init sets 3 (SELFTHEME) for
	 * the first load, onRefresh sets UPTHEME and onLoadMore sets NEXTTHEME.
	 */
	private final int UPTHEME=1;
	private final int NEXTTHEME=2;
	private final int SELFTHEME=3;
	
	/**
	 * isLogin is set before leaving for another screen so that onRestart refetches. oneTimes
	 * blocks a second page switch until an animation ends or the handler clears it. isOnlyThem
	 * means there is no list to page through, which disables both pulls and hides the bottom tip.
	 */
	private boolean isLogin=false,oneTimes=false,isOnlyThem=false;
	private View bom_space;
	private TextView msgnum;
	private LinearLayout msgbtn;
	
	/**
	 * Layout types as numbers from the server's type and themetype fields, parsed in
	 * createNullListView.
	 */
	private final int TYPE_GRID=101;//宫格
	private final int TYPE_BIG=102;//大图
	private final int TYPE_WEBREAD=112;//阅读
	private final int TYPE_MUCH=113;//一行二
	
	/**
	 * Next page number to request from activity/themelist2.
	 */
	private int page=1;
	/**
	 * Set once a themelist2 page returns fewer than 3 themes; after that no more pages are
	 * requested.
	 */
	private boolean isCheckOver=false;
	/**
	 * List category sent with themelist2 and passed on to the next instance. It defaults to "1"
	 * when the opener gives none.
	 */
	private String themeTitleType="1";
	
	/**
	 * Reads the opener's bundle to choose between list paging and single-theme mode, then creates
	 * the maps and looks up the bottom bar views.
	 */
	@Override
	protected void init() {
		Bundle b=getIntent().getBundleExtra(ViewHelper.BUNDLESTR);
		if(b!=null){
			lastData=(ModelBean) b.getSerializable(ViewHelper.OBJTYPE);
		}
		if(lastData!=null){
			if(lastData.getList("list")!=null){
				themeListData=lastData.getList("list");
				themePosition=lastData.getInt("position");
				// The bundle stores the last page already fetched, so one is added.
				// drawCommentThemeItemView writes page-1 back: an incoming 2 becomes 3 here and is
				// stored as 2 again if no page was loaded in between.
				page=lastData.getInt("page")+1;
				isOnlyThem=false;
			}else{
				isOnlyThem=true;
			}
			// An empty list also means single-theme mode, because createNullListView would
			// otherwise read themeListData at themePosition.
			if(themeListData.size()==0){
				isOnlyThem=true;
			}
			themeId=lastData.getString("themeid");
			if(!TextUtils.isEmpty(lastData.getString("themetype"))){
				themeTitleType=lastData.getString("themetype");
			}else{
				themeTitleType="1";
			}
		}else{
			// When opened with only a theme id string, the screen shows that one theme with no
			// neighbors.
			isOnlyThem=true;
			themeTitleType="1";
			themeId=getIntent().getStringExtra(ViewHelper.STRTYPE);
		}
		
		SnsManage.initSns(thisActivity);
		// 3 is SELFTHEME, so the first successful response adds the first list directly instead of
		// animating.
		loadType=3;
		dataMap=new SparseArray<List<ModelBean>>();
		goClickTypeMap=new SparseIntArray();
		recommendList=new ArrayList<ModelBean>();
		// Example: with winW 1080 and 3dp converting to 9px, each cell is (1080-9)/2 = 535px,
		// since integer division drops the half.
		smallPicWH=(winW-ViewHelper.dipToPixels(thisActivity, 3))/2;
		view_framelayout=(FrameLayout) getViewId(R.id.view_framelayout);
		bom_layout=(LinearLayout) getViewId(R.id.bom_layout);
		this.follow_icon=getViewId(R.id.follow_icon34);
		this.follow_tx=(TextView) getViewId(R.id.follow_tx);
		this.msgnum=(TextView) getViewId(R.id.msgnumtx);
		bom_space=getViewId(R.id.bom_space);
		this.msgbtn=(LinearLayout) getViewId(R.id.msgbtn);
	}
	
	/**
	 * The page argument is not used; every call fetches the theme currently named by themeId.
	 */
	@Override
	protected void doGetData(int page) {
		getData(thisActivity);
	}
	
	/**
	 * Posts themeid to activity/themeinfo. doCompelt handles the reply and reads loadType to tell
	 * why the request was made.
	 */
	private void getData(Context context) {
		InputData input=new InputData();
		input.set("themeid", themeId);
		DM.process("activity/themeinfo", input, new InputMdData(), ListenerFactory.createListener(this), context);
	}
	
	@Override
	public void doCompelt(ResultData data) {
		if(data != null && data.getModel("r").getInt("s")==200){
			this.data=data.getModel("r");
			themeType=this.data.getString("themetype");
			// Both branches reset recommendListSize, so getFunCount never uses a count left over
			// from the previous theme.
			if(this.data.getList("recommend") != null && this.data.getList("recommend").size()!=0){
				this.recommendList=this.data.getList("recommend");
				recommendListSize=this.recommendList.size();
			}else{
				this.recommendList.clear();
				recommendListSize=0;
			}
			this.bom_layout.setVisibility(View.VISIBLE);
			// Called on every successful load, so the theme list can keep growing while the user
			// pages.
			checkListData();
			initShareData(this.data);
			// For UPTHEME and NEXTTHEME, themePosition moves first so that dataMap and
			// createNullListView use the new index. For example, on theme 4 a pull-down loads
			// theme 3 and stores its list under 3.
			switch (loadType) {
				case UPTHEME:
					themePosition--;
					if(this.data.getList("list") != null && this.data.getList("list").size()!=0)
						dataMap.put(themePosition, this.data.getList("list"));
					doUpThemeView();
					break;
				case NEXTTHEME:
					themePosition++;
					if(this.data.getList("list") != null && this.data.getList("list").size()!=0)
						dataMap.put(themePosition, this.data.getList("list"));
					doNextThemeView();
					break;
				case SELFTHEME:
					if(this.data.getList("list") != null && this.data.getList("list").size()!=0)
						dataMap.put(themePosition, this.data.getList("list"));
					// The first list is added straight away, with no old list to animate out.
					view_framelayout.addView(createNullListView());
					break;
			}
		}else{
			// Index 0 holds the most recently added list, because previous and next lists are
			// inserted at the front.
			NullListView view=(NullListView) view_framelayout.getChildAt(0);
			if(view != null){
				view.stopLoadMore();
				view.stopRefresh();
			}
		}
	}
	
	/**
	 * Fetches the next themelist2 page only while isCheckOver is false and themePosition is more
	 * than six entries before the end; with 10 themes, positions 0 to 3 qualify. A non-empty page
	 * advances page and appends its themes. A page of fewer than 3 ends fetching. A failed or
	 * empty reply changes nothing, so the same page is requested on the next load.
	 */
	private void checkListData(){
		if(!isCheckOver && themePosition<themeListData.size()-6){
			InputData input=new InputData();
			input.set("p", page);
			input.set("themetype", themeTitleType);
			DM.process("activity/themelist2", input, new InputMdData(), new ITaskListener() {
				
				@Override
				public void taskFinished(ResultData data) {
					if(data != null && data.getModel("r").getInt("s")==200){
						if(data.getModel("r").getList("list") != null && data.getModel("r").getList("list").size()!=0){
							page++;
							List<ModelBean> da=data.getModel("r").getList("list");
							themeListData.addAll(da);
							if(da.size()<3){
								isCheckOver=true;
							}
						}
					}
				}
			}, thisActivity);
		}
	}
	
	/**
	 * A my_collect of "0" shows the grey not-collected style; any other value shows the orange
	 * collected one. The share fields are copied into shareBean with flag 4 and the current
	 * themeId.
	 */
	private void initShareData(ModelBean data){
		if(data.getString("my_collect").equals("0")){
			this.follow_tx.setTextColor(0xFF5c5c5c);
			this.follow_icon.setBackgroundResource(R.drawable.bomcollecticon34);
		}else{
			this.follow_tx.setTextColor(0xFFff9900);
			this.follow_icon.setBackgroundResource(R.drawable.collecticon33);
		}
		this.follow_tx.setText(data.getString("collect"));
		shareBean.setString("image", data.getString("share_pic"));
		shareBean.setString("url", data.getString("share_url"));
		shareBean.setString("title", data.getString("share_title"));
		shareBean.setString("des", data.getString("share_des"));
		shareBean.setString("flag", "4"); 
		shareBean.setString("itemid", themeId);
	}

	/**
	 * Inserts the new theme's list at index 0, underneath the old one, which is now at index 1.
	 * The old list slides up to reveal it, and moveToTop removes index 1 when the animation ends.
	 */
	private void doNextThemeView() {
		this.view_framelayout.addView(createNullListView(),0);
		moveToTop(this.view_framelayout.getChildAt(1));
	}

	/**
	 * Same as doNextThemeView, but for the previous theme: the old list at index 1 slides toward
	 * the bottom.
	 */
	private void doUpThemeView() {
		this.view_framelayout.addView(createNullListView(),0);
		moveToBom(this.view_framelayout.getChildAt(1));
	}

	/**
	 * setFillAfter keeps the old list at its end position until it is removed. When the animation
	 * ends, oneTimes is cleared so the next pull is accepted, and index 1 is dropped, which is the
	 * old list because the new one went in at 0.
	 */
	private void moveToBom(View v){
		Animation anim=AnimationUtils.loadAnimation(v.getContext(), R.anim.themelist_movetobom);
		anim.setFillAfter(true); 
		anim.setInterpolator(new AccelerateInterpolator());
		v.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				oneTimes=false;
				view_framelayout.removeViewAt(1);
			}
		});
	}
	
	/**
	 * Mirror of moveToBom with the upward animation; used when moving to the next theme.
	 */
	private void moveToTop(View v){
		Animation anim=AnimationUtils.loadAnimation(v.getContext(), R.anim.themelist_movetotop);
		anim.setFillAfter(true); 
		anim.setInterpolator(new AccelerateInterpolator());
		v.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				oneTimes=false;
				view_framelayout.removeViewAt(1);
			}
		});
	}
	
	/**
	 * Builds the list for themePosition. The header previews the previous theme and the footer the
	 * next one, with null at either end of themeListData. In list mode the type comes from the
	 * theme's list entry and both pulls are enabled; in single-theme mode it comes from the
	 * response's themetype and pulling is off.
	 */
	private NullListView createNullListView() {
		NullListView view=new NullListView(this);
		if(themePosition>0){
			ModelBean lastBean=themeListData.get(themePosition-1);
			view.doHeadView(lastBean);
		}else{
			view.doHeadView(null);
		}
		if(themePosition<themeListData.size()-1){
			ModelBean lastBean=themeListData.get(themePosition+1);
			view.doFooterView(lastBean);
		}else{
			view.doFooterView(null);
		}
		int type;
		if(!isOnlyThem){
			// Integer.valueOf throws NumberFormatException if the type field is not a number.
			type=Integer.valueOf(this.themeListData.get(themePosition).getString("type"));
			view.setPullLoadEnable(true);
			view.setPullRefreshEnable(true);
		}else{
			view.setPullLoadEnable(false);
			view.setPullRefreshEnable(false);
			type=Integer.valueOf(this.themeType);
		}
		// getFunCount and the other row methods look up goClickTypeMap by their position argument
		// and dataMap by position-1, which matches the themePosition+1 used here. For example,
		// theme 3's list is keyed 4 here and 3 in dataMap.
		goClickTypeMap.put(themePosition+1, type);
		view.setVerticalScrollBarEnabled(false);
		adapter=new BaseActivity.ModelAdapter(themePosition+1);
		view.setAdapter(adapter);
		view.setXListViewListener(this);
		// The comment button and spacer appear only for reading-type themes. The badge is hidden
		// when comment_num is 0, shows the number otherwise (for example "12"), and is left as it
		// was when comment_num is empty.
		if(type!=TYPE_WEBREAD){
			bom_space.setVisibility(View.GONE);
			msgbtn.setVisibility(View.GONE);
		}else{
			bom_space.setVisibility(View.VISIBLE);
			msgbtn.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(data.getString("comment_num"))){
				int num=Integer.valueOf(data.getString("comment_num"));
				msgnum.setVisibility(View.VISIBLE);
				if(num==0)
					msgnum.setVisibility(View.GONE);
				else
					msgnum.setText(""+num);
			}
		}
		return view;
	}
	
	/**
	 * Returns the row count for the list at position and saves it in listCount, which
	 * getFunItemViewType and drawItemView use to place the bottom and recommendation rows. Rows
	 * are one header, the item rows, one per recommended theme and one bottom row; reading type
	 * always has 2. A missing list gives 0, and a position with no stored type falls through and
	 * returns the previous listCount.
	 */
	@Override
	protected int getFunCount(int position) {
		int gettype=goClickTypeMap.get(position);
		switch (gettype) {
			case TYPE_GRID:
				if(dataMap.get(position-1) != null){
					int size=dataMap.get(position-1).size();
					// Grid rows hold two items each. With 5 items and 2 recommendations: 5 is odd,
					// so 5/2+3 = 5, plus 2 gives 7. With 4 items: 4/2+2 = 4, plus 2 gives 6.
					listCount=(size%2==0?size/2+2:size/2+3)+recommendListSize;
					return listCount;
				}else{
					return 0;
				}
			case TYPE_BIG:
				if(dataMap.get(position-1) != null){
					int size=dataMap.get(position-1).size();
					// One row per item. With 3 items and 2 recommendations: 3+2+2 = 7.
					listCount=size+2+recommendListSize;
					return listCount;
				}else{
					return 0;
				}
			case TYPE_MUCH:
				if(dataMap.get(position-1) != null){
					int size=dataMap.get(position-1).size();
					listCount=size+2+recommendListSize;
					return listCount;
				}else{
					return 0;
				}
			case TYPE_WEBREAD:
				listCount=2;
				return listCount;
		}
		return listCount;
	}

	/**
	 * View type ids 0 to 7, matching the count of 8 returned below; each id selects one layout in
	 * drawItemView.
	 */
	private final int ITEM_TOP=0,ITEM_SHOP=1,ITEM_SMALL=2,ITEM_BIG=3,ITEM_WEB=4,ITEM_MUCHSMALL=5,ITEM_THEME=6,ITEM_BOM=7;
	@Override
	protected int getFunViewTypeCount() {
		return 8;
	}

	/**
	 * Row 0 is the header and the last row is the bottom. Item rows run up to
	 * listCount-recommendListSize-2, and recommendation rows follow. For the much type, an item
	 * row is a shop row when its item's displaytype is "1" and a two-product row otherwise. A
	 * reading list has a web row then a bottom row, with no header. An unknown type key gives
	 * ITEM_TOP.
	 */
	@Override
	protected int getFunItemViewType(int position,int po) {
		int gettype=goClickTypeMap.get(position);
		switch (gettype) {
			case TYPE_GRID:
				if(po == 0){
					return ITEM_TOP;
				}else if(po == listCount-1){
					return ITEM_BOM;
				}else if(recommendListSize==0 || po <= listCount-recommendListSize-2){
					return ITEM_SMALL;
				}else{
					return ITEM_THEME;
				}
			case TYPE_BIG:
				if(po == 0){
					return ITEM_TOP;
				}else if(po == listCount-1){
					return ITEM_BOM;
				}else if(recommendListSize==0 || po <= listCount-recommendListSize-2){
					return ITEM_BIG;
				}else{
					return ITEM_THEME;
				}
			case TYPE_MUCH:
				if(po == 0){
					return ITEM_TOP;
				}else if(po == listCount-1){
					return ITEM_BOM;
				}else if(recommendListSize==0 || po <= listCount-recommendListSize-2){
					// Row po shows item po-1, because row 0 is the header.
					if(dataMap.get(position-1).get(po-1).getString("displaytype").equals("1")){
						return ITEM_SHOP;
					}else{
						return ITEM_MUCHSMALL;
					}
				}else{
					return ITEM_THEME;
				}
			case TYPE_WEBREAD:
				if(po == listCount-1){
					return ITEM_BOM;
				}else{
					return ITEM_WEB;
				}
		}
		return 0;
	}
	
	/**
	 * On first use, inflates the layout for the row type and caches its views in a ViewHolder tag,
	 * then binds data. Item rows pass po-1 because row 0 is the header, and recommendation rows
	 * pass their offset into recommendList. Bottom rows only get their layout and are not bound
	 * afterwards.
	 */
	@Override
	protected View drawItemView(int position, int po, View convertView, ViewGroup parent) {
		final int type=getFunItemViewType(position, po);
		if(convertView == null){
			mHolder=new ViewHolder();
			switch (type) {
				case ITEM_TOP:
					convertView=inflater.inflate(R.layout.theme_item_top, parent, false);
					mHolder.name=(TextView) convertView.findViewById(R.id.name);
					mHolder.titles=(MyTextView) convertView.findViewById(R.id.title);
					mHolder.tips=(MyTextView) convertView.findViewById(R.id.tip);
					mHolder.attention=(TextView) convertView.findViewById(R.id.attention);
					mHolder.infos=(MyTextView) convertView.findViewById(R.id.info);
					mHolder.tip2s=(MyTextView) convertView.findViewById(R.id.tip2);
					mHolder.avater=(SmartImageView) convertView.findViewById(R.id.avater);
					mHolder.itempic2=(SmartImageView) convertView.findViewById(R.id.pic);
					mHolder.des=(TextView) convertView.findViewById(R.id.des);
					mHolder.line1=convertView.findViewById(R.id.line1);
					mHolder.line2=convertView.findViewById(R.id.line2);
					mHolder.muchline=(LinearLayout) convertView.findViewById(R.id.muchline);
					break;
				case ITEM_SHOP:
					convertView=inflater.inflate(R.layout.theme_item_shopdes, parent, false);
					mHolder.subtitle_1=(TextView) convertView.findViewById(R.id.subtitle_1);
					mHolder.subtitle_2=(TextView) convertView.findViewById(R.id.subtitle_2);
					mHolder.title=(TextView) convertView.findViewById(R.id.title);
					mHolder.num=(TextView) convertView.findViewById(R.id.num);
					mHolder.infos=(MyTextView) convertView.findViewById(R.id.info);
					mHolder.itempic=(SmartImageView) convertView.findViewById(R.id.itempic);
					break;
				case ITEM_SMALL:
					convertView=inflater.inflate(R.layout.home_item_smalls, parent, false);
					mHolder.lovelayout=(LinearLayout) convertView.findViewById(R.id.lovelayout);
					mHolder.lovelayout2=(LinearLayout) convertView.findViewById(R.id.lovelayout2);
					mHolder.itempic=(SmartImageView) convertView.findViewById(R.id.itempic);
					mHolder.loveicon=convertView.findViewById(R.id.loveicon);
					mHolder.name=(TextView) convertView.findViewById(R.id.name);
					mHolder.price=(TextView) convertView.findViewById(R.id.price);
					mHolder.rebatesnum=(TextView) convertView.findViewById(R.id.rebatesnum);
					mHolder.view1=(LinearLayout) convertView.findViewById(R.id.view1);
					mHolder.view2=(LinearLayout) convertView.findViewById(R.id.view2);
					mHolder.itempic2=(SmartImageView) convertView.findViewById(R.id.itempic2);
					mHolder.loveicon2=convertView.findViewById(R.id.loveicon2);
					mHolder.name2=(TextView) convertView.findViewById(R.id.name2);
					mHolder.ptipicon=(TextView) convertView.findViewById(R.id.ptipicon);
					mHolder.fprice1=(TextView) convertView.findViewById(R.id.fprice1);
					mHolder.ftip=(TextView) convertView.findViewById(R.id.ftip);
					mHolder.lookfor=(TextView) convertView.findViewById(R.id.lookfor);
					mHolder.price1s=(TextView) convertView.findViewById(R.id.price1s);
					mHolder.tipicons=(TextView) convertView.findViewById(R.id.tipicons);
					mHolder.fprice1s=(TextView) convertView.findViewById(R.id.fprice1s);
					mHolder.ftip2s=(TextView) convertView.findViewById(R.id.ftip2s);
					mHolder.lookfor2=(TextView) convertView.findViewById(R.id.lookfor2);
					mHolder.fllayouts=(LinearLayout) convertView.findViewById(R.id.fllayouts);
					mHolder.fllayout=(LinearLayout) convertView.findViewById(R.id.fllayout);
					mHolder.relayout=(RelativeLayout) convertView.findViewById(R.id.relayoutitem);
					mHolder.relayoutitem2=(RelativeLayout) convertView.findViewById(R.id.relayoutitem2);
					mHolder.relayout.setLayoutParams(new LinearLayout.LayoutParams(smallPicWH, smallPicWH));
					mHolder.relayoutitem2.setLayoutParams(new LinearLayout.LayoutParams(smallPicWH, smallPicWH));
					break;
				case ITEM_BIG:
					convertView=inflater.inflate(R.layout.theme_item_big, parent, false);
					mHolder.titles=(MyTextView) convertView.findViewById(R.id.title);
					mHolder.piclayout=(LinearLayout) convertView.findViewById(R.id.piclayout);
					mHolder.lovebtn=(LinearLayout) convertView.findViewById(R.id.lovebtn);
					mHolder.infos=(MyTextView) convertView.findViewById(R.id.info);
					mHolder.loveicon=convertView.findViewById(R.id.loveicon);
					mHolder.lovenum=(TextView) convertView.findViewById(R.id.lovenum);
					mHolder.num=(TextView) convertView.findViewById(R.id.num);
					mHolder.price=(TextView) convertView.findViewById(R.id.price);
					mHolder.rebatesnum=(TextView) convertView.findViewById(R.id.rebatesnum);
					mHolder.fllayout=(LinearLayout) convertView.findViewById(R.id.fllayout);
					mHolder.rebatesicon=convertView.findViewById(R.id.rebatesicon);
					break;
				case ITEM_WEB:
					convertView=inflater.inflate(R.layout.webviewjsinvokjava, parent, false);
					mHolder.weblayout=(RelativeLayout) convertView.findViewById(R.id.weblayout);
					mHolder.progress=(ProgressBar) convertView.findViewById(R.id.progress);
					// The web view is built in code and added to weblayout. The holder keeps it
					// for binding, and webHolder keeps it for onDestroy.
					mHolder.webview=JsInvokJavaWebView.instance();
					mHolder.webview.init(thisActivity, mHolder.progress);
					mHolder.webview.setInitWH();
					mHolder.weblayout.addView(mHolder.webview.getView());
					webHolder=mHolder;
					break;
				case ITEM_MUCHSMALL:
					convertView=inflater.inflate(R.layout.theme_much_small, parent, false);
					mHolder.lovelayout=(LinearLayout) convertView.findViewById(R.id.lovelayout);
					mHolder.lovelayout2=(LinearLayout) convertView.findViewById(R.id.lovelayout2);
					mHolder.itempic=(SmartImageView) convertView.findViewById(R.id.itempic);
					mHolder.loveicon=convertView.findViewById(R.id.loveicon);
					mHolder.name=(TextView) convertView.findViewById(R.id.name);
					mHolder.price=(TextView) convertView.findViewById(R.id.price);
					mHolder.rebatesnum=(TextView) convertView.findViewById(R.id.rebatesnum);
					mHolder.view1=(LinearLayout) convertView.findViewById(R.id.view1);
					mHolder.view2=(LinearLayout) convertView.findViewById(R.id.view2);
					mHolder.itempic2=(SmartImageView) convertView.findViewById(R.id.itempic2);
					mHolder.loveicon2=convertView.findViewById(R.id.loveicon2);
					mHolder.name2=(TextView) convertView.findViewById(R.id.name2);
					mHolder.ptipicon=(TextView) convertView.findViewById(R.id.ptipicon);
					mHolder.fprice1=(TextView) convertView.findViewById(R.id.fprice1);
					mHolder.ftip=(TextView) convertView.findViewById(R.id.ftip);
					mHolder.lookfor=(TextView) convertView.findViewById(R.id.lookfor);
					mHolder.price1s=(TextView) convertView.findViewById(R.id.price1s);
					mHolder.tipicons=(TextView) convertView.findViewById(R.id.tipicons);
					mHolder.fprice1s=(TextView) convertView.findViewById(R.id.fprice1s);
					mHolder.ftip2s=(TextView) convertView.findViewById(R.id.ftip2s);
					mHolder.lookfor2=(TextView) convertView.findViewById(R.id.lookfor2);
					mHolder.fllayouts=(LinearLayout) convertView.findViewById(R.id.fllayouts);
					mHolder.fllayout=(LinearLayout) convertView.findViewById(R.id.fllayout);
					mHolder.relayout=(RelativeLayout) convertView.findViewById(R.id.relayoutitem);
					mHolder.relayoutitem2=(RelativeLayout) convertView.findViewById(R.id.relayoutitem2);
					mHolder.relayout.setLayoutParams(new LinearLayout.LayoutParams(smallPicWH, smallPicWH));
					mHolder.relayoutitem2.setLayoutParams(new LinearLayout.LayoutParams(smallPicWH, smallPicWH));
					break;
				case ITEM_THEME:
					convertView=inflater.inflate(R.layout.theme_recoment_item, parent, false);
					mHolder.view1=(LinearLayout) convertView.findViewById(R.id.bglayout);
					mHolder.bgview=convertView.findViewById(R.id.bgview);
					mHolder.itempic=(SmartImageView) convertView.findViewById(R.id.itempic);
					mHolder.name=(TextView) convertView.findViewById(R.id.name);
					mHolder.num=(TextView) convertView.findViewById(R.id.readtx);
					mHolder.info=(TextView) convertView.findViewById(R.id.colecttx);
					mHolder.recoment_bom=(LinearLayout) convertView.findViewById(R.id.recoment_bom);
					mHolder.toplinerecoment=convertView.findViewById(R.id.toplinerecoment);
					break;
				case ITEM_BOM:
					convertView=inflater.inflate(R.layout.bom_item, parent, false);
					// With no neighbors to page to, the bottom tip is hidden but keeps its space.
					if(isOnlyThem){
						convertView.findViewById(R.id.bomtiptx).setVisibility(View.INVISIBLE);
					}
					break;
			}
			// Bottom rows also store a holder, though it has no views set.
			convertView.setTag(mHolder);
		}else{
			mHolder=(ViewHolder) convertView.getTag();
		}
		switch (type) {
			case ITEM_TOP:
				// Only much-type headers show line2 and hide muchline.
				if(goClickTypeMap.get(position) == TYPE_MUCH){
					mHolder.line2.setVisibility(View.VISIBLE);
				}else{
					mHolder.line2.setVisibility(View.GONE);
				}
				if(goClickTypeMap.get(position) == TYPE_MUCH){
					mHolder.muchline.setVisibility(View.GONE);
				}else{
					mHolder.muchline.setVisibility(View.VISIBLE);
				}
				convertView=drawTopItemView(mHolder,convertView);
				break;
			case ITEM_SHOP:
				convertView=drawShopItemView(mHolder,convertView,position,po-1);
				break;
			case ITEM_SMALL:
				convertView=drawSmallGoodItemView(mHolder,convertView,position,po-1);
				break;
			case ITEM_BIG:
				convertView=drawBitGoodItemView(mHolder,convertView,position,po-1);
				break;
			case ITEM_WEB:
				// The web row reloads the theme page each time it is bound, using a URL built from
				// the response's url and themeId, and passes the comment link to the same web
				// view.
				String url=data.getString("url");
				String loadUrl=ViewHelper.getThemeDetailUrl(thisActivity, url, themeId);
				mHolder.webview.loadMyUrl(loadUrl);
				mHolder.webview.setcommentUrl(data.getString("comment_url"));
				break;
			case ITEM_MUCHSMALL:
				convertView=drawMuchSmallGoodItemView(mHolder,convertView,position,po-1);
				break;
			case ITEM_THEME:
				// Converts the row number into a recommendList index. With listCount 7 and 2
				// recommendations, rows 4 and 5 map to 4-(7-2-1) = 0 and 1.
				convertView=drawCommentThemeItemView(mHolder,convertView,position,po-(listCount-recommendListSize-1));
				break;
		}
		return convertView;
	}
	
	
	/**
	 * Binds one recommended theme. type is the list's position number, used only to look up the
	 * layout type, and po indexes recommendList. The first row shows the bglayout block, the last
	 * row hides its bottom divider, and the top line is hidden on the first row of a much-type
	 * list.
	 */
	private View drawCommentThemeItemView(ViewHolder mHolder, View convertView, int type,int po) {
		if(po==0){
			mHolder.view1.setVisibility(View.VISIBLE);
		}else{
			mHolder.view1.setVisibility(View.GONE);
		}
		if(recommendList.size()-1 == po){
			this.mHolder.recoment_bom.setVisibility(View.GONE);
		}else{
			this.mHolder.recoment_bom.setVisibility(View.VISIBLE);
		}
		if(po == 0 && goClickTypeMap.get(type) == TYPE_MUCH){
			this.mHolder.toplinerecoment.setVisibility(View.GONE);
		}else{
			this.mHolder.toplinerecoment.setVisibility(View.VISIBLE);
		}
		final ModelBean bean=recommendList.get(po);
		mHolder.itempic.setImageUrl(bean.getString("pic"), SmartImageView.WIDTHSETHEIGHT_PIC3, this.mHolder.bgview);
		mHolder.name.setText(bean.getString("text"));
		mHolder.num.setText(bean.getString("read_num")+" 阅读");
		mHolder.info.setText(bean.getString("collect")+" 收藏");
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In single-theme mode, opens a fresh instance with just the recommended theme's
				// id, with no paging.
				if(isOnlyThem){
					ViewHelper.startsActivity(thisActivity, bean.getString("appadid"), ThemeStreetDetailExtActivity.class);
				}else{
					// In list mode, the recommended theme replaces the current list entry, with
					// themeid copied from appadid so that later pulls and the next init can read
					// it. lastData then carries position, id, page and type, so the new instance
					// resumes paging from the same place. This branch runs only when lastData
					// arrived with a non-empty list.
					bean.setString("themeid", bean.getString("appadid"));
					if(themeListData!=null && themeListData.size()!=0){
						themeListData.remove(themePosition);
						themeListData.add(themePosition, bean);
						lastData.set("list", themeListData);
					}
					lastData.setInt("position", themePosition);
					lastData.setString("themeid", bean.getString("appadid"));
					// init adds one to the stored page, so page-1 is saved to keep the same next
					// page.
					lastData.setInt("page",page-1);
					lastData.setString("themetype", themeTitleType);
					ViewHelper.startsActivity(thisActivity, lastData, ThemeStreetDetailExtActivity.class);
				}
				// Both branches close this screen, so only the new instance remains.
				thisActivity.finish();
			}
		});
		return convertView;
	}

	
	/**
	 * Binds a grid row of two products from dataMap at type-1: row position shows items position*2
	 * and position*2+1, so row 2 shows items 4 and 5. A commission that is non-empty and not "0"
	 * shows the rebate layout, otherwise the plain tip. A non-empty "my" other than "0" gives the
	 * filled star.
	 */
	private View drawSmallGoodItemView(ViewHolder mHolder, View convertView,final int type,final int position) {
		final ModelBean bean=dataMap.get(type-1).get(position*2);
		mHolder.itempic.setImageUrl(bean.getString("smallpic"));
		mHolder.name.setText(bean.getString("title"));//宝贝标题
		if(!TextUtils.isEmpty(bean.getString("commission")) && !bean.getString("commission").equals("0")){
			mHolder.fllayout.setVisibility(View.VISIBLE);
			mHolder.ftip.setVisibility(View.GONE);
			mHolder.fprice1.setText(bean.getString("commission"));//宝贝返点
		}else{
			mHolder.fllayout.setVisibility(View.GONE);
			mHolder.ftip.setVisibility(View.VISIBLE);
		}
		mHolder.price.setText(bean.getString("saleprice"));//宝贝价格
		if(!TextUtils.isEmpty(bean.getString("my")) && !bean.getString("my").equals("0"))
			mHolder.loveicon.setBackgroundResource(R.drawable.staricon001);
		else
			mHolder.loveicon.setBackgroundResource(R.drawable.stariocn003);
		if(!TextUtils.isEmpty(bean.getString("is_orderprice")) && !bean.getString("is_orderprice").equals("0")){
			//宝贝是否拍下有购物券
			mHolder.ptipicon.setVisibility(View.VISIBLE);
		}else{
			mHolder.ptipicon.setVisibility(View.GONE);
		}
		
		//爱心和详情图
		mHolder.lovelayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the item's index in the theme list, so the result of the favorite call is
				// written back to that same item.
				doLoveSmallClick(position*2,bean,mHolder.loveicon,type);
			}
		});
		mHolder.loveicon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doLoveSmallClick(position*2,bean,mHolder.loveicon,type);
			}
		});
		mHolder.view1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GlobalData.goodsPrice=bean.getString("commission");
				ViewHelper.onGoodDetail(thisActivity,9,bean.getString("itemid"), bean.getString("taobaoke_url"));//商品详情界面9
			}
		});
		
		// INVISIBLE rather than GONE keeps the cell's space, so a lone last item stays in the left
		// column. For example, with 5 items, row 2 shows only item 4.
		mHolder.view2.setVisibility(View.INVISIBLE);
		if(position*2+1 <dataMap.get(type-1).size()){
			final ModelBean bean1=dataMap.get(type-1).get(position*2+1);
			mHolder.itempic2.setImageUrl(bean1.getString("smallpic"));
			// this.mHolder is the same holder as the parameter, because drawItemView sets the
			// field before calling this method.
			this.mHolder.view2.setVisibility(View.VISIBLE);
			mHolder.name2.setText(bean1.getString("title"));//宝贝标题
			if(!TextUtils.isEmpty(bean1.getString("commission")) && !bean1.getString("commission").equals("0")){
				this.mHolder.fllayouts.setVisibility(View.VISIBLE);
				this.mHolder.ftip2s.setVisibility(View.GONE);
				this.mHolder.fprice1s.setText(bean1.getString("commission"));//宝贝返点
			}else{
				this.mHolder.fllayouts.setVisibility(View.GONE);
				this.mHolder.ftip2s.setVisibility(View.VISIBLE);
			}
			this.mHolder.price1s.setText(bean1.getString("saleprice"));//宝贝价格
			if(!TextUtils.isEmpty(bean1.getString("my")) && !bean1.getString("my").equals("0"))
				mHolder.loveicon2.setBackgroundResource(R.drawable.staricon001);
			else
				mHolder.loveicon2.setBackgroundResource(R.drawable.stariocn003);
			if(!TextUtils.isEmpty(bean1.getString("is_orderprice")) && !bean1.getString("is_orderprice").equals("0")){
				//宝贝是否拍下有购物券
				mHolder.tipicons.setVisibility(View.VISIBLE);
			}else{
				mHolder.tipicons.setVisibility(View.GONE);
			}
			
			//爱心和详情图
			mHolder.lovelayout2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doLoveSmallClick(position*2+1,bean1,mHolder.loveicon2,type);
				}
			});
			mHolder.loveicon2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doLoveSmallClick(position*2+1,bean1,mHolder.loveicon2,type);
				}
			});
			mHolder.view2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GlobalData.goodsPrice=bean1.getString("commission");
					ViewHelper.onGoodDetail(thisActivity, 9,bean1.getString("itemid"), bean1.getString("taobaoke_url"));//商品详情界面9
				}
			});
		}
		// The empty listener makes the row clickable, so taps on the row outside the two cells do
		// nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	/**
	 * Binds one large product row from dataMap at type-1: a 1-based number, pictures from the
	 * ";"-separated pic field, price, rebate and favorite state with count. Tapping the row opens
	 * the product detail.
	 */
	@SuppressLint("NewApi")
	private View drawBitGoodItemView(ViewHolder mHolder, View convertView,final int type,final int position) {
		final ModelBean bean=dataMap.get(type-1).get(position);
		mHolder.titles.setText(bean.getString("title"));//宝贝标题
		mHolder.titles.setLetterSpacing(3);
		mHolder.price.setText(""+bean.getString("saleprice"));//宝贝价格
		if(!TextUtils.isEmpty(bean.getString("commission")) && !bean.getString("commission").equals("0")){
			mHolder.rebatesnum.setText(bean.getString("commission"));//宝贝返点
			mHolder.fllayout.setVisibility(View.VISIBLE);
			mHolder.rebatesicon.setVisibility(View.GONE);
		}else{
			mHolder.fllayout.setVisibility(View.GONE);
			mHolder.rebatesicon.setVisibility(View.VISIBLE);
		}
		mHolder.infos.setText(bean.getString("content"));//宝贝内容
		mHolder.infos.setLetterSpacing(3);
		// This local shadows the page field; it only holds the display number, so item 0 shows
		// "1".
		int page=(position+1);
		mHolder.num.setText(""+page);
		String[] picS=bean.getString("pic").split(";");
		// Recycled rows still hold the previous item's pictures, so they are cleared first. A pic
		// of "a;b;c" then adds three images.
		mHolder.piclayout.removeAllViews();
		for(int i=0;i<picS.length;i++){
			SmartImageView iv=new SmartImageView(thisActivity);
			iv.setImageUrl(picS[i],SmartImageView.WIDTHSETHEIGHT_PIC);
			mHolder.piclayout.addView(iv);
		}
		// When favorited, the count shows in orange. Otherwise it shows in grey when "all" is
		// non-empty and not "0", and is hidden when "all" is empty or "0".
		if(!TextUtils.isEmpty(bean.getString("my")) && !bean.getString("my").equals("0")){
			mHolder.lovenum.setVisibility(View.VISIBLE);
			mHolder.loveicon.setBackgroundResource(R.drawable.staricon001);
			mHolder.lovenum.setText(" "+bean.getString("all"));
			mHolder.lovenum.setTextColor(0xFFffa41f);
		}else{
			mHolder.loveicon.setBackgroundResource(R.drawable.stariocn003);
			if(!TextUtils.isEmpty(bean.getString("all")) && !bean.getString("all").equals("0")){
				mHolder.lovenum.setVisibility(View.VISIBLE);
				mHolder.lovenum.setText(" "+bean.getString("all"));
				mHolder.lovenum.setTextColor(0xFFb4b4b4);
			}else{
				mHolder.lovenum.setText("");
				mHolder.lovenum.setVisibility(View.GONE);
				mHolder.lovenum.setTextColor(0xFF7a7a7a);
			}
		}
		//爱心和详情图
		mHolder.lovebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the overload that also updates the count text.
				doLoveSmallClick(position,bean,mHolder.loveicon,mHolder.lovenum,type);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GlobalData.goodsPrice=bean.getString("commission");
				ViewHelper.onGoodDetail(thisActivity, 9,bean.getString("itemid"), bean.getString("taobaoke_url"));//商品详情界面9
			}
		});
		return convertView;
	}

	/**
	 * Binds a shop row for a much-type item whose displaytype is "1". It sets no click listeners.
	 */
	@SuppressLint("NewApi")
	private View drawShopItemView(ViewHolder mHolder, View convertView,int type,final int position) {
		final ModelBean bean=dataMap.get(type-1).get(position);
		mHolder.subtitle_1.setText("   "+bean.getString("subtitle_1")+"   ");
		mHolder.subtitle_2.setText(bean.getString("subtitle_2"));
		mHolder.title.setText(bean.getString("text"));//店铺标题
		mHolder.infos.setText(bean.getString("text2"));//店铺内容
		mHolder.infos.setLetterSpacing(3);
		mHolder.num.setText(bean.getString("no"));//店铺排名
		mHolder.itempic.setImageUrl(bean.getString("pic"));//店铺图片
		return convertView;
	}

	/**
	 * Fills the header from the theme response in data: author counts, title, intro, read count,
	 * time, picture, author name and avatar. Tapping the avatar or the name opens the author's
	 * page. A master_fans_my of "0" shows the follow icon; other values show the view icon.
	 */
	@SuppressLint("NewApi")
	private View drawTopItemView(ViewHolder mHolder, View convertView) {
		mHolder.des.setText(data.getString("master_total")+"主题  "+data.getString("master_fans")+"粉丝");
		mHolder.titles.setText(data.getString("text"));
		mHolder.titles.setLetterSpacing(3);
		mHolder.infos.setText(data.getString("text2"));
		mHolder.infos.setLetterSpacing(3);
		mHolder.tips.setText(data.getString("read_num")+" 阅读");
		mHolder.tips.setLetterSpacing(1);
		mHolder.tip2s.setText(data.getString("str_time"));
		mHolder.tip2s.setLetterSpacing(1);
		mHolder.itempic2.setImageUrl(data.getString("pic"),SmartImageView.WIDTHSETHEIGHT_PIC);
		if(data.getString("master_fans_my").equals("0"))
			mHolder.attention.setBackgroundResource(R.drawable.addfowllowicon09);
		else
			mHolder.attention.setBackgroundResource(R.drawable.chakan35);
		mHolder.name.setText(data.getString("master_name"));
		mHolder.avater.setImageUrl(data.getString("master_icon"),SmartImageView.AVATAR_PIC);
		mHolder.avater.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isLogin makes onRestart refetch when the user comes back.
				isLogin=true;
				ViewHelper.startsActivity(thisActivity,data.getString("master_id"),SupermanActivity.class);
			}
		});
		mHolder.name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isLogin=true;
				ViewHelper.startsActivity(thisActivity,data.getString("master_id"),SupermanActivity.class);
			}
		});
		mHolder.attention.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// "1" means already following, so the tap opens the author's page. Otherwise, an
				// empty uid sends the user to login with request code 100, and a logged-in user
				// gets a follow request.
				if(data.getString("master_fans_my").equals("1")){
					isLogin=true;
					ViewHelper.startsActivity(thisActivity,data.getString("master_id"),SupermanActivity.class);
				}else{
					if(TextUtils.isEmpty(GlobalData.userBean.getUid(thisActivity))){
						isLogin=true;
						ViewHelper.startsActivity(thisActivity, 100, LoginActivity.class);
					}else{
						//关注/取消关注主人
						if(!TextUtils.isEmpty(data.getString("master_fans_my")) && data.getString("master_fans_my").equals("1")){
							ViewHelper.doColectSuperman(thisActivity,data.getString("master_id"),"2" , new ViewHelper.ICollectClickListener() {
								
								@Override
								public void onColectBtnClick(ModelBean bean, boolean isSuccess) {
									if(isSuccess){
										if(bean.getString("status").equals("2")){
											mHolder.attention.setBackgroundResource(R.drawable.addfowllowicon09);
											data.setString("master_fans_my", "2");
										}else{
											mHolder.attention.setBackgroundResource(R.drawable.chakan35);
											data.setString("master_fans_my", "1");
										}
									}
								}
							});
						}else{
							// Sends "1" to follow. On success, a returned status of "2" restores
							// the follow icon and any other status shows the view icon.
							// master_fans_my is updated so that the next tap takes the matching
							// branch.
							ViewHelper.doColectSuperman(thisActivity,data.getString("master_id"),"1" , new ViewHelper.ICollectClickListener() {
								
								@Override
								public void onColectBtnClick(ModelBean bean, boolean isSuccess) {
									if(isSuccess){
										if(bean.getString("status").equals("2")){
											mHolder.attention.setBackgroundResource(R.drawable.addfowllowicon09);
											data.setString("master_fans_my", "2");
										}else{
											mHolder.attention.setBackgroundResource(R.drawable.chakan35);
											data.setString("master_fans_my", "1");
										}
									}
								}
							});
						}
					}
				}
				
			}
		});
		return convertView;
	}

	/**
	 * Binds a two-product row where one list entry holds both products under keys ending in _0
	 * (left) and _1 (right). Here position indexes the entry itself, not a pair of entries as in
	 * grid rows.
	 */
	private View drawMuchSmallGoodItemView(ViewHolder mHolder, View convertView,final int type,final int position) {
		final ModelBean bean=dataMap.get(type-1).get(position);
		mHolder.itempic.setImageUrl(bean.getString("pic_0"));
		mHolder.name.setText(bean.getString("title_0"));//宝贝标题
		if(!TextUtils.isEmpty(bean.getString("commission_0")) && !bean.getString("commission_0").equals("0")){
			mHolder.fllayout.setVisibility(View.VISIBLE);
			mHolder.ftip.setVisibility(View.GONE);
			mHolder.fprice1.setText(bean.getString("commission_0"));//宝贝返点
		}else{
			mHolder.fllayout.setVisibility(View.GONE);
			mHolder.ftip.setVisibility(View.VISIBLE);
		}
		mHolder.price.setText(bean.getString("price_0"));//宝贝价格
		if(!TextUtils.isEmpty(bean.getString("mycollect_0")) && !bean.getString("mycollect_0").equals("0"))
			mHolder.loveicon.setBackgroundResource(R.drawable.staricon001);
		else
			mHolder.loveicon.setBackgroundResource(R.drawable.stariocn003);

		//爱心和详情图
		mHolder.lovelayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Copies the left product's suffixed values into the plain keys before the collect
				// call. Both cells share this bean, so the plain keys hold whichever side was
				// tapped last.
				bean.set("price", bean.getString("price_0"));
				bean.set("pic", bean.getString("pic_0"));
				bean.set("my", bean.getString("mycollect_0"));
				bean.set("itemid", bean.getString("itemid_0"));
				bean.set("title", bean.getString("title_0"));
				doLoveSmallClick(position,1,bean,mHolder.loveicon,type);
			}
		});
		mHolder.loveicon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bean.set("price", bean.getString("price_0"));
				bean.set("pic", bean.getString("pic_0"));
				bean.set("my", bean.getString("mycollect_0"));
				bean.set("itemid", bean.getString("itemid_0"));
				bean.set("title", bean.getString("title_0"));
				doLoveSmallClick(position,1,bean,mHolder.loveicon,type);
			}
		});
		mHolder.view1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GlobalData.goodsPrice=bean.getString("commission_0");
				ViewHelper.onGoodDetail(thisActivity,9,bean.getString("itemid_0"), bean.getString("taobaoke_url_0"));//商品详情界面9
			}
		});
		mHolder.view2.setVisibility(View.INVISIBLE);
		// The right cell is shown only when itemid_1 is non-empty; otherwise it stays invisible
		// but keeps its space.
		if(!TextUtils.isEmpty(bean.getString("itemid_1"))){
			mHolder.itempic2.setImageUrl(bean.getString("pic_1"));
			this.mHolder.view2.setVisibility(View.VISIBLE);
			mHolder.name2.setText(bean.getString("title_1"));//宝贝标题
			if(!TextUtils.isEmpty(bean.getString("commission_1")) && !bean.getString("commission_1").equals("0")){
				this.mHolder.fllayouts.setVisibility(View.VISIBLE);
				this.mHolder.ftip2s.setVisibility(View.GONE);
				this.mHolder.fprice1s.setText(bean.getString("commission_1"));//宝贝返点
			}else{
				this.mHolder.fllayouts.setVisibility(View.GONE);
				this.mHolder.ftip2s.setVisibility(View.VISIBLE);
			}
			this.mHolder.price1s.setText(bean.getString("price_1"));//宝贝价格
			if(!TextUtils.isEmpty(bean.getString("mycollect_1")) && !bean.getString("mycollect_1").equals("0"))
				mHolder.loveicon2.setBackgroundResource(R.drawable.staricon001);
			else
				mHolder.loveicon2.setBackgroundResource(R.drawable.stariocn003);
			//爱心和详情图
			mHolder.lovelayout2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					bean.set("price", bean.getString("price_1"));
					bean.set("pic", bean.getString("pic_1"));
					bean.set("my", bean.getString("mycollect_1"));
					bean.set("itemid", bean.getString("itemid_1"));
					bean.set("title", bean.getString("title_1"));
					// leftRight 2 makes the result go to mycollect_1.
					doLoveSmallClick(position,2,bean,mHolder.loveicon2,type);
				}
			});
			mHolder.loveicon2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					bean.set("price", bean.getString("price_1"));
					bean.set("pic", bean.getString("pic_1"));
					bean.set("my", bean.getString("mycollect_1"));
					bean.set("itemid", bean.getString("itemid_1"));
					bean.set("title", bean.getString("title_1"));
					doLoveSmallClick(position,2,bean,mHolder.loveicon2,type);
				}
			});
			mHolder.view2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GlobalData.goodsPrice=bean.getString("commission_1");
					ViewHelper.onGoodDetail(thisActivity, 9,bean.getString("itemid_1"), bean.getString("taobaoke_url_1"));//商品详情界面9
				}
			});
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}
	
	/**
	 * Favorite toggle for much rows. On success, sets the star from the returned "my" and stores
	 * it in mycollect_0 when leftRight is 1, otherwise in mycollect_1, so a later redraw shows the
	 * new state. On failure the icon and data are left unchanged.
	 */
	protected void doLoveSmallClick(final int position, final int leftRight,final	ModelBean bean,
			final View loveicon, final int type) {
		ViewHelper.doColectItemid(thisActivity, bean, new ViewHelper.ICollectClickListener() {
			
			@Override
			public void onColectBtnClick(ModelBean bean, boolean isSuccess) {
				if(isSuccess){
					if(bean.getString("my").equals("0"))
						loveicon.setBackgroundResource(R.drawable.stariocn003);
					else
						loveicon.setBackgroundResource(R.drawable.staricon001);
					if(leftRight==1)
						dataMap.get(type-1).get(position).setString("mycollect_0", bean.getString("my"));
					else
						dataMap.get(type-1).get(position).setString("mycollect_1", bean.getString("my"));
				}
			}
		});
	}
	
	/**
	 * Favorite toggle for grid rows. Copies saleprice into price for the request and sets isLogin
	 * so that returning refetches. On success, updates the star and writes "my" back into the item
	 * at position in the list at type-1.
	 */
	protected void doLoveSmallClick(final int position, final ModelBean bean,
			final View loveicon, final int type) {
		bean.set("price", bean.getString("saleprice"));
		bean.set("pic", bean.getString("pic"));
		isLogin=true;
		ViewHelper.doColectItemid(thisActivity, bean, new ViewHelper.ICollectClickListener() {
			
			@Override
			public void onColectBtnClick(ModelBean bean, boolean isSuccess) {
				if(isSuccess){
					if(bean.getString("my").equals("0"))
						loveicon.setBackgroundResource(R.drawable.stariocn003);
					else
						loveicon.setBackgroundResource(R.drawable.staricon001);
					dataMap.get(type-1).get(position).setString("my", bean.getString("my"));
				}
			}
		});
	}
	
	/**
	 * Favorite toggle for big rows, which also updates the count. On success, "all" and "my" are
	 * written back to the item. When unfavorited, only the count text and color change and its
	 * visibility is left as it was; when favorited, the count is made visible.
	 */
	protected void doLoveSmallClick(final int position, final ModelBean bean, final View loveicon,final TextView tx_love, final int type) {
		isLogin=true;
		bean.set("price", bean.getString("saleprice"));
		bean.set("pic", bean.getString("pic"));
		ViewHelper.doColectItemid(thisActivity, bean, new ViewHelper.ICollectClickListener() {
			
			@Override
			public void onColectBtnClick(ModelBean bean, boolean isSuccess) {
				if(isSuccess){
					if(bean.getString("my").equals("0")){
						loveicon.setBackgroundResource(R.drawable.stariocn003);
						tx_love.setText(" "+bean.getString("all"));
						tx_love.setTextColor(0xFFb4b4b4);
					}else{
						loveicon.setBackgroundResource(R.drawable.staricon001);
						tx_love.setVisibility(View.VISIBLE);
						tx_love.setText(" "+bean.getString("all"));
						tx_love.setTextColor(0xFFffa41f);
					}
					dataMap.get(type-1).get(position).setString("all", bean.getString("all"));
					dataMap.get(type-1).get(position).setString("my", bean.getString("my"));
				}
			}
		});
	}

	/**
	 * Union of the views used by every row layout. Each row type fills only the fields its layout
	 * has, and the rest stay null.
	 */
	class ViewHolder{
		TextView name,name2,tip,info,attention,tip2,title,subtitle_1,subtitle_2,rebatesnum,tiptext2,rebatesnum2,num,price,rebatestip2,price2,lovenum,tx_notip,des;
		MyTextView infos,tips,tip2s,titles;
		View loveicon,rebatesicon,tipicon;
		View loveicon2;
		View tipicon2,line1,line2;
		SmartImageView itempic,avater,itempic2;
		ImageView loading;
		LinearLayout piclayout,lovebtn,fllayout,view1,view2;
		ProgressBar progress;
		RelativeLayout weblayout;
		JsInvokJavaWebView webview;
		LinearLayout fllayouts;
		LinearLayout lovelayout,lovelayout2;
		LinearLayout recoment_bom;
		LinearLayout muchline;
		RelativeLayout relayout,relayoutitem2;
		private TextView ptipicon,fprice1,price1s,fprice1s,ftip2s,ftip,lookfor,lookfor2,tipicons;
		View bgview,toplinerecoment;
	}

	/**
	 * Handles the bottom bar. Share opens the popup with shareBean. Follow toggles the theme's
	 * collected state by sending the current my_collect. The comment button opens comment_url in a
	 * web screen after setting a global title. Every click is then passed on to the base class.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sharebtn:
				SnsManage.showSharePop(thisActivity, shareBean,SnsManage.SHARE);
				break;
			case R.id.followbtn:
				isLogin=true;
				//收藏主题
				ViewHelper.doColectThemeId(thisActivity, themeId,data.getString("my_collect"), new ViewHelper.ICollectClickListener() {

					@Override
					public void onColectBtnClick(ModelBean bean,boolean isSuccess) {
						if(isSuccess){
							if(bean.getString("my_collect").equals("0")){
								Toast.makeText(thisActivity, "已取消收藏", Toast.LENGTH_LONG).show();
								follow_tx.setTextColor(0xFF5c5c5c);
								follow_icon.setBackgroundResource(R.drawable.bomcollecticon34);
							}else{
								Toast.makeText(thisActivity, "已收藏", Toast.LENGTH_LONG).show();
								follow_tx.setTextColor(0xFFff9900);
								follow_icon.setBackgroundResource(R.drawable.collecticon33);
							}
							follow_tx.setText(""+bean.getString("collect"));
							// Storing the new state means the next tap sends the updated
							// my_collect.
							data.setString("my_collect", bean.getString("my_collect"));
						}
					}
				});
				break;
			case R.id.msgbtn:
				GlobalData.webTitle="更多评论";
				ViewHelper.startsActivity(thisActivity, data.getString("comment_url"), FLWebActivity.class);
				break;
		}
		super.onClick(v);
	}

	/**
	 * Pull-down loads the previous theme: it sets that theme's id and UPTHEME, then fetches, and
	 * doCompelt steps themePosition back. oneTimes blocks repeats. The delayed message clears it
	 * after 4 s even when nothing is fetched, for example on theme 0, where no animation would
	 * clear it.
	 */
	@Override
	public void onRefresh() {
		if(!oneTimes){
			handler.sendEmptyMessageDelayed(0, 4000);
			oneTimes=true;
			if(themePosition>0){
				themeId=themeListData.get(themePosition-1).getString("themeid");
				loadType=UPTHEME;
				getData(null);
			}
		}
	}

	/**
	 * Pull-up is the mirror of onRefresh: it loads the next theme unless themePosition is already
	 * the last index.
	 */
	@Override
	public void onLoadMore() {
		if(!oneTimes){
			handler.sendEmptyMessageDelayed(0, 4000);
			oneTimes=true;
			if(themePosition<themeListData.size()-1){
				themeId=themeListData.get(themePosition+1).getString("themeid");
				loadType=NEXTTHEME;
				getData(null);
			}
		}
	}
	
	/**
	 * The delayed messages from onRefresh and onLoadMore arrive here and re-enable paging.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			oneTimes=false;
			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * isLogin is set by leaving through login, profile, favorite or follow actions. It is not
	 * reset here, so every later restart refreshes as well.
	 */
	@Override
	public void onRestart() {
		if(isLogin)
			refreshData();
		super.onRestart();
	}
	

	/**
	 * Refetches the current theme and updates the same state as doCompelt: data, recommendations,
	 * share and collect bar, and dataMap at themePosition. It keeps the existing list views and
	 * only notifies the adapter, so changes made on other screens appear in place. themePosition
	 * is not changed and no theme list page is requested.
	 */
	private void refreshData() {
		InputData input=new InputData();
		input.set("themeid", themeId);
		DM.process("activity/themeinfo", input, new InputMdData(), new ITaskListener() {
			
			@Override
			public void taskFinished(ResultData data) {
				if(data != null && data.getModel("r").getInt("s")==200){
					ThemeStreetDetailExtActivity.this.data=data.getModel("r");
					if(ThemeStreetDetailExtActivity.this.data.getList("recommend") != null && ThemeStreetDetailExtActivity.this.data.getList("recommend").size()!=0){
						ThemeStreetDetailExtActivity.this.recommendList=ThemeStreetDetailExtActivity.this.data.getList("recommend");
						recommendListSize=ThemeStreetDetailExtActivity.this.recommendList.size();
					}else{
						ThemeStreetDetailExtActivity.this.recommendList.clear();
						recommendListSize=0;
					}
					initShareData(ThemeStreetDetailExtActivity.this.data);
					if(ThemeStreetDetailExtActivity.this.data.getList("list") != null && ThemeStreetDetailExtActivity.this.data.getList("list").size()!=0)
						dataMap.put(themePosition, ThemeStreetDetailExtActivity.this.data.getList("list"));
					if(!TextUtils.isEmpty(ThemeStreetDetailExtActivity.this.data.getString("comment_num"))){
						msgnum.setText(ThemeStreetDetailExtActivity.this.data.getString("comment_num"));
						// The badge shows the count and is hidden when it is 0; a non-numeric
						// count throws NumberFormatException.
						msgnum.setVisibility(Integer.valueOf(ThemeStreetDetailExtActivity.this.data.getString("comment_num"))==0?View.GONE:View.VISIBLE);
					}
					if(adapter!=null)
						adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// webHolder is the holder whose web row was inflated most recently. The web view is
		// detached from its layout before it is destroyed.
		if(webHolder!=null && webHolder.weblayout!=null){
			webHolder.weblayout.removeAllViews();
			webHolder.weblayout=null;
		}
		if(webHolder!=null && webHolder.webview!=null){
			webHolder.webview.removeAllViews();
			webHolder.webview.destroy();
			webHolder.webview=null;
		}
		super.onDestroy();
	}

	@Override
	protected int showView() {
		return R.layout.themestreet_detailext;
	}


	public void setIsLogin(boolean isLogin) {
		this.isLogin=true;
	}
	
}
