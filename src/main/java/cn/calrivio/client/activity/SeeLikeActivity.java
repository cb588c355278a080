/*
 * Lists coupons similar to one item. init reads the item id from the intent and wires an XListView
 * to the adapter, doGetData requests "quan/similarity" for the current page, and doCompelt merges
 * the page into list and redraws. Rows come from drawItemView, which adds a footer row once ten or
 * more items are held and shows either a loading spinner or the no-more-data tip. Click counts are
 * cached per position in numMap, so a tap raises the shown count and onRestart redraws it when the
 * screen comes back. Pull refresh and pull load are both turned off in init.
 */
package cn.calrivio.client.activity;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseActivity;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查看相似优惠券
 * 
 */
public class SeeLikeActivity extends BaseListActivity {

	private SeeLikeActivity activity = this;
	/**
	 * Page number sent as "p"; reset to 1 on refresh and raised by one for each load-more.
	 */
	private int page = 1;
	private BaseActivity.ModelAdapter adapter;
	private List<ModelBean> list;
	private ViewHolder mHolder;
	private XListView mListView;

	private final int ITEM_SMALL = 0;
	private final int ITEM_BOM = 1;
	private String item_id;
	private ModelBean data;

	/**
	 * Shown click count per row position, seeded from the item's "item_click" on first draw and
	 * raised by one on each tap that opens a page.
	 */
	private HashMap<Integer, Integer> numMap = new HashMap<Integer, Integer>();

	@Override
	protected int showView() {
		return R.layout.myquan;
	}

	@Override
	protected void init() {
		ViewHelper.onTagClick("YQ59");
		item_id = getIntent().getStringExtra(ViewHelper.STRTYPE);
		list = new ArrayList<ModelBean>();
		adapter = new ModelAdapter();
		mListView = (XListView) findViewById(R.id.xlistview);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		mListView.setAdapter(adapter);
		mListView.setDivider(null);
		setBaseTitle("相似优惠券");
	}

	@Override
	protected void doGetData(int pid) {
		InputData in = new InputData();
		in.set("item_id", item_id);
		in.set("p", page);
		DM.process("quan/similarity", in, new InputMdData(), ListenerFactory.createListener(this), activity);
	}

	@Override
	public void doCompelt(ResultData result) {
		isLoadNextData = false;
		if (result != null) {
			int code = result.getModel("r").getInt("s");
			if (code == 200) {
				data = result.getModel("r");
				// Page 1 replaces the list; later pages append to it.
				if (page == 1)
					list.clear();

				if (data.getList("list") == null || data.getList("list").size() == 0) {
					isNoMoreData = true;
					mListView.setPullLoadEnable(false);
				} else {
					list.addAll(result.getModel("r").getList("list"));
					// The check uses the total held, not the page size: with fewer than 5 items in
					// all, no further page is requested.
					if (list.size() < 5) {
						isNoMoreData = true;
						mListView.setPullLoadEnable(false);
					}
				}
				loadEnd();
			}
		}
	}

	/**
	 * Ends both pull animations and redraws the rows; doCompelt calls it only after a 200
	 * response.
	 */
	private void loadEnd() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		adapter.notifyDataSetChanged();
	}

	class ViewHolder {
		SmartImageView itempic;
		TextView name;
		TextView quanprice;
		TextView price;
		TextView timeinfo;
		TextView quantip;
		View icon, space;
		View line;
		ImageView loading;
		TextView tx_notip;
	}

	@Override
	protected int getFunViewTypeCount() {
		return 2;
	}

	@Override
	protected int getFunCount() {
		if (list == null || list.size() == 0) {
			listCount = 0;
		} else {
			// A footer row is added only at 10 or more items: 12 items give a count of 13, the
			// last row being the footer.
			if (list.size() < 10)
				listCount = list.size();
			else
				listCount = list.size() + 1;
		}
		return listCount;
	}

	@Override
	protected int getFunItemViewType(int position) {
		// Matches getFunCount: with listCount 13, position 12 is ITEM_BOM and 0 to 11 are
		// ITEM_SMALL; with 9 or fewer rows every row is ITEM_SMALL.
		return listCount > 9 ? ((listCount - 1 == position) ? ITEM_BOM : ITEM_SMALL) : ITEM_SMALL;
	}

	@Override
	protected View drawItemView(int position, View convertView, ViewGroup parent) {
		int type = getFunItemViewType(position);
		// A recycled view carries the holder built for its own type, since the adapter reports two
		// view types.
		if (convertView == null) {
			mHolder = new ViewHolder();
			switch (type) {
			case ITEM_SMALL:
				convertView = inflater.inflate(R.layout.quanseelick_item, parent, false);
				mHolder.itempic = (SmartImageView) convertView.findViewById(R.id.itempic);
				mHolder.name = (TextView) convertView.findViewById(R.id.name);
				mHolder.quanprice = (TextView) convertView.findViewById(R.id.quanprice);
				mHolder.price = (TextView) convertView.findViewById(R.id.price);
				mHolder.timeinfo = (TextView) convertView.findViewById(R.id.timeinfo);
				mHolder.quantip = (TextView) convertView.findViewById(R.id.quantip);
				mHolder.icon = convertView.findViewById(R.id.icon);
				mHolder.space = convertView.findViewById(R.id.space);
				mHolder.line = convertView.findViewById(R.id.line);
				break;
			case ITEM_BOM:
				convertView = inflater.inflate(R.layout.list_bom_load, parent, false);
				mHolder.loading = ((ImageView) convertView.findViewById(R.id.loading));
				mHolder.tx_notip = ((TextView) convertView.findViewById(R.id.tx_notip));
				break;
			default:
				break;
			}
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		switch (type) {
		case ITEM_SMALL:
			convertView = doItemDrawView(mHolder, convertView, position);
			break;
		case ITEM_BOM:
			// isNoMoreData picks the tip over the spinner; the spinner's animation is cleared when
			// it is hidden.
			if (mHolder.tx_notip != null)
				if (isNoMoreData) {
					mHolder.tx_notip.setVisibility(View.VISIBLE);
					mHolder.loading.setVisibility(View.GONE);
					mHolder.loading.clearAnimation();
				} else {
					mHolder.tx_notip.setVisibility(View.GONE);
					mHolder.loading.setVisibility(View.VISIBLE);
					loadAnim(mHolder.loading);
				}
			break;
		default:
			break;
		}
		return convertView;
	}

	private View doItemDrawView(ViewHolder mHolder, View convertView, final int position) {
		final ModelBean bean = list.get(position);
		mHolder.itempic.setImageUrl(bean.getString("item_main_img"));
		mHolder.name.setText(bean.getString("item_name"));
		mHolder.price.setText("¥" + bean.getString("item_price"));
		if (!TextUtils.isEmpty(bean.getString("coupon_price"))) {
			mHolder.quanprice.setText("券后价¥" + bean.getString("coupon_price"));
			Spannable span = new SpannableString(mHolder.quanprice.getText());
			// The price starts at index 4, after the four characters of "券后价¥": a coupon_price of
			// "12.5" is bolded and enlarged over indexes 4 to 8.
			span.setSpan(new StyleSpan(Typeface.BOLD), 4, 4 + bean.getString("coupon_price").length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new RelativeSizeSpan(1.2f), 4,
					4 + bean.getString("coupon_price").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.quanprice.setText(span);
		} else {
			mHolder.quanprice.setText("");
		}
		mHolder.quantip.setText("领券减" + bean.getString("coupon_value_num") + "元");

		// Only platform types "1" and "2" set an icon; other values set none.
		if (bean.getString("platform_type").equals("1")) {
			mHolder.icon.setBackgroundResource(R.drawable.tbicon12);
		} else if (bean.getString("platform_type").equals("2")) {
			mHolder.icon.setBackgroundResource(R.drawable.tmallicon12);
		}
		int count = 0;
		if (numMap.containsKey(position)) {
			count = numMap.get(position);
		} else {
			// item_click must parse as an integer; the first value read for a position is kept in
			// numMap and reused on later draws.
			count = Integer.valueOf(bean.getString("item_click"));
			numMap.put(position, count);
		}
		// Counts of 10000 and above show as "10000+"; 9999 still shows as a number.
		if (count > 9999) {
			mHolder.timeinfo.setText("10000+人抢购中");
		} else {
			mHolder.timeinfo.setText(count + "人抢购中");
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A page opens only when checkLogin returns false, and only then is the cached
				// count raised.
				if (!ViewHelper.checkLogin(activity)) {
					numMap.put(position, numMap.get(position) + 1);
					// coupon_type "0" sets GlobalData.webTitle and opens QuanTwoOneWebActivity;
					// any other type opens FLWebBomExtActivity; both receive the product_id.
					if (bean.getString("coupon_type").equals("0")) {
						GlobalData.webTitle = "淘宝/天猫";
						ViewHelper.startsActivity(activity, bean.getString("product_id"), QuanTwoOneWebActivity.class);
					} else {
						ViewHelper.startsActivity(activity, bean.getString("product_id"), FLWebBomExtActivity.class);
					}
					ViewHelper.onTagClick("YQ20");
				}
			}
		});
		return convertView;
	};

	@Override
	protected void onRestart() {
		adapter.notifyDataSetChanged();
		super.onRestart();
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadType = 2;
		isNoMoreData = false;
		doGetData(0);
	}

	@Override
	public void onLoadMore() {
		// isLoadNextData blocks a second request until doCompelt clears it, and once isNoMoreData
		// is set no further page is asked for.
		if (!isNoMoreData && !isLoadNextData) {
			isLoadNextData = true;
			loadType = 1;
			page = page + 1;
			doGetData(0);
		}
	}
}
