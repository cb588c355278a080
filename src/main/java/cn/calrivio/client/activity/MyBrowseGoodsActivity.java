/*
 * Shows the goods the user has browsed, loaded in a single unpaged request to "user/getmybrowse".
 * Pull-to-refresh is off and both pull callbacks are empty, so the only data comes from doGetData.
 * doCompelt swaps in the server's list when it is non-empty, then loadEnd redraws the adapter.
 * Goods rows reuse recycled views through a ViewHolder stored in the view tag, and tapping a row
 * opens the goods detail through ViewHelper.onGoodDetail.
 */
package cn.calrivio.client.activity;

import android.graphics.Paint;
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

/**
 * 展示浏览过的商品列表
 */
public class MyBrowseGoodsActivity extends BaseListActivity {

	private MyBrowseGoodsActivity self = this;

	private XListView mListView;
	/**
	 * Holds the holder of whichever goods row was drawn last; drawItemView reassigns it on every
	 * goods row.
	 */
	private ViewHolder mHolder; // 列表缓存View
	private BaseActivity.ModelAdapter adapter;
	private List<ModelBean> list;

	@Override
	protected int showView() {
		return R.layout.mybrowsegoods;
	}

	@Override
	protected void init() {
		setBaseTitle("浏览过的宝贝");
		// Set at startup because there is only one request, so the footer shows the no-more text
		// instead of a spinner.
		isNoMoreData = true;
		list = new ArrayList<ModelBean>();
		adapter = new BaseActivity.ModelAdapter();
		mListView = (XListView) findViewById(R.id.xlistview);
		mListView.setPullRefreshEnable(false);
		mListView.setAdapter(adapter);
		mListView.setDivider(null);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	protected void doGetData(int type) {
		InputData input = new InputData();
		InputMdData input2 = new InputMdData();
		DM.process("user/getmybrowse", input, input2, ListenerFactory.createListener(this), self);
	}

	@Override
	public void doCompelt(ResultData result) {
		// A failed or null reply leaves the list and the adapter untouched, without a redraw.
		if (result == null || result.getModel("r").getInt("s") != 200) {
			return;
		}
		ModelBean data = result.getModel("r");

		if (data.getList("list") != null && data.getList("list").size() != 0) {
			// The list reference is replaced by the server's list; an empty or missing list keeps
			// the previous rows.
			list = result.getModel("r").getList("list");
		}
		loadEnd();
	}

	private void loadEnd() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected View drawItemView(int position, View view, ViewGroup parent) {
		if (position == listCount - 1) {
			// The footer is inflated with no parent and carries no ViewHolder tag.
			view = inflater.inflate(R.layout.list_bom_load, null);
			if (isNoMoreData) {
				view.findViewById(R.id.tx_notip).setVisibility(View.VISIBLE);
				view.findViewById(R.id.loading).setVisibility(View.GONE);
			} else {
				View loadinIcon = view.findViewById(R.id.loading);
				loadAnim(loadinIcon);
			}
		} else {
			// Views without a tag, including a recycled footer, are inflated fresh as goods rows;
			// tagged views reuse their cached children.
			if (view == null || view.getTag() == null) {
				this.mHolder = new ViewHolder();
				view = inflater.inflate(R.layout.browse_item, parent, false);
				this.mHolder.title = (TextView) view.findViewById(R.id.title);
				this.mHolder.price = (TextView) view.findViewById(R.id.price);
				this.mHolder.fakeprice = (TextView) view.findViewById(R.id.fakeprice);
				this.mHolder.time = (TextView) view.findViewById(R.id.time);
				this.mHolder.itempic = (SmartImageView) view.findViewById(R.id.itempic);
				// 市场价加上中间横线
				mHolder.fakeprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				view.setTag(this.mHolder);
			} else {
				this.mHolder = (ViewHolder) view.getTag();
			}
			final ModelBean bean = list.get(position);
			mHolder.itempic.setImageUrl(bean.getString("item_pic"));
			mHolder.title.setText(bean.getString("item_name"));
			// Both prices are shown with a yuan sign in front; the market price is struck through
			// by the paint flags set when the holder was built.
			mHolder.price.setText("¥" + bean.getString("sale_price"));
			mHolder.fakeprice.setText("¥" + bean.getString("market_tprice"));
			mHolder.time.setText("浏览时间：" + bean.getString("browse_time"));
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the detail screen with the item id and its link URL taken from the row
					// bean.
					ViewHelper.onGoodDetail(self, 8, bean.getString("item_id"), bean.getString("taobaoke_url"));
				}
			});
		}
		return view;
	}

	/**
	 * Caches a goods row's child views so that a recycled row skips the findViewById calls; only
	 * itempic, title, price, fakeprice and time are filled in here.
	 */
	public class ViewHolder {

		SmartImageView itempic;
		TextView title;
		TextView price;
		TextView fakeprice; // 市场价
		TextView colect_num;
		LinearLayout layout;
		ImageView price_pic;
		TextView buy_btn;
		TextView tip;
		TextView time;
	}

	@Override
	protected int getFunCount() {
		// Also handles a null list; a non-empty list adds one slot for the footer row.
		if (list == null || list.size() == 0) {
			return 0;
		} else {
			listCount = list.size() + 1;
			return listCount;
		}
	}

}
