/*
 * Provides a search screen: a text box with a clear button, and a search button that opens
 * QuanSearchDetailActivity with the typed keyword, plus rows of hot-keyword tags. doGetData
 * requests "quan/search". doCompelt takes the comma-separated "keywords" string, and
 * initHotStrList packs the words into at most four rows stored in hotList as ";"-joined strings.
 * drawKeywordItemView then turns each row into a line of clickable tags sized by the pixel values
 * computed in init.
 */
package cn.velvarex.client.view.frame;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.QuanSearchDetailActivity;
import cn.calrivio.client.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
public class QuanSearchFragment extends BaseListFragment {
	
	public QuanSearchFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuanSearchFragment(Context context) {
		super(context);
	}
	
	private LinearLayout hotlayout;
	private View search_delet;
	private int itemHigh;
	private int spaceWidth;
	private int textHigh;
	/**
	 * Holds one entry per tag row, with that row's keywords joined by ";"; it is rebuilt on each
	 * response.
	 */
	private List<String> hotList = new ArrayList<String>();

	@Override
	protected void init() {
		hotlayout = (LinearLayout) getViewId(R.id.searchlayout);
		search_delet = getViewId(R.id.search_delet);
		// 41dp is the row height and 30dp the tag height; 14dp serves both as tag side padding and
		// as the gap between tags.
		itemHigh = ViewHelper.dipToPixels(activity, 41.f);
		textHigh = ViewHelper.dipToPixels(activity, 30.f);
		spaceWidth = ViewHelper.dipToPixels(activity, 14.f);
		((TextView)getViewId(R.id.searchtitle_tx)).setText("搜索");
		final EditText edittext = (EditText) getViewId(R.id.search_edittext);
		edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				String keyStr = edittext.getText().toString();
				if(!TextUtils.isEmpty(keyStr))
					search_delet.setVisibility(View.VISIBLE);
				else
					search_delet.setVisibility(View.GONE);
			}
		});
		search_delet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edittext.setText("");
			}
		});
		getViewId(R.id.ok_search).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyStr = edittext.getText().toString();
				// Empty input is ignored, so the detail screen never opens with a blank keyword.
				if(!TextUtils.isEmpty(keyStr))
					ViewHelper.startsActivity(activity, keyStr, QuanSearchDetailActivity.class);
			}
		});
	}

	@Override
	protected int showView(){
		return R.layout.quanhome_search;
	}
	
	@Override
	protected void doGetData(int type) {
		InputData input = new InputData();
		DM.process("quan/search", input, new InputMdData(), ListenerFactory.createListener(QuanSearchFragment.this), activity);
	}
	
	@Override
	public void doCompelt(ResultData result) {
		// A missing response or "r" model leaves the current tag rows unchanged.
		if(result == null || result.getModel("r")==null)
			return;
		String keyStr = result.getModel("r").getString("keywords");
		initHotStrList(keyStr);
		// Old rows are removed before the new ones are added, so repeated responses do not stack.
		hotlayout.removeAllViews();
		for (int i = 0; i < hotList.size(); i++) {
			hotlayout.addView(drawKeywordItemView(i,hotList.get(i)));
		}
	}
	
	private View drawKeywordItemView(int position, String str) {
		LinearLayout view = new LinearLayout(activity);
		view.setOrientation(LinearLayout.HORIZONTAL);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
				, itemHigh));
		// Each ";"-separated keyword becomes one tag followed by a fixed-width empty spacer.
		String[] array = str.split(";");
		for (int i = 0; i < array.length; i++) {
			TextView tv = new TextView(activity);
			// The 14-character length filter cuts the shown text, matching the 14-character cap
			// used when packing rows; a click still passes the full keyword.
			tv.setFilters(new InputFilter[] { new InputFilter.LengthFilter(14) });
			tv.setText(array[i]);
			tv.setTextColor(0xFF4F4F4F);
			tv.setBackgroundResource(R.drawable.graytagicon34);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(spaceWidth, 0, spaceWidth, 0);
			tv.setTextSize(12.0f);
			tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));// 省略号
			tv.setSingleLine(true);// 单行显示
			tv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, textHigh));
			final String info = array[i];
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHelper.startsActivity(activity, info, QuanSearchDetailActivity.class);
				}
			});
			view.addView(tv);
			TextView tv1 = new TextView(activity);
			tv1.setLayoutParams(new LinearLayout.LayoutParams(spaceWidth, textHigh));
			view.addView(tv1);
		}
		return view;
	}

	/**
	 * Packs words greedily into rows, measuring string length including the ";" separators and
	 * counting any longer word as 14 characters. A row holds at most four words. It is closed
	 * before a word that would push it past 17, and closed right after taking a 14-character word
	 * or after taking a word when it already exceeded 14. For "abc,defgh,ijklmnop", "defgh" joins
	 * (3+5), "ijklmnop" joins (9+8 is not over 17), and the last word flushes the row. An empty
	 * string yields no rows.
	 */
	private void initHotStrList(String keyStr) {
		String itemStr = "";
		hotList.clear();
		String[] data = keyStr.split(",");
		for (int i = 0; i < data.length; i++) {
			String str = data[i];
			if (TextUtils.isEmpty(itemStr)) {
				itemStr = str;
			} else {
				String[] sArray = itemStr.split(";");
				int size = sArray.length;
				int nowL;
				if (str.length() > 14) {
					nowL = 14;
				} else {
					nowL = str.length();
				}
				if (size == 4) {
					hotList.add(itemStr);
					itemStr = str;
				} else if ((itemStr.length() + nowL) > 17) {
					hotList.add(itemStr);
					itemStr = str;
				} else if (nowL == 14) {
					itemStr = itemStr + ";" + str;
					hotList.add(itemStr);
					itemStr = "";
				} else if (itemStr.length() > 14) {
					itemStr = itemStr + ";" + str;
					hotList.add(itemStr);
					itemStr = "";
				} else {
					itemStr = itemStr + ";" + str;
				}
			}
			// The last keyword flushes the row that is still open, if it is not empty and fits.
			if (i == (data.length - 1)) {
				if (!TextUtils.isEmpty(itemStr) && hotList.size() < 4)
					hotList.add(itemStr);
				break;
			}
			// Four rows is the limit; any remaining keywords are dropped.
			if (hotList.size() == 4) {
				break;
			}
		}
	}

	@Override
	public void viewHide() {
	}
}
