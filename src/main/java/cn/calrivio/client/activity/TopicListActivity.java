/*
 * Shows the goods of one promotion banner, fetched from "index/mainbigactivity" with a banner id
 * taken from the launching intent. Goods can be shown in two modes: an XListView with a banner
 * header row, one large row per item and a footer row, or a two-column grid of square cells built
 * by hand inside a ScrollView. The toolbar button switches modes and stores the choice in a shared
 * preference. doCompelt stores the response in resultData and data and then redraws whichever mode
 * is active. The list field is shared by both modes, and collect callbacks write back into it.
 */
package cn.calrivio.client.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.data.SharePrefData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.base.BaseActivity;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

public class TopicListActivity extends BaseListActivity {
	/**
	 * Set to 3 when the IDTYPE extra equals 1, otherwise 4; passed to ViewHelper.onGoodDetail when
	 * a goods item is clicked.
	 */
	private int tbType;
	/**
	 * Banner model. init sets it to an empty ModelBean, and doCompelt replaces it with the
	 * response's "banner", which supplies text, text2, pic and pic4.
	 */
	private ModelBean data;
	/**
	 * Goods beans shared by both modes. It stays null when init finds no banner id, and doCompelt
	 * returns early in that case.
	 */
	private List<ModelBean> list;
	private LinearLayout leftview, rightview;
	private TextView bomtx;
	/**
	 * Model passed in the intent bundle; its "appadid" is the first source tried for bannerid.
	 */
	private ModelBean lastData;
	private ScrollView scrollview;

	private View top;
	private TopicListActivity activity = this;
	private XListView mListView;
	private BaseActivity.ModelAdapter adapter;
	/**
	 * Reassigned for every list row drawn, so it always refers to the holder of the row being
	 * filled at that moment.
	 */
	private ViewHolder mHolder;
	/**
	 * Row type ids returned by getFunItemViewType; getFunViewTypeCount reports all four.
	 */
	private final int ITEM_BIG = 0;
	private final int ITEM_SMALL = 1;
	private final int ITEM_BOM = 2;
	private final int ITEM_TOP = 3;
	/**
	 * True while the ScrollView grid is shown. The "ninegoodssytle" preference holds the opposite
	 * value: false (grid) or true (list).
	 */
	private boolean isSmallStyle = false;
	private ImageView xigouicon2;
	/**
	 * Side of a square grid cell: half the window width after a 3dp gap. For example, winW 1080 at
	 * density 3 gives (1080 - 9) / 2 = 535 with integer division.
	 */
	private int smallPicWH = 0;
	/**
	 * Banner image height, a quarter of the window width; 1080 gives 270.
	 */
	private int bannerHigh;
	private String bannerid;
	/**
	 * The "r" model from the last response whose status was 200; drawSmallStyleView does nothing
	 * while it is null.
	 */
	private ModelBean resultData;
	private View tipicon;

	@Override
	protected int showView() {
		return R.layout.topiclist;
	}

	@Override
	protected void init() {
		// The bundle is optional; without it the banner id can come only from the STRTYPE extra.
		Bundle bd = getIntent().getBundleExtra(ViewHelper.BUNDLESTR);
		if (bd != null) {
			lastData = (ModelBean) bd.getSerializable(ViewHelper.OBJTYPE);
		}
		if (lastData != null) {
			bannerid = lastData.getString("appadid");
		}
		// Falls back to the STRTYPE extra when there is no bundle model or its "appadid" is empty.
		if (TextUtils.isEmpty(bannerid)) {
			bannerid = getIntent().getStringExtra(ViewHelper.STRTYPE);
		}
		// With no banner id, nothing below runs: the views, adapter and list stay null.
		if (!TextUtils.isEmpty(bannerid)) {

			if (getIntent().getIntExtra(ViewHelper.IDTYPE, 0) == 1) {
				tbType = 3;
			} else {
				tbType = 4;
			}
			data = new ModelBean();
			smallPicWH = (winW - ViewHelper.dipToPixels(activity, 3)) / 2;
			bannerHigh = (int) (winW * 0.25f);
			list = new ArrayList<ModelBean>();
			leftview = (LinearLayout) getViewId(R.id.leftview);
			rightview = (LinearLayout) getViewId(R.id.rightview);
			bomtx = (TextView) getViewId(R.id.bomtx);
			scrollview = (ScrollView) getViewId(R.id.scrollview);

			top = getViewId(R.id.top);
			// Jumps to the start of whichever view is visible: the ScrollView grid or the list.
			top.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (isSmallStyle) {
						scrollToTop();
					} else {
						mListView.setSelection(0);
					}
				}
			});
			xigouicon2 = (ImageView) getViewId(R.id.xigouicon2);
			adapter = new BaseActivity.ModelAdapter();
			mListView = (XListView) getViewId(R.id.xlistview);
			mListView.setPullLoadEnable(true);
			mListView.setPullRefreshEnable(false);
			mListView.setXListViewListener(this);
			mListView.setAdapter(adapter);
			// A false preference selects the grid mode.
			if (!SharePrefData.getBooleanFromPref(activity, "ninegoodssytle")) {
				isSmallStyle = true;
				top.setVisibility(View.VISIBLE);
				xigouicon2.setImageResource(R.drawable.gridicon05);
				this.mListView.setVisibility(View.GONE);
				scrollview.setVisibility(View.VISIBLE);

			} else {
				isSmallStyle = false;
				xigouicon2.setImageResource(R.drawable.gridicon04);
				this.mListView.setVisibility(View.VISIBLE);
				scrollview.setVisibility(View.GONE);

			}
			getViewId(R.id.right_btn).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The old mode is saved before it is flipped. After switching to the
							// list the stored value is true, and after switching to the grid it is
							// false, which matches what init reads.
							SharePrefData.saveBooleanToPref(activity,
									"ninegoodssytle", isSmallStyle);
							isSmallStyle = !isSmallStyle;
							if (isSmallStyle) {
								xigouicon2
										.setImageResource(R.drawable.gridicon05);
								top.setVisibility(View.VISIBLE);
								TopicListActivity.this.mListView
										.setVisibility(View.GONE);
								scrollview.setVisibility(View.VISIBLE);
								drawSmallStyleView();
							} else {
								xigouicon2
										.setImageResource(R.drawable.gridicon04);
								// Child 0 of leftview is kept. Only the goods cells that
								// drawListView added after it are removed.
								if (leftview.getChildCount() > 1) {
									leftview.removeViews(1,
											leftview.getChildCount() - 1);
								}
								rightview.removeAllViews();
								TopicListActivity.this.mListView
										.setVisibility(View.VISIBLE);
								scrollview.setVisibility(View.GONE);
								// The list mode redraws from list. After grid drawing, that is the
								// response's list object rather than accumulated pages.
								adapter.notifyDataSetChanged();
							}
						}
					});
		}

	}

	protected void scrollToTop() {
		// Posting defers the scroll until after pending layout, so fullScroll(FOCUS_UP) sees the
		// final content height.
		scrollview.post(new Runnable() {
			public void run() {
				scrollview.fullScroll(ScrollView.FOCUS_UP);
			}
		});

	}

	@Override
	protected void doGetData(int lastId) {
		InputData inputData = new InputData();
		inputData.set("bannerid", bannerid);
		DM.process("index/mainbigactivity", inputData, new InputMdData(),
				ListenerFactory.createListener(activity), activity);
	}

	@Override
	public void doCompelt(ResultData inData) {
		// list is null when init skipped setup or onDestroy already ran; a late response is then
		// dropped.
		if (list == null) {
			return;
		}
		if (inData != null) {
			ModelBean mode = inData.getModel("r");
			// Any status other than 200 leaves the screen as it was.
			if (mode.getInt("s") == 200) {
				resultData = inData.getModel("r");
				data = resultData.getModel("banner");
				this.setBaseTitle("" + data.getString("text"));
				SmartImageView itempicbanner = (SmartImageView) getViewId(R.id.itempicbanner);
				itempicbanner.setImageUrl(data.getString("pic"));
				// The banner keeps the full width and a fixed height of a quarter of the window
				// width.
				itempicbanner.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, bannerHigh));
				if (isSmallStyle) {
					drawSmallStyleView();
				} else {
					drawBigStyleView();
				}

			}
		}
	}

	/**
	 * 大格子试图
	 */
	private void drawBigStyleView() {
		// An absent or empty "list" turns pull-to-load off. Otherwise the items are appended, and
		// pull-to-load stays on only while the accumulated list has 20 or more items; for example,
		// 15 items turns it off.
		if (resultData.getList("list") == null
				|| resultData.getList("list").size() == 0) {
			// isNoMoreData is set true exactly when pull-to-load is turned off.
			isNoMoreData = true;
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
			isNoMoreData = false;
			// onRestart sets loadType to 2, so a returning visit replaces the list instead of
			// appending a duplicate copy.
			if (loadType == 2) {
				list.clear();
			}
			list.addAll(resultData.getList("list"));
			if (list.size() < 20) {
				isNoMoreData = true;
				mListView.setPullLoadEnable(false);
			}

		}
		// Runs on both branches, so the refresh and load-more indicators always stop and the
		// adapter redraws.
		loadEnd();
	}

	/**
	 * 9格子试图
	 */
	private void drawSmallStyleView() {
		// Guards against the mode button being pressed before any successful response.
		if (resultData == null) {
			return;
		}
		SmartImageView itempictip = (SmartImageView) getViewId(R.id.itempictip);
		itempictip.setImageUrl(data.getString("pic4"), SmartImageView.WIDTHSETHEIGHT_PIC4);
		if (resultData.getList("list") != null
				&& resultData.getList("list").size() != 0) {
			// list now refers to the response's own list, so collect callbacks update the same
			// beans the response holds.
			list = resultData.getList("list");
			drawListView();
		}
		// The bottom text is shown even when the response had no goods.
		bomtx.setVisibility(View.VISIBLE);
	}

	/**
	 * 画九格子图
	 */
	private void drawListView() {
		// Clears earlier cells first, then deals items alternately: even indexes go to rightview
		// and odd ones to leftview. With 5 items, indexes 0, 2 and 4 go right and 1 and 3 go left.
		if (leftview.getChildCount() > 1) {
			leftview.removeViews(1, leftview.getChildCount() - 1);
		}
		rightview.removeAllViews();
		final int size = list.size();
		for (int i = 0; i < size; i++) {
			if (i % 2 == 0) {
				rightview.addView(drawItemView(i, rightview, list.get(i)));
			} else {
				leftview.addView(drawItemView(i, leftview, list.get(i)));
			}
		}
	}

	/**
	 * Scratch reference overwritten by every drawItemView call and by the loops in onDestroy.
	 */
	private SmartImageView itempic;

	@Override
	protected void onDestroy() {
		// The null checks cover the case where init found no banner id and never looked up these
		// views.
		if (leftview != null) {
			for (int i = 0; i < leftview.getChildCount(); i++) {
				View view = leftview.getChildAt(i);
				if (view != null) {
					itempic = (SmartImageView) view.findViewById(R.id.itempic);
					if (itempic != null) {
						itempic = null;
					}
				}
			}
			leftview.removeAllViews();
		}
		if (rightview != null) {
			for (int i = 0; i < rightview.getChildCount(); i++) {
				View view = rightview.getChildAt(i);
				if (view != null) {
					itempic = (SmartImageView) view.findViewById(R.id.itempic);
					if (itempic != null) {
						itempic = null;
					}
				}
			}
			rightview.removeAllViews();
		}
		if (scrollview != null) {
			scrollview.removeAllViews();
			scrollview = null;
		}
		if (list != null) {
			list.clear();
			// Leaving list null makes any response that arrives after destruction return early in
			// doCompelt.
			list = null;
		}
		data = null;
		lastData = null;
		super.onDestroy();
	}

	private LinearLayout lovelayout;
	/**
	 * Scratch references overwritten for each grid cell. The click listeners capture the locals
	 * bean, loveicon and position instead, so each cell acts on its own item.
	 */
	private TextView name, price, price1s, price2s, rebatesnum, rebatestip,
			fprice1, fprice1s, fprice2s, lookfor, lookfor2, ftip, ftip2s,
			salenum2, tiptext, tipicons, ptipicon;
	private RelativeLayout relayout;

	/**
	 * 小格子视图中的一个商品项
	 */
	private View drawItemView(final int position, ViewGroup parent,
			final ModelBean bean) {
		// Inflated with parent for layout params but not attached; drawListView adds the returned
		// view itself.
		View view = inflater
				.inflate(R.layout.home_item_onesmall, parent, false);
		lovelayout = (LinearLayout) view.findViewById(R.id.lovelayout);
		itempic = (SmartImageView) view.findViewById(R.id.itempic);
		final View loveicon = view.findViewById(R.id.loveicon);
		name = (TextView) view.findViewById(R.id.name);
		price = (TextView) view.findViewById(R.id.price);
		rebatesnum = (TextView) view.findViewById(R.id.rebatesnum);
		rebatestip = (TextView) view.findViewById(R.id.rebatestip);
		ptipicon = (TextView) view.findViewById(R.id.ptipicon);
		fprice1 = (TextView) view.findViewById(R.id.fprice1);
		ftip = (TextView) view.findViewById(R.id.ftip);
		lookfor = (TextView) view.findViewById(R.id.lookfor);
		LinearLayout fllayout = (LinearLayout) view.findViewById(R.id.fllayout);

		relayout = (RelativeLayout) view.findViewById(R.id.relayoutitem);
		// Forces the picture area into a smallPicWH square so both columns line up.
		relayout.setLayoutParams(new LinearLayout.LayoutParams(smallPicWH,
				smallPicWH));

		itempic.setImageUrl(bean.getString("smallpic"));
		name.setText(bean.getString("title"));
		// The find-similar link appears only when GlobalData.LOOKFORGOODS is non-empty; clicking
		// it opens SearchDetailActivity with the item title.
		if (!TextUtils.isEmpty(GlobalData.LOOKFORGOODS)) {
			lookfor.setVisibility(View.VISIBLE);
			lookfor.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					btnClick("C046");
					ViewHelper.startsActivity(activity,
							bean.getString("title"), 1,
							SearchDetailActivity.class);
				}
			});
		} else {
			lookfor.setVisibility(View.GONE);
		}
		// A commission that is non-empty and not "0" shows the rebate block with its value;
		// otherwise only the ftip label is shown.
		if (!TextUtils.isEmpty(bean.getString("commission"))
				&& !bean.getString("commission").equals("0")) {
			fllayout.setVisibility(View.VISIBLE);
			ftip.setVisibility(View.GONE);
			fprice1.setText(bean.getString("commission"));
		} else {
			fllayout.setVisibility(View.GONE);
			ftip.setVisibility(View.VISIBLE);
		}
		price.setText(bean.getString("price"));
		// A "my" value that is non-empty and not "0" selects staricon001; any other value selects
		// stariocn003.
		if (!TextUtils.isEmpty(bean.getString("my"))
				&& !bean.getString("my").equals("0")) {
			loveicon.setBackgroundResource(R.drawable.staricon001);
		} else {
			loveicon.setBackgroundResource(R.drawable.stariocn003);
		}
		if (!TextUtils.isEmpty(bean.getString("is_orderprice"))
				&& !bean.getString("is_orderprice").equals("0")) {
			ptipicon.setVisibility(View.VISIBLE);
		} else {
			ptipicon.setVisibility(View.GONE);
		}
		// The collect layout and the star icon start the same collect action. On success the icon
		// follows the returned "my", and the bean at position gets the returned "all" and "my" so
		// later redraws agree.
		lovelayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ViewHelper.doColectItemid(activity, bean,
						new ViewHelper.ICollectClickListener() {

							@Override
							public void onColectBtnClick(ModelBean collmb,
									boolean isok) {
								if (isok) {
									if (collmb.getString("my").equals("0")) {
										loveicon.setBackgroundResource(R.drawable.stariocn003);
									} else {
										loveicon.setBackgroundResource(R.drawable.staricon001);
									}
									list.get(position).setString(
											"all",
											collmb.getString("all"));
									list.get(position).setString(
											"my", collmb.getString("my"));
								}
							}
						});
			}
		});

		loveicon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ViewHelper.doColectItemid(activity, bean,
						new ViewHelper.ICollectClickListener() {

							@Override
							public void onColectBtnClick(ModelBean collmb,
									boolean isok) {
								if (isok) {
									if (collmb.getString("my").equals("0")) {
										loveicon.setBackgroundResource(R.drawable.stariocn003);
									} else {
										loveicon.setBackgroundResource(R.drawable.staricon001);
									}
									list.get(position).setString(
											"all",
											collmb.getString("all"));
									list.get(position).setString(
											"my", collmb.getString("my"));
								}
							}
						});
			}
		});

		// The commission is stored in GlobalData.goodsPrice before the detail screen opens with
		// tbType, itemid and taobaoke_url.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GlobalData.goodsPrice = bean.getString("commission");
				ViewHelper.onGoodDetail(activity, tbType,
						bean.getString("itemid"), bean.getString("taobaoke_url"));
			}
		});

		return view;

	}

	private void loadEnd() {
		// Both indicators are stopped because the same path ends either a refresh or a load-more.
		mListView.stopRefresh();

		mListView.stopLoadMore();

		adapter.notifyDataSetChanged();
	}

	/**
	 * Child views cached in a row's tag. Only the fields of the layout inflated for that row type
	 * are filled; the rest stay null.
	 */
	public class ViewHolder {
		SmartImageView itempic;
		LinearLayout view1, view2, btn_love, btn_buy, btn_share, fllayout,
				fllayouts, lovelayout, lovelayout2;
		RelativeLayout relayout, relayoutitem2;

		View loveicon, tipicon, loveicon2, tipicon2, rebatestip;
		TextView name, disprice, rebatesnum, price, rebatesnum2,
				tiptext;
		TextView info;
		ImageView loading;
		TextView tx_notip;
		View tx_lovepic;
		SmartImageView itempic2;
		TextView name2;
		TextView price2;
		TextView rebatestip2;
	}

	@Override
	protected int getFunViewTypeCount() {
		return 4;
	}

	@Override
	protected int getFunCount() {
		// No rows at all when there are no goods, so the header and footer are not shown either.
		if (list.size() == 0) {
			return 0;
		}
		// Adds one header row and one footer row. For example, 10 goods give 12 rows: row 0 is the
		// header, rows 1 to 10 are goods and row 11 is the footer. listCount must be set here
		// before getFunItemViewType can find the last row.
		listCount = list.size() + 2;
		return listCount;
	}

	@Override
	protected int getFunItemViewType(int position) {
		if (position == 0) {
			return ITEM_TOP;
		}
		if (position == listCount - 1) {
			return ITEM_BOM;
		}
		return ITEM_BIG;
	}

	@Override
	protected View drawItemView(int position, View view, ViewGroup parent) {
		// A fresh holder is made on every call but is used only when a new view is inflated. A
		// recycled view replaces it with the holder from its tag.
		mHolder = new ViewHolder();
		int itemType = getFunItemViewType(position);
		if (view == null) {
			switch (itemType) {
			case ITEM_BIG:
				view = inflater.inflate(R.layout.ninegoods_bigitem, parent,
						false);
				mHolder.itempic = (SmartImageView) view
						.findViewById(R.id.itempic);
				mHolder.price = (TextView) view.findViewById(R.id.price);
				mHolder.disprice = (TextView) view.findViewById(R.id.disprice);
				mHolder.tiptext = (TextView) view.findViewById(R.id.tiptext);
				mHolder.name = (TextView) view.findViewById(R.id.name);
				mHolder.tipicon = view.findViewById(R.id.tipicon);

				mHolder.rebatesnum = (TextView) view
						.findViewById(R.id.rebatesnum);
				mHolder.btn_share = (LinearLayout) view
						.findViewById(R.id.btn_share);
				mHolder.rebatestip = view.findViewById(R.id.rebatestip);
				mHolder.loveicon = view.findViewById(R.id.loveicon);
				mHolder.lovelayout = (LinearLayout) view
						.findViewById(R.id.lovelayout);
				break;
			case ITEM_SMALL:
				view = inflater
						.inflate(R.layout.home_item_small, parent, false);

				mHolder.lovelayout = (LinearLayout) view
						.findViewById(R.id.lovelayout);
				mHolder.lovelayout2 = (LinearLayout) view
						.findViewById(R.id.lovelayout2);

				mHolder.itempic = (SmartImageView) view
						.findViewById(R.id.itempic);
				mHolder.loveicon = view.findViewById(R.id.loveicon);
				mHolder.name = (TextView) view.findViewById(R.id.name);
				mHolder.price = (TextView) view.findViewById(R.id.price);
				mHolder.rebatesnum = (TextView) view
						.findViewById(R.id.rebatesnum);
				mHolder.rebatestip = (TextView) view
						.findViewById(R.id.rebatestip);
				mHolder.view1 = (LinearLayout) view.findViewById(R.id.view1);

				mHolder.view2 = (LinearLayout) view.findViewById(R.id.view2);

				mHolder.itempic2 = (SmartImageView) view
						.findViewById(R.id.itempic2);
				mHolder.loveicon2 = view.findViewById(R.id.loveicon2);
				mHolder.name2 = (TextView) view.findViewById(R.id.name2);

				mHolder.price2 = (TextView) view.findViewById(R.id.price2);

				mHolder.rebatesnum2 = (TextView) view
						.findViewById(R.id.rebatesnum2);
				mHolder.rebatestip2 = (TextView) view
						.findViewById(R.id.rebatestip2);

				mHolder.tipicon = view.findViewById(R.id.tipicon);
				mHolder.tipicon2 = view.findViewById(R.id.tipicon2);

				mHolder.relayout = (RelativeLayout) view
						.findViewById(R.id.relayoutitem);
				mHolder.relayoutitem2 = (RelativeLayout) view
						.findViewById(R.id.relayoutitem2);

				mHolder.relayout.setLayoutParams(new LinearLayout.LayoutParams(
						smallPicWH, smallPicWH));
				mHolder.relayoutitem2
						.setLayoutParams(new LinearLayout.LayoutParams(
								smallPicWH, smallPicWH));

				break;
			case ITEM_BOM:
				view = inflater.inflate(R.layout.list_bom_load, parent, false);
				mHolder.loading = (ImageView) view
						.findViewById(R.id.loading);
				mHolder.tx_notip = (TextView) view.findViewById(R.id.tx_notip);
				mHolder.tx_notip.setVisibility(View.VISIBLE);
				mHolder.loading.setVisibility(View.GONE);
				break;
			case ITEM_TOP:
				view = inflater.inflate(R.layout.topiclist_itemtop, parent,
						false);
				mHolder.itempic = (SmartImageView) view
						.findViewById(R.id.itempic);
				mHolder.name = (TextView) view.findViewById(R.id.name);
				mHolder.info = (TextView) view.findViewById(R.id.info);
				break;
			default:
				break;
			}
			// Stores the holder so a recycled view of the same type can skip the findViewById
			// calls.
			view.setTag(mHolder);

		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		// The back-to-top button appears once a row past index 2 is drawn and hides when the first
		// rows are drawn again.
		if (position > 2) {
			top.setVisibility(View.VISIBLE);
		} else {
			top.setVisibility(View.GONE);
		}

		switch (itemType) {
		case ITEM_BIG:
			// Row 0 is the header, so list index = position - 1; row 1 shows list item 0.
			view = drawBigGoodItemView(mHolder, view, position - 1);
			break;
		case ITEM_TOP:
			// The header row shows the banner picture, title and the text2 description.
			mHolder.itempic.setImageUrl(data.getString("pic"), SmartImageView.WIDTHSETHEIGHT_PIC);
			mHolder.name.setText("" + data.getString("text"));
			mHolder.info.setText(ViewHelper.repeatRow(data.getString("text2")));
			break;
		default:
			break;
		}
		return view;
	}

	/**
	 * 准备大图格子数据
	 *
	 * @param holder
	 * @param view
	 * @param position
	 * @return
	 */
	private View drawBigGoodItemView(final ViewHolder holder, View view,
			final int position) {
		// position is already a list index here, because the caller subtracted the header row.
		final ModelBean bean = list.get(position);

		holder.itempic.setImageUrl(bean.getString("pic"), SmartImageView.WIDTHSETHEIGHT_PIC3);
		holder.name.setText("" + bean.getString("title"));
		holder.name.setText("" + bean.getString("title"));
		if (!TextUtils.isEmpty(bean.getString("is_orderprice"))
				&& !bean.getString("is_orderprice").equals("0")) {
			holder.tipicon.setVisibility(View.VISIBLE);
		} else {
			holder.tipicon.setVisibility(View.GONE);
		}
		// Same commission rule as the grid cells. When there is none, a fixed label replaces the
		// amount and the rebate markers are hidden.
		if (!TextUtils.isEmpty(bean.getString("commission")) && !bean.getString("commission").equals("0")) {
			holder.rebatesnum.setText(bean
					.getString("commission"));
			holder.rebatestip.setVisibility(View.VISIBLE);
			mHolder.tiptext.setVisibility(View.VISIBLE);
		} else {
			holder.rebatesnum.setText("有返利");
			holder.rebatestip.setVisibility(View.GONE);
			mHolder.tiptext.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(bean.getString("my")) && !bean.getString("my").equals("0")) {
			holder.loveicon.setBackgroundResource(R.drawable.staricon001);
		} else {
			holder.loveicon.setBackgroundResource(R.drawable.stariocn003);
		}
		holder.price.setText("" + bean.getString("price"));
		// The original price is drawn struck through with a ¥ prefix. INVISIBLE rather than GONE
		// keeps the row height stable when there is no real price.
		if (!TextUtils.isEmpty(bean.getString("real_price"))) {
			mHolder.disprice.setVisibility(View.VISIBLE);
			mHolder.disprice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			mHolder.disprice.setText("¥" + bean.getString("real_price"));
		} else {
			mHolder.disprice.setVisibility(View.INVISIBLE);
		}

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GlobalData.goodsPrice = bean.getString("commission");
				ViewHelper.onGoodDetail(activity, tbType,
						bean.getString("itemid"), bean.getString("taobaoke_url"));
			}
		});

		// On success the star icon and the bean at position are updated from the returned "my" and
		// "all".
		holder.lovelayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ViewHelper.doColectItemid(activity, bean,
						new ViewHelper.ICollectClickListener() {

							@Override
							public void onColectBtnClick(ModelBean collmb,
									boolean isok) {
								if (isok) {
									if (collmb.getString("my").equals("0")) {
										holder.loveicon.setBackgroundResource(R.drawable.stariocn003);
									} else {
										holder.loveicon.setBackgroundResource(R.drawable.staricon001);
									}
									list.get(position).setString(
											"all",
											collmb.getString("all"));
									list.get(position).setString(
											"my", collmb.getString("my"));
								}
							}
						});
			}
		});
		holder.btn_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ViewHelper.doShareItem(activity, bean);
			}
		});

		return view;
	}

	@Override
	public void onRestart() {
		// loadType 2 makes drawBigStyleView clear the list before adding the fresh results.
		loadType = 2;
		doGetData(0);
		super.onRestart();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

}
