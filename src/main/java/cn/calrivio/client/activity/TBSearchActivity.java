/*
 * Search entry screen: it shows the user's saved search history and server-supplied hot keywords
 * as rows of tappable chips, and offers the clipboard text as a suggested query. Every way of
 * searching (IME send/Enter, the ok button, a chip, a suggestion item, the clipboard tip) hands a
 * keyword and the current shopType to SearchDetailActivity and closes this screen. History comes
 * from DBService and hot words arrive through doGetData/doCompelt. Both are packed into rows by
 * the same length-based grouping and drawn by drawKeywordItemView. shopType starts as the intent's
 * type and is switched by the two tab labels, so it decides which kind of search the next launch
 * requests.
 */
package cn.calrivio.client.activity;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.KeySearchBean;
import cn.velvarex.client.bean.MessageBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.biz.TB;
import cn.velvarex.client.data.DBService;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.data.SharePrefData;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TBSearchActivity extends BaseActivity {

	/**
	 * Kept so anonymous listeners can pass the activity as a context and finish it without writing
	 * TBSearchActivity.this.
	 */
	private TBSearchActivity selfActivity = this;
	private LinearLayout historyviewlayout;
	private LinearLayout historyview;
	private LinearLayout hotlayout;
	private LinearLayout historylayout;
	/**
	 * Suggestion items backing the base list adapter; getFunCount and drawItemView read it, and
	 * doSearchRequest replaces it.
	 */
	private List<KeySearchBean> keySearchList = new ArrayList<KeySearchBean>();
	private int searchType;
	private String searchKeyString;
	private int itemHigh;
	private int textHigh;
	private int spaceWidth;
	private TextView tbtext;
	private TextView jdtext;
	private View tbline;
	private View jdline;
	/**
	 * Chip rows built from search history; each string is one row with entries joined by ';'.
	 */
	private List<String> hisList = new ArrayList<String>();
	private List<String> hotList = new ArrayList<String>();
	private ArrayList<MessageBean> msgList = new ArrayList<MessageBean>();
	private TextView tiptext;
	private String clipStr;
	/**
	 * Type passed to SearchDetailActivity; tbtext resets it to searchType and jdtext sets it to 2.
	 */
	private int shopType = 0;
	private EditText edittext;

	@Override
	protected int showView() {
		return R.layout.tb_search;
	}

	@Override
	protected void init() {
		// DBService must be initialised with a context before getAllSearchMsg is read here and in
		// later callbacks.
		DBService.init(selfActivity);
		if (DBService.getAllSearchMsg()!=null) {
			msgList = DBService.getAllSearchMsg();
		}
		tbtext = (TextView) getViewId(R.id.tbtext);
		jdtext = (TextView) getViewId(R.id.jdtext);
		tbline = getViewId(R.id.tbline);
		jdline = getViewId(R.id.jdline);
		historyviewlayout = (LinearLayout) getViewId(R.id.historyviewlayout);
		if (msgList==null||msgList.size()==0) {
			historyviewlayout.setVisibility(View.GONE);
		}else {
			historyviewlayout.setVisibility(View.VISIBLE);
		}
		searchType = getIntent().getIntExtra(ViewHelper.IDTYPE, 0);
		shopType = searchType;
		edittext = (EditText) getViewId(R.id.edittext);
		// Uses the hint configured under key "37" when present, and keeps a copy in
		// GlobalData.itemId so the tbtext tab can restore it later.
		if (GlobalData.diyMap.get("37")!=null&&!TextUtils.isEmpty(GlobalData.diyMap.get("37").getString("content"))) {
			edittext.setHint(""+GlobalData.diyMap.get("37").getString("content"));
			GlobalData.itemId = ""+GlobalData.diyMap.get("37").getString("content");
		}else {
			GlobalData.itemId = "搜宝贝 拿返利";
		}
		// For type 1 the fixed hint replaces any configured one.
		if (searchType == 1) {
			edittext.setHint("搜宝贝领券 下单立减");
			GlobalData.itemId = "搜宝贝领券 下单立减";
		}
		// Row height, chip height and chip padding/gap are converted from dp once and reused for
		// every chip drawn.
		itemHigh = ViewHelper.dipToPixels(selfActivity, 41f);
		textHigh = ViewHelper.dipToPixels(selfActivity, 27f);
		spaceWidth = ViewHelper.dipToPixels(selfActivity, 14f);
		historyview = (LinearLayout) getViewId(R.id.historyview);
		hotlayout = (LinearLayout) getViewId(R.id.hotlayout);
		historylayout = (LinearLayout) getViewId(R.id.historylayout);
		final String cope = getIntent().getStringExtra(ViewHelper.STRTYPE);
		if (!TextUtils.isEmpty(cope)) {
			edittext.setText(cope);
		}
		drawHistoryView();
		edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				// Both the IME send action and a hardware Enter key land here; a hardware Enter
				// arrives as separate down and up events.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String keyStr = edittext.getText().toString();
					// Only ACTION_DOWN (or a null event from the IME) launches, so one Enter press
					// does not start the search twice; the event is still consumed when the text
					// is empty.
					if (!TextUtils.isEmpty(keyStr) && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
						ViewHelper.startsActivity(selfActivity, keyStr,
								shopType, SearchDetailActivity.class);
						selfActivity.finish();
					}
					return true;
				}
				return false;
			}
		});
		tiptext = (TextView) getViewId(R.id.tiptext);
		clipStr = ViewHelper.checkClipboardStr(selfActivity);
		final LinearLayout tiplayout = (LinearLayout) getViewId(R.id.tiplayout);
		// The tip appears only when the clipboard has text and the global popup flag allows it.
		if (!TextUtils.isEmpty(clipStr)&&GlobalData.isShowSearchPopTip) {
			tiplayout.setVisibility(View.VISIBLE);
			tiptext.setText("你可能想搜索: "+clipStr);
		}else {
			tiplayout.setVisibility(View.GONE);
		}
		getViewId(R.id.tiplayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(clipStr)) {
					// Stores the offered clipboard string in preferences under "clipboardstr"
					// before searching with it; the close button stores it too.
					SharePrefData.saveStrToPref(selfActivity, "clipboardstr",clipStr);
				}
				tiplayout.setVisibility(View.GONE);
				ViewHelper.startsActivity(selfActivity, clipStr, shopType, SearchDetailActivity.class);
				selfActivity.finish();
			}
		});
		getViewId(R.id.tipclose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tiplayout.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(clipStr)) {
					SharePrefData.saveStrToPref(selfActivity, "clipboardstr",clipStr);
				}
			}
		});
		
	}

	/**
	 * Rebuilds the history rows from msgList; call it after msgList changes so the layout matches.
	 */
	private void drawHistoryView() {
		initHistoryStrList();
		historylayout.removeAllViews();
		for (int i = 0; i < hisList.size(); i++) {
			historylayout.addView(drawKeywordItemView(i, hisList.get(i),1));
		}
	}
	
	/**
	 * Builds one horizontal row by splitting str on ';' and adding a tappable chip plus a
	 * fixed-width spacer for each piece; type 2 at position 0 marks the first hot-word row in the
	 * highlight colour.
	 */
	private View drawKeywordItemView(int position,String str,int type){
		LinearLayout view = new LinearLayout(selfActivity);
		view.setOrientation(LinearLayout.HORIZONTAL);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, itemHigh));
		String[] array = str.split(";");
		for (int i = 0; i < array.length; i++) {
			TextView tv = new TextView(selfActivity);
			// Each chip's text is truncated to 14 characters, the same cap the grouping code
			// assumes when it measures an entry.
			tv.setFilters(new InputFilter[]{new InputFilter. LengthFilter(14)});
			tv.setText(array[i]);
			if (type==2&&position==0) {
				tv.setTextColor(0xFFFF6666);
				tv.setBackgroundResource(R.drawable.fbgicon42);
			}else {
				tv.setTextColor(0xFF333333);
				tv.setBackgroundResource(R.drawable.graybgicon42);
			}
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(spaceWidth, 0, spaceWidth, 0);
			tv.setTextSize(12f);
			tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			tv.setSingleLine(true);
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, textHigh));
			final String info = array[i];
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHelper.startsActivity(selfActivity, info, shopType,
							SearchDetailActivity.class);
					selfActivity.finish();
				}
			});
			view.addView(tv);
			TextView tv1 = new TextView(selfActivity);
			tv1.setLayoutParams(new LinearLayout.LayoutParams(spaceWidth,textHigh));
			view.addView(tv1);
			
		}
		return view;
	}
	
	/**
	 * Groups history entries into rows. A new row starts when the current row already holds 4
	 * pieces or would exceed 17 characters, separators included. For example "shoes" then "bag"
	 * gives "shoes;bag" (9 chars); a 16-char entry then counts as 14, 9+14 > 17, so "shoes;bag" is
	 * saved and the new entry starts the next row.
	 */
	private void initHistoryStrList() {
		String itemStr = "";
		hisList.clear();
		for (int i = 0; i < msgList.size(); i++) {
			MessageBean bean = msgList.get(i);
			// The stored content carries a prefix that is removed before display.
			String str = bean.getContent().replace("宝贝: ", "");
			if (TextUtils.isEmpty(itemStr)) {
				itemStr = str;
			}else {
				String[] sArray = itemStr.split(";");
				int size = sArray.length;
				int nowL = 0;
				if (str.length()>14) {
					nowL = 14;
				}else {
					nowL = str.length();
				}
				if (size==4) {
					hisList.add(itemStr);
					itemStr = str;
				}else if ((itemStr.length()+nowL)>17) {
					hisList.add(itemStr);
					itemStr = str;
				}else if (nowL==14) {
					itemStr = itemStr+";"+str;
					hisList.add(itemStr);
					itemStr = "";
				}else if (itemStr.length()>14) {
					itemStr = itemStr+";"+str;
					hisList.add(itemStr);
					itemStr = "";
				}else {
					itemStr = itemStr+";"+str;
				}
			}
			// On the last entry any partly filled row is kept; otherwise the loop stops once three
			// rows exist, and the unfinished row is dropped.
			if (i==(msgList.size()-1)) {
				if (!TextUtils.isEmpty(itemStr)) {
					hisList.add(itemStr);
				}
				break;
			}
			if (hisList.size()==3) {
				break;
			}
		}
	}

	@Override
	protected View drawItemView(int position, View view, ViewGroup parent) {
		// Each item is inflated fresh rather than reusing the passed view.
		view = inflater.inflate(R.layout.keysearch_item, null);
		final KeySearchBean bean = keySearchList.get(position);
		TextView tv = (TextView) view.findViewById(R.id.info);
		tv.setText(""+bean.getName());
		view.findViewById(R.id.keyitem).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ViewHelper.startsActivity(selfActivity, bean.getName(),
						shopType, SearchDetailActivity.class);
				selfActivity.finish();
			}
		});
		return view;
	}

	private TextWatcher searchkeyWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			searchKeyString = s.toString();
			if (searchKeyString.length() == 0) {
				if (DBService.getAllSearchMsg()!=null) {
					msgList = DBService.getAllSearchMsg();
				}
				historyview.setVisibility(View.VISIBLE);
			}else {
				doSearchRequest();	
			}
		}
	};

	/**
	 * Removes all stored search records and empties the in-memory list.
	 */
	protected void deletHistory() {
		DBService.deletSearchData();
		msgList.clear();
	}

	@Override
	protected int getFunCount() {
		return keySearchList.size();
	}

	@Override
	public void onClick(View view) {
	
		// After the switch, super.onClick also receives every click, so shared controls handled by
		// the base class keep working.
		switch (view.getId()) {
		case R.id.ok_search:
			String keyStr = edittext.getText().toString();
			if (!TextUtils.isEmpty(keyStr)) {
				ViewHelper.startsActivity(selfActivity, keyStr, shopType, SearchDetailActivity.class);
				selfActivity.finish();
			}
			break;
		case R.id.delet_tx_btn:
			edittext.setText("");
			break;
		case R.id.tbtext:
			edittext.setHint(""+GlobalData.itemId);
			shopType = searchType;
			jdtext.setTextColor(0xFF333333);
			jdline.setVisibility(View.GONE);
			tbtext.setTextColor(0xFFFF6666);
			tbline.setVisibility(View.VISIBLE);
			break;
		case R.id.jdtext:
			edittext.setHint("搜宝贝 拿返利");
			shopType = 2;
			tbtext.setTextColor(0xFF333333);
			tbline.setVisibility(View.GONE);
			jdtext.setTextColor(0xFFFF6666);
			jdline.setVisibility(View.VISIBLE);
			break;
		case R.id.catelayout:
			ViewHelper.startsActivity(selfActivity, shopType, TbSearchExtActivity.class);
			break;
		// Clears stored history, redraws an empty history area and hides its section.
		case R.id.clearhistory:
			DBService.deletSearchData();
			msgList.clear();
			drawHistoryView();
			historyviewlayout.setVisibility(View.GONE);
			break;
		
		default:
			break;
		}
		super.onClick(view);
	}

	/**
	 * Sends the current text to the suggestion endpoint; a non-null result replaces keySearchList,
	 * and the history view is hidden whenever suggestions exist.
	 */
	protected void doSearchRequest() {
		InputData input = new InputData();
		input.set("q", searchKeyString);
		input.set("code", "utf-8");
		input.set("extras", "1");
		TB.process(input, "http://suggest.taobao.com/sug",
				new ITaskListener() {
					@Override
					public void taskFinished(ResultData result) {
						if (result != null) {
							keySearchList.clear();
							if (result.getKeySearchList() != null) {
								keySearchList = result.getKeySearchList();
							}
							if (keySearchList.size() != 0) {
								historyview.setVisibility(View.GONE);
							}else {
								historyview.setVisibility(View.VISIBLE);
							}
						}
					}
				});

	}
	
	@Override
	protected void onRestart() {
		// On return, history is reloaded and redrawn only when the stored record count differs
		// from what is shown.
		DBService.init(selfActivity);
		ArrayList<MessageBean> list = DBService.getAllSearchMsg();
		if (null!=list&&list.size()!=msgList.size()) {
			msgList=list;
			historyviewlayout.setVisibility(View.VISIBLE);
			drawHistoryView();
		}
		// Restores the shared search key and puts the cursor at its end; onDestroy resets that key
		// to an empty string.
		edittext.setText(GlobalData.searchKey);
		edittext.setSelection(GlobalData.searchKey.length());
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		GlobalData.searchKey = "";
		super.onDestroy();
	}
	
	@Override
	protected void doGetData(int type) {
		InputData input = new InputData();
		// Hot words are requested asynchronously; the listener built from this activity delivers
		// the result to doCompelt.
		DM.process("taobao/hotwords", input, new InputMdData(),ListenerFactory.createListener(this), selfActivity);
	}

	@Override
	public void doCompelt(ResultData result) {
		if (null!=result) {
			if (null!=result.getModel("r")) {
				// The model "r" holds the hot words as a single string, split by initHotStrList.
				String keyStr = result.getModel("r").getString("list");
				initHotStrList(keyStr);
				hotlayout.removeAllViews();
				for (int i = 0; i < hotList.size(); i++) {
					hotlayout.addView(drawKeywordItemView(i, hotList.get(i),2));
				}
			}
		}
	}

	/**
	 * Same grouping as initHistoryStrList, but entries are separated by "#br" and at most 4 rows
	 * are kept: the loop stops at 4 rows, and a leftover row is added at the end only while fewer
	 * than 4 exist.
	 */
	private void initHotStrList(String keyStr) {
		String itemStr = "";
		hotList.clear();
		String[] data = keyStr.split("#br");
		for (int i = 0; i < data.length; i++) {
			String str = data[i];
			if (TextUtils.isEmpty(itemStr)) {
				itemStr = str;
			}else {
				String[] sArray = itemStr.split(";");
				int size = sArray.length;
				int nowL = 0;
				if (str.length()>14) {
					nowL = 14;
				}else {
					nowL = str.length();
				}
				if (size==4) {
					hotList.add(itemStr);
					itemStr = str;
				}else if ((itemStr.length()+nowL)>17) {
					hotList.add(itemStr);
					itemStr = str;
				}else if (nowL==14) {
					itemStr = itemStr+";"+str;
					hotList.add(itemStr);
					itemStr = "";
				}else if (itemStr.length()>14) {
					itemStr = itemStr+";"+str;
					hotList.add(itemStr);
					itemStr = "";
				}else {
					itemStr = itemStr+";"+str;
				}
			}
			if (i==(data.length-1)) {
				if (!TextUtils.isEmpty(itemStr) && hotList.size() < 4) {
					hotList.add(itemStr);
				}
				break;
			}
			if (hotList.size()==4) {
				break;
			}
		}
	}

	

	
}
