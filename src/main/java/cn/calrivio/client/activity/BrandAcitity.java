package cn.calrivio.client.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseActivity;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

public class BrandAcitity extends BaseListActivity{

	/**
	 * Held so the anonymous listeners below can reach the activity.
	 */
	private BrandAcitity activity=this;
	/**
	 * Page number of the tab being loaded, sent as "p" and saved per tab in pageMap.
	 */
	private int p=1;
	private ModelBean data;
	/**
	 * Holds the category_id string; while it is null or empty the request carries no type_id.
	 */
	private String clickType;//当前选择的标签
	private LinearLayout title_layout;
	private HorizontalScrollView scrolllayout;
	private ViewPager shop_viewpage;
	private BasePagerAdapter pagerAdapter;
	private ViewHolder mHolder;
	/**
	 * Decides whether doCompelt empties the current tab's rows before appending (REFRESH) or only
	 * appends (LOADMORE or the initial 0).
	 */
	private int loadType=0;
	private final int LOADMORE=1,REFRESH=2;
	/**
	 * Per-tab rows, page numbers and end-of-data flags, keyed by tab index.
	 */
	private SparseArray<List<ModelBean>> dataMap;
	private SparseIntArray pageMap;
	private SparseBooleanArray noMoreDataMap;
	/**
	 * Parallel to adapterList: entry i is tab i's list view, whose adapter has type i+1.
	 */
	private List<XListView> xlistList;
	private List<ModelBean> nameList;
	private List<ModelAdapter> adapterList;
	private int smallPicWH=0;
	/**
	 * Pixel sizes: itemW is the width allowed per character of a tab name, and itemWPading is the
	 * extra width added for each tab.
	 */
	private int itemW=0,itemW2=0,itemWPading=0;
	private int titileH;
	/**
	 * Running right edge of each tab: entry i = entry i-1 + itemWPading + chars*itemW. For
	 * example, with itemW 19 and padding 36, names of 2 and 4 characters give 74 and 186.
	 */
	private List<Integer> moveLengthList;
	/**
	 * Index of the tab and page currently shown.
	 */
	private int viewPosition=0;
	private int nameSize;
	/**
	 * Button that scrolls the current list back to its first row; drawItemView toggles its
	 * visibility.
	 */
	private View top;
	private boolean isSmallStyle=false;
	private boolean isRefash=false;
	private int bannerItemImageW=0;
	private int bannerImageW=0;
	@Override
	protected void init() {
		itemW=ViewHelper.dipToPixels(activity, 19);
		itemW2=ViewHelper.dipToPixels(activity, 46);
		titileH=ViewHelper.dipToPixels(activity, 34);
		itemWPading=ViewHelper.dipToPixels(activity, 36);
		bannerItemImageW=(winW-ViewHelper.dipToPixels(activity, 100))/3;
		bannerImageW=(winW-ViewHelper.dipToPixels(activity, 20))+2;
		smallPicWH=(winW-ViewHelper.dipToPixels(activity, 4))/2;
		nameList=new ArrayList<ModelBean>();
		dataMap=new SparseArray<List<ModelBean>>();
		adapterList=new ArrayList<ModelAdapter>();
		xlistList=new ArrayList<XListView>();
		pageMap=new SparseIntArray();
		noMoreDataMap=new SparseBooleanArray();
		moveLengthList=new ArrayList<Integer>();
		title_layout=(LinearLayout)findViewById(R.id.sur_title_layout);
		scrolllayout=(HorizontalScrollView)findViewById(R.id.surprisescrolllayout);
		pagerAdapter=new BasePagerAdapter() ;
		
		shop_viewpage=(ViewPager)getViewId(R.id.surpriseviewpage);
		top=getViewId(R.id.surprisetop);
		top.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Scrolls the list of the tab on screen back to its first row.
				if(xlistList.get(viewPosition)!=null)
				xlistList.get(viewPosition).smoothScrollToPosition(0);
			}
		});
		((TextView)getViewId(R.id.surprisetitle_tx)).setText("品牌优惠券");
		// The close button just finishes the activity.
		getViewId(R.id.surpriseclosed).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}
	
	
	@Override
	protected int showView() {
		return R.layout.quanhome_surprise;
	}
	
	@Override
	protected void doGetData(int type) {
		// Ignores type and fetches with the current p and clickType.
		getData(activity);
	}
	
	 
	/**
	 * Records p for the current tab before sending, so returning to a tab resumes from its last
	 * page. The first request has no clickType, so it carries no type_id, and its reply's
	 * type_list is what builds the tabs.
	 */
	private void getData(Context context){
		pageMap.put(viewPosition, p);
		InputData input=new InputData();
		input.set("p", p);
		
		if(!TextUtils.isEmpty(clickType))
		input.set("type_id", clickType);
		DM.process("quan/brandlist", input, new InputMdData(), ListenerFactory.createListener(this), context);
	}
	/**
	 * Returns to the first tab with no category and page 1, removes the titles and pages, and
	 * tells the pager its pages changed.
	 */
	private void clearData(){
		viewPosition=0;
		clickType="";
		 p=1;
		 nameList.clear();
		 moveLengthList.clear();
		 noMoreDataMap.clear();
		title_layout.removeAllViews();
		pageListView.clear();
		pagerAdapter.notifyDataSetChanged();
	}
	
	
	@Override
	public void onRefresh() {
		// Page 1 with REFRESH makes doCompelt replace the current tab's rows instead of adding to
		// them.
		loadType=REFRESH;
		p=1;
		getData(null);
	}

	@Override
	public void onLoadMore() { 
		// isLoadNextData stays true until doCompelt clears it, so repeated scroll-end events send
		// only one request per page.
		if(!isNoMoreData&&!isLoadNextData){
			isLoadNextData=true;
		loadType=LOADMORE;
		p=p+1;
		getData(null);
		}
	}
	
	private boolean once;
	@Override
	public void doCompelt(ResultData result) {
		isLoadNextData=false;
		if(result!=null&&result.getModel("r").getInt("s")==200){
			data=result.getModel("r");
			drawTitleView(data);
			if(data.getList("list")==null||data.getList("list").size()==0){
				// Acts only when no category is selected or the reply's type_id equals clickType,
				// so a late reply for a tab already left does not change the tab now shown.
				if((TextUtils.isEmpty(clickType))||clickType.equals(data.getString("type_id"))){
				isNoMoreData=true;
				noMoreDataMap.put(viewPosition, isNoMoreData);
				xlistList.get(viewPosition).setPullLoadEnable(false);
				}
			}else{
				if((TextUtils.isEmpty(clickType))||clickType.equals(data.getString("type_id"))){
					if(xlistList.size()>viewPosition)
						xlistList.get(viewPosition).setPullLoadEnable(true);
				isNoMoreData=false;
				// Refresh discards the tab's old rows; other load types append to them.
				if(loadType==REFRESH){
					dataMap.get(viewPosition).clear();
				}
				List<ModelBean> dataList=data.getList("list");
				dataMap.get(viewPosition).addAll(dataList);
				// Fewer than 4 rows is taken as the last page, e.g. 3 rows on page 2 turn pull
				// loading off for that tab.
				if(dataList.size()<4){
					isNoMoreData=true;
					noMoreDataMap.put(viewPosition, isNoMoreData);
					xlistList.get(viewPosition).setPullLoadEnable(false);
				}
				}
			}
			loadEnd();
		}else{
			// On a failed or non-200 reply, lists are marked ended only once any tab exists;
			// before the first build nothing happens.
			if(dataMap.size()!=0){
				isNoMoreData=true;
				if(xlistList.size()>viewPosition)
					xlistList.get(viewPosition).setPullLoadEnable(false);
			loadEnd();
			}
			
		}
	}
	
	/**
	 * Stops both indicators on the list being left, so it is not stuck showing a spinner when the
	 * user returns.
	 */
	private void regainLastListView(XListView listView){
			listView.stopRefresh();
			listView.stopLoadMore();
	}
	private void loadEnd(){
		// The adapter size check keeps this safe before any page has been built.
		if(adapterList.size()>viewPosition)
		{
			xlistList.get(viewPosition).stopRefresh();
			xlistList.get(viewPosition).stopLoadMore();
		}
		if(adapterList.size()>viewPosition)
		adapterList.get(viewPosition).notifyDataSetChanged();
	}
	/**
	 * Runs only while nameList is empty. With a type_list it builds one page per category; without
	 * one it builds a single untitled page at index 0, and the dataMap.size()==1 check stops that
	 * page from being added twice.
	 */
	private void drawTitleView(ModelBean data){
		if(nameList==null||nameList.size()==0){
			if(data.getList("type_list")!=null)
				nameList=data.getList("type_list");
			if(nameList==null||nameList.size()==0){
				if(dataMap.size()==1)	return;
				title_layout.setVisibility(View.GONE);
				dataMap.put(0, new ArrayList<ModelBean>());
				 View listView=inflater.inflate(R.layout.lay4_xlist, null);
				 ModelAdapter adapter=new ModelAdapter(1);
				 adapterList.add(adapter);
				 XListView mListView=(XListView)listView.findViewById(R.id.xlistview);
				 mListView.setPullLoadEnable(true);
				 mListView.setPullRefreshEnable(true);
				 mListView.setXListViewListener(this);
				 mListView.setAdapter(adapter);
				 mListView.setDivider(null);
				 pageListView.add(listView);
				 xlistList.add(mListView);
				 pageMap.put(0, 1);
				 noMoreDataMap.put(0, false);
			}else{
				nameSize=nameList.size();
			title_layout.setVisibility(View.VISIBLE);
			notifyTitleView();
		  pageListView.clear();
		  xlistList.clear();
		  dataMap.clear();
		  adapterList.clear();
		  noMoreDataMap.clear();
		  for(int i=0;i<dataMap.size();i++){
			  List<ModelBean> l= dataMap.get(i);
			  l.clear();
			  adapterList.get(i).notifyDataSetChanged();
		  }
		  // Tab i gets an empty row list, an adapter of type i+1, page 1 and an end flag of false.
		  for(int i=0;i<nameList.size();i++){
			  dataMap.put(i, new ArrayList<ModelBean>());
			 
			 View listView=inflater.inflate(R.layout.lay4_xlist, null);
			 ModelAdapter adapter=new ModelAdapter(i+1);
			 adapterList.add(adapter);
			 XListView mListView=(XListView)listView.findViewById(R.id.xlistview);
			 mListView.setPullLoadEnable(true);
			 mListView.setPullRefreshEnable(true);
			 mListView.setXListViewListener(this);
			 mListView.setAdapter(adapter);
			 mListView.setDivider(null);
			 pageListView.add(listView);
			 xlistList.add(mListView);
			 pageMap.put(i, 1);
			 noMoreDataMap.put(i, false);
		  }
		  
		  }
		// The pager is attached only after its pages exist; setCurrentItem restores the tab index.
		shop_viewpage.setAdapter(pagerAdapter);
		shop_viewpage.setOnPageChangeListener(new BaseOnPageChangeListener());
		shop_viewpage.setCurrentItem(viewPosition);
		}
		
	}
	/**
	 * The title width is chars*itemW, e.g. 4 characters at 19 px give 76. Right edges are added
	 * only while moveLengthList is shorter than nameList, and notifyTitleView clears it first, so
	 * each rebuild recomputes them. The selected tab gets red 15sp text and a visible marker;
	 * clicking a title pages the pager with animation.
	 */
	private View drawTitelItemView(final int position,ModelBean modelBean){
		View view=inflater.inflate(R.layout.quansurprise_tittleitem, null);
		ModelBean bean=nameList.get(position);
		ImageView iv=(ImageView)view.findViewById(R.id.bompic);
		TextView name=(TextView)view.findViewById(R.id.name);
		String str=bean.getString("category_name");
		int w=str.length()*itemW;
		if(moveLengthList.size()!=nameList.size()){
		int i=position==0?0:moveLengthList.get(position-1);
		moveLengthList.add(itemWPading+i+w );
		}
		name.setText(str);
		name.setLayoutParams(new LinearLayout.LayoutParams(w, titileH));
		if(viewPosition==position){
			iv.setVisibility(View.VISIBLE);
			name.setTextColor(0xFFFF6666);
			name.setTextSize(15f);
		}else{
			iv.setVisibility(View.INVISIBLE);
			name.setTextColor(0xFF7F7F7E);
			name.setTextSize(14f);
		}
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shop_viewpage.setCurrentItem(position,true);
			}
		});
		return view;
	}
	/**
	 * Rebuilds every title so that only the selected one is styled; it loops to nameSize, which
	 * drawTitleView sets.
	 */
	private void notifyTitleView(){
		title_layout.removeAllViews();
		moveLengthList.clear();
		for(int i=0;i<nameSize;i++){
			title_layout.addView(drawTitelItemView(i, nameList.get(i)));
		}
	}
	@Override
	protected void basePageSelected(int position) {
		isNoMoreData=false;
		regainLastListView(xlistList.get(viewPosition));
		viewPosition=position;
		notifyTitleView();
		scroToTop(position);
		
		clickType=nameList.get(position).getString("category_id");
	 
		 p=pageMap.get(viewPosition);
		 if(dataMap.get(position)==null||dataMap.get(position).size()==0){
			 isNoMoreData=noMoreDataMap.get(position);
			getData(null);
		}else{
			isNoMoreData=noMoreDataMap.get(position);
			adapterList.get(position).notifyDataSetChanged();
		} 
	}
	/**
	 * Posted so it runs after the title views are laid out. The target is the right edge minus a
	 * third of the name width minus half of (winW - w + padding). For example, 186 - 25 -
	 * (1080-76+36)/2 gives -359, which leaves the strip at its start.
	 */
	private void scroToTop(final int position){
		scrolllayout.post(new Runnable() {
			
			@Override
			public void run() {
				if(nameList.size()>position){
					int w=(nameList.get(position).getString("category_name").length()*itemW);
					scrolllayout.smoothScrollTo((moveLengthList.get(position)-(w/3))-((winW-w+itemWPading)/2), 0);
				}
			}
		});
	}
	
//	-----------------------------------------------------------------以下由adapter代理--------------------------------------------------------------
//	-----------------------------------------------------------------以下由adapter代理--------------------------------------------------------------
//	-----------------------------------------------------------------以下由adapter代理--------------------------------------------------------------
//	-----------------------------------------------------------------以下由adapter代理--------------------------------------------------------------

	private final int ITEM_BANNER = 0;
	private final int ITEM_BOM = 1;
	@Override
	protected int getFunViewTypeCount() {
		return 2;
	}
	@Override
	protected int getFunCount(int type) {
		// The type is the adapter index plus one (see ModelAdapter(i+1)), so the list lives under
		// key type-1. The count adds one row for the loading footer, e.g. 5 brands give 6 rows. It
		// also stores that count in listCount.
		return dataMap.get(type-1)==null?0:(listCount=dataMap.get(type-1).size()+1);
	}
	@Override
	protected int getFunItemViewType(int type,int position) {
		// The last row, one past this list's own items, is always the footer.
		List<ModelBean> list=dataMap.get(type-1);
		if (list!=null&&list.size() == position) {
			return ITEM_BOM;
		}
		return ITEM_BANNER;
	}
	@Override
	protected View drawItemView(int type,final int position, View view, ViewGroup parent) {
		int itemType = getFunItemViewType(type,position);
		if (view == null) {
			mHolder = new ViewHolder();
			switch (itemType) {
			case ITEM_BANNER:
				view = inflater.inflate(R.layout.quansurprise_item, parent,false);
				mHolder.itemlayout1 = (LinearLayout) view.findViewById(R.id.itemlayout1);
				mHolder.itemlayout2 = (LinearLayout) view.findViewById(R.id.itemlayout2);
				mHolder.itemlayout3 = (LinearLayout) view.findViewById(R.id.itemlayout3);
				
				 mHolder.space = view.findViewById(R.id.space);
				 mHolder.itempic = (SmartImageView) view.findViewById(R.id.itempic);
				 mHolder.itempic1 = (SmartImageView) view.findViewById(R.id.itempic1);
				 mHolder.itempic2 = (SmartImageView) view.findViewById(R.id.itempic2);
				 mHolder.itempic3 = (SmartImageView) view.findViewById(R.id.itempic3);
				 
				 mHolder.price1 = (TextView) view.findViewById(R.id.price1);
				 mHolder.price2 = (TextView) view.findViewById(R.id.price2);
				 mHolder.price3 = (TextView) view.findViewById(R.id.price3);
				 mHolder.couponprice1 = (TextView) view.findViewById(R.id.couponprice1);
				 mHolder.couponprice2 = (TextView) view.findViewById(R.id.couponprice2);
				 mHolder.couponprice3 = (TextView) view.findViewById(R.id.couponprice3);
				 
				 mHolder.itempic1.setLayoutParams(new LinearLayout.LayoutParams(bannerItemImageW, bannerItemImageW));
				 mHolder.itempic2.setLayoutParams(new LinearLayout.LayoutParams(bannerItemImageW, bannerItemImageW));
				 mHolder.itempic3.setLayoutParams(new LinearLayout.LayoutParams(bannerItemImageW, bannerItemImageW));
				 break;
			case ITEM_BOM:
				view = inflater.inflate(R.layout.list_bom_load,
						parent, false);
				mHolder.loading = (ImageView) view.findViewById(R.id.loading);
				mHolder.tx_notip = (TextView) view.findViewById(R.id.tx_notip);
				break;
			default:
				break;
			}
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		// The top button shows once a row past index 2 is drawn and hides again when rows 0 to 2
		// are drawn.
		if(position>2)
			top.setVisibility(View.VISIBLE);
		else top.setVisibility(View.GONE);
		switch (itemType) {
		case ITEM_BANNER:
			view = drawItemBannerView(type,mHolder, view ,position);
			break;
		case ITEM_BOM:
			// Only footer holders have tx_notip. The footer shows the end text when the list has
			// ended, otherwise an animated loading image.
			if(mHolder.tx_notip!=null)
				if(this.isNoMoreData){
					mHolder.tx_notip.setVisibility(View.VISIBLE);
					mHolder.loading.setVisibility(View.GONE);
					mHolder.loading.clearAnimation();
				}else{
					mHolder.tx_notip.setVisibility(View.GONE);
					mHolder.loading.setVisibility(View.VISIBLE);
					loadAnim(mHolder.loading);
				}
			break;

		default:
			break;
		}
		return view;
	}
	
	/**
	 * Draws the banner at bannerImageW and fills up to three product slots from goodslist, hiding
	 * any slot beyond its size.
	 */
	private View drawItemBannerView(int type,ViewHolder mHolder,View view, final int position) {
		final ModelBean data = dataMap.get(type-1).get(position);
		 mHolder.itempic.setImageUrl((data.getString("pic_list_banner")), bannerImageW, SmartImageView.WIDTHSETHEIGHT_PIC7);
		 final String brand_id=data.getString("brand_id");
		 List<ModelBean> list = data.getList("goodslist");
		 int size=list.size();
		  if(size>0){
			  mHolder.itemlayout1.setVisibility(View.VISIBLE);
			  ModelBean bean=list.get(0);
			  mHolder.itempic1.setImageUrl(bean.getString("pic"));
			  mHolder.price1.setText("¥"+bean.getString("saleprice"));
			  mHolder.couponprice1.setText("券后价¥"+bean.getString("coupon_price"));
			  Spannable span = new SpannableString(mHolder.couponprice1.getText());  
			  // The prefix "券后价¥" is 4 characters, so bold and 1.1x size cover only the price. For
			  // example, "19.9" spans indices 4 to 8.
			  span.setSpan(new StyleSpan(Typeface.BOLD), 4, bean.getString("coupon_price").length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			  span.setSpan(new RelativeSizeSpan(1.1f), 4, bean.getString("coupon_price").length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			  mHolder.couponprice1.setText(span);  
		  }else{
			  mHolder.itemlayout1.setVisibility(View.GONE);
		  }
		  if(size>1){
			  mHolder.itemlayout2.setVisibility(View.VISIBLE);
			  ModelBean bean=list.get(1);
			  mHolder.itempic2.setImageUrl(bean.getString("pic"));
			  mHolder.price2.setText("¥"+bean.getString("saleprice"));
			  mHolder.couponprice2.setText("券后价¥"+bean.getString("coupon_price"));
			  Spannable span = new SpannableString(mHolder.couponprice2.getText());  
			  span.setSpan(new StyleSpan(Typeface.BOLD), 4, bean.getString("coupon_price").length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			  span.setSpan(new RelativeSizeSpan(1.1f), 4, bean.getString("coupon_price").length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			  mHolder.couponprice2.setText(span);  
		  }else{
			  mHolder.itemlayout2.setVisibility(View.GONE);
		  }
		  if(size>2){
			  mHolder.itemlayout3.setVisibility(View.VISIBLE);
			  ModelBean bean=list.get(2);
			  mHolder.itempic3.setImageUrl(bean.getString("pic"));
			  mHolder.price3.setText("¥"+bean.getString("saleprice"));
			  mHolder.couponprice3.setText("券后价¥"+bean.getString("coupon_price"));
			  Spannable span = new SpannableString(mHolder.couponprice3.getText());  
			  span.setSpan(new StyleSpan(Typeface.BOLD), 4, bean.getString("coupon_price").length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			  span.setSpan(new RelativeSizeSpan(1.1f), 4, bean.getString("coupon_price").length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			  mHolder.couponprice3.setText(span);  
		  }else{
			  mHolder.itemlayout3.setVisibility(View.GONE);
		  }
		  // brand_id is captured for this row and passed with SurpriseDetailActivity to
		  // ViewHelper.startsActivity.
		  view.setOnClickListener(new OnClickListener() {
			  
			  @Override
			  public void onClick(View v) {
				  ViewHelper.startsActivity(activity, brand_id, SurpriseDetailActivity.class);
			  }
		  });
		return view;
	}
	 
	
	/**
	 * One holder type serves both rows; a banner holder leaves loading and tx_notip null, and a
	 * footer holder leaves the rest null.
	 */
	class ViewHolder {

		private LinearLayout itemlayout1;
		private LinearLayout itemlayout2;
		private LinearLayout itemlayout3;

		private View space;
		private SmartImageView itempic;
		private SmartImageView itempic1;
		private SmartImageView itempic2;
		private SmartImageView itempic3;
		private TextView price1;
		private TextView price2;
		private TextView price3;
		private TextView couponprice1;
		private TextView couponprice2;
		private TextView couponprice3;
		private ImageView loading;
		private TextView tx_notip;
	}
 
	
	
}
