/*
 * Shows a paged list of coupon goods fetched from quan/goodscolumn with type 1, with a header on
 * the first row carrying a subtitle and countdown, and a footer row for load state.
 * Pull-to-refresh and load-more set page and loadType, then call doGetData, and the response lands
 * in doCompelt, which fills list, updates header fields and decides whether more pages exist.
 * getFunCount and getFunItemViewType give the adapter one row per item plus a footer, and
 * drawItemView builds or reuses a ViewHolder before filling it. numMap and countdownBean keep view
 * state across redraws and are reset when the list starts over.
 */
package cn.calrivio.client.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvarex.client.bean.CountdownBean;
import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.CountdownHelper;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuanHotsaleActivity extends BaseListActivity {
	private QuanHotsaleActivity activity = this;
	private ModelBean data;
	private ModelAdapter adapter;
	private XListView mListView;
	private List<ModelBean> list;
	private ViewHolder mHolder;
	private int viewType=1;
	private int page = 1;
	private TextView title_tx;
	private String title_sub,last_time;
	/**
	 * The header's countdown, made from last_time on the first draw after a load; later draws
	 * rebind it, so it goes on counting down.
	 */
	private CountdownBean countdownBean;
	private View top;
	/**
	 * Row type ids; list adapters need view types from 0 to getFunViewTypeCount() minus 1, so
	 * these two must stay 0 and 1.
	 */
	private final int ITEM_SMALL =0x00000000;
	private final int ITEM_BOM =0x00000001;
	@Override
	protected void init() {
		list = new ArrayList<ModelBean>();
		adapter = new ModelAdapter();
		mListView =(XListView)findViewById(R.id.hotxlistview);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setAdapter(adapter);
		mListView.setDivider(null);
		title_tx=(TextView)getViewId(R.id.hottitle_tx);
		top=getViewId(R.id.hot_topview);
		// Scroll-to-top button; drawItemView decides whether it is shown.
		top.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListView!=null){
					mListView.smoothScrollToPosition(0);
				}
			}
		});
		getViewId(R.id.hotclosed).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	@Override
	protected int showView() {
		return R.layout.quanhome_hot;
	}

	@Override
	public void doGetData(int which) {
		// page goes out as p, so whatever onRefresh or onLoadMore set just before this call
		// decides which page is asked for.
		InputData input = new InputData();
		input.set("type", 1);
		input.set("p", page);
		// Only the first load (which 0) passes the activity as the last argument; refresh and
		// load-more pass null.
		if(which==0){
			DM.process("quan/goodscolumn", input, new InputMdData(),
					ListenerFactory.createListener(this), activity);
		}else{
			DM.process("quan/goodscolumn", input, new InputMdData(),
					ListenerFactory.createListener(this), null);
		}
	}
	@Override
	public void doCompelt(ResultData result) {
		// Cleared first so onLoadMore can run again after any answer, unless isNoMoreData is set
		// below.
		isLoadNextData = false;
		if (result == null) {// 没有更多
			isNoMoreData = true;
			mListView.setPullLoadEnable(false);
			loadEnd();
		} else {
			data = result.getModel("r");
			// A pull refresh or page 1 starts over: list, cached click counts and header text are
			// reset; title_sub is only taken while still empty, so it keeps the first value
			// received.
			if(loadType == 2||page==1){
				list.clear();
				numMap.clear();
				if(!TextUtils.isEmpty(data.getString("title"))){
					title_tx.setText(data.getString("title"));
				}
				if(TextUtils.isEmpty(title_sub)){
					title_sub = data.getString("title_sub");
				}
				if(!TextUtils.isEmpty(data.getString("last_time"))){
					last_time=data.getString("last_time");
					// Dropping the bean makes the next draw of row 0 build a fresh countdown from
					// the new last_time.
					countdownBean = null;
				}
			}
			if (result.getModel("r").getList("goods_list")==null||
					result.getModel("r").getList("goods_list").size() == 0) {// 没有更多
				isNoMoreData = true;
				mListView.setPullLoadEnable(false);
			} else {
				list.addAll(result.getModel("r").getList("goods_list"));
				// A page with fewer than 9 goods is taken as the last one; e.g. 6 goods on page 3
				// set isNoMoreData, so onLoadMore stops asking and the footer shows its tip.
				if(result.getModel("r").getList("goods_list").size()<9){//返回数量少于默认数量，要关闭掉加载更多
					isNoMoreData = true;
					mListView.setPullLoadEnable(false);
				}
			}
			loadEnd();
		}
	}

	private void loadEnd() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onRefresh() {
		// loadType 2 with page 1 makes doCompelt clear the list before adding the new first page.
		loadType = 2;
		isNoMoreData = false;
		mListView.setPullLoadEnable(true);
		page = 1;
		doGetData(1);
	}

	@Override
	public void onLoadMore() {
		// isLoadNextData stays true until doCompelt runs, so repeated scroll-end events during a
		// load don't advance page twice.
		if (!isNoMoreData && !isLoadNextData) {
			isLoadNextData = true;
			loadType = 1;
			page++;
			doGetData(1);
		}
	}

	@Override
	protected int getFunViewTypeCount() {
		return 2;
	}

	@Override
	protected int getFunCount() {
		// Adds one row for the footer and stores listCount for getFunItemViewType, which relies on
		// this running first; e.g. 10 goods give 11 rows, row 10 being the footer. An empty list
		// shows no footer.
		if(list.size()==0){
			return 0;
		}else{
			listCount = list.size() + 1;
			return listCount;
		}
	}

	@Override
	protected int getFunItemViewType(int position) {
		if (listCount - 1 == position) {
			return ITEM_BOM;
		}
		return ITEM_SMALL;
	}

	private HashMap<Integer,Integer> numMap=new HashMap<Integer, Integer>();
	/**
	 * A new holder is made only with a new view; a reused view brings its holder back through the
	 * tag, and the two view types keep goods and footer views apart.
	 */
	@Override
	protected View drawItemView(final int position, View convertView, ViewGroup parent) {
		int type = getFunItemViewType(position);
		if (convertView == null) {
			mHolder = new ViewHolder();
			switch (type) {
			case ITEM_SMALL:
				convertView =  inflater.inflate(R.layout.hotlow_item, parent,false);
				mHolder.itempic=(SmartImageView)convertView.findViewById(R.id.itempic);
				mHolder.name=(TextView)convertView.findViewById(R.id.name);
				mHolder.quanprice =(TextView)convertView.findViewById(R.id.quanprice);
				mHolder.price =(TextView)convertView.findViewById(R.id.price);
				mHolder.timeinfo =(TextView)convertView.findViewById(R.id.timeinfo);
				mHolder.quantip=(TextView)convertView.findViewById(R.id.quantip);
				mHolder.topinfo=(TextView)convertView.findViewById(R.id.topinfo);
				mHolder.minute=(TextView)convertView.findViewById(R.id.minute);
				mHolder.second=(TextView)convertView.findViewById(R.id.second);
				mHolder.line=convertView.findViewById(R.id.line);
				mHolder.rankimage=convertView.findViewById(R.id.rankimage);
				mHolder.top=(LinearLayout) convertView.findViewById(R.id.top);
				break;
			case ITEM_BOM:
				convertView = inflater.inflate(R.layout.list_bom_load,parent, false);
				mHolder.loading = (ImageView) convertView.findViewById(R.id.loading);
				mHolder.tx_notip = (TextView) convertView.findViewById(R.id.tx_notip);
				break;
			}
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The scroll-to-top button follows the row drawn last: shown once a row past position 4 is
		// drawn, hidden again when a row 0 to 4 is drawn.
		if(position>4){
			top.setVisibility(View.VISIBLE);
		}else{
			top.setVisibility(View.GONE);
		}
		switch (type) {
			case ITEM_SMALL:
				convertView = drawSmallGoodItemView(mHolder, convertView, position);
				break;
			case ITEM_BOM:
				// Footer shows the no-more tip once isNoMoreData is set, otherwise the loading
				// image with its animation.
				if (mHolder.tx_notip != null) {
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
		return convertView;
	}

	/**
	 * Fills one goods row; only row 0 shows the header with title_sub and the countdown, every
	 * other row hides it.
	 */
	private View drawSmallGoodItemView(ViewHolder mHolder, View convertView,
			final int position) {
		final ModelBean bean = list.get(position);
		if(position ==0){
			mHolder.top.setVisibility(View.VISIBLE);
			mHolder.topinfo.setText(title_sub);
			if (!TextUtils.isEmpty(last_time)) {
					// last_time must be integer text for Integer.valueOf; the kept bean means a
					// redraw of row 0 only points it at the current minute and second views.
					if (countdownBean == null) {
						countdownBean = new CountdownBean();
						countdownBean.setTime(Integer.valueOf(last_time));
					}
					countdownBean.setTv(null, null, mHolder.minute, mHolder.second);
					// The helper's data is cleared before the bean is registered again, on each
					// draw of row 0.
					CountdownHelper.instance().clearData();
					CountdownHelper.instance().setCountdownNum(activity, countdownBean);
			}
		}else{
			mHolder.top.setVisibility(View.GONE);
		}
		// Rows 0 to 2 get the three top rank images, all later rows the same default one.
		switch (position) {
		case 0:
			mHolder.rankimage.setBackgroundResource(R.drawable.top1);
			break;
		case 1:
			mHolder.rankimage.setBackgroundResource(R.drawable.top2);
			break;
		case 2:
			mHolder.rankimage.setBackgroundResource(R.drawable.top3);
			break;
		default:
			mHolder.rankimage.setBackgroundResource(R.drawable.out);
			break;
		}
		// itempic is found only for ITEM_SMALL views, so this guards the fill.
		if(mHolder.itempic!=null){
			mHolder.itempic.setImageUrl(bean.getString("item_main_img"));
			mHolder.name.setText(bean.getString("item_name"));
			mHolder.quanprice.setText("¥"+bean.getString("coupon_price"));
			mHolder.quantip.setText("领"+bean.getString("coupon_value_num")+"元券");
			// platform_type 1 or 2 picks one of two price labels; any other value leaves the price
			// text from the reused view.
			if(bean.getString("platform_type").equals("1")){
				mHolder.price.setText("淘宝价¥"+bean.getString("item_price"));
			}else if(bean.getString("platform_type").equals("2")){
				mHolder.price.setText("天猫价¥"+bean.getString("item_price"));
			}
			int num;
			// Click counts are cached per position on first draw and bumped on click, so the shown
			// count grows locally. numMap is cleared whenever the list is cleared for a new first
			// page.
			if(numMap.containsKey(position)){
				num=numMap.get(position);
			}else{
				num=Integer.valueOf(bean.getString("item_click"));
				numMap.put(position, num);
			}
			// Counts above 9999 show a capped label; e.g. 12000 shows the 10000+ text, 250 shows
			// 250.
			if (num>9999) {
				mHolder.timeinfo.setText("10000+人抢购中");
			}else {
				mHolder.timeinfo.setText(String.valueOf(num)+"人抢购中");
			}
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The bumped count appears on the next redraw, such as the one onRestart
					// triggers.
					numMap.put(position, numMap.get(position)+1);
					ViewHelper.onTagQuanCouponClick(bean.getString("product_id"));
					ViewHelper.quanOnClick(activity,bean);
				}
			});
		}
		return convertView;
	}

	/**
	 * Holds views for both row types; fields absent from a row's layout stay null.
	 */
	class ViewHolder {
		LinearLayout top;
		SmartImageView itempic;
		 ImageView loading;
		 TextView tx_notip,name,quanprice,topinfo,price,timeinfo,quantip,minute,second;
		 View line,space,icon,rankimage;
	}

}
