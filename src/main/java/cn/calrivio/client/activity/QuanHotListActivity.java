/*
 * Shows a paged list of hot coupon goods from "quan/hotgoodslist", requesting page number p.
 * Pull-to-refresh resets to page 1 and replaces the list, and load-more advances the page and
 * appends to it. doCompelt stops further paging when a page comes back empty or with fewer than 10
 * goods. The list has one row per good plus a footer row, which shows a loading animation or a
 * no-more tip. A top button scrolls back to the start and is shown once a row past position 3 is
 * drawn.
 */
package cn.calrivio.client.activity;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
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
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.base.BaseActivity;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

public class QuanHotListActivity extends BaseListActivity{
	private QuanHotListActivity self = this;
	private XListView mListView;
	private BaseActivity.ModelAdapter adapter;
	private List<ModelBean> list;
	/**
	 * 1-based page number sent as "p"; onRefresh resets it and onLoadMore increments it.
	 */
	private int page = 1;
	private ViewHolder mHolder;
	/**
	 * Picture height is 0.467 of the screen width; for example a winW of 1080 gives 504.
	 */
	private int itemH;
	private ModelBean data;
	private View top;
	/**
	 * Row view types; getFunViewTypeCount returns 2 to cover both.
	 */
	private final int ITEM_ITEM = 0;
	private final int ITEM_BOM = 1;

	@Override
	protected void init() {
		setBaseTitle("限量爆款");
		list = new ArrayList<ModelBean>();
		itemH = (int) (winW * 0.467f);
		adapter = new BaseActivity.ModelAdapter();
		mListView = (XListView) findViewById(R.id.xlistview);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setAdapter(adapter);
		mListView.setDivider(null);
		// Shown or hidden by drawItemView according to the position being drawn.
		top = getViewId(R.id.topview);
		top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListView.smoothScrollToPosition(0);
			}
		});
	}
	
	@Override
	protected void doGetData(int type) {
		InputData input = new InputData();
		input.set("p", page);
		DM.process("quan/hotgoodslist", input, new InputMdData(), ListenerFactory.createListener(this), self);
	}

	@Override
	public void doCompelt(ResultData result) {
		// Only status 200 is handled. Any other status leaves the list as it was.
		if(result!=null && result.getModel("r").getInt("s")==200){
			data = result.getModel("r");
			// The first page and a refresh (loadType 2) replace the old rows instead of appending.
			if (page == 1 || loadType == 2) {
				list.clear();
			}
			if (data.getList("goods_list") == null
					|| data.getList("goods_list").size() == 0) {
				// An empty page ends paging and disables pull-to-load.
				isNoMoreData = true;
				mListView.setPullLoadEnable(false);
			} else {
				if (page == 1 || loadType == 2) {
					list.clear();
				}
				list.addAll(result.getModel("r").getList("goods_list"));
				// This tests the page just received, not the whole accumulated list.
				if (data.getList("goods_list").size() < 10) {
					isNoMoreData = true;
					mListView.setPullLoadEnable(false);
				}
			}
		}
		// Runs for every result, failures included, so the refresh and load-more indicators always
		// stop.
		loadEnd();
	}

	private void loadEnd() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected int getFunViewTypeCount() {
		return 2;
	}

	@Override
	protected int getFunCount() {
		// Adds one footer row and stores the total in listCount, which getFunItemViewType uses.
		// Ten goods give 11 rows, with the footer at position 10; an empty list shows no footer.
		return list.size() == 0 ? 0 : (listCount = list.size() + 1);
	}

	@Override
	protected int getFunItemViewType(int position) {
		int type = ITEM_ITEM;
		if (listCount - 1 == position) {
			type = ITEM_BOM;
		} else {
			type = ITEM_ITEM;
		}
		return type;
	}

	@Override
	protected View drawItemView(int position, View view, ViewGroup parent) {
		int itemType = getFunItemViewType(position);
		// Recycled views come back with the holder for their own view type, so a new holder is
		// only built when inflating.
		if (view == null) {
			mHolder = new ViewHolder();
			switch (itemType) {
			case ITEM_ITEM:
				view = inflater.inflate(R.layout.quanhotlist_item, parent, false);
				mHolder.itempic = (SmartImageView) view.findViewById(R.id.itempic);
				mHolder.shoptype = (TextView) view.findViewById(R.id.shoptype);
				mHolder.price = (TextView) view.findViewById(R.id.price);
				mHolder.name = (TextView) view.findViewById(R.id.name);
				mHolder.quantip = (TextView) view.findViewById(R.id.quantip);
				mHolder.quanprice = (TextView) view.findViewById(R.id.quanprice);
				mHolder.itempic.setLayoutParams(new LinearLayout.LayoutParams(winW, itemH));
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
		// Drawing any row past position 3 shows the top button, and drawing rows 0 to 3 hides it
		// again.
		if(position>3){
			top.setVisibility(View.VISIBLE);
		}else{
			top.setVisibility(View.GONE);
		}
		switch (itemType) {
		case ITEM_ITEM:
			view = drawBomItemView(mHolder, view, position);
			break;
		case ITEM_BOM:
			// The footer shows the no-more tip once paging has ended, and otherwise shows the
			// loading animation.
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
		return view;
	}
	
	@SuppressWarnings("deprecation")
	private View drawBomItemView(ViewHolder mHolder, View view, int position){
		// Goods rows map directly to list indexes; the footer position never reaches here.
		final ModelBean bean = list.get(position);
		mHolder.name.setText(bean.getString("item_name"));
		// "1" and "2" choose the Taobao and Tmall icons; other values set no icon.
		if(bean.getString("platform_type").equals("1")){
			mHolder.shoptype.setBackgroundResource(R.drawable.tbicon12);
		}else if(bean.getString("platform_type").equals("2")){
			mHolder.shoptype.setBackgroundResource(R.drawable.tmallicon12);
		}
		mHolder.quanprice.setText("领"+bean.getString("coupon_value_num")+"元券");
		Spannable quanspan = new SpannableString(mHolder.quanprice.getText());
		// Bolds only the number after "领": for a value of "5" the text "领5元券" is bold over index 1
		// to 2.
		quanspan.setSpan(new StyleSpan(Typeface.BOLD), 1, bean.getString("coupon_value_num").length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mHolder.quanprice.setText(quanspan);
		mHolder.itempic.setImageUrl(bean.getString("hot_pic_list"));
		mHolder.quantip.setText("¥"+bean.getString("coupon_price"));
		mHolder.price.setText("¥"+bean.getString("item_price"));
		// Strikes through the original price, since quantip shows the coupon price.
		mHolder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewHelper.onHotTagClick(bean.getString("product_id"));
				ViewHelper.quanOnClick(self, bean);
			}
		});
		return view;
	}
	
	@Override
	public void onRefresh() {
		// A refresh clears the end-of-data state and starts again from page 1.
		page = 1;
		loadType = 2;
		isNoMoreData = false;
		mListView.setPullLoadEnable(true);
		doGetData(0);
	}

	@Override
	public void onLoadMore() {
		// A load-more is ignored after the last page or while another page load is already in
		// progress.
		if (isNoMoreData || isLoadNextData) {
			return;
		}
		isLoadNextData = true;
		loadType = 1;
		page++;
		doGetData(0);
	}

	class ViewHolder {
		private TextView shoptype,name,quantip,quanprice,price;
		private SmartImageView itempic;
		private ImageView loading;
		private TextView tx_notip;

	}

	@Override
	protected int showView() {
		return R.layout.quanhotlist;
	}

}
