/*
 * Shows one brand's detail page as a paged list: a header row with a scaling banner, logo,
 * countdown and coupon panel, then the brand's goods two to a row, then a footer row with a
 * loading spinner or an end-of-list note. init sizes the tiles and wires the list view and share
 * button. getData requests a page by brand id and page number, and doCompelt merges each response
 * into the goods list, header data and share data before loadEnd redraws. getFunCount sets
 * listCount, which getFunItemViewType and drawItemView then use to map each row to the header, a
 * pair of goods or the footer, and onLoadMore advances the page.
 */
package cn.calrivio.client.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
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
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.sns.SnsManage;
import cn.velvarex.client.view.CountdownHelper;
import cn.velvarex.client.view.CouponView;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseActivity;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

public class SurpriseDetailActivity extends BaseListActivity {
	/**
	 * Kept so anonymous listeners and helper calls can refer to the outer activity without
	 * qualifying this.
	 */
	private SurpriseDetailActivity activity = this;
	private ViewHolder mHolder;
	private ModelBean shopBean;
	private List<ModelBean> list;
	/**
	 * Page numbers start at 1, and only onLoadMore increments it, just before it sends the
	 * request.
	 */
	private int page = 1;
	/**
	 * Brand id read from the launching intent; it is sent as brand_id, used as the share item id,
	 * appended to the click tag and copied to GlobalData.brand_id on tile clicks.
	 */
	private String appadid;
	private int picHigh = 0;
	private int picWidth = 0;
	/**
	 * Copied from info.last_time on each successful response and fed into a new CountdownBean
	 * every time the header row is bound.
	 */
	private int countdownTiem = 0;

	private boolean isCanBuy = false;
	private XListView mListView;
	private boolean isBestGoodsType = false;
	private View top;
	private BaseActivity.ModelAdapter adapter;
	private ImageView back_icon;

	/**
	 * Row view types must stay within 0 to getFunViewTypeCount() - 1, because list adapters index
	 * recycled views by type; adding a type means raising that count.
	 */
	private final int TOP_STYLE = 0;
	private final int SMALLITEM_STYLE = 1;
	private final int ITEM_BOM = 2;

	/**
	 * Starts open; the header's expand toggle flips it, and it is passed to CouponView.init on
	 * each header bind.
	 */
	private boolean isOpenCoupon = true;
	private List<ModelBean> couPonList;
	private ModelBean shareBean;
	/**
	 * Side of each square goods picture, half the width left after a 35dp margin; e.g. winW 1080
	 * at density 3 gives (1080 - 105) / 2 = 487 px.
	 */
	private int itemPicLength;

	@Override
	protected int showView() {
		return R.layout.quan_surprisedetail;
	}

	@Override
	protected void init() {
		appadid = this.getIntent().getStringExtra(ViewHelper.STRTYPE);
		back_icon = (ImageView) this.getViewId(R.id.back_icon);
		back_icon.setBackgroundResource(R.drawable.surprigrayicon001);
		shopBean = new ModelBean();
		shareBean = new ModelBean();
		picWidth = winW - ViewHelper.dipToPixels(activity, 12);
		picHigh = (int) (picWidth * 0.539) + 1;
		itemPicLength = (winW - ViewHelper.dipToPixels(activity, 35)) / 2;
		couPonList = new ArrayList<ModelBean>();
		list = new ArrayList<ModelBean>();
		adapter = new BaseActivity.ModelAdapter();
		mListView = (XListView) activity.findViewById(R.id.xlistview);
		// Only pull-up paging is enabled; pull-down refresh is off, which is why onRefresh does
		// nothing.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		mListView.setAdapter(adapter);
		mListView.setDivider(null);
		mListView.setTopMenuView(getViewId(R.id.top_title),
				getViewId(R.id.title_tx), getViewId(R.id.sharebtn), back_icon);

		this.getViewId(R.id.sharebtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// shareBean stays empty until a successful response supplies shareinfo, so
						// a tap before that shares an empty bean.
						SnsManage.showSharePop(activity, shareBean, SnsManage.SHARE);
					}
				});
	}

	@Override
	protected void doGetData(int type) {
		// The type argument is ignored; the request always uses the current page value.
		getData(activity);
	}

	private void getData(Context context) {
		InputData input = new InputData();
		input.set("p", page);
		input.set("brand_id", appadid);
		DM.process("quan/branddetail", input, new InputMdData(),
				ListenerFactory.createListener(this), context);
	}

	@Override
	public void doCompelt(ResultData result) {
		isLoadNextData = false;
		// Only a status "200" counts as success; any other result ends paging and still stops the
		// list indicators.
		if (result != null && result.getModel("r").getString("s").equals("200")) {
			ModelBean data = result.getModel("r");
			if (data.getList("goods_list") == null
					|| data.getList("goods_list").size() == 0) {
				// isNoMoreData true marks the end. onLoadMore stops requesting, and the footer shows
				// tx_notip instead of the spinner.
				isNoMoreData = true;
				mListView.setPullLoadEnable(false);
				loadEnd();
				return;
			}
			mListView.setPullLoadEnable(true);
			this.isNoMoreData = false;
			// loadType 2 replaces the list with this page; onLoadMore sets loadType 1, which
			// appends.
			if (loadType == 2) {
				this.list.clear();
			}
			list.addAll(data.getList("goods_list"));
			// Paging also ends once this page holds fewer than 20 goods.
			if (data.getList("goods_list").size() < 20) {
				isNoMoreData = true;
				mListView.setPullLoadEnable(false);
			}
			// Coupons and shop info are replaced by every page, so the header always shows the
			// latest response.
			couPonList = data.getList("coupon_list");
			shopBean = data.getModel("info");
			if (shopBean != null) {
				countdownTiem = shopBean.getInt("last_time");
				setBaseTitle("" + shopBean.getString("title"));
			}
			loadEnd();
			// Share data is copied only while its image is empty, so later pages never overwrite
			// the first shareinfo received.
			if (TextUtils.isEmpty(this.shareBean.getString("image"))) {
				if (data.getModel("shareinfo") != null) {
					ModelBean sbean = data.getModel("shareinfo");
					shareBean.setString("image", sbean.getString("pic"));
					shareBean.setString("url", sbean.getString("url"));
					shareBean.setString("title", sbean.getString("title"));
					shareBean.setString("des", sbean.getString("des"));
					shareBean.setString("itemid", appadid);
				}
			}
		} else {
			isNoMoreData = true;
			loadEnd();
		}
	}

	private void loadEnd() {
		// Stops both indicators and notifies the adapter, which makes the list call getFunCount
		// again and recompute listCount.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected int getFunItemViewType(int position) {
		// Relies on listCount from the last getFunCount call: row 0 is the header and the last row
		// is the footer.
		if (position == 0) {
			return TOP_STYLE;
		}
		if (position == this.listCount - 1) {
			return ITEM_BOM;
		}
		return SMALLITEM_STYLE;
	}

	@Override
	protected int getFunCount() {
		// With no goods the list shows nothing, not even the header.
		if (list.size() == 0) {
			return 0;
		}
		// two goods per row, plus the top row and the bottom loading row
		int size = list.size();
		// Rounds up for an odd count; e.g. 5 goods give 3 rows, plus 2, so listCount is 5.
		this.listCount = size % 2 == 0 ? size / 2 : size / 2 + 1;
		listCount = listCount + 2;
		return listCount;
	}

	@Override
	protected int getFunViewTypeCount() {
		return 3;
	}

	@Override
	protected View drawItemView(final int position, View convertView,
			ViewGroup parent) {
		final int type = getFunItemViewType(position);
		// Recycled views arrive only for the same type, so each holder has only that type's fields
		// set; mHolder is shared scratch state, reassigned on every call.
		if (convertView == null) {
			mHolder = new ViewHolder();
			switch (type) {
			case TOP_STYLE:
				convertView = inflater.inflate(R.layout.surprise_top, parent,
						false);
				mHolder.itempic = (SmartImageView) convertView
						.findViewById(R.id.itempic);
				mHolder.logopic = (SmartImageView) convertView
						.findViewById(R.id.logopic);
				mHolder.couponView = (CouponView) convertView
						.findViewById(R.id.couponview);
				mHolder.tx_day = (TextView) convertView
						.findViewById(R.id.tx_day);
				mHolder.tx_hour = (TextView) convertView
						.findViewById(R.id.tx_hour);
				mHolder.tx_min = (TextView) convertView
						.findViewById(R.id.tx_min);
				mHolder.tx_second = (TextView) convertView
						.findViewById(R.id.tx_second);
				mHolder.movelayout = (LinearLayout) convertView
						.findViewById(R.id.movelayout);
				mHolder.daystr = (TextView) convertView.findViewById(R.id.daystr);
				mHolder.timetip = (TextView) convertView.findViewById(R.id.timetip);
				mHolder.itempicbg=(ImageView)convertView.findViewById(R.id.itempicbg);
				
				// Hands the banner and its background to the list view for its first-row scaling.
				mListView.setFirstViewScale(mHolder.itempic,mHolder.itempicbg);
				break;
			case SMALLITEM_STYLE:
				convertView = inflater.inflate(
						R.layout.surprise_item_smalls, parent, false);
				mHolder.itempic = (SmartImageView) convertView
						.findViewById(R.id.itempic);
				mHolder.itempic2 = (SmartImageView) convertView
						.findViewById(R.id.itempic2);
				mHolder.name = (TextView) convertView.findViewById(R.id.name);
				mHolder.name2 = (TextView) convertView.findViewById(R.id.name2);
				mHolder.icontip = convertView.findViewById(R.id.icontip);
				mHolder.icontip2 = convertView
						.findViewById(R.id.icontip2);
				mHolder.price = (TextView) convertView.findViewById(R.id.price);
				mHolder.price2 = (TextView) convertView
						.findViewById(R.id.price2);
				mHolder.quanprice = (TextView) convertView
						.findViewById(R.id.quanprice);
				mHolder.quanprice2 = (TextView) convertView
						.findViewById(R.id.quanprice2);
				mHolder.view1 = (LinearLayout) convertView
						.findViewById(R.id.view1);
				mHolder.view2 = (LinearLayout) convertView
						.findViewById(R.id.view2);
				mHolder.quantip = (TextView) convertView
						.findViewById(R.id.quantip);
				mHolder.quantip2 = (TextView) convertView
						.findViewById(R.id.quantip2);
				mHolder.bombg = convertView.findViewById(R.id.bombg);
				// Forces both tiles to itemPicLength squares regardless of the layout's own sizes.
				mHolder.itempic
						.setLayoutParams(new LinearLayout.LayoutParams(itemPicLength,
								itemPicLength));
				mHolder.itempic2
						.setLayoutParams(new LinearLayout.LayoutParams(itemPicLength,
								itemPicLength));
				break;
			case ITEM_BOM:
				convertView = inflater.inflate(
						R.layout.list_bom_load, parent, false);
				mHolder.loading = (ImageView) convertView
						.findViewById(R.id.loading);
				mHolder.tx_notip = (TextView) convertView
						.findViewById(R.id.tx_notip);
				break;
			}
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		switch (type) {
		case TOP_STYLE:
			// Without info the header is returned unbound, keeping whatever the view already
			// shows.
			if (shopBean == null) {
				return convertView;
			}
			mHolder.itempic.setImageUrl(
					shopBean.getString("pic_detail_banner"),
					SmartImageView.WIDTHSETHEIGHT_PIC3,mHolder.itempicbg);
			mHolder.logopic.setImageUrl(shopBean.getString("pic_logo"),
					SmartImageView.AVATAR_PIC);
			CountdownBean cb = new CountdownBean();
			cb.setTime(countdownTiem);
			cb.setTv(mHolder.tx_day, mHolder.tx_hour, mHolder.tx_min,
					mHolder.tx_second);
			cb.setPopTvView(mHolder.daystr);
			// A fresh countdown is registered with the shared CountdownHelper on each header bind;
			// onDestroy releases its thread.
			CountdownHelper.instance().setCountdownNum(cb);
			mHolder.couponView.init(activity, couPonList, isOpenCoupon);
			// The expand toggle appears only with more than 6 coupons; e.g. 6 hides it, 7 shows
			// it.
			if (couPonList.size() > 6) {
				mHolder.movelayout.setVisibility(View.VISIBLE);
			} else {
				mHolder.movelayout.setVisibility(View.GONE);
			}
			final View moveicon = convertView.findViewById(R.id.moveicon);
			// Re-attached on each bind; it flips isOpenCoupon, swaps the arrow icon and redraws so
			// CouponView.init receives the new flag.
			mHolder.movelayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isOpenCoupon = !isOpenCoupon;
					if (isOpenCoupon) {
						moveicon.setBackgroundResource(R.drawable.upicon37);
					} else {
						moveicon.setBackgroundResource(R.drawable.downiocn37);
					}
					adapter.notifyDataSetChanged();
				}
			});

			break;
		case SMALLITEM_STYLE:
			// listCount - 2 is the last goods row, the only one that shows bombg; e.g. with
			// listCount 5 that is row 3.
			if (position == this.listCount - 2) {
				mHolder.bombg.setVisibility(View.VISIBLE);
			} else {
				mHolder.bombg.setVisibility(View.GONE);
			}
			convertView = this.doSmallItemViewData(mHolder, convertView,
					position);
			break;
		case ITEM_BOM:
			// The footer shows tx_notip once paging has ended, otherwise the spinning loading
			// icon.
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

	private View doSmallItemViewData(final ViewHolder mHolder,
			View convertView, final int position) {
		// Goods row p holds indices 2(p-1) and 2(p-1)+1, since row 0 is the header; e.g. row 3
		// shows goods 4 and 5.
		final ModelBean bean = list.get((position - 1) * 2);
		mHolder.itempic.setImageUrl(bean.getString("pic"));
		if (bean.getString("match_status").equals("1")) {
			mHolder.quanprice.setText("券后价¥" + bean.getString("coupon_price"));
			CharacterStyle span = new StyleSpan(Typeface.BOLD);
			Spannable spannable = new SpannableString(mHolder.quanprice
					.getText());
			// The prefix "券后价¥" is 4 characters, so the span covers just the price; e.g. "19.9" is
			// bolded and enlarged 1.1x over characters 4 to 8.
			spannable.setSpan(span, 4,
					4 + bean.getString("coupon_price").length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span = new RelativeSizeSpan(1.1f);
			spannable.setSpan(span, 4,
					4 + bean.getString("coupon_price").length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.quanprice.setText(spannable);
			mHolder.quanprice.setVisibility(View.VISIBLE);
		} else {
			mHolder.quanprice.setVisibility(View.GONE);
		}
		mHolder.price.setText("¥" + bean.getString("saleprice"));
		mHolder.name.setText(bean.getString("title"));
		mHolder.quantip.setText(bean.getString("coupon_value_show"));
		// platform_type "1" selects the tbicon12 badge; any other value selects tmallicon12.
		if (bean.getString("platform_type").equals("1")) {
			mHolder.icontip.setBackgroundResource(R.drawable.tbicon12);
		} else {
			mHolder.icontip.setBackgroundResource(R.drawable.tmallicon12);
		}
		// A click logs the tag and stores the brand id globally; coupon_type "0" goes to doDaTaoke
		// with product id and coupon price, and other types open FLWebBomExtActivity with the
		// product id and 3.
		mHolder.view1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHelper.onTagClick("YQD9" + appadid);
				if (bean.getString("coupon_type").equals("0")) {
					GlobalData.brand_id = appadid;
					ViewHelper.doDaTaoke(activity,
							bean.getString("product_id"),
							bean.getString("coupon_price"), 1);
				} else {
					GlobalData.brand_id = appadid;
					ViewHelper.startsActivity(activity,
							bean.getString("product_id"),
							3,
							FLWebBomExtActivity.class);
				}
			}
		});

		// Reset to visible because a recycled row may have been hidden as an odd last row.
		mHolder.view2.setVisibility(View.VISIBLE);
		if (list.size() > (position - 1) * 2 + 1) {
			final ModelBean bean2 = list.get((position - 1) * 2 + 1);
			mHolder.itempic2.setImageUrl(bean2.getString("pic"));
			if (bean2.getString("match_status").equals("1")) {
				mHolder.quanprice2.setText("券后价¥"
						+ bean2.getString("coupon_price"));
				CharacterStyle span = new StyleSpan(Typeface.BOLD);
				Spannable spannable = new SpannableString(mHolder.quanprice2
						.getText());
				spannable.setSpan(span, 4,
						4 + bean2.getString("coupon_price").length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span = new RelativeSizeSpan(1.1f);
				spannable.setSpan(span, 4,
						4 + bean2.getString("coupon_price").length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mHolder.quanprice2.setText(spannable);
				mHolder.quanprice2.setVisibility(View.VISIBLE);
			} else {
				mHolder.quanprice2.setVisibility(View.GONE);
			}
			mHolder.price2.setText("¥" + bean2.getString("saleprice"));
			mHolder.name2.setText("" + bean2.getString("title"));
			mHolder.quantip2.setText(bean2.getString("coupon_value_show"));
			if (bean2.getString("platform_type").equals("1")) {
				mHolder.icontip2.setBackgroundResource(R.drawable.tbicon12);
			} else {
				mHolder.icontip2.setBackgroundResource(R.drawable.tmallicon12);
			}

			mHolder.view2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewHelper.onTagClick("YQD9" + appadid);
					if (bean2.getString("coupon_type").equals("0")) {
						GlobalData.brand_id = appadid;
						ViewHelper.doDaTaoke(activity,
								bean2.getString("product_id"),
								bean2.getString("coupon_price"), 1);
					} else {
						GlobalData.brand_id = appadid;
						ViewHelper.startsActivity(activity,
								bean2.getString("product_id"),
								3,
								FLWebBomExtActivity.class);
					}
				}
			});
		} else {
			// With an odd goods count the last row has no second item; INVISIBLE keeps its space
			// so the left tile keeps its width.
			mHolder.view2.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public void onLoadMore() {
		// Skips the call while a request is in flight or after the last page, so repeated scroll
		// triggers do not skip pages.
		if (!isNoMoreData && !isLoadNextData) { // 判断是否还有更多主题
			isLoadNextData = true;
			loadType = 1;
			page++;
			getData(null);
		}
	}

	/**
	 * One holder type serves all three row layouts; only the fields found in the inflated layout
	 * are set, and the rest stay null.
	 */
	public class ViewHolder {
		private SmartImageView itempic, itempic2, logopic;
		private TextView name, tx_notip, rebates, faninfo, info,
				infotip, price, name2, price2, quantip, quantip2, daystr,timetip;
		private View bombg, newicon, loadtip, icontip, icontip2, callme2;
		ImageView loading,itempicbg;
		private LinearLayout qq_fri, qq_qone, weixin_fri, weixin_qone,
				sinaweibo;
		private TextView sharetipicon, manynum;
		private LinearLayout view1, view2;
		private TextView quanprice, quanprice2, tx_day, tx_hour, tx_min,
				tx_second, rebates2;
		CouponView couponView;
		private LinearLayout movelayout;

	}

	@Override
	protected void onDestroy() {
		if (list != null) {
			list.clear();
			list = null;
		}
		if (shopBean != null) {
			shopBean = null;
		}
		if (shareBean != null) {

			shareBean = null;
		}
		// Stops the countdown thread before the activity finishes so it no longer updates this
		// page's views.
		CountdownHelper.releseThread();
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		
	}
}
