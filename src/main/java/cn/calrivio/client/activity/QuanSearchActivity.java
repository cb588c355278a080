/*
 * Shows a search page for coupon goods. It has a text box whose clear button tracks whether the
 * box holds text, a search button, a close button and a block of hot keyword tags. doGetData asks
 * the "quan/search" service. doCompelt takes the comma-separated "keywords" string from the
 * result's "r" model; initHotStrList packs those words into at most four rows, and
 * drawKeywordItemView turns each row into a line of tappable tags. Both the search button and any
 * tag open QuanSearchDetailActivity with the chosen keyword.
 */
package cn.calrivio.client.activity;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

public class QuanSearchActivity extends BaseListActivity{
	private QuanSearchActivity activity = this; //activity本身
	/**
	 * Each entry is one row of hot words joined by ';'. initHotStrList builds it, and it is
	 * rebuilt from scratch on every result.
	 */
	private List<String> hotList = new ArrayList<String>();
	private LinearLayout hotlayout;
	private View search_delet; 
	/**
	 * Pixel sizes converted once in init from 41, 30 and 14 dip: the row height, the tag height,
	 * and both a tag's side padding and the gap between tags.
	 */
	private int itemHigh;
	private int textHigh;
	private int spaceWidth;


	@Override
	protected void init() {
		hotlayout = (LinearLayout) getViewId(R.id.searchlayout);
		search_delet = getViewId(R.id.search_delet);
		
		itemHigh = ViewHelper.dipToPixels(activity, 41);
		textHigh = ViewHelper.dipToPixels(activity, 30);
		spaceWidth = ViewHelper.dipToPixels(activity, 14);
		
		((TextView)getViewId(R.id.searchtitle_tx)).setText("搜索");
		
		/* 搜索框 */
		final EditText edittext = (EditText)getViewId(R.id.search_edittext);
		edittext.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			// Shows the clear button only while the box holds text. Clearing through the button
			// fires this again and hides it.
			public void afterTextChanged(Editable s) {
				String keyStr = edittext.getText().toString();
				if(!TextUtils.isEmpty(keyStr)){
					search_delet.setVisibility(View.VISIBLE);
				}else{
					search_delet.setVisibility(View.GONE);
				}
			}
		});
		
		/* 清空按钮 */
		search_delet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				edittext.setText("");
			}
		});
		
		/* 搜索按钮 */
		getViewId(R.id.ok_search).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String keyStr = edittext.getText().toString();
				// An empty box does nothing. Otherwise the text is passed on untrimmed.
				if (TextUtils.isEmpty(keyStr)) {
					return;
				}
				//跳转到搜索详情页
				ViewHelper.startsActivity(activity, keyStr,QuanSearchDetailActivity.class); //keyStr  点开搜索关键字的页面
			}
		});
		
		/* 关闭按钮 */
		getViewId(R.id.searchclosed).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
			
		});
	}

	@Override
	protected int showView() {
		return R.layout.quanhome_search;
	}

	@Override
	protected void doGetData(int type) {
		InputData input = new InputData();
		// Sends an empty input. The listener made from this activity receives the result.
		DM.process("quan/search", input, new InputMdData(), ListenerFactory.createListener(this),activity);
	}

	@Override
	public void doCompelt(ResultData result) {
		if (result != null) {
			if (result.getModel("r") != null) {
				String keyStr = result.getModel("r").getString("keywords");
				initHotStrList(keyStr);
				// Old rows are removed before redrawing, so a repeated result does not stack rows.
				// A result without an "r" model leaves the current tags in place.
				hotlayout.removeAllViews();
				for(int i=0;i<hotList.size();i++){
					hotlayout.addView(drawKeywordItemView(i, hotList.get(i)));
				}
			}
		}
	}
	
	/**
	 * Builds one horizontal row of height itemHigh from a ';'-joined row string. Each word becomes
	 * a tag followed by an empty spacer spaceWidth wide, so the row also ends with a spacer.
	 */
	private View drawKeywordItemView(int position,String keywords){
		LinearLayout view = new LinearLayout(activity);
		view.setOrientation(LinearLayout.HORIZONTAL);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, itemHigh));
		String[] array = keywords.split(";");
		for(int i=0;i<array.length;i++){
			TextView tv = new TextView(activity);
			tv.setTextColor(0xff4f4f4f);
			tv.setBackgroundResource(R.drawable.graytagicon34);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(spaceWidth, 0, spaceWidth, 0);
			tv.setTextSize(12f);
			tv.setEllipsize(TruncateAt.valueOf("END"));
			tv.setSingleLine(true);
			// Caps each tag at 14 characters, the same limit initHotStrList uses when measuring a
			// word.
			tv.setFilters(new InputFilter[] { new InputFilter.LengthFilter(14) });
			tv.setText(array[i]);
			tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, textHigh));
			// Copied into a final local so that each tag's listener opens the detail page with its
			// own word.
			final String info = array[i];
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHelper.startsActivity(activity, info, QuanSearchDetailActivity.class);
				}
			});
			view.addView(tv);
			
			TextView tv1 = new TextView(activity);
			tv1.setLayoutParams(new LayoutParams(spaceWidth, textHigh));
			view.addView(tv1);
		}
		return view;
	}

	/* 把热门关键词按长度拼成若干行（同一行的词以;分隔） */
	private void initHotStrList(String keyStr) {
		// itemStr is the row being built; while it is empty, no row is open.
		String itemStr = "";
		hotList.clear();
		// Example: "a,bb,ccc" gives "a", then "a;bb" (1+2 ≤ 17), then "a;bb;ccc" (4+3 ≤ 17), and
		// the last word stores it as the single row.
		String[] data = keyStr.split(",");
		String word = "";
		int size = 0;
		for (int i = 0; i < data.length; i++) {
			word = data[i];
			if (TextUtils.isEmpty(itemStr)) {
				itemStr = word;
			} else {
				// size counts the words already in the open row.
				String[] sArray = itemStr.split(";");
				size = sArray.length;
				int nowL;
				if(word.length()>14){  //若词汇长于14，就为14
					nowL = 14;
				}else{
					nowL = word.length();
				}
				if (size == 4) {  // 这一行已有四个词
					hotList.add(itemStr);
					itemStr = word;
				} else {        
					// The length check counts the ';' separators too. Example: an open row
					// "abcdefghij" (10) plus "12345678" (8) gives 18 > 17, so the row is stored
					// and the word starts a new one.
					if (itemStr.length() + nowL > 17) {
						hotList.add(itemStr);
						itemStr = word;
					} else {
						// A word of 14 or more characters closes the row as soon as it joins.
						// Joining a row that is already over 14 characters closes it the same way.
						if (nowL == 14) {
							itemStr = itemStr + ";" + word;
							hotList.add(itemStr);
							itemStr = "";
						} else {
							if (itemStr.length() > 14) {
								itemStr = itemStr + ";" + word;
								hotList.add(itemStr);
								itemStr = "";
							} else {
								itemStr = itemStr + ";" + word;
							}
						}
					}
				}

			}
			// The last word stores the row still being built, if it is not empty and fits.
			if (i == data.length - 1) {
				if (!TextUtils.isEmpty(itemStr) && hotList.size() < 4) {
					hotList.add(itemStr);
				}
				break;
			}
			
			// Stops once four rows are stored; any later words are dropped.
			if(hotList.size()==4) break;
		}
	}

}
