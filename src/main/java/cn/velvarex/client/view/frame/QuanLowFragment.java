/*
 * Shows a paged list of coupon goods fetched from "quan/goodscolumn", with a footer row that
 * reports loading or end of data. doGetData sends the current page, and doCompelt either replaces
 * the list (loadType 2, set by pull-to-refresh) or appends to it. loadEnd then stops the list's
 * spinners and redraws. The adapter count is the list size plus one, so while goods are shown the
 * last position is the footer. numMap keeps each row's displayed buyer count by position, so
 * clicks can raise it and it survives redraws until a refresh clears it.
 */
package cn.velvarex.client.view.frame;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.FLWebBomExtActivity;
import cn.calrivio.client.activity.QuanTwoOneWebActivity;
import cn.calrivio.client.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuanLowFragment extends BaseListFragment {
	
	public QuanLowFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuanLowFragment(Context context) {
		super(context);
	}
	
	private ModelAdapter adapter;
	private List<ModelBean> list;
	private ModelBean data;
	private TextView title_tx;
	private XListView mListView;
	private ViewHolder mHolder;
	private View top;
	private int viewType = 2;
	/**
	 * 1-based page number sent as "p"; it is reset to 1 on refresh and advanced before each
	 * load-more request.
	 */
	private int page = 1;
	private final int ITEM_SMALL = 0;
	private final int ITEM_BOM = 1;
	/**
	 * Maps a list position to the buyer count shown for that row; it is filled lazily from
	 * "item_click" the first time the row is drawn.
	 */
	private HashMap<Integer, Integer> numMap = new HashMap<Integer, Integer>();

	@Override
	protected void init() {
		list = new ArrayList<ModelBean>();
		adapter = new ModelAdapter(); 
		// The fragment itself is the pull listener, so onRefresh and onLoadMore below are driven
		// by the list's pull gestures.
		mListView = (XListView) findViewById(R.id.lowxlistview);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setAdapter(adapter);
		mListView.setDivider(null);
		// Tap target that scrolls back to the first row; its visibility is switched in
		// drawItemView.
		top = getViewId(R.id.low_topview);
		top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListView != null)
					mListView.smoothScrollToPosition(0);
			}
		});
		title_tx = (TextView) getViewId(R.id.lowtitle_tx);
	}

	@Override
	protected int showView(){
		return R.layout.quanhome_low;
	}
	
	@Override
	protected void doGetData(int type) {
		InputData input = new InputData();
		// "type" is fixed at 2 here; only the page varies between requests.
		input.set("type", 2);
		input.set("p", page);
		// Only type 0, used by refreshView's first load, passes the activity to DM.process;
		// refresh and load-more pass 1 and hand over null instead.
		if(type == 0)
			DM.process("quan/goodscolumn", input, new InputMdData(), ListenerFactory.createListener(QuanLowFragment.this), activity);
		else
			DM.process("quan/goodscolumn", input, new InputMdData(), ListenerFactory.createListener(QuanLowFragment.this), null);
	}
	
	@Override
	public void doCompelt(ResultData result) {
		// Cleared first so the next load-more is allowed again whatever the outcome.
		isLoadNextData = false;
		// A null result is treated as end of data: further pulls are disabled, but the rows
		// already shown stay.
		if(result == null){
			isNoMoreData = true;
			mListView.setPullLoadEnable(false);
			loadEnd();
			return;
		}
		data = result.getModel("r");
		// loadType 2 comes from onRefresh, so the old rows and their cached counts are dropped
		// before the first page is added.
		if(loadType==2){
			list.clear();
			numMap.clear();
		}
		if(data.getList("goods_list") == null || data.getList("goods_list").size() == 0){
			isNoMoreData = true;
			mListView.setPullLoadEnable(false);
		}else{
			list.addAll(data.getList("goods_list"));
			// A page with fewer than 9 goods is taken as the last one: 9 items keep load-more on,
			// while 8 turn it off.
			if(data.getList("goods_list").size()<9){
				isNoMoreData = true;
				mListView.setPullLoadEnable(false);
			}
		}
		if(!TextUtils.isEmpty(data.getString("title")))
		title_tx.setText(data.getString("title"));
		loadEnd();
	}
	
	/**
	 * Both stop calls are made whichever pull started the request, so either spinner is released.
	 */
	private void loadEnd(){
		mListView.stopRefresh();
		mListView.stopLoadMore();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// Resets the end flag and pull-load before asking for page 1, so a list that had reached
		// its end can load again.
		loadType = 2;
		isNoMoreData = false;
		mListView.setPullLoadEnable(true);
		page = 1;
		doGetData(1);
	}

	@Override
	public void onLoadMore() {
		// Blocks a second request while one is in flight or after the last page; the in-flight
		// flag is cleared in doCompelt.
		if(isNoMoreData || isLoadNextData)
			return;
		isLoadNextData = true;
		loadType = 1;
		page++;
		doGetData(1);
	}
	
	@Override
	protected int getFunViewTypeCount() {
		return 2;
	}
	
	@Override
	protected int getFunCount() {
		// Also stores the count in listCount, which getFunItemViewType reads; for example, 10
		// goods give 11 rows and position 10 is the footer. A hidden or empty list reports 0 rows,
		// which hides the footer too.
		return listCount = (isHide||list.size()==0)?0:(list.size()+1);
	}

	@Override
	protected int getFunItemViewType(int position) {
		return (listCount - 1 == position ? ITEM_BOM : ITEM_SMALL);
	}

	@Override
	protected View drawItemView(final int position, View view, ViewGroup parent) {
		// The two view types reported by getFunViewTypeCount mean a recycled view arrives already
		// inflated for the same type, so the tag cast below matches.
		final int itemType = getFunItemViewType(position);
		if (view == null) {
			mHolder = new ViewHolder();
			switch (itemType) {
			case ITEM_SMALL:
				view = inflater.inflate(R.layout.hotlow_item, parent, false);
				mHolder.itempic = (SmartImageView) view.findViewById(R.id.itempic);
				mHolder.name = (TextView) view.findViewById(R.id.name);
				mHolder.quanprice = (TextView) view.findViewById(R.id.quanprice);
				mHolder.price = (TextView) view.findViewById(R.id.price);
				mHolder.timeinfo = (TextView) view.findViewById(R.id.timeinfo);
				mHolder.quantip = (TextView) view.findViewById(R.id.quantip);
				mHolder.topinfo = (TextView) view.findViewById(R.id.topinfo);
				mHolder.minute = (TextView) view.findViewById(R.id.minute);
				mHolder.second = (TextView) view.findViewById(R.id.second);
				mHolder.icon = view.findViewById(R.id.icon);
				mHolder.space = view.findViewById(R.id.space);
				mHolder.line = view.findViewById(R.id.line);
				mHolder.rankimage = view.findViewById(R.id.rankimage);
				mHolder.top = (LinearLayout) view.findViewById(android.support.v7.appcompat.R.id.top);
				break;
			case ITEM_BOM:
				view = inflater.inflate(R.layout.list_bom_load, parent, false);
				mHolder.loading = (ImageView) view.findViewById(R.id.loading);
				mHolder.tx_notip = (TextView) view.findViewById(R.id.tx_notip);
				break;
			}
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		// The scroll-to-top button shows once a row past the fifth is drawn, and hides again when
		// one of the first five rows is drawn.
		if(position>4)
			top.setVisibility(View.VISIBLE);
		else
			top.setVisibility(View.GONE);
		switch (itemType) {
		case ITEM_SMALL:
			view = drawSmallGoodItemView(mHolder,view,position);
			break;
		case ITEM_BOM:
			if(mHolder.tx_notip != null){
				// At end of data the footer shows the no-more text; otherwise it shows the
				// animated loader.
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
		}
		return view;
	}
	
	/**
	 * 小图
	 */
	private View drawSmallGoodItemView(ViewHolder mHolder, View view, final int position) {
		// Indexes list directly, which works because the footer is the only position past the end
		// of list.
		final ModelBean bean = list.get(position);
		mHolder.space.setVisibility(View.VISIBLE);
		mHolder.top.setVisibility(View.GONE);
		mHolder.itempic.setImageUrl(bean.getString("item_main_img"));
		mHolder.name.setText(bean.getString("item_name"));
		mHolder.price.setText("¥"+bean.getString("item_price"));
		if(!TextUtils.isEmpty(bean.getString("coupon_price"))){
			mHolder.quanprice.setText("券后价¥"+bean.getString("coupon_price"));
			// Index 4 is the length of the "券后价¥" prefix, so bold and 1.2× size cover exactly the
			// price text; for "19.9" the span runs from 4 to 8.
			Spannable span = new SpannableString(mHolder.quanprice.getText());
			span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 4, bean.getString("coupon_price").length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new RelativeSizeSpan(1.2f), 4, bean.getString("coupon_price").length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.quanprice.setText(span);
		}
		mHolder.quantip.setText("领券减"+bean.getString("coupon_value_num")+"元");
		// "1" and "2" pick one of two platform icons; any other value leaves the icon background
		// as it was.
		if(bean.getString("platform_type").equals("1")){
			mHolder.icon.setBackgroundResource(R.drawable.tbicon12);
		}else if(bean.getString("platform_type").equals("2")){
			mHolder.icon.setBackgroundResource(R.drawable.tmallicon12);
		}
		int num;
		// The count is read from numMap when present, so a count raised by clicks is not
		// overwritten by the server value; a non-numeric "item_click" makes Integer.valueOf throw.
		if(numMap.containsKey(position)){
			num = numMap.get(position);
		}else{
			num = Integer.valueOf(bean.getString("item_click"));
			numMap.put(position, num);
		}
		// For example, 12345 displays "10000+人抢购中", while 9999 displays the exact number.
		if(num>9999){
			mHolder.timeinfo.setText("10000+人抢购中");
		}else{
			mHolder.timeinfo.setText(String.valueOf(num)+"人抢购中");
		}
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Raises the cached count for this position by one; the change becomes visible the
				// next time the row is drawn.
				numMap.put(position, numMap.get(position)+1);
				ViewHelper.onTagQuanCouponClick(bean.getString("product_id"));
				// coupon_type "0" sets the shared web title before opening QuanTwoOneWebActivity;
				// any other value opens FLWebBomExtActivity.
				if(bean.getString("coupon_type").equals("0")){
					GlobalData.webTitle = "淘宝/天猫";
					ViewHelper.startsActivity(activity, bean.getString("product_id"), QuanTwoOneWebActivity.class);
				}else{
					ViewHelper.startsActivity(activity, bean.getString("product_id"), FLWebBomExtActivity.class);
				}
			}
		});
		return view;
	}

	/**
	 * Makes the list visible again. Only a showing before any response has set data triggers a
	 * network load; later ones just redraw the existing rows.
	 */
	public void refreshView() {
		isHide = false;
		setVisibility(View.VISIBLE);
		if (data == null)
			doGetData(0);
		else
			adapter.notifyDataSetChanged();
	}

	@Override
	public void viewHide() {
		// isHide makes getFunCount return 0, so the redraw empties the list without dropping the
		// loaded goods.
		isHide = true;
		if(adapter!=null)
			adapter.notifyDataSetChanged();
	}
	
	/**
	 * One holder class serves both row types: goods rows fill the goods fields, and footer rows
	 * fill only loading and tx_notip.
	 */
	class ViewHolder {
		SmartImageView itempic;
		TextView name;
		TextView quanprice;
		TextView price;
		TextView timeinfo;
		TextView quantip;
		TextView topinfo;
		TextView minute;
		TextView second;
		View icon;
		View space;
		View line;
		View rankimage;
		LinearLayout top;
		ImageView loading;
		TextView tx_notip;
	}
}
