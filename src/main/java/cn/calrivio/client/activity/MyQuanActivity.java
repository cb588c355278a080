/*
 * Shows the user's coupon records as a paged list and routes taps on each coupon to a follow-up
 * screen. doGetData posts the current page number to "quan/myrecord", and doCompelt takes the
 * response, chooses between the error layout and the list, appends the rows and decides whether
 * paging has ended. The adapter hooks (getFunCount, getFunItemViewType, drawItemView) render one
 * row per coupon plus one footer row. The page, list and isNoMoreData fields are shared between
 * these steps, and onRefresh, onLoadMore and onRestart start new requests that go through them.
 */
package cn.calrivio.client.activity;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import cn.velvarex.client.view.GoTbApp;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.base.BaseActivity;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

// 我的券列表
public class MyQuanActivity extends BaseListActivity {
	/**
	 * Holds this Activity so the anonymous click and task listeners below can pass it as a
	 * Context, where a bare "this" would be the listener.
	 */
	private MyQuanActivity activity = this;
	/**
	 * One-based page number sent as "p"; page 1 replaces the list, and any later page is appended
	 * to it.
	 */
	private int page = 1;
	private ViewHolder mHolder;
	private BaseActivity.ModelAdapter adapter;
	private XListView mListView;
	/**
	 * Row view types; getFunViewTypeCount returns 2 to match these two values.
	 */
	private final int ITEM_ITEM = 0;
	private final int ITEM_BOM = 1;
	private List<ModelBean> list;
	/**
	 * Latest "r" model from a successful response.
	 */
	private ModelBean data;

	@Override
	protected void init() {
		ViewHelper.onTagClick("YQ58");
		list = new ArrayList<ModelBean>();
		adapter = new BaseActivity.ModelAdapter();
		mListView = (XListView) findViewById(R.id.xlistview);

		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		mListView.setAdapter(adapter);
		mListView.setDivider(null);

		getViewId(R.id.gobtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	protected void doGetData(int method) {
		InputData input = new InputData();
		input.set("p", page);

		DM.process("quan/myrecord", input, new InputMdData(), ListenerFactory.createListener(this),activity);
	}

	@Override
	public void doCompelt(ResultData result) {
		// A response counts as success only when it is non-null and r.s is 200. Anything else
		// hides the list and shows the error layout.
		if (result != null && result.getModel("r").getInt("s") == 200) {
			data = result.getModel("r");

			// Only an empty first page shows the error layout; an empty later page leaves the rows
			// already loaded on screen.
			if (page == 1 && (data.getList("list") == null || data.getList("list").size() == 0)) {
				getViewId(R.id.errorlayout).setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			} else {
				getViewId(R.id.errorlayout).setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}

			// Clearing on page 1 makes a refresh replace the rows instead of duplicating them.
			if (page == 1) {
				list.clear();
			}

			if (data.getList("list") == null || data.getList("list").size() == 0) {
				// Setting isNoMoreData to true marks the end of the list. The footer row then shows
				// tx_notip instead of the loading animation, and onLoadMore stops requesting
				// pages.
				isNoMoreData = true;
				mListView.setPullLoadEnable(false);
			} else {
				list.addAll(result.getModel("r").getList("list"));
				// This checks the accumulated size, not the page size. If page 1 brings 7 rows, 7
				// < 10 ends paging. If page 1 brings 10 and page 2 brings 3, the size is 13, so
				// paging stops only when a later page comes back empty.
				if (list.size() < 10) {
					isNoMoreData = true;
					mListView.setPullLoadEnable(false);
				}
			}
			// Stops both the refresh and load-more indicators, then redraws so the footer reflects
			// isNoMoreData.
			loadEnd();
		} else {
			getViewId(R.id.errorlayout).setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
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
		// An empty list yields no rows at all, so the footer is not drawn either.
		if (list.size() == 0) {
			return 0;
		}
		// one extra row for the bottom loading item
		listCount = list.size() + 1;
		return listCount;
	}

	@Override
	protected int getFunItemViewType(int position) {
		// Relies on listCount having been set by getFunCount. With 5 coupons listCount is 6, so
		// position 5 is the footer.
		if (listCount - 1 == position) {
			return ITEM_BOM;
		}
		return ITEM_ITEM;
	}

	@Override
	protected View drawItemView(final int position, View view, ViewGroup parent) {
		// A recycled view carries the holder that was built for its type. Fields for the other
		// type stay null, which is why tx_notip is checked before use.
		int cell_type = getFunItemViewType(position);
		if (view == null) {
			mHolder = new ViewHolder();
			switch (cell_type) {
			case ITEM_ITEM:
				view = inflater.inflate(R.layout.myquan_item, parent, false);

				mHolder.itempic = (SmartImageView) view.findViewById(R.id.itempic);
				mHolder.itempicicon = view.findViewById(R.id.itempicicon);
				mHolder.seelike = (TextView) view.findViewById(R.id.seelike);
				mHolder.price = (TextView) view.findViewById(R.id.price);
				mHolder.name = (TextView) view.findViewById(R.id.name);
				mHolder.time = (TextView) view.findViewById(R.id.time);
				mHolder.tipmoney = (TextView) view.findViewById(R.id.tipmoney);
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

		switch (cell_type) {
		case ITEM_ITEM:
			// Coupon rows use the position directly as the list index; this is valid because the
			// footer is always the last position.
			view = drawBomItemView(mHolder, view, position);
			break;
		case ITEM_BOM:
			if (mHolder.tx_notip != null) {
				if (isNoMoreData) {
					mHolder.tx_notip.setVisibility(View.VISIBLE);
					mHolder.loading.setVisibility(View.GONE);
					mHolder.loading.clearAnimation();
				} else {
					loadAnim(mHolder.loading);
				}
			}
			break;
		}
		return view;
	}

	class ViewHolder {
		private SmartImageView itempic;
		private View itempicicon;
		private TextView seelike;
		private TextView price;
		private TextView name;
		private TextView time;
		private TextView tipmoney;
		private View icon;
		private TextView doudes;
		private TextView quanprice;
		private TextView checkdays;
		private ImageView loading;
		private TextView tx_notip;
	}

	private View drawBomItemView(ViewHolder mHolder, View view, int position) {
		final ModelBean bean = list.get(position);

		mHolder.name.setText(bean.getString("title"));
		mHolder.time.setText(bean.getString("expire_day"));
		mHolder.price.setText(bean.getString("price"));

		mHolder.itempic.setImageUrl(bean.getString("logo"));

		// 部分文字按需改为0.7大小
		if (!TextUtils.isEmpty(bean.getString("des")) && !TextUtils.isEmpty(bean.getString("des2"))) {
			mHolder.tipmoney.setText((bean.getString("des") + (bean.getString("des2"))));
			Spannable span = new SpannableString(mHolder.tipmoney.getText());
			span.setSpan(new RelativeSizeSpan(0.7f), bean.getString("des").length(),
					bean.getString("des").length() + bean.getString("des2").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.tipmoney.setText(span);
		} else {
			mHolder.tipmoney.setText((bean.getString("des")));
		}

		// isexpire "2" shows the itempicicon overlay and the pass background, and labels the
		// button by type. Any other value shows the purchase label.
		if (bean.getString("isexpire").equals("2")) {
			mHolder.itempicicon.setVisibility(View.VISIBLE);
			mHolder.tipmoney.setBackgroundResource(R.drawable.myquanpricepass13);
			if (bean.getString("type").equals("1")) {
				mHolder.seelike.setText("看相似");
			} else {
				mHolder.seelike.setText("更多品牌");
			}
		} else {
			mHolder.tipmoney.setBackgroundResource(R.drawable.myquanprice13);
			mHolder.itempicicon.setVisibility(View.GONE);
			mHolder.seelike.setText("立即购买");
		}

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click branches on the same isexpire and type values as the labels above, so
				// each target screen matches the text shown on the row.
				if (bean.getString("isexpire").equals("2")) {
					if (bean.getString("type").equals("1")) {
						ViewHelper.onTagClick("YQ18");
						ViewHelper.startsActivity(activity, bean.getString("item_id"), SeeLikeActivity.class);
					} else {
						ViewHelper.onTagClick("YQ17");
						ViewHelper.startsActivity(activity, BrandAcitity.class);
					}
				} else {
					// Type "2" coupons first ask the server about the brand and open the detail
					// screen only on success. Other types try GoTbApp and fall back to
					// FLWebActivity.
					if (bean.getString("type").equals("2")) {
						// 商标
						ViewHelper.onTagClick("YQ16");
						doCheckBrandIsexpire(bean.getString("brand_id"));
					} else {
						ViewHelper.onTagClick("YQ15");
						if (!GoTbApp.quanDataokeOpenTbApp(activity, bean.getString("taoke_url"), "")) {
							// The title is set before the web screen starts, so that screen can
							// read it on launch.
							GlobalData.webTitle = "淘宝/天猫";
							ViewHelper.startsActivity(activity, bean.getString("taoke_url"), FLWebActivity.class);
						}
					}
				}
			}
		});

		return view;
	}

	private void doCheckBrandIsexpire(final String brand_id) {
		InputData input = new InputData();
		input.set("brand_id", brand_id);
		DM.process("quan/brandexpireinfo", input, new InputMdData(), new ITaskListener() {

			@Override
			public void taskFinished(ResultData result) {
				// A null result is dropped silently; the user gets no message.
				if (result != null) {
					if (result.getModel("r").getInt("s") == 200) {
						// Only status 200 opens the brand's SurpriseDetailActivity; any other
						// status shows the server's message instead.
						ViewHelper.startsActivity(activity, brand_id, SurpriseDetailActivity.class);
					} else {
						// The server's "i" message is shown when the status is not 200.
						Toast.makeText(activity, result.getModel("r").getString("i"), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// Going back to page 1 and clearing isNoMoreData lets doCompelt rebuild the list and
		// re-enable paging.
		page = 1;
		loadType = 2;
		isNoMoreData = false;
		doGetData(0);
	}

	@Override
	public void onLoadMore() {
		// The isLoadNextData guard keeps a second load-more from starting while one is already
		// marked in progress. The page number is advanced before the request so that it is sent as
		// "p".
		if (!isNoMoreData && !isLoadNextData) { // 判断是否还有更多
			isLoadNextData = true;
			loadType = 1; // 切换成加载更多
			page++;
			doGetData(0);
		}
	}

	@Override
	protected void onRestart() {
		// Refetches using the current page value whenever the screen comes back to the foreground.
		doGetData(0);
		super.onRestart();
	}

	@Override
	protected int showView() {
		return R.layout.myquan;
	}

}
