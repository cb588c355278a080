/*
 * Shows one city's themes as a paged list fetched from "activity/themelist2", with a grid of
 * cities in a popup that slides down from the top. init reads the cities and the starting index
 * from the intent bundle. Picking a city resets to page 1, empties the list and fetches again.
 * Pull-to-refresh and load-more set loadType and page before calling getData, and doCompelt merges
 * each reply into list according to loadType. The four-argument drawItemView builds grid cells
 * from cityList, and the three-argument one builds theme rows plus a trailing footer row.
 */
package cn.calrivio.client.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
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
import cn.calrivio.client.activity.base.BaseActivity;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

public class ThemeStreetCityActivity extends BaseListActivity {

	private ThemeStreetCityActivity activity = this;
	private BaseActivity.ModelAdapter adapter;
	private ViewHolder mHolder;
	private List<ModelBean> list;
	private XListView mListView;
	private int page = 1;
	private String cityId;
	/**
	 * Stays 0 until the first refresh or load-more, so the first load via doGetData appends to the
	 * empty list; REFRESH makes doCompelt clear list before adding.
	 */
	private int loadType = 0;
	private final int LOADMORE = 1;
	private final int REFRESH = 2;
	private List<ModelBean> cityList;
	private BaseActivity.ModelAdapter gridAdapter;
	private int width;
	private int picWidth = 0;
	private LinearLayout toppop;
	private int cityItemW=0,cityItemH=0;
	/**
	 * isMoveing blocks popup toggles while a slide runs; moveLength is measured by popMoveOut and
	 * reused by popMoveIn so both slides cover the same distance; clickPosition is the cityList
	 * index of the selected, highlighted city.
	 */
	private boolean isMoveing=false;
	private int moveLength;
	private int clickPosition=0;
	private boolean isOpenPop=false;

	@Override
	protected int showView() {
		return R.layout.themestreet_city;
	}

	@Override
	protected void init() {
		Bundle bundle = getIntent().getBundleExtra(ViewHelper.BUNDLESTR);
		ModelBean data = (ModelBean) bundle.getSerializable(ViewHelper.OBJTYPE);
		if (data != null) {
			list = new ArrayList<ModelBean>();
			cityList = data.getList("city_list");
			// With no cities, init stops here, so the list, its adapter and the popup handlers are
			// never set up.
			if (cityList == null || cityList.size() == 0) {
				return;
			}
			if(cityList.size()==1){
				getViewId(R.id.topicon).setVisibility(View.GONE);
			}
			// city_position must be a valid index into cityList, or the get below throws.
			clickPosition = data.getInt("city_position");
			setTitleData(cityList.get(clickPosition));
			picWidth = winW - ViewHelper.dipToPixels(activity, 16);
			cityItemW=ViewHelper.dipToPixels(activity, 47);
			cityItemH=ViewHelper.dipToPixels(activity, 21);
			adapter = new BaseActivity.ModelAdapter();
			mListView = (XListView) findViewById(R.id.xlistview);
			mListView.setPullLoadEnable(true);
			mListView.setPullRefreshEnable(true);
			mListView.setXListViewListener(this);
			mListView.setAdapter(adapter);
			toppop = (LinearLayout) findViewById(R.id.toppop);
			getViewId(R.id.title_tx).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showCityView();
				}
			});
			getViewId(R.id.citytitlename).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showCityView();
				}
			});
			GridView gv = (GridView) findViewById(R.id.gridview);
			gridAdapter =new BaseActivity.ModelAdapter(1);
			gv.setAdapter(gridAdapter);
			// swallows clicks so they do not reach the list beneath the popup
			toppop.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
			// Each grid column gets a third of the window width minus 60dp; for example winW 1080
			// at density 3 gives (1080 - 180) / 3 = 300 px.
			width=(int) ((winW- ViewHelper.dipToPixels(activity, 60))/3f);
			
		}
	}

	private void setTitleData(ModelBean data) {
		setBaseTitle(data.getString("name"));
		cityId = data.getString("id");
	}

	@Override
	protected View drawItemView(int type, final int position, View convertView,
			ViewGroup parent) {
		LinearLayout layout=new LinearLayout(this);
		final ModelBean bean = cityList.get(position);
		TextView tv =new  TextView(activity);
		layout.addView(tv);
		// The column index aligns text left, centre or right so the three columns meet the grid
		// edges; position 4 is column 1, so it is centred.
		if(position%3==0){
			tv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		}else if(position%3==1){
			tv.setGravity(Gravity.CENTER);
		}else{
			tv.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		}
		tv.setText(bean.getString("name"));
		tv.setTextSize(16f);
		tv.setTextColor(0xff262626);
		tv.setLayoutParams(new LinearLayout.LayoutParams(width, ViewHelper.dipToPixels(activity, 45)));
		if(position==clickPosition){
			tv.setTextColor(0xff41d1fe);
		}else{
			tv.setTextColor(0xff262626);
		}
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Highlights the new city, closes the popup, and clears the old rows before
				// fetching, so they disappear at once; REFRESH makes doCompelt clear again before
				// filling.
				clickPosition=position;
				gridAdapter.notifyDataSetChanged();
				loadType = REFRESH;
				setTitleData(bean);
				showCityView();
				page=1;
				list.clear();
				adapter.notifyDataSetChanged();
				getData(activity);
			}
		});
		return layout;
	}

	@Override
	protected int getFunCount(int flag) {
		return cityList.size();
	}
	/**
	 * isOpenPop flips as soon as the slide starts, so it holds the target state, not the finished
	 * one.
	 */
	private void showCityView(){
		if(isMoveing){
			return;
		}
		isMoveing=true;
		if(!isOpenPop){
			toppop.clearAnimation();
			// The popup is made visible before sliding out, because an animation on a GONE view is
			// not drawn.
			toppop.setVisibility(View.VISIBLE);
			popMoveOut();
		}else{
			popMoveIn();
		}
		isOpenPop=!isOpenPop;
	}
	private void popMoveOut(){
		moveLength = toppop.getHeight();
		// The height is 0 before the popup's first layout, so 300dp is used as the slide distance
		// instead.
		if(moveLength==0){
			moveLength = ViewHelper.dipToPixels(activity, 300);
		}
		// Slides from moveLength above the resting place down to it; fillAfter keeps the end
		// position.
		TranslateAnimation ta = new TranslateAnimation(0,0, -moveLength, 0);
		ta.setDuration(300);
		ta.setFillAfter(true);
		ta.setInterpolator(new AccelerateInterpolator());
		ta.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				isMoveing=false;
			}
		});
		toppop.startAnimation(ta);
	}

	private void popMoveIn() {
		TranslateAnimation ta = new TranslateAnimation(0,0, 0, -moveLength);
		ta.setDuration(300);
		ta.setFillAfter(true);
		ta.setInterpolator(new AccelerateInterpolator());
		ta.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				isMoveing=false;
				// After sliding back up, the animation is cleared and the popup hidden, so the
				// hidden panel no longer takes touches.
				toppop.clearAnimation();
				toppop.setVisibility(View.GONE);
			}
		});
		toppop.startAnimation(ta);
		
	}


	@Override
	protected void doGetData(int flag) {
		getData(null);
	}

	/**
	 * Sends the current page and cityId; the reply is handled in doCompelt.
	 */
	private void getData(Context context) {
		InputData input = new InputData();
		input.set("p", page);
		input.set("cityid", cityId);
		DM.process("activity/themelist2", input, new InputMdData(),
				ListenerFactory.createListener(activity), context);
	}

	@Override
	public void onRefresh() {
		loadType = REFRESH;
		page = 1;
		getData(null);
	}

	@Override
	public void onLoadMore() {
		// Ignored while a page is still loading or after the last page; isLoadNextData is set
		// first so repeated pull events do not skip pages.
		if (isNoMoreData || isLoadNextData) {
			return;
		}
		isLoadNextData = true;
		loadType = LOADMORE;
		page += 1;
		getData(null);
	}

	@Override
	public void doCompelt(ResultData data) {
		isLoadNextData = false;
		// A missing reply or a status other than 200 ends paging and leaves list as it was, even
		// on a refresh.
		if (data == null || data.getModel("r").getInt("s").intValue() != 200) {
			isNoMoreData = true;
			mListView.setPullLoadEnable(false);
			loadEnd();
		} else {
			ModelBean bean=data.getModel("r");
			// An empty page ends paging; on a refresh it also empties the list, so a city with no
			// themes shows no rows.
			if (bean.getList("list") == null
					|| bean.getList("list").size() == 0) {
				isNoMoreData = true;
				mListView.setPullLoadEnable(false);
				if (loadType == REFRESH) {
					list.clear();
				}
				loadEnd();
				return;
			}
			mListView.setPullLoadEnable(true);
			isNoMoreData = false;
			// The list is emptied only after a 200 reply, so a failed refresh keeps the rows
			// already shown.
			if (loadType == REFRESH) {
				list.clear();
			}
			List<ModelBean> datalist = data.getModel("r").getList("list");
			list.addAll(datalist);
			// Fewer than 9 rows is taken as the last page; for example 7 rows disables further
			// pulls.
			if (datalist.size() < 9) {
				isNoMoreData = true;
				mListView.setPullLoadEnable(false);
			}
			loadEnd();
		}
	}

	/**
	 * Stops both the refresh and load-more indicators, then redraws from list.
	 */
	private void loadEnd() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected View drawItemView(final int type, View convertView, ViewGroup parent) {
		// Here type is the row index; the footer is the last slot, and only when it sits past
		// index 8. For example, 12 rows on page 2 gives listCount 13, so index 12 is the footer.
		if (type > 8 && type == listCount - 1) {
			convertView = inflater.inflate(R.layout.list_bom_load, parent,
					false);
			convertView.findViewById(R.id.bglayout).setBackgroundColor(
					0xffe6e7e9);
			// After the last page the footer shows the no-more tip; otherwise it runs the loading
			// animation.
			if (isNoMoreData) {
				TextView tx_notip = (TextView) convertView
						.findViewById(R.id.tx_notip);
				tx_notip.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.loading)
						.setVisibility(View.GONE);
			} else {
				View view = convertView.findViewById(R.id.loading);
				loadAnim(view);
			}
		} else {
			// A holder is reused only when the recycled view carries one; a footer view, whose tag
			// this code never sets, is inflated again as a row.
			if (convertView != null && convertView.getTag() != null) {
				mHolder = (ViewHolder) convertView.getTag();
			} else {
				mHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.themestreet_item,
						parent, false);
				mHolder.itempic = (SmartImageView) convertView
						.findViewById(R.id.itempic);
				mHolder.name = (TextView) convertView.findViewById(R.id.name);
				mHolder.info = (TextView) convertView.findViewById(R.id.info);
				mHolder.follow = (LinearLayout) convertView
						.findViewById(R.id.follow);
				convertView.setTag(mHolder);
			}
			final TextView follownum = (TextView) convertView.findViewById(R.id.follownum);
			final View followicon = convertView.findViewById(R.id.followicon);
			final ModelBean bean = list.get(type);
			// Tagging followicon with its bean lets the collect callback check that the view,
			// which may have been recycled, still shows this row.
			followicon.setTag(bean);
			mHolder.itempic.setImageUrl(bean.getString("pic"), SmartImageView.WIDTHSETHEIGHT_PIC3);
			mHolder.name.setText(bean.getString("text"));
			follownum.setText(""
					+ bean.getString("collect"));
			mHolder.info.setText(bean.getString("read_num") + "阅读  |  by:"
					+ bean.getString("master_name") + " "
					+ bean.getString("str_time"));
			// "0" selects the first star drawable, any other value the second.
			if(bean.getString("my_collect").equals("0")){
				followicon.setBackgroundResource(R.drawable.stariocn003);
			}else{
				followicon.setBackgroundResource(R.drawable.staricon001);
			}
			mHolder.follow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final ModelBean item = bean;
					ViewHelper.doColectThemeId(activity, bean.getString("themeid"), bean.getString("my_collect"),
							new ViewHelper.ICollectClickListener() {
								
								@Override
								public void onColectBtnClick(ModelBean bean,boolean success) {
									if(success){
										// The icon and count are only redrawn if the view still
										// belongs to this row, but the model is updated anyway so
										// a later redraw shows the new state.
										if(followicon.getTag()==item){
											if(bean.getString("my_collect").equals("0")){
												followicon.setBackgroundResource(R.drawable.stariocn003);
											}else{
												followicon.setBackgroundResource(R.drawable.staricon001);
											}
											follownum.setText(""
													+ bean.getString("collect"));
										}
										item.setString("collect", bean.getString("collect"));
										item.setString("my_collect", bean.getString("my_collect"));
									}
								}
							});
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHelper.goThemeActivity(activity, bean.getString("type"),
							bean.getString("landingpage"), bean);
				}
			});
		}
		return convertView;
	}

	public class ViewHolder {
		SmartImageView itempic;
		TextView name, info;
		LinearLayout follow;
		View followicon;

	}

	@Override
	protected int getFunCount() {
		int count = list.size();
		// On page 1 with fewer than 10 rows there is no footer slot; otherwise one extra slot is
		// counted. For example, page 1 with 9 rows gives 9, and page 2 with 15 rows gives 16.
		if (page == 1 && count < 10) {
			listCount = count;
		} else {
			listCount = count + 1;
		}
		return listCount;
	}

	@Override
	protected void onDestroy() {
		if (list != null) {
			list.clear();
			list = null;
		}
		super.onDestroy();
	}

}
