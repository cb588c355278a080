/*
 * Shows a paged hot-sale goods list made of a header row with title and countdown, ranked goods
 * rows, and a trailing footer that either spins or shows a no-more tip. doGetData posts page
 * requests to quan/goodscolumn. doCompelt takes each reply and replaces the rows on a refresh or
 * first page, or appends them otherwise; loadEnd then stops the list's indicators and redraws.
 * onRefresh and onLoadMore set page, loadType and the base-class flags before calling doGetData.
 * getFunCount, getFunItemViewType and drawItemView turn list into rows.
 */
package cn.velvarex.client.view.frame;

import android.content.Context;
import android.graphics.Typeface;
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

import cn.velvarex.client.bean.CountdownBean;
import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.CountdownHelper;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.FLWebBomExtActivity;
import cn.calrivio.client.activity.QuanTwoOneWebActivity;
import cn.calrivio.client.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 热销
 */
public class QuanHotsaleFragment extends BaseListFragment {

	/**
	 * 热销
	 */
	private XListView mListView;
	private TextView title_tx;
	private View top;
	/**
	 * Reassigned on every drawItemView call, so it only ever holds the holder of the row being
	 * drawn.
	 */
	private ViewHolder mHolder;
	/**
	 * Stays 1 in this class, so every goods row takes the ranked layout.
	 */
	private int viewType = 1;
	private String last_time;
	/**
	 * The header's countdown, made from last_time on the first draw after a load; later draws
	 * rebind it, so it goes on counting down.
	 */
	private CountdownBean countdownBean;
	private List<ModelBean> list;
	private ModelAdapter adapter;
	private ModelBean data;
	/**
	 * 当前加载页
	 */
	private int page = 1;
	private String title_sub;
	private final int ITEM_SMALL = 0;
	private final int ITEM_BOM = 1;

	public QuanHotsaleFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuanHotsaleFragment(Context context) {
		super(context);
	}

	@Override
	protected void init() {

		list = new ArrayList<>();
		adapter = new ModelAdapter();
		mListView = (XListView) this.findViewById(R.id.hotxlistview);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setAdapter(adapter);
		mListView.setDivider(null);
		title_tx = (TextView) this.getViewId(R.id.hottitle_tx);
		top = getViewId(R.id.hot_topview);
		top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListView != null) {
					mListView.smoothScrollToPosition(0);
				}
			}
		});
	}

	protected int showView() {
		return R.layout.quanhome_hot;
	}

	@Override
	protected void doGetData(int type) {
		// Type 0 comes only from refreshView's first load and passes activity to DM.process, while
		// refreshes and next pages pass null. The page sent is whatever the page field holds at
		// call time.
		InputData input = new InputData();
		input.set("type", 1);
		input.set("p", page);
		if (type == 0) {
			DM.process("quan/goodscolumn", input, new InputMdData(), ListenerFactory.createListener(this), activity);
		} else {
			DM.process("quan/goodscolumn", input, new InputMdData(), ListenerFactory.createListener(this), null);
		}
	}

	public void doCompelt(ResultData result) {
		isLoadNextData = false;
		// A null result ends paging: load-more is turned off and the footer switches to the
		// no-more tip.
		if (result == null) {
			isNoMoreData = true;
			mListView.setPullLoadEnable(false);
			loadEnd();
		} else {
			data = result.getModel("r");
			// A refresh (loadType 2) or the first page replaces the rows and resets the click
			// counts. title_sub is only taken once. A non-empty last_time drops countdownBean, so
			// that row 0 builds a fresh countdown on its next draw.
			if (loadType == 2 || page == 1) {
				list.clear();
				numMap.clear();
				if (!TextUtils.isEmpty(data.getString("title"))) {
					title_tx.setText(data.getString("title"));
				}

				if (TextUtils.isEmpty(title_sub)) {
					title_sub = data.getString("title_sub");
				}

				if (!TextUtils.isEmpty(data.getString("last_time"))) {
					last_time = data.getString("last_time");
					countdownBean = null;
				}
			}

			if ((result.getModel("r").getList("goods_list") == null || result.getModel("r").getList("goods_list").size() == 0)) {
				isNoMoreData = true;
				mListView.setPullLoadEnable(false);
			} else {
				list.addAll(result.getModel("r").getList("goods_list"));
				// 判断是否有没有更多数据
				if (result.getModel("r").getList("goods_list").size() < 9) {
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

	/**
	 * Starts again from page 1 with loadType 2 so doCompelt clears the old rows. Load-more is
	 * re-enabled here because an earlier short page may have turned it off.
	 */
	public void onRefresh() {
		loadType = 2;
		isNoMoreData = false;
		mListView.setPullLoadEnable(true);
		page = 1;
		doGetData(1);
	}

	public void refreshView() {
		setVisibility(View.VISIBLE);
		isHide = false;
		// data stays null until a reply arrives, so the first show triggers a load and later shows
		// only redraw.
		if (data == null) {
			 doGetData(0);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	public void viewHide() {
		// With isHide set, getFunCount returns 0, so the redraw empties the list while keeping its
		// data.
		isHide = true;

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void onLoadMore() {
		// isLoadNextData blocks a second next-page request until doCompelt clears it. The page
		// number is raised before the request goes out.
		if (isNoMoreData || isLoadNextData) {
			return;
		}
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
		int count;
		if (isHide || list.size() == 0) {
			count = 0;
		} else {
			// One extra row is added for the footer, and listCount is kept for getFunItemViewType.
			// With 9 goods the count is 10, and position 9 is the footer.
			listCount = list.size() + 1;
			count = listCount;
		}
		return count;
	}

	@Override
	protected int getFunItemViewType(int position) {
		return listCount - 1 == position ? ITEM_BOM : ITEM_SMALL;
	}

	@Override
	protected View drawItemView(final int position, View view, ViewGroup parent) {
		int itemType = getFunItemViewType(position);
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
				mHolder.top = (LinearLayout) view.findViewById(R.id.top);
				break;
			case ITEM_BOM:
				// 有提示信息
				view = inflater.inflate(R.layout.list_bom_load, parent, false);
				mHolder.loading = (ImageView) view.findViewById(R.id.loading);
				mHolder.tx_notip = (TextView) view.findViewById(R.id.tx_notip);
				break;
			default:
				break;
			}
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}

		// The scroll-to-top view appears whenever a row past position 4 is drawn, and hides when
		// any of rows 0 to 4 is drawn.
		if (position > 4) {
			top.setVisibility(View.VISIBLE);
		} else {
			top.setVisibility(View.GONE);
		}

		switch (itemType) {
		case ITEM_SMALL:
			view = drawSmallGoodItemView(mHolder, view, position);
			break;
		case ITEM_BOM:
			// Only footer holders have tx_notip, so a holder built from the goods layout is
			// skipped.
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
		default:
			break;
		}
		return view;
	}

	private HashMap<Integer, Integer> numMap = new HashMap<>();

	private View drawSmallGoodItemView(ViewHolder mHolder, View view, final int position) {

		// 商品信息
		final ModelBean bean = list.get(position);
		if (viewType == 1) {
			// Row 0 doubles as the header. Its countdown bean is made once per last_time, which
			// must parse as an integer. Later draws only rebind it to this row's minute and second
			// views, after CountdownHelper's earlier entries are cleared.
			if (position == 0) {
				mHolder.space.setVisibility(View.GONE);
				mHolder.top.setVisibility(View.VISIBLE);
				mHolder.topinfo.setText(title_sub);
				if (!TextUtils.isEmpty(last_time)) {
					if (countdownBean == null) {
						countdownBean = new CountdownBean();
						countdownBean.setTime(Integer.valueOf(last_time));
					}
					countdownBean.setTv(null, null, mHolder.minute, mHolder.second);
					CountdownHelper.instance().clearData();
					CountdownHelper.instance().setCountdownNum(countdownBean);
				}
			} else {
				mHolder.space.setVisibility(View.VISIBLE);
				mHolder.top.setVisibility(View.GONE);
			}

			// The first three positions get the top1 to top3 badges, and every later one gets the
			// out badge.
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
		} else {
			mHolder.space.setVisibility(View.VISIBLE);
			mHolder.top.setVisibility(View.GONE);
		}

		mHolder.itempic.setImageUrl(bean.getString("item_main_img"));
		mHolder.name.setText(bean.getString("item_name"));// 名字
		mHolder.price.setText("¥" + bean.getString("item_price"));// 原价
		// The prefix 券后价¥ is 4 characters long, so the spans start at index 4 and cover the price.
		// For a price of 19.9 they bold and enlarge characters 4 up to 8.
		if (!TextUtils.isEmpty(bean.getString("coupon_price"))) {
			mHolder.quanprice.setText("券后价¥" + bean.getString("coupon_price"));
			Spannable span = new SpannableString(mHolder.quanprice.getText());
			span.setSpan(new StyleSpan(Typeface.BOLD), 4, bean.getString("coupon_price").length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new RelativeSizeSpan(1.2f), 4, bean.getString("coupon_price").length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.quanprice.setText(span);
		}

		mHolder.timeinfo.setText(bean.getString("item_click"));
		mHolder.quantip.setText("领券减" + bean.getString("coupon_value_num") + "元");
		// Any other platform_type leaves the icon background unchanged.
		if (bean.getString("platform_type").equals("1")) {
			mHolder.icon.setBackgroundResource(R.drawable.tbicon12);
		} else if (bean.getString("platform_type").equals("2")) {
			mHolder.icon.setBackgroundResource(R.drawable.tmallicon12);
		}

		int num = 0;
		// item_click must parse as an integer on a row's first draw. Counts above 9999 show as
		// 10000+, so a seed of 9999 reads 9999, and after one click it reads 10000+.
		if (numMap.containsKey(position)) {
			num = numMap.get(position);
		} else {
			num = Integer.valueOf(bean.getString("item_click"));
			numMap.put(position, num);
		}

		if (num > 9999) {
			mHolder.timeinfo.setText("10000+人抢购中");
		} else {
			mHolder.timeinfo.setText(String.valueOf(num) + "人抢购中");
		}

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 增加点击数量
				numMap.put(position, numMap.get(position) + 1);

				// Reports product_id through onTagQuanCouponClick. For coupon_type 0 it sets the
				// shared GlobalData.webTitle and opens QuanTwoOneWebActivity; any other type opens
				// FLWebBomExtActivity.
				ViewHelper.onTagQuanCouponClick(bean.getString("product_id"));
				if (bean.getString("coupon_type").equals("0")) {
					GlobalData.webTitle = "淘宝/天猫";
					ViewHelper.startsActivity(activity, bean.getString("product_id"), QuanTwoOneWebActivity.class);
				} else {
					ViewHelper.startsActivity(activity, bean.getString("product_id"), FLWebBomExtActivity.class);
				}
			}
		});
		return view;
	}

	/**
	 * One holder type serves both layouts, and the fields that belong to the other layout stay
	 * null.
	 */
	class ViewHolder {
		TextView tx_notip;
		ImageView loading;

		// 商品
		SmartImageView itempic;
		TextView name;
		TextView quanprice;
		TextView price;
		TextView timeinfo;
		TextView quantip;
		View icon;
		View line;
		View rankimage;
		LinearLayout top;
		TextView topinfo;
		TextView minute;
		TextView second;
		View space;

	}

}
