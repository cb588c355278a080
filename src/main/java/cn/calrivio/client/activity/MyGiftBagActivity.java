/*
 * Shows the user's gift bag screen. It requests "user/myawardnew" with the current typeId, and
 * doCompelt reads the reply's tab menu, template id, flags and items into fields. The template id
 * in typeId picks the layout: 3 fills one full-width offer inside a ScrollView; 1 and 2 fill the
 * XListView with a tip header row followed by two-cell rows; 100 fills it with one award per row.
 * The BaseActivity hooks getFunCount and drawItemView size and draw the list rows from typeId,
 * list, isHad and status, so those fields must be set before notifyDataSetChanged. Tapping a tab
 * sets typeId from its menu entry, clears the list and refetches, and onRestart refetches as well.
 */
package cn.calrivio.client.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import cn.velvarex.client.data.SharePrefData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的礼包
 * 
 */
public class MyGiftBagActivity extends BaseActivity {

	/**
	 * Replaced for every order-gift row by drawOrderGiftItemView, so it only points at the last
	 * row drawn and holds no per-row state.
	 */
	private ViewHolder mHolder;

	private LinearLayout toplayout;
	private List<ModelBean> titleList;
	/**
	 * Index of the highlighted tab; it starts at 0, so the first menu entry is highlighted until a
	 * tab is tapped.
	 */
	private int clickType;
	/**
	 * Set to 100dp by drawTopView before the tabs are built; every tab gets this fixed width.
	 */
	private int topItemWidth;
	/**
	 * Width of one cell in a two-cell row, also used as the side of its square picture; itemH adds
	 * room for the text below.
	 */
	private int itemW;
	private int itemH;

	/**
	 * Holds the four views of one order-gift row, the type 100 layout.
	 */
	public class ViewHolder {
		SmartImageView itempic;
		TextView name;
		TextView info;
		TextView btn;
	}

	/**
	 * Current template id. It is -1 until the first reply, which makes getFunCount report no rows.
	 * Afterwards it is set from the reply's tpl or from a tapped tab's id, and compared against 1,
	 * 2, 3 and 100.
	 */
	private int typeId;
	/**
	 * Items for the current type; a reply with items replaces the field as a whole rather than
	 * merging into it.
	 */
	private List<ModelBean> list;
	private ScrollView oneLayout;
	private XListView mListView;
	private ModelAdapter adapter;
	private MyGiftBagActivity activity = this;

	private TextView newgifttx;
	private TextView txinfo;

	/**
	 * Makes the tab bar be built or hidden only on the first successful reply. Later tab taps
	 * redraw the bar themselves from the latest titleList.
	 */
	private boolean once = false;

	/************* 一元购 *********************/
	private String bomTps;
	private ModelBean oneBean;
	private String tips;
	/**
	 * Set from the reply's had field, where "1" means true; when the key is empty the earlier
	 * value is kept. When true, every cell is grayed out and detail taps are blocked.
	 */
	private boolean isHad = false;
	/**
	 * Set from the reply's status field, where "1" means true, keeping the earlier value when the
	 * key is empty. In the two-cell rows it shows the expired label and blocks taps.
	 */
	private boolean status = false;
	/**
	 * Captured once in init, so drawOneItemView can put the button's own background back after it
	 * was swapped for the gray one.
	 */
	private Drawable buyBtnBg;

	@Override
	protected int showView() {
		return R.layout.mygiftbag;
	}

	@Override
	protected void init() {
		setBaseTitle("我的礼包");

		// Sent as the id on the first request; the reply's tpl then decides the template.
		typeId = -1;

		// Two cells share the screen width minus 21dp of gaps. For example, winW 1080 with 21dp
		// giving 63px yields (1080-63)/2 = 508 by integer division. itemH is then 508 plus 55dp
		// (165px) = 673: a square picture with 55dp of text below it.
		itemW = (winW - ViewHelper.dipToPixels(activity, 21)) / 2;
		itemH = ViewHelper.dipToPixels(activity, 55) + itemW;

		list = new ArrayList<ModelBean>();
		toplayout = (LinearLayout) getViewId(R.id.toplayout);
		txinfo = (TextView) getViewId(R.id.txinfo);
		oneLayout = (ScrollView) getViewId(R.id.onelayout);
		buyBtnBg = getViewId(R.id.buy_btn).getBackground();
		newgifttx = (TextView) getViewId(R.id.newgifttx);
		mListView = (XListView) activity.findViewById(R.id.xlistview);
		adapter = new ModelAdapter();
		// Pull refresh and load-more are off, so reloads come only from doGetData calls, such as
		// those made by tab taps and onRestart.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setAdapter(adapter);
		mListView.setDivider(null);
	}

	@Override
	protected void doGetData(final int type) {
		// The type argument is not used; the request carries only the current typeId under the id
		// key.
		InputData inputData = new InputData();
		inputData.set("id", typeId);
		DM.process("user/myawardnew", inputData, new InputMdData(),
				ListenerFactory.createListener(activity), activity);
	}

	@Override
	public void doCompelt(ResultData resultdata) {
		if (resultdata == null)
			return;
		// Only status 200 is handled; any other status leaves the screen as it was.
		if (resultdata.getModel("r").getInt("s") == 200) {
			ModelBean modelBean = resultdata.getModel("r");

			tips = modelBean.getString("tips");

			// Refreshed on every reply, even though the bar is drawn here only once, so later tab
			// taps rebuild the tabs from the newest menu.
			titleList = modelBean.getList("menu");
			if (!once) {
				once = true;
				// A single menu entry needs no tab bar, so the plain title view is shown instead.
				if (titleList != null && titleList.size() > 1) {
					drawTopView();
				} else {
					toplayout.setVisibility(View.GONE);
					getViewId(R.id.title_tx).setVisibility(View.VISIBLE);
				}
			}

			// An empty tpl hides the list and shows the info text. typeId, the flags and the list
			// keep their earlier values.
			if (TextUtils.isEmpty(modelBean.getString("tpl"))) {
				mListView.setVisibility(View.GONE);
				txinfo.setVisibility(View.VISIBLE);
				return;
			}

			String tpl = modelBean.getString("tpl");
			// Integer.valueOf throws NumberFormatException if tpl is not numeric.
			typeId = Integer.valueOf(tpl);

			int onebuytip = SharePrefData.getIntFromPref(activity, "onebuytip");
			// The popup for types 2 and 3 appears at most once per screen instance, through
			// isFristShow, and at most three times overall, through the onebuytip preference
			// count. For example, a stored 2 shows the popup and saves 3, after which it never
			// shows again.
			if (onebuytip < 3 && (typeId == 3 || typeId == 2)
					&& !isFristShow) {
				isFristShow = true;
				SharePrefData.saveIntToPref(activity, "onebuytip",
						onebuytip + 1);
				ViewHelper.showOneBuyPop(activity);
			}

			if (!TextUtils.isEmpty(modelBean.getString("had"))) {
				if (modelBean.getString("had").equals("1")) {
					isHad = true;
				} else {
					isHad = false;
				}
			}
			if (!TextUtils.isEmpty(modelBean.getString("status"))) {
				if (modelBean.getString("status").equals("1")) {
					status = true;
				} else {
					status = false;
				}
			}

			// Runs after typeId and the flags are set but before list is replaced, so its type 100
			// empty check sees the previous list; the lines below set txinfo again.
			showTypeView();

			// When expireStart is empty, bomTps keeps its previous value, which is null at first;
			// expireEnd is not checked.
			if (!TextUtils.isEmpty(modelBean.getString("expireStart")))
				bomTps = "活动时间: "
						+ modelBean.getString("expireStart")
						+ "至"
						+ modelBean.getString("expireEnd");
			newgifttx.setText(bomTps);

			// This returns before "list" replaces the list field, so the field is emptied first
			// and the adapter shows no items.
			if (modelBean.getList("list") == null
					|| modelBean.getList("list").size() == 0) {
				list.clear();
				adapter.notifyDataSetChanged();
				newgifttx.setVisibility(View.GONE);
				txinfo.setVisibility(View.VISIBLE);
				return;
			}
			list = modelBean.getList("list");

			// Type 3 uses only the first item and draws it into the scroll view; the other types
			// redraw through the adapter.
			if (typeId == 3) {
				oneBean = list.get(0);
				drawOneItemView();
			} else {
				adapter.notifyDataSetChanged();
			}

			txinfo.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the single full-width offer in oneLayout from oneBean and uses bomTps as its time
	 * text. The overlay and gray button appear when the offer was already had or nownum is "0";
	 * otherwise the original button background comes back.
	 */
	private void drawOneItemView() {
		if (oneBean == null) {
			oneLayout.setVisibility(View.GONE);
		}

		SmartImageView itempic = (SmartImageView) getViewId(R.id.itempic);
		RelativeLayout toprelayout = (RelativeLayout) getViewId(R.id.toprelayout);
		View isvisibility = getViewId(R.id.isvisibility);

		TextView buyovertip = (TextView) getViewId(R.id.buyovertip);
		TextView title = (TextView) getViewId(R.id.title);
		TextView price = (TextView) getViewId(R.id.price);
		TextView buy_btn = (TextView) getViewId(R.id.buy_btn);
		TextView fxprice = (TextView) getViewId(R.id.fxprice);
		TextView activity_time = (TextView) getViewId(R.id.activity_time);

		// Makes the picture area a square with the screen width as its side.
		toprelayout.setLayoutParams(new LinearLayout.LayoutParams(winW, winW));

		itempic.setImageUrl(oneBean.getString("pic"));
		title.setText(oneBean.getString("title"));
		price.setText("¥" + oneBean.getString("saleprice"));
		fxprice.setText("¥" + oneBean.getString("rebates"));
		activity_time.setText(bomTps);

		// isHad is checked before stock, so the already-had label wins when both apply; status is
		// not consulted here.
		if (isHad) {
			isvisibility.setVisibility(View.VISIBLE);
			buyovertip.setVisibility(View.VISIBLE);
			buyovertip.setText("您已享受\n过该优惠");
			buy_btn.setBackgroundResource(R.drawable.bg_gray);
		} else {
			if (oneBean.getString("nownum").equals("0")) {
				isvisibility.setVisibility(View.VISIBLE);
				buyovertip.setVisibility(View.VISIBLE);
				buyovertip.setText("已售罄");
				buy_btn.setBackgroundResource(R.drawable.bg_gray);
			} else {
				isvisibility.setVisibility(View.GONE);
				buyovertip.setVisibility(View.GONE);
				buy_btn.setBackgroundDrawable(buyBtnBg);
			}
		}
		// The tap checks nownum and isHad again, reading oneBean as it is at tap time.
		buy_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!oneBean.getString("nownum").equals("0") && !isHad)
					ViewHelper.onGoodDetail(activity, 11,
							oneBean.getString("itemid"),
							oneBean.getString("taobaoke_url"));
			}
		});
		findViewById(R.id.activityrule).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ViewHelper.startsActivity(activity,
								"http://www.shop.example/app/detail?type=7", 6,
								WebHelpActivity.class);
					}
				});
	}

	/**
	 * Rebuilds every tab from titleList, so calling it again after a tap moves the highlight to
	 * clickType.
	 */
	private void drawTopView() {
		toplayout.removeAllViews();
		if (titleList == null || titleList.size() <= 1) {
			return;
		}
		topItemWidth = ViewHelper.dipToPixels(activity, 100);
		for (int i = 0; i < titleList.size(); i++) {
			toplayout.addView(drawTitleItemView(i, titleList.get(i)));
		}
	}

	/**
	 * Builds the tab for index i. The selected tab gets white text and a b-suffixed background;
	 * the others get teal 0xFF5ACCC5 text and a w-suffixed background. Index 0 uses the l_
	 * drawables and every other index uses the r_ ones, so with three tabs the middle and last
	 * share a shape.
	 */
	private View drawTitleItemView(final int i, final ModelBean bean) {
		TextView tv = new TextView(activity);
		tv.setText(bean.getString("title"));
		tv.setTextSize(16);
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(new LinearLayout.LayoutParams(topItemWidth,
				LayoutParams.MATCH_PARENT));
		if (clickType == i) {
			if (i == 0) {
				tv.setTextColor(Color.WHITE);
				tv.setBackgroundResource(R.drawable.l_bicon);
			} else {
				tv.setTextColor(Color.WHITE);
				tv.setBackgroundResource(R.drawable.r_bicon);
			}
		} else {
			if (i == 0) {
				tv.setTextColor(0xFF5ACCC5);
				tv.setBackgroundResource(R.drawable.l_wicon);
			} else {
				tv.setTextColor(0xFF5ACCC5);
				tv.setBackgroundResource(R.drawable.r_wicon);
			}
		}
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The list is cleared and notified before the request. Without this, drawItemView
				// would draw the old items with the new type's row layout until the reply arrives.
				clickType = i;
				drawTopView();

				typeId = Integer.valueOf(bean.getString("id"));
				showTypeView();

				list.clear();
				adapter.notifyDataSetChanged();
				doGetData(0);
			}
		});
		return tv;
	}

	/**
	 * Swaps between the scroll view (type 3) and the list (all other types), and shows the time
	 * line only for types 1 and 2.
	 */
	private void showTypeView() {
		if (typeId == 3) {
			oneLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			oneLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
		if (typeId == 1 || typeId == 2) {
			newgifttx.setVisibility(View.VISIBLE);
		} else {
			newgifttx.setVisibility(View.GONE);
		}
		// txinfo stays visible only for type 100 with an empty list; every other case hides it,
		// and doCompelt may show it again afterwards.
		if (typeId == 100 && (list == null || list.size() == 0)) {
			txinfo.setVisibility(View.VISIBLE);
		} else {
			txinfo.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getFunCount() {
		if (typeId == -1)
			return 0;
		int count = list.size();
		if (count == 0)
			return 0;
		// Type 100 has one award per row and no header; the other list types add a header row and
		// pair up the items.
		if (typeId == 100)
			return count;

		// 4 items give 4/2+1 = 3 rows (header plus 2 pairs); 5 items give 5/2+1+1 = 4 rows
		// (header, 2 pairs and one half-filled row).
		if (count % 2 == 0)
			count = count / 2 + 1;
		else
			count = count / 2 + 1 + 1;
		return count;
	}

	@Override
	protected View drawItemView(int position, View convertView, ViewGroup parent) {
		// Types 3 and -1 match no case, so convertView is returned as it was passed in.
		switch (typeId) {
		case 1:
			convertView = drawNewGiftItemView(position, convertView, parent);
			break;
		case 2:
			convertView = drawOneBuyItemView(position, convertView, parent);
			break;
		case 100:
			convertView = drawOrderGiftItemView(position, convertView, parent);
			break;
		}
		return convertView;
	}

	/**
	 * False for each new screen instance and set once the one-buy popup has been shown.
	 */
	private boolean isFristShow;

	/**
	 * Row 0 is the tip header; row p≥1 shows items (p-1)*2 and (p-1)*2+1, so position 3 shows
	 * items 4 and 5. convertView is never reused, and every call inflates a new view.
	 */
	private View drawOneBuyItemView(int position, View convertView,
			ViewGroup parent) {

		View view = null;

		if (position == 0) {
			view = inflater.inflate(R.layout.mygiftbag_itemtp, parent, false);
			TextView tip = (TextView) view.findViewById(R.id.tip);
			// When tips is empty, the header keeps the layout's own text.
			if (!TextUtils.isEmpty(tips)) {
				tip.setText(tips);
			}

			view.findViewById(R.id.tip).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							ViewHelper.startsActivity(activity,
									"http://www.shop.example/app/detail?type=6", 6,
									WebHelpActivity.class);
						}
					});

			view.findViewById(R.id.activitydetail).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							ViewHelper.startsActivity(activity,
									"http://www.shop.example/app/detail?type=6", 6,
									WebHelpActivity.class);
						}
					});
		} else {
			view = inflater
					.inflate(R.layout.mygiftbag_oneitem, parent, false);
			RelativeLayout layout = (RelativeLayout) view
					.findViewById(R.id.view1);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView price = (TextView) view.findViewById(R.id.price);
			TextView fxprice = (TextView) view.findViewById(R.id.fxprice);
			View bggray = view.findViewById(R.id.bggray);
			TextView buyover = (TextView) view.findViewById(R.id.buyover);
			SmartImageView itempic = (SmartImageView) view
					.findViewById(R.id.itempic);

			RelativeLayout layout1 = (RelativeLayout) view
					.findViewById(R.id.view2);
			TextView name1 = (TextView) view.findViewById(R.id.title2);
			TextView buyprice1 = (TextView) view.findViewById(R.id.price2);
			TextView fxprice1 = (TextView) view.findViewById(R.id.fxprice2);
			View bggray2 = view.findViewById(R.id.bggray2);
			TextView buyover2 = (TextView) view.findViewById(R.id.buyover2);
			SmartImageView itempic1 = (SmartImageView) view
					.findViewById(R.id.itempic1);

			itempic.setLayoutParams(new LinearLayout.LayoutParams(itemW, itemW));
			itempic1.setLayoutParams(new LinearLayout.LayoutParams(itemW,
					itemW));
			layout.setLayoutParams(new LinearLayout.LayoutParams(itemW, itemH));
			layout1.setLayoutParams(new LinearLayout.LayoutParams(itemW, itemH));

			final ModelBean bean = list.get((position - 1) * 2);
			itempic.setImageUrl(bean.getString("pic"));
			title.setText(bean.getString("title"));
			price.setText("¥" + bean.getString("saleprice"));
			fxprice.setText("" + bean.getString("rebates"));

			// Label precedence is had, then expired (status), then sold out (nownum "0"); the
			// overlay is hidden only when none of them apply.
			if (isHad) {
				bggray.setVisibility(View.VISIBLE);
				buyover.setVisibility(View.VISIBLE);
				buyover.setText("您已享受\n过该优惠");
			} else {
				if (status) {
					bggray.setVisibility(View.VISIBLE);
					buyover.setVisibility(View.VISIBLE);
					buyover.setText("已过期");
				} else {
					if (bean.getString("nownum").equals("0")) {
						bggray.setVisibility(View.VISIBLE);
						buyover.setVisibility(View.VISIBLE);
						buyover.setText("已售罄");
					} else {
						bggray.setVisibility(View.GONE);
						buyover.setVisibility(View.GONE);
					}
				}
			}

			layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Re-checks the same three conditions at tap time, using the current isHad and
					// status, and passes 11 to onGoodDetail.
					if (!bean.getString("nownum").equals("0") && !isHad
							&& !status)
						ViewHelper.onGoodDetail(activity, 11,
								bean.getString("itemid"),
								bean.getString("taobaoke_url"));
				}
			});

			// Made visible first because every row is newly inflated, then hidden when an odd item
			// count leaves the last row half-filled.
			layout1.setVisibility(View.VISIBLE);
			if (list.size() > ((position - 1) * 2) + 1) {
				final ModelBean bean1 = list.get(((position - 1) * 2) + 1);
				itempic1.setImageUrl(bean1.getString("pic"));
				name1.setText(bean1.getString("title"));
				buyprice1.setText("¥" + bean1.getString("saleprice"));
				fxprice1.setText("" + bean1.getString("rebates"));

				if (isHad) {
					bggray2.setVisibility(View.VISIBLE);
					buyover2.setVisibility(View.VISIBLE);
					buyover2.setText("您已享受\n过该优惠");
				} else {
					if (status) {
						bggray2.setVisibility(View.VISIBLE);
						buyover2.setVisibility(View.VISIBLE);
						buyover2.setText("已过期");
					} else {
						if (bean1.getString("nownum").equals("0")) {
							bggray2.setVisibility(View.VISIBLE);
							buyover2.setVisibility(View.VISIBLE);
							buyover2.setText("已售罄");
						} else {
							bggray2.setVisibility(View.GONE);
							buyover2.setVisibility(View.GONE);
						}
					}
				}

				layout1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!bean1.getString("nownum").equals("0") && !isHad
								&& !status)
							ViewHelper.onGoodDetail(activity, 11,
									bean1.getString("itemid"),
									bean1.getString("taobaoke_url"));
					}
				});
			} else {
				layout1.setVisibility(View.GONE);
			}

			// A no-op listener makes the row itself take taps on its gaps, so only the two cells
			// react.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		}

		return view;
	}

	/**
	 * Uses the same layout and index mapping as the one-buy rows but has no sold-out check. Taps
	 * go through unless the offer is had or expired, and pass 12 instead of 11 to onGoodDetail.
	 */
	private View drawNewGiftItemView(int position, View convertView,
			ViewGroup parent) {

		View view = null;

		if (position == 0) {
			view = inflater.inflate(R.layout.mygiftbag_itemtp, parent, false);
			TextView tip = (TextView) view.findViewById(R.id.tip);
			if (!TextUtils.isEmpty(tips)) {
				tip.setText(tips);
			}

			view.findViewById(R.id.tip).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							ViewHelper.startsActivity(activity,
									"http://www.shop.example/app/detail?type=6", 6,
									WebHelpActivity.class);
						}
					});

			view.findViewById(R.id.activitydetail).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							ViewHelper.startsActivity(activity,
									"http://www.shop.example/app/detail?type=6", 6,
									WebHelpActivity.class);
						}
					});
		} else {
			view = inflater
					.inflate(R.layout.mygiftbag_oneitem, parent, false);
			RelativeLayout layout = (RelativeLayout) view
					.findViewById(R.id.view1);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView price = (TextView) view.findViewById(R.id.price);
			TextView fxprice = (TextView) view.findViewById(R.id.fxprice);
			View bggray = view.findViewById(R.id.bggray);
			TextView buyover = (TextView) view.findViewById(R.id.buyover);
			SmartImageView itempic = (SmartImageView) view
					.findViewById(R.id.itempic);

			RelativeLayout layout1 = (RelativeLayout) view
					.findViewById(R.id.view2);
			TextView title2 = (TextView) view.findViewById(R.id.title2);
			TextView buyprice1 = (TextView) view.findViewById(R.id.price2);
			TextView fxprice1 = (TextView) view.findViewById(R.id.fxprice2);
			View bggray2 = view.findViewById(R.id.bggray2);
			TextView buyover2 = (TextView) view.findViewById(R.id.buyover2);
			SmartImageView itempic1 = (SmartImageView) view
					.findViewById(R.id.itempic1);

			itempic.setLayoutParams(new LinearLayout.LayoutParams(itemW, itemW));
			itempic1.setLayoutParams(new LinearLayout.LayoutParams(itemW,
					itemW));
			layout.setLayoutParams(new LinearLayout.LayoutParams(itemW, itemH));
			layout1.setLayoutParams(new LinearLayout.LayoutParams(itemW, itemH));

			final ModelBean bean = list.get((position - 1) * 2);
			itempic.setImageUrl(bean.getString("pic"));
			title.setText(bean.getString("title"));
			price.setText("¥" + bean.getString("saleprice"));
			fxprice.setText("" + bean.getString("rebates"));

			if (isHad) {
				bggray.setVisibility(View.VISIBLE);
				buyover.setVisibility(View.VISIBLE);
				buyover.setText("您已享受\n过该优惠");
			} else {
				if (status) {
					bggray.setVisibility(View.VISIBLE);
					buyover.setVisibility(View.VISIBLE);
					buyover.setText("已过期");
				} else {
					bggray.setVisibility(View.GONE);
					buyover.setVisibility(View.GONE);
				}
			}

			layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!status && !isHad)
						ViewHelper.onGoodDetail(activity, 12,
								bean.getString("itemid"),
								bean.getString("taobaoke_url"));
				}
			});

			layout1.setVisibility(View.VISIBLE);
			if (list.size() > ((position - 1) * 2) + 1) {
				final ModelBean bean1 = list.get(((position - 1) * 2) + 1);
				itempic1.setImageUrl(bean1.getString("pic"));
				title2.setText(bean1.getString("title"));
				buyprice1.setText("¥" + bean1.getString("saleprice"));
				fxprice1.setText("" + bean1.getString("rebates"));

				if (isHad) {
					bggray2.setVisibility(View.VISIBLE);
					buyover2.setVisibility(View.VISIBLE);
					buyover2.setText("您已享受\n过该优惠");
				} else {
					if (status) {
						bggray2.setVisibility(View.VISIBLE);
						buyover2.setVisibility(View.VISIBLE);
						buyover2.setText("已过期");
					} else {
						bggray2.setVisibility(View.GONE);
						buyover2.setVisibility(View.GONE);
					}
				}

				layout1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!status && !isHad)
							ViewHelper.onGoodDetail(activity, 12,
									bean1.getString("itemid"),
									bean1.getString("taobaoke_url"));
					}
				});
			} else {
				layout1.setVisibility(View.GONE);
			}

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		}

		return view;
	}

	/**
	 * Draws the award at list index position, with no header offset, which matches getFunCount
	 * returning the plain count for type 100. An awardstatus of "0", "1" or anything else picks
	 * one of three backgrounds, while an empty one keeps the layout's own. Only "0" opens
	 * MyGiftBagDetailActivity with the bean.
	 */
	private View drawOrderGiftItemView(final int position, View convertView,
			ViewGroup parent) {
		mHolder = new ViewHolder();
		View view = inflater.inflate(R.layout.mybag_item, parent, false);
		mHolder.itempic = (SmartImageView) view.findViewById(R.id.itempic);
		mHolder.name = (TextView) view.findViewById(R.id.name);
		mHolder.info = (TextView) view.findViewById(R.id.info);
		mHolder.btn = (TextView) view.findViewById(R.id.btn);

		final ModelBean bean = list.get(position);
		mHolder.itempic.setImageUrl(bean.getString("pic"));
		mHolder.name.setText("" + bean.getString("title"));
		mHolder.info.setText("" + bean.getString("content"));

		final String awardstatus = bean.getString("awardstatus");
		if (!TextUtils.isEmpty(awardstatus)) {
			if (awardstatus.equals("0")) {
				mHolder.btn.setBackgroundResource(R.drawable.get_btnicon33);
			} else if (awardstatus.equals("1")) {
				mHolder.btn.setBackgroundResource(R.drawable.geted_btnicon33);
			} else {
				mHolder.btn.setBackgroundResource(R.drawable.get_ingicon33);
			}
		}

		mHolder.btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(awardstatus) && awardstatus.equals("0"))
					ViewHelper.startsActivity(activity, bean,
							MyGiftBagDetailActivity.class);
			}
		});
		return view;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		// Refetches every time the screen comes back, keeping typeId, so the same tab is requested
		// again.
		doGetData(0);
		super.onRestart();
	}

}
