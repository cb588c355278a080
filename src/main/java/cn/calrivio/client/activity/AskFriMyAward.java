/*
 * Lists the user's successful invitations page by page, with pull-to-refresh and load-more. init
 * reads the share bean passed in through the intent. doGetData requests page p of
 * user/invitesuclist. doCompelt appends the rows, or replaces them on a refresh, and uses the page
 * size to decide whether more pages exist. getFunCount reports one row more than the data so that
 * drawItemView can put a loading footer last. onRefresh and onLoadMore set loadType and p before
 * fetching, and isLoadNextData blocks a second load-more while one is pending.
 */
package cn.calrivio.client.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.sns.SnsManage;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

/**我的邀请*/
public class AskFriMyAward extends BaseListActivity{
	
	private AskFriMyAward self = this;
	
	private XListView mListView;
	
	private List<ModelBean> list;
	
	private TextView ask_info;

	private ModelAdapter adapter;
	
	/**
	 * p is a 1-based page number: onRefresh resets it to 1 and onLoadMore raises it before
	 * fetching.
	 */
	private int p=1;
	/**分享内容*/
	private ModelBean bean =new ModelBean();
	
	@Override
	protected void init() 
	{
		setBaseTitle("我的邀请");
		list = new ArrayList<ModelBean>();
		
		adapter = new ModelAdapter();
		mListView = (XListView)self.findViewById(R.id.xlistview);
		// Load-more stays off until a page with rows arrives.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setAdapter(adapter);
		
		// The launching intent must carry a bundle under BUNDLESTR holding a ModelBean under
		// OBJTYPE, and that bean replaces the empty default.
		bean = (ModelBean) getIntent().getBundleExtra(ViewHelper.BUNDLESTR).getSerializable(ViewHelper.OBJTYPE);
		
		ask_info = (TextView)getViewId(R.id.ask_info);
		ask_info.setText(bean.getString("invite_page_des"));
		
	}

	@Override
	protected void doGetData(int pos) 
	{
		InputData params = new InputData();
		
		params.set("p", p);
		InputMdData idata = new InputMdData();
		DM.process("user/invitesuclist", params, idata, ListenerFactory
				.createListener(this));

	}

	@Override
	public void doCompelt(ResultData result) 
	{
		// The in-flight flag is cleared first, whatever the outcome, so a later onLoadMore can run
		// again.
		isLoadNextData = false;

		if (result != null)
		{
			ModelBean r = result.getModel("r");
			int s = r.getInt("s");

			if (s == 200)
			{
				List<ModelBean> l = r.getList("list");

				// A missing or empty page ends paging. On a refresh it also drops the old rows,
				// leaving the list empty.
				if (l == null || l.size() == 0)
				{
					isNoMoreData = true;
					mListView.setPullLoadEnable(false);
					if (loadType == 2)
					{
						list.clear();
					}
				}
				else
				{
					mListView.setPullLoadEnable(true);
					isNoMoreData = false;
					// onRefresh sets loadType 2, so a refresh replaces the old rows.
					if (loadType == 2)
					{
						list.clear();
					}
					list.addAll(l);
					// This checks the page size: a page of fewer than 20 rows ends paging.
					if (l.size() < 20)
					{
						isNoMoreData = true;
						mListView.setPullLoadEnable(false);
					}
				}
				
				// With rows, the explanation text hides. With none, the list hides instead, so
				// ask_info serves as the empty-state message.
				if (list.size() != 0)
				{
					ask_info.setVisibility(View.GONE);
				}
				else
				{
					mListView.setVisibility(View.GONE);
				}				
				
				loadEnd();
			}
			else
			{
				// A non-200 status stops paging but keeps the rows already shown.
				isNoMoreData = true;
				mListView.setPullLoadEnable(false);
				loadEnd(); // 错误也要停止刷新动作
			}
		}
		else
		{
			isNoMoreData = true;
			mListView.setPullLoadEnable(false);
			loadEnd();
		}
	}
	/** 刷新`下拉完成动作 */
	private void loadEnd()
	{
		// 停止刷新、加载更多，并刷新列表
		mListView.stopRefresh();
		mListView.stopLoadMore();
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected int getFunCount() 
	{
		// listCount is stored for drawItemView: for example, 12 rows give 13, and index 12 becomes
		// the footer.
		listCount = list.size()+1;
		return listCount;
	}

	@Override
	protected View drawItemView(int position, View convertView, ViewGroup parent) 
	{
		if (position == listCount - 1)
		{// 加载状态
			// The footer is inflated fresh each time and never tagged, so if it is recycled for a
			// data row, the null tag sends it to the inflate branch below.
			convertView = inflater.inflate(R.layout.list_bom_load, parent, false);

			// Once paging has ended, both the tip and the spinner hide. Otherwise the spinner
			// animates.
			if (isNoMoreData)
			{
				convertView.findViewById(R.id.tx_notip).setVisibility(View.GONE);
				convertView.findViewById(R.id.loading).setVisibility(View.GONE);
			}
			else
			{
				loadAnim(convertView.findViewById(R.id.loading));
			}
		}
		else
		{
			if (convertView != null && !(convertView.getTag() == null))
			{
				mHolder = (ViewHolder) convertView.getTag();
			}
			else
			{
				mHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.askfri_myaward_item,
						parent, false);
				mHolder.time = (TextView) convertView.findViewById(R.id.time);
				mHolder.content = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(mHolder);	
			}
			
			// position is always below list.size() here, since the last index went to the footer.
			ModelBean bean = list.get(position);

			mHolder.time.setText(bean.getString("award_time") +"");
			
			String award_type = bean.getString("award_type");
			
			//award_type=1 时 award_num 为金币数目，否则为转盘次数
			if (!TextUtils.isEmpty(award_type) && award_type.equals("1"))
			{
				mHolder.content.setText("成功邀请一个好友,奖励" + bean.getString("award_num") + "金币");
			}
			else
			{
				mHolder.content.setText("成功邀请一个好友,奖励" + bean.getString("award_num") + "次转盘");
			}			
			
			
		}

		return convertView;
	}

	public class ViewHolder
	{				
		TextView time;
		TextView content;
	}
	
	private ViewHolder mHolder;
	
	@Override
	public void onRefresh() 
	{
		loadType = 2;
		p = 1;
		doGetData(0);
	}

	@Override
	public void onLoadMore() 
	{
		// A load is skipped when paging has ended or a request is still pending, so fast scrolling
		// cannot skip pages.
		if (!isNoMoreData && !isLoadNextData)
		{
			isLoadNextData = true;
			loadType = 1;
			p++;
			doGetData(0);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.ask_btn:
			SnsManage.showSharePop(self, bean, SnsManage.INVITE);
			break;
		}
		
		super.onClick(v);
	}
	
	@Override
	protected int showView() 
	{
		return R.layout.askfri_myaward;
	}
	
}
