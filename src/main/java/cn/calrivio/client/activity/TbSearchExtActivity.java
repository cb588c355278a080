/*
 * Shows a two-pane category picker: a left column of category names and a right list whose rows
 * are either a section title or a strip of up to three child entries. doGetData requests
 * "category/newsearch", doCompelt keeps the "categories" list when the response status "s" is 200,
 * and initData flattens it into itemList plus itemPosMap. Tapping a left name highlights it and
 * jumps the list to that group; scrolling the list moves the highlight to the group of the top
 * row, except within 500 ms of a left tap. Tapping an entry opens SearchDetailActivity with the
 * entry's name and the current shopType, then finishes this screen.
 */
package cn.calrivio.client.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ListViewScrollListener;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseActivity;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TbSearchExtActivity extends BaseListActivity {

	private TbSearchExtActivity activity = this;
	
	private List<ModelBean> list = new ArrayList<ModelBean>();
	/**
	 * Flattened rows for the right list: each carries "group" (its category index) and "type",
	 * which is non-empty only for title rows; entry rows hold "item1" and, when present, "item2"
	 * and "item3".
	 */
	private List<ModelBean> itemList = new ArrayList<ModelBean>();
	private BaseActivity.ModelAdapter adapter;
	
	/**
	 * Index of the highlighted left child; leftClickItem un-highlights this child first, so it
	 * must name an existing child of left_layout.
	 */
	private int lastClick = 0;
	/**
	 * Set for 500 ms after a left tap so the scroll caused by setSelection does not move the
	 * highlight back; the handler clears it.
	 */
	private boolean isOnClickLeft = false;
	private ViewHolder mHolder;	
	
	private XListView mListView;
	private LinearLayout left_layout;
	
	private TextView tbtext,jdtext;
	private View tbline,jdline;
	private TextView search_tx;
	private TextView tiptext;
	private String clipStr;
	/**
	 * 2 while the jdtext tab is selected, otherwise searchType; passed on to SearchDetailActivity.
	 */
	private int shopType = 0;
	private int searchType;
	
	/**
	 * Category index to the itemList index of that category's first row.
	 */
	private HashMap<Integer,Integer> itemPosMap = new HashMap<Integer, Integer>();
	
	/**
	 * Only the delayed message posted by a left-name tap is sent here, and any message clears the
	 * flag.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {			
			isOnClickLeft = false;
			super.handleMessage(msg);
		}
		
	};
	
	@Override
	protected void init() {
		searchType = getIntent().getIntExtra(ViewHelper.IDTYPE, 0);
		shopType = searchType;
		left_layout =(LinearLayout) getViewId(R.id.left_layout);
	    tbtext = (TextView) getViewId(R.id.tbtext);
	    jdtext = (TextView) getViewId(R.id.jdtext);
	    tbline = getViewId(R.id.tbline);
	    jdline = getViewId(R.id.jdline);
	    search_tx = (TextView) getViewId(R.id.search_tx);
	    
		// An empty GlobalData.itemId is replaced by a default hint (a different one when
		// searchType is 1) and stored globally; searchType 2 always shows the first hint
		// afterwards.
		if(TextUtils.isEmpty(GlobalData.itemId)){
			search_tx.setText("搜宝贝 拿返利");
			GlobalData.itemId = "搜宝贝 拿返利";
			if(searchType == 1){
				search_tx.setText("搜宝贝领券 下单立减");
				GlobalData.itemId = "搜宝贝领券 下单立减";
			}
		}else{
			search_tx.setText(""+GlobalData.itemId);
		}
		if(searchType == 2){
			search_tx.setText("搜宝贝 拿返利");
		}
		
	    getViewId(R.id.search_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	    search_tx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		
		if(shopType == 2){
			tbtext.setTextColor(0xff333333);
			tbline.setVisibility(View.GONE);
			jdtext.setTextColor(0xffff6666);
			jdline.setVisibility(View.VISIBLE);
		}else{
			jdtext.setTextColor(0xff333333);
			jdline.setVisibility(View.GONE);
			tbtext.setTextColor(0xffff6666);
			tbline.setVisibility(View.VISIBLE);
		}
		
		adapter = new BaseActivity.ModelAdapter();
		mListView = (XListView) getViewId(R.id.xlistview);
		
		// Pull-to-refresh and load-more are off because the whole tree arrives in one request.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setAdapter(adapter);
		
		mListView.setMyOnScrollListener(new ListViewScrollListener() {			
			
			@Override
			public void scrollPosition(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if(itemList.size() == 0)
					return ;
				// List positions are one ahead of itemList indexes, so firstVisibleItem 5 reads
				// itemList[4]; positions 0 and 1 are skipped and leave the highlight unchanged.
				if(firstVisibleItem <= 1 || isOnClickLeft)
					return ;
				int status = itemList.get(firstVisibleItem-1).getInt("group");
				if(lastClick == status)
					return ;
				// Left children are added one per category in order, so a group number is also the
				// child index.
				leftClickItem(status , (TextView)left_layout.getChildAt(status).findViewById(R.id.name)
						, left_layout.getChildAt(status).findViewById(R.id.left) );
			}
		});
	}
	
	@Override
	protected void doGetData(int refreshType) {
		InputData data = new InputData();
		InputMdData mdData = new InputMdData();
		DM.process("category/newsearch", data, mdData, ListenerFactory.createListener(TbSearchExtActivity.this), activity);
	}
	
	@Override
	public void doCompelt(ResultData data) {
		if(data != null && (data.getModel("response").getInt("s") == 200) ){
			list = data.getModel("response").getList("categories");
			initData();
		}
	}
	
	private void initData() {
		left_layout.removeAllViews();
		itemList.clear();
		// All three structures are rebuilt together so group numbers, child indexes and row
		// positions stay aligned.
		itemPosMap.clear();
		
		int sizeInt = list.size();
		for(int i = 0 ; i < sizeInt ; i++){
			ModelBean model = list.get(i);
			// Recorded before the title row is added, so for i > 0 it points at the title;
			// category 0 gets no title and maps to 0.
			itemPosMap.put(i, itemList.size());
			left_layout.addView(drawLeftItemView(i,model.getString("type")));
			if(i != 0){
				ModelBean item = new ModelBean();
				item.setInt("group", i);
				item.setString("type", model.getString("type"));
				itemList.add(item);
			}
			List<ModelBean> modelList = model.getList("list");
			int childSize = modelList.size();
			int line = 0; 
			// Rounds up: 7 children give 3 rows, the last holding only item1; 0 children give no
			// rows.
			if(childSize % 3 == 0){
				line = childSize/3;
			}else{
				line = childSize/3 + 1;
			}
			
			for(int j = 0; j < line ; j++){
				ModelBean item = new ModelBean();
				item.setString("type", "");
				item.setInt("group", i);
				item.set("item1", modelList.get(j*3));
				if(j*3+1 < childSize){
					item.set("item2", modelList.get(j*3 + 1));
				}
				if(j*3+2 < childSize){
					item.set("item3", modelList.get(j*3 + 2));
				}
				itemList.add(item);
			}
		}
		// Highlights the first category after each load.
		if(sizeInt != 0){
			leftClickItem(0 , (TextView) left_layout.getChildAt(0).findViewById(R.id.name)
					, left_layout.getChildAt(0).findViewById(R.id.left) );
		}
		adapter.notifyDataSetChanged();
	}
	
	private void showNewTip(){
		final Dialog d = ViewHelper.getDialog(activity, 0.7f);
		d.setCanceledOnTouchOutside(true);
		
		d.setContentView(R.layout.pop_search_tip);
		LinearLayout layout = (LinearLayout) d.findViewById(R.id.layout);
		// The dialog layout fills winW by winH, the picture is 1.07 times as tall as it is wide,
		// and a tap on the layout dismisses it.
		layout.setLayoutParams(new LinearLayout.LayoutParams(winW,winH));
		
		ImageView pic = (ImageView) d.findViewById(R.id.pic);
		
		pic.setLayoutParams(new LinearLayout.LayoutParams(winW , (int)(winW * 1.07f)));
		
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		d.show();
	}

	private View drawLeftItemView(final int i , String str) {
		View view = inflater.inflate(R.layout.homesearch_item, left_layout, false);
		final TextView name = (TextView) view.findViewById(R.id.name);
		name.setText(str);
		final View left = view.findViewById(R.id.left);
		name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				leftClickItem(i,name,left);
				isOnClickLeft = true;
				
				handler.sendEmptyMessageDelayed(0, 500);
				
				int num = itemPosMap.get(i);
				// Adds one for the same position offset the scroll listener subtracts; the target
				// is the group's title row, or the first entry row for group 0.
				mListView.setSelection(num + 1);
			}
		});
		return view;
	}
	
	private void leftClickItem(int i ,TextView tv,View left) {
		// Restores the grey style of the previous selection before styling the new one.
		TextView textView = (TextView) left_layout.getChildAt(lastClick).findViewById(R.id.name);
		textView.setBackgroundColor(0xfff0f0f0);
		textView.setTextColor(0xff797979);
		left_layout.getChildAt(lastClick).findViewById(R.id.left).setVisibility(View.INVISIBLE);
		tv.setBackgroundColor(0xffffffff);
		tv.setTextColor(0xffff6666);
		left.setVisibility(View.VISIBLE);
		lastClick = i;
	}

	private final int ITEM = 0;
	private final int TITLE = 1;
	private final int ITEMROOT = 2;
	
	@Override
	public int getFunItemViewType(int position) {
		// The final position is the extra row counted by getFunCount and has no itemList entry, so
		// it is checked before itemList is indexed; listCount is the value getFunCount last
		// stored.
		if((listCount-1) == position){
			return ITEMROOT;
		}
		if(TextUtils.isEmpty(itemList.get(position).getString("type"))){
			return ITEM;
		}
		return TITLE;
	}

	@Override
	public int getFunViewTypeCount() {
		// Three view types so the list only recycles a convertView into a row of the same type,
		// which keeps the holder's fields matching the layout.
		return 3;
	}

	@Override
	protected View drawItemView(int position, View convertView, ViewGroup parent) {

		int type = getFunItemViewType(position);
		if (convertView == null) {
			// Only the holder fields of the inflated layout are filled; the trailing row's holder
			// stays empty.
			mHolder = new ViewHolder();
			switch(type)
			{
				case ITEM:
					convertView = inflater.inflate(R.layout.colect_griditem, parent, false);
					mHolder.itempic1 = (SmartImageView) convertView.findViewById(R.id.itempic1);
					mHolder.itempic2 = (SmartImageView) convertView.findViewById(R.id.itempic2);
					mHolder.itempic3 = (SmartImageView) convertView.findViewById(R.id.itempic3);
					mHolder.info1 = (TextView) convertView.findViewById(R.id.info1);
					mHolder.info2 = (TextView) convertView.findViewById(R.id.info2);
					mHolder.info3 = (TextView) convertView.findViewById(R.id.info3);
					mHolder.tab1 = (LinearLayout) convertView.findViewById(R.id.tab1);
					mHolder.tab2 = (LinearLayout) convertView.findViewById(R.id.tab2);
					mHolder.tab3 = (LinearLayout) convertView.findViewById(R.id.tab3);
					break;
				case TITLE:
					convertView = inflater.inflate(R.layout.search_midtitleitem, parent, false);
					mHolder.name = (TextView) convertView.findViewById(R.id.name);
					break;
				case ITEMROOT:
					convertView = inflater.inflate(R.layout.mynull, parent, false);
					break;
			}
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		switch(type)
		{
			case ITEM:
				ModelBean item = itemList.get(position);
				final ModelBean bean = (ModelBean) item.get("item1");
				mHolder.itempic1.setImageUrl(bean.getString("url"));
				mHolder.info1.setText(bean.getString("name"));
				mHolder.tab1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ViewHelper.startsClearActivity(activity,bean.getString("name"), shopType,SearchDetailActivity.class);
						finish();
					}
				});
				// Missing slots get a placeholder image, blank text and a do-nothing listener,
				// which replaces any listener left on a recycled row.
				if(item.get("item2") != null){
					final ModelBean bean2 = (ModelBean) item.get("item2");
					mHolder.itempic2.setImageUrl(bean2.getString("url"));
					mHolder.info2.setText(bean2.getString("name"));
					mHolder.tab2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ViewHelper.startsClearActivity(activity,bean2.getString("name"), shopType,SearchDetailActivity.class);
							finish();
						}
					});
				}else{
					mHolder.itempic2.setImageResource(R.drawable.out);
					mHolder.info2.setText("");
					mHolder.tab2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					});
				}
				if(item.get("item3") != null){
					final ModelBean bean3 = (ModelBean) item.get("item3");
					mHolder.itempic3.setImageUrl(bean3.getString("url"));
					mHolder.info3.setText(bean3.getString("name"));
					mHolder.tab3.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ViewHelper.startsClearActivity(activity,bean3.getString("name"), shopType,SearchDetailActivity.class);
							finish();
						}
					});
				}else{
					mHolder.itempic3.setImageResource(R.drawable.out);
					mHolder.info3.setText("");
					mHolder.tab3.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					});
				}
				
				
				break;
			case TITLE:
				ModelBean title = itemList.get(position);
				mHolder.name.setText(title.getString("type"));
				break;
			case ITEMROOT:
				break;
		}
		
		return convertView;
	}

	@Override
	protected int getFunCount() {
		// Empty data shows nothing; otherwise one trailing row is added, so 10 rows give 11, and
		// the total is cached in listCount for getFunItemViewType.
		if(itemList.size() == 0){
			return 0;
		}else{
			listCount = (itemList.size()+1);
			return listCount;
		}
	}

	@Override
	protected int showView() {
		return R.layout.tb_searchext;
	}

	/**
	 * Reloads by running the same request as the initial load.
	 */
	public void refreshView() {
		doGetData(0);
	}

	class ViewHolder{
		private SmartImageView itempic1,itempic2,itempic3;
		private TextView info1,info2,info3;
		private LinearLayout tab1,tab2,tab3;
		private TextView name;
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Restores searchType as shopType and the hint text using the same rules as init; the
			// category data is not reloaded.
			case R.id.tbtext:
				if(TextUtils.isEmpty(GlobalData.itemId)){
					search_tx.setText("搜宝贝 拿返利");
					GlobalData.itemId = "搜宝贝 拿返利";
					if(searchType == 1){
						search_tx.setText("搜宝贝领券 下单立减");
						GlobalData.itemId = "搜宝贝领券 下单立减";
					}
				}else{
					search_tx.setText(""+GlobalData.itemId);
				}
				shopType = searchType;
				jdtext.setTextColor(0xff333333);
				jdline.setVisibility(View.GONE);
				tbtext.setTextColor(0xffff6666);
				tbline.setVisibility(View.VISIBLE);
				break;
			case R.id.jdtext:
					search_tx.setText("搜宝贝 拿返利");
					// Forces shopType 2 and the first hint text.
					shopType = 2;
					tbtext.setTextColor(0xff333333);
					tbline.setVisibility(View.GONE);
					jdtext.setTextColor(0xffff6666);
					jdline.setVisibility(View.VISIBLE);
				break;
		}
		// Passes every click, including other ids, on to the base class.
		super.onClick(v);
	}

}
