/*
 * Shows an exchange shop with two tabs of goods, laid out two to a row in a pull-to-refresh,
 * load-more list, along with the user's two balances. A tab click, a restart, a pull refresh or a
 * load-more sets page and loadType, then calls doGetData, which posts game/exchangelist2 with the
 * current tab and page. doCompelt merges the reply into the shared list, updates the balances and
 * the paging flags, and then loadEnd redraws the list. The adapter maps each row to two
 * consecutive goods and adds a single footer row at the end. Tapping a cell opens a detail screen,
 * chosen by the gift type.
 */
package cn.calrivio.client.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

public class MoneyConvertActivity extends BaseListActivity {
	private MoneyConvertActivity self = this;
	private List<ModelBean> list;
	private ViewHolder mHolder;
	/**
	 * The selected tab, TAB1 or TAB2. It decides which goods are requested, which late replies are
	 * kept and whether the free-postage marks show.
	 */
	private int viewType;
	private ModelAdapter adapter;
	/**
	 * itemPicLength is the side of each square cell picture in pixels. myMoney is the balance
	 * parsed from the last list reply and handed to the detail screens.
	 */
	private int itemPicLength,myMoney;
	private final int TAB1 = 0,TAB2 = 1;
	private TextView tab01,tab02,tx_score,tx_score2;
	/**
	 * The 1-based page of the current tab. load-more raises it, and it is set back to 1 on a
	 * refresh or a tab switch.
	 */
	private int page = 1;
	private XListView mListView;
	
	@Override
	protected void init() {
		setBaseTitle("兑换商城");
		viewType = getIntent().getIntExtra(ViewHelper.IDTYPE , 0);
    	// Extra values above 0 are shifted down by one. So 2 opens TAB2, while 0 and 1 both open
    	// TAB1.
    	if(viewType != TAB1)--viewType;
		list = new ArrayList<ModelBean>();
		// Two pictures share the width left after 53dp of margins. For example, with winW 1080 and
		// a density of 3, (1080-159)/2-1 = 459 px with integer division.
		itemPicLength = (winW-ViewHelper.dipToPixels(self, 53))/2-1;
		tx_score = (TextView) getViewId(R.id.tx_score);
		tx_score2 = (TextView) getViewId(R.id.tx_score2);
	    mListView = (XListView) self.findViewById(R.id.xlistview);
	    adapter = new ModelAdapter();
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setAdapter(adapter);
		initTop();
	}

	private void initTop() {
		// The banner comes from GlobalData.diyMap entry "9" and is hidden when that entry is
		// missing or has no pic1.
		final ModelBean bean = GlobalData.diyMap.get("9");
		SmartImageView itempic = (SmartImageView) findViewById(R.id.itempic);
		if((bean != null)&&(!TextUtils.isEmpty(bean.getString("pic1")))){
			itempic.setVisibility(View.VISIBLE);
			itempic.setImageUrl(bean.getString("pic1"));
			// The banner height is 13.4% of the width, so a 1080 px wide screen gives (int)144.72
			// = 144 px.
			itempic.setLayoutParams(new LinearLayout.LayoutParams(winW, (int)(winW*0.134f)));
			itempic.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// Only a non-empty topos makes the banner navigate; the value is parsed as an
					// int for skipClick.
					if(!TextUtils.isEmpty(bean.getString("topos"))){
						ViewHelper.skipClick(self, Integer.valueOf(bean.getString("topos")), bean.getString("tourl"), "", bean);
					}
				}
			});
		}else{
			itempic.setVisibility(View.GONE);
		}
		tab01 = (TextView) findViewById(R.id.tab01);
		tab02 = (TextView) findViewById(R.id.tab02);
		tab01.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// A tab switch restarts at page 1 with loadType 2, so doCompelt replaces the list
				// instead of appending to it.
				viewType = TAB1;
				page = 1;
				loadType = 2;
				doGetData(0);
				refreshTab();
			}
		});
		tab02.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				viewType = TAB2;
				page = 1;
				loadType = 2;
				doGetData(0);
				refreshTab();
			}
		});
		refreshTab();
	}
	
	private void refreshTab(){
		// Both tabs are reset to the plain color first, so only the selected tab keeps the
		// highlight.
		tab01.setTextColor(0xff343434);
		tab02.setTextColor(0xff343434);
		switch (viewType) {
		case TAB1:
			tab01.setTextColor(0xffff6666);
			break;
		case TAB2:
			tab02.setTextColor(0xffff6666);
			break;
		}
	}
	
	@Override
	protected void doGetData(int type) {
		InputData input = new InputData();
		input.set("flag",1);
		input.set("p",page);
		// The server numbers the tabs from 1, so TAB1 is sent as 1 and TAB2 as 2.
		input.set("type",viewType+1);
		// The one list holds the shown tab's goods, so a reply for a tab the user has left is
		// dropped.
		final int requestType = viewType;
		ITaskListener listener = new ITaskListener() {
			@Override
			public void taskFinished(ResultData result) {
				if (requestType == viewType) {
					doCompelt(result);
				} else {
					// The load-more lock is still released, otherwise onLoadMore would stay
					// blocked.
					isLoadNextData = false;
				}
			}
		};
		// A type of 0 (tab switches and restarts) passes the activity as the last argument. Pull
		// refresh and load-more pass null.
		if(type == 0) {
			DM.process("game/exchangelist2", input, new InputMdData(), listener, self);
		}else {
			DM.process("game/exchangelist2", input, new InputMdData(), listener, null);
		}
	}
	
	@Override
	public void doCompelt(ResultData result) {
		isLoadNextData = false;
		// A reply counts as successful only when r.s equals 200.
		if((result != null)&&(result.getModel("r").getInt("s") == 200)){
			ModelBean data = result.getModel("r");
			List<ModelBean> dataList = data.getList("list");
			if((dataList != null) && (dataList.size()!=0)){
				// A first page, a refresh or a tab switch (loadType 2) replaces the list, and paging
				// starts over (the end may have been reached on the other tab). Later pages are
				// appended.
				if((page == 1)||(loadType == 2)){
					list.clear();
					isNoMoreData = false;
					mListView.setPullLoadEnable(true);
				}
				list.addAll(dataList);
				// A page shorter than 5 items is taken as the last one. isNoMoreData set to true
				// means no more pages. It makes onLoadMore return early, and the footer shows
				// tx_notip instead of the spinner.
				if(dataList.size() < 5){
					isNoMoreData = true;mListView.setPullLoadEnable(false);
				}
			}else{
				// An empty page also ends paging. A first page, a refresh or a tab switch empties the
				// list; otherwise the current list is left as it is.
				if((page == 1)||(loadType == 2)){
					list.clear();
				}
				isNoMoreData = true;mListView.setPullLoadEnable(false);
			}
			// The score string is parsed into myMoney, so the detail screens receive the latest
			// balance.
			myMoney = Integer.valueOf(data.getString("score"));
			tx_score.setText(data.getString("score"));
			tx_score2.setText(data.getString("score2"));
			loadEnd();
		}else{
			// When a load-more fails, the page counter is moved back, so the next load-more asks
			// for the same page again.
			if(loadType == 1)page--;
			loadEnd();
		}
	}
	
	private void loadEnd(){
		mListView.stopRefresh();
		mListView.stopLoadMore();
		adapter.notifyDataSetChanged();
		// After a first-page load the list is scrolled back to the top.
		if(page == 1){
			mListView.setSelection(0);
		}
	}
	
	@Override
	protected int getFunCount() {
		int size = list.size();
		// Rows hold two goods each, plus one footer row. For example, 4 goods give 4/2+1 = 3 rows,
		// 5 goods give 5/2+2 = 4 rows, and an empty list gives 1 row, the footer only. The count
		// is kept in listCount for getFunItemViewType.
		listCount = (size%2 == 0)?(size/2+1):(size/2+2);
		return listCount;
	}
	
	@Override
	protected int getFunViewTypeCount() {
		return 2;
	}
	
	@Override
	protected int getFunItemViewType(int position) {
		// Only the last row, the footer, is of type 1, and every other row is a goods row of type
		// 0.
		if(position == (listCount-1))return 1;
		return 0;
	}

	/**
	 * One holder serves both row kinds, and only the fields of the inflated kind are filled in.
	 */
	public class ViewHolder {
		ImageView loading;
		TextView tx_notip;
		TextView name,price,num;
		TextView name2,price2,num2;
		SmartImageView itempic,itempic2;
		TextView convertnum2,freepostage,freepostage2;
		LinearLayout view1,view2;
		View baoyou,baoyou2;
	}
	
	@Override
	protected View drawItemView(int position, View view, ViewGroup parent) {
		// This local viewType is the row kind, 0 or 1, and it hides the tab field of the same name
		// inside this method.
		int viewType = getFunItemViewType(position);
		if(view == null) {
			mHolder = new ViewHolder();
			switch (viewType) {
			case 0:
				view = inflater.inflate(R.layout.moneyconvert_item, null);
				mHolder.itempic = (SmartImageView) view.findViewById(R.id.itempic);
				mHolder.itempic2 = (SmartImageView) view.findViewById(R.id.itempic2);
				mHolder.price = (TextView) view.findViewById(R.id.price);
				mHolder.price2 = (TextView) view.findViewById(R.id.price2);
				mHolder.name = (TextView) view.findViewById(R.id.name);
				mHolder.name2 = (TextView) view.findViewById(R.id.name2);
				mHolder.num = (TextView) view.findViewById(R.id.num);
				mHolder.num2 = (TextView) view.findViewById(R.id.num2);
				mHolder.view1 = (LinearLayout) view.findViewById(R.id.view1);
				mHolder.view2 = (LinearLayout) view.findViewById(R.id.view2);
				mHolder.itempic.setLayoutParams(new RelativeLayout.LayoutParams(itemPicLength, itemPicLength));
				mHolder.itempic2.setLayoutParams(new RelativeLayout.LayoutParams(itemPicLength, itemPicLength));
				mHolder.baoyou = view.findViewById(R.id.baoyou);
				mHolder.baoyou2 = view.findViewById(R.id.baoyou2);
				break;
			case 1:
				// The footer row shows a loading spinner while more pages may follow, and the
				// tx_notip text once isNoMoreData is set.
				view = inflater.inflate(R.layout.list_bom_load, parent, false);
				mHolder.tx_notip = (TextView) view.findViewById(R.id.tx_notip); 
				view.findViewById(R.id.bglayout).setBackgroundColor(0xfff7f7f7);
				mHolder.loading = (ImageView) view.findViewById(R.id.loading);
				break;
			}
			view.setTag(mHolder);
		}else {
			mHolder = (ViewHolder) view.getTag();
		}
		switch (viewType) {
		case 0:
			view = drawListItemView(view, position,mHolder);
			break;
		case 1:
			if(isNoMoreData) {
				mHolder.tx_notip.setVisibility(View.VISIBLE); 	
				mHolder.loading.setVisibility(View.GONE);
				mHolder.loading.clearAnimation();
			}else {
				mHolder.tx_notip.setVisibility(View.GONE); 
				mHolder.loading.setVisibility(View.VISIBLE);
				loadAnim(mHolder.loading);
			}
			break;
		}
		return view;
	}
	
	private View drawListItemView(View view,final int position,ViewHolder mHolder) {
		// The free-postage marks show only on TAB1. The field viewType is read here, not the row
		// kind.
		if(viewType == TAB1){
			mHolder.baoyou.setVisibility(View.VISIBLE);
			mHolder.baoyou2.setVisibility(View.VISIBLE);
		}else{
			mHolder.baoyou.setVisibility(View.GONE);
			mHolder.baoyou2.setVisibility(View.GONE);
		}
		// Row position p shows the goods at list indices 2p and 2p+1.
		final ModelBean bean = list.get(position*2);
		mHolder.itempic.setImageUrl(bean.getString("pic"));
		String nameStr = bean.getString("gift_name");
		mHolder.name.setText(nameStr);
		mHolder.num.setText("("+bean.getString("total")+"人已兑换)");
		String moneyTypeStr = "金币";
		int color = 0xffff9900;
		// An exchange_type of "2" switches the first price to the 集分宝 word and a pink color.
		// Otherwise it stays 金币 and orange.
		if(bean.getString("exchange_type").equals("2")){
			moneyTypeStr = "集分宝";
			color = 0xffff818d;
		}
		String cost1 = bean.getString("exchange_score");
		String cost2 = bean.getString("exchange_score_2");
    	if(bean.getString("exchange_type_2").equals("1")){
    		// The offsets mark where the currency words sit in the text. For example, cost1 "100"
    		// and cost2 "50" give "100 金币 / 50 金币". The first word spans 4 to 6, and the second
    		// spans 3+1+2+2+4 = 12 to 12+2 = 14.
    		mHolder.price.setText(ViewHelper.getSSB(cost1+" "+moneyTypeStr+" / "+cost2+" 金币", cost1.length()+1, cost1.length()+1+moneyTypeStr.length(), color,
    				cost1.length()+1+moneyTypeStr.length()+cost2.length()+4, cost1.length()+1+moneyTypeStr.length()+cost2.length()+6, 0xffff9900));
    	}else if(bean.getString("exchange_type_2").equals("2")){
    		// The second word here is 集分宝, three characters long, so its end is one further, at
    		// +7.
    		mHolder.price.setText(ViewHelper.getSSB(cost1+" "+moneyTypeStr+" / "+cost2+" 集分宝", cost1.length()+1, cost1.length()+1+moneyTypeStr.length(), color,
    				cost1.length()+1+moneyTypeStr.length()+cost2.length()+4, cost1.length()+1+moneyTypeStr.length()+cost2.length()+7, 0xffff818d));
    	}else{
    		mHolder.price.setText(ViewHelper.getSSB(cost1+" "+moneyTypeStr, cost1.length()+1, cost1.length()+1+moneyTypeStr.length(), color));
    	}
		mHolder.view1.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0) {
				// The current balance is stored on the bean, and a gift_type of "3" selects the
				// goods detail screen over the general one.
				bean.setInt("xibimoney", myMoney);
				if(bean.getString("gift_type").equals("3")){
					ViewHelper.startsActivity(self, bean.getString("gift_id"), myMoney, MoneyConvertGoodsDetailActivity.class);
				}else{
					ViewHelper.startsActivity(self, bean.getString("gift_id"), myMoney, MoneyConvertDetail.class);
				}
			}
		});
		// The second cell is made visible again first, because a recycled row may have hidden it.
		mHolder.view2.setVisibility(View.VISIBLE);
		if(list.size() > position*2+1){
			final ModelBean bean2 = list.get(position*2+1);
			mHolder.itempic2.setImageUrl(bean2.getString("pic"));
			nameStr = bean2.getString("gift_name");
			mHolder.name2.setText(nameStr);
			mHolder.num2.setText("("+bean2.getString("total")+"人已兑换)");
			moneyTypeStr = "金币";
			color = 0xffff9900;
			if(bean2.getString("exchange_type").equals("2")){
				moneyTypeStr = "集分宝";
				color = 0xffff818d;
			}
			cost1 = bean2.getString("exchange_score");
			cost2 = bean2.getString("exchange_score_2");
			if(bean2.getString("exchange_type_2").equals("1")){
				mHolder.price2.setText(ViewHelper.getSSB(cost1+" "+moneyTypeStr+" / "+cost2+" 金币", cost1.length()+1, cost1.length()+1+moneyTypeStr.length(), color,
						cost1.length()+1+moneyTypeStr.length()+cost2.length()+4, cost1.length()+1+moneyTypeStr.length()+cost2.length()+6, 0xffff9900));
			}else if(bean2.getString("exchange_type_2").equals("2")){
				mHolder.price2.setText(ViewHelper.getSSB(cost1+" "+moneyTypeStr+" / "+cost2+" 集分宝", cost1.length()+1, cost1.length()+1+moneyTypeStr.length(), color,
						cost1.length()+1+moneyTypeStr.length()+cost2.length()+4, cost1.length()+1+moneyTypeStr.length()+cost2.length()+7, 0xffff818d));
			}else{
				mHolder.price2.setText(ViewHelper.getSSB(cost1+" "+moneyTypeStr, cost1.length()+1, cost1.length()+1+moneyTypeStr.length(), color));
			}
			mHolder.view2.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View arg0) {
					bean2.setInt("xibimoney", myMoney);
					if(bean2.getString("gift_type").equals("3")){
						ViewHelper.startsActivity(self, bean2.getString("gift_id"), myMoney, MoneyConvertGoodsDetailActivity.class);
					}else{
						ViewHelper.startsActivity(self, bean2.getString("gift_id"), myMoney, MoneyConvertDetail.class);
					}
				}
			});
		}else{
			// When the goods count is odd, the last row hides its second cell with INVISIBLE,
			// which keeps the first cell at half width.
			mHolder.view2.setVisibility(View.INVISIBLE);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0) {
			}
		});
		return view;
	}
	
	private void doLottery(ModelBean bean){
		InputData input = new InputData();
		input.set("gift_id",bean.getString("gift_id"));
		input.set("gift_type",bean.getString("gift_type"));
		// A status of 200 updates myMoney from nownum and the score text, then opens
		// MyConvertActivity. The reply's message i is shown as a toast for any non-null result,
		// whether it succeeded or not.
		DM.process("game/toexchange", input, new InputMdData(), new ITaskListener() {
			@Override public void taskFinished(ResultData result) {
				if(result != null){
					ModelBean bean = result.getModel("r");
					if(bean.getInt("s") == 200){
						myMoney = Integer.valueOf(bean.getString("nownum"));
						tx_score.setText(bean.getString("score"));
						ViewHelper.startsActivity(self, MyConvertActivity.class);
					}
					Toast.makeText(self, bean.getString("i"), Toast.LENGTH_LONG).show();
				}
			}
		}, self);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top:
			mListView.setSelection(0);
			break;
		case R.id.mylottery:
			loginHelper.skipUrlCheckLogin(self, "", 45);
			break;
		case R.id.lotteryrule:
			ViewHelper.startsActivity(self, "http://www.shop.example/app/detail?type=4", 4, WebHelpActivity.class);
			break;
		}
		// The superclass also handles every click, including the three cases above.
		super.onClick(v);
	}
	
	@Override
	protected int showView() {
		return R.layout.moneyconvert;
	}
	
	@Override
	protected void onRestart() {
		// Reloads the first page and the balance whenever the activity comes back after being
		// stopped.
		page = 1;
		// loadType 2 makes doCompelt replace the list instead of appending the reloaded first
		// page.
		loadType = 2;
		doGetData(0);
		super.onRestart();
	}
	
	@Override
	public void onRefresh() {
    	// A pull refresh restarts at page 1 and replaces the list, in the same way as a tab
    	// switch.
    	loadType = 2;
    	page = 1;
		doGetData(1);
	}
	
	@Override
	public void onLoadMore() {
		// Nothing is requested after the last page, or while an earlier page is still loading.
		// doCompelt, or a dropped reply for another tab, clears isLoadNextData.
		if(isNoMoreData|| isLoadNextData)return;
		isLoadNextData = true;
		loadType = 1;
        // page is raised before the request, and doCompelt moves it back if the request fails.
        page++;
		doGetData(1);
	}
}
