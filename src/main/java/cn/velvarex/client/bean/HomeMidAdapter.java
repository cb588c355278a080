/*
 * Shows one page of up to ten entries from a shared list, each row with a picture and a text line.
 * The constructor fixes the row count for the page. getView maps each row to its offset in the
 * full list and binds "pic2" and "content". A click reports a tag and hands the entry to
 * HomeFragment.doThereFourClick.
 */
package cn.velvarex.client.bean;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velvarex.client.image.ImageGifLayoutView;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.frame.HomeFragment;
import cn.calrivio.client.activity.R;

import java.util.List;

public class HomeMidAdapter extends BaseAdapter   { 
    protected LayoutInflater inflater; 
    private List<ModelBean> list;
    /**
     * page is 1-based, and each page spans ten entries of the full list.
     */
    private int countNum = 0; //一页显示的数据
    private ViewHolder mHolder;
    private Activity context;
     private int page;
     private int defautH,defautTxH;
     private HomeFragment homeFragment;
    
     private class ViewHolder { 
         private ImageGifLayoutView itempic;
         private TextView info;
     } 
     public HomeMidAdapter(HomeFragment homeFragment,Activity context,LayoutInflater inflater,int page,List<ModelBean> list){ 
    	 this.context = context;
    	 this.homeFragment = homeFragment;
    	 this.page = page;
    	 this.list = list;
    	 this.inflater = inflater; 
    	 //计算数据
    	 int size = list.size() - (page-1)*10; //数据长度
    	 if(size > 10) countNum = 10;
    	 else countNum = size;
    	
     } 
     public int getCount() { 
    	 // An empty or null list reports no rows, whatever countNum holds.
    	 return (list == null || list.size() == 0)?0:countNum; 
     } 
     public Object getItem(int position) { 
    	 return position; 
     } 
     public long getItemId(int position) { 
    	 return position; 
     } 
     public View getView(final int position, View convertView, ViewGroup parent) {
    	View v = convertView;
    	if (convertView == null) {
    		mHolder = new ViewHolder();
    		// The layout is picked only when a row is first inflated; countNum is fixed per
    		// adapter, so recycled rows already match it. Pages of six or more rows use
    		// homemid_item2.
    		if(countNum > 5){
    			v = inflater.inflate(R.layout.homemid_item2, parent, false);
    		}else{
    			v = inflater.inflate(R.layout.homemid_item, parent, false);
    		}
    		mHolder.itempic = (ImageGifLayoutView) v.findViewById(R.id.itempic);
    		mHolder.info = (TextView) v.findViewById(R.id.info);
    	   	v.setTag(mHolder);
    	} else {
    		mHolder = (ViewHolder) v.getTag();
    	}
    	
    	// Position is offset by the page start, so page 2, position 4 reads entry 14 of the full
    	// list.
    	final ModelBean bean = list.get((page - 1) * 10 + position);
    	//处理数据
    	mHolder.itempic.setImageGifData(context, bean.getString("pic2"));
    	mHolder.info.setText(bean.getString("content"));
    	//事件
    	v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//友盟统计，点击排行
   		     ViewHelper.onTagClick("C050"+bean.getString("banner_id"));
				homeFragment.doThereFourClick(bean);
			}
		});
    	 return v; 
    } 
}
