/*
 * Shows one theme's detail page as a single list: a header row for the theme and its author, one
 * row for each entry the server returns, and a closing footer row. init reads the theme id and
 * sets up the list; doGetData posts that id to "activity/themeinfo", and doCompelt stores the
 * reply in data, list and shareBean, then refreshes the adapter. The base adapter builds rows
 * through getFunCount, getFunItemViewType and drawItemView, which hand each row to a draw method
 * by its type. Follow, collect and theme-collect taps send requests and write the returned state
 * back into data or list, so rows drawn later show it. Taps that may leave the page set isLogin,
 * so onRestart fetches the page again.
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
 * 主题详情
 */
public class ThemeStreetMuchGoodActivity extends BaseListActivity {

	private ThemeStreetMuchGoodActivity activity = this;
	private XListView mListView;
	private BaseActivity.ModelAdapter adapter;
	private ViewHolder mHolder;
	/**
	 * data holds the server's "r" model. The header row, the follow button and the theme-collect
	 * state read from it. shareBean holds the share fields copied from that reply, and lastData is
	 * the bean optionally passed in the launching intent.
	 */
	private ModelBean shareBean,data,lastData;
	private List<ModelBean> list;
	private TextView follow_tx;
	/**
	 * Side length in pixels of each square picture in the two-up goods rows, computed once in
	 * init.
	 */
	private int smallPicWH = 0;	
	private String themeId;

	private boolean isLove = false;
	private boolean isCollect = false;
	
	/**
	 * Row type ids returned by getFunItemViewType. They must stay in 0..3, because
	 * getFunViewTypeCount reports 4 types.
	 */
	private final int ITEM_TOP = 0;
	private final int ITEM_SHOP = 1;
	private final int ITEM_SMALL = 2;
	private final int ITEM_BOM = 3;
	
	@Override
	protected void onDestroy() {
		// Clearing list and nulling shareBean lets doCompelt see that the page is gone and drop a
		// reply that arrives late.
		if(list !=null){
			list.clear();
			list = null;
		}
		shareBean =null;data =null;lastData =null;
		super.onDestroy();
	}
	
	@Override
	protected void init() {
		// The theme id comes from the serialized bean's "themeid" when a bundle with a bean was
		// passed; otherwise it comes from the plain string extra.
		Bundle bundle  =getIntent().getBundleExtra(ViewHelper.BUNDLESTR);
		if(bundle!=null)
			lastData = (ModelBean) bundle.getSerializable(ViewHelper.OBJTYPE);
		if(lastData !=null){
			themeId = lastData.getString("themeid");
		}else{
			themeId=getIntent().getStringExtra(ViewHelper.STRTYPE);
		}
		setBaseTitle("主题详情");
		SnsManage.initSns(activity);
		data = new ModelBean();
		shareBean =new ModelBean();
		list=new ArrayList<ModelBean>();
		// Two pictures share the screen width after 58dp of margins. For example, winW 1080 at
		// density 3 gives 58dp as 174px, so (1080 - 174) / 2 = 453px for each side.
		smallPicWH=(int) ((winW-ViewHelper.dipToPixels(activity, 58.0F))/2.0F);
		adapter = new BaseActivity.ModelAdapter();
		mListView = (XListView) getViewId(R.id.xlistview);
		// Pull-to-refresh and load-more are both off, so onRefresh and onLoadMore stay empty and
		// the page loads in one request.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		mListView.setAdapter(adapter);
	}
	
	@Override
	protected void doGetData(int type) {
		// The type argument is ignored; each call requests the whole theme again, including the
		// refetch from onRestart.
		InputData data = new InputData();
		data.set("themeid",themeId);
		DM.process("activity/themeinfo", data, new InputMdData(), ListenerFactory.createListener(this), activity);
	}

	@Override
	public void doCompelt(ResultData result) {
		// shareBean is null only after onDestroy, so a reply arriving after the page closed is
		// ignored.
		if (shareBean == null) {
			return;
		}
		if (result!=null && result.getModel("r").getInt("s")==200) {
			if (result != null && result.getModel("r").getInt("s") == 200) {
				// data is replaced by the whole "r" model. Header fields, share fields, "collect"
				// and "my_collect" are all read from it from here on.
				data = result.getModel("r");
				shareBean.setString("image",data.getString("share_pic"));
				shareBean.setString("url",data.getString("share_url"));
				shareBean.setString("title",data.getString("share_title"));
				shareBean.setString("des",data.getString("share_des"));
				// Each share goes out with flag "4" and this theme's id as the item id.
				shareBean.setString("flag","4");
				shareBean.setString("itemid",themeId);
				// The list is replaced only when the reply carries a non-empty "list". An empty
				// one keeps the rows already shown.
				if(data.getList("list")!=null&& data.getList("list").size()!=0)
				list =data.getList("list");
				adapter.notifyDataSetChanged();
				// follow_tx is looked up here, or on the first follow tap if that comes first.
				follow_tx = (TextView)getViewId(R.id.follow_tx);
				// The follow count comes from the reply's "collect" field.
				follow_tx.setText(data.getString("collect"));
			} else {
				mListView.stopLoadMore();
				mListView.stopRefresh();
			}
		}
	}
	
	@Override
	protected int getFunCount() {
		// An empty list gives no rows at all, not even the header. Otherwise two rows are added,
		// one for the header and one for the footer; for example, 3 entries give listCount 5.
		int size =list.size();
		if(size ==0)
			listCount=0;
		else
			listCount = size+2;
		// listCount is stored because getFunItemViewType uses it to find the footer, so
		// getFunCount must run first.
		return listCount;
	}
	
	@Override
	protected int getFunViewTypeCount() {
		return 4;
	}

	@Override
	protected int getFunItemViewType(int position) {
		// Row 0 is the header and row listCount-1 is the footer. Any row between maps to
		// list[position-1], which is a shop row when its "displaytype" is "1" and a small-goods
		// row otherwise. With 3 entries, rows 1 to 3 read list[0] to list[2] and row 4 is the
		// footer.
		return position ==0?ITEM_TOP:position == listCount-1?ITEM_BOM:list.get(position-1).getString("displaytype").equals("1")?ITEM_SHOP:ITEM_SMALL;
	}

	@Override
	protected View drawItemView(int position, View view, ViewGroup parent){
		View convertView = null;
		int itemType = getFunItemViewType(position);
		// A new view is inflated for its row type and carries its ViewHolder as the tag. A
		// recycled view reuses its holder. mHolder is a shared field, so it always points at the
		// holder of the row being drawn.
		if (view == null ) {
			mHolder = new ViewHolder();
			convertView = view;
			switch(itemType){
			case ITEM_TOP:
				convertView = inflater.inflate(R.layout.theme_item_top, parent,false);
				mHolder.name=(TextView) convertView.findViewById(R.id.name);
				mHolder.title=(TextView) convertView.findViewById(R.id.title);
				mHolder.tip=(TextView) convertView.findViewById(R.id.tip);
				mHolder.attention=(TextView) convertView.findViewById(R.id.attention);
				mHolder.info=(TextView) convertView.findViewById(R.id.info);
				mHolder.tip2=(TextView) convertView.findViewById(R.id.tip2);
				mHolder.itempic=(SmartImageView) convertView.findViewById(R.id.avater);
				mHolder.itempic2=(SmartImageView) convertView.findViewById(R.id.pic);
				break;
			case ITEM_SHOP:
				convertView = inflater.inflate(R.layout.theme_item_shopdes, parent,false);
				mHolder.subtitle_1 = (TextView) convertView.findViewById(R.id.subtitle_1);
				mHolder.subtitle_2 = (TextView) convertView.findViewById(R.id.subtitle_2);
				mHolder.title = (TextView) convertView.findViewById(R.id.title);
				mHolder.num = (TextView) convertView.findViewById(R.id.num);
				mHolder.info = (TextView) convertView.findViewById(R.id.info);
				mHolder.itempic = (SmartImageView) convertView.findViewById(R.id.itempic);
				break;
			case ITEM_SMALL:
				convertView = inflater.inflate(R.layout.home_item_small, parent,false);
				mHolder.lovelayout=(LinearLayout) convertView.findViewById(R.id.lovelayout);
				mHolder.lovelayout2=(LinearLayout) convertView.findViewById(R.id.lovelayout2);
				mHolder.itempic = (SmartImageView) convertView.findViewById(R.id.itempic);
				mHolder.loveicon = convertView.findViewById(R.id.loveicon);
				mHolder.name = (TextView) convertView.findViewById(R.id.name);
				mHolder.price = (TextView) convertView.findViewById(R.id.price);
				mHolder.rebatesnum = (TextView) convertView.findViewById(R.id.rebatesnum);
				mHolder.rebatestip = (TextView) convertView.findViewById(R.id.rebatestip);
				mHolder.tiptext = (TextView) convertView.findViewById(R.id.tiptext);
				mHolder.tiptext2 = (TextView) convertView.findViewById(R.id.tiptext2);
				mHolder.view1 = (LinearLayout) convertView.findViewById(R.id.view1);
				mHolder.view2= (LinearLayout) convertView.findViewById(R.id.view2);
				mHolder.itempic2 = (SmartImageView) convertView.findViewById(R.id.itempic2);
				mHolder.loveicon2 = convertView.findViewById(R.id.loveicon2);
				mHolder.name2= (TextView) convertView.findViewById(R.id.name2);
				mHolder.price2= (TextView) convertView.findViewById(R.id.price2);
				mHolder.rebatesnum2= (TextView) convertView.findViewById(R.id.rebatesnum2);
				mHolder.rebatestip2= (TextView) convertView.findViewById(R.id.rebatestip2);
				// The cashback numbers and tip texts are drawn in fake bold once, when the view is
				// created, so recycled views keep the bold.
				TextPaint tp = mHolder.rebatesnum.getPaint();//加粗
				tp.setFakeBoldText(true);
				tp = mHolder.rebatesnum2.getPaint();//加粗
				tp.setFakeBoldText(true);
				
				tp = mHolder.tiptext.getPaint();
				tp.setFakeBoldText(true);
				tp = mHolder.tiptext2.getPaint();
				tp.setFakeBoldText(true);
				
				mHolder.relayout=(RelativeLayout) convertView.findViewById(R.id.relayoutitem);
				mHolder.relayoutitem2=(RelativeLayout) convertView.findViewById(R.id.relayoutitem2);
				// Each picture box is forced to the square size computed in init.
				mHolder.relayout.setLayoutParams(new LinearLayout.LayoutParams(smallPicWH,smallPicWH));
				mHolder.relayoutitem2.setLayoutParams(new LinearLayout.LayoutParams(smallPicWH,smallPicWH));
				break;
			case ITEM_BOM:
				convertView = inflater.inflate(R.layout.list_bom_load, parent,false);
				mHolder.loading = (ImageView) convertView
						.findViewById(R.id.loading);
				mHolder.tx_notip = (TextView) convertView
						.findViewById(R.id.tx_notip);
				// The footer only shows its no-more text with the loading image hidden. It is
				// never bound again below.
				mHolder.tx_notip.setVisibility(View.VISIBLE);
				mHolder.loading.setVisibility(View.GONE);
				break;
			}
			convertView.setTag(mHolder);

		} else {
			convertView = view;
			mHolder = (ViewHolder) convertView.getTag();
			
		}
		
		// Entry rows pass position-1 so the draw methods index list directly.
		switch(itemType){
		case ITEM_TOP:
			convertView =drawTopItemView(mHolder,convertView);
			break;
		case ITEM_SHOP:
			convertView =drawShopItemView(mHolder,convertView,position-1);
			break;
		case ITEM_SMALL:
			convertView =drawSmallGoodItemView(mHolder,convertView,position-1);
			break;
			default:
				break;
		}
		return convertView;
	}

	private View drawShopItemView(ViewHolder mHolder, View convertView, int position) {
		final ModelBean bean = list.get(position);
		// The first subtitle is padded with three spaces on each side.
		mHolder.subtitle_1.setText("   "+bean.getString("subtitle_1")+"   ");
		mHolder.subtitle_2.setText(bean.getString("subtitle_2"));
		mHolder.title.setText(bean.getString("text"));
		mHolder.info.setText(bean.getString("text2"));
		mHolder.num.setText(bean.getString("no"));
		mHolder.itempic.setImageUrl(bean.getString("pic"));
		return convertView;
	}

	private View drawTopItemView(final ViewHolder mHolder, View convertView) {
		// The header reads only from data, not from list.
		mHolder.name.setText(data.getString("master_name"));
		mHolder.title.setText(data.getString("text"));
		mHolder.info.setText(data.getString("text2"));
		mHolder.tip.setText(data.getString("read_num")+"阅读");
		mHolder.tip2.setText(data.getString("str_time"));
		mHolder.itempic.setImageUrl(data.getString("master_icon"),SmartImageView.AVATAR_PIC);
		mHolder.itempic2.setImageUrl(data.getString("pic"),SmartImageView.WIDTHSETHEIGHT_PIC);
		// A "master_fans_my" of "0" or "2" shows the addfowllowicon09 background, and any other
		// value shows addfowllowicon08. The same mapping is used when a follow request returns.
		if(data.getString("master_fans_my").equals("0") || data.getString("master_fans_my").equals("2")){
			mHolder.attention.setBackgroundResource(R.drawable.addfowllowicon09);
		}else{
			mHolder.attention.setBackgroundResource(R.drawable.addfowllowicon08);
		}
		mHolder.itempic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting isLogin makes onRestart fetch the page again when the user comes back
				// from the author page.
				isLogin=true;
				ViewHelper.startsActivity(activity, data.getString("master_id"), SupermanActivity.class);
			}
		});
		mHolder.name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isLogin=true;
				ViewHelper.startsActivity(activity, data.getString("master_id"), SupermanActivity.class);
			}
		});
		mHolder.attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no user id the tap opens login instead, and the page reloads on return.
				if(TextUtils.isEmpty(GlobalData.userBean.getUid(activity))){
					isLogin=true;
					ViewHelper.startsActivity(activity, LoginActivity.class);
				}else if(!TextUtils.isEmpty(data.getString("master_fans_my")) && data.getString("master_fans_my").equals("1")){
					ViewHelper.doColectSuperman(activity, data.getString("master_id"), "2", new ViewHelper.ICollectClickListener() {
						@Override
						public void onColectBtnClick(ModelBean bean,boolean isSuc) {
							if(isSuc){
								if(bean.getString("status").equals("2")){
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
					ViewHelper.doColectSuperman(activity, data.getString("master_id"), "1", new ViewHelper.ICollectClickListener() {
						@Override
						public void onColectBtnClick(ModelBean bean,boolean isSuc) {
							if(isSuc){
								if(bean.getString("status").equals("2")){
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
		});
		return convertView;
	}

	private View drawSmallGoodItemView(final ViewHolder holder,final View convertView, final int position) {
		// Each small row holds up to two goods in one bean, with fields suffixed _0 for the left
		// one and _1 for the right one.
		final ModelBean bean =list.get(position);
		holder.itempic.setImageUrl(bean.getString("pic_0"));
		holder.name.setText(bean.getString("title_0"));
		holder.price.setText(bean.getString("price_0"));
		// A commission is shown only when it is non-empty and not "0". Otherwise the badge
		// background is swapped and its text, tip and label are hidden, so a recycled view drops
		// any old value.
		if(!TextUtils.isEmpty(bean.getString("commission_0")) && !bean.getString("commission_0").equals("0")){
			holder.rebatesnum.setBackgroundResource(R.drawable.out);
			holder.rebatesnum.setText(""+bean.getString("commission_0"));
			holder.rebatestip.setVisibility(View.VISIBLE);
			holder.tiptext.setVisibility(View.VISIBLE);
		}else{
			holder.rebatesnum.setBackgroundResource(R.drawable.flicon010);
			holder.rebatesnum.setText("");
			holder.rebatestip.setVisibility(View.GONE);
			holder.tiptext.setVisibility(View.GONE);
		}
		// Any non-empty "mycollect_0" other than "0" shows staricon001; empty or "0" shows
		// stariocn003.
		if(!TextUtils.isEmpty(bean.getString("mycollect_0")) && !bean.getString("mycollect_0").equals("0")){
			holder.loveicon.setBackgroundResource(R.drawable.staricon001);
		}else{
			holder.loveicon.setBackgroundResource(R.drawable.stariocn003);
		}
		holder.lovelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen good's suffixed fields are copied into the plain keys price, pic, my,
				// itemid and title of the shared bean before it is passed on. The last tapped side
				// decides what those keys hold.
				bean.set("price", bean.getString("price_0"));
				bean.set("pic", bean.getString("pic_0"));
				bean.set("my", bean.getString("mycollect_0"));
				bean.set("itemid", bean.getString("itemid_0"));
				bean.set("title", bean.getString("title_0"));
				doLoveSmallClick(position,1,bean,holder.loveicon);
			}
		});
		holder.loveicon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bean.set("price", bean.getString("price_0"));
				bean.set("pic", bean.getString("pic_0"));
				bean.set("my", bean.getString("mycollect_0"));
				bean.set("itemid", bean.getString("itemid_0"));
				bean.set("title", bean.getString("title_0"));
				doLoveSmallClick(position,1,bean,holder.loveicon);
			}
		});
		holder.view1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The good's commission is left in GlobalData.goodsPrice before the detail page
				// opens with code 9, its item id and its "taobaoke_url_0".
				GlobalData.goodsPrice = bean.getString("commission_0");
				ViewHelper.onGoodDetail(activity, 9, bean.getString("itemid_0"),
						bean.getString("taobaoke_url_0"));
			}
		});
		// The right half starts INVISIBLE so it keeps its space, and it shows only when "itemid_1"
		// is non-empty. This also hides a good left over from a recycled view.
		holder.view2.setVisibility(View.INVISIBLE);
		if(!TextUtils.isEmpty(bean.getString("itemid_1"))){
			holder.itempic2.setImageUrl(bean.getString("pic_1"));
			mHolder.view2.setVisibility(View.VISIBLE);
			holder.name2.setText(bean.getString("title_1"));
			holder.price2.setText(bean.getString("price_1"));
			if(!TextUtils.isEmpty(bean.getString("commission_1")) && !bean.getString("commission_1").equals("0")){
				holder.rebatesnum2.setBackgroundResource(R.drawable.out);
				holder.rebatesnum2.setText(bean.getString("commission_1"));
				holder.rebatestip2.setVisibility(View.VISIBLE);
				holder.tiptext2.setVisibility(View.VISIBLE);
			}else{
				holder.rebatesnum2.setBackgroundResource(R.drawable.flicon010);
				holder.rebatesnum2.setText("");
				holder.rebatestip2.setVisibility(View.GONE);
				holder.tiptext2.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(bean.getString("mycollect_1")) && !bean.getString("mycollect_1").equals("0")){
				holder.loveicon2.setBackgroundResource(R.drawable.staricon001);
			}else{
				holder.loveicon2.setBackgroundResource(R.drawable.stariocn003);
			}
			holder.lovelayout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bean.set("price", bean.getString("price_1"));
					bean.set("pic", bean.getString("pic_1"));
					bean.set("my", bean.getString("mycollect_1"));
					bean.set("itemid", bean.getString("itemid_1"));
					bean.set("title", bean.getString("title_1"));
					// Type 2 makes doLoveSmallClick write the result back to "mycollect_1" instead
					// of "mycollect_0".
					doLoveSmallClick(position,2,bean,holder.loveicon2);
				}
			});
			holder.loveicon2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bean.set("price", bean.getString("price_1"));
					bean.set("pic", bean.getString("pic_1"));
					bean.set("my", bean.getString("mycollect_1"));
					bean.set("itemid", bean.getString("itemid_1"));
					bean.set("title", bean.getString("title_1"));
					doLoveSmallClick(position,2,bean,holder.loveicon2);
				}
			});
			holder.view2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GlobalData.goodsPrice = bean.getString("commission_1");
					ViewHelper.onGoodDetail(activity, 9, bean.getString("itemid_1"),
							bean.getString("taobaoke_url_1"));
				}
			});
		}
		// 吞掉整行的点击
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	protected void doLoveSmallClick(int position,int type, final ModelBean bean, final View loveicon) {
		// Setting isLogin makes the page reload on return, in case the collect call leads to the
		// login screen.
		isLogin=true;
		ViewHelper.doColectItemid(activity, bean,new ViewHelper.ICollectClickListener() {
			@Override
			public void onColectBtnClick(ModelBean b,boolean isSuc) {
				if(isSuc){
				// A returned "my" of "0" shows stariocn003, and any other value shows staricon001.
				// The same value is written back into the row's mycollect field, so the row keeps
				// its state when it is drawn again.
				if(b.getString("my").equals("0")){
					loveicon.setBackgroundResource(R.drawable.stariocn003);
				}else{
					loveicon.setBackgroundResource(R.drawable.staricon001);
				}
				if(type ==1)list.get(position).setString("mycollect_0", b.getString("my"));
				else list.get(position).setString("mycollect_1", b.getString("my"));
				}
			}
		});
	}
	
	@Override
	protected int showView() {
		return R.layout.themestreet_gridstyle;
	}

	@Override
	public void onRefresh() {
		
	}
	
	@Override
	public void onLoadMore() {
		
	}
	
	
	/**
	 * A single holder type serves all four layouts. Each row type fills only its own fields, and
	 * the others stay null.
	 */
	class ViewHolder {
		
		
		private TextView num; //序号
		private TextView attention; //关注
		private TextView info;
		private TextView subtitle_1,subtitle_2,title;
		private TextView name,price,rebatesnum,rebatestip,tiptext; //商品信息1
		private TextView name2,price2,rebatesnum2,rebatestip2,tiptext2; //商品信息2
		
		private RelativeLayout relayout;
		private RelativeLayout relayoutitem2;
		
		private LinearLayout view1,view2; //点击区域 跳淘宝详情
		private LinearLayout lovelayout,lovelayout2; //收藏点击对象
		private TextView tip,tip2 ; //顶部阅读、时间
		private View loveicon,loveicon2,high ; //收藏对象
		private SmartImageView itempic , itempic2; //商品图 2
		private ImageView loading;
		private TextView tx_notip;
		
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sharebtn:
			// All three share actions use shareBean, which holds data only after doCompelt has
			// succeeded.
			SnsManage.showSharePop(activity, shareBean,SnsManage.SHARE);
			break;
		case R.id.wxshare:
			SnsManage.shareToWxZone(activity, shareBean,1);
			break;
		case R.id.wxfrishare:
			SnsManage.shareToWxFri(activity, shareBean,1);
			break;
		case R.id.followbtn:
			isLogin=true;
			// The current "my_collect" from data is sent with the theme id. On success the toast,
			// the count in follow_tx and data's "my_collect" all follow the returned bean, so the
			// next tap sends the new state.
			ViewHelper.doColectThemeId(activity, themeId,data.getString("my_collect"), new ViewHelper.ICollectClickListener() {
				@Override
				public void onColectBtnClick(ModelBean bean,boolean isSuc) {
					if(isSuc){
					if(bean.getString("my_collect").equals("0")){
						Toast.makeText(activity, "已取消收藏", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(activity, "已收藏", Toast.LENGTH_LONG).show();
					}
					if(follow_tx==null) follow_tx = (TextView)getViewId(R.id.follow_tx);
					follow_tx.setText(""+bean.getString("collect"));
					data.setString("my_collect", bean.getString("my_collect"));
					}
				}
			});
			break; 
		}
		// super.onClick runs for every id, including the ones handled above.
		super.onClick(v);
	}
	
	/**
	 * Nothing shown resets isLogin, so once any tap sets it, every later restart of this page
	 * fetches the theme again.
	 */
	private boolean isLogin=false;
	@Override
	public void onRestart() {
		// The refetch runs before the base onRestart, and its result arrives later through
		// doCompelt.
		if(isLogin){
			doGetData(0);
		}
		super.onRestart();
	}
}
