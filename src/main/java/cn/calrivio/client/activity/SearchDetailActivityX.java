/*
 * Runs a keyword goods search screen. init takes the keyword from the launching intent, saves it
 * to search history through DBService and sends the first search request. doCompelt then fills
 * tbGoodsList, the one list that getFunCount and drawItemView draw from, plus a footer row. When
 * the search returns no items but a "surprise" list, those items are shown under a no-result
 * banner, and isSurprise changes which image field and detail route each row uses. pageNum,
 * addType, sortType, isNoMoreData and isLoadNextData are shared paging state: the tabs, search
 * button and IME action restart at page 1 with REFRESH, and onLoadMore moves forward one page with
 * LOADMORE.
 */
package cn.calrivio.client.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.data.DBService;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.base.BaseActivity;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 淘宝搜索详情
 */
public class SearchDetailActivityX extends BaseListActivity {

	/**
	 * Lets the anonymous listeners below reach the activity, where `this` would mean the listener.
	 */
	private SearchDetailActivityX activity = this;
	private TextView tx01, tx02, tx03;
	private View line01, line02, line03;
	private XListView mListView;
	private BaseActivity.ModelAdapter adapter;
	private View search_delet;
	private EditText edit;
	private List<ModelBean> tbGoodsList = new ArrayList<ModelBean>();
	/**
	 * The pixel sizes set in init feed the icon layout params in drawGoodsItem: taoW by taoH for
	 * user_type "0", tamllW by taoH for other user types, and taoLeft as the left margin.
	 */
	private int sortType, taoW, taoH, taoLeft, taoTop, surTopNum, tamllW;
	private String keyStr;
	private boolean isSurprise = false;
	private int pageNum = 0;
	/**
	 * REFRESH makes the completion handlers clear tbGoodsList before adding, and LOADMORE appends.
	 * The first response arrives with addType still 0, so it is added to the list, which is empty
	 * at that point.
	 */
	private int addType = 0;
	private LinearLayout layout_noresult;
	private LinearLayout.LayoutParams surParams;
	@Override
	protected int showView() { return R.layout.tb_search_detail;}
	private final int LOADMORE = 1;
	private final int REFRESH = 2;
	
	@Override
	protected void init() {
		tx01 = (TextView) getViewId(R.id.tx01);
		tx02 = (TextView) getViewId(R.id.tx02);
		tx03 = (TextView) getViewId(R.id.tx03);
		line01 = getViewId(R.id.line01);
		line02 = getViewId(R.id.line02);
		line03 = getViewId(R.id.line03);
		taoW = ViewHelper.dipToPixels(activity, 15);
		tamllW = ViewHelper.dipToPixels(activity, 30);
		taoH = ViewHelper.dipToPixels(activity, 15);
		taoLeft = ViewHelper.dipToPixels(activity, 3);
		taoTop = ViewHelper.dipToPixels(activity, 1.5F);
		search_delet = getViewId(R.id.search_delet);
		surTopNum = ViewHelper.dipToPixels(activity, 23);
		edit = (EditText) getViewId(R.id.edit);
		DBService.init(activity);
		keyStr = getIntent().getStringExtra(ViewHelper.STRTYPE);
		// The list, adapter, banner and all listeners are wired only when the intent carries a
		// non-empty keyword. Without one they stay unset.
		if (!TextUtils.isEmpty(keyStr)) {
			keyStr = keyStr.trim();
			sortType = 1;
			layout_noresult = (LinearLayout) getViewId(R.id.layout_noresult);
			search_delet.setVisibility(View.VISIBLE);
			adapter = new BaseActivity.ModelAdapter();
			mListView = (XListView) getViewId(R.id.xlistview);
			mListView.setPullLoadEnable(true);
			// Only pull-up paging is enabled, and onRefresh does nothing.
			mListView.setPullRefreshEnable(false);
			mListView.setXListViewListener(this);
			mListView.setAdapter(adapter);
			edit.setText(keyStr);
			// pageNum is set before the request so that the first call sends p=1. This first
			// request passes a null context, while the searches a user starts pass the activity.
			pageNum = 1;
			keywordClick(keyStr);
			DBService.insertSearchMsg(keyStr);
			doGoodsSearchRequest(null);

			// A non-zero IDTYPE swaps the header layout, and the value 100 also puts the keyword
			// in its title.
			int type = getIntent().getIntExtra(ViewHelper.IDTYPE, 0);
			if (type != 0) {
				getViewId(R.id.seartop01).setVisibility(View.VISIBLE);
				getViewId(R.id.seartop02).setVisibility(View.GONE);
				if (type == 100) {
					TextView seetitle = (TextView) getViewId(R.id.seetitle);
					seetitle.setText(keyStr);
				}
			}
			getViewId(R.id.closed1).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});

			getViewId(R.id.back_icon1).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});

			edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					// Accepts the IME send action or a hardware Enter. On a key event only
					// ACTION_DOWN searches, so the key-up event does not repeat it. The event is
					// consumed even when the text is empty.
					if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						if (!TextUtils.isEmpty(edit.getText().toString()) && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
							// clearData runs before the keyword is read, so the page goes back to
							// 1 with REFRESH and the new results replace the old list.
							clearData();
							keyStr = edit.getText().toString();
							if (!TextUtils.isEmpty(keyStr)) {
								keyStr = keyStr.trim();
							}
							DBService.insertSearchMsg(keyStr);
							doGoodsSearchRequest(activity);
							keywordClick(keyStr);
						}
						handled = true;
					}
					return handled;
				}
			});

			edit.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

				// The delete button tracks whether any text is present. Clearing through
				// search_delet fires this watcher and hides the button.
				public void afterTextChanged(Editable arg0) {
					String keyStr = edit.getText().toString();
					if (!TextUtils.isEmpty(keyStr)) {
						search_delet.setVisibility(View.VISIBLE);
					} else {
						search_delet.setVisibility(View.GONE);
					}
				}
			});

			// 删除
			search_delet.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					edit.setText("");
				}
			});

		}
	}

	// 猜你喜欢
	private void doGetSurpriseData(int type) {
		// Sends the current pageNum to the "surprise" endpoint and passes the result to
		// doSurpriseCompelt.
		InputData input = new InputData();
		input.set("page", pageNum);
		DM.process("surprise", input, new InputMdData(), new ITaskListener() {

			public void taskFinished(ResultData result) {
				doSurpriseCompelt(result);
			}
		}, activity);
	}

	private void doSurpriseCompelt(ResultData result) {
		// A null result marks the end of the data. A present list replaces the old rows under
		// REFRESH and otherwise appends, with the no-result banner shown above it. Every path
		// finishes with loadEnd.
		if (result == null) {
			isNoMoreData = true;
			loadEnd();
			return;
		} else {
			if (result.getModel("response").getList("surprise") != null) {
				if (addType == REFRESH) {
					tbGoodsList.clear();
				}
				if (result.getModel("response").getList("surprise") != null) {
					tbGoodsList.addAll(result.getModel("response").getList("surprise"));
					layout_noresult.setVisibility(View.VISIBLE);
				}
			} else {
				isNoMoreData = true;
			}
			loadEnd();
			return;
		}

	}
	/**
	 * Set once a search response redirects to a landing page. onRestart then closes this screen
	 * when the user comes back.
	 */
	private boolean backFinish = false;
	@Override
	protected void onRestart() {
		if(backFinish){
			activity.finish();
		}
		super.onRestart();
	}
	// 搜索商品请求
	private void doGoodsSearchRequest(Context context) {
		// With an empty keyStr no request is sent, so no completion callback runs.
		if (!TextUtils.isEmpty(keyStr)) {
			InputData input = new InputData();
			// The keyword is URI-encoded, fltype carries the sortType (1 to 3) chosen by the tabs,
			// and p is the page number.
			input.set("flkeyword", Uri.encode(keyStr));
			input.set("fltype", sortType);
			input.set("p", pageNum);
			DM.process("taobao/flgoodssearch", input, new InputMdData(), new ITaskListener() {

				public void taskFinished(ResultData result) {
					if (result != null) {
						// A response that has both media_id and media_landing_page opens that page
						// instead of listing results. doCompelt is not called, so the list and
						// isLoadNextData stay as they were.
						if(!TextUtils.isEmpty(result.getString("media_id")) && !TextUtils.isEmpty(result.getString("media_landing_page"))){
							GlobalData.webTitle = result.getString("media_page_name");
							ViewHelper.skipClick(activity, 1111,  result.getString("media_landing_page"),result.getString("media_page_name"));
							backFinish = true;
						}else{
							doCompelt(result);
						}
					} else {
						doCompelt(null);
					}
				}
			}, context);
		}
	}

	@Override
	protected View drawItemView(int position, View view, ViewGroup parent) {
		// The footer is inflated anew on every call. When isNoMoreData is set, it shows the end tip
		// and stops the spinner animation. Otherwise it animates.
		if (listCount - 1 == position) {
			view = inflater.inflate(R.layout.list_bom_load, parent, false);
			ImageView loading = (ImageView) view.findViewById(R.id.loading);
			TextView tx_notip = (TextView) view.findViewById(R.id.tx_notip);
			if (isNoMoreData) {
				tx_notip.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				loading.clearAnimation();
			} else {
				loadAnim(loading);
			}
		} else {
			// Every row except the footer maps straight to a tbGoodsList index. For example, 20
			// goods give a listCount of 21, so position 20 is the footer.
			view = drawGoodsItem(position, view, parent);
		}
		return view;
	}

	private ViewHolder mHolder;

	private View drawGoodsItem(int position, View view, ViewGroup parent) {
		// A recycled view with no ViewHolder tag, such as the footer, is inflated again instead of
		// being reused.
		if (view == null || view.getTag() == null) {
			mHolder = new ViewHolder();
			view = inflater.inflate(R.layout.tbdetail_item, parent, false);
			mHolder.pro_img = (SmartImageView) view.findViewById(R.id.itempic);
			mHolder.title = (TextView) view.findViewById(R.id.title);
			mHolder.price1 = (TextView) view.findViewById(R.id.price1);
			mHolder.price2 = (TextView) view.findViewById(R.id.price2);
			mHolder.fprice1 = (TextView) view.findViewById(R.id.fprice1);
			mHolder.fprice2 = (TextView) view.findViewById(R.id.fprice2);
			mHolder.ftip = (TextView) view.findViewById(R.id.ftip);
			mHolder.shopname = (TextView) view.findViewById(R.id.shopname);
			mHolder.icontype = view.findViewById(R.id.icontype);
			mHolder.nametype = (TextView) view.findViewById(R.id.nametype);
			mHolder.volume = (TextView) view.findViewById(R.id.volume);
			mHolder.fllayout = (LinearLayout) view.findViewById(R.id.fllayout);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		// mHolder is reassigned on each call. The click listener captures only the final bean.
		final ModelBean bean = tbGoodsList.get(position);
		mHolder.title.setText(bean.getString("title"));
		mHolder.volume.setText("月销量:" + bean.getString("volume"));

		if (!TextUtils.isEmpty(bean.getString("provcity"))) {
			mHolder.shopname.setText(bean.getString("provcity") + "  " + bean.getString("nick"));
		} else {
			mHolder.shopname.setText(bean.getString("nick"));
		}
		// 根据是否是猜你喜欢加载不同的图片
		if (isSurprise) {
			mHolder.pro_img.setImageUrl((bean.getString("smallpic")));
		} else {
			mHolder.pro_img.setImageUrl(bean.getString("pic_url"));
		}

		// A "from" label makes the title start with spaces so the text clears the label and icon
		// drawn over it. For example, "ABCD" without "9.9" gives 6 spaces, then 1 more because the
		// length is over 3, then 2 per character (8), for 15. user_type "0" then adds 5, so 20
		// spaces come before the title.
		if (!TextUtils.isEmpty(bean.getString("from"))) {
			mHolder.nametype.setVisibility(View.VISIBLE);
			mHolder.nametype.setText(bean.getString("from"));
			StringBuilder sb = new StringBuilder();
			if (bean.getString("from").contains("9.9")) {
				sb.append("     ");
			} else {
				sb.append("      ");
			}
			if (bean.getString("from").length() > 3) {
				sb.append(" ");
			}
			for (int i = 0; i < bean.getString("from").length(); i++) {
				if (bean.getString("from").contains("9.9") && i % 2 == 0) {
					sb.append(" ");
				} else {
					sb.append("  ");
				}
			}
			// user_type "0" selects the narrow icon, any other non-empty value selects the wide
			// icon with more padding, and an empty value collapses the icon to 0x0.
			if (!TextUtils.isEmpty(bean.getString("user_type"))) {
				if (bean.getString("user_type").equals("0")) {
					mHolder.icontype.setBackgroundResource(R.drawable.taoicon34);
					LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(taoW, taoH);
					layoutParam.setMargins(taoLeft, 0, 0, 0);
					mHolder.icontype.setLayoutParams(layoutParam);
					sb.append("     ");
				} else {
					sb.append("         ");
					LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(tamllW, taoH);
					layoutParam.setMargins(taoLeft, 0, 0, 0);
					mHolder.icontype.setLayoutParams(layoutParam);
					mHolder.icontype.setBackgroundResource(R.drawable.tmallicon34);
				}
			} else {
				mHolder.icontype.setBackgroundResource(R.drawable.out);
				mHolder.icontype.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
			}
			sb.append(bean.getString("title"));
			mHolder.title.setText(sb.toString());
		} else {
			// Without a label the padding only has to clear the icon: 5 spaces for the narrow one
			// and 10 for the wide one. With no user_type either, the title keeps the unpadded text
			// set above.
			if (!TextUtils.isEmpty(bean.getString("user_type"))) {
				if (bean.getString("user_type").equals("0")) {
					mHolder.icontype.setBackgroundResource(R.drawable.taoicon34);
					LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(taoW, taoH);
					mHolder.icontype.setLayoutParams(layoutParam);
					mHolder.title.setText("     " + bean.getString("title"));
				} else {
					mHolder.icontype.setBackgroundResource(R.drawable.tmallicon34);
					LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(tamllW, taoH);
					mHolder.icontype.setLayoutParams(layoutParam);
					mHolder.title.setText("          " + bean.getString("title"));
				}
			} else {
				mHolder.icontype.setBackgroundResource(R.drawable.out);
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(0, 0);
				mHolder.icontype.setLayoutParams(layoutParam);
			}
			mHolder.nametype.setVisibility(View.GONE);
		}
		
		// Commission is shown only when it is non-empty and not "0". Otherwise the ftip text takes
		// its place.
		if (!TextUtils.isEmpty(bean.getString("commission")) && !bean.getString("commission").equals("0")) {
			mHolder.fllayout.setVisibility(View.VISIBLE);
			mHolder.ftip.setVisibility(View.GONE);
			String fprice = bean.getString("commission");
			mHolder.fprice1.setText(fprice);
		} else {
			mHolder.fllayout.setVisibility(View.GONE);
			mHolder.ftip.setVisibility(View.VISIBLE);
		}

		String price = bean.getString("price");
		// Rows without a price get no click handler. Setting null also removes a listener left on
		// a recycled view.
		if (!TextUtils.isEmpty(price)) {
			mHolder.price1.setText(price);
			view.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Surprise rows open with type 10 and "itemid". Search rows use "num_iid" and
					// a type taken from fromid.
					if (isSurprise) {
						ViewHelper.onGoodDetail(activity, 10, bean.getString("itemid"), bean.getString("taobaoke_url"));
					} else {

						// fromid maps 1→4, 2→10, 3→9 and 4→3. Any other number, or an empty
						// fromid, keeps 6.
						int goodType = 6;
						if(!TextUtils.isEmpty(bean.getString("fromid"))){
							switch (Integer.valueOf(bean.getString("fromid"))) {
							case 1:
								goodType = 4;
								break;
							case 2:
								goodType = 10;
								break;
							case 3:
								goodType = 9;
								break;
							case 4:
								goodType = 3;
								break;
							default:
								break;
							}
						}
						
						
						ViewHelper.onGoodDetail(activity, goodType, bean.getString("num_iid"),
								bean.getString("taobaoke_url"));
					}

				}
			});
		} else {
			view.setOnClickListener(null);
		}
		return view;
	}

	public class ViewHolder {
		SmartImageView pro_img; // 商品头像
		TextView title;
		TextView price1, volume;
		TextView price2;
		TextView fprice1;
		TextView fprice2;
		TextView ftip;
		TextView shopname;
		View icontype;
		TextView nametype;
		LinearLayout fllayout;
	}

	/**
	 * Prepends a space and covers only index 0 with a bottom-aligned ImageSpan, so the drawable
	 * appears in front of s.
	 */
	public void showText(TextView info, String s, int id) {
		SpannableString span = new SpannableString(" " + s);
		Drawable d = getMyDrawable(id);
		ImageSpan sp = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
		span.setSpan(sp, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		info.setText(span);
	}

	private Drawable getMyDrawable(int id) {
		Drawable d = getResources().getDrawable(id);
		// ImageSpan draws the drawable within its bounds, and a resource drawable starts with
		// empty bounds, so without this call the image would not show.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		return d;
	}

	@Override
	protected int getFunCount() {
		// An empty list reports 0 rows, so the footer is never shown alone. Otherwise one extra
		// row is counted for the footer.
		if (tbGoodsList == null || tbGoodsList.size() == 0) {
			return 0;
		} else {
			this.listCount = tbGoodsList.size() + 1;
		}
		return listCount;
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Pages stop once a short or empty page has set isNoMoreData. isLoadNextData blocks a second
		// request until doCompelt clears it.
		if (isNoMoreData) {
			return;
		}

		if (isLoadNextData) {
			return;
		}

		// The flag is set before the page advances. After page 1, the first load-more sends p=2
		// with LOADMORE, so its results are appended.
		isLoadNextData = true;
		addType = LOADMORE;
		pageNum++;
		doGoodsSearchRequest(null);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// btn_01 to btn_03 call selectState 0 to 2, which send sortType 1 to 3. super.onClick runs
		// for every id.
		case R.id.btn_01:
			selectState(0);
			break;
		case R.id.btn_02:
			selectState(1);
			break;
		case R.id.search_btn:
			if (!TextUtils.isEmpty(edit.getText().toString())) {
				clearData();
				keyStr = edit.getText().toString();
				if (!TextUtils.isEmpty(keyStr)) {
					keyStr = keyStr.trim();
				}
				DBService.insertSearchMsg(keyStr);
				doGoodsSearchRequest(activity);
				keywordClick(keyStr);
			}
			break;
		case R.id.btn_03:
			selectState(2);
			break;
		}

		super.onClick(view);
	}

	/** 清除数据 **/
	private void clearData() {
		// Empties the list and redraws at once so the old rows disappear before the response
		// arrives. sortType is kept.
		pageNum = 1;
		isNoMoreData = false;
		addType = REFRESH;
		tbGoodsList.clear();
		adapter.notifyDataSetChanged();
	}

	/** 恢复颜色状态 **/
	private void backState() {
		tx01.setTextColor(0xff6b6b6b);
		line01.setVisibility(View.GONE);
		tx02.setTextColor(0xff6b6b6b);
		line02.setVisibility(View.GONE);
		tx03.setTextColor(0xff6b6b6b);
		line03.setVisibility(View.GONE);
	}

	private void selectState(int type) {
		// Every tab is reset to the unselected color and its underline is hidden, then only the
		// chosen tab is highlighted.
		backState();
		// Each case restarts paging at page 1 and fetches again. The list itself is cleared only
		// when doCompelt sees REFRESH.
		switch (type) {
		case 0:
			tx01.setTextColor(0xffff6562);
			line01.setVisibility(View.VISIBLE);
			addType = REFRESH;
			isNoMoreData = false;
			sortType = 1;
			pageNum = 1;
			doGoodsSearchRequest(activity);
			break;
		case 1:
			tx02.setTextColor(0xffff6562);
			line02.setVisibility(View.VISIBLE);
			isNoMoreData = false;
			sortType = 2;
			pageNum = 1;
			addType = REFRESH;
			doGoodsSearchRequest(activity);
			break;
		case 2:
			tx03.setTextColor(0xffff6562);
			line03.setVisibility(View.VISIBLE);
			isNoMoreData = false;
			sortType = 3;
			pageNum = 1;
			addType = REFRESH;
			doGoodsSearchRequest(activity);
			break;
		}
	}

	@Override
	protected void doGetData(int type) {

	}

	@Override
	public void doCompelt(ResultData result) {
		// Cleared first so that any response, null or not, allows the next load-more.
		isLoadNextData = false;
		if (result == null) {
			// A null result on page 1 with an empty list falls back to the surprise request. A
			// null result for any later page only stops the indicators.
			if (pageNum == 1 && tbGoodsList.size() == 0) {
				isSurprise = true;
				doGetSurpriseData(0);
			}
			loadEnd();
		} else {
			// addType stays REFRESH until onLoadMore sets LOADMORE, so only the first page of a
			// new search or sort replaces the list.
			if (addType == REFRESH) {
				pageNum = 1;
				tbGoodsList.clear();
				mListView.setPullLoadEnable(true);
			}
			if (result.getList("tbk_item") == null || result.getList("tbk_item").size() == 0) {
				// No tbk_item and no "response" ends paging. Otherwise the surprise list from the
				// same response is shown under the banner.
				if (result.getModel("response") == null) {
					mListView.setPullLoadEnable(false);
					isNoMoreData = true;
				} else {
					isSurprise = true;
					layout_noresult.setVisibility(View.VISIBLE);
					if (result.getModel("response").getList("surprise") == null || result.getModel("response").getList("surprise").size() == 0) {
						mListView.setPullLoadEnable(false);
						isNoMoreData = true;
					} else {
						tbGoodsList.addAll(result.getModel("response").getList("surprise"));
						// Pages hold up to 10 items, so a short page ends paging. For example, 7
						// items set isNoMoreData, turn off pull-up, and make the footer show its
						// end tip.
						if (result.getModel("response").getList("surprise").size() < 10) {
							isNoMoreData = true;
							mListView.setPullLoadEnable(false);
						}
					}
					
				}
			} else {
				isSurprise = false;
				layout_noresult.setVisibility(View.GONE);
				tbGoodsList.addAll(result.getList("tbk_item"));
				// The same rule applies to search items. A page of exactly 10 allows one more
				// request, and an empty result from it then ends paging.
				if (result.getList("tbk_item").size() < 10) {
					mListView.setPullLoadEnable(false);
					isNoMoreData = true;
				}
			}
			loadEnd();
			// After a first-page result the list scrolls back to the top.
			if (listCount > 0 && pageNum == 1) {
				mListView.setSelection(0);
			}
		}
	}

	/**
	 * Called on every completion path to stop both loading indicators and redraw from tbGoodsList.
	 */
	private void loadEnd() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		adapter.notifyDataSetChanged();
	}
}
