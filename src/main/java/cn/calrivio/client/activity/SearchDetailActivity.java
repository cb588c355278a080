/*
 * Runs a keyword search screen with three result views: a rebate goods list, a coupon list, and a
 * WebView tab that loads a search page URL returned by the jd/searchlist endpoint. init reads the
 * search type and keyword from the intent, builds the header search box with history and hot-word
 * tags, and sends the first request. Every request goes through DM.process, and its callback
 * passes the result to doCompelt or doCouponCompelt; these fill tbGoodsList or list and call
 * loadEnd to redraw. The adapter hooks getFunCount, getFunItemViewType and drawItemView read
 * isClickJd, isFanliGoods and the shared listCount to pick the list and row layout, and add a
 * footer row once ten or more rows are loaded. Sort, price-range and platform filters sit in
 * fields that each request reads, while pageNum, addType, isNoMoreData and isLoadNextData decide
 * between replacing and appending pages.
 */
package cn.calrivio.client.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.MessageBean;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.data.DBService;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.utils.MyLog;
import cn.velvarex.client.view.GoTbApp;
import cn.velvarex.client.view.RangeProgressBar;
import cn.velvarex.client.view.RangeProgressBar.OnDataChanged;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseActivity;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchDetailActivity extends BaseListActivity {

	/**
	 * Holds this activity so anonymous listeners can pass it as the Context, since inside a
	 * listener "this" would be the listener itself.
	 */
	private SearchDetailActivity hostActivity = this;
	private LinearLayout reorderpop, selectpop;
	private RangeProgressBar myprogressBar;
	private LinearLayout.LayoutParams surParams;
	// 筛选下的综合排序
	private TextView reorder01, reorder02, reorder03, reorder04;
	private View reordericon01, reordericon02, reordericon03, reordericon04;

	// 筛选---金额筛选
	private TextView tbgoods, tmallgoods;
	private TextView price01, price02, price03, price04;
	private ViewHolder mHolder;
	private XListView mListView;
	/**
	 * sortType is sent as fltype for rebate searches and order_state as order_state for coupon
	 * searches; the four reorder buttons set them to the codes 1, 2, 4 and 5, and reSetDef puts
	 * both back to 1.
	 */
	private int sortType = 1,order_state = 1;

	private TextView fnalitx,coupontx,edit,deftx,selecttx;


	// 切换商品type
	private int searchType;
	private LinearLayout layout_noresult;
	private List<ModelBean> list;
	private int surTopNum;
	private int tamllW, taoW, taoH, taoLeft, taoTop;
	private BaseActivity.ModelAdapter adapter;
	private List<ModelBean> tbGoodsList = new ArrayList<ModelBean>();
	private LinearLayout neterror;
	private View deficon, selecticon, top,search_delet,search_delet2;
	/**
	 * Page sent as "p"; onLoadMore increments it before requesting, and reSet, clearData and both
	 * completion handlers on REFRESH put it back to 1.
	 */
	private int pageNum = 1;
	/**
	 * Completion handlers clear their list first only when this is REFRESH; LOADMORE or the
	 * initial 0 makes them append, so the first response after init appends to the still-empty
	 * lists.
	 */
	private int addType = 0;
	//加载
    private final int LOADMORE = 1;
    //第一次加载,刷新
    private final int REFRESH = 2;
	private String keyStr;//要搜索的
	private TextView tbtext,jdtext;//淘宝搜索,京东搜索
	private LinearLayout tbviewlayout,jdviewlayout;
	private View fanliicon,couponicon;
	/**
	 * start_price and end_price come from the RangeProgressBar callbacks. Any end_price above 500
	 * means no upper bound: requests then omit end_price, and checkSelectText treats 501 or more
	 * as unfiltered. fanliPlatform is sent as "platform" in both search requests.
	 */
	private int start_price = 0,end_price = 501,fanliPlatform = 0;
	private TextView errorinfo;
	private View tbline,jdline;//淘宝搜索下横线,京东搜索下横线
	/**
	 * isClickJd is true while the jdtext tab is showing, and getFunCount then returns 0 so the
	 * list draws nothing. backFinish is set when a rebate search redirects to a landing page, so
	 * onRestart closes this screen when the user comes back.
	 */
	private boolean isClickJd = false,backFinish = false;
	/**
	 * View type ids returned by getFunItemViewType; they must stay within 0 to 2 because
	 * getFunViewTypeCount reports 3 types.
	 */
	private final int FANLI_ITEM_SMALL = 0,COUPON_ITEM_SMALL = 1,ITEM_BOM = 2;
	private int couponPlatform;
	private HashMap<Integer,Integer> numMap = new HashMap<Integer, Integer>();
	private boolean isShowDefPop = false, isShowSelectPop = false;//是否展示排序,筛选框
	/**
	 * Chooses which list and row layout the adapter draws. It changes only inside the request
	 * callbacks, so the row type switches at the same moment as the data that fills it.
	 */
	private boolean isFanliGoods = true;
	/**
	 * Together with webview being null, this guards the one-time WebView setup in initJdView; it
	 * turns true once a search URL has been loaded.
	 */
	private boolean isJdInit = false;
	private String hisJdSearchKey = "",hisTbSearchKey = "";//判断如果是上次一样的搜索 就不搜索
	private String hintStr;//编辑框提示文案
	private WebView webview;
	private ProgressBar progress;
	/**
	 * Script body taken from the jd/searchlist response; reMoveJdAdJs injects it into the page on
	 * each page event of WebViewClientDemo.
	 */
	private String hidejs = "";
	private LinearLayout searchtoplayout;//头部搜索编辑控件
	private EditText edittext;//搜索编辑框
	//关键字历史/热搜搜索
	private LinearLayout catelayout;//切换分之后的搜索按钮
	//历史搜索
	private LinearLayout historylayout;
	private ArrayList<MessageBean> msgList = new ArrayList<MessageBean>();//历史消息
	private List<String> hisList = new ArrayList<String>();//存储历史
	private List<String> hotList = new ArrayList<String>();//热搜数据
	private LinearLayout hotlayout;//热搜
	private LinearLayout historyview;//历史/热搜搜索数据
	private LinearLayout historyviewlayout;//历史搜索
	private int hisType;//0=返利，1=优惠券
	private int itemHigh,textHigh,spaceWidth;

	/**
	 * Binds views and starts the first search, but only when the intent carries a non-empty
	 * keyword; with an empty keyword no views are bound and nothing is requested. The keyword is
	 * trimmed and copied to GlobalData.searchKey before any branch runs.
	 */
	@Override
	protected void init() {
		tbtext = (TextView) getViewId(R.id.tbtext);
		jdtext = (TextView) getViewId(R.id.jdtext);
		tbline = getViewId(R.id.tbline);
		jdline = getViewId(R.id.jdline);
		tbviewlayout =  (LinearLayout) getViewId(R.id.tbviewlayout);
		jdviewlayout = (LinearLayout) getViewId(R.id.jdviewlayout);
		progress = (ProgressBar) getViewId(R.id.progress);
		searchtoplayout = (LinearLayout) getViewId(R.id.searchtoplayout);
		search_delet2 = getViewId(R.id.search_delet2);//头部输入框删除
		searchType = getIntent().getIntExtra(ViewHelper.IDTYPE, 0);
		keyStr = getIntent().getStringExtra(ViewHelper.STRTYPE);
		if (!TextUtils.isEmpty(keyStr)) {
			keyStr = keyStr.trim();
			GlobalData.searchKey = keyStr;//全球搜索的值
			// When android_hide_search is "1", the keyword is handed to QuanSearchDetailActivity
			// for search type 1 or to SearchDetailActivityX for any other type, and this activity
			// finishes without binding its own views.
			if(!TextUtils.isEmpty(GlobalData.android_hide_search) && GlobalData.android_hide_search.equals("1")){//android_hide_search为1则隐藏返利搜索
				if(searchType == 1){
					ViewHelper.startsActivity(hostActivity, keyStr, QuanSearchDetailActivity.class);
					hostActivity.finish();
				}else{
					ViewHelper.startsActivity(hostActivity, keyStr, SearchDetailActivityX.class);
					hostActivity.finish();
				}
			}else{
				catelayout = (LinearLayout) getViewId(R.id.catelayout);//切换分之后的搜索按钮
				neterror = (LinearLayout) getViewId(R.id.neterror);
				reorderpop = (LinearLayout) getViewId(R.id.reorderpop);
				selectpop = (LinearLayout) getViewId(R.id.selectpop);
				// These empty listeners make the pop panels clickable, so taps on blank panel
				// areas are consumed by the panel rather than reaching the list behind it.
				reorderpop.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
					}
				});
				selectpop.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
					}
				});
				errorinfo = (TextView) getViewId(R.id.errorinfo);
				fanliicon = getViewId(R.id.fanliicon);
				fnalitx = (TextView) getViewId(R.id.fnalitx);
				couponicon = getViewId(R.id.couponicon);
				coupontx = (TextView) getViewId(R.id.coupontx);
				deftx = (TextView) getViewId(R.id.deftx);
				deficon = getViewId(R.id.deficon);
				selecttx = (TextView) getViewId(R.id.selecttx);
				selecticon = getViewId(R.id.selecticon);
				reorder01 = (TextView) getViewId(R.id.reorder01);
				reorder02 = (TextView) getViewId(R.id.reorder02);
				reorder03 = (TextView) getViewId(R.id.reorder03);
				reorder04 = (TextView) getViewId(R.id.reorder04);
				reordericon01 = getViewId(R.id.reordericon01);
				reordericon02 = getViewId(R.id.reordericon02);
				reordericon03 = getViewId(R.id.reordericon03);
				reordericon04 = getViewId(R.id.reordericon04);
				tbgoods = (TextView) getViewId(R.id.tbgoods);
				tmallgoods = (TextView) getViewId(R.id.tmallgoods);
				price01 = (TextView) getViewId(R.id.price01);
				price02 = (TextView) getViewId(R.id.price02);
				price03 = (TextView) getViewId(R.id.price03);
				price04 = (TextView) getViewId(R.id.price04);
				//筛选
				myprogressBar = (RangeProgressBar) getViewId(R.id.myprogressBar);
				// The range bar only stores its values in start_price and end_price; they take
				// effect on the next request, for example when okbtn is tapped.
				myprogressBar.setOndataChanged(new OnDataChanged() {
					
					@Override
					public void onSecondDataChange(int srcID) {
						end_price = srcID;
					}
					
					@Override
					public void onFirstDataChange(int rightnum) {
						start_price = rightnum;
					}
				});
				list = new ArrayList<ModelBean>();
				// Pixel sizes for the rebate row's icontype badge: taoW (15dp) for the narrow
				// icon, tamllW (30dp) for the wide one, both taoH tall with a taoLeft margin.
				taoW = ViewHelper.dipToPixels(hostActivity, 15);
				tamllW = ViewHelper.dipToPixels(hostActivity, 30);
				taoH = ViewHelper.dipToPixels(hostActivity, 15);
				taoLeft = ViewHelper.dipToPixels(hostActivity, 3);
				taoTop = ViewHelper.dipToPixels(hostActivity, 1.5f);
				search_delet = getViewId(R.id.search_delet);//头部输入框删除
				surTopNum = ViewHelper.dipToPixels(hostActivity, 23);
				edit = (TextView) getViewId(R.id.edit);
				//数据库初始化
				DBService.init(hostActivity);
				// initTopSearchView reads saved searches through DBService, so DBService.init just
				// above must run first. It also assigns edittext, which the setText call a few
				// lines below depends on.
				initTopSearchView();
				//首次加载
				sortType = 1;
				layout_noresult = (LinearLayout) getViewId(R.id.layout_noresult);
				search_delet.setVisibility(View.VISIBLE);
				adapter = new BaseActivity.ModelAdapter();
				mListView = (XListView) getViewId(R.id.xlistview);
				mListView.setPullLoadEnable(true);
				mListView.setPullRefreshEnable(false);
				mListView.setXListViewListener(this);
				mListView.setAdapter(adapter);
				edit.setText(keyStr);
		        edittext.setText(keyStr);
				pageNum = 1;
				keywordClick(keyStr);
		        DBService.insertSearchMsg(keyStr);//保存到本地
		        //编辑框提示
		        hintStr = GlobalData.itemId;
				// Search type 0 searches rebate goods directly. Type 1 routes through the coupon
				// click handler, so sort and filters are reset the same way as a user tap. Type 2
				// needs a logged-in uid, else it opens LoginActivity with request code 105 and
				// finishes; otherwise it routes through the jdtext handler.
				switch (searchType) {
				case 0://搜宝贝
					// The hint comes from the content of diyMap entry "37" when that entry exists
					// and is non-empty; otherwise the fixed default text is used.
					if(GlobalData.diyMap.get("37") != null && !TextUtils.isEmpty(GlobalData.diyMap.get("37").getString("content"))){
						hintStr = ""+GlobalData.diyMap.get("37").getString("content");
					}else{
						hintStr = "搜宝贝 拿返利";
					}
					setEditHintText();
					tbviewlayout.setVisibility(View.VISIBLE);
					jdviewlayout.setVisibility(View.GONE);
					doGoodsSearchRequest(null);
					break;
				case 1://搜宝贝领券
					hintStr = "搜宝贝领券 下单立减";
					setEditHintText();
					tbviewlayout.setVisibility(View.VISIBLE);
					jdviewlayout.setVisibility(View.GONE);
					onClick(getViewId(R.id.coupon));//优惠券
					break;
				case 2://京东
					if (TextUtils.isEmpty(GlobalData.userBean.getUid(hostActivity))) {
						ViewHelper.startsActivity(hostActivity, keyStr, 105, LoginActivity.class);
						hostActivity.finish();
						return;
					}
					edittext.setHint("搜宝贝 拿返利");
					tbviewlayout.setVisibility(View.GONE);
					jdviewlayout.setVisibility(View.VISIBLE);
					onClick(getViewId(R.id.jdtext));
					break;
				default:
					break;
				}
				//点击切换搜索
				edit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						searchtoplayout.setVisibility(View.VISIBLE);//显示
						catelayout.setVisibility(View.VISIBLE);//显示
						// Reopens the header search box. When the box already holds text, it puts
						// the cursor at the end, focuses it and toggles the soft keyboard; with an
						// empty box only the layouts are shown.
						String str = edittext.getText().toString();
						if(!TextUtils.isEmpty(str)){
							edittext.setText(str);
							edittext.setSelection(str.length());
							edittext.requestFocus();//获取焦点
							InputMethodManager m = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}
				});
				top = getViewId(R.id.top);
				top.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Scrolls back to the first row; drawItemView shows this button only while
						// rows past position 5 are being drawn.
						mListView.smoothScrollToPosition(0);
					}
				});
				// Clears the keyword everywhere it is shown and in GlobalData.searchKey, then
				// opens the header box with focus and keyboard. search_delet2 is hidden because
				// the box is now empty.
				search_delet.setOnClickListener(new OnClickListener() {//搜索下面删除
						@Override
						public void onClick(View v) {
							GlobalData.searchKey = "";
							edit.setText("");
							edittext.setText("");
							searchtoplayout.setVisibility(View.VISIBLE);//显示
							catelayout.setVisibility(View.VISIBLE);//显示
							search_delet2.setVisibility(View.GONE);
							edittext.setSelection(0);
							edittext.requestFocus();//获取焦点
							InputMethodManager m = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						}
				});
				//输入框是删除
				search_delet2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Unlike search_delet, this clears the keyword without changing which
						// layouts are visible or touching the keyboard.
						GlobalData.searchKey = "";
						edit.setText("");
						edittext.setText("");
						search_delet2.setVisibility(View.GONE);
					}
				});
				// An empty listener so taps on the header layout's background are consumed there.
				searchtoplayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
				});
			}
		}
	}

	 /**
	  * Re-applies hintStr; the tbtext tab calls this to restore the hint that the jdtext tab
	  * replaced with its own text.
	  */
	 private void setEditHintText(){
		edittext.setHint(hintStr); 
	 }
	//猜你喜欢
	private void doGetSurpriseData(int ownerID){
		// Requests the "surprise" list for the current pageNum. doCompelt calls it only when the
		// first rebate page comes back null while tbGoodsList is empty, so the screen still has
		// items to show.
		InputData inputData = new InputData();
		inputData.set("page", pageNum);
		DM.process("surprise", inputData, new InputMdData(), new ITaskListener() {
			@Override
			public void taskFinished(ResultData result) {
				doSurpriseCompelt(result);
			}
		}, hostActivity);
	}
	/**
	 * A null result or a missing surprise list sets isNoMoreData. Otherwise the items go into
	 * tbGoodsList, which is cleared first on REFRESH, and the no-result message stays visible
	 * above them. Every branch ends in loadEnd so the list indicators stop and the adapter
	 * redraws.
	 */
	private void doSurpriseCompelt(ResultData result) {
		if (result==null) {
			isNoMoreData = true;
			loadEnd();
		}else {
			if (result.getModel("response").getList("surprise")!=null) {
				if(addType == REFRESH ){
					tbGoodsList.clear();
				}
				if(result.getModel("response").getList("surprise")!=null){
					tbGoodsList.addAll(result.getModel("response").getList("surprise"));//商品列表
					errorinfo.setText("暂无该宝贝商品哦～\n小二正在疯狂搜罗中...");
					neterror.setVisibility(View.VISIBLE);
				}
			}else{
				isNoMoreData = true;
			}
			loadEnd();
		}
	}

	@Override
	protected void onRestart() {
		// backFinish is set after a search redirected to a landing page, so returning to this
		// screen closes it instead of showing the old results.
		if(backFinish){
			hostActivity.finish();
		}
		super.onRestart();
	}
	
	//商品搜索查询数据
	private void doGoodsSearchRequest(Context context){
		// Nothing is sent when keyStr is empty. The keyword is URI-encoded, and end_price is added
		// only when it is 500 or less, so the default sentinel values send no upper bound.
		if(!TextUtils.isEmpty(keyStr)){
			InputData inputData = new InputData();
			inputData.set("flkeyword", Uri.encode(keyStr));
			inputData.set("fltype", sortType);
			inputData.set("platform", fanliPlatform);
			inputData.set("start_price", start_price);
			if(end_price <= 500){
				inputData.set("end_price", end_price);
			}
			inputData.set("p", pageNum);
			DM.process("taobao/flgoodssearch1", inputData, new InputMdData(), new ITaskListener() {
				@Override
				public void taskFinished(ResultData result) {
					// Set on every response, null included, so from here on the adapter draws
					// rebate rows from tbGoodsList.
					isFanliGoods = true;
					if(result != null){
						hisTbSearchKey = keyStr;//存储上次搜索
						// A response that carries both media_id and media_landing_page opens that
						// page through ViewHelper.skipClick instead of updating the list;
						// backFinish then makes onRestart close this screen.
						if(!TextUtils.isEmpty(result.getString("media_id")) && !TextUtils.isEmpty(result.getString("media_landing_page"))){
							GlobalData.webTitle = result.getString("media_page_name");
							ViewHelper.skipClick(hostActivity, 1111, result.getString("media_landing_page"), result.getString("media_page_name"));
							backFinish = true;
						}else{
							doCompelt(result);
						}
					}else{
						doCompelt(result);
					}
				}
			}, context);
		}
	}
	
	@Override
	protected int getFunViewTypeCount() {
		// Matches the three row types FANLI_ITEM_SMALL, COUPON_ITEM_SMALL and ITEM_BOM.
		return 3;
	}
	@Override
	protected int getFunCount() {
		// Counts rows from tbGoodsList or list, depending on isFanliGoods, and adds one footer row
		// once ten or more items are loaded. Example: 9 items give 9 rows and no footer; 10 items
		// give 11 rows, with the footer at position 10. The result is also written to the shared
		// listCount that getFunItemViewType reads, and the jdtext tab always yields 0.
		int count = 0;
		if(!isClickJd){
			if(isFanliGoods){
				if(tbGoodsList != null && tbGoodsList.size() != 0){
					if(tbGoodsList.size() < 10){
						listCount = tbGoodsList.size();
					}else{
						listCount = tbGoodsList.size() + 1;
					}
					count = listCount;
				}
			}else{
				if(list != null && list.size() != 0){
					if(list.size() < 10){
						listCount = list.size();
					}else{
						listCount = list.size() + 1;
					}
					count = listCount;
				}
			}
		}
		return count;
	}
	@Override
	protected int getFunItemViewType(int position) {
		// Uses listCount from the latest getFunCount call. Only the last position of a list with
		// more than 9 rows is the footer; every other row takes the current mode's type.
		if (listCount > 9 && listCount-1 == position) {
			return ITEM_BOM;
		}
		return isFanliGoods?FANLI_ITEM_SMALL:COUPON_ITEM_SMALL;
	}
	@Override
	protected View drawItemView(int position, View convertView, ViewGroup parent) {
		// A new view gets a ViewHolder with only its own type's fields filled in, so the other
		// fields of that holder stay null.
		int itemType = getFunItemViewType(position);
		if (convertView == null) {
			mHolder = new ViewHolder();
			switch (itemType) {
			case ITEM_BOM://底部
				convertView = inflater.inflate(R.layout.list_bom_load, parent, false);
				mHolder.loading = (ImageView) convertView.findViewById(R.id.loading);
				mHolder.tx_notip = (TextView) convertView.findViewById(R.id.tx_notip);
				break;
			case FANLI_ITEM_SMALL://返利
	            convertView = inflater.inflate(R.layout.tbdetail_item, parent, false);
	            mHolder.pro_img = (SmartImageView) convertView.findViewById(R.id.itempic);
	            mHolder.title = (TextView) convertView.findViewById(R.id.title);
				mHolder.price1 = (TextView) convertView.findViewById(R.id.price1);
				mHolder.price2 = (TextView) convertView.findViewById(R.id.price2);
				mHolder.fprice1 = (TextView) convertView.findViewById(R.id.fprice1);
				mHolder.fprice2 = (TextView) convertView.findViewById(R.id.fprice2);
				mHolder.ftip = (TextView) convertView.findViewById(R.id.ftip);
				mHolder.shopname = (TextView) convertView.findViewById(R.id.shopname);
				mHolder.icontype = convertView.findViewById(R.id.icontype);
				mHolder.nametype = (TextView) convertView.findViewById(R.id.nametype);
				mHolder.volume = (TextView) convertView.findViewById(R.id.volume);
				mHolder.fllayout = (LinearLayout) convertView.findViewById(R.id.fllayout);
				break;
			case COUPON_ITEM_SMALL://优惠券
				convertView = inflater.inflate(R.layout.quanlow_item, parent, false);
				mHolder.itempic = (SmartImageView) convertView.findViewById(R.id.itempic);
				mHolder.name = (TextView) convertView.findViewById(R.id.name);
				mHolder.quanprice = (TextView) convertView.findViewById(R.id.quanprice);
				mHolder.price = (TextView) convertView.findViewById(R.id.price);
				mHolder.timeinfo = (TextView) convertView.findViewById(R.id.timeinfo);
				mHolder.quantip = (TextView) convertView.findViewById(R.id.quantip);
				break;
			}
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The scroll-to-top button follows the position being drawn: it shows once a row past
		// position 5 is bound and hides again when rows 0 to 5 are bound.
		if(position > 5){
			top.setVisibility(View.VISIBLE);
		}else{
			top.setVisibility(View.GONE);
		}
		switch (itemType) {
		case FANLI_ITEM_SMALL:
			convertView = drawGoodsItem(position, convertView, mHolder);
			break;
		case COUPON_ITEM_SMALL:
			convertView = drawSmallGoodItemView(mHolder, convertView, position);
			break;
		case ITEM_BOM:
			// Only a footer view has tx_notip, so this check skips holders inflated for the other
			// layouts.
			if(mHolder.tx_notip != null){
				// isNoMoreData shows the no-more text; otherwise the footer animates as loading.
				if(isNoMoreData){
					mHolder.tx_notip.setVisibility(View.VISIBLE);
					mHolder.loading.setVisibility(View.GONE);
					mHolder.loading.clearAnimation();
				}else{
					mHolder.tx_notip.setVisibility(View.GONE);
					mHolder.loading.setVisibility(View.VISIBLE);
					loadAnim(mHolder.loading);
				}
			}
			break;
		}
		return convertView;
	}
	
	//优惠券
	private View drawSmallGoodItemView(ViewHolder mHolder,View convertView,final int position){
		// Binds a coupon row from list; positions reaching here are always below the item count,
		// because the extra footer position takes the ITEM_BOM branch.
		final ModelBean bean = list.get(position);
		mHolder.itempic.setImageUrl(bean.getString("item_main_img"));
		mHolder.name.setText(bean.getString("item_name"));
		mHolder.quanprice.setText("¥"+bean.getString("coupon_price"));
		mHolder.quantip.setText("领"+bean.getString("coupon_value_num")+"元券");
		// Only platform_type "1" or "2" sets a price label; any other value leaves whatever text
		// the recycled view last held.
		if (bean.getString("platform_type").equals("1")) {
			mHolder.price.setText("淘宝价¥"+bean.getString("item_price"));
		}else if (bean.getString("platform_type").equals("2")) {
			mHolder.price.setText("天猫价¥"+bean.getString("item_price"));
		}
		if(!TextUtils.isEmpty(bean.getString("shop_name"))){
			mHolder.timeinfo.setText(bean.getString("shop_name"));
		}else{
			mHolder.timeinfo.setText("");
		}
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For coupon_type "0", items with source "1" open through
				// GoTbApp.quanDataokeOpenTbApp when the baichuan flag is on, else through
				// FLWebActivity with the coupon URL. Other sources try GoTbApp.quanItemIdOpenTbApp
				// and fall back to FLWebActivity when it returns false. Any other coupon_type
				// opens FLWebBomExtActivity with the product id.
				if(bean.getString("coupon_type").equals("0")){
						if(!TextUtils.isEmpty(bean.getString("source")) && bean.getString("source").equals("1")){//大淘客处理
							if(GlobalData.getBaichuan_flag_dataoke(hostActivity)){
								GoTbApp.quanDataokeOpenTbApp(hostActivity, bean.getString("item_coupon_url"),bean.getString("coupon_price"));
							}else{
								GlobalData.webTitle = "淘宝/天猫";
								GlobalData.quanId = bean.getString("product_id");
								ViewHelper.startsActivity(hostActivity, bean.getString("item_coupon_url"), FLWebActivity.class);
							}
						}else{
							boolean isBaichuanDaren = GoTbApp.quanItemIdOpenTbApp(hostActivity, bean.getString("product_id"),bean.getString("coupon_price"));
							if(!isBaichuanDaren){//淘宝app未打开时用网页打开
								GlobalData.webTitle = "淘宝/天猫";
								GlobalData.quanId = bean.getString("product_id");
								ViewHelper.startsActivity(hostActivity, bean.getString("item_coupon_url"), FLWebActivity.class);
							}
						}
				}else{
					GlobalData.webTitle = "";
					ViewHelper.startsActivity(hostActivity, bean.getString("product_id"), FLWebBomExtActivity.class);
				}
			}
		});
		return convertView;
	}
	
	//返利商品
	private View drawGoodsItem(int position,View convertView,ViewHolder mHolder){
		// title is set only in tbdetail_item holders, so this skips binding a view of another
		// type.
		if (mHolder.title != null) {
			final ModelBean bean = tbGoodsList.get(position);
			mHolder.title.setText(bean.getString("title"));
			mHolder.volume.setText("月销量:" + bean.getString("volume"));
			if(!TextUtils.isEmpty(bean.getString("provcity"))){
				mHolder.shopname.setText(bean.getString("provcity")
						+ "  " + bean.getString("nick"));
			}else{
				mHolder.shopname.setText(bean.getString("nick"));
			}
			mHolder.pro_img.setImageUrl(bean.getString("pic_url"));
			if (!TextUtils.isEmpty(bean.getString("from"))) {
				mHolder.nametype.setVisibility(View.VISIBLE);
				mHolder.nametype.setText(bean.getString("from"));
				// The title gets leading spaces before the text. The count grows with the length
				// of the "from" label, with one space per even index when that label contains
				// "9.9" and two otherwise. It also adds more spaces for the wide icon (any non-"0"
				// user_type) than for the narrow one.
				StringBuilder sb = new StringBuilder();
				if(bean.getString("from").contains("9.9")){
					sb.append("     ");
				}else{
					sb.append("      ");
				}
				if(bean.getString("from").length() > 3){
					sb.append(" ");
				}
				for (int i = 0; i < bean.getString("from").length(); i++) {
					if(bean.getString("from").contains("9.9") && i % 2 == 0){
						sb.append(" ");
					}else{
						sb.append("  ");
					}
				}
				// user_type "0" shows the narrow icon at taoW by taoH; any other non-empty value
				// shows the wide icon at tamllW by taoH; an empty user_type shrinks the icon to 0
				// by 0.
				if (!TextUtils.isEmpty(bean.getString("user_type"))){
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
				}else{
					mHolder.icontype.setBackgroundResource(R.drawable.out);
					mHolder.icontype.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
				}
				sb.append(bean.getString("title"));
				mHolder.title.setText(sb.toString());
			} else {
				if (!TextUtils.isEmpty(bean.getString("user_type"))){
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
				}else{
					mHolder.icontype.setBackgroundResource(R.drawable.out);
					LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(0, 0);
					mHolder.icontype.setLayoutParams(layoutParam);
				}
				mHolder.nametype.setVisibility(View.GONE);
			}

			// A commission that is present and not "0" shows fllayout with that value; otherwise
			// the ftip text shows instead.
			if (!TextUtils.isEmpty(bean.getString("commission")) && !bean.getString("commission").equals("0")) {
				mHolder.fllayout.setVisibility(View.VISIBLE);
				mHolder.ftip.setVisibility(View.GONE);
				String str = bean.getString("commission");
				String fprice = str;
				mHolder.fprice1.setText(fprice);
			}else{
				mHolder.fllayout.setVisibility(View.GONE);
				mHolder.ftip.setVisibility(View.VISIBLE);
			}

			String str = bean.getString("price");
			// The click listener is set only when a price exists; otherwise it is cleared, so a
			// recycled row never keeps the listener of the item it showed before.
			if (!TextUtils.isEmpty(str)) {
				
				mHolder.price1.setText(str);
				
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {

						// fromid maps to the good type passed to ViewHelper.onGoodDetail: 1 to 4,
						// 2 to 10, 3 to 9 and 4 to 3. A missing or unmatched fromid keeps 6.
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
						ViewHelper.onGoodDetail(hostActivity, goodType, bean.getString("num_iid"),bean.getString("taobaoke_url"));
					}
				});
			}else{
				convertView.setOnClickListener(null);
			}
		}
		return convertView;
	}
	/**
	 * Builds a SpannableString from str with an ImageSpan of the given drawable anchored at offset
	 * 0, bottom-aligned, and sets it on the TextView.
	 */
	public void showText(TextView info, String str, int resourse) {
		// 创建一个 SpannableString对象
		SpannableString sp = new SpannableString(str);
		ImageSpan is = new ImageSpan(getMyDrawable(resourse),
				ImageSpan.ALIGN_BOTTOM);
		sp.setSpan(is, 0, 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		info.setText(sp);// 将此SpannableString设置到TextView里面去
	}
    private Drawable getMyDrawable(int resourse) {
        // ImageSpan draws using the drawable's bounds, so they are set to the intrinsic size here.
        Drawable d = getResources().getDrawable(resourse);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }

	@Override
	protected void doGetData(int ownerId) {
		
	}
	
	 /**
	  * Empty because pull-to-refresh is disabled in init; new data is loaded only through the
	  * explicit request methods.
	  */
	 @Override
     public void onRefresh() {
     }
     @Override
     public void onLoadMore() {
		 // isNoMoreData stops paging past the last page, and isLoadNextData stops a second request
		 // while one is in flight. addType LOADMORE makes the response append instead of replace.
		 if(!isNoMoreData && !isLoadNextData){
			 isLoadNextData = true;
			 addType = LOADMORE;
			 pageNum++;
			 if(isFanliGoods){
				 doGoodsSearchRequest(null);
			 }else{
				 doGetCouponData(null);
			 }
		 }
     }
	
	@Override
	protected int showView() {
		return R.layout.tb_search_detailx;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ok_search://点击搜索
			if (!TextUtils.isEmpty(edittext.getText().toString())) {
				doKeySearch(edittext.getText().toString());
			}
			break;
		// Each price preset moves the range bar to fixed positions and highlights only its own
		// button, since hideSelectPriceBg first greys all four. No request is sent until okbtn.
		case R.id.price01:
			myprogressBar.setMovePosition(0, 146);
			hideSelectPriceBg();
			price01.setBackgroundResource(R.drawable.searselects38);
			price01.setTextColor(0xFFff6666);
			break;
		case R.id.price02:
			myprogressBar.setMovePosition(100, 246);
			hideSelectPriceBg();
			price02.setBackgroundResource(R.drawable.searselects38);
			price02.setTextColor(0xFFff6666);
			break;
		case R.id.price03:
			myprogressBar.setMovePosition(200, 546);
			hideSelectPriceBg();
			price03.setBackgroundResource(R.drawable.searselects38);
			price03.setTextColor(0xFFff6666);
			break;
		case R.id.price04:
			myprogressBar.setMovePosition(547, 547);
			hideSelectPriceBg();
			price04.setBackgroundResource(R.drawable.searselects38);
			price04.setTextColor(0xFFff6666);
			break;
		case R.id.tbtext://淘宝
			{
				// Switching back to this tab re-searches only when the box text is non-empty and
				// differs from hisTbSearchKey. hisType then picks a rebate search, or a coupon
				// search through the coupon case, which also resets sort and filters. An unchanged
				// keyword just redraws through loadEnd and returns.
				setEditHintText();
				isClickJd = false;
				jdtext.setTextColor(0xFF333333);
				jdline.setVisibility(View.GONE);
				tbtext.setTextColor(0xFFff6666);
				tbline.setVisibility(View.VISIBLE);
				tbviewlayout.setVisibility(View.VISIBLE);
				jdviewlayout.setVisibility(View.GONE);
				String str = edittext.getText().toString();
				if(!TextUtils.isEmpty(str) && !hisTbSearchKey.equals(str)){
					switch (hisType) {
					case 0:
						doGoodsSearchRequest(null);
						break;
					case 1:
						onClick(getViewId(R.id.coupon));//优惠券
						break;
					}
					break;
				}else{
					loadEnd();
					return;
				}
			}
		case R.id.jdtext://京东
			// Without a uid this opens LoginActivity and finishes. Otherwise it marks isClickJd so
			// the list empties, and initJdView builds the WebView once and loads results for the
			// current box text.
			if (TextUtils.isEmpty(GlobalData.userBean.getUid(hostActivity))) {
				ViewHelper.startsActivity(hostActivity, keyStr, 105, LoginActivity.class);
				hostActivity.finish();
				return;
			}
			edittext.setHint("搜宝贝 拿返利");
			searchType = 2;
			isClickJd = true;
			tbtext.setTextColor(0xFF333333);
			tbline.setVisibility(View.GONE);
			jdtext.setTextColor(0xFFff6666);
			jdline.setVisibility(View.VISIBLE);
			tbviewlayout.setVisibility(View.GONE);
			jdviewlayout.setVisibility(View.VISIBLE);
			initJdView();
			break;
		case R.id.catelayout://切换为分类搜索
			ViewHelper.startsActivity(hostActivity, searchType,TbSearchExtActivity.class);
			break;
		// Deletes saved searches from DBService, empties msgList and redraws the history tags (now
		// none), then hides the history section.
		case R.id.clearhistory://清除历史
			DBService.deletSearchData();
			msgList.clear();
			drawHistoryView();
			historyviewlayout.setVisibility(View.GONE);
			break;
		case R.id.fnali://返利
			//切换的时候改变排序
			searchType = 0;
			hisType = 0;
			pageNum = 1;
			reSetDef();
			selectGoodsType(1);
			reSet();
			doGoodsSearchRequest(hostActivity);
			break;
		case R.id.coupon://优惠券
			//切换的时候改变排序
			searchType = 1;
			hisType = 1;
			pageNum = 1;
			reSetDef();
			selectGoodsType(2);
			reSet();
			doGetCouponData(hostActivity);
			break;
		case R.id.defreorder:// 综合排序
		case R.id.reorderpopbom:
			// The sort panel toggles: tapping opens it if closed and closes it if open. The filter
			// panel is always closed first, and checkSelectText re-colours the filter label to
			// match the current filters.
			isShowSelectPop = false;
			selectpop.setVisibility(View.GONE);
			if (!isShowDefPop) {
				deficon.setBackgroundResource(R.drawable.upsicon38);
				reorderpop.setVisibility(View.VISIBLE);
			} else {
				deficon.setBackgroundResource(R.drawable.downicon38);
				reorderpop.setVisibility(View.GONE);
			}
			checkSelectText();
			isShowDefPop = !isShowDefPop;
			break;
		case R.id.select:// 筛选
		case R.id.slectpopbom:
			// Toggles the filter panel after closing the sort panel. The label turns red while the
			// panel is open; on close, checkSelectText decides its colour from whether any filter
			// differs from its default.
			hideReorderPop();
			if (!isShowSelectPop) {
				selecttx.setTextColor(0xFFff6666);
				selectpop.setVisibility(View.VISIBLE);
				selecticon.setBackgroundResource(R.drawable.upsicon38);
			} else {
				selecttx.setTextColor(0xFF666666);
				selecticon.setBackgroundResource(R.drawable.downsicon38);
				checkSelectText();
				selectpop.setVisibility(View.GONE);
			}
			isShowSelectPop = !isShowSelectPop;
			break;
		case R.id.reorder01:// 综合排序
			// Each sort option applies the same code to whichever mode is showing. reSet runs
			// before the request so the response replaces the list from page 1, and the panel
			// closes afterwards.
			hideReorderBg();
			reorder01.setTextColor(0xFFff6666);
			reordericon01.setVisibility(View.VISIBLE);
			deftx.setText("综合排序");
			reSet();
			if(isFanliGoods){
				sortType = 1;
				doGoodsSearchRequest(hostActivity);
			}else{
				order_state = 1;
				doGetCouponData(hostActivity);
			}
			hideReorderPop();
			break;
		case R.id.reorder02:// 销量优先
			hideReorderBg();
			reorder02.setTextColor(0xFFff6666);
			reordericon02.setVisibility(View.VISIBLE);
			deftx.setText("销量优先");
			reSet();
			if(isFanliGoods){
				sortType = 2;
				doGoodsSearchRequest(hostActivity);
			}else{
				order_state = 2;
				doGetCouponData(hostActivity);
			}
			hideReorderPop();
			break;
		case R.id.reorder03:// 价格高到低
			hideReorderBg();
			reorder03.setTextColor(0xFFff6666);
			reordericon03.setVisibility(View.VISIBLE);
			deftx.setText("价格高到低");
			reSet();
			if(isFanliGoods){
				sortType = 4;
				doGoodsSearchRequest(hostActivity);
			}else{
				order_state = 4;
				doGetCouponData(hostActivity);
			}
			hideReorderPop();
			break;
		case R.id.reorder04:// 价格低到高
			hideReorderBg();
			reorder04.setTextColor(0xFFff6666);
			reordericon04.setVisibility(View.VISIBLE);
			deftx.setText("价格低到高");
			reSet();
			if(isFanliGoods){
				sortType = 5;
				doGoodsSearchRequest(hostActivity);
			}else{
				order_state = 5;
				doGetCouponData(hostActivity);
			}
			hideReorderPop();
			break;
		case R.id.tbgoods:// 淘宝商品
			// The platform buttons only change fanliPlatform and their look; the choice reaches
			// the server on the next request, such as okbtn.
			tbgoods.setBackgroundResource(R.drawable.searselects38);
			tbgoods.setTextColor(0xFFff6666);
			tmallgoods.setBackgroundResource(R.drawable.graybg38);
			tmallgoods.setTextColor(0xFF6B6B6B);
			fanliPlatform = 0;
			break;
		case R.id.tmallgoods:// 天猫商品
			tmallgoods.setBackgroundResource(R.drawable.searselects38);
			tmallgoods.setTextColor(0xFFff6666);
			tbgoods.setBackgroundResource(R.drawable.graybg38);
			tbgoods.setTextColor(0xFF6B6B6B);
			fanliPlatform = 2;
			break;
		case R.id.reset://重置
			// Restores the price buttons, range bar and platform choice in the panel without
			// sending a request.
			hideSelectPriceBg();
			myprogressBar.setMovePosition(0, 551);
			tbgoods.setBackgroundResource(R.drawable.searselects38);
			tbgoods.setTextColor(0xFFff6666);
			tmallgoods.setBackgroundResource(R.drawable.graybg38);
			tmallgoods.setTextColor(0xFF6B6B6B);
			fanliPlatform = 0;
			break;
		case R.id.okbtn:// 确定
			// Applies the current filters: closes the panel, resets paging to a refreshing page 1,
			// and re-queries the mode that is showing.
			hideSelectPop();
			reSet();
			if(isFanliGoods){
				doGoodsSearchRequest(hostActivity);
			}else{
				doGetCouponData(hostActivity);
			}
			break;
		}
		super.onClick(view);
	}
	private void hideReorderPop(){
		// Closes the sort panel and keeps isShowDefPop in step, so the next defreorder tap opens
		// it again.
		isShowDefPop = false;
		deficon.setBackgroundResource(R.drawable.downicon38);
		reorderpop.setVisibility(View.GONE);
		checkSelectText();
	}
	private void hideSelectPop(){
		isShowSelectPop = false;
		selectpop.setVisibility(View.GONE);
		checkSelectText();
	}
	//筛选字体颜色
	private void checkSelectText(){
		// The label is grey only when all three filters are at their defaults. Example: after
		// reSetDef, platform 0, start 0 and end 505 keep it grey; moving the start to any nonzero
		// value turns it red.
		if(fanliPlatform == 0 && start_price == 0 && end_price >= 501){
			selecttx.setTextColor(0xFF666666);
			selecticon.setBackgroundResource(R.drawable.downsicon38);
		}else{
			selecttx.setTextColor(0xFFff6666);
			selecticon.setBackgroundResource(R.drawable.downicon38);
		}
	}
	//切换返利，优惠券
	private void reSetDef(){
		// Puts both sort codes back to 1 and clears every filter. end_price becomes 505, which is
		// above 500, so the next request sends no upper bound. Both pop panels are also closed.
		deftx.setText("综合排序");
		deficon.setBackgroundResource(R.drawable.downicon38);
		sortType = 1;
		order_state = 1;
		hideReorderBg();
		reorder01.setTextColor(0xFFff6666);
		reordericon01.setVisibility(View.VISIBLE);
		
		selecttx.setTextColor(0xFF666666);
		selecticon.setBackgroundResource(R.drawable.downsicon38);
		start_price = 0;
		end_price = 505;
		fanliPlatform = 0;
		tbgoods.setBackgroundResource(R.drawable.searselects38);
		tbgoods.setTextColor(0xFFff6666);
		tmallgoods.setBackgroundResource(R.drawable.graybg38);
		tmallgoods.setTextColor(0xFF6B6B6B);
		hideSelectPriceBg();
		myprogressBar.setMovePosition(0, 551);
		
		selectpop.setVisibility(View.GONE);
		reorderpop.setVisibility(View.GONE);
	}
	
	//优惠券
	private void doGetCouponData(Context context){
		// Nothing is sent when keyStr is empty; end_price is added only when it is 500 or less, as
		// in the rebate request.
		if(!TextUtils.isEmpty(keyStr)){
			InputData idata = new InputData();
			idata.set("keywords", Uri.encode(keyStr));
			idata.set("p", pageNum);
			idata.set("order_state", order_state);//排序方式  1.综合 2.销量优先 4.高->低  5.低->高
            idata.set("platform", fanliPlatform);//0、淘宝 2、天猫
            if(end_price <= 500){
            	 idata.set("end_price", end_price);
            }
            idata.set("start_price", start_price);
            DM.process("quan/searchlist1", idata, new InputMdData(), new ITaskListener() {
    			@Override
    			public void taskFinished(ResultData result) {
    				// Set on every coupon response, so the adapter switches to coupon rows only
    				// when coupon data arrives.
    				isFanliGoods = false;
    				if(result != null){
    					if(!TextUtils.isEmpty(result.getString("media_id")) && !TextUtils.isEmpty(result.getString("media_landing_page"))){
							GlobalData.webTitle = result.getString("media_page_name");
							ViewHelper.skipClick(hostActivity, 1111, result.getString("media_landing_page"), result.getString("media_page_name"));
						}else{
							doCouponCompelt(result);
						}
    				}else{
    					doCouponCompelt(result);
    				}
    			}
    		}, context);
		}
	}
	
	//优惠券刷新
		public void doCouponCompelt(ResultData result) {
			// isLoadNextData is cleared first so onLoadMore can request again. A null result shows
			// the no-coupon message and stops the indicators. Otherwise REFRESH empties list
			// before the new page is appended, and hisTbSearchKey records the keyword so the
			// tbtext tab can skip repeating it.
			isLoadNextData = false;
			layout_noresult.setVisibility(View.GONE);
			neterror.setVisibility(View.GONE);
			if(result == null){
				errorinfo.setText("暂无该宝贝优惠券哦～\n小二正在疯狂搜罗中...");
				neterror.setVisibility(View.VISIBLE);
				loadEnd();
			}else{
				ModelBean data = result.getModel("r");
				hisTbSearchKey = keyStr;//存储上次搜索
				if(addType == REFRESH ){
					pageNum = 1;
					list.clear();
				}
				// A page with fewer than 10 items, or none, is taken as the last page:
				// pull-to-load is switched off and isNoMoreData stops onLoadMore.
				if (data.getList("goods_list") != null && data.getList("goods_list").size() != 0) {
					list.addAll(data.getList("goods_list"));//商品列表
					if (data.getList("goods_list").size() < 10) {
						mListView.setPullLoadEnable(false);
						isNoMoreData = true;
					}
				}else{
					mListView.setPullLoadEnable(false);
					isNoMoreData = true;
				}
				if(list != null && list.size() != 0){
					neterror.setVisibility(View.GONE);
				}else{
					neterror.setVisibility(View.VISIBLE);
					errorinfo.setText("暂无该宝贝优惠券哦～\n小二正在疯狂搜罗中...");
				}
				loadEnd();
				// Jumps back to the top only after a first-page load that has rows, so appended
				// pages keep the user's scroll position.
				if(listCount > 0 && pageNum == 1){
					mListView.setSelection(0);
				}
			}
		}
		
	private void hideReorderBg() {
		reorder01.setTextColor(0xFF666666);
		reordericon01.setVisibility(View.GONE);
		reorder02.setTextColor(0xFF666666);
		reordericon02.setVisibility(View.GONE);
		reorder03.setTextColor(0xFF666666);
		reordericon03.setVisibility(View.GONE);
		reorder04.setTextColor(0xFF666666);
		reordericon04.setVisibility(View.GONE);
	}

	private void hideSelectPriceBg() {
		price01.setBackgroundResource(R.drawable.graybg38);
		price01.setTextColor(0xFF6B6B6B);
		price02.setBackgroundResource(R.drawable.graybg38);
		price02.setTextColor(0xFF6B6B6B);
		price03.setBackgroundResource(R.drawable.graybg38);
		price03.setTextColor(0xFF6B6B6B);
		price04.setBackgroundResource(R.drawable.graybg38);
		price04.setTextColor(0xFF6B6B6B);
	}
	private void selectGoodsType(int type){
		// Type 1 highlights the rebate tab and greys the coupon tab; any other value does the
		// reverse.
		if(type == 1){
			fanliicon.setBackgroundResource(R.drawable.searcsel38);
			fnalitx.setTextColor(0xFFff6666);
			couponicon.setBackgroundResource(R.drawable.cicelicon38);
			coupontx.setTextColor(0xFF6B6B6B);
		}else{
			couponicon.setBackgroundResource(R.drawable.searcsel38);
			coupontx.setTextColor(0xFFff6666);
			fanliicon.setBackgroundResource(R.drawable.cicelicon38);
			fnalitx.setTextColor(0xFF6B6B6B);
		}
	}
	private void clearData(){
		// Like reSet, but it also empties tbGoodsList and redraws straight away, so old rebate
		// rows vanish before the new search returns; list is left for doCouponCompelt to clear on
		// REFRESH.
		pageNum = 1;
		isNoMoreData = false;
		mListView.setPullLoadEnable(true);
		addType = REFRESH;
		tbGoodsList.clear();
		adapter.notifyDataSetChanged();
	}
	private void reSet(){
		// Prepares a fresh first-page load: the next response replaces its list and paging is
		// re-enabled.
		addType = REFRESH;
		isNoMoreData = false;
		mListView.setPullLoadEnable(true);
		pageNum = 1;
	}
	//返利刷新
	@Override
	public void doCompelt(ResultData result) {
		// A null result on an empty first page falls back to doGetSurpriseData. For other results,
		// REFRESH first empties tbGoodsList. Items come from tbk_item, or else from
		// response.surprise, in which case the no-result message is shown above them. A page of
		// fewer than 10 items, or none, ends paging.
		isLoadNextData = false;
		neterror.setVisibility(View.GONE);
		if (result == null) {
			if(pageNum == 1 && tbGoodsList.size() == 0){
				doGetSurpriseData(0);
			}
			loadEnd();
		}else {
			if(addType == REFRESH ){
				pageNum = 1;
				tbGoodsList.clear();
			}
			if(result.getList("tbk_item") != null && result.getList("tbk_item").size() != 0){
				layout_noresult.setVisibility(View.GONE);
				neterror.setVisibility(View.GONE);
				tbGoodsList.addAll(result.getList("tbk_item"));//商品列表
				// Fewer than 10 results marks the last page. Pull-to-load is turned off and
				// isNoMoreData blocks further onLoadMore calls.
				if (result.getList("tbk_item").size() < 10) {
					mListView.setPullLoadEnable(false);
					isNoMoreData = true;
				}
			}else if(result.getModel("response") != null){
				errorinfo.setText("暂无该宝贝商品哦～\n小二正在疯狂搜罗中...");
				neterror.setVisibility(View.VISIBLE);
				if(result.getModel("response").getList("surprise") != null && result.getModel("response").getList("surprise").size() != 0){
					tbGoodsList.addAll(result.getModel("response").getList("surprise"));//商品列表
					if (result.getModel("response").getList("surprise").size() < 10) {
						isNoMoreData = true;
						mListView.setPullLoadEnable(false);
					}
				}else{
					mListView.setPullLoadEnable(false);
					isNoMoreData = true;
				}
			}else{
				mListView.setPullLoadEnable(false);
				isNoMoreData = true;
			}
			loadEnd();
			if(listCount > 0 && pageNum == 1){
				mListView.setSelection(0);
			}
		}
	}
	private void loadEnd(){
		// Stops both list indicators and redraws; the redraw makes the adapter call getFunCount
		// again, which updates listCount from the current lists.
		mListView.stopRefresh();//刷新成功
        mListView.stopLoadMore();//加载更多
        adapter.notifyDataSetChanged();
	}
	
	protected void reMoveJdAdJs(WebView webView){
		// Runs the server-supplied hidejs body inside an anonymous function in the current page;
		// an empty hidejs runs an empty function.
		webView.loadUrl("javascript:(function() { "+hidejs+"})()");
	}
		/**
		 * Handles navigation for the results WebView and re-injects hidejs when a page starts,
		 * when it finishes, and on each URL override, so each new page gets the script too.
		 */
		private class WebViewClientDemo extends WebViewClient{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//url= 要打开的网址
				MyLog.print("shouldOverrideUrlLoading===", url);
				reMoveJdAdJs(view);
				// Returns the default result, so the WebView itself loads the new URL.
				return super.shouldOverrideUrlLoading(view, url);
			}
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
                // Cancelling stops the page load whenever the certificate check fails.
                handler.cancel();
			}
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
			   //加载页面结束后调用
				MyLog.print("onPageFinished===", url);
				super.onPageFinished(view, url);
				reMoveJdAdJs(view);
			}
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				MyLog.print("onPageStarted===", url);
				super.onPageStarted(view, url, favicon);
				//开始加载页面
				reMoveJdAdJs(view);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				return super.shouldOverrideKeyEvent(view, event);
			}
		}
		private class WebViewChromeClientDemo extends WebChromeClient{
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides at 100 percent, and whenever the jdtext tab is not showing, so
				// leaving that tab hides it even while a page still loads.
				progress.setProgress(newProgress);
				if(newProgress == 100){
					progress.setVisibility(View.GONE);
				}else{
					progress.setVisibility(View.VISIBLE);
				}
				if(!isClickJd){
					progress.setVisibility(View.GONE);
				}
			}
			@Override
			public void onReceivedTitle(WebView view, String title) {
			}
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
					JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}
		}
		private void setAcceptThirdPartyCookies(WebView webview) {
	        if (webview != null){
	            // Each setting is gated on the API level that introduced it; below those levels
	            // the WebView keeps its defaults.
	            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
	                webview.getSettings().setAllowUniversalAccessFromFileURLs(true);
	            }
	            if(Build.VERSION.SDK_INT >= 21){
	                CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);
	            }
	        }
	    }
	//初始化webview
		private void initJdView(){
			// The WebView is built, configured and added to jdviewlayout only once. Later calls
			// only load new results, and only when the box text is non-empty and differs from
			// hisJdSearchKey.
			if(!isJdInit && webview == null){
				webview = new WebView(this);
				webview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.MATCH_PARENT));
				jdviewlayout.addView(webview);
		        webview.setHorizontalScrollBarEnabled(false);// 水平不显示小方块
		        webview.setVerticalScrollBarEnabled(false); // 垂直不显示小方块
		        webview.requestFocus();
		        setAcceptThirdPartyCookies(webview);
		        WebSettings ws = webview.getSettings();
		        ws.setJavaScriptEnabled(true);
		        ws.setAppCacheEnabled(true);
		        try {
		            ws.setLoadsImagesAutomatically(true);
		            ws.setDomStorageEnabled(true);
		            ws.setRenderPriority(RenderPriority.HIGH);
		            ws.setUseWideViewPort(true);
		            ws.setUseWideViewPort(true);
		            ws.setLoadWithOverviewMode(true);
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		        webview.setWebViewClient(new WebViewClientDemo());
		        webview.setWebChromeClient(new WebViewChromeClientDemo());
		        webview.setFocusable(true);
			}
			
			final String str = edittext.getText().toString();
			if(!TextUtils.isEmpty(str) && !hisJdSearchKey.equals(str)){
				InputData data = new InputData();
				data.set("jdkeyword", Uri.encode(str));
				DM.process("jd/searchlist", data, new InputMdData(), new ITaskListener() {
					@Override
					public void taskFinished(ResultData result) {
						// hisJdSearchKey and isJdInit are updated only when a search URL arrives,
						// so a failed lookup is retried on the next call with the same text. The
						// URL is passed through ViewHelper.replaceUserIdUrl before loading.
						if(result != null && result.getModel("r") != null){
							String url = result.getModel("r").getString("searchurl");
							hidejs = result.getModel("r").getString("hidejs");
							if(!TextUtils.isEmpty(url)){
								hisJdSearchKey = str;
								isJdInit = true;
								url = ViewHelper.replaceUserIdUrl(hostActivity,url);
								webview.loadUrl(url);
							}
						}
					}
				}, hostActivity);
			}
		}

	private void initTopSearchView() {
		// Loads saved searches into msgList and shows the history section only when there are any.
		// It then wires the header box and requests hot words, whose tags are drawn when the
		// response arrives.
		if (DBService.getAllSearchMsg() != null) {
			msgList = DBService.getAllSearchMsg();
		}
		historyviewlayout = (LinearLayout) getViewId(R.id.historyviewlayout);
		if(msgList != null && msgList.size() != 0){
			historyviewlayout.setVisibility(View.VISIBLE);
		}else{
			historyviewlayout.setVisibility(View.GONE);
		}
		edittext = (EditText) getViewId(R.id.edittext);
		if(GlobalData.diyMap.get("37") != null && !TextUtils.isEmpty(GlobalData.diyMap.get("37").getString("content"))){
			edittext.setHint(""+GlobalData.diyMap.get("37").getString("content")); 
		}
		itemHigh = ViewHelper.dipToPixels(hostActivity, 41);
		textHigh = ViewHelper.dipToPixels(hostActivity, 27);
		spaceWidth = ViewHelper.dipToPixels(hostActivity, 14);
		historyview = (LinearLayout) getViewId(R.id.historyview);
		hotlayout = (LinearLayout) getViewId(R.id.hotlayout);
		historylayout = (LinearLayout) getViewId(R.id.historylayout);
		drawHistoryView();//绘制历史控件
		
		edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button inside the box shows only while the trimmed text is non-empty.
				final String str = edittext.getText().toString().trim();
				if(TextUtils.isEmpty(str)){
					search_delet2.setVisibility(View.GONE);
				}else{
					search_delet2.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
		});
		
		edittext.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				boolean handled = false;
				// Action id 4 or the Enter key triggers a search. For key events, only ACTION_DOWN
				// searches, so one key press that also sends ACTION_UP runs a single search; both
				// events are still reported as handled.
				if (actionId == 4 || (event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String str = edittext.getText().toString();
					if (!TextUtils.isEmpty(str) && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
						doKeySearch(str);
					}
					handled = true;
				}
				return handled;
			}
		});
		
		InputData inputData = new InputData();
		DM.process("taobao/hotwords", inputData, new InputMdData(), new ITaskListener() {
			@Override
			public void taskFinished(ResultData result) {
				// The hot words come as one string in r.list; initHotStrList splits it into rows
				// and each row becomes one line of tags in hotlayout, with the first row drawn in
				// the highlight style.
				if(result != null && result.getModel("r") != null){
					String str = result.getModel("r").getString("list");
					initHotStrList(str);
					hotlayout.removeAllViews();
					for (int i = 0; i < hotList.size(); i++) {
						hotlayout.addView(drawKeywordItemView(i, hotList.get(i), 2));
					}
				}
			}
		}, hostActivity);
	}
	
	//热搜标签存储到list
	private void initHotStrList(String str){
		// Packs the "#br"-separated keywords into rows of tag text joined by ";", with at most 4
		// keywords per row, and stops at 4 rows. Example: "shoes", "bag", "phone case" give
		// "shoes;bag" (5+3 is within 17), then "phone case" starts a new row because 9+10 exceeds
		// 17, giving two rows.
		String lastStr = "";//最终返回的
		hotList.clear();
		String[] arr = str.split("#br");//分割全部
		for (int j = 0; j < arr.length; j++) {
			String keyword = arr[j];
			if(TextUtils.isEmpty(lastStr)){
				lastStr = keyword;
			}else{
				String[] lastArr = lastStr.split(";");
				int lastNum = lastArr.length;
				int nowL = 0;//判断是否大于14字
				// A keyword counts as at most 14 characters when fitting rows, the same cap as the
				// length filter on each tag in drawKeywordItemView.
				if(keyword.length() > 14){
					nowL = 14;
				}else{
					nowL = keyword.length();
				}
				if (lastNum == 4) {//总共4个关键字
					hotList.add(lastStr);
					lastStr = keyword;
				}else if(lastStr.length() + nowL > 17){
					hotList.add(lastStr);
					lastStr = keyword;
				}else{
					// Adding a keyword that reaches the 14 cap, or adding to a row already longer
					// than 14, closes the row at once, and the next keyword starts a fresh one.
					if(nowL == 14){
						lastStr = lastStr + ";" + keyword;
						hotList.add(lastStr);
						lastStr ="";
					}else{
						if(lastStr.length() > 14){
							lastStr = lastStr + ";" + keyword;
							hotList.add(lastStr);
							lastStr = "";
						}else{
							lastStr = lastStr + ";" + keyword;	
						}
					}
				}
			}
			// On the last keyword, any leftover row is added only if fewer than 4 rows exist; the
			// loop also stops as soon as 4 rows are filled.
			if(j == arr.length - 1){
				if(!TextUtils.isEmpty(lastStr) && hotList.size() < 4){
					hotList.add(lastStr);
				}
				break;
			}
			if (hotList.size() == 4) {
				break;
			}
		}
	}

	//搜索,去搜索页面
	private void doKeySearch(String str){
		// clearData and reSetDef run first, so the new search starts on page 1 with default sort
		// and filters and replaces the old rows. The jdtext tab loads the web results. Rebate mode
		// also saves the keyword to history and records it with keywordClick. Coupon mode only
		// re-queries. The header box is then hidden.
		clearData();
		reSetDef();
		keyStr = str.trim();
		edit.setText(keyStr);
        edittext.setText(keyStr);
        GlobalData.searchKey = keyStr;
		if(isClickJd){
			initJdView();
		}else if(isFanliGoods){
			DBService.insertSearchMsg(keyStr);
			doGoodsSearchRequest(hostActivity);
			keywordClick(keyStr);//搜索统计
		}else{
			doGetCouponData(hostActivity);
		}
		searchtoplayout.setVisibility(View.GONE);//隐藏
		catelayout.setVisibility(View.GONE);//隐藏
	}
	
	//绘制历史/热搜控件
	private void drawHistoryView(){
		// Rebuilds hisList from msgList and redraws one row of history tags per entry, replacing
		// the old ones.
		initHistoryStrList();
		historylayout.removeAllViews();
		for (int i = 0; i < hisList.size(); i++) {
			historylayout.addView(drawKeywordItemView(i,hisList.get(i), 1));
		}
	}
	
	//type 1=历史，2=热搜
	private View drawKeywordItemView(int num,String str,int type){
		// Builds one horizontal row for a ";"-joined string: each keyword becomes a single-line
		// tag that runs doKeySearch when tapped, followed by a spaceWidth spacer. Type 2 with num
		// 0, the first hot-word row, uses the red text and highlight background.
		LinearLayout ll = new LinearLayout(hostActivity);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,itemHigh));
		String[] arr = str.split(";");
		for (int i = 0; i < arr.length; i++) {
			TextView tv = new TextView(hostActivity);
			tv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
			tv.setText(arr[i]);
			if(type == 2 && num == 0){//热搜第一个字体为红色
				tv.setTextColor(0xFFff6666);//字体颜色
				tv.setBackgroundResource(R.drawable.fbgicon42);//背景
			}else{
				tv.setTextColor(0xFF333333);//字体颜色
				tv.setBackgroundResource(R.drawable.graybgicon42);//背景
			}
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(spaceWidth, 0, spaceWidth, 0);
			tv.setTextSize(12);
			tv.setEllipsize(TruncateAt.valueOf("END"));
			tv.setSingleLine(true);
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,textHigh));
			final String info = arr[i];
			tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doKeySearch(info);
				}
			});
			ll.addView(tv);
			TextView tv1 = new TextView(hostActivity);
			tv1.setLayoutParams(new LinearLayout.LayoutParams(spaceWidth, textHigh));
			ll.addView(tv1);
		}
		return ll;
	}
	
	//存储历史数据到list
	private void initHistoryStrList(){
		// Packs saved searches into tag rows with the same rules as initHotStrList, but stops
		// after 3 rows instead of 4.
		String lastStr = "";//最终返回的
		hisList.clear();
		for (int j = 0; j < msgList.size(); j++) {
			MessageBean messageBean = msgList.get(j);
			// Each saved entry's content has the fixed prefix in the replace call stripped, so
			// only the keyword itself is shown and searched.
			String keyword = messageBean.getContent().replace("宝贝: ", "");
			if(TextUtils.isEmpty(lastStr)){
				lastStr = keyword;
			}else{
				String[] lastArr = lastStr.split(";");
				int lastNum = lastArr.length;
				int nowL = 0;//判断是否大于14字
				if(keyword.length() > 14){
					nowL = 14;
				}else{
					nowL = keyword.length();
				}
				if (lastNum == 4) {//总共4个关键字
					hisList.add(lastStr);
					lastStr = keyword;
				}else if(lastStr.length() + nowL > 17){
					hisList.add(lastStr);
					lastStr = keyword;
				}else{
					if(nowL == 14){
						lastStr = lastStr + ";" + keyword;
						hisList.add(lastStr);
						lastStr ="";
					}else{
						if(lastStr.length() > 14){
							lastStr = lastStr + ";" + keyword;
							hisList.add(lastStr);
							lastStr = "";
						}else{
							lastStr = lastStr + ";" + keyword;	
						}
					}
				}
			}
			// On the last entry any leftover row is always added, without the row-count check used
			// for hot words.
			if(j == msgList.size() - 1){
				if(!TextUtils.isEmpty(lastStr)){
					hisList.add(lastStr);//最后的tag
				}
				break;
			}
			if (hisList.size() == 3) {
				break;
			}
		}
	}
	
	/**
	 * One holder type shared by the footer, rebate and coupon layouts; drawItemView fills only the
	 * fields of the layout it inflated, so the others stay null for that view.
	 */
	public class ViewHolder {
		LinearLayout top;
		SmartImageView itempic;//优惠券宝贝图片
		TextView minute, second, name, quanprice, price, timeinfo,quantip;
		TextView tx_notip;
		ImageView loading;
		View line,icon;
		View space;//间隔
		TextView topinfo;
		//淘宝
		SmartImageView pro_img;
		TextView title;
		TextView price1;// 宝贝售价
		TextView price2;
		View rankimage;
		TextView fprice1;
		TextView fprice2;
		TextView ftip;// 提示文字
		LinearLayout fllayout;
		TextView shopname;// 商店名字
		View icontype;// 判断淘宝还是天猫
		TextView volume;// 销量
		TextView nametype;
	}
}
