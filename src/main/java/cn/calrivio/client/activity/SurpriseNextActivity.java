/*
 * Shows a banner header and a two-column grid of products that are fetched page by page from
 * "index/homesurprice" for the banner passed in the launching intent. init reads that banner,
 * computes the image sizes and attaches the adapter. doGetData, onRefresh and onLoadMore all send
 * requests through getData, with the page number in p. doCompelt takes each result, merges it into
 * list and sets the paging flags, then loadEnd redraws. getFunCount and drawItemView lay the list
 * out as banner row, product rows of two, and a footer row.
 */
package cn.calrivio.client.activity;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.DMHelper;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

public class SurpriseNextActivity extends BaseListActivity{
	/**
	 * Kept so the anonymous click listeners below can pass the activity, where `this` would mean
	 * the listener.
	 */
	private SurpriseNextActivity activity = this;
	private ViewHolder mHolder;
	/**
	 * Banner from the intent: "text" becomes the title, "appadid" is sent as bannerid, and "pic"
	 * fills the header image. It stays null when no bundle is passed.
	 */
	private ModelBean lastData;
	private List<ModelBean> list;
	private ModelAdapter adapter;
	private XListView mListView;
	/**
	 * Page number: it starts at 1, onRefresh resets it and onLoadMore increments it before
	 * requesting.
	 */
	private int p=1;
	/**
	 * Side in pixels of each square product image: half of the screen width after 21dp of gaps,
	 * e.g. winW 1080 with 21dp as 63px gives (1080-63)/2 = 508.
	 */
	private int itemPicLength;//商品图片的长 宽
	/**
	 * Header height is 38.3% of the screen width, e.g. 1080 gives 413 after the int cast
	 * truncates.
	 */
	private int bannerHigh;

	/**
	 * Views of one grid row; the fields ending in 2 belong to the right-hand cell.
	 */
	public class ViewHolder {
		LinearLayout view1;
		TextView price;
		TextView disprice;
		TextView name;
		TextView rebates;
		TextView rebates_num;
		SmartImageView itempic;

		LinearLayout view2;
		TextView price2;
		TextView disprice2;
		TextView name2;
		TextView rebates2;
		TextView rebates_num2;
		SmartImageView itempic2;
		TextView discount;
		TextView rebatestip;
		TextView rebatesnum;
	}

	@Override
	protected void init() {
		Bundle bundle = getIntent().getBundleExtra(ViewHelper.BUNDLESTR);
		if (bundle != null) {
			lastData=(ModelBean)bundle.getSerializable(ViewHelper.OBJTYPE);
		}
		if (lastData != null) {
			setBaseTitle(lastData.getString("text"));
		}
		bannerHigh = (int) (winW*0.383f);
		itemPicLength = (winW-ViewHelper.dipToPixels(activity, 21))/2;
		list = new ArrayList<ModelBean>();
		adapter = new ModelAdapter();
		mListView = (XListView) activity.findViewById(R.id.xlistview);
		// Pull-to-load stays off until a page with items arrives in doCompelt.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void doGetData(int method) {
		// The method argument is ignored and every load uses the current p and loadType.
		getData(null);
	}
	
	private void getData(Context context) {
		InputData input = new InputData();
		input.set("p", p);
		if (lastData != null) {
			// bannerid is only sent when a banner was passed in.
			input.set("bannerid", lastData.getString("appadid"));
		}
	   	DM.process("index/homesurprice", input, new InputMdData(), ListenerFactory.createListener(activity), context);
	}
	
	@Override
	public void doCompelt(ResultData data) {
		// Cleared before any branch, so a failed response also lets onLoadMore request again.
		isLoadNextData =false;
		// Only status 200 in the "r" model counts as success. Null data or any other status ends
		// paging and leaves list unchanged, so a failed refresh keeps the old items.
		if(data!=null&&data.getModel("r").getInt("s")==200){
			ModelBean model = data.getModel("r");
			if(model.getList("list")!=null&&model.getList("list").size()!=0){
				mListView.setPullLoadEnable(true);
				isNoMoreData = false;
				// loadType 2 means refresh: the old items are replaced only once a successful page
				// has arrived.
				if (loadType == 2) {
					list.clear();
				}
				list.addAll(model.getList("list"));
				// Paging stops once this page holds fewer than 20 items, so the footer
				// then shows the no-more-data tip.
				if(model.getList("list").size()<20){
					isNoMoreData=true;
					mListView.setPullLoadEnable(false);
				}
			}else{
				// An empty page on refresh empties the grid, and any empty page ends paging.
				if (loadType == 2) {
					list.clear();
				}
				isNoMoreData=true;
				mListView.setPullLoadEnable(false);
			}
			loadEnd();
		}
		else{
			isNoMoreData = true;
			mListView.setPullLoadEnable(false);
			loadEnd();
		}
	}
	
	/**
	 * Stops both the refresh and load-more indicators, then redraws with the current list and
	 * flags.
	 */
	private void loadEnd(){
		mListView.stopRefresh();
		mListView.stopLoadMore();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected int getFunCount() {
		// Rows needed for two items each, rounded up, e.g. 5 items gives 2+1 = 3 rows. Adding the
		// banner and the footer gives 5 positions.
		int rowcountInt = (list.size()/2+(list.size()%2==0?0:1));
		
		// Stored so drawItemView can recognise the last position as the footer.
		listCount = rowcountInt+1+1;//  1 底部加载图标
		return listCount;
	}

	@Override
	protected int showView() {
		return R.layout.surprisenext;
	}

	@Override
	protected View drawItemView(final int position, View convertView, ViewGroup parent) {
		// The footer is inflated anew on every call. It shows the no-more tip when paging has
		// ended and the loading animation otherwise.
		if(position == listCount -1){
			convertView = inflater.inflate(R.layout.list_bom_load,parent,false);
			if(isNoMoreData){
				convertView.findViewById(R.id.tx_notip).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.loading).setVisibility(View.GONE);
			}else{
				loadAnim(convertView.findViewById(R.id.loading));
			}
		}else if(position==0){
			// Position 0 is the banner, sized to full width by bannerHigh.
			convertView = inflater.inflate(R.layout.surprisenext_h_top,parent,false);
			SmartImageView itempic = (SmartImageView) convertView.findViewById(R.id.itempic);
			itempic.setLayoutParams(new LinearLayout.LayoutParams(winW, bannerHigh));
			if (lastData != null) {
				itempic.setImageUrl(lastData.getString("pic"));
			}
		}else{
			// Footer and banner views carry no tag, so a recycled one of those is replaced with a
			// fresh item layout.
			if (convertView == null || convertView.getTag() == null) {
				mHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.surprise_item, parent, false);
				mHolder.view1 = (LinearLayout)convertView.findViewById(R.id.view1);
				mHolder.price = (TextView) convertView.findViewById(R.id.price);
				mHolder.disprice = (TextView) convertView.findViewById(R.id.disprice);
				mHolder.name = (TextView) convertView.findViewById(R.id.name);
				mHolder.rebates = (TextView) convertView.findViewById(R.id.rebates);
				mHolder.rebates_num = (TextView) convertView.findViewById(R.id.rebates_num);

				mHolder.view2 = (LinearLayout)convertView.findViewById(R.id.view2);
				mHolder.price2 = (TextView) convertView.findViewById(R.id.price2);
				mHolder.disprice2 = (TextView) convertView.findViewById(R.id.disprice2);
				mHolder.name2 = (TextView) convertView.findViewById(R.id.name2);
				mHolder.rebates2 = (TextView) convertView.findViewById(R.id.rebates2);
				mHolder.rebates_num2 = (TextView) convertView.findViewById(R.id.rebates_num2);

				mHolder.itempic2 = (SmartImageView) convertView.findViewById(R.id.itempic2);
				mHolder.itempic2.setLayoutParams(new LinearLayout.LayoutParams(itemPicLength, itemPicLength));
				mHolder.itempic = (SmartImageView) convertView.findViewById(R.id.itempic);
				mHolder.itempic.setLayoutParams(new LinearLayout.LayoutParams(itemPicLength, itemPicLength));

				convertView.setTag(mHolder);
			}
			else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			// Row position maps to list indices (position-1)*2 and (position-1)*2+1, e.g. position
			// 3 shows items 4 and 5.
			final ModelBean bean = list.get((position-1)*2);
			mHolder.itempic.setImageUrl(bean.getString("pic"));//itempic
			final String rebatesStr = bean.getString("rebates");
			// Reset because a recycled row may still hold another item's rebate text and line
			// settings.
			mHolder.rebates.setText("");
			mHolder.rebates_num.setText("");
			mHolder.name.setSingleLine(false);
			mHolder.name.setMaxLines(2);
			if(TextUtils.isEmpty(rebatesStr)){
				mHolder.name.setMaxLines(2);
			}else{
				// A rebate of the form "label:value" fills both rebate views and limits the name
				// to one line. Any other shape leaves them empty and lets the name wrap to two
				// lines.
				String[] array = rebatesStr.split(":");
				if (array.length==2) {
					mHolder.rebates.setText(array[0]+":");
					mHolder.rebates_num.setText(array[1]);
					mHolder.name.setSingleLine(true);
				}
			}
			mHolder.price.setText("¥ "+bean.getString("price"));
			// INVISIBLE rather than GONE keeps the layout space when there is no original price.
			if(TextUtils.isEmpty(bean.getString("fakeprice"))){
				mHolder.disprice.setVisibility(View.INVISIBLE);
			}else{
				mHolder.disprice.setVisibility(View.VISIBLE);
				// setFlags replaces all of the paint's flags with strike-through plus
				// anti-aliasing.
				mHolder.disprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				mHolder.disprice.setText("¥ "+bean.getString("fakeprice"));//disprice
			}
			mHolder.name.setText(""+bean.getString("title"));
			
			// Dispatches on "type". Type 1 stores the rebate value in GlobalData.fPriceStr and
			// opens the detail with code 10. Types 3 and 4 pass their own code. Type 5 records the
			// click and opens "url" through the login check. Other types do nothing.
			mHolder.view1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (Integer.valueOf(bean.getString("type"))) {
					case 1:
						String[] array = rebatesStr.split(":");
						if (array.length==2) {
							GlobalData.fPriceStr = array[1];
						}
						ViewHelper.onGoodDetail(activity,10,bean.getString("itemid"), bean.getString("taobaoke_url"));//商品
						break;
					case 3:
						ViewHelper.onGoodDetail(activity,3,bean.getString("itemid"), bean.getString("taobaoke_url"));//直接跳转
						break;
					case 4:
						ViewHelper.onGoodDetail(activity,4,bean.getString("itemid"), bean.getString("taobaoke_url"));
						break;
					case 5:
						DMHelper.detailClickRecord(bean.getString("itemid"), "5");
						loginHelper.skipUrlCheckLogin(activity, bean.getString("url"), 3);
						break;
					default:
						break;
					}
				}
			});

			// Made visible again because a recycled row may have hidden it.
			mHolder.view2.setVisibility(View.VISIBLE);
			// With an odd count the last row has no right item. For 5 items at position 3, index 5
			// is out of range, so the cell is made invisible and the left cell keeps its half
			// width.
			if(list.size()>((position-1)*2+1)){
				final ModelBean bean2 = list.get((position-1)*2+1);
				mHolder.itempic2.setImageUrl(bean2.getString("pic"));//itempic
				final String rebatesStr2 = bean2.getString("rebates");
				mHolder.rebates2.setText("");
				mHolder.rebates_num2.setText("");
				mHolder.name2.setSingleLine(false);
				mHolder.name2.setMaxLines(2);
				if(TextUtils.isEmpty(rebatesStr2)){
					mHolder.name2.setMaxLines(2);
				}else{
					String[] array = rebatesStr2.split(":");
					if (array.length==2) {
						mHolder.rebates2.setText(array[0]+":");
						mHolder.rebates_num2.setText(array[1]);
						mHolder.name2.setSingleLine(true);
					}
				}
				mHolder.price2.setText("¥ "+bean2.getString("price"));
				if(TextUtils.isEmpty(bean2.getString("fakeprice"))){
					mHolder.disprice2.setVisibility(View.INVISIBLE);
				}else{
					mHolder.disprice2.setVisibility(View.VISIBLE);
					mHolder.disprice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					mHolder.disprice2.setText("¥ "+bean2.getString("fakeprice"));//disprice
				}
				mHolder.name2.setText(""+bean2.getString("title"));
			
				// Same dispatch by "type" as the left cell, using the right item's fields.
				mHolder.view2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (Integer.valueOf(bean2.getString("type"))) {
						case 1:
							String[] array = rebatesStr2.split(":");
							if (array.length==2) {
								GlobalData.fPriceStr = array[1];
							}
							ViewHelper.onGoodDetail(activity,10,bean2.getString("itemid"), bean2.getString("taobaoke_url"));//商品
							break;
						case 3:
							ViewHelper.onGoodDetail(activity,3,bean2.getString("itemid"), bean2.getString("taobaoke_url"));//直接跳转
							break;
						case 4:
							ViewHelper.onGoodDetail(activity,4,bean2.getString("itemid"), bean2.getString("taobaoke_url"));
							break;
						case 5:
							DMHelper.detailClickRecord(bean2.getString("itemid"), "5");
							loginHelper.skipUrlCheckLogin(activity, bean2.getString("url"), 3);
							break;
						default:
							break;
						}
					}
				});
			}else{
				mHolder.view2.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}
	
	@Override
	public void onRefresh() {
		// Refresh restarts at page 1; the list is cleared only when the response arrives in
		// doCompelt.
		loadType = 2;
		p = 1;
		getData(null);
	}
	@Override
	public void onLoadMore() {
		// Skips the request while a page is pending or after the last page, so scrolling cannot
		// send duplicate requests or advance p twice.
		if (!isNoMoreData && !isLoadNextData) {
			isLoadNextData =true;
			loadType = 1;
			p++;
			getData(null);
		}
	}

	@Override
	public void onClick(View v){
		super.onClick(v);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
