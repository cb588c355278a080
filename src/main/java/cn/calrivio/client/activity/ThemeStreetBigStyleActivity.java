/*
 * Shows a theme's detail as one list: a header row built from the theme data, one large-picture
 * goods row per item, and a fixed footer row. init reads the theme id from the launching intent.
 * doGetData requests "activity/themeinfo", and doCompelt fills the shared data, shareBean and list
 * fields, then refreshes the adapter. The row methods depend on listCount, which getFunCount sets.
 * The follow, favourite and share clicks call ViewHelper or SnsManage helpers, and their callbacks
 * update both the views and the cached beans, while the isLogin flag makes onRestart fetch the
 * data again.
 */
package cn.calrivio.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import cn.velvarex.client.view.list.NullListView;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseActivity;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 主题回顾-大图文样式
 *
 */
public class ThemeStreetBigStyleActivity extends BaseListActivity implements NullListView.IXListViewListener{
    /**
     * Holds this activity so the anonymous click listeners can pass it as the Context, since
     * inside them this refers to the listener.
     */
    private ThemeStreetBigStyleActivity activity = this;
    private BaseActivity.ModelAdapter adapter;
    private List<ModelBean> list;
    private String themeId;
    /**
     * Holds the "r" model of the last successful response; the header row, the follow count and
     * the theme favourite button all read from it.
     */
    private ModelBean data;//主数据
    private XListView mListView;
    private ViewHolder mHolder;
    /**
     * Built in init and filled on success; onDestroy sets it to null, and doCompelt uses that null
     * to drop responses that arrive after the screen is gone.
     */
    private ModelBean shareBean;
    private TextView follow_tx;
    private ModelBean lastData;
    /**
     * View type ids for the header, goods and footer rows; they must stay within 0..2 to match
     * getFunViewTypeCount.
     */
    private final int ITEM_TOP = 0, ITEM_BIG = 1, ITEM_BOM = 2;
    @Override
    protected void onDestroy() {
        // Releases the item list and beans on destroy, so any later callback finds shareBean null
        // and stops.
        if(list!=null){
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
        Bundle bundle = getIntent().getBundleExtra(ViewHelper.BUNDLESTR);
        if(bundle!=null){
            // A serialized bean passed in the bundle takes precedence; only when it is absent is
            // the theme id read as a plain string extra.
            lastData = (ModelBean)bundle.getSerializable(ViewHelper.OBJTYPE);
        }
        if(lastData!=null){
            themeId = lastData.getString("themeid");
        }else{
            themeId = getIntent().getStringExtra(ViewHelper.STRTYPE);
        }
        setBaseTitle("主题详情");
        SnsManage.initSns(activity);
        
        shareBean = new ModelBean();
        data = new ModelBean();
        list = new ArrayList<ModelBean>();
        
        adapter = new ModelAdapter();
        
        mListView = (XListView) getViewId(R.id.xlistview);
        follow_tx = (TextView)getViewId(R.id.follow_tx);
        // Pulling is disabled at both ends because one response carries the whole theme.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        mListView.setAdapter(adapter);//设置适配器
    }
    
    @Override
    protected void doGetData(int what) {
        InputData input = new InputData();
        // The request sends only the theme id; the page number in what is not used.
        input.set("themeid", this.themeId);
        DM.process("activity/themeinfo", input,new InputMdData(), 
                ListenerFactory.createListener(this), activity);
    }
    @Override
    public void doCompelt(ResultData result) {
        if (shareBean == null) {
            return;
        }
        // A response counts as successful only when the "r" model's "s" field is 200; anything
        // else leaves the old content and just stops the list's loading indicators.
        if(result!=null && result.getModel("r").getInt("s")==200){
            data = result.getModel("r");
            follow_tx.setText(data.getString("collect"));
            shareBean.setString("image",data.getString("share_pic"));
            shareBean.setString("url",data.getString("share_url"));
            shareBean.setString("title",data.getString("share_title"));
            shareBean.setString("des",data.getString("share_des"));
            shareBean.setString("flag",4+"");
            shareBean.setString("itemid",themeId);
            // The list is replaced only by a non-empty one, so a response without items keeps the
            // rows already shown.
            if(data.getList("list")!=null && data.getList("list").size()!=0){
            	list = data.getList("list");
            }
            adapter.notifyDataSetChanged();
        } else {
            mListView.stopLoadMore();
            mListView.stopRefresh();
        }
    }

    //=================== ListView的item处理 ====================
    @Override
    protected int getFunCount() {
        // With 5 items this returns 7: the header at row 0, the items at rows 1 to 5 and the
        // footer at row 6. With no items it returns 0, so not even the header shows.
        int size = list.size();
        if(size==0){
            listCount = 0;
        }else{
            listCount = size + 2;//加头部和底部
        }
        return listCount;
    }
    @Override
    protected int getFunItemViewType(int position) {
        // Relies on listCount as last set by getFunCount; with listCount 7, row 6 is the footer.
        if(position==0){
            return ITEM_TOP;
        }else if(position==listCount-1){
            return ITEM_BOM;
        }
        return ITEM_BIG;
    }
    @Override
    protected int getFunViewTypeCount() {
        return 3;
    }
    @Override
    protected View drawItemView(int pos, View convertView, ViewGroup parent) {
        View view = convertView;
        int type = getFunItemViewType(pos);
        // A holder is built only when a view is inflated; a recycled view carries its holder in
        // the tag. This works because a recycled view always has the same row type.
        if (view == null) {
            mHolder = new ViewHolder();
            switch (type) {
                case ITEM_TOP://头部
                    view = inflater.inflate(R.layout.theme_item_top, parent, false);
                    mHolder.name = (TextView) view.findViewById(R.id.name);
                    mHolder.title = (TextView) view.findViewById(R.id.title);
                    mHolder.tip = (TextView) view.findViewById(R.id.tip);
                    mHolder.tip2 = (TextView) view.findViewById(R.id.tip2);
                    mHolder.attention = (TextView) view.findViewById(R.id.attention);
                    mHolder.info = (TextView) view.findViewById(R.id.info);
                    mHolder.itempic = (SmartImageView)view.findViewById(R.id.avater);
                    mHolder.itempic2= (SmartImageView)view.findViewById(R.id.pic);
                    break;
                case ITEM_BIG://中间正常Item
                    view = inflater.inflate(R.layout.theme_item_big, parent, false);
                    mHolder.title = (TextView) view.findViewById(R.id.title);
                    mHolder.piclayout = (LinearLayout) view.findViewById(R.id.piclayout);
                    mHolder.lovebtn = (LinearLayout) view.findViewById(R.id.lovebtn);
                    mHolder.info = (TextView) view.findViewById(R.id.info);
                    mHolder.loveicon = view.findViewById(R.id.loveicon);
                    mHolder.lovenum = (TextView) view.findViewById(R.id.lovenum);
                    mHolder.num = (TextView) view.findViewById(R.id.num);
                    mHolder.price = (TextView) view.findViewById(R.id.price);
                    mHolder.rebatesnum = (TextView) view.findViewById(R.id.rebatesnum);
                    mHolder.tiptext = (TextView) view.findViewById(R.id.tiptext);
                    mHolder.rebatestip = (TextView) view.findViewById(R.id.rebatestip);
                    mHolder.rebatesicon = view.findViewById(R.id.rebatesicon);
                    break;
                case ITEM_BOM://底部加载
                    view = inflater.inflate(R.layout.list_bom_load, parent, false);
                    mHolder.loading = (ImageView) view.findViewById(R.id.loading);
                    mHolder.tx_notip = (TextView)view.findViewById(R.id.tx_notip);
                    // The footer always shows the no-more tip with the spinner hidden, and the
                    // second switch never redraws it.
                    mHolder.tx_notip.setVisibility(View.VISIBLE);
                    mHolder.loading.setVisibility(View.GONE);
                 break;
            }
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        switch (type) {
        case ITEM_TOP://头部
        	view = drawTopItemView(mHolder,view);
             break;
        
        case ITEM_BIG://中间正常Item
        	// Shifts past the header row, so row 1 maps to list index 0.
        	view = drawBitGoodItemView(mHolder,view,pos-1);
        	break;
        }
        return view;
    }
    private View drawBitGoodItemView(final ViewHolder mHolder,View view,final int position){
    	final ModelBean bean = list.get(position);
    	mHolder.title.setText(bean.getString("title"));
    	mHolder.price.setText(""+bean.getString("saleprice"));
    	// The rebate amount and tip show only when commission is non-empty and not "0"; otherwise
    	// the rebate icon shows instead.
    	if(!TextUtils.isEmpty(bean.getString("commission")) && !bean.getString("commission").equals("0")){
    		mHolder.rebatesnum.setText(""+bean.getString("commission"));
    		mHolder.rebatestip.setVisibility(View.VISIBLE);
        	mHolder.tiptext.setVisibility(View.VISIBLE);
        	mHolder.rebatesicon.setVisibility(View.GONE);
    	}else{
    		mHolder.rebatesnum.setText("");
    		mHolder.rebatestip.setVisibility(View.GONE);
        	mHolder.tiptext.setVisibility(View.GONE);
        	mHolder.rebatesicon.setVisibility(View.VISIBLE);
    	}
    	mHolder.info.setText(bean.getString("content"));
    	// Items are numbered from 1 with two digits: index 0 gives "01", index 8 gives "09" and
    	// index 9 gives "10".
    	int n = position+1;
    	if(position<9){
    		mHolder.num.setText("0"+n);
    	}else{
    		mHolder.num.setText(""+n);
    	}
    	
    	
        // "pic" holds image URLs separated by ";", and each one becomes its own image view. The
        // layout is cleared first because a recycled row still holds the previous item's images.
        String[] s = bean.getString("pic").split(";");
        mHolder.piclayout.removeAllViews();
        for (int i = 0; i < s.length; i++) {
            SmartImageView imageview = new SmartImageView(activity);
            imageview.setImageUrl(s[i], SmartImageView.WIDTHSETHEIGHT_PIC);
            mHolder.piclayout.addView(imageview);
        }
        
        // A non-zero "my" shows the orange star with the "all" count. Otherwise the grey star
        // shows the count, or the "收藏" label when the count is empty or "0".
        if(!TextUtils.isEmpty(bean.getString("my")) && !bean.getString("my").equals("0")){
        	mHolder.loveicon.setBackgroundResource(R.drawable.staricon001);
        	mHolder.lovenum.setText(" "+bean.getString("all"));
        	mHolder.lovenum.setTextColor(0xffffa41f);
        }else{
        	mHolder.loveicon.setBackgroundResource(R.drawable.stariocn003);
        	if(!TextUtils.isEmpty(bean.getString("all")) && !bean.getString("all").equals("0")){
        		mHolder.lovenum.setText(" "+bean.getString("all"));
        		mHolder.lovenum.setTextColor(0xffb4b4b4);
        	}else{
        		mHolder.lovenum.setText(" 收藏");
        		mHolder.lovenum.setTextColor(0xff7a7a7a);
        	}
        }
        // Both listeners are set again on every bind, so the captured position and bean always
        // match the row being shown.
        mHolder.lovebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doLoveSmallClick(position,bean,mHolder.loveicon,mHolder.lovenum);
			}
		});
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	GlobalData.goodsPrice = bean.getString("commission");
                ViewHelper.onGoodDetail(activity, 9, bean.getString("itemid"),bean.getString("taobaoke_url"));
            }
        });
    	return view;
    }
    /**
     * Fills the header only from data, so it shows empty fields until a successful response
     * replaces the initial empty bean.
     */
    private View drawTopItemView(final ViewHolder mHolder,View view){
    	mHolder.name.setText(data.getString("master_name"));
    	mHolder.title.setText(data.getString("text"));
    	mHolder.info.setText(data.getString("text2"));
    	mHolder.tip.setText(data.getString("read_num")+"阅读");
    	mHolder.tip2.setText(data.getString("str_time"));
    	mHolder.itempic.setImageUrl(data.getString("master_icon"),SmartImageView.AVATAR_PIC);
    	mHolder.itempic2.setImageUrl(data.getString("pic"), SmartImageView.WIDTHSETHEIGHT_PIC);
    	// Only "1" selects icon 08; any other value, including a missing one, selects icon 09.
    	if(!"1".equals(data.getString("master_fans_my"))){
    		mHolder.attention.setBackgroundResource(R.drawable.addfowllowicon09);
    	}else{
    		mHolder.attention.setBackgroundResource(R.drawable.addfowllowicon08);
    	}
    	
        mHolder.itempic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Set before leaving so the theme is fetched again when the user comes back.
            	isLogin = true;
                ViewHelper.startsActivity(activity,data.getString("master_id"),SupermanActivity.class);
            }
        });
        mHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	isLogin = true;
                ViewHelper.startsActivity(activity,data.getString("master_id"),SupermanActivity.class);
            }
        });
    	mHolder.attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a user id the login screen opens, and isLogin makes the return trip
				// reload the data.
				if(TextUtils.isEmpty(GlobalData.userBean.getUid(activity))){
					isLogin = true;
					ViewHelper.startsActivity(activity, LoginActivity.class);
				}else{
					// Sends "1" unless master_fans_my is already "1", in which case it sends "2".
					// In both callbacks a returned status of "2" means icon 09 and stored "2", and
					// anything else means icon 08 and stored "1", so the next header redraw
					// matches.
					if(TextUtils.isEmpty(data.getString("master_fans_my")) || !data.getString("master_fans_my").equals("1")){
						ViewHelper.doColectSuperman(activity, data.getString("master_id"),"1",new ViewHelper.ICollectClickListener() {
			    			@Override
			    			public void onColectBtnClick(ModelBean bean, boolean isSucess) {
			    				if(isSucess){
			    					if(bean.getString("status").equals("2")){
			    						mHolder.attention.setBackgroundResource(R.drawable.addfowllowicon09);
			    						data.setString("master_fans_my", "2");
			    					}else {
			    						mHolder.attention.setBackgroundResource(R.drawable.addfowllowicon08);
			    						data.setString("master_fans_my", "1");
			    					}
			    				}
			    			}
			    		});
					}else{
						ViewHelper.doColectSuperman(activity, data.getString("master_id"),"2",new ViewHelper.ICollectClickListener() {
			    			@Override
			    			public void onColectBtnClick(ModelBean bean, boolean isSucess) {
			    				if(isSucess){
			    					if(bean.getString("status").equals("2")){
			    						mHolder.attention.setBackgroundResource(R.drawable.addfowllowicon09);
			    						data.setString("master_fans_my", "2");
			    					}else {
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
    	return view;
    }
    /**
     * Copies saleprice into "price" on the item bean before handing it to the favourite helper. On
     * success the callback updates the star and count views it was given and writes "all" and "my"
     * back into the list entry, so a later redraw of that row keeps the new state.
     */
    protected void doLoveSmallClick(final int position,ModelBean bean,final View loveicon,final TextView tx_love){
    	isLogin = true;
    	bean.set("price",bean.getString("saleprice"));
    	bean.set("pic",bean.getString("pic"));
		ViewHelper.doColectItemid(activity, bean,new ViewHelper.ICollectClickListener() {
			@Override
			public void onColectBtnClick(ModelBean mBean, boolean isSucess) {
				if (isSucess) {
					if(mBean.getString("my").equals("0")){
						loveicon.setBackgroundResource(R.drawable.stariocn003);
	                	tx_love.setText(" "+mBean.getString("all"));
	                	tx_love.setTextColor(0xffb4b4b4);
					}else{
						loveicon.setBackgroundResource(R.drawable.staricon001);
	                	tx_love.setText(" "+mBean.getString("all"));
	                	tx_love.setTextColor(0xffffa41f);
					}
					// Without this write-back a recycled row would show the old favourite state
					// when scrolled back into view.
					list.get(position).setString("all",mBean.getString("all"));
					list.get(position).setString("my",mBean.getString("my"));
				}
			}
		});
    }
	/**
	 * The share buttons use shareBean, which has no fields set until the first successful
	 * response.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sharebtn:
				SnsManage.showSharePop(activity, shareBean,SnsManage.SHARE);
				break;
			case R.id.wxshare:
				SnsManage.shareToWxZone(activity, shareBean,1);
				break;
			case R.id.wxfrishare:
				SnsManage.shareToWxFri(activity, shareBean,1);
				break;
			// Passes the current my_collect to the helper; on success it shows a toast chosen by
			// the returned my_collect, updates the count text and stores the new value for the
			// next click.
			case R.id.followbtn:
				isLogin = true;
        		ViewHelper.doColectThemeId(activity, themeId, data.getString("my_collect"), 
        				new ViewHelper.ICollectClickListener() {
					@Override
					public void onColectBtnClick(ModelBean bean, boolean isSucess) {
						if(isSucess){
							if(bean.getString("my_collect").equals("0")){
								Toast.makeText(activity, "已取消收藏", Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(activity, "已收藏", Toast.LENGTH_LONG).show();
							}
							follow_tx.setText(""+bean.getString("collect"));
							data.setString("my_collect",bean.getString("my_collect"));
						}
					}
				});
				break;
		}
		// Runs after the switch so the base class still handles its own view ids.
		super.onClick(v);
	}
	//标记返回页面时是否需要重新加载数据
    private boolean isLogin = false;
    @Override
    public void onRestart() {
        if(isLogin){
            doGetData(0);
        }
        super.onRestart();
    }
    
    /**
     * One holder type serves all three row layouts; only the fields for the inflated layout are
     * set, and the rest stay null.
     */
    class ViewHolder{
        private ImageView loading;
        private TextView tx_notip;
        private TextView tip,tip2,attention,info,num,price,rebatesnum;
        private TextView title,name,tiptext,rebatestip;
        private SmartImageView itempic,itempic2;
        private LinearLayout piclayout,lovebtn;
        private View loveicon,rebatesicon;
        private TextView lovenum;
        
    }
    @Override
    protected int showView() {
        // This layout must contain the xlistview and follow_tx ids that init looks up.
        return R.layout.themestreet_bigstyle;
    }

}
