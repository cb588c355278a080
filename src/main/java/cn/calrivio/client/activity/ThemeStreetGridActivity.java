/*
 * Shows the detail page of one theme: a header about the theme's owner, its products laid out two
 * per row, and a footer, plus follow, favorite and share actions. init takes the theme id and
 * builds the list view. doGetData sends one "activity/themeinfo" request for that id, and
 * doCompelt copies the "r" model of a 200 response into data, shareBean and list, then refreshes
 * the adapter. getFunCount, getFunItemViewType and drawItemView turn list positions into header,
 * product and footer rows. Click callbacks write the new follow or favorite state back into data
 * or list, so rows drawn later show it, and set isLogin so onRestart fetches the page again.
 */
package cn.calrivio.client.activity;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.sns.SnsManage;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseActivity;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题街详情
 */
public class ThemeStreetGridActivity extends BaseListActivity {
	/**
	 * Holder of the row drawn most recently; drawItemView reassigns it on every call, so the draw
	 * helpers take the holder as a parameter and their click callbacks keep their own row's
	 * holder.
	 */
	private ViewHolder mHolder;
	/**
	 * Lets the anonymous listeners below pass the activity as a Context.
	 */
	private ThemeStreetGridActivity selfActivity = this;
	
	/**
	 * Product beans, two per product row; row r (counting from 0 after the header) shows list[2r]
	 * and list[2r+1].
	 */
	private List<ModelBean> list;
	/**
	 * The "r" model of the latest good response; the header reads it, and the follow callbacks
	 * update its "master_fans_my" and "my_collect" values in place.
	 */
	private ModelBean data;
	/**
	 * Side in pixels of each square product cell, (window width − 58dp) / 2; e.g. 1080px wide at
	 * density 3 gives 58dp = 174px and (1080 − 174) / 2 = 453px.
	 */
	private int smallPicWH=0;
	/**
	 * Share payload filled by doCompelt; onDestroy nulls it, and doCompelt returns at once when it
	 * is null, so a response that arrives after destruction is dropped.
	 */
	private ModelBean shareBean;
	private String themeId;
	/**
	 * When present, its "themeid" value takes priority over the plain string extra.
	 */
	private ModelBean lastData;				//上一个页面的数据
	private XListView mListView;
	private BaseActivity.ModelAdapter adapter;
	/**
	 * Collect-count label, looked up in doCompelt or on the first follow-button callback.
	 */
	private TextView follow_tx;
	private boolean isLove = false;
	private boolean isCollect = false;
	/**
	 * The three view-type codes must lie in 0..getFunViewTypeCount()−1 for the list view's
	 * recycling.
	 */
	private final int ITEM_TOP = 0;
	private final int ITEM_SMALL = 1;
	private final int ITEM_BOM = 2;

	
	@Override
	protected void onDestroy() {
		// Besides freeing memory, nulling shareBean here is the signal doCompelt checks.
		if (list != null) {
			list.clear();
			list = null;
		}
		shareBean = null;
		data = null;
		lastData = null;
		super.onDestroy();
	}

	@Override
	protected void init() {
		// The bundle is optional; without it, or without a bean in it, the theme id comes from the
		// STRTYPE string extra.
		Bundle bundles = getIntent().getBundleExtra(ViewHelper.BUNDLESTR);
		if(bundles!=null)lastData = (ModelBean) bundles.getSerializable(ViewHelper.OBJTYPE);

		if(lastData!=null){
			themeId = lastData.getString("themeid");
		}else{
			themeId = getIntent().getStringExtra(ViewHelper.STRTYPE);
		}
		setBaseTitle("主题详情");
		SnsManage.initSns(selfActivity);		 
		data = new ModelBean();
		shareBean = new ModelBean();
		list = new ArrayList<ModelBean>();
		// Computed once here from the window width, before any row is drawn.
		smallPicWH = (int) ((winW-ViewHelper.dipToPixels(selfActivity, 58.0F))/2.0F);

		adapter = new BaseActivity.ModelAdapter();
		mListView = (XListView) getViewId(R.id.xlistview);
		// Pull-to-refresh and load-more are both off, which is why onRefresh and onLoadMore are
		// empty: the whole page comes back in one response.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void doGetData(int pagetype) {
		// pagetype is ignored; each call asks for the full theme by themeid only.
		InputData input= new InputData();	
		input.set("themeid", themeId);
		DM.process("activity/themeinfo", input, new InputMdData(), ListenerFactory.createListener(this),
				selfActivity);
	}

	@Override
	public void doCompelt(ResultData result) {
		if (shareBean == null) {
			return;
		}
		// Only a response whose "r" model has "s" equal to 200 updates the page.
		if (result != null && result.getModel("r").getInt("s") == 200) {
			if (result != null && result.getModel("r").getInt("s") == 200) {
				data = result.getModel("r");
				// Looked up here rather than in init, and reused by the follow-button callback.
				follow_tx = (TextView) getViewId(R.id.follow_tx);
				follow_tx.setText(data.getString("collect"));
				shareBean.setString("image",data.getString("share_pic"));
				shareBean.setString("url",data.getString("share_url"));
				shareBean.setString("title",data.getString("share_title"));
				shareBean.setString("des",data.getString("share_des"));
				// Fixed flag and the theme id go along with the server's share fields.
				shareBean.setString("flag", "4");
				shareBean.setString("itemid", themeId);	
				// An empty or absent "list" keeps the current products rather than blanking the
				// page.
				if (data.getList("list") != null && data.getList("list").size() != 0) {
					list = data.getList("list");
				}
				adapter.notifyDataSetChanged();
			} else {
				mListView.stopLoadMore();
				mListView.stopRefresh();
			}
		}
	}
	
	@Override
	protected int getFunCount() {
		//每行两个商品,另加顶部和底部各一个itemview
		if(list.size()==0){
			listCount = list.size();
		}else{
			listCount = (list.size()%2==0) ? list.size()/2+2 : list.size()/2+3;
		}
		return listCount;
	}
	@Override
	protected int getFunViewTypeCount() {
		return 3;
	}
	@Override
	protected int getFunItemViewType(int position) {
		// Position 0 is the header and position listCount−1 the footer; e.g. with listCount 5,
		// positions 1–3 are product rows and 4 is the footer.
		return (position==0) ? ITEM_TOP : (position==(listCount-1)?ITEM_BOM:ITEM_SMALL);
	}
	
	@Override
	protected View drawItemView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView is assumed to carry a holder that matches this type, which holds
		// because the list view reuses views only within one type.
		int order = getFunItemViewType(position);
		if (convertView == null) {
			// 选择布局
			mHolder = new ViewHolder();
			switch (order) {
			case ITEM_TOP:
				convertView = inflater.inflate(R.layout.theme_item_top, parent, false);
				mHolder.title = (TextView)convertView.findViewById(R.id.title);
				mHolder.tip = (TextView) convertView.findViewById(R.id.tip);
				mHolder.tip2 = (TextView)convertView.findViewById(R.id.tip2);
				mHolder.itempic2 = (SmartImageView)convertView.findViewById(R.id.pic);
				mHolder.name = (TextView) convertView.findViewById(R.id.name);
				mHolder.info = (TextView) convertView.findViewById(R.id.info);
				mHolder.attention = (TextView) convertView.findViewById(R.id.attention);
				mHolder.itempic = (SmartImageView) convertView.findViewById(R.id.avater);
				break;
			case ITEM_SMALL:
				convertView = inflater.inflate(R.layout.home_item_small, parent, false);
				mHolder.lovelayout = (LinearLayout) convertView.findViewById(R.id.lovelayout);
				mHolder.lovelayout2 = (LinearLayout) convertView.findViewById(R.id.lovelayout2);	
				mHolder.itempic = (SmartImageView) convertView.findViewById(R.id.itempic);
				mHolder.loveicon = convertView.findViewById(R.id.loveicon);
				mHolder.name = (TextView) convertView.findViewById(R.id.name);
				mHolder.price = (TextView) convertView.findViewById(R.id.price);
				mHolder.rebatesnum = (TextView) convertView.findViewById(R.id.rebatesnum);
				mHolder.rebatestip = (TextView) convertView.findViewById(R.id.rebatestip);
				mHolder.tiptext = (TextView) convertView.findViewById(R.id.tiptext);
				mHolder.tiptext2=(TextView) convertView.findViewById(R.id.tiptext2);
				mHolder.view1 = (LinearLayout)convertView.findViewById(R.id.view1);
				mHolder.view2 = (LinearLayout)convertView.findViewById(R.id.view2);
				mHolder.tipicon = convertView.findViewById(R.id.tipicon);
				mHolder.tipicon2 = convertView.findViewById(R.id.tipicon2);
				////////////////////////////////////第2个商品//////////////////////////////////////
				mHolder.itempic2 = (SmartImageView) convertView.findViewById(R.id.itempic2);
				mHolder.loveicon2 = convertView.findViewById(R.id.loveicon2);
				mHolder.name2 = (TextView) convertView.findViewById(R.id.name2);
				mHolder.price2 = (TextView) convertView.findViewById(R.id.price2);
				mHolder.rebatesnum2 = (TextView) convertView.findViewById(R.id.rebatesnum2);
				mHolder.rebatestip2 = (TextView) convertView.findViewById(R.id.rebatestip2);			
				// Fake-bold paints are set once, when the row is inflated, and carry over when the
				// row is reused.
				TextPaint tp=mHolder.rebatesnum.getPaint(); 
				tp.setFakeBoldText(true); 
				TextPaint tp2=mHolder.rebatesnum2.getPaint(); 
				tp2.setFakeBoldText(true); 
				TextPaint tp3=mHolder.tiptext.getPaint(); 
				tp3.setFakeBoldText(true); 
				TextPaint tp4=mHolder.tiptext2.getPaint(); 
				tp4.setFakeBoldText(true); 
				mHolder .relayout = (RelativeLayout) convertView.findViewById(R.id.relayoutitem);
				mHolder .relayoutitem2 = (RelativeLayout) convertView.findViewById(R.id.relayoutitem2);
				// Both product cells are forced square at smallPicWH on every side.
				mHolder .relayout.setLayoutParams(new LinearLayout.LayoutParams(smallPicWH, smallPicWH));
				mHolder .relayoutitem2.setLayoutParams(new LinearLayout.LayoutParams(smallPicWH, smallPicWH));
				break;
			case ITEM_BOM:
				convertView = inflater.inflate(R.layout.list_bom_load, parent, false);
				mHolder.loading = (ImageView) convertView.findViewById(R.id.loading);
				mHolder.tx_notip = (TextView) convertView.findViewById(R.id.tx_notip);
				// The footer always shows the no-more tip and hides the spinner, since nothing
				// more is ever loaded.
				mHolder.tx_notip.setVisibility(View.VISIBLE);
				mHolder.loading.setVisibility(View.GONE);
				break;
			}
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}	
		// The footer needs no data, so only header and product rows are bound.
		switch(order){
		case ITEM_TOP:
			convertView = drawTopItemView(mHolder, convertView);
			break;
		case ITEM_SMALL:
			// position−1 skips the header, so list row 1 becomes product row 0 and shows items 0
			// and 1.
			convertView = drawSmallGoodItemView(mHolder, convertView, position-1);
			break;
		}
		return convertView;
	}
	
		private View drawTopItemView(final ViewHolder mHolder,final View convertView){
			// Every header field comes from data, so this needs a response to have been handled
			// first.
			mHolder.name.setText(data.getString("master_name"));	
			mHolder.title.setText(data.getString("text"));
			mHolder.info.setText(data.getString("text2"));
			mHolder.tip.setText(data.getString("read_num")+"阅读");
			mHolder.tip2.setText(data.getString("str_time"));
			mHolder.itempic.setImageUrl(data.getString("master_icon"),SmartImageView.AVATAR_PIC);
			mHolder.itempic2.setImageUrl(data.getString("pic"),SmartImageView.WIDTHSETHEIGHT_PIC);
			// "0" shows the follow icon (09) and any other value shows icon 08; after a request
			// the callbacks store "2" with icon 09 or "1" with icon 08.
			if(data.getString("master_fans_my").equals("0")){
				mHolder.attention.setBackgroundResource(R.drawable.addfowllowicon09);
			}else{
				mHolder.attention.setBackgroundResource(R.drawable.addfowllowicon08);
			}
			//点击头像进入达人页面
			mHolder.itempic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Marks that the user is leaving the page, so onRestart reloads it on return.
					isLogin=true;
					ViewHelper.startsActivity(selfActivity, data.getString("master_id"), SupermanActivity.class);
				}
			});
			mHolder.name.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					isLogin=true;
					//点击名字进入达人页面
					ViewHelper.startsActivity(selfActivity, data.getString("master_id"), SupermanActivity.class);
				}
			});
			//关注/取消关注达人
			mHolder.attention.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					// Without a user id the login page opens instead, and the reload on return
					// picks up the follow state.
					if(TextUtils.isEmpty(GlobalData.userBean.getUid(selfActivity))){
						isLogin=true;
						ViewHelper.startsActivity(selfActivity, LoginActivity.class);
					}else{
						// When the current value is "1", "2" is sent; in every other case,
						// including empty, "1" is sent.
						if(!(TextUtils.isEmpty(data.getString("master_fans_my")))&&data.getString("master_fans_my").equals("1")){
							ViewHelper.doColectSuperman(selfActivity, data.getString("master_id"), "2", new ViewHelper.ICollectClickListener() {					
								@Override
								public void onColectBtnClick(ModelBean model, boolean isRequst) {
									// The icon and data change only when the request went through,
									// based on the "status" the server returned.
									if(isRequst){									
										if(model.getString("status").equals("2")){
											mHolder.attention.setBackgroundResource(R.drawable.addfowllowicon09);
											data.setString("master_fans_my", "2");
										}else{
											mHolder.attention.setBackgroundResource(R.drawable.addfowllowicon08);
											data.setString("master_fans_my", "1");
										}
									}
								}
							});
						}else{
							ViewHelper.doColectSuperman(selfActivity, data.getString("master_id"), "1", new ViewHelper.ICollectClickListener() {							
								@Override
								public void onColectBtnClick(ModelBean model, boolean isRequst) {
									if(isRequst){
										if(model.getString("status").equals("2")){
											mHolder.attention.setBackgroundResource(R.drawable.addfowllowicon09);
											data.setString("master_fans_my", "2");
										}else{
											mHolder.attention.setBackgroundResource(R.drawable.addfowllowicon08);
											data.setString("master_fans_my", "1");
										}
									}
								}
							});
						}
					}
				}
			});
			return convertView;	
			}
		private View drawSmallGoodItemView(final ViewHolder mHolder, final View convertView, final int position) {
			// Left item index is 2×position; getFunCount's rounding keeps it inside the list for
			// every product row.
			final ModelBean bean = list.get(position*2);
			mHolder.itempic.setImageUrl(bean.getString("smallpic"));
			mHolder.name.setText(bean.getString("title"));
			mHolder.price.setText("" + bean.getString("saleprice"));
			// A commission that is empty or "0" shows the plain badge and hides both rebate
			// labels; each branch sets all four views so a reused row keeps no stale state.
			if(!(TextUtils.isEmpty(bean.getString("commission")))&&!bean.getString("commission").equals("0")){
				mHolder.rebatesnum .setBackgroundResource(R.drawable.out);
				mHolder.rebatesnum.setText("" + bean.getString("commission"));
				mHolder.rebatestip .setVisibility(View.VISIBLE);
				mHolder.tiptext.setVisibility(View.VISIBLE);
			}else{
				mHolder.rebatesnum .setBackgroundResource(R.drawable.flicon010);
				mHolder.rebatesnum.setText("");
				mHolder.rebatestip .setVisibility(View.GONE);
				mHolder.tiptext .setVisibility(View.GONE);
			}
			// A "my" value that is non-empty and not "0" shows the filled star.
			if(!(TextUtils.isEmpty(bean.getString("my")))&&!bean.getString("my").equals("0")){
				mHolder.loveicon .setBackgroundResource(R.drawable.staricon001);
			}else{
				mHolder.loveicon .setBackgroundResource(R.drawable.stariocn003);
			}
			if(!(TextUtils.isEmpty(bean.getString("is_orderprice")))&&!bean.getString("is_orderprice").equals("0")){
				mHolder.tipicon.setVisibility(View.VISIBLE);
			}else{
				mHolder.tipicon.setVisibility(View.GONE);
			}
			// The click carries the list index so the callback can store the new "my" value back
			// into list.
			mHolder .lovelayout.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					doLoveSmallClick(position*2,bean, mHolder.loveicon);
				}
			});
			mHolder .loveicon.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					doLoveSmallClick(position*2,bean, mHolder.loveicon);
				}
			});
			mHolder .view1.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					// The commission is put in GlobalData before the detail page opens.
					GlobalData.goodsPrice=bean.getString("commission");
					ViewHelper.onGoodDetail(selfActivity, 9, bean.getString("itemid"),bean.getString("taobaoke_url"));
				}
			});
			mHolder.view2.setVisibility(View.INVISIBLE);
			// The second slot is filled only when a partner item exists. Otherwise view2 stays
			// invisible, which keeps its space so the lone item keeps its
			// half-width.
			if(position*2+1<list.size()){
				// Right item, bound only when the list has an odd partner for this row; e.g. 5
				// products give row 2 a left item at index 4 and no right item.
				final ModelBean bean1 = list.get(position*2 + 1);
				mHolder.itempic2.setImageUrl(bean1.getString("smallpic"));
				mHolder.view2.setVisibility(View.VISIBLE);
				mHolder .name2.setText(bean1.getString("title"));
				mHolder .price2.setText("" + bean1.getString("saleprice"));
				if(!(TextUtils.isEmpty(bean1.getString("commission")))&&!bean1.getString("commission").equals("0")){
					mHolder .rebatesnum2.setBackgroundResource(R.drawable.out);
					mHolder .rebatesnum2.setText("" + bean1.getString("commission"));
					mHolder .rebatestip2.setVisibility(View.VISIBLE);
					mHolder .tiptext2.setVisibility(View.VISIBLE);
				}else{
					mHolder .rebatesnum2.setBackgroundResource(R.drawable.flicon010);
					mHolder .rebatesnum2.setText("");
					mHolder .rebatestip2.setVisibility(View.GONE);
					mHolder .tiptext2.setVisibility(View.GONE);
				}
				if(!(TextUtils.isEmpty(bean1.getString("my")))&&!bean1.getString("my").equals("0")){
					mHolder .loveicon2.setBackgroundResource(R.drawable.staricon001);
				}else{
					mHolder .loveicon2.setBackgroundResource(R.drawable.stariocn003);
				}
				if(!(TextUtils.isEmpty(bean1.getString("is_orderprice")))&&!bean1.getString("is_orderprice").equals("0")){
					mHolder.tipicon2.setVisibility(View.VISIBLE);
				}else{
					mHolder.tipicon2.setVisibility(View.GONE);
				}
				mHolder .lovelayout2.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						doLoveSmallClick(position*2+1,bean1, mHolder.loveicon2);
					}
				});
				mHolder .loveicon2.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						doLoveSmallClick(position*2+1,bean1, mHolder.loveicon2);
					}
				});
				mHolder .view2.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View arg0) {
						GlobalData.goodsPrice=bean1.getString("commission");
						ViewHelper.onGoodDetail(selfActivity, 9, bean1.getString("itemid"), bean1.getString("taobaoke_url"));
					}
				});
			}
			convertView.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) {				
					
				}
			});	
			return convertView;
		}
		
	/**
	 * Adds a "price" copy of "saleprice" to the bean, which is the same object held in list,
	 * before sending the favorite request.
	 */
	protected void doLoveSmallClick(final int position,ModelBean bean,final View loveicon) {
		bean.set("price", bean.getString("saleprice"));
		bean.set("pic", bean.getString("pic"));
		// Set before the request, so a return from any page it opens triggers onRestart's reload.
		isLogin=true;
		ViewHelper.doColectItemid(selfActivity, bean, new ViewHelper.ICollectClickListener() {			
			@Override
			public void onColectBtnClick(ModelBean bean, boolean isRequst) {
				if (isRequst) {
					// The star follows the "my" value in the response: "0" is empty, anything else
					// filled.
					if (bean.getString("my").equals("0")) {
						loveicon.setBackgroundResource(R.drawable.stariocn003);
					} else {
						loveicon.setBackgroundResource(R.drawable.staricon001);
					}
					// Writes the new state into the list entry so the star stays right when the
					// row is recycled and drawn again.
					list.get(position).setString("my", bean.getString("my"));
				}
			}
		});	
	}
	
	/*****************************接口部分*******************************/
	@Override
	public void onRefresh() {}
	@Override
	public void onLoadMore() {}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sharebtn:
			// Before the first good response shareBean holds no fields, so a share then goes out
			// empty.
			SnsManage.showSharePop(selfActivity, shareBean, SnsManage.SHARE);
			break;
		case R.id.wxshare:
			SnsManage.shareToWxZone(selfActivity, shareBean, 1);
			break;
		case R.id.wxfrishare:
			SnsManage.shareToWxFri(selfActivity, shareBean, 1);
			break;
		case R.id.followbtn:
			isLogin=true;
			// The current "my_collect" is sent with the request, and the callback stores the
			// returned value in data so the next tap sends it.
			ViewHelper.doColectThemeId(selfActivity, themeId,data.getString("my_collect"), new ViewHelper.ICollectClickListener() {			
				@Override
				public void onColectBtnClick(ModelBean bean, boolean isRequst) {
					if (isRequst) {
						if (bean.getString("my_collect").equals("0")) {
							Toast.makeText(selfActivity, "已取消收藏", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(selfActivity, "已收藏", Toast.LENGTH_LONG).show();
							}
						// Needed when the button is tapped before doCompelt has looked up the
						// label.
						if (follow_tx == null) {
							follow_tx = (TextView) getViewId(R.id.follow_tx);
						}
						follow_tx.setText(""+bean.getString("collect"));
						data.setString("my_collect", bean.getString("my_collect"));
					}
				}
			});		
			break;
		default:
			break;
		}
		// Runs for every id, so the base class still handles its own buttons after these cases.
		super.onClick(v);
	}
	
	@Override
	public void onRestart() {		
		// isLogin is only ever set to true in this class, so once any action sets it, every later
		// restart fetches the page again.
		if(isLogin){
			doGetData(0);
		}
		super.onRestart();
	}
	
	 /**
	  * Set by actions that open another page or send a follow or favorite request.
	  */
	 private boolean isLogin=false;
	/*****************************数据展示*******************************/
	
	class ViewHolder {
		private LinearLayout lovelayout;
		private LinearLayout lovelayout2;
		private LinearLayout view1;
		private LinearLayout view2;
		private TextView name, price, rebatesnum, rebatestip;
		private SmartImageView itempic;
		private View loveicon;
		private TextView name2, price2, rebatesnum2,rebatestip2;
		private SmartImageView itempic2;
		private View loveicon2;
		private RelativeLayout relayout,relayoutitem2;
		private View tipicon,tipicon2;
		private TextView tiptext,tiptext2;
		 
		private ImageView loading; 
		private TextView tx_notip;
		

		private TextView title,info;
		private TextView tip;
		private TextView tip2,attention;

	}
	

	@Override
	protected int showView() {
		// The layout must contain the xlistview and follow_tx ids looked up in init and doCompelt.
		return R.layout.themestreet_gridstyle;
	}
	
}
