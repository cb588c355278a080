/*
 * Lists coupon goods that match a keyword, page by page. init reads the keyword from the intent,
 * trims it and sends the first request through doGoodsSearchRequest. The search button resets
 * paging with clearData and searches again, and pulling up calls onLoadMore for the next page.
 * Each response either redirects to a media landing page or goes to doCompelt, which appends the
 * "goods_list" items to list and decides when the last page has arrived. The adapter draws goods
 * rows with drawSmallGoodItemView, and once there are at least ten items it adds a footer row that
 * shows either a loader or an end tip.
 */
package cn.calrivio.client.activity;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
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
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.GoTbApp;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.base.BaseActivity;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuanSearchDetailActivity extends BaseListActivity {
	private String keyStr; //搜索进来的keystr
	private QuanSearchDetailActivity activity = this;
	private EditText edit;

	private boolean isSurprise = false; // 是否为surprise数据
	/**
	 * Page number sent as "p". It is set to 1 before the first request and by clearData, and
	 * raised by onLoadMore.
	 */
	private int pageNum = 0;// 分页
	/**
	 * When this is REFRESH, doCompelt drops the old items before appending. clearData sets it,
	 * onLoadMore switches it to LOADMORE, and its starting value 0 appends to the empty list.
	 */
	private int addType = 0; // 加载方式

	private final int LOADMORE = 1; // 加载更多
	private final int REFRESH = 2; // 重新搜索
	private final int ITEM_SMALL = 0; // 普通的列表
	private final int ITEM_BOM = 1; // 底部加载项

	private LinearLayout neterror;
	private XListView mListView;
	private ViewHolder mHolder;
	private BaseActivity.ModelAdapter adapter;
	private List<ModelBean> list;
	/**
	 * Click counts per list position. Each is first filled from the item's "item_click" and then
	 * raised by one on each tap, so the counts survive view recycling until clearData empties the
	 * map.
	 */
	private HashMap<Integer, Integer> numMap = new HashMap<Integer, Integer>();
	/**
	 * Scroll-to-top button, shown by drawItemView whenever a row past position 5 is drawn.
	 */
	private View top;

	private View search_delet;
	

	/**
	 * 初始化
	 */
	protected void init() {
		list = new ArrayList<ModelBean>();
		edit = (EditText)getViewId(R.id.edit);
		search_delet = getViewId(R.id.search_delet);
		keyStr = getIntent().getStringExtra(ViewHelper.STRTYPE);   //传过来的搜索关键字
		// Without a keyword the views and listeners are still set up, but no request is sent.
		if (!TextUtils.isEmpty(keyStr)) {
			keyStr = keyStr.trim();
		}
		
		neterror = (LinearLayout) getViewId(R.id.neterror);

		adapter = new BaseActivity.ModelAdapter();
		mListView = (XListView) getViewId(R.id.xlistview);
		mListView.setPullLoadEnable(true);// 允许上拉加载更多
		// Only pull-up loading is used; onRefresh is empty.
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		mListView.setAdapter(adapter);
		
		//设置初始搜索内容
		edit.setText(keyStr);
		//第一页
		pageNum = 1;
		if (!TextUtils.isEmpty(keyStr)) {
			keywordClick(keyStr);
			search_delet.setVisibility(View.VISIBLE);
		}
		
		// Passes no context. Inside, nothing is sent when keyStr is empty.
		doGoodsSearchRequest(null);
		
		// A nonzero IDTYPE extra swaps the search header seartop02 for seartop01. The value 100
		// also puts the keyword in that header's title.
		int type = getIntent().getIntExtra(ViewHelper.IDTYPE, 0);
		if(type!=0){
			getViewId(R.id.seartop01).setVisibility(View.VISIBLE);
			getViewId(R.id.seartop02).setVisibility(View.GONE);	
			//顶部标题部分
			if(type==100){    
				TextView seetitle = (TextView)getViewId(R.id.seetitle);
				seetitle.setText(keyStr);
			}
		}
		
		edit.addTextChangedListener(new TextWatcher() {
			//编辑框文字变化监听器
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void afterTextChanged(Editable s) {
				String keyStr = edit.getText().toString();
				if(!TextUtils.isEmpty(keyStr)){
					search_delet.setVisibility(View.VISIBLE);
				}else{
					search_delet.setVisibility(View.GONE);
				}
			}
		});
		search_delet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				edit.setText("");
			}
		});
		
		top = getViewId(R.id.top);
		top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListView.smoothScrollToPosition(0);
			}
		});
		
	}

	@Override
	protected int showView() {
		return R.layout.quansearchdetail;
	}

	/**
	 * 当获取数据的时候进行回调
	 */
	@Override
	protected void doGetData(int type) {
	}

	private void doGoodsSearchRequest(Context context) {
		
		if (!TextUtils.isEmpty(keyStr)) {
			InputData input = new InputData();
			// The keyword is URI-encoded before it is set as "keywords".
			input.set("keywords", Uri.encode(keyStr));
			input.set("p", pageNum);  //第n页
			DM.process("quan/searchlist", input, new InputMdData(),new ITaskListener() {
				public void taskFinished(ResultData result) {
					if (result != null) {
						// When both media_id and media_landing_page are present, skipClick opens
						// that page with media_page_name as the title, and the list is not
						// updated.
						if(!TextUtils.isEmpty(result.getString("media_id"))&&!TextUtils.isEmpty(result.getString("media_landing_page"))){
							GlobalData.webTitle = result.getString("media_page_name");
							ViewHelper.skipClick(activity, 1111, result.getString("media_landing_page"), result.getString("media_page_name"));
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
	protected int getFunViewTypeCount() {
		// Two row types: goods rows (ITEM_SMALL) and the footer (ITEM_BOM).
		return 2;
	}

	@Override
	protected int getFunCount() {
		// Example: 7 items give 7 rows and no footer. 13 items give 14 rows, the last one being
		// the footer. A null or empty list gives 0.
		int listCount = 0;
		if (list == null) {
			return listCount;
		} else if (list.size() == 0) {
			return listCount;
		} else if (list.size() < 10) { //若小于10，就是list的个数
			this.listCount = list.size();
		} else {
			this.listCount = list.size() + 1;
		}
		return this.listCount;
	}


	protected int getFunItemViewType(int position) {
		// Reads the listCount stored by getFunCount, so getFunCount must run first. With 14 rows,
		// position 13 is the footer.
		if (listCount > 9) {
			if (listCount - 1 == position) {
				//正在加载
				return ITEM_BOM;
			}
		}
		return ITEM_SMALL;
	}

	protected View drawItemView(int poistion, View convertView, ViewGroup parent) {
		int itemType = getFunItemViewType(poistion);
		// A new holder is made for each inflated view and kept as its tag, so a recycled view
		// reuses the children already looked up.
		if (convertView == null) {
			mHolder = new ViewHolder();
			switch (itemType) {
			case ITEM_SMALL:
				convertView = inflater.inflate(R.layout.quanlow_item, parent, false);
				mHolder.itempic = (SmartImageView) convertView.findViewById(R.id.itempic);
				mHolder.name = (TextView) convertView.findViewById(R.id.name);
				mHolder.quanprice = (TextView) convertView.findViewById(R.id.quanprice);
				mHolder.price = (TextView) convertView.findViewById(R.id.price);
				mHolder.timeinfo = (TextView) convertView.findViewById(R.id.timeinfo);
				mHolder.quantip = (TextView) convertView.findViewById(R.id.quantip);
				break;

			case ITEM_BOM:
				convertView = inflater.inflate(R.layout.list_bom_load,parent, false);
				mHolder.loading = (ImageView) convertView.findViewById(R.id.loading);
				mHolder.tx_notip = (TextView) convertView.findViewById(R.id.tx_notip);
				break;
			}
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		if(poistion>5){ //在大于5个时显示
			top.setVisibility(View.VISIBLE);
		}else{
			top.setVisibility(View.GONE);
		}
		
		//判断：加在布局
		switch (itemType) {
		case ITEM_SMALL:
			convertView = drawSmallGoodItemView(mHolder, convertView, poistion);
			break;
		case ITEM_BOM:
			// The footer shows either the end tip or the spinning loader, depending on isNoMoreData.
			if (mHolder.tx_notip != null) {
				if (isNoMoreData) { //已经加载完
					mHolder.tx_notip.setVisibility(View.VISIBLE);//显示提示文字
					mHolder.loading.setVisibility(View.GONE);//不显示圆圈图片
					mHolder.loading.clearAnimation();//清除原有动画
				} else {    //变回正在加载
					mHolder.tx_notip.setVisibility(View.GONE);
					mHolder.loading.setVisibility(View.VISIBLE);
					loadAnim(mHolder.loading);
				}
			}
			break;
		}
		return convertView;
	}

	private View drawSmallGoodItemView(ViewHolder mHolder, View convertView,final int position) {
		final ModelBean bean = list.get(position); //商品数据
		mHolder.itempic.setImageUrl(bean.getString("item_main_img"));   //商品主图
		mHolder.name.setText(bean.getString("item_name"));    //商品名称
		mHolder.quanprice.setText("¥"+bean.getString("coupon_price"));  //券后价
		mHolder.quantip.setText("领"+bean.getString("coupon_value_num")+"元券");
		// Only platform_type "1" and "2" set the price line.
		if(bean.getString("platform_type").equals("1")){
			mHolder.price.setText("淘宝价¥"+bean.getString("item_price"));
		}else if(bean.getString("platform_type").equals("2")){
			mHolder.price.setText("天猫价¥"+bean.getString("item_price"));
		}
		
		//商品的点击量 随着点击量增加
		int num = 0;
		if (numMap.containsKey(position)) {
			num = numMap.get(position);
		} else {
			// Integer.valueOf throws if "item_click" is not a number.
			num = Integer.valueOf(bean.getString("item_click"));
			numMap.put(position, num);
		}
		// Example: an item_click of "12000" shows "10000+人抢购中", while "37" shows "37人抢购中".
		if (num > 9999) {
			mHolder.timeinfo.setText("10000+人抢购中");
		} else {
			mHolder.timeinfo.setText(String.valueOf(num) + "人抢购中");
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHelper.onTagQuanCouponClick(bean.getString("product_id"));//商品的id
				//点击一次就加一次
				numMap.put(position, numMap.get(position) + 1);				
				// coupon_type "0" goes to an app or an in-app web page. Any other type opens
				// FLWebBomExtActivity with product_id.
				if(bean.getString("coupon_type").equals("0")){
					// For source "1", quanDataokeOpenTbApp is used when the stored flag allows it;
					// otherwise the coupon URL opens in FLWebActivity.
					if(!TextUtils.isEmpty(bean.getString("source"))&&bean.getString("source").equals("1")){
						if (GlobalData.getBaichuan_flag_dataoke(activity)) {
							GoTbApp.quanDataokeOpenTbApp(activity, bean.getString("item_coupon_url"), bean.getString("coupon_price")); //大淘客
						}else{
							GlobalData.webTitle = "淘宝/天猫";
							GlobalData.quanId = bean.getString("product_id");
							ViewHelper.startsActivity(activity, bean.getString("item_coupon_url"), FLWebActivity.class);
						}				
					}else{
						// An app is tried by product id first. If quanItemIdOpenTbApp returns
						// false, the coupon URL opens in FLWebActivity, with webTitle and quanId
						// set beforehand.
						if(!GoTbApp.quanItemIdOpenTbApp(activity, bean.getString("product_id"), bean.getString("coupon_price"))){ //是否可以打开淘宝
							GlobalData.webTitle = "淘宝/天猫";
							GlobalData.quanId = bean.getString("product_id");
							ViewHelper.startsActivity(activity, bean.getString("item_coupon_url"), FLWebActivity.class);
						}
					}

				}else{
					GlobalData.webTitle = "";
					ViewHelper.startsActivity(activity, bean.getString("product_id"), FLWebBomExtActivity.class);
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds the child views of one row. Only the fields that drawItemView looks up are filled, and
	 * which ones depends on the row type.
	 */
	class ViewHolder {
		TextView name;
		TextView price;
		TextView quanprice;
		TextView quantip;
		View line;
		View space;
		SmartImageView itempic;
		TextView timeinfo;
		TextView topinfo;
		View icon;
		LinearLayout top;
		TextView minute;
		TextView second;
		ImageView loading;
		TextView tx_notip;
		View rankimage;

	}

	/**
	 * 刷新
	 */
	protected void onRestart() {
		// Redraws the rows on return, so counts raised in numMap are shown.
		adapter.notifyDataSetChanged();
		super.onRestart();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// isLoadNextData blocks a second page request while one is in flight, and doCompelt clears
		// it. isNoMoreData stops paging after the last page.
		if (!isNoMoreData && !isLoadNextData) {
			isLoadNextData = true;
			addType = LOADMORE;
			pageNum++;
			doGoodsSearchRequest(null);  //把输入进的参数条件执行
		}
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {   //判断点击的控件id
		case R.id.search_btn:
			if (!TextUtils.isEmpty(edit.getText().toString())) {
				clearData();   
				// A box holding only spaces clears the list but sends no request, because the
				// trimmed keyword is empty.
				keyStr = edit.getText().toString();
				if(!TextUtils.isEmpty(keyStr)){
					keyStr = keyStr.trim();
				}				
				doGoodsSearchRequest(activity);
				keywordClick(keyStr);
			}
			break;
		}
		super.onClick(view);
	}

	private void clearData() {
		// Resets paging and sets REFRESH so the next result replaces the list instead of extending
		// it. numMap is emptied because the positions will hold new items.
		pageNum = 1;
		isNoMoreData = false;
		mListView.setPullLoadEnable(true);
		addType = REFRESH;
		list.clear();
		numMap.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void doCompelt(ResultData result) {
		// Cleared first, so a new load-more can start even after a failed request.
		isLoadNextData = false;
		if (result == null) {
			// 无网络（未请求到数据）
			neterror.setVisibility(View.VISIBLE);
			loadEnd();
		} else {
			ModelBean data = result.getModel("r");
			if (addType == REFRESH) {
				pageNum = 1;
				list.clear();
			}

			// An empty page, or one under 10 items, is the last. Pull-to-load is switched off and
			// isNoMoreData is set, so the footer shows the end tip.
			if (data.getList("goods_list") == null|| data.getList("goods_list").size() == 0) {
				mListView.setPullLoadEnable(false);
				isNoMoreData = true;
			} else {
				isSurprise = false;
				list.addAll(data.getList("goods_list"));
				if (data.getList("goods_list").size() < 10) {
					mListView.setPullLoadEnable(false);
					isNoMoreData = true;
				}
			}

			// 有网络（已请求到数据）
			if (list == null || list.size() == 0) {
				// An empty result list also shows neterror.
				neterror.setVisibility(View.VISIBLE);
			} else {
				neterror.setVisibility(View.GONE);
			}
			loadEnd();
		}
	}

	private void loadEnd() {
		// Stops both pull indicators and redraws, after success and failure alike.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		adapter.notifyDataSetChanged();
	}

}
